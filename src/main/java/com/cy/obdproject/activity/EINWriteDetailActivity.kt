/*
 * Collects an EIN and at least one reason chosen from checkboxes, checks them, and submits them to
 * the server. initView reads the request list and the existing EIN list from the intent, then
 * builds one CheckBox per request whose tag is added to or removed from reasonList as it toggles.
 * doMethod handles clicks: submit runs its checks in order, then calls write_ein, whose success
 * callback shows the returned application number in a dialog that closes the activity. The
 * "questionList" extra must be present, since initView dereferences it with !!.
 */
package com.cy.obdproject.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.InputFilter
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.LinearLayout

import com.cy.obdproject.R
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.BaseBean
import com.cy.obdproject.bean.EINWriteBean
import com.cy.obdproject.bean.RequestBean
import com.cy.obdproject.tools.NetTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.url.Urls
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_ein_write_detail.*

import org.jetbrains.anko.toast

import org.json.JSONObject

//请输入ein
class EINWriteDetailActivity : BaseActivity(), BaseActivity.ClickMethoListener {

    /**
     * Requests passed in as "questionList"; each one becomes one checkbox.
     */
    private var questionList: ArrayList<RequestBean>? = null
    private var mContainer: LinearLayout?  = null
    /**
     * requestIds of the checked boxes, in the order they were checked; sent as the lGQ array.
     */
    private var reasonList: ArrayList<String>? = null
    /**
     * Previously submitted EINs with their state, used only to block resubmitting an approved EIN;
     * submit dereferences it, so the "list" extra must also be supplied.
     */
    private var list: ArrayList<EINWriteBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ein_write_detail)
        mContainer = findViewById(R.id.checkboxlayout) as LinearLayout
        initView()
    }

    private fun initView() {
        reasonList = ArrayList()

        // Caps typing at 8 characters; with the length check in doMethod, exactly 8 is the only
        // length that passes.
        et1.filters = arrayOf(InputFilter.LengthFilter(8))
        if(intent.hasExtra("questionList")){
            questionList = intent.getSerializableExtra("questionList") as ArrayList<RequestBean>
        }
        if(intent.hasExtra("list")){
            list = intent.getSerializableExtra("list") as ArrayList<EINWriteBean>
        }

        for(i in questionList!!.indices){
            val checkBox = CheckBox(this)
            checkBox.text = questionList!![i].requestName
            // The tag carries the id so the listener can add or remove it directly; the String
            // cast in the listener requires requestId to be a String.
            checkBox.tag = questionList!![i].requestId
            setClickMethod(checkBox)
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if(isChecked){
                    reasonList!!.add(buttonView.tag as String)
                }else{
                    // remove drops only the first equal entry, so two requests sharing an id would
                    // leave one copy when only one box is unchecked.
                    reasonList!!.remove(buttonView.tag as String)
                }
            }
            mContainer!!.addView(checkBox)
        }

        setClickMethod(btn_submit)
        setClickMethod(iv_back)
    }

    override fun doMethod(string: String?) {
        when(string){
            "btn_submit" -> {
                // Checks run in order: empty, length, no reason, already approved. For example
                // "1234567" stops at the length toast before reasons are examined.
                if(et1.text.toString() == ""){
                    toast(R.string.a_einbkwk)
                    return
                }
                if(et1.text.length != 8){
                    toast("EIN长度应为8位")
                    return
                }
                if(reasonList!!.size == 0){
                    toast("原因不可为空")
                    return
                }
                // Only an entry with the same EIN and state "已审核" blocks; matching entries in any
                // other state still allow submitting.
                for(i in 0 until list!!.size){
                    if(et1.text.toString() == list!![i].ein){
                        if(list!![i].state == "已审核"){
                            toast("该EIN已审核通过，不可重复申请")
                            return
                        }
                    }
                }
                write_ein(et1.text.toString(),reasonList!!)
            }
            "iv_back" -> {
                // The keyboard is hidden through the submit button's window token before
                // finishing, so it does not stay open over the previous screen.
                val window = btn_submit.windowToken   //获取提交按钮的WindowToken
                val imm:InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager //得到InputMethodManager实例
                imm.hideSoftInputFromWindow(window, InputMethodManager.HIDE_NOT_ALWAYS)
                finish()
            }
        }
    }

    private fun write_ein(ein: String, list: ArrayList<String>){
        // Builds a body such as {"DId": "g","VCI": "","SCode":
        // "s","EIN":"12345678","lGQ":["id1","id2"]}; EIN is escaped by JSONObject.quote and lGQ
        // serialized by Gson, while DId and SCode are inserted as stored.
        val jsonstr = StringBuilder().append("{\"DId\": \"")
                .append(SPTools.get(this, "guid", "") as String).append("\",")
                .append("\"VCI\": \"\",")
                .append("\"SCode\": \"")
                .append(SPTools.get(this, "sCode", "") as String).append("\",")
                .append("\"EIN\":").append(JSONObject.quote(ein)).append(",")
                .append("\"lGQ\":").append(Gson().toJson(list)).append("}")
        NetTools.net_shengchan(jsonstr.toString(), Urls().submitInputEIN, this, object : NetTools.MyCallBack {
            override fun getData(bean: BaseBean) {
                // optString gives "" when the response data has no IECode, so the dialog then
                // shows an empty number.
                val applyNum : String = JSONObject(bean.data).optString("IECode")
                AlertDialog.Builder(this@EINWriteDetailActivity)
                        .setTitle(getString(R.string.a_ts))
                        .setMessage("请用以下单号与管理员取得联系，本次申请单号：$applyNum")
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.a_qd), { dialog, which ->
                            // back to the list, which reloads when it shows again
                            finish()
                            dialog.dismiss()
                        }).create().show()
            }
        }, getString(R.string.a_zzjz), false, false)
    }

    /**
     * Shows msg with a single button that closes the activity; any exception while building or
     * showing the dialog is logged and swallowed.
     */
    private fun showErrDialog(msg: String){
        try {
            AlertDialog.Builder(this@EINWriteDetailActivity)
                    .setTitle(getString(R.string.a_ts))
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.a_tc)) { dialog, which ->
                        finish()
                        dialog.dismiss()
                    }.create().show()
        }catch (e:Exception){
            Log.e("cyf", "不需要显示该异常对话框")
            e.printStackTrace()
        }
    }

    /**
     * Back just finishes, like iv_back but without hiding the keyboard.
     */
    override fun onBackPressed() {
        finish()
    }
}
