/*
 * Serializable holder for one node's fault-handling request. It carries the vehicle diagnosis id,
 * the node, its status code, the chosen reason, and a handling probability and status. All fields
 * are reached through plain getters and setters.
 */
package com.yk.bj.repair.bean;

import java.io.Serializable;

public class FaultRequestBean implements Serializable {


    /**
     * !整车当前诊断ID
     */
    private long diagnosisId;
    /**
     * !节点id
     */
    private int nodeId;
    /**
     * !节点名称
     */
    private String nodeName;
    /**
     * !状态码
     */
    private String statusCode;
    /**
     * !原因码
     */
    private String reasonCode;
    /**
     * !原因ID
     */
    private int reasonId;
    /**
     * !原因名称
     */
    private String reasonName;
    /**
     * !处理概率
     */
    private String handleProbability;
    /**
     * !处理状态
     */
    private int handleStatus;

    /**
     * diagnosisId is a long here, while FaultRequestDiagnosisBean keeps it as a String, so moving
     * it between the two needs a conversion.
     */
    public long getDiagnosisId() {
        return diagnosisId;
    }

    /**
     * The probability is kept as text, not as a number.
     */
    public String getHandleProbability() {
        return handleProbability;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    /**
     * nodeId is an int here but a long in FaultRequestDiagnosisBean.
     */
    public int getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public int getReasonId() {
        return reasonId;
    }

    public String getReasonName() {
        return reasonName;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setDiagnosisId(long diagnosisId) {
        this.diagnosisId = diagnosisId;
    }

    public void setHandleProbability(String handleProbability) {
        this.handleProbability = handleProbability;
    }

    /**
     * handleStatus is stored as given, with no range check.
     */
    public void setHandleStatus(int handleStatus) {
        this.handleStatus = handleStatus;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
