/*
 * Three ToastImpl variants present the view. SystemToast uses the platform Toast.
 * WindowManagerToast adds the view as its own window. ToastInAppImpl attaches the view to the
 * decor view of each tracked activity. The last two remove the view themselves after a timer, and
 * every variant clears its toast and view on cancel, so each instance is shown once.
 */
package com.yk.bj.repair.utils;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.thread.ThreadUtils;
import app.util.ActivityLifecycleManager;
import app.util.ToastDismissRunnable;
import app.util.ToastShowOnActivity;
import app.util.ToastShowRunnable;

/**
 * Toast builder: the caller sets the look, then {@link #show(CharSequence)} hands it to
 * {@link ToastShowRunnable}, which picks the presentation.
 */
public final class ToastUtils {
    /**
     * Static and shared by every builder; a weak reference, so holding it does not keep a
     * dismissed toast alive.
     */
    public static WeakReference<Dismissible> weakToast;

    public String style;
    public boolean needClear;
    /**
     * -1 means unset. If any one of the three is changed, ToastImpl passes all three to
     * setGravity, so an unchanged one goes in as -1.
     */
    public int gravity = -1;
    public int xOffset = -1;
    public int yOffset = -1;
    public Drawable[] icons = new Drawable[4];

    /**
     * Always uses LENGTH_SHORT, and it is posted to the UI thread, so it may be called from any
     * thread.
     */
    public void show(CharSequence text) {
        ThreadUtils.runOnUiThread(new ToastShowRunnable(this, null, text, Toast.LENGTH_SHORT));
    }

    /**
     * Static and posted to the UI thread, so it can be called from any thread without a builder.
     */
    public static void cancel() {
        ThreadUtils.runOnUiThread(new ToastDismissRunnable());
    }

    public interface Dismissible {
        void cancel();
    }

    public abstract static class ToastImpl implements Dismissible {
        public Toast toast;
        public View toastView;
        public ToastUtils toastUtils;

        public ToastImpl(ToastUtils toastUtils) {
            this.toastUtils = toastUtils;
            // Built on the application from YkAppUtils, so YkAppUtils.init must have run first.
            toast = new Toast(YkAppUtils.getApp());
            if (toastUtils.gravity != -1 || toastUtils.xOffset != -1 || toastUtils.yOffset != -1) {
                toast.setGravity(toastUtils.gravity, toastUtils.xOffset, toastUtils.yOffset);
            }
        }

        public void applyToastView() {
            toast.setView(toastView);
        }

        /**
         * Unlike applyToastView, this also stores the view, which WindowManagerToast and
         * ToastInAppImpl attach themselves.
         */
        public void setToastView(View view) {
            toastView = view;
            toast.setView(view);
        }

        public abstract void show(int duration);

        /**
         * Nulls the toast and view, so calling show after cancel fails. A second cancel is
         * harmless because of the null check.
         */
        @Override
        public void cancel() {
            if (toast != null) {
                toast.cancel();
            }
            toast = null;
            toastView = null;
        }

        /**
         * LENGTH_SHORT gives 2000 ms; any other value, LENGTH_LONG included, gives 3500 ms.
         */
        protected long showMillis(int duration) {
            return duration == Toast.LENGTH_SHORT ? 2000 : 3500;
        }
    }

    public static final class SystemToast extends ToastImpl {
        public SystemToast(ToastUtils toastUtils) {
            super(toastUtils);
        }

        @Override
        public void show(int duration) {
            toast.setDuration(duration);
            toast.show();
        }
    }

    public static final class WindowManagerToast extends ToastImpl {
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        private WindowManager windowManager;

        public WindowManagerToast(ToastUtils toastUtils, int windowType) {
            super(toastUtils);
            params.type = windowType;
        }

        @Override
        public void show(int duration) {
            windowManager = (WindowManager) YkAppUtils.getApp().getSystemService(android.content.Context.WINDOW_SERVICE);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.format = PixelFormat.TRANSLUCENT;
            // The window takes neither focus nor touches, so input keeps going to the app
            // underneath.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            // Reuses the gravity and offsets that the constructor set on the Toast.
            params.gravity = toast.getGravity();
            params.x = toast.getXOffset();
            params.y = toast.getYOffset();
            windowManager.addView(toastView, params);
            // Removes itself automatically; a LENGTH_SHORT toast is taken down after 2000 ms.
            ThreadUtils.mainHandler.postDelayed(this::cancel, showMillis(duration));
        }

        @Override
        public void cancel() {
            // Once the view is detached its parent is null, so when the timed cancel runs after an
            // explicit one it skips the removal.
            if (windowManager != null && toastView != null && toastView.getParent() != null) {
                windowManager.removeViewImmediate(toastView);
            }
            windowManager = null;
            super.cancel();
        }
    }

    public static final class ToastInAppImpl extends ToastImpl {
        private static final String TAG_TOAST = "TAG_TOAST";
        private boolean showing;
        private ToastShowOnActivity reShow;

        public ToastInAppImpl(ToastUtils toastUtils) {
            super(toastUtils);
        }

        public static boolean isShowing(ToastInAppImpl toast) {
            return toast != null && toast.showing;
        }

        @Override
        public void show(int duration) {
            // With no tracked activities nothing is shown, and showing stays false.
            if (ActivityLifecycleManager.INSTANCE.activityStack.isEmpty()) {
                return;
            }
            showing = true;
            int position = toast.getGravity();
            for (Activity activity : ActivityLifecycleManager.INSTANCE.activityStack) {
                showOnActivity(activity, position, true);
            }
            // The callback holds this toast and its position until cancel unregisters it.
            reShow = new ToastShowOnActivity(this, position);
            YkAppUtils.addActivityLifecycleCallbacks(ActivityLifecycleManager.placeholderActivity, reShow);
            ThreadUtils.mainHandler.postDelayed(this::cancel, showMillis(duration));
        }

        public void showOnActivity(Activity activity, int position, boolean animate) {
            // Skips activities that are finishing, and also calls made after cancel, which clears
            // toastView.
            if (activity.isFinishing() || toastView == null) {
                return;
            }
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // The view is found by its tag, so each decor holds at most one toast.
            View old = decor.findViewWithTag(TAG_TOAST);
            if (old != null) {
                decor.removeView(old);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    position == -1 || position == 0 ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : position);
            View view = toastView;
            // A view can have only one parent. Because show calls this for every activity in turn,
            // the shared view ends up attached only to the last activity handled.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setTag(TAG_TOAST);
            if (animate) {
                // Fades in over 200 ms, from transparent to opaque.
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(200).start();
            }
            decor.addView(view, lp);
        }

        @Override
        public void cancel() {
            // Clears showing first, then unregisters the callback and removes the tagged view from
            // every tracked decor before the base class drops the toast.
            showing = false;
            if (reShow != null) {
                YkAppUtils.removeActivityLifecycleCallbacks(ActivityLifecycleManager.placeholderActivity, reShow);
                reShow = null;
            }
            for (Activity activity : ActivityLifecycleManager.INSTANCE.activityStack) {
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                View old = decor.findViewWithTag(TAG_TOAST);
                if (old != null) {
                    decor.removeView(old);
                }
            }
            super.cancel();
        }
    }
}
