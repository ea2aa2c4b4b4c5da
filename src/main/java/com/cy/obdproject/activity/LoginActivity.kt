/*
 * Logs a user in and readies the app for the OBD connection. doMethod checks the two fields and
 * calls net_login. The server's reply reaches the NetTools callback, which sets the heartbeat and
 * timeout on WebSocketService, may replace Constant.mDstPort and saves the credentials with
 * SPTools. For a single-type account it then opens ConnectOBDActivity.
 */
package com.cy.obdproject.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.cy.obdproject.R
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.BaseBean
import com.cy.obdproject.bean.LoginBean
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.socket.WebSocketService
import com.cy.obdproject.tools.NetTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.url.Urls
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.toast
import java.util.ArrayList
import java.util.HashMap

/**
 * 登录管理服务：保存 token、用户信息和心跳参数，然后去连接OBD
 */
class LoginActivity : BaseActivity(), BaseActivity.ClickMethoListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Prefills the name saved by the last successful login in net_login; it is empty the first
        // time.
        et_username.setText(SPTools.get(this, "userName", "").toString())
        setClickMethod(btn_login)
    }

    override fun doMethod(s: String?) {
        when (s) {
            "btn_login" -> {
                // The name is trimmed and the password is not, so a name of only spaces is
                // rejected while a password is sent exactly as typed.
                val username = et_username.text.toString().trim()
                val pwd = et_password.text.toString()
                if (username == "" || pwd == "") {
                    toast(getString(R.string.a_yhmhmmbnwk))
                    return
                }
                net_login(username, pwd)
            }
        }
    }

    private fun net_login(username: String, pwd: String) {
        val hashMap = HashMap<String, String>()
        hashMap.put("username", username)
        hashMap.put("pwd", pwd)
        hashMap.put("loginType", "")
        NetTools.net(hashMap, Urls().auth_login, this, object : NetTools.MyCallBack {
            override fun getData(baseBean: BaseBean) {
                Log.e("zj", "auth_login received")
                val bean: LoginBean = Gson().fromJson<LoginBean>(baseBean.getData(), LoginBean::class.java)
                // Both values are second counts held in strings and are turned into milliseconds:
                // heartBeat "10" and threshold "30" give spaceTime 10000 and outTime 2 × (30 − 10)
                // × 1000 = 40000. A non-numeric value makes parseLong throw before the credentials
                // are saved.
                WebSocketService.spaceTime = java.lang.Long.parseLong(bean.getHeartBeat()) * 1000
                WebSocketService.outTime = (2 * (java.lang.Long.parseLong(bean.getThreshold()) - java.lang.Long.parseLong(bean.getHeartBeat())) * 1000)
                // Only a non-empty, positive port replaces Constant.mDstPort; null, empty or "0"
                // keeps the current one.
                if (bean.getTcpPort() != null && bean.getTcpPort() != "") {
                    if (Integer.parseInt(bean.getTcpPort()) > 0)
                        Constant.mDstPort = java.lang.Integer.parseInt(bean.getTcpPort())
                }
                SPTools.put(this@LoginActivity, "token", "" + bean.getToken())
                SPTools.put(this@LoginActivity, "userId", "" + bean.getUserId())
                SPTools.put(this@LoginActivity, "passWord", "" + pwd)
                SPTools.put(this@LoginActivity, "userName", username)
                val userTypeList = ArrayList<String>()
                // Only an account with one user type lets the login continue; "a,b" splits into
                // two entries and shows the error toast instead.
                userTypeList.addAll(bean.getUserType().toLowerCase().split(","))
                if (userTypeList.size == 1) {
                    // 同 WelcomeActivity.isonline：去连接OBD
                    SPTools.put(this@LoginActivity, "userType", 0)
                    // finish() follows so Back from the connection screen does not return to this
                    // form.
                    startActivity(Intent().setClassName(this@LoginActivity, "com.cy.obdproject.activity.ConnectOBDActivity"))
                    finish()
                } else {
                    this@LoginActivity.toast(getString(R.string.a_fhjsxxcw))
                }
            }
        }, getString(R.string.a_zzjz), false, false)
    }
}
