/*
 * Turns the back key into a press-twice-to-exit gesture for subclasses that supply three checks.
 * The first accepted press shows a toast and stores the time. A second press within 2000 ms stops
 * the WebSocket service and rewrites shared preferences so that only a fixed set of keys survives.
 * It then finishes every activity in the app's list and ends the process.
 */
package com.cy.obdproject.base

import android.app.Activity
import android.view.KeyEvent
import com.cy.obdproject.R
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.socket.WebSocketService
import com.cy.obdproject.tools.SPTools
import org.jetbrains.anko.toast
import kotlin.system.exitProcess

/*
 * 所有需要处理返回键的页面都继承这个类，处理内容将在该类中统一处理
 * 子类需实现 checkUiJson() 函数
 */
abstract class ProcessingBackKeyActivity : BaseActivity() {

    protected abstract fun checkUiJson(): Boolean

    private var mExitTime: Long = 0// 记录退出时间
    private var activityList: List<Activity>? = null

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 如果是返回键,两次按下后退出程序
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When checkUiJson() is false, the back key keeps its default behaviour, which
            // normally closes just this page.
            if (!checkUiJson()) return super.onKeyDown(keyCode, event)//检查未通过，交给父类处理
            // When this check fails, the press is still consumed by the return true below, so
            // nothing happens at all.
            if (getInspectionConditions()) {
                // mExitTime starts at 0, so the first press always falls in the else branch.
                // Example: presses at 10000 and 11500 ms differ by 1500, which is within 2000, so
                // the app exits.
                if (System.currentTimeMillis() - mExitTime <= 2000) {
                    // This must run before exitProcess so that the preferences are rewritten
                    // before the process ends.
                    customBackOperate()
                    finishAllActivities()
                    exitProcess(0)
                } else {
                    toast(R.string.a_zayctccx)
                    mExitTime = System.currentTimeMillis()
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    protected abstract fun getInspectionConditions(): Boolean

    /**
     * 关闭所有页面
     */
    private fun finishAllActivities() {
        activityList = MyApp.getInstance().activityList
        val size = activityList!!.size
        for (i in 0 until size) {
            activityList!![i].finish() // 关闭其他所有Activity
        }
    }

    /**
     *  退出前的其他操作：停止服务、处理sp并关闭当前页面
     */
    private fun customBackOperate() {
        WebSocketService.intance?.stopSelf()
        operateSp()
        finish() // 页面关闭
    }

    protected abstract fun getHasObdFile(): Boolean

    /**
     * 操作sp，实现关闭所有页面之前，需保留的数据重新存入，
     * 其余数据清除
     */
    private fun operateSp() {
        // Every kept value is read into memory first, because SPTools.clear wipes all of them.
        val spKeyArray = getSpKeyArray(obdFileExist = getHasObdFile())
        val list = arrayOfNulls<Any>(spKeyArray.size)
        for (i in spKeyArray.indices) {
            list[i] = getValueFromSp(spKeyArray[i])
        }
        SPTools.clear(this)
        for (i in spKeyArray.indices) {
            putValueIntoSp(spKeyArray[i], list[i]!!)
        }
    }

    private fun getValueFromSp(key: String): Any {
        // Only dynamicDataSelectVer is read as an Int with default 0. Every other key is read as a
        // String with default "", and each value is written back with that same type.
        return when (key) {
            "dynamicDataSelectVer" ->//获取动态数据 版本选择结果下标
                SPTools.get(this, key, 0) as Int
            else -> SPTools.get(this, key, "") as String
        }
    }

    private fun putValueIntoSp(key: String, any: Any) {
        SPTools.put(this, key, any)
    }

    private fun getSpKeyArray(obdFileExist: Boolean): Array<String> {
        // OBDFile is kept only when the subclass reports that an OBD file exists; otherwise it is
        // cleared with the rest.
        return if (obdFileExist) /*存在OBD文件时一并保留*/ {
            arrayOf("ip", "EngineModuleFile", "DocModuleFile", "ControlFile", "UIFile", "userName", "passWord", "vinList", "dynamicDataSelectVer", "OBDFile")
        } else {
            arrayOf("ip", "EngineModuleFile", "DocModuleFile", "ControlFile", "UIFile", "userName", "passWord", "vinList", "dynamicDataSelectVer")
        }
    }
}
