/*
 * Holds one page of fault nodes: the total count, the page count and a list of ListDTO. ListDTO is
 * both Serializable and Parcelable, so it can go into a Bundle or Intent either way. Its Parcel
 * constructor must read fields in exactly the order and types that writeToParcel writes them. The
 * only ListDTO constructor takes a Parcel.
 */
package com.yk.bj.repair.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class FaultBean {

    private int total;
    private List<ListDTO> list;

    private int page_total;

    public int getPage_total() {
        return page_total;
    }

    public void setPage_total(int page_total) {
        this.page_total = page_total;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    /**
     * This is the one fault node type that can be sent through a Parcel;
     * EngineNodeBean.faultNodeDtoList holds these.
     */
    public static class ListDTO implements Serializable, Parcelable{

        private String id;
        private long bayesId;
        private String nodeName;
        private String statusName;
        private String statusCode;
        private int statusType;
        private long linkId;
        private String linkCode;
        private String linkName;
        private long linkTypeId;
        private String linkTypeName;
        private boolean isCheck;

        /**
         * Each read matches writeToParcel field by field, and in type: a string, a long, three
         * strings, an int, a long, two strings, a long, a string, then a byte. A new field must be
         * added at the same position in both methods, or every later field is read wrongly.
         */
        public ListDTO(Parcel in) {
            id = in.readString();
            bayesId = in.readLong();
            nodeName = in.readString();
            statusName = in.readString();
            statusCode = in.readString();
            statusType = in.readInt();
            linkId = in.readLong();
            linkCode = in.readString();
            linkName = in.readString();
            linkTypeId = in.readLong();
            linkTypeName = in.readString();
            // The boolean goes into the parcel as a byte, 1 for true and 0 for false; any nonzero
            // byte reads back as true.
            isCheck = in.readByte() != 0;
        }

        /**
         * Android looks up a public static field named CREATOR to unmarshal Parcelable objects, so
         * this name cannot change.
         */
        public static final Creator<ListDTO> CREATOR = new Creator<ListDTO>() {
            @Override
            public ListDTO createFromParcel(Parcel in) {
                return new ListDTO(in);
            }

            @Override
            public ListDTO[] newArray(int size) {
                return new ListDTO[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getBayesId() {
            return bayesId;
        }

        public void setBayesId(long bayesId) {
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

        public long getLinkId() {
            return linkId;
        }

        public void setLinkId(long linkId) {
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

        public long getLinkTypeId() {
            return linkTypeId;
        }

        public void setLinkTypeId(long linkTypeId) {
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

        @Override
        public String toString() {
            return "ListDTO{" +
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
                    ", isCheck=" + isCheck +
                    '}';
        }

        /**
         * Zero means the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeLong(bayesId);
            dest.writeString(nodeName);
            dest.writeString(statusName);
            dest.writeString(statusCode);
            dest.writeInt(statusType);
            dest.writeLong(linkId);
            dest.writeString(linkCode);
            dest.writeString(linkName);
            dest.writeLong(linkTypeId);
            dest.writeString(linkTypeName);
            // This must stay last, matching the final read in the Parcel constructor.
            dest.writeByte((byte) (isCheck ? 1 : 0));
        }
    }
}
