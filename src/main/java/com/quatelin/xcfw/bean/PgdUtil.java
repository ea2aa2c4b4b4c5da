/*
 * Stores one PgdBean per uuid and reads it back as JSON text. save calls deletePgd for the uuid,
 * fills the bean from the parsed JSON with absent keys stored as "", then saves it.
 */
package com.quatelin.xcfw.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatelin.xcfw.userdata.GrSQLUtil;

import org.xutils.ex.DbException;

public class PgdUtil {

    /**
     * Parsing comes first, so malformed data throws before any delete call; a DbException from the
     * delete is only printed, and the save still runs.
     */
    public void save(String data, String uuid) {
        JSONObject json = JSONObject.parseObject(data);
        try {
            GrSQLUtil.getInstance().deletePgd(uuid);
        } catch (DbException e) {
            e.printStackTrace();
        }

        PgdBean task = new PgdBean();

        task.setBill_id(isJsonNull(json, "bill_id"));
        // dispatch_id takes the JSON "id" value.
        task.setDispatch_id(isJsonNull(json, "id"));
        task.setTech_id(isJsonNull(json, "tech_id"));
        task.setFault_id(isJsonNull(json, "fault_id"));
        task.setBill_no(isJsonNull(json, "bill_no"));
        task.setPick_reason_remark(isJsonNull(json, "pick_reason_remark"));
        task.setStatus(isJsonNull(json, "status"));
        task.setTech_status(isJsonNull(json, "tech_status"));
        task.setIs_out(isJsonNull(json, "is_out"));
        task.setPick_start_date(isJsonNull(json, "pick_start_date"));
        task.setPick_end_date(isJsonNull(json, "pick_end_date"));
        task.setStart_date(isJsonNull(json, "start_date"));
        task.setTravel_mileage(isJsonNull(json, "travel_mileage"));
        task.setAmap_travel_mileage(isJsonNull(json, "amap_travel_mileage"));
        task.setPick_travel_mileage(isJsonNull(json, "pick_travel_mileage"));
        task.setAmap_pick_travel_mileage(isJsonNull(json, "amap_pick_travel_mileage"));

        task.setObj_latitude(isJsonNull(json, "obj_latitude"));
        task.setObj_longitude(isJsonNull(json, "obj_longitude"));


        task.setOut_duration(isJsonNull(json, "out_duration"));

        // The uuid argument, not any JSON field, becomes the lookup key that selectPgd later uses.
        task.setUuid(uuid);

        GrSQLUtil.getInstance().save(task);
    }


    /**
     * Returns "" for a missing or JSON-null key, and fastjson's string form of the value
     * otherwise.
     */
    public String isJsonNull(JSONObject pattern, String name) {
        String b = "";
        String str = pattern.getString(name);
        if (str == null) {
            b = "";
        } else {
            b = pattern.getString(name);
        }
        return b;
    }

    public String selectPgd(String uuid) {
        PgdBean bean = GrSQLUtil.getInstance().selectPgd(uuid);
        return JSON.toJSONString(bean);
    }


}
