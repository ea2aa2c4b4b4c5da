/*
 * Serializes a click as JSON: the view id is written as a quoted string, the activity name is
 * quoted, and the point is nested as an object.
 */
package com.cy.obdproject.bean.buried

class ClickContent(private val viewId: Int, private val activity: String, private val point: Point) {
    override fun toString(): String {
        return "{" +
                "\"viewId\":\"" + viewId + '\"' +
                ",\"activity\":\"" + activity + '\"' +
                ",\"point\":" + point.toString() +
                "}"
    }
}
