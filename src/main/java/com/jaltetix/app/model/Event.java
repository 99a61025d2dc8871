/*
 * Holds one event as Gson decodes it from a JSON response: @SerializedName ties each snake_case
 * key to a field, and fields without it are matched by their own names. Gson writes the fields
 * directly, so the getters and setters only expose and replace that state, with no checks or
 * conversion. The per-event times and sold-out flag sit beside group_* counterparts and a list of
 * ticket type groups, and callers choose which set to read. Keys missing from the response leave
 * object fields null and numeric and boolean fields at 0 or false.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Extends Item, so an Event can be passed wherever an Item is expected, as HubTitleItem and
 * GuestListInvite can.
 */
public final class Event extends Item {

    /**
     * Under Gson's default naming, unannotated fields such as this one bind to a key equal to the
     * field name, so renaming them changes which key they read.
     */
    private int id;

    private String name;

    /**
     * The field keeps an is prefix while the key is fixed here, so renaming the field does not
     * change decoding; isWaitingListOpened and setWaitingListOpened both reach it.
     */
    @SerializedName(value = "is_waiting_list_opened")
    private boolean isWaitingListOpened;

    private String description;

    /**
     * The explicit null matches the default; Gson replaces it only when entry_condition_list is
     * present, so getEntryConditions can return null.
     */
    @SerializedName(value = "entry_condition_list")
    private List<EntryCondition> entryConditions = null;

    private Venue venue;

    /**
     * Kept as the raw JSON number; nothing here converts it, and timezone is held apart as a plain
     * string.
     */
    @SerializedName(value = "open_time")
    private double openTime;

    @SerializedName(value = "event_image")
    private String eventImage;

    /**
     * Decoded independently of event_image and event_image_no_crop, so any of the three can be set
     * while the others are null.
     */
    @SerializedName(value = "event_images")
    private String[] eventImages;

    @SerializedName(value = "event_image_no_crop")
    private ImageNoCrop eventImageNoCrop;

    @SerializedName(value = "is_timed_entry")
    private boolean isTimedEntry;

    /**
     * Same raw double form as openTime; it sits beside isTimedEntry, but the class does not tie
     * the two together.
     */
    @SerializedName(value = "last_entry")
    private double lastEntry;

    @SerializedName(value = "has_event_pass_options")
    private boolean hasEventPassOptions;

    @SerializedName(value = "paypal_enabled")
    private boolean paypalEnabled;

    @SerializedName(value = "rep_event_url")
    private String repUrl;

    private String timezone;

    /**
     * A single object distinct from the tickets list; nothing here checks that it equals any entry
     * in ticketTypes.
     */
    @SerializedName(value = "cheapest_ticket")
    private TicketType cheapestTicketType;

    @SerializedName(value = "tickets")
    private List<TicketType> ticketTypes;

    /**
     * A list despite the singular field name; it is filled from ticket_type_groups and may be
     * null.
     */
    @SerializedName(value = "ticket_type_groups")
    private List<TicketTypeGroup> ticketTypeGroup;

    /**
     * The group_* values are read from their own keys and are not derived from ticketTypeGroup or
     * ticketTypes in this class; absent doubles decode as 0.
     */
    @SerializedName(value = "group_cheapest_ticket")
    private TicketType groupCheapestTicketType;

    @SerializedName(value = "group_max_open_time")
    private double groupMaxOpenTime;

    @SerializedName(value = "group_min_open_time")
    private double groupMinOpenTime;

    @SerializedName(value = "group_max_close_time")
    private double groupMaxCloseTime;

    @SerializedName(value = "group_is_sold_out")
    private boolean groupSoldOut;

    @SerializedName(value = "close_time")
    private double closeTime;

    private FriendsList friends;

    /**
     * Read from sold_out, whereas EventV3 uses is_sold_out, so one payload does not fill the
     * sold-out flag of both models.
     */
    @SerializedName(value = "sold_out")
    private boolean isSoldOut;

    @SerializedName(value = "sales_account")
    private SalesAccount salesAccount;

    private Label label;

    @SerializedName(value = "share_url")
    private String shareUrl;

    private List<Promotions> promotions;

    private List<Promoter> promoters;

    public Event() {
    }

    public TicketType getCheapestTicketType() {
        return cheapestTicketType;
    }

    public double getCloseTime() {
        return closeTime;
    }

    public String getDescription() {
        return description;
    }

    public List<EntryCondition> getEntryConditions() {
        return entryConditions;
    }

    public String getEventImage() {
        return eventImage;
    }

    public ImageNoCrop getEventImageNoCrop() {
        return eventImageNoCrop;
    }

