/*
 * Carries a promo code's details as Gson reads them: the code key fills name, booking_fee and
 * max_per_user fill their fields, and currency, price and errorMessage take keys from their field
 * names.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

public final class PromoCode {
    /**
     * Money values are doubles, so fractional amounts carry binary rounding, and both default to
     * 0.0 when absent.
     */
    @SerializedName("booking_fee")
    private double bookingFee;
    private String currency;
    /**
     * Stays null unless the JSON supplies it or a caller sets it through setErrorMessage.
     */
    private String errorMessage;
    @SerializedName("max_per_user")
    private int maxPerUser;
    @SerializedName("code")
    private String name;
    private double price;

    public final double getBookingFee() {
        return this.bookingFee;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final int getMaxPerUser() {
        return this.maxPerUser;
    }

    public final String getName() {
        return this.name;
    }

    public final double getPrice() {
        return this.price;
    }

    public final void setBookingFee(double bookingFee) {
        this.bookingFee = bookingFee;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final void setMaxPerUser(int maxPerUser) {
        this.maxPerUser = maxPerUser;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPrice(double price) {
        this.price = price;
    }
}
