/*
 * Describes a purchasable ticket type as Gson reads it from JSON, covering price, fees, purchase
 * limits, availability flags, promo-code needs, extra-question links and an optional group.
 * Non-null numbers and flags fall back to their initializers when keys are absent, while nullable
 * fields mark values that may be missing.
 */
package com.jaltetix.app.model

import com.google.gson.annotations.SerializedName

class TicketType {

    var id: Int = 0
    var name: String? = null
    var description: String? = null
    var currency: String? = null
    var price: Double = 0.0
    @SerializedName("booking_fee") var bookingFee: Double = 0.0
    @SerializedName("absorb_booking_fee") var absorbBookingFee: Boolean = false
    var numberOfTicket: Int = 0
    var type: Int = 0
    var failureReason: String? = null
    /**
     * 0 is also the value when max_per_user is absent, so it cannot be told apart from a sent
     * zero.
     */
    @SerializedName("max_per_user") var maxTicket: Int = 0
    @SerializedName("minimum_spend") var minimumSpend: Double = 0.0
    @SerializedName("sold_out") var isSoldOut: Boolean = false
    @SerializedName("expired") var isExpired: Boolean = false
    @SerializedName("not_yet_valid") var isNotYetValid: Boolean = false
    @SerializedName("effective_price") var effectivePrice: Double = 0.0
    @SerializedName("last_entry") var lastEntry: Double = 0.0
    @SerializedName("gdpr") var gdprList: List<Gdpr>? = null

    //Promo code
    @SerializedName("promo_code_required") var promoCodeRequired :Boolean = false
    var promoCode : PromoCode? = null

    /**
     * Nullable so that an absent minimum is distinct from 0.
     */
    @SerializedName("min_per_transaction") var minPerTransaction : Int? = null
    @SerializedName("enforce_min_txn_block_size") var enforceMinTransactionBlockSize : Boolean = false

    @SerializedName("has_pre_checkout_additional_questions") var hasPreCheckoutAdditionalQuestions : Boolean = false
    @SerializedName("event_extra_info") var eventExtraInfo : String? = null
    @SerializedName("event_online_link") var eventOnlineLink : String? = null
    @SerializedName("additional_questions_url") var additionalQuestionsUrl : String? = null

    // Ticket Category
    @SerializedName("group") var ticketCategory : Group? = null

    @SerializedName(value = "group_id") var ticketTypeGroupId : Int? = null

    /**
     * Unlike price, this is a String and starts as "0".
     */
    var amount: String = "0"

    // Entry count
    @SerializedName(value = "entry_count") var entryCount : Int = 1

    /**
     * Reading name before Gson has set it, for example when the group JSON lacks name, throws
     * UninitializedPropertyAccessException.
     */
    class Group {
        lateinit var name: String
    }
}
