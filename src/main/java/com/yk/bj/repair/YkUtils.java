/*
 * Holds the current session's service station and user details in static fields. initDiagnosis
 * stores them and then opens RepairMainActivity.
 */
package com.yk.bj.repair;

import android.content.Context;
import android.content.Intent;

import com.yk.bj.repair.ui.RepairMainActivity;

public class YkUtils {
	
	/**
	 * 服务站编码
	 */
	public static String mServiceStationCode;
	/**
	 * 服务站名称
	 */
	public static String mServiceStationName;
	
	/**
	 * 手机号
	 */
	public static String mLoginPhone;
	/**
	 * 用户名
	 */
	public static String mUserName;
	
	/**
	 * 用户昵称
	 */
	public static String mName;
	
	/**
	 * 保存服务站与用户信息，并打开 RepairMainActivity
	 */
    public static void initDiagnosis(Context context,String serviceStationCode, String serviceStationName, String loginPhone, String userName, String name) {
    	
    	// The fields are set before startActivity so that the opened screen can read them; each
    	// call overwrites the values from the previous call.
    	mServiceStationCode = serviceStationCode;
    	mServiceStationName = serviceStationName;
    	mLoginPhone = loginPhone;
    	mUserName = userName;
    	mName = name;
    	Intent intent=new Intent(context, RepairMainActivity.class);
		context.startActivity(intent);
    	
    }
}
