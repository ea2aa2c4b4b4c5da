/*
 * Static helpers that read app-wide values and pull Intent extras with fallbacks. getCurrentTime
 * formats the system clock through DateUtils.formatDate, and getCurrentUserId reads the "userId"
 * entry through SPTools using the application held by MyApp, so MyApp must be set up before either
 * is called. The primitive, String and list getters check hasExtra first and return zero, false,
 * an empty string or an empty list for a missing key; the Parcelable and Serializable getters
 * return null instead.
 */
package com.cy.obdproject.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.view.inputmethod.InputMethodManager;

import com.cy.obdproject.app.MyApp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description 常用工具类
 */
public class CommonUtils {

    /**
     * 获取当前的格式化时间
     */
    public static String getCurrentTime() {
        long timestamp = System.currentTimeMillis();
        // The pattern uses zero-padded fields and a 24-hour clock, so every result has the same
        // 19-character layout.
        return DateUtils.formatDate(timestamp, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 获取当前的用户id
     */
    public static String getCurrentUserId() {
        // String.valueOf turns whatever SPTools returns into text; when nothing is stored, the ""
        // default yields an empty string.
        return String.valueOf(SPTools.INSTANCE.get(MyApp.getInstance().application, "userId", ""));
    }

    /**
     * 关闭当前Activity的输入法
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token identifies the activity window whichever view holds focus, and
        // flag 0 asks for no special hide behaviour.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(),
                0);
    }
    
    /**
     * 获取应用版本名称，获取失败返回空字符串
     */
    public static String getAppVersionName() {
        String versionName = "";
        try {
            PackageManager pm = MyApp.getInstance().application.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(MyApp.getInstance().application.getPackageName(), 0);
            // versionName keeps its empty-string start value when the package lookup throws.
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    /**
     * 非空float
     */
    public static float getFloatExtra(Intent intent, String key) {
        if (intent.hasExtra(key)) {
            // The key has just been checked, but a value of another type still comes back as the 0
            // default.
            return intent.getFloatExtra(key, 0);
        } else {
            return 0.0f;
        }
    }

    /**
     * 非空int
     */
    public static int getIntExtra(Intent intent, String key) {
        if (intent.hasExtra(key)) {
            return intent.getIntExtra(key, 0);
        } else {
            return 0;
        }
    }

    /**
     * 非空boolean
     */
    public static boolean getBooleanExtra(Intent intent, String key) {
        if (intent.hasExtra(key)) {
            return intent.getBooleanExtra(key, false);
        } else {
            return false;
        }
    }

    /**
     * 非空String
     */
    public static String getStringExtra(Intent intent, String key) {
        if (intent.hasExtra(key)) {
            // Only a missing key gives ""; a key that is present can still return null if its
            // value is null or not a String.
            return intent.getStringExtra(key);
        } else {
            return "";
        }
    }

    /**
     * 非空StringArrayList
     */
    public static ArrayList<String> getStringArrayListExtra(Intent intent, String key) {
        if (intent.hasExtra(key)) {
            return intent.getStringArrayListExtra(key);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 获取Parcelable，不存在时返回null
     */
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key) {
        if (intent.hasExtra(key)) {
            return intent.getParcelableExtra(key);
        } else {
            return null;
        }
    }

    /**
     * 获取Serializable，不存在时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getSerializableExtra(Intent intent, String key) {
        if (intent.hasExtra(key)) {
            // The cast is unchecked, so a mismatched T shows up as a ClassCastException where the
            // caller assigns the result.
            return (T) intent.getSerializableExtra(key);
        } else {
            return null;
        }
    }

}
