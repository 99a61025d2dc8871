/*
 * Models one ticket record as Gson maps it from JSON. Each annotated field binds to the snake_case
 * key in its annotation, and the remaining fields bind to their own field names under Gson's
 * default naming. The nested Attendee and TimeSlot types are filled in the same pass, from the
 * "guestlist" array and the "time_slot" object. No getter or setter validates or derives anything:
 * each getter returns the stored field and each setter overwrites it. Unannotated values such as
 * event, reservationId and entryConditionList therefore come either from identically named JSON
 * keys or from setter calls.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class UserTicket extends Item {

    /**
     * Starts at 1, so a ticket counts as one entry when the JSON has no number_of_entries key, as
     * long as the object is built through its constructor; an explicit 0 in the JSON overwrites
     * it.
     */
    @SerializedName("number_of_entries")
    private int numberOfEntries = 1;

    /**
     * Kept separate from numberOfEntries and read from its own key; nothing here relates or checks
     * the two counts.
     */
    @SerializedName("number_of_tickets")
    private int numberTickets;

    @SerializedName("reference_id")
    private String referenceId;

    @SerializedName("ticket_type")
    private TicketType ticketType;

    @SerializedName("user_full_name")
    private String userName;

    /**
     * Held as a double exactly as the JSON number arrives; no unit or conversion is applied in
     * this class, and a missing key leaves 0.0.
     */
    @SerializedName("transfer_deadline")
    private double transferDeadline;

    @SerializedName("is_transferable")
    private boolean isTransferable;

    /**
     * Defaults to true, so a response without is_owner reads as owned; a JSON false overwrites it.
     */
    @SerializedName("is_owner")
    private boolean isOwner = true;

    @SerializedName("guestlist_id")
    private String guestlistId;

    /**
     * No annotation, so Gson matches the plain key id under its default naming; a missing key
     * leaves 0.
     */
    private int id;

    private String reservationId;

    /**
     * Bound to the guestlist array, whose elements become Attendee objects; it is distinct from
     * guestlistId, which holds the single guestlist_id string.
     */
    @SerializedName("guestlist")
    private List<Attendee> attendeesList;

    @SerializedName("statement_descriptor_reference")
    private String orderReference;

    @SerializedName("time_slot")
    private TimeSlot timeSlot;

    @SerializedName("transfer_url")
    private String shareLink;

    /**
     * Stored as a String, not a boolean; setDirty and isDirty pass it through unchanged, and
     * without an annotation it binds to the key isDirty.
     */
    private String isDirty;

    @SerializedName("has_ticket_protection")
    private boolean hasTicketProtection;

    /**
     * Has no annotation, so it is filled only from a key spelled entryConditionList or through
     * setEntryConditionList.
     */
    private List<EntryCondition> entryConditionList;

    @SerializedName("det_barcode")
    private String detBarcode;

    @SerializedName("sales_account")
    private Promoter organiser;

    @SerializedName("additional_questions_answered")
    private boolean questionsAnswered;

    @SerializedName("additional_questions_url")
    private String questionsURL;

    /**
     * Unannotated Event reference, filled from a key named event or attached later with setEvent.
     */
    private Event event;

    public final List<Attendee> getAttendeesList() {
        return this.attendeesList;
    }

    public final String getDetBarcode() {
        return this.detBarcode;
    }

    public final List<EntryCondition> getEntryConditionList() {
        return this.entryConditionList;
    }

    public final Event getEvent() {
        return this.event;
    }

    public final String getGuestlistId() {
        return this.guestlistId;
    }

    public final boolean getHasTicketProtection() {
        return this.hasTicketProtection;
    }

    public final int getId() {
        return this.id;
    }

    public final int getNumberOfEntries() {
        return this.numberOfEntries;
    }

    public final int getNumberTickets() {
        return this.numberTickets;
    }

    public final String getOrderReference() {
        return this.orderReference;
    }

    public final Promoter getOrganiser() {
        return this.organiser;
    }

    public final boolean getQuestionsAnswered() {
        return this.questionsAnswered;
    }

    public final String getQuestionsURL() {
        return this.questionsURL;
    }

    public final String getReferenceId() {
        return this.referenceId;
    }

    public final String getReservationId() {
        return this.reservationId;
    }

    public final String getShareLink() {
        return this.shareLink;
    }

    public final TicketType getTicketType() {
        return this.ticketType;
    }

    public final TimeSlot getTimeSlot() {
        return this.timeSlot;
    }

    public final double getTransferDeadline() {
        return this.transferDeadline;
    }

    public final String getUserName() {
        return this.userName;
    }

    /**
     * Returns the stored String rather than a boolean; it is null until setDirty or the JSON
     * supplies a value.
     */
    public final String isDirty() {
        return this.isDirty;
    }

    public final boolean isOwner() {
        return this.isOwner;
    }

    public final boolean isTransferable() {
        return this.isTransferable;
    }

    public final void setAttendeesList(List<Attendee> attendeesList) {
        this.attendeesList = attendeesList;
    }

    public final void setDetBarcode(String detBarcode) {
        this.detBarcode = detBarcode;
    }

    public final void setDirty(String isDirty) {
        this.isDirty = isDirty;
    }

    public final void setEntryConditionList(List<EntryCondition> entryConditionList) {
        this.entryConditionList = entryConditionList;
    }

    public final void setEvent(Event event) {
        this.event = event;
    }

    public final void setGuestlistId(String guestlistId) {
        this.guestlistId = guestlistId;
    }

    public final void setHasTicketProtection(boolean hasTicketProtection) {
        this.hasTicketProtection = hasTicketProtection;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setNumberOfEntries(int numberOfEntries) {
        this.numberOfEntries = numberOfEntries;
    }

    public final void setNumberTickets(int numberTickets) {
        this.numberTickets = numberTickets;
    }

    public final void setOrderReference(String orderReference) {
        this.orderReference = orderReference;
    }

    public final void setOrganiser(Promoter organiser) {
        this.organiser = organiser;
    }

    public final void setOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public final void setQuestionsAnswered(boolean questionsAnswered) {
        this.questionsAnswered = questionsAnswered;
    }

    public final void setQuestionsURL(String questionsURL) {
        this.questionsURL = questionsURL;
    }

    public final void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public final void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public final void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public final void setTicketType(TicketType ticketType) {
        this.ticketType = ticketType;
    }

    public final void setTimeSlot(TimeSlot timeSlot) {
        this.timeSlot = timeSlot;
    }

    public final void setTransferDeadline(double transferDeadline) {
        this.transferDeadline = transferDeadline;
    }

    /**
     * Sets the flag read by isTransferable; the value is not checked against transferDeadline
     * here.
     */
    public final void setTransferable(boolean isTransferable) {
        this.isTransferable = isTransferable;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * One guestlist entry; the boxed Integer fields stay null rather than 0 when the JSON omits id
     * or user_id.
     */
    public static final class Attendee {

        private Integer id;

        @SerializedName(value = "user_id")
        private Integer userId;

        @SerializedName(value = "user_full_name")
        private String userName;

        public final Integer getId() {
            return this.id;
        }

        public final Integer getUserId() {
            return this.userId;
        }

        public final String getUserName() {
            return this.userName;
        }

        public final void setId(Integer id) {
            this.id = id;
        }

        public final void setUserId(Integer userId) {
            this.userId = userId;
        }

        public final void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /**
     * Timing window for the ticket; all four time values are kept as strings, so any parsing or
     * time-zone handling happens outside this class.
     */
    public static final class TimeSlot {

        private Integer id;

        /**
         * Holds last_entry text verbatim, without checking that it falls between validFrom and
         * validTo.
         */
        @SerializedName("last_entry")
        private String lastEntry;

        private String name;

        @SerializedName("valid_from")
        private String validFrom;

        @SerializedName("valid_to")
        private String validTo;

        public final Integer getId() {
            return this.id;
        }

        public final String getLastEntry() {
            return this.lastEntry;
        }

        public final String getName() {
            return this.name;
        }

        public final String getValidFrom() {
            return this.validFrom;
        }

        public final String getValidTo() {
            return this.validTo;
        }

        public final void setId(Integer id) {
            this.id = id;
        }

        public final void setLastEntry(String lastEntry) {
            this.lastEntry = lastEntry;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setValidFrom(String validFrom) {
            this.validFrom = validFrom;
        }

        public final void setValidTo(String validTo) {
            this.validTo = validTo;
        }
    }
}
