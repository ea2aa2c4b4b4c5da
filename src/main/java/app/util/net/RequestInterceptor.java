package app.util.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retries a request that fails with an I/O error up to the configured count, and logs it in debug mode.
 */
public class RequestInterceptor implements Interceptor {
    private final NetworkConfig config;

    public RequestInterceptor(NetworkConfig config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IOException last = null;
        for (int i = 0; i <= config.retryCount; i++) {
            try {
                if (config.debug) {
                    Log.d(config.tag, request.method() + " " + request.url());
                }
                return chain.proceed(request);
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }
}
