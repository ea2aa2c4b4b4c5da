// Stand-in for okhttputils' request builders and RequestCall (com.zhy:okhttputils, not served): builds an OkHttp 3
// request and runs it on OkHttp's own threads, handing the outcome to the Callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    private RequestCall(Request request) {
        this.request = request;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        // The id is always 0 in this stub, unlike the library, whose builders take an id(int) that
        // is then handed to every callback.
        final int id = 0;
        OkHttpUtils.post(() -> callback.onBefore(request, id));
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                OkHttpUtils.post(() -> {
                    callback.onError(call, e, id);
                    callback.onAfter(id);
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is: " + response.code());
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.post(() -> {
                        callback.onResponse(result, id);
                        callback.onAfter(id);
                    });
                } catch (final Exception e) {
                    OkHttpUtils.post(() -> {
                        callback.onError(call, e, id);
                        callback.onAfter(id);
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    public static class Builder {
        private final String method;
        private final Request.Builder request = new Request.Builder();
        private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
        private String content = "";

        public Builder(String method) {
            this.method = method;
        }

        public Builder url(String url) {
            request.url(url);
            return this;
        }

        public Builder addHeader(String key, String value) {
            request.addHeader(key, value);
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            if ("POST".equals(method)) request.post(RequestBody.create(mediaType, content));
            return new RequestCall(request.build());
        }
    }
}
