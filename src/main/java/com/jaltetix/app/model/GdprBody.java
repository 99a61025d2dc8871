/*
 * Maps four JSON keys onto fields whose names do not follow them: gdpr_id goes to id, accepted to
 * gdprId, ticket_type to ticketTypeId and agreed to agreed.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class GdprBody {

    @SerializedName(value = "gdpr_id")
    private Integer id;

    /**
     * Despite the name gdprId, this holds a list of integers under the accepted key and is null
     * until set.
     */
    @SerializedName(value = "accepted")
    private ArrayList<Integer> gdprId;

    /**
     * A primitive int, so it is 0 when unset, while id and agreed are boxed and can be null.
     */
    @SerializedName(value = "ticket_type")
    private int ticketTypeId;

    @SerializedName(value = "agreed")
    private Boolean agreed;


    public GdprBody() {
    }

    public Boolean getAgreed() {
        return agreed;
    }

    public ArrayList<Integer> getGdprId() {
        return gdprId;
    }

    public Integer getId() {
        return id;
    }

    public int getTicketTypeId() {
        return ticketTypeId;
    }

    public void setAgreed(Boolean agreed) {
        this.agreed = agreed;
    }

    public void setGdprId(ArrayList<Integer> gdprId) {
        this.gdprId = gdprId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The parameter is named id, but it writes ticketTypeId, not the id field.
     */
    public void setTicketTypeId(int id) {
        this.ticketTypeId = id;
    }
}
