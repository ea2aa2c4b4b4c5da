/*
 * Drives the app's start-up as a chain of asynchronous steps, where each success callback starts
 * the next step and the status text shows which step is running. After permissions are settled, it
 * clears the APK folder and fetches the server URLs. It then checks, in turn, the engine module,
 * the document module, the control script and the OBD data file, downloading and unpacking
 * whichever one the server offers. It then creates the InitClass engine, routes the engine's
 * dispatch messages to activities, logs in to the production service, checks the UI file and opens
 * the next screen. A separate branch, entered through setData, validates the device or sends the
 * user to registration or login. Any failed step shows a dialog whose only button closes the
 * activity.
 */
package com.cy.obdproject.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.Toast

import cn.com.fawde.xcfw.ServerAddress
import com.cy.obdproject.R
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.BaseBean
import com.cy.obdproject.bean.LoginBean
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.socket.WebSocketService
import com.cy.obdproject.tools.LangTools
import com.lorvero.iDSE_public.LogTools
import com.cy.obdproject.tools.MultiLanguageUtils
import com.cy.obdproject.tools.NetTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.tools.SerialNumberTools
import com.cy.obdproject.tools.XmlTools
import com.cy.obdproject.tools.ZipUtils
import com.cy.obdproject.url.Urls
import com.google.gson.Gson
import com.lorvero.iDSE_public.InitClass
import com.lorvero.iDSE_public.OnCallBack
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import com.zhy.http.okhttp.callback.FileCallBack

import java.io.BufferedReader
import java.io.File
import java.net.Socket
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_welcome.*

import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response

import org.jetbrains.anko.toast
import org.json.JSONException
import org.json.JSONObject

class WelcomeActivity : BaseActivity() {

    /**
     * Launch extra read in onCreate and passed on unchanged to the guide and connection screens.
     */
    private var sourceName: Int = 0

    var socket: Socket? = null
    var br: BufferedReader? = null

    private var userName = "10000000000"
    private val pwd = "PASSWORD_PLACEHOLDER"
    /**
     * Name of the UI file that getUIFile asks about; it is replaced by the downloaded name once
     * downloadLog succeeds.
     */
    var uiName = ""
    /**
     * Control script name set in getControlFile and updated after a type 3 download; startApp
     * hands it to the engine's Init as "scriptName", so getControlFile must run before startApp.
     */
    var scriptName = ""

    private var mObdIp: String = ""
    private var mHostIp: String = ""

    private var isonline = true

    /**
     * Only records the launch extra and the last user name, then starts the permission check. The
     * rest of start-up continues from checkFile, which is called either straight from
     * checkPermission or from onRequestPermissionsResult.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        sourceName = intent.getIntExtra("sourceName", 0)

        //从sp获取上次登录的用户
        userName = SPTools.get(this, "userName", userName).toString()


        //检查权限
        checkPermission()


    }

    /**
     *多语言切换
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(MultiLanguageUtils.attachBaseContext(newBase))
    }


    /**
     * First step after permissions: makes sure the APK and test folders exist, empties the APK
     * folder of files left there (such as APKs saved by a type 1 download), then moves on to
     * getAppHost.
     */
    private fun checkFile() {
        tv_msg.text = getString(R.string.a_csh)

        checkFileMkdirs(MyApp.pathApk)
        checkFileMkdirs(MyApp.pathCeshi)
        // Without storage permission the folder cannot be read, and listFiles gives null.
        var files: Array<File> = File(MyApp.pathApk).listFiles() ?: arrayOf()
        // Only entries directly in the folder are deleted; File.delete returns false on a
        // non-empty subfolder, and the result is not checked.
        if (files.size != 0) {
            for (f in files) {
                f.delete()
            }
        }
        // getAppHost runs whether or not anything was deleted.
        getAppHost()
    }

    /**
     * Handles a JSON reply with RESULT, DATA and DESC. On SUCCESS, DATA is kept as Constant.OBDVCI
     * and passed on as the hardware code. With no saved guid the device goes straight to
     * registration with code "-1"; otherwise getValidate asks the server first. On FAULT, DESC is
     * shown in the error dialog; any other RESULT only reaches super.setData. All of it, including
     * super.setData, runs on the UI thread.
     */
    override fun setData(data: String) {
        val jsonObject = JSONObject(data)
        val RESULT = jsonObject.optString("RESULT")
        val DATA = jsonObject.optString("DATA")
        runOnUiThread {
            if (RESULT == "SUCCESS") {
                //未保存guid时先走注册流程，否则验证权限
                if (SPTools.get(this, "guid", "") == "") {
                    getRegHost(DATA, "-1", "未注册")
                } else {
                    getValidate(DATA)
                }
                Constant.OBDVCI = DATA
            } else if (RESULT == "FAULT") {
                showErrDialog(jsonObject.optString("DESC"))
            }
            super.setData(data)
        }
    }


