/*
 * Reads freeze-frame data for one fault code and shows it as name/value rows. onCreate takes the
 * "code" and "data" extras and passes the third comma-separated field of code to initData, which
 * sends a READFREEZE request through MyApp's publicUnit with a progress dialog showing. Rows come
 * back asynchronously through setData, which on the UI thread rebuilds the list and dismisses the
 * progress on EVENTEND. While isProfessionalConnected is true, no request is sent.
 */
package com.cy.obdproject.activity

import android.os.Bundle
import android.util.Log

import com.cy.obdproject.R
import com.cy.obdproject.adapter.BaseInfoAdapter
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.BaseInfoBean
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.SPTools

import kotlinx.android.synthetic.main.activity_error_code2.*

import org.jetbrains.anko.toast
import org.json.JSONArray
import org.json.JSONObject

class ErrorCode2Activity : BaseActivity(), BaseActivity.ClickMethoListener{
    private var list: ArrayList<BaseInfoBean>? = null
    private var baseInfoAdapter: BaseInfoAdapter? = null
    /**
     * Comma-separated; index 2 is used as the code section, so for "a,b,P0101" the request carries
     * "P0101", and fewer than three fields makes split[2] throw.
     */
    private var code: String = ""
    private var data: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error_code2)
        initView()
        val split = code.split(",")
        initData(split[2])
    }

    private fun initView() {
        // Both extras must be present, since a null from getStringExtra cannot be stored in these
        // non-null properties.
        code = intent.getStringExtra("code")
        data = intent.getStringExtra("data")
        list = ArrayList()
        setClickMethod(iv_back)
        setClickMethod(tv_refresh)
    }

    private fun initData(split : String) {
        // In this mode only showDissWait runs; the tv_refresh call does nothing while still
        // connected.
        if(isProfessionalConnected){
            showDissWait()
            doMethod("tv_refresh")
            return
        }
        showProgressDialog()

        val ss = arrayOfNulls<String>(1)
        val view = JSONObject().put("IP", Constant.mDstName).put("Port", Constant.mDstPort)
        val json = JSONObject().put("FUCID", "READFREEZE").put("ECU", SPTools.get(this, "carName", "").toString()).put("OBD", view)
        val pro = JSONObject().put("DATA", data)
        // Request shape:
        // {"CodeSection":field,"Base":{"FUCID":"READFREEZE","ECU":carName,"OBD":{"IP":..,"Port":..}},"Pro":{"DATA":data}}.
        val json2 = JSONObject().put("CodeSection", split).put("Base", json).put("Pro", pro)
        // The return of Excute is only logged; the rows arrive later through setData.
        Log.e("cyf123", "执行结果 ： " + MyApp.getInstance().publicUnit.Excute(json2.toString(), ss))
    }

    override fun setData(data: String) {
        Log.i("cyf", "data : $data")
        val json = JSONObject(data)
        val FUCID = json.optString("FUCID")
        val FUCITEM = json.optString("FUCITEM")
        val RESULT = json.optString("RESULT")
        val OUTMODE = json.optString("OUTMODE")
        val DESC = json.optString("DESC")
        val DATA: JSONArray? = json.optJSONArray("DATA")

        runOnUiThread(Runnable {
            when (FUCID) {
                "READFREEZE" -> if (RESULT == "SUCCESS") {
                    when (FUCITEM) {
                        "MSGTXT" -> {}
                        "DATA" -> {
                            // The same list instance is cleared and refilled, so an adapter
                            // already built on it picks up the new rows with notifyDataSetChanged.
                            list!!.clear()
                            try {
                                // A missing DATA array throws here and is caught, leaving the list
                                // empty but still refreshing the adapter.
                                for (i in 0 until DATA!!.length()) {
                                    val array = DATA.optJSONArray(i)
                                    val bean = BaseInfoBean()
                                    // A row with fewer than 6 entries becomes name = entry 0 and
                                    // value = entries 1 and 2 joined by two spaces, e.g.
                                    // ["Speed","40","km/h"] gives "40  km/h"; longer rows are
                                    // added as a blank bean.
                                    if (array.length() < 6) {
                                        bean.name = array.optString(0)
                                        bean.value = array.optString(1) + "  " + array.optString(2)
                                    }
                                    list!!.add(bean)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            if (baseInfoAdapter == null) {
                                baseInfoAdapter = BaseInfoAdapter(list!!, this, 1)
                                listView.adapter = baseInfoAdapter
                            } else {
                                baseInfoAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                } else if (RESULT == "FAULT") {
                    if (FUCITEM == "ERRORTXT") toast("" + DESC)
                } else if (FUCITEM == "EVENTEND") {
                    dismissProgressDialog()
                }
            }
            super.setData(data)
        })
    }

    override fun doMethod(string: String?) {
        when(string){
            "iv_back" -> finish()
            "tv_refresh" -> {
                // Refresh repeats the request only while not professionally connected.
                if(!isProfessionalConnected){
                    val split = code.split(",")
                    initData(split[2])
                }
            }
        }
    }
}
