/*
 * Row type for the t_jswpBean table: plain fields with getters and setters, and no logic. Every
 * column except key is text, including the dates, mileages and coordinates, so any arithmetic or
 * date comparison must parse the strings first. Several column names here are the same keys that
 * JsEndUtil.save passes to GrSQLUtil.updateJswpStatus, which ties those names to that code.
 */
package com.quatelin.xcfw.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The stored table name comes from this annotation, not from the class name, so either can change
 * without the other.
 */
@Table(name = "t_jswpBean")
public class JswpBean implements Serializable{

    @Column(name = "key",isId = true,autoGen = true)
    private int key;
    @Column(name = "id")
    private String id;
    @Column(name = "bill_id")
    private String bill_id;
    @Column(name = "uuid")
    private String uuid;
    @Column(name = "no")
    private String no;
    @Column(name = "bill_no")
    private String bill_no;
    @Column(name = "create_user_name")
    private String create_user_name;
    @Column(name = "create_date")
    private String create_date;
    @Column(name = "delegate_type_name")
    private String delegate_type_name;
    @Column(name = "status")
    private String status;
    @Column(name = "want_arrive_date")
    private String want_arrive_date;
    @Column(name = "link_tel")
    private String link_tel;
    @Column(name = "link_man")
    private String link_man;
    /**
     * All four mileage columns are stored as String, so adding sums or comparisons means parsing
     * them and deciding what an empty or null value counts as.
     */
    @Column(name = "amap_travel_mileage")
    private String amap_travel_mileage;
    @Column(name = "travel_mileage_double")
    private String travel_mileage_double;
    /**
     * JsEndUtil.save writes the JsEnd record's create_date into arrive_date when opt_flag is "3".
     */
    @Column(name = "arrive_date")
    private String arrive_date;
    @Column(name = "pick_travel_mileage")
    private String pick_travel_mileage;
    @Column(name = "amap_pick_travel_mileage")
    private String amap_pick_travel_mileage;
    @Column(name = "address")
    private String address;
    @Column(name = "out_duration")
    private String out_duration;
    @Column(name = "content")
    private String content;
    /**
     * These gps columns are separate from the longitude and latitude kept on JsEndBean rows;
     * nothing in this class links the two.
     */
    @Column(name = "gps_longitude")
    private String gps_longitude;
    @Column(name = "gps_latitude")
    private String gps_latitude;
    @Column(name = "is_half_pick")
    private String is_half_pick;
    @Column(name = "delegate_type")
    private String delegate_type;
    /**
     * usern and tech_id share their column names with JsEndBean, but no key or constraint between
     * the two tables is declared here.
     */
    @Column(name = "usern")
    private String usern;
    @Column(name = "tech_id")
    private String tech_id;
    @Column(name = "usercar_mileage")
    private String usercar_mileage;

    /**
     * The student and train columns are stored like the other text columns, and nothing in this
     * class requires them to be set.
     */
    @Column(name = "student_type")
    private String student_type;
    @Column(name = "student_number")
    private String student_number;
    @Column(name = "train_title")
    private String train_title;
    @Column(name = "train_classno")
    private String train_classno;
    @Column(name = "delegate_url")
    private String delegate_url;

    @Column(name = "car_engine_model")
    private String car_engine_model;

    @Column(name = "car_engine_no")
    private String car_engine_no;

    /**
     * voice and file_name hold strings only, not any file content.
     */
    @Column(name = "voice")
    private String voice;
    /**
     * Receives the JsEnd record's remark through updateJswpStatus when opt_flag is "5".
     */
    @Column(name = "pick_reason_remark")
    private String pick_reason_remark;
    /**
     * start_date is set to an empty string, not null, when opt_flag is "3", so readers must treat
     * "" as unset as well as null.
     */
    @Column(name = "start_date")
    private String start_date;
    @Column(name = "file_name")
    private String file_name;

    /**
     * pick_start_date and pick_end_date get the JsEnd create_date for opt_flag "5" and "6"
     * respectively, in yyyy-MM-dd HH:mm:ss form.
     */
    @Column(name = "pick_start_date")
    private String pick_start_date;
    @Column(name = "pick_end_date")
    private String pick_end_date;
    @Column(name = "city_name")
    private String city_name;
    @Column(name = "area_name")
    private String area_name;
    @Column(name = "province_name")
    private String province_name;
    @Column(name = "car_brand_name")
    private String car_brand_name;
    /**
     * travel_type, tech_name and tech_approve_status are free text, with no allowed values
     * declared here.
     */
    @Column(name = "travel_type")
    private String travel_type;
    @Column(name = "tech_name")
    private String tech_name;
    @Column(name = "tech_approve_status")
    private String tech_approve_status;
    /**
     * A single text column, so any list it holds has to be encoded into that one string.
     */
    @Column(name = "imgs")
    private String imgs;

    @Column(name = "imei")
    private String imei;

    /**
     * Fresh instances hold key 0 until the database generates a value on insert.
     */
    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * Getters return null for any column never set, since fields start at Java defaults; unlike
     * FwpgUtil, nothing here turns missing values into "".
     */
    public String getGps_latitude() {
        return gps_latitude;
    }

    public void setGps_latitude(String gps_latitude) {
        this.gps_latitude = gps_latitude;
    }

    /**
     * Accessors are not in field order, and each one only reads or writes its own field, with no
     * validation or conversion.
     */
    public String getPick_end_date() {
        return pick_end_date;
    }

