/*
 * Declares a second Retrofit service. getMasterRef fetches the api/v2 root, and getHomePage
 * searches documents with ref, q and lang query values, each dropped from the URL when null.
 */
package com.jaltetix.app.network;

import com.jaltetix.app.model.PrismicFeaturedItem;
import com.jaltetix.app.model.PrismicMaster;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface RestPrismicAPI {

    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    @GET("api/v2/documents/search")
    Call<PrismicFeaturedItem> getHomePage(@Query("ref") String ref, @Query("q") String q, @Query("lang") String lang);

    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    @GET("api/v2/")
    Call<PrismicMaster> getMasterRef();
}
