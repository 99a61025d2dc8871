package com.jaltetix.app.event.detail;

/**
 * Every state the booking panel on the event details screen can take; each value selects one
 * layout of buttons.
 */
public enum EventDetailsContract$ViewPanel {
    WAITING_LIST_ONLY,
    VIEW_TICKETS_ONLY,
    /**
     * The two waiting-list values differ only in whether the user already holds tickets.
     */
    WAITING_LIST_WITH_VIEW_TICKETS_WITH_TICKETS,
    WAITING_LIST_WITH_VIEW_TICKETS_WITH_NO_TICKETS,
    GROUP_SOLD_OUT,
    VIEW_GROUP_TICKETS_ONLY,
    VIEW_GROUP_NO_TICKETS_ONLY,
    EVENT_FINISHED
}
