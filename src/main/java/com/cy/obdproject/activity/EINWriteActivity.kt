/*
 * Shows the EIN write entries that a production server returns from getInputEINList, and lets the
 * user write one row's EIN to the ECU. initData fills list and questionList from the response, and
 * the adapter's button calls setDownbtnClick. That method sends a SETEIN command through
 * publicUnit.Excute and records the row in downloadnow. setData then reads the result messages,
 * using downloadstate to remember a FAULT until EVENTEND. A run with no fault reports status 4
 * through inputEINResult, appends the row's IECode to the "download_ein" preference and reloads.
 */
package com.cy.obdproject.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ListView

import com.cy.obdproject.R
import com.cy.obdproject.adapter.EINWriteInfoAdapter
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.BaseBean
import com.cy.obdproject.bean.EINWriteBean
import com.cy.obdproject.bean.RequestBean
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.NetTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.url.Urls

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_ein_wirte_info.*
import org.jetbrains.anko.toast
import org.json.JSONObject

/**
 * doMethod handles this screen's clicks, and setDownbtnClick is the row-button callback that the
 * adapter receives through setDownbtnClick in initData.
 */
class EINWriteActivity : BaseActivity(), BaseActivity.ClickMethoListener, EINWriteInfoAdapter.DownbtnClick {

