/*
 * Holds one request reason as an id and a display name; because it is Serializable, it can be
 * passed whole through Intent extras or a Bundle.
 */
package com.cy.obdproject.bean;

import java.io.Serializable;

/**
 * 申请原因
 */
public class RequestBean implements Serializable {
    private String requestId;
    private String requestName;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }
}
