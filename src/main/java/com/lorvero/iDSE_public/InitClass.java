/*
 * Loads a script runner from a jar at run time and drives it: Init loads the ScriptManager class
 * through DexClassLoader, registers it and has it load a script, each Excute passes the request's
 * data to registered modules and then invokes Run on its code section, and Exit stops the runner.
 * Modules are ClassUnit pairs in stringClassMap, mirrored in the static stringClassMapCopy. The
 * wrapper methods reach them by key through reflection, printing and swallowing failures. Call
 * setPath before construction, then SetDispathCallBack and Init, since Excute refuses to run
 * without a callback and a successful Init.
 */
package com.lorvero.iDSE_public;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.cy.obdproject.tools.FileUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InitClass {

    /**
     * Keeps the context for resource strings and class loading, then creates directories and
     * prunes old logs at once, so the static paths must already hold their final values from
     * setPath.
     */
    public InitClass(Context context) {
        this.context = context;
        checkFile();
    }

    /**
     * Creates the script, module, flash and three log directories if they are absent, then removes
     * logs older than three days. The test directories are not created here; Init and Excute
     * switch to them only when they already exist.
     */
    private void checkFile() {
        checkFileMkdirs(pathLiucheng);
        checkFileMkdirs(pathMokuai);
        checkFileMkdirs(pathShuaxie);
        checkFileMkdirs(pathCuowu);
        checkFileMkdirs(pathShunxu);
        checkFileMkdirs(pathTongxun);
        checkLogFile(pathCuowu);
        checkLogFile(pathShunxu);
        checkLogFile(pathTongxun);
    }

    /**
     * mkdirs also creates missing parents, such as the shared log folder above orderLog, and its
     * boolean result is ignored.
     */
    private void checkFileMkdirs(String path) {
        File file = new File(path);
        if (!file.exists()){
            file.mkdirs();
        }
    }

    /**
     * 删除超过三天的日志文件
     */
    private void checkLogFile(String path) {
        File dir = new File(path);

        File[] files = dir.listFiles();

        // listFiles returns null when the path is not a readable directory, and then nothing is
        // pruned.
        if (files==null){
            return;
        }

        for(int i = 0; i < files.length; ++i) {
            long diff = System.currentTimeMillis() - files[i].lastModified();
            // 259200000 ms is 3 × 24 × 3600 × 1000, three days, counted from the last-modified
            // time. Subdirectories are tested the same way, and File.delete returns false without
            // throwing on a non-empty one.
            if (diff > 259200000L) {
                files[i].delete();
            }
        }
    }

    /**
     * Accepts a file only when its canonical path lies strictly below the canonical flash
     * directory. Because '..' and symbolic links are resolved first, with base /d/file the name
     * ../script/a.js becomes /d/script/a.js and gives false. The appended separator also rejects a
     * sibling such as /d/file2/x and the flash directory itself. An IOException while resolving
     * counts as outside.
     */
    private static boolean isInFlashDir(File file) {
        try {
            String base = new File(pathShuaxie).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }



    public IEventCallback mEventCallback = null;
    public void setEventCallback(IEventCallback callback)
    {
        mEventCallback = callback;
    }

    /**
     * 当前的执行流程目录
     */
    private static String path = "";
    /**
     * 编译模块存储路径
     */
    public static String pathMokuai = path + "/moudle";
    /**
     * Each path is computed once at class initialization from the empty root, giving values like
     * /testMoudle, and changes only when setPath recomputes them all.
     */
    public static String pathTestMokuai = path + "/testMoudle";
    /**
     * 存放流程文件目录
     */
    public static String pathLiucheng = path + "/script";
    public static String pathTestLiucheng = path + "/testScript";
    /**
     * 存放刷写文件目录
     */
    public static String pathShuaxie = path + "/file";
    /**
     * 顺序日志文件
     */
    public static String path2 = path + "/log";
    /**
     * The three log paths end with '/', unlike the other directories; checkLogFile and LogTools
     * use them as folders.
     */
    public static String pathShunxu = path2 +"/orderLog/";
    /**
     * 通讯日志文件目录
     */
    public static String pathTongxun = path2 +"/imLog/";
    /**
     * 错误日志文件目录
     */
    public static String pathCuowu = path2 + "/errorLog/";
    public static String pathVehicle = path + "/vehicle";

    /**
     * Assigned only through setTypeForConnectObd.
     */
    public static String TYPE_FOR_CONNECT_OBD = "";

    /**
     * Records the type and clears the msgClient field of the object registered under
     * iDSE_protocolapplayer. It goes through the static map copy because this method has no
     * instance. getDeclaredField also finds non-public fields, but set then throws
     * IllegalAccessException unless the field is accessible, and both reflection failures are only
     * printed. If the entry is absent, the lookup yields null and the NullPointerException
     * propagates.
     */
    public static void setTypeForConnectObd(String type) {
        TYPE_FOR_CONNECT_OBD = type;
        try {
            Object protocolAppLayer = stringClassMapCopy.get("iDSE_protocolapplayer").Instance;
            Field msgClient = protocolAppLayer.getClass().getDeclaredField("msgClient");
            msgClient.set(protocolAppLayer, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Recomputes every derived path from the new root: for example '/base' gives pathMokuai
     * '/base/moudle' and pathShunxu '/base/log/orderLog/'. It must run before an InitClass is
     * constructed, because the constructor creates directories from these values.
     */
    public static void setPath(String path1) {
        path = path1;
        pathMokuai = path + "/moudle";
        pathTestMokuai = path + "/testMoudle";
        /**
         * 存放流程文件目录
         */
        pathLiucheng = path + "/script";
        pathTestLiucheng = path + "/testScript";
        /**
         * 存放刷写文件目录
         */
        pathShuaxie = path + "/file";
        /**
         * 顺序日志文件
         */
        path2 = path + "/log";
        pathShunxu = path2 +"/orderLog/";
        /**
         * 通讯日志文件目录
         */
        pathTongxun = path2 +"/imLog/";
        /**
         * 错误日志文件目录
         */
        pathCuowu = path2 + "/errorLog/";
        pathVehicle = path + "/vehicle";
    }
    /**
     * Per-instance registry keyed by module name. Each instance wrapper below looks its module up
     * here, so a key must be added through SetMap before its wrapper is called.
     */
    public Map<String, ClassUnit> stringClassMap = new HashMap<String, ClassUnit>();
    /**
     * Static mirror of the registrations that lets static code such as setTypeForConnectObd reach
     * module instances. It is shared by all InitClass instances, so a registration of the same key
     * from another instance overwrites it.
     */
    public static Map<String, ClassUnit> stringClassMapCopy = new HashMap<String, ClassUnit>();
    public Context context = null;

    /**
     * Set through SetDispathCallBack; Init and Excute both fail with FAULT while it is null.
     */
    public OnCallBack cbBack = null;

    /**
     * Set by Init from the LoadScript result; Excute refuses to run until it is true.
     */
    private boolean isOk = false;
    /**
     * Holds the Base.FUCID of the most recent Excute, which selects the preparation step in its
     * switch.
     */
    public String FUCID = "";

    /**
     * Stores the callback and reports success with return 0. A null cb is accepted and leaves Init
     * and Excute blocked.
     */
    public int SetDispathCallBack(OnCallBack cb, String[] data_output) {
        JSONObject outJSONObj = new JSONObject();

        try {
            cbBack = cb;

            outJSONObj.put("RESULT", "SUCCESS");
            outJSONObj.put("DESC", context.getString(R.string.a_hdhs));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        data_output[0] = outJSONObj.toString();
        return 0;
    }

    /**
     * @param data_input     JSON格式:{"scriptName":"00.js"}
     * @param data_output    //JSON格式:{"RESULT":"SUCCESS"}或{"RESULT":"FAULT","DESC":"错误描述"}
     * @return 返回值：0:成功 -1:失败
     */
    public int Init(String data_input, String[] data_output) {
        JSONObject outJSONObj = new JSONObject();

        // data_input 是输入参数 是一个JSON串
        if (cbBack == null) {
            // Without a callback the request is rejected before anything is loaded.
            try {
                outJSONObj.put("RESULT", "FAULT");
                outJSONObj.put("DESC", context.getString(R.string.a_qxszhd));

                data_output[0] = outJSONObj.toString();
                return -1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            boolean runOK = false;

            JSONObject jsonObject = new JSONObject(data_input);
            // optString yields an empty name when scriptName is missing, and LoadScript receives
            // that empty name unchanged.
            String scriptName = jsonObject.optString("scriptName");

            File tempDir;

            String jarPath = "";

            // The test module directory takes precedence whenever it exists, even if the jar is
            // not in it; loadClass then throws and the catch reports FAULT.
            if (new File(pathTestMokuai).exists()){
                jarPath = pathTestMokuai+"/iDSE_scriptrunner.jar";
            }else {
                jarPath = pathMokuai+"/iDSE_scriptrunner.jar";
            }

            ClassLoader cl = context.getClassLoader();
            // getDir with mode 0 returns the app-private dex directory and creates it if needed.
            // DexClassLoader writes optimized code there. The app's class loader is the parent, so
            // shared types such as InitClass resolve to the same class on both sides.
            tempDir = context.getDir("dex", 0);
            DexClassLoader dcl = new DexClassLoader(jarPath, tempDir.getAbsolutePath(), null, cl);
            Class C = dcl.loadClass("com.lorvero.iDSE_scriptrunner.ScriptManager");

            // newInstance needs a public no-argument constructor; any failure from here on falls
            // into the catch with the a_qdyqyc1 description.
            Object obi2 = C.newInstance();

            ClassUnit c = new ClassUnit();
            c.Instance = obi2;
            c.clazz = C;

            // Registration must come before SetPublicUnit and ScriptManagerLoadScript, which both
            // find the runner by this key. SetPublicUnit hands this InitClass to the runner's
            // setPublicUnit method.
            SetMap("iDSE_scriptrunner", c);
            SetPublicUnit("iDSE_scriptrunner", this);

            runOK = ScriptManagerLoadScript(scriptName);
            // Cached so that Excute can refuse to run when the script did not load.
            isOk = runOK;
            if (!runOK) {
                File f;
                // Chooses the directory the same way as for the jar, only to pick a message:
                // a_qdyqyc1 when the script file exists but failed to load, and a_qdyqyc2 when it
                // is absent.
                if(new File(pathTestLiucheng).exists()){
                     f = new File(pathTestLiucheng+"/"+scriptName);
                }else {
                     f = new File(pathLiucheng+"/"+scriptName);
                }

                if (f.exists()) {
                    outJSONObj.put("DESC", context.getString(R.string.a_qdyqyc1));
                } else {
                    outJSONObj.put("DESC", context.getString(R.string.a_qdyqyc2));
                }
                outJSONObj.put("RESULT", "FAULT");
            } else {
                outJSONObj.put("RESULT", "SUCCESS");
                outJSONObj.put("DESC", context.getString(R.string.a_qdyqcg));
            }
        } catch (Exception e) {
            try {
                outJSONObj.put("RESULT", "FAULT");
                outJSONObj.put("DESC", context.getString(R.string.a_qdyqyc1));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        data_output[0] = outJSONObj.toString();
        return "SUCCESS".equals(outJSONObj.optString("RESULT")) ? 0 : -1;
    }

    /**
     *
     * @param data_input JSON格式
     * @param data_output JSON格式:{"RESULT":"SUCCESS“或”FAULT","DESC":""描述}
     * @return 返回值：0:成功 -1:失败
     */
    public int Excute(String data_input, String[] data_output) {
        JSONObject jsonObject1 = new JSONObject();
        if (cbBack == null) {
            try {
                jsonObject1.put("RESULT", "FAULT");
                jsonObject1.put("DESC", context.getString(R.string.a_qxszhd));
                data_output[0] = jsonObject1.toString();
                return -1;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // A failed or missing Init blocks execution even when a callback is set.
        if (!isOk) {
            try {
                jsonObject1.put("RESULT", "FAULT");
                jsonObject1.put("DESC", context.getString(R.string.a_qxqdyq));
                data_output[0] = jsonObject1.toString();
                return -1;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        try {
            JSONObject jsonObjectIn = new JSONObject(data_input);

            String codeSection = jsonObjectIn.optString("CodeSection");
            // getJSONObject throws when Base is missing, which sends control to the outer catch
            // with FAULT. A missing FUCID becomes an empty string and matches no case.
            FUCID = jsonObjectIn.getJSONObject("Base").optString("FUCID");

            // Both logs are switched on, and the target comes from Base.OBD. A missing or
            // non-numeric Port makes Integer.valueOf throw NumberFormatException, which the outer
            // catch reports as FAULT.
            setScriptManagerParam(true, true, jsonObjectIn.getJSONObject("Base").getJSONObject("OBD").optString("IP"),
                    Integer.valueOf(jsonObjectIn.getJSONObject("Base").getJSONObject("OBD").optString("Port")));

            // Each case hands its Pro data to the matching module before Run. An unknown FUCID
            // skips preparation and still runs the code section. The file cases return early with
            // a_sxwjbcz when the name is empty, the file is missing, or it resolves outside the
            // flash directory.
            switch (FUCID){
                // IOCONTROL, WRITEBASEINFO and READDYNDATA forward Pro.DATA only when Pro is
                // present. The other cases call getJSONObject("Pro") directly and fall into the
                // outer catch when it is missing.
                case "IOCONTROL": if (jsonObjectIn.has("Pro"))InitDynamicData(jsonObjectIn.getJSONObject("Pro").optString("DATA"));break;
                case "COMPARE": InitHQxmlPath(jsonObjectIn.getJSONObject("Pro").optString("FILE"));
                    InitVehicleType(jsonObjectIn.getJSONObject("Pro").optString("VEHICLETYPE"));
                    break;
                case "WRITEBASEINFO": if (jsonObjectIn.has("Pro"))InitDynamicData(jsonObjectIn.getJSONObject("Pro").optString("DATA"));break;
                case "READDYNDATA": if (jsonObjectIn.has("Pro"))InitDynamicData(jsonObjectIn.getJSONObject("Pro").optString("DATA"));break;
                case "READFREEZE":  SetReadFreezeItems(jsonObjectIn.getJSONObject("Pro").optString("DATA"));break;
                case "COMPENSATIONWRITE": SetReadFuelcompensationItems(jsonObjectIn.getJSONObject("Pro").optString("DATA"));break;
                case "SETEIN":
                    // EIN 固定为17位：超长截断，不足左补0
                    String strein = jsonObjectIn.getJSONObject("Pro").optString("DATA");
                    // For example, ABC becomes fourteen zeros followed by ABC, and a 20-character
                    // value keeps only its first 17 characters.
                    if (strein.length() > 17)
                        strein = strein.substring(0, 17);
                    else if (strein.length() < 17) {
                        String strtemp = "";
                        for (int i = 0; i < 17 - strein.length(); i++) {
                            strtemp += "0";
                        }
                        strein = strtemp + strein;
                    }
                    InitEIN(strein);
                    break;
                case "SETVIN": InitVIN(jsonObjectIn.getJSONObject("Pro").optString("DATA"));break;
                case "FLASH": String fileName = jsonObjectIn.getJSONObject("Pro").optString("DATA");

                    File file = new File(pathShuaxie + "/" + fileName);
                    // The existence and containment checks use the same File, so a name like ../x
                    // that exists outside the flash directory is still rejected by isInFlashDir.
                    if (fileName.equals("") || (!file.exists()) || !isInFlashDir(file)) {
                        jsonObject1.put("RESULT", "FAULT");
                        jsonObject1.put("DESC", context.getString(R.string.a_sxwjbcz));
                        data_output[0] = jsonObject1.toString();
                        return -1;
                    } else {
                        setAllBytesData(FileUtils.readFile(file));
                    }
                    break;
                case "OBD_SW_UPDATE": String fileName1 = jsonObjectIn.getJSONObject("Pro").optString("DATA");

                    File file1 = new File(pathShuaxie + "/" + fileName1);
                    if (fileName1.equals("") || (!file1.exists()) || !isInFlashDir(file1)) {
                        jsonObject1.put("RESULT", "FAULT");
                        jsonObject1.put("DESC", context.getString(R.string.a_sxwjbcz));
                        data_output[0] = jsonObject1.toString();
                        return -1;
                    } else {
                        // 去掉文件头2字节和尾部4字节
                        byte[] bytes = FileUtils.readFile(file1);
                        // A 10-byte file yields bytes 2 through 5, four bytes in all. A file of 6
                        // bytes or fewer sets nothing, and Run still proceeds.
                        if (bytes.length - 6 > 0) {
                            byte[] bytes1 = new byte[bytes.length - 6];
                            System.arraycopy(bytes, 2, bytes1, 0, bytes1.length);
                            setOBDBytesData(bytes1);
                        }
                    }
                    break;
                case "FLASH_EXAMINE": String fileName2 = jsonObjectIn.getJSONObject("Pro").optString("DATA");


                    File file2 = new File(pathShuaxie + "/" + fileName2);
                    if (fileName2.equals("") || (!file2.exists()) || !isInFlashDir(file2)) {
                        jsonObject1.put("RESULT", "FAULT");
                        jsonObject1.put("DESC", context.getString(R.string.a_sxwjbcz));
                        data_output[0] = jsonObject1.toString();
                        return -1;
                    } else {
                        // The file is read as text lines when the ECU equals GC32_LONGKOU exactly
                        // or the name ends in s19 in any letter case; otherwise the raw bytes go
                        // to the parser.
                        if (("GC32_LONGKOU".equals(jsonObjectIn.getJSONObject("Base").optString("ECU"))) || file2.getName().toLowerCase().endsWith("s19"))
                            setStringLines(FileUtils.readFileS19(file2));
                        else
                            setAllBytesData(FileUtils.readFile(file2));
                    }
                    break;
                // The EIN is taken from Pro.EIN and passed without padding, unlike SETEIN. It is
                // sent before the file check, so it goes out even when the file is then rejected.
                case "FLASH_EIN": InitEIN(jsonObjectIn.getJSONObject("Pro").optString("EIN"));
                    String fileName3 = jsonObjectIn.getJSONObject("Pro").optString("DATA");


                    File file3 = new File(pathShuaxie + "/" + fileName3);
                    if (fileName3.equals("") || (!file3.exists()) || !isInFlashDir(file3)) {
                        jsonObject1.put("RESULT", "FAULT");
                        jsonObject1.put("DESC", context.getString(R.string.a_sxwjbcz));
                        data_output[0] = jsonObject1.toString();
                        return -1;
                    } else {
                        if (("GC32_LONGKOU".equals(jsonObjectIn.getJSONObject("Base").optString("ECU"))) || file3.getName().toLowerCase().endsWith("s19"))
                            setStringLines(FileUtils.readFileS19(file3));
                        else
                            setAllBytesData(FileUtils.readFile(file3));
                    }
                    break;
            }


            try {
                // Run receives the CodeSection string, which is empty when absent. Any exception
                // here, including one thrown inside Run, returns FAULT with a_zxjbyc followed by
                // the exception message.
                Object obi1 = stringClassMap.get("iDSE_scriptrunner").Instance;
                Method m = stringClassMap.get("iDSE_scriptrunner").clazz.getMethod("Run", String.class);
                m.invoke(obi1, codeSection);
            } catch (Exception e) {
                Log.e("cyf", "e: "+e.getMessage() );
                jsonObject1.put("RESULT", "FAULT");
                jsonObject1.put("DESC", context.getString(R.string.a_zxjbyc) + e.getMessage());
                data_output[0] = jsonObject1.toString();
                return -1;
            }

            jsonObject1.put("RESULT", "SUCCESS");
            jsonObject1.put("DESC", context.getString(R.string.a_zxjbcg));
        } catch (Exception e) {
            try {
                jsonObject1.put("RESULT", "FAULT");
                jsonObject1.put("DESC", context.getString(R.string.a_zxjbyc) + e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        data_output[0] = jsonObject1.toString();
        return "SUCCESS".equals(jsonObject1.optString("RESULT")) ? 0 : -1;
    }



    /**
     * @param data_input     JSON格式{}
     * @param data_output    //JSON格式:{"RESULT":"SUCCESS"}或{"RESULT":"FAULT","DESC":"错误描述"}
     * @return 返回值：0:成功 -1:失败
     */
    public int Exit(String data_input, String[] data_output) {
        JSONObject outJSONObj = new JSONObject();
        // data_input 是输入参数 是一个JSON串
        try {
            // stopRun catches its own failures, including a missing runner, so Exit reports
            // success even when Init never ran; isOk is left unchanged.
            stopRun();
            outJSONObj.put("RESULT", "SUCCESS");
            outJSONObj.put("DESC", context.getString(R.string.a_gbyqcg));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        data_output[0] = outJSONObj.toString();
        return 0;
    }

            /**
             * From API 24 the first entry of the configured LocaleList is used, and before that
             * the single locale field. The result is a language code such as en.
             */
            public String getLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT>=24) {
            locale =  context.getResources().getConfiguration().getLocales().get(0);
        } else{
            locale = context.getResources().getConfiguration().locale;
        }

        String s = locale.getLanguage();
        return s;
    }

    /**
     * Looks up key in the sub-object named by the device language, falls back to the zh sub-object
     * when that language is absent, and returns the key itself when the text is missing. For
     * example, {"en":{"OK":"Okay"}} on an English device gives Okay for OK and X for X. If the
     * chosen entry is not an object, object is null and has throws NullPointerException.
     */
    public String getLanguageString(JSONObject jsonObject,String key) {
        String language = "";
            Locale locale;
            if (Build.VERSION.SDK_INT >= 24) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            language = locale.getLanguage();

        JSONObject object = null;
        if (jsonObject.has(language)){
           object = jsonObject.optJSONObject(language);
        }else {
            object = jsonObject.optJSONObject("zh");
        }
        if (object.has(key)){
            return object.optString(key);
        }else {
            return key;
        }
    }

    /**
     * Pairs a loaded class with its instance, so wrappers look up methods and fields on clazz and
     * invoke them on Instance.
     */
    public static class ClassUnit {
        public Class<?> clazz = null;
        public Object Instance = null;
    }

    /**
     * Keeps the first registration for a key: a repeat call with the same key changes neither map,
     * and only new keys are written to the static copy.
     */
    public void SetMap(String key, ClassUnit c) {
        if (!this.stringClassMap.containsKey(key)) {
            stringClassMap.put(key, c);
            stringClassMapCopy.put(key, c);
        }
    }

    /**
     * Calls the module's public setPublicUnit(InitClass) so it can call back into this object; a
     * missing key or method is printed and ignored.
     */
    public void SetPublicUnit(String Funcclassname, InitClass init) {
        try {
            Object obi = stringClassMap.get(Funcclassname).Instance;
            Method m = stringClassMap.get(Funcclassname).clazz.getMethod(
                    "setPublicUnit", InitClass.class);
            m.invoke(obi, init);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic reflective call of a public method taking one String. It returns an empty string on
     * any failure, including a missing module, an exception inside the method, or a non-String
     * result.
     */
    public String CALL(String classname, String method, String param) {
        String res = "";
        try {
            Object obi = stringClassMap.get(classname).Instance;
            Method m = stringClassMap.get(classname).clazz.getMethod(method, String.class);
            res = (String) m.invoke(obi, param);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Returns false on any failure; LoadScript must return a boolean, which is unboxed from the
     * reflective result.
     */
    public boolean ScriptManagerLoadScript(String uri) {
        boolean res = false;
        try {
            Object obi = stringClassMap.get("iDSE_scriptrunner").Instance;
            Method m = stringClassMap.get("iDSE_scriptrunner").clazz.getMethod("LoadScript", String.class);
            res = (boolean) m.invoke(obi, uri);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * This and the other iDSE_message wrappers share one pattern: resolve the instance, look up a
     * public method by name, invoke it, and print any failure. Callers get no signal when the
     * module is absent.
     */
    public void SetInputValue(String result) {
        try {
            Object obi0 = stringClassMap.get("iDSE_message").Instance;
            Method m0 = stringClassMap.get("iDSE_message").clazz.getMethod("SetInputValue", String.class);
            m0.invoke(obi0, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SetReadFuelcompensationItems(String data) {
        try {
            Object obi0 = stringClassMap.get("iDSE_message").Instance;
            Method m0 = stringClassMap.get("iDSE_message").clazz.getMethod("SetReadFuelcompensationItems", String.class);
            m0.invoke(obi0, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void AddMessage2(String value) {
        try {
            Object obi0 = stringClassMap.get("iDSE_message").Instance;
            Method m0 = stringClassMap.get("iDSE_message").clazz.getMethod("AddMessage2", String.class);
            m0.invoke(obi0, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void AddCallBack(String value) {
        try {
            Object obi0 = stringClassMap.get("iDSE_message").Instance;
            Method m0 = stringClassMap.get("iDSE_message").clazz.getMethod("AddCallBack", String.class);
            m0.invoke(obi0, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SetFlashPos(int position) {
        try {
            Object obi0 = stringClassMap.get("iDSE_message").Instance;
            // getMethod is given int.class, so the module must declare a primitive int parameter;
            // an Integer parameter would not match.
            Method m0 = stringClassMap.get("iDSE_message").clazz.getMethod("SetFlashPos", int.class);
            m0.invoke(obi0, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getField finds only public fields, so mDstName and dstPort must be public on the runner.
     * Field.set unboxes the Integer for an int field. Fields set before a failure keep their new
     * values.
     */
    public void setScriptManagerParam(String mDstName, int dstPort) {
        try {
            Object obi0 = stringClassMap.get("iDSE_scriptrunner").Instance;
            Field f = stringClassMap.get("iDSE_scriptrunner").clazz.getField("mDstName");
            f.set(obi0, mDstName);

            Field f2 = stringClassMap.get("iDSE_scriptrunner").clazz.getField("dstPort");
            f2.set(obi0, dstPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same as the two-argument form plus both log switches, assigned in order; a failure
     * partway leaves the earlier fields set.
     */
    public void setScriptManagerParam(boolean isOrderLog, boolean isImLog, String mDstName, int dstPort) {
        try {
            Object obi0 = stringClassMap.get("iDSE_scriptrunner").Instance;
            Field f = stringClassMap.get("iDSE_scriptrunner").clazz.getField("isOrderLog");
            f.set(obi0, isOrderLog);

            Field f1 = stringClassMap.get("iDSE_scriptrunner").clazz.getField("isImLog");
            f1.set(obi0, isImLog);

            Field f2 = stringClassMap.get("iDSE_scriptrunner").clazz.getField("mDstName");
            f2.set(obi0, mDstName);

            Field f3 = stringClassMap.get("iDSE_scriptrunner").clazz.getField("dstPort");
            f3.set(obi0, dstPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the whole file to the module under iDSE_producefileparser, which must be registered
     * before Excute's flash cases run.
     */
    public void setAllBytesData(byte[] allBytesData) {
        try {
            Object obi0 = stringClassMap.get("iDSE_producefileparser").Instance;
            Method m0 = stringClassMap.get("iDSE_producefileparser").clazz.getMethod("setAllBytesData", byte[].class);
            m0.invoke(obi0, allBytesData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] FAWJieFangJ6VistAerospaceAerospaceAlg(byte[] bytes) {
        return new byte[4];
    }

    /**
     * Returns null on any failure, so callers cannot tell a missing parser from one that returns
     * null.
     */
    public byte[] getBytesData() {
        byte[] bytesData = null;
        try {
            Object obi0 = stringClassMap.get("iDSE_producefileparser").Instance;
            Method m0 = stringClassMap.get("iDSE_producefileparser").clazz.getMethod("getBytesData");
            bytesData = (byte[]) m0.invoke(obi0);
        } catch (Exception e) {
            e.printStackTrace();
            bytesData = null;
        }
        return bytesData;
    }

    /**
     * The parser must declare this method with a List parameter, the exact type given to
     * getMethod.
     */
    public void setStringLines(List<String> stringLines) {
        try {
            Object obi0 = stringClassMap.get("iDSE_producefileparser").Instance;
            Method m0 = stringClassMap.get("iDSE_producefileparser").clazz.getMethod("setStringLines", List.class);
            m0.invoke(obi0, stringLines);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on failure, like getBytesData.
     */
    public String getSendData() {
        String sendData = null;
        try {
            Object obi0 = stringClassMap.get("iDSE_producefileparser").Instance;
            Method m0 = stringClassMap.get("iDSE_producefileparser").clazz.getMethod("getSendData");
            sendData = (String) m0.invoke(obi0);
        } catch (Exception e) {
            e.printStackTrace();
            sendData = null;
        }
        return sendData;
    }

    /**
     * Receives the trimmed payload from the OBD_SW_UPDATE case.
     */
    public void setOBDBytesData(byte[] allBytesData) {
        try {
            Object obi0 = stringClassMap.get("iDSE_producefileparser").Instance;
            Method m0 = stringClassMap.get("iDSE_producefileparser").clazz.getMethod("setOBDBytesData", byte[].class);
            m0.invoke(obi0, allBytesData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] getOBDBytesData() {
        byte[] bytesData = null;
        try {
            Object obi0 = stringClassMap.get("iDSE_producefileparser").Instance;
            Method m0 = stringClassMap.get("iDSE_producefileparser").clazz.getMethod("getOBDBytesData");
           bytesData = (byte[]) m0.invoke(obi0);
        } catch (Exception e) {
            e.printStackTrace();
            bytesData = null;
        }
        return bytesData;
    }

    /**
     * Delegates to the native stringFromJNI with the given data and fixed second and third
     * arguments. If the call throws an Exception, the preset 8-byte zero array is returned
     * instead.
     */
    public byte[] CalcMD1Seed2Key(byte[] data) {
        byte[] res = new byte[8];
        try {
            res = NativeUtils.stringFromJNI(data, new byte[]{0x00},8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public void SetReadFreezeItems(String res) {
        try {
            Object obi0 = stringClassMap.get("iDSE_message").Instance;
            Method m0 = stringClassMap.get("iDSE_message").clazz.getMethod("SetReadFreezeItems", String.class);
            m0.invoke(obi0, res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the module's SetHQhmlPaths, the exact method name that module must declare.
     */
    public void InitHQxmlPath(String data_input) {
        try {
            Object obi0 = stringClassMap.get("iDSE_extendfuction").Instance;
            Method m0 = stringClassMap.get("iDSE_extendfuction").clazz.getMethod("SetHQhmlPaths", String.class);
            m0.invoke(obi0, data_input);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void InitVehicleType(String data_input) {
        try {
            Object obi0 = stringClassMap.get("iDSE_extendfuction").Instance;
            Method m0 = stringClassMap.get("iDSE_extendfuction").clazz.getMethod("SetVehicleType", String.class);
            m0.invoke(obi0, data_input);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void InitQDXPath(String data_input) {
        try {
            Object obi0 = stringClassMap.get("iDSE_extendfuction").Instance;
            Method m0 = stringClassMap.get("iDSE_extendfuction").clazz.getMethod("SetQdxPaths", String.class);
            m0.invoke(obi0, data_input);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by SETEIN after padding to 17 characters and by FLASH_EIN without padding; forwards to
     * SetEINItems.
     */
    public void InitEIN(String data_input) {
        try {
            Object obi0 = stringClassMap.get("iDSE_message").Instance;
            Method m0 = stringClassMap.get("iDSE_message").clazz.getMethod("SetEINItems", String.class);
            m0.invoke(obi0, data_input);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void InitVIN(String data_input) {
        try {
            Object obi0 = stringClassMap.get("iDSE_message").Instance;
            Method m0 = stringClassMap.get("iDSE_message").clazz.getMethod("SetVINItems", String.class);
            m0.invoke(obi0, data_input);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the IOCONTROL, WRITEBASEINFO and READDYNDATA cases; all three forward to
     * SetReadLiveItems.
     */
    public void InitDynamicData(String data_input) {
        try {
            Object obi0 = stringClassMap.get("iDSE_message").Instance;
            Method m0 = stringClassMap.get("iDSE_message").clazz.getMethod("SetReadLiveItems", String.class);
            m0.invoke(obi0, data_input);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by Exit; any failure, including no runner registered, is only printed.
     */
    public void stopRun() {
        try {
            Object obi0 = stringClassMap.get("iDSE_scriptrunner").Instance;
            Method m0 = stringClassMap.get("iDSE_scriptrunner").clazz.getMethod("stopRun");
            m0.invoke(obi0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
