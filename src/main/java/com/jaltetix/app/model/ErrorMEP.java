/*
 * Has the same shape as Error, with a code, a message and a Detail holding an event id. Here
 * Detail's parts is a plain list of strings rather than Part objects, so Gson cannot read a
 * response whose parts array holds objects into this class.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class ErrorMEP {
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

  public static final class Detail {
    @SerializedName("event_id")
    private String eventId;
    private ArrayList<String> parts;

    public final String getEventId() {
      return eventId;
    }

    public final ArrayList<String> getParts() {
      return parts;
    }

    public final void setEventId(String eventId) {
      this.eventId = eventId;
    }

    public final void setParts(ArrayList<String> parts) {
      this.parts = parts;
    }
  }
}
