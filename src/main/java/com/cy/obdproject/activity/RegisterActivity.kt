/*
 * Runs a device-registration screen whose look and actions depend on a status code passed in the
 * launching intent. initView turns that code into one of four states: awaiting review, rejected,
 * an input form for a new registration, or an error view showing msg. Submitting the form builds a
 * Communication.ReqRegDevice XML request and sends it over a raw TCP socket or by HTTP POST,
 * depending on Urls.master_s_url3_type. On success the screen reopens itself in the
 * awaiting-review state. That state's refresh button calls getValidate, which fetches the current
 * status and either redraws the screen through initView or moves on to LoginActivity.
 */
package com.cy.obdproject.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cy.obdproject.R
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.BaseBean
import com.cy.obdproject.tools.LangTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.tools.SocketTools
import com.cy.obdproject.tools.XmlTools
import com.cy.obdproject.url.Urls
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.Socket
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Response
import org.jetbrains.anko.toast

class RegisterActivity : BaseActivity() {
    /**
     * Status code that picks the initView branch. It starts from the intent extra and is
     * overwritten by getValidate with the server's Error value.
     */
    var Error : String = ""
    /**
     * Device identifier sent as VCI in registration and as hard_code in validation. It is
     * forwarded in every intent that reopens this screen.
     */
    var OBDDATA : String = ""
    /**
     * Text that the error branch of initView shows in text1. It comes from the optional "msg"
     * extra or from the code mapping in getValidate.
     */
    var msg : String = ""

    /**
     * The socket, its streams and the reader are assigned on the background thread of the TCP path
     * in getReqReg and closed there after a reply is handled.
     */
    var br : BufferedReader? = null
    var inputStream : InputStream? = null
    var outputStream : OutputStream? = null
    var socket : Socket? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        // Each intent this class builds to reopen itself supplies both "Error" and "OBDDATA".
        Error = intent.getStringExtra("Error")
        OBDDATA = intent.getStringExtra("OBDDATA")

        // msg is optional, so it is read only when present and otherwise stays empty.
        if (intent.hasExtra("msg")) msg = intent.getStringExtra("msg")

