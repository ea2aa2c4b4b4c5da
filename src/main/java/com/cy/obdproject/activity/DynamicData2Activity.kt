/*
 * Reads the items chosen on the previous screen and shows each item's latest value in the list and
 * the tapped item's recent values as a curve. onCreate starts reading at once. setData takes
 * device messages, updates the list value and curve series of each matching row, and on EVENTEND
 * re-enables start. lines is built in list order, so one position indexes both.
 */
package com.cy.obdproject.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.cy.obdproject.R
import com.cy.obdproject.adapter.RoutineDynAdapter
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.base.LineDataSetList
import com.cy.obdproject.bean.DynamicDataBean
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import kotlinx.android.synthetic.main.activity_dynamic_data2.*
import org.jetbrains.anko.toast
import org.json.JSONArray
import org.json.JSONObject

/**
 * 读取选中的数据流项：数值列表，点一项在曲线中显示其近期的值。code 为 "初始化码,读取码,停止码"
 */
class DynamicData2Activity : BaseActivity(), BaseActivity.ClickMethoListener, AdapterView.OnItemClickListener {
    private var code = ""
    private var list = ArrayList<DynamicDataBean>()
    private var adapter: RoutineDynAdapter? = null
    /**
     * One series per item, in list order; each series keeps at most the 60 latest points.
     */
    private val lines = LineDataSetList()
    private var shown = 0 // 曲线显示的项
    /**
     * X value for the next point. It is shared by all series and advanced once per DATA message,
     * so points from one message line up.
     */
    private var sample = 0f
    /**
     * True from startRead until EVENTEND arrives; onDestroy uses it to decide whether to send a
     * stop.
     */
    private var reading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_data2)
        code = intent.getStringExtra("code")
        if (intent.hasExtra("title")) tv_title.text = intent.getStringExtra("title")
        // The list extra is the ArrayList of checked beans that DynamicDataActivity puts in the
        // intent.
        list = intent.getSerializableExtra("list") as ArrayList<DynamicDataBean>
        for (bean in list) lines.add(LineDataSet(ArrayList<Entry>(), bean.name + " " + bean.unit))
        adapter = RoutineDynAdapter(list, this)
        listView.adapter = adapter
        listView.onItemClickListener = this
        setClickMethod(iv_back)
        setClickMethod(btn_start)
        setClickMethod(btn_stop)
        startRead()
    }

    /** 读取选中的项：每项为 INITDATAFLOW 给出的一行 */
    private fun startRead() {
        reading = true
        btn_start.isEnabled = false
        btn_stop.isEnabled = true
        val rows = JSONArray()
        for (bean in list) {
            // Each row repeats the bean's fields in a fixed order: sid, did, name, unit, bit
            // start, bit length, byte order, the bean's JSON array re-parsed, and index. The whole
            // array is sent as a string under DATA.
            rows.put(JSONArray().put(bean.sid).put(bean.did).put(bean.name).put(bean.unit).put(bean.bitStart)
                    .put(bean.bitLen).put(bean.byteOrder).put(JSONArray(bean.jsonArray)).put(bean.index))
        }
        excute("READDYNDATA", code.split(",")[1], JSONObject().put("DATA", rows.toString()))
    }

    private fun stopRead() {
        btn_stop.isEnabled = false
        // Only disables stop; reading is cleared and start re-enabled when EVENTEND arrives.
        excute("STOPDYNDATA", code.split(",")[2], null)
    }

    override fun setData(data: String) {
        val json = JSONObject(data)
        val FUCID = json.optString("FUCID")
        val FUCITEM = json.optString("FUCITEM")
        val RESULT = json.optString("RESULT")
        val DESC = json.optString("DESC")
        val DATA = json.optJSONArray("DATA")
        runOnUiThread {
            // A FAULT result only shows its ERRORTXT text, other results go on to the READDYNDATA
            // branch, and every message is passed to the base class afterwards.
            if (RESULT == "FAULT") {
                if (FUCITEM == "ERRORTXT") toast("" + DESC)
            } else if (FUCID == "READDYNDATA") {
                if (FUCITEM == "DATA" && DATA != null) {
                    // 每行 [名称, 值, 单位]，按名称对应
                    for (i in 0 until DATA.length()) {
                        val row = DATA.optJSONArray(i) ?: continue
                        for (j in list.indices) {
                            if (list[j].name == row.optString(0)) {
                                list[j].value = row.optString(1) + "  " + row.optString(2)
                                // The list always shows the raw value with its unit, but the curve
                                // gets a point only when the value parses as a float.
                                val value = row.optString(1).toFloatOrNull()
                                if (value != null) {
                                    lines.get(j).addEntry(Entry(sample, value))
                                    // Once a series holds more than 60 points its oldest is
                                    // dropped, so the chart scrolls over the last 60 samples.
                                    if (lines.get(j).entryCount > 60) lines.get(j).removeFirst()
                                }
                                break
                            }
                        }
                    }
                    sample++
                    adapter!!.notifyDataSetChanged()
                    showChart()
                } else if (FUCITEM == "EVENTEND") {
                    reading = false
                    btn_start.isEnabled = true
                    btn_stop.isEnabled = false
                }
            }
            super.setData(data)
        }
    }

    private fun showChart() {
        // Only the tapped item's series is drawn, and the chart data is rebuilt from it on every
        // update.
        chart.data = LineData(arrayListOf<ILineDataSet>(lines.get(shown)))
        chart.invalidate()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        sendClick(localClassName, "" + position)
        shown = position
        showChart()
    }

    override fun doMethod(tag: String?) {
        // Any tag other than the three buttons is taken as a list position, so it must be numeric.
        when (tag) {
            "iv_back" -> finish()
            "btn_start" -> startRead()
            "btn_stop" -> stopRead()
            else -> onItemClick(null, null, tag!!.toInt(), 0)
        }
    }

    override fun onDestroy() {
        // 离开时停止读取
        if (reading) stopRead()
        super.onDestroy()
    }
}
