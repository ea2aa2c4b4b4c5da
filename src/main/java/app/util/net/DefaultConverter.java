package app.util.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Turns a JSON body into the requested type.
 */
public class DefaultConverter {
    private final Gson gson = new Gson();

    public <T> T convert(String body, Type type) {
        return gson.fromJson(body, type);
    }
}
