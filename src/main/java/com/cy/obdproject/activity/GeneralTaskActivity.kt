/*
 * Shows a server-provided file list for the connected vehicle and opens GeneralTaskWriteActivity
 * for the file the user picks. onCreate reads the intent extras in initView, then initData either
 * calls doMethod with "tv_refresh" or, when readEinOrNot allows, sends a READ_EIN_NORMAL request
 * through MyApp's publicUnit. setData handles that reply: it decodes the hex DATA into einFromCan
 * and ein, then calls getList, which posts ein to the server. getList fills the shared list that
 * backs the adapter. A list row or a file chosen in the system document picker is passed on as
 * intent extras.
 */
package com.cy.obdproject.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView

import com.cy.obdproject.R
import com.cy.obdproject.adapter.GeneralTaskAdapter
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.BaseBean
import com.cy.obdproject.bean.GeneralTaskBean
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.NetTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.tools.StringTools
import com.cy.obdproject.tools.UriTool
import com.cy.obdproject.url.Urls

import java.io.File

import kotlin.text.Charsets

import kotlinx.android.synthetic.main.activity_general_task.*
import org.jetbrains.anko.toast
import org.json.JSONObject

class GeneralTaskActivity : BaseActivity(), BaseActivity.ClickMethoListener, AdapterView.OnItemClickListener {
    /**
     * Only a successful picker result with data is handled. UriTool turns the Uri into a path, and
     * that path and its file name are sent as "url" and "name" with isLocalFile "1". Unlike
     * onItemClick, no sstid, pfid or size is sent.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            val pathes: String? = UriTool.getPath(this, uri)
            val file = File(pathes)
            val intent = Intent(this, GeneralTaskWriteActivity::class.java)
            // ein holds whatever setData last stored, so it is still an empty string if the EIN
            // reply has not arrived.
            intent.putExtra("ein", ein)
            intent.putExtra("code", code)
            intent.putExtra("name", file.name)
            intent.putExtra("isLocalFile", "1")
            intent.putExtra("url", pathes)
            startActivity(intent)
        }

    }


    /**
     * The list instance made in initView is handed to the adapter, so getList clears and refills
     * it in place and then only needs notifyDataSetChanged.
     */
    private var generalTaskAdapter : GeneralTaskAdapter ?= null
    private var list: ArrayList<GeneralTaskBean>?=null
    private var code = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general_task)
        initView()
        initData()
    }
    /**
     * Stays true unless the caller passes the "readEinOrNot" extra. When it is false on a
     * non-professional connection, initData starts nothing.
     */
    private var readEinOrNot=true
    private fun initView() {
        code = intent.getStringExtra("code")
        if(intent.hasExtra("title")){
            tv_title.text=intent.getStringExtra("title")
        }

        // Just having this extra shows the local-file button. Without it the button is hidden and
        // text2 shows the reading status instead.
        if (intent.hasExtra("readEinOrNot")){
            readEinOrNot=intent.getBooleanExtra("readEinOrNot", true)
            btn_local.visibility = View.VISIBLE
            if (SPTools.get(this,"carName","").toString()=="FAWJieFang_J6_ECM_154_F20_ECTEK"){
                text1.text="F20支持EOL和S19两种类型的刷写"
            }
        }else{
            btn_local.visibility = View.GONE
            text2.text="正在读取EIN..."
        }
        list = ArrayList()
        setClickMethod(iv_back)
        setClickMethod(btn_local)
        listView.onItemClickListener=this
    }

    private fun initData() {
        if (isProfessionalConnected){
            doMethod("tv_refresh")
        }else{
            if (readEinOrNot){
                readEin()
            }
        }
    }
    /**
    获取软件升级文件列表
     */
    private fun getList() {
        showProgressDialog()
        // The JSON body is built by string concatenation. VCI is always empty, and DId and SCode
        // come from the "guid" and "sCode" preferences. With ein "AB12CD34" the body ends in
        // "EIN":"AB12CD34"}.
        val js =
            "{\"" + "DId" + "\": \"" + (SPTools.get(this, "guid", "") as String) + "\"" + "," + "\"" + "VCI" + "\": \"" + ("") + "\"" + "," + "\"" + "SCode" + "\": \"" + (SPTools.get(
                this,
                "sCode",
                ""
            ) as String) + "\"" + "," + "\"" + "EIN" + "\":\"" + ein + "\"" + "}"
        NetTools.net_shengchan(js, Urls().getSSTask, this, object : NetTools.MyCallBack {
            override fun getData(bean: BaseBean) {
                val data = bean.getData()
                val jsonObject = JSONObject(data)
                // optJSONArray gives null when LPFInfo is absent. The resulting exception in the
                // loop is caught, so the list stays empty but the adapter is still set up or
                // notified.
                val mList = jsonObject.optJSONArray("LPFInfo")
                // The list is cleared before it is refilled, so a repeated load does not duplicate
                // rows.
                list!!.clear()
                try {
                    for (j in 0 until mList.length()) {
                        val jsonObject1 = mList.optJSONObject(j)
                        val generalTaskBean =GeneralTaskBean()
                        generalTaskBean.name=jsonObject1.optString("PFEFName")
                        generalTaskBean.sstid=jsonObject1.optString("SSTId")
                        generalTaskBean.pfid=jsonObject1.optString("PFId")
                        // Missing keys fall back to the opt defaults: "" for strings, 0 for long
                        // and int, and NaN for optDouble.
                        generalTaskBean.size=jsonObject1.optLong("PFEFSize")
                        generalTaskBean.ver=jsonObject1.optDouble("PFSYSNumFile")
                        generalTaskBean.type=jsonObject1.optInt("PFStatus")
                        list!!.add(generalTaskBean)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (null==generalTaskAdapter){
                    generalTaskAdapter= GeneralTaskAdapter(list!!,this@GeneralTaskActivity)
                    listView.adapter=generalTaskAdapter
                }else{
                    generalTaskAdapter!!.notifyDataSetChanged()
                }
                dismissProgressDialog()
                // This re-enables the refresh control once a load has finished.
                tv_refresh.isEnabled=true
            }
        }, "", false, false)

    }
    private fun readEin(){
        // This one-slot array is handed to Excute as an output slot and is not read here. This
        // activity handles the READ_EIN_NORMAL reply in setData.
        val str = arrayOfNulls<String>(1)

        val OBD = JSONObject()
        OBD.put("IP", Constant.mDstName)
        OBD.put("Port", Constant.mDstPort)

        val Base = JSONObject()
        Base.put("FUCID", "READ_EIN_NORMAL")
            .put("ECU", SPTools.get(this,"carName","").toString())
            .put("OBD",OBD)

        val js = JSONObject()
        // CodeSection is the first comma-separated item of code. For example, "A1,B2" gives "A1",
        // and a code with no comma is sent whole.
        js.put("CodeSection", code.split(",")[0])
            .put("Base", Base)
        Log.e("cyf123","执行结果 ： "+ MyApp.getInstance().publicUnit.Excute(js.toString(),str))
    }

    private var ein = ""
    private var einFromCan = ""
    /**
     * The JSON is parsed on the calling thread and the views are updated on the UI thread.
     * super.setData runs right after the UI block has been posted, not after it has run.
     */
    @Synchronized
    override fun setData(data: String) {
        val JsData = JSONObject(data)
        val FUCID = JsData.optString("FUCID")
        val FUCITEM = JsData.optString("FUCITEM")
        val RESULT = JsData.optString("RESULT")
        val OUTMODE = JsData.optString("OUTMODE")
        val DESC = JsData.optString("DESC")
        val DATA = JsData.optJSONArray("DATA")
        runOnUiThread {
            when(FUCID){
                "READ_EIN_NORMAL"->{
                    if (RESULT=="SUCCESS"){
                        val einfromcan = JsData.optString("DATA")
                        if(!TextUtils.isEmpty(einfromcan)) {
                            val dataToStr = StringTools.hex2byte(einfromcan)
                            // For example, a decoded "ABCDEFGHIJ" gives ein "CDEFGHIJ". If the
                            // decoded text is under 8 characters, substring throws, a toast is
                            // shown, ein keeps its earlier value and getList still runs.
                            try {
                                einFromCan = String(dataToStr,Charsets.UTF_8)
                                // The EIN is the last 8 characters of the value read from the CAN bus
                                ein=einFromCan.substring(einFromCan.length - 8,einFromCan.length)
                            }catch (e:Exception){
                                toast(getString(R.string.a_einlengtherror))
                            }
                            text2.text=ein
                            getList()
                        }
                    }
                    else if (RESULT=="FAULT"){
                        // The error dialog cannot be cancelled, and its only button closes this
                        // screen.
                        showErrDialog(getString(R.string.a_dqeinsb))
                    }else{
                        // Any other result only matters at EVENTEND, which closes the progress
                        // dialog.
                        if (FUCITEM=="EVENTEND"){
                            dismissProgressDialog()
                        }
                    }
                }

            }
        }
        super.setData(data)
    }
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The tapped position is reported through BaseActivity's sendClick before the write screen
        // opens.
        sendClick(localClassName, "" + position)
        val intent=Intent(this,GeneralTaskWriteActivity::class.java)
        // position indexes the same list the adapter shows, so both always agree.
        intent.putExtra("size",list!![position].size)
        intent.putExtra("sstid",list!![position].sstid)
        intent.putExtra("pfid",list!![position].pfid)
        intent.putExtra("ein",ein)
        intent.putExtra("einFromCan",einFromCan)
        intent.putExtra("code",code)
        intent.putExtra("name",list!![position].name)
        startActivity(intent)
    }

    override fun doMethod(m: String?) {
        when(m){
            "btn_local"->{
                performFileSearch();
            }
            "iv_back"->{
                finish()
            }
            "btn_search"->{
            }
        }
    }

    /**
     * The same request code is checked in onActivityResult to recognise the picker result.
     */
    private val READ_REQUEST_CODE: Int = 1337
    private fun performFileSearch() {


        // ACTION_OPEN_DOCUMENT is the intent to choose a file via the system's file
        // browser.
        val selectedUri = Uri.parse("content://com.android.externalstorage.documents/document/primary:")
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)

        // Filter to only show results that can be "opened", such as a
        // file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE)

        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, selectedUri);
        intent.type= "*/*";
        startActivityForResult(intent, READ_REQUEST_CODE)
    }


    /**
     * Used for a failed EIN read. The positive button finishes the activity and then dismisses the
     * dialog.
     */
    private fun showErrDialog(err:String) {
        val builder= AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.a_ts))
        builder.setMessage(err)
        builder.setCancelable(false)
        builder.setPositiveButton(getString(R.string.a_tc),object : DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface, i: Int) {
                finish()
                di.dismiss()
            }

        })
        builder.create().show()

    }
}
