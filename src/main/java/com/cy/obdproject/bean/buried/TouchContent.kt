/*
 * Captures a touch for logging. The x and y are copied into a Point once, at construction. The
 * action, however, is read from the MotionEvent each time toString runs.
 */
package com.cy.obdproject.bean.buried

import android.view.MotionEvent

class TouchContent(private val activity: String, private val motionEvent: MotionEvent) {
    private val point: Point

    init {
        point = Point(motionEvent.x, motionEvent.y)
    }

    override fun toString(): String {
        val motionEventContent = getMotionEventContent()
        // The motionEvent part ends with its own comma so that "point" can follow directly.
        // Example: activity "Main", action 0 and x,y of 10,20 give
        // {"activity":"Main","motionEvent":"0","point":{"x":"10.0","y":"20.0"}}.
        return "{" +
                "\"activity\":\"" + activity + "\"," +
                motionEventContent +
                "\"point\":" + point.toString() +
                "}"
    }

    private fun getMotionEventContent(): String {
        if (motionEvent == null) {
            return ""
        }
        return "\"motionEvent\":\"" + motionEvent.action + "\","
    }
}
