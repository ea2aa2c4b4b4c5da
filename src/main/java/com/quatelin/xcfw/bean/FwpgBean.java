/*
 * Maps one row of table t_fwpgBean, a wide record held as text columns plus one generated integer
 * key. Each column name matches its field name, so renaming a field without its annotation leaves
 * the table unchanged. Apart from _id, every field is a String, so flags, dates, counts and
 * coordinates are stored and compared as text, and any parsing falls to callers. The class holds
 * no logic: each accessor reads or writes one field with no checks. It implements Serializable, so
 * all fields, including _id, travel with a serialized copy.
 */
package com.quatelin.xcfw.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * xUtils uses this annotation to find the table; changing the name points the class at a different
 * table.
 */
@Table(name = "t_fwpgBean")
public class FwpgBean implements Serializable {
    /**
     * Local primary key filled on insert; separate from the text column id further down, which the
     * database layer does not treat as a key.
     */
    @Column(name = "_id",isId = true,autoGen = true)
    private int _id;


    @Column(name = "bu_id")
    private String bu_id; //事业部id

    /**
     * CarUtil.ceshi reads keys with this name and bu_id, is_delegate and no from a JSON payload,
     * using the same empty-string fallback.
     */
    @Column(name = "fault_content")
    private String fault_content;

    /**
     * Kept as text, so a check must use "1".equals(...), not a numeric comparison.
     */
    @Column(name = "is_delegate") //是否代租卖车(0:不是代租卖车,1:是代租卖车)
    private String is_delegate;

    /**
     * A single text column, so any number of images is held as one string.
     */
    @Column(name = "imgs") //图片
    private String imgs;


    /**
     * Shares its comment with uuid below, but the two are separate columns and nothing here keeps
     * them equal.
     */
    @Column(name = "no") //单号
    private String no;

    /**
     * Text only; the bean does nothing to keep this in step with fault_id.
     */
    @Column(name = "fault_name")
    private String fault_name;

    /**
     * Text, so a length must be parsed before any arithmetic; a null or empty value has to be
     * handled by the caller.
     */
    @Column(name = "voice_length") //语音时长
    private String voice_length;

    @Column(name = "source_type") //来电类型
    private String source_type;

    @Column(name = "car_order_no")  //订单号
    private String car_order_no;

    /**
     * The blank line below does not separate the annotation from its field; Java attaches it to
     * the next declaration.
     */
    @Column(name = "user_confirm_reserve" ) //预约时间

    private String user_confirm_reserve;
    @Column(name = "type")   //工单类型
    private String type;

    @Column(name = "bill_source") //工单来源
    private String bill_source;

    @Column(name = "reserve_type") //预约类型
    private String reserve_type;

    /**
     * user_name further down has the same comment; both columns are stored separately.
     */
    @Column(name = "car_person_name")// 车主姓名
    private String car_person_name;

    @Column(name = "live_video_url") //视频url
    private String live_video_url;

    /**
     * Stored as given, with no date format enforced, so values from different sources may not sort
     * consistently as strings.
     */
    @Column(name = "create_date")// 创建时间
    private String create_date;

    /**
     * Carries the same comment as status; only the column named status receives the "47" that
     * EndUtil.save writes under that key when opt_flag is "3".
     */
    @Column(name = "status_name")// 工单状体
    private String status_name;

    /**
     * Coordinates are text, so a number must be parsed before any distance or map use.
     */
    @Column(name = "longitude") //经度
    private String longitude;

    @Column(name = "handle_station_address")// 服务站地址
    private String handle_station_address;

    @Column(name = "link_mobile")// 来电人的电话地址
    private String link_mobile;

    @Column(name = "source_tel")// 车主的电话号码
    private String source_tel;

    @Column(name = "img_status")// 图片
    private String img_status;

    /**
     * Same text-flag rule as is_delegate: compare with "0" or "1" as strings.
     */
    @Column(name = "is_comment") //是否评价(0:未评价,1:已评价)
    private String is_comment;

    /**
     * Text status value; EndUtil.save's updatePgdStatus call uses the key name status with the
     * value "47".
     */
    @Column(name = "status")// 工单状体
    private String status;

    @Column(name = "province_id")// 省份id
    private String province_id;

    @Column(name = "bill_level")// 工单级别
    private String bill_level;

    @Column(name = "bu_name")// 事业部名称
    private String bu_name;

    @Column(name = "user_name")// 车主姓名
    private String user_name;

    @Column(name = "car_engine_no")// 发动机号
    private String car_engine_no;

