// Stand-in for the CMCC one-click login SDK (a sign-in service that can't be had here). It does what the phone
// itself can tell: a pre-fetch needs a ready SIM and a connected network and keeps the SIM's number, masked; a
// login needs that pre-fetch and answers with a fresh one-time token, as if the user had confirmed on the auth
// page (the stand-in shows no page). Answers come on the main thread. Result codes: 103000 success, 300001 no
// network, 300002 no SIM, 300003 no pre-fetch (the stand-in's own failure codes).
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AuthnHelper {
    private static AuthnHelper instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String securityPhone;
    private int requests;

    private AuthnHelper(Context context) {
        this.context = context;
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AuthnHelper(app);
        }
        return instance;
    }

    public String getVersion() {
        return "stand-in-1.0";
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        String failure = phoneFailure();
        if (failure == null) {
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            securityPhone = number == null || number.length() < 7 ? ""
                    : number.substring(0, 3) + "****" + number.substring(number.length() - 4);
        }
        answer(listener, failure == null ? "103000" : failure, failure == null ? "securityphone" : null, securityPhone);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        String failure = phoneFailure();
        if (failure == null && securityPhone == null) {
            failure = "300003";
        }
        answer(listener, failure == null ? "103000" : failure, failure == null ? "token" : null,
                UUID.randomUUID().toString().replace("-", ""));
    }

    /** Clears the pre-fetch. */
    public void delScrip() {
        securityPhone = null;
    }

    /** Closes the auth page: the stand-in has none open. */
    public void quitAuthActivity() {
    }

    private String phoneFailure() {
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phone.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return "300002";
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected() ? null : "300001";
    }

    private void answer(TokenListener listener, String resultCode, String key, String value) {
        int requestCode = ++requests;
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", resultCode);
            if (key != null) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onGetTokenComplete(requestCode, json));
    }
}
