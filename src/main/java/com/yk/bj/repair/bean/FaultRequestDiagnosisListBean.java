/*
 * Serializable holder for one fault entry in a diagnosis list: its name, its type, its id, the
 * link code and id, the node id and name, and the status code. All fields are reached through
 * plain getters and setters.
 */
package com.yk.bj.repair.bean;

import java.io.Serializable;

public class FaultRequestDiagnosisListBean implements Serializable {

    private String faultName;
    private int faultType;
    private String id;
    private String linkCode;
    /**
     * linkId is a long, like the other link ids, while nodeId below is an int.
     */
    private long linkId;
    private int nodeId;
    private String nodeName;
    /**
     * statusCode is kept as a String, as in FaultRequestBean and ListDTO.
     */
    private String statusCode;

    public String getFaultName() {
        return faultName;
    }

    public int getFaultType() {
        return faultType;
    }

    public String getId() {
        return id;
    }

    public String getLinkCode() {
        return linkCode;
    }

    public long getLinkId() {
        return linkId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setFaultName(String faultName) {
        this.faultName = faultName;
    }

    public void setFaultType(int faultType) {
        this.faultType = faultType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinkCode(String linkCode) {
        this.linkCode = linkCode;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