    /**
     * Creates the folder together with any missing parents; an existing folder is left as it is,
     * and the mkdirs result is not checked.
     */
    private fun checkFileMkdirs(path: String) {
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    /**
     * Asks the host service for the server URLs, sending the "environment" preference as AppID.
     * The reply's http, ws and reg fields become Urls.base_url, Urls.ws_url and Urls.master_s_url;
     * the last is the endpoint used later by getRegHost and getValidate. Missing fields become
     * empty strings because optString is used. The production and login URLs are fixed values, and
     * getModuleFile then starts the file checks.
     */
    private fun getAppHost() {
        tv_msg.text = getString(R.string.a_hqidz)

        val hostMaps = HashMap<String, String>()
        hostMaps.put("AppID", SPTools.get(this, "environment", "") as String)

        // The engine's storage root is the external storage directory plus a folder suffixed with
        // the same environment value. It is set here, ahead of getModuleFile and the later steps
        // that read InitClass folder paths.
        InitClass.setPath(Environment.getExternalStorageDirectory().absolutePath + "/iDSE_SYSTEM_" + SPTools.get(this, "environment", "") as String)

        // Only the success callback getData is overridden, so the chain moves on only when
        // NetTools reports success.
        NetTools.net(hostMaps, Urls().get_host, this, object : NetTools.MyCallBack {
            override fun getData(baseBean: BaseBean) {
                var json = JSONObject(baseBean.getData())
                Urls.base_url = json.optString("http")
                Urls.ws_url = json.optString("ws")
                Urls.master_s_url = json.optString("reg")
                Urls.shengchan_url = ServerAddress.of("http://server.example:55555/handlers/eolpf.ashx?command=")
                Urls.login_url = ServerAddress.of("http://server.example:9821/api/service/slogin")
                getModuleFile()
            }
        }, "", false, false)
    }

    /**
     * Reads versionCode from the package manager; if the package cannot be found, the error is
     * logged and 0 is returned.
     */
    private fun getVersionCode(mContext: Context): Int {
        var versionCode = 0
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            LogTools.errLog(e)
        }
        return versionCode
    }


