/*
 * Builds a Retrofit instance on an OkHttp client that stamps device headers on each request, logs
 * full request and response bodies into a reusable text buffer and parses JSON with Gson. Service
 * interfaces are then created from that Retrofit with createService, and the installed
 * CallAdapterFactory adapts their calls.
 */
package app.remote;

import android.text.TextUtils;

import app.util.DeviceIdUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public Retrofit retrofit;

    public ApiClient(String baseUrl) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new LogBuffer());
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(20);
        // The header interceptor is added before logging, so the logged request already carries
        // the device headers.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().dispatcher(dispatcher)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(logging)
                .sslSocketFactory(CommonUtils.createSslSocketFactory(), new TrustManagerImpl());
        builder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        String baseUrl_ = baseUrl;
        // Retrofit needs a base URL that ends in a slash, so one is appended when it is missing: a
        // value ending in "api" becomes "api/". An empty or null value is passed on unchanged.
        if (!TextUtils.isEmpty(baseUrl) && (baseUrl.lastIndexOf("/") != baseUrl.length() - 1)) {
            baseUrl_ = baseUrl + "/";
        }
        retrofit = new Retrofit.Builder().client(builder.build())
                .baseUrl(baseUrl_)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new CallAdapterFactory())
                .build();
    }

    public <T> T createService(Class<T> targetClass) {
        return retrofit.create(targetClass);
    }


    /**
     * Collects one exchange's log lines. The buffer is cleared when a POST or GET request line
     * arrives, and each line after it, body lines included, is appended with a newline.
     */
    public static class LogBuffer implements HttpLoggingInterceptor.Logger {
        public StringBuilder buffer = new StringBuilder();

        @Override
        public void log(String message) {
            try {
                if (message.startsWith("--> POST") || message.startsWith("--> GET")) {
                    buffer.setLength(0);
                }
                // Lines that look like a whole JSON object or array are reformatted with
                // CommonUtils.formatJson before they are stored.
                if (message.startsWith("{") && message.endsWith("}") || message.startsWith("[") && message.endsWith("]")) {
                    message = CommonUtils.formatJson(message);
                }
                buffer.append(message.concat("\n"));
                if (message.startsWith("<-- END HTTP")) {
                    buffer.toString();
                }
            } catch (Exception e) {
                // Failures while buffering are printed and swallowed, so logging never interrupts
                // the call.
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each outgoing request and sets the device id, device type, a manufacturer-model
     * string and the product header, replacing any value already set under those names.
     */
    public static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder();

            requestBuilder.header("deviceId", DeviceIdUtils.getUniqueId("0000"));
            requestBuilder.header("deviceType", "android");
            String model = android.os.Build.MODEL;
            if (model != null) {
                String tempModel = model.trim();
                // Removes every whitespace character from the trimmed model, so "AB 12 C" becomes
                // "AB12C" and deviceModel reads "<manufacturer>-AB12C". A null model leaves just
                // the manufacturer and a dash.
                String pattern = "\\s*";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(tempModel);
                model = m.replaceAll("");
            } else {
                model = "";
            }
            requestBuilder.header("deviceModel", android.os.Build.MANUFACTURER + "-" + model);
            requestBuilder.header("product", "vendorapp");

            requestBuilder.method(original.method(), original.body());
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }

}
