/*
 * Expert side of remote assistance, paired with ResponseListActivity through WebSocketService
 * messages whose c field is the message type. A user's "Q" adds the sender to the list once.
 * Tapping a user sends "A" back to them. A "C" or a "K" only changes the status line.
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
 * 远程协助（专家端）：列出用户的协助请求；应答一个请求，用户选定本专家后开始协助
 */
class RequestListActivity : BaseActivity(), BaseActivity.ClickMethoListener, WebSocketService.AssistListener,
    AdapterView.OnItemClickListener {
    private val users = ArrayList<String>()
    private var adapter: ArrayAdapter<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assist_list)
        setClickMethod(iv_back)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, users)
        listView.adapter = adapter
        listView.onItemClickListener = this
        // Names the user already being helped when the base class reports a connection, using the
        // id saved under zforUid.
        tv_msg.text = if (isProfessionalConnected) "正在协助 " + SPTools.get(this, "zforUid", "") else "等待协助请求…"
        // Starts the socket service without a message to send.
        startService(Intent(this, WebSocketService::class.java))
    }

    override fun onAssist(bean: WebSocketBean) {
        when (bean.c) {
            "Q" -> if (!users.contains(bean.s)) {
                users.add(bean.s)
                adapter!!.notifyDataSetChanged()
            }
            "C" -> tv_msg.text = "正在协助 " + bean.s
            "K" -> tv_msg.text = "协助已结束"
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val answer = WebSocketBean()
        answer.s = SPTools.get(this, "userId", "").toString()
        answer.r = users[position]
        answer.c = "A"
        // The service instance must exist by now, or the !! throws.
        WebSocketService.intance!!.sendMsg(Gson().toJson(answer))
        tv_msg.text = "已应答 " + answer.r + "，等待对方确认"
    }

    override fun doMethod(s: String?) {
        when (s) {
            "iv_back" -> finish()
        }
    }
}