    /**
     * Returns the stored array, not a copy, so writes through the result change this Event.
     */
    public String[] getEventImages() {
        return eventImages;
    }

    public FriendsList getFriends() {
        return friends;
    }

    public TicketType getGroupCheapestTicketType() {
        return groupCheapestTicketType;
    }

    public double getGroupMaxCloseTime() {
        return groupMaxCloseTime;
    }

    public double getGroupMaxOpenTime() {
        return groupMaxOpenTime;
    }

    public double getGroupMinOpenTime() {
        return groupMinOpenTime;
    }

    public boolean getGroupSoldOut() {
        return groupSoldOut;
    }

    public boolean getHasEventPassOptions() {
        return hasEventPassOptions;
    }

    public int getId() {
        return id;
    }

    public Label getLabel() {
        return label;
    }

    public double getLastEntry() {
        return lastEntry;
    }

    public String getName() {
        return name;
    }

    public double getOpenTime() {
        return openTime;
    }

    public boolean getPaypalEnabled() {
        return paypalEnabled;
    }

    public List<Promoter> getPromoters() {
        return promoters;
    }

    public List<Promotions> getPromotions() {
        return promotions;
    }

    public String getRepUrl() {
        return repUrl;
    }

    public SalesAccount getSalesAccount() {
        return salesAccount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public List<TicketTypeGroup> getTicketTypeGroup() {
        return ticketTypeGroup;
    }

    public List<TicketType> getTicketTypes() {
        return ticketTypes;
    }

    public String getTimezone() {
        return timezone;
    }

    public Venue getVenue() {
        return venue;
    }

    public boolean isSoldOut() {
        return isSoldOut;
    }

    public boolean isTimedEntry() {
        return isTimedEntry;
    }

    public boolean isWaitingListOpened() {
        return isWaitingListOpened;
    }

    public void setCheapestTicketType(TicketType cheapestTicketType) {
        this.cheapestTicketType = cheapestTicketType;
    }

    public void setCloseTime(double closeTime) {
        this.closeTime = closeTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEntryConditions(List<EntryCondition> entryConditions) {
        this.entryConditions = entryConditions;
    }

    public void setEventImage(String eventImage) {
        this.eventImage = eventImage;
    }

    public void setEventImageNoCrop(ImageNoCrop eventImageNoCrop) {
        this.eventImageNoCrop = eventImageNoCrop;
    }

    public void setEventImages(String[] eventImages) {
        this.eventImages = eventImages;
    }

    public void setFriends(FriendsList friends) {
        this.friends = friends;
    }

    public void setGroupCheapestTicketType(TicketType groupCheapestTicketType) {
        this.groupCheapestTicketType = groupCheapestTicketType;
    }

    public void setGroupMaxCloseTime(double groupMaxCloseTime) {
        this.groupMaxCloseTime = groupMaxCloseTime;
    }

    public void setGroupMaxOpenTime(double groupMaxOpenTime) {
        this.groupMaxOpenTime = groupMaxOpenTime;
    }

    public void setGroupMinOpenTime(double groupMinOpenTime) {
        this.groupMinOpenTime = groupMinOpenTime;
    }

    public void setGroupSoldOut(boolean groupSoldOut) {
        this.groupSoldOut = groupSoldOut;
    }

    public void setHasEventPassOptions(boolean hasEventPassOptions) {
        this.hasEventPassOptions = hasEventPassOptions;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public void setLastEntry(double lastEntry) {
        this.lastEntry = lastEntry;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenTime(double openTime) {
        this.openTime = openTime;
    }

    public void setPaypalEnabled(boolean paypalEnabled) {
        this.paypalEnabled = paypalEnabled;
    }

    public void setPromoters(List<Promoter> promoters) {
        this.promoters = promoters;
    }

    public void setPromotions(List<Promotions> promotions) {
        this.promotions = promotions;
    }

    public void setRepUrl(String repUrl) {
        this.repUrl = repUrl;
    }

    public void setSalesAccount(SalesAccount salesAccount) {
        this.salesAccount = salesAccount;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Gson sets fields directly, so decoding never passes through setters like this one; they only
     * serve code that edits an Event after decoding.
     */
    public void setSoldOut(boolean soldOut) {
        isSoldOut = soldOut;
    }

    public void setTicketTypeGroup(List<TicketTypeGroup> ticketTypeGroup) {
        this.ticketTypeGroup = ticketTypeGroup;
    }

    public void setTicketTypes(List<TicketType> ticketTypes) {
        this.ticketTypes = ticketTypes;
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

    public void setWaitingListOpened(boolean waitingListOpened) {
        isWaitingListOpened = waitingListOpened;
    }
}
