/*
 * A Gson model that keeps only the reply's "status" string; toString shows it, and prints null
 * when the reply had no such key.
 */
package fenteza.magil.webloyalty.com.wlsbannerlib.model;

import com.google.gson.annotations.SerializedName;

/**
 * The banner server's acknowledgement of a submitted error report.
 */
public class ErrorResponse {

    @SerializedName("status")
    private String status;

    @Override
    public String toString() {
        return "ErrorResponse{status=" + status + "}";
    }
}
