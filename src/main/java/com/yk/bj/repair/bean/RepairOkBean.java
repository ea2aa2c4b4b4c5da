/*
 * Holds the diagnosis code and id of a successful diagnosis request, plus a list of
 * RepairDetailBean records that stays null until setList is called.
 */
package com.yk.bj.repair.bean;

import java.util.List;

/**
 * 请求诊断接口成功bean
 */
public class RepairOkBean {

    private String diagnosisCode;
    private int id;
    private List<RepairDetailBean> list;


    public String getDiagnosisCode() {
        return diagnosisCode;
    }

    public int getId() {
        return id;
    }

    public List<RepairDetailBean> getList() {
        return list;
    }

    public void setDiagnosisCode(String diagnosisCode) {
        this.diagnosisCode = diagnosisCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<RepairDetailBean> list) {
        this.list = list;
    }

}
