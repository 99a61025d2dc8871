/*
 * Filter category with a checked flag; FilterList reads the list from the JSON "data" key.
 */
package com.jaltetix.app.model

import com.google.gson.annotations.SerializedName

public class FilterCategory : Item() {
    var id = 0
    lateinit var name: String
    var isChecked = false

    class FilterList {
        @SerializedName("data")
        var results: List<FilterCategory>? = null
    }
}
