/*
 * Text watcher for a scheme form field that calls submitForm with false after each edit and writes
 * the trimmed character count into the second counter text.
 */
package app.repair.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.yk.bj.repair.ui.SchemeSubmitActivity;

public class SchemeReasonCountWatcher implements TextWatcher {

    private final SchemeSubmitActivity activity;

    public SchemeReasonCountWatcher(SchemeSubmitActivity activity) {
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
        // Empty or all-whitespace input shows 0; otherwise the trimmed length is shown, so "
        // hello " displays 5.
        if (TextUtils.isEmpty(content)) {
            activity.countText2.setText("0");
        } else {
            activity.countText2.setText("" + content.length());
        }
    }
}
