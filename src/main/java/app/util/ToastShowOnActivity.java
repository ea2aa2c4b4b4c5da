package app.util;

import android.app.Activity;

import com.yk.bj.repair.utils.ToastUtils;
import com.yk.bj.repair.utils.YkAppUtils;

/**
 * An activity callback that shows an in-app toast again on each newly created activity while that
 * toast is still showing. It passes the stored position and false.
 */
public class ToastShowOnActivity extends YkAppUtils.ActivityCallback{

    public final ToastUtils.ToastInAppImpl toastHolder;
    public final int position;

    public ToastShowOnActivity(ToastUtils.ToastInAppImpl toast, int position) {
        toastHolder = toast;
        this.position = position;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (ToastUtils.ToastInAppImpl.isShowing(toastHolder))
            toastHolder.showOnActivity(activity, position, false);
    }
}
