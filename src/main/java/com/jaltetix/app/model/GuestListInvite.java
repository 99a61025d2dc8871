/*
 * Holds one guest-list invite decoded by Gson and extends Item, so it can be handled alongside the
 * other Item types. It nests a full Event and adds ticket-type details and the GDPR entries for
 * that ticket type; the accessors read and replace fields without checks.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class GuestListInvite extends Item {

    /**
     * Boxed, so a missing ticket_type_id decodes as null rather than 0.
     */
    @SerializedName(value = "ticket_type_id")
    private Integer ticketTypeId;

    /**
     * A String here, unlike the int ids on Event and EventV3.
     */
    private String id;

    private Event event;

    /**
     * Read from last_entry, the same key Event maps to lastEntry; this copy is separate from
     * event.getLastEntry() and is not synced with it.
     */
    @SerializedName(value = "last_entry")
    private double lastEntryTime;

    @SerializedName(value = "ticket_type_name")
    private String ticketTypeName;

    /**
     * The ticket_type_group_name key lands in a field named ticketCategoryName.
     */
    @SerializedName(value = "ticket_type_group_name")
    private String ticketCategoryName;

    @SerializedName(value = "ticket_type_gdpr")
    private List<Gdpr> gdprList;


    public GuestListInvite() {
    }

    public Event getEvent() {
        return event;
    }

    public List<Gdpr> getGdprList() {
        return gdprList;
    }

    public String getId() {
        return id;
    }

    public double getLastEntryTime() {
        return lastEntryTime;
    }

    public String getTicketCategoryName() {
        return ticketCategoryName;
    }

    public Integer getTicketTypeId() {
        return ticketTypeId;
    }

    public String getTicketTypeName() {
        return ticketTypeName;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setGdprList(List<Gdpr> gdpr) {
        this.gdprList = gdpr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastEntryTime(double lastEntryTime) {
        this.lastEntryTime = lastEntryTime;
    }

    public void setTicketCategoryName(String ticketCategoryName) {
        this.ticketCategoryName = ticketCategoryName;
    }

    public void setTicketTypeId(Integer ticketTypeId) {
        this.ticketTypeId = ticketTypeId;
    }

    public void setTicketTypeName(String ticketTypeName) {
        this.ticketTypeName = ticketTypeName;
    }
}
