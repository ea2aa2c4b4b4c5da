/*
 * Holds the data of a login reply: token, user id and type, heartbeat, threshold and TCP port. All
 * are strings with getters only, so their values come from deserialization rather than from code.
 */
package com.cy.obdproject.bean;

/**
 * 登录应答的 data
 */
public class LoginBean {
    private String token;
    private String userId;
    private String userType;
    private String heartBeat;
    private String threshold;
    private String tcpPort;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getHeartBeat() {
        return heartBeat;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getTcpPort() {
        return tcpPort;
    }
}
