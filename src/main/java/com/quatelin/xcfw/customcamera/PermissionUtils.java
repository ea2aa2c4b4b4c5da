/*
 * Gates work behind Android runtime permissions and reports the outcome through a two-method
 * listener. Both applicationPermissions overloads follow one flow: below their API threshold, or
 * when every permission is already held, they call onSuccess at once. Otherwise they hand the list
 * to AndPermission, let its rationale step continue without showing anything, and route a grant to
 * onSuccess and a denial to onFailed. checkPermission uses the support-library calls directly and
 * only reports whether anything was missing when it was called.
 */
package com.quatelin.xcfw.customcamera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Request permissions.
     * <p>
     * 如果访问摄像头 需要访问 CAMERA 权限
     * 如果访问手机电话 需要访问 READ_PHONE_STATE 权限
     *
     * @param permissionListener 权限监听回调
     * @param permissions        权限属性
     */
    public static void applicationPermissions(Context context, PermissionListener permissionListener, String[]... permissions) {
        // Build.VERSION_CODES.M is API 23, so this overload only requests on API 24 and up; on 23
        // and lower the listener succeeds straight away.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // This overload takes groups of permission arrays and passes them to AndPermission as
            // groups.
            if (!AndPermission.hasPermissions(context, permissions)) {
                // The grant or denial is delivered later through onGranted or onDenied, so the
                // listener may fire after this method has returned.
                AndPermission.with(context)
                        .runtime()
                        .permission(permissions)
                        .rationale((c, p, executor) -> {
                            // 此处可以选择显示提示弹窗
                            executor.execute();
                        })
                        .onGranted(data -> permissionListener.onSuccess(context))
                        .onDenied(data -> permissionListener.onFailed(context)) // 拒绝权限
                        .start();
            } else {
                // Everything is already held, so success is reported synchronously, before the
                // method returns.
                permissionListener.onSuccess(context);
            }
        } else {
            permissionListener.onSuccess(context);
        }

    }

    /**
     * Request permissions.
     * <p>
     * 如果访问摄像头 需要访问 CAMERA 权限
     * 如果访问手机电话 需要访问 READ_PHONE_STATE 权限
     *
     * @param permissionListener 权限监听回调
     * @param permissions        权限属性
     */
    public static void applicationPermissions(Context context, PermissionListener permissionListener, String... permissions) {
        // LOLLIPOP_MR1 is API 22, so this overload requests from API 23 on, one level lower than
        // the array overload above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!AndPermission.hasPermissions(context, permissions)) {
                AndPermission.with(context)
                        .runtime()
                        .permission(permissions)
                        .rationale((c, p, executor) -> {
                            // 此处可以选择显示提示弹窗
                            executor.execute();
                        })
                        .onGranted(data -> permissionListener.onSuccess(context))
                        .onDenied(data -> permissionListener.onFailed(context)) // 拒绝权限
                        .start();
            } else {
                permissionListener.onSuccess(context);
            }
        } else {
            permissionListener.onSuccess(context);
        }

    }


    /**
     * Asks for the permissions that are not granted yet.
     *
     * @return true when all are granted already
     */
    public static boolean checkPermission(Activity activity, String... permissions) {
        // Collects only the permissions not yet granted, so the system dialog asks for just those.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Request code 1 is fixed; the user's answer goes to the activity's
        // onRequestPermissionsResult, not back to this method.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        }
        // True only when nothing was missing on entry. False means a request was just started, not
        // that it was refused. An empty permissions array returns true and makes no request.
        return missing.isEmpty();
    }

    /**
     * The interface Permission listener.
     */
    public interface PermissionListener {
        /**
         * On success.
         */
        void onSuccess(Context c);

        /**
         * On failed.
         */
        void onFailed(Context c);
    }

}
