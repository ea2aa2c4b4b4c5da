/*
 * Shows one parameter taken from the ParamWriteBean in the intent and lets the user set it. The
 * value is picked from radio buttons built from an enum string, or typed into a field limited by
 * length, allowed characters, max and min. Every change is stored in the shared `value` field and
 * passed to sendClick as a tagged string. The same tagged strings come back through doMethod and
 * putData. Pressing start runs checkdata, shows progress and sends a WRITEBASEINFO request through
 * sendresult. setData then reads the replies, records messages and failure, and at EVENTEND
 * reports the outcome and closes the progress dialog.
 */
package com.cy.obdproject.activity

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RadioButton

import com.cy.obdproject.R
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.ParamWriteBean
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.tools.StringTools

import kotlinx.android.synthetic.main.activity_param_write2.*
import org.jetbrains.anko.toast
import org.json.JSONObject

class ParamWrite2Activity : BaseActivity(), BaseActivity.ClickMethoListener, TextWatcher {


    /**
     * Read from the "bean" extra; every later use unwraps it with !!, so the extra must be
     * present.
     */
    private var bean: ParamWriteBean? = null
    /**
     * The "code" extra, sent unchanged as CodeSection by sendresult.
     */
    private var code = ""
    /**
     * The current input. It is set by the preset radio button, the radio listener, text edits and
     * putData. checkdata may pad or uppercase it before sendresult sends it.
     */
    private var value = ""
    /**
     * Holds the last non-empty MSGTXT text; at EVENTEND it is checked for "请断电".
     */
    private var msg = ""
    /**
     * Set false by any FAULT reply, read and reset to true at EVENTEND.
     */
    private var success = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_param_write2)
        initView()
    }

    private fun initView() {
        setClickMethod(iv_back)
        setClickMethod(btn_start)
        setClickMethod(btn_stop)

        code = intent.getStringExtra("code")
        bean = intent.getSerializableExtra("bean") as ParamWriteBean?
        tv_title.text = bean!!.name
        if (bean!!.condition != "") {
            tv_condition.text = bean!!.condition
            condition.visibility = View.VISIBLE
        }
        btn_start.text = "写入"

        // Type "1" builds radio buttons; types 2–7 and 12 show the text field; any other type
        // shows neither.
        when (bean!!.type) {
            "1" -> {
                eenum.visibility = View.VISIBLE
                // Each ';' entry of the form key=label becomes a button whose id is the key, so
                // keys must parse as Int. Entries without '=' are skipped. For example
                // "0=Off;1=On" gives ids 0 and 1, with 0 preselected.
                var enumstr = bean!!.eenum.split(";")
                for (i in enumstr.indices) {
                    if (enumstr[i].contains("=")) {
                        val key = enumstr[i].split("=")[0]
                        val value = enumstr[i].split("=")[1]
                        val radioButton = layoutInflater.inflate(R.layout.radiobutton, null) as RadioButton
                        radioButton.text = value
                        radioButton.id = key.toInt()
                        if (i == 0) {
                            this.value = key
                            radioButton.isChecked = true
                        } else {
                            radioButton.isChecked = false
                        }
                        radiogroup.addView(radioButton)
                    }
                }
            }
            "2", "3", "4", "5", "6", "7", "12" -> {
                input.visibility = View.VISIBLE
                var maxmin = "("
                if (bean!!.max != "") {
                    maxmin += "   最大值：" + bean!!.max
                }
                if (bean!!.min != "") {
                    maxmin += "   最小值：" + bean!!.min
                }
                // The limit is the length divided by 8 for type 2 and by 4 for types 3 and 12.
                // With length "32", type 2 allows 4 characters and type 3 allows 8. Other types
                // get a fixed cap of 20 and no 位数 hint.
                if (bean!!.length != "") {
                    if (bean!!.type == "2") {
                        maxmin += "   位数：" + bean!!.length.toInt() / 8
                        et_value.filters = arrayOf(InputFilter.LengthFilter(bean!!.length.toInt() / 8))
                    }else if(bean!!.type == "3" || bean!!.type == "12"){
                        maxmin += "   位数：" + bean!!.length.toInt() / 4
                        et_value.filters = arrayOf(InputFilter.LengthFilter(bean!!.length.toInt() / 4))
                        et_value.keyListener = DigitsKeyListener.getInstance("1234567890.ABCDEF") as DigitsKeyListener

                    }else {
                        et_value.filters = arrayOf(InputFilter.LengthFilter(20))
                        et_value.keyListener = DigitsKeyListener.getInstance("1234567890.-")as DigitsKeyListener
                    }
                }
                // The hint shows only if something was appended; max "100" alone gives "(
                // 最大值：100  )".
                if (maxmin != "(") {
                    maxmin += "  )"
                    tv_maxmin.text = maxmin
                    tv_maxmin.visibility = View.VISIBLE
                }
                tv_unite.text = bean!!.unit
            }
        }
        // Listeners are attached after setup, so building the preset does not call sendClick.
        et_value.addTextChangedListener(this)
        // The checked id is the enum key, so it becomes value directly and is sent as "status2"
        // plus the id.
        radiogroup.setOnCheckedChangeListener { _, i ->
            value = i.toString()
            sendClick(localClassName, "status2$i")
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Each edit replaces value with the whole text and sends it as "status1" plus the text.
        value = et_value.text.toString()
        sendClick(localClassName, "status1" + et_value.text.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun setData(data: String?) {
        var json = JSONObject(data)
        var funId = json.optString("FUCID")
        var funItem = json.optString("FUCITEM")
        var result = json.optString("RESULT")
        json.optString("OUTMODE")
        var desc = json.optString("DESC")
        json.optJSONArray("DATA")
        json.optJSONArray("PK")
        // The reply is handled on the UI thread, and super.setData runs there after the handling.
        runOnUiThread {
            when (funId) {
                "WRITEBASEINFO" -> {
                    if (result == "SUCCESS") {//操作成功
                        if (funItem == "MSGTXT") {
                            if (!TextUtils.isEmpty(desc)) {
                                msg = desc
                            }
                        } else if (funItem == "MSGBOX") {
                            // The dialog's only button finishes the activity.
                            showErrDialog(desc)

                        } else if (funItem == "DATA") {

                        }
                    } else if (result == "FAULT") {

                        // Any FAULT marks the run as failed; only ERRORTXT also shows its text.
                        success = false
                        when (funItem) {
                            "ERRORTXT" -> {
                                toast("$desc")
                            }
                        }

                    } else {
                        // A RESULT that is neither SUCCESS nor FAULT ends the run only when
                        // FUCITEM is EVENTEND.
                        if (funItem == "EVENTEND") {
                            if (success) {
                                toast("执行成功")
                            } else {
                                toast("执行失败")
                            }
                            if (msg.contains("请断电")) {
                                showErrDialog(msg)
                            }
                            // success is reset so the next write starts clean; msg is not reset
                            // here.
                            success = true
                            dismissProgressDialog()
                        }
                    }
                }
            }
            super.setData(data)
        }
    }


    override fun doMethod(str: String?) {
        when (str) {
            "iv_back" -> {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(window.decorView.windowToken, 0)
                finish()
            }
            "btn_start" ->
                {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(window.decorView.windowToken, 0)
                    if (checkdata()) {
                        showProgressDialog()
                        // The request is sent only when the stored userType is 0; the progress
                        // dialog is shown before this check.
                        when (SPTools.get(this, "userType", 0)) {
                            0 -> sendresult()
                        }
                    }
                }
            "btn_stop" -> {
                // a parameter write has nothing to stop
            }
            else -> {
                // Other names of at least seven characters are treated as tagged strings, since
                // "status1" and "status2" are each seven characters long.
                if (str!!.length >= 7) {
                    putData(str)
                }
            }
        }
    }

    /**
     * The first seven characters are the tag and the rest is the payload. For example "status23"
     * gives the tag "status2" and payload "3". value takes the payload even when isUserConnected
     * is false.
     */
    private fun putData(str: String) {
        var str1 = str.substring(0, 7)
        var str2 = str.substring(7, str.length)
        value = str2
        if (isUserConnected) {
            when (str1) {
                "status1" -> {
                    // setText fires afterTextChanged, which sets value again and calls sendClick;
                    // the cursor is then moved to the end.
                    et_value.setText(str2)
                    et_value.setSelection(str2.length)
                }
                "status2" -> radiogroup.check(str2.toInt())
            }
        }
    }

    private fun checkdata(): Boolean {
        // An empty value is rejected before any length, padding or range check.
        if (value.length == 0) {
            toast("输入值不可为空")
            return false
        }
        // Restrict 1 or 3 requires the exact digit count, with no padding. Without a length the
        // count is not checked.
        if (bean!!.length != "" && (bean!!.restrict == "1" || bean!!.restrict == "3")) {
            if (bean!!.type == "2") {
                if (value.length != bean!!.length.toInt() / 8) {
                    toast("位数为" + bean!!.length.toInt() / 8)
                    return false
                }
            } else if(bean!!.type == "3" || bean!!.type == "12") {
                if (value.length != bean!!.length.toInt() / 4) {
                    toast("位数为" + bean!!.length.toInt() / 4)
                    return false
                }
            }
        } else if (bean!!.length != "" && (bean!!.restrict == "0" || bean!!.restrict == "2")) {
            if (bean!!.type == "2") {
                if (value.length <= bean!!.length.toInt() / 8) {
                    // pad with leading zeros up to the required digit count
                    var j = bean!!.length.toInt() / 8 - value.length
                    for(i in 0 until j){
                        value = "0" + value
                    }

                } else {
                    toast("位数为小于" + bean!!.length.toInt() / 8)
                    return false
                }
            } else if(bean!!.type == "3" || bean!!.type == "12"){
                // For types 3 and 12 under restrict 0 or 2, only input that is too long is
                // rejected; shorter input is not padded.
                if (value.length > bean!!.length.toInt() / 4) {
                    toast("位数为小于" + bean!!.length.toInt() / 4)
                    return false
                }
            }
        }

        // Uppercasing happens after the length checks and before the max/min checks. The max/min
        // checks read the possibly padded value as a number, hex for types 3 and 12.
        if (bean!!.restrict == "2" || bean!!.restrict == "3") {
            value = value.toUpperCase()
        }
        if (bean!!.max != "") {
            if (StringTools.number(value, bean!!.type) > StringTools.number(bean!!.max, bean!!.type)) {
                toast("最大值不超过" + bean!!.max)
                return false
            }
        }
        if (bean!!.min != "") {
            if (StringTools.number(value, bean!!.type) < StringTools.number(bean!!.min, bean!!.type)) {
                toast("最小值不小于" + bean!!.min)
                return false
            }
        }
        return true
    }

    private fun sendresult() {
        var  results = arrayOfNulls<String>(1)
        // The body sent is {CodeSection, Base:{FUCID, ECU, OBD:{IP, Port}}, Pro:{DATA:{SID, DID,
        // NAME, VALUE}}}. ECU comes from the stored "carName".
        var json = JSONObject().put("SID", bean!!.sid).put("DID", bean!!.did).put("NAME", bean!!.name).put("VALUE", value)
        var obd = JSONObject().put("IP", Constant.mDstName).put("Port", Constant.mDstPort)
        var  pd = JSONObject().put("FUCID", "WRITEBASEINFO").put("ECU", SPTools.get(this, "carName", "").toString()).put("OBD", obd)
        var all = JSONObject().put("DATA", json)
        var send = JSONObject().put("CodeSection", code).put("Base", pd).put("Pro", all)
        // Only the return value of Excute is logged. setData handles replies whose FUCID is
        // WRITEBASEINFO, the same id this request carries.
        var  excute = MyApp.getInstance().publicUnit.Excute(send.toString(), results)
        Log.e("cyf123", "执行结果 ： " + excute)
    }

    /**
     * The dialog cannot be cancelled, so any MSGBOX text or power-off message shown here ends the
     * screen when confirmed.
     */
    private fun showErrDialog(msg: String) {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.a_ts))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.a_tc), object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        finish()
                        di.dismiss()
                    }
                })
                .create().show()
    }
}