    @Column(name = "province_name")// 省份名称
    private String province_name;

    @Column(name = "car_brand_name")// 车型
    private String car_brand_name;

    @Column(name = "usercar_mileage")// 里程
    private String usercar_mileage;

    @Column(name = "handle_station_id")//  服务站id
    private String handle_station_id;

    @Column(name = "type_name")//  工单类型
    private String type_name;

    /**
     * The bean does no filtering on this flag; callers that want to skip such rows must check it
     * themselves.
     */
    @Column(name = "is_del")//  工单是否删除
    private String is_del;

    /**
     * Held apart from reserve_date and user_confirm_reserve; no field here is derived from
     * another.
     */
    @Column(name = "modify_reserve_date")//  修改预约时间
    private String modify_reserve_date;

    @Column(name = "want_station_name")//  已选服务站
    private String want_station_name;

    /**
     * Text identifier with no uniqueness rule declared on this column.
     */
    @Column(name = "uuid")//  单号
    private String uuid;

    @Column(name = "latitude")//  纬度
    private String latitude;

    @Column(name = "handle_station_linkman")//  服务站联系人
    private String handle_station_linkman;

    @Column(name = "reserve_type_name")//  预约类型
    private String reserve_type_name;

    @Column(name = "city_name")//  城市名称
    private String city_name;

    @Column(name = "area_id")//  区域id
    private String area_id;

    @Column(name = "link_man")//  来电人的姓名
    private String link_man;

    @Column(name = "voice")//  语音
    private String voice;

    @Column(name = "bill_remark")//  工单备注
    private String bill_remark;

    /**
     * Set independently of want_station_name; the bean does not tie the id to the name.
     */
    @Column(name = "want_station_id")
    private String want_station_id;

    /**
     * Date kept as unparsed text, like every other date column in this table.
     */
    @Column(name = "reserve_date")
    private String reserve_date;

    @Column(name = "qiantaizongzhuangtai")//  前台的总状态
    private String qiantaizongzhuangtai;

    @Column(name = "car_engine_model")
    private String car_engine_model;

    /**
     * Plain text column named id; it is not the primary key, which is _id above.
     */
    @Column(name = "id")
    private String id;

    @Column(name = "city_id")
    private String city_id;

    @Column(name = "usercar_id")//  用户车id
    private String usercar_id;

    @Column(name = "area_name")
    private String area_name;

    @Column(name = "user_id")// 车主id
    private String user_id;

    @Column(name = "fault_id")// 故障id
    private String fault_id;

    @Column(name = "handle_tech_name")// 技师姓名
    private String handle_tech_name;

    @Column(name = "user_confirm_date")// 确认时间
    private String user_confirm_date;

    @Column(name = "zizhuangtai")// 子状态
    private String zizhuangtai;

    @Column(name = "audit_remark")// 审核备注
    private String audit_remark;

    @Column(name = "car_plate_no")// 车牌号
    private String car_plate_no;

    @Column(name = "bill_vip_id")// 工单vipid
    private String bill_vip_id;

    @Column(name = "handle_station_name")// 服务站名称
    private String handle_station_name;

    /**
     * Stays null until set, as with every String field here, since no field has an initializer.
     */
    @Column(name = "comment_date")
    private String comment_date;

    @Column(name = "bill_source_name")
    private String bill_source_name;

    @Column(name = "handle_tech_id")
    private String handle_tech_id;

    @Column(name = "address")
    private String address;

    @Column(name = "handle_station_link_mobile")
    private String handle_station_link_mobile;

    /**
     * Text date; no format is checked when it is set.
     */
    @Column(name = "car_buy_date")
    private String car_buy_date;

    @Column(name = "car_model")
    private String car_model;

    @Column(name = "product_brand")
    private String product_brand;

    /**
     * Text value; any ordering by urgency needs parsing outside this bean.
     */
    @Column(name = "bill_urgency_type")
    private String bill_urgency_type;

    /**
     * Same column name as EndBean.dispatch_uuid, the value EndUtil.save passes to updatePgdStatus.
     */
    @Column(name = "dispatch_uuid")
    private String dispatch_uuid;

    /**
     * EndBean has a column with the same name, which EndUtil.save fills from the JSON key usern.
     */
    @Column(name = "sid")
    private String sid;

    @Column(name = "meddle_status")
    private String meddle_status;

    @Column(name = "imei")
    private String imei;

    /**
     * From here to the end each getter returns its field as is and each setter assigns without
     * checks, trimming or copying.
     */
    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMeddle_status() {
        return meddle_status;
    }

