// Part of the engine stand-in (see ScriptManager): the ECU on the bench that the diagnosis screens talk to. It
// answers their FUCIDs (fault codes and freeze frames, base information, live data, routines, actuator control,
// parameter, compensation, VIN and EIN writes) from the state it keeps and what each request carries: a written
// value is read back, cleared codes are gone, a forced actuator shows in the live data until it is released.
// The code section a request names must be one of the loaded script's sections, as with the real engine.
package com.lorvero.iDSE_scriptrunner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Answers each request on one daemon worker thread. run queues the request, checks that the named
 * section exists and dispatches on the FUCID in answer. It then closes with an EVENTEND, unless
 * answer reports that a live stream or a regeneration is still going; that task then sends the end
 * itself. Every reply is JSON text handed to the Sender: a DATA table, a MSGTXT line, a POS
 * progress value or a FAULT ERRORTXT. Requests, stream ticks and regeneration steps all run on
 * that one thread, so the ECU fields are touched only there after construction; only the EIN is
 * volatile, since its accessors may be called off that thread.
 */
final class Diagnosis {
    /**
     * Receives every reply as the FUCID it belongs to plus one JSON text.
     */
    interface Sender {
        void send(String fucid, String message);
    }

    /**
     * Each FUCID here has a case in answer; one added without a case would get nothing but its
     * EVENTEND.
     */
    private static final Set<String> FUCIDS = new HashSet<>(Arrays.asList("READCURDTC", "CLEARCURDTC", "READFREEZE",
            "READCURDTCTEST", "POLLING_VCI_2", "READBASEINFO", "INITDATAFLOW", "READDYNDATA", "STOPDYNDATA", "ROUTINE",
            "ROUTINEDYN", "INITIOCONTROL", "IOCONTROL", "INITWRITEBASEINFO", "WRITEBASEINFO", "COMPENSATIONWRITE",
            "SETVIN", "SETEIN"));
    /** the injectors in the order the ECU takes their compensation values */
    private static final int[] SLOTS = {1, 5, 3, 6, 4, 2};
    /**
     * Cylinders are numbered 1 to 6, so arrays indexed by cylinder get one extra slot and index 0
     * stays unused.
     */
    private static final int CYLINDERS = 6;
    /**
     * A regeneration step runs every tick, a live-stream row every two ticks (400 ms), and the
     * injector test sleeps half a tick per cylinder.
     */
    private static final long TICK_MS = 200;

    private final Sender sender;
    private final Predicate<String> hasSection;
    /**
     * A single thread serialises all requests and scheduled tasks, so the ECU state needs no
     * locks; a request queued behind the sleeping injector test simply waits. Daemon, so it does
     * not keep the process alive.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "iDSE_ecu");
        t.setDaemon(true);
        return t;
    });
    /**
     * Origin of seconds(), which drives the live waveforms and the reported run time.
     */
    private final long bootTime = System.currentTimeMillis();

    // ---- the ECU's memory ----
    private String vin = "LFWSM0000J1000001";
    private volatile String ein = "00000000020190001";
    /**
     * CLEARCURDTC empties this list and nothing refills it, so later reads find no codes at all.
     */
    private final List<Dtc> dtcs = new ArrayList<>();
    /**
     * Insertion order is kept, so INITWRITEBASEINFO and READBASEINFO list the parameters in the
     * order the constructor adds them.
     */
    private final Map<String, Param> params = new LinkedHashMap<>();
    private final Map<String, Actuator> actuators = new LinkedHashMap<>();
    /** actuator DID -> value it is held at */
    private final Map<String, String> forced = new LinkedHashMap<>();
    /**
     * Injector trims by cylinder number (index 0 unused), written only as a whole set by
     * writeCompensation.
     */
    private final double[] compensation = new double[CYLINDERS + 1];
    /**
     * Only a regeneration changes it, down to 0.4 at most, so a second regeneration is refused by
     * the 1.0 threshold.
     */
    private double soot = 4.6; // DPF soot load, g/L
    /**
     * While set, rpm() reports 1400 instead of the idle target.
     */
    private boolean regenerating;
    private double exhaustTemp = 185;
    /**
     * The one running live stream, or null; stopStream cancels it and sends its EVENTEND.
     */
    private ScheduledFuture<?> liveStream;