    /**
     * Fetches the registration server's address and then opens RegisterActivity. It posts a fixed
     * ReqGetRemoteServerInfoEx XML request with the saved token and language headers. code and msg
     * are only forwarded as the "Error" and "msg" extras, and data as "OBDDATA". Called from
     * setData when no guid is saved, and from getValidate for every validation result other than
     * "2".
     */
    @SuppressLint("SetTextI18n")
    private fun getRegHost(data: String, code: String, msg: String) {
        tv_msg.text = getString(R.string.a_hqidz)
        OkHttpUtils.postString().url(Urls.master_s_url!!).addHeader("token", SPTools.get(this, "token", "") as String).addHeader("lang", LangTools.getLang(this)).mediaType(MediaType.parse("application/json"))
                .content("<?xml version=\"1.0\" ?> \n" +
                        "\n" +
                        "<Request>\n" +
                        "\n" +
                        "  <TypeName>Communication.ReqGetRemoteServerInfoEx</TypeName> \n" +
                        "\n" +
                        "  <isLast>true</isLast> \n" +
                        "\n" +
                        "  <ServerType>1017</ServerType> \n" +
                        "\n" +
                        "</Request>")
                .build()
                .execute(object : Callback<BaseBean>() {
                    override fun parseNetworkResponse(response: Response?, id: Int): BaseBean {
                        val resultData = response!!.body()!!.string()
                        Log.e("cyf7", "response : $resultData")
                        // The reply XML is flattened into a key/value map by XmlTools; the Error
                        // element decides which other fields are read.
                        val map = XmlTools.parseXMLWithPull(resultData)
                        val baseBean = BaseBean()
                        baseBean.code = map["Error"]
                        // A present, non-zero Error is copied into msg, and onResponse still
                        // treats it as a failure; with Error "0", msg carries Protocol instead.
                        if (map["Error"] != "0" && map.containsKey("Error")) {
                            baseBean.msg = map["Error"]
                        }
                        if (map["Error"] == "0" && map.containsKey("Protocol")) {
                            baseBean.msg = map["Protocol"]
                        }
                        if (map["Error"] == "0" && map.containsKey("strIP") && map.containsKey("nPort")) {
                            baseBean.data = "http://" + map["strIP"] + ":" + map["nPort"]
                        }
                        return baseBean
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onResponse(response: BaseBean, id: Int) {
                        // Only code "0" succeeds: the address and protocol are stored in
                        // Urls.master_s_url3 and master_s_url3_type for RegisterActivity, and this
                        // activity is finished. Any other code, including a missing Error, shows
                        // the error dialog.
                        if (response.code == "0") {
                            Urls.master_s_url3 = response.data
                            Urls.master_s_url3_type = response.msg
                            finish()
                            startActivity(Intent(this@WelcomeActivity, RegisterActivity::class.java).putExtra("Error", code).putExtra("OBDDATA", data).putExtra("msg", msg))
                        } else {
                            showErrDialog(getString(R.string.a_hqipdzyc))
                        }
                    }

                    override fun onError(call: Call?, e: Exception, id: Int) {
                        Log.e("cyf", "getAppHost_s Exception : " + e.message)
                        showErrDialog(getString(R.string.a_hqipdzyc))
                    }
                })
    }


    /**
     * Checks whether this device may use the service. The request carries the saved guid as c_num,
     * the data from setData as hard_code and the TelephonyManager IMEI as mac_code. It is posted
     * to the same master_s_url as getRegHost, and the reply's Error and strMsg become the code and
     * message.
     */
    @SuppressLint("SetTextI18n")
    private fun getValidate(data: String) {

        tv_msg.text = getString(R.string.a_qxyzz)
        val TelephonyMgr = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val xml = "<?xml version=\"1.0\"?>\n" +
                "\n" +
                "<Request>\n" +
                "\n" +
                "  <TypeName>Communication.ReqValidateUser</TypeName>\n" +
                "\n" +
                "  <isLast>true</isLast>\n" +
                "\n" +
                "  <c_num>" + SPTools.get(this, "guid", "") + "</c_num>\n" +
                "\n" +
                "  <hard_code>" + data + "</hard_code>\n" +
                "\n" +
                "  <mac_code>"+ TelephonyMgr.imei+"</mac_code>\n" +
                "\n" +
                "  <service_code></service_code>\n" +
                "\n" +
                "</Request>"
        OkHttpUtils.postString().url(Urls.master_s_url!!).addHeader("token", SPTools.get(this, "token", "") as String).addHeader("lang", LangTools.getLang(this)).mediaType(MediaType.parse("application/xml"))
                .content(xml)
                .build()
                .execute(object : Callback<BaseBean>() {
                    override fun parseNetworkResponse(response: Response?, id: Int): BaseBean {
                        val resultData = response!!.body()!!.string()
                        Log.e("cyf7", "response : $resultData")
                        val map = XmlTools.parseXMLWithPull(resultData)
                        val baseBean = BaseBean()
                        baseBean.code = map["Error"]
                        baseBean.msg = map["strMsg"]
                        return baseBean
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onResponse(response: BaseBean, id: Int) {
                        // "2" is the only code that leads to LoginActivity, which opens without a
                        // transition animation. Codes "-1" to "-6" each go to registration with
                        // that code and a matching message. Any other code also goes there with a
                        // fixed message, including a missing code, which toString turns into
                        // "null".
                        when {
                            response.code == "2" -> {
                                finish()
                                startActivity(Intent(this@WelcomeActivity, LoginActivity::class.java))
                                overridePendingTransition(0, 0)
                            }
                            response.code == "-1" -> getRegHost(data, "-1", "未注册")
                            response.code == "-2" -> getRegHost(data, "-2", "")
                            response.code == "-3" -> getRegHost(data, "-3", getString(R.string.a_shbj))
                            response.code == "-4" -> getRegHost(data, "-4", getString(R.string.a_bzyxq))
                            response.code == "-5" -> getRegHost(data, "-5", getString(R.string.a_vcibpp))
                            response.code == "-6" -> getRegHost(data, "-6", getString(R.string.a_yjhbpp))
                            else -> getRegHost(data, response.code.toString(), "审核被拒")
                        }
                    }

                    override fun onError(call: Call?, e: Exception, id: Int) {
                        Log.e("cyf", "getValidate Exception : " + e.message)
                        showErrDialog(getString(R.string.a_hqqxyc))
                    }
                })
    }

    /**
     * First file check, for the engine module zip recorded under "EngineModuleFile". An empty path
     * in the reply means there is nothing to fetch, and the chain goes on to getModuleOtherFile.
     * Otherwise the offered file is downloaded as type 2, unpacked into the module folder and
     * recorded, after which download calls getModuleOtherFile itself.
     */
    private fun getModuleFile() {
        tv_msg.text = getString(R.string.a_jcyqmkwj)
        var name = SPTools.get(this, "EngineModuleFile", "197001010001_iDSE_engine.zip") as String
        // If the recorded zip is no longer in the module folder, the request names the default
        // file instead. Example: the preference holds a newer name but that zip was deleted, so
        // "197001010001_iDSE_engine.zip" is sent.
        if (!File(InitClass.pathMokuai + "/" + name).exists()) {
            name = "197001010001_iDSE_engine.zip"
        }
        val hostMaps = HashMap<String, String>()
        hostMaps.put("file", name + "")
        NetTools.net(hostMaps, Urls().getModuleFile, this, object : NetTools.MyCallBack {
            override fun getData(baseBean: BaseBean) {
                val json = JSONObject(baseBean.getData())
                val path = json.optString("path")
                val file = json.optString("file")
                if (path == "") {
                    getModuleOtherFile()
                } else {
                    download(path, file, 2)
                }
            }
        }, "", false, false)
    }

    /**
     * Same pattern as getModuleFile, for the document zip under "DocModuleFile". An empty path
     * moves straight on to getControlFile; otherwise a type 4 download unpacks the zip into the
     * same module folder and then calls getControlFile.
     */
    fun getModuleOtherFile() {
        tv_msg.text = getString(R.string.a_jcqtwjmkwj)
        var DocModuleFile = SPTools.get(this, "DocModuleFile", "197001010001_iDSE_doc.zip") as String
        if (!File(InitClass.pathMokuai + "/" + DocModuleFile).exists()) {
            DocModuleFile = "197001010001_iDSE_doc.zip"
        }
        val hostMaps = HashMap<String, String>()
        hostMaps.put("file", DocModuleFile + "")
        NetTools.net(hostMaps, Urls().getModuleFile, this, object : NetTools.MyCallBack {
            override fun getData(baseBean: BaseBean) {
                val json = JSONObject(baseBean.getData())
                val path = json.optString("path")
                val file = json.optString("file")
                if (path == "") {
                    getControlFile()
                } else {
                    download(path, file, 4)
                }
            }
        }, "", false, false)
    }


    /**
     * Checks the control script under "ControlFile" in the script folder, storing the name in
     * scriptName before asking so that startApp has a name even when nothing is downloaded. With
     * an empty path the chain goes to getFile. Otherwise the old script is deleted, and a type 3
     * download fetches the new one, records it and calls getFile.
     */
    fun getControlFile() {
        tv_msg.text = getString(R.string.a_jclcwj)
        var name = SPTools.get(this, "ControlFile", "197001010001_iDSE_script.txt") as String
        if (!File(InitClass.pathLiucheng + "/" + name).exists()) {
            name = "197001010001_iDSE_script.txt"
        }
        scriptName = name
        val hostMaps = HashMap<String, String>()
        hostMaps.put("file", name + "")
        NetTools.net(hostMaps, Urls().getControlFile, this, object : NetTools.MyCallBack {
            override fun getData(baseBean: BaseBean) {
                val json = JSONObject(baseBean.getData())
                val path = json.optString("path")
                val file = json.optString("file")
                val isLocal = json.optString("isLocal")
                if (path == "") {
                    getFile()
                } else {
                    // Deletes by scriptName, which at this point is the name sent in the request,
                    // not the name offered in the reply.
                    File(InitClass.pathLiucheng + "/" + scriptName).delete()
                    download(path, file, 3)
                }
            }
        }, "", false, false)
    }


    /**
     * Downloads url into the folder chosen by type and, on success, runs that type's follow-up.
     * Type 1 starts the APK installer; 2 and 4 unzip into the module folder and record the name; 3
     * records the script; 5 records the OBD data file and calls startApp. Types 2, 4 and 3 then
     * call getModuleOtherFile, getControlFile and getFile, so each download resumes the chain at
     * the step after the one that started it.
     */
    private fun download(url: String, name: String, type: Int) {
        try {
            // Types 2 and 4 share the module folder; an unknown type yields "" as the folder.
            val path: String = when (type) {
                5 -> InitClass.pathShuaxie
                2 -> InitClass.pathMokuai
                1 -> MyApp.pathApk
                3 -> InitClass.pathLiucheng
                4 -> InitClass.pathMokuai
                else -> ""
            }
            // The server-supplied file name must resolve to a path inside the chosen folder. A
            // name containing ".." that climbs out, or an absolute path elsewhere, is refused with
            // the error dialog before any request is made.
            if (!isInsideFolder(path, name)) {
                showErrDialog(getString(R.string.a_cshxzyc))
                return
            }

            OkHttpUtils
                    .get()
                    .url(url)
                    .addHeader("Accept-Encoding", "identity")
                    .addHeader("lang", LangTools.getLang(this))
                    .build()
                    .execute(object : FileCallBack(path, name) {
                        override fun onBefore(request: Request, id: Int) {
                            super.onBefore(request, id)
                            progressBar.setProgress(0)
                            progressBar.visibility = View.VISIBLE
                            when (type) {
                                1 -> tv_msg.text = getString(R.string.a_xzxbb)
                                2 -> tv_msg.text = getString(R.string.a_xzxdmkwj)
                                3 -> tv_msg.text = getString(R.string.a_xzxdlcwj)
                                4 -> tv_msg.text = getString(R.string.a_xzxdmkwj)
                                5 -> tv_msg.text = getString(R.string.a_sjksxz)
                            }
                        }

                        override fun inProgress(progress: Float, total: Long, id: Int) {
                            super.inProgress(progress, total, id)
                            // progress is used as a fraction of the whole file, so 0.42 is shown
                            // as 42 on the bar.
                            progressBar.setProgress((100 * progress).toInt())
                        }

                        override fun onError(call: Call, e: Exception, id: Int) {
                            progressBar.visibility = View.INVISIBLE
                            showErrDialog(getString(R.string.a_cshxzyc))
                        }

                        override fun onResponse(response: File, id: Int) {
                            progressBar.visibility = View.INVISIBLE
                            when (type) {
                                1 -> {
                                    // From API 29 the APK is shared through the packageName +
                                    // ".fileprovider" authority with a read grant, and a failure
                                    // to start the installer is only printed. Older versions pass
                                    // a plain file URI.
                                    if (Build.VERSION.SDK_INT >= 29) {
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        val contentUri = FileProvider.getUriForFile(applicationContext,
                                                applicationInfo.packageName + ".fileprovider", response)
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
                                        try {
                                            startActivity(intent)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    } else {
                                        val fileUri = Uri.fromFile(response)
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        intent.setDataAndType(fileUri, "application/vnd.android.package-archive")
                                        startActivity(intent)
                                    }
                                }
                                2 -> {
                                    tv_msg.text = getString(R.string.a_jysmkwj)
                                    // The zip is unpacked over the module folder before its name
                                    // is saved, so the name is recorded only after UnZipFolder
                                    // returns.
                                    ZipUtils.UnZipFolder(response.absolutePath, InitClass.pathMokuai)
                                    SPTools.put(this@WelcomeActivity, "EngineModuleFile", name)
                                    getModuleOtherFile()
                                }
                                4 -> {
                                    tv_msg.text = getString(R.string.a_jysmkwj)
                                    ZipUtils.UnZipFolder(response.absolutePath, InitClass.pathMokuai)
                                    SPTools.put(this@WelcomeActivity, "DocModuleFile", name)
                                    getControlFile()
                                }
                                3 -> {
                                    // The script is written straight into the script folder, so it
                                    // only needs recording; scriptName is updated so that startApp
                                    // passes the new name to Init.
                                    SPTools.put(this@WelcomeActivity, "ControlFile", name)
                                    scriptName = name
                                    getFile()
                                }
                                5 -> {
                                    SPTools.put(this@WelcomeActivity, "OBDFile", name)
                                    startApp()
                                }
                            }
                        }
                    })
        } catch (e: Exception) {
            // Catches exceptions thrown while building or starting the request, such as an
            // IOException from canonical path resolution in isInsideFolder. Errors during the
            // transfer arrive in onError instead.
            showErrDialog(getString(R.string.a_cshxzyc))
            LogTools.errLog(e)
        }
    }

    /**
     * Resolves both the folder and folder + name to canonical paths, and accepts the name only
     * when the target lies strictly below the folder. Example: folder "/x/mods" with name "a.zip"
     * gives "/x/mods/a.zip", which starts with "/x/mods/" and passes; "../a.zip" resolves to
     * "/x/a.zip" and fails. An empty name is refused at once.
     */
    private fun isInsideFolder(folder: String, name: String): Boolean {
        if (name.isEmpty()) return false
        val base = File(folder).canonicalFile
        val target = File(base, name).canonicalFile
        // The added separator keeps a sibling such as "/x/mods2/a.zip" from passing for folder
        // "/x/mods", and also refuses a name that resolves to the folder itself.
        return target.path.startsWith(base.path + File.separator)
    }

    /**
     * Shows a dialog that cannot be dismissed by back or outside touch; its single button finishes
     * the activity, so every error shown here ends start-up. An exception while building or
     * showing the dialog is only logged.
     */
    fun showErrDialog(msg: String) {
        try {
            AlertDialog.Builder(this).setTitle(getString(R.string.a_ts)).setMessage(msg).setCancelable(false)
                    .setPositiveButton(getString(R.string.a_tc)) { dialog, which ->
                        finish()
                        dialog.dismiss()
                    }.create().show()
        } catch (e: Exception) {
            //不需要显示该异常对话框
            Log.e("cyf", "不需要显示该异常对话框")
            e.printStackTrace()
        }
    }


    /**
     * Creates the engine wrapper, registers the dispatch callback and initialises the engine with
     * scriptName. A result of 0 continues with guankong_login; any other result shows the DESC
     * from the engine's output. Both engine calls return extra text through a one-element String
     * array, ss and ss1, which is read after the call returns.
     */
    fun startApp() {
        myApp.publicUnit = InitClass(this)
        val ss = arrayOfNulls<String>(1)
        // The registration return value and ss[0] are only logged; they do not affect what happens
        // next.
        Log.e("cyf123", "引擎设置回调结果 ： " + myApp.publicUnit.SetDispathCallBack(object : OnCallBack {
            override fun callBack(data: String) {
                try {
                    Log.e("cyf_callBack", "data : $data")
                    val jsonObject = JSONObject(data)
                    // Messages carrying a FUCID go to the activity that myApp maps to that id,
                    // through its setData; when no activity is mapped, the message is dropped.
                    // Messages without a FUCID only raise a toast of a non-blank DESC, posted with
                    // runOnUiThread.
                    val fucId = jsonObject.optString("FUCID")
                    if (fucId != "") {
                        var targetActivity = myApp.getTargetActivity(fucId)
                        if (targetActivity != null) {
                            (targetActivity!! as BaseActivity).setData(data)
                        }
                    } else {
                        //部分引擎信息会显示在界面
                        runOnUiThread {
                            if (jsonObject.optString("DESC") != null) {
                                if (jsonObject.optString("DESC").trim().isNotEmpty()) {
                                    Toast.makeText(applicationContext, "" + jsonObject.optString("DESC"), Toast.LENGTH_SHORT).show()
                                }
                            }
                        }

                    }
                } catch (e: JSONException) {
                    // A message that is not valid JSON is printed and ignored, so it never reaches
                    // any setData.
                    e.printStackTrace()
                }
            }
        }, ss).toString() + "   " + ss[0])

        val jsonObject = JSONObject().put("scriptName", scriptName)
        val ss1 = arrayOfNulls<String>(1)
        val i = myApp.publicUnit.Init(jsonObject.toString(), ss1)
        Log.e("cyf123", "初始化引擎结果 ： " + i + "    " + ss1[0])

        if (i == 0) {
            guankong_login()
        } else {
            // The engine's failure output in ss1[0] is parsed as JSON, and its DESC is shown in
            // the error dialog.
            showErrDialog("" + JSONObject(ss1[0]).optString("DESC"))
        }
    }

    /**
     * Writes a fixed guid and the device serial code to preferences, then posts them with fixed
     * VCI and SN values to the production login endpoint. The reply content is not read; on
     * success the chain moves on to getUIFile with an empty juese.
     */
    private fun guankong_login() {
        //这里初始化先写死
        val SCode = SerialNumberTools.getSerialNumber(applicationContext)
        SPTools.put(this, "guid", "00000000-0000-0000-0000-000000000000")
        SPTools.put(this, "sCode", SCode)
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager


        // The body is built by string concatenation, and the guid is read back from the preference
        // written just above.
        val data = "{\"DId\": \"" + SPTools.get(this, "guid", "") + "\"," + "\"SCode\": \"" + SCode + "\"," + "\"VCI\": \"" + "1706300054" + "\"," + "\"SN\": \"" + "357594091280884" + "\"," + "}"
        NetTools.net_shengchan(data, Urls().guankong_login, this, object : NetTools.MyCallBack {
            override fun getData(baseBean: BaseBean) {
                getUIFile("")
            }
        }, "", false, false)
    }

    /**
     * Last file check, for the UI file under "UIFile" in the script folder, asked through the same
     * endpoint as getControlFile. An empty path goes straight to isonline; otherwise the old UI
     * file is deleted and downloadLog fetches the new one. juese is only passed along to isonline.
     */
    private fun getUIFile(juese: String) {
        var uiFile = SPTools.get(this, "UIFile", "197001010001_iDSE_UI.txt") as String
        if (!File(InitClass.pathLiucheng + "/" + uiFile).exists()) {
            uiFile = "197001010001_iDSE_UI.txt"
        }
        uiName = uiFile
        val hostMaps = HashMap<String, String>()
        hostMaps.put("file", uiFile + "")
        NetTools.net(hostMaps, Urls().getControlFile, this, object : NetTools.MyCallBack {
            override fun getData(baseBean: BaseBean) {
                val json = JSONObject(baseBean.getData())
                val path = json.optString("path")
                val file = json.optString("file")
                val isLocal = json.optString("isLocal")
                if (path == "") {
                    isonline(juese)
                } else {
                    File(InitClass.pathLiucheng + "/" + uiName).delete()
                    downloadLog(path, file, juese)
                }
            }
        }, "", false, false)
    }

    /**
     * Picks the next screen once all files and the login are done, after setting "userType" to 0.
     * In test mode it opens SelectCarTypeActivity; otherwise the first open after a fresh install
     * goes to the guide, and every other launch goes to the OBD connection screen. All three
     * branches finish this activity.
     */
    fun isonline(juese: String) {
        SPTools.put(this, "userType", 0)
        if (myApp.isTest) {
            startActivity(Intent(this, SelectCarTypeActivity::class.java))
            finish()
        } else {
        if (checkIsFirstOpen()) {
            gotoGuiding()
        } else {
            gotoConnection()
        }
        }
    }

    /**
     * Downloads the UI file into the script folder with the saved token header, after the same
     * isInsideFolder check that download uses. There is no progress display. On success the name
     * is recorded under "UIFile" and isonline follows; on failure the error dialog ends start-up.
     */
    private fun downloadLog(url: String, name: String, juese: String) {
        try {
            val path = InitClass.pathLiucheng
            if (!isInsideFolder(path, name)) {
                showErrDialog(getString(R.string.a_cshxzyc))
                return
            }

            OkHttpUtils
                    .get()
                    .url(url)
                    .addHeader("Accept-Encoding", "identity")
                    .addHeader("token", SPTools.get(this, "token", "") as String)
                    .addHeader("lang", LangTools.getLang(this))
                    .build()
                    .execute(object : FileCallBack(path, name) {
                        override fun onBefore(request: Request, id: Int) {
                            super.onBefore(request, id)
                        }

                        override fun inProgress(progress: Float, total: Long, id: Int) {
                            super.inProgress(progress, total, id)

                        }

                        override fun onError(call: Call, e: Exception, id: Int) {
                            showErrDialog(getString(R.string.a_cshxzyc))
                        }

                        override fun onResponse(response: File, id: Int) {
                            SPTools.put(this@WelcomeActivity, "UIFile", name)
                            uiName = name
                            isonline(juese)
                        }
                    })
        } catch (e: Exception) {
            showErrDialog(getString(R.string.a_cshxzyc))

            LogTools.errLog(e)
        }
    }

    /**
     * Checks the OBD data file under "OBDFile" in InitClass.pathShuaxie, asked through the
     * getControlFile endpoint. An empty path starts the engine at once; otherwise a type 5
     * download saves the file and then calls startApp, so startApp is reached on both paths only
     * after this check.
     */
    fun getFile() {
        var name = SPTools.get(this, "OBDFile", "197001010001_OBDVCI.dat") as String
        if (!File(InitClass.pathShuaxie + "/" + name).exists()) {
            name = "197001010001_OBDVCI.dat"
        }
        val hostMaps = HashMap<String, String>()
        hostMaps.put("file", name + "")
        NetTools.net(hostMaps, Urls().getControlFile, this, object : NetTools.MyCallBack {
            override fun getData(baseBean: BaseBean) {
                val json = JSONObject(baseBean.getData())
                val path = json.optString("path")
                val file = json.optString("file")
                if (path == "") {
                    startApp()
                } else {
                    download(path, file, 5)
                }
            }
        }, "", false, false)
    }

    /**
     * Request code that ties onRequestPermissionsResult to the request made in checkPermission.
     */
    private val PERMISSIONS_RESULT_CODE = 121

    /**
     *权限
     * */
    private val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Collects the permissions not yet granted and requests only those; if none are missing,
     * start-up continues directly with checkFile.
     */
    private fun checkPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val applyPermissionLis = ArrayList<String>()
        for (i in permissions.indices) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                applyPermissionLis.add(permissions[i])
            }
        }
        if (applyPermissionLis.size > 0) {
            ActivityCompat.requestPermissions(this, applyPermissionLis.toTypedArray(), PERMISSIONS_RESULT_CODE)
        } else {
            checkFile()
        }
    }

