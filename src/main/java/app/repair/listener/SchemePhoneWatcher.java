package app.repair.listener;

import com.yk.bj.repair.ui.SchemeSubmitActivity;

/**
 * Re-evaluates the form on every edit of the contact phone, like the other text fields of the form.
 */
public class SchemePhoneWatcher extends SchemeTextLimitWatcher {

    public SchemePhoneWatcher(SchemeSubmitActivity activity) {
        super(activity);
    }
}