    /**
     * Seeds the memory: two current fault codes and one historic one, four writable parameters and
     * three actuators.
     */
    Diagnosis(Sender sender, Predicate<String> hasSection) {
        this.sender = sender;
        this.hasSection = hasSection;
        dtcs.add(new Dtc("P0087", "燃油轨压力过低", "2", true, 1450, 42, 86, 24.3, 28.5));
        dtcs.add(new Dtc("P0401", "EGR流量不足", "1", true, 1200, 35, 82, 24.5, 61.0));
        dtcs.add(new Dtc("P0563", "系统电压过高", "1", false, 800, 0, 75, 32.2, 45.0));
        // Arguments: DID, name, unit, type, length in bits, enum, min, max, condition, restrict,
        // value. Type 7 is numeric with a range, 1 an enum and 3 hex; here 32 bits means 8 hex
        // digits, and restrict 3 demands exactly that many.
        param("F1A0", "最高车速限制", "km/h", "7", "8", "", "20", "120", "", "0", "89");
        param("F1A1", "怠速目标转速", "rpm", "7", "16", "", "600", "900", "发动机怠速稳定后生效", "0", "700");
        param("F1A2", "巡航功能", "", "1", "8", "0=关闭;1=开启", "", "", "", "0", "0");
        param("F1A3", "车辆配置码", "", "3", "32", "", "", "", "写入后需断电重启", "3", "0A1B2C3D");
        // A hidebutton of 1 (the glow-plug test) makes ioControl acknowledge the command without
        // holding the actuator.
        actuator("F0A1", "EGR阀开度控制", "%", "7", "", "0", "100", "0", "点火开关打开");
        actuator("F0A2", "冷却风扇", "", "1", "0=关闭;1=打开", "", "", "0", "");
        actuator("F0A3", "预热塞测试", "", "1", "1=执行", "", "", "1", "发动机停机");
    }

    /** the EIN the ECU holds, also read and written by the flash runs (ScriptManager) */
    String ein() {
        return ein;
    }

    void ein(String ein) {
        this.ein = ein;
    }

    static boolean answers(String fucid) {
        return FUCIDS.contains(fucid);
    }

    /** answers on the ECU's own thread; items are what the app handed to the units for this run */
    void run(String fucid, String section, Map<String, String> items) {
        // Returns at once; the answer and the EVENTEND arrive later through the Sender, from the
        // worker thread.
        worker.execute(() -> {
            try {
                if (!hasSection.test(section)) {
                    fault(fucid, "no code section " + section + " in the script");
                } else {
                    // Returning here skips the EVENTEND, which the still-running stream or
                    // regeneration sends when it ends.
                    if (answer(fucid, section, items)) return;
                }
            } catch (Exception e) {
                // A missing or malformed item that makes parsing throw becomes a fault, and the
                // EVENTEND below still follows.
                fault(fucid, "ECU: " + e);
            }
            end(fucid);
        });
    }

    void stop() {
        // Queued on the worker so it cannot overlap a stream tick; it ends only the live stream,
        // not a regeneration in progress.
        worker.execute(this::stopStream);
    }

