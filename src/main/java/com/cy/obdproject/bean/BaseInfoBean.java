/*
 * Holds one name/value display line, as used for basic information and freeze-frame entries; both
 * fields are plain strings set after construction.
 */
package com.cy.obdproject.bean;

/**
 * 一行“名称：值”（基本信息、冻结帧）
 */
public class BaseInfoBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
