/*
 * Carries one fault code with its freeze-frame data, description, source table and level, all as
 * strings set through setters.
 */
package com.cy.obdproject.bean;

/**
 * 故障码：码、冻结帧数据、描述、来源表（BASEINFO/DTCS）、等级
 */
public class ErrorCodeBean {
    private String code;
    private String data;
    private String msg;
    private String type;
    private String level;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Getter for level; the text is returned as stored and is null before setLevel runs.
     */
    public String isLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
