/*
 * Serializable holder for one diagnosis request. It names the engine (EIN and model) and the fault
 * (bayesId, linkId, linkCode, nodeId and faultType). It also names the operator (id, name, phone)
 * and the service station (name and code). There is no constructor other than the default one and
 * no logic beyond plain getters and setters.
 */
package com.yk.bj.repair.bean;

import java.io.Serializable;

public class FaultRequestDiagnosisBean implements Serializable {

    /**
     * bayesId, linkId and nodeId are long, matching the long ids of FaultBean.ListDTO.
     */
    private long bayesId;
    /**
     * diagnosisId is a String here, although FaultRequestBean keeps it as a long.
     */
    private String diagnosisId;
    private String engineEin;
    private String engineMdl;
    private int faultType;
    /**
     * id is a String, like ListDTO's id, while the other identifiers in this class are numeric.
     */
    private String id;
    private String linkCode;
    private long linkId;
    private String modelName;
    /**
     * nodeId is a long here but an int in FaultRequestBean and FaultRequestDiagnosisListBean.
     */
    private long nodeId;
    /**
     * The operator fields and the station fields are separate strings; nothing ties them together
     * or checks them.
     */
    private String operateUserId;
    private String operateUserName;
    private String operateUserPhone;
    private String serviceStation;
    private String serviceStationCode;

    public long getBayesId() {
        return bayesId;
    }

    public String getDiagnosisId() {
        return diagnosisId;
    }

    public String getEngineEin() {
        return engineEin;
    }

    public String getEngineMdl() {
        return engineMdl;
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

    public String getModelName() {
        return modelName;
    }

    public long getNodeId() {
        return nodeId;
    }

    public String getOperateUserId() {
        return operateUserId;
    }

    public String getOperateUserName() {
        return operateUserName;
    }

    public String getOperateUserPhone() {
        return operateUserPhone;
    }

    public String getServiceStation() {
        return serviceStation;
    }

    public String getServiceStationCode() {
        return serviceStationCode;
    }

    public void setBayesId(long bayesId) {
        this.bayesId = bayesId;
    }

    public void setDiagnosisId(String diagnosisId) {
        this.diagnosisId = diagnosisId;
    }

    public void setEngineEin(String engineEin) {
        this.engineEin = engineEin;
    }

    public void setEngineMdl(String engineMdl) {
        this.engineMdl = engineMdl;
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

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public void setOperateUserId(String operateUserId) {
        this.operateUserId = operateUserId;
    }

    public void setOperateUserName(String operateUserName) {
        this.operateUserName = operateUserName;
    }

    public void setOperateUserPhone(String operateUserPhone) {
        this.operateUserPhone = operateUserPhone;
    }

    public void setServiceStation(String serviceStation) {
        this.serviceStation = serviceStation;
    }

    public void setServiceStationCode(String serviceStationCode) {
        this.serviceStationCode = serviceStationCode;
    }
}
