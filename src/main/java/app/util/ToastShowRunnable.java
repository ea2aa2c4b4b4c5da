/*
 * Builds and shows a toast when run. It first dismisses any earlier toast, then picks a display
 * mechanism from the notification permission, the overlay permission and the API level. It records
 * that choice in ToastUtils.weakToast, fills in its view and shows it for the given duration. The
 * view is the caller's when one is given; otherwise it is a custom inflated layout or the platform
 * toast's own view.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.thread.ThreadUtils;
import com.yk.bj.repair.R;
import com.yk.bj.repair.utils.ToastUtils;
import com.yk.bj.repair.utils.YkAppUtils;

import java.lang.ref.WeakReference;

public final class ToastShowRunnable implements Runnable {
    public final ToastUtils toast;
    public final View view;
    public final CharSequence text;
    public final int duration;

    public ToastShowRunnable(ToastUtils toast, View view, CharSequence text, int duration) {
        this.toast = toast;
        this.view = view;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        ThreadUtils.runOnUiThread(new ToastDismissRunnable());
        // For example, notifications enabled without overlay permission gives SystemToast on any
        // level. Notifications disabled on API 24 gives the TYPE_TOAST window. Notifications
        // disabled on API 26 with overlay permission gives TYPE_APPLICATION_OVERLAY. Notifications
        // disabled without overlay permission on API 25 or higher falls back to the in-app toast.
        ToastUtils.ToastImpl toastImpl;
        // Use the system toast when possible, else an overlay window toast, else an in-app toast
        if (NotificationManagerCompat.from(YkAppUtils.getApp()).areNotificationsEnabled()
                && (Build.VERSION.SDK_INT < 23 || !Settings.canDrawOverlays(YkAppUtils.getApp()))) {
            toastImpl = new ToastUtils.SystemToast(toast);
        } else if (Build.VERSION.SDK_INT < 25) {
            // TYPE_TOAST
            toastImpl = new ToastUtils.WindowManagerToast(toast, 2005);
        } else if (Settings.canDrawOverlays(YkAppUtils.getApp())) {
            // Only API 25 reaches the else branch here, since lower levels were handled above.
            if (Build.VERSION.SDK_INT >= 26) {
                // TYPE_APPLICATION_OVERLAY
                toastImpl = new ToastUtils.WindowManagerToast(toast, 2038);
            } else {
                // TYPE_PHONE
                toastImpl = new ToastUtils.WindowManagerToast(toast, 2002);
            }
        } else {
            toastImpl = new ToastUtils.ToastInAppImpl(toast);
        }
        // Held weakly, so the toast can be collected and a later dismissal then finds null.
        ToastUtils.weakToast = new WeakReference<>(toastImpl);
        if (view != null) {
            // A view supplied by the caller is used as it is, with no style, icon or text applied
            // and no call to applyToastView.
            toastImpl.toastView = view;
            toastImpl.toast.setView(view);
        } else {
            CharSequence text = this.text;
            boolean isCreate = false;
            View toastView = null;
            ToastUtils config = toastImpl.toastUtils;
            // The custom layout is inflated for the dark or light style or any icon. With the
            // light style it keeps the layout's own colors.
            if (!"dark".equals(config.style) && !"light".equals(config.style)
                    && config.icons[0] == null && config.icons[1] == null && config.icons[2] == null
                    && config.icons[3] == null) {
                // use default toast
            } else {
                isCreate = true;
                @SuppressLint("InflateParams")
                View tvView = ((LayoutInflater) YkAppUtils.getApp().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.yk_common_utils_toast_view, null);
                TextView tv = tvView.findViewById(android.R.id.message);
                if ("dark".equals(config.style)) {
                    // mutate gives this inflated view its own background drawable, so the recolor
                    // does not reach other users of the same drawable.
                    GradientDrawable tvBg = (GradientDrawable) tvView.getBackground().mutate();
                    tvBg.setColor(Color.parseColor("#BB000000"));
                    tv.setTextColor(Color.WHITE);
                }
                tv.setText(text);

                // icons[0] to icons[3] map to the left, top, right and bottom icon views. Each
                // present drawable becomes that view's background and makes the view visible.
                if (config.icons[0] != null) {
                    View leftIconView = tvView.findViewById(R.id.utvLeftIconView);
                    ViewCompat.setBackground(leftIconView, config.icons[0]);
                    leftIconView.setVisibility(View.VISIBLE);
                }
                if (config.icons[1] != null) {
                    View topIconView = tvView.findViewById(R.id.utvTopIconView);
                    ViewCompat.setBackground(topIconView, config.icons[1]);
                    topIconView.setVisibility(View.VISIBLE);
                }
                if (config.icons[2] != null) {
                    View rightIconView = tvView.findViewById(R.id.utvRightIconView);
                    ViewCompat.setBackground(rightIconView, config.icons[2]);
                    rightIconView.setVisibility(View.VISIBLE);
                }
                if (config.icons[3] != null) {
                    View bottomIconView = tvView.findViewById(R.id.utvBottomIconView);
                    ViewCompat.setBackground(bottomIconView, config.icons[3]);
                    bottomIconView.setVisibility(View.VISIBLE);
                }
                toastView = tvView;
            }
            // Both paths set toastView and call applyToastView; only the custom path installs the
            // view on the toast through setView.
            if (isCreate) {
                toastImpl.toastView = toastView;
                toastImpl.toast.setView(toastView);
                toastImpl.applyToastView();
            } else {
                toastImpl.toastView = toastImpl.toast.getView();
                // The platform view is reused only if it exists and contains a message TextView;
                // otherwise the inflated layout is installed through setToastView.
                if (toastImpl.toastView == null || toastImpl.toastView.findViewById(android.R.id.message) == null) {
                    @SuppressLint("InflateParams")
                    View inflatedView = ((LayoutInflater) YkAppUtils.getApp().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.yk_common_utils_toast_view, null);
                    toastImpl.setToastView(inflatedView);
                }
                TextView message = toastImpl.toastView.findViewById(android.R.id.message);
                message.setText(text);
                toastImpl.applyToastView();
            }
        }

        toastImpl.show(duration);
    }
}
