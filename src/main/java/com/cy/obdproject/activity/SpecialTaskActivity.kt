/*
 * Loads the special-task list and the review questions from the server each time the screen
 * starts, fills a list view with the tasks, and opens the detail or submit screens from it.
 * initData posts a hand-built JSON body with the stored guid and sCode. Its callback rebuilds the
 * shared list and questionList in place before refreshing the adapter. The adapter keeps the same
 * list object, so a refresh only works because the list is cleared and refilled rather than
 * replaced. The refresh control is disabled while a request runs and re-enabled only by the
 * success callback.
 */
package com.cy.obdproject.activity

import android.content.Intent
import android.os.Bundle

import com.cy.obdproject.R
import com.cy.obdproject.adapter.SpecialTaskAdapter
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.BaseBean
import com.cy.obdproject.bean.RequestBean
import com.cy.obdproject.bean.SpecialTaskBean
import com.cy.obdproject.tools.NetTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.url.Urls

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_special_task.*
import org.jetbrains.anko.toast
import org.json.JSONObject

class SpecialTaskActivity : BaseActivity() , BaseActivity.ClickMethoListener, SpecialTaskAdapter.DownbtnClick {
    private var code = ""
    private var list: ArrayList<SpecialTaskBean>? = null//专项任务列表
    private var specialTaskAdapter: SpecialTaskAdapter? = null //专项任务适配器
    private var questionList: ArrayList<RequestBean>? = null
    private var downloadnow = -1
    private var downloadstate = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_task)
        initView()

    }

    override fun onStart() {
        // Calling initData in onStart rather than onCreate fetches the lists again whenever the
        // user comes back from the detail or submit screen.
        initData()
        super.onStart()
    }

    private fun initView() {
        code = intent.getStringExtra("code")
        if (intent.hasExtra("title"))
            tv_title.text = intent.getStringExtra("title")
        list = ArrayList()
        questionList = ArrayList()
        setClickMethod(btn_write)
        setClickMethod(iv_back)
        setClickMethod(tv_refresh)

    }

    private fun initData() {
        // When the professional connection flag is set, no request is made and showDissWait is
        // called instead, so the lists stay as they were.
        if (!isProfessionalConnected) {
            showProgressDialog()
            NetTools.net_shengchan(
                "{\"DId\": \"" + (SPTools.get(this, "guid", "") as String) + "\"," +
                    "\"VCI\": \"\"," +
                    "\"SCode\": \"" + (SPTools.get(this, "sCode", "") as String) + "\"" +
                    "}", Urls().getSpecTask1, this, object : NetTools.MyCallBack {
                override fun getData(bean: BaseBean) {
                    val json = bean.getData()
                    val obj = JSONObject(json)
                    val questions = obj.optJSONArray("lQuestion")//专项任务审核问题
                    val strasks = obj.optJSONArray("lSTI")//专项任务列表
                    // The list is cleared before parsing. A response without "lSTI" makes
                    // optJSONArray return null, and the length() call then throws into the catch
                    // below, which leaves the list empty.
                    list!!.clear()
                    try {
                        val length = strasks.length()
                        for (i in 0 until length) {
                            val stObj = strasks.optJSONObject(i)
                            val st = SpecialTaskBean()
                            st.ssstId = stObj.optString("SSSTId")
                            st.ssstCode = stObj.optString("SSSTCode")
                            // Only the string "0" maps to 未审核. Any other value, including a
                            // missing field (optString gives ""), shows 已审核.
                            st.ssstStatus = if (stObj.optString("SSSTStatus") == "0") "未审核" else "已审核"
                            st.ssstRemark = stObj.optString("SSSTRemark")
                            // For a timestamp shaped like yyyy-MM-ddTHH:mm:ss, this keeps
                            // characters 0–9 (the date) and 11–18 (the time) and puts a space in
                            // place of index 10, dropping anything after. A shorter string throws,
                            // which ends the loop but keeps the rows already added.
                            st.ssstTime = stObj.optString("SSSTTime").substring(0, 10) + " " +
                                    stObj.optString("SSSTTime").substring(11, 19)
                            st.lspfi = stObj.optString("lSPFI")
                            list!!.add(st)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    //专项任务审核问题
                    questionList!!.clear()
                    try {
                        val length = questions.length()
                        for (i in 0 until length) {
                            val stObj = questions.optJSONObject(i)
                            val st = RequestBean()
                            st.requestId = stObj.optString("SSSTQId")
                            st.requestName = stObj.optString("SSSTQText")
                            questionList!!.add(st)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The adapter is built once over this same list instance, so later calls only
                    // need notifyDataSetChanged after the in-place refill.
                    if (specialTaskAdapter == null) {
                        specialTaskAdapter = SpecialTaskAdapter(list!!, this@SpecialTaskActivity)
                        listView.setAdapter(specialTaskAdapter)
                    } else {
                        specialTaskAdapter!!.notifyDataSetChanged()
                    }
                    specialTaskAdapter!!.setDownbtnClick(this@SpecialTaskActivity)
                    dismissProgressDialog()
                    // Re-enables the refresh control that doMethod disabled; it stays disabled if
                    // the request never calls back.
                    tv_refresh.isEnabled = true
                }
            }, "", false, false)
        } else {
            showDissWait()
        }
    }


    /**
     * Sends the given id and state to the server, stamped with the current local time. Once the
     * callback fires, it shows a toast and then runs fun00.
     */
    private fun inputEINResult(state: Int, ieid: String, fun00:()->Unit) {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Date()
        NetTools.net_shengchan(
            "{\"DId\": \"" + (SPTools.get(this, "guid", "") as String) + "\"," +
                    "\"VCI\": \"\"," +
                    "\"SCode\": \"" + (SPTools.get(this, "sCode", "") as String) + "\"," +
                    "\"IEId\": \"" + ieid + "\"," +
                    "\"IEStatus\": \"" + state + "\"," +
                    "\"IEDTime\": \"" + sdf.format(date) + "\"" +
                    "}", Urls().inputEINResult, this, object : NetTools.MyCallBack {
                override fun getData(bean: BaseBean) {
                    toast("状态已更新")
                    fun00()
                }
            }, "", false, false)
    }

    override fun setDownbtnClick(s: String, position: Int) {
        val intent = Intent(this, SpecialDetailActivity::class.java)
        intent.putExtra("code", code)
        // position is the adapter row index, and it matches list because the adapter was built
        // over this same list.
        intent.putExtra("ssstid", (list!![position] as SpecialTaskBean).ssstId)
        startActivity(intent)
    }

    override fun doMethod(string: String?) {
        when (string) {
            "btn_write" -> {
                val intent = Intent(this, SpecialSubmitActivity::class.java)
                // Passes the questions from the latest initData response; before the first
                // response arrives this is an empty list.
                intent.putExtra("questionList", questionList as Serializable?)
                startActivity(intent)
            }
            "tv_refresh" -> {
                // Blocks repeated taps until the callback of this request turns the control back
                // on.
                tv_refresh.isEnabled = false
                initData()
            }
            "iv_back" -> finish()
        }
    }
}
