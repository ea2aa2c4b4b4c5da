/*
 * When run, applies a saved soft input mode to an activity's window, as scheduled by
 * ActivityLifecycleManager.onActivityResumed.
 */
package app.util;

import android.app.Activity;
import android.view.Window;

public class SoftInputModeRunnable implements Runnable {
    public final Activity activity;
    public final Object softInputMode;

    public SoftInputModeRunnable(ActivityLifecycleManager manager, Activity activity, Object softInputMode) {
        this.activity = activity;
        this.softInputMode = softInputMode;
    }


    @Override
    public void run() {
        try {
            Window window = activity.getWindow();
            // A null window leaves the window unchanged, and so does any exception, including
            // softInputMode not being an Integer.
            if (window != null) {
                window.setSoftInputMode((int) softInputMode);
            }
        } catch (Exception ignore) {
        }
    }
}
