/*
 * Holds one page of Promoter entries read from the results key, with count and next beside it.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SearchOrganiserList {
    private int count;
    private String next;
    /**
     * organiserList is null when results is absent, and next is null when its key is missing.
     */
    @SerializedName("results")
    private List<Promoter> organiserList;

    public final int getCount() {
        return this.count;
    }

    public final String getNext() {
        return this.next;
    }

    public final List<Promoter> getOrganiserList() {
        return this.organiserList;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setNext(String next) {
        this.next = next;
    }

    public final void setOrganiserList(List<Promoter> organiserList) {
        this.organiserList = organiserList;
    }
}
