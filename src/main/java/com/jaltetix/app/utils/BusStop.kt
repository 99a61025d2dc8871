/*
 * Nested classes with no logic: each is either an empty marker type or wraps one read-only value,
 * such as a message, a visibility flag, an Event, a title or a list position.
 */
package com.jaltetix.app.utils

import com.jaltetix.app.model.Event

/**
 * The events the screens post to each other on the EventBus.
 */
class BusStop {
    /**
     * Marker classes like this one carry no fields, so a receiver can react only to the type
     * itself.
     */
    class LoginStateEvent
    class DisplayMessageEvent(val message: String)
    class ReStartPaginationEvent
    class UpdateNetworkState
    class SetEventBuyButtonVisibilityEvent(val isVisible: Boolean)
    class UpdateEventDescriptionEvent(val event: Event)
    class UpdateToolbarTitleEvent(val title: String)
    class UpdateDistanceUnitEvent
    class UpdateUpcomingTicketEvent
    class UpdatePastTicketEvent
    class ChangeNoContentEvent
    class UpdateBookingListEvent
    class RefreshTicketEvent
    class RefreshTicketBookingListEvent
    class UpdateMapVenuesEvent
    class ChangeMapPOIEvent(val position: Int)
}
