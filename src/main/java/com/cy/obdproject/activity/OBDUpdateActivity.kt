/*
 * Runs an OBD software update screen: on opening it picks the device address and asks the
 * execution unit for the current version, and the start button is enabled only once a successful
 * version reply arrives. Starting either reuses a stored file name (when launched with the "from"
 * extra) or asks the server which file to use and downloads it into the flashing folder, then
 * sends the update request through publicUnit.Excute. setData handles every JSON message by its
 * FUCID and FUCITEM, both the version and update replies and the messages this class builds
 * itself. It updates the scrolling HTML log, the progress bar and the buttons on the UI thread,
 * then passes the message on to the base class. The fields mData, success and mFile carry state
 * from one step to the next.
 */
package com.cy.obdproject.activity

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.cy.obdproject.R
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.BaseBean
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.LangTools
import com.lorvero.iDSE_public.LogTools
import com.cy.obdproject.tools.NetTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.url.Urls
import com.cy.obdproject.view.CustomProgressBar
import com.lorvero.iDSE_public.InitClass
import cn.com.fawde.xcfw.ServerAddress
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import okhttp3.Call
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class OBDUpdateActivity : BaseActivity(), BaseActivity.ClickMethoListener {
    var isFind = false
    /**
     * Set true by the start click and set false on each EVENTEND path that ends an update run.
     */
    var isStart = false
    /**
     * The file whose name initScript sends. It is set either from the stored name or from the
     * download response, and it must be non-null before initScript runs.
     */
    private var mFile: File? = null
    var thread: Thread? = null
    /**
     * The DATA value of a successful OBD_SW_VERSION reply, which is echoed into the log.
     */
    private var ver = ""
    /**
     * Timestamps taken when the start click happens and when a run ends, in the yyyy-MM-dd
     * hh:mm:ss format.
     */
    private var beginTime = ""
    private var endTime = ""
    private var lastErrorMsg = ""
    /**
     * Any FAULT update message clears this flag. EVENTEND reads it to pick the success or failure
     * path, and the failure path sets it back to true for the next run.
     */
    private var success = true
    /**
     * Device address sent as "IP" in both requests; an empty value stops the screen at initView.
     */
    private var mDstName: String = ""
    /**
     * Timestamped log lines of the current run; reset on each start click.
     */
    private var jsonArray = JSONArray()
    /**
     * HTML shown in tv_msg. New lines are only appended, so text from earlier runs stays while the
     * activity lives.
     */
    private var mData = ""
    private var data: Array<Byte> = Array<Byte>(0) { 0 }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_data2)
        initView()
    }

    /**
     * Back is ignored while iv_back is disabled, that is, from opening until the version arrives
     * and during an update run.
     */
    override fun onBackPressed() {
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        if (iv_back.isEnabled) {
            super.onBackPressed()
        }
    }

    /**
     * Leaves both buttons disabled and grey; only a successful OBD_SW_VERSION reply in setData
     * enables them.
     */
    private fun initView() {
        jsonArray = JSONArray()
        var tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = getString(R.string.a_obdsj)
        findViewById<TextView>(R.id.tv_msg).movementMethod =
            ScrollingMovementMethod.getInstance()
        // Keeps the message view hidden while it holds no text and shows it as soon as a line is
        // added.
        findViewById<TextView>(R.id.tv_msg).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<TextView>(R.id.tv_msg).text.toString() == "") {
                    findViewById<TextView>(R.id.tv_msg).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        setClickMethod(findViewById<Button>(R.id.btn_start))
        setClickMethod(findViewById<ImageView>(R.id.iv_back))
        findViewById<CustomProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<CustomProgressBar>(R.id.progressBar).progress = 0
        findViewById<Button>(R.id.btn_start).text = getString(R.string.a_kssj)
        (findViewById<ImageView>(R.id.iv_back)).isEnabled = false
        (findViewById<Button>(R.id.btn_start)).isEnabled = false
        (findViewById<Button>(R.id.btn_start)).setBackgroundResource(R.drawable.shape_btn_gary)
        // With the "from" extra the address comes from ServerAddress.host(Constant.mDstNameForAp);
        // otherwise Constant.mDstName is used as it stands.
        mDstName = if (intent.hasExtra("from")) {
            ServerAddress.host(Constant.mDstNameForAp)
        } else {
            Constant.mDstName
        }
        // An empty address shows a dialog whose only button closes the screen, so no version
        // request is sent.
        if (TextUtils.isEmpty(mDstName)) {
            showErrDialog(getString(R.string.a_owlj))
        } else {
            readOBDVer()
        }
    }

    /**
     * Logs a local message through setData first, then shows the progress dialog, which stays up
     * until an OBD_SW_VERSION EVENTEND reaches setData.
     */
    private fun readOBDVer() {
        setData(
            JSONObject().put("FUCID", "OBD_SW_UPDATE").put("RESULT", "SUCCESS")
                .put("FUCITEM", "MSGTXT").put("DESC", getString(R.string.a_hqbbh)).toString()
        )
        showProgressDialog()
        // One-slot output array handed to Excute; nothing here reads it afterwards.
        val array = arrayOfNulls<String>(1)
        val param = JSONObject().put("FUCID", "OBD_SW_VERSION")
            .put("ECU", SPTools.get(this, "carName", "").toString())
            .put("OBD", (JSONObject().put("IP", mDstName).put("Port", Constant.mDstPort)))
        // Request shape:
        // {"CodeSection":"OBD_SW_VERSION","Base":{"FUCID":...,"ECU":carName,"OBD":{"IP":mDstName,"Port":mDstPort}}}.
        val requestBuild = JSONObject().put("CodeSection", "OBD_SW_VERSION").put("Base", param)
        // The returned code is only logged; the outcome is handled when replies reach setData.
        var errorCode =
            MyApp.getInstance().publicUnit.Excute(requestBuild.toString(), array)
        Log.e("cyf123", "执行结果 ： $errorCode")
    }

    override fun doMethod(string: String) {
        when (string) {
            "btn_start" -> {
                // Prepares the UI for a run: progress reset to 0 and shown, both buttons disabled
                // and greyed until EVENTEND.
                var date = Date()
                beginTime = SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(date)
                isStart = true
                findViewById<CustomProgressBar>(R.id.progressBar).progress = 0
                findViewById<CustomProgressBar>(R.id.progressBar).visibility =
                    View.VISIBLE
                findViewById<Button>(R.id.btn_start).text = getString(R.string.a_sjz)
                (findViewById<ImageView>(R.id.iv_back)).isEnabled = false
                (findViewById<Button>(R.id.btn_start)).isEnabled = false
                (findViewById<Button>(R.id.btn_start)).setBackgroundResource(R.drawable.shape_btn_gary)
                jsonArray = JSONArray()
                // Only userType 0 goes on to fetch or use a file; for any other value the click
                // changes only the UI.
                if (SPTools.get(this, "userType", 0) == 0) {
                    // With the "from" extra, no server call is made: the stored file name (or the
                    // default) is taken from pathShuaxie and the update request is sent at once.
                    if (intent.hasExtra("from")) {
                        val fileName =
                            SPTools.get(this, "OBDFile", "197001010001_OBDVCI.dat") as String
                        mFile = File(InitClass.pathShuaxie + "/" + fileName)
                        initScript()
                    } else {
                        getFile()
                    }
                }
            }
            "iv_back" -> {
                finish()
            }
        }
    }

    @Synchronized
    override fun setData(data: String) {
        var jsonObject = JSONObject(data)
        var FUCID = jsonObject.optString("FUCID")
        var FUCITEM = jsonObject.optString("FUCITEM")
        var RESULT = jsonObject.optString("RESULT")
        jsonObject.optString("OUTMODE")
        var DESC = jsonObject.optString("DESC")
        jsonObject.optJSONArray("DATA")
        var PRO = jsonObject.optString("PRO")
        val date = Date()
        // Time prefix for log lines, e.g. 10:15:02.
        var SDRString = SimpleDateFormat("HH:mm:ss").format(date)
        runOnUiThread(object : Runnable {
            override fun run() {
                when (FUCID) {
                    "OBD_SW_VERSION" -> {
                        if (RESULT == "SUCCESS") {
                            // A successful version reply is logged through a nested setData, and
                            // then the buttons are enabled.
                            ver = jsonObject.optString("DATA")
                            setData(
                                JSONObject().put("FUCID", "OBD_SW_UPDATE").put("RESULT", "SUCCESS")
                                    .put("FUCITEM", "MSGTXT").put("DESC", "软件版本号：" + ver).toString()
                            )
                            findViewById<ImageView>(R.id.iv_back).isEnabled = true
                            findViewById<Button>(R.id.btn_start).isEnabled = true
                            findViewById<Button>(R.id.btn_start).setBackgroundResource(R.drawable.shape_btn_coloraccent)
                        } else if (RESULT == "FAULT") {
                            // Failure to read the version shows the closing dialog.
                            showErrDialog(getString(R.string.a_dqbbhsb))
                            (findViewById<Button>(R.id.btn_start)).isEnabled = false
                        } else {
                            // Only an EVENTEND without SUCCESS or FAULT closes the progress dialog
                            // opened in readOBDVer.
                            if (FUCITEM == "EVENTEND") {
                                dismissProgressDialog()
                            }
                        }
                    }
                    "OBD_SW_UPDATE" -> {
                        if (RESULT == "SUCCESS") {
                            if (FUCITEM == "MSGTXT") {
                                // Example: DESC "abc" at 10:15:02 adds "10:15:02        abc" to
                                // jsonArray, and the same text plus "<br/>" is appended to mData.
                                jsonArray.put(SDRString + "        " + DESC)
                                var jsonArray = JSONArray(jsonArray.toString())
                                mData =
                                    mData + jsonArray.get(jsonArray.length() - 1).toString() + "<br/>"
                                findViewById<TextView>(R.id.tv_msg).text =
                                    Html.fromHtml(mData)
                                // The scroll is posted so that it runs after the new text has been
                                // laid out.
                                findViewById<ScrollView>(R.id.scrollView).post(object : Runnable {
                                    override fun run() {
                                        findViewById<ScrollView>(R.id.scrollView).fullScroll(
                                            View.FOCUS_DOWN
                                        )
                                    }
                                })
                            } else if (FUCITEM == "POS") {
                                // The difference is PRO minus the current bar value. With the bar
                                // at 40: PRO 43 gives 3, so the bar is set and the method returns.
                                // PRO 46 gives 6 and PRO 10 gives -30, so the bar is set and the
                                // message also reaches the base class.
                                if (((PRO.toInt() - findViewById<CustomProgressBar>(R.id.progressBar).progress) < 5 && (PRO.toInt() - findViewById<CustomProgressBar>(
                                        R.id.progressBar
                                    ).progress) >= 0)
                                ) {
                                    findViewById<CustomProgressBar>(R.id.progressBar).progress =
                                        PRO.toInt()
                                    // small forward steps are only shown, not passed to the base class
                                    return
                                } else {
                                    findViewById<CustomProgressBar>(R.id.progressBar).progress =
                                        PRO.toInt()
                                }
                            }
                        } else if (RESULT == "FAULT") {
                            // One FAULT anywhere in a run makes the final EVENTEND take the
                            // failure path.
                            success = false
                            if (FUCITEM == "ERRORTXT") {
                                jsonArray.put(SDRString + "        " + DESC)
                                var jsonArray = JSONArray(jsonArray.toString())
                                // Example: DESC "abc" at 10:15:02 is appended in red as "10:15:02
                                // 10:15:02        abc", because the stored line already holds the
                                // time.
                                mData =
                                    mData + "<font color='#FF0000'>" + SDRString + "        " + jsonArray.get(
                                        jsonArray.length() - 1
                                    ).toString() + "</font><br/>"
                                findViewById<TextView>(R.id.tv_msg).text =
                                    Html.fromHtml(mData)
                                findViewById<ScrollView>(R.id.scrollView).post(object : Runnable {
                                    override fun run() {
                                        findViewById<ScrollView>(R.id.scrollView).fullScroll(
                                            View.FOCUS_DOWN
                                        )
                                    }
                                })
                            }
                        } else if (FUCITEM == "EVENTEND") {
                            // This branch is reached only when RESULT is neither SUCCESS nor
                            // FAULT; the EVENTEND messages built in this class carry no RESULT.
                            if (success) {
                                // In the "from" mode the UI is reset right away. The dialog that
                                // follows closes the screen when its button is pressed.
                                if (intent.hasExtra("from")) {
                                    //成功了  通知停止计时
                                    isStart = false
                                    findViewById<CustomProgressBar>(R.id.progressBar).progress =
                                        0
                                    findViewById<CustomProgressBar>(R.id.progressBar).visibility =
                                        View.GONE
                                    findViewById<Button>(R.id.btn_start).text =
                                        getString(R.string.a_kssj)
                                    (findViewById<ImageView>(R.id.iv_back)).isEnabled = true
                                    (findViewById<Button>(R.id.btn_start)).isEnabled = true
                                    (findViewById<Button>(R.id.btn_start)).setBackgroundResource(R.drawable.shape_btn_coloraccent)
                                    showErrDialog("请关闭WIFI")
                                } else {
                                    // Otherwise a reconnect message is logged, and the reset waits
                                    // for the delay below.
                                    setData(
                                        JSONObject().put("FUCID", "OBD_SW_UPDATE")
                                            .put("RESULT", "SUCCESS").put("FUCITEM", "MSGTXT")
                                            .put("DESC", "设备重新建立连接中请稍后.....").toString()
                                    )
                                    // Created inside the UI-thread runnable, so the delayed reset
                                    // runs on the main thread 10000 ms later and then reads the
                                    // version again.
                                    Handler().postDelayed(object : Runnable {
                                        override fun run() {
                                            //成功了  通知停止计时
                                            isStart = false
                                            findViewById<CustomProgressBar>(R.id.progressBar).progress =
                                                0
                                            findViewById<CustomProgressBar>(R.id.progressBar).visibility =
                                                View.GONE
                                            findViewById<Button>(R.id.btn_start).text =
                                                getString(R.string.a_kssj)
                                            (findViewById<ImageView>(R.id.iv_back)).isEnabled = true
                                            (findViewById<Button>(R.id.btn_start)).isEnabled = true
                                            (findViewById<Button>(R.id.btn_start)).setBackgroundResource(R.drawable.shape_btn_coloraccent)
                                            // After the reset, readOBDVer shows the progress
                                            // dialog again and logs the new version when it
                                            // arrives.
                                            var date = Date()
                                            endTime =
                                                SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(date)
                                            readOBDVer()
                                        }
                                    }, 10000)
                                }
                            } else {
                                // Failure path: the same reset of bar and buttons as on success,
                                // but with no delay and no new version read.
                                isStart = false
                                findViewById<CustomProgressBar>(R.id.progressBar).progress =
                                    0
                                findViewById<CustomProgressBar>(R.id.progressBar).visibility =
                                    View.GONE
                                findViewById<Button>(R.id.btn_start).text =
                                    getString(R.string.a_kssj)
                                (findViewById<ImageView>(R.id.iv_back)).isEnabled = true
                                (findViewById<Button>(R.id.btn_start)).isEnabled = true
                                (findViewById<Button>(R.id.btn_start)).setBackgroundResource(R.drawable.shape_btn_coloraccent)
                                var date = Date()
                                endTime = SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(date)
                                // Restores the flag so the next run starts as successful.
                                success = true
                            }
                        }
                    }


                }

                // Every message reaches the base class, except POS steps that move the bar forward
                // by less than 5.
                super@OBDUpdateActivity.setData(data)
            }
        })
    }

    /**
     * Called from the download's onResponse after mFile has been set, so initScript can use it.
     */
    private fun downloadNext() {
        setData(
            JSONObject().put("FUCID", "OBD_SW_UPDATE").put("RESULT", "SUCCESS")
                .put("FUCITEM", "MSGTXT").put("DESC", getString(R.string.a_sjwjxzwc)).toString()
        )
        initScript()
    }

    private fun getFile() {

        // The stored name is used only if it exists under pathLiucheng; otherwise the default name
        // is sent.
        var fileName = SPTools.get(this, "OBDFile", "197001010001_OBDVCI.dat") as String
        if (!File(InitClass.pathLiucheng + "/" + fileName).exists()) {
            fileName = "197001010001_OBDVCI.dat"
        }
        var dataMap = HashMap<String, String>()
        dataMap.put("file", fileName + "")
        // Sends {"file": name} to getControlFile. The reply's data is parsed as JSON with "path"
        // (download URL) and "file" (name to save as).
        NetTools.net(dataMap, Urls().getControlFile, this, object : NetTools.MyCallBack {
            override fun getData(data: BaseBean) {
                val data2 = JSONObject(data.data)
                val path = data2.optString("path")
                val fileName = data2.optString("file")
                // An empty path means there is no file to download.
                if (path != "") {
                    download(path, fileName)
                } else {
                    // no file to update with: the update ends as a failed one, and can be started again
                    setData(
                        JSONObject().put("FUCID", "OBD_SW_UPDATE").put("RESULT", "FAULT")
                            .put("FUCITEM", "ERRORTXT").put("DESC", getString(R.string.a_sxwjbcz)).toString()
                    )
                    setData(JSONObject().put("FUCID", "OBD_SW_UPDATE").put("FUCITEM", "EVENTEND").toString())
                }
            }

        }, "", false, false)
    }

    /**
     * Downloads url into InitClass.pathShuaxie under name. Each callback reports through setData,
     * so the log and progress bar follow the download.
     */
    private fun download(url: String, name: String) {
        try {
            val file = InitClass.pathShuaxie
            // The server-supplied name must resolve inside the flashing folder. If it does not, a
            // FAULT line is logged and nothing is downloaded.
            if (!isInFolder(file, name)) {
                setData(
                    JSONObject().put("FUCID", "OBD_SW_UPDATE").put("RESULT", "FAULT")
                        .put("FUCITEM", "ERRORTXT")
                        .put("DESC", getString(R.string.a_scwjxzsbqcs)).toString()
                )
                return
            }
            // "identity" asks for an unencoded body, and "lang" passes the app language.
            OkHttpUtils.get()
                .url(url)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("lang", LangTools.getLang(this))
                .build()
                .execute(object : FileCallBack(file, name) {
                    // progress runs from 0 to 1 and becomes a whole percent, e.g. 0.427 gives PRO
                    // "42"; the throttling in setData then decides whether it is forwarded.
                    override fun inProgress(progress: Float, total: Long, id: Int) {
                        super.inProgress(progress, total, id)
                        var data =
                            JSONObject().put("FUCID", "OBD_SW_UPDATE").put("RESULT", "SUCCESS")
                                .put("FUCITEM", "POS")
                                .put("PRO", (progress * 100).toInt().toString() + "")
                                .toString()
                        setData(data)
                    }

                    // Logs that the download has started, before the request is sent.
                    override fun onBefore(request: Request?, id: Int) {
                        super.onBefore(request, id)
                        var data =
                            JSONObject().put("FUCID", "OBD_SW_UPDATE").put("RESULT", "SUCCESS")
                                .put("FUCITEM", "MSGTXT").put("DESC", getString(R.string.a_sjksxz))
                                .toString()
                        setData(data)
                    }

                    // Logs the error and sends EVENTEND. No success message was sent, so success
                    // is false and the failure path re-enables the buttons.
                    override fun onError(call: Call, e: Exception, id: Int) {

                        var data =
                            JSONObject().put("FUCID", "OBD_SW_UPDATE").put("RESULT", "FAULT")
                                .put("FUCITEM", "ERRORTXT")
                                .put("DESC", getString(R.string.a_scwjxzsbqcs)).toString()
                        setData(data)
                        // ends the update, so that it can be tried again
                        setData(JSONObject().put("FUCID", "OBD_SW_UPDATE").put("FUCITEM", "EVENTEND").toString())
                    }

                    // Remembers the saved name under "OBDFile", so the next getFile and the "from"
                    // mode use it, then moves on to the update request.
                    override fun onResponse(response: File, id: Int) {
                        mFile = response
                        SPTools.put(this@OBDUpdateActivity, "OBDFile", name)
                        downloadNext()
                    }

                });
        } catch (e: Exception) {
            // Any exception while the request is being set up shows the closing dialog and is
            // logged.
            showErrDialog(getString(R.string.a_cshxzyc))
            LogTools.errLog(e)
        }
    }

    /**
     * Resolves both paths canonically, so ".." and links are followed before comparing. With base
     * /a/b: "x.dat" gives /a/b/x.dat, which is true; "../c" gives /a/c, which is false.
     */
    private fun isInFolder(base: String, name: String): Boolean {
        if (name.isEmpty()) {
            return false
        }
        val baseDir = File(base).canonicalFile
        val target = File(baseDir, name).canonicalFile
        // The separator is added so that a sibling folder such as /a/bc does not pass as being
        // inside /a/b.
        return target.path.startsWith(baseDir.path + File.separator)
    }

    /**
     * Sends the update request with the same Base shape as readOBDVer. Progress and results are
     * then handled in setData under OBD_SW_UPDATE.
     */
    private fun initScript() {
        val array = arrayOfNulls<String>(1)
        val param = JSONObject().put("IP", mDstName).put("Port", Constant.mDstPort)
        val str = JSONObject().put("FUCID", "OBD_SW_UPDATE")
            .put("ECU", SPTools.get(this, "carName", "").toString())
            .put("OBD", param)
        // Only the file name is sent in Pro.DATA, not its folder; mFile!! throws if no file was
        // set.
        val requestBuild = JSONObject().put("CodeSection", "OBD_SW_UPDATE").put("Base", str)
            .put("Pro", JSONObject().put("DATA", mFile!!.name))
        // As with the version request, the return code is only logged.
        var errorCode =
            MyApp.getInstance().publicUnit.Excute(requestBuild.toString(), array)
        Log.e("cyf123", "执行结果 ： $errorCode")
    }

    /**
     * Not cancelable, and its single button finishes the activity, so every use of this dialog
     * ends the screen once it is confirmed.
     */
    private fun showErrDialog(msg: String) {
        AlertDialog.Builder(this).setTitle(getString(R.string.a_ts)).setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.a_tc),
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, pos: Int) {
                        finish()
                        di.dismiss()
                    }

                }).create().show()
    }
}
