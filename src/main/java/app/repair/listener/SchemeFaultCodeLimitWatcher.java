/*
 * Text watcher for the fault code field of the scheme form: each edit calls submitForm with false,
 * then a dark toast appears when the trimmed text is 50 characters or longer.
 */
package app.repair.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.yk.bj.repair.ui.SchemeSubmitActivity;

import app.remote.CommonUtils;

public class SchemeFaultCodeLimitWatcher implements TextWatcher {

    private final SchemeSubmitActivity activity;

    public SchemeFaultCodeLimitWatcher(SchemeSubmitActivity activity) {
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
        // Leading and trailing spaces are not counted, so 49 letters plus spaces stays silent,
        // while exactly 50 letters already shows the toast.
        if (!TextUtils.isEmpty(content) && content.length() >= 50) {
            CommonUtils.showDarkToast("输入已达上限");
        }
    }
}
