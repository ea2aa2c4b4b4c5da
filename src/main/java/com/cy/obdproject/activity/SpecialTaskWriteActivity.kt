/*
 * Runs a flashing job for one file and reports it to the server. On start the screen is locked,
 * and the job uses the local .eol file under InitClass.pathShuaxie if it exists; otherwise the
 * file is downloaded in 102400-byte chunks, saved, and its name is passed to the publicUnit script
 * with the second section of code. Status arrives as JSON through setData, which adds timestamped
 * log lines and moves the progress bar; on EVENTEND it unlocks the screen and records the begin
 * and end times. A run that ended without a FAULT then reads the vehicle EIN with the first code
 * section, and inputEINResult sends that EIN to the server. jsonArray and mData are cleared at
 * each start, data before each download, and success is set back to true after a failed run ends.
 */
package com.cy.obdproject.activity

import android.content.DialogInterface
import android.os.Bundle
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
import com.cy.obdproject.bean.FlashBean
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.FileUtils
import com.cy.obdproject.tools.LangTools
import com.cy.obdproject.tools.NetTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.tools.StringTools
import com.cy.obdproject.url.Urls
import com.cy.obdproject.view.CustomProgressBar
import com.lorvero.iDSE_public.InitClass
import com.zhy.http.okhttp.OkHttpUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Response
import org.jetbrains.anko.toast
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import sun.misc.BASE64Decoder

/**
 * Implements ClickMethoListener so that clicks on the views passed to setClickMethod reach
 * doMethod, which matches them by the strings "iv_back" and "btn_start".
 */
class SpecialTaskWriteActivity : BaseActivity(), BaseActivity.ClickMethoListener {

    /**
     * Path of the .eol file for this run. It is set at start and set again by writeTxtFile after a
     * download. Its name is passed to the script and stored in the FlashBean record.
     */
    private var mFile: File? = null
    /**
     * Total file length in bytes, taken from the intent. The download ends once pos + len reaches
     * this value.
     */
    private var size: Long = 0
    /**
     * A comma-separated value: readEin uses segment [0] and initScript uses segment [1], so it
     * must contain at least one comma before a flash is started.
     */
    private var code = ""
    private var pfid = ""
    private var sstid = ""

    var isStart = false
    var ein = ""
    private var name = ""
    private var ssst_pf_id = ""
    var beginTime = ""
    var endTime = ""
    var lastErrorMsg = ""
    /**
     * Set to false by any FAULT message and checked on EVENTEND to decide whether the EIN is read.
     */
    var success = true // 命令是否执行成功
    var flashFileName = ""

