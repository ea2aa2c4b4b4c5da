/*
 * Drives one IO control item described by the IOTestBean passed in the intent. It builds either a
 * radio list of coded options or a constrained text field, checks the chosen value, and sends a
 * start or stop request as nested JSON through MyApp's publicUnit. Replies reach setData, which on
 * an IOCONTROL EVENTEND moves the state field between idle, started and the in-between states, and
 * unlocks or locks the buttons to match. Edits to the field or the radio choice go out through
 * sendClick with a "status1" or "status2" prefix, and doMethod hands such strings back to putData
 * to mirror them. initView must run first, because it fills bean and most methods dereference bean
 * with !!.
 */
package com.cy.obdproject.activity

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import com.cy.obdproject.R
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.IOTestBean
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.CommonUtils
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.tools.StringTools

import kotlinx.android.synthetic.main.activity_iotest2.*
import org.jetbrains.anko.toast
import org.json.JSONObject

/**
 * Implementing ClickMethoListener lets the base class route clicks and other strings to doMethod;
 * the TextWatcher side keeps value in step with et_value.
 */
class IOTest2Activity : BaseActivity(), BaseActivity.ClickMethoListener,TextWatcher {

    /**
     * Sent as CodeSection when the command type is "1" (start); releasecode is sent for any other
     * type (stop).
     */
    private var controlcode = ""
    private var releasecode = ""
    /**
     * Holds the pending command value: the checked radio button's tag code, or the text of
     * et_value. putData can also set it, checkdata may upper-case it, and sendresult sends it as
     * VALUE.
     */
    private var value = ""
    private var bean: IOTestBean? = null
    // 0 idle, 1 starting, 2 started, 3 stopping
    var state = 0
    /**
     * Any FAULT reply clears this, and EVENTEND reads it and then resets it to true, so a single
     * fault during a run marks the whole run as failed.
     */
    var success = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iotest2)
        initView()
    }
    private fun initView() {
        super.setClickMethod(iv_back)
        super.setClickMethod(btn_start)
        super.setClickMethod(btn_stop)

        controlcode = intent.getStringExtra("controlcode")
        releasecode = intent.getStringExtra("releasecode")
        bean = intent.getSerializableExtra("bean") as IOTestBean?

        tv_title.text = bean!!.name
        // The condition row is shown only when the bean's condition is non-empty.
        if(bean!!.condition!=""){
            tv_condition.text = bean!!.condition
            condition.visibility = View.VISIBLE
        }
        // When hidebutton is "0", stop appears disabled and is enabled only after a start
        // succeeds. When it is "1", stop is left as the layout has it, and a finished start
        // returns straight to idle.
        if(bean!!.hidebutton=="0"){
            btn_stop.visibility = View.VISIBLE
            btn_stop.isEnabled = false
            btn_stop.setBackgroundResource(R.drawable.shape_btn_right)
        }
        // eenum is read as "code=text;code=text". Entries without "=" are skipped, and each
        // button's id is its index in the split list, so skipped entries leave gaps in the ids.
        // For example, "00=Off;01=On" gives ids 0 and 1, tags "00" and "01", and value "00".
        if(bean!!.type=="1"){
            eenum.visibility = View.VISIBLE
            var eenum = bean!!.eenum.split(";")
            for (i in 0 until eenum.size) {
                if (eenum[i].contains("=")) {
                    var code = eenum[i].split("=")[0]
                    var text = eenum[i].split("=")[1]
                    var rb = layoutInflater.inflate(R.layout.radiobutton, null) as RadioButton
                    rb.text = text
                    rb.id= i
                    rb.tag = code
                    // The preselection happens only when entry 0 holds "=". If it does not,
                    // nothing is checked and value stays empty until the user picks an option.
                    if (i==0) {
                        value = code
                        rb.isChecked = true
                    } else {
                        rb.isChecked = false
                    }
                    radiogroup.addView(rb)
                }
            }
        }else if(bean!!.type=="2"||bean!!.type=="3"||bean!!.type=="4"||bean!!.type=="5"||bean!!.type=="6"||bean!!.type=="7"||bean!!.type=="12"){
            // The numeric types get a text field. Length filters are applied only when bean.length
            // is non-empty; otherwise the field takes any text.
            input.visibility = View.VISIBLE
            var maxmin = "("
            if(bean!!.max!=""){
                maxmin += ("   最大值："+bean!!.max)
            }
            if(bean!!.min!=""){
                maxmin += ("   最小值："+bean!!.min)
            }
            if(bean!!.length!=""){
                if(bean!!.type=="2"){
                    // For type 2, length is divided by 8. For example, length "32" limits the
                    // field to 4 characters and the hint shows 4.
                    maxmin += ("   位数："+bean!!.length.toInt()/8)
                    var array = arrayOfNulls<InputFilter>(1)
                    for (i in 0 until array.size) {
                        array[i] = InputFilter.LengthFilter(bean!!.length.toInt()/8)
                    }
                    et_value.filters = array
                }else if(bean!!.type=="3"||bean!!.type=="12"){
                    // For types 3 and 12, length is divided by 4, so "32" allows 8 characters,
                    // limited to the digits, '.' and A–F.
                    maxmin += ("   位数："+bean!!.length.toInt()/4)
                    var array = arrayOfNulls<InputFilter>(1)
                    for (i in 0 until array.size) {
                        array[i] = InputFilter.LengthFilter(bean!!.length.toInt()/4)
                    }
                    et_value.filters = array
                    et_value.keyListener = DigitsKeyListener.getInstance("1234567890.ABCDEF")
                }else{
                    // For the other numeric types, a non-empty length only opens this branch. The
                    // limit is a fixed 20 characters of digits, '.' or '-', and no count is added
                    // to the hint.
                    var array = arrayOfNulls<InputFilter>(1)
                    for (i in 0 until array.size) {
                        array[i] = InputFilter.LengthFilter(20)
                    }
                    et_value.filters = array

                    et_value.keyListener = DigitsKeyListener.getInstance("1234567890.-")
                }
            }
            // The hint appears only if max, min or a count was appended. For example, a max of
            // "100" alone gives "(   最大值：100  )".
            if(maxmin!="("){
                tv_maxmin.text = maxmin+"  )"
                tv_maxmin.visibility = View.VISIBLE
            }
            tv_unite.text = bean!!.unit
        }
        // The watcher is attached for every type, including the enum type, whose field stays
        // hidden.
        et_value.addTextChangedListener(this)
        // This listener is attached after the buttons are added, so the initial preselection does
        // not trigger sendClick.
        radiogroup.setOnCheckedChangeListener(object :RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                var rb = findViewById<RadioButton>(checkedId)
                value = rb.tag.toString()
                sendClick(localClassName,"status2"+value)
            }
        })
    }

    /**
     * JSONObject throws on null or malformed input before anything runs on the UI thread. Only
     * IOCONTROL replies change this screen, and super.setData runs for every reply after this
     * handling.
     */
    override fun setData(json: String?) {
        var mjson= JSONObject(json)
        var FUCID = mjson.optString("FUCID")
        var FUCITEM = mjson.optString("FUCITEM")
        var result = mjson.optString("RESULT")
        var OUTMODE = mjson.optString("OUTMODE")
        var desc = mjson.optString("DESC")
        var data = mjson.optJSONArray("DATA")
        var pk = mjson.optJSONArray("PK")
        runOnUiThread {
            when (FUCID) {
                "IOCONTROL" -> {
                    // Among SUCCESS replies, only MSGBOX does anything: it shows DESC in a modal
                    // dialog.
                    if (result == "SUCCESS") {
                        when (FUCITEM) {
                            "MSGTXT" -> {
                            }
                            "EVENTEND" -> {  //结束
                            }
                            "MSGBOX" -> {
                                showErrDialog(desc)
                            }
                            "DATA" -> {

                            }
                        }
                    }else if(result=="FAULT"){
                        // A FAULT reply marks the run failed whatever its FUCITEM is; only
                        // ERRORTXT also shows DESC as a toast.
                        success = false
                        when(FUCITEM){
                            "ERRORTXT" ->{
                                toast(""+desc)
                            }
                        }
                    }else{
                        // Any other RESULT with EVENTEND ends the current run, and its outcome is
                        // taken from success, not from this reply.
                        if (FUCITEM == "EVENTEND") {
                            if (success) {
                                toast("执行成功")
                                // This is single-shot mode: the start and the inputs unlock, and
                                // the state goes straight back to 0.
                                if (bean!!.hidebutton == "1") {
                                    btn_start.isEnabled = true
                                    var child = radiogroup.childCount
                                    for (i in 0 until child) {
                                        radiogroup.getChildAt(i).isEnabled = true
                                    }
                                    et_value.isEnabled = true
                                    btn_start.setBackgroundResource(R.drawable.shape_corner_accent)
                                    state = 0
                                } else {
                                    // A successful start (1) locks start and enables stop, giving
                                    // state 2. A successful stop (3) unlocks everything, disables
                                    // stop, and gives state 0.
                                    if (state == 1) {
                                        btn_start.isEnabled = false
                                        btn_start.setBackgroundResource(R.drawable.shape_btn_right)
                                        btn_stop.isEnabled = true
                                        btn_stop.setBackgroundResource(R.drawable.shape_corner_accent)
                                        state = 2
                                    } else if(state == 3){
                                        btn_start.isEnabled = true
                                        var child = radiogroup.childCount
                                        for (i in 0 until child) {
                                            radiogroup.getChildAt(i).isEnabled = true
                                        }
                                        et_value.isEnabled = true
                                        btn_start.setBackgroundResource(R.drawable.shape_corner_accent)
                                        btn_stop.isEnabled = false
                                        btn_stop.setBackgroundResource(R.drawable.shape_btn_right)
                                        state = 0
                                    }
                                }
                            } else {
                                toast("执行失败")
                                if (bean!!.hidebutton == "1") {
                                    btn_start.isEnabled = true
                                    btn_start.setBackgroundResource(R.drawable.shape_corner_accent)
                                    var child = radiogroup.childCount
                                    for (i in 0 until child) {
                                        radiogroup.getChildAt(i).isEnabled = true
                                    }
                                    et_value.isEnabled = true
                                    state = 0
                                } else {
                                    // A failed start (1) unlocks start and the inputs, giving
                                    // state 0. A failed stop (3) re-enables stop and returns to
                                    // state 2, so the stop can be tried again.
                                    if (state == 1) {
                                        btn_start.isEnabled = true
                                        btn_start.setBackgroundResource(R.drawable.shape_corner_accent)
                                        var child = radiogroup.childCount
                                        for (i in 0 until child) {
                                            radiogroup.getChildAt(i).isEnabled = true
                                        }
                                        et_value.isEnabled = true
                                        state = 0
                                    } else if(state == 3){
                                        btn_stop.isEnabled = true
                                        btn_stop.setBackgroundResource(R.drawable.shape_corner_accent)
                                        state = 2
                                    }
                                }
                            }
                            // The progress dialog opened in doMethod is closed only here, so it
                            // stays up until an EVENTEND arrives.
                            success = true
                            dismissProgressDialog()
                        }
                    }
                }
            }
            super.setData(json)
        }
    }

    override fun doMethod(s: String?) {
        // "iv_back", "btn_start" and "btn_stop" match the names of the views registered in
        // initView. Any other string is treated as a mirrored edit.
        when(s){
            "iv_back"->{
                CommonUtils.hideSoftInput(this)
                finish()
            }
            "btn_start"->{
                CommonUtils.hideSoftInput(this)
                // Starting locks the start button, every radio button and the field, so value
                // cannot change while the run is in progress.
                if (checkdata()) {
                    state = 1
                    btn_start.isEnabled = false
                    btn_start.setBackgroundResource(R.drawable.shape_btn_right)

                    var child=radiogroup.childCount
                    for(i in 0 until child)
                    {
                        radiogroup.getChildAt(i).isEnabled=false
                    }
                    et_value.isEnabled = false
                    showProgressDialog()
                    // The request is sent only when the stored userType reads 0, which is the
                    // default when it is unset. Otherwise the UI still locks and the progress
                    // dialog still shows.
                    if (SPTools[this,"userType",0] == 0)
                        sendresult("1")
                }
            }
            "btn_stop"->{
                // Stop re-checks the same value but leaves the inputs locked, since they were
                // locked at start.
                if (checkdata()) {
                    state = 3
                    btn_stop.isEnabled = false
                    btn_stop.setBackgroundResource(R.drawable.shape_btn_right)
                    showProgressDialog()
                    if (SPTools[this,"userType",0] == 0)
                        sendresult("0")
                }
            }
            else->{
                // Strings of at least 7 characters are taken as a 7-character prefix plus a
                // payload; shorter strings are ignored, and a null string throws at s!!.
                if (s!!.length >= 7) {
                    putData(s)
                }
            }
        }
    }
    /**
     * For example, "status1123" splits into the prefix "status1" and the payload "123".
     */
    private fun putData(string: String) {
        val str = string.substring(0, 7)
        val data = string.substring(7, string.length)
        // value takes the payload before the connection check, so it changes even when
        // isUserConnected is false.
        value=data
        if (isUserConnected) {
            if (str == "status1") {
                et_value.setText(data)
                // The cursor is placed after the mirrored text.
                et_value.setSelection(data.length)
            } else if (str == "status2") {
                // The payload is an option's code (its tag), as the radio listener sends it.
                radiogroup.findViewWithTag<View>(data)?.let { radiogroup.check(it.id) }
            }
        }
    }
    /**
     * Checks value before a start or stop. It fails on empty. Restrict 1/3 need the exact char
     * count, 0/2 a count at or below it, and only types 2, 3 and 12 with a length are
     * length-checked. After the length check, restrict 2/3 upper-case value, which is then
     * compared as a number (hex for types 3 and 12) against max and min when those are set.
     */
    private fun checkdata():Boolean{
        // For the enum type, value is an option code, so it is non-empty whenever an option is
        // checked.
        if (value.length == 0) {
            toast("输入值不可为空")
            return false
        }else if(bean!!.length!=""){
            if(bean!!
                    .restrict =="1" ||bean!!
                    .restrict =="3"){
                if(bean!!.type=="2"){
                    // For example, with type 2, length "32" and restrict "1", the value must have
                    // exactly 4 characters, so "123" is rejected.
                    if(value.length!=bean!!.length.toInt()/8){
                        toast("位数为"+bean!!.length.toInt()/8)
                        return false
                    }
                }else if(bean!!.type=="3"||bean!!.type=="12"){
                    if(value.length!=bean!!.length.toInt()/4){
                        toast("位数为"+bean!!.length.toInt()/4)
                        return false
                    }
                }
            }else if(bean!!.restrict =="0" ||bean!!.restrict =="2"){
                if(bean!!.type=="2"){
                    if(value.length>bean!!.length.toInt()/8){
                        toast("位数为小于"+bean!!.length.toInt()/8)
                        return false
                    }
                }else if(bean!!.type=="3"||bean!!.type=="12"){
                    if(value.length>bean!!.length.toInt()/4){
                        toast("位数为小于"+bean!!.length.toInt()/4)
                        return false
                    }
                }
            }
        }
        // The upper-casing happens after the length check and is kept in value, so the upper-cased
        // text is what sendresult sends.
        if(bean!!.restrict =="2"||bean!!.restrict =="3"){
            value=value.toUpperCase()
        }
        if(bean!!.max!=""){
            // Both sides are converted by StringTools.number with the same bean type before they
            // are compared.
            if(StringTools.number(value, bean!!.type)>StringTools.number(bean!!.max, bean!!.type)){
                toast("最大值不超过"+bean!!.max)
                return false
            }
        }
        if(bean!!.min!=""){
            if(StringTools.number(value, bean!!.type)< StringTools.number(bean!!.min, bean!!.type)){
                toast("最小值不小于"+bean!!.min)
                return false
            }
        }

        return true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // This runs on every edit, including text set by putData, and it sends the full current
        // text each time.
        value = et_value.text.toString()
        sendClick(localClassName,"status1"+et_value.text.toString())
    }
    /**
     * Builds {CodeSection, Base:{FUCID:"IOCONTROL", ECU, OBD:{IP, Port}}, Pro:{DATA:{CMDTYPE, SID,
     * DID, NAME, VALUE}}}. ECU comes from the stored carName, and the address comes from Constant.
     */
    private fun sendresult(type:String) {
        var str = JSONObject().put("CMDTYPE",type)
                .put("SID",bean!!.sid).put("DID", bean!!.did)
                .put("NAME", bean!!.name)
                .put("VALUE", value)
        var json = JSONObject().put("IP", Constant.mDstName)
                .put("Port", Constant.mDstPort)
        val jsonObject = JSONObject().put("FUCID", "IOCONTROL")
                .put("ECU", SPTools[this, "carName", ""].toString())
                .put("OBD", json)
        val Pro = JSONObject().put("DATA", str)
        var sendob = JSONObject().put("CodeSection", when(type){
            "1"->{controlcode}
            else->{releasecode}
        })
                .put("Base", jsonObject)
                .put("Pro", Pro)
        // This one-slot array is passed to Excute and not read afterwards. Excute's return value
        // is only logged, and the UI advances only through setData.
        val res = arrayOfNulls<String?>(1)
        val Excute = MyApp.getInstance().publicUnit.Excute(sendob.toString(), res)
        Log.e("cyf123", "执行结果 ： $Excute")
    }

    private fun showErrDialog(msg: String?) {
        try {
            // The dialog is not cancelable, so only its positive button closes it.
            val err1 = AlertDialog.Builder(this)
                    .setTitle(getString(R.string.a_ts))
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.a_qd), object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog!!.dismiss()
                        }
                    })
            err1.create().show()
        } catch (e: Exception) {
            Log.e("cyf", "不需要显示该异常对话框")
            e.printStackTrace()
        }

    }
}
