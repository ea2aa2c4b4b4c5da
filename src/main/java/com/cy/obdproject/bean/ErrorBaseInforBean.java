/*
 * Groups error-code entries under one section title; the list starts empty, addItem appends in
 * call order, and getList returns the live list rather than a copy.
 */
package com.cy.obdproject.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 故障检测报告的一段：标题（基本信息/当前故障/历史故障）与其各条
 */
public class ErrorBaseInforBean {
    private String name;
    private List<ErrorCodeBean> list = new ArrayList<>();

    public ErrorBaseInforBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ErrorCodeBean> getList() {
        return list;
    }

    public void addItem(ErrorCodeBean bean) {
        list.add(bean);
    }
}
