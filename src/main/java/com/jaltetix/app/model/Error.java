/*
 * Models an error response read by Gson as a numeric code, a message and a Detail that holds an
 * event id and a list of Part entries. Each Part groups string messages under amount,
 * non_field_errors, promo_code and ticket_type_id. Keys absent from the JSON leave the matching
 * field null, or zero for code.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class Error {
  private int code;
  private Detail detail;
  private String message;

  public final int getCode() {
    return code;
  }

  public final Detail getDetail() {
    return detail;
  }

  public final String getMessage() {
    return message;
  }

  public final void setCode(int code) {
    this.code = code;
  }

  public final void setDetail(Detail detail) {
    this.detail = detail;
  }

  public final void setMessage(String message) {
    this.message = message;
  }

  /**
   * Detail reads event_id into eventId, and parts gets one Part for each element of the JSON
   * array.
   */
  public static final class Detail {
    @SerializedName("event_id")
    private String eventId;
    private ArrayList<Part> parts;

    public final String getEventId() {
      return eventId;
    }

    public final ArrayList<Part> getParts() {
      return parts;
    }

    public final void setEventId(String eventId) {
      this.eventId = eventId;
    }

    public final void setParts(ArrayList<Part> parts) {
      this.parts = parts;
    }
  }

  public static final class Part {
    private ArrayList<String> amount;
    @SerializedName("non_field_errors")
    private ArrayList<String> nonFieldErrors;
    @SerializedName("promo_code")
    private ArrayList<String> promoCode;
    @SerializedName("ticket_type_id")
    private ArrayList<String> ticketTypeId;

    public final ArrayList<String> getAmount() {
      return amount;
    }

    public final ArrayList<String> getNonFieldErrors() {
      return nonFieldErrors;
    }

    public final ArrayList<String> getPromoCode() {
      return promoCode;
    }

    public final ArrayList<String> getTicketTypeId() {
      return ticketTypeId;
    }

    public final void setAmount(ArrayList<String> amount) {
      this.amount = amount;
    }

    public final void setNonFieldErrors(ArrayList<String> nonFieldErrors) {
      this.nonFieldErrors = nonFieldErrors;
    }

    public final void setPromoCode(ArrayList<String> promoCode) {
      this.promoCode = promoCode;
    }

    public final void setTicketTypeId(ArrayList<String> ticketTypeId) {
      this.ticketTypeId = ticketTypeId;
    }
  }
}
