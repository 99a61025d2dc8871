/*
 * Wraps a list of UserTicket lists; getResults casts it unchecked and returns the stored list
 * itself.
 */
package com.jaltetix.app.model;

import java.util.List;

public final class YourEventListItem extends Item {

    private List<? extends List<UserTicket>> results;

    public final List<List<UserTicket>> getResults() {
        return (List<List<UserTicket>>) this.results;
    }

    public final void setResults(List<? extends List<UserTicket>> results) {
        this.results = results;
    }
}