    /**
     * The adapter is built from the first response only; later loads refill the same list object
     * and just notify it.
     */
    private var einwriteAdapter: EINWriteInfoAdapter? = null
    var list: ArrayList<EINWriteBean>? = null
    private var questionList: ArrayList<RequestBean>? = null
    private var code = ""
    /**
     * Index into list of the row whose write is in progress; it stays -1 until the first write is
     * started.
     */
    var downloadnow = -1
    /**
     * Stays true unless a FAULT arrives during the current write; EVENTEND either reports success
     * or resets it to true.
     */
    var downloadstate = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ein_wirte_info)
        initView()
    }

    /**
     * initData runs on every onStart, so the list is reloaded each time the screen becomes visible
     * again, for example after returning from EINWriteDetailActivity.
     */
    override fun onStart() {
        initData()
        super.onStart()
    }

    private fun initView() {
        // The launching intent must supply "code"; it is sent as CodeSection with every EIN write
        // command.
        // the menu passes "init_code,refresh_code": the first is the write's code section
        code = intent.getStringExtra("code").split(",")[0]
        if (intent.hasExtra("title")) {
            tv_title.text = intent.getStringExtra("title")
        }
        list = ArrayList()
        questionList = ArrayList()

        setClickMethod(btn_write)
        setClickMethod(iv_back)
        setClickMethod(tv_refresh)
    }

    fun initData() {

        // When isProfessionalConnected is true no request is made, so list keeps whatever it last
        // held.
        if (isProfessionalConnected) {
            showDissWait()
        } else {
            showProgressDialog()

            // The request body holds the stored "guid" and "sCode" preferences and an empty VCI.
            val data = "{\"DId\": \"" + SPTools.get(this, "guid", "") as String + "\"," +
                    "\"VCI\": \"\"," +
                    "\"SCode\": \"" + SPTools.get(this, "sCode", "") as String + "\"" +
                    "}"

            NetTools.net_shengchan(data, Urls().getInputEINList, this, object : NetTools.MyCallBack {
                override fun getData(bean: BaseBean) {

                    val datastring = bean.data

                    val `object` = JSONObject(datastring)

                    // optJSONArray yields null for a missing key; a missing array then throws
                    // inside the matching try below, and that list stays empty.
                    val jsonArray = `object`.optJSONArray("lQuestion")
                    val jsonArray2 = `object`.optJSONArray("lIE")

                    // The list is cleared in place rather than replaced, because the adapter holds
                    // this same object.
                    list!!.clear()

                    // If a row throws, the rows already added are kept and the rest are skipped.
                    try {
                        for (i in 0 until jsonArray2.length()) {
                            val jsonObject = jsonArray2.optJSONObject(i)
                            val mNewBean = EINWriteBean()
                            mNewBean.ieid = jsonObject.optString("IEId")
                            mNewBean.num = jsonObject.optString("IECode")
                            mNewBean.ein = jsonObject.optString("EIN")
                            // IEStatus "0" maps to not reviewed, "1" to reviewed with the write
                            // label taken from the local record, and "2" to downloaded; any other
                            // value, empty included, maps to review failed.
                            if (jsonObject.optString("IEStatus") == "0") {
                                mNewBean.state = "未审核"
                                mNewBean.downloadstate = "未下载"
                            } else if (jsonObject.optString("IEStatus") == "1") {
                                mNewBean.state = "已审核"
                                val p = SPTools.get(this@EINWriteActivity, "download_ein", "") as String
                                var s = "未下载"
                                // 本地保存的已写入编号以逗号分隔
                                if (Regex(",").split(p).indexOf(jsonObject.optString("IECode")) != -1) {
                                    s = "已下载并写入成功"
                                }
                                mNewBean.downloadstate = s
                            } else if (jsonObject.optString("IEStatus") == "2") {
                                mNewBean.state = "已下载"
                                mNewBean.downloadstate = "已下载"
                            } else {
                                mNewBean.state = "审核未通过"
                                mNewBean.downloadstate = "未下载"
                            }
                            list!!.add(mNewBean)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    questionList!!.clear()
                    try {
                        // Questions are rebuilt the same way; they are only passed on to the
                        // detail screen.
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.optJSONObject(i)

                            val mNewBean = RequestBean()
                            mNewBean.requestId = jsonObject.optString("SSSTQId")

                            mNewBean.requestName = jsonObject.optString("SSSTQText")
                            questionList!!.add(mNewBean)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (einwriteAdapter == null) {
                        einwriteAdapter = EINWriteInfoAdapter(list!!, this@EINWriteActivity)
                        findViewById<ListView>(R.id.listView).adapter = einwriteAdapter
                    } else {
                        einwriteAdapter!!.notifyDataSetChanged()
                    }
                    // The row-button listener is set again on every load, on the new adapter and
                    // on the reused one alike.
                    einwriteAdapter!!.setDownbtnClick(this@EINWriteActivity)
                    dismissProgressDialog()
                    // This re-enables the refresh control that doMethod disabled when the reload
                    // started.
                    tv_refresh!!.isEnabled = true
                }
            }, "", false, false)
        }
    }

    /**
     * 审核提交
     */
    fun inputEINResult(state: Int, ieid: String, callback: () -> Unit) {

        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val curDate = Date()
        val str = formatter.format(curDate)

        // state is sent as a quoted string, so state 4 becomes "IEStatus": "4"; IEDTime is the
        // local time formatted just above.
        val data = "{\"DId\": \"" + SPTools.get(this, "guid", "") as String + "\"," +
                "\"VCI\": \"\"," +
                "\"SCode\": \"" + SPTools.get(this, "sCode", "") as String + "\"," +
                "\"IEId\": \"" + ieid + "\"," +//数据ID
                "\"IEStatus\": " + "\"" + state + "\"," +
                "\"IEDTime\": \"" + str + "\"" +
                "}"

        // callback runs only inside getData, so the caller's follow-up waits for the server's
        // response.
        NetTools.net_shengchan(data, Urls().inputEINResult, this, object : NetTools.MyCallBack {
            override fun getData(bean: BaseBean) {
                toast("状态已更新")
                callback()
            }
        }, "", false, false)

    }

    /**
     * Builds the SETEIN command for row pos: Base carries the function id, the ECU name from the
     * "carName" preference and the OBD target from Constant; Pro.DATA carries that row's EIN;
     * CodeSection is the code read from the intent.
     */
    override fun setDownbtnClick(msg: String, pos: Int) {
        showProgressDialog()
        val outJsonArray = arrayOfNulls<String>(1)
        //obd
        val jsonobj_obdb = JSONObject()
        jsonobj_obdb.put("IP", Constant.mDstName)
        jsonobj_obdb.put("Port", Constant.mDstPort)
        //base
        val jsonobj_base = JSONObject()
        jsonobj_base.put("FUCID", "SETEIN")
        jsonobj_base.put("ECU", "" + SPTools.get(this, "carName", ""))
        jsonobj_base.put("OBD", jsonobj_obdb)
        //data
        val jsonobj_data = JSONObject()
        jsonobj_data.put("DATA", list!![pos].ein)

        val jsonobj_Control = JSONObject()
        jsonobj_Control.put("CodeSection",code)
        jsonobj_Control.put("Base", jsonobj_base)
        jsonobj_Control.put("Pro", jsonobj_data)
        MyApp.getInstance().publicUnit.Excute(jsonobj_Control.toString(), outJsonArray)

        // Saved so that EVENTEND in setData reports and stores this same row.
        downloadnow = pos
    }

    override fun setData(data: String) {
        val json = JSONObject(data)//json结果
        // The fields are read from the message before the switch to the UI thread; the toasts and
        // dialogs below need that thread.
        var fucId = json.optString("FUCID")
        var fucItem = json.optString("FUCITEM")
        var mresult = json.optString("RESULT")
        var outmode = json.optString("OUTMODE")
        var mDesc = json.optString("DESC")
        var listdata = json.optJSONArray("DATA")
        runOnUiThread {
            when (fucId) {

                "SETEIN" ->
                    when (mresult) {
                        "SUCCESS" ->
                            if (fucItem == "MSGTXT") {

                            } else if (fucItem == "DATA") {

                            }
                        "FAULT" -> {
                            // A fault marks this attempt as failed so that its EVENTEND does not
                            // report success; only ERRORTXT messages show their DESC.
                            downloadstate = false
                            if (fucItem == "ERRORTXT") {
                                toast("" + mDesc)
                            }
                        }
                        else -> {
                            // EVENTEND closes a write attempt. Only a run with no FAULT reports
                            // status 4 for the row at downloadnow, saves its number locally and
                            // reloads the list; the expert's screen leaves that to the user's.
                            if (fucItem == "EVENTEND") {
                                dismissProgressDialog()
                                // Example: FAULT then EVENTEND leaves downloadstate false, so the
                                // else branch sets it back to true for the next attempt.
                                if(downloadstate && !isProfessionalConnected){
                                    inputEINResult(4, list!![downloadnow].ieid) {
                                        toast("写入EIN成功")
                                        // 将已写入成功的编号保存在本地,刷新的时候直接把已下载的状态显示出来
                                        SPTools.put(this@EINWriteActivity, "download_ein", SPTools.get(this@EINWriteActivity, "download_ein", "") as String + "," + list!![downloadnow].num)
                                        // The reload reads "download_ein" again, so a row the
                                        // server still lists with status 1 now shows the
                                        // written-success label.
                                        initData()
                                    }
                                }else{
                                    downloadstate = true
                                }
                            }
                        }
                    }
            }
            // Runs for every message, after the SETEIN handling, still on the UI thread.
            super.setData(data)
        }
    }
    override fun doMethod(string: String?) {
        when (string) {
            "tv_refresh" -> {
                // Stays disabled until a list response arrives and re-enables it.
                tv_refresh!!.isEnabled = false
                initData()
            }
            "iv_back" -> {
                finish()
            }

            "btn_write" -> {
                val intent = Intent(this, EINWriteDetailActivity::class.java)
                // Both lists are passed under the keys "questionList" and "list" for
                // EINWriteDetailActivity to read.
                intent.putExtra("questionList", questionList as Serializable)
                intent.putExtra("list", list as Serializable)
                startActivity(intent)
            }
        }
    }


}
