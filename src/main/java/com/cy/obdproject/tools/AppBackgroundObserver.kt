/*
 * Logs app lifecycle transitions under the class-name tag: once observing a Lifecycle, ON_START
 * logs foreground and ON_STOP logs background.
 */
package com.cy.obdproject.tools

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.util.Log

class AppBackgroundObserver (context: Context) : LifecycleObserver {
    private val mContext = context

    companion object {
        private val TAG = AppBackgroundObserver::class.java.simpleName
    }

    // get app status
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackground() {
        Log.d(TAG, "onAppBackground")
    }

    /**
     * Runs on ON_START, the counterpart of the ON_STOP handler above, and only writes a log line.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForeground() {
        Log.d(TAG, "onAppForeground")
    }
}
