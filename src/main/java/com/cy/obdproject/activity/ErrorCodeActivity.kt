/*
 * Shows the current fault codes of a vehicle ECU and lets the user refresh the list, clear the
 * codes or open one code. The "code" extra is a comma-separated list of code sections: section 0
 * drives the first read, section 1 each refresh and section 3 the clear, and an empty section 2
 * turns off freeze-frame display. Requests go out as JSON through publicUnit.Excute. Replies come
 * back as JSON text through setData, which refills the shared list and updates the adapter on the
 * UI thread. Tapping a row opens ErrorCode2Activity.
 */
package com.cy.obdproject.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.cy.obdproject.R
import com.cy.obdproject.adapter.ErrorCodeAdapter
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.DiagnosticReportBean
import com.cy.obdproject.bean.ErrorCodeBean
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.FileUtils
import com.cy.obdproject.tools.SPTools
import org.jetbrains.anko.toast
import org.json.JSONObject

class ErrorCodeActivity : BaseActivity(), BaseActivity.ClickMethoListener, ErrorCodeAdapter.OnErrorCodeClick {
    private var adapter: ErrorCodeAdapter? = null
    /**
     * Shared by both reply branches and the click handler. It is cleared and refilled in place, so
     * once the adapter has been given this list object, later replies only need
     * notifyDataSetChanged.
     */
    private var list: ArrayList<ErrorCodeBean>? = null
    /**
     * Full comma-separated section string from the intent, also passed unchanged to
     * ErrorCode2Activity.
     */
    private var code = ""
    private var title = ""
    /**
     * Passed to the adapter only when the adapter is first created.
     */
    private var hasFreeze = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error_code)
        initView()
        // Example: with code "A,B,,D", this reads section "A". A refresh later sends "B", a clear
        // sends "D", and the empty third section sets hasFreeze to false below.
        initData(code.split(",".toRegex()).toTypedArray()[0])
        // An empty third code section means there is no freeze frame data
        if (code.split(",".toRegex()).toTypedArray()[2] == "") hasFreeze = false
    }

    private fun initView() {
        code = intent.getStringExtra("code")
        // Title is optional; without it the field stays "" and the report-file check in setData
        // never matches.
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title")
            findViewById<TextView>(R.id.tv_title).text = title
        }
        setClickMethod(findViewById<ImageView>(R.id.iv_back))
        setClickMethod(findViewById<ImageView>(R.id.tv_refresh))
        setClickMethod(findViewById<Button>(R.id.btn_clean))
        list = ArrayList()
    }

    private fun initData(mCode: String) {
        // When professionally connected, no request is built here. Control goes to
        // doMethod("tv_refresh"), which only shows the progress dialog.
        if (isProfessionalConnected) {
            doMethod("tv_refresh")
        } else {
            showProgressDialog()
            // One-slot output buffer handed to Excute. Its contents are not read here; only the
            // return value is logged.
            val buf = arrayOfNulls<String>(1)
            val OBD = JSONObject()
                    .put("IP", Constant.mDstName)
                    .put("Port", Constant.mDstPort)
            // The ECU name comes from the saved "carName" preference, defaulting to empty. The OBD
            // object carries the target IP and port from Constant.
            val Base = JSONObject().put("FUCID", "READCURDTC").put("ECU", SPTools.get(this, "carName", "").toString()).put("OBD", OBD)
            val data = JSONObject().put("CodeSection", mCode).put("Base", Base)
            Log.e("cyf123", "执行结果 ： " + MyApp.getInstance().publicUnit.Excute(data.toString(), buf))
        }
    }

    override fun setData(content: String) {
        val `object` = JSONObject(content)
        val fucId = `object`.optString("FUCID")
        val fucItem = `object`.optString("FUCITEM")
        val result = `object`.optString("RESULT")
        `object`.optString("OUTMODE")
        val desc = `object`.optString("DESC")
        val datas = `object`.optJSONArray("DATA")
        // The JSON fields are read on the calling thread, but every list and view change runs in
        // this Runnable on the UI thread.
        runOnUiThread(Runnable {
            when (fucId) {
                "READCURDTC" -> if (result == "SUCCESS") {
                    if (fucItem == "MSGTXT") {
                    } else if (fucItem == "DATA") {
                        list!!.clear()
                        try {
                            for (j in 0 until datas.length()) {
                                // Each DATA row is an array. Index 0 is the code, 3 is the data
                                // later passed to ErrorCode2Activity, 4 is the message, and 6,
                                // when present, goes to isLevel.
                                val data = datas.optJSONArray(j)
                                val bean = ErrorCodeBean()
                                bean.code = data.optString(0)
                                bean.data = data.optString(3)
                                bean.msg = data.optString(4)
                                if (data.length() > 6) {
                                    bean.isLevel = data.optString(6)
                                }
                                list!!.add(bean)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The adapter is built on the first DATA reply; later replies reuse it.
                        if (adapter == null) {
                            adapter = ErrorCodeAdapter(list!!, this@ErrorCodeActivity, hasFreeze)
                            findViewById<ListView>(R.id.listView).adapter = adapter
                        } else {
                            adapter!!.notifyDataSetChanged()
                        }
                        adapter!!.setOnErrorCodeClick(this@ErrorCodeActivity)
                        // tv_msg becomes visible when the reply had no rows.
                        if (list!!.size == 0) {
                            findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tv_msg).visibility = View.GONE
                        }
                        // Only for these two titles is the list also written to a report file,
                        // through DiagnosticReportBean with flag "1".
                        if (title == "读未确认故障" || title == "读历史故障") {
                            FileUtils.writeTxtToFile(DiagnosticReportBean(list, title, "1"))
                        }
                    }
                } else if (result == "FAULT") {
                    if (fucItem == "ERRORTXT") {
                        toast("" + desc)
                    }
                } else if (fucItem == "EVENTEND") {
                    dismissProgressDialog()
                }
                "CLEARCURDTC" -> if (result == "SUCCESS") {
                    if (fucItem == "MSGTXT") {
                        toast("" + desc)
                    } else if (fucItem == "DATA") {
                        // Same row layout as the read reply, except that index 6 is not read and
                        // no report file is written.
                        list!!.clear()
                        try {
                            for (j in 0 until datas.length()) {
                                val data = datas.optJSONArray(j)
                                val bean = ErrorCodeBean()
                                bean.code = data.optString(0)
                                bean.data = data.optString(3)
                                bean.msg = data.optString(4)
                                list!!.add(bean)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (adapter == null) {
                            adapter = ErrorCodeAdapter(list!!, this@ErrorCodeActivity, hasFreeze)
                            findViewById<ListView>(R.id.listView).adapter = adapter
                        } else {
                            adapter!!.notifyDataSetChanged()
                        }
                        adapter!!.setOnErrorCodeClick(this@ErrorCodeActivity)
                        if (list!!.size == 0) {
                            findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tv_msg).visibility = View.GONE
                        }
                    }
                } else if (result == "FAULT") {
                    if (fucItem == "ERRORTXT") {
                        toast("" + desc)
                    }
                } else if (fucItem == "EVENTEND") {
                    dismissProgressDialog()
                }
            }
            // The base class handling runs after this activity's own handling, still on the UI
            // thread.
            super@ErrorCodeActivity.setData(content)
        })
    }

    /**
     * The code argument is not used. The row is chosen by position, which must be a valid index
     * into list.
     */
    override fun setOnErrorCodeClick(code: String, position: Int) {
        sendClick(localClassName, "" + position)
        val intent = Intent(this, ErrorCode2Activity::class.java)
        // Passes the row's index-3 value and the whole section string.
        intent.putExtra("data", list!![position].data)
        intent.putExtra("code", this.code)
        startActivity(intent)
    }

    override fun doMethod(tag: String?) {
        when (tag) {
            "tv_refresh" -> if (!isProfessionalConnected) {
                // A refresh re-reads using section 1 rather than the section 0 used by the first
                // read.
                initData(code.split(",".toRegex()).toTypedArray()[1])
            } else {
                showProgressDialog()
            }
            "iv_back" -> finish()
            "btn_clean" -> {
                showProgressDialog()
                if (!isProfessionalConnected) {
                    val buf = arrayOfNulls<String>(1)
                    val OBD = JSONObject()
                            .put("IP", Constant.mDstName)
                            .put("Port", Constant.mDstPort)
                    val Base = JSONObject().put("FUCID", "CLEARCURDTC").put("ECU", SPTools.get(this, "carName", "").toString()).put("OBD", OBD)
                    // The clear uses section 3, so code needs at least four sections or this
                    // indexing throws.
                    val data = JSONObject().put("CodeSection", code.split(",".toRegex()).toTypedArray()[3]).put("Base", Base)
                    Log.e("cyf123", "执行结果 ： " + MyApp.getInstance().publicUnit.Excute(data.toString(), buf))
                }
            }
            else -> setOnErrorCodeClick(tag!!, tag.toInt())
        }
    }
}
