/*
 * Base type whose display fields are all transient, so Gson ignores them.
 */
package com.jaltetix.app.model

open class Item {
    @Transient
    var color: Int = 0

    @Transient
    open var type: Int? = 0

    @Transient
    val alpha: Float = 1f

    @Transient
    var itemType: String = "Endless-Scrolling"
}
