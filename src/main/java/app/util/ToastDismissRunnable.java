/*
 * Cancels the toast held by ToastUtils.weakToast if it has not been collected, then clears the
 * reference so it is not cancelled again.
 */
package app.util;

import com.yk.bj.repair.utils.ToastUtils;

public final class ToastDismissRunnable implements Runnable{
    @Override
    public void run() {
        if (ToastUtils.weakToast != null) {
            ToastUtils.Dismissible toastRef = ToastUtils.weakToast.get();
            if (toastRef != null) {
                toastRef.cancel();
            }
            ToastUtils.weakToast = null;
        }
    }
}
