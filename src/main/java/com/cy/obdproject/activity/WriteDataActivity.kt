/*
 * Asks the server for the flash file of the currently selected ECU and hands its details to
 * WriteData2Activity. getFile runs once from onCreate. Its callback stores the file's path, name
 * and isLocal value and enables the start button. The start button then forwards those values
 * together with the caller's code and the shown title.
 */
package com.cy.obdproject.activity

import android.content.Intent
import android.os.Bundle

import com.cy.obdproject.R
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.BaseBean
import com.cy.obdproject.tools.NetTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.url.Urls

import kotlinx.android.synthetic.main.activity_write_data.*
import org.json.JSONObject

/**
 * 刷写（菜单 f_flash_ein）：向服务器查询本ECU的刷写文件，开始后交给 WriteData2Activity 下载并刷写。
 * 刷写文件与其他文件一样按"时间_类型"命名，类型为 ECU 名加 .eol；本机不留刷写过的文件，所以总以最早的时间询问。
 */
class WriteDataActivity : BaseActivity(), BaseActivity.ClickMethoListener {
    private var code = ""
    private var url = ""
    private var name = ""
    private var isLocal = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_data)
        code = intent.getStringExtra("code")
        if (intent.hasExtra("title")) {
            tv_title.text = intent.getStringExtra("title")
        }
        setClickMethod(iv_back)
        setClickMethod(btn_start)
        getFile()
    }

    private fun getFile() {
        val hostMaps = HashMap<String, String>()
        // carName is the value SelectCarTypeActivity saved; for "ABC" the request asks for
        // "197001010001_ABC.eol".
        hostMaps["file"] = "197001010001_" + SPTools.get(this, "carName", "") + ".eol"
        NetTools.net(hostMaps, Urls().getControlFile, this, object : NetTools.MyCallBack {
            override fun getData(bean: BaseBean) {
                val json = JSONObject(bean.getData())
                // An empty path means there is no file, and the start button is left as the layout
                // defines it.
                if (json.optString("path") == "") {
                    tv_msg.text = "没有可刷写的文件"
                } else {
                    url = json.optString("path")
                    name = json.optString("file")
                    // isLocal is kept as the raw string and forwarded unchanged.
                    isLocal = json.optString("isLocal")
                    tv_msg.text = name
                    btn_start.isEnabled = true
                    btn_start.setBackgroundResource(R.drawable.shape_btn_colorprimary)
                }
            }
        }, getString(R.string.a_zzjz), false, false)
    }

    override fun doMethod(s: String?) {
        when (s) {
            "btn_start" -> {
                val intent = Intent(this, WriteData2Activity::class.java)
                intent.putExtra("code", code)
                intent.putExtra("url", url)
                intent.putExtra("name", name)
                intent.putExtra("isLocal", isLocal)
                intent.putExtra("title", tv_title.text.toString())
                startActivity(intent)
            }
            "iv_back" -> finish()
        }
    }
}