    public void setPick_end_date(String pick_end_date) {
        this.pick_end_date = pick_end_date;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getDelegate_type() {
        return delegate_type;
    }

    public void setDelegate_type(String delegate_type) {
        this.delegate_type = delegate_type;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getAmap_travel_mileage() {
        return amap_travel_mileage;
    }

    public void setAmap_travel_mileage(String amap_travel_mileage) {
        this.amap_travel_mileage = amap_travel_mileage;
    }

    public String getTravel_mileage_double() {
        return travel_mileage_double;
    }

    public void setTravel_mileage_double(String travel_mileage_double) {
        this.travel_mileage_double = travel_mileage_double;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTrain_title() {
        return train_title;
    }

    public void setTrain_title(String train_title) {
        this.train_title = train_title;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCar_brand_name() {
        return car_brand_name;
    }

    public void setCar_brand_name(String car_brand_name) {
        this.car_brand_name = car_brand_name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Comparing these date strings orders them in time only while they share the fixed-width
     * yyyy-MM-dd HH:mm:ss form that JsEndUtil writes.
     */
    public String getPick_start_date() {
        return pick_start_date;
    }

    public void setPick_start_date(String pick_start_date) {
        this.pick_start_date = pick_start_date;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getGps_longitude() {
        return gps_longitude;
    }

    public void setGps_longitude(String gps_longitude) {
        this.gps_longitude = gps_longitude;
    }

    public String getStudent_type() {
        return student_type;
    }

    public void setStudent_type(String student_type) {
        this.student_type = student_type;
    }

    public String getTrain_classno() {
        return train_classno;
    }

    public void setTrain_classno(String train_classno) {
        this.train_classno = train_classno;
    }

    public String getAmap_pick_travel_mileage() {
        return amap_pick_travel_mileage;
    }

    public void setAmap_pick_travel_mileage(String amap_pick_travel_mileage) {
        this.amap_pick_travel_mileage = amap_pick_travel_mileage;
    }

    public String getDelegate_type_name() {
        return delegate_type_name;
    }

    public void setDelegate_type_name(String delegate_type_name) {
        this.delegate_type_name = delegate_type_name;
    }

    public String getStudent_number() {
        return student_number;
    }

    public void setStudent_number(String student_number) {
        this.student_number = student_number;
    }

    /**
     * Can return "" after an opt_flag "3" update, as well as null before any write.
     */
    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    /**
     * Holds the text of JsEndBean's pick_reason_remark, which may be "" because JsEndUtil maps a
     * missing key to an empty string.
     */
    public String getPick_reason_remark() {
        return pick_reason_remark;
    }

    public void setPick_reason_remark(String pick_reason_remark) {
        this.pick_reason_remark = pick_reason_remark;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }

    public String getLink_tel() {
        return link_tel;
    }

    public void setLink_tel(String link_tel) {
        this.link_tel = link_tel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTech_id() {
        return tech_id;
    }

    public void setTech_id(String tech_id) {
        this.tech_id = tech_id;
    }

    public String getPick_travel_mileage() {
        return pick_travel_mileage;
    }

    public void setPick_travel_mileage(String pick_travel_mileage) {
        this.pick_travel_mileage = pick_travel_mileage;
    }

    public String getCar_engine_no() {
        return car_engine_no;
    }

    public void setCar_engine_no(String car_engine_no) {
        this.car_engine_no = car_engine_no;
    }

    public String getUsercar_mileage() {
        return usercar_mileage;
    }

    public void setUsercar_mileage(String usercar_mileage) {
        this.usercar_mileage = usercar_mileage;
    }

    public String getArrive_date() {
        return arrive_date;
    }

    public void setArrive_date(String arrive_date) {
        this.arrive_date = arrive_date;
    }

    public String getLink_man() {
        return link_man;
    }

    public void setLink_man(String link_man) {
        this.link_man = link_man;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getCar_engine_model() {
        return car_engine_model;
    }

    public void setCar_engine_model(String car_engine_model) {
        this.car_engine_model = car_engine_model;
    }

    /**
     * id is an ordinary column and not the primary key; the primary key is key.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getDelegate_url() {
        return delegate_url;
    }

    public void setDelegate_url(String delegate_url) {
        this.delegate_url = delegate_url;
    }

    public String getBill_no() {
        return bill_no;
    }

    public void setBill_no(String bill_no) {
        this.bill_no = bill_no;
    }

    public String getWant_arrive_date() {
        return want_arrive_date;
    }

    public void setWant_arrive_date(String want_arrive_date) {
        this.want_arrive_date = want_arrive_date;
    }

    public String getTech_approve_status() {
        return tech_approve_status;
    }

    public void setTech_approve_status(String tech_approve_status) {
        this.tech_approve_status = tech_approve_status;
    }

    public String getTech_name() {
        return tech_name;
    }

    public void setTech_name(String tech_name) {
        this.tech_name = tech_name;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getTravel_type() {
        return travel_type;
    }

    public void setTravel_type(String travel_type) {
        this.travel_type = travel_type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUsern() {
        return usern;
    }

    public void setUsern(String usern) {
        this.usern = usern;
    }

    /**
     * is_half_pick is text, so a flag check must compare strings rather than test a boolean.
     */
    public String getIs_half_pick() {
        return is_half_pick;
    }

    public void setIs_half_pick(String is_half_pick) {
        this.is_half_pick = is_half_pick;
    }

    /**
     * out_duration is text as well, and this class fixes no unit for it.
     */
    public String getOut_duration() {
        return out_duration;
    }

    public void setOut_duration(String out_duration) {
        this.out_duration = out_duration;
    }
}
