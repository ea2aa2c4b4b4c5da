/*
 * Lets the user reach an OBD device either through a Bluetooth device found by a five-second
 * discovery scan, or through a device on the phone's Wi-Fi hotspot that is found by opening TCP
 * connections. Bluetooth results come in through a BlueToothListener registered in onStart and are
 * shown by a BtAdapter backed by the shared devicesList. For the hotspot path, onResume reads
 * candidate IPs, then getIpLogin starts one thread per address through connectSocket. The first
 * address that accepts is stored by setConstantValue, SocketService is restarted and a version
 * query is sent. setData reads the version reply and either opens SelectActivity or offers an OBD
 * update through showErrDialog.
 */
package com.cy.obdproject.activity

import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.config.term.TermUtils
import com.cy.obdproject.R
import com.cy.obdproject.adapter.BtAdapter
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.base.ProcessingBackKeyActivity
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.socket.SocketService
import com.cy.obdproject.tools.BlueToothListener
import com.cy.obdproject.tools.BlueToothTools
import com.cy.obdproject.tools.CommonUtils
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.tools.StringTools
import com.cy.obdproject.tools.WifiTools
import com.lorvero.iDSE_public.InitClass

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Locale

import org.json.JSONObject
import org.jetbrains.anko.toast

/**
 * doMethod is the ClickMethoListener callback for the views passed to setClickMethod in initView.
 */
class ConnectOBDActivity : ProcessingBackKeyActivity(), BaseActivity.ClickMethoListener {

    var wifiTools: WifiTools? = null
    /**
     * Set from the "isFinished" extra; when true, onKeyDown finishes the activity on any key.
     */
    private var isFinished: Boolean = false
    private var blueToothListener: BlueToothListener? = null
    private var blueToothTools: BlueToothTools? = null
    private var adapter: BtAdapter? = null
    private var device: BluetoothDevice? = null
    private var devicesList: ArrayList<BluetoothDevice>? = ArrayList()
    /**
     * Passed unchanged as the "sourceName" extra to SelectActivity on every path that opens it.
     */
    private var sourceName = 0
    /**
     * Set to true on the UI thread by the first socket that connects; the failure dialog is shown
     * 2000 ms after the scan only while this is still false.
     */
    var isFind = false
    /**
     * The scan thread started by getIpLogin; connectSocket interrupts it once an address answers.
     */
    var thread: Thread? = null

    /**
     * These codes choose what the positive button of showErrDialog does: open settings, re-query
     * IPs, or open the update screen.
     */
    val ACTION_WIFI = 1
    val ACTION_UPDATE = 3
    val ACTION_IP = 2

