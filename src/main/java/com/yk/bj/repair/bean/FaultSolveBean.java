/*
 * Holds a fault solution record and the fault results attached to it. The outer class has its own
 * scalar fields plus cacheList, a list of FaultResultBean. The nested static CacheListBean
 * declares the same scalar fields under the same names and types, but without a list. Both classes
 * only pair getters with setters: there is no validation and no conversion. Unlike
 * FaultResultBean, neither class implements Serializable.
 */
package com.yk.bj.repair.bean;

import java.util.List;

/**
 * Only the implicit no-arg constructor exists, so ints start at 0 and references at null.
 * cacheList in particular stays null until setCacheList is called, so code that iterates
 * getCacheList must handle null.
 */
public class FaultSolveBean {

    private int id;
    private String system;
    private String parts;
    private String troubleshootingScheme;
    private String maintenanceGuidance;
    private String handleProbability;
    private int nodeId;
    private int diagnosisId;
    private int reasonId;
    private String reasonCode;
    private String reasonName;
    private String statusCode;
    /**
     * handleParam is kept as one opaque String; no method here splits or interprets it.
     */
    private String handleParam;
    /**
     * Any runtime type can be stored here, so callers must check the type before casting; the
     * audit fields below behave the same way.
     */
    private Object handleUserId;
    private String handleTime;
    private int handleStatus;
    private Object createId;
    private Object createTime;
    private Object  updateId;
    private Object updateTime;
    /**
     * The element type is FaultResultBean, not the nested CacheListBean. Each element therefore
     * carries fields such as statusName, linkId and linkName, which neither this class nor
     * CacheListBean declares.
     */
    private List<FaultResultBean> cacheList;

    public int getId() {
        return id;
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

    public int getNodeId() {
        return nodeId;
    }

    public int getDiagnosisId() {
        return diagnosisId;
    }

    public int getReasonId() {
        return reasonId;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonName() {
        return reasonName;
    }

    public String getStatusCode() {
        return statusCode;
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

    /**
     * Returns the stored reference itself, so adding to or removing from the returned list changes
     * what this bean holds.
     */
    public List<FaultResultBean> getCacheList() {
        return cacheList;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setDiagnosisId(int diagnosisId) {
        this.diagnosisId = diagnosisId;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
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
     * Stores the caller's list reference without copying it, so later changes to that list show up
     * through getCacheList; null is accepted and simply stored.
     */
    public void setCacheList(List<FaultResultBean> cacheList) {
        this.cacheList = cacheList;
    }

    /**
     * Because the class is static, it can be created without an outer instance, as new
     * FaultSolveBean.CacheListBean(). Its 20 fields match the outer class's scalar fields in name
     * and type, only in a different declaration order, so a property-by-name copy between the two
     * lines up field for field.
     */
    public static class CacheListBean {
        private int id;
        private String system;
        private String parts;
        private String troubleshootingScheme;
        private String maintenanceGuidance;
        private String handleProbability;
        private String statusCode;
        private String reasonCode;
        private String reasonName;
        private String handleParam;
        private Object handleUserId;
        private String handleTime;
        /**
         * Defaults to 0 when never set, which cannot be told apart from an explicit status of 0.
         */
        private int handleStatus;
        private int diagnosisId;
        private int nodeId;
        private Object createId;
        private Object createTime;
        private Object updateId;
        private Object updateTime;
        /**
         * reasonId is declared last here but matches the outer reasonId in name and int type.
         */
        private int reasonId;

        public int getId() {
            return id;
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

        public String getStatusCode() {
            return statusCode;
        }

        public String getReasonCode() {
            return reasonCode;
        }

        public String getReasonName() {
            return reasonName;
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

        public int getDiagnosisId() {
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

        public int getReasonId() {
            return reasonId;
        }

        public void setId(int id) {
            this.id = id;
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

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public void setReasonCode(String reasonCode) {
            this.reasonCode = reasonCode;
        }

        public void setReasonName(String reasonName) {
            this.reasonName = reasonName;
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

        /**
         * Takes an int like the outer setDiagnosisId, so values move between the two classes
         * without any conversion.
         */
        public void setDiagnosisId(int diagnosisId) {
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
         * As with every setter in the nested class, it stores the value as given and does no check
         * against the enclosing bean.
         */
        public void setReasonId(int reasonId) {
            this.reasonId = reasonId;
        }
    }
}
