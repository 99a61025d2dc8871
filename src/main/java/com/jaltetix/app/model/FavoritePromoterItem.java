/*
 * Wraps a page of promoters decoded by Gson: the promoter list sits under the "data" key, next and
 * count are matched by field name, and the accessors pass these through unchanged.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class FavoritePromoterItem {
    private String next;
    private int count;

    @SerializedName("data")
    private List<Promoter> results = null;


    public FavoritePromoterItem() {}

    public int getCount() {
        return count;
    }

    public String getNext() {
        return next;
    }

    public List<Promoter> getResults() {
        return results;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setResults(List<Promoter> results) {
        this.results = results;
    }
}
