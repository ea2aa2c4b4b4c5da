/*
 * Serves as the envelope for assist messages; Gson maps its fields to the JSON keys s, r and c, so
 * renaming a field changes the wire format.
 */
package com.cy.obdproject.bean;

/**
 * 远程协助消息：s 发送者，r 接收者，c 内容
 */
public class WebSocketBean {
    private String s;
    private String r;
    private String c;

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }
}
