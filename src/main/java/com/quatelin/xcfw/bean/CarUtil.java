/*
 * Reads, seeds and rewrites one car record through the GrSQLUtil singleton, always under _id 1,
 * and adds a JSON string lookup that turns a missing key into an empty string.
 */
package com.quatelin.xcfw.bean;

import com.alibaba.fastjson.JSONObject;
import com.quatelin.xcfw.userdata.GrSQLUtil;

public class CarUtil {


    /**
     * When selectCar finds nothing, a blank CarBean with _id 1 is saved but null is still
     * returned, so callers must handle null on that first call.
     */
    public CarBean getCar(){
        CarBean mCar = GrSQLUtil.getInstance().selectCar();
        if(mCar == null){
            mCar = new CarBean();
            mCar.set_id(1);
            GrSQLUtil.getInstance().save(mCar);
            return null;
        }

        return mCar;
    }

    public void save(CarBean mCar){
        GrSQLUtil.getInstance().save(mCar);
    }


    public void update(CarBean nCar){
        // Forcing _id 1 keeps updates on the same key that getCar seeds.
        nCar.set_id(1);

        GrSQLUtil.getInstance().updateCar(nCar);
    }

    public void ceshi(String extra,String bill_id){

        JSONObject json = JSONObject.parseObject(extra);
        String bu_id = isJsonNull(json,"bu_id");
        String fault_content = isJsonNull(json,"fault_content");
        String is_delegate = isJsonNull(json,"is_delegate");
        String no = isJsonNull(json,"no");
    }

    public String isJsonNull(JSONObject json, String s) {
        String ss = "";
        if(json.getString(s) == null){
            return ss;
        }
        return json.getString(s);
    }


}