    /** @return true when the run goes on (a stream) and sends its EVENTEND later */
    private boolean answer(String fucid, String section, Map<String, String> items) throws Exception {
        switch (fucid) {
            case "READCURDTC":
                // A section name containing HIS selects the historic codes; any other section
                // selects the current ones.
                data(fucid, null, dtcRows(!section.contains("HIS")));
                break;
            case "CLEARCURDTC":
                // Current and historic codes alike are removed; the empty current list is then
                // sent.
                dtcs.clear();
                msg(fucid, "故障码已清除");
                data(fucid, null, dtcRows(true));
                break;
            case "READFREEZE":
                readFreeze(fucid, items.get("FREEZE"));
                break;
            case "READCURDTCTEST":
                // Current-code sections are checked first; a section that matches neither name
                // gets the identification rows.
                if (section.contains("READ_CUR_DTC") || section.contains("READ_DNC_DTC")) {
                    data(fucid, "DTCS", dtcRows(true));
                } else if (section.contains("READ_HIS_DTC")) {
                    data(fucid, "DTCS", dtcRows(false));
                } else {
                    data(fucid, "BASEINFO", new JSONArray().put(row("F187", "ECU零件号", "3610010-SIM"))
                            .put(row("F195", "ECU软件版本", "SW-2.1.0")).put(row("F190", "车辆识别码", vin))
                            .put(row("F18C", "发动机编号", ein)));
                }
                break;
            case "POLLING_VCI_2":
                double volts = battery();
                // The threshold is 18 V; battery() reports 24.6 V, or 24.2 V while the fan is
                // forced on.
                if (volts < 18) fault(fucid, String.format(Locale.ROOT, "电压过低：%.1fV，请检查蓄电池", volts));
                else msg(fucid, String.format(Locale.ROOT, "电压 %.1fV", volts));
                break;
            case "READBASEINFO":
                data(fucid, "BASEINFO", baseInfo());
                break;
            case "INITDATAFLOW":
                JSONArray list = new JSONArray();
                int index = 0;
                // The running index becomes the last cell of each item row.
                for (String did : LIVE_ITEMS) list.put(liveItem(did, index++));
                data(fucid, "DYNAMICLIST", list);
                break;
            case "READDYNDATA":
                // True only when the stream started; after a fault it is false, so run sends the
                // EVENTEND.
                return startStream(fucid, items.get("LIVE"));
            case "STOPDYNDATA":
                // stopStream has already sent the EVENTEND of the READDYNDATA run; run then ends
                // this STOPDYNDATA run too.
                if (stopStream()) msg(fucid, "已停止读取");
                else fault(fucid, "未在读取数据流");
                break;
            case "ROUTINE":
                injectorTest(fucid);
                break;
            case "ROUTINEDYN":
                // An INIT section only lists the items and their values; any other section starts
                // the burn, which ends itself.
                if (section.contains("INIT")) regenerationItems(fucid);
                else return regeneration(fucid);
                break;
            case "INITIOCONTROL":
                JSONArray io = new JSONArray();
                for (Actuator a : actuators.values()) io.put(a.row());
                data(fucid, null, io);
                break;
            case "IOCONTROL":
                // LIVE holds a JSON object with DID, CMDTYPE and VALUE.
                ioControl(fucid, new JSONObject(items.get("LIVE")));
                break;
            case "INITWRITEBASEINFO":
                JSONArray rows = new JSONArray();
                for (Param p : params.values()) rows.put(p.row());
                data(fucid, null, rows);
                break;
            case "WRITEBASEINFO":
                writeParam(fucid, new JSONObject(items.get("LIVE")));
                break;
            case "COMPENSATIONWRITE":
                // A comma-separated list in injector slot order, not cylinder order.
                writeCompensation(fucid, items.get("FUELCOMPENSATION"));
                break;
            case "SETVIN":
                String newVin = items.getOrDefault("VIN", "");
                // Exactly 17 characters: digits and upper-case letters other than I, O and Q;
                // lower case is refused.
                if (!newVin.matches("[A-HJ-NPR-Z0-9]{17}")) {
                    fault(fucid, "VIN格式错误：应为17位，不含I、O、Q");
                } else {
                    vin = newVin;
                    msg(fucid, "VIN写入成功：" + vin);
                }
                break;
            case "SETEIN":
                String newEin = items.getOrDefault("EIN", "");
                // Any 17 digits or upper-case letters.
                if (!newEin.matches("[0-9A-Z]{17}")) {
                    fault(fucid, "EIN格式错误");
                } else {
                    ein = newEin;
                    msg(fucid, "EIN写入成功：" + ein);
                }
                break;
            default:
                break;
        }
        return false;
    }

    // ---- fault memory ----

