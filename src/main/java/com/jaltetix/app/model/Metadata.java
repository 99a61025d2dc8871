/*
 * Holds organiser, promoter and venue details that Gson reads from JSON, where each
 * @SerializedName names the snake_case key a field is filled from. Fields without the annotation
 * (organiser, promoter) take their key from the field name under the Gson instance's naming
 * policy. Getters and setters only read and write the fields and derive nothing, so any value,
 * including null, passes through unchanged. Object-typed fields stay null when their key is
 * missing, while the one primitive, venueId, falls back to 0.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

public final class Metadata {
    private String organiser;
    @SerializedName("organiser_description")
    private String organiserDescription;
    @SerializedName("organiser_facebook_url")
    private String organiserFacebookUrl;
    @SerializedName("organiser_favourite_url")
    private String organiserFavouriteUrl;
    @SerializedName("organiser_id")
    private Integer organiserId;
    /**
     * Filled from organiser_logo_url, not from a key named image, so renaming the field leaves the
     * JSON value it receives unchanged as long as the annotation stays.
     */
    @SerializedName("organiser_logo_url")
    private String organiserImage;
    @SerializedName("organiser_instagram_url")
    private String organiserInstagramUrl;
    @SerializedName("organiser_snapchat_url")
    private String organiserSnapchatUrl;
    @SerializedName("organiser_tiktok_url")
    private String organiserTiktokUrl;
    @SerializedName("organiser_twitter_url")
    private String organiserTwitterUrl;
    @SerializedName("organiser_website_url")
    private String organiserWebsiteUrl;
    private String promoter;
    @SerializedName("promoter_description")
    private String promoterDescription;
    /**
     * Boxed like organiserId, so an absent promoter_id reads as null.
     */
    @SerializedName("promoter_id")
    private Integer promoterId;
    /**
     * Reads promoter_logo_url; the field name and key differ in the same way as organiserImage.
     */
    @SerializedName("promoter_logo_url")
    private String promoterImage;
    @SerializedName("venue_favourite_url")
    private String venueFavouriteUrl;
    /**
     * Primitive int, unlike the two other ids: an absent or null venue_id leaves it at 0, so a 0
     * here cannot be told apart from a missing value.
     */
    @SerializedName("venue_id")
    private int venueId;
    @SerializedName("venue_logo_url")
    private String venueLogo;
    /**
     * The JSON key is plain venue; a key named venue_name would not fill this field.
     */
    @SerializedName("venue")
    private String venueName;

    public final String getOrganiser() {
        return this.organiser;
    }

    public final String getOrganiserDescription() {
        return this.organiserDescription;
    }

    public final String getOrganiserFacebookUrl() {
        return this.organiserFacebookUrl;
    }

    public final String getOrganiserFavouriteUrl() {
        return this.organiserFavouriteUrl;
    }

    /**
     * Returns null, not 0, when the id was absent; unboxing that into an int throws
     * NullPointerException.
     */
    public final Integer getOrganiserId() {
        return this.organiserId;
    }

    public final String getOrganiserImage() {
        return this.organiserImage;
    }

    public final String getOrganiserInstagramUrl() {
        return this.organiserInstagramUrl;
    }

    public final String getOrganiserSnapchatUrl() {
        return this.organiserSnapchatUrl;
    }

    public final String getOrganiserTiktokUrl() {
        return this.organiserTiktokUrl;
    }

    public final String getOrganiserTwitterUrl() {
        return this.organiserTwitterUrl;
    }

    public final String getOrganiserWebsiteUrl() {
        return this.organiserWebsiteUrl;
    }

    public final String getPromoter() {
        return this.promoter;
    }

    public final String getPromoterDescription() {
        return this.promoterDescription;
    }

    public final Integer getPromoterId() {
        return this.promoterId;
    }

    public final String getPromoterImage() {
        return this.promoterImage;
    }

    public final String getVenueFavouriteUrl() {
        return this.venueFavouriteUrl;
    }

    /**
     * Returns 0 when venue_id was missing, because the field is primitive.
     */
    public final int getVenueId() {
        return this.venueId;
    }

    public final String getVenueLogo() {
        return this.venueLogo;
    }

    public final String getVenueName() {
        return this.venueName;
    }

    /**
     * Setters store the argument as given, with no null check or trimming, and the Integer setters
     * accept null.
     */
    public final void setOrganiser(String organiser) {
        this.organiser = organiser;
    }

    public final void setOrganiserDescription(String organiserDescription) {
        this.organiserDescription = organiserDescription;
    }

    public final void setOrganiserFacebookUrl(String organiserFacebookUrl) {
        this.organiserFacebookUrl = organiserFacebookUrl;
    }

    public final void setOrganiserFavouriteUrl(String organiserFavouriteUrl) {
        this.organiserFavouriteUrl = organiserFavouriteUrl;
    }

    public final void setOrganiserId(Integer organiserId) {
        this.organiserId = organiserId;
    }

    public final void setOrganiserImage(String organiserImage) {
        this.organiserImage = organiserImage;
    }

    public final void setOrganiserInstagramUrl(String organiserInstagramUrl) {
        this.organiserInstagramUrl = organiserInstagramUrl;
    }

    public final void setOrganiserSnapchatUrl(String organiserSnapchatUrl) {
        this.organiserSnapchatUrl = organiserSnapchatUrl;
    }

    public final void setOrganiserTiktokUrl(String organiserTiktokUrl) {
        this.organiserTiktokUrl = organiserTiktokUrl;
    }

    public final void setOrganiserTwitterUrl(String organiserTwitterUrl) {
        this.organiserTwitterUrl = organiserTwitterUrl;
    }

    public final void setOrganiserWebsiteUrl(String organiserWebsiteUrl) {
        this.organiserWebsiteUrl = organiserWebsiteUrl;
    }

    public final void setPromoter(String promoter) {
        this.promoter = promoter;
    }

    public final void setPromoterDescription(String promoterDescription) {
        this.promoterDescription = promoterDescription;
    }

    public final void setPromoterId(Integer promoterId) {
        this.promoterId = promoterId;
    }

    public final void setPromoterImage(String promoterImage) {
        this.promoterImage = promoterImage;
    }

    public final void setVenueFavouriteUrl(String venueFavouriteUrl) {
        this.venueFavouriteUrl = venueFavouriteUrl;
    }

    public final void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public final void setVenueLogo(String venueLogo) {
        this.venueLogo = venueLogo;
    }

    public final void setVenueName(String venueName) {
        this.venueName = venueName;
    }
}
