/*
 * Maps one row of table t_endBean: a generated _id plus text fields for ids, a flag, coordinates
 * and a time. EndUtil.save fills every field from a JSON payload and the current clock, and
 * EndUtil.getList turns lists of these beans into JSON.
 */
package com.quatelin.xcfw.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "t_endBean")
public class EndBean implements Serializable {

    /**
     * Primary key generated on insert; a fresh instance holds 0, and that is what EndUtil.save
     * hands to the store.
     */
    @Column(name = "_id",isId = true,autoGen = true)
    private int _id;

    @Column(name="bill_id")   //救援单号
    private String bill_id;

    @Column(name="dispatch_id")//派工单号
    private String dispatch_id;

    /**
     * EndUtil.save compares this text with "3", "6" and "7" to choose which follow-up updates to
     * run.
     */
    @Column(name="opt_flag")  //操作标识
    private String opt_flag;

    @Column(name="longitude") //经度
    private String longitude;

    @Column(name="latitude") //纬度
    private String latitude;

    /**
     * Filled by EndUtil.save from the device clock in yyyy-MM-dd HH:mm:ss form, never from the
     * payload.
     */
    @Column(name="daoda_time") //到达并提车时间
    private String daoda_time;

    /**
     * EndUtil.save passes this value to updatePgdStatus to pick the records it updates.
     */
    @Column(name="dispatch_uuid")
    private String dispatch_uuid;

    /**
     * EndUtil.save reads this from the JSON key usern, not sid.
     */
    @Column(name="sid")
    private String sid;

    @Column(name="pick_reason_remark")
    private String pick_reason_remark;

    public String getDispatch_uuid() {
        return dispatch_uuid;
    }

    public void setDispatch_uuid(String dispatch_uuid) {
        this.dispatch_uuid = dispatch_uuid;
    }
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    public String getDispatch_id() {
        return dispatch_id;
    }

    public void setDispatch_id(String dispatch_id) {
        this.dispatch_id = dispatch_id;
    }

    public String getOpt_flag() {
        return opt_flag;
    }

    public void setOpt_flag(String opt_flag) {
        this.opt_flag = opt_flag;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDaoda_time() {
        return daoda_time;
    }

    public void setDaoda_time(String daoda_time) {
        this.daoda_time = daoda_time;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPick_reason_remark() {
        return pick_reason_remark;
    }

    public void setPick_reason_remark(String pick_reason_remark) {
        this.pick_reason_remark = pick_reason_remark;
    }
}
