/*
 * Holds a pass parsed from JSON: remaining uses, expiry, and the ticket type ids it can redeem,
 * plus selection state.
 */
package com.jaltetix.app.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class MultiEventPass {
    var id: String? = null

    @SerializedName("remaining_uses")
    var remainingUses: Int = 0

    @SerializedName("is_expired")
    var isExpired: Boolean = false

    var name: String? = null

    @SerializedName("redeemable_ticket_type_ids")
    var redeemableTicketTypeIds: List<Int> = ArrayList()

    // Local selection state, defaulting to false
    var isSelected: Boolean = false
}
