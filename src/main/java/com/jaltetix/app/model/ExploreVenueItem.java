/*
 * Wraps a page of venues decoded by Gson: the venue list sits under the "data" key, next and count
 * are matched by field name, and the accessors pass these through unchanged.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ExploreVenueItem {
    private String next;
    private int count;

    @SerializedName("data")
    private List<Venue> results = null;


    public ExploreVenueItem() {}

    public int getCount() {
        return count;
    }

    public String getNext() {
        return next;
    }

    public List<Venue> getResults() {
        return results;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setResults(List<Venue> results) {
        this.results = results;
    }
}
