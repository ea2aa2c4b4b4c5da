/*
 * Reads diagnostic trouble codes from the vehicle ECU in stages, shows them as titled sections in
 * a list, and clears them on request. Each request is a JSON string sent through MyApp's
 * publicUnit.Excute. It carries a FUCID, the ECU name stored under "carName" in SPTools, and the
 * OBD address from Constant. Replies arrive later through setData, which routes them by FUCID on
 * the UI thread. An optional POLLING_VCI_2 step comes first, then READCURDTCTEST runs on the
 * entries of codeArray in turn, each started by the EVENTEND of the one before. Sections build up
 * in list for display and in reportList, which is written to ErrorReport.TXT when the chain ends.
 */
package com.cy.obdproject.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.KeyEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import com.cy.obdproject.R
import com.cy.obdproject.adapter.ErrorCodeTestAdapter
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.ErrorBaseInforBean
import com.cy.obdproject.bean.ErrorCodeBean
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.FileUtils
import com.cy.obdproject.tools.SPTools
import org.json.JSONObject
import org.jetbrains.anko.toast

/**
 * Works as its own click handler through BaseActivity.ClickMethoListener, so the ids registered in
 * initView come back as strings in doMethod, and as the adapter's row-click listener.
 */
class ErrorCodeTestActivity : BaseActivity(), BaseActivity.ClickMethoListener, ErrorCodeTestAdapter.OnErrorCodeClick {
    private var UI: String = ""
    private var code: String = ""
    private var errorCode: String = ""
    /**
     * Holds comma-separated command strings from the "code" extra. Field 0 of an entry starts a
     * read, field 1 of entry 0 starts a refresh, and field 3 of entry 0 is the clear command. With
     * "A,B,C,D", a read sends "A", a refresh sends "B" and a clear sends "D".
     */
    var codeArray: Array<String>? = null
    /**
     * Each raw reply that produced a non-empty section is appended here.
     */
    private var errorData: ArrayList<String> = ArrayList()
    private var codeCurrent: String = ""
    private var codeHis: String = ""
    private var pollingCode = ""//轮询指令
    //记录是否轮询成功
    private var isPollingSuccessed = false
    private var adapter: ErrorCodeTestAdapter? = null

