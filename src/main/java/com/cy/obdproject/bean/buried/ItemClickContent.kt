/*
 * Wraps an activity name, the parent's touch point and an Item into one JSON object, with both the
 * point and the item nested unquoted.
 */
package com.cy.obdproject.bean.buried

class ItemClickContent(private val activity: String, private val parent: Point, private val item: Item) {
    override fun toString(): String {
        return "{" +
                "\"activity\":\"" + activity + '\"' +
                ",\"parent\":" + parent.toString() +
                ",\"item\":" + item.toString() +
                "}"
    }
}