    /**
     * Read from SPTools under "isonline" (default false) and written back as false when a
     * Bluetooth device is chosen; when true, getIpLogin refuses to scan unless an IP is known.
     */
    private var isonline = true
    /**
     * Comma-separated candidate addresses from TermUtils; when empty, mHostIp is used as the base
     * for a subnet sweep.
     */
    var mObdIp = ""
    var mHostIp = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_obdactivity)
        initExtra()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the IPs on every resume, so the values are current after the user returns from
        // the hotspot settings.
        if (wifiTools!!.isWifiApOpen(this))
            queryObdIp()
    }

    fun queryObdIp() {
        // mHostIp is fetched only when no OBD IP was reported. Both exceptions are logged and
        // swallowed, which leaves the previous values in place.
        try {
            mObdIp = TermUtils.queryConnectIp()
            Log.e("cyf: mObdIp", mObdIp)
            if (mObdIp.isEmpty()) {
                mHostIp = TermUtils.getIpAddress().hostAddress
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            // Restores the interrupt flag that catching InterruptedException clears.
            Thread.currentThread().interrupt()
            e.printStackTrace()
        }
    }

    private fun initExtra() {
        if (intent.hasExtra("isFinished")) {
            isFinished = CommonUtils.getBooleanExtra(intent, "isFinished")
        }

        if (intent.hasExtra("sourceName")) {
            sourceName = intent.getIntExtra("sourceName", 0)
        }
        // The cast assumes SPTools returns a Boolean for this key, matching the default false.
        isonline = SPTools[this, "isonline", false] as Boolean
        Log.e("ConnectOBDActivity:", "sourceName：" + sourceName)
    }

    private fun initView() {
        wifiTools = WifiTools(this)
        // 设置点击事件监听
        val connectOBD = findViewById<TextView>(R.id.btn_hp)
        setClickMethod(connectOBD)
        val btnRefresh = findViewById<ImageButton>(R.id.btn_refresh)
        setClickMethod(btnRefresh)
        val settingButton = findViewById<ImageView>(R.id.ibtn_setting)
        setClickMethod(settingButton)
        val lv_bt = findViewById<ListView>(R.id.lv_bt)
        // A tap on a Bluetooth row stores its MAC as the target, sets "bt" mode both in Constant
        // and in InitClass, saves offline mode and moves on to SelectActivity.
        lv_bt.setOnItemClickListener { _, _, position, _ ->
            device = devicesList!![position]
            setConstantValue(device!!.address)
            Constant.TYPE_FOR_CONNECT_OBD = "bt"
            InitClass.setTypeForConnectObd("bt")
            isonline = false
            SPTools.put(this, "isonline", isonline)
            val intent = Intent(this, SelectActivity::class.java)
            intent.putExtra("sourceName", sourceName)
            startActivity(intent)
            Log.e("ConnectOBDActivity:", "startActivity sourceName：" + sourceName)
            finish()
        }
        initBt()
    }

    /**
     * If Bluetooth is off, only a request to turn it on is made here; the scan starts later from
     * the listener's onOpen callback.
     */
    private fun initBt() {
        blueToothTools = BlueToothTools(applicationContext)
        // 如果蓝牙可用
        if (blueToothTools!!.isEnabled) {
            reScan()
        } else {
            blueToothTools!!.openBlueTooth()
        }
    }

    override fun onStart() {
        super.onStart()
        // The null check keeps one registration across repeated onStart calls; onDestroy
        // unregisters it and clears the field.
        if (blueToothListener == null) {
            blueToothListener = BlueToothListener(applicationContext)
            blueToothListener!!.register(object : BlueToothListener.BlueToothStateListener {
                override fun onOpen() {
                    reScan()
                }

                override fun onFund(device: BluetoothDevice) {
                    // The contains check keeps each found device in the list once, even if
                    // discovery reports it again.
                    if (!devicesList!!.contains(device)) {
                        devicesList!!.add(device)
                        adapter!!.notifyDataSetChanged()
                    }
                }

                override fun unFund() {
                    val tv_empty = findViewById<TextView>(R.id.tv_empty)
                    tv_empty.text = "暂无可用的蓝牙设备"
                }

                override fun onConnetced() {
                    Log.e("cyf", "蓝牙连接成功")
                }

                override fun onDisconnected() {
                    Log.e("cyf", "蓝牙连接已断开")
                }
            })
        }
    }

    /**
     * The adapter is created once around devicesList itself, so clearing and adding to that same
     * list followed by notifyDataSetChanged is enough to refresh the view.
     */
    override fun reScan() {
        val tv_empty = findViewById<TextView>(R.id.tv_empty)
        tv_empty.text = "正在搜索蓝牙检测设备"
        devicesList?.clear()
        if (adapter == null) {
            adapter = BtAdapter(devicesList, this)
            val lv_bt = findViewById<ListView>(R.id.lv_bt)
            lv_bt.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
        blueToothTools!!.startDiscovery()
        // Discovery is stopped 5000 ms after it starts, whether or not any device was found.
        Handler().postDelayed({ blueToothTools!!.stopDiscovery() }, 5000)
    }

    /**
     * Used for both paths: the value is a Bluetooth MAC from the list tap, or an IP from
     * connectSocket. It is stored in Constant.mDstName and under the "ip" preference.
     */
    fun setConstantValue(mac: String) {
        Constant.mDstName = mac
        Constant.obdonline = true
        SPTools.put(this, "ip", mac)
    }

    override fun doMethod(cmd: String?) {
        if (cmd == null) return
        when (cmd) {
            "btn_hp" -> {
                val wifiTools = WifiTools(this)
                // The hotspot path is only started while Wi-Fi is off; otherwise the user gets a
                // dialog whose button re-queries the IPs.
                if (wifiTools.isWifiEnabled()) {
                    val str_down_tishi = "请先关闭WIFI"
                    showErrDialog(str_down_tishi, ACTION_IP)
                } else {
                    Constant.TYPE_FOR_CONNECT_OBD = "hp"
                    InitClass.setTypeForConnectObd("hp")
                    getIpLogin()
                }
            }
            "btn_refresh" -> reScan()
            "ibtn_setting" -> {
                startActivity(Intent(this, SettingActivity::class.java))
            }
        }
    }

    private fun getIpLogin() {
        // Without an open hotspot, the dialog's button opens the system settings.
        if (!wifiTools!!.isWifiApOpen(this)) {
            val str_qt = getString(R.string.set_wifi_ap)
            showErrDialog(str_qt, ACTION_WIFI)
        } else {
            // Example: isonline true and both IPs empty stops here. With isonline false and both
            // IPs empty, the else branch below splits "" into one empty entry, tries nothing, and
            // the failure dialog appears after 2000 ms.
            if (isonline && TextUtils.isEmpty(mHostIp) && TextUtils.isEmpty(mObdIp)) {
                dismissProgressDialog()
                showErrDialog(getString(R.string.load_ip_fail), ACTION_IP)
                return
            }
            Log.e("cyf: mObdIp2", mObdIp)
            Log.e("cyf: mHostIp", mHostIp)
            thread = Thread(Runnable {
                if (TextUtils.isEmpty(mObdIp) && !TextUtils.isEmpty(mHostIp)) {
                    // 扫描同一网段内的所有地址
                    for (i in 1..254) {
                        val ipgv = mHostIp.split(".")
                        val obdIp = ipgv[0] + "." + ipgv[1] + "." + ipgv[2] + "." + i
                        Log.e("cyf: obdIp", obdIp)
                        connectSocket(obdIp)
                    }
                } else {
                    val ipArr = mObdIp.split(",")
                    for (ip in ipArr) {
                        if (ip.isNotEmpty()) {
                            connectSocket(ip)
                        }
                    }
                }
                // This runs once every connection thread has been started, not once they finish,
                // and each connection may wait up to 10000 ms.
                runOnUiThread {
                    Handler().postDelayed({ if (!isFind) showErrDialog(getString(R.string.a_ljbsb), ACTION_IP) }, 2000)
                }
            })
            thread!!.start()
        }
    }

    /**
     * Each call starts its own thread, so a sweep can have up to 254 connection attempts open at
     * once. The probe socket is closed at once, and all follow-up work runs on the UI thread.
     */
    fun connectSocket(obdIp: String) {
        try {
            Thread(Runnable {
                try {
                    Log.e("cyf", "ip $obdIp")
                    val socket = Socket()
                    socket.connect(InetSocketAddress(obdIp, Constant.mDstPort), 10000)
                    if (socket.isConnected) {
                        socket.close()
                        runOnUiThread {
                            isFind = true
                            Log.e("cyf", "找到ip ： $obdIp")
                            setConstantValue(obdIp)
                            val socketServiceIntent = Intent(this@ConnectOBDActivity, SocketService::class.java)
                            // Stopping the service before starting it makes it start fresh for the
                            // new target in Constant.mDstName.
                            stopService(socketServiceIntent)
                            startService(socketServiceIntent)
                            readOBDVer()
                            thread!!.interrupt()
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                } finally {
                    System.gc()
                }

            }).start()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            System.gc()
        }
    }

    /**
     * Builds a request with CodeSection OBD_SW_VERSION whose Base holds FUCID OBD_GET_VERSION, the
     * saved "carName" as ECU, and the target IP and port. This is passed to Excute with RetSer as
     * a one-slot array for its output. setData handles the replies whose FUCID is OBD_GET_VERSION.
     */
    fun readOBDVer() {
        showProgressDialog()
        val RetSer = arrayOfNulls<String>(1)
        val obd = JSONObject().put("IP", Constant.mDstName).put("Port", Constant.mDstPort)
        val Base = JSONObject().put("FUCID", "OBD_GET_VERSION").put("ECU", SPTools[this, "carName", ""].toString()).put("OBD", obd)
        val Excutejson = JSONObject().put("CodeSection", "OBD_SW_VERSION").put("Base", Base)
        val data = MyApp.getInstance().publicUnit.Excute(Excutejson.toString(), RetSer)
        Log.e("cyf123", "执行结果 ： $data")
    }

    /**
     * Fields are read with optString, so a missing key gives an empty string. The JSONObject
     * constructor still throws on text that is not JSON.
     */
    override fun setData(data: String) {
        val jsonObject = JSONObject(data)
        val fucId = jsonObject.optString("FUCID")
        val fucItem = jsonObject.optString("FUCITEM")
        val result = jsonObject.optString("RESULT")
        runOnUiThread {
            if (fucId == "OBD_GET_VERSION") {
                if (result == "SUCCESS") {
                    val obdVer = jsonObject.optString("DATA")
                    // A success reply with empty DATA does nothing, and neither does a version
                    // with fewer than three dot-separated parts. In those cases the progress
                    // dialog stays open and no screen is opened.
                    if (!TextUtils.isEmpty(obdVer)) {
                        val ver1: List<String>
                        if (obdVer.split(".").size >= 3) {
                            ver1 = obdVer.split(".")
                            // The version is compared part by part with 4.1 and hex 0x10, so
                            // "4.1.10" passes, since "10" in hex is 16, and so does "5.0.20".
                            // "4.1.F" (15) and "4.0.20" show the update dialog.
                            if (!StringTools.versionAtLeast(ver1, 4, 1, 0x10)) {
                                val str_obd_upadata = getString(R.string.str_obd_updata)
                                showErrDialog(str_obd_upadata, ACTION_UPDATE)
                                return@runOnUiThread
                            }
                        } else {
                            return@runOnUiThread
                        }
                        // The 100 ms delay runs before checking whether the restarted
                        // SocketService is connected; only then is SelectActivity opened.
                        Handler().postDelayed({
                            if (SocketService.getIntance() != null && SocketService.getIntance()!!.isConnected) {
                                val intent = Intent(this@ConnectOBDActivity, SelectActivity::class.java)
                                intent.putExtra("sourceName", sourceName)
                                startActivity(intent)
                                finish()
                            } else {
                                toast(getString(R.string.a_qxqrljsb))
                            }
                        }, 100)
                    }
                } else if (fucItem == "EVENTEND") {
                    dismissProgressDialog()
                }
            }
        }
    }

    fun showErrDialog(msg: String, action: Int) {
        // A finishing activity gets no dialog, and a failure while showing it is only logged.
        if (isFinishing) return
        try {
            val builder = AlertDialog.Builder(this).setTitle(getString(R.string.a_ts)).setMessage(msg).setCancelable(false).setPositiveButton(getString(R.string.a_qd)) { p0, _ ->
                if (action == ACTION_WIFI) {
                    // Points the activity's own intent at the wireless settings screen on
                    // Huawei/Honor devices, and at the tethering screen otherwise, so the user can
                    // turn on the hotspot.
                    if (isHuaWei()) {
                        intent.component = ComponentName("com.android.settings", "com.android.settings.Settings\$WirelessSettingsActivity")
                    } else {
                        intent.component = ComponentName("com.android.settings", "com.android.settings.Settings\$TetherSettingsActivity")
                    }
                    startActivity(intent)
                }
                else if (action == ACTION_IP) {
                        // Re-queries the IPs only, so the user must press the hotspot button again
                        // to scan.
                        if (wifiTools!!.isWifiApOpen(this))
                            queryObdIp()

                }
                else if (action == ACTION_UPDATE) {
                    Handler().postDelayed({
                        if (SocketService.getIntance() != null && SocketService.getIntance()!!.isConnected) {
                            startActivity(Intent(this, OBDUpdateActivity::class.java))
                        } else {
                            toast(getString(R.string.a_qxqrljsb))
                        }
                    }, 100)
                }
                p0.dismiss()
            }
            builder.create().show()
        } catch (e: Exception) {
            Log.e("cyf", "不需要显示该异常对话框$msg")
            e.printStackTrace()
        }
    }

    private fun getPhoneBrand(): String {
        val brand = Build.MANUFACTURER
        return if (brand != null && brand.isNotEmpty()) brand.toLowerCase(Locale.getDefault()) else "unknown"
    }

    /**
     * The manufacturer is lowercased first, so this returns true when it contains "huawei" or
     * "honor".
     */
    fun isHuaWei(): Boolean {
        val bandString = getPhoneBrand()
        return bandString.contains("HUAWEI") || bandString.contains("OCE") || bandString.contains("huawei") || bandString.contains("honor")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Any key press is consumed when the activity was started with isFinished.
        return if (isFinished) {
            finish()
            true
        } else
            super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        blueToothListener?.unregister()
        blueToothListener = null
        super.onDestroy()
    }

    /**
     * These three overrides return constant answers for this screen: true, true and false.
     */
    override fun getInspectionConditions(): Boolean {
        return true
    }

    override fun checkUiJson(): Boolean {
        return true
    }

    override fun getHasObdFile(): Boolean {
        return false
    }
}
