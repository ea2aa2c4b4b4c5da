// Part of the stand-in server (see StandInServer): the repair API, the 12 POST endpoints under the repair base URL
// (ApiClientHolder). The engine models, engines, fault codes, fault phenomena and their possible causes come from
// stubs/server/files/repair/catalog.json; the diagnoses it creates, the handle results, the schemes and so the
// history are kept in memory while it runs. Replies use the app's envelope {resultCode, message, data}; the sign
// the app adds to each body is not checked.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

final class RepairApi {
    static final String BASE = "/tsp/api/vendor/business/";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final List<Map<String, Object>> models;
    private final List<Map<String, Object>> engines;
    private final List<Map<String, Object>> faults;
    private final Map<Long, Map<String, Object>> causes = new LinkedHashMap<>();

    /** diagnoses, their faults (relations) and the possible causes of each fault share one id sequence */
    private final Map<Long, Diagnosis> diagnoses = new LinkedHashMap<>();
    private final Map<Long, Relation> relations = new LinkedHashMap<>();
    private final List<Map<String, Object>> schemes = new ArrayList<>();
    private long nextId = 1;

    @SuppressWarnings("unchecked")
    private RepairApi(Map<String, Object> catalog) {
        models = (List<Map<String, Object>>) catalog.get("models");
        engines = (List<Map<String, Object>>) catalog.get("engines");
        faults = (List<Map<String, Object>>) catalog.get("faults");
        for (Map<String, Object> cause : (List<Map<String, Object>>) catalog.get("causes")) {
            causes.put(num(cause.get("linkId")), cause);
        }
    }

