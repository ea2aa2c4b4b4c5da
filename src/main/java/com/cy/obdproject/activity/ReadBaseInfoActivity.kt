/*
 * Shows an ECU's basic information as name/value rows. The first part of the code extra is sent
 * through excute when the screen opens, and the second part on refresh. Replies come back as JSON
 * strings in setData, which fills the list and records the VIN with FileUtils. It also closes the
 * progress dialog that initData opened once the EVENTEND item arrives.
 */
package com.cy.obdproject.activity

import android.os.Bundle
import android.view.View
import com.cy.obdproject.R
import com.cy.obdproject.adapter.BaseInfoAdapter
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.BaseInfoBean
import com.cy.obdproject.tools.FileUtils
import kotlinx.android.synthetic.main.activity_read_base_info.*
import org.jetbrains.anko.toast
import org.json.JSONObject

/**
 * 读取ECU基本信息：code 为 "读取码,刷新码"
 */
class ReadBaseInfoActivity : BaseActivity(), BaseActivity.ClickMethoListener {
    private var list: ArrayList<BaseInfoBean> = ArrayList()
    private var adapter: BaseInfoAdapter? = null
    private var code = ""
    private var UI = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_base_info)
        // The extra is required: code is a non-null String, so a missing "code" throws here.
        code = intent.getStringExtra("code")
        if (intent.hasExtra("title")) {
            tv_title.text = intent.getStringExtra("title")
        }
        if (intent.hasExtra("UI")) {
            UI = intent.getStringExtra("UI")
        }
        setClickMethod(iv_back)
        setClickMethod(tv_refresh)
        initData(code.split(",")[0])
    }

    private fun initData(mCode: String) {
        showProgressDialog()
        // 专家端不下指令，等待用户端同步的数据
        excute("READBASEINFO", mCode, null)
    }

    override fun setData(data: String) {
        // The JSON is parsed on the calling thread; only the view updates are posted to the UI
        // thread.
        val json = JSONObject(data)
        val FUCID = json.optString("FUCID")
        val FUCITEM = json.optString("FUCITEM")
        val RESULT = json.optString("RESULT")
        val DESC = json.optString("DESC")
        val DATA = json.optJSONArray("DATA")
        runOnUiThread {
            if (FUCID == "READBASEINFO") {
                if (RESULT == "SUCCESS") {
                    if (FUCITEM == "DATA" && DATA != null) {
                        // 每行 [名称, 值, 单位]
                        list.clear()
                        var vin = ""
                        for (i in 0 until DATA.length()) {
                            val row = DATA.optJSONArray(i) ?: continue
                            val bean = BaseInfoBean()
                            bean.name = row.optString(0)
                            // The unit is appended after two spaces, so ["Voltage", "12.5", "V"]
                            // shows as "12.5  V".
                            bean.value = row.optString(1) + "  " + row.optString(2)
                            // The VIN saved is the value without its unit, from the last row whose
                            // name contains VIN; it stays empty if no row does.
                            if (bean.name.contains("VIN")) vin = row.optString(1)
                            list.add(bean)
                        }
                        // list is cleared and refilled in place, so the adapter made on the first
                        // reply only needs notifyDataSetChanged afterwards.
                        if (adapter == null) {
                            adapter = BaseInfoAdapter(list, this, 0)
                            listView.adapter = adapter
                        } else {
                            adapter!!.notifyDataSetChanged()
                        }
                        tv_msg.visibility = if (list.size == 0) View.VISIBLE else View.GONE
                        FileUtils.saveBasicsEvent(vin, if (UI == "") null else JSONObject(UI))
                    }
                } else if (RESULT == "FAULT") {
                    if (FUCITEM == "ERRORTXT") toast("" + DESC)
                } else if (FUCITEM == "EVENTEND") {
                    dismissProgressDialog()
                }
            }
            // The base class sees every message, whether handled here or not, after this screen's
            // own handling.
            super.setData(data)
        }
    }

    /**
     * A code without a comma makes refresh throw on index 1.
     */
    override fun doMethod(tag: String?) {
        when (tag) {
            "iv_back" -> finish()
            "tv_refresh" -> initData(code.split(",")[1])
        }
    }
}
