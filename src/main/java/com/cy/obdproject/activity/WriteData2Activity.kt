/*
 * Runs one ECU flashing session on a screen. The start button either downloads the flash file over
 * HTTP or takes a local path, tells the server the file is ready, and, once the server accepts it,
 * hands a JSON request to the script engine through MyApp. Messages built here or passed in later
 * go as JSON strings through setData. setData appends HTML lines to the log, moves the progress
 * bar and records faults. An EVENTEND message closes the run: it saves and uploads the result,
 * writes a report, deletes the file and unlocks the controls; mData, jsonArray, isSuccess and
 * mFaultReason are reset on each start and shared by these steps.
 */
package com.cy.obdproject.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.cy.obdproject.R
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.BaseBean
import com.cy.obdproject.bean.DiagnosticReportBean
import com.cy.obdproject.bean.FlashBean
import com.cy.obdproject.bean.buried.FlashContent
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.FileUtils
import com.cy.obdproject.tools.LangTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.url.Urls
import com.cy.obdproject.view.CustomProgressBar
import com.google.gson.Gson
import com.lorvero.iDSE_public.InitClass
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import com.zhy.http.okhttp.callback.FileCallBack

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

class WriteData2Activity : BaseActivity(), BaseActivity.ClickMethoListener {
    /**
     * Filled from the launching Intent in initView. url decides between downloading and using a
     * local file, and name is the file name used on disk and sent to the server.
     */
    private var code = ""
    private var url = ""
    private var name = ""
    private var isLocal = ""
    private var lastErrorMsg: String = ""
    /**
     * True from a start until an EVENTEND message is handled.
     */
    var isStart = false
    /**
     * Both times use the "yyyy-MM-dd HH:mm:ss" format. They are set at start and at EVENTEND, and
     * go into the report and the upload.
     */
    var beginTime = ""
    var endTime = ""
    /**
     * Every log line received, each stored as "HH:mm:ss", eight spaces and the description. Only
     * its last entry is read back, when a fault line is built.
     */
    var jsonArray = JSONArray()
    /**
     * HTML text of the whole log. Each message appends one line ending in <br/>, and the view is
     * re-rendered from all of it each time.
     */
    var mData = ""
    /**
     * The flash file of the current run: the downloaded file, the local path, or after a failed
     * download the expected download path. EVENTEND reads its name and needs it set.
     */
    var mFile: File? = null
    private var mFlashContent: FlashContent? = null
    /**
     * Cleared by any ERRORTXT fault with OUTMODE 3 or 4, and set back to true only when a new run
     * starts.
     */
    var isSuccess = true
    /**
     * Holds the description of the latest such fault; a later fault overwrites an earlier one.
     */
    private var mFaultReason = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_data2)
        initView()
    }

    override fun onBackPressed() {
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        // Back works only while iv_back is clickable. doMethod turns that off at start, and only
        // EVENTEND or an OUTMODE 4 fault turn it back on, so the back key can't leave a running
        // flash.
        if (ivBack.isClickable) {
            super.onBackPressed()
        }
    }

    private fun initView() {
        // code, url, name and isLocal must be present as extras, or the !! throws and the screen
        // fails to open; title is optional.
        code = intent.getStringExtra("code")!!
        if (intent.hasExtra("title")) {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = intent.getStringExtra("title")
        }
        url = intent.getStringExtra("url")!!
        name = intent.getStringExtra("name")!!
        isLocal = intent.getStringExtra("isLocal")!!
        jsonArray = JSONArray()
        val tvMsg = findViewById<TextView>(R.id.tv_msg)
        tvMsg.movementMethod = ScrollingMovementMethod.getInstance()
        // Hides the log view while it is empty and shows it as soon as any text is set.
        findViewById<TextView>(R.id.tv_msg).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (findViewById<TextView>(R.id.tv_msg).text.toString() == "") {
                    findViewById<TextView>(R.id.tv_msg).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
                }
            }
        })
        setClickMethod(findViewById<Button>(R.id.btn_start))
        setClickMethod(findViewById<ImageView>(R.id.iv_back))
        findViewById<CustomProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<CustomProgressBar>(R.id.progressBar).progress = 0
    }

    override fun doMethod(string: String) {
        when (string) {
            "btn_start" -> {
                val date = Date()
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // The start time is kept for the report and the result upload.
                beginTime = sdf.format(date)
                isStart = true
                findViewById<CustomProgressBar>(R.id.progressBar).progress = 0
                findViewById<CustomProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_start).text = getString(R.string.a_sxz)
                // Both controls stay locked for the whole run. setData unlocks them only on an
                // EVENTEND message or an OUTMODE 4 fault.
                findViewById<ImageView>(R.id.iv_back).isClickable = false
                findViewById<Button>(R.id.btn_start).isClickable = false
                findViewById<Button>(R.id.btn_start).setBackgroundResource(R.drawable.shape_btn_gary)
                // Clears what a previous run left, so the log, result and fault reason describe
                // only this run.
                jsonArray = JSONArray()
                mData = ""
                isSuccess = true
                mFaultReason = ""
                // Nothing is started here for any userType other than 0.
                if (SPTools.get(this, "userType", 0) == 0) {
                    // A url starting with http, in any letter case, is downloaded first. Any other
                    // value is taken as a path to a file already on the device and goes straight
                    // to the server notice.
                    if (url.lowercase(Locale.getDefault()).startsWith("http")) {
                        download()
                    } else {
                        mFile = File(url)
                        unloadFileInfo()
                    }
                }
            }

            "iv_back" -> finish()
        }
    }

    /**
     * 保存升级结果到本地
     * @param result
     */
    private fun setResult(result: String, descResult: String) {
        // Only builds mFlashContent in memory with the lowercased result. Unlike saveFlashContent,
        // it doesn't pass the object to FileUtils.
        if (mFile != null) {
            val uuid = mFile!!.name
            mFlashContent =
                FlashContent(uuid)
            mFlashContent?.setResult(result.lowercase(Locale.ROOT), descResult)
        }
    }

    @Synchronized
    override fun setData(data: String) {
        val jsonObject = JSONObject(data)
        val fucid = jsonObject.optString("FUCID")
        val fucitem = jsonObject.optString("FUCITEM")
        val result = jsonObject.optString("RESULT")
        val outmode = jsonObject.optString("OUTMODE")
        val desc = jsonObject.optString("DESC")
        jsonObject.optJSONArray("DATA")
        val pro = jsonObject.optString("PRO")
        val date = Date()
        val sdf = SimpleDateFormat("HH:mm:ss")
        // Each log line is stamped with the time the message arrives, as HH:mm:ss.
        val currentTime = sdf.format(date)
        runOnUiThread {
            // isUpdate stays true except for a skipped POS message. It decides whether the message
            // is also passed on to BaseActivity.setData at the end.
            var isUpdate = true
            when (fucid) {
                "FLASH" -> when (result) {
                    "SUCCESS" -> when (fucitem) {
                        "MSGTXT" -> {
                            jsonArray.put("$currentTime        $desc")
                            val msg = JSONArray(jsonArray.toString())
                            // DESC may carry a colour as "RRGGBB###text". For example
                            // "FF8800###Erasing" at 12:00:01 appends <font
                            // color='#FF8800'>12:00:01        Erasing</font><br/>. Without ### the
                            // line is plain, and any parts after the second are dropped.
                            val colorMsg = desc.split("###".toRegex()).toTypedArray()
                            if (colorMsg.size == 1) {
                                mData = mData + currentTime + "        " + colorMsg[0] + "<br/>"
                            } else {
                                mData =
                                    (mData + "<font color='#" + colorMsg[0] + "'>" + currentTime + "        " + colorMsg[1] + "</font>"
                                            + "<br/>")
                            }
                            // The whole log is re-parsed from mData. The scroll is posted so that
                            // it runs after layout and shows the new last line.
                            findViewById<TextView>(R.id.tv_msg).text =Html.fromHtml(mData)
                            findViewById<ScrollView>(R.id.scrollView).post {
                                findViewById<ScrollView>(R.id.scrollView).fullScroll(
                                    View.FOCUS_DOWN
                                )
                            }
                        }

                        "POS" -> if (pro.toInt() - findViewById<CustomProgressBar>(R.id.progressBar).progress >= 5 || pro.toInt() - findViewById<CustomProgressBar>(R.id.progressBar).progress < 0) {
                            // The bar is redrawn only when PRO is at least 5 above it or below it.
                            // From 40, PRO 43 is skipped and not passed on, while PRO 45 or a drop
                            // to 0 is shown. PRO must be an integer string, because toInt throws
                            // otherwise.
                            findViewById<CustomProgressBar>(R.id.progressBar).progress =
                                pro.toInt()
                        } else {
                            isUpdate = false
                        }

                        "DATA" -> {}
                    }

                    "FAULT" -> if (fucitem == "ERRORTXT") {
                        // Fault text goes into the log array like MSGTXT, but DESC is not split on
                        // ###.
                        jsonArray.put("$currentTime        $desc")
                        val msg = JSONArray(jsonArray.toString())
                        // OUTMODE 3 fails the run and shows a red line but leaves the controls
                        // locked until EVENTEND. OUTMODE 4 also resets the bar and unlocks them.
                        // Any other OUTMODE only adds the plain line and doesn't fail the run.
                        when (outmode) {
                            "3" -> {
                                setFaultStatus(desc, currentTime, msg)
                            }

                            "4" -> {
                                findViewById<CustomProgressBar>(R.id.progressBar).progress = 0
                                findViewById<CustomProgressBar>(R.id.progressBar).visibility =
                                    View.GONE
                                findViewById<Button>(R.id.btn_start).text =
                                    getString(R.string.a_kssx)
                                findViewById<ImageView>(R.id.iv_back).isClickable = true
                                findViewById<Button>(R.id.btn_start).isClickable = true
                                findViewById<Button>(R.id.btn_start).setBackgroundResource(R.drawable.shape_btn_colorprimary)
                                setFaultStatus(desc, currentTime, msg)
                            }

                            else -> mData =
                                mData + msg[msg.length() - 1] + "<br/>"
                        }
                        findViewById<TextView>(R.id.tv_msg).text = Html.fromHtml(mData)
                        findViewById<ScrollView>(R.id.scrollView).post {
                            findViewById<ScrollView>(R.id.scrollView).fullScroll(
                                View.FOCUS_DOWN
                            )
                        }
                    }

                    else -> if (fucitem == "EVENTEND") {
                        // saveFlashContent runs first, while isSuccess and mFaultReason still hold
                        // this run's outcome.
                        saveFlashContent()
                        isStart = false

                        findViewById<CustomProgressBar>(R.id.progressBar).progress = 0
                        findViewById<CustomProgressBar>(R.id.progressBar).visibility =
                            View.GONE
                        findViewById<Button>(R.id.btn_start).text =
                            getString(R.string.a_kssx)
                        findViewById<ImageView>(R.id.iv_back).isClickable = true
                        findViewById<Button>(R.id.btn_start).isClickable =true
                        findViewById<Button>(R.id.btn_start).setBackgroundResource(R.drawable.shape_btn_colorprimary)
                        // mFile must be set here, because its name identifies the run in the
                        // report. The delete below removes the file from disk, but mFile keeps its
                        // path, so uploadFlashResult can still send the name.
                        val uuid = mFile!!.name
                        if (mFile != null) {
                            mFile!!.delete()
                        }
                        val date2 = Date()
                        val sdf2 =
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        endTime = sdf2.format(date2)
                        // The upload runs in the background, and its reply is ignored.
                        uploadFlashResult()
                        val list: MutableList<Any> = ArrayList()
                        list.add(
                            FlashBean(
                                beginTime,
                                endTime,
                                uuid
                            )
                        )
                        // The report holds a single FlashBean with the begin time, end time and
                        // file name, and FileUtils.writeTxtToFile writes it.
                        val bean = DiagnosticReportBean(
                            list, "ECU升级信息", "4"
                        )
                        FileUtils.writeTxtToFile(bean)
                    }
                }
            }
            if (isUpdate) {
                // Every message except a skipped POS update is also handed to
                // BaseActivity.setData. This includes messages with other FUCID values, which this
                // method otherwise ignores.
                super@WriteData2Activity.setData(data)
            }
        }
    }

    /**
     * 记录失败原因并以红色追加最后一条信息
     */
    private fun setFaultStatus(desc: String, dateString: String, jsonArray: JSONArray) {
        isSuccess = false
        // mFaultReason keeps only this latest description, and that is what the local record and
        // the upload report.
        mFaultReason = desc
        mData = mData + "<font color='#FF0000'>" + dateString + "        " + jsonArray[jsonArray.length() - 1] + "</font>" + "<br/>"
    }

    /**
     * 保存升级结果到本地
     *
     */
    private fun saveFlashContent() {
        // A fresh FlashContent is built from the file name. If mFile is null, the one left by
        // setResult is used, and with neither the !! below throws.
        if (mFile != null) {
            val uuid = mFile!!.name
            mFlashContent =
                FlashContent(uuid)
        }
        // The result is stored lowercase, as "success" or "fault", together with the last fault
        // text, which is empty on success.
        val result = if (isSuccess) "SUCCESS" else "FAULT"
        mFlashContent!!.setResult(result.lowercase(Locale.ROOT), mFaultReason)
        FileUtils.saveFlashContent(mFlashContent)
    }

    /**
     * 下载文件
     */
    private fun download() {
        // Accept-Encoding identity asks the server for an uncompressed body. The file is saved
        // under InitClass.pathShuaxie with the given name, and every callback reports through
        // setData as a FLASH message.
        OkHttpUtils.get().url(url).addHeader("Accept-Encoding", "identity").addHeader(
            "lang",
            LangTools.getLang(this)
        ).build().execute(object : FileCallBack(
            InitClass.pathShuaxie,
            name
        ) {
            // Holds the last fraction reported as a POS message. onResponse continues only if this
            // reached exactly 1.0.
            var mProgress = 0f
            override fun onBefore(request: Request?, id: Int) {
                super.onBefore(request, id)
                val obj = JSONObject()
                obj.put("FUCID", "FLASH")
                obj.put("RESULT", "SUCCESS")
                obj.put("FUCITEM", "MSGTXT")
                obj.put("DESC", getString(R.string.a_scwjksxz))
                setData(obj.toString())
            }

            override fun inProgress(progress: Float, total: Long, id: Int) {
                super.inProgress(progress, total, id)
                // Negative progress values are ignored.
                if (progress < 0) {
                    return
                }
                if (progress == 1.0f) {
                    mProgress = 1.0f
                    val obj = JSONObject()
                    obj.put("FUCID", "FLASH")
                    obj.put("RESULT", "SUCCESS")
                    obj.put("FUCITEM", "POS")
                    obj.put("PRO", "" + (progress * 100).toInt())
                    setData(obj.toString())
                } else if (progress - mProgress > 0.1f) { // 进度变化大于0.1时，记录当前进度，更新UI
                    mProgress = progress
                    val obj = JSONObject()
                    obj.put("FUCID", "FLASH")
                    obj.put("RESULT", "SUCCESS")
                    obj.put("FUCITEM", "POS")
                    obj.put("PRO", "" + (progress * 100).toInt())
                    setData(obj.toString())
                }
            }

            // A failed download ends the run as failed: EVENTEND records and reports it under the
            // file's name, deletes what was saved of it and unlocks the buttons.
            override fun onError(call: Call, e: Exception, id: Int) {
                mFile = File(InitClass.pathShuaxie, name)
                var obj = JSONObject()
                obj.put("FUCID", "FLASH")
                obj.put("RESULT", "FAULT")
                obj.put("FUCITEM", "ERRORTXT")
                obj.put("OUTMODE", "3")
                obj.put("DESC", getString(R.string.a_scwjxzsbqcs))
                setData(obj.toString())
                obj = JSONObject()
                obj.put("FUCID", "FLASH")
                obj.put("FUCITEM", "EVENTEND")
                setData(obj.toString())
            }

            override fun onResponse(response: File, id: Int) {
                // The downloaded file is used only if progress reached 1.0; otherwise this
                // callback does nothing more.
                if (mProgress == 1.0f) {
                    mFile = response
                    val data = FileUtils.readFile(mFile)
                    downloadNext(data)
                }
            }
        })
    }

    /**
     * Logs that the download is complete, then sends the same server notice a local file gets.
     */
    private fun downloadNext(data: ByteArray) {
        val obj = JSONObject()
        obj.put("FUCID", "FLASH")
        obj.put("RESULT", "SUCCESS")
        obj.put("FUCITEM", "MSGTXT")
        obj.put("DESC", getString(R.string.a_scwjxzwc))
        setData(obj.toString())
        //通知后台下载完成
        unloadFileInfo()
    }

    /**
     * 通知后台文件下载完成
     */
    private fun unloadFileInfo() {
        // The body is {"file": name, "isLocal": "0"} for an http url and "1" for any other url. It
        // is sent as JSON with the stored token and the language header.
        val map = HashMap<String, String>()
        map["file"] = name
        if (url.lowercase(Locale.getDefault()).startsWith("http")) {
            map["isLocal"] = "0"
        } else {
            map["isLocal"] = "1"
        }
        OkHttpUtils.postString().url(Urls().setFileDownOK)
            .addHeader("token", SPTools.get(this, "token", "") as String)
            .addHeader("lang", LangTools.getLang(this))
            .mediaType(MediaType.parse("application/json")).content(Gson().toJson(map)).build()
            .execute(object : Callback<BaseBean>() {
                // Copies code and msg, and copies data only when it is not empty, "{}" or "{ }".
                override fun parseNetworkResponse(response: Response?, id: Int): BaseBean {
                    val result = response!!.body().string()
                    Log.e("cyf7", "response : $result")
                    val jsonObject = JSONObject(result)
                    val baseBean = BaseBean()
                    baseBean.code = jsonObject.optString("code")
                    baseBean.msg = jsonObject.optString("msg")
                    val data = jsonObject.optString("data")
                    if ("" != data && "{}" != data && "{ }" != data) {
                        baseBean.data = data
                    }
                    return baseBean
                }

                override fun onResponse(baseBean: BaseBean?, id: Int) {
                    // Code 0 means the server accepted the file, and only then does the flash
                    // script start.
                    if (baseBean!!.code == "0") {
                        initScript()
                    }else if (baseBean.code == "1002") {
                        Toast.makeText(
                            this@WriteData2Activity,
                            baseBean.msg,
                            Toast.LENGTH_SHORT
                        ).show()
                        // Code 1002 signs the user out: the login flag is cleared, every activity
                        // in the app's list is closed and the login screen opens. This path sends
                        // no EVENTEND.
                        SPTools.put(this@WriteData2Activity, "isLogin", "")
                        for (i in myApp!!.getActivityList().indices) {
                            myApp!!.getActivityList()[i].finish()
                        }
                        startActivity(
                            Intent(
                                this@WriteData2Activity,
                                LoginActivity::class.java
                            )
                        )
                    }else {
                        // Any code other than 0 or 1002 reports the server message as a fault that
                        // fails the run, then sends EVENTEND so the run ends and the buttons are
                        // unlocked.
                        File(url).delete()
                        var obj = JSONObject()
                        obj.put("FUCID", "FLASH")
                        obj.put("RESULT", "FAULT")
                        obj.put("FUCITEM", "ERRORTXT")
                        obj.put("OUTMODE", "3")
                        obj.put("DESC", baseBean.msg.toString())
                        setData(obj.toString())
                        obj = JSONObject()
                        obj.put("FUCID", "FLASH")
                        obj.put("FUCITEM", "EVENTEND")
                        setData(obj.toString())
                    }
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    // A failed request fails the run with string a_wfyfwqtx, then ends it with
                    // EVENTEND.
                    var obj = JSONObject()
                    obj.put("FUCID", "FLASH")
                    obj.put("RESULT", "FAULT")
                    obj.put("FUCITEM", "ERRORTXT")
                    obj.put("OUTMODE", "3")
                    obj.put("DESC", getString(R.string.a_wfyfwqtx))
                    setData(obj.toString())
                    obj = JSONObject()
                    obj.put("FUCID", "FLASH")
                    obj.put("FUCITEM", "EVENTEND")
                    setData(obj.toString())
                }
            })
    }

    // 上传升级结果到服务器
    fun uploadFlashResult() {
        // Sends the run summary: the stored userId, carName as ECU, an empty VIN, the file name,
        // and the begin and end times. It needs mFile to be set.
        val map = HashMap<String, String>()
        map["userId"] = SPTools.get(this, "userId", "") as String
        map["ECU"] = SPTools.get(this, "carName", "") as String
        map["VIN"] = ""
        map["file"] = mFile!!.name
        map["begin"] = beginTime
        map["end"] = endTime
        // The result is "OK" only when no fault came during the run. Otherwise it is "NOK" with the
        // last fault's text as the reason.
        if (isSuccess) {
            map["result"] = "OK"
        } else {
            map["result"] = "NOK"
        }
        map["faultreasons"] = mFaultReason
        OkHttpUtils.postString().url(Urls().uploadFlashResult)
            .addHeader("token", SPTools.get(this, "token", "") as String)
            .addHeader("lang", LangTools.getLang(this))
            .mediaType(MediaType.parse("application/json")).content(Gson().toJson(map)).build()
            .execute(object : Callback<BaseBean>() {
                override fun parseNetworkResponse(response: Response?, id: Int): BaseBean {
                    val result = response!!.body().string()
                    Log.e("cyf7", "response : $result")
                    val jsonObject = JSONObject(result)
                    val baseBean = BaseBean()
                    baseBean.code = jsonObject.optString("code")
                    baseBean.msg = jsonObject.optString("msg")
                    val data = jsonObject.optString("data")
                    if ("" != data && "{}" != data && "{ }" != data) {
                        baseBean.data = data
                    }
                    return baseBean
                }

                // Replies and errors are ignored, so after a failed upload only the local record
                // from saveFlashContent remains.
                override fun onResponse(baseBean: BaseBean?, id: Int) {}
                override fun onError(call: Call?, e: Exception?, id: Int) {}
            })
    }


    private fun initScript() {
        val returnStr = arrayOfNulls<String>(1)
        // The request carries CodeSection from the Intent, and Base with FUCID FLASH, the stored
        // carName as ECU and the OBD address from Constant. Pro.DATA is set to the flash file's
        // name, taken from the local path or from the downloaded file.
        val obdObject =
                JSONObject().put("IP", Constant.mDstName).put("Port", Constant.mDstPort)
        val baseObject =
                JSONObject().put("FUCID", "FLASH").put("ECU",
                        SPTools.get(this, "carName", "").toString()).put("OBD", obdObject)
        var proObject: JSONObject? = null
        proObject = if (!url.lowercase(Locale.getDefault()).startsWith("http")) {
            JSONObject().put("DATA", File(url).name)
        } else {
            JSONObject().put("DATA", mFile!!.name)
        }
        val request = JSONObject().put("CodeSection", code).put("Base", baseObject)
                .put("Pro", proObject)
        // Excute receives the request string and a one-element array; only its return value is
        // logged here.
        val excuteResult = MyApp.getInstance().publicUnit.Excute(request.toString(), returnStr)
        Log.e("cyf123", "执行结果 ： $excuteResult")
    }
}
