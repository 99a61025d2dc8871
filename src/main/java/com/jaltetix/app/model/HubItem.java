/*
 * Unwraps a list of Hub objects from the "data" key; unlike EventListItem, it carries no next or
 * count.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class HubItem {

    @SerializedName("data")
    private List<Hub> results = null;


    public HubItem() {}

    public List<Hub> getResults() {
        return results;
    }

    public void setResults(List<Hub> results) {
        this.results = results;
    }
}
