package com.jaltetix.app.event.detail;

import com.jaltetix.app.model.Event;

/**
 * Presenter for the event details screen; holds the current event and the waiting-list, referral
 * and deep-link state that the screen works from.
 */
public interface EventDetailsContract$EventDetailsActivityPresenter {
    Event getEvent();

    void setEvent(Event event);

    /**
     * True when the user is on this event's waiting list; the view styles itself from this.
     */
    boolean isWaitingList();

    void setWaitingList(boolean waitingList);

    void addToWaitingList();

    void removeFromWaitingList();

    void setRef(String ref);

    void setTrackingRef(String ref);

    boolean isDeferrerLink();

    void setDeferrerLink(boolean deferrerLink);

    void setUniqueId(String uniqueId);
}
