/*
 * Wraps a BroadcastReceiver that watches connectivity, Wi-Fi network, supplicant and Wi-Fi on/off
 * broadcasts and reports to a caller-supplied listener. register stores the listener and registers
 * the receiver for the four actions; unregister removes it. Connectivity broadcasts call
 * onConneted once for each change from unavailable to available, tracked in isNetAvailable.
 * Network-state broadcasts save a connecting timestamp through SPTools, supplicant authentication
 * failures show a toast, and Wi-Fi on/off changes are printed.
 */
package com.cy.obdproject.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class WifiListener {
    private WifiBroadcastReceiver receiver;
    private Context context;

    /**
     * The receiver is created here rather than in register, and the stored context is used for
     * both registering and unregistering, so both calls go through the same context.
     */
    public WifiListener(Context context) {
        this.context = context;
        receiver = new WifiBroadcastReceiver();
    }

    /**
     * The listener is stored before the null check, so after unregister a new listener is kept but
     * no receiver is registered and it will not be called.
     */
    public void register(WifiStateListener wifiStateListener) {
        this.wifiStateListener = wifiStateListener;
        if (receiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            context.registerReceiver(receiver, filter);
        }
    }

    //释放广播
    public void unregister() {
        // Nulling the receiver makes a second unregister a no-op, since Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        if (receiver != null) {
            //注销广播
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * In this class only onConneted is invoked, from the connectivity branch.
     */
    public interface WifiStateListener {
        void onConneted();

        void onEnabled();

        void onFailed();
    }

    private WifiStateListener wifiStateListener;
    /**
     * Shared across broadcasts so the callback fires on the change to available, not on every
     * connectivity broadcast.
     */
    private Boolean isNetAvailable = false;

    private class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.equals("")) {
                return;
            }

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //==========判断wifi链接状态===========
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                // Strips the quotes Android puts around SSIDs, so "\"Car\"" becomes Car; the value
                // is only logged.
                String ssid = new WifiTools(context).getWifiName().replaceAll("\"", "");
                new WifiTools(context).getNetworkId();
                // Trace: first available broadcast turns the flag from false to true and calls
                // back; further available broadcasts do nothing; an unavailable one resets it to
                // false, so the next available broadcast calls back again.
                if (info != null && info.isAvailable()) {
                    if (!isNetAvailable) {
                        //该条件减少onReceive调用次数重复回调;
                        isNetAvailable = true;
                        // The flag is already set, so a broadcast that arrives with no listener
                        // still uses up the transition.
                        if (wifiStateListener == null) return;
                        Log.d("gy", "onReceive: 网络可用" + ssid);
                        wifiStateListener.onConneted();
                    }

                } else {
                    if (isNetAvailable) {
                        isNetAvailable = false;
                    }
                }

            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                //=========判断wifi链接状态==========
                // =====该广播只接受连接到SSID的信息,判断连接到的wifi=========
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    String extraInfo = networkInfo.getExtraInfo();
                    // Events without an SSID in the extra info are ignored.
                    if (TextUtils.isEmpty(extraInfo) || extraInfo.contains("unknown")) {
                        return;
                    }
                    Log.d("gy", "onReceive: 网络连接" + extraInfo + ":" + networkInfo.getDetailedState());
                    switch (networkInfo.getDetailedState()) {
                        case CONNECTED:
                        case OBTAINING_IPADDR:
                            WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            // Both CONNECTED and OBTAINING_IPADDR overwrite the value, so it holds
                            // the time of the latest such event.
                            SPTools.INSTANCE.put(context, "connectingTime", System.currentTimeMillis());
                            Log.d("gy", "onReceive: connectingTime" + SPTools.INSTANCE.get(context, "connectingTime", 0L));
                            break;
                        case DISCONNECTED:
                            Log.d("gy", "onReceive: DISCONNECTED" + networkInfo.getDetailedState());
                            break;
                        default:
                            break;
                    }
                }
            } else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                //===========判断wifi密码是否正确============
                SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(state);
                // -1 means the broadcast carried no supplicant error.
                int supl_err = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                // Requires an authentication error together with a disconnect before showing the
                // toast.
                if (supl_err == WifiManager.ERROR_AUTHENTICATING && detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                    Toast.makeText(context, "wifi密码错误,连接失败", Toast.LENGTH_LONG).show();
                }
            } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // ===============获取当前的wifi连接状态================
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        System.out.println("系统关闭wifi");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        System.out.println("系统开启wifi");
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
