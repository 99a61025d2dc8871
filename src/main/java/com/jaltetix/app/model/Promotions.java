/*
 * Holds a promotion's display data parsed by Gson: title, description, image, two colour strings,
 * a redirect URL, a tracking URL and three flags. Flags and URLs are stored as given, and nothing
 * in the class checks that colours or URLs are well formed. Boolean accessors use the is- prefix
 * for reads and set- without is for writes, so isClickable pairs with setClickable.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

public final class Promotions {
    /**
     * Colour values are kept as strings exactly as received; turning them into a colour is left to
     * whoever reads them.
     */
    @SerializedName("accent_colour")
    private String accentColour;
    private String description;
    private String image;
    /**
     * The three flags are primitive booleans, so any flag missing from the JSON reads as false.
     */
    @SerializedName("is_clickable")
    private boolean isClickable;
    @SerializedName("is_shown_event")
    private boolean isShownEvent;
    @SerializedName("is_shown_ticket")
    private boolean isShownTicket;
    @SerializedName("logo_bg_colour")
    private String logoBgColour;
    /**
     * redirect_url and tracking_url are separate keys and separate fields, and setting one never
     * changes the other.
     */
    @SerializedName("redirect_url")
    private String redirectUrl;
    private String title;
    @SerializedName("tracking_url")
    private String trackingUrl;

    public final String getAccentColour() {
        return accentColour;
    }

    public final String getDescription() {
        return description;
    }

    public final String getImage() {
        return image;
    }

    public final String getLogoBgColour() {
        return logoBgColour;
    }

    public final String getRedirectUrl() {
        return redirectUrl;
    }

    public final String getTitle() {
        return title;
    }

    public final String getTrackingUrl() {
        return trackingUrl;
    }

    public final boolean isClickable() {
        return isClickable;
    }

    public final boolean isShownEvent() {
        return isShownEvent;
    }

    public final boolean isShownTicket() {
        return isShownTicket;
    }

    public final void setAccentColour(String accentColour) {
        this.accentColour = accentColour;
    }

    public final void setClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setLogoBgColour(String logoBgColour) {
        this.logoBgColour = logoBgColour;
    }

    public final void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public final void setShownEvent(boolean isShownEvent) {
        this.isShownEvent = isShownEvent;
    }

    public final void setShownTicket(boolean isShownTicket) {
        this.isShownTicket = isShownTicket;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }
}
