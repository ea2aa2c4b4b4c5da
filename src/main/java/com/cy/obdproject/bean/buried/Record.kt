/*
 * Builds a record's JSON by hand: time and userId are quoted, while message is inserted unquoted
 * and must be JSON such as an Event's toString, giving {"time":"t","userId":"u","event":{..}}.
 */
package com.cy.obdproject.bean.buried

/**
 * 一条事件记录：时间、用户id和事件（Event 的 JSON）
 */
class Record(private val time: String, private val userId: String, private val message: String) {
    override fun toString(): String {
        return "{" +
                "\"time\":\"" + time + '\"' +
                ",\"userId\":\"" + userId + '\"' +
                ",\"event\":" + message +
                "}"
    }
}
