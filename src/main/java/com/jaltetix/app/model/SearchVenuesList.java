/*
 * Holds one page of Venue entries read from the results key, alongside count and next.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SearchVenuesList {
    private int count;
    private String next;
    /**
     * venueList is null rather than empty when results is missing, and count then stays 0.
     */
    @SerializedName("results")
    private List<Venue> venueList;

    public final int getCount() {
        return this.count;
    }

    public final String getNext() {
        return this.next;
    }

    public final List<Venue> getVenueList() {
        return this.venueList;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setNext(String next) {
        this.next = next;
    }

    public final void setVenueList(List<Venue> venueList) {
        this.venueList = venueList;
    }
}
