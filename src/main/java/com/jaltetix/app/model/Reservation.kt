/*
 * Holds a reservation as Gson maps it to and from JSON: totals, state and identifiers at the top,
 * a list of Parts with one entry per ticket line, and a PaymentIntent used for payment. Top-level
 * money values are Doubles. Each part's price, fee and protection values are currency and amount
 * pairs, with the amount kept as a String. A key missing from the JSON leaves the initializer's
 * value in place.
 */
package com.jaltetix.app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Reservation {

    var id: Int = 0
    var total: Double? = null
    var price: Double? = null
    /**
     * Null when the key is absent, which is distinct from an empty list, so callers must handle
     * both.
     */
    var parts: MutableList<Parts>? = null
    var state: String = ""
    var eventId: Int = 0
    @Expose
    var currentCountDown: Any? = null
    var eventName: String? = null
    var totalNumberOfTicket: Int = 0
    /**
     * Gson reads either key but always writes idempotency_key. If neither key is present, the
     * value stays the empty string.
     */
    @SerializedName(value = "idempotency_key", alternate = ["idempotencyKey"])
    var idempotencyKey: String = ""
    /**
     * The Kotlin name differs from the JSON key, so any lookup by key must use user_credits_total.
     */
    @SerializedName("user_credits_total")
    var userCredit: Double? = null
    @SerializedName("user_credits_total_currency")
    var userCreditCurrency: String? = null
    @SerializedName("booking_fee")
    var bookingFee: Double? = null

    @SerializedName("payment_intent")
    var paymentIntent: PaymentIntent? = null

    @SerializedName("expiry_date")
    var expiryDate: Long? = null

    @SerializedName("total_currency") var totalCurrency : String = ""
    /**
     * Defaults to true when neither key appears. Both spellings are read, and only loyalty_opt_out
     * is written.
     */
    @SerializedName(value = "loyalty_opt_out", alternate = ["loyaltyOptOut"]) var loyaltyOptOut : Boolean = true

    class Parts {

        var id: Int = 0
        var amount: Int? = null
        var state: String? = null
        @SerializedName("promo_code") var promoCode: String? = null
        var absorbBookingFee: Boolean = false
        @SerializedName(value = "ticket_type_id") var ticketTypeId: Int = 0
        var ticketTypeName: String = ""
        @SerializedName(value = "ticket_price") var ticketPrice: TicketPrice? = null

        @SerializedName("ticket_booking_fee") var ticketBookingFee: TicketBookingFee? = null

        // Ticket Protection
        @SerializedName("failure_reason") var failureReason: String? = null
        /**
         * Stays false when the key is missing, so the protection price and quote below may then be
         * null.
         */
        @SerializedName("ticket_protection_enabled") var ticketProtectionEnabled: Boolean = false
        @SerializedName("reference_id") var referenceId: String? = null
        @SerializedName("ticket_protection_price") var ticketProtectionPrice: TicketProtectionPrice? = null
        @SerializedName("ticket_protection_quote") var ticketProtectionQuote: TicketProtectionQuote? = null
    }

    /**
     * The lists default to empty, but an explicit JSON null is still assigned through reflection
     * despite the non-null type.
     */
    class PaymentIntent {
        @SerializedName(value = "client_secret") var clientSecret: String = ""
        var state: String = ""
        @SerializedName(value = "permitted_card_funding_types")
        var permittedCardFundingTypes: List<String> = emptyList()
        @SerializedName(value = "blocked_card_brands")
        var blockedCardBrands: List<String> = emptyList()
        @SerializedName(value = "state_reason")
        var stateReason: String = ""
        @SerializedName(value = "payment_method_types")
        var paymentMethodTypes: List<String> = emptyList()
    }

    class TicketPrice {
        var currency: String? = null
        /**
         * Kept as a String, so arithmetic needs an explicit parse.
         */
        var amount: String? = null
    }

    class TicketProtectionQuote {
        var currency: String? = null
        var amount: String? = null
    }

    class TicketProtectionPrice {
        var currency: String? = null
        var amount: String? = null
    }

    class TicketBookingFee {
        var currency: String? = null
        var amount: String? = null
    }
}
