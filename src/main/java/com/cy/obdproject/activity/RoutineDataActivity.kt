/*
 * Screen that starts a diagnostic routine and shows its progress and messages. Pressing start
 * records the time, locks the start and back controls, clears the log and calls initScript, which
 * sends the routine's code section together with the ECU name and OBD address to the shared
 * execution unit. Replies come back as JSON strings through setData, which on the UI thread adds
 * lines to an HTML log, moves the progress bar, and on EVENTEND unlocks the controls and reports
 * the elapsed time. The state shared across a run is mData, jsonArray, isStart, showtime and
 * sTime.
 */
package com.cy.obdproject.activity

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
import com.cy.obdproject.R
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.view.CustomProgressBar
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * Clicks on the registered views come back through doMethod, and routine replies arrive through
 * setData.
 */
class RoutineDataActivity : BaseActivity(), BaseActivity.ClickMethoListener {
    //        {"FUCID":"ROUTINE", "RESULT":"FAULT","FUCITEM":"ERRORTXT","CODE":"114", "OUTMODE":"3", "DESC":"由于例程请求无效，无法启动指定的远程过程调用(例程)"}
    //        {"FUCID":"ROUTINE", "RESULT":"SUCCESS","FUCITEM":"POS","PRO":"0"}
    //        {"FUCID":"ROUTINE", "RESULT":"SUCCESS","FUCITEM":"POS","PRO":"1"}
    //        {"FUCID":"ROUTINE", "RESULT":"SUCCESS","FUCITEM":"POS","PRO":"100"}
    //        {"FUCID":"ROUTINE", "RESULT":"FAULT","FUCITEM":"ERRORTXT","CODE":"118", "OUTMODE":"3", "DESC":"由于 SA 的安全访问状态无效，无法启动指定的远程过程调用(例程)"}
    var isStart = false
    /**
     * Read from the required "code" intent extra; initView throws if it is absent.
     */
    private var code: String = "" // 代码段
    /**
     * Set on each start and cleared after the elapsed-time message is built, so that message is
     * produced once per run.
     */
    var showtime = false
    private var bTime = Date()

    //加载开始时间
    private var sTime = Date()

    //加载结束时间
    private var eTime = Date()

    /**
     * Start of the run, formatted as "yyyy-MM-dd HH:mm:ss".
     */
    private var beginTime: String = ""

