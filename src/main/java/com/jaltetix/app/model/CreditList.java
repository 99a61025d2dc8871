/*
 * Wraps the JSON "data" array as a list of Credit objects exposed as result, which is null when
 * the key is absent.
 */
package com.jaltetix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CreditList {
  @SerializedName("data")
  private List<Credit> result;

  public final List<Credit> getResult() {
    return result;
  }

  public final void setResult(List<Credit> result) {
    this.result = result;
  }
}
