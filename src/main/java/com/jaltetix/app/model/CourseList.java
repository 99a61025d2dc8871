/*
 * Wraps the list of Course objects that Gson reads from the JSON key "data" into the results
 * field.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CourseList {
  @SerializedName("data")
  private List<Course> results;

  public final List<Course> getResults() {
    return results;
  }

  public final void setResults(List<Course> results) {
    this.results = results;
  }
}
