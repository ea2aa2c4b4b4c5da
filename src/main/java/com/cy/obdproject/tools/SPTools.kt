/*
 * Reads and writes single values in the private SharedPreferences file "share_data", choosing the
 * typed call from the runtime type of the value or of the default.
 */
package com.cy.obdproject.tools

import android.content.Context

/**
 * SharedPreferences（文件 share_data）的读写，值的类型由默认值/存入值决定
 */
object SPTools {
    private const val FILE_NAME = "share_data"

    fun put(context: Context, key: String, value: Any) {
        val editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
        // Int, Long, Boolean and Float keep their type; anything else, for example a Double 1.5,
        // is stored as the string "1.5".
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /**
     * The default's type picks the getter, so reading a key with a default of a different type
     * than it was stored with throws ClassCastException.
     */
    operator fun get(context: Context, key: String, defaultObject: Any): Any? {
        val sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        return when (defaultObject) {
            is Int -> sp.getInt(key, defaultObject)
            is Long -> sp.getLong(key, defaultObject)
            is Boolean -> sp.getBoolean(key, defaultObject)
            is Float -> sp.getFloat(key, defaultObject)
            else -> sp.getString(key, defaultObject.toString())
        }
    }

    fun clear(context: Context) {
        // Removes every key in the file, including the stored token and language.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
