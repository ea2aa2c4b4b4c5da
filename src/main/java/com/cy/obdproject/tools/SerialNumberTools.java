/*
 * Returns the hardware serial, or ANDROID_ID when the serial is empty or Build.UNKNOWN; if both
 * are missing, the serial value is returned as it is.
 */
package com.cy.obdproject.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 设备序列号；系统不给时用 ANDROID_ID，都没有时为 "unknown"
 */
public class SerialNumberTools {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber(Context context) {
        String serial = Build.UNKNOWN;
        try {
            serial = Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if ((TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) && !TextUtils.isEmpty(androidId)) {
            serial = androidId;
        }
        return serial;
    }
}
