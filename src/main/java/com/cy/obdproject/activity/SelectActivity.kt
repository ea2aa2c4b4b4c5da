/*
 * Shows one level of a diagnostic menu tree held as JSON and routes each tapped entry to the
 * screen or action its "Type" names. The root menu loads its tree from a fixed test string or from
 * UITools. Each submenu gets its node as the "UI" extra. initView turns the node's "List" array
 * into HTML row strings for SelectAdapter. onItemClick later reads the same array by the tapped
 * position, so row order and array order must stay aligned. Selecting an entry can also store its
 * ECUType and ECUShow as "carName" and "carNameShow" in SPTools, which later screens and the f_run
 * call read.
 */
package com.cy.obdproject.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import com.cy.obdproject.R
import com.cy.obdproject.adapter.SelectAdapter
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.socket.WebSocketService
import com.lorvero.iDSE_public.LogTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.tools.UITools
import kotlinx.android.synthetic.main.activity_select.*
import org.json.JSONObject

class SelectActivity : BaseActivity(), BaseActivity.ClickMethoListener, AdapterView.OnItemClickListener {
    /**
     * Row texts handed to SelectAdapter. In the new format these are HTML strings; in the old
     * format they are the root's top-level keys.
     */
    private var list: ArrayList<String>? = null
    private var adapter: SelectAdapter? = null
    /**
     * Replaced in initView by the adapter's own map, so writes here change what the adapter sees
     * after notifyDataSetChanged.
     */
    private var enabledMap = HashMap<Int, Boolean>()
    /**
     * Read from the "sourceName" extra, default 0; the value 1 sends every tap to
     * ErrorCodeTestActivity instead of the Type-based routing.
     */
    private var sourceName = 0
    /**
     * The current menu node; row i of the list is entry i of its "List" array.
     */
    private var jsonObject: JSONObject? = null
    /**
     * Empty only for the root menu, which has no "UI" extra; initView and onKeyDown both branch on
     * this.
     */
    private var uiJson = ""
    /**
     * Set when the node has at least one key whose value is not a JSON array.
     */
    private var isNew = false

    companion object {
        /**
         * Set to the most recently initialised SelectActivity in initView, so a nested menu
         * replaces the root's reference.
         */
        var INSTANCE: Activity? = null
    }

