/*
 * Holds the friends value nested in Event: a background string and a total count, both bound by
 * field name, with total decoding as 0 when absent.
 */
package com.jaltetix.app.model;

public final class FriendsList {

    private String background;
    private int total;

    public FriendsList() {
    }

    public String getBackground() {
        return background;
    }

    public int getTotal() {
        return total;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
