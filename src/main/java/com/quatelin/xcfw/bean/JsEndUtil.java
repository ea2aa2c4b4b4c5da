/*
 * Stores JSON records as JsEndBean rows. For some opt_flag values it also copies the record's time
 * or remark onto columns addressed by its delegate_id, through GrSQLUtil.updateJswpStatus. The
 * list and delete methods pass straight through to GrSQLUtil.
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

public class JsEndUtil {

    public void save(String jsEnd) {

        JSONObject jsonObject = JSONObject.parseObject(jsEnd);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsEndBean jsEndBean = new JsEndBean();
        jsEndBean.setLatitude(isJsonNull(jsonObject,"latitude"));
        jsEndBean.setLongitude(isJsonNull(jsonObject,"longitude"));
        jsEndBean.setOpt_flag(isJsonNull(jsonObject,"opt_flag"));
        // The save time is stamped once, and the same string is reused in the updates below, so
        // the stored row and the updated column hold equal text.
        jsEndBean.setCreate_date(sdf.format(new Date()));
        jsEndBean.setUsern(isJsonNull(jsonObject,"usern"));
        jsEndBean.setPick_reason_remark(isJsonNull(jsonObject,"pick_reason_remark"));
        jsEndBean.setFlag(isJsonNull(jsonObject,"flag"));
        jsEndBean.setTech_id(isJsonNull(jsonObject,"tech_id"));
        jsEndBean.setDelegate_id(isJsonNull(jsonObject,"delegate_id"));

        GrSQLUtil.getInstance().save(jsEndBean);

        // opt_flag cannot be null here because isJsonNull maps missing keys to "". The flags act
        // as follows: "3" writes arrive_date and clears start_date to "", "5" writes
        // pick_start_date and the remark, and "6" writes pick_end_date. Any other value only saves
        // the row.
        if (jsEndBean.getOpt_flag().equals("3")) {
            GrSQLUtil.getInstance().updateJswpStatus(isJsonNull(jsonObject,"delegate_id"), new KeyValue("arrive_date", jsEndBean.getCreate_date()));
            GrSQLUtil.getInstance().updateJswpStatus(isJsonNull(jsonObject,"delegate_id"),new KeyValue("start_date", ""));
        }
        if (jsEndBean.getOpt_flag().equals("5")) {
            GrSQLUtil.getInstance().updateJswpStatus(isJsonNull(jsonObject,"delegate_id"), new KeyValue("pick_start_date", jsEndBean.getCreate_date()));
            GrSQLUtil.getInstance().updateJswpStatus(isJsonNull(jsonObject,"delegate_id"),new KeyValue("pick_reason_remark", jsEndBean.getPick_reason_remark()));
        }
        if (jsEndBean.getOpt_flag().equals("6")) {
            GrSQLUtil.getInstance().updateJswpStatus(isJsonNull(jsonObject,"delegate_id"), new KeyValue("pick_end_date", jsEndBean.getCreate_date()));
        }
    }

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
     * Returns "[]" instead of "null" when GrSQLUtil gives back no list.
     */
    public String getList(String usern) {
        List<JsEndBean> list = GrSQLUtil.getInstance().getJsEndList(usern);
        return JSON.toJSONString(list == null ? new ArrayList<JsEndBean>() : list);
    }

    /**
     * The int key is turned into its decimal text, so 7 becomes "7".
     */
    public void deleteJsEnd(int key) {
        GrSQLUtil.getInstance().deleteJsEnd(key + "");
    }
}
