/*
 * Text watcher for a scheme form field that, after each edit, calls the activity's submitForm with
 * false and shows the trimmed length in the first counter text.
 */
package app.repair.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.yk.bj.repair.ui.SchemeSubmitActivity;

public class SchemeCharCountWatcher implements TextWatcher {

    private final SchemeSubmitActivity activity;

    public SchemeCharCountWatcher(SchemeSubmitActivity activity) {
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
        // This runs on every change, before the counter is updated.
        activity.submitForm(false);
        // Length is taken after trimming, so "  ab " shows 2 and blank input shows 0.
        if (TextUtils.isEmpty(content)) {
            activity.countText1.setText("0");
        } else {
            activity.countText1.setText("" + content.length());
        }
    }
}
