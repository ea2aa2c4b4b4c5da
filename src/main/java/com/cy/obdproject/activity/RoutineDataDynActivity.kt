/*
 * Runs a two-step diagnostic routine and shows its progress, messages and live data. On opening,
 * the first part of the comma-separated "code" extra is sent to the shared script engine; pressing
 * start sends the second part. Replies arrive as JSON through setData, which appends coloured HTML
 * lines to a scrolling message view, fills a grid of data rows, and records the last result. An
 * EVENTEND reply unlocks the start and back controls and saves the routine record. While a run is
 * active, back navigation is blocked by disabling the back icon, which onBackPressed checks.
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
import android.widget.GridView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.cy.obdproject.R
import com.cy.obdproject.adapter.RoutineDynAdapter
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.DynamicDataBean
import com.cy.obdproject.bean.buried.RoutineDataContent
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.FileUtils
import com.cy.obdproject.tools.SPTools
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

class RoutineDataDynActivity : BaseActivity(), BaseActivity.ClickMethoListener {
    /**
     * Created in initView from the title and the first code part; the result of every SUCCESS or
     * FAULT reply is written into it, and it is saved when a run ends.
     */
    private lateinit var mRoutineContent: RoutineDataContent
    /**
     * Must hold at least two comma-separated parts, because index 0 and index 1 are both read.
     */
    private var code = ""
    private var mTitle = ""
    private var bTime = Date()//开始时间
    /**
     * Reset by each script call; the elapsed time shown at EVENTEND is measured from here.
     */
    private var sTime = Date()
    private var eTime = Date()
    private var beginTime = ""//开始时间
    private var endTime = ""
    /**
     * Set when the user starts a run and cleared after the first EVENTEND is handled, so the
     * record is saved once per start.
     */
    var showtime = false
    /**
     * Timestamped copies of message and error lines; it is cleared on each start.
     */
    private var jsonArray = JSONArray()
    /**
     * HTML that is rebuilt into the message view on every message and cleared on each start.
     */
    private var mData = ""
    var isSuccess = true
    private var adapter: RoutineDynAdapter? = null
    var isStart = false
    /**
     * The same list instance is handed to the adapter, so clearing and refilling it in place is
     * enough for notifyDataSetChanged.
     */
    private var listData = ArrayList<DynamicDataBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_routine_dyn_data)
        initView()

    }

    /**
     * The back icon is disabled while a run is active, so hardware back is ignored until EVENTEND
     * re-enables it.
     */
    override fun onBackPressed() {
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        if (ivBack.isEnabled()) {
            super.onBackPressed()
        }
    }

    private fun initView() {
        // The "code" extra is required; a missing extra throws here.
        code = intent.getStringExtra("code")!!
        if (intent.hasExtra("title")) {
            mTitle = intent.getStringExtra("title")!!
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.setText(mTitle)
        }
        mRoutineContent = RoutineDataContent(mTitle, code.split(",")[0])
        jsonArray = JSONArray()

        val tvMsg = findViewById<TextView>(R.id.tv_msg)
        tvMsg.movementMethod = ScrollingMovementMethod.getInstance()
        // Hides the message view whenever its text is empty, so it takes no space before the first
        // message or after a restart clears it.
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
        val btnStart = findViewById<Button>(R.id.btn_start)
        btnStart.setText(getString(R.string.a_zx))
        setClickMethod(findViewById<Button>(R.id.btn_start))
        setClickMethod(findViewById<ImageView>(R.id.iv_back))
        // The first code part is executed right away, before the user presses start.
        initScript()
    }

    override fun doMethod(string: String) {
        when (string) {
            "btn_start" -> {
                // Locks both buttons and clears old output before the second code part runs; they
                // are unlocked only by an EVENTEND reply.
                bTime = Date()
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                beginTime = simpleDateFormat.format(bTime)
                isStart = true
                val btnStart = findViewById<Button>(R.id.btn_start)
                btnStart.setText(getString(R.string.a_zxz))
                val ivBack = findViewById<ImageView>(R.id.iv_back)
                ivBack.setEnabled(false)
                val btnStart1 = findViewById<Button>(R.id.btn_start)
                btnStart1.setEnabled(false)
                findViewById<Button>(R.id.btn_start).setBackgroundResource(R.drawable.shape_btn_gary)
                jsonArray = JSONArray()
                mData = ""
                showtime = true
                mainScript()

            }

            "iv_back" -> {
                finish()
            }
        }
    }


    private fun setResult(result:String){
        // Stored in lower case, so "SUCCESS" becomes "success"; the last value set before EVENTEND
        // is the one saved.
        mRoutineContent.setResult(result.lowercase())
    }

    /**
     * Parsing happens on the calling thread, and all view changes are posted to the UI thread.
     * Replies whose FUCID is not ROUTINEDYN only reach super.setData.
     */
    @Synchronized
    override fun setData(data: String) {
        val jsonObject = JSONObject(data)
        val fucId = jsonObject.optString("FUCID")
        val fucItem = jsonObject.optString("FUCITEM")
        val mResult = jsonObject.optString("RESULT")
        val outMode = jsonObject.optString("OUTMODE")
        val desc = jsonObject.optString("DESC")
        val dataArray = jsonObject.optJSONArray("DATA")
        val table = jsonObject.optString("TABLE")
        val proc = jsonObject.optString("PRO")
        val curDate = Date()
        val curSimpleDateFormat = SimpleDateFormat("HH:mm:ss")
        val curTime = curSimpleDateFormat.format(curDate)
        runOnUiThread {
            if (fucId == "ROUTINEDYN") {
                if (mResult == "SUCCESS") {
                    setResult(mResult!!)
                    if (fucItem == "MSGTXT") {
                        jsonArray.put(curTime + "        " + desc)
                        val result = jsonArray.toString()
                        val a = JSONArray(result)
                        // A description is either plain text, or a hex colour and text joined by
                        // "###". For example, "FF0000###notimeDone" gives a red line that has no
                        // time and reads "Done".
                        val msg=desc.split("###")
                        if(msg.size==1){
                            // With one part, a line starting with "notime" gets no time prefix,
                            // but the word itself stays in the text.
                            if(msg[0].startsWith("notime")){
                                mData += "        " + msg[0] + "<br/>"
                            }else{
                                mData += curTime + "        " + msg[0] + "<br/>"
                            }
                        }else{
                            if(msg[1].startsWith("notime")){
                                // substring(6) removes the six-letter "notime" prefix from the
                                // text part.
                                mData += "<font color='#"+msg[0]+"'>" + "        " + msg[1].substring(6) + "</font>" + "<br/>"
                            }else{
                                mData += "<font color='#"+msg[0]+"'>" + curTime + "        " + msg[1] + "</font>" + "<br/>"
                            }
                        }
                        val textView = findViewById<TextView>(R.id.tv_msg)
                        textView.text = Html.fromHtml(mData)
                        // Posting the scroll lets the new text be laid out first, so the view
                        // scrolls to the real bottom.
                        findViewById<ScrollView>(R.id.scrollView).post(Runnable {
                            findViewById<ScrollView>(R.id.scrollView).fullScroll(ScrollView.FOCUS_DOWN)
                        })
                    } else if (fucItem == "DATA") {
                        // A DYNAMICLIST table replaces all rows. Columns 0 to 6 fill the row
                        // fields, column 7 is skipped, and column 8 becomes the index only when
                        // the row has more than eight entries.
                        if(table=="DYNAMICLIST") {
                            listData.clear()
                            for (i in 0 until dataArray!!.length()) {
                                val rowArray = dataArray.optJSONArray(i)
                                val dataBean = DynamicDataBean()
                                dataBean.setSID(rowArray.optString(0))
                                dataBean.setDID(rowArray.optString(1))
                                dataBean.setName(rowArray.optString(2))
                                dataBean.setUnit(rowArray.optString(3))
                                dataBean.setBitStart(rowArray.optString(4))
                                dataBean.setBitLen(rowArray.optString(5))
                                dataBean.setByteOrder(rowArray.optString(6))
                                if (rowArray.length() > 8) {
                                    dataBean.setIndex(rowArray.optString(8))
                                } else {
                                    dataBean.setIndex("")
                                }
                                listData.add(dataBean)
                            }
                        } else if(table=="BASEINFO") {
                            for (i in 0 until dataArray!!.length()) {
                                val rowArray = dataArray.optJSONArray(i)
                                for (j in 0 until listData.size){
                                    if (rowArray.optString(0) == listData[j].getName()) {
                                        listData[j].setValue(
                                            rowArray.optString(1)+"  "+rowArray.optString(2)
                                        )
                                        break
                                    }

                                }
                            }
                        }

                        // The adapter is created on the first DATA reply and only refreshed after
                        // that.
                        if (adapter == null) {
                            adapter = RoutineDynAdapter(listData, this)
                            findViewById<GridView>(R.id.listView).adapter = adapter
                        } else {
                            adapter!!.notifyDataSetChanged()
                        }
                    }  else if (fucItem == "POS") {
                        //todo:获取到了Pos
                    }
                } else if (mResult == "FAULT") {
                    setResult(mResult!!)
                    if (fucItem == "ERRORTXT") {
                        // The error line is appended to the log and then read back as the last
                        // element, so it carries the same time prefix.
                        jsonArray.put(curTime + "        " + desc)
                        val result = jsonArray.toString()
                        val a = JSONArray(result)
                        // OUTMODE "3" marks the error as red and sets isSuccess to false; other
                        // modes add the line uncoloured.
                        if (outMode == "3") {
                            isSuccess = false
                            mData += "<font color='#FF0000'>" + a.get(a.length() - 1) + "</font>" + "<br/>"
                        } else {
                            mData += a.get(a.length() - 1).toString() + "<br/>"
                        }
                        val textView = findViewById<TextView>(R.id.tv_msg)
                        textView.text = Html.fromHtml(mData)
                        findViewById<ScrollView>(R.id.scrollView).post(Runnable {
                            findViewById<ScrollView>(R.id.scrollView).fullScroll(ScrollView.FOCUS_DOWN)
                        })
                    }
                } else {
                    // Any reply that is neither SUCCESS nor FAULT is checked for EVENTEND, which
                    // ends the run and restores the start and back controls.
                    if (fucItem == "EVENTEND") {
                        isStart = false
                        val btnStart = findViewById<Button>(R.id.btn_start)
                        btnStart.setText(getString(R.string.a_zx))
                        val ivBack = findViewById<ImageView>(R.id.iv_back)
                        ivBack.setEnabled(true)
                        val btnStart1 = findViewById<Button>(R.id.btn_start)
                        btnStart1.setEnabled(true)
                        findViewById<Button>(R.id.btn_start).setBackgroundResource(R.drawable.shape_btn_colorprimary)
                        eTime = Date()
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        endTime = simpleDateFormat.format(eTime)
                        if (showtime) {
                            // The minutes within the hour and the seconds within the minute are
                            // taken from the elapsed time since sTime. For example, 125 000 ms
                            // gives 125000 % 3600000 / 60000 = 2 minutes and 125000 % 60000 / 1000
                            // = 5 seconds. Whole hours are dropped.
                            val mTime = (eTime.time - sTime.time) % (24 * 60 * 60 * 1000) %
                                    (60 * 60 * 1000) / (60 * 1000)
                            val mStime = (eTime.time - sTime.time) % (24 * 60 * 60 * 1000) %
                                    (60 * 60 * 1000) % (60 * 1000) / 1000
                            // The summary is built as a message and passed back through setData.
                            // Its FUCID is FLASH, so the ROUTINEDYN branch does not handle it.
                            val json = JSONObject()
                            json.put("FUCID", "FLASH")
                            json.put("RESULT", "SUCCESS")
                            json.put("FUCITEM", "MSGTXT")
                            json.put("DESC", "共用时：" + mTime + "分" + mStime + "秒")
                            setData(json.toString())
                            FileUtils.saveRoutineDataEvent(mRoutineContent)
                            showtime = false
                        }
                    }
                }
            }
            // Every reply, including the self-built summary, is also handed to the base class on
            // the UI thread.
            super.setData(data)
        }
    }

    /**
     * Sends the second code part with the ECU name saved under "carName" and the OBD address from
     * Constant; replies come back through setData.
     */
    private fun mainScript() {
        sTime = Date()
        // A one-slot output array required by Excute; only the call's return value is logged.
        val strResult = arrayOfNulls<String>(1)
        val mOBD = JSONObject().put("IP", Constant.mDstName).put("Port", Constant.mDstPort)
        val mBase = JSONObject().put("FUCID", "ROUTINEDYN").put("ECU", SPTools.get(this, "carName", "").toString()).put("OBD", mOBD)
        val mIn = JSONObject().put("CodeSection", code.split(",")[1]).put("Base", mBase)
        Log.e("cyf123", "执行结果 ： " + MyApp.getInstance().publicUnit.Excute(mIn.toString(), strResult))
    }

    /**
     * Same request as mainScript but with the first code part. It runs once from initView and also
     * restarts the elapsed-time clock.
     */
    private fun initScript() {
        sTime = Date()
        val strResult = arrayOfNulls<String>(1)
        val mOBD = JSONObject().put("IP", Constant.mDstName).put("Port", Constant.mDstPort)
        val mBase = JSONObject().put("FUCID", "ROUTINEDYN").put("ECU", SPTools.get(this, "carName", "").toString()).put("OBD", mOBD)
        val mIn = JSONObject().put("CodeSection", code.split(",")[0]).put("Base", mBase)
        Log.e("cyf123", "执行结果 ： " + MyApp.getInstance().publicUnit.Excute(mIn.toString(), strResult))
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
