/*
 * Root of the activity hierarchy. It inflates the layout given by getLayoutId and locks the screen
 * to portrait. It also drops a touch-down that comes within 300 ms of the previous touch-down.
 * Other touch actions always pass through.
 */
package com.yk.bj.repair.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

public abstract class BaseRootActivity extends AppCompatActivity {
    /**
     * Set this to false to let every touch through without timing.
     */
    public boolean touchFilterEnabled = true;
    public long lastTouchTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @LayoutRes
    protected abstract int getLayoutId();


    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Action 0 is MotionEvent.ACTION_DOWN; only down events are timed.
        if (!this.touchFilterEnabled || motionEvent.getAction() != 0) {
            return super.dispatchTouchEvent(motionEvent);
        }
        // 两次按下间隔不超过300毫秒时拦截，防止重复点击
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - this.lastTouchTime;
        // The time is updated even when the event is swallowed. With downs at 0, 200 and 400 ms,
        // both later ones have an elapsed time of 200 and are dropped. The very first down sees
        // lastTouchTime 0 and passes.
        this.lastTouchTime = currentTimeMillis;
        if (elapsed <= 300) {
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
