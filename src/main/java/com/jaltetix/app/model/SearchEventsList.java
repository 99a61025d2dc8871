/*
 * Holds one page of EventV3 results read from the results key, with count and next beside it.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SearchEventsList {
    private int count;
    /**
     * A missing results key leaves eventList null, and count, a primitive, falls to 0.
     */
    @SerializedName("results")
    private List<EventV3> eventList;
    private String next;

    public final int getCount() {
        return this.count;
    }

    public final List<EventV3> getEventList() {
        return this.eventList;
    }

    public final String getNext() {
        return this.next;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setEventList(List<EventV3> eventList) {
        this.eventList = eventList;
    }

    public final void setNext(String next) {
        this.next = next;
    }
}