    /**
     * Filled only on the sourceName == 1 path, in the order [current faults, history faults, basic
     * info].
     */
    private var codeArray: Array<String> = arrayOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select)
        // Read before initView so the value is set before any row can be tapped.
        sourceName = intent.getIntExtra("sourceName", 0)
        Log.e("SelectActivity:", "sourceName：$sourceName")
        initView()
        // This runs after initView, so the back button ends up visible here even for the root menu
        // that initView made invisible.
        iv_back.visibility = View.VISIBLE;
        setClickMethod(iv_back)
    }

    private fun initView() {
        try {

            setClickMethod(iv_back)
            setClickMethod(ibtn_setting)
            // Stored on every creation, including nested submenus.
            INSTANCE = this;
            // Both keys are cleared when the root menu opens. A submenu keeps the ECUType/ECUShow
            // of the entry that opened it, for its rows; onItemClick sets them again.
            if (!intent.hasExtra("UI")) {
                SPTools.put(this, "carName", "")
                SPTools.put(this, "carNameShow", "")
            }
            list = ArrayList<String>()
            if (intent.hasExtra("UI"))
                // A submenu receives the JSON object of the entry that opened it; its presence
                // also decides the root-versus-submenu branches below.
                uiJson = intent.getStringExtra("UI")
            if (intent.hasExtra("title")) {
                title = intent.getStringExtra("title")
                tv_title.text = title
            }
            if (uiJson == "") {
                iv_back.visibility = View.INVISIBLE;
                // With myApp.isTest the tree comes from the inline string; otherwise UITools
                // builds it.
                jsonObject = if (myApp.isTest) JSONObject("{\"Name\":\"锡柴专修\",\"Desc\":\"\",\"Version\":\"1.0\",\"Type\":\"m1\",\"Icon\":\"\",\"List\":[{\"Name\":\"自主国六\",\"Desc\":\"J6_ECM_NewChina6_FAW\",\"Type\":\"m2\",\"Icon\":\"\",\"ECUType\":\"FAWJieFang_J6_ECM_NewChina6_FAW\",\"ECUShow\":\"J6_ECM_NewChina6_FAW\",\"List\":[{\"Name\":\"基本信息\",\"Desc\":\"\",\"Type\":\"f_baseinfo\",\"Icon\":\"f1\",\"init_code\":\"FAW_G6EMS_READ_BASE_CODE\",\"refresh_code\":\"FAW_G6EMS_READ_BASE_CODE\"},{\"Name\":\"故障信息\",\"Desc\":\"\",\"Type\":\"m1\",\"Icon\":\"f2\",\"List\":[{\"Name\":\"读未确认故障\",\"Desc\":\"\",\"Type\":\"f_dtc\",\"Icon\":\"\",\"init_code\":\"FAW_G6EMS_READ_DTC_CODE\",\"refresh_code\":\"FAW_G6EMS_READ_DTC_CODE\",\"read_freeze_code\":\"FAW_G6EMS_READ_FREEZE_CODE\",\"clear_dtc_code\":\"FAW_G6EMS_CLEAR_DTC_CODE\"},{\"Name\":\"读确认故障\",\"Desc\":\"\",\"Type\":\"f_dtc\",\"Icon\":\"\",\"init_code\":\"FAW_G6EMS_READ_DTC_CODE\",\"refresh_code\":\"FAW_G6EMS_READ_DTC_CODE\",\"read_freeze_code\":\"FAW_G6EMS_READ_FREEZE_CODE\",\"clear_dtc_code\":\"FAW_G6EMS_CLEAR_DTC_CODE\"},{\"Name\":\"读历史故障\",\"Desc\":\"\",\"Type\":\"f_dtc\",\"Icon\":\"\",\"init_code\":\"FAW_G6EMS_READ_DTC_CODE\",\"refresh_code\":\"FAW_G6EMS_READ_DTC_CODE\",\"read_freeze_code\":\"FAW_G6EMS_READ_FREEZE_CODE\",\"clear_dtc_code\":\"FAW_G6EMS_CLEAR_DTC_CODE\"},{\"Name\":\"清故障\",\"Desc\":\"\",\"Type\":\"f_run\",\"Icon\":\"\",\"init_code\":\"FAW_G6EMS_CLEAR_DTC_CODE\"}]},{\"Name\":\"动态数据\",\"Desc\":\"\",\"Type\":\"f_dyndata\",\"Icon\":\"f3\",\"init_code\":\"FAW_G6EMS_READ_LIVE_INIT_CODE\",\"start_read_code\":\"FAW_G6EMS_READ_LIVE_START_CODE\",\"stop_read_code\":\"FAW_G6EMS_READ_LIVE_STOP_CODE\"}]},{\"Name\":\"锡柴CV41\",\"Desc\":\"J6_ECM_CV41_BOSCH\",\"Type\":\"m2\",\"Icon\":\"\",\"ECUType\":\"FAWJieFang_J6_ECM_CV41_BOSCH\",\"ECUShow\":\"J6_ECM_CV41_BOSCH\",\"List\":[{\"Name\":\"基本信息\",\"Desc\":\"\",\"Type\":\"f_baseinfo\",\"Icon\":\"f1\",\"init_code\":\"XCBOSCH_G6EMS_READ_BASE_CODE\",\"refresh_code\":\"XCBOSCH_G6EMS_READ_BASE_CODE\"},{\"Name\":\"故障信息\",\"Desc\":\"\",\"Type\":\"m1\",\"Icon\":\"f2\",\"List\":[{\"Name\":\"读未确认故障\",\"Desc\":\"\",\"Type\":\"f_dtc\",\"Icon\":\"\",\"init_code\":\"XCBOSCH_G6EMS_READ_DTC_CODE\",\"refresh_code\":\"XCBOSCH_G6EMS_READ_DTC_CODE\",\"read_freeze_code\":\"XCBOSCH_G6EMS_READ_FREEZE_CODE\",\"clear_dtc_code\":\"XCBOSCH_G6EMS_CLEAR_DTC_CODE\"},{\"Name\":\"读确认故障\",\"Desc\":\"\",\"Type\":\"f_dtc\",\"Icon\":\"\",\"init_code\":\"XCBOSCH_G6EMS_READ_DTC_CODE\",\"refresh_code\":\"XCBOSCH_G6EMS_READ_DTC_CODE\",\"read_freeze_code\":\"XCBOSCH_G6EMS_READ_FREEZE_CODE\",\"clear_dtc_code\":\"XCBOSCH_G6EMS_CLEAR_DTC_CODE\"},{\"Name\":\"读历史故障\",\"Desc\":\"\",\"Type\":\"f_dtc\",\"Icon\":\"\",\"init_code\":\"XCBOSCH_G6EMS_READ_DTC_CODE\",\"refresh_code\":\"XCBOSCH_G6EMS_READ_DTC_CODE\",\"read_freeze_code\":\"XCBOSCH_G6EMS_READ_FREEZE_CODE\",\"clear_dtc_code\":\"XCBOSCH_G6EMS_CLEAR_DTC_CODE\"},{\"Name\":\"清故障\",\"Desc\":\"\",\"Type\":\"f_run\",\"Icon\":\"\",\"init_code\":\"XCBOSCH_G6EMS_CLEAR_DTC_CODE\"}]},{\"Name\":\"动态数据\",\"Desc\":\"\",\"Type\":\"f_dyndata\",\"Icon\":\"f3\",\"init_code\":\"XCBOSCH_G6EMS_READ_LIVE_INIT_CODE\",\"start_read_code\":\"XCBOSCH_G6EMS_READ_LIVE_START_CODE\",\"stop_read_code\":\"XCBOSCH_G6EMS_READ_LIVE_STOP_CODE\"}]}]}") else UITools.getUIJSONObject(this)
            } else {
                iv_back.visibility = View.VISIBLE;
                setClickMethod(iv_back)
                setClickMethod(ibtn_setting)
                jsonObject = JSONObject(uiJson)
            }
            // A key whose value is not an array marks the new UI format
            val keys = jsonObject!!.keys()
            // Each key is added to the list until the first non-array key; for example, a root
            // holding "Name" as a string stops the loop with isNew set. If every value is an
            // array, the list keeps all keys and the old-format branch runs.
            while (keys.hasNext()) {
                val `val` = keys.next().toString()
                list!!.add(`val`)
                try {
                    jsonObject!!.getJSONArray(`val`)
                } catch (ex: Exception) {
                    isNew = true
                    break
                }
            }
            // The new format ignores the collected keys and rebuilds rows from the "List" array,
            // index for index.
            if (isNew) {
                list!!.clear()
                val jsonArray = jsonObject!!.optJSONArray("List")
                for (i in 0 until jsonArray.length()) {
                    // With an empty Desc the row is only the blue Name, e.g. "<font
                    // color=\"#1E82F0\">A</font>"; otherwise a line break and the grey Desc
                    // follow.
                    if (jsonArray.optJSONObject(i).optString("Desc") == "") {
                        list!!.add("<font color=\"#1E82F0\">" + jsonArray.optJSONObject(i).optString("Name") + "</font>")
                    } else {
                        list!!.add("<font color=\"#1E82F0\">" + jsonArray.optJSONObject(i).optString("Name") + "</font><br><font color=\"#333333\">" + jsonArray.optJSONObject(i).optString("Desc") + "</font>")
                    }
                    if (jsonArray.optJSONObject(i)!!.optString("Type") == "f_run")
                        // The "f_run" suffix is appended to the row text itself, so the adapter
                        // receives it as part of that row's string.
                        list!![i] = list!![i] + "f_run"
                }
            } else {
                // Old-format data is passed on to SelectCarTypeActivity with "isOld" set, and this
                // screen finishes.
                val intent = Intent(this, SelectCarTypeActivity::class.java)
                intent.putExtra("isOld",true)
                startActivity(intent)
                finish()
            }
            // The adapter is built once; a second initView call only asks it to redraw.
            if (adapter == null) {
                adapter = SelectAdapter(list!!, this)
                listView.adapter = adapter
                enabledMap = adapter!!.map as HashMap<Int, Boolean>
            } else
                adapter!!.notifyDataSetChanged()
            listView.setOnItemClickListener(this)
        } catch (ex: Exception) {
            // Any exception here is logged and swallowed, so the screen stays open with whatever
            // rows were built before the failure.
            LogTools.errLog(ex)
        }

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // On this title only rows at or after the tapped one are marked enabled; tapping position
        // 2 of 5 sets rows 0 and 1 to false and rows 2 to 4 to true.
        if (title == "SCR诊断测试") {
            for (i in 0 until list!!.size) {
                enabledMap[i] = i >= position
            }
            adapter!!.notifyDataSetChanged()
        }
        sendClick(getLocalClassName(), position.toString() + "")
        // ECUType is stored only when present and non-empty, so otherwise the earlier "carName"
        // stays in effect for the screens opened next.
        if (jsonObject!!.optJSONArray("List").optJSONObject(position)!!.has("ECUType")) {
            if (jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("ECUType") != "")
                SPTools.put(this, "carName", jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("ECUType"))
        }
        if (jsonObject!!.optJSONArray("List").optJSONObject(position)!!.has("ECUShow")) {
            if (jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("ECUShow") != "")
                SPTools.put(this, "carNameShow", jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("ECUShow"))
        }
        var intent: Intent? = null
        if (1 == sourceName) {
            // The tapped entry must itself hold a child "List"; the loop picks codes out of it by
            // the child's Name.
            val childJSONObjectArr = jsonObject!!.optJSONArray("List").optJSONObject(position).optJSONArray("List");
            var noma_get_code = "";
            var selected_get_code = "";
            var basic_code = "";
            for (i in 0 until childJSONObjectArr.length()) {
                if ("基本信息" == childJSONObjectArr.optJSONObject(i).optString("Name")) {
                    // Basic info is passed on as "init_code,refresh_code".
                    basic_code = childJSONObjectArr.optJSONObject(i).optString("init_code") + "," + childJSONObjectArr.optJSONObject(i).optString("refresh_code");
                } else if ("故障信息" == childJSONObjectArr.optJSONObject(i).optString("Name")) {
                    val childarr = childJSONObjectArr.optJSONObject(i).optJSONArray("List");
                    for (j in 0 until childarr.length()) {
                        // Either name fills the first slot; if both appear, the later child in the
                        // array wins.
                        if ("读未确认故障" == childarr.optJSONObject(j).optString("Name") || "读当前故障" == childarr.optJSONObject(j).optString("Name")) {
                            noma_get_code = childarr.optJSONObject(j).optString("init_code") + "," + childarr.optJSONObject(j).optString("refresh_code") + "," + childarr.optJSONObject(j).optString("read_freeze_code") + "," + childarr.optJSONObject(j).optString("clear_dtc_code");
                        } else if ("读历史故障" == childarr.optJSONObject(j).optString("Name")) {
                            selected_get_code = childarr.optJSONObject(j).optString("init_code") + "," + childarr.optJSONObject(j).optString("refresh_code") + "," + childarr.optJSONObject(j).optString("read_freeze_code") + "," + childarr.optJSONObject(j).optString("clear_dtc_code");
                        }
                    }

                }
            }
            // The order is fixed: [current faults, history faults, basic info]. The fault entries
            // are "init,refresh,freeze,clear", as ErrorCodeActivity gets them.
            codeArray = arrayOf(noma_get_code,selected_get_code,basic_code);
            // This path returns before the shared code at the end, so no "title" extra is set
            // here.
            val intent = Intent(this, ErrorCodeTestActivity::class.java)
            intent.putExtra("code", codeArray)
            intent.putExtra("UI", jsonObject!!.optJSONArray("List").optJSONObject(position).toString())
            startActivity(intent)
            Log.e("SelectActivity:", "startActivity：ErrorCodeTestActivity")
            return
        }
        // Each Type picks a screen and joins the codes it needs with commas; a missing key gives
        // an empty string from optString, so "init_code" alone yields "X," for a two-part code.
        when (jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("Type")) {
            "f_baseinfo" -> {
                intent = Intent(this, ReadBaseInfoActivity::class.java)
                intent.putExtra("code", jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("init_code") + "," + jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("refresh_code"))
            }
            "m1" -> intent = Intent(this, SelectActivity::class.java)
            "m2" -> intent = Intent(this, XichaiMainActivity::class.java)
            "f_dtc" -> {
                intent = Intent(this, ErrorCodeActivity::class.java)
                intent.putExtra("code", jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("init_code") + "," + jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("refresh_code") + "," + jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("read_freeze_code") + "," + jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("clear_dtc_code"))
            }
            "f_ein" -> {
                intent = Intent(this, EINWriteActivity::class.java)
                intent.putExtra("code", jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("init_code") + "," + jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("refresh_code"))
            }
            "f_run" -> {
                val initCode = jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("init_code")
                val ss = arrayOfNulls<String>(1)
                // f_run launches no screen; it runs the code section at once through
                // publicUnit.Excute, with the stored carName as ECU and the OBD address from
                // Constant, and only logs the result. ss is a one-slot array passed along with the
                // request.
                val result = MyApp.getInstance().publicUnit.Excute(JSONObject().put("CodeSection", initCode).put("Base", JSONObject().put("FUCID", "").put("ECU", SPTools.get(this, "carName", "").toString()).put("OBD", JSONObject().put("IP", Constant.mDstName).put("Port", Constant.mDstPort))).toString(), ss)
                Log.e("cyf123", "执行结果 ： $result")
                return
            }
            "f_vin" -> {
                intent = Intent(this, VINWriteActivity::class.java)
                intent.putExtra("code", jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("init_code") + "," + jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("refresh_code"))
            }
            "f_dyndata" -> {
                intent = Intent(this, DynamicDataActivity::class.java)
                intent.putExtra("code", jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("init_code") + "," + jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("start_read_code") + "," + jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("stop_read_code"))
            }
            "f_routine" -> {
                val isEnable = view?.isEnabled
                intent = Intent(this, RoutineDataActivity::class.java)
                intent.putExtra("code", jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("init_code"))
                intent.putExtra("UI", jsonObject!!.optJSONArray("List").optJSONObject(position).toString())
            }
            "f_write" -> {
                val init_code = jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("init_code") //进入指令
                val write_code = jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("write_code")  //发送
                intent = Intent(this, ParamWriteActivity::class.java)
                intent.putExtra("code", "$init_code,$write_code")
                intent.putExtra("UI", jsonObject!!.optJSONArray("List").optJSONObject(position).toString())
            }
            "f_write2" -> {
                val init_code = jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("init_code") //进入指令
                val write_code = jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("write_code")  //发送
                intent = Intent(this, CompensationWriteActivity::class.java)
                intent.putExtra("code", "$init_code,$write_code")
                intent.putExtra("UI", jsonObject!!.optJSONArray("List").optJSONObject(position).toString())
            }
            "f_ioctrl" -> {
                // userType defaults to 0 here, so a missing value counts as that user type and,
                // while obdonline is false, only the dialog is shown.
                if (SPTools.get(this, "userType", 0) == 0 && Constant.obdonline == false) {
                    showErrDialog(getString(R.string.a_cqwlxms))
                    return
                }
                intent = Intent(this, IOTestActivity::class.java)
                intent.putExtra("code", jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("init_code") + "," + jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("control_code") + "," + jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("release_code"))
                intent.putExtra("UI", jsonObject!!.optJSONArray("List").optJSONObject(position).toString())
            }
            "f_flash" -> {
                intent = Intent(this, GeneralTaskActivity::class.java)
                // the flash screen writes with the second code section, as from XichaiMainActivity
                intent.putExtra("code", jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("init_code") + "," + jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("flush_code"))
            }
            "f_flash_ein" -> {
                intent = Intent(this, WriteDataActivity::class.java)
                intent.putExtra("code", jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("init_code"))
            }
            "f_routine_dyn" ->
            {
                intent = Intent(this, RoutineDataDynActivity::class.java)
                intent.putExtra("code", jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("init_code") + "," + jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("refresh_code"))
                intent.putExtra("UI", jsonObject!!.optJSONArray("List").optJSONObject(position).toString())
            }
        }
        // Unknown Types leave intent null and the tap does nothing further. Every launched screen
        // gets the entry's Name as "title" and its JSON as "UI", which replaces any "UI" set above
        // with the same value.
        if (intent != null) {
            intent.putExtra("title", jsonObject!!.optJSONArray("List").optJSONObject(position)!!.optString("Name"))
            intent.putExtra("UI", jsonObject!!.optJSONArray("List").optJSONObject(position).toString())
            startActivity(intent)
        }
    }

    /**
     * Receives names from the click helpers: the two buttons by name, and any other value is
     * parsed as a row position and replayed through onItemClick with null parent and view. A
     * non-numeric value throws NumberFormatException.
     */
    override fun doMethod(`val`: String?) {
        when (`val`) {
            "ibtn_setting" -> startActivity(Intent(this, SettingActivity::class.java))
            "iv_back" -> {
                // The time of leaving is saved as "endTime" before the screen closes.
                SPTools.put(this, "endTime", System.currentTimeMillis())
                finish()
            }

            else -> onItemClick(null, null, `val`!!.toInt(), `val`.toLong())
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the root menu overrides Back, and it always consumes the key. It closes only when
        // userType is not 1; the default here is 1, so with no stored value Back does nothing.
        // Before closing it stops the WebSocketService instance and records "endTime".
        if (keyCode == KeyEvent.KEYCODE_BACK && uiJson == "") {
            if (SPTools.get(this, "userType", 1) != 1) {
                if (WebSocketService.intance != null) WebSocketService.intance!!.stopSelf()
                SPTools.put(this, "endTime", System.currentTimeMillis())
                finish()
            }
            return true
        }
        // Submenus keep the default Back behaviour.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Shows a non-cancelable alert whose one button only dismisses it; any failure while building
     * or showing it is logged and ignored.
     */
    private fun showErrDialog(`val`: String) {
        try {
            val builder = AlertDialog.Builder(this)
                    .setTitle(getString(R.string.a_ts))
                    .setMessage(`val`)
                    .setCancelable(false).setPositiveButton(getString(R.string.a_qd), { dialog, _ -> dialog.dismiss() })
            builder.create().show()
        } catch (x: Exception) {
            Log.e("cyf", "不需要显示该异常对话框")
            x.printStackTrace()
        }
    }
}
