/*
 * Groups three result lists from one search, EventV3 events, Promoter entries under organisers,
 * and Venue entries, each filled from a key matching its field name.
 */
package com.jaltetix.app.model;

import java.util.List;

public final class Search {
    private List<EventV3> events;
    /**
     * Organisers are typed as Promoter, so they reuse that class's fields.
     */
    private List<Promoter> organisers;
    private List<Venue> venues;

    public final List<EventV3> getEvents() {
        return this.events;
    }

    public final List<Promoter> getOrganisers() {
        return this.organisers;
    }

    public final List<Venue> getVenues() {
        return this.venues;
    }

    public final void setEvents(List<EventV3> events) {
        this.events = events;
    }

    public final void setOrganisers(List<Promoter> organisers) {
        this.organisers = organisers;
    }

    public final void setVenues(List<Venue> venues) {
        this.venues = venues;
    }
}
