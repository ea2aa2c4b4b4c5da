/*
 * Guides the user through first-time hookup to the OBD device over Wi-Fi, or skips straight to the
 * connection screen. Each start, onResume registers a Wi-Fi listener. When the phone joins a
 * network whose SSID begins with "QM-00", it opens a socket, sends a query and reads the device's
 * firmware version from the reply. A new enough version gets a further fixed frame and a switch
 * reply, which leads to ConnectOBDActivity. An older one offers a move to OBDUpdateActivity.
 * onStop tears down both the socket and the listener, so the next start builds them afresh.
 */
package com.cy.obdproject.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.widget.Button

import com.cy.obdproject.R
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.base.ProcessingBackKeyActivity
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.socket.MySocketClient
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.tools.StringTools
import com.cy.obdproject.tools.WifiListener
import com.cy.obdproject.tools.WifiTools
import com.lorvero.iDSE_public.InitClass
import cn.com.fawde.xcfw.ServerAddress

import org.jetbrains.anko.toast

/**
* 新手引导页面
* */
class GuidingActivity : ProcessingBackKeyActivity(), BaseActivity.ClickMethoListener {
    /**
     * Read from the intent on every resume; while true, onKeyDown finishes this screen on any key.
     */
    private var isFinished = false
    /**
     * Passed through unchanged to ConnectOBDActivity; stays 0 when the launching intent has no
     * such extra.
     */
    private var sourceName = 0

    companion object {
        /**
         * True only between onResume and onPause; kept in the companion so it can be read without
         * an instance.
         */
        var isForeground = false
        /**
         * Codes given to showDialog that choose what its only button does; ACTION_NONE just
         * dismisses.
         */
        private const val ACTION_WIFI = 0
        private const val ACTION_NONE = -1
        private const val ACTION_UPDATE = 1
    }