    /**
     * Passed to the adapter when it is built, so it has to be settled before the first data reply
     * arrives.
     */
    private var hasFreeze = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error_code)
        initView()
    }

    /**
     * Both lists must exist before the polling request goes out, because setData adds to them.
     */
    private fun initView() {
        setClickMethod(findViewById<ImageView>(R.id.iv_back))
        setClickMethod(findViewById<ImageView>(R.id.tv_refresh))
        setClickMethod(findViewById<Button>(R.id.btn_clean))
        list = ArrayList()
        listTemp = ArrayList()
        reportList = ArrayList()
        if (intent.hasExtra("UI")) {
            UI = intent.getStringExtra("UI").toString()
        }
        // Reads index 1 of this array straight away, so the extra must hold at least two entries,
        // and three if the chain reaches READ_HIS_DTC.
        codeArray = intent.getStringArrayExtra("code")
        code = codeArray!![0]
        errorCode = codeArray!![0]
        codeCurrent = codeArray!![0].split(",")[0]
        codeHis = codeArray!![1].split(",")[0]
        // UI is the raw JSON text of the "UI" extra, so a plain substring check decides this
        // without parsing it.
        if (!UI.contains("read_freeze_code")) {
            hasFreeze = false
        }
        // Starts the whole chain. Every later request is started by a reply in setData or by a
        // button.
        excutePollingVCI()
    }

    /**
     * In non-professional mode this sends READCURDTCTEST with mcode as CodeSection and keeps the
     * progress dialog open until an EVENTEND reply closes it. In professional mode it only resets
     * through doMethod and sends nothing.
     */
    private fun initData(mcode: String) {
        if (isProfessionalConnected) {
            doMethod("tv_refresh")
        } else {
            // A failed polling step stops every later read, including the ones started from
            // setData.
            if (!isPollingSuccessed) {
                return
            }
            showProgressDialog()
            val ms = arrayOfNulls<String>(1)
            Log.e(
                "cyf123", "执行结果 ： " +
                        MyApp.getInstance().publicUnit.Excute(
                            JSONObject().put(
                                "CodeSection", mcode
                            ).put(
                                "Base", JSONObject().put("FUCID", "READCURDTCTEST")
                                    .put("ECU", SPTools.get(this, "carName", "").toString()).put(
                                        "OBD", JSONObject().put(
                                            "IP", Constant.mDstName
                                        ).put("Port", Constant.mDstPort)
                                    )
                            )
                                .toString(), ms
                        )
            )
        }
    }

    private fun excutePollingVCI() {
        showProgressDialog()
        // Parses UI as JSON even though it defaults to an empty string when the extra is absent.
        val jsonObject = JSONObject(UI)
        if (jsonObject.has("polling_code")) {
            // This is set true as soon as the polling request goes out. Only a FAULT reply with a
            // non-empty DESC clears it again. Without polling_code there is no polling step, and
            // the read starts at once.
            isPollingSuccessed = true
            pollingCode = jsonObject.optString("polling_code")
            val ms = arrayOfNulls<String>(1)
            Log.e(
                "cyf123", "执行结果 ： " +
                        MyApp.getInstance().publicUnit.Excute(
                            JSONObject().put(
                                "CodeSection", pollingCode
                            ).put(
                                "Base", JSONObject().put("FUCID", "POLLING_VCI_2")
                                    .put("ECU", SPTools.get(this, "carName", "").toString()).put(
                                        "OBD", JSONObject().put(
                                            "IP", Constant.mDstName
                                        ).put("Port", Constant.mDstPort)
                                    )
                            )
                                .toString(), ms
                        )
            )
        } else {
            dismissProgressDialog()
            isPollingSuccessed = true
            // With no polling step the read starts here directly instead of waiting for a
            // POLLING_VCI_2 EVENTEND.
            initData(code.split(",")[0])
        }
    }

    /**
     * Receives every reply as a JSON string with FUCID, FUCITEM, RESULT, DESC, TABLE and a DATA
     * array of rows. The fields are read on the calling thread, and all view and list work is done
     * on the UI thread.
     */
    override fun setData(data: String?) {
        val j1 = JSONObject(data)
        val FUCID = j1.optString("FUCID")
        val FUCITEM = j1.optString("FUCITEM")
        val RESULT = j1.optString("RESULT")
        val OUTMODE = j1.optString("OUTMODE")
        val DESC = j1.optString("DESC")
        val DATA = j1.optJSONArray("DATA")
        val TABLE = j1.optString("TABLE")

        runOnUiThread {
            when (FUCID) {
                "POLLING_VCI_2" -> {
                    when (RESULT) {
                        "FAULT" -> {//故障
                            when (FUCITEM) {
                                "ERRORTXT" -> {
                                    // An empty DESC leaves polling marked as successful and shows
                                    // no dialog.
                                    if ("" != DESC) {
                                        isPollingSuccessed = false
                                        showErrDialog(DESC)
                                    }
                                }
                            }
                        }
                        else -> {
                            when (FUCITEM) {
                                "EVENTEND" -> {
                                    // 轮询完成
                                    dismissProgressDialog()
                                    // A POLLING_VCI_2 EVENTEND whose RESULT is anything but FAULT
                                    // starts the first read with field 0 of the current code.
                                    initData(code.split(",")[0])
                                }
                            }
                        }
                    }
                }
                "READCURDTCTEST" -> {
                    when (RESULT) {
                        "FAULT" -> {
                            when (FUCITEM) {
                                "ERRORTXT" -> {
                                    toast("$DESC")
                                }
                            }
                        }
                        "SUCCESS" -> {
                            when (FUCITEM) {
                                "DATA" -> {
                                    when (TABLE) {
                                        "BASEINFO" -> {
                                            // A BASEINFO table always becomes a section, even with
                                            // no rows. Each row gives its code from column 0 and a
                                            // message made of columns 1 and 2 joined by two
                                            // spaces.
                                            if (data != null)
                                                errorData.add(data)
                                            listTemp!!.clear()
                                            val bean = ErrorBaseInforBean("基本信息")
                                            for (i in 0..(DATA!!.length() - 1)) {
                                                val jsonArrayTemp = DATA!!.optJSONArray(i)
                                                val errorCodeBean = ErrorCodeBean()
                                                errorCodeBean.setCode(jsonArrayTemp.optString(0))
                                                errorCodeBean.setMsg(jsonArrayTemp.optString(1) + "  " + jsonArrayTemp.optString(2))
                                                errorCodeBean.setType(TABLE)
                                                errorCodeBean.setData("")
                                                errorCodeBean.setLevel("")
                                                bean.addItem(errorCodeBean)
                                            }

                                            list?.add(bean)
                                            reportList?.add(bean)

                                            // The adapter is built on the first section and keeps
                                            // a reference to list, so later additions only need
                                            // notifyDataSetChanged.
                                            if (adapter == null) {
                                                adapter = ErrorCodeTestAdapter(list!!, this, hasFreeze)
                                                findViewById<ListView>(R.id.listView).adapter = adapter
                                            } else
                                                adapter!!.notifyDataSetChanged()
                                        }
                                        "DTCS" -> {
                                            // An empty table is detected by its JSON text. For
                                            // example, DATA [] adds only a header to reportList,
                                            // so the report still names the empty section.
                                            if (DATA.toString() != "[]") {
                                                if (data != null)
                                                    errorData.add(data)
                                                listTemp!!.clear()
                                                // The title follows the code now being read. A code
                                                // holding READ_CUR_DTC gets "当前故障", and one holding
                                                // READ_HIS_DTC gets "历史故障".
                                                val bean =
                                                    if (code.contains("READ_DNC_DTC")
                                                        || code.contains("READ_CUR_DTC")
                                                    )
                                                        ErrorBaseInforBean("当前故障")
                                                    else
                                                        ErrorBaseInforBean("历史故障")

                                                // If any row throws, the whole section is left out
                                                // of list and reportList, but the adapter is still
                                                // refreshed below.
                                                try {
                                                    for (i in 0..(DATA!!.length() - 1)) {
                                                        val jsonArrayTemp = DATA!!.optJSONArray(i)
                                                        val errorCodeBean = ErrorCodeBean()
                                                        errorCodeBean.setCode(jsonArrayTemp.optString(0))
                                                        errorCodeBean.setData(jsonArrayTemp.optString(3))
                                                        errorCodeBean.setMsg(jsonArrayTemp.optString(4))
                                                        errorCodeBean.setType(TABLE)
                                                        // Column 6 is read only when a row has at least
                                                        // seven columns. Shorter rows keep the default level
                                                        // of ErrorCodeTestBean.
                                                        if (jsonArrayTemp.length() > 6)
                                                            errorCodeBean.setLevel(
                                                                jsonArrayTemp.optString(6)
                                                            )
                                                        bean.addItem(errorCodeBean)
                                                    }

                                                    list?.add(bean)
                                                    reportList?.add(bean)
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                                if (adapter == null) {
                                                    adapter =
                                                        ErrorCodeTestAdapter(list!!, this, hasFreeze)
                                                    findViewById<ListView>(R.id.listView).adapter =
                                                        adapter
                                                } else
                                                    adapter!!.notifyDataSetChanged()

                                                // Row clicks are wired only once a DTCS section
                                                // exists. A screen with only BASEINFO has no click
                                                // listener set.
                                                adapter!!.setOnErrorCodeClick(this)
                                            } else {
                                                val bean =
                                                    if (code.contains("READ_DNC_DTC")
                                                        || code.contains("READ_CUR_DTC")
                                                    )
                                                        ErrorBaseInforBean("当前故障")
                                                    else
                                                        ErrorBaseInforBean("历史故障")

                                                reportList?.add(bean)
                                                // an empty fault table ends here without passing the data on
                                                return@runOnUiThread
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else -> {
                            when (FUCITEM) {
                                "EVENTEND" -> {
                                    // EVENTEND moves the chain forward. For example, a
                                    // current-fault code moves to codeArray[1]. A history code
                                    // moves to codeArray[2]. Any other code ends the chain and
                                    // writes the report.
                                    if (code.contains("READ_DNC_DTC")
                                        || code.contains("READ_CUR_DTC")
                                    ) {
                                        // errorCode changes only here, so the detail screen
                                        // receives codeArray[1] from this point on, including
                                        // during the third stage.
                                        code = codeArray!![1]
                                        errorCode = codeArray!![1]
                                        initData(code.split(",")[0])
                                    } else if (code.contains("READ_HIS_DTC")) {
                                        code = codeArray!![2]
                                        initData(code.split(",")[0])
                                    } else {
                                        // The report is written only at the end of the chain, from
                                        // reportList, including the headers of empty sections.
                                        FileUtils.writeTxtToFile(reportList, "ErrorReport.TXT")
                                        dismissProgressDialog()
                                    }
                                }
                            }
                        }
                    }
                }
                "CLEARCURDTC" -> if (FUCITEM == "EVENTEND") {
                    // 清除完成：结束等待，重新读取故障码
                    dismissProgressDialog()
                    // After a clear, the old report and sections are dropped and the chain
                    // restarts from codeArray[0]. The adapter is not notified here, so the next
                    // data reply redraws the list.
                    FileUtils.deleteRecordFile("ErrorReport.TXT")
                    list?.clear()
                    reportList?.clear()
                    code = codeArray!![0]
                    initData(code.split(",")[0])
                }
            }
            // Every reply reaches the base class except the empty-DTCS case, which returns
            // earlier.
            super.setData(data)
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch. Its only button closes the
     * activity.
     */
    private fun showErrDialog(tip: String) {
        val alertDialog = AlertDialog.Builder(this).setTitle(getString(R.string.a_ts))
            .setMessage(tip)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.a_tc)) { dialog, _ ->
                finish()
                dialog.dismiss()
            }.create()
        alertDialog.show()
    }

    /**
     * list feeds the adapter. reportList feeds ErrorReport.TXT and also holds the headers of empty
     * fault sections.
     */
    private var list: ArrayList<ErrorBaseInforBean>? = null
    /**
     * Only cleared in this class and never read.
     */
    private var listTemp: ArrayList<ErrorBaseInforBean>? = null
    private var reportList: ArrayList<ErrorBaseInforBean>? = null

    /**
     * Opens ErrorCode2Activity for a tapped row with its data and the current errorCode, after
     * reporting the position through sendClick.
     */
    override fun setOnErrorCodeClick(s: String?, position: Int, data: String) {
        sendClick(localClassName, "$position")
        val intent = Intent(this, ErrorCode2Activity::class.java)
        intent.putExtra("data", data)
        intent.putExtra("code", errorCode)
        startActivity(intent)
    }

    override fun doMethod(id: String?) {
        when (id) {
            "iv_back" -> finish()
            "btn_clean" -> {//清除故障代码
                // The dialog is shown in both modes. In professional mode no clear request is sent
                // here.
                showProgressDialog()
                if (!isProfessionalConnected) {
                    val ms = arrayOfNulls<String>(1)
                    Log.e(
                        "cyf123", "执行结果 ： " +
                                MyApp.getInstance().publicUnit.Excute(
                                    JSONObject().put(
                                        "CodeSection", codeArray!![0].split(",")[3]
                                    ).put(
                                        "Base", JSONObject().put("FUCID", "CLEARCURDTC")
                                            .put("ECU", SPTools.get(this, "carName", "").toString()).put(
                                                "OBD", JSONObject().put(
                                                    "IP", Constant.mDstName
                                                ).put("Port", Constant.mDstPort)
                                            )
                                    )
                                        .toString(), ms
                                )
                    )
                }
            }
            "tv_refresh" -> {
                // Refresh drops the saved report and all sections before reading again.
                FileUtils.deleteRecordFile("ErrorReport.TXT")
                list?.clear()
                reportList?.clear()
                if (!isProfessionalConnected) {
                    code = codeArray!![0]
                    // Refresh reads with field 1 of codeArray[0], unlike the chain and clear
                    // paths, which use field 0.
                    initData(code.split(",")[1])
                } else {
                    // In professional mode refresh only shows the progress dialog and sends
                    // nothing.
                    showProgressDialog()
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        // Back finishes the activity and still passes the key to the base class.
        return super.onKeyDown(keyCode, event)
    }
}
