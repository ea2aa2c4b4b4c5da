/*
 * Holds one report entry with a title, a type code and a list of any item beans; it has no
 * getters, so its fields are read only by serialization.
 */
package com.cy.obdproject.bean;

import java.util.List;

/**
 * 诊断报告：写入记录文件的一条报告（Gson），type "1" 故障码，"4" ECU升级信息
 */
public class DiagnosticReportBean {
    private String title;
    private String type;
    private List<?> list;

    public DiagnosticReportBean(List<?> list, String title, String type) {
        this.list = list;
        this.title = title;
        this.type = type;
    }
}
