/*
 * Role selection screen that publishes its live instance in INSTANCE while it exists.
 */
package com.cy.obdproject.activity

import android.app.Activity
import android.os.Bundle
import com.cy.obdproject.base.BaseActivity

/**
 * 选择角色的页面，进入主页面时关闭
 */
class SelectRoleActivity : BaseActivity() {
    companion object {
        var INSTANCE: Activity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        INSTANCE = this
    }

    override fun onDestroy() {
        // Clears INSTANCE only if no newer instance has replaced it.
        if (INSTANCE === this) INSTANCE = null
        super.onDestroy()
    }
}
