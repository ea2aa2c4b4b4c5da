/*
 * Sends JSON POST requests through OkHttpUtils, with the stored "token" and the current language
 * as headers and an optional modal loading dialog. net serializes a string map with Gson,
 * net_shengchan sends a JSON string the caller has already built, and both end in post. The
 * response body is read into a BaseBean. The caller's MyCallBack runs only when the code is "0";
 * any other code shows its msg, and a failed request shows a fixed error string.
 */
package com.cy.obdproject.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cy.obdproject.R;
import com.cy.obdproject.bean.BaseBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * 服务器请求：POST JSON，应答 {code, msg, data}；code 为 "0" 时在主线程回调 getData，否则提示 msg
 */
public class NetTools {

    /**
     * Receives the parsed reply only when the business code is "0"; errors never reach it.
     */
    public interface MyCallBack {
        void getData(BaseBean bean);
    }

    /**
     * 业务接口：参数以 JSON 提交
     */
    public static void net(HashMap<String, String> params, String url, Context context, MyCallBack callBack,
                           String loadingText, boolean flag1, boolean flag2) {
        post(new Gson().toJson(params), url, context, callBack, loadingText);
    }

    /**
     * 生产服务器：提交调用方拼好的 JSON
     */
    public static void net_shengchan(String json, String url, Context context, MyCallBack callBack,
                                     String loadingText, boolean flag1, boolean flag2) {
        post(json, url, context, callBack, loadingText);
    }

    private static void post(String json, String url, final Context context, final MyCallBack callBack, String loadingText) {
        // An empty loadingText shows no dialog. Otherwise the dialog is indeterminate and the user
        // cannot cancel it, so it stays up until onError or onResponse dismisses it.
        final ProgressDialog dialog = TextUtils.isEmpty(loadingText) ? null
                : ProgressDialog.show(context, null, loadingText, true, false);
        OkHttpUtils.postString().url(url)
                .addHeader("token", (String) SPTools.INSTANCE.get(context, "token", ""))
                .addHeader("lang", LangTools.INSTANCE.getLang(context))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new Callback<BaseBean>() {
                    @Override
                    public BaseBean parseNetworkResponse(Response response, int id) throws Exception {
                        // A body that is not a JSON object makes this constructor throw.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        BaseBean bean = new BaseBean();
                        // optString turns a missing key into "" and a number into its text, so a
                        // numeric code 0 still becomes "0"; data keeps nested JSON in its string
                        // form.
                        bean.setCode(jsonObject.optString("code"));
                        bean.setMsg(jsonObject.optString("msg"));
                        bean.setData(jsonObject.optString("data"));
                        return bean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog != null) dialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.a_wfyfwqtx), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(BaseBean bean, int id) {
                        if (dialog != null) dialog.dismiss();
                        if ("0".equals(bean.getCode())) {
                            callBack.getData(bean);
                        } else {
                            Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
