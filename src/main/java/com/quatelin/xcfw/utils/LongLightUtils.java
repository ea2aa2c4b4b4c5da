/*
 * Keeps the given activity's screen on while its window is showing, by adding the keep-screen-on
 * flag.
 */
package com.quatelin.xcfw.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 屏幕常亮
 */
public class LongLightUtils {
    public static void keepScreenLongLightOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
