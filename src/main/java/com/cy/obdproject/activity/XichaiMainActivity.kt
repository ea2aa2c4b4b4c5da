/*
 * Shows the main menu of diagnostic functions for the selected vehicle as a grid, and opens the
 * matching function screen when an item is tapped. The menu comes from one of two places: the JSON
 * string in the "UI" extra (its "List" array), or, when that extra is absent, UITools under a key
 * taken from the stored car name. showPage turns each entry into a MainItemBean whose method and
 * comma-joined code pick the target activity in onItemClick. setData handles both the menu load
 * and POLLING_VCI responses, and setStatus updates the connection label. The progress dialog stays
 * up while isPolling is true: it is set when a polling code is sent and cleared when an EVENTEND
 * result arrives.
 */
package com.cy.obdproject.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.cy.obdproject.R
import com.cy.obdproject.adapter.MainAdapter
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.ErrorCodeBean
import com.cy.obdproject.bean.MainItemBean
import com.cy.obdproject.bean.WebSocketBean
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.socket.SocketService
import com.cy.obdproject.socket.WebSocketService
import com.lorvero.iDSE_public.LogTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.tools.UITools
import com.cy.obdproject.tools.WifiTools
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.jetbrains.anko.toast
import org.json.JSONArray
import org.json.JSONObject

/**
 * Also implements Parcelable: writeToParcel and the Parcel constructor copy a subset of the string
 * and flag fields, and CREATOR rebuilds an instance from them.
 */
class XichaiMainActivity() : BaseActivity(), BaseActivity.ClickMethoListener, AdapterView.OnItemClickListener ,Parcelable{
    /**
     * JSON text of the menu from the "UI" intent extra. An empty string means the menu is looked
     * up through UITools instead, and excutePollingVCI then sends no polling request.
     */
    private var UI = ""
    private var wifiTools: WifiTools? = null
    /**
     * Like titlesMap, only ever cleared in setData before each menu rebuild.
     */
    private var modeMap = HashMap<String, String>()
    private var titlesMap = HashMap<String, String>()
    /**
     * Last status text passed to setStatus; onResume compares it with the a_ljcg string to pick
     * the tv_obd_state label.
     */
    private var mData = ""
    /**
     * Backing list of the grid adapter. showPage clears and refills this same list so the adapter
     * built on first use keeps seeing it, so it must not be replaced once the adapter exists.
     */
    var datalist: ArrayList<MainItemBean>? = null
    private var adapter: MainAdapter? = null
    private var carName = ""
    private var uiName = ""
    private var jsonArray = JSONArray()
    private var items = ""
    private var icon = ""
    private var isNew = false
    private var isShowToast = false
    private var namearr: List<String>? = null
    var homes: List<String>? = null
    private var pollingCode = ""
    private var jsonObject: JSONObject? = null
    /**
     * True from sending a polling request until a POLLING_VCI EVENTEND result arrives; while set,
     * onResume and setStatus leave the progress dialog showing.
     */
    private var isPolling = false

    /**
     * Reads fields in exactly the order writeToParcel writes them; booleans travel as one byte,
     * nonzero meaning true.
     */
    constructor(parcel: Parcel) : this() {
        UI = parcel.readString()
        isNew = parcel.readByte() != 0.toByte()
        isShowToast = parcel.readByte() != 0.toByte()
        mData = parcel.readString()
        carName = parcel.readString()
        uiName = parcel.readString()
        namearr = parcel.createStringArrayList()
        items = parcel.readString()
        icon = parcel.readString()
        homes = parcel.createStringArrayList()
    }
    
