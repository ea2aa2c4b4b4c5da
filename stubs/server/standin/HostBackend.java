// Part of the stand-in server (see StandInServer): the host app's back end (quick login, GPS batch save and route page).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class HostBackend {
    private HostBackend() {
    }

    static void register(StandInServer server) {
        registerQuickLogin(server);
        registerGps(server);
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

    /**
     * technician/gps/batchSave (form fields gps[j].longitude, .latitude, .tech_id, .position_date, .bill_id,
     * .delegate_id, .dispatch_id, ...) keeps the fixes it is sent; technician/gps/page gives back, in time order, the
     * kept fixes of one job (bill_id, delegate_id, dispatch_id, tech_id; empty ones match any) as
     * {"status":"Y","data":[{latitude, longitude, position_date}...]}. Without a sid, or with a fix that has no
     * number for its position, the answer is {"status":"N"} and nothing is kept.
     */
    private static void registerGps(StandInServer server) {
        List<Map<String, String>> fixes = new ArrayList<>();
        server.http().createContext("/app/srv/service/technician/gps/batchSave", ex -> {
            Map<String, String> form = StandInServer.params(ex.getRequestURI().getRawQuery());
            form.putAll(StandInServer.params(StandInServer.body(ex)));
            Map<Integer, Map<String, String>> sent = new TreeMap<>();
            for (Map.Entry<String, String> field : form.entrySet()) {
                String key = field.getKey();
                if (!key.startsWith("gps[") || key.indexOf("].") < 0) continue;
                int index = Integer.parseInt(key.substring(4, key.indexOf("].")));
                sent.computeIfAbsent(index, i -> new TreeMap<>()).put(key.substring(key.indexOf("].") + 2), field.getValue());
            }
            boolean good = !form.getOrDefault("sid", "").isEmpty() && !sent.isEmpty();
            for (Map<String, String> fix : sent.values()) {
                good &= isNumber(fix.get("longitude")) && isNumber(fix.get("latitude"));
            }
            JsonObject answer = new JsonObject();
            if (good) {
                synchronized (fixes) {
                    fixes.addAll(sent.values());
                }
                answer.addProperty("count", sent.size());
            }
            answer.addProperty("status", good ? "Y" : "N");
            StandInServer.json(ex, answer.toString());
        });
        server.http().createContext("/app/srv/service/technician/gps/page", ex -> {
            Map<String, String> query = StandInServer.params(ex.getRequestURI().getRawQuery());
            JsonObject answer = new JsonObject();
            if (query.getOrDefault("sid", "").isEmpty()) {
                answer.addProperty("status", "N");
                StandInServer.json(ex, answer.toString());
                return;
            }
            List<Map<String, String>> route = new ArrayList<>();
            synchronized (fixes) {
                for (Map<String, String> fix : fixes) {
                    boolean match = true;
                    for (String key : new String[]{"bill_id", "delegate_id", "dispatch_id", "tech_id"}) {
                        String wanted = query.getOrDefault(key, "");
                        match &= wanted.isEmpty() || wanted.equals("null") || wanted.equals(fix.get(key));
                    }
                    if (match) route.add(fix);
                }
            }
            route.sort((a, b) -> a.getOrDefault("position_date", "").compareTo(b.getOrDefault("position_date", "")));
            JsonArray data = new JsonArray();
            for (Map<String, String> fix : route) {
                JsonObject point = new JsonObject();
                point.addProperty("latitude", Double.parseDouble(fix.get("latitude")));
                point.addProperty("longitude", Double.parseDouble(fix.get("longitude")));
                point.addProperty("position_date", fix.getOrDefault("position_date", ""));
                data.add(point);
            }
            answer.addProperty("status", "Y");
            answer.add("data", data);
            StandInServer.json(ex, answer.toString());
        });
    }

    private static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
