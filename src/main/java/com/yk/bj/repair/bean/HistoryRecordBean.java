/*
 * Holds one page of history results: two counts and a list of records. Each ListBean record may in
 * turn hold a list of DiagnosisRelationBean entries, giving three levels of static nested classes.
 * Every class only pairs getters with setters. The counts are stored as given and are never
 * derived from the list, so they can disagree with it.
 */
package com.yk.bj.repair.bean;

import java.util.List;

public class HistoryRecordBean {

    /**
     * Not checked against list.size(): a page may hold 10 records while total says 57, and this
     * class accepts both values.
     */
    private int total;
    /**
     * Under JavaBeans naming, getPage_total and setPage_total expose a property named page_total,
     * underscore included, to any tool that introspects the bean.
     */
    private int page_total;
    /**
     * Stays null until setList is called. setList stores the caller's reference as it is, so the
     * caller and this bean share the same list.
     */
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public int getPage_total() {
        return page_total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPage_total(int page_total) {
        this.page_total = page_total;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static, so it is created as new HistoryRecordBean.ListBean() without an outer instance; one
     * instance holds one record.
     */
    public static class ListBean {

        private int id;
        private int nodeId;
        /**
         * Each of these three fields is a single String despite its name; no method here splits it
         * into elements.
         */
        private String faultPhenomenonNameList;
        private String faultCodeNameList;
        private String excludeNodeNameList;
        private String diagnosisCode;
        /**
         * The user id (int) and the user name (String) are set separately; nothing ties one to the
         * other.
         */
        private int diagnosisUserId;
        private String diagnosisUserName;
        private String diagnosisTime;
        private int diagnosisStatus;
        private String serviceStation;
        private String firstFaultCodeName;
        private int linkId;
        private String linkCode;
        private String engineEin;
        private String extraParamType;
        private int bayesId;
        private String engineMdl;
        /**
         * faultType and diagnosisStatus also exist on each DiagnosisRelationBean, and the two
         * levels are stored independently, with nothing keeping them in sync.
         */
        private int faultType;
        /**
         * Null until set, and held by reference exactly like the outer list.
         */
        private List<DiagnosisRelationBean> diagnosisRelationList;

        public int getId() {
            return id;
        }

        public int getNodeId() {
            return nodeId;
        }

        public String getFaultPhenomenonNameList() {
            return faultPhenomenonNameList;
        }

        public String getFaultCodeNameList() {
            return faultCodeNameList;
        }

        public String getExcludeNodeNameList() {
            return excludeNodeNameList;
        }

        public String getDiagnosisCode() {
            return diagnosisCode;
        }

        public int getDiagnosisUserId() {
            return diagnosisUserId;
        }

        public String getDiagnosisUserName() {
            return diagnosisUserName;
        }

        public String getDiagnosisTime() {
            return diagnosisTime;
        }

        public int getDiagnosisStatus() {
            return diagnosisStatus;
        }

        public String getServiceStation() {
            return serviceStation;
        }

        public String getFirstFaultCodeName() {
            return firstFaultCodeName;
        }

        public int getLinkId() {
            return linkId;
        }

        public String getLinkCode() {
            return linkCode;
        }

        public String getEngineEin() {
            return engineEin;
        }

        public String getExtraParamType() {
            return extraParamType;
        }

        public int getBayesId() {
            return bayesId;
        }

        public String getEngineMdl() {
            return engineMdl;
        }

        public int getFaultType() {
            return faultType;
        }

        public List<DiagnosisRelationBean> getDiagnosisRelationList() {
            return diagnosisRelationList;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNodeId(int nodeId) {
            this.nodeId = nodeId;
        }

        public void setFaultPhenomenonNameList(String faultPhenomenonNameList) {
            this.faultPhenomenonNameList = faultPhenomenonNameList;
        }

        public void setFaultCodeNameList(String faultCodeNameList) {
            this.faultCodeNameList = faultCodeNameList;
        }

        public void setExcludeNodeNameList(String excludeNodeNameList) {
            this.excludeNodeNameList = excludeNodeNameList;
        }

        public void setDiagnosisCode(String diagnosisCode) {
            this.diagnosisCode = diagnosisCode;
        }

        public void setDiagnosisUserId(int diagnosisUserId) {
            this.diagnosisUserId = diagnosisUserId;
        }

        public void setDiagnosisUserName(String diagnosisUserName) {
            this.diagnosisUserName = diagnosisUserName;
        }

        public void setDiagnosisTime(String diagnosisTime) {
            this.diagnosisTime = diagnosisTime;
        }

        public void setDiagnosisStatus(int diagnosisStatus) {
            this.diagnosisStatus = diagnosisStatus;
        }

        public void setServiceStation(String serviceStation) {
            this.serviceStation = serviceStation;
        }

        public void setFirstFaultCodeName(String firstFaultCodeName) {
            this.firstFaultCodeName = firstFaultCodeName;
        }

        public void setLinkId(int linkId) {
            this.linkId = linkId;
        }

        public void setLinkCode(String linkCode) {
            this.linkCode = linkCode;
        }

        public void setEngineEin(String engineEin) {
            this.engineEin = engineEin;
        }

        public void setExtraParamType(String extraParamType) {
            this.extraParamType = extraParamType;
        }

        public void setBayesId(int bayesId) {
            this.bayesId = bayesId;
        }

        public void setEngineMdl(String engineMdl) {
            this.engineMdl = engineMdl;
        }

        public void setFaultType(int faultType) {
            this.faultType = faultType;
        }

        /**
         * Stores the reference without copying, so changes made to the passed list later are
         * visible through getDiagnosisRelationList.
         */
        public void setDiagnosisRelationList(List<DiagnosisRelationBean> diagnosisRelationList) {
            this.diagnosisRelationList = diagnosisRelationList;
        }

        /**
         * Nested two levels deep and static, so it is instantiated as new
         * HistoryRecordBean.ListBean.DiagnosisRelationBean() with no enclosing record.
         */
        public static class DiagnosisRelationBean {

            private int id;
            /**
             * A long here, while ListBean's own id is an int. Nothing checks this value against
             * the record that holds the entry.
             */
            private long diagnosisId;
            private String faultName;
            private int faultType;
            /**
             * Defaults to 0 when never set, the same as an explicit 0.
             */
            private int diagnosisStatus;

            public int getId() {
                return id;
            }

            public long getDiagnosisId() {
                return diagnosisId;
            }

            public String getFaultName() {
                return faultName;
            }

            public int getFaultType() {
                return faultType;
            }

            public int getDiagnosisStatus() {
                return diagnosisStatus;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setDiagnosisId(long diagnosisId) {
                this.diagnosisId = diagnosisId;
            }

            public void setFaultName(String faultName) {
                this.faultName = faultName;
            }

            public void setFaultType(int faultType) {
                this.faultType = faultType;
            }

            public void setDiagnosisStatus(int diagnosisStatus) {
                this.diagnosisStatus = diagnosisStatus;
            }
        }
    }
}
