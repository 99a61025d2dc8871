/*
 * Gson maps the JSON "note" field into note; there is no setter, so the value only comes from
 * parsing.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The transfer code of a gift, with the note its sender left.
 */
public final class TransferCode {

    @SerializedName("note")
    private String note;

    public String getNote() {
        return note;
    }
}
