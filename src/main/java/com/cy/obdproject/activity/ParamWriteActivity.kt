/*
 * Shows the writable parameters of the selected ECU as a list and opens ParamWrite2Activity for
 * the row the user picks. On start it sends an INITWRITEBASEINFO request through MyApp's
 * publicUnit and waits with a progress dialog. Replies arrive as JSON strings in setData, which
 * parses them and updates the screen on the UI thread. The list is filled in place, so the adapter
 * and the item-click handlers always read the same instance.
 */
package com.cy.obdproject.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.View
import android.widget.AdapterView
import com.cy.obdproject.R
import com.cy.obdproject.adapter.ParamWriteAdapter
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.ParamWriteBean
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.SPTools
import kotlinx.android.synthetic.main.activity_param_write.*
import org.jetbrains.anko.toast
import org.json.JSONObject

class ParamWriteActivity : BaseActivity(), BaseActivity.ClickMethoListener, AdapterView.OnItemClickListener {
    private var list:ArrayList<ParamWriteBean>? = null
    private var adapter:ParamWriteAdapter? = null
    /**
     * First comma-separated part of the "code" extra, trimmed; it is sent as CodeSection in the
     * request. For "A1, B2" this holds "A1".
     */
    private var code = ""
    /**
     * Second part of the same extra, not trimmed (" B2" in the example above); it is only passed
     * on to ParamWrite2Activity. The extra must contain a comma, or the split index 1 throws.
     */
    private var recode = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_param_write)
        initView()
    }
    private fun initView(){
        // This dialog is closed only when a reply carries FUCITEM EVENTEND under a RESULT that is
        // neither SUCCESS nor FAULT.
        showProgressDialog()
        list = ArrayList()
        setClickMethod(iv_back)
        tv_title.text = "参数修改"
        code = intent.getStringExtra("code").split(",")[0].trim()
        recode = intent.getStringExtra("code").split(",")[1]
        var outstring = arrayOfNulls<String>(1)
        val OBD = JSONObject()
                .put("IP", Constant.mDstName)
                .put("Port", Constant.mDstPort)
        val base = JSONObject()
                .put("FUCID", "INITWRITEBASEINFO")
                .put("ECU", SPTools.get(this, "carName", "").toString())
                .put("OBD", OBD)
        var send = JSONObject()
                .put("CodeSection",code)
                .put("Base", base)
        // The returned result is only logged. The parameter rows reach this screen through
        // setData.
        var result = MyApp.getInstance().publicUnit.Excute(send.toString(), outstring)
        Log.e("cyf123", "执行结果 ： "+result)
        listView.onItemClickListener = this
    }
    override fun setData(data: String?) {
        val json = JSONObject(data)
        val FUCID = json.optString("FUCID")
        val FUCITEM = json.optString("FUCITEM")
        val RESULT = json.optString("RESULT")
        val OUTMODE = json.optString("OUTMODE")
        val DESC = json.optString("DESC")
        val DATA = json.optJSONArray("DATA")
        val PK = json.optJSONArray("PK")
        // JSON fields are read on the calling thread, while every view change and super.setData
        // run on the UI thread.
        runOnUiThread {
            when(FUCID){
                "INITWRITEBASEINFO"->{
                    when(RESULT){
                        "SUCCESS"->{
                            when(FUCITEM){
                                "MSGTXT"->{

                                }
                                "MSGBOX"->{
                                    showErrDialog("${DESC}")
                                }
                                "DATA"->{
                                    // Cleared and refilled rather than replaced, because the
                                    // adapter keeps this same list, and notifyDataSetChanged then
                                    // shows the new rows.
                                    list!!.clear()
                                    // A malformed row, or a missing DATA array, throws and ends
                                    // the loop. Rows added before it are kept, and an empty result
                                    // shows tv_msg.
                                    try {
                                        val length = DATA.length()
                                        for (i in 0 until length){
                                            val item = DATA.optJSONArray(i)
                                            //SID,DID,Name,Unit,DIVISOR,DATALEN,VALUE
                                            val bean = ParamWriteBean()
                                            bean.sid = item.optString(0)
                                            bean.did = item.optString(1)
                                            bean.name = item.optString(2)
                                            bean.unit = item.optString(3)
                                            // Columns 4 and 6 are skipped. Column 8 is the
                                            // condition, column 9 the restriction.
                                            bean.length = item.optString(5)
                                            bean.condition = item.optString(8)
                                            bean.restrict = item.optString(9)
                                            // Column 7 is a nested array. Only its first entry is
                                            // used, and it supplies type (index 1), enum (5), min
                                            // (6) and max (7).
                                            val data = item.optJSONArray(7).optJSONArray(0)
                                            //类型，枚举，最小值，最大值
                                             bean.type = data.optString(1)
                                             bean.eenum = data.optString(5)
                                             bean.min = data.optString(6)
                                             bean.max =data.optString(7)
                                            list!!.add(bean)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    if(adapter == null){
                                        adapter = ParamWriteAdapter(list!!, this@ParamWriteActivity)
                                        listView.adapter = adapter
                                    }else{
                                        adapter!!.notifyDataSetChanged()
                                    }
                                    if(list!!.size == 0){
                                        tv_msg.visibility = View.VISIBLE
                                    }else tv_msg.visibility = View.GONE
                                }
                                else->{

                                }
                            }
                        }
                        "FAULT"->{
                            when(FUCITEM){
                                "ERRORTXT"->{
                                    toast(""+DESC)
                                }
                                else->{

                                }
                            }
                        }
                        else->{
                            when(FUCITEM){
                                "EVENTEND"->{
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
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Reports the tap with the activity name and row position before navigating.
        sendClick(this.localClassName, ""+position)
        val intent = Intent(this, ParamWrite2Activity::class.java)
        intent.putExtra("code", recode)
        // The whole bean goes into the Intent, so ParamWriteBean must be a type that putExtra
        // accepts (Serializable or Parcelable).
        intent.putExtra("bean", list!![position])
        startActivity(intent)
    }
    override fun doMethod(tag: String?) {
        when(tag){
            "iv_back"->{
                finish()
            }
            else->{
                // Any tag other than "iv_back" is treated as a list position and must parse as a
                // number. The same value is used for both position and id.
                this.onItemClick(null, null, tag!!.toInt(), tag.toLong())
            }
        }
    }
    /**
     * 显示报警窗口
     */
    private fun showErrDialog(value:String){
        // The dialog is not cancelable, so its only way out is the positive button, which also
        // closes the activity.
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.a_ts))
                .setMessage(value)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.a_tc), DialogInterface.OnClickListener { dialog, which ->
                    finish()
                    dialog.dismiss()
                }).create().show()
    }
}
