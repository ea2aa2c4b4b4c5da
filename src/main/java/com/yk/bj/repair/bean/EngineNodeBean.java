/*
 * Describes one engine: its number, its model, an existence flag and the fault nodes found on it.
 * The element type of faultNodeDtoList is FaultBean.ListDTO, not the nested FaultNodeDtoListBean.
 * That nested class carries the same fields as ListDTO, but with int ids and without Parcelable.
 */
package com.yk.bj.repair.bean;

import java.util.List;

public class EngineNodeBean {

    private String engineNo;
    private String engineMdl;
    /**
     * Its accessors are named isIsExist and setIsExist.
     */
    private boolean isExist;
    /**
     * These elements are FaultBean.ListDTO, which is Parcelable. The nested class below is not
     * used by this field.
     */
    private List<FaultBean.ListDTO> faultNodeDtoList;

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getEngineMdl() {
        return engineMdl;
    }

    public void setEngineMdl(String engineMdl) {
        this.engineMdl = engineMdl;
    }

    public boolean isIsExist() {
        return isExist;
    }

    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }

    public List<FaultBean.ListDTO> getFaultNodeDtoList() {
        return faultNodeDtoList;
    }

    public void setFaultNodeDtoList(List<FaultBean.ListDTO> faultNodeDtoList) {
        this.faultNodeDtoList = faultNodeDtoList;
    }

    /**
     * This has the same fields as FaultBean.ListDTO, but bayesId, linkId and linkTypeId are int
     * here and long there. Copying a ListDTO value above Integer.MAX_VALUE into this class would
     * need an explicit narrowing cast.
     */
    public static class FaultNodeDtoListBean {

        private String id;
        private int bayesId;
        private String nodeName;
        private String statusName;
        private String statusCode;
        private int statusType;
        private int linkId;
        private String linkCode;
        private String linkName;
        private int linkTypeId;
        private String linkTypeName;
        /**
         * The setter for this field is setCheck, and toString leaves it out.
         */
        private boolean isCheck;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getBayesId() {
            return bayesId;
        }

        public void setBayesId(int bayesId) {
            this.bayesId = bayesId;
        }

        public String getNodeName() {
            return nodeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusType() {
            return statusType;
        }

        public void setStatusType(int statusType) {
            this.statusType = statusType;
        }

        public int getLinkId() {
            return linkId;
        }

        public void setLinkId(int linkId) {
            this.linkId = linkId;
        }

        public String getLinkCode() {
            return linkCode;
        }

        public void setLinkCode(String linkCode) {
            this.linkCode = linkCode;
        }

        public String getLinkName() {
            return linkName;
        }

        public void setLinkName(String linkName) {
            this.linkName = linkName;
        }

        public int getLinkTypeId() {
            return linkTypeId;
        }

        public void setLinkTypeId(int linkTypeId) {
            this.linkTypeId = linkTypeId;
        }

        public String getLinkTypeName() {
            return linkTypeName;
        }

        public void setLinkTypeName(String linkTypeName) {
            this.linkTypeName = linkTypeName;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        /**
         * This lists every field except isCheck, and id is printed without quotes.
         */
        @Override
        public String toString() {
            return "FaultNodeDtoListBean{" +
                    "id=" + id +
                    ", bayesId=" + bayesId +
                    ", nodeName='" + nodeName + '\'' +
                    ", statusName='" + statusName + '\'' +
                    ", statusCode='" + statusCode + '\'' +
                    ", statusType=" + statusType +
                    ", linkId=" + linkId +
                    ", linkCode='" + linkCode + '\'' +
                    ", linkName='" + linkName + '\'' +
                    ", linkTypeId=" + linkTypeId +
                    ", linkTypeName='" + linkTypeName + '\'' +
                    '}';
        }
    }
}
