/*
 * Records one flash run's begin time, end time and file name, fixed at construction, with no
 * getters or setters.
 */
package com.cy.obdproject.bean;

/**
 * 一次刷写的记录：开始、结束时间和刷写的文件（写入记录目录的报告）
 */
public class FlashBean {
    private String beginTime;
    private String endTime;
    private String fileName;

    public FlashBean(String beginTime, String endTime, String fileName) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.fileName = fileName;
    }
}
