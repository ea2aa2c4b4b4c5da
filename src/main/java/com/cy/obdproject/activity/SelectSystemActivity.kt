/*
 * Shows a list of systems parsed from the JSON string passed in the "UI" extra, then opens
 * XichaiMainActivity for the chosen one and finishes. The extra comes in one of two formats: in
 * the array form each object's keys become rows, and in the object form each "List" element
 * becomes a coloured name with an optional description. The isNew flag records which format was
 * parsed, and onItemClick uses it to decide what to save through SPTools and what to pass on.
 * doMethod sends the back button and string positions through the same selection path.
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
import org.json.JSONArray
import org.json.JSONObject

class SelectSystemActivity : BaseActivity(), BaseActivity.ClickMethoListener, AdapterView.OnItemClickListener {
    companion object {
        /**
         * Set in initView to the most recently created instance.
         */
        var INSTANCE: Activity? = null
    }

    private var UI = ""
    private var list: ArrayList<String>? = null
    private var adapter: SelectAdapter? = null
    /**
     * Set only for the object format; onItemClick reads the selected "List" element from it by
     * position.
     */
    private var jsonObject: JSONObject? = null
    /**
     * True when UI parsed as an object, so onItemClick uses jsonObject rather than the key list.
     */
    private var isNew = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_system)
        initView()
    }

    private fun initView() {
        INSTANCE = this
        UI = intent.getStringExtra("UI")

        setClickMethod(findViewById(R.id.iv_back))
        list = ArrayList()
        // UI is either an array of objects whose keys are listed, or an object holding a "List" array
        try {
            val jsonArray = JSONArray(UI)
            for (i in 0 until jsonArray.length()) {
                // A non-object element has no systems and is skipped.
                val index = jsonArray.optJSONObject(i) ?: continue
                for (key in index.keys()) {
                    list!!.add(key.toString())
                }
            }
        } catch (e: Exception) {
            // Reached when UI is not an array. The list is cleared in case keys were already
            // added.
            isNew = true
            jsonObject = JSONObject(UI)
            list!!.clear()
            val jsonArray = jsonObject!!.optJSONArray("List")
            for (i in 0 until jsonArray.length()) {
                if (jsonArray.optJSONObject(i).optString("Desc") == "") {
                    // With an empty Desc, only the red name is shown; otherwise the grey
                    // description follows after a line break.
                    list!!.add("<font color=\"#B81437\">"+jsonArray.optJSONObject(i).optString("Name")+"</font>")
                } else {
                    list!!.add("<font color=\"#B81437\">"+jsonArray.optJSONObject(i).optString("Name") + "</font><br><font color=\"#666666\">" + jsonArray.optJSONObject(i).optString("Desc")+"</font>")
                }
            }
        }

        // initView runs once from onCreate, so the adapter is normally created here.
        if (adapter == null) {
            adapter = SelectAdapter(list!!, this)
            findViewById<ListView>(R.id.listView)!!.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }

        findViewById<ListView>(R.id.listView).setOnItemClickListener(this)
    }

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
        // The position is sent as a string, the same form doMethod parses in its else branch.
        sendClick(localClassName, "" + pos)
        val intent = Intent(this, XichaiMainActivity::class.java)
        if (isNew) {
            // ECUType and ECUShow replace the stored names only when present and non-empty, so a
            // blank field keeps the previous value.
            if (jsonObject!!.optJSONArray("List").optJSONObject(pos)!!.has("ECUType") && jsonObject!!.optJSONArray("List").optJSONObject(pos)!!.optString("ECUType") != "") {
                SPTools.put(this, "carName", jsonObject!!.optJSONArray("List").optJSONObject(pos)!!.optString("ECUType"))
            }
            if (jsonObject!!.optJSONArray("List").optJSONObject(pos)!!.has("ECUShow") && jsonObject!!.optJSONArray("List").optJSONObject(pos)!!.optString("ECUShow") != "") {
                SPTools.put(this, "carNameShow", jsonObject!!.optJSONArray("List").optJSONObject(pos)!!.optString("ECUShow"))
            }
            // The next screen receives just the selected element's JSON as its UI.
            intent.putExtra("UI", jsonObject!!.optJSONArray("List").optJSONObject(pos).toString())
        } else {
            // Appends the chosen key, e.g. stored "Truck" and key "Engine" give "Truck - Engine".
            SPTools.put(this, "carName",SPTools.get(this, "carName", "").toString() +" - "+ list!![pos])
        }
        startActivity(intent)
        // Finishing keeps this screen off the back stack.
        finish()
    }

    override fun doMethod(index: String?) {
        when (index) {
            "iv_back" -> {
                finish()
            }
            else -> {
                // Any other index must be a decimal position, since toInt throws on other text.
                onItemClick(null, null, index!!.toInt(), index.toLong())
            }
        }
    }
}
