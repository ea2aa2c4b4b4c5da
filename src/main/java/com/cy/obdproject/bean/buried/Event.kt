/*
 * Builds an event's JSON by string concatenation: type is quoted, while data's toString is
 * inserted as-is, so it must already be JSON.
 */
package com.cy.obdproject.bean.buried

/**
 * 一个事件：类型与内容，content 为内容对象的 JSON
 */
class Event(private val type: String, private val data: Any) {
    override fun toString(): String {
        return "{" +
                "\"type\":\"" + type + '\"' +
                ",\"content\":" + data.toString() +
                "}"
    }
}
