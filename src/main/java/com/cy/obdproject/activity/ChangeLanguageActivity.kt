/*
 * Lets the user choose the app language (follow system, Chinese, English or Russian) and applies
 * it. The choice is held only in index until OK is pressed. initView sets the starting selection
 * from the stored "is_auto" and "language" preferences, and each option tap updates index and
 * repaints the highlight through setTextColor. On OK, changeLanguage saves "is_auto", applies the
 * locale through MultiLanguageUtils on the application context, finishes every activity in
 * myApp.activityList and starts a fresh task. The back icon closes the screen without saving
 * anything.
 */
package com.cy.obdproject.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.cy.obdproject.R
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.tools.MultiLanguageUtils
import com.cy.obdproject.tools.SPTools
import java.util.Locale

class ChangeLanguageActivity : BaseActivity() {
    // 0 = follow system, 1 = Chinese, 2 = English, 3 = Russian
    private var index = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_language)
        initView()
        initClick()
    }

    private fun initView() {
        val lan = SPTools[this, "language", ""] as String?
        val isAuto = SPTools[this, "is_auto", true] as Boolean
        // "is_auto" defaults to true, so when nothing is stored the screen starts on follow
        // system, whatever "language" holds.
        if (isAuto) {
            index = 0
        } else {
            // A stored language other than zh, en or ru leaves index at 0, follow system.
            when (lan) {
                "zh" -> index = 1
                "en" -> index = 2
                "ru" -> index = 3
            }
        }
        // Paints the initial highlight before any click listener can change index.
        setTextColor()
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            changeLanguage()
        }
        findViewById<TextView>(R.id.tv_auto).setOnClickListener {
            index = 0
            setTextColor()
        }
        findViewById<TextView>(R.id.tv_zh).setOnClickListener {
            index = 1
            setTextColor()
        }
        findViewById<TextView>(R.id.tv_en).setOnClickListener {
            index = 2
            setTextColor()
        }
        findViewById<TextView>(R.id.tv_ru).setOnClickListener {
            index = 3
            setTextColor()
        }
    }

    private fun changeLanguage() {
        // "is_auto" is stored with the choice, only on OK
        SPTools.put(this, "is_auto", index == 0)
        // Follow system reads the first entry of getSystemLanguage() and applies its language and
        // country, for example "en" and "US". It then calls changeLanguage a second time with both
        // values empty; what that call does is decided by MultiLanguageUtils.
        when (index) {
            0 -> {
                val lan =
                    MultiLanguageUtils.getSystemLanguage()[0]
                val language = lan.language
                val country = lan.country
                MultiLanguageUtils.changeLanguage(MyApp.getInstance().application as Context, language, country)
                MultiLanguageUtils.changeLanguage(MyApp.getInstance().application as Context, "", "")
            }
            // Locale.CHINESE.toString() yields "zh" and Locale.ENGLISH yields "en", the same codes
            // initView matches. Russian passes "ru" directly. All three pass an empty country.
            1 -> MultiLanguageUtils.changeLanguage(
                MyApp.getInstance().application as Context, Locale.CHINESE.toString(),
                ""
            )
            2 -> MultiLanguageUtils.changeLanguage(
                MyApp.getInstance().application as Context, Locale.ENGLISH
                    .toString(), ""
            )
            3 -> MultiLanguageUtils.changeLanguage(MyApp.getInstance().application as Context, "ru", "")
        }
        // The size is read once before the loop, and every activity in myApp.activityList is then
        // told to finish.
        val size = myApp.activityList.size
        for (i in 0 until size) {
            myApp.activityList[i].finish()
        }
        // isProfessionalConnected, from BaseActivity, picks where the app restarts:
        // WelcomeActivity when it is false and RequestListActivity when it is true. NEW_TASK
        // together with CLEAR_TASK replaces the existing task, so the started screen is the only
        // one on the stack.
        if(!isProfessionalConnected) {
            val intent = Intent(this, WelcomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }else{
            val intent = Intent(this, RequestListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    /**
     * All four options are first reset to colorPrimary and then only the option matching index is
     * set to white. Because the click handlers set index only to 0 through 3, exactly one option
     * ends up highlighted.
     */
    private fun setTextColor() {
        findViewById<TextView>(R.id.tv_auto).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<TextView>(R.id.tv_zh).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<TextView>(R.id.tv_en).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<TextView>(R.id.tv_ru).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        when (index) {
            0 -> {
                findViewById<TextView>(R.id.tv_auto).setTextColor(
                    ContextCompat.getColor(
                        this,
                        android.R.color.white
                    )
                )
            }
            1 -> {
                findViewById<TextView>(R.id.tv_zh).setTextColor(
                    ContextCompat.getColor(
                        this,
                        android.R.color.white
                    )
                )
            }
            2 -> {
                findViewById<TextView>(R.id.tv_en).setTextColor(
                    ContextCompat.getColor(
                        this,
                        android.R.color.white
                    )
                )
            }
            3 -> {
                findViewById<TextView>(R.id.tv_ru).setTextColor(
                    ContextCompat.getColor(
                        this,
                        android.R.color.white
                    )
                )
            }
        }
    }
}
