package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * What the user does with the phone's Wi-Fi, as the system reports it (Robolectric has no hot-spot and sends no
 * connectivity broadcasts of its own): turning the hot-spot on, joining a Wi-Fi network.
 */
public final class Phone {
    private static final int WIFI_AP_STATE_ENABLED = 13;
    private static final int WIFI_AP_STATE_DISABLED = 11;

    private Phone() {
    }

    /** the hot-spot on (the Wi-Fi client then is off) or off */
    public static void hotspot(Application app, boolean on) throws ClassNotFoundException {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        if (on) wifi.setWifiEnabled(false);
        Object service = ReflectionHelpers.getField(wifi, "mService");
        if (Proxy.isProxyClass(service.getClass()) && Proxy.getInvocationHandler(service) instanceof ApState) {
            service = ((ApState) Proxy.getInvocationHandler(service)).service;
        }
        Class<?> type = Class.forName("android.net.wifi.IWifiManager");
        ReflectionHelpers.setField(wifi, "mService", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                new ApState(service, on ? WIFI_AP_STATE_ENABLED : WIFI_AP_STATE_DISABLED)));
    }

    /** the phone joins this Wi-Fi network */
    public static void joinWifi(Application app, String ssid) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** the Wi-Fi service as Robolectric has it, but with the hot-spot in the given state */
    private static final class ApState implements java.lang.reflect.InvocationHandler {
        final Object service;
        final int state;

        ApState(Object service, int state) {
            this.service = service;
            this.state = state;
        }

        @Override
        public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
            if (method.getName().equals("getWifiApEnabledState")) return state;
            try {
                return method.invoke(service, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
