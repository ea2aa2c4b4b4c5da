// Stand-in for ImmersionBar (com.gyf.immersionbar; only an AndroidX build is served): colours the status and
// navigation bars of an activity, picks dark or light bar icons and lets the content fit below the bars.
package com.gyf.immersionbar;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Holds the chained settings until init, which applies them to the activity's window in one go:
 * bar colours only when set (-1 means unset), the light status-bar flag from API 23, the light
 * navigation-bar flag from API 26, and fitsSystemWindows on the content view's first child.
 */
public final class ImmersionBar {
    private final Activity activity;
    private boolean fits;
    private int statusBarColor = -1;
    private int navigationBarColor = -1;
    private boolean darkFont;
    private boolean darkIcon;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    public ImmersionBar statusBarColor(@ColorRes int color) {
        statusBarColor = color;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    public ImmersionBar navigationBarColor(@ColorRes int color) {
        navigationBarColor = color;
        return this;
    }

    public ImmersionBar navigationBarDarkIcon(boolean dark) {
        darkIcon = dark;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (statusBarColor != -1) window.setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
        if (navigationBarColor != -1) window.setNavigationBarColor(ContextCompat.getColor(activity, navigationBarColor));
        int flags = window.getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 23) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            flags = darkIcon ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fits);
        }
    }
}
