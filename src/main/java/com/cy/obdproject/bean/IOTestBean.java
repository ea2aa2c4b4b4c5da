package com.cy.obdproject.bean;

/**
 * 动作测试项：字段同 CtrlObdParamsBean（其 toString 即为 IOTestBean）
 */
public class IOTestBean extends CtrlObdParamsBean {
}
