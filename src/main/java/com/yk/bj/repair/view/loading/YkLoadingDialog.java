/*
 * Shows a spinner above an optional line of text on a transparent window background, with
 * cancelling by back press and by outside touch switched off. The text must be set before the
 * dialog is created, because onCreateDialog reads it once; stopAnim hides the spinner later.
 */
package com.yk.bj.repair.view.loading;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog of the repair screens: a spinner with an optional line of text, not cancelable.
 */
public class YkLoadingDialog extends DialogFragment {
    private String information;
    private ProgressBar progressBar;

    public void setLoadingInformation(String information) {
        this.information = information;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels with truncation: at density 2 this gives 48 px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(getContext());
        content.addView(progressBar);
        TextView text = new TextView(getContext());
        text.setText(information);
        // A null or empty text hides the line and leaves only the spinner.
        text.setVisibility(TextUtils.isEmpty(information) ? View.GONE : View.VISIBLE);
        content.addView(text);
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        return dialog;
    }

    public void stopAnim() {
        // Does nothing if called before onCreateDialog has made the spinner.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
