/*
 * Moves FwpgBean records between JSON text and the local database through the GrSQLUtil singleton.
 * save parses one JSON object and copies its keys into a new FwpgBean through isJsonNull, so
 * absent or null keys become empty strings. It then adds four caller-supplied values and a fixed
 * status before storing the bean. The query methods pass their arguments to GrSQLUtil and return
 * the result serialized back to JSON text. deleteNow removes a record by uuid and then calls
 * deletePgd for the user name.
 */
package com.quatelin.xcfw.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatelin.xcfw.userdata.GrSQLUtil;

import org.xutils.ex.DbException;

public class FwpgUtil {

    public void save(String fwpg,String dispatchUuid,String meddleStatus,String imei,String sid) {
        JSONObject jsonObject = JSONObject.parseObject(fwpg);

        // A fresh bean is built on each call, so nothing from an earlier save carries over; every
        // setter below takes its JSON key from the matching name, such as setBu_id from "bu_id".
        FwpgBean fwpgBean = new FwpgBean();

        //FwpgBean
        fwpgBean.setBu_id(isJsonNull(jsonObject, "bu_id"));
        fwpgBean.setFault_content(isJsonNull(jsonObject, "fault_content"));
        fwpgBean.setIs_delegate(isJsonNull(jsonObject, "is_delegate"));
        fwpgBean.setNo(isJsonNull(jsonObject, "no"));
        fwpgBean.setVoice_length(isJsonNull(jsonObject, "voice_length"));
        fwpgBean.setFault_name(isJsonNull(jsonObject, "fault_name"));
        fwpgBean.setSource_type(isJsonNull(jsonObject, "source_type"));
        fwpgBean.setCar_order_no(isJsonNull(jsonObject, "car_order_no"));
        fwpgBean.setUser_confirm_reserve(isJsonNull(jsonObject, "user_confirm_reserve"));
        fwpgBean.setType(isJsonNull(jsonObject, "type"));
        fwpgBean.setBill_source(isJsonNull(jsonObject, "bill_source"));
        fwpgBean.setReserve_type(isJsonNull(jsonObject, "reserve_type"));
        fwpgBean.setCar_person_name(isJsonNull(jsonObject, "car_person_name"));
        fwpgBean.setLive_video_url(isJsonNull(jsonObject, "live_video_url"));
        fwpgBean.setCreate_date(isJsonNull(jsonObject, "create_date"));
        fwpgBean.setStatus_name(isJsonNull(jsonObject, "status_name"));
        fwpgBean.setLongitude(isJsonNull(jsonObject, "longitude"));
        fwpgBean.setHandle_station_address(isJsonNull(jsonObject, "handle_station_address"));
        fwpgBean.setLink_mobile(isJsonNull(jsonObject, "link_mobile"));
        fwpgBean.setSource_tel(isJsonNull(jsonObject, "source_tel"));
        fwpgBean.setImg_status(isJsonNull(jsonObject, "img_status"));
        fwpgBean.setIs_comment(isJsonNull(jsonObject, "is_comment"));
        // Status is not read from the JSON: any status key in the input is ignored, and each bean
        // saved here gets "2".
        fwpgBean.setStatus("2");
        fwpgBean.setProvince_id(isJsonNull(jsonObject, "province_id"));
        fwpgBean.setBill_level(isJsonNull(jsonObject, "bill_level"));
        fwpgBean.setBu_name(isJsonNull(jsonObject, "bu_name"));
        fwpgBean.setUser_name(isJsonNull(jsonObject, "user_name"));
        fwpgBean.setCar_engine_no(isJsonNull(jsonObject, "car_engine_no"));
        fwpgBean.setProvince_name(isJsonNull(jsonObject, "province_name"));
        fwpgBean.setCar_brand_name(isJsonNull(jsonObject, "car_brand_name"));
        fwpgBean.setUsercar_mileage(isJsonNull(jsonObject, "usercar_mileage"));
        fwpgBean.setHandle_station_id(isJsonNull(jsonObject, "handle_station_id"));
        fwpgBean.setType_name(isJsonNull(jsonObject, "type_name"));
        fwpgBean.setIs_del(isJsonNull(jsonObject, "is_del"));
        fwpgBean.setModify_reserve_date(isJsonNull(jsonObject, "modify_reserve_date"));
        fwpgBean.setWant_station_name(isJsonNull(jsonObject, "want_station_name"));
        fwpgBean.setUuid(isJsonNull(jsonObject, "uuid"));
        fwpgBean.setLatitude(isJsonNull(jsonObject, "latitude"));
        fwpgBean.setHandle_station_linkman(isJsonNull(jsonObject, "handle_station_linkman"));
        fwpgBean.setReserve_type_name(isJsonNull(jsonObject, "reserve_type_name"));
        fwpgBean.setCity_name(isJsonNull(jsonObject, "city_name"));
        fwpgBean.setArea_id(isJsonNull(jsonObject,"area_id"));
        fwpgBean.setLink_man(isJsonNull(jsonObject, "link_man"));
        fwpgBean.setVoice(isJsonNull(jsonObject, "voice"));
        fwpgBean.setBill_remark(isJsonNull(jsonObject, "bill_remark"));
        fwpgBean.setWant_station_id(isJsonNull(jsonObject, "want_station_id"));
        fwpgBean.setReserve_date(isJsonNull(jsonObject, "reserve_date"));
        fwpgBean.setQiantaizongzhuangtai(isJsonNull(jsonObject, "qiantaizongzhuangtai"));
        fwpgBean.setCar_engine_model(isJsonNull(jsonObject, "car_engine_model"));
        fwpgBean.setId(isJsonNull(jsonObject, "id"));
        fwpgBean.setCity_id(isJsonNull(jsonObject, "city_id"));
        fwpgBean.setUsercar_id(isJsonNull(jsonObject, "usercar_id"));
        fwpgBean.setArea_name(isJsonNull(jsonObject, "area_name"));
        fwpgBean.setUser_id(isJsonNull(jsonObject, "user_id"));
        fwpgBean.setFault_id(isJsonNull(jsonObject, "fault_id"));
        fwpgBean.setImgs(isJsonNull(jsonObject, "imgs"));
        fwpgBean.setHandle_tech_name(isJsonNull(jsonObject, "handle_tech_name"));
        fwpgBean.setUser_confirm_date(isJsonNull(jsonObject, "user_confirm_date"));
        fwpgBean.setZizhuangtai(isJsonNull(jsonObject, "zizhuangtai"));
        fwpgBean.setAudit_remark(isJsonNull(jsonObject, "audit_remark"));
        fwpgBean.setCar_plate_no(isJsonNull(jsonObject, "car_plate_no"));
        fwpgBean.setBill_vip_id(isJsonNull(jsonObject, "bill_vip_id"));
        fwpgBean.setHandle_station_name(isJsonNull(jsonObject, "handle_station_name"));
        fwpgBean.setComment_date(isJsonNull(jsonObject, "comment_date"));
        fwpgBean.setBill_source_name(isJsonNull(jsonObject, "bill_source_name"));
        fwpgBean.setHandle_tech_id(isJsonNull(jsonObject, "handle_tech_id"));
        fwpgBean.setAddress(isJsonNull(jsonObject, "address"));
        fwpgBean.setHandle_station_link_mobile(isJsonNull(jsonObject, "handle_station_link_mobile"));
        fwpgBean.setCar_buy_date(isJsonNull(jsonObject, "car_buy_date"));
        fwpgBean.setCar_model(isJsonNull(jsonObject, "car_model"));
        fwpgBean.setProduct_brand(isJsonNull(jsonObject, "product_brand"));
        fwpgBean.setBill_urgency_type(isJsonNull(jsonObject, "bill_urgency_type"));
        // These four come from the method arguments rather than the JSON, so a same-named key
        // inside fwpg is not used for them.
        fwpgBean.setDispatch_uuid(dispatchUuid);
        fwpgBean.setMeddle_status(meddleStatus);
        fwpgBean.setImei(imei);
        fwpgBean.setSid(sid);

        // save catches nothing, so any unchecked exception from GrSQLUtil reaches the caller.
        GrSQLUtil.getInstance().save(fwpgBean);
    }

