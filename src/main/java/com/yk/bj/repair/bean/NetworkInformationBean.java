/*
 * Holds seven text properties, each with a getter and a setter that store and return the value
 * unchanged. It implements Serializable, and because every field is a String, nothing in an
 * instance stops serialization.
 */
package com.yk.bj.repair.bean;

import java.io.Serializable;

public class NetworkInformationBean implements Serializable {

    /**
     * bayesId is a String here, while the other beans keep it as an int. Converting it needs a
     * parse: Integer.parseInt("12") gives 12, and null or non-digit text throws
     * NumberFormatException.
     */
    private String bayesId;
    private String faultSystemGroup;
    private String faultSystemType;
    private String modelName;
    private String engineLineage;
    private String engineMdl;
    private String engineNo;

    public String getBayesId() {
        return bayesId;
    }

    public String getFaultSystemGroup() {
        return faultSystemGroup;
    }

    public String getFaultSystemType() {
        return faultSystemType;
    }

    public String getModelName() {
        return modelName;
    }

    public String getEngineLineage() {
        return engineLineage;
    }

    public String getEngineMdl() {
        return engineMdl;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setBayesId(String bayesId) {
        this.bayesId = bayesId;
    }

    public void setFaultSystemGroup(String faultSystemGroup) {
        this.faultSystemGroup = faultSystemGroup;
    }

    public void setFaultSystemType(String faultSystemType) {
        this.faultSystemType = faultSystemType;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setEngineLineage(String engineLineage) {
        this.engineLineage = engineLineage;
    }

    public void setEngineMdl(String engineMdl) {
        this.engineMdl = engineMdl;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }
}
