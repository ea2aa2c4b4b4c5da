/*
 * Mutable data holder for one diagnosis record: each field has a plain getter and setter with no
 * checks, conversion or derived value, and RepairOkBean carries a list of these. Times, the
 * createId and updateId values and the name-list fields are all kept as single Strings exactly as
 * set, so any parsing or splitting happens outside this class.
 */
package com.yk.bj.repair.bean;

public class RepairDetailBean {

    /**
     * Numeric ids and codes are primitive ints, so a field that is never set reads back as 0
     * rather than null, and a caller cannot tell an unset value from a real 0.
     */
    private int bayesId;
    /**
     * String fields start as null until set, and their getters return that null unchanged.
     */
    private String createId;
    private String createTime;
    private String diagnosisCode;
    /**
     * diagnosisStatus and faultType have no range check; any int, including a negative one, is
     * stored as given.
     */
    private int diagnosisStatus;
    private String diagnosisTime;
    private int diagnosisUserId;
    private String diagnosisUserName;
    private String engineEin;
    private String engineMdl;
    /**
     * Each of these three name-list fields is one String; the class keeps whatever text it
     * receives and does not split it into items.
     */
    private String excludeNodeNameList;
    private String extraParamType;
    private String faultCodeNameList;
    private String faultPhenomenonNameList;
    private int faultType;
    private int id;
    private String linkCode;
    private int linkId;
    private int nodeId;
    private String serviceStation;
    private String updateId;
    private String updateTime;

    /**
     * Getters return the stored value directly; String is immutable, so handing it out lets no
     * caller change this bean's state.
     */
    public int getBayesId() {
        return bayesId;
    }

    public String getCreateId() {
        return createId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDiagnosisCode() {
        return diagnosisCode;
    }

    public int getDiagnosisStatus() {
        return diagnosisStatus;
    }

    public String getDiagnosisTime() {
        return diagnosisTime;
    }

    public int getDiagnosisUserId() {
        return diagnosisUserId;
    }

    public String getDiagnosisUserName() {
        return diagnosisUserName;
    }

    public String getEngineEin() {
        return engineEin;
    }

    public String getEngineMdl() {
        return engineMdl;
    }

    public String getExcludeNodeNameList() {
        return excludeNodeNameList;
    }

    public String getExtraParamType() {
        return extraParamType;
    }

    public String getFaultCodeNameList() {
        return faultCodeNameList;
    }

    public String getFaultPhenomenonNameList() {
        return faultPhenomenonNameList;
    }

    public int getFaultType() {
        return faultType;
    }

    /**
     * id is held separately from bayesId, linkId and nodeId; this class does not relate them or
     * check that they agree.
     */
    public int getId() {
        return id;
    }

    public String getLinkCode() {
        return linkCode;
    }

    public int getLinkId() {
        return linkId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public String getServiceStation() {
        return serviceStation;
    }

    public String getUpdateId() {
        return updateId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Setters assign directly with no validation, so null, empty or repeated values are all
     * accepted and replace the previous value.
     */
    public void setBayesId(int bayesId) {
        this.bayesId = bayesId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDiagnosisCode(String diagnosisCode) {
        this.diagnosisCode = diagnosisCode;
    }

    public void setDiagnosisStatus(int diagnosisStatus) {
        this.diagnosisStatus = diagnosisStatus;
    }

    public void setDiagnosisTime(String diagnosisTime) {
        this.diagnosisTime = diagnosisTime;
    }

    public void setDiagnosisUserId(int diagnosisUserId) {
        this.diagnosisUserId = diagnosisUserId;
    }

    public void setDiagnosisUserName(String diagnosisUserName) {
        this.diagnosisUserName = diagnosisUserName;
    }

    public void setEngineEin(String engineEin) {
        this.engineEin = engineEin;
    }

    public void setEngineMdl(String engineMdl) {
        this.engineMdl = engineMdl;
    }

    public void setExcludeNodeNameList(String excludeNodeNameList) {
        this.excludeNodeNameList = excludeNodeNameList;
    }

    public void setExtraParamType(String extraParamType) {
        this.extraParamType = extraParamType;
    }

    public void setFaultCodeNameList(String faultCodeNameList) {
        this.faultCodeNameList = faultCodeNameList;
    }

    public void setFaultPhenomenonNameList(String faultPhenomenonNameList) {
        this.faultPhenomenonNameList = faultPhenomenonNameList;
    }

    public void setFaultType(int faultType) {
        this.faultType = faultType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLinkCode(String linkCode) {
        this.linkCode = linkCode;
    }

    public void setLinkId(int linkId) {
        this.linkId = linkId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setServiceStation(String serviceStation) {
        this.serviceStation = serviceStation;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
