/*
 * User side of remote assistance. Opening it starts WebSocketService with a "Q" request from the
 * saved userId, with no recipient set. Each expert that answers with "A" is listed once. Tapping
 * an expert sends "C" to them, saves their id under zforUid, marks the user as connected and
 * closes the screen.
 */
package com.cy.obdproject.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.cy.obdproject.R
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.WebSocketBean
import com.cy.obdproject.socket.WebSocketService
import com.cy.obdproject.tools.SPTools
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_assist_list.*

/**
 * 远程协助（用户端）：向专家发出协助请求，列出应答的专家；选定一位即开始协助，回到原页面
 */
class ResponseListActivity : BaseActivity(), BaseActivity.ClickMethoListener, WebSocketService.AssistListener,
    AdapterView.OnItemClickListener {
    private val experts = ArrayList<String>()
    private var adapter: ArrayAdapter<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assist_list)
        setClickMethod(iv_back)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, experts)
        listView.adapter = adapter
        listView.onItemClickListener = this
        tv_msg.text = "正在请求协助，等待专家应答…"
        val request = WebSocketBean()
        request.s = SPTools.get(this, "userId", "").toString()
        request.r = ""
        request.c = "Q"
        // The request goes to the service as the "msg" extra of its start intent rather than
        // through intance.
        startService(Intent(this, WebSocketService::class.java).putExtra("msg", Gson().toJson(request)))
    }

    override fun onAssist(bean: WebSocketBean) {
        // Messages other than "A", and repeat answers from the same expert, are ignored.
        if (bean.c == "A" && !experts.contains(bean.s)) {
            experts.add(bean.s)
            adapter!!.notifyDataSetChanged()
            tv_msg.text = "请选择应答的专家"
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val confirm = WebSocketBean()
        confirm.s = SPTools.get(this, "userId", "").toString()
        confirm.r = experts[position]
        confirm.c = "C"
        SPTools.put(this, "zforUid", confirm.r)
        // The connected flag and the saved expert id are set before the confirmation is sent.
        WebSocketService.userConnected = true
        WebSocketService.intance!!.sendMsg(Gson().toJson(confirm))
        finish()
    }

    override fun doMethod(s: String?) {
        when (s) {
            "iv_back" -> finish()
        }
    }
}
