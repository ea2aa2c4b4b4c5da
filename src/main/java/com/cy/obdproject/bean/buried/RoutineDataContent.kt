/*
 * Records a routine's name and code, fixed at construction, plus a result that stays "" until
 * setResult is called. toString writes all three as quoted fields.
 */
package com.cy.obdproject.bean.buried

class RoutineDataContent(private val routineName: String, private val routineCode: String) {
    private var result: String = ""

    fun setResult(result: String) {
        this.result = result
    }

    override fun toString(): String {
        return "{" +
                "\"routineName\":\"" + routineName + '\"' +
                ",\"routineCode\":\"" + routineCode + '\"' +
                ",\"result\":\"" + result + '\"' +
                "}"
    }
}
