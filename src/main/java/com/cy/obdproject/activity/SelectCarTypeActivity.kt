/*
 * Lists the vehicle types read from the UI JSON and opens the next screen for the one picked. A
 * file without a "List" array is the older form, in which each top-level key is a type. keys
 * records those type keys, and whether it is empty later tells onItemClick which form was loaded.
 * Each click is reported with sendClick, and a numeric tag reaching doMethod is replayed as a
 * click on that position.
 */
package com.cy.obdproject.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.cy.obdproject.R
import com.cy.obdproject.adapter.SelectAdapter
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.tools.UITools
import com.lorvero.iDSE_public.LogTools
import org.json.JSONObject

/**
 * 选择车型：旧格式UI文件的每个键是一种车型（其数组由 SelectSystemActivity 选系统），
 * 新格式为 "List" 的各项（m2 进入主页面，其余进入菜单）
 */
class SelectCarTypeActivity : BaseActivity(), BaseActivity.ClickMethoListener, AdapterView.OnItemClickListener {
    companion object {
        /**
         * Holds the live instance while it exists; onDestroy clears it.
         */
        var INSTANCE: Activity? = null
    }

    private var jsonObject: JSONObject? = null
    private val keys = ArrayList<String>()
    private val list = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_car_type)
        INSTANCE = this
        setClickMethod(findViewById<View>(R.id.iv_back))
        try {
            jsonObject = UITools.getUIJSONObject(this)
            val entries = jsonObject!!.optJSONArray("List")
            if (entries == null) {
                for (key in jsonObject!!.keys()) {
                    keys.add(key)
                    list.add("<font color=\"#1E82F0\">$key</font>")
                }
            } else {
                for (i in 0 until entries.length()) {
                    list.add("<font color=\"#1E82F0\">" + entries.optJSONObject(i).optString("Name") + "</font>")
                }
            }
        } catch (ex: Exception) {
            LogTools.errLog(ex)
        }
        val listView = findViewById<ListView>(R.id.listView)
        listView.adapter = SelectAdapter(list, this)
        listView.onItemClickListener = this
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        sendClick(localClassName, "" + position)
        val intent: Intent
        if (keys.isNotEmpty()) {
            SPTools.put(this, "carName", keys[position])
            intent = Intent(this, SelectSystemActivity::class.java)
            // getJSONArray throws if the chosen key's value is not an array.
            intent.putExtra("UI", jsonObject!!.getJSONArray(keys[position]).toString())
        } else {
            val entry = jsonObject!!.optJSONArray("List").optJSONObject(position)
            // carName and carNameShow are overwritten only when the entry gives a non-empty value;
            // otherwise the values from an earlier choice stay.
            if (entry.optString("ECUType") != "") SPTools.put(this, "carName", entry.optString("ECUType"))
            if (entry.optString("ECUShow") != "") SPTools.put(this, "carNameShow", entry.optString("ECUShow"))
            // Type "m2" opens XichaiMainActivity and any other type opens SelectActivity; both get
            // the whole entry as UI and its Name as the title.
            intent = Intent(this, if (entry.optString("Type") == "m2") XichaiMainActivity::class.java else SelectActivity::class.java)
            intent.putExtra("UI", entry.toString())
            intent.putExtra("title", entry.optString("Name"))
        }
        startActivity(intent)
    }

    /**
     * Any tag other than iv_back is read as a list position, so a non-numeric tag throws
     * NumberFormatException.
     */
    override fun doMethod(s: String?) {
        when (s) {
            "iv_back" -> finish()
            else -> onItemClick(null, null, s!!.toInt(), s.toLong())
        }
    }

    override fun onDestroy() {
        // INSTANCE is cleared only if it still points at this instance, so a newer instance
        // registered in its own onCreate is kept.
        if (INSTANCE === this) INSTANCE = null
        super.onDestroy()
    }
}
