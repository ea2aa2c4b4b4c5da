/*
 * Settings screen that registers the back icon and the language row for clicks; doMethod either
 * closes the screen or opens ChangeLanguageActivity.
 */
package com.cy.obdproject.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cy.obdproject.R
import com.cy.obdproject.base.BaseActivity

/**
 * 设置页面：语言设置
 */
class SettingActivity : BaseActivity(), BaseActivity.ClickMethoListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setClickMethod(findViewById<View>(R.id.iv_back))
        setClickMethod(findViewById<View>(R.id.tv_language))
    }

    /**
     * Tags other than these two are ignored.
     */
    override fun doMethod(s: String?) {
        when (s) {
            "iv_back" -> finish()
            "tv_language" -> startActivity(Intent(this, ChangeLanguageActivity::class.java))
        }
    }
}
