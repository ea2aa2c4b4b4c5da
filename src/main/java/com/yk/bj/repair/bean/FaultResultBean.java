/*
 * Holds one fault result as a flat, mutable record of ids, codes and free text, with a getter and
 * a setter for each field and a toString that prints them all. No method validates, converts or
 * derives anything: each setter stores the value it is given, and each getter hands it back.
 * FaultSolveBean keeps a list of these records in its cacheList. The class implements
 * Serializable, so a whole instance can pass through Java object serialization as long as its
 * Object-typed fields hold serializable values.
 */
package com.yk.bj.repair.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-arg one is used: int and long fields start at 0
 * and references at null until a setter runs. A stored 0 therefore looks the same as a value that
 * was never set.
 */
public class FaultResultBean implements Serializable {

    private int id;
    private int bayesId;
    private String nodeName;
    private String statusName;
    private String statusCode;
    /**
     * statusType is an int and statusCode a String, and both are stored independently; nothing
     * here keeps them consistent with each other.
     */
    private int statusType;
    private int linkId;
    private String linkCode;
    private String linkName;
    private String system;
    private String parts;
    private String troubleshootingScheme;
    private String maintenanceGuidance;
    /**
     * The probability is kept as text, so any numeric use needs parsing by the caller, and
     * Double.parseDouble fails on null or on non-numeric text.
     */
    private String handleProbability;
    private int reasonId;
    private String reasonName;
    private String reasonCode;
    private String handleParam;
    /**
     * Typed as Object, so any value (a number, a string or null) can be stored and a caller must
     * check its runtime type before casting. Under serialization, a value that is not Serializable
     * makes the write fail with NotSerializableException.
     */
    private Object handleUserId;
    /**
     * handleTime is a String, while createTime and updateTime are Objects; none of them is parsed
     * or checked as a date here.
     */
    private String handleTime;
    private int handleStatus;
    /**
     * Long here, while FaultSolveBean, its nested CacheListBean and OrderBean keep diagnosisId
     * as int. Copying into those with a cast keeps only the low 32 bits, so 2147483648L becomes
     * -2147483648.
     */
    private long diagnosisId;
    private int nodeId;
    /**
     * These four audit fields are Objects for the same reason as handleUserId, and they carry the
     * same serialization rule.
     */
    private Object createId;
    private Object createTime;
    private Object updateId;
    private Object updateTime;

    public int getId() {
        return id;
    }

    public int getBayesId() {
        return bayesId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public int getStatusType() {
        return statusType;
    }

    public int getLinkId() {
        return linkId;
    }

    public String getLinkCode() {
        return linkCode;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getSystem() {
        return system;
    }

    public String getParts() {
        return parts;
    }

    public String getTroubleshootingScheme() {
        return troubleshootingScheme;
    }

    public String getMaintenanceGuidance() {
        return maintenanceGuidance;
    }

    public String getHandleProbability() {
        return handleProbability;
    }

    public int getReasonId() {
        return reasonId;
    }

    public String getReasonName() {
        return reasonName;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getHandleParam() {
        return handleParam;
    }

    public Object getHandleUserId() {
        return handleUserId;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public long getDiagnosisId() {
        return diagnosisId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public Object getCreateId() {
        return createId;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public Object getUpdateId() {
        return updateId;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBayesId(int bayesId) {
        this.bayesId = bayesId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public void setLinkId(int linkId) {
        this.linkId = linkId;
    }

    public void setLinkCode(String linkCode) {
        this.linkCode = linkCode;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setParts(String parts) {
        this.parts = parts;
    }

    public void setTroubleshootingScheme(String troubleshootingScheme) {
        this.troubleshootingScheme = troubleshootingScheme;
    }

    public void setMaintenanceGuidance(String maintenanceGuidance) {
        this.maintenanceGuidance = maintenanceGuidance;
    }

    public void setHandleProbability(String handleProbability) {
        this.handleProbability = handleProbability;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setHandleParam(String handleParam) {
        this.handleParam = handleParam;
    }

    public void setHandleUserId(Object handleUserId) {
        this.handleUserId = handleUserId;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public void setHandleStatus(int handleStatus) {
        this.handleStatus = handleStatus;
    }

    public void setDiagnosisId(long diagnosisId) {
        this.diagnosisId = diagnosisId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setCreateId(Object createId) {
        this.createId = createId;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public void setUpdateId(Object updateId) {
        this.updateId = updateId;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Prints all 27 fields, but not in declaration order: diagnosisId and nodeId come before
     * reasonId, and reasonName comes after handleStatus.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null nodeName prints as
        // nodeName='null', the same as the literal text "null". Object fields are unquoted and
        // print through their own toString.
        return "FaultResultBean{" +
                "id=" + id +
                ", bayesId=" + bayesId +
                ", nodeName='" + nodeName + '\'' +
                ", statusName='" + statusName + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", statusType=" + statusType +
                ", linkId=" + linkId +
                ", linkCode='" + linkCode + '\'' +
                ", linkName='" + linkName + '\'' +
                ", system='" + system + '\'' +
                ", parts='" + parts + '\'' +
                ", troubleshootingScheme='" + troubleshootingScheme + '\'' +
                ", maintenanceGuidance='" + maintenanceGuidance + '\'' +
                ", handleProbability='" + handleProbability + '\'' +
                ", diagnosisId=" + diagnosisId +
                ", nodeId=" + nodeId +
                ", reasonId=" + reasonId +
                ", reasonCode='" + reasonCode + '\'' +
                ", handleParam='" + handleParam + '\'' +
                ", handleUserId=" + handleUserId +
                ", handleTime='" + handleTime + '\'' +
                ", handleStatus=" + handleStatus +
                ", reasonName='" + reasonName + '\'' +
                ", createId=" + createId +
                ", createTime=" + createTime +
                ", updateId=" + updateId +
                ", updateTime=" + updateTime +
                '}';
    }
}
