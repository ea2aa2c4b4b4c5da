/*
 * Row type for the t_jsendBean table, holding the user name, ids, flags, position, remark and save
 * time that JsEndUtil.save copies from its JSON input.
 */
package com.quatelin.xcfw.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "t_jsendBean")
public class JsEndBean implements Serializable{
    @Column(name = "key",isId = true,autoGen = true)
    private int key;
    @Column(name = "usern")
    private String usern;
    @Column(name = "tech_id")
    private String tech_id;
    @Column(name = "flag")
    private String flag;
    @Column(name = "delegate_id")
    private String delegate_id;
    /**
     * JsEndUtil.save compares opt_flag with "3", "5" and "6" to choose which columns it updates
     * through updateJswpStatus for the same delegate_id.
     */
    @Column(name = "opt_flag")
    private String opt_flag;
    /**
     * Coordinates are kept as text, exactly as received.
     */
    @Column(name = "longitude")
    private String longitude;
    @Column(name = "latitude")
    private String latitude;
    /**
     * Filled by JsEndUtil.save from the device clock as yyyy-MM-dd HH:mm:ss text, not from the
     * input JSON.
     */
    @Column(name = "create_date")
    private String create_date;
    @Column(name = "pick_reason_remark")
    private String pick_reason_remark;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getUsern() {
        return usern;
    }

    public void setUsern(String usern) {
        this.usern = usern;
    }

    public String getTech_id() {
        return tech_id;
    }

    public void setTech_id(String tech_id) {
        this.tech_id = tech_id;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDelegate_id() {
        return delegate_id;
    }

    public void setDelegate_id(String delegate_id) {
        this.delegate_id = delegate_id;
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

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getPick_reason_remark() {
        return pick_reason_remark;
    }

    public void setPick_reason_remark(String pick_reason_remark) {
        this.pick_reason_remark = pick_reason_remark;
    }
}