    /**
     * jsonArray keeps each log line as plain text; mData is the same log built up as HTML for
     * tv_msg.
     */
    var jsonArray = JSONArray()
    var mData = ""
    /**
     * Bytes of the downloaded file, appended chunk by chunk in download and written out once the
     * last chunk has arrived.
     */
    private var data: Array<Byte> = arrayOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_data2)
        initView()
    }

    /**
     * Back only works while iv_back is clickable. doMethod turns that off at start and the
     * EVENTEND handler turns it back on, so a running flash can't be left this way.
     */
    override fun onBackPressed() {
        if (findViewById<ImageView>(R.id.iv_back).isClickable) {
            super.onBackPressed()
        }
    }

    private fun initView() {
        code = intent.getStringExtra("code")
        size = intent.getLongExtra("size", 0)
        pfid = intent.getStringExtra("pfid")
        sstid = intent.getStringExtra("sstid")
        name = intent.getStringExtra("name")
        ssst_pf_id = intent.getStringExtra("ssst_pf_id")
        jsonArray = JSONArray()

        //可垂直滑动
        findViewById<TextView>(R.id.tv_msg).movementMethod = ScrollingMovementMethod.getInstance()
        // Keeps the log view hidden while its text is empty, and shows it once setData writes the
        // first line.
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

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

        })



        setClickMethod(findViewById<Button>(R.id.btn_start))
        setClickMethod(findViewById<ImageView>(R.id.iv_back))

        // The progress bar stays hidden at 0 until a run starts.
        findViewById<CustomProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<CustomProgressBar>(R.id.progressBar).setProgress(0)

    }

    /**
     * 读取车辆ein流程
     */
    @Throws(JSONException::class)
    fun readEin() {
        // The progress dialog shown here is only dismissed when an EVENTEND message for READ_EIN
        // arrives in setData.
        showProgressDialog()
        val cmdResult = arrayOfNulls<String>(1)
        val obd = JSONObject().put("IP", Constant.mDstName).put("Port", Constant.mDstPort)

        val carName = SPTools.get(this, "carName", "")

        val base = JSONObject().put("FUCID", "READ_EIN").put(
            "ECU",
            "${carName}"
        ).put("OBD", obd)
        // Reading the EIN uses the first comma segment of code, while flashing uses the second.
        val input = JSONObject()
            .put("CodeSection", code.split(",")[0]).put("Base", base)
        // The return value is only logged; the READ_EIN outcome is handled by the READ_EIN branch
        // of setData.
        val result =
            MyApp.getInstance().publicUnit.Excute(input.toString(), cmdResult);
        Log.e("cyf123", "执行结果 ： ${result}");
    }

    override fun doMethod(string: String) {
        when (string) {
            "iv_back" -> {//返回
                finish()
            }
            "btn_start" -> {//开始刷写
                val date = Date()
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // beginTime is paired with endTime, which is set on EVENTEND, in the FlashBean
                // written to baseInfo.TXT.
                beginTime = sdf.format(date)
                isStart = true
                findViewById<CustomProgressBar>(R.id.progressBar).setProgress(0)
                findViewById<CustomProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_start).text = getString(R.string.a_sxz)
                // Both controls stay locked until the EVENTEND handler in setData restores them.
                findViewById<ImageView>(R.id.iv_back).isClickable = false
                findViewById<Button>(R.id.btn_start).isClickable = false
                findViewById<Button>(R.id.btn_start).setBackgroundResource(R.drawable.shape_btn_gary)

                // Clears the previous run's log so that only this run's lines are shown.
                jsonArray = JSONArray()
                mData = ""
                mFile = File(InitClass.pathShuaxie + "/" + name + ".eol")
                // An existing local file skips the download and goes straight to the script.
                if (mFile!!.exists()) {
                    initScript()
                } else {
                    // Only userType 0 downloads the missing file from the server; the message and
                    // an emptied data buffer come first, so the chunks start from zero bytes.
                    if ((SPTools.get(this, "userType", 0) == 0)) {//调用服务器下载
                        var obj = JSONObject()
                        obj.put("FUCID", "FLASH_EXAMINE")
                        obj.put("RESULT", "SUCCESS")
                        obj.put("FUCITEM", "MSGTXT")
                        obj.put("DESC", getString(R.string.a_scwjksxz))
                        setData(obj.toString())
                        data = arrayOf()
                        // First request: 102400 bytes from offset 0. download then chains the
                        // remaining chunks itself.
                        download(0, 102400)
                    }
                }
            }
        }
    }

    @Synchronized
    override fun setData(data: String) {
        val json = JSONObject(data)
        val fucid = json.optString("FUCID")
        val fucItem = json.optString("FUCITEM")
        val result_ = json.optString("RESULT")
        val outMode = json.optString("OUTMODE")
        val desc = json.optString("DESC")
        val dataArray = json.optJSONArray("DATA")
        val pro = json.optString("PRO")

        val nowTime = Date()
        val fm = SimpleDateFormat("HH:mm:ss")
        // The timestamp is taken when the message arrives, before the UI work is posted.
        val timeText = fm.format(nowTime)
        runOnUiThread(object : Runnable {
            override fun run() {
                when (fucid) {
                    "FLASH_EXAMINE" -> {
                        when (result_) {
                            "SUCCESS" -> {
                                when (fucItem) {
                                    "MSGTXT" -> {
                                        jsonArray.put("${timeText}" + "        " + desc)
                                        // Copies the array and takes its last element, which is
                                        // the line added just above.
                                        var jsa = JSONArray(jsonArray.toString())
                                        mData = mData + jsa.get(jsa.length() - 1) + "<br/>"
                                        findViewById<TextView>(R.id.tv_msg).text =
                                            Html.fromHtml(mData)

                                        //自动向下滚动
                                        findViewById<ScrollView>(R.id.scrollView).post(object :
                                            Runnable {
                                            override fun run() {
                                                findViewById<ScrollView>(R.id.scrollView).fullScroll(
                                                    ScrollView.FOCUS_DOWN
                                                )
                                            }
                                        })

                                    }
                                    "DATA" -> {

                                    }
                                    "POS" -> {
                                        // Small forward steps update only the bar. Example: the
                                        // bar is at 40 and PRO is 43; the difference is 3, so the
                                        // bar is set and the method returns before super.setData.
                                        // If PRO is 81, the difference is 41, so the bar is set
                                        // and the message is also passed to the parent.
                                        if (Integer.parseInt(pro) - findViewById<CustomProgressBar>(
                                                R.id.progressBar
                                            )
                                                .progress < 5 && Integer.parseInt(pro) - findViewById<CustomProgressBar>(
                                                R.id.progressBar
                                            ).progress >= 0
                                        ) {
                                            findViewById<CustomProgressBar>(R.id.progressBar).setProgress(
                                                Integer.parseInt(pro)
                                            )
                                            //小幅进度只更新进度条，不交给父类处理
                                            return
                                        } else {
                                            findViewById<CustomProgressBar>(R.id.progressBar).setProgress(
                                                Integer.parseInt(pro)
                                            )
                                        }
                                    }
                                }
                            }
                            "FAULT" -> {
                                // Any FAULT message, whatever its FUCITEM, marks the whole run as
                                // failed.
                                success = false
                                when (fucItem) {
                                    "ERRORTXT" -> {
                                        jsonArray.put("${timeText}" + "        " + desc)
                                        var jsa = JSONArray(jsonArray.toString())
                                        // Error lines are wrapped in red font tags so they stand
                                        // out in the HTML log.
                                        mData = mData + "<font color='#FF0000'>" + "${timeText}" + "        " + jsa.get(
                                            jsa.length() - 1
                                        ) + "</font><br/>"
                                        findViewById<TextView>(R.id.tv_msg).text =
                                            Html.fromHtml(mData)
                                        // Keeps the text of the most recent error line.
                                        lastErrorMsg = jsa.get(jsa.length() - 1).toString()
                                        //自动向下滚动
                                        findViewById<ScrollView>(R.id.scrollView).post(object :
                                            Runnable {
                                            override fun run() {
                                                findViewById<ScrollView>(R.id.scrollView).fullScroll(
                                                    ScrollView.FOCUS_DOWN
                                                )
                                            }
                                        })
                                    }
                                }
                            }
                            else -> {
                                // Taken when RESULT is neither SUCCESS nor FAULT, including when
                                // it is absent (optString gives ""), as in the EVENTEND message
                                // built in download's onError.
                                when (fucItem) {
                                    "EVENTEND" -> {
                                        isStart = false
                                        findViewById<CustomProgressBar>(R.id.progressBar).setProgress(0)
                                        findViewById<CustomProgressBar>(R.id.progressBar).visibility =
                                            View.GONE
                                        findViewById<Button>(R.id.btn_start).text = getString(R.string.a_kssx)
                                        findViewById<ImageView>(R.id.iv_back).isClickable = true
                                        findViewById<Button>(R.id.btn_start).isClickable = true
                                        findViewById<Button>(R.id.btn_start).setBackgroundResource(R.drawable.shape_btn_coloraccent)
                                        val date = Date()
                                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                        endTime = sdf.format(date)
                                        // Only a run with no FAULT goes on to read the EIN; a
                                        // failed run just resets the flag for the next start.
                                        if (success) {
                                            readEin()
                                        } else {
                                            success = true
                                        }
                                        flashFileName = mFile!!.name
                                        // Every finished run, failed or not, is recorded with its
                                        // times and file name in baseInfo.TXT.
                                        FileUtils.writeTxtToFile(
                                            FlashBean(
                                                beginTime,
                                                endTime,
                                                flashFileName
                                            ), "baseInfo.TXT"
                                        )
                                    }
                                }
                            }
                        }
                    }
                    "READ_EIN" -> {
                        when (result_) {
                            "SUCCESS" -> {
                                if (!TextUtils.isEmpty(json.optString("DATA"))) {
                                    // Decodes DATA from hex to UTF-8 text and keeps only its last
                                    // 8 characters; for example, the text "XX12345678" gives ein
                                    // "12345678".
                                    ein =
                                        String(
                                            StringTools.hex2byte(json.optString("DATA")),
                                            Charsets.UTF_8
                                        ).substring(
                                            String(
                                                StringTools.hex2byte(
                                                    json.optString("DATA")
                                                ), Charsets.UTF_8
                                            ).length - 8,
                                            String(
                                                StringTools.hex2byte(
                                                    json.optString("DATA")
                                                ), Charsets.UTF_8
                                            ).length
                                        )
                                }
                                // Called even when DATA is empty; ein then keeps its earlier
                                // value, which is "" on the first run.
                                inputEINResult()
                            }
                            "FAULT" -> {
                                showErrDialog(getString(R.string.a_dqeinsb))
                                // The start button stays disabled, and the dialog's only button
                                // closes the activity.
                                findViewById<Button>(R.id.btn_start).isClickable = false
                            }
                            else -> {
                                when (fucItem) {
                                    "EVENTEND" -> {
                                        // Closes the progress dialog opened by readEin.
                                        dismissProgressDialog()
                                    }
                                }
                            }
                        }
                    }
                }
                // Every message reaches BaseActivity.setData, except the small POS steps that
                // returned early above.
                super@SpecialTaskWriteActivity.setData(data)
            }
        });

    }

    /**
     * Fetches one chunk of len bytes at offset pos. Each success appends the chunk, reports
     * progress, and requests the next chunk until the whole size has arrived.
     */
    private fun download(pos: Long, len: Long) {

        // The JSON is built by string concatenation with no escaping; pos, len and the fixed
        // SSTType 1 are sent as strings.
        val params =
            "{\"DId\": \"" + SPTools.get(this, "guid", "") as String + "\"," +
                    "\"VCI\": \"\"," +
                    "\"SCode\": \"" + SPTools.get(this, "sCode", "") as String + "\"," +
                    "\"SSTId\":\"" + sstid + "\"," +
                    "\"SSTType\":\"" + 1 + "\"," +
                    "\"PFId\":\"" + pfid + "\"," +
                    "\"pos\":\"" + pos + "\"," +
                    "\"len\":\"" + len + "\"" +
                    "}"
        OkHttpUtils.postString().url(Urls().downloadProductFile).addHeader(
            "lang",
            LangTools.getLang(this)
        ).mediaType(MediaType.parse("application/json"))
            .content(params).build()
            .execute(object : com.zhy.http.okhttp.callback.Callback<BaseBean>() {
                override fun parseNetworkResponse(
                    response: Response?,
                    id: Int
                ): BaseBean {
                    // The server returns the chunk as a Base64 string in FileStream, which is
                    // passed to onResponse in BaseBean.msg.
                    val json = JSONObject(response!!.body().string())
                    val m = BaseBean()
                    m.msg = json.optString("FileStream")
                    return m
                }

                // A failed download, or a file that can't be saved, ends the run as failed
                // (FAULT, then EVENTEND, which unlocks the buttons).
                override fun onError(call: Call?, e: Exception, id: Int) {
                    val obj = JSONObject()
                    obj.put("FUCID", "FLASH_EXAMINE")
                    obj.put("RESULT", "FAULT")
                    obj.put("FUCITEM", "ERRORTXT")
                    obj.put("DESC", getString(R.string.a_scwjxzsbqcs))
                    setData(obj.toString())
                    setData(JSONObject().put("FUCID", "FLASH_EXAMINE").put("FUCITEM", "EVENTEND").toString())
                }

                override fun onResponse(
                    response: BaseBean?,
                    id: Int
                ) {
                    val decoder = BASE64Decoder()
                    // Decodes the Base64 chunk and appends its bytes to data, which already holds
                    // the earlier chunks.
                    val b = decoder.decodeBuffer(response!!.msg.toString())
                    data += b.toTypedArray()
                    data = data.copyOf()
                    // Example with size 250000: chunks are (0,102400) with progress 40, then
                    // (102400,102400) with progress 81, then (204800,45200); for the last one pos
                    // + len = 250000, which reaches size, so PRO 100 is sent and the file is
                    // saved.
                    if (pos + len >= size) {
                        var obj = JSONObject()
                        obj.put("FUCID", "FLASH_EXAMINE")
                        obj.put("RESULT", "SUCCESS")
                        obj.put("FUCITEM", "POS")
                        obj.put("PRO", "100")
                        setData(obj.toString())
                        // Only a file that was fully written goes on to the script; a failed write
                        // goes to onError.
                        if (writeTxtFile(data, InitClass.pathShuaxie, name + ".eol", false)) {
                            downloadNext()
                        } else {
                            onError(null, IOException(), id)
                        }
                    } else {
                        var obj = JSONObject()
                        obj.put("FUCID", "FLASH_EXAMINE")
                        obj.put("RESULT", "SUCCESS")
                        obj.put("FUCITEM", "POS")
                        // Percent of bytes received so far, truncated; for example 102400 / 250000
                        // * 100 = 40.96, which gives "40".
                        obj.put("PRO", (((pos + len) * 1f / size * 1f) * 100).toInt().toString())
                        setData(obj.toString())
                        // If fewer than two full chunks remain, the next request asks for exactly
                        // the rest, so the final request never runs past size.
                        if (pos + len + len >= size) {
                            download(pos + len, size - pos - len)
                        } else {
                            download(pos + len, len)
                        }
                    }

                }
            })
    }

    /**
     * Writes the bytes gathered in the data field to filePath/fileName, replacing any earlier
     * content, and points mFile at the new file. It returns false on IOException.
     */
    fun writeTxtFile(
        content: Array<Byte>,
        filePath: String,
        fileName: String,
        append: Boolean
    ): Boolean {
        mFile = File(filePath + "/" + fileName)
        try {
            if (!mFile!!.parentFile.exists()) {
                // Creates any missing directories so that the FileOutputStream can open the file.
                mFile!!.parentFile.mkdirs()
            }
            val out: OutputStream = FileOutputStream(mFile)
            out.write(data.toByteArray())
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
            // what was written of it is no file to flash at the next start
            mFile!!.delete()
            return false
        }
        return true
    }

    @Throws(JSONException::class)
    private fun downloadNext() {
        var obj = JSONObject()
        obj.put("FUCID", "FLASH_EXAMINE")
        obj.put("RESULT", "SUCCESS")
        obj.put("FUCITEM", "MSGTXT")
        obj.put("DESC", getString(R.string.a_scwjxzwc))
        setData(obj.toString())
        initScript()
    }

    /**
     * Reports the finished special task and the EIN to the server. The request carries the current
     * time and the EIN both as text and as hex (EIN16, from the default-charset bytes).
     */
    fun inputEINResult() {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val time = Date()
        // The JSON is built by concatenation without its closing brace, which is added where the
        // request is sent.
        val params =
            "{\"DId\": \"" + SPTools.get(this, "guid", "") as String + "\"," + "\"VCI\": \"\"," + "\"SCode\": \"" + SPTools.get(
                this,
                "sCode",
                ""
            ) as String + "\"," + "\"SSSTId\": \"" + sstid + "\"," + "\"PFId\": \"" + pfid + "\"," + "\"SSSTDTime\": \"" + sdf.format(
                time
            ) + "\"," + "\"EIN\": \"" + ein + "\"," + "\"SSST_PF_Id\": \"" + ssst_pf_id + "\"," + "\"EIN16\": \"${
                StringTools.byte2hex(
                    ein.toByteArray(
                        Charset.defaultCharset()
                    )
                )
            }\""
        NetTools.net_shengchan(
            params + "}",
            Urls().doSpecTask,
            this@SpecialTaskWriteActivity,
            object : NetTools.MyCallBack {
                override fun getData(m: BaseBean) {
                    val json = JSONObject(m.data)
                    // When the task count has reached the total, the local .eol file is deleted,
                    // so the next start downloads it again.
                    val sststNum = json.optInt("SSSTNum")
                    val sststTotalNum = json.optInt("SSSTTotalNum")
                    flashFileName = mFile!!.name
                    if (sststNum == sststTotalNum && mFile != null) {
                        mFile!!.delete()
                    }
                    toast("状态已更新")
                }
            }, "", false, false
        )
    }

    /**
     * 脚本执行流程
     */
    @Throws(JSONException::class)
    private fun initScript() {
        // Passes the flash file name and the current EIN to the script under "Pro", using the
        // second comma segment of code. Progress and results come back as FLASH_EXAMINE messages
        // handled in setData.
        val cmdResult = arrayOfNulls<String>(1)
        val obd = JSONObject().put("IP", Constant.mDstName).put("Port", Constant.mDstPort)

        val carName = SPTools.get(this, "carName", "")


        val base = JSONObject().put("FUCID", "FLASH_EXAMINE").put(
            "ECU",
            "${carName}"
        ).put("OBD", obd)
        val input = JSONObject()
            .put("CodeSection", code.split(",")[1]).put("Base", base)
            .put("Pro", JSONObject().put("DATA", mFile!!.name).put("EIN", ein))


        val result =
            MyApp.getInstance().publicUnit.Excute(input.toString(), cmdResult);
        Log.e("cyf123", "执行结果 ： ${result}");
    }

    /**
     * The dialog can't be cancelled; its only button closes the activity.
     */
    fun showErrDialog(msg: String) {
        AlertDialog.Builder(this).setTitle(getString(R.string.a_ts)).setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.a_tc), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    this@SpecialTaskWriteActivity.finish()
                    dialog.dismiss()
                }
            }).create().show()
    }
}
