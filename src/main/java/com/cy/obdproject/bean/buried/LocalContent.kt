/*
 * LocalContent joins a location and a phone description into one JSON object, nesting each under
 * its own key. Both inner classes hold string fields that default to "", so any value never set
 * appears as an empty string. Local is filled only through setters. Phone can be filled through
 * either its three-argument constructor or its setters.
 */
package com.cy.obdproject.bean.buried

/**
 * 当前信息内容
 */
class LocalContent(private val local: Local, private val phone: Phone) {
    override fun toString(): String {
        return "{" +
                "\"local\":" + local.toString() +
                ",\"phone\":" + phone.toString() +
                "}"
    }

    /**
     * Longitude and latitude are kept as strings and quoted as given, with no number formatting.
     */
    class Local() {
        private var longitude: String = ""
        private var latitude: String = ""

        override fun toString(): String {
            return "{" +
                    "\"longitude\":\"" + longitude + '\"' +
                    ",\"latitude\":\"" + latitude + '\"' +
                    "}"
        }

        fun setLongitude(longitude: String) {
            this.longitude = longitude
        }

        fun setLatitude(latitude: String) {
            this.latitude = latitude
        }
    }

    class Phone() {
        private var model: String = ""
        private var manufacturer: String = ""
        private var androidVersion: String = ""

        /**
         * This constructor delegates to this() so that the defaults are set first, then overwrites
         * all three fields.
         */
        constructor(model: String, manufacturer: String, androidVersion: String) : this() {
            this.model = model
            this.manufacturer = manufacturer
            this.androidVersion = androidVersion
        }

        override fun toString(): String {
            return "{" +
                    "\"model\":\"" + model + '\"' +
                    ",\"manufacturer\":\"" + manufacturer + '\"' +
                    ",\"androidVersion\":\"" + androidVersion + '\"' +
                    "}"
        }

        fun setModel(model: String) {
            this.model = model
        }

        fun setManufacturer(manufacturer: String) {
            this.manufacturer = manufacturer
        }

        fun setAndroidVersion(androidVersion: String) {
            this.androidVersion = androidVersion
        }
    }
}
