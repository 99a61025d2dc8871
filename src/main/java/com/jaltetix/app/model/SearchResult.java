/*
 * Wraps a single Search object that Gson reads from the data key of the response.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

public final class SearchResult {
    @SerializedName("data")
    private Search result;

    public final Search getResult() {
        return this.result;
    }

    public final void setResult(Search search) {
        this.result = search;
    }
}
