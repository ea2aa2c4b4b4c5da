// Stand-in for the diagnosis engine's script runner (moudle/iDSE_scriptrunner.jar, the maker's code, and the OBD
// box it drives: neither can be had). It lies on the app's class path, where InitClass's DexClassLoader finds it
// through its parent. It plays the script file that the back end serves: each [CodeSection] of that file lists the
// engine messages, one JSON object a line, that a run of the section sends back. Run answers at once and sends
// them on its own thread through the InitClass callback, each stamped with the request's FUCID, then EVENTEND.
// ${NAME} in a line is replaced with the item the app handed in for this run (VIN, EIN, LIVE, FREEZE,
// FUELCOMPENSATION, INPUT, BYTES, LINES). At start-up it sends the [INITSYSTEM] section, as the engine does.
// The diagnosis screens' FUCIDs are answered instead by the ECU that Diagnosis keeps (for sections of the script).
// Flash and EIN runs go on as that ECU would take them (see the section "ECU flashing and EIN" below).
// A line starting with @ is a command to the OBD box instead (see the section "the OBD box" below).
package com.lorvero.iDSE_scriptrunner;

import com.lorvero.iDSE_public.InitClass;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public class ScriptManager {
    public boolean isOrderLog;
    public boolean isImLog;
    public String mDstName;
    public int dstPort;

    private InitClass publicUnit;
    private final Map<String, List<String>> sections = new LinkedHashMap<>();
    /** the items the app hands in through the units, by name */
    private final Map<String, String> items = new LinkedHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "iDSE_scriptrunner");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean stopped;
    /** the ECU that answers the diagnosis screens' FUCIDs (see Diagnosis) */
    private final Diagnosis diagnosis = new Diagnosis(this::send, sections::containsKey);
    private final ProduceFileParser parser = new ProduceFileParser();

    public void setPublicUnit(InitClass u) {
        publicUnit = u;
        u.SetMap("iDSE_message", unit(new Message()));
        u.SetMap("iDSE_producefileparser", unit(parser));
        u.SetMap("iDSE_extendfuction", unit(new ExtendFunction()));
        u.SetMap("iDSE_protocolapplayer", unit(new ProtocolAppLayer()));
    }

    private static InitClass.ClassUnit unit(Object o) {
        InitClass.ClassUnit c = new InitClass.ClassUnit();
        c.Instance = o;
        c.clazz = o.getClass();
        return c;
    }

    /** reads script/&lt;scriptName&gt; (testScript/ when that folder exists); false when it is missing */
    public boolean LoadScript(String scriptName) {
        File dir = new File(InitClass.pathTestLiucheng).exists()
                ? new File(InitClass.pathTestLiucheng) : new File(InitClass.pathLiucheng);
        File file = new File(dir, scriptName);
        if (scriptName == null || scriptName.isEmpty() || !file.isFile()) return false;
        sections.clear();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            List<String> current = null;
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.startsWith("[") && line.endsWith("]")) {
                    current = new ArrayList<>();
                    sections.put(line.substring(1, line.length() - 1), current);
                } else if (current != null) {
                    current.add(line);
                }
            }
        } catch (Exception e) {
            return false;
        }
        if (sections.containsKey("INITSYSTEM")) play("INITSYSTEM", "INITSYSTEM");
        return true;
    }

    public void Run(String codeSection) {
        stopped = false;
        if (Diagnosis.answers(publicUnit.FUCID)) {
            diagnosis.run(publicUnit.FUCID, codeSection, takeItems());
            return;
        }
        play(publicUnit.FUCID, codeSection);
    }

    public void stopRun() {
        stopped = true;
        diagnosis.stop();
    }

    /** the items handed in since the last run */
    private Map<String, String> takeItems() {
        Map<String, String> given = new LinkedHashMap<>(items);
        items.clear();
        return given;
    }

    private void play(final String fucid, final String codeSection) {
        final Map<String, String> given = takeItems();
        final byte[] flashBytes = given.containsKey("BYTES") ? parser.bytes : null;
        final List<String> flashLines = given.containsKey("LINES") ? parser.lines : null;
        final String box = mDstName;
        final int boxPort = dstPort;
        final byte[] firmware = parser.getOBDBytesData();
        worker.execute(() -> {
            List<String> lines = sections.get(codeSection);
            if (lines == null) {
                send(fucid, "{\"RESULT\":\"FAULT\",\"FUCITEM\":\"ERRORTXT\",\"OUTMODE\":\"3\",\"DESC\":"
                        + JSONObject.quote("no code section " + codeSection + " in the script") + "}");
            } else {
                for (String line : lines) {
                    if (stopped) break;
                    if (line.startsWith("@")) {
                        if (!vci(fucid, line.substring(1), box, boxPort, firmware)) break;
                        continue;
                    }
                    for (Map.Entry<String, String> item : given.entrySet()) {
                        line = line.replace("${" + item.getKey() + "}", item.getValue());
                    }
                    send(fucid, line);
                }
                ecuRun(fucid, given, flashBytes, flashLines);
            }
            send(fucid, "{\"FUCITEM\":\"EVENTEND\"}");
        });
    }

    private void send(String fucid, String message) {
        try {
            publicUnit.cbBack.callBack(new JSONObject(message).put("FUCID", fucid).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==== ECU flashing and EIN (the flash and special-task screens) ====
    // After the lines of its code section, a run of FLASH, FLASH_EIN or FLASH_EXAMINE writes the flash data the
    // app handed in to the simulated ECU block by block (POS after each block) and reports its CRC32; S19 lines
    // are checked record by record first. READ_EIN and READ_EIN_NORMAL send the EIN that Diagnosis's ECU holds, as
    // hex of its text; FLASH_EIN writes the EIN it carries there, when it carries one.

    private static final int FLASH_BLOCK = 16 * 1024;

    private void ecuRun(String fucid, Map<String, String> given, byte[] bytes, List<String> lines) {
        switch (fucid) {
            case "FLASH_EIN":
                if (given.get("EIN") != null && !given.get("EIN").isEmpty()) diagnosis.ein(given.get("EIN"));
                flash(fucid, bytes, lines);
                break;
            case "FLASH":
            case "FLASH_EXAMINE":
                flash(fucid, bytes, lines);
                break;
            case "READ_EIN":
            case "READ_EIN_NORMAL":
                StringBuilder hex = new StringBuilder();
                for (byte b : diagnosis.ein().getBytes(StandardCharsets.UTF_8)) hex.append(String.format("%02X", b));
                send(fucid, "{\"RESULT\":\"SUCCESS\",\"FUCITEM\":\"DATA\",\"DATA\":\"" + hex + "\"}");
                break;
            default:
                break;
        }
    }

    private void flash(String fucid, byte[] bytes, List<String> lines) {
        byte[] data = lines != null ? s19Data(fucid, lines) : bytes;
        if (data == null) return;
        if (data.length == 0) {
            fault(fucid, "刷写数据为空");
            return;
        }
        send(fucid, "{\"RESULT\":\"SUCCESS\",\"FUCITEM\":\"MSGTXT\",\"DESC\":\"开始写入 " + data.length + " 字节\"}");
        CRC32 crc = new CRC32();
        for (int done = 0; done < data.length; ) {
            if (stopped) return;
            int n = Math.min(FLASH_BLOCK, data.length - done);
            crc.update(data, done, n);
            done += n;
            send(fucid, "{\"RESULT\":\"SUCCESS\",\"FUCITEM\":\"POS\",\"PRO\":\"" + done * 100L / data.length + "\"}");
        }
        send(fucid, "{\"RESULT\":\"SUCCESS\",\"FUCITEM\":\"MSGTXT\",\"DESC\":\"写入完成，CRC32 "
                + String.format("%08X", crc.getValue()) + "\"}");
    }

    /** the data bytes of S1/S2/S3 records; null (after a FAULT) when a record is malformed or its checksum is wrong */
    private byte[] s19Data(String fucid, List<String> lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < lines.size(); i++) {
            String r = lines.get(i);
            try {
                int count = Integer.parseInt(r.substring(2, 4), 16);
                if (r.charAt(0) != 'S' || r.length() != 4 + 2 * count) throw new IllegalArgumentException(r);
                byte[] b = new byte[count];
                int sum = count;
                for (int j = 0; j < count; j++) {
                    b[j] = (byte) Integer.parseInt(r.substring(4 + 2 * j, 6 + 2 * j), 16);
                    sum += b[j] & 0xff;
                }
                if ((sum & 0xff) != 0xff) throw new IllegalArgumentException(r);
                int address = "123".indexOf(r.charAt(1)) + 2;
                if (address > 1) out.write(b, address, count - address - 1);
            } catch (RuntimeException e) {
                fault(fucid, "S19 第" + (i + 1) + "行格式或校验错误");
                return null;
            }
        }
        return out.toByteArray();
    }

    private void fault(String fucid, String desc) {
        send(fucid, "{\"RESULT\":\"FAULT\",\"FUCITEM\":\"ERRORTXT\",\"OUTMODE\":\"3\",\"DESC\":" + JSONObject.quote(desc) + "}");
    }

    // ==== the OBD box (VCI) ====
    // "@VCI_VERSION" asks the box at the request's OBD address for its firmware version and sends it as DATA;
    // "@VCI_CHECK" asks the same and sends nothing (the box answers: polling goes on). "@VCI_UPDATE" writes the
    // firmware that OBD_SW_UPDATE handed in to the box block by block (POS), then tells the version the box now
    // runs. A box that can't be reached, or that refuses, ends the run with a FAULT.

    private boolean vci(String fucid, String command, String host, int port, byte[] firmware) {
        try {
            switch (command) {
                case "VCI_VERSION":
                    send(fucid, new JSONObject().put("RESULT", "SUCCESS").put("FUCITEM", "DATA")
                            .put("DATA", ObdBox.version(host, port)).toString());
                    return true;
                case "VCI_CHECK":
                    ObdBox.version(host, port);
                    return true;
                case "VCI_UPDATE":
                    String version = ObdBox.update(host, port, firmware, pro ->
                            send(fucid, "{\"RESULT\":\"SUCCESS\",\"FUCITEM\":\"POS\",\"PRO\":\"" + pro + "\"}"));
                    send(fucid, new JSONObject().put("RESULT", "SUCCESS").put("FUCITEM", "MSGTXT")
                            .put("DESC", "升级完成，固件版本 " + version).toString());
                    return true;
                default:
                    throw new IllegalArgumentException("no box command " + command);
            }
        } catch (Exception e) {
            fault(fucid, "OBD通讯失败：" + e.getMessage());
            return false;
        }
    }

    /** unit iDSE_message: the inputs of the next run */
    public class Message {
        public void SetInputValue(String s) { items.put("INPUT", s); }
        public void SetReadLiveItems(String s) { items.put("LIVE", s); }
        public void SetReadFreezeItems(String s) { items.put("FREEZE", s); }
        public void SetReadFuelcompensationItems(String s) { items.put("FUELCOMPENSATION", s); }
        public void SetEINItems(String s) { items.put("EIN", s); }
        public void SetVINItems(String s) { items.put("VIN", s); }
        public void AddMessage2(String s) { items.put("MESSAGE", s); }
        public void AddCallBack(String s) { items.put("CALLBACK", s); }
        public void SetFlashPos(int pos) { items.put("POS", String.valueOf(pos)); }
    }

    /** unit iDSE_producefileparser: the flash data of the next run */
    public class ProduceFileParser {
        private byte[] bytes;
        private byte[] obdBytes;
        private List<String> lines;

        public void setAllBytesData(byte[] b) { bytes = b; items.put("BYTES", String.valueOf(b == null ? 0 : b.length)); }
        public byte[] getBytesData() { return bytes; }
        public void setStringLines(List<String> l) { lines = l; items.put("LINES", String.valueOf(l == null ? 0 : l.size())); }
        public String getSendData() { return lines == null || lines.isEmpty() ? null : lines.get(0); }
        public void setOBDBytesData(byte[] b) { obdBytes = b; items.put("BYTES", String.valueOf(b == null ? 0 : b.length)); }
        public byte[] getOBDBytesData() { return obdBytes; }
    }

    /** unit iDSE_extendfuction */
    public class ExtendFunction {
        public void SetHQhmlPaths(String s) { items.put("HQHML", s); }
        public void SetVehicleType(String s) { items.put("VEHICLETYPE", s); }
        public void SetQdxPaths(String s) { items.put("QDX", s); }
    }

    /** unit iDSE_protocolapplayer: msgClient is the link to the box, dropped when the link type changes */
    public static class ProtocolAppLayer {
        public Object msgClient;
    }
}
