/*
 * Holds an event's id, name and timezone plus a double read from the JSON key last_entry, filled
 * by Gson and exposed through plain getters and setters.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

public final class NextEvent {
    private int id;
    private String name;
    /**
     * openTime is filled from last_entry, and as a primitive double it stays 0.0 when that key is
     * missing.
     */
    @SerializedName("last_entry")
    private double openTime;
    private String timezone;

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final double getOpenTime() {
        return this.openTime;
    }

    public final String getTimezone() {
        return this.timezone;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOpenTime(double openTime) {
        this.openTime = openTime;
    }

    public final void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