    private var wifiListener: WifiListener? = null
    /**
     * Built anew for each matching Wi-Fi connection and cleared in onStop.
     */
    private var socketClient: MySocketClient? = null
    var wifiTools: WifiTools? = null
    var verCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guiding)
        initView()
    }


    private fun initView() {
        setClickMethod(findViewById<Button>(R.id.button))
        setClickMethod(findViewById<Button>(R.id.button2))
        setClickMethod(findViewById<Button>(R.id.button3))
        wifiTools = WifiTools(applicationContext)
        if (intent.hasExtra("sourceName"))
            sourceName = intent.getIntExtra("sourceName", 0)
        try {
            // A NullPointerException here is only printed, so the screen still opens.
            InitClass.setTypeForConnectObd("hp")
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        if (intent.hasExtra("isFinished"))
            isFinished = intent.getBooleanExtra("isFinished", true)
        isForeground = true
        // A listener is registered once per start: onStop unregisters and clears it, and a resume
        // without a stop keeps the one registered.
        if (wifiListener != null) return
        wifiListener = WifiListener(applicationContext)
        wifiListener!!.register(object : WifiListener.WifiStateListener {
            override fun onConneted() {
                Log.d("gy", "onConneted: WIFI连接成功")
                if (wifiTools == null) return
                // Android reports "<unknown ssid>" when the SSID cannot be read; that callback is
                // then ignored and no dialog is shown.
                val wifiName: String? = wifiTools!!.wifiName
                if (wifiName == "<unknown ssid>") return
                when {
                    //Wifi 已开启，且与OBD连接正确
                    wifiName!!.startsWith("QM-00") -> {
                        socketClient = MySocketClient(ServerAddress.host(Constant.mDstNameForAp), Constant.mDstPort)

                        socketClient!!.setOnConnectLinstener(object : MySocketClient.ConnectLinstener {
                            // Sending runs off the main thread, since Android forbids network I/O
                            // there; the reply comes back through onReceiveData.
                            override fun onConnect() {
                                //发送数据
                                Thread{
                                    socketClient!!.send(StringTools.hex2byte("aa000350000055"))
                                }.start()
                            }

                            // The dialog is posted to the UI thread because the socket may report
                            // failure from its worker thread.
                            override fun onConnectFalid(message: String) {
                                //连接失败
                                runOnUiThread {
                                    showDialog(
                                        message,
                                        ACTION_NONE
                                    )
                                }
                            }

                            // data is hex text, two characters per byte: (4,6) is the third byte
                            // and (6,8) the fourth. For example, third byte "04" and fourth "7F"
                            // pick the switch branch, where a seventh byte (12,14) of "00" means
                            // success and anything else shows the failure toast.
                            override fun onReceiveData(data: String) {
                                //接收到数据
                                val substring = data.substring(6, 8)
                                val substring2 = data.substring(4, 6)
                                if (substring == "7F" && substring2 == "04") {
                                    val substring3 = data.substring(12, 14)
                                    if (substring3 == "00") {
                                        runOnUiThread { toast("切换成功！！！");gotoConnection() }
                                    } else {
                                        runOnUiThread { toast("切换失败！！！") }
                                    }
                                } else if (substring == "50") {
                                    //返回固件版本
                                    val substring = data.substring(12,data.length-2)
                                    verCode= StringTools.hex2byte(substring).toString(charset = Charsets.UTF_8)
                                    val ex = verCode.split(".")
                                    // The version is compared part by part, the third read as
                                    // hex: "4.1.8", "4.1.a" and "5.0.0" pass, "4.1.7" asks for an
                                    // update. Fewer than three parts, or a non-numeric part,
                                    // throws.
                                    if (StringTools.versionAtLeast(ex, 4, 1, 8)){
                                        // Sent on a worker thread like the first query; any reply
                                        // is handled by this same onReceiveData.
                                        Thread{
                                            val jz ="aa00207f00100100c0a8010ac0a8010ac0a8010105716d7a647908363636363636363655"
                                            socketClient!!.send(StringTools.hex2byte(jz))
                                        }.start()
                                    }else{
                                        // Confirming this dialog disconnects the socket and opens
                                        // the update screen.
                                        runOnUiThread { showDialog(getString(R.string.str_obd_updata), ACTION_UPDATE) }
                                    }
                                }
                            }
                        })
                        // The connect also runs off the main thread; the listener set above drives
                        // everything after it.
                        Thread {
                            if (socketClient != null)
                                socketClient!!.connect()
                        }.start()
                    }
                    else -> {
                        // Any SSID not starting with "QM-00" ends here and no socket is opened.
                        showDialog(
                            "连接的WIFI不正确，请检查是否为设备同名WIFI",
                            ACTION_NONE
                        )
                    }
                }
            }

            override fun onFailed() {
                showDialog(
                    "WIFI连接失败，请检查热点名称和密码",
                    ACTION_NONE
                )
            }

            override fun onEnabled() {

            }

        })
    }

    override fun onPause() {
        isForeground = false
        super.onPause()
    }

    /**
     * Fixed answers to queries declared by the base activity.
     */
    override fun checkUiJson(): Boolean {
        return true
    }

    override fun getHasObdFile(): Boolean {
        return false
    }

    override fun getInspectionConditions(): Boolean {
        return true
    }

    /**
     * tag is the button's name: "button" skips the Wi-Fi steps entirely; "button2" shows
     * instructions whose OK opens the system Wi-Fi picker.
     */
    override fun doMethod(tag: String?) {
        when (tag) {
            "button" -> {
                gotoConnection()
            }
            "button2" -> showDialog(
                "请选择与OBD名称一致的WIFI（非热点）进行连接,密码为“66666666”",
                ACTION_WIFI
            )
        }
    }

    /**
     * Clears the first-open flag like gotoConnection, but leaves this screen on the back stack.
     */
    private fun gotoUpdateOBD() {
        SPTools.put(this, "isFirstOpenTag", false)
        val intent = Intent(Intent(this, OBDUpdateActivity::class.java))
        intent.putExtra("from", "GuidingActivity")
        startActivity(intent)
    }

    /**
     * Once isFinished is set, every key, not only Back, closes this screen and is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (isFinished) {
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }

    }

     /**
      * Called from the UI thread both by the button and by a successful switch reply; finishes
      * this screen so it is not returned to.
      */
     fun gotoConnection() {
        SPTools.put(this, "isFirstOpenTag", false)
        val intent = Intent(Intent(this, ConnectOBDActivity::class.java))
        intent.putExtra("isFinished", true)
        intent.putExtra("sourceName", sourceName)
        startActivity(intent)
        finish()
    }

    /**
     * Builds a non-cancelable dialog with one button whose effect depends on action. It does
     * nothing when the activity is finishing, and any exception while showing is logged instead of
     * thrown.
     */
    private fun showDialog(msg: String, action: Int) {
        if (isFinishing) return
        try {
            val builder = AlertDialog.Builder(this)
                .setTitle(this.getString(R.string.a_ts))
                .setCancelable(false)
                .setPositiveButton(
                    this.getString(R.string.a_qd)
                ) { dialog, which ->
                    when (action) {
                        ACTION_WIFI->{
                            val intent = Intent()
                            // Uses the system intent action that opens the Wi-Fi network picker.
                            intent.action = "android.net.wifi.PICK_WIFI_NETWORK"
                            startActivity(intent)
                        }
                        ACTION_UPDATE->{
                            socketClient?.disconnect()
                            gotoUpdateOBD()
                        }
                    }
                    dialog.dismiss()
                }
            // The red span covers characters 12 to 20, which in the button2 text is "WIFI（非热点）". A
            // message shorter than 21 characters would throw here and be caught below, so no
            // dialog would appear.
            if (action!= ACTION_WIFI) {
                builder.setMessage(msg)
            } else {
                val spannableStringBuilder =
                    SpannableStringBuilder(msg)
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this,
                            android.R.color.holo_red_light
                        )
                    ), 12, 21, 0
                )
                builder.setMessage(spannableStringBuilder)
            }
            builder.create().show()
        } catch (e: Exception) {
            Log.e("cyf", "不需要显示该异常对话框$msg")
            e.printStackTrace()
        }
    }

    /**
     * Clearing both fields lets the next onResume register a fresh listener and lets a later
     * connection build a new socket.
     */
    override fun onStop() {
        super.onStop()
        if (null != socketClient) {
            socketClient!!.disconnect()
            socketClient = null
        }
        if (null != wifiListener) {
            wifiListener!!.unregister()
            wifiListener = null
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Once this is null, a late onConneted callback returns before reading the SSID.
        if (wifiTools != null) wifiTools = null
    }
}
