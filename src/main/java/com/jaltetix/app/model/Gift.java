/*
 * Unwraps a response whose payload sits under the "data" key as one GiftTicket; the accessors pass
 * it through.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

public final class Gift {

    @SerializedName("data")
    private GiftTicket data;

    public Gift() {
    }

    public GiftTicket getData() {
        return data;
    }

    public void setData(GiftTicket data) {
        this.data = data;
    }
}
