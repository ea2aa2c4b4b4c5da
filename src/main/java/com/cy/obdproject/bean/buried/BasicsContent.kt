/*
 * Builds a JSON object string describing an ECU, filled from an optional JSONObject. When the
 * JSONObject is null, every field stays "". The vin is never taken from the JSON and must be set
 * through setVin.
 */
package com.cy.obdproject.bean.buried

import org.json.JSONObject

class BasicsContent(ecuJson: JSONObject?) {
    private var ECUName = ""
    private var ECUType = ""
    private var ECUFlag = ""
    private var ECUShow = ""
    private var vin = ""
    override fun toString(): String {
        return "{\"ECUName\":\"" + ECUName + '\"' +
                ",\"ECUType\":\"" + ECUType + '\"' +
                ",\"ECUFlag\":\"" + ECUFlag + '\"' +
                ",\"ECUShow\":\"" + ECUShow + '\"' +
                ",\"vin\":\"" + vin + '\"' +
                "}"
    }

    init {
        if (ecuJson != null) {
            // The JSON key "Name" fills ECUName, and optString gives "" for a missing key.
            ECUName = ecuJson.optString("Name")
            ECUType = ecuJson.optString("ECUType")
            ECUFlag = ecuJson.optString("ECUFlag")
            ECUShow = ecuJson.optString("ECUShow")
        }
    }

    fun setVin(vin: String) {
        this.vin = vin
    }
}
