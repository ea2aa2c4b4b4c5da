/*
 * Lets the user type or scan a 17-character VIN and sends a SETVIN command for it through the
 * app's shared publicUnit, then reports the outcome from the messages passed to setData. On
 * submit, the field is checked, and a JSON command carrying the code section, the stored car name
 * and the OBD address is built, followed by a progress dialog. setData handles replies on the UI
 * thread. A FAULT reply clears downloadstate, and the later EVENTEND reply closes the dialog and
 * reports success only if no fault was seen, then resets the flag for the next attempt.
 */
package com.cy.obdproject.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.InputFilter
import android.util.Log
import android.view.inputmethod.InputMethodManager

import com.cy.obdproject.R
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.SPTools
import com.king.zxing.CaptureActivity

import kotlinx.android.synthetic.main.activity_vin_write.*
import org.jetbrains.anko.toast
import org.json.JSONObject

class VINWriteActivity : BaseActivity() , BaseActivity.ClickMethoListener {
    private var code = ""
    private var downloadstate = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vin_write)
        initView()
    }

    private fun initView() {
        // the menu passes "init_code,refresh_code": the first is the write's code section
        code = intent.getStringExtra("code").split(",")[0]
        // The length filter stops typing past 17 characters, so the check on submit only has to
        // reject shorter input.
        et1.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(17)))
        setClickMethod(btn_submit)
        setClickMethod(iv_back)
        setClickMethod(btn_scan)

    }


    /**
     * Any returned Intent fills the field with its SCAN_RESULT extra, without checking requestCode
     * or resultCode; the scanner is started with request code 1 in doMethod.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            et1.setText(data.getStringExtra("SCAN_RESULT"))
        }
    }

    override fun doMethod(s: String?) {
        when (s) {
            "btn_submit" -> {
                if (et1.text.toString() == "") {
                    toast(R.string.a_vinbkwk)
                    return
                }
                if (et1.text.length != 17) {
                    toast("VIN长度应为17位")
                    return
                }
                // Base names the command and its target: FUCID SETVIN, ECU from the stored
                // carName, and the OBD endpoint from Constant.
                val setvin = JSONObject().put("FUCID", "SETVIN")
                    .put("ECU", SPTools.get(this, "carName", "").toString())
                    .put("OBD", JSONObject().put("IP", Constant.mDstName).put("Port", Constant.mDstPort))

                // The full command nests Base and Pro, with the entered VIN under Pro.DATA, and is
                // sent as a JSON string.
                val str = JSONObject()
                    .put("CodeSection", code)
                    .put("Base", setvin)
                    .put("Pro", JSONObject().put("DATA", et1.text.toString()))
                MyApp.getInstance().publicUnit.Excute(str.toString(), arrayOfNulls<String>(1))
                // The dialog stays up until an EVENTEND reply reaches setData.
                showProgressDialog()
            }
            "iv_back" -> {
                // Hides the soft keyboard using the submit button's window token before closing,
                // so the keyboard does not stay open over the previous screen.
                val windowToken = btn_submit.windowToken
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                finish()
            }

            "btn_scan" -> {
                val intent = Intent(this, CaptureActivity::class.java)
                startActivityForResult(intent, 1)
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and whose only button closes the screen. Any
     * exception while building or showing it is logged and swallowed.
     */
    private fun showErrDialog(msg:String) {
        try {
            val mySqlErrorDialog = AlertDialog.Builder(this)
            mySqlErrorDialog.setTitle(getString(R.string.a_ts))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.a_tc)
                ) { dialog, which ->
                    finish()
                    dialog.dismiss()
                }.create().show()
        } catch (e: Exception) {
            Log.e("cyf", "不需要显示该异常对话框")
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun setData(data: String) {
        val obj = JSONObject(data)
        val fUCID = obj.optString("FUCID")
        val fUCITEM = obj.optString("FUCITEM")
        val rESULT = obj.optString("RESULT")
        val oUTMODE = obj.optString("OUTMODE")
        val dESC = obj.optString("DESC")
        val dATAArray = obj.optJSONArray("DATA")
        // The JSON fields are read on the calling thread, while toasts, dialog changes and
        // super.setData run inside runOnUiThread, with super.setData after this handling.
        runOnUiThread {
            when (fUCID) {
                "SETVIN" -> when (rESULT) {
                    "SUCCESS" -> when (fUCITEM) {
                        "MSGTXT"->{}
                        "DATA"->{}
                    }
                    "FAULT" -> {
                        // Marks the attempt as failed so that the EVENTEND that follows does not
                        // report success.
                        downloadstate = false
                        when (fUCITEM) {
                            "ERRORTXT"->{
                                toast(dESC + "")
                            }
                        }
                    }
                    else -> when (fUCITEM) {
                        "EVENTEND" -> {
                            // Example: FAULT followed by EVENTEND shows only the error text and
                            // sets downloadstate back to true, while EVENTEND on its own shows
                            // 写入VIN成功.
                            dismissProgressDialog()
                            if (downloadstate) {
                                toast("写入VIN成功")
                            } else {
                                downloadstate = true
                            }
                        }
                    }
                }
            }
            super.setData(data)
        }
    }
}
