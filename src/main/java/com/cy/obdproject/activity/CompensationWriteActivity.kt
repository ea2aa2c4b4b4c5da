/*
 * Collects per-cylinder injection compensation values from a form of four or six inputs, packs
 * them into a JSON request and hands it to the shared publicUnit executor, then reacts to JSON
 * results passed to setData. The title extra decides the cylinder count, which in turn sets which
 * rows are visible, how many fields are checked and how many are joined. Pressing start checks the
 * fields, shows a progress dialog, builds a comma-separated value in a fixed field order and sends
 * it only when the stored userType is 0. Results with FUCID COMPENSATIONWRITE update the shared
 * success flag, which is reported and reset when an EVENTEND item arrives.
 */
package com.cy.obdproject.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.cy.obdproject.R
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.SPTools
import kotlinx.android.synthetic.main.activity_compensation_write.*
import org.jetbrains.anko.toast
import org.json.JSONObject

/**
 * desc: 喷油补偿值写入
 */
class CompensationWriteActivity : BaseActivity(), BaseActivity.ClickMethoListener {

    /**
     * Second comma-separated part of the "code" extra; sent as CodeSection in the request.
     */
    private var code = "" // 编码
    /**
     * Stays 0 when there is no title extra, so neither joining branch in doMethod runs and value
     * keeps its previous content.
     */
    private var cylinderNumber = 0 // 缸数量
    private var value = "" // 写入定制值
    private var mTitle = "" // 标题
    /**
     * Set false by any FAULT result, then read and reset to true at EVENTEND, so each run starts
     * as successful.
     */
    private var success = true // 判断最终是否执行成功

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compensation_write)

        initView()
    }

    private fun initView() {
        setClickMethod(iv_back)

        setClickMethod(btn_start)
        // Takes the element at index 1, e.g. "A,B" gives "B"; a string with no comma has no index
        // 1 and throws.
        code = intent.getStringExtra("code").split(",")[1]
        if (intent.hasExtra("title")) {
            mTitle = intent.getStringExtra("title")
            // Only the exact title "四缸" selects four cylinders; any other title shows rows five
            // and six and selects six.
            if (mTitle == "四缸") {
                ll_five.visibility = View.GONE
                ll_six.visibility = View.GONE
                cylinderNumber = 4
            } else {
                ll_five.visibility = View.VISIBLE
                ll_six.visibility = View.VISIBLE
                cylinderNumber = 6
            }
            tv_title.text = mTitle
        }
        btn_start.text = "写入"
        // Receives an empty string when there is no title extra.
        MyApp.getInstance().publicUnit.SetInputValue(mTitle)
    }

    // 处理返回结果
    override fun setData(data: String) {
        // optString returns "" for missing keys, so absent fields simply match no branch below.
        val obj = JSONObject(data)
        val fucId = obj.optString("FUCID")
        val fucItem = obj.optString("FUCITEM")
        val result = obj.optString("RESULT")
        val outmode = obj.optString("OUTMODE")
        val desc = obj.optString("DESC")
        val strdata = obj.optJSONArray("DATA")
        val pk = obj.optJSONArray("PK")

        // Toasts and dialogs run on the UI thread, and super.setData is called inside the same
        // block after the local handling.
        runOnUiThread {
            when {
                fucId == "COMPENSATIONWRITE" -> {
                    when (result) {
                        "SUCCESS" -> {
                            // MSGBOX opens a blocking dialog that closes the screen; MSGTXT and
                            // DATA items are ignored.
                            when (fucItem) {
                                "MSGTXT" -> {
                                }
                                "MSGBOX" -> showErrDialog(desc)
                                "DATA" -> {
                                }
                            }
                        }
                        "FAULT" -> {
                            success = false
                            when (fucItem) {
                                "ERRORTXT" -> {
                                    toast("" + desc)
                                }
                            }
                        }
                        else -> {
                            // Any RESULT other than SUCCESS or FAULT is checked for EVENTEND,
                            // which reports the outcome, resets the flag and closes the progress
                            // dialog.
                            when (fucItem) {
                                "EVENTEND" -> {
                                    if (success) {
                                        toast("执行成功")
                                    } else {
                                        toast("执行失败")
                                    }
                                    success = true // 复位
                                    dismissProgressDialog()
                                }
                            }
                        }
                    }

                }
            }
            super.setData(data)
        }
    }


    override fun doMethod(kind: String?) {
        when (kind) {
            "iv_back" -> {
                //关闭软键盘
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(window.decorView.windowToken, 0) //强制隐藏键盘
                finish()
            }
            "btn_start" -> {
                //关闭软键盘
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(window.decorView.windowToken, 0) //强制隐藏键盘
                if (checkdata()) {
                    // The only dismissal of this dialog in this file is the EVENTEND branch of
                    // setData.
                    showProgressDialog()
                    if (4 == cylinderNumber) {
                        val value1: String = et_value1.text.toString()
                        val value3: String = et_value3.text.toString()
                        val value4: String = et_value4.text.toString()
                        val value2: String = et_value2.text.toString()
                        // Joined in field order 1,3,4,2, e.g. fields 1–4 holding 10,20,30,40 give
                        // "10,30,40,20".
                        value = "$value1,$value3,$value4,$value2"
                    } else if (6 == cylinderNumber) {
                        val value1: String = et_value1.text.toString()
                        val value5: String = et_value5.text.toString()
                        val value3: String = et_value3.text.toString()
                        val value6: String = et_value6.text.toString()
                        val value4: String = et_value4.text.toString()
                        val value2: String = et_value2.text.toString()
                        // Six-cylinder order is 1,5,3,6,4,2.
                        value = "$value1,$value5,$value3,$value6,$value4,$value2"
                    }
                    // A userType that was never stored reads as the default 0, so the request is
                    // sent.
                    if (SPTools.get(this, "userType", 0) == 0) {
                        // 执行结果
                        sendresult()
                    }
                }
            }
        }
    }

    /**
     * 校验信息
     */
    private fun checkdata(): Boolean {
        // Fields 1–4 are always required; only emptiness is checked, not the content.
        if (et_value1.text.isEmpty() || et_value2.text.isEmpty() || et_value3.text.isEmpty() || et_value4.text.isEmpty()) {
            toast("输入值不可为空")
            return false
        }
        // Fields 5 and 6 are required only in six-cylinder mode; for four cylinders they are
        // hidden and ignored.
        if (6 == cylinderNumber) {
            if (et_value5.text.isEmpty() || et_value6.text.isEmpty()) {
                toast("输入值不可为空")
                return false
            }
        }
        return true
    }

    /**
     * 执行结果
     */
    private fun sendresult() {
        // Single-slot array passed to Excute together with the request string.
        val ss = arrayOfNulls<String>(1)
        val obd = JSONObject().put("IP", Constant.mDstName).put("Port", Constant.mDstPort)
        val obdJson = JSONObject().put("FUCID", "COMPENSATIONWRITE").put("ECU", "${SPTools.get(this, "carName", "")}").put("OBD", obd)
        val proJson = JSONObject().put("DATA", value)
        // Request nests CodeSection, Base (function id, stored carName as ECU, OBD address and
        // port) and Pro holding the joined values.
        val obj = JSONObject().put("CodeSection", code).put("Base", obdJson).put("Pro", proJson)
        // The return value of Excute is only logged.
        Log.e("cyf123", "执行结果 ： " + MyApp.getInstance().publicUnit.Excute(obj.toString(), ss))

    }

    /**
     * 重要提示错误对话框
     */
    private fun showErrDialog(msg: String) {
        // Not cancelable, so the button is the only way out, and it also finishes the activity.
        val dialog: AlertDialog = AlertDialog.Builder(this).setTitle(getString(R.string.a_ts)).setMessage(msg).setCancelable(false)
                .setPositiveButton(getString(R.string.a_tc)) { di, _ ->
                    finish()
                    di.dismiss()
                }.create()
        dialog.show()
    }

}
