/*
 * Describes one flash task item from the server: the file name, the task and program file ids, the
 * size in bytes, the version and the completion state, each with a getter and setter.
 */
package com.cy.obdproject.bean;

/**
 * 服务器下发的一个刷写任务（getSSTask 的 LPFInfo 一项）
 */
public class GeneralTaskBean {
    /** 刷写文件名 PFEFName */
    private String name;
    private String sstid;
    private String pfid;
    /** 文件大小 PFEFSize（字节） */
    private long size;
    /** 版本 PFSYSNumFile */
    private double ver;
    /** 状态 PFStatus：0 未完成，1 已完成 */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSstid() {
        return sstid;
    }

    public void setSstid(String sstid) {
        this.sstid = sstid;
    }

    public String getPfid() {
        return pfid;
    }

    public void setPfid(String pfid) {
        this.pfid = pfid;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The version is a double, so values written as 1.10 and 1.1 compare equal.
     */
    public double getVer() {
        return ver;
    }

    public void setVer(double ver) {
        this.ver = ver;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
