/*
 * Starts an IO-control session for the selected ECU and lists the items it returns. initView
 * splits the "code" extra into three comma-separated parts. It sends an INITIOCONTROL request with
 * the stored carName and the OBD address through publicUnit.Excute. Replies are handed to setData
 * as JSON; a successful DATA reply refills list and binds it to the ListView. Tapping a row, or a
 * numeric id relayed through doMethod, opens IOTest2Activity with that row's bean plus the control
 * and release codes. initView must run before setData, because setData dereferences list.
 */
package com.cy.obdproject.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.cy.obdproject.R
import com.cy.obdproject.adapter.IOTestAdapter
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.IOTestBean
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.SPTools
import org.jetbrains.anko.toast
import org.json.JSONArray
import org.json.JSONObject

class IOTestActivity : BaseActivity(), BaseActivity.ClickMethoListener, AdapterView.OnItemClickListener {

    private var list: ArrayList<IOTestBean>? = null
    private var adapter: IOTestAdapter? = null
    private var code ="" //传递的执行码
    private var controlcode ="" //控制码
    private var releasecode ="" //返回控制码
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iotest)

        initView()

    }
    private fun initView() {
        list = ArrayList()

        setClickMethod(findViewById<ImageView>(R.id.iv_back));

        // The extra must hold at least three comma-separated parts or the index throws; for
        // example "A,B,C" gives code A, controlcode B and releasecode C.
        code = intent.getStringExtra("code").split(",")[0]
        controlcode = intent.getStringExtra("code").split(",")[1]
        releasecode = intent.getStringExtra("code").split(",")[2]

        var obd = JSONObject()
            .put("IP", Constant.mDstName)
            .put("Port",Constant.mDstPort)
        var base = JSONObject()
            .put("FUCID", "INITIOCONTROL")
            .put("ECU", "${SPTools.get(this,"carName","")}")
            .put("OBD",obd)
        var json = JSONObject()
            .put("CodeSection", code.split(",")[0])
            .put("Base",base)
        // One-slot output array for Excute; only the returned mret is used here, and it is only
        // logged.
        val obj = arrayOfNulls<String>(1)
        val mret = MyApp.getInstance().publicUnit.Excute(json.toString(),obj)
        Log.e("cyf123","执行结果 ： "+mret)

        var listView = findViewById<ListView>(R.id.listView)
        listView.setOnItemClickListener(this)
    }

    /**
     * Fields are read with opt calls, so a missing key gives an empty string or a null array. All
     * UI work is posted to the main thread.
     */
    override fun setData(data: String?) {
        var result = ""
        var fucitem = ""
        var fucid = ""
        var outmode = ""
        var desc = ""
        var datajson : JSONArray? = null
        var pkjson : JSONArray? = null
        var json = JSONObject(data)
        fucid = json.optString("FUCID")
        fucitem = json.optString("FUCITEM")
        result = json.optString("RESULT")
        outmode = json.optString("OUTMODE")
        desc = json.optString("DESC")
        datajson = json.optJSONArray("DATA")
        pkjson = json.optJSONArray("PK")

        runOnUiThread {
            if (fucid == "INITIOCONTROL") {//IO控制的初始化
                if(result == "SUCCESS"){
                    when(fucitem){
                        "MSGTXT" ->{

                        }
                        "MSGBOX" ->{
                            showErrDialog(desc)
                        }
                        "DATA" ->{//含有服务项的数据列表
                            list!!.clear()
                            try {
                                // Each DATA row is itself an array read by fixed index. Column 7
                                // is a nested array whose first entry supplies type, enum, min and
                                // max.
                                for (i in 0 until datajson!!.length()){
                                    var bean = IOTestBean()
                                    var json0 = datajson.optJSONArray(i)
                                    bean.sid = json0.optString(0)
                                    bean.did = json0.optString(1)
                                    bean.name = json0.optString(2)
                                    bean.unit = json0.optString(3)
                                    bean.length = json0.optString(5)
                                    bean.hidebutton = json0.optString(8)
                                    bean.condition = json0.optString(11)
                                    bean.restrict = json0.optString(12)
                                    var json7 = json0.optJSONArray(7)
                                    // A row without column 7 makes these lookups throw. The catch
                                    // below then keeps only the rows added before it.
                                    var json70 = json7.optJSONArray(0)
                                    bean.type = json70.optString(1)
                                    bean.eenum = json70.optString(5)
                                    bean.min = json70.optString(6)
                                    bean.max = json70.optString(7)

                                    list!!.add(bean)
                                }

                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                            // The adapter is built once around the same list instance. Later
                            // replies, which clear and refill that list in place, only need
                            // notifyDataSetChanged.
                            if (adapter == null){
                                adapter = IOTestAdapter(list!!,this@IOTestActivity)
                                var listView = findViewById<ListView>(R.id.listView)
                                listView.setAdapter(adapter)
                            }else{
                                adapter!!.notifyDataSetChanged()
                            }
                            // tv_msg is shown only when the reply produced no rows.
                            if (list!!.size == 0){
                                findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
                            }else{
                                findViewById<TextView>(R.id.tv_msg).visibility = View.GONE
                            }
                        }
                        else -> {
                        }
                    }
                }else if (result=="FAULT"){
                    when(fucitem){
                        "ERRORTXT" ->{
                            toast("" + desc)
                        }
                    }

                }else if (fucitem == "EVENTEND"){
                    dismissProgressDialog()
                }

            }
            // The base handling runs for every reply, after the INITIOCONTROL cases above.
            super.setData(data)
        }
    }

    private fun showErrDialog(msg: String) {
        try {
            // Not cancelable, so only the confirm button closes it. A failure while showing is
            // logged rather than rethrown.
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.a_ts))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.a_qd)) { dialog, which -> dialog.dismiss() }
                .create().show()
        } catch (e: Exception) {
            Log.e("cyf", "不需要显示该异常对话框")
            e.printStackTrace()
        }
    }
    override fun doMethod(vieId: String?) {
        when(vieId){
            "iv_back"   ->{
                finish()
            }
            else ->{
                // Any id other than iv_back is taken as a decimal row position and passed as both
                // position and id. A non-numeric id throws.
                onItemClick(null,null,vieId!!.toInt(),vieId.toLong())
            }
        }
    }
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The click is reported with the class name and position before navigating.
        sendClick(localClassName,""+position)
        val intent = Intent(this, IOTest2Activity::class.java)
        intent.putExtra("controlcode",controlcode)
        intent.putExtra("releasecode",releasecode)
        // position must index into list. The bean travels as an Intent extra, so IOTestBean has to
        // be Serializable or Parcelable.
        intent.putExtra("bean",list!![position])
        startActivity(intent)
    }

}