    private JSONArray dtcRows(boolean current) {
        // Row cells: code, state label, code without its first letter, code, text, occurrence
        // count and level.
        JSONArray rows = new JSONArray();
        for (Dtc d : dtcs) {
            if (d.current == current) {
                rows.put(row(d.code, current ? "当前" : "历史", d.code.substring(1), d.code, d.text, String.valueOf(d.count), d.level));
            }
        }
        return rows;
    }

    /**
     * The first code that matches wins; a null code matches none and gets the fault.
     */
    private void readFreeze(String fucid, String code) throws JSONException {
        for (Dtc d : dtcs) {
            if (d.code.equals(code)) {
                data(fucid, null, d.freeze);
                return;
            }
        }
        fault(fucid, "无故障码 " + code + " 的冻结帧");
    }

    // ---- identification and live values ----

    private JSONArray baseInfo() {
        // Listed by cylinder number, e.g. "1缸:0.00 2缸:0.50 …", whatever order the values were
        // written in.
        StringBuilder comp = new StringBuilder();
        for (int c = 1; c <= CYLINDERS; c++) {
            comp.append(c > 1 ? " " : "").append(c).append("缸:").append(String.format(Locale.ROOT, "%.2f", compensation[c]));
        }
        JSONArray rows = new JSONArray().put(row("ECU零件号", "3610010-SIM", "")).put(row("ECU软件版本", "SW-2.1.0", ""))
                .put(row("车辆识别码(VIN)", vin, "")).put(row("发动机编号(EIN)", ein, ""));
        for (Param p : params.values()) rows.put(row(p.name, p.shown(), p.unit));
        return rows.put(row("喷油补偿值", comp.toString(), ""))
                .put(row("蓄电池电压", String.format(Locale.ROOT, "%.1f", battery()), "V"))
                .put(row("ECU运行时间", String.format(Locale.ROOT, "%.2f", 1523.4 + seconds() / 3600), "h"));
    }

    /**
     * These are the DIDs INITDATAFLOW offers and the only ones startStream accepts. F491 has no
     * case of its own below, so the default branches give it the soot load.
     */
    private static final String[] LIVE_ITEMS = {"F40C", "F405", "F40D", "F442", "F423", "F0A1", "F0A2", "F490", "F491"};

    private JSONArray liveItem(String did, int index) {
        // Row layout: service 22, the DID, name and unit, then fixed cells, and the position last.
        return row("22", did, liveName(did), liveUnit(did), "0", "16", "0", new JSONArray().put(row("0", "1", "0")),
                String.valueOf(index));
    }

    private static String liveName(String did) {
        switch (did) {
            case "F40C": return "发动机转速";
            case "F405": return "冷却液温度";
            case "F40D": return "车速";
            case "F442": return "蓄电池电压";
            case "F423": return "燃油轨压力";
            case "F0A1": return "EGR阀开度";
            case "F0A2": return "冷却风扇";
            case "F490": return "排气温度";
            default: return "DPF碳载量";
        }
    }

    private static String liveUnit(String did) {
        switch (did) {
            case "F40C": return "rpm";
            case "F405": case "F490": return "℃";
            case "F40D": return "km/h";
            case "F442": return "V";
            case "F423": return "MPa";
            case "F0A1": return "%";
            case "F0A2": return "";
            default: return "g/L";
        }
    }

    /**
     * Worked values at idle 700 rpm: the speed swings 700±12; coolant climbs from 60 (at t=0)
     * toward 88 with a 120 s time constant; rail pressure is 700/20 = 35 MPa ±1; EGR shows the
     * forced value, or 12 when it is not forced.
     */
    private String liveValue(String did) {
        double t = seconds();
        switch (did) {
            case "F40C": return String.valueOf(Math.round(rpm() + 12 * Math.sin(t)));
            case "F405": return String.format(Locale.ROOT, "%.1f", 88 - 28 * Math.exp(-t / 120));
            case "F40D": return "0";
            case "F442": return String.format(Locale.ROOT, "%.1f", battery());
            case "F423": return String.format(Locale.ROOT, "%.1f", rpm() / 20 + Math.cos(t));
            case "F0A1": return forced.containsKey("F0A1") ? forced.get("F0A1") : "12";
            case "F0A2": return "1".equals(forced.get("F0A2")) ? "打开" : "关闭";
            case "F490": return String.format(Locale.ROOT, "%.0f", exhaustTemp);
            default: return String.format(Locale.ROOT, "%.2f", soot);
        }
    }

