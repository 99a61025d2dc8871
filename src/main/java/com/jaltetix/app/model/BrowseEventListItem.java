/*
 * Holds a list of EventV3 results with a count and a next string, which Gson fills from JSON keys
 * of the same names.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class BrowseEventListItem extends Item {
  private int count;
  private String next;
  /**
   * Keys absent from the JSON leave results and next null and count zero, so callers should check
   * these before use.
   */
  @SerializedName("results")
  private List<EventV3> results;

  public final int getCount() {
    return count;
  }

  public final String getNext() {
    return next;
  }

  public final List<EventV3> getResults() {
    return results;
  }

  public final void setCount(int count) {
    this.count = count;
  }

  public final void setNext(String next) {
    this.next = next;
  }

  public final void setResults(List<EventV3> results) {
    this.results = results;
  }
}
