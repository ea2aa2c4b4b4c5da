/*
 * Asks the device for the ECU's data stream items using the first code and lists them for multiple
 * choice. setData fills list and names from the DATA message and restores the checks saved last
 * time. The start button saves the checked items' did values and opens DynamicData2Activity with
 * those beans. list and names are filled together, so a position matches its bean in both.
 */
package com.cy.obdproject.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.cy.obdproject.R
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.DynamicDataBean
import com.cy.obdproject.tools.SPTools
import kotlinx.android.synthetic.main.activity_dynamic_data.*
import org.jetbrains.anko.toast
import org.json.JSONObject

/**
 * 动态数据：列出ECU的数据流项供选择，选中的在 DynamicData2Activity 中读取。code 为 "初始化码,读取码,停止码"
 */
class DynamicDataActivity : BaseActivity(), BaseActivity.ClickMethoListener {
    private var code = ""
    private var title = ""
    private val list = ArrayList<DynamicDataBean>()
    private val names = ArrayList<String>()
    private var adapter: ArrayAdapter<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_data)
        code = intent.getStringExtra("code")
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title")
            tv_title.text = title
        }
        setClickMethod(iv_back)
        setClickMethod(btn_start)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, names)
        listView.adapter = adapter
        showProgressDialog()
        excute("INITDATAFLOW", code.split(",")[0], null)
    }

    override fun setData(data: String) {
        val json = JSONObject(data)
        val FUCID = json.optString("FUCID")
        val FUCITEM = json.optString("FUCITEM")
        val RESULT = json.optString("RESULT")
        val DESC = json.optString("DESC")
        val DATA = json.optJSONArray("DATA")
        runOnUiThread {
            if (FUCID == "INITDATAFLOW") {
                if (RESULT == "SUCCESS") {
                    if (FUCITEM == "DATA" && DATA != null) {
                        list.clear()
                        names.clear()
                        // A row that fails to build stops the loop; rows before it stay listed.
                        try {
                            for (i in 0 until DATA.length()) {
                                val bean = DynamicDataBean(DATA.optJSONArray(i))
                                list.add(bean)
                                // A non-empty unit is appended in full-width brackets, so name
                                // Speed with unit rpm shows as Speed（rpm）.
                                names.add(bean.name + if (bean.unit == "") "" else "（" + bean.unit + "）")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        adapter!!.notifyDataSetChanged()
                        // 上次选过的项仍选中
                        val selected = (SPTools.get(this, "dynamicDataSelectVer", "") as String).split(",")
                        // Checks are matched by did, so an item stays checked across visits as
                        // long as the device returns the same did.
                        for (i in list.indices) listView.setItemChecked(i, selected.contains(list[i].did))
                        // tv_msg appears only when the DATA message produced no items.
                        tv_msg.visibility = if (list.size == 0) View.VISIBLE else View.GONE
                    }
                } else if (RESULT == "FAULT") {
                    if (FUCITEM == "ERRORTXT") toast("" + DESC)
                } else if (FUCITEM == "EVENTEND") {
                    // The progress dialog closes only on an EVENTEND message whose RESULT is
                    // neither SUCCESS nor FAULT.
                    dismissProgressDialog()
                }
            }
            super.setData(data)
        }
    }

    override fun doMethod(tag: String?) {
        when (tag) {
            "iv_back" -> finish()
            "btn_start" -> {
                val selected = ArrayList<DynamicDataBean>()
                for (i in list.indices) if (listView.isItemChecked(i)) selected.add(list[i])
                // Pressing start with nothing checked only shows a prompt and leaves the saved
                // selection unchanged.
                if (selected.isEmpty()) {
                    toast(R.string.diag_select_items)
                    return
                }
                // Saved before the next screen opens, so returning here re-checks these items.
                SPTools.put(this, "dynamicDataSelectVer", selected.joinToString(",") { it.did })
                val intent = Intent(this, DynamicData2Activity::class.java)
                intent.putExtra("code", code)
                intent.putExtra("title", title)
                intent.putExtra("list", selected)
                startActivity(intent)
            }
        }
    }
}
