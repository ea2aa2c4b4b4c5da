/*
 * Builds a two-button alert dialog through a static method; the private constructor throws, so the
 * class is never instantiated.
 */
package com.cy.obdproject.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.cy.obdproject.R;

/**
 * Dialog相关的工具类
 */
public class DialogUtils {
    private DialogUtils() {
        throw new AssertionError("no instance.");
    }

    /**
     * Both buttons share one listener, so it must tell them apart by its which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE); the dialog is shown at once.
     */
    public static void createSimpleWarnDialog(Context context, String warnMsg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(warnMsg)
                .setPositiveButton(context.getString(R.string.retry), listener)
                .setNegativeButton(context.getString(R.string.a_tc), listener)
                .show();
    }
}