    /**
     * initView must run first: it reads the "UI" extra and loads the menu, and initOBDStart then
     * relies on UI for the polling code.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xichai_activity_main)
        initView()
        initOBDStart()
    }

    /**
     * Acts only for users whose userType isn't 1 and only when Constant.obdonline is true. With a
     * connected SocketService it sets the SocketService.isConnected flag, suppresses the status
     * toast and sets the connected status before polling. The status runnable runs at once on the
     * UI thread while isPolling is still false, so its dismissal happens before excutePollingVCI
     * shows the dialog. Without a connection it only toasts, and only outside test mode when the
     * connection type is "hp".
     */
    private fun initOBDStart() {
        if (SPTools.get(this, "userType", 1) != 1) {
            if (Constant.obdonline == true){
                if (SocketService.intance != null) {
                    if (SocketService.intance!!.isConnected()){
                        SocketService.isConnected = true
                        isShowToast = false
                        setStatus(getString(R.string.a_ljcg))
                        excutePollingVCI()
                    } else {
                        if (!myApp.isTest) {
                            if ("hp" == Constant.TYPE_FOR_CONNECT_OBD) {
                                toast(getString(R.string.a_owlj))
                            }
                        }
                    }
                } else {
                    if (!myApp.isTest) {
                        if ("hp" == Constant.TYPE_FOR_CONNECT_OBD) {
                            toast(getString(R.string.a_owlj))
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the progress dialog, then either sends a POLLING_VCI request or dismisses the dialog
     * at once when the menu JSON has no polling_code. The request nests the OBD address inside
     * Base, e.g. {"CodeSection": code, "Base": {"FUCID": "POLLING_VCI", "ECU": stored carName,
     * "OBD": {"IP": mDstName, "Port": mDstPort}}}. The dialog then stays until setData sees
     * EVENTEND.
     */
    @SuppressLint("SetTextI18n")
    private fun excutePollingVCI() {
        showProgressDialog()
        // Opened without a "UI" extra (the old-format menus) there is no polling code.
        jsonObject = if (UI == "") JSONObject() else JSONObject(UI)
        if (jsonObject!!.has("polling_code")) {
            // Set before sending so that any setStatus or onResume in between keeps the dialog
            // visible.
            isPolling = true
            pollingCode = jsonObject!!.optString("polling_code")
            val argus = arrayOfNulls<String>(1)
            val Obd: JSONObject = JSONObject().put("IP", Constant.mDstName).put("Port", Constant.mDstPort)
            val Base: JSONObject = JSONObject().put("FUCID","POLLING_VCI").put("ECU", SPTools.get(this,"carName","").toString()).put("OBD",Obd)
            val datasend = JSONObject().put("CodeSection", pollingCode).put("Base", Base)
            // Excute gets the request text plus a one-element array of nulls; its return value is
            // only logged here.
            val result = MyApp.getInstance().publicUnit.Excute(datasend.toString(), argus)
            Log.e("cyf123","执行结果 ： $result")
        } else {
            dismissProgressDialog()
        }
    }

    /**
     * Refreshes labels each time the screen returns. It resets the toast flag and re-applies the
     * last status for a connected user. It also relabels tv_ycxz when the WebSocket is connected
     * and derives tv_obd_state from mData.
     */
    override fun onResume() {
        super.onResume()

        isShowToast = false
        if (isUserConnected) {
            setStatus(mData)
        }

        if (WebSocketService.intance != null) {
            if (WebSocketService.intance!!.isConnected()) {
                findViewById<TextView>(R.id.tv_ycxz).text = getString(R.string.a_dkxz)
            }
        }

        if (SPTools.get(this, "userType", 0) == 0) {
            findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        }

        // A professional connection forces mData to the connected text, so the check below shows
        // a_ylj.
        if (isProfessionalConnected == true) {
            mData = getString(R.string.a_ljcg)
        }

        if (mData == getString(R.string.a_ljcg)) {
            findViewById<TextView>(R.id.tv_obd_state).text = getString(R.string.a_ylj)
        } else {
            findViewById<TextView>(R.id.tv_obd_state).text = getString(R.string.a_wlj)
        }
        // Leaves the dialog up while a polling request is in flight.
        if (!isPolling) {
            dismissProgressDialog()
        }
    }

    /**
     * First finishes SelectRoleActivity, any open activity whose class name contains
     * SelectActivity, and, for userType 1, SelectCarTypeActivity. Then it records the login, reads
     * the menu extra, wires the clicks and loads the menu through setData.
     */
    private fun initView() {

        if (SelectRoleActivity.INSTANCE == null) {

        } else {
            SelectRoleActivity.INSTANCE!!.finish()
        }

        for (activity in myApp!!.activityList) {
            var classname = activity.localClassName
            // A substring test, so any activity whose local class name merely contains
            // "SelectActivity" is finished too.
            if (classname.contains("SelectActivity")) {
                activity.finish()
            }
        }

        if (SPTools.get(this, "userType", 1) == 1) {
            if (SelectCarTypeActivity.INSTANCE == null) {
            } else {
                SelectCarTypeActivity.INSTANCE!!.finish()
            }
        }

        SPTools.put(this, "isLogin", "1")

        // A present "UI" extra switches setData to the passed menu JSON instead of UITools.
        if (intent.hasExtra("UI")) {
            isNew = true
            UI = intent.getStringExtra("UI")
        }

        wifiTools = WifiTools(this)

        setClickMethod(findViewById<TextView>(R.id.tv_ycxz))
        setClickMethod(findViewById<ImageView>(R.id.iv_back))
        findViewById<GridView>(R.id.listView).onItemClickListener = this
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_name)
        findViewById<TextView>(R.id.tv_username).text = SPTools.get(this, "userName", "").toString()

        // Must be created before setData, since showPage fills this list and builds the adapter
        // around it.
        datalist = ArrayList()
        var errtest = ErrorCodeBean()

        // The display name carNameShow wins when stored; otherwise carName is used. Its JSON form
        // has no FUCID, so setData takes the menu branch. For example, msg "X - Y" is shown as the
        // car name and, when no UI extra is set, selects menu key "X".
        if (SPTools.get(this, "carNameShow", "").toString() != "") {
            errtest.msg = SPTools.get(this, "carNameShow", "").toString()
        } else {
            errtest.msg = SPTools.get(this, "carName", "").toString()
        }

        setData(Gson().toJson(errtest))
    }

    /**
     * Only the exact a_ljcg string counts as connected; any other status text, including an empty
     * one, shows a_wlj.
     */
    private fun changOBDState(data: String) {
        if (data == getString(R.string.a_ljcg)) {
            findViewById<TextView>(R.id.tv_obd_state).text = getString(R.string.a_ylj)
        } else {
            findViewById<TextView>(R.id.tv_obd_state).text = getString(R.string.a_wlj)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun click(s: String) {
        if (SocketService.intance != null) {
            if (SocketService.intance!!.isConnected() && SocketService.isConnected) {
                sendClick(localClassName, s)
                doMethod(s)
            } else {
                if (myApp.isTest) {

                    sendClick(localClassName, s)
                    doMethod(s)
                } else {
                    sendClick(localClassName, s)
                    doMethod(s)
                }
            }
        } else {
            if (myApp.isTest) {
                sendClick(localClassName, s)
                doMethod(s)
            } else {
                sendClick(localClassName, s)
                doMethod(s)
            }
        }
    }

    /**
     * Rebuilds the grid from jsonArray. Each entry's Type picks the screen method, and the entry
     * is kept only when the codes that type needs are non-empty, so entries with missing codes or
     * an unknown Type are left out. Item codes join init_code and the extra codes with commas in a
     * fixed order: for example, f_dyndata with init_code "A", start "B" and stop "C" yields
     * "A,B,C". The target screens receive this string unchanged through onItemClick.
     */
    @SuppressLint("SetTextI18n")
    private fun showPage() {
        if (jsonArray != null) {
            datalist!!.clear()
            var len = jsonArray.length()
            for (i in 0 until len) {
                var name = jsonArray.optJSONObject(i).optString("Name")
                var code = jsonArray.optJSONObject(i).optString("init_code")
                var itemBean = MainItemBean(name)
                when (jsonArray.optJSONObject(i).optString("Type")) {
                    "f_ein" -> {
                        if (code != "") {
                            itemBean.image = jsonArray.optJSONObject(i).optString("Icon")
                            itemBean.code = "$code"
                            itemBean.method = "method_ein"
                            datalist!!.add(itemBean)
                        }
                    }
                    "f_vin" -> {
                        if (code != "") {
                            itemBean.image = jsonArray.optJSONObject(i).optString("Icon")
                            itemBean.code = "$code"
                            itemBean.method = "method_vin"
                            datalist!!.add(itemBean)
                        }

                    }
                    "f_baseinfo" -> {

                        // A baseinfo item needs both init_code and refresh_code, joined as
                        // "init,refresh".
                        var refresh_code = jsonArray.optJSONObject(i).optString("refresh_code")

                        if (code != "" && refresh_code != "") {
                            itemBean.image = jsonArray.optJSONObject(i).optString("Icon")
                            itemBean.code = "$code,$refresh_code"
                            itemBean.method = "method_baseinfo"
                            datalist!!.add(itemBean)
                        }
                    }
                    "f_dyndata" -> {
                        var start_read_code = jsonArray.optJSONObject(i).optString("start_read_code")
                        var stop_read_code = jsonArray.optJSONObject(i).optString("stop_read_code")
                        if (code != "" && start_read_code != "" && stop_read_code != "") {
                            itemBean.image = jsonArray.optJSONObject(i).optString("Icon")
                            itemBean.code = "$code,$start_read_code,$stop_read_code"
                            itemBean.method = "method_dyndata"
                            datalist!!.add(itemBean)
                        }
                    }
                    "f_flash_local" -> {
                        var flush_code = jsonArray.optJSONObject(i).optString("flush_code")
                        if (code != "" && flush_code != "") {
                            itemBean.image = jsonArray.optJSONObject(i).optString("Icon")
                            itemBean.code = "$code,$flush_code"
                            itemBean.method = "method_flash_local"
                            datalist!!.add(itemBean)
                        }
                    }
                    "f_flash_ein" -> {
                        var flush_code = jsonArray.optJSONObject(i).optString("flush_code")
                        if (code != "" && flush_code != "") {
                            itemBean.image = jsonArray.optJSONObject(i).optString("Icon")
                            itemBean.code = "$code,$flush_code"
                            itemBean.method = "method_flash_ein"
                            datalist!!.add(itemBean)
                        }
                    }
                    "f_flash_examine" -> {
                        var flush_code = jsonArray.optJSONObject(i).optString("flush_code")
                        if (code != "" && flush_code != "") {
                            itemBean.image = jsonArray.optJSONObject(i).optString("Icon")
                            itemBean.code = "$code,$flush_code"
                            itemBean.method = "method_flash_examine"
                            datalist!!.add(itemBean)
                        }
                    }
                    "f_ioctrl" -> {
                        // Here init_code is not checked: with init_code empty, control "C" and
                        // release "R", the code is ",C,R".
                        var control_code = jsonArray.optJSONObject(i).optString("control_code")
                        var release_code = jsonArray.optJSONObject(i).optString("release_code")
                        if (control_code != "" && release_code != "") {
                            itemBean.image = jsonArray.optJSONObject(i).optString("Icon")
                            itemBean.code = "$code,$control_code,$release_code"
                            itemBean.method = "method_io"
                            datalist!!.add(itemBean)
                        }

                    }
                    "f_write" -> {
                        // Only write_code is checked; init_code is joined in front of it as it
                        // stands.
                        var writecode = jsonArray.optJSONObject(i).optString("write_code")
                        if (writecode != "") {
                            itemBean.image = jsonArray.optJSONObject(i).optString("Icon")
                            itemBean.code = "$code,$writecode"
                            itemBean.method = "method_write"
                            datalist!!.add(itemBean)
                        }
                    }
                    "m1" -> {
                        // An m1 entry is a submenu: its whole JSON object becomes the code and is
                        // later passed as the "UI" extra of SelectActivity.
                        itemBean.image = jsonArray.optJSONObject(i).optString("Icon")
                        itemBean.code = jsonArray.optJSONObject(i).toString()
                        itemBean.method = "method_m1"
                        datalist!!.add(itemBean)
                    }
                }
            }

            // The adapter is created once; later rebuilds only notify it because datalist stays
            // the same list instance.
            if (adapter == null) {
                adapter = MainAdapter(datalist!!, this@XichaiMainActivity)
                findViewById<GridView>(R.id.listView).adapter = adapter
            } else {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Parses the envelope on the calling thread and does all view work in a runnable on the UI
     * thread, then passes data to super.setData. Exceptions raised while parsing or posting, or
     * from the runnable when it runs immediately on the UI thread, are logged.
     */
    override fun setData(data: String?) {
        try {
            var dataJson = JSONObject(data)
            var fucid = dataJson.optString("FUCID");
            var fucitem = dataJson.optString("FUCITEM");
            var result = dataJson.optString("RESULT");
            var outmode = dataJson.optString("OUTMODE");
            var desc = dataJson.optString("DESC");
            var jdata = dataJson.optJSONObject("DATA");
            runOnUiThread(object : Runnable {
                override fun run() {

                    // POLLING_VCI responses only drive the dialog. A FAULT with an ERRORTXT item
                    // and a non-empty DESC opens the blocking error dialog; a non-fault EVENTEND
                    // ends polling and closes the progress dialog.
                    if (fucid == "POLLING_VCI") {
                        if (result == "FAULT") {
                            if (fucitem == "ERRORTXT" && "" != desc) {
                                showErrDialog(desc)
                            }
                        } else {
                            if (fucitem == "EVENTEND") {
                                dismissProgressDialog()
                                isPolling = false
                            }
                        }
                    } else {
                        // Any other payload is read as an ErrorCodeBean whose msg is the car name;
                        // a non-empty msg labels both tv_carName and tv_ecu.
                        var errtest = Gson().fromJson<ErrorCodeBean>(data, object : TypeToken<ErrorCodeBean>() {}.type)
                        var content = errtest.msg
                        if (content != null && content != "") {
                            findViewById<TextView>(R.id.tv_carName).text = content
                            findViewById<TextView>(R.id.tv_ecu).text = content
                        }
                        // Clears the per-menu state before the menu is rebuilt.
                        homes = null
                        homes = ArrayList()
                        items = ""

                        titlesMap.clear()
                        modeMap.clear()

                        if (UI == "") {

                            jsonObject = UITools.getUIJSONObject(this@XichaiMainActivity)
                            // The part of the car name before " - " is the key of its item list
                            val carName = content.split(" - ")[0]
                            // getJSONArray throws when the key is absent, unlike optJSONArray in
                            // the "UI" branch.
                            jsonArray = jsonObject!!.getJSONArray(carName)
                            showPage()
                        } else {
                            jsonObject = JSONObject(UI)
                            jsonArray = jsonObject!!.optJSONArray("List")
                            showPage()
                        }

                        // Re-applies the last status so the connection label matches the rebuilt
                        // screen.
                        setStatus(mData)
                    }
                }
            })
        } catch (e: Exception) {
            LogTools.errLog(e)
        }
        super.setData(data)
    }

    /**
     * Stores the text as mData and updates the label on the UI thread; data must not be null
     * because of the !! assertion. A toast appears only when isShowToast is set, and the dialog is
     * dismissed unless polling is running.
     */
    override fun setStatus(data: String?) {
        runOnUiThread(object : Runnable {
            override fun run() {
                mData = data!!
                changOBDState(data)
                if (isShowToast) {
                    toast(data)
                }
                if (!isPolling) {
                    dismissProgressDialog()
                }
            }
        })

        super.setStatus(data)
    }

    /**
     * Runs an action named by a view id string or, for anything else, a grid position. Unmatched
     * strings are parsed with toInt, so they must be decimal positions such as "3", which is the
     * form onItemClick sends through sendClick.
     */
    override fun doMethod(s: String?) {
        when (s) {
            "ibtn_setting" -> {
                startActivity(Intent(this@XichaiMainActivity, SettingActivity::class.java))
            }
            "iv_back" -> {
                startActivity(Intent(this, SelectCarTypeActivity::class.java))
                finish()
            }
            "tv_ycxz" -> {
                // When tv_ycxz shows a_ycxz, it opens ResponseListActivity only if SocketService
                // is connected and its isConnected flag is also set. Otherwise it toasts and
                // clears the dialog.
                if (getString(R.string.a_ycxz) == findViewById<TextView>(R.id.tv_ycxz).text) {
                    if (SocketService.intance != null) {
                        if (SocketService.intance!!.isConnected() && SocketService.isConnected) {
                            startActivity(Intent(this, ResponseListActivity::class.java))
                        } else {
                            toast(getString(R.string.a_qxljo))
                            dismissProgressDialog()
                        }
                    } else {
                        toast(getString(R.string.a_qxljo))
                        dismissProgressDialog()
                    }
                } else {
                    // With any other label, a userType 1 user sends a WebSocket message with
                    // sender userId, receiver zforUid and command "K", and the screen closes after
                    // 3 seconds.
                    if (SPTools.get(this, "userType", 1) == 1) {
                        showProgressDialog()
                        var webSocketBean = WebSocketBean()
                        webSocketBean.s = SPTools.get(this, "userId", "")!!.toString()
                        webSocketBean.r = SPTools.get(this, "zforUid", "")!!.toString()
                        webSocketBean.c = "K"
                        if (WebSocketService.intance != null) {
                            WebSocketService.intance!!.sendMsg(Gson().toJson(webSocketBean))
                        }

                        Handler().postDelayed({ finish() }, 1000 * 3)
                    }
                }
            }
            else -> {
                // The same string supplies both the position and the id.
                onItemClick(null, null, s!!.toInt(), s!!.toLong());
            }
        }
    }


    /**
     * Back is always consumed. Users whose userType isn't 1 are taken to SelectCarTypeActivity;
     * userType 1 stays on this screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SPTools.get(this, "userType", 1) != 1) {
                val intent = Intent(this, SelectCarTypeActivity::class.java)
                startActivity(intent)
                finish()
            }
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * The write order must match the Parcel constructor's read order field for field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(UI)
        parcel.writeByte(if (isNew) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isShowToast) 1.toByte() else 0.toByte())
        parcel.writeString(mData)
        parcel.writeString(carName)
        parcel.writeString(uiName)
        parcel.writeStringList(namearr)
        parcel.writeString(items)
        parcel.writeString(icon)
        parcel.writeStringList(homes)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The dialog can't be cancelled, so the only way out is the positive button, which finishes
     * this activity.
     */
    private fun showErrDialog(msg: String) {
        var dialog = AlertDialog.Builder(this)
        dialog.setTitle(getString(R.string.a_ts))
        dialog.setMessage(msg)
        dialog.setCancelable(false)
        dialog.setPositiveButton(getString(R.string.a_tc), DialogInterface.OnClickListener { dialogInterface, i ->
            finish()
            dialogInterface.dismiss();
        })
        dialog.create().show();
    }

    /**
     * Reports the tap as its position string, then maps the item's method to its screen. Each
     * branch except m1 passes the comma-joined code as "code"; m1 passes the submenu JSON as "UI"
     * so SelectActivity can load it. The item's name always goes in "title".
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        sendClick(localClassName, "" + position)
        var data = datalist!!.get(position)
        var intent = Intent()
        when (data.method) {
            "method_ein" -> {
                intent = Intent(this, EINWriteActivity::class.java)
                intent.putExtra("code", data.code)
            }
            "method_vin" -> {
                intent = Intent(this, VINWriteActivity::class.java)
                intent.putExtra("code", data.code)
            }
            "method_baseinfo" -> {
                intent = Intent(this, ReadBaseInfoActivity::class.java)
                intent.putExtra("code", data.code)
            }
            "method_dyndata" -> {
                intent = Intent(this@XichaiMainActivity, DynamicDataActivity::class.java)
                intent.putExtra("code", data.code)
            }
            "method_flash_local" -> {
                intent = Intent(this, GeneralTaskActivity::class.java)
                intent.putExtra("code", data.code)
                // Only the local flash entry sets readEinOrNot to false; the EIN flash entry opens
                // the same screen without that extra.
                intent.putExtra("readEinOrNot", false)

            }
            "method_flash_ein" -> {
                intent = Intent(this, GeneralTaskActivity::class.java)
                intent.putExtra("code", data.code)
            }
            "method_flash_examine" -> {
                intent = Intent(this, SpecialTaskActivity::class.java)
                intent.putExtra("code", data.code)
            }
            "method_io" -> {
                intent = Intent(this@XichaiMainActivity, IOTestActivity::class.java)
                intent.putExtra("code", data.code)
            }
            "method_write" -> {
                intent = Intent(this@XichaiMainActivity, ParamWriteActivity::class.java)
                intent.putExtra("code", data.code)
            }
            "method_m1" -> {
                intent = Intent(this@XichaiMainActivity, SelectActivity::class.java)
                intent.putExtra("UI", data.code)
            }
        }
        intent.putExtra("title", data.name)
        startActivity(intent)
    }

    /**
     * Builds instances from a Parcel through the Parcel constructor; newArray returns an array of
     * nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<XichaiMainActivity> {
        override fun createFromParcel(parcel: Parcel): XichaiMainActivity {
            return XichaiMainActivity(parcel)
        }

        override fun newArray(size: Int): Array<XichaiMainActivity?> {
            return arrayOfNulls(size)
        }
    }
}
