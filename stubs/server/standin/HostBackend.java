// Part of the stand-in server (see StandInServer): the host app's back end (quick login, GPS batch save and route page).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class HostBackend {
    private HostBackend() {
    }

    static void register(StandInServer server) {
        registerQuickLogin(server);
    }

    /**
     * api/service/quickLogin: the one-click login token with the device values (imei, lang, version, pushCid,
     * appid) as JSON. A token signs in once: the answer carries a new session id and the device values; a token
     * seen before, or a missing token or app id, is refused. A body that is no JSON object gets 400.
     */
    private static void registerQuickLogin(StandInServer server) {
        Map<String, String> sessions = new ConcurrentHashMap<>();
        server.http().createContext("/api/service/quickLogin", ex -> {
            JsonObject request;
            try {
                request = JsonParser.parseString(StandInServer.body(ex)).getAsJsonObject();
            } catch (RuntimeException e) {
                StandInServer.send(ex, 400, "text/plain", "bad request".getBytes());
                return;
            }
            String token = text(request, "token");
            JsonObject answer = new JsonObject();
            if (token.isEmpty() || text(request, "appid").isEmpty()) {
                answer.addProperty("status", "N");
                answer.addProperty("msg", "token或appid为空");
            } else if (sessions.putIfAbsent(token, UUID.randomUUID().toString()) != null) {
                answer.addProperty("status", "N");
                answer.addProperty("msg", "token已使用");
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("sid", sessions.get(token));
                for (String key : new String[]{"imei", "lang", "version", "pushCid"}) {
                    data.addProperty(key, text(request, key));
                }
                answer.addProperty("status", "Y");
                answer.add("data", data);
            }
            StandInServer.json(ex, answer.toString());
        });
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }
}
