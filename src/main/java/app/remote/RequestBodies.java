/*
 * Turns any object into a JSON request body: toJsonBody serializes it with a new Gson instance and
 * labels it application/json in UTF-8.
 */
package app.remote;

import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodies {
    static {
        MediaType.parse("application/json;charset=UTF-8");
        MediaType.parse("multipart/form-data");
        new HashMap<>();
    }

    public static RequestBody toJsonBody(Object t) {
        String json = new Gson().toJson(t);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }
}
