/*
 * Keeps the application reference that ToastUtils and the clipboard helper need, and registers
 * ActivityLifecycleManager for activity events.
 */
package com.yk.bj.repair.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.thread.ThreadUtils;
import app.util.ActivityLifecycleManager;
import app.util.AddAppListenerRunnable;
import app.util.RemoveAppListenerRunnable;

/**
 * Holds the application and the activity life-cycle callbacks of the repair module.
 */
public final class YkAppUtils {
    private static Application sApp;

    public static void init(Application app) {
        // Registering happens only when the app changes, so a repeated init with the same app adds
        // no duplicate callbacks.
        if (sApp != app) {
            sApp = app;
            app.registerActivityLifecycleCallbacks(ActivityLifecycleManager.INSTANCE);
        }
    }

    public static Application getApp() {
        return sApp;
    }

    public static void copyToClipboard(CharSequence text) {
        // Needs init to have run first, since getApp returns null before then.
        ClipboardManager cm = (ClipboardManager) getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(getApp().getPackageName(), text));
    }

    public static void addActivityLifecycleCallbacks(Activity activity, ActivityCallback callback) {
        // Both add and remove are posted to the UI thread, so they run in the order they were
        // called.
        ThreadUtils.runOnUiThread(new AddAppListenerRunnable(ActivityLifecycleManager.INSTANCE, activity, callback));
    }

    public static void removeActivityLifecycleCallbacks(Activity activity, ActivityCallback callback) {
        ThreadUtils.runOnUiThread(new RemoveAppListenerRunnable(ActivityLifecycleManager.INSTANCE, activity, callback));
    }

    /**
     * Its default method does nothing, so subclasses override only the events they need.
     */
    public abstract static class ActivityCallback {
        public void onActivityCreated(Activity activity) {
        }
    }

    public interface AppStatusListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }
}
