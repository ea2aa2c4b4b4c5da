/*
 * Records the outcome of flashing an EOL file. The file is fixed at construction, while result and
 * faultReason stay "" until setResult replaces both together. toString emits all three as quoted
 * fields.
 */
package com.cy.obdproject.bean.buried

class FlashContent(private val eolFile: String) {

    private var result: String = ""
    private var faultReason: String = ""

    fun setResult(result: String, faultReason: String) {
        this.result = result
        this.faultReason = faultReason
    }

    override fun toString(): String {
        return "{" +
                "\"eolFile\":\"" + eolFile + '\"' +
                ",\"result\":\"" + result + '\"' +
                ",\"faultReason\":\"" + faultReason + '\"' +
                "}"
    }
}
