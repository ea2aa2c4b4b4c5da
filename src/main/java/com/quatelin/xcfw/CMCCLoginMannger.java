/*
 * Fronts the one-click login SDK's AuthnHelper with the app's id and key, turns its result codes
 * into messages, and reports the current network and SIM operator. One instance is kept per
 * application context and is recreated if a different context is passed. Phone info, login,
 * version, removal of pre-fetched data and closing the auth page all forward to the helper.
 */
package com.quatelin.xcfw;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The app's side of the CMCC one-click login: its app id and key, the SDK calls, readable result codes, and the
 * phone's network type and operator.
 */
public class CMCCLoginMannger {
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * getNetAndOperator matches the SIM operator code against these three lists to choose
     * operatorType.
     */
    private static final List<String> CMCC = Arrays.asList("46000", "46002", "46004", "46007", "46008");
    private static final List<String> CUCC = Arrays.asList("46001", "46006", "46009");
    private static final List<String> CTCC = Arrays.asList("46003", "46005", "46011");

    private static CMCCLoginMannger instance;

    private final Context context;
    private final AuthnHelper helper;

    private CMCCLoginMannger(Context context) {
        this.context = context;
        this.helper = AuthnHelper.getInstance(context);
    }

    public static synchronized CMCCLoginMannger getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Storing the application context keeps the singleton from holding an Activity.
        if (instance == null || instance.context != app) {
            instance = new CMCCLoginMannger(app);
        }
        return instance;
    }

    /** Pre-fetches the masked phone number. */
    public void getPhoneInfo(TokenListener listener) {
        helper.getPhoneInfo(APP_ID, APP_KEY, listener);
    }

    /** Opens the auth page; the listener gets the token once the user confirms. */
    public void loginAuth(TokenListener listener) {
        helper.loginAuth(APP_ID, APP_KEY, listener);
    }

    /**
     * Only "103000" and "200020" get their own text. Any other code, for example "105021", yields
     * the failure message with that code in parentheses, and null gives "(null)".
     */
    public static String getCmccErrorCode(String resultCode) {
        if ("103000".equals(resultCode)) {
            return "成功";
        }
        if ("200020".equals(resultCode)) {
            return "用户取消登录";
        }
        return "一键登录失败(" + resultCode + ")";
    }

    public String getVersion() {
        return helper.getVersion();
    }

    public void deleteScrip() {
        helper.delScrip();
    }

    public void quitAuthActivity() {
        helper.quitAuthActivity();
    }

    /**
     * networkType: 0 none, 1 mobile data, 2 Wi-Fi; operatorType: 1 China Mobile, 2 China Unicom, 3 China Telecom,
     * 0 other or no SIM.
     */
    public JSONObject getNetAndOperator() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or a network that is not connected, gives "0"; Wi-Fi gives "2"; any
        // other connected type, such as mobile data, gives "1".
        String networkType = network == null || !network.isConnected() ? "0"
                : network.getType() == ConnectivityManager.TYPE_WIFI ? "2" : "1";
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        // An empty operator, as when there is no SIM, or one in none of the lists gives "0"; both
        // values are stored as strings, not numbers.
        String operatorType = CMCC.contains(operator) ? "1" : CUCC.contains(operator) ? "2" : CTCC.contains(operator) ? "3" : "0";
        JSONObject json = new JSONObject();
        try {
            json.put("networkType", networkType);
            json.put("operatorType", operatorType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
