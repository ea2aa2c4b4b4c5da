/*
 * Shows the files of one special task and lets the user open one for writing. Each onStart posts
 * the device guid, sCode and task id to getSpecTaskInfo. Each entry of mSSST.lSPFI in the reply
 * becomes a SpecialDetailBean, marked downloaded when a matching .eol file exists under
 * InitClass.pathShuaxie. One list instance is shared with SpecialDetailAdapter and refilled in
 * place. A row's button calls back setDownbtnClick, which starts SpecialTaskWriteActivity with
 * that row's fields.
 */
package com.cy.obdproject.activity

import android.content.Intent
import android.os.Bundle
import com.cy.obdproject.R
import com.cy.obdproject.adapter.SpecialDetailAdapter
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.BaseBean
import com.cy.obdproject.bean.SpecialDetailBean
import com.cy.obdproject.tools.NetTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.url.Urls
import com.lorvero.iDSE_public.InitClass
import kotlinx.android.synthetic.main.activity_special_detail.*
import org.jetbrains.anko.toast
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class SpecialDetailActivity:BaseActivity(), BaseActivity.ClickMethoListener,SpecialDetailAdapter.DownbtnClick {
    /**
     * Created once in initView and handed to the adapter, so it must be cleared and refilled,
     * never replaced, or the adapter keeps showing the old rows.
     */
    private var list: ArrayList<SpecialDetailBean>? = null
    private var specialDetailAdapter: SpecialDetailAdapter? = null
    /**
     * Read from the launching intent and only passed on to SpecialTaskWriteActivity.
     */
    private var code = ""
    private var ssstid = ""
    private var downloadnow = -1
    private var downloadstate = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_detail)
        initView()
    }

    override fun onStart() {
        // Loading in onStart rather than onCreate refreshes the list each time the screen becomes
        // visible again. This includes coming back from SpecialTaskWriteActivity, so the
        // downloaded state is rechecked.
        initData()
        super.onStart()
    }

    private fun initView() {
        code = intent.getStringExtra("code")
        ssstid = intent.getStringExtra("ssstid")
        list = ArrayList()
        setClickMethod(iv_back)
        setClickMethod(tv_refresh)

    }

    private fun initData() {
        // When isProfessionalConnected is true, no request is sent and the list keeps its current
        // rows.
        if(isProfessionalConnected){
            showDissWait()
        }else{
            showProgressDialog()
            NetTools.net_shengchan("{\"DId\": \"" + (SPTools.get(this, "guid", "") as String) + "\"," +
                    "\"VCI\": \"\"," +
                    "\"SSSTId\": \"" + ssstid + "\"," +
                    "\"SCode\": \"" + (SPTools.get(this, "sCode", "") as String) + "\"" +
                    "}",
                    Urls().getSpecTaskInfo,
                    this,
                    object : NetTools.MyCallBack{
                        override fun getData(bean: BaseBean) {
                            var data = bean.data
                            // The task's file entries sit under mSSST.lSPFI in the data string of
                            // the reply.
                            var array = JSONObject(data).optJSONObject("mSSST").optJSONArray("lSPFI")
                            list!!.clear()
                            // A parsing exception ends the loop early, but entries already added
                            // stay in the list and are still shown.
                            try {
                                for (i in 0 until array.length()) {
                                    val obj = array.optJSONObject(i);
                                    val detailbean = SpecialDetailBean()
                                    detailbean.ssstId = obj.optString("SSSTId")
                                    detailbean.setSSST_PF_Id(obj.optString("SSST_PF_Id"))
                                    detailbean.pfId = obj.optString("PFId")
                                    detailbean.pfCode = obj.optString("PFCode")
                                    detailbean.pfsysNumFile = obj.optInt("PFSYSNumFile")
                                    detailbean.pfMotifyTime = obj.optString("PFMotifyTime")
                                    detailbean.pfRemark2 = obj.optString("PFRemark2")
                                    detailbean.ssstpfNum = obj.optInt("SSSTPFNum")
                                    detailbean.ssstpfTotalNum = obj.optInt("SSSTPFTotalNum")
                                    detailbean.pfefName = obj.optString("PFEFName")
                                    detailbean.pfefSize = obj.optLong("PFEFSize")
                                    detailbean.setPFEFMD5(obj.optString("PFEFMD5"))
                                    detailbean.eName = obj.optString("EName")
                                    // The name is the entry's PFEFName plus ".eol". For PFEFName
                                    // "A1" the check is pathShuaxie + "/A1.eol".
                                    val file = File(InitClass.pathShuaxie + "/" + obj.optString("PFEFName") + ".eol")
                                    if (file.exists()) detailbean.state = "已下载" else detailbean.state = "未下载"
                                    list!!.add(detailbean)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // The adapter is built on the first successful load only; later loads
                            // just notify it, because it reads the same list object.
                            if (specialDetailAdapter == null) {
                                specialDetailAdapter = SpecialDetailAdapter(list!!, this@SpecialDetailActivity)
                                listView!!.adapter = specialDetailAdapter
                            } else {
                                specialDetailAdapter!!.notifyDataSetChanged()
                            }
                            specialDetailAdapter!!.downbtnClick = this@SpecialDetailActivity
                            dismissProgressDialog()
                            // Re-enables the button that doMethod disabled on tv_refresh, so a new
                            // refresh can only start after this reply arrives.
                            tv_refresh.isEnabled = true

                        }
                    },"",false,false)
        }



    }

    /**
     * Reports a status for the item ieid to inputEINResult, stamped with the current time. On
     * success it shows a toast and then runs callback.
     */
    private fun inputEINResult(state: Int,ieid:String, callback: () -> Unit) {
        // SimpleDateFormat built from a pattern alone uses the device's default locale and time
        // zone.
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
             var  item = Date();
        NetTools.net_shengchan("{\"DId\": \"" + (SPTools.get(this, "guid", "") as String) + "\"," +
                "\"VCI\": \"\"," +
                "\"SCode\": \"" + (SPTools.get(this, "sCode", "") as String) + "\"," +
                "\"IEId\": \"" + ieid + "\"," +
                "\"IEStatus\": \""+state+"\"," +
                "\"IEDTime\": \"" + df.format(item)+ "\"" +
                "}",
                Urls().inputEINResult,
                this,
                object : NetTools.MyCallBack{
                    override fun getData(bean: BaseBean) {
                         toast("状态已更新")
                        callback()
                    }

                },"",false,false)
    }


    /**
     * Every extra is read from list at position, so position must index the list as currently
     * shown.
     */
    override fun setDownbtnClick(ssst_pf_id:String, position: Int) {
        var intent=Intent(this,SpecialTaskWriteActivity::class.java)
        intent.putExtra("size",list!![position].pfefSize)
        intent.putExtra("sstid",list!![position].ssstId)
        intent.putExtra("pfid",list!![position].pfId)
        intent.putExtra("ssst_pf_id",list!![position].getSSST_PF_Id())
        intent.putExtra("code",code)
        intent.putExtra("name",list!![position].pfefName)
        startActivity(intent)
    }


    /**
     * Dispatches on the view name passed for views registered with setClickMethod.
     */
    override fun doMethod(string: String?) {
       when(string){
           "iv_back"->{
               finish()
           }
           "tv_refresh"->{
                // Disabling before the request blocks repeated taps; only a successful load turns
                // the button back on.
                tv_refresh.isEnabled=false
                initData()
           }
       }
    }

}
