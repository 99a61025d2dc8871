/*
 * Wraps one page of events from a response that keeps its items under the "data" key and extra
 * details under "metadata"; next and count are matched by their field names.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class EventListItem {
    private String next;
    private int count;

    @SerializedName("data")
    private List<Event> results = null;

    @SerializedName("metadata")
    private Metadata metaData;

    public EventListItem() {
    }

    public int getCount() {
        return count;
    }

    public Metadata getMetaData() {
        return metaData;
    }

    public String getNext() {
        return next;
    }

    public List<Event> getResults() {
        return results;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMetaData(Metadata metaData) {
        this.metaData = metaData;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setResults(List<Event> results) {
        this.results = results;
    }
}