        initView()
    }

    private fun initView() {
        // The saved value is five form fields joined by "*&*", written after a successful TCP
        // registration.
        var registerInfo = SPTools.get(this,"registerinfo","") as String
        var rgisterArray = registerInfo.split("*&*")
        // The labels are filled only when at least five pieces exist. For example,
        // "A*&*B*&*C*&*D*&*" splits into five pieces with an empty remark. An empty stored string
        // splits into one piece and leaves the labels untouched.
        if (rgisterArray.size > 4){
            findViewById<TextView>(R.id.info1).text = "服务站名称："+rgisterArray[0]
            findViewById<TextView>(R.id.info2).text = "服务站代码："+rgisterArray[1]
            findViewById<TextView>(R.id.info3).text = "联系人："+rgisterArray[2]
            findViewById<TextView>(R.id.info4).text = "联系方式："+rgisterArray[3]
            findViewById<TextView>(R.id.info5).text = "备注信息："+rgisterArray[4]
        }
        // "-2" means awaiting review, "-3" rejected and "-1" the registration form. Any other
        // code, including "null" from getValidate, shows msg as an error.
        when(Error){
            "-2" ->{//审核中
                findViewById<LinearLayout>(R.id.ll_info).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_sx).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.ic_r_sp)
                findViewById<TextView>(R.id.text1).text = getString(R.string.a_ndzcxx)
                findViewById<TextView>(R.id.text2).text = getString(R.string.a_zz)
                findViewById<TextView>(R.id.text3).text = getString(R.string.a_ddsp)
                findViewById<TextView>(R.id.tv_title).text = getString(R.string.a_spxx)
                // Refreshing asks the server for the current status, and the response may redraw
                // this same screen.
                findViewById<Button>(R.id.btn_sx).setOnClickListener {
                    getValidate()
                }
            }
            "-3" ->{//审核驳回
                findViewById<LinearLayout>(R.id.ll_info).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_reg).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_sx).visibility = View.GONE
                findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.ic_r_jj)
                findViewById<TextView>(R.id.text1).text = getString(R.string.a_ndspbjj)
                findViewById<TextView>(R.id.text2).text = getString(R.string.a_qlx)
                findViewById<TextView>(R.id.text3).text = getString(R.string.a_qmgs)
                findViewById<TextView>(R.id.tv_title).text = getString(R.string.a_spxx)
                // Re-registering opens a new instance in the "-1" form state instead of
                // reconfiguring this one, so this screen stays underneath it.
                findViewById<Button>(R.id.btn_reg).setOnClickListener {
                    val intent = Intent(this@RegisterActivity, RegisterActivity::class.java)
                    intent.putExtra("Error", "-1")
                    intent.putExtra("OBDDATA", OBDDATA)
                    startActivity(intent)
                }
            }
            "-1" ->{
                findViewById<LinearLayout>(R.id.ll_info).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).text = getString(R.string.a_zc)
                // Fields et2 to et5 are required and et6 (memo) is optional. The first empty field
                // produces a toast and stops the submit.
                findViewById<Button>(R.id.btn_submit).setOnClickListener {

                    if (findViewById<EditText>(R.id.et2).text.toString() == ""){
                        toast(getString(R.string.a_fwzmcbnwk))
                        return@setOnClickListener
                    }
                    if (findViewById<EditText>(R.id.et3).text.toString() == ""){
                        toast(getString(R.string.a_fwzdmbnwk))
                        return@setOnClickListener
                    }
                    if (findViewById<EditText>(R.id.et4).text.toString() == ""){
                        toast(getString(R.string.a_lxrbnwk))
                        return@setOnClickListener
                    }
                    if (findViewById<EditText>(R.id.et5).text.toString() == ""){
                        toast(getString(R.string.a_lxfsbnwk))
                        return@setOnClickListener
                    }
                    getReqReg()
                }

            }
            else ->{
                findViewById<LinearLayout>(R.id.ll_info).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_reg).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.imageView).setImageResource(R.mipmap.ic_r_cw)
                findViewById<TextView>(R.id.text1).text = msg
                findViewById<TextView>(R.id.text2).text = getString(R.string.a_qlx)
                findViewById<TextView>(R.id.text3).text = getString(R.string.a_qmgs)
                findViewById<TextView>(R.id.tv_title).text = getString(R.string.a_spxx)
                findViewById<Button>(R.id.btn_reg).visibility = View.GONE
            }
        }
    }

    private fun getReqReg(){
        // Its IMEI is sent as HardwareID.
        val tel = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Name and code are each read twice, because the same two fields fill both DeviceName and
        // ServiceName/ServiceCode.
        val stationName = escapeXml(findViewById<EditText>(R.id.et2).text.toString())
        val stationCode = escapeXml(findViewById<EditText>(R.id.et3).text.toString())
        val vci = OBDDATA
        val imei = tel.imei
        val serviceName = escapeXml(findViewById<EditText>(R.id.et2).text.toString())
        val serviceCode = escapeXml(findViewById<EditText>(R.id.et3).text.toString())
        val contact = escapeXml(findViewById<EditText>(R.id.et4).text.toString())
        val phone = escapeXml(findViewById<EditText>(R.id.et5).text.toString())
        val memo = escapeXml(findViewById<EditText>(R.id.et6).text.toString())
        // DeviceName joins name and code with "——", so "Depot" and "12" give "Depot——12". Guid is
        // sent empty, and vci and imei are inserted without escaping.
        val xml = "<?xml version=\"1.0\" ?> \n" +
                "\n" +
                " <Request>\n" +
                "\n" +
                "  <TypeName>Communication.ReqRegDevice</TypeName> \n" +
                "\n" +
                "  <isLast>true</isLast> \n" +
                "\n" +
                "  <Guid></Guid> \n" +
                "\n" +
                "  <DeviceName>" + stationName + "——" + stationCode + "</DeviceName> \n" +
                "\n" +
                "  <VCI>" + vci + "</VCI> \n" +
                "\n" +
                "  <HardwareID>" + imei + "</HardwareID> \n" +
                "\n" +
                "  <ServiceName>" + serviceName + "</ServiceName>  \n" +
                "\n" +
                "  <ServiceCode>" + serviceCode + "</ServiceCode>  \n" +
                "\n" +
                "  <Contact>" + contact + "</Contact>  \n" +
                "\n" +
                "  <Tel>" + phone + "</Tel>  \n" +
                "\n" +
                "  <Memo>" + memo + "</Memo> \n" +
                "\n" +
                " </Request>"
        // Transport is chosen by the configured type string. A value matching neither branch sends
        // nothing.
        if(Urls.master_s_url3_type == "TCP") {
            val hostPort = Urls.master_s_url3.split("//")[1]
            val ip = hostPort.split(":")[0]
            val port = hostPort.split(":")[1]
            // The length is counted in encoded bytes, not characters, so multi-byte field text
            // makes it larger than xml.length.
            val bytes = xml.toByteArray()
            val len = bytes.size
            // 4-byte little-endian length prefix
            val lenArr = byteArrayOf(
                (len and 0xFF).toByte(),
                (len shr 8 and 0xFF).toByte(),
                (len shr 16 and 0xFF).toByte(),
                (len shr 24 and 0xFF).toByte()
            )
            // Frame layout is the prefix followed by the payload. A 300-byte body (0x12C) gets the
            // prefix 0x2C, 0x01, 0x00, 0x00.
            val bytearr: ByteArray = lenArr + bytes
            try {
                // Android does not allow socket I/O on the main thread, so the whole exchange runs
                // on a new thread.
                Thread {
                    try {
                        socket = Socket(ip, port.toInt())
                        outputStream = socket!!.getOutputStream()
                        outputStream!!.write(bytearr)
                        outputStream!!.flush()

                        inputStream = socket!!.getInputStream()
                        br = BufferedReader(InputStreamReader(inputStream!!))
                        var result: ByteArray? = null
                        // Polls SocketTools.GetDataByte until it returns a reply. This blocks the
                        // thread until data arrives.
                        do {
                            result = SocketTools.GetDataByte(inputStream)
                        } while (result == null)
                        // The reply becomes a tag-to-text map. bSuccess "true" carries the new
                        // Guid, otherwise strMsg holds the reason.
                        var xmlBack = XmlTools.parseXMLWithPull(String(result!!))
                        val base = BaseBean()
                        if (xmlBack["bSuccess"] == "true") {
                            base.code = "0"
                            base.data = xmlBack["Guid"]
                        } else {
                            base.code = "-1"
                            base.msg = xmlBack["strMsg"]
                        }
                        if (base.code == "0") {

                            // Stored in the "*&*" format that initView splits back into five
                            // labels. et6 is appended as its Editable, which string concatenation
                            // converts to text.
                            SPTools.put(
                                this@RegisterActivity, "registerinfo",
                                findViewById<EditText>(R.id.et2).text.toString() + "*&*" + findViewById<EditText>(R.id.et3).text.toString() + "*&*" + findViewById<EditText>(R.id.et4).text.toString() + "*&*" + findViewById<EditText>(R.id.et5).text.toString() + "*&*" + findViewById<EditText>(R.id.et6).text
                            )
                            // This guid is sent later as c_num by getValidate.
                            SPTools.put(this@RegisterActivity, "guid", base.data.toString())
                            // Replaces this screen with a fresh instance in the "-2"
                            // awaiting-review state.
                            finish()

                            val intent = Intent(this@RegisterActivity, RegisterActivity::class.java)
                            intent.putExtra("Error", "-2")
                            intent.putExtra("OBDDATA", OBDDATA)
                            startActivity(intent)
                        } else {
                            // Toasts must be shown on the UI thread, so the failure text is posted
                            // there from the socket thread.
                            val message = base.msg!!
                            runOnUiThread { toast(message) }
                        }
                        br!!.close()
                        inputStream!!.close()
                        outputStream!!.close()
                        socket!!.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }finally {
                        System.gc()
                    }
                }.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }finally {
                System.gc()
            }
        }
        else  if(Urls.master_s_url3_type == "HTTPS_ONE_WAY "){
            OkHttpUtils.postString().url(Urls.master_s_url3)
                .addHeader("token",SPTools.get(this,"token","")as String)
                .addHeader("lang", LangTools.getLang(this))
                .mediaType(MediaType.parse("application/json"))
                .content(xml)
                .build()
                .execute(object : Callback<BaseBean>(){
                    override fun parseNetworkResponse(response: Response?, id: Int): BaseBean {
                        val result = response!!.body().string()
                        Log.e("cyf7","response : $result")
                        var xmlBack = XmlTools.parseXMLWithPull(result)
                        val base = BaseBean()
                        // In this path the failure text is stored in data, not msg, and onResponse
                        // reads it from there. Success here saves neither registerinfo nor guid.
                        if(xmlBack["bSuccess"] == "true"){
                            base.code = "0"
                        }else{
                            base.code = "-1"
                            base.data = xmlBack["strMsg"]
                        }
                        return base
                    }
                    override fun onResponse(baseBean: BaseBean?, id: Int) {
                        if(baseBean!!.code == "0"){
                            finish()
                            val intent = Intent(this@RegisterActivity, RegisterActivity::class.java)
                            intent.putExtra("Error", "-2")
                            intent.putExtra("OBDDATA", OBDDATA)
                            startActivity(intent)
                        }
                        else{
                            toast(baseBean.data!!)
                        }
                    }
                    // A transport failure shows a generic registration-failed toast.
                    override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                        Log.e("cyf","getReqReg Exception : ${e!!.message}")
                        toast(getString(R.string.a_zcsb))
                    }
                })
        }
    }

    /**
     * The progress dialog opened here is dismissed in both onResponse and onError.
     */
    private fun getValidate(){
        showProgressDialog()
        val tel = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // c_num is the guid saved by a successful TCP registration, and is empty if none was
        // saved.
        val body = "<?xml version=\"1.0\"?>\n" +
                "\n" +
                "<Request>\n" +
                "\n" +
                "  <TypeName>Communication.ReqValidateUser</TypeName>\n" +
                "\n" +
                "  <isLast>true</isLast>\n" +
                "\n" +
                "  <c_num>${SPTools.get(this,"guid", "")}</c_num>\n" +
                "\n" +
                "  <hard_code>$OBDDATA</hard_code>\n" +
                "\n" +
                "  <mac_code>${tel.imei}</mac_code>\n" +
                "\n" +
                "  <service_code></service_code>\n" +
                "\n" +
                "</Request>"
        OkHttpUtils.postString().url(Urls.master_s_url)
            .addHeader("token",SPTools.get(this,"token","")as String)
            .addHeader("lang", LangTools.getLang(this))
            .mediaType(MediaType.parse("application/xml"))
            .content(body)
            .build()
            .execute(object : Callback<BaseBean>(){
                override fun parseNetworkResponse(response: Response?, id: Int): BaseBean {
                    val result = response!!.body().string()
                    Log.e("cyf7","response : $result")
                    val xmlBack = XmlTools.parseXMLWithPull(result)
                    val base = BaseBean()
                    // The server's Error value becomes the code, with "2" meaning validated.
                    // strMsg is kept but not read by onResponse.
                    base.code = xmlBack["Error"]
                    base.msg = xmlBack["strMsg"]
                    return base
                }
                override fun onResponse(baseBean: BaseBean?, id: Int) {
                    // Maps non-"2" codes to the text for the error view. "-2" leaves msg
                    // unchanged, and unknown codes fall to the rejection text. For example, "-4"
                    // sets msg from a_bzyxq, and initView then shows it in text1.
                    if(baseBean!!.code != "2"){
                        when(baseBean.code){
                            "-1" ->{
                                msg = "未注册"
                            }
                            "-2" ->{
                            }
                            "-3" ->{
                                msg = getString(R.string.a_shbj)
                            }
                            "-4" ->{
                                msg = getString(R.string.a_bzyxq)
                            }
                            "-5" ->{
                                msg = getString(R.string.a_vcibpp)
                            }
                            "-6" ->{
                                msg = getString(R.string.a_yjhbpp)
                            }
                            else ->{
                                msg = "审核被拒"
                            }
                        }
                    }
                    // A null code becomes the string "null", which reaches the else branches here
                    // and in initView.
                    Error = baseBean.code.toString()
                    if(Error != "2"){
                        // Redraws the current screen for the new code. Click listeners are simply
                        // assigned again.
                        initView()
                    }else{
                        // Only code "2" leaves this screen, replacing it with LoginActivity.
                        finish()
                        startActivity(Intent(this@RegisterActivity, LoginActivity::class.java))
                    }
                    dismissProgressDialog()
                }
                override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                    Log.e("cyf","getValidate Exception : ${e!!.message}")
                    // A failed validation request shows a blocking dialog instead of changing the
                    // screen state.
                    showErrDialog(getString(R.string.a_hqqxyc))
                    dismissProgressDialog()
                }
            })
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; its single button closes it.
     */
    private fun showErrDialog(msg:String){
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.a_ts))
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.a_tc)) { dialog, which -> dialog.dismiss() }
            .create().show()
    }

    // Escapes user input placed into the request XML
    private fun escapeXml(text: String): String =
        text.replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&apos;")
}
