/*
 * Builds a language_country tag from the first system locale, e.g. "zh" and "CN" give "zh_CN".
 */
package com.cy.obdproject.tools

import android.content.Context

object LangTools {
    fun getLang (context: Context) : String {
        val list = MultiLanguageUtils.getSystemLanguage()
        val locale = list.get(0)
        return locale.language + "_" + locale.country
    }
}
