/*
 * Tracks the app's activities through Application lifecycle callbacks and passes events on to
 * registered listeners. activityStack holds each live activity once, with the most recently
 * created or resumed first; pushActivity keeps that order, and onActivityDestroyed removes the
 * entry. Callbacks for one activity live in activityListeners under that activity, and
 * placeholderActivity is the key for callbacks that hear about every activity. App status
 * listeners are told the app came to the foreground when an activity is created while the stack is
 * empty.
 */
package app.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import app.thread.ThreadUtils;
import com.yk.bj.repair.utils.YkAppUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks{
    public static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();
    // Key for listeners that apply to every activity
    public static final Activity placeholderActivity = new Activity();
    // Most recently active activity first
    public final LinkedList<Activity> activityStack = new LinkedList<>();
    /**
     * Copy-on-write, so listeners can be added or removed while notifyAppStatus iterates over
     * them.
     */
    public final List<YkAppUtils.AppStatusListener> appStatusListeners = new CopyOnWriteArrayList<>();
    /**
     * Concurrent map, so lookups made during dispatch tolerate edits made by
     * AddAppListenerRunnable and RemoveAppListenerRunnable.
     */
    public final Map<Activity, List<YkAppUtils.ActivityCallback>> activityListeners = new ConcurrentHashMap<>();

    /**
     * Calls every callback in the given list for the event, and a null list returns at once. Only
     * ON_CREATE reaches a callback method; the other events are matched but do nothing.
     */
    public final void dispatchToListeners(Activity activity,
                                     Lifecycle.Event event,
                                     List<YkAppUtils.ActivityCallback> onActivityListeners) {
        if (onActivityListeners == null) {
            return;
        }
        for (YkAppUtils.ActivityCallback onActivityListener : onActivityListeners) {
            if (event.equals(Lifecycle.Event.ON_CREATE)) {//When Activity Created
                onActivityListener.onActivityCreated(activity);
            } else if (event.equals(Lifecycle.Event.ON_START)) {//When Activity Started

            } else if (event.equals(Lifecycle.Event.ON_RESUME)) {//When Activity Resumed

            } else if (event.equals(Lifecycle.Event.ON_PAUSE)) {//When Activity Paused

            } else if (event.equals(Lifecycle.Event.ON_STOP)) {//When Activity Stopped

            } else if (event.equals(Lifecycle.Event.ON_DESTROY)) {//When Activity Destroyed

            }
        }
        //Remove Activity Listener when Activity is Destroyed
        if (event.equals(Lifecycle.Event.ON_DESTROY)) {
            // The removal is keyed on the real activity, so the shared placeholderActivity list
            // survives every destroy.
            activityListeners.remove(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        //Notify App Status Listeners when the first Activity is Created
        if (activityStack.size() == 0) {
            // This check runs before the push, so an empty stack means no other activity is alive.
            notifyAppStatus(activity, true);
        }
        // On API 26 and above with animators enabled, the reflection step is skipped. Both paths
        // end by pushing the activity and dispatching ON_CREATE.
        if (Build.VERSION.SDK_INT >= 26 && ValueAnimator.areAnimatorsEnabled()) {
            pushActivity(activity);
            dispatchLifecycleEvent(activity, Lifecycle.Event.ON_CREATE);
            return;
        }
        //Re-enable animators when the duration scale is 0
        try {
            // Reads ValueAnimator's private static duration scale through reflection. A missing or
            // inaccessible field is only printed, and creation continues.
            Field sDurationScaleField = ValueAnimator.class.getDeclaredField("sDurationScale");
            sDurationScaleField.setAccessible(true);
            float sDurationScale = (float) sDurationScaleField.get(null);
            if (sDurationScale == 0f) {
                sDurationScaleField.set(null, 1f);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        pushActivity(activity);
        dispatchLifecycleEvent(activity, Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Moves the resumed activity to the front of the stack before any listener hears of the
        // resume.
        pushActivity(activity);
        Object softInputMode = null;
        try {
            // The decor view tag under key -123 is read as a saved soft input mode. Any failure in
            // reaching the decor view leaves it null, and the restore is skipped.
            softInputMode = activity.getWindow().getDecorView().getTag(-123);
        } catch (Exception ignore) {
        }

        if (softInputMode instanceof Integer) {
            Runnable softInputRunnable = new SoftInputModeRunnable(this, activity, softInputMode);
            // SoftInputModeRunnable applies the mode 100 ms later on the main handler rather than
            // at once.
            ThreadUtils.mainHandler.postDelayed(softInputRunnable, 100);
        }
        dispatchLifecycleEvent(activity, Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed from the stack first, so ON_DESTROY listeners already see the reduced stack.
        activityStack.remove(activity);
        final Window window = activity.getWindow();
        InputMethodManager imm = (InputMethodManager) YkAppUtils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Clear views of the destroyed window that the input method manager still holds
            final String[] arr = new String[]{"mLastSrvView", "mCurRootView", "mServedView", "mNextServedView"};
            // Each named field is read from InputMethodManager through reflection. It is set to
            // null only when it holds a View whose root matches this window's root, so views of
            // other windows stay. A field that does not exist throws and is skipped.
            for (String viewName : arr) {
                try {
                    Field fieldInputManagerVar = InputMethodManager.class.getDeclaredField(viewName);
                    if (!fieldInputManagerVar.isAccessible()) {
                        fieldInputManagerVar.setAccessible(true);
                    }
                    Object obj_get = fieldInputManagerVar.get(imm);
                    if (obj_get instanceof View) {
                        View view_get = (View) obj_get;
                        if (view_get.getRootView() == window.getDecorView().getRootView()) {
                            fieldInputManagerVar.set(imm, null);
                        }
                    }
                } catch (Throwable ignore) {
                }
            }
        }
        dispatchLifecycleEvent(activity, Lifecycle.Event.ON_DESTROY);
    }

    /**
     * Returns the process's ActivityThread object, first from its static field and, if that yields
     * null, from its static currentActivityThread method. It returns null when both fail.
     */
    public final Object getActivityThread() {
        Object activityThread = getActivityThreadInActivityThreadStaticField();
        if (activityThread != null) return activityThread;

        return getActivityThreadInActivityThreadStaticMethod();
    }

    private Object getActivityThreadInActivityThreadStaticField() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Field sCurrentActivityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            sCurrentActivityThreadField.setAccessible(true);
            return sCurrentActivityThreadField.get(null);
        } catch (Exception e) {
            // Any reflection failure is logged and turned into null, so getActivityThread can fall
            // back.
            Log.e("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticField: " + e.getMessage());
            return null;
        }
    }

    private Object getActivityThreadInActivityThreadStaticMethod() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method sCurrentActivityThreadField = activityThreadClass.getMethod("currentActivityThread");
            return sCurrentActivityThreadField.invoke(null);
        } catch (Exception e) {
            Log.e("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticMethod: " + e.getMessage());
            return null;
        }
    }

    /**
     * Keeps one entry per activity, with the newest at the head. For example, with the stack [B,
     * A], pushing A removes it and re-adds it at the front, giving [A, B]; pushing A again finds
     * it already first and changes nothing.
     */
    public final void pushActivity(Activity activity) {
        if (activityStack.contains(activity)) {
            if (!activityStack.getFirst().equals(activity)) {
                activityStack.remove(activity);
            } else return;
        }
        activityStack.addFirst(activity);
    }


    /**
     * Callbacks for this activity run first, then the shared ones registered under
     * placeholderActivity.
     */
    public final void dispatchLifecycleEvent(Activity activity, Lifecycle.Event event) {
        dispatchToListeners(activity, event, activityListeners.get(activity));
        dispatchToListeners(activity, event, activityListeners.get(placeholderActivity));
    }

    /**
     * Calls onForeground or onBackground on every app status listener, depending on isForeground.
     */
    public final void notifyAppStatus(Activity activity, boolean isForeground) {
        if (appStatusListeners.isEmpty()) return;
        for (YkAppUtils.AppStatusListener appStatusListener : appStatusListeners) {
            if (isForeground) {
                appStatusListener.onForeground(activity);
            } else {
                appStatusListener.onBackground(activity);
            }
        }
    }

    /**
     * Add a listener of app status.
     *
     * @param appStatusListener The listener of app status.
     */
    public void addOnAppStatusChangedListener(YkAppUtils.AppStatusListener appStatusListener) {
        appStatusListeners.add(appStatusListener);
    }

    /**
     * Remove the listener of app status.
     *
     * @param appStatusListener The listener of app status.
     */
    public void removeOnAppStatusChangedListener(YkAppUtils.AppStatusListener appStatusListener) {
        appStatusListeners.remove(appStatusListener);
    }

}
