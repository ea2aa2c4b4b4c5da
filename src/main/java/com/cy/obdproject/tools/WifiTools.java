/*
 * Reads Wi-Fi state from WifiManager: whether Wi-Fi and the hotspot are on, and the connected
 * network's name and id. The manager comes from the application context, and the hotspot state is
 * read by reflection.
 */
package com.cy.obdproject.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * 手机的WIFI与热点状态
 */
public class WifiTools {
    private final WifiManager wifiManager;

    public WifiTools(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 手机热点是否已打开（WifiManager.isWifiApEnabled 为隐藏方法）
     */
    public boolean isWifiApOpen(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure, such as the method being absent or refusing access, is caught and
            // reported as false.
            Method method = WifiManager.class.getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(manager);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * 当前连接的WIFI名称，去掉系统加的引号
     */
    public String getWifiName() {
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
        // An SSID reported with surrounding quotes, such as "\"Home\"", becomes "Home". The length
        // check stops a lone quote from leading to substring(1, 0), and unquoted values are
        // returned unchanged.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public int getNetworkId() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // Returns -1 when no connection info is available.
        return info == null ? -1 : info.getNetworkId();
    }
}
