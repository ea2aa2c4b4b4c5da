/*
 * An xUtils table mapping in which each annotated field is one column of t_pgdBean. _id is a
 * generated integer key, and every other value is stored as a String. PgdUtil.save fills one bean
 * from a JSON object, taking dispatch_id from the JSON "id" key and uuid from its caller.
 * PgdUtil.selectPgd reads a bean back by that uuid. Because the class is Serializable, a bean can
 * also be passed whole through Java serialization.
 */
package com.quatelin.xcfw.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The table and column names given in these annotations are what the ORM reads and writes, so
 * renaming one makes the code look for a different table or column than the rows already stored.
 */
@Table(name = "t_pgdBean")
public class PgdBean implements Serializable {
    /**
     * autoGen lets the database assign this key when a row is inserted; PgdUtil never sets it, so
     * each save gets a new key.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;
    @Column(name = "bill_id")
    private String bill_id;
    /**
     * Filled from the JSON "id" key, not from a "dispatch_id" key.
     */
    @Column(name = "dispatch_id")
    private String dispatch_id;
    @Column(name = "tech_id")
    private String tech_id;
    @Column(name = "fault_id")
    private String fault_id;
    @Column(name = "bill_no")
    private String bill_no;

    @Column(name = "status")
    private String status;
    @Column(name = "pick_reason_remark")
    private String pick_reason_remark;
    @Column(name = "tech_status")
    private String tech_status;
    @Column(name = "is_out")
    private String is_out;
    @Column(name = "pick_start_date")
    private String pick_start_date;
    @Column(name = "pick_end_date")
    private String pick_end_date;
    @Column(name = "start_date")
    private String start_date;
    /**
     * Mileage and date values are kept exactly as the JSON text gave them, with no number or date
     * parsing; absent keys are stored as "".
     */
    @Column(name = "travel_mileage")
    private String travel_mileage;
    @Column(name = "amap_travel_mileage")
    private String amap_travel_mileage;
    @Column(name = "pick_travel_mileage")
    private String pick_travel_mileage;
    @Column(name = "amap_pick_travel_mileage")
    private String amap_pick_travel_mileage;

    /**
     * The key PgdUtil uses for both deletePgd and selectPgd; it is set from the caller's argument,
     * not from the JSON.
     */
    @Column(name = "uuid")
    private String uuid;


    /**
     * Coordinates are stored as text copied from the JSON obj_longitude and obj_latitude keys.
     */
    @Column(name = "obj_longitude")
    private String obj_longitude;
    @Column(name = "obj_latitude")
    private String obj_latitude;

    @Column(name = "out_duration")
    private String out_duration;


    /**
     * Each accessor is a plain read or write of one field, with no checks, conversion or defaults.
     */
    public String getTravel_mileage() {
        return travel_mileage;
    }

    public void setTravel_mileage(String travel_mileage) {
        this.travel_mileage = travel_mileage;
    }

    public String getAmap_travel_mileage() {
        return amap_travel_mileage;
    }

    public void setAmap_travel_mileage(String amap_travel_mileage) {
        this.amap_travel_mileage = amap_travel_mileage;
    }

    public String getPick_travel_mileage() {
        return pick_travel_mileage;
    }

    public void setPick_travel_mileage(String pick_travel_mileage) {
        this.pick_travel_mileage = pick_travel_mileage;
    }

    public String getAmap_pick_travel_mileage() {
        return amap_pick_travel_mileage;
    }

    public void setAmap_pick_travel_mileage(String amap_pick_travel_mileage) {
        this.amap_pick_travel_mileage = amap_pick_travel_mileage;
    }

    /**
     * The generated key has no effect on a new bean before insert, since the database assigns it.
     */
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

    public String getTech_id() {
        return tech_id;
    }

    public void setTech_id(String tech_id) {
        this.tech_id = tech_id;
    }

    public String getFault_id() {
        return fault_id;
    }

    public void setFault_id(String fault_id) {
        this.fault_id = fault_id;
    }

    public String getBill_no() {
        return bill_no;
    }

    public void setBill_no(String bill_no) {
        this.bill_no = bill_no;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTech_status() {
        return tech_status;
    }

    public void setTech_status(String tech_status) {
        this.tech_status = tech_status;
    }

    public String getIs_out() {
        return is_out;
    }

    public void setIs_out(String is_out) {
        this.is_out = is_out;
    }

    public String getPick_start_date() {
        return pick_start_date;
    }

    public void setPick_start_date(String pick_start_date) {
        this.pick_start_date = pick_start_date;
    }

    public String getPick_end_date() {
        return pick_end_date;
    }

    public void setPick_end_date(String pick_end_date) {
        this.pick_end_date = pick_end_date;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getPick_reason_remark() {
        return pick_reason_remark;
    }

    public void setPick_reason_remark(String pick_reason_remark) {
        this.pick_reason_remark = pick_reason_remark;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public String getDispatch_id() {
        return dispatch_id;
    }

    public void setDispatch_id(String dispatch_id) {
        this.dispatch_id = dispatch_id;
    }


    public String getObj_longitude() {
        return obj_longitude;
    }

    public void setObj_longitude(String obj_longitude) {
        this.obj_longitude = obj_longitude;
    }

    public String getObj_latitude() {
        return obj_latitude;
    }

    public void setObj_latitude(String obj_latitude) {
        this.obj_latitude = obj_latitude;
    }

    public String getOut_duration() {
        return out_duration;
    }

    public void setOut_duration(String out_duration) {
        this.out_duration = out_duration;
    }
}
