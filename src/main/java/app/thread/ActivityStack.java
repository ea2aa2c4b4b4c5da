/*
 * Keeps a process-wide stack of weak references to activities and, on request, finishes every open
 * instance of a given activity class.
 */
package app.thread;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {
    public static ActivityStack instance;

    public Stack<WeakReference<Activity>> activities;

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing while the stack is unset. Cleared references are pruned along the way, and only
     * exact class matches are finished, not subclasses. Removal goes through the iterator to avoid
     * a ConcurrentModificationException.
     */
    public void finishActivity(Class<?> clazz) {
        if(activities != null) {
            Iterator<WeakReference<Activity>> iterator = activities.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> activityWeakReference = iterator.next();
                Activity activity = activityWeakReference.get();
                if (activity == null) {
                    iterator.remove();
                    continue;
                }
                if (activity.getClass().equals(clazz)) {
                    iterator.remove();
                    activity.finish();
                }
            }
        }
    }
}
