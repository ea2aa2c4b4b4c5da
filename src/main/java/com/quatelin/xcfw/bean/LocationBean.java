/*
 * Maps one row of the t_locationBean table through xUtils annotations: each private field is bound
 * by @Column to a column of the same name, and the getters and setters are its only access. Every
 * column except _id is text, so coordinates, the date and the flags are stored and returned as
 * strings.
 */
package com.quatelin.xcfw.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One stored GPS fix of a job: written by the tracking services, read by the route maps and the
 * batchSave upload (JswpUtil), which sends the rows whose is_upload is "0".
 */
@Table(name = "t_locationBean")
public class LocationBean implements Serializable {
    /**
     * Primary key, generated by the database because autoGen is true; an unsaved bean holds 0, the
     * int default.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;

    /**
     * The four ids tie the fix to its job. They are plain strings and are never checked here, so
     * null is accepted.
     */
    @Column(name = "bill_id")
    private String bill_id;

    @Column(name = "delegate_id")
    private String delegate_id;

    @Column(name = "dispatch_id")
    private String dispatch_id;

    @Column(name = "tech_id")
    private String tech_id;

    /**
     * Longitude and latitude are text, so callers must parse them before drawing or comparing, and
     * should expect null.
     */
    @Column(name = "longitude")
    private String longitude;

    @Column(name = "latitude")
    private String latitude;

    /**
     * Kept as given, with no format enforced, so any ordering by this column is by string order.
     */
    @Column(name = "position_date")
    private String position_date;

    /**
     * The is_ flags and maptype are free text. No values are enforced here, so readers must
     * compare them as strings.
     */
    @Column(name = "is_gps")
    private String is_gps;

    @Column(name = "is_net")
    private String is_net;

    @Column(name = "is_first")
    private String is_first;

    @Column(name = "maptype")
    private String maptype;

    @Column(name = "is_upload")
    private String is_upload;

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

    public String getDelegate_id() {
        return delegate_id;
    }

    public void setDelegate_id(String delegate_id) {
        this.delegate_id = delegate_id;
    }

    public String getDispatch_id() {
        return dispatch_id;
    }

    public void setDispatch_id(String dispatch_id) {
        this.dispatch_id = dispatch_id;
    }

    public String getTech_id() {
        return tech_id;
    }

    public void setTech_id(String tech_id) {
        this.tech_id = tech_id;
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

    public String getPosition_date() {
        return position_date;
    }

    public void setPosition_date(String position_date) {
        this.position_date = position_date;
    }

    public String getIs_gps() {
        return is_gps;
    }

    public void setIs_gps(String is_gps) {
        this.is_gps = is_gps;
    }

    public String getIs_net() {
        return is_net;
    }

    public void setIs_net(String is_net) {
        this.is_net = is_net;
    }

    public String getIs_first() {
        return is_first;
    }

    public void setIs_first(String is_first) {
        this.is_first = is_first;
    }

    public String getMaptype() {
        return maptype;
    }

    public void setMaptype(String maptype) {
        this.maptype = maptype;
    }

    public String getIs_upload() {
        return is_upload;
    }

    /**
     * Changing this value marks the row as sent or unsent for the upload query; it only takes
     * effect once the row is saved again.
     */
    public void setIs_upload(String is_upload) {
        this.is_upload = is_upload;
    }
}