    //加载结束时间
    private var endTime: String = ""
    /**
     * Every log line of the current run, each prefixed with its HH:mm:ss receive time; reset on
     * each start.
     */
    private var jsonArray = JSONArray()
    /**
     * Accumulated HTML shown in tv_msg, one line per message, each ending with <br/>.
     */
    private var mData: String = ""
    /**
     * Cleared once any FAULT reply with OUTMODE "3" arrives.
     */
    var isSuccess = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_routine_data)
        initView()
    }

    /**
     * Back is blocked while a routine runs, because iv_back is disabled from start until EVENTEND.
     */
    override fun onBackPressed() {
        if (findViewById<ImageView>(R.id.iv_back).isEnabled)
            super.onBackPressed()
    }

    private fun initView() {
        code = intent.getStringExtra("code")!!
        if (intent.hasExtra("title"))
            findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        jsonArray = JSONArray()
        findViewById<TextView>(R.id.tv_msg).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_msg).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Keeps the message view hidden while it has no text, so an empty log takes no space.
            override fun afterTextChanged(s: Editable?) {

                if (findViewById<TextView>(R.id.tv_msg).text.toString() == "")
                    findViewById<TextView>(R.id.tv_msg).visibility = View.GONE
                else
                    findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
            }
        })
        // Registers both views so their clicks reach doMethod as "btn_start" and "iv_back".
        setClickMethod(findViewById<Button>(R.id.btn_start))
        setClickMethod(findViewById<ImageView>(R.id.iv_back))
        findViewById<CustomProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<CustomProgressBar>(R.id.progressBar).progress = 0
    }

    override fun doMethod(string: String) {
        when (string) {
            "btn_start" -> {
                bTime = Date()
                beginTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(bTime)
                isStart = true
                findViewById<CustomProgressBar>(R.id.progressBar).progress = 0
                findViewById<CustomProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_start).text = getString(R.string.a_zxz)
                findViewById<ImageView>(R.id.iv_back).isEnabled = false
                findViewById<Button>(R.id.btn_start).isEnabled = false
                findViewById<Button>(R.id.btn_start).setBackgroundResource(R.drawable.shape_btn_gary)
                // Clears the previous run's log before the request is sent, so replies to this run
                // start a fresh log.
                jsonArray = JSONArray()
                mData = ""
                showtime = true
                initScript()
            }
            "iv_back" ->
                finish()
        }
    }

    /**
     * Both sets of UI changes below run inside runOnUiThread, so replies may come from any thread.
     */
    @Synchronized
    override fun setData(data: String) {
        val msgObj = JSONObject(data)
        val id = msgObj.optString("FUCID")
        val fucItem = msgObj.optString("FUCITEM")
        val result = msgObj.optString("RESULT")
        val outMode = msgObj.optString("OUTMODE")
        val desc = msgObj.optString("DESC")
        msgObj.optJSONArray("DATA")
        val progress = msgObj.optString("PRO")
        val currentSystemTime = Date()
        val dateFormat = SimpleDateFormat("HH:mm:ss")
        val currentTime = dateFormat.format(currentSystemTime)
        runOnUiThread {
            if (id == "ROUTINE") {
                //获取正确的响应
                if (result == "SUCCESS") {
                    if(fucItem == "MSGTXT") {
                        jsonArray.put(currentTime + "        " + desc)
                        jsonArray = JSONArray(jsonArray.toString())
                        // A DESC such as "FF0000###Done" splits into a colour and a text and is
                        // shown in that colour; a DESC without "###" is shown plainly. Any parts
                        // after the second are ignored.
                        var data = desc.split("###")
                        if (data.size == 1) {
                            mData = "$mData${currentTime}        ${data[0]}<br/>"
                        } else {
                            mData =
                                "$mData<font color='#${data[0]}'>${currentTime}        ${data[1]}</font><br/>"
                        }
                        findViewById<TextView>(R.id.tv_msg).text = Html.fromHtml((mData))
                        Log.d("lookData", "mData11---------" + mData)
                        findViewById<ScrollView>(R.id.scrollView).post {
                            findViewById<ScrollView>(R.id.scrollView).fullScroll(ScrollView.FOCUS_DOWN)
                        }
                    } else if (fucItem == "DATA"){
                        //未知   待定
                    } else if (fucItem == "POS"){
                        //正向响应
                        if (progress.toInt() - findViewById<CustomProgressBar>(R.id.progressBar).progress < 5 && progress.toInt()- findViewById<CustomProgressBar>(R.id.progressBar).progress >=0) {
                            //如果提交过于频繁则不执行
                            return@runOnUiThread
                        } else {
                            // Reached only when the reported value differs from the bar by 5 or
                            // more, or is lower than the bar. With the bar at 0, "PRO":"1" is
                            // dropped, but "100" is applied. A dropped reply returns from the
                            // lambda, so it also skips super.setData. PRO must parse as an
                            // integer.
                            findViewById<CustomProgressBar>(R.id.progressBar).progress = progress.toInt()
                        }
                    }
                } else if (result == "FAULT"){
                    //异常返回
                    if(fucItem == "ERRORTXT") {
                        jsonArray.put(currentTime + "        " + desc)
                        jsonArray = JSONArray(jsonArray.toString())
                        // OUTMODE "3" marks the run as failed and shows the newest log line in
                        // red; any other mode shows it plainly.
                        if (outMode == "3") {
                            isSuccess = false
                            mData =
                                "$mData<font color='#FF0000'>${jsonArray.get(
                                    jsonArray.length() - 1
                                )}</font><br/>"
                        } else {
                            mData = "$mData${jsonArray.get(jsonArray.length() - 1)}<br/>"
                        }
                        findViewById<TextView>(R.id.tv_msg).text = Html.fromHtml((mData))
                        Log.d("lookData", "mData22---------" + mData)
                        findViewById<ScrollView>(R.id.scrollView).post {
                            findViewById<ScrollView>(R.id.scrollView).fullScroll(ScrollView.FOCUS_DOWN)
                        }
                    }
                } else {
                    //正反馈结束
                    if (fucItem == "EVENTEND") {
                        // The routine has ended, so the controls locked at start are restored.
                        isStart = false
                        findViewById<CustomProgressBar>(R.id.progressBar).progress = 0
                        findViewById<CustomProgressBar>(R.id.progressBar).visibility = View.GONE
                        findViewById<Button>(R.id.btn_start).text = getString(R.string.a_zx)
                        findViewById<ImageView>(R.id.iv_back).isEnabled = true
                        findViewById<Button>(R.id.btn_start).isEnabled = true
                        findViewById<Button>(R.id.btn_start).setBackgroundResource(R.drawable.shape_btn_colorprimary)
                        eTime = Date()
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        endTime = sdf.format(eTime)
                        // Elapsed time runs from sTime, which initScript sets. For 3,725,000 ms
                        // this gives 0 days, 1 hour, 2 minutes and 5 seconds, but only "2分5秒"
                        // appears in the text.
                        if (showtime) {
                            val time = eTime.time - sTime.time //毫秒时间差
                            val day = time / (24 * 60 * 60 * 1000)   //天
                            val hour = (time - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000)  //小时
                            val minute =
                                (time - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / (60 * 1000) //分
                            val second =
                                (time - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000
                            val recDataObj = JSONObject()
                            recDataObj.put("FUCID", "FLASH")
                            recDataObj.put("RESULT", "SUCCESS")
                            recDataObj.put("FUCITEM", "MSGTXT")
                            recDataObj.put("DESC", "共用时：" + minute + "分" + second + "秒")
                            // This synthetic reply has FUCID "FLASH", so it fails the ROUTINE
                            // check and only reaches super.setData; it is not added to mData.
                            setData(recDataObj.toString())
                            showtime = false
                        }
                    }
                }
            }
            // Every reply that is not dropped by the progress check is also passed to the base
            // class, whatever its FUCID.
            super.setData(data)
        }
    }
    // 执行函数体
    private fun initScript() {
        // Taken here rather than in doMethod, so the reported duration starts at the moment the
        // request is built.
        sTime = Date()

        // A one-slot array handed to Excute as its error output; it is not read afterwards.
        val error = arrayOfNulls<String>(1)
        val obdInfo = JSONObject().put("IP", Constant.mDstName).put("Port", Constant.mDstPort)
        val fucInfo = JSONObject().put("FUCID", "ROUTINE").put("ECU",SPTools.get(this,"carName","").toString())
            .put("OBD", obdInfo)
            val sendData = JSONObject().put("CodeSection", code).put("Base", fucInfo)
            // The request carries the routine code under CodeSection, plus a Base object with
            // FUCID ROUTINE, the stored carName as ECU, and the OBD IP and port.
            val res = MyApp.getInstance().publicUnit.Excute(sendData.toString(), error)
            Log.e("cyf123", "执行结果 ： $res")
    }
}
