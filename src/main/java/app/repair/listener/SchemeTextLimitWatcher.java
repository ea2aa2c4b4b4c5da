/*
 * Text watcher shared by scheme form fields with a 50-character notice: each edit calls submitForm
 * with false and then checks the trimmed length.
 */
package app.repair.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.yk.bj.repair.ui.SchemeSubmitActivity;

import app.remote.CommonUtils;

public class SchemeTextLimitWatcher implements TextWatcher {

    private final SchemeSubmitActivity activity;

    public SchemeTextLimitWatcher(SchemeSubmitActivity activity){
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
        // Only a notice is given; the text is left as typed, and every further edit at 50 or more
        // trimmed characters shows the dark toast again.
        if (!TextUtils.isEmpty(content) && content.length() >= 50) {
            CommonUtils.showDarkToast("输入已达上限");
        }
    }

}
