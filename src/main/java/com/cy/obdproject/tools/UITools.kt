/*
 * Loads a UI layout as JSON by reading the file named by the "UIFile" preference under
 * InitClass.pathLiucheng and keeping the last non-blank line between the UI_BEGIN and UI_END
 * marker lines.
 */
package com.cy.obdproject.tools

import android.content.Context
import com.lorvero.iDSE_public.InitClass
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import org.json.JSONObject

object UITools {
    fun getUIJSONObject (context: Context) : JSONObject {
        val fileName = SPTools.get(context, "UIFile", "") as String
        val uiFile = File(InitClass.pathLiucheng + "/" + fileName)
        val fi = FileInputStream(uiFile)
        val sr = InputStreamReader(fi)
        val br = BufferedReader(sr)
        var currentKey: String = ""
        var str: String = ""
        while (true) {
            val ln = br.readLine() ?: break
            try {
                // strip surrounding whitespace and any byte order mark
                val l = ln.trim { it <= ' ' }.replace("\ufeff", "")
                if (l.isEmpty()) {
                    continue
                }

                // Lines before this marker are skipped because currentKey stays empty until it is
                // seen.
                if (l == "UI_BEGIN") {
                    currentKey = l
                    continue
                }

                if (l == "UI_END") {
                    break
                }

                if (currentKey == "UI_BEGIN") {
                    // Each later line replaces str, so for lines a then b only b is parsed.
                    str = l
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        fi.close()
        // With no content line after UI_BEGIN, str stays empty and JSONObject throws.
        return JSONObject(str)
    }
}
