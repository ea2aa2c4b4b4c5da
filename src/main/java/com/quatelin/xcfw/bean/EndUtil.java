/*
 * Turns a JSON payload into a stored EndBean stamped with the current time. Then, based on
 * opt_flag, it sends key-value updates through updatePgdStatus under the payload's dispatch_uuid.
 * It also returns stored beans as a JSON array string and deletes one by numeric id.
 */
package com.quatelin.xcfw.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatelin.xcfw.userdata.GrSQLUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.KeyValue;

public class EndUtil {


    public void save(String extar) {
        JSONObject json = JSONObject.parseObject(extar);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        EndBean mEnd = new EndBean();
        mEnd.setBill_id(isJsonNull(json,"bill_id"));
        mEnd.setDispatch_id(isJsonNull(json,"dispatch_id"));
        mEnd.setLatitude(isJsonNull(json,"latitude"));
        mEnd.setLongitude(isJsonNull(json,"longitude"));
        mEnd.setOpt_flag(isJsonNull(json,"opt_flag"));
        // The timestamp is always 19 characters with zero-padded fields, so two values from this
        // format sort by time when compared as strings.
        mEnd.setDaoda_time(sdf.format(new Date()));
        mEnd.setDispatch_uuid(isJsonNull(json,"dispatch_uuid"));
        mEnd.setSid(isJsonNull(json,"usern"));
        mEnd.setPick_reason_remark(isJsonNull(json,"pick_reason_remark"));

        GrSQLUtil.getInstance().save(mEnd);

        // opt_flag can't be null here, because isJsonNull turns a missing key into "", so equals
        // can't throw. Any value other than "3", "6" or "7" stores the bean with no follow-up.
        if(mEnd.getOpt_flag().equals("3")) {
            GrSQLUtil.getInstance().updatePgdStatus(isJsonNull(json, "dispatch_uuid"), new KeyValue("status", "47"));
        }
        // For "6" there are two separate updates on the same dispatch_uuid, one for each KeyValue.
        if(mEnd.getOpt_flag().equals("6")){
            GrSQLUtil.getInstance().updatePgdStatus(isJsonNull(json,"dispatch_uuid"),new KeyValue("pick_start_date",mEnd.getDaoda_time()));
            GrSQLUtil.getInstance().updatePgdStatus(isJsonNull(json,"dispatch_uuid"),new KeyValue("pick_reason_remark",mEnd.getPick_reason_remark()));
        }
        if(mEnd.getOpt_flag().equals("7")){
            GrSQLUtil.getInstance().updatePgdStatus(isJsonNull(json,"dispatch_uuid"),new KeyValue("pick_end_date",mEnd.getDaoda_time()));
        }

    }

    public String isJsonNull(JSONObject json, String s) {
        String ss = "";
        // A missing key or a JSON null gives "". A non-string value comes back as its text, e.g.
        // {"no":5} with key "no" gives "5".
        if(json.getString(s) == null){
            return ss;
        }
        return json.getString(s);
    }

    /**
     * A null from getEndList becomes an empty list, so callers get "[]" instead of "null".
     */
    public String getList(String s) {
        List<EndBean> mList = GrSQLUtil.getInstance().getEndList(s);
        if(mList == null){
            mList = new ArrayList<>();
        }

        return JSON.toJSONString(mList);
    }

    public void deleteEnd(int id) {
        GrSQLUtil.getInstance().deleteEnd(""+id);
    }
}