    /**
     * A toast names each refused permission. Empty grantResults, as when the request is
     * interrupted, calls nothing further.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSIONS_RESULT_CODE) {
            if (grantResults.isNotEmpty()) {
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // Android returns false here after a refusal when the user has chosen not
                        // to be asked again, so that case gets the longer warning text.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            toast("${permissions[i]} 未授权将影响app的正常使用")
                        } else {
                            toast("${permissions[i]} 未授权")
                        }
                    }
                }
                // 有权限获准时初始化一次
                if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) checkFile()
            }
        }
    }

    var isFind = false
    var thread: Thread? = null
    var findNum = 0

    /**
     *第一次打开显示新手引导
     */
    private fun gotoGuiding() {
        // The tag is cleared before leaving, so checkIsFirstOpen returns false on every later
        // launch and the guide is shown only once.
        SPTools.put(this, "isFirstOpenTag", false)
        var i = Intent(this, GuidingActivity::class.java)
        i.putExtra("sourceName", sourceName)
        startActivity(i)
        finish()
    }

    private fun gotoConnection() {
        var i = Intent(this, ConnectOBDActivity::class.java)
        i.putExtra("sourceName", sourceName)
        startActivity(i)
        // Clears the status text and dismisses the progress dialog before finishing.
        tv_msg.text = ""
        dismissProgressDialog()
        finish()
    }

    /**
     *判断是否是第一次安装
     */
    private fun checkIsFirstInstall(mCurrentApplication: Application): Boolean {
        // 获取应用本身信息实例
        val myApplicationInfo: PackageInfo = mCurrentApplication.packageManager.getPackageInfo(mCurrentApplication.packageName, 0)
        // 第一次安装的时间
        val firstInstallTime = myApplicationInfo.firstInstallTime
        // 最近一次更新时间
        val lastUpdateTime = myApplicationInfo.lastUpdateTime
        // True only while the install has never been updated. Example: after a fresh install both
        // times are equal; after an update lastUpdateTime is later, so the result is false.
        return firstInstallTime == lastUpdateTime
    }

    /**
     *判断是否是第一次打开
     */
    private fun checkIsFirstOpen(): Boolean {
        // The guide is due only when the install was never updated and the tag is still true;
        // after any update the result is false whatever the tag holds.
        val isFirstInstall = checkIsFirstInstall(application)
        if (isFirstInstall) {   //如果是第一次安装，判断此次的打开是否是第一次
            val isFirstOpenTag = SPTools.get(this, "isFirstOpenTag", true) as Boolean
            if (isFirstOpenTag) {
                return true
            }
        }
        return false
    }
}
