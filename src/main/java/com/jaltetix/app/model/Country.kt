package com.jaltetix.app.model

import com.google.gson.annotations.SerializedName

/**
 * Built from one comma-separated record of at least three fields: name, ISO code, then a numeric
 * dialling code.
 */
class Country(str: String) {
    var id: Int = 0

    @SerializedName("name")
    lateinit var name: String
    val countryISO: String?
    val countryCode: Int
    val countryCodeStr: String?

    init {
        // Trailing empty fields are dropped before reading name, ISO code and dialling code
        val list = str.split(Regex(",")).dropLastWhile { it.isEmpty() }.toTypedArray()
        name = list[0]
        countryISO = list[1]
        // Throws NumberFormatException if the third field is not an integer, e.g. "44" gives 44
        // and "+44".
        countryCode = Integer.parseInt(list[2])
        countryCodeStr = "+" + list[2]
    }

    /**
     * Shows only the dialling code, such as "+44", not the name.
     */
    override fun toString(): String {
        return countryCodeStr!!
    }
}
