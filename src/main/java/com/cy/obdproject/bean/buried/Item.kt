/*
 * Describes a clicked list item as JSON. The view id, class name and position are all quoted
 * strings, and the touch point is nested as an object.
 */
package com.cy.obdproject.bean.buried

class Item(private val viewId: Int, private val viewClassName: String, private val pos: Int, private val point: Point) {
    override fun toString(): String {
        return "{" +
                "\"viewId\":\"" + viewId + '\"' +
                ",\"viewClassName\":\"" + viewClassName + '\"' +
                ",\"pos\":\"" + pos + '\"' +
                ",\"point\":" + point.toString() +
                "}"

    }
}
