/*
 * Wraps one page of EventV3 results as an Item subclass: Gson fills eventList from the results
 * key, alongside count and next.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PopularEventListItem extends Item {
    private int count;
    /**
     * eventList is null, not empty, when results is absent, so iterate only after a null check.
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
