/*
 * Holds an event in a second response shape that Gson decodes: times arrive as strings under
 * opens_at and closes_at rather than as numbers, and a single image_url replaces the image set on
 * Event. Like Event, it extends Item and carries group_* fields next to the per-event ones, plus
 * an is_online flag. The accessors only read and replace fields, and no string is parsed into a
 * date here.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

public final class EventV3 extends Item {

    private int id;

    private String name;

    /**
     * The field name openTime matches Event, but the key is opens_at and the value is whatever
     * string the response holds; this class never parses it, so callers get the raw text.
     */
    @SerializedName(value = "opens_at")
    private String openTime;

    @SerializedName(value = "closes_at")
    private String closeTime;

    private Venue venue;

    private String timezone;

    @SerializedName(value = "image_url")
    private String imageUrl;

    @SerializedName(value = "cheapest_ticket")
    private TicketType cheapestTicketType;

    /**
     * Read from is_sold_out, not the sold_out key that Event uses for its matching flag.
     */
    @SerializedName(value = "is_sold_out")
    private boolean isSoldOut;

    /**
     * Same is_timed_entry key as Event, so this flag decodes the same way in both models.
     */
    @SerializedName(value = "is_timed_entry")
    private boolean isTimedEntry;

    @SerializedName(value = "group_cheapest_ticket")
    private TicketType groupCheapestTicketType;

    /**
     * These group times are Strings, so they stay null when absent, unlike the double group times
     * on Event, which fall back to 0.
     */
    @SerializedName(value = "group_max_opens_at")
    private String groupMaxOpensAt;

    @SerializedName(value = "group_min_opens_at")
    private String groupMinOpensAt;

    @SerializedName(value = "group_max_closes_at")
    private String groupMaxClosesAt;

    @SerializedName(value = "group_is_sold_out")
    private boolean groupSoldOut;

    /**
     * Primitive, so a response without is_online decodes as false rather than null.
     */
    @SerializedName(value = "is_online")
    private boolean isOnline;

    public EventV3() {
    }

    public TicketType getCheapestTicketType() {
        return cheapestTicketType;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public TicketType getGroupCheapestTicketType() {
        return groupCheapestTicketType;
    }

    public String getGroupMaxClosesAt() {
        return groupMaxClosesAt;
    }

    public String getGroupMaxOpensAt() {
        return groupMaxOpensAt;
    }

    public String getGroupMinOpensAt() {
        return groupMinOpensAt;
    }

    public boolean getGroupSoldOut() {
        return groupSoldOut;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getTimezone() {
        return timezone;
    }

    public Venue getVenue() {
        return venue;
    }

    /**
     * Follows the boolean getter style; the matching setter is setOnline, not setIsOnline.
     */
    public boolean isOnline() {
        return isOnline;
    }

    public boolean isSoldOut() {
        return isSoldOut;
    }

    public boolean isTimedEntry() {
        return isTimedEntry;
    }

    public void setCheapestTicketType(TicketType cheapestTicketType) {
        this.cheapestTicketType = cheapestTicketType;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setGroupCheapestTicketType(TicketType groupCheapestTicketType) {
        this.groupCheapestTicketType = groupCheapestTicketType;
    }

    public void setGroupMaxClosesAt(String groupMaxClosesAt) {
        this.groupMaxClosesAt = groupMaxClosesAt;
    }

    public void setGroupMaxOpensAt(String groupMaxOpensAt) {
        this.groupMaxOpensAt = groupMaxOpensAt;
    }

    public void setGroupMinOpensAt(String groupMinOpensAt) {
        this.groupMinOpensAt = groupMinOpensAt;
    }

    public void setGroupSoldOut(boolean groupSoldOut) {
        this.groupSoldOut = groupSoldOut;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setSoldOut(boolean soldOut) {
        isSoldOut = soldOut;
    }

    public void setTimedEntry(boolean timedEntry) {
        isTimedEntry = timedEntry;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }
}
