// Stand-in for okhttputils (com.zhy:okhttputils, not served): the calls the app makes, handed on to OkHttp 3.
// Callbacks run on the main thread, as the library does.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;
    private static Handler mainHandler;

    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
        return new OkHttpUtils();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public static RequestCall.Builder get() {
        return new RequestCall.Builder("GET");
    }

    public static RequestCall.Builder postString() {
        return new RequestCall.Builder("POST");
    }

    /** runs r on the main thread */
    public static synchronized void post(Runnable r) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }
}
