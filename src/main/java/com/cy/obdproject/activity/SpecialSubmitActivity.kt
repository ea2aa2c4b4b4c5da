/*
 * Lets the user pick one or more reasons from a RequestBean list passed in the intent and submit
 * them as a special task application. initView adds one checkbox per bean, tagged with its
 * requestId. A change listener keeps selectedReasons in step with what is checked. Submit refuses
 * an empty selection; otherwise write_ein posts the ids to submitSpecTask. The returned SSSTCode
 * appears in a dialog that cannot be cancelled, and its OK closes the screen.
 */
package com.cy.obdproject.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.util.Log
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.cy.obdproject.R
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.BaseBean
import com.cy.obdproject.bean.RequestBean
import com.cy.obdproject.tools.NetTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.url.Urls
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_special_task_submit.*
import org.jetbrains.anko.toast
import org.json.JSONObject

// 专项任务提交界面(工作申请)
class SpecialSubmitActivity : BaseActivity(), BaseActivity.ClickMethoListener {
    /**
     * The layout's checkboxlayout; the checkboxes are added to it in list order.
     */
    private var mContainer: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_task_submit)
        mContainer = this.checkboxlayout
        initView()
    }

    private var questionList: ArrayList<RequestBean>? = null
    /**
     * Ids are kept in the order they were checked. remove drops the first equal entry, so checking
     * A, then B, then unchecking A leaves [B].
     */
    private var selectedReasons: ArrayList<String>? = null//存储被选中的多选框的tag(requestId)

    private fun initView() {
        selectedReasons = ArrayList()
        // questionList is only read when the extra is present; the loop below relies on it being
        // set.
        if (intent.hasExtra("questionList")) {
            questionList = intent.getSerializableExtra("questionList") as ArrayList<RequestBean>?
        }
        for (i in 0 until questionList!!.size){
           val checkBox = CheckBox(this)
           checkBox.text = questionList!!.get(i).requestName
           // The listener casts this tag back to String when adding or removing it.
           checkBox.tag = questionList!!.get(i).requestId
            setClickMethod(checkBox)
            checkBox.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                    if (isChecked) {
                        //选中状态
                        selectedReasons!!.add(button.tag as String)
                      } else {
                        //未选中状态
                        selectedReasons!!.remove(button.tag as String)
                      }
                }

            })
           mContainer!!.addView(checkBox)
        }
        setClickMethod(btn_submit)
        setClickMethod(iv_back)
    }

    override fun doMethod(s: String?) {
        when (s) {
            "btn_submit" -> {
                // Submitting needs at least one checked reason.
                if (selectedReasons!!.size == 0) {
                    toast("原因不可为空")
                    return
                }
                // 联网发送提交数据
                // 提交后返回SSSTCode，该单号需要展示给用户，用于与管理员联系
                write_ein(selectedReasons!!)

            }

            "iv_back" -> {
                finish()
            }
        }
    }

    /**
     * The ids go out as a JSON array under lGQ via Gson. For ["3","7"] the body ends with
     * "lGQ":["3","7"].
     */
    private fun write_ein(its: ArrayList<String>) {
        NetTools.net_shengchan("{\"DId\": \"" + (SPTools.get(this, "guid", "") as String) + "\"," +
                "\"VCI\": \"\"," +
                "\"SCode\": \"" + (SPTools.get(this, "sCode", "") as String) + "\"," +
                "\"lGQ\":" + Gson().toJson(its) +
                "}",
                Urls().submitSpecTask,
                this,
                object : NetTools.MyCallBack {
                    override fun getData(bean: BaseBean) {
                        val myDate = bean.data
                        // The application number is read from the SSSTCode field of the reply's
                        // data string.
                        val sstcode=JSONObject(myDate).optString("SSSTCode")
                        // The dialog cannot be cancelled, so the user must acknowledge the
                        // returned SSSTCode. OK goes back to SpecialTaskActivity, which reloads the
                        // list when it shows again.
                        AlertDialog.Builder(this@SpecialSubmitActivity).setTitle(this@SpecialSubmitActivity.getString(R.string.a_ts))
                                .setMessage("请用以下单号与管理员取得联系，本次申请单号："+sstcode)
                                .setCancelable(false)
                                .setPositiveButton(this@SpecialSubmitActivity.getString(R.string.a_qd), DialogInterface.OnClickListener { di, i ->
                                    //确定按钮执行的操作
                                    this@SpecialSubmitActivity.finish()
                                    di.dismiss()
                                })
                                .create().show()
                    }
                },
                getString(R.string.a_zzjz), false, false)
    }



    /**
     * Shows msg with a single button that closes the screen. Any exception while building or
     * showing the dialog is only logged.
     */
    private fun showErrDialog(msg: String) {
        try {
            AlertDialog.Builder(this).setTitle(this.getString(R.string.a_ts))
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(this.getString(R.string.a_tc), DialogInterface.OnClickListener { di, i ->
                        //确定按钮执行的操作
                        this.finish()
                        di.dismiss()
                    })
                    .create().show()
        } catch (e: Exception) {
            Log.e("cyf", "不需要显示该异常对话框")
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
         // Back closes the screen directly, the same as the iv_back button.
         finish()
    }
}
