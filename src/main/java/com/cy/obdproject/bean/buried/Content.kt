/*
 * Point renders touch coordinates as a JSON object with x and y as quoted strings.
 */
package com.cy.obdproject.bean.buried

private val pointKey = "\"point\":"

/**
 * 触点坐标
 */
class Point(private val x: Float, private val y: Float) {
    override fun toString(): String {
        // Example: Point(1.5f, 2f) gives {"x":"1.5","y":"2.0"}.
        return "{\"x\":\"$x\",\"y\":\"$y\"}"
    }
}