    @SuppressWarnings("unchecked")
    static void register(StandInServer server) throws IOException {
        Path file = Paths.get(System.getProperty("standin.files", "stubs/server/files"), "repair", "catalog.json");
        RepairApi api = new RepairApi((Map<String, Object>) Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
        server.http().createContext(BASE, api::handle);
    }

    private static final class Diagnosis {
        long id;
        String code;
        Map<String, Object> base;
        String createTime;
        final List<Relation> relations = new ArrayList<>();
        final List<String> excluded = new ArrayList<>();

        int status() {
            boolean allSolved = true, anyUnsolved = false;
            for (Relation r : relations) {
                allSolved &= r.status == 1;
                anyUnsolved |= r.status == -1;
            }
            return allSolved && !relations.isEmpty() ? 1 : anyUnsolved ? -1 : 0;
        }
    }

    private static final class Relation {
        long id;
        Diagnosis diagnosis;
        Map<String, Object> fault;
        Map<String, Object> request;
        int status;
        String handleTime;
        Long handleId;
        final List<Result> results = new ArrayList<>();
        Map<String, Object> solve;
    }

    private static final class Result {
        long id;
        Relation relation;
        Map<String, Object> cause;
        int handleStatus;
        String handleTime;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            StandInServer.send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        String path = ex.getRequestURI().getPath().substring(BASE.length());
        Object body;
        try {
            body = Json.parse(StandInServer.body(ex));
        } catch (RuntimeException e) {
            reply(ex, 400, "请求格式错误", null);
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> req = body instanceof Map ? (Map<String, Object>) body : new LinkedHashMap<>();
        switch (path) {
            case "faultDiagnosisApp/getEngineMdlList": engineModels(ex, req); break;
            case "faultDiagnosisApp/queryFawdeFaultBayes": networkInfo(ex, req); break;
            case "faultDiagnosisApp/queryFaultCodeGroupList": faultNodes(ex, req); break;
            case "faultDiagnosisApp/addFaultDiagnosis": addDiagnosis(ex, req); break;
            case "faultDiagnosisApp/getFaultDiagnosisList": orders(ex, req); break;
            case "faultDiagnosisApp/saveFaultDiagnosis": saveDiagnosis(ex, req); break;
            case "faultDiagnosisApp/getFaultDiagnosisDetail": detail(ex, req); break;
            case "faultDiagnosisApp/getFaultDiagnosisResult": results(ex, req); break;
            case "faultDiagnosisHandleApp/getFaultDiagnosisHandleSolve": solve(ex, req); break;
            case "faultDiagnosisHandleApp/addFaultDiagnosisHandle": addHandle(ex, req); break;
            case "faultDiagnosisApp/getFaultDiagnosisPageList": history(ex, req); break;
            case "faultSchemeApp/addFaultScheme": addScheme(ex, req); break;
            default: StandInServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    // ---- 1-3: catalogue ----

    private void engineModels(HttpExchange ex, Map<String, Object> req) throws IOException {
        String wanted = str(req.get("engineMdl")).toUpperCase(Locale.ROOT);
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> model : models) {
            String name = str(model.get("engineMdl"));
            if (name.toUpperCase(Locale.ROOT).contains(wanted)) names.add(name);
        }
        reply(ex, 200, "success", page(names, req, 20, Function.identity()));
    }

    private void networkInfo(HttpExchange ex, Map<String, Object> req) throws IOException {
        String engineNo = str(req.get("engineNo"));
        String engineMdl = str(req.get("engineMdl"));
        if (!engineNo.isEmpty()) {
            engineMdl = null;
            for (Map<String, Object> engine : engines) {
                if (engineNo.equalsIgnoreCase(str(engine.get("engineNo")))) engineMdl = str(engine.get("engineMdl"));
            }
        }
        Map<String, Object> model = engineMdl == null ? null : model(engineMdl);
        if (model == null) {
            reply(ex, 200, "未查询到发动机信息", null);
            return;
        }
        Map<String, Object> info = new LinkedHashMap<>(model);
        info.put("engineNo", engineNo);
        reply(ex, 200, "success", info);
    }

    private void faultNodes(HttpExchange ex, Map<String, Object> req) throws IOException {
        String bayesId = str(req.get("bayesId"));
        long type = num(req.get("statusType"));
        String keywords = str(req.get("keywords"));
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> fault : faults) {
            if (!bayesId.equals(str(fault.get("bayesId"))) || num(fault.get("statusType")) != type) continue;
            if (!keywords.isEmpty() && !(str(fault.get("linkCode")) + str(fault.get("linkName")) + str(fault.get("nodeName"))).contains(keywords)) continue;
            Map<String, Object> row = new LinkedHashMap<>(fault);
            row.remove("causes");
            row.put("isCheck", false);
            found.add(row);
        }
        reply(ex, 200, "success", page(found, req, 10, Function.identity()));
    }

    // ---- 4-6: diagnoses and their orders ----

    @SuppressWarnings("unchecked")
    private void addDiagnosis(HttpExchange ex, Map<String, Object> req) throws IOException {
        Object base = req.get("faultDiagnosisBase");
        Object list = req.get("faultDiagnosisRelationBaseList");
        if (!(base instanceof Map) || !(list instanceof List) || ((List<Object>) list).isEmpty() || ((List<Object>) list).size() > 5) {
            reply(ex, 400, "请选择1到5个故障", null);
            return;
        }
        Diagnosis d = new Diagnosis();
        d.id = nextId++;
        d.base = (Map<String, Object>) base;
        d.createTime = now();
        d.code = "ZD" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%04d", d.id);
        for (Object item : (List<Object>) list) {
            Map<String, Object> rel = (Map<String, Object>) item;
            Map<String, Object> fault = fault(str(d.base.get("bayesId")), num(rel.get("nodeId")));
            if (fault == null) {
                reply(ex, 400, "故障不存在：" + str(rel.get("faultName")), null);
                return;
            }
            Relation r = new Relation();
            r.id = nextId++;
            r.diagnosis = d;
            r.fault = fault;
            r.request = rel;
            for (Object causeId : (List<Object>) fault.get("causes")) {
                Result result = new Result();
                result.id = nextId++;
                result.relation = r;
                result.cause = causes.get(num(causeId));
                r.results.add(result);
            }
            d.relations.add(r);
        }
        diagnoses.put(d.id, d);
        for (Relation r : d.relations) relations.put(r.id, r);
        reply(ex, 200, "success", repairOk(d, d.id, d.relations));
    }

    private void orders(HttpExchange ex, Map<String, Object> req) throws IOException {
        String code = str(req.get("diagnosisCode"));
        String mdl = str(req.get("engineMdl"));
        String ein = str(req.get("engineEin"));
        List<Object> list = new ArrayList<>();
        for (Diagnosis d : diagnoses.values()) {
            if (!d.code.equals(code) || !mdl.equals(str(d.base.get("engineMdl")))) continue;
            if (!ein.isEmpty() && !ein.equals(str(d.base.get("engineEin")))) continue;
            for (Relation r : d.relations) {
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("id", r.id);
                order.put("bayesId", num(d.base.get("bayesId")));
                order.put("nodeName", r.fault.get("nodeName"));
                order.put("linkId", r.fault.get("linkId"));
                order.put("linkCode", r.fault.get("linkCode"));
                order.put("nodeId", num(r.fault.get("id")));
                order.put("handleId", r.handleId);
                order.put("handleTime", r.handleTime);
                order.put("statusCode", r.fault.get("statusCode"));
                order.put("diagnosisId", d.id);
                order.put("faultName", r.request.get("faultName"));
                order.put("faultType", r.fault.get("statusType"));
                order.put("diagnosisStatus", r.status);
                list.add(order);
            }
        }
        reply(ex, 200, "success", list);
    }

    @SuppressWarnings("unchecked")
    private void saveDiagnosis(HttpExchange ex, Map<String, Object> req) throws IOException {
        Object base = req.get("faultDiagnosisBase");
        Object rel = req.get("faultDiagnosisRelationBase");
        Diagnosis d = base instanceof Map ? diagnoses.get(num(((Map<String, Object>) base).get("id"))) : null;
        Relation r = rel instanceof Map ? relations.get(num(((Map<String, Object>) rel).get("id"))) : null;
        if (d == null || r == null || r.diagnosis != d) {
            reply(ex, 404, "诊断单不存在", null);
            return;
        }
        // the fault chosen for diagnosis: who chose it and when
        d.base.putAll((Map<String, Object>) base);
        d.base.remove("id");
        r.handleTime = now();
        reply(ex, 200, "success", repairOk(d, r.id, List.of(r)));
    }

    private Map<String, Object> repairOk(Diagnosis d, long id, List<Relation> rels) {
        Map<String, Object> ok = new LinkedHashMap<>();
        ok.put("diagnosisCode", d.code);
        ok.put("id", id);
        List<Object> details = new ArrayList<>();
        for (Relation r : rels) details.add(detail(r.id));
        ok.put("list", details);
        return ok;
    }

    // ---- 7-10: one diagnosis, its causes and how they were judged ----

    /** a fault's id gives that fault, a diagnosis id the whole diagnosis */
    private List<Relation> scope(long id) {
        if (relations.containsKey(id)) return List.of(relations.get(id));
        Diagnosis d = diagnoses.get(id);
        return d == null ? null : d.relations;
    }

    private Map<String, Object> detail(long id) {
        List<Relation> rels = scope(id);
        if (rels == null) return null;
        Diagnosis d = rels.get(0).diagnosis;
        Relation first = rels.get(0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("bayesId", num(d.base.get("bayesId")));
        m.put("diagnosisCode", d.code);
        m.put("diagnosisStatus", rels.size() == 1 ? first.status : d.status());
        m.put("createId", str(d.base.get("operateUserId")));
        m.put("createTime", d.createTime);
        m.put("diagnosisTime", first.handleTime != null ? first.handleTime : d.createTime);
        m.put("diagnosisUserName", d.base.get("operateUserName"));
        m.put("engineEin", d.base.get("engineEin"));
        m.put("engineMdl", d.base.get("engineMdl"));
        m.put("serviceStation", d.base.get("serviceStation"));
        // a list with no names is sent as null: the detail screen shows a row for each piece of a list it is sent
        m.put("faultCodeNameList", orNull(names(rels, 0)));
        m.put("faultPhenomenonNameList", orNull(names(rels, 1)));
        m.put("excludeNodeNameList", orNull(String.join(",", d.excluded)));
        m.put("faultType", first.fault.get("statusType"));
        m.put("linkCode", first.fault.get("linkCode"));
        m.put("linkId", first.fault.get("linkId"));
        m.put("nodeId", num(first.fault.get("id")));
        return m;
    }

    private static String names(List<Relation> rels, long type) {
        List<String> names = new ArrayList<>();
        for (Relation r : rels) {
            if (num(r.fault.get("statusType")) == type) names.add(str(r.request.get("faultName")));
        }
        return String.join(",", names);
    }

    private static String orNull(String names) {
        return names.isEmpty() ? null : names;
    }

    private void detail(HttpExchange ex, Map<String, Object> req) throws IOException {
        Map<String, Object> detail = detail(num(req.get("id")));
        reply(ex, detail == null ? 404 : 200, detail == null ? "诊断单不存在" : "success", detail);
    }

    private Map<String, Object> result(Result res) {
        Map<String, Object> c = res.cause;
        Relation r = res.relation;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", res.id);
        m.put("bayesId", num(r.diagnosis.base.get("bayesId")));
        for (String key : new String[]{"nodeName", "statusName", "statusCode", "statusType", "linkId", "linkCode", "linkName",
                "system", "parts", "troubleshootingScheme", "maintenanceGuidance"}) {
            m.put(key, c.get(key));
        }
        m.put("handleProbability", String.format(Locale.ROOT, "%.1f", ((Number) c.get("probability")).doubleValue()));
        m.put("reasonId", c.get("linkId"));
        m.put("reasonName", c.get("linkName"));
        m.put("reasonCode", c.get("linkCode"));
        m.put("handleTime", res.handleTime);
        m.put("handleStatus", res.handleStatus);
        m.put("diagnosisId", r.id);
        m.put("nodeId", num(r.fault.get("id")));
        return m;
    }

    private void results(HttpExchange ex, Map<String, Object> req) throws IOException {
        List<Relation> rels = scope(num(req.get("diagnosisId")));
        if (rels == null) {
            reply(ex, 404, "诊断单不存在", null);
            return;
        }
        List<Result> all = new ArrayList<>();
        for (Relation r : rels) all.addAll(r.results);
        all.sort((a, b) -> Double.compare(((Number) b.cause.get("probability")).doubleValue(), ((Number) a.cause.get("probability")).doubleValue()));
        List<Object> list = new ArrayList<>();
        for (Result res : all) list.add(result(res));
        reply(ex, 200, "success", list);
    }

    private void solve(HttpExchange ex, Map<String, Object> req) throws IOException {
        List<Relation> rels = scope(num(req.get("diagnosisId")));
        Map<String, Object> solve = null;
        if (rels != null) {
            for (Relation r : rels) if (solve == null && r.solve != null) solve = r.solve;
        }
        reply(ex, 200, solve == null ? "暂无解决记录" : "success", solve);
    }

    @SuppressWarnings("unchecked")
    private void addHandle(HttpExchange ex, Map<String, Object> req) throws IOException {
        List<Relation> rels = scope(num(req.get("diagnosisId")));
        Result judged = null;
        if (rels != null) {
            for (Relation r : rels) for (Result res : r.results) if (res.id == num(req.get("nodeId"))) judged = res;
        }
        long status = num(req.get("handleStatus"));
        if (judged == null || (status != 1 && status != -1)) {
            reply(ex, 400, judged == null ? "可能原因不存在" : "处理状态无效", null);
            return;
        }
        Relation r = judged.relation;
        long handleId = nextId++;
        judged.handleStatus = 1;
        judged.handleTime = now();
        r.handleTime = judged.handleTime;
        r.handleId = handleId;
        if (status == 1) {
            // this cause was the fault: the fault is solved, and the solve record keeps the causes seen with it
            r.status = 1;
            Map<String, Object> solve = result(judged);
            solve.put("id", handleId);
            solve.put("handleUserId", r.diagnosis.base.get("operateUserId"));
            Object cache = req.get("cacheList");
            solve.put("cacheList", cache instanceof List ? cache : new ArrayList<>());
            r.solve = solve;
        } else {
            // this cause is ruled out; when none is left the fault stays unsolved
            r.diagnosis.excluded.add(str(judged.cause.get("linkName")));
            boolean open = false;
            for (Result res : r.results) open |= res.handleStatus == 0;
            if (!open) r.status = -1;
        }
        reply(ex, 200, "success", String.valueOf(handleId));
    }

    // ---- 11-12: history and schemes ----

    private void history(HttpExchange ex, Map<String, Object> req) throws IOException {
        String start = str(req.get("startTime")), end = str(req.get("endTime"));
        String status = str(req.get("diagnosisStatus")), code = str(req.get("diagnosisCode"));
        String phenomenon = str(req.get("faultPhenomenon")), faultCode = str(req.get("faultCode"));
        String station = str(req.get("serviceStation")), keywords = str(req.get("keywords"));
        List<Diagnosis> found = new ArrayList<>();
        for (Diagnosis d : diagnoses.values()) {
            List<Predicate<Diagnosis>> rules = List.of(
                    x -> start.isEmpty() || x.createTime.compareTo(start) >= 0,
                    x -> end.isEmpty() || x.createTime.compareTo(end) <= 0,
                    x -> status.isEmpty() || String.valueOf(x.status()).equals(status),
                    x -> x.code.contains(code),
                    x -> names(x.relations, 1).contains(phenomenon),
                    x -> names(x.relations, 0).contains(faultCode),
                    x -> station.isEmpty() || station.equals(str(x.base.get("serviceStation"))),
                    x -> keywords.isEmpty() || (x.code + "," + x.base.get("engineEin") + "," + x.base.get("engineMdl") + ","
                            + names(x.relations, 0) + "," + names(x.relations, 1)).contains(keywords));
            if (rules.stream().allMatch(rule -> rule.test(d))) found.add(0, d);
        }
        reply(ex, 200, "success", page(found, req, 10, d -> {
            Map<String, Object> row = detail(d.id);
            row.put("diagnosisStatus", d.status());
            row.put("firstFaultCodeName", d.relations.get(0).request.get("faultName"));
            List<Object> rels = new ArrayList<>();
            for (Relation r : d.relations) {
                Map<String, Object> rel = new LinkedHashMap<>();
                rel.put("id", r.id);
                rel.put("diagnosisId", d.id);
                rel.put("faultName", r.request.get("faultName"));
                rel.put("faultType", r.fault.get("statusType"));
                rel.put("diagnosisStatus", r.status);
                rels.add(rel);
            }
            row.put("diagnosisRelationList", rels);
            return row;
        }));
    }

    private void addScheme(HttpExchange ex, Map<String, Object> req) throws IOException {
        for (String key : new String[]{"engineMdl", "faultPhenomenon", "faultReason", "troubleshootingScheme", "phone"}) {
            if (str(req.get(key)).isEmpty()) {
                reply(ex, 400, "缺少" + key, null);
                return;
            }
        }
        Map<String, Object> scheme = new LinkedHashMap<>(req);
        scheme.remove("sign");
        scheme.put("id", nextId++);
        scheme.put("createTime", now());
        schemes.add(scheme);
        reply(ex, 200, "上报成功", String.valueOf(scheme.get("id")));
    }

    // ---- helpers ----

    private Map<String, Object> model(String engineMdl) {
        for (Map<String, Object> model : models) if (engineMdl.equalsIgnoreCase(str(model.get("engineMdl")))) return model;
        return null;
    }

    private Map<String, Object> fault(String bayesId, long nodeId) {
        for (Map<String, Object> fault : faults) {
            if (str(fault.get("bayesId")).equals(bayesId) && num(fault.get("id")) == nodeId) return fault;
        }
        return null;
    }

    /** one page of the rows, page_number counting from 1, with total and page_total */
    private static <T> Map<String, Object> page(List<T> rows, Map<String, Object> req, int defaultSize, Function<T, Object> row) {
        long size = req.containsKey("page_size") ? Math.max(1, num(req.get("page_size"))) : defaultSize;
        long number = req.containsKey("page_number") ? Math.max(1, num(req.get("page_number"))) : 1;
        List<Object> list = new ArrayList<>();
        for (long i = (number - 1) * size; i < Math.min(rows.size(), number * size); i++) list.add(row.apply(rows.get((int) i)));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", rows.size());
        page.put("page_total", (rows.size() + size - 1) / size);
        page.put("list", list);
        return page;
    }

    private static String now() {
        return new SimpleDateFormat(TIME, Locale.ROOT).format(new Date());
    }

    private static String str(Object value) {
        return value == null ? "" : value instanceof Number && ((Number) value).doubleValue() == ((Number) value).longValue()
                ? String.valueOf(((Number) value).longValue()) : String.valueOf(value);
    }

    /** a JSON number or a numeric string; anything else is -1 */
    private static long num(Object value) {
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return Long.parseLong(str(value).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void reply(HttpExchange ex, int code, String message, Object data) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("resultCode", code);
        envelope.put("message", message);
        envelope.put("data", data);
        StandInServer.json(ex, Json.write(envelope));
    }

    /** JSON to and from Map, List, String, Long, Double, Boolean and null */
    static final class Json {
        private final String text;
        private int at;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.at != text.length()) throw new IllegalArgumentException("text after JSON at " + json.at);
            return value;
        }

        private void space() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
        }

        private char next() {
            space();
            if (at >= text.length()) throw new IllegalArgumentException("JSON ends early");
            return text.charAt(at);
        }

        private void expect(char c) {
            if (next() != c) throw new IllegalArgumentException("expected " + c + " at " + at);
            at++;
        }

        private Object value() {
            char c = next();
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                if (next() == '}') {
                    at++;
                    return map;
                }
                do {
                    String key = string();
                    expect(':');
                    map.put(key, value());
                } while (next() == ',' && at++ >= 0);
                expect('}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                if (next() == ']') {
                    at++;
                    return list;
                }
                do {
                    list.add(value());
                } while (next() == ',' && at++ >= 0);
                expect(']');
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, at)) {
                    at += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = at;
            while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) at++;
            String number = text.substring(start, at);
            if (number.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (true) {
                if (at >= text.length()) throw new IllegalArgumentException("unterminated string");
                char c = text.charAt(at++);
                if (c == '"') return out.toString();
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                char e = text.charAt(at++);
                switch (e) {
                    case 'n': out.append('\n'); break;
                    case 't': out.append('\t'); break;
                    case 'r': out.append('\r'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u': out.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; break;
                    default: out.append(e);
                }
            }
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        @SuppressWarnings("unchecked")
        private static void write(Object value, StringBuilder out) {
            if (value == null || value instanceof Boolean || value instanceof Long || value instanceof Integer) {
                out.append(value);
            } else if (value instanceof Number) {
                double d = ((Number) value).doubleValue();
                out.append(d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d));
            } else if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                    if (!first) out.append(',');
                    first = false;
                    write(e.getKey(), out);
                    out.append(':');
                    write(e.getValue(), out);
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                for (int i = 0; i < ((List<Object>) value).size(); i++) {
                    if (i > 0) out.append(',');
                    write(((List<Object>) value).get(i), out);
                }
                out.append(']');
            } else {
                out.append('"');
                for (char c : value.toString().toCharArray()) {
                    if (c == '"' || c == '\\') out.append('\\').append(c);
                    else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
                }
                out.append('"');
            }
        }
    }
}