    private double rpm() {
        // Parses the stored idle-target text; writeParam keeps that text numeric, e.g. "750".
        return regenerating ? 1400 : Double.parseDouble(params.get("F1A1").value);
    }

    private double battery() {
        return "1".equals(forced.get("F0A2")) ? 24.2 : 24.6;
    }

    private double seconds() {
        return (System.currentTimeMillis() - bootTime) / 1000.0;
    }

    /** the items asked for (rows as INITDATAFLOW gave them), each tick while not stopped */
    private boolean startStream(String fucid, String asked) throws JSONException {
        // The rows come as INITDATAFLOW produced them, with the DID in cell 1. Entries that are
        // not arrays, or that carry an unknown DID, are skipped; duplicates are kept.
        JSONArray items = asked == null || asked.isEmpty() ? new JSONArray() : new JSONArray(asked);
        final List<String> dids = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            String did = items.optJSONArray(i) == null ? "" : items.optJSONArray(i).optString(1);
            if (Arrays.asList(LIVE_ITEMS).contains(did)) dids.add(did);
        }
        if (dids.isEmpty()) {
            fault(fucid, "未选择数据项");
            return false;
        }
        // A second READDYNDATA replaces the running stream, and the old one gets its EVENTEND
        // first.
        stopStream();
        // The first row goes out at once, then one every 400 ms, each as a BASEINFO table of the
        // chosen DIDs.
        liveStream = worker.scheduleAtFixedRate(() -> {
            JSONArray rows = new JSONArray();
            for (String did : dids) rows.put(row(liveName(did), liveValue(did), liveUnit(did)));
            data(fucid, "BASEINFO", rows);
        }, 0, TICK_MS * 2, TimeUnit.MILLISECONDS);
        return true;
    }

    private boolean stopStream() {
        // False when nothing runs, which STOPDYNDATA reports as a fault.
        if (liveStream == null) return false;
        liveStream.cancel(false);
        liveStream = null;
        // Always sent as READDYNDATA, the run that started the stream, whichever request stopped
        // it.
        end("READDYNDATA");
        return true;
    }

    // ---- routines ----

    private void injectorTest(String fucid) throws InterruptedException {
        // Refused while any actuator is held; forced keeps insertion order, so the name given is
        // that of the first one held.
        if (!forced.isEmpty()) {
            fault(fucid, "请先释放动作测试项：" + actuators.get(forced.keySet().iterator().next()).name);
            return;
        }
        msg(fucid, "开始喷油器自检");
        boolean ok = true;
        for (int c = 1; c <= CYLINDERS; c++) {
            // Sleeps on the worker thread, so for about 600 ms no other request or tick is
            // answered.
            Thread.sleep(TICK_MS / 2);
            // Integer division gives 16, 33, 50, 66, 83 and 100.
            pos(fucid, c * 100 / CYLINDERS);
            String trim = String.format(Locale.ROOT, "%.2f", compensation[c]);
            // The test limit is ±8, while writeCompensation takes up to ±10, so a trim of 9 is
            // written yet fails here.
            if (Math.abs(compensation[c]) > 8) {
                ok = false;
                msg(fucid, "FF0000###第" + c + "缸喷油器：补偿值 " + trim + " 过大，请检查喷油器");
            } else {
                msg(fucid, "第" + c + "缸喷油器：正常，补偿值 " + trim);
            }
        }
        if (ok) msg(fucid, "00A000###喷油器自检完成，全部正常");
        else sendFault(fucid, "3", "喷油器自检未通过");
    }

    private static final String[] REGENERATION_ITEMS = {"F40C", "F490", "F491"};

    private void regenerationItems(String fucid) {
        JSONArray list = new JSONArray();
        // The item list goes first, then one set of their current values, so the screen has rows
        // to fill.
        for (int i = 0; i < REGENERATION_ITEMS.length; i++) list.put(liveItem(REGENERATION_ITEMS[i], i));
        data(fucid, "DYNAMICLIST", list);
        sendValues(fucid, REGENERATION_ITEMS);
        msg(fucid, "notime请确认车辆静止、发动机怠速后开始再生");
    }

    private boolean regeneration(String fucid) {
        // After one burn the load sits at 0.4 g/L, so this refusal follows.
        if (soot < 1.0) {
            fault(fucid, String.format(Locale.ROOT, "碳载量 %.2f g/L，无需再生", soot));
            return false;
        }
        regenerating = true;
        msg(fucid, "开始再生");
        final int[] step = {0};
        final double start = soot;
        final ScheduledFuture<?>[] task = new ScheduledFuture<?>[1];
        // Trace from 4.6 g/L: the exhaust rises 70 °C per tick from 185 and reaches 535 at tick 5,
        // then 600 (the cap) at tick 6. From there each tick removes 1.15 g/L, giving 3.45, 2.30,
        // 1.15 and then the 0.4 clamp at tick 9, about 1.8 s in. The first run comes one tick
        // after scheduling, so task[0] is already assigned when the last tick cancels it.
        task[0] = worker.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                step[0]++;
                exhaustTemp = Math.min(600, 185 + step[0] * 70);
                if (exhaustTemp >= 550) soot = Math.max(0.4, soot - start / 4);
                sendValues(fucid, REGENERATION_ITEMS);
                // The last tick sends two sets of values: the peak, then the reset 185 °C.
                if (soot <= 0.4) {
                    regenerating = false;
                    exhaustTemp = 185;
                    sendValues(fucid, REGENERATION_ITEMS);
                    msg(fucid, String.format(Locale.ROOT, "00A000###再生完成，碳载量 %.2f g/L", soot));
                    end(fucid);
                    task[0].cancel(false);
                }
            }
        }, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        return true;
    }

    private void sendValues(String fucid, String[] dids) {
        JSONArray rows = new JSONArray();
        for (String did : dids) rows.put(row(liveName(did), liveValue(did), liveUnit(did)));
        data(fucid, "BASEINFO", rows);
    }

    // ---- actuators, parameters, compensation ----

    private void ioControl(String fucid, JSONObject cmd) {
        // LIVE carries DID, CMDTYPE (0 releases) and VALUE.
        Actuator a = actuators.get(cmd.optString("DID"));
        if (a == null) {
            fault(fucid, "ECU不支持该控制项 " + cmd.optString("DID"));
        } else if ("0".equals(cmd.optString("CMDTYPE"))) {
            // remove returns null when the actuator was not held.
            if (forced.remove(a.did) == null) fault(fucid, a.name + "：未处于控制状态");
            else msg(fucid, a.name + "：已释放，恢复ECU控制");
        } else {
            String value = cmd.optString("VALUE");
            // Actuators are checked only by enum or range; length and restriction do not apply.
            String refused = check(a.type, a.eenum, a.min, a.max, "", "", value);
            if (refused != null) {
                fault(fucid, a.name + "：" + refused);
            } else if ("1".equals(a.hidebutton)) {
                msg(fucid, a.name + "：执行完成");
            } else {
                // Held until released: the EGR value is shown in the live data as typed, and a fan
                // value of 1 lowers the battery reading.
                forced.put(a.did, value);
                msg(fucid, a.name + "：已控制为 " + label(a.eenum, value) + a.unit);
            }
        }
    }

    private void writeParam(String fucid, JSONObject cmd) {
        Param p = params.get(cmd.optString("DID"));
        if (p == null) {
            fault(fucid, "ECU不支持该参数 " + cmd.optString("DID"));
            return;
        }
        String value = cmd.optString("VALUE");
        String refused = check(p.type, p.eenum, p.min, p.max, p.length, p.restrict, value);
        if (refused != null) {
            fault(fucid, p.name + "：" + refused);
            return;
        }
        // Numeric values are normalised, so "750.0" is stored as "750"; enum and hex values are
        // kept as typed.
        p.value = "7".equals(p.type) ? trimNumber(value) : value;
        msg(fucid, p.name + "写入成功：" + p.shown() + p.unit);
        // The value is already stored; restrict 3 only adds the restart notice.
        if ("3".equals(p.restrict)) msg(fucid, "请断电重启ECU后生效");
    }

    /** the ECU's own check of a value: null when it takes it, else why not */
    private static String check(String type, String eenum, String min, String max, String length, String restrict,
                                String value) {
        // The value must equal a key before '=', e.g. 0 or 1 for cruise control.
        if ("1".equals(type)) {
            for (String option : eenum.split(";")) {
                if (option.split("=")[0].equals(value)) return null;
            }
            return "无效的选项 " + value;
        }
        if ("3".equals(type)) {
            // Length is in bits, so 32 gives 8 digits. Only upper-case hex is taken, which
            // excludes the empty string. Restrict 3 needs exactly that many digits; otherwise up
            // to that many are taken.
            int digits = Integer.parseInt(length) / 4;
            if (!value.matches("[0-9A-F]+") || ("3".equals(restrict) ? value.length() != digits : value.length() > digits)) {
                return "应为" + digits + "位十六进制数";
            }
            return null;
        }
        double v;
        try {
            v = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return "无效的数值 " + value;
        }
        // An empty bound means no limit on that side.
        if ((!min.isEmpty() && v < Double.parseDouble(min)) || (!max.isEmpty() && v > Double.parseDouble(max))) {
            return "值 " + value + " 超出范围(" + min + "~" + max + ")";
        }
        return null;
    }

    private void writeCompensation(String fucid, String data) {
        // The -1 limit keeps trailing empty fields, so "1,2,3,4,5," counts six values and fails on
        // the empty last one; a null or empty list counts zero.
        String[] values = data == null || data.isEmpty() ? new String[0] : data.split(",", -1);
        if (values.length != CYLINDERS) {
            fault(fucid, "本ECU为" + CYLINDERS + "缸机，收到" + values.length + "个补偿值");
            return;
        }
        // The values are collected here first, so one refusal leaves every stored trim unchanged.
        // Position i goes to cylinder SLOTS[i]: "0.5,0,0,0,0,-1" puts 0.5 on cylinder 1 and -1 on
        // cylinder 2.
        double[] taken = new double[CYLINDERS + 1];
        for (int i = 0; i < values.length; i++) {
            String refused = check("7", "", "-10", "10", "", "", values[i].trim());
            if (refused != null) {
                // The fault names the cylinder, not the position in the list.
                fault(fucid, "第" + SLOTS[i] + "缸补偿值：" + refused);
                return;
            }
            taken[SLOTS[i]] = Double.parseDouble(values[i].trim());
        }
        System.arraycopy(taken, 0, compensation, 0, taken.length);
        for (int c = 1; c <= CYLINDERS; c++) {
            msg(fucid, "第" + c + "缸补偿值：" + String.format(Locale.ROOT, "%.2f", compensation[c]));
        }
        msg(fucid, "补偿值写入成功");
    }

    /**
     * Gives the text for an enum key, e.g. 1 gives 打开 for the fan; with no match, or an empty
     * enum, the key itself is returned.
     */
    private static String label(String eenum, String key) {
        for (String option : eenum.split(";")) {
            String[] kv = option.split("=");
            if (kv.length == 2 && kv[0].equals(key)) return kv[1];
        }
        return key;
    }

    /**
     * Whole numbers lose their fraction (120.0 gives "120"); others keep Double's own text.
     */
    private static String trimNumber(String value) {
        double v = Double.parseDouble(value);
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private void param(String did, String name, String unit, String type, String length, String eenum, String min,
                       String max, String condition, String restrict, String value) {
        Param p = new Param();
        p.did = did;
        p.name = name;
        p.unit = unit;
        p.type = type;
        p.length = length;
        p.eenum = eenum;
        p.min = min;
        p.max = max;
        p.condition = condition;
        p.restrict = restrict;
        p.value = value;
        params.put(did, p);
    }

    private void actuator(String did, String name, String unit, String type, String eenum, String min, String max,
                          String hidebutton, String condition) {
        Actuator a = new Actuator();
        a.did = did;
        a.name = name;
        a.unit = unit;
        a.type = type;
        a.eenum = eenum;
        a.min = min;
        a.max = max;
        a.hidebutton = hidebutton;
        a.condition = condition;
        actuators.put(did, a);
    }

    private static final class Param {
        String did, name, unit, type, length, eenum, min, max, condition, restrict, value;

        /** SID, DID, name, unit, -, length, -, [[-, type, -, -, -, enum, min, max]], condition, restrict */
        JSONArray row() {
            return Diagnosis.row("2E", did, name, unit, "", length, "",
                    new JSONArray().put(Diagnosis.row("0", type, "", "", "", eenum, min, max)), condition, restrict);
        }

        /**
         * The enum label of the value, or the raw value when the parameter has no enum.
         */
        String shown() {
            return label(eenum, value);
        }
    }

    private static final class Actuator {
        String did, name, unit, type, eenum, min, max, hidebutton, condition;

        /** sid, did, name, unit, -, length, -, [[-, type, -, -, -, enum, min, max]], hidebutton, -, -, condition, restrict */
        JSONArray row() {
            return Diagnosis.row("2F", did, name, unit, "", "8", "",
                    new JSONArray().put(Diagnosis.row("0", type, "", "", "", eenum, min, max)), hidebutton, "", "",
                    condition, "0");
        }
    }

    private static final class Dtc {
        final String code, text, level;
        final boolean current;
        /**
         * Every code reports one occurrence.
         */
        final int count = 1;
        final JSONArray freeze;

        Dtc(String code, String text, String level, boolean current, int rpm, int speed, int coolant, double volts,
            double rail) {
            this.code = code;
            this.text = text;
            this.level = level;
            this.current = current;
            // Freeze frame rows: name, value and unit, built once when the code is made.
            freeze = new JSONArray().put(row("发动机转速", String.valueOf(rpm), "rpm")).put(row("车速", String.valueOf(speed), "km/h"))
                    .put(row("冷却液温度", String.valueOf(coolant), "℃")).put(row("蓄电池电压", String.valueOf(volts), "V"))
                    .put(row("燃油轨压力", String.valueOf(rail), "MPa"));
        }
    }

    // ---- messages ----

    private static JSONArray row(Object... cells) {
        // A flat array of the cells; a JSONArray cell becomes a nested array.
        JSONArray a = new JSONArray();
        for (Object c : cells) a.put(c);
        return a;
    }

    private void data(String fucid, String table, JSONArray rows) {
        try {
            JSONObject m = new JSONObject().put("RESULT", "SUCCESS").put("FUCITEM", "DATA").put("DATA", rows);
            if (table != null) m.put("TABLE", table);
            sender.send(fucid, m.toString());
        } catch (JSONException e) {
            // put on a JSONObject can only fail for an invalid value; inside a request, run turns
            // this into a fault.
            throw new IllegalStateException(e);
        }
    }

    private void msg(String fucid, String desc) {
        // quote escapes the text, so any description yields valid JSON.
        sender.send(fucid, "{\"RESULT\":\"SUCCESS\",\"FUCITEM\":\"MSGTXT\",\"DESC\":" + JSONObject.quote(desc) + "}");
    }

    private void pos(String fucid, int progress) {
        sender.send(fucid, "{\"RESULT\":\"SUCCESS\",\"FUCITEM\":\"POS\",\"PRO\":\"" + progress + "\"}");
    }

    private void fault(String fucid, String desc) {
        // Plain faults use output mode 3.
        sendFault(fucid, "3", desc);
    }

    private void sendFault(String fucid, String outmode, String desc) {
        sender.send(fucid, "{\"RESULT\":\"FAULT\",\"FUCITEM\":\"ERRORTXT\",\"OUTMODE\":\"" + outmode + "\",\"DESC\":"
                + JSONObject.quote(desc) + "}");
    }

    /**
     * Closes the run for that FUCID; each run gets one, from run or from its stream or
     * regeneration.
     */
    private void end(String fucid) {
        sender.send(fucid, "{\"FUCITEM\":\"EVENTEND\"}");
    }
}
