/*
 * Serializes two strings, a context and a system service name, as quoted JSON members.
 */
package com.cy.obdproject.bean.buried

class SystemContent(private val context: String, private val systemServiceName: String) {
    override fun toString(): String {
        return "{" +
                "\"context\":\"" + context + '\"' +
                ",\"systemServiceName\":\"" + systemServiceName + '\"' +
                "}"
    }
}
