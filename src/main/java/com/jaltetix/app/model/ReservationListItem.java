/*
 * Holds a page of Reservation objects that Gson reads from the data key, together with count and
 * next.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ReservationListItem {
    private int count;
    private String next;
    /**
     * Null rather than empty when data is absent, while count then reads 0.
     */
    @SerializedName("data")
    private List<Reservation> results;

    public final int getCount() {
        return this.count;
    }

    public final String getNext() {
        return this.next;
    }

    public final List<Reservation> getResults() {
        return this.results;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setNext(String next) {
        this.next = next;
    }

    public final void setResults(List<Reservation> results) {
        this.results = results;
    }
}
