/*
 * Holds app-wide state in a lazily created singleton: the Application passed to init, a list of
 * open activities, storage paths under external storage, and the intent of the started service.
 * init must run first, because it creates the activity list, saves an environment tag in shared
 * preferences, sets up the shared OkHttp client and applies any saved language. After that,
 * getTargetActivity maps a task type to an activity class name and searches the list for a match.
 */
package com.cy.obdproject.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cy.obdproject.service.MService;
import com.cy.obdproject.tools.MultiLanguageUtils;
import com.cy.obdproject.tools.SPTools;
import com.lorvero.iDSE_public.InitClass;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.https.HttpsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApp {
    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from each
     * building their own instance.
     */
    private static MyApp myApp = null;
    public boolean isTest = false;

    public static synchronized MyApp getInstance() {
        if (myApp == null) myApp = new MyApp();
        return myApp;
    }

    public boolean isTest() {
        return isTest;
    }

    //文件路径
    private static final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iDSE_SYSTEM_XC";
    /**
     * These subfolders all sit under the root path, and pathCeshi sits one level deeper, inside
     * pathLog.
     */
    public static final String pathApk = path + "/apk";
    public static final String pathLog = path + "/log";
    public static final String pathCeshi = pathLog + "/testLog";

    public Application application;
    private Intent intentOne = null; // 屏蔽电话服务
    /**
     * Stays null until init runs; getTargetActivity searches it in list order, and callers reach
     * it through getActivityList.
     */
    private List<Activity> activityList;

    public Intent getIntentOne() {
        return intentOne;
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    public InitClass publicUnit = null;

    public void init(Application application) {
        this.application = application;
        activityList = new ArrayList<>();
        SharedPreferences.Editor editor = application.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        // Keeps the text after the last underscore of the root path: ".../iDSE_SYSTEM_XC" splits
        // into [".../iDSE", "SYSTEM", "XC"], so "XC" is stored as environment.
        String[] ds = path.split("_");
        editor.putString("environment", ds[ds.length - 1]);
        // commit writes synchronously, so the value is saved before the HTTP setup below begins.
        editor.commit();

        HttpsUtils.getSslSocketFactory(null, null, null);
        // Each timeout is 30000 ms, which is 30 seconds; once this client is passed to initClient,
        // OkHttpUtils uses it for its requests.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                // 证书和hostname按系统默认验证
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .build();

        OkHttpUtils.initClient(okHttpClient);

        // The empty default means no language was saved, and in that case the current locale is
        // left as it is.
        String lang = (String) SPTools.INSTANCE.get(application, "language", "");
        if (!TextUtils.isEmpty(lang)) {
            //动态改变应用内语言
            MultiLanguageUtils.changeLanguage(application, lang, "");
        }
        // Registered whether or not a saved language was found.
        application.registerActivityLifecycleCallbacks(MultiLanguageUtils.callbacks);
    }

    // 获得 文件路径
    public static String getAppFilePath() {
        // This is the same root prefix that pathApk, pathLog and pathCeshi build on.
        return path;
    }

    // 启动屏蔽电话服务
    public void stopCallPhone() {
        Log.i("cyf", "开始屏蔽电话");
        // Stored in intentOne so getIntentOne can return it later; getIntentOne returns null until
        // this method has run.
        intentOne = new Intent(application, MService.class);
        application.startService(intentOne);
    }

    /**
     * 根据任务类型，找到下一个activity
     *
     * @param type 任务类型
     * @return 找到的activity，没有则为null
     */
    public Activity getTargetActivity(String type) {
        // Stays null when no open activity matches, which is the null result the method comment
        // describes.
        Activity myActivity = null;
        // 未知的任务类型直接按类型名查找
        String actiName = type;
        // Each known type is replaced by an activity class name, and several types can share one
        // screen; any other type keeps its own text as the name to search for.
        switch (type) {
            case "INITSYSTEM":
                actiName = "WelcomeActivity";
                break;
            case "FLASH":  //读取IC和刷写数据
                actiName = "WriteData2Activity";
                break;
            case "FLASH_EXAMINE":  //刷写标校
            case "READ_EIN":  //读取标校
                actiName = "SpecialTaskWriteActivity";
                break;
            case "FLASH_EIN":  //标校读取并刷写
                actiName = "GeneralTaskWriteActivity";
                break;
            case "READ_EIN_NORMAL":  //读取标校/感受器值
                actiName = "GeneralTaskActivity";
                break;
            case "INITDATAFLOW":  //动态数据流
                actiName = "DynamicDataActivity";
                break;
            case "STOPDYNDATA":  //停止
            case "READDYNDATA":  //选择
                actiName = "DynamicData2Activity";
                break;
            case "CLEARCURDTC":  //清除故障码：故障测试界面打开时发给它
                // The fault-test screen gets this message while it is open. If it is not open,
                // there is no break, so control falls through to the READCURDTC case and
                // ErrorCodeActivity is searched for instead.
                Activity test = getTargetActivity("READCURDTCTEST");
                if (test != null) return test;
            case "READCURDTC":  //读取当前故障码
                actiName = "ErrorCodeActivity";
                break;
            case "READFREEZE":  //读取当前静态故障码
                actiName = "ErrorCode2Activity";
                break;
            case "READCURDTCTEST":  //下达读取指令  ErrorCodeTestActivity
            case "POLLING_VCI_2":  //轮询电压
                actiName = "ErrorCodeTestActivity";
                break;
            case "POLLING_VCI":  //辛柴轮询电压
                actiName = "XichaiMainActivity";
                break;
            case "READBASEINFO": //读取参数
                actiName = "ReadBaseInfoActivity";
                break;
            case "WRITEBASEINFO": //参数设定
                actiName = "ParamWrite2Activity";
                break;
            case "INITWRITEBASEINFO": //参数设定-参数确认
                actiName = "ParamWriteActivity";
                break;
            case "IOCONTROL": //动作测试-开始测试
                actiName = "IOTest2Activity";
                break;
            case "INITIOCONTROL": //动作测试-选择功能项
                actiName = "IOTestActivity";
                break;
            case "COMPENSATIONWRITE"://电控单元改造
                actiName = "CompensationWriteActivity";
                break;
            case "ROUTINE": //例程
                actiName = "RoutineDataActivity";
                break;
            case "ROUTINEDYN":
                actiName = "RoutineDataDynActivity";
                break;
            case "SETVIN":  //设置vin码
                actiName = "VINWriteActivity";
                break;
            case "SETEIN":
                actiName = "EINWriteActivity";
                break;
            case "OBD_SW_UPDATE":
            case "OBD_SW_VERSION":
                actiName = "OBDUpdateActivity";
                break;
            case "OBD_GET_VERSION":
                actiName = "ConnectOBDActivity";
                break;
            default:
                break;
        }
        for (int i = 0; i < activityList.size(); i++) {
            // Matches by substring of the local class name, and the first list entry that contains
            // the name wins. ErrorCode2Activity does not contain "ErrorCodeActivity", so those two
            // screens stay apart.
            if (activityList.get(i).getLocalClassName().contains(actiName)) {
                myActivity = activityList.get(i);
                break;
            }
        }
        return myActivity;
    }

}
