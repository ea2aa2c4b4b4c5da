/*
 * When run, registers a callback for one activity in the manager's activityListeners map, creating
 * that activity's list on first use.
 */
package app.util;

import android.app.Activity;

import com.yk.bj.repair.utils.YkAppUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AddAppListenerRunnable implements Runnable{
    public final ActivityLifecycleManager manager;
    public final Activity activity;
    public final YkAppUtils.ActivityCallback listener;

    public AddAppListenerRunnable(ActivityLifecycleManager manager, Activity activity, YkAppUtils.ActivityCallback listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }


    @Override
    public void run() {
        List<YkAppUtils.ActivityCallback> listeners = manager.activityListeners.get(activity);
        if (listeners == null) {
            // New lists are copy-on-write, so dispatchToListeners can iterate over them while they
            // change.
            listeners = new CopyOnWriteArrayList<>();
            manager.activityListeners.put(activity, listeners);
        } else if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }
}
