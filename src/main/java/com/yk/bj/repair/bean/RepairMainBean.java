/*
 * Pairs a nodeName and a selection flag with a list of FaultNodeBean items, and each item carries
 * its own click flag plus status and link details. Both flags live only in memory on these
 * objects, are changed through setSelect and setClick, and are left out of toString. Equality is
 * not overridden, so two beans with the same contents are still different objects for equals and
 * list lookups.
 */
package com.yk.bj.repair.bean;

import java.util.List;

public class RepairMainBean {

    private String nodeName;
    /**
     * Primitive boolean, so a new bean starts unselected (false) until setSelect is called.
     */
    private boolean isSelect;
    /**
     * Null until setFaultNode is called; the list reference is stored as given, so later changes
     * to that list are seen through this bean.
     */
    private List<FaultNodeBean> faultNode;

    public List<FaultNodeBean> getFaultNode() {
        return faultNode;
    }

    public String getNodeName() {
        return nodeName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setFaultNode(List<FaultNodeBean> faultNode) {
        this.faultNode = faultNode;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "RepairMainBean{" +
                "nodeName='" + nodeName + '\'' +
                ", faultNode=" + faultNode +
                '}';
    }

    public static class FaultNodeBean {

        private int id;
        private int bayesId;
        private String nodeName;
        private String statusName;
        private String statusCode;
        private int statusType;
        private int linkId;
        private String linkCode;
        private String linkName;
        /**
         * Typed as Object, so these two fields accept any value, including null, and toString
         * prints them through their own toString.
         */
        private Object linkTypeId;
        private Object linkTypeName;

        /**
         * 是否处于被点击状态
         */
        private boolean isClick = false;

        public int getBayesId() {
            return bayesId;
        }

        public int getId() {
            return id;
        }

        public String getLinkCode() {
            return linkCode;
        }

        public int getLinkId() {
            return linkId;
        }

        public String getLinkName() {
            return linkName;
        }

        public Object getLinkTypeId() {
            return linkTypeId;
        }

        public Object getLinkTypeName() {
            return linkTypeName;
        }

        public String getNodeName() {
            return nodeName;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public String getStatusName() {
            return statusName;
        }

        public int getStatusType() {
            return statusType;
        }

        public void setBayesId(int bayesId) {
            this.bayesId = bayesId;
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

        public void setLinkName(String linkName) {
            this.linkName = linkName;
        }

        public void setLinkTypeId(Object linkTypeId) {
            this.linkTypeId = linkTypeId;
        }

        public void setLinkTypeName(Object linkTypeName) {
            this.linkTypeName = linkTypeName;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setStatusType(int statusType) {
            this.statusType = statusType;
        }

        public boolean isClick() {
            return isClick;
        }

        /**
         * Only this setter changes the click state; the field starts false, so an item is
         * unclicked until this is called.
         */
        public void setClick(boolean click) {
            isClick = click;
        }

        @Override
        public String toString() {
            return "FaultNodeBean{" +
                    "id=" + id +
                    ", bayesId=" + bayesId +
                    ", nodeName='" + nodeName + '\'' +
                    ", statusName='" + statusName + '\'' +
                    ", statusCode='" + statusCode + '\'' +
                    ", statusType=" + statusType +
                    ", linkId=" + linkId +
                    ", linkCode='" + linkCode + '\'' +
                    ", linkName=" + linkName +
                    ", linkTypeId=" + linkTypeId +
                    ", linkTypeName=" + linkTypeName +
                    '}';
        }
    }
}
