/*
 * Holds one record of thirteen fields, mixing node, link, handling and diagnosis values, each with
 * a plain getter and setter. There is no validation, no toString and no Serializable marker. Only
 * the implicit no-arg constructor exists, so ints start at 0 and references at null.
 */
package com.yk.bj.repair.bean;

public class OrderBean {

        private int id;
        private int bayesId;
        private String nodeName;
        private int linkId;
        private String linkCode;
        private int nodeId;
        /**
         * Typed as Object, so it accepts any value and callers must check the runtime type before
         * casting.
         */
        private Object handleId;
        private String handleTime;
        private String statusCode;
        /**
         * An int, matching FaultSolveBean, so values move between the two without conversion.
         */
        private int diagnosisId;
        private String faultName;
        private int faultType;
        private int diagnosisStatus;

        public int getId() {
            return id;
        }

        public int getBayesId() {
            return bayesId;
        }

        public String getNodeName() {
            return nodeName;
        }

        public int getLinkId() {
            return linkId;
        }

        public String getLinkCode() {
            return linkCode;
        }

        public int getNodeId() {
            return nodeId;
        }

        public Object getHandleId() {
            return handleId;
        }

        public String getHandleTime() {
            return handleTime;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public int getDiagnosisId() {
            return diagnosisId;
        }

        public String getFaultName() {
            return faultName;
        }

        public int getFaultType() {
            return faultType;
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

        public void setLinkId(int linkId) {
            this.linkId = linkId;
        }

        public void setLinkCode(String linkCode) {
            this.linkCode = linkCode;
        }

        public void setNodeId(int nodeId) {
            this.nodeId = nodeId;
        }

        public void setHandleId(Object handleId) {
            this.handleId = handleId;
        }

        public void setHandleTime(String handleTime) {
            this.handleTime = handleTime;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public void setDiagnosisId(int diagnosisId) {
            this.diagnosisId = diagnosisId;
        }

        public void setFaultName(String faultName) {
            this.faultName = faultName;
        }

        public void setFaultType(int faultType) {
            this.faultType = faultType;
        }

        /**
         * This getter is declared after the setters, but it pairs with setDiagnosisStatus like the
         * other accessors.
         */
        public int getDiagnosisStatus() {
            return diagnosisStatus;
        }

        public void setDiagnosisStatus(int diagnosisStatus) {
            this.diagnosisStatus = diagnosisStatus;
        }

}
