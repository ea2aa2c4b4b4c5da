/*
 * Bridges the web page to CMCCLoginMannger calls (phone info, network and operator, login token,
 * auth page) through StandardFeature methods that each take the page's webview and a JSON argument
 * array. Methods ending in Sync act directly. The others read a callback ID from index 0 and first
 * pass through PermissionUtils for READ_PHONE_STATE and ACCESS_NETWORK_STATE, then answer the page
 * through JSUtil.execCallback. PluginInitSync stores device fields that PluginLoginAuthFunction
 * later posts, together with the SDK token, to a quick-login endpoint over OkHttp, so it should be
 * called first. A READ_PHONE_STATE permission that is always denied sends the user to the app
 * settings screen.
 */
package com.quatelin.xcfw.plugin;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.fawde.xcfw.ServerAddress;

import com.cmic.sso.sdk.auth.TokenListener;
import com.google.gson.Gson;
import com.quatelin.xcfw.CMCCLoginMannger;
import com.quatelin.xcfw.customcamera.PermissionUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.yanzhenjie.permission.AndPermission;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginCmcc extends StandardFeature {

    private static final String TAG = PluginCmcc.class.getSimpleName();
    /**
     * resultCode the login callback treats as success; any other code except "200020" goes back to
     * the page as an error.
     */
    private static final String SUCCESSCODE = "103000";

    /**
     * Static, so one Toast is shared by every instance of this plugin and reused across calls.
     */
    private static Toast toast;


    private String imei;
    private String lang;
    private String version;
    private String pushCid;

    /**
     * Content type for the quick-login POST body, which is a Gson-serialised map.
     */
    final MediaType mediatype = MediaType.parse("application/json; charset=UTF-8");


    @Override
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
        super.onStart(pContext, pSavedInstanceState, pRuntimeArgs);


        // Requests the phone-state and network-state permissions as soon as the plugin starts, and
        // on success fetches phone info once; that result is only logged, never sent to the page.
        PermissionUtils.applicationPermissions(pContext, new PermissionUtils.PermissionListener() {
            @Override
            public void onSuccess(Context c) {
                // Authorization success
                CMCCLoginMannger.getInstance(c).getPhoneInfo(new TokenListener() {
                    @Override
                    public void onGetTokenComplete(int SDKRequestCode, JSONObject jsonObject) {
                        Log.e(TAG, "getPhoneInfo SDKRequestCode: " + SDKRequestCode);
                        try {
                            // Adds a "result" entry mapped from the SDK resultCode; a missing
                            // resultCode throws JSONException, which is only printed.
                            jsonObject.put("result", CMCCLoginMannger.getCmccErrorCode(jsonObject.getString("resultCode")));
                            Log.e(TAG, "getPhoneInfo: " +jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailed(Context c) {
                // The settings screen opens only when the user has chosen never to be asked again;
                // a plain denial does nothing here.
                if (AndPermission.hasAlwaysDeniedPermission(c, Manifest.permission.READ_PHONE_STATE)) {
                    AndPermission.with(c)
                            .runtime()
                            .setting()
                            .start(0); // AndPermission 2.0.x: the settings screen takes a request code
                }
            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    public void PluginShowToaseSync(IWebview pWebview, JSONArray array) {

        // Index 1 holds the text and index 0 is not read; empty or absent text returns without
        // showing anything.
        String msg = array.optString(1);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The first call binds the Toast to that call's activity; later calls only change its text
        // and show the same object again.
        if (toast == null) {
            toast = Toast.makeText(pWebview.getActivity(), null, Toast.LENGTH_SHORT);
            toast.setText(msg);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public void PluginInitSync(IWebview pWebview, JSONArray array) {
        // Indexes 1 to 4 are kept for the login request body; until this runs the fields are null,
        // so a login sent earlier carries no device data.
        imei = array.optString(1);
        lang = array.optString(2);
        version = array.optString(3);
        pushCid = array.optString(4);


    }

    public String PluginSdkVersionFunctionSync(IWebview pWebview, JSONArray array) {
        // Returns the SDK version string to the page directly, wrapped by JSUtil for the JS side.
        return JSUtil.wrapJsVar(CMCCLoginMannger.getInstance(pWebview.getActivity()).getVersion(), true);
    }

    public void PluginDelectScripFunctionSync(IWebview pWebview, JSONArray array) {
        // Delegates to the manager's deleteScrip with the page's activity; nothing is reported
        // back.
        CMCCLoginMannger.getInstance(pWebview.getActivity()).deleteScrip();
    }

    public void PluginCloseLoginAuthPageFunctionSync(IWebview pWebview, JSONArray array) {
        // Closes the SDK's auth page through the manager; there is no return value or callback.
        CMCCLoginMannger.getInstance(pWebview.getActivity()).quitAuthActivity();
    }


    public void PluginNetworkInfoFunction(IWebview pWebview, JSONArray array) {
        // Index 0 is the page's callback ID; every reply below targets it.
        final String CallBackID = array.optString(0);
        PermissionUtils.applicationPermissions(pWebview.getActivity(), new PermissionUtils.PermissionListener() {
            @Override
            public void onSuccess(Context c) {
                // Authorization success
                JSONObject jsonObject = CMCCLoginMannger.getInstance(pWebview.getContext()).getNetAndOperator();
                // Replies with the JSON object from getNetAndOperator as it comes, with OK status.
                JSUtil.execCallback(pWebview, CallBackID, jsonObject, JSUtil.OK, false);
            }

            @Override
            public void onFailed(Context c) {
                // The page gets the denial message before any settings screen is opened.
                JSUtil.execCallback(pWebview, CallBackID, "权限被拒绝", JSUtil.ERROR, false);
                if (AndPermission.hasAlwaysDeniedPermission(c, Manifest.permission.READ_PHONE_STATE)) {
                    AndPermission.with(c)
                            .runtime()
                            .setting()
                            .start(0);
                }
            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);

    }

    public void PluginGetPhoneNumberFunction(IWebview pWebview, JSONArray array) {
        final String CallBackID = array.optString(0);
        PermissionUtils.applicationPermissions(pWebview.getActivity(), new PermissionUtils.PermissionListener() {
            @Override
            public void onSuccess(Context c) {
                // Authorization success
                CMCCLoginMannger.getInstance(pWebview.getActivity()).getPhoneInfo(new TokenListener() {
                    @Override
                    public void onGetTokenComplete(int SDKRequestCode, JSONObject jsonObject) {
                        Log.e(TAG, "getPhoneInfo SDKRequestCode: " + SDKRequestCode);
                        Log.e(TAG, "getPhoneInfo: " + jsonObject.toString());
                        try {
                            // The whole SDK object is returned with OK status whatever the
                            // resultCode is, so the page must read resultCode or "result" to tell
                            // success from failure.
                            jsonObject.put("result", CMCCLoginMannger.getCmccErrorCode(jsonObject.getString("resultCode")));
                            JSUtil.execCallback(pWebview, CallBackID, jsonObject, JSUtil.OK, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing resultCode reaches the page as an error carrying the
                            // exception message.
                            JSUtil.execCallback(pWebview, CallBackID, e.getMessage(), JSUtil.ERROR, false);
                        }
                    }
                });
            }

            @Override
            public void onFailed(Context c) {
                JSUtil.execCallback(pWebview, CallBackID, "权限被拒绝", JSUtil.ERROR, false);
                if (AndPermission.hasAlwaysDeniedPermission(c, Manifest.permission.READ_PHONE_STATE)) {
                    AndPermission.with(c)
                            .runtime()
                            .setting()
                            .start(0);
                }
            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);

    }

    public void PluginLoginAuthFunction(IWebview pWebview, JSONArray array) {
        final String CallBackID = array.optString(0);
        PermissionUtils.applicationPermissions(pWebview.getActivity(), new PermissionUtils.PermissionListener() {
            @Override
            public void onSuccess(Context c) {
                CMCCLoginMannger.getInstance(pWebview.getActivity()).loginAuth(new TokenListener() {
                    @Override
                    public void onGetTokenComplete(int SDKRequestCode, JSONObject jsonObject) {
                        try {
                            // The mapped message is written first and then overwritten with the
                            // fixed success text below when the code is 103000.
                            jsonObject.put("result", CMCCLoginMannger.getCmccErrorCode(jsonObject.getString("resultCode")));
                            String resultCode = jsonObject.getString("resultCode");
                            if (SUCCESSCODE.equals(resultCode)) {
                                jsonObject.put("result", "获取token成功");
                                // Request body: the fields saved by PluginInitSync, an app ID and
                                // the SDK token.
                                Map<String, Object> data = new HashMap<String, Object>();
                                data.put("imei", imei);
                                data.put("lang", lang);
                                data.put("version", version);
                                data.put("pushCid", pushCid);
                                data.put("appid", "YOUR_APP_ID");
                                // A missing token throws here and lands in the outer catch, which
                                // reports the exception message as an error.
                                data.put("token", jsonObject.getString("token"));

                                // A new client is built for each login; enqueue runs the call on
                                // OkHttp's own thread, so onGetTokenComplete returns before the
                                // server has answered.
                                OkHttpClient client = new OkHttpClient();
                                String jsontostr = new Gson().toJson(data);
                                RequestBody body = RequestBody.create(mediatype, jsontostr);
                                Request request = new Request.Builder()
                                        .url(ServerAddress.of("http://203.0.113.10:9821/api/service/quickLogin"))
                                        .post(body)
                                        .build();
                                Call call = client.newCall(request);
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Request request, IOException e) {
                                        JSUtil.execCallback(pWebview, CallBackID, e.getMessage(), JSUtil.ERROR, true);

                                    }

                                    @Override
                                    public void onResponse(Response response) throws IOException {
                                        // Only HTTP 200 is parsed, and its body must be a JSON
                                        // object or the parse error goes back as an error; any
                                        // other status sends the HTTP reason phrase instead.
                                        if (response.code() == 200) {
                                            // body().string() consumes the response body, so it is
                                            // read once into res and parsed from there.
                                            String res = response.body().string();
                                            try {
                                                JSONObject resjson = new JSONObject(res);

                                                JSUtil.execCallback(pWebview, CallBackID, resjson, JSUtil.OK, false);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                JSUtil.execCallback(pWebview, CallBackID, e.getMessage(), JSUtil.ERROR, true);
                                            }
                                        } else {
                                            JSUtil.execCallback(pWebview, CallBackID, response.message(), JSUtil.ERROR, true);
                                        }
                                    }
                                });


                            } else if (!"200020".equals(resultCode)) {
                                // Any other code except "200020" returns the full SDK object as an
                                // error; for "200020" the page gets no callback at all.
                                JSUtil.execCallback(pWebview, CallBackID, jsonObject, JSUtil.ERROR, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Catches JSON errors and anything thrown while building or sending
                            // the request, and reports the message as an error.
                            JSUtil.execCallback(pWebview, CallBackID, e.getMessage(), JSUtil.ERROR, true);
                        }
                    }
                });
            }

            @Override
            public void onFailed(Context c) {
                // The denial is reported to the page before the settings screen is considered.
                JSUtil.execCallback(pWebview, CallBackID, "权限被拒绝", JSUtil.ERROR, true);
                if (AndPermission.hasAlwaysDeniedPermission(c, Manifest.permission.READ_PHONE_STATE)) {
                    AndPermission.with(c)
                            .runtime()
                            .setting()
                            .start(0);
                }
            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
    }


}