    public void setMeddle_status(String meddle_status) {
        this.meddle_status = meddle_status;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getDispatch_uuid() {
        return dispatch_uuid;
    }

    public void setDispatch_uuid(String dispatch_uuid) {
        this.dispatch_uuid = dispatch_uuid;
    }

    public String getBill_urgency_type() {
        return bill_urgency_type;
    }

    public void setBill_urgency_type(String bill_urgency_type) {
        this.bill_urgency_type = bill_urgency_type;
    }

    public String getProduct_brand() {
        return product_brand;
    }

    public void setProduct_brand(String product_brand) {
        this.product_brand = product_brand;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public String getCar_buy_date() {
        return car_buy_date;
    }

    public void setCar_buy_date(String car_buy_date) {
        this.car_buy_date = car_buy_date;
    }

    public String getHandle_station_link_mobile() {
        return handle_station_link_mobile;
    }

    public void setHandle_station_link_mobile(String handle_station_link_mobile) {
        this.handle_station_link_mobile = handle_station_link_mobile;
    }

    /**
     * Returns the free-text address column, distinct from handle_station_address.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHandle_tech_id() {
        return handle_tech_id;
    }

    public void setHandle_tech_id(String handle_tech_id) {
        this.handle_tech_id = handle_tech_id;
    }

    public String getBill_source_name() {
        return bill_source_name;
    }

    public void setBill_source_name(String bill_source_name) {
        this.bill_source_name = bill_source_name;
    }

    public String getComment_date() {
        return comment_date;
    }

    public void setComment_date(String comment_date) {
        this.comment_date = comment_date;
    }

    public String getHandle_station_name() {
        return handle_station_name;
    }

    public void setHandle_station_name(String handle_station_name) {
        this.handle_station_name = handle_station_name;
    }

    public String getBill_vip_id() {
        return bill_vip_id;
    }

    public void setBill_vip_id(String bill_vip_id) {
        this.bill_vip_id = bill_vip_id;
    }

    public String getCar_plate_no() {
        return car_plate_no;
    }

    public void setCar_plate_no(String car_plate_no) {
        this.car_plate_no = car_plate_no;
    }

    public String getAudit_remark() {
        return audit_remark;
    }

    public void setAudit_remark(String audit_remark) {
        this.audit_remark = audit_remark;
    }

    public String getZizhuangtai() {
        return zizhuangtai;
    }

    public void setZizhuangtai(String zizhuangtai) {
        this.zizhuangtai = zizhuangtai;
    }

    public String getUser_confirm_date() {
        return user_confirm_date;
    }

    public void setUser_confirm_date(String user_confirm_date) {
        this.user_confirm_date = user_confirm_date;
    }

    public String getHandle_tech_name() {
        return handle_tech_name;
    }

    public void setHandle_tech_name(String handle_tech_name) {
        this.handle_tech_name = handle_tech_name;
    }

    public String getFault_id() {
        return fault_id;
    }

    public void setFault_id(String fault_id) {
        this.fault_id = fault_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getUsercar_id() {
        return usercar_id;
    }

    public void setUsercar_id(String usercar_id) {
        this.usercar_id = usercar_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    /**
     * Returns the text id column, not the integer key returned by get_id.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCar_engine_model() {
        return car_engine_model;
    }

    public void setCar_engine_model(String car_engine_model) {
        this.car_engine_model = car_engine_model;
    }

    public String getQiantaizongzhuangtai() {
        return qiantaizongzhuangtai;
    }

    public void setQiantaizongzhuangtai(String qiantaizongzhuangtai) {
        this.qiantaizongzhuangtai = qiantaizongzhuangtai;
    }

    /**
     * Returns the stored reserve date; a changed date lives in modify_reserve_date, and this one
     * is not overwritten.
     */
    public String getReserve_date() {
        return reserve_date;
    }

    public void setReserve_date(String reserve_date) {
        this.reserve_date = reserve_date;
    }

    public String getWant_station_id() {
        return want_station_id;
    }

    public void setWant_station_id(String want_station_id) {
        this.want_station_id = want_station_id;
    }

    public String getBill_remark() {
        return bill_remark;
    }

    public void setBill_remark(String bill_remark) {
        this.bill_remark = bill_remark;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getLink_man() {
        return link_man;
    }

    public void setLink_man(String link_man) {
        this.link_man = link_man;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getReserve_type_name() {
        return reserve_type_name;
    }

    public void setReserve_type_name(String reserve_type_name) {
        this.reserve_type_name = reserve_type_name;
    }

    public String getHandle_station_linkman() {
        return handle_station_linkman;
    }

    public void setHandle_station_linkman(String handle_station_linkman) {
        this.handle_station_linkman = handle_station_linkman;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getWant_station_name() {
        return want_station_name;
    }

    public void setWant_station_name(String want_station_name) {
        this.want_station_name = want_station_name;
    }

    public String getModify_reserve_date() {
        return modify_reserve_date;
    }

    public void setModify_reserve_date(String modify_reserve_date) {
        this.modify_reserve_date = modify_reserve_date;
    }

    /**
     * Returns the raw flag text, or null if it was never set; callers must treat null and "" on
     * their own terms.
     */
    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getHandle_station_id() {
        return handle_station_id;
    }

    public void setHandle_station_id(String handle_station_id) {
        this.handle_station_id = handle_station_id;
    }

    public String getUsercar_mileage() {
        return usercar_mileage;
    }

    public void setUsercar_mileage(String usercar_mileage) {
        this.usercar_mileage = usercar_mileage;
    }

    public String getCar_brand_name() {
        return car_brand_name;
    }

    public void setCar_brand_name(String car_brand_name) {
        this.car_brand_name = car_brand_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCar_engine_no() {
        return car_engine_no;
    }

    public void setCar_engine_no(String car_engine_no) {
        this.car_engine_no = car_engine_no;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getBu_name() {
        return bu_name;
    }

    public void setBu_name(String bu_name) {
        this.bu_name = bu_name;
    }

    public String getBill_level() {
        return bill_level;
    }

    public void setBill_level(String bill_level) {
        this.bill_level = bill_level;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    /**
     * Returns the status column that EndUtil.save's "47" update targets by key name.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns "0", "1", another string or null exactly as stored.
     */
    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public String getImg_status() {
        return img_status;
    }

    public void setImg_status(String img_status) {
        this.img_status = img_status;
    }

    public String getSource_tel() {
        return source_tel;
    }

    public void setSource_tel(String source_tel) {
        this.source_tel = source_tel;
    }

    public String getLink_mobile() {
        return link_mobile;
    }

    public void setLink_mobile(String link_mobile) {
        this.link_mobile = link_mobile;
    }

    public String getHandle_station_address() {
        return handle_station_address;
    }

    public void setHandle_station_address(String handle_station_address) {
        this.handle_station_address = handle_station_address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getLive_video_url() {
        return live_video_url;
    }

    public void setLive_video_url(String live_video_url) {
        this.live_video_url = live_video_url;
    }

    public String getCar_person_name() {
        return car_person_name;
    }

    public void setCar_person_name(String car_person_name) {
        this.car_person_name = car_person_name;
    }

    public String getReserve_type() {
        return reserve_type;
    }

    public void setReserve_type(String reserve_type) {
        this.reserve_type = reserve_type;
    }

    public String getBill_source() {
        return bill_source;
    }

    public void setBill_source(String bill_source) {
        this.bill_source = bill_source;
    }

    /**
     * Returns the type column, which is stored separately from type_name.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_confirm_reserve() {
        return user_confirm_reserve;
    }

    public void setUser_confirm_reserve(String user_confirm_reserve) {
        this.user_confirm_reserve = user_confirm_reserve;
    }

    public String getCar_order_no() {
        return car_order_no;
    }

    public void setCar_order_no(String car_order_no) {
        this.car_order_no = car_order_no;
    }

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public String getFault_name() {
        return fault_name;
    }

    public void setFault_name(String fault_name) {
        this.fault_name = fault_name;
    }

    public String getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(String voice_length) {
        this.voice_length = voice_length;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    /**
     * Null means the value was never set, which differs from the stored flag "0".
     */
    public String getIs_delegate() {
        return is_delegate;
    }

    public void setIs_delegate(String is_delegate) {
        this.is_delegate = is_delegate;
    }

    public String getFault_content() {
        return fault_content;
    }

    public void setFault_content(String fault_content) {
        this.fault_content = fault_content;
    }

    public String getBu_id() {
        return bu_id;
    }

    public void setBu_id(String bu_id) {
        this.bu_id = bu_id;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    /**
     * Returns 0 for an instance that has not come from or gone through the table, since int fields
     * default to 0.
     */
    public int get_id() {
        return _id;
    }

    /**
     * Public, so any caller can overwrite the key the table generated before the bean is written
     * back.
     */
    public void set_id(int _id) {
        this._id = _id;
    }
}
