/*
 * Text watcher for a scheme form field that calls submitForm with false after each edit and warns
 * with a dark toast once the trimmed input reaches 50 characters.
 */
package app.repair.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.yk.bj.repair.ui.SchemeSubmitActivity;

import app.remote.CommonUtils;

public class SchemeEinLimitWatcher implements TextWatcher {

    private final SchemeSubmitActivity activity;

    public SchemeEinLimitWatcher(SchemeSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        final String content = s.toString().trim();
        activity.submitForm(false);
        // The check only notifies; it does not cut the text, and the toast repeats on each edit
        // while the trimmed length is 50 or more.
        if (!TextUtils.isEmpty(content) && content.length() >= 50) {
            CommonUtils.showDarkToast("输入已达上限");
        }
    }
}
