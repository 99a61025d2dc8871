/*
 * Maps a JSON object with an id, a secret and an associated_objects array onto three fields, and
 * turns each element of that array into a nested Customer holding an id and a type.
 */
package com.jaltetix.app.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public final class EphemeralKey {
  /**
   * The JSON "id" value lands in ephemeralKey and "secret" below in publishableKey, so the getter
   * names differ from the JSON keys.
   */
  @SerializedName("id")
  private String ephemeralKey;
  @SerializedName("secret")
  private String publishableKey;
  @SerializedName("associated_objects")
  private ArrayList<Customer> customerList;

  public final ArrayList<Customer> getCustomerList() {
    return customerList;
  }

  public final String getEphemeralKey() {
    return ephemeralKey;
  }

  public final String getPublishableKey() {
    return publishableKey;
  }

  public final void setCustomerList(ArrayList<Customer> customerList) {
    this.customerList = customerList;
  }

  public final void setEphemeralKey(String ephemeralKey) {
    this.ephemeralKey = ephemeralKey;
  }

  public final void setPublishableKey(String publishableKey) {
    this.publishableKey = publishableKey;
  }

  public static final class Customer {
    private String id;
    private String type;

    public final String getId() {
      return id;
    }

    public final String getType() {
      return type;
    }

    public final void setId(String id) {
      this.id = id;
    }

    public final void setType(String type) {
      this.type = type;
    }
  }
}
