/*
 * When run, unregisters a callback from one activity's list in the manager's activityListeners
 * map.
 */
package app.util;

import android.app.Activity;

import com.yk.bj.repair.utils.YkAppUtils;

import java.util.List;

public class RemoveAppListenerRunnable implements Runnable{
    public final ActivityLifecycleManager manager;
    public final Activity activity;
    public final YkAppUtils.ActivityCallback listener;

    public RemoveAppListenerRunnable(ActivityLifecycleManager manager, Activity activity, YkAppUtils.ActivityCallback listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        List<YkAppUtils.ActivityCallback> listeners = manager.activityListeners.get(activity);
        // When there is no list or the list is empty, there is nothing to remove. A list emptied
        // here stays in the map until that activity's destroy event drops it.
        if (listeners == null || listeners.isEmpty()) return;

        listeners.remove(listener);
    }
}