    /**
     * Returns the key's value as a string, or "" when the key is absent or maps to JSON null, so
     * callers never get null. For example, with {"no":12} the key "no" gives "12" and "voice"
     * gives "". When the value is present, the lookup runs twice.
     */
    public String isJsonNull(JSONObject jsonObject,String field){ 
        String result = ""; 
        if(jsonObject.getString(field)==null){ 
            result=""; 
        }else{ 
            result = jsonObject.getString(field);  
        }  
        return  result; 
    }

    /**
     * Serializes whatever GrSQLUtil returns for this user name straight to JSON text.
     */
    public String getTimeQuantum(String usern) {
        return JSON.toJSONString(GrSQLUtil.getInstance().getTimeQuantum(usern));
    }

    /**
     * The min test is a substring search on the raw text, not a key lookup. getFwpgList receives
     * (min+24)/24 in integer arithmetic, which is min/24 rounded down plus one. An absent min or 0
     * gives 1, 23 gives 1, 24 gives 2, and 50 gives 74/24 = 3.
     */
    public String getList(String json,String usern){
        JSONObject jsonObject = JSONObject.parseObject(json);
        int min = 0;
        if (json.indexOf("min")!=-1) {
            min = jsonObject.getInteger("min");
        }
         return JSON.toJSONString(GrSQLUtil.getInstance().getFwpgList(usern,((min+24)/24))) ;
    }

    public String selectFwpg(String uuid, String usern) {

        return JSON.toJSONString(GrSQLUtil.getInstance().selectFwpg(uuid, usern));
    }

    /**
     * Both deletes share one try block, so a DbException thrown by the first call skips deletePgd.
     * The exception is only printed, and the caller sees a normal return either way.
     */
    public void deleteNow(String uuid, String usern) {
        try {
            GrSQLUtil.getInstance().deleteFwpg(uuid);
            GrSQLUtil.getInstance().deletePgd(usern);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
