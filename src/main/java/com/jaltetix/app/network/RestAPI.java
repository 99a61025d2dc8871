/*
 * Declares the Retrofit service for the app's HTTP back end. Each abstract method maps one
 * endpoint to a verb, a path, its headers, and its query or body, and Retrofit builds the
 * implementation from these annotations. Every method sends the app version as a header, and most
 * also take an Authorization token supplied by the caller. Each method returns an unexecuted Call,
 * which the caller runs with execute or enqueue. Paths resolve against the base URL of the
 * Retrofit instance, and methods taking @Url use a caller-built address instead.
 */
package com.jaltetix.app.network;

import com.jaltetix.app.model.BrowseEventListItem;
import com.jaltetix.app.model.Credit;
import com.jaltetix.app.model.Event;
import com.jaltetix.app.model.EventListItem;
import com.jaltetix.app.model.ExploreVenueItem;
import com.jaltetix.app.model.FavoritePromoterItem;
import com.jaltetix.app.model.FilterCategory;
import com.jaltetix.app.model.GdprBody;
import com.jaltetix.app.model.GdprList;
import com.jaltetix.app.model.Gift;
import com.jaltetix.app.model.GuestListInvite;
import com.jaltetix.app.model.PopularEventListItem;
import com.jaltetix.app.model.Search;
import com.jaltetix.app.model.SearchEventsList;
import com.jaltetix.app.model.SearchOrganiserList;
import com.jaltetix.app.model.SearchVenuesList;
import com.jaltetix.app.model.SplitTicketItem;
import com.jaltetix.app.model.TicketItem;
import com.jaltetix.app.model.User;
import com.jaltetix.app.model.UserTicket;
import com.jaltetix.app.model.Venue;
import com.jaltetix.app.model.VenueMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The annotations alone decide each request. A misspelled header name or query key therefore
 * changes what the server receives without any error at build time.
 */
public interface RestAPI {

    /**
     * Fetches the signed-in account. The token is sent exactly as given, so any scheme prefix must
     * already be in the string. A null token drops the header and leaves the request
     * unauthenticated.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    @GET("api/v2/app/user/me")
    Call<User> getUser(@Header("FIXR-App-Version") String version,
                       @Header("Authorization") String token);

    /**
     * Uses the same path as getUser with PUT. The whole User object becomes the JSON body through
     * the configured converter, and the reply is parsed into a fresh User.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    @PUT("api/v2/app/user/me")
    Call<User> updateUser(@Header("FIXR-App-Version") String version,
                                        @Header("Authorization") String token,
                                        @Body User user);
    /**
     * Creates an account from a User body. No Authorization header is declared here. The tracking
     * header travels with the version header and is left out when null.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    @POST("api/v2/app/user/register")
    Call<User> registerEmail(@Header("FIXR-App-Version") String version,
                             @Header("FIXR-Tracking") String trackingVersion,
                                       @Body User user);

    /**
     * Sends credentials as a string map, which the converter writes as a flat JSON object with one
     * string member per entry. The reply stays a raw JsonObject, so the caller reads its fields by
     * name.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    @POST("api/v2/app/user/authenticate/with-email")
    Call<JsonObject> login(@Header("FIXR-App-Version") String version,
                                     @Header("FIXR-Tracking") String trackingVersion,
                                     @Body HashMap<String, String> data);

    /**
     * Has the same shape as login but uses the Facebook authentication path. The map's keys are
     * whatever the caller puts in, since nothing here fixes them.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    @POST("api/v2/app/user/authenticate/with-facebook")
    Call<JsonObject> registerFacebook(@Header("FIXR-App-Version") String version,
                           @Header("FIXR-Tracking") String trackingVersion,
                           @Body HashMap<String, String> data);


    /**
     * Declares neither an Authorization nor a tracking header. The request carries only the
     * version header and the two fixed headers.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"


    })
    @POST("api/v2/app/user/reset-password")
    Call<JsonObject> resetPassword(@Header("FIXR-App-Version") String version, @Body HashMap<String, String> data);



    /**
     * Requests a page of bookings with an extra only filter. limit and offset are primitive ints,
     * so they are always sent: limit 10 and offset 20 give ?limit=10&offset=20 followed by only. A
     * null mode leaves the only parameter out.
     */
    @GET("api/v2/app/booking")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<TicketItem> getEventBookings(@Header("FIXR-App-Version") String version,
                                       @Header("Authorization") String token,
                                       @Query("limit") int limit,
                                       @Query("offset") int offset, @Query("only") String mode);

    /**
     * Uses the same path as getEventBookings but without the filter. To walk pages, advance offset
     * by limit each time: with limit 20, send offsets 0, 20, 40.
     */
    @GET("api/v2/app/booking")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<TicketItem> getBookings(@Header("FIXR-App-Version") String version,
                                       @Header("Authorization") String token,
                                       @Query("limit") int limit,
                                       @Query("offset") int offset);

    @GET("api/v2/app/booking/{booking_id}")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<UserTicket> getBooking(@Header("FIXR-App-Version") String version,
                                @Header("Authorization") String token,
                                @Path("booking_id") String bookingId);

    /**
     * Despite the parameter name, the value fills the guestlists path segment. joinBookingInvite
     * and leaveGuestlist post under the same path prefix.
     */
    @GET("api/v2/app/guestlists/{id}")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<GuestListInvite> getBookingInvite(@Header("FIXR-App-Version") String version,
                                           @Header("Authorization") String token,
                                           @Path("id") String bookingId);


    /**
     * Parses the reply into the nested FilterCategory.FilterList type, which getOrganiserCategory
     * also uses, so both category lists share one model.
     */
    @GET("api/v2/app/global-data/event-category")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<FilterCategory.FilterList> getEventCategory(@Header("FIXR-App-Version") String version,
                                                    @Header("Authorization") String token);


    /**
     * Takes a complete address instead of a fixed path. A relative value resolves against the base
     * URL, and an absolute one replaces it. Any query string must already be in the address. The
     * rep tracking header is left out when null.
     */
    @GET
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<Event> getEventOfCategory(@Header("FIXR-App-Version") String version,
                                               @Header("Authorization") String token,
                                               @Header("FIXR-Rep-Tracking-Code") String repTracking,
                                               @Url String url);


    /**
     * Loads the organiser category list into the same FilterList model that getEventCategory uses.
     */
    @GET("api/v2/app/global-data/sales-account-category")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"

    })

    Call<FilterCategory.FilterList> getOrganiserCategory(@Header("FIXR-App-Version") String version,
                                                        @Header("Authorization") String token);

    /**
     * Filters the generic event list by organiser slug. latitude and longitude are boxed Doubles,
     * so null omits them, while offset and limit are always sent. Slug abc, null coordinates,
     * offset 0 and limit 10 give ?organiser_slug=abc&offset=0&limit=10.
     */
    @GET("api/v2/app/event")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"

    })
    Call<EventListItem> getOrganiserEvents(@Header("FIXR-App-Version") String version,
                                                         @Header("Authorization") String token,

                                           @Query("organiser_slug") String organiserSlug,
                                           @Query("latitude") Double latitude,
                                           @Query("longitude") Double longitude,
                                           @Query("offset") int offset,
                                           @Query("limit") int limit);

    /**
     * Returns the same type as getOrganiserEvents but keys the request by a numeric id in the
     * path: id 7 gives api/v2/app/organiser/7/event.
     */
    @GET("api/v2/app/organiser/{promoter_id}/event")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<EventListItem> getPromoterEvents(@Header("FIXR-App-Version") String version,
                                          @Header("Authorization") String token,
                                          @Path("promoter_id") int promoterId,
                                          @Query("latitude") Double latitude,
                                          @Query("longitude") Double longitude,
                                          @Query("offset") int offset,
                                          @Query("limit") int limit);

    /**
     * Takes the coordinates as primitive doubles, so they cannot be left out. A caller without a
     * location must still pass numbers, such as 0.0, which are sent as written.
     */
    @GET("api/v2/app/favourite/salesaccount")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"

    })
    Call<FavoritePromoterItem> getFavouritePromoters(@Header("FIXR-App-Version") String version,
                                                                     @Header("Authorization") String token,
                                                                     @Query("latitude") double latitude,
                                                                     @Query("longitude") double longitude,
                                                                     @Query("limit") int limit,
                                                                     @Query("offset") int offset
    );


    /**
     * Reads one favourite entry by numeric path id. Null coordinates are dropped from the query.
     * The reply stays raw JSON.
     */
    @GET("api/v2/app/favourite/salesaccount/{id}")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"

    })
    Call<JsonObject> getOrganiserFavouriteById(@Header("FIXR-App-Version") String version,
                                               @Header("Authorization") String token,
                                               @Path("id") int promoterId,
                                               @Query("latitude") Double latitude,
                                               @Query("longitude") Double longitude
    );

    /**
     * Sends the id in the query string rather than the path, giving DELETE
     * api/v2/app/favourite/salesaccount?id=N. postFavouritePromoter adds to the same collection
     * with POST.
     */
    @DELETE("api/v2/app/favourite/salesaccount")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<JsonObject> deleteFavouritePromoter(@Header("FIXR-App-Version") String version,
                                             @Header("Authorization") String token,
                                             @Query("id") int promoterId
    );

    /**
     * Takes a caller-built address, as getEventOfCategory does. Any id or coordinates must already
     * be inside that string.
     */
    @GET
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<JsonObject> getVenueFavourite(@Header("FIXR-App-Version") String version,
                                                     @Header("Authorization") String token,
                                                     @Url String url);


    /**
     * Pages through favourite venues. It requires primitive coordinates, just as
     * getFavouritePromoters does.
     */
    @GET("api/v2/app/favourite/venue")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<ExploreVenueItem> getFavouriteVenues(@Header("FIXR-App-Version") String version,
                                                 @Header("Authorization") String token,
                                                 @Query("latitude") double latitude,
                                                 @Query("longitude") double longitude,
                                                 @Query("limit") int limit,
                                                 @Query("offset") int offset
    );

    /**
     * Removes a venue from favourites by a query id, mirroring deleteFavouritePromoter on the
     * venue path.
     */
    @DELETE("api/v2/app/favourite/venue")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"

    })
    Call<JsonObject> deleteFavouriteVenue(@Header("FIXR-App-Version") String version,
                                          @Header("Authorization") String token,
                                          @Query("id") int venueId
    );

    @GET
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<JsonObject> getOrganiserFavourite(@Header("FIXR-App-Version") String version,
                                                         @Header("Authorization") String token,
                                                         @Url String url);

    /**
     * Sends a string-to-integer map as the body, so the values go out as JSON numbers rather than
     * strings.
     */
    @POST("api/v2/app/favourite/salesaccount")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<JsonObject> postFavouritePromoter(@Header("FIXR-App-Version") String version,
                                                 @Header("Authorization") String token,
                                                 @Body HashMap<String, Integer> data);

    /**
     * Posts to the venue collection that getFavouriteVenues reads and deleteFavouriteVenue removes
     * from.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    @POST("api/v2/app/favourite/venue")
    Call<JsonObject> postFavouriteVenue(@Header("FIXR-App-Version") String version,
                                              @Header("Authorization") String token,
                                              @Body HashMap<String, Integer> data);

    /**
     * Submits a code in a string map and parses the reply into a Credit. getCreditCode reads the
     * same path with GET but returns raw JSON.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    @POST("api/v2/app/credit_code")
    Call<Credit> postCreditCode(@Header("FIXR-App-Version") String version,
                                          @Header("Authorization") String token,
                                          @Body HashMap<String, String> data);

    /**
     * Uses a caller-built address and parses the reply into the same Venue model that getVenue
     * returns.
     */
    @GET
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<Venue> getVenueFromCategory(@Header("FIXR-App-Version") String version,
                                               @Header("Authorization") String token,
                                               @Url String url);

    /**
     * Takes offset and limit as boxed Integers, unlike most paged calls here, so passing null
     * leaves them out of the query. The venue id fills the path as a String.
     */
    @GET("api/v2/app/venue/{id}/event")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<Venue> getVenue(@Header("FIXR-App-Version") String version,
                                       @Header("Authorization") String token,
                                       @Path("id") String venue_id,
                                       @Query("latitude") Double latitude,
                                       @Query("longitude") Double longitude,
                                       @Query("offset") Integer offset,
                                       @Query("limit") Integer limit);

    /**
     * Fetches an event list from a caller-built address. The reply parses into the same
     * EventListItem model that the organiser and related-event calls use.
     */
    @GET
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<EventListItem> getCategoriesDataListTemp(@Header("FIXR-App-Version") String version,
                                              @Header("Authorization") String token, @Url String url);

    /**
     * Adds the Accept header that asks for version 3.0 JSON. Because the address is caller-built,
     * a full address taken from elsewhere, query included, can be passed straight through.
     */
    @GET
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android",
            "Accept: application/json;version=3.0"
    })
    Call<BrowseEventListItem> getEventsUrl(@Header("FIXR-App-Version") String version,
                                                @Header("Authorization") String token, @Url String url);


    /**
     * Carries exactly the same annotations and parameters as getEventsUrl, so the two build
     * identical requests for the same address.
     */
    @GET
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android",
            "Accept: application/json;version=3.0"
    })
    Call<BrowseEventListItem> getRecommendedEventsUrl(@Header("FIXR-App-Version") String version,
                                                @Header("Authorization") String token, @Url String url);

    /**
     * Uses the keys lat and lon rather than the latitude and longitude of the api/v2 calls, and
     * sends no limit. lat 51.5, lon -0.12 and offset 0 give
     * search/events/this-week?lat=51.5&lon=-0.12&offset=0.
     */
    @GET("search/events/this-week")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android",
            "Accept: application/json;version=3.0"

    })
    Call<BrowseEventListItem> getThisWeekEvents(@Header("FIXR-App-Version") String version,
                                                @Header("Authorization") String token,
                                                @Query("lat") Double latitude,
                                                @Query("lon") Double longitude,
                                                @Query("offset") int offset);

    /**
     * Uses the same query shape as getThisWeekEvents. Null coordinates are omitted, and offset is
     * always sent.
     */
    @GET("search/events/recommended")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android",
            "Accept: application/json;version=3.0"
    })
    Call<BrowseEventListItem> getRecommendedEvents(@Header("FIXR-App-Version") String version,
                                                    @Header("Authorization") String token,
                                                   @Query("lat") Double latitude,
                                                   @Query("lon") Double longitude,
                                                   @Query("offset") int offset);

    /**
     * Still accepts coordinates for online events, and each is dropped from the URL when null.
     */
    @GET("search/events/online")
    @Headers({
           "Content-Type: application/json",
           "FIXR-Platform: android",
            "Accept: application/json;version=3.0"
    })
    Call<BrowseEventListItem> getOnlineEvents(@Header("FIXR-App-Version") String version,
                                                   @Header("Authorization") String token,
                                                   @Query("lat") Double latitude,
                                                   @Query("lon") Double longitude,
                                                   @Query("offset") int offset);


    /**
     * Uses the same query shape and response type as the other search feeds above.
     */
    @GET("search/events/free")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android",
            "Accept: application/json;version=3.0"
    })
    Call<BrowseEventListItem> getFreeEvents(@Header("FIXR-App-Version") String version,
                                                   @Header("Authorization") String token,
                                                   @Query("lat") Double latitude,
                                                   @Query("lon") Double longitude,
                                                   @Query("offset") int offset);


    /**
     * Parses its reply into PopularEventListItem, unlike the this-week, recommended, online and
     * free feeds, which return BrowseEventListItem.
     */
    @GET("search/events/popular")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android",
            "Accept: application/json;version=3.0"
    })
    Call<PopularEventListItem> getPopularEvents(@Header("FIXR-App-Version") String version,
                                      @Header("Authorization") String token,
                                      @Query("lat") Double latitude,
                                      @Query("lon") Double longitude,
                                      @Query("offset") int offset);

    /**
     * Repeats the list query key once per element: dates [a, b] send date=a&date=b, and an empty
     * list sends no date. The bounding box is one pre-formatted string. The reply is a bare JSON
     * array, hence List<VenueMap>.
     */
    @GET("search/events/venuepins")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android",
            "Accept: application/json;version=3.0"
    })
    Call<List<VenueMap>> getVenuesPin(@Header("FIXR-App-Version") String version,
                                      @Header("Authorization") String token,
                                        @Query("date") List<String> dates,
                                        @Query("bounding_box") String boundingBox);

    /**
     * Takes a String id here, whereas getRelatedEvent takes an int id under the same event path
     * prefix. The rep tracking header is left out when null.
     */
    @GET("api/v2/app/event/{id}")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<Event> getEvent(@Header("FIXR-App-Version") String version,
                                               @Header("Authorization") String token,
                                               @Header("FIXR-Rep-Tracking-Code") String repCode,
                                               @Path("id") String id,
                                               @Query("latitude") Double latitude,
                                               @Query("longitude") Double longitude);

    /**
     * Always sends limit, a primitive, but takes offset as an Integer that can be omitted. With
     * null coordinates, limit 5 and a null offset, the query is just ?limit=5.
     */
    @GET("api/v2/app/event/{id}/related-events")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<EventListItem> getRelatedEvent(@Header("FIXR-App-Version") String version,
                                        @Header("Authorization") String token,
                                        @Path("id") int id,
                                        @Query("latitude") Double latitude,
                                        @Query("longitude") Double longitude,
                                        @Query("limit") int limit,
                                        @Query("offset") Integer offset);

    /**
     * Takes a caller-built address in place of the paged getRelatedEvent. The whole query must
     * already be inside the string.
     */
    @GET
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<EventListItem> getRelatedEventAll(@Header("FIXR-App-Version") String version,
                                           @Header("Authorization") String token,
                                           @Url String url);

    /**
     * Reads the credit code state as raw JSON, on the path that postCreditCode posts to.
     */
    @GET("api/v2/app/credit_code")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<JsonObject> getCreditCode(@Header("FIXR-App-Version") String version,
                                            @Header("Authorization") String token);

    /**
     * Reads the app config with only the version header and no token. The caller pulls the key out
     * of the raw JsonObject.
     */
    @GET("api/v2/app/config")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<JsonObject> getStripeKey(@Header("FIXR-App-Version") String version);


    /**
     * Posts a string map with the token and returns the key material as raw JSON.
     */
    @POST("api/v2/app/stripe/ephemeral-key")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<JsonObject> getEphemeralKey(@Header("FIXR-App-Version") String version,
                                              @Header("Authorization") String token,
                                              @Body HashMap<String, String> param);

    /**
     * Puts the gift code into the transfer_id segment. GET reads the transfer as a Gift, and
     * transferTicketFromGiftCode posts to the same path.
     */
    @GET("api/v2/app/transfer-ticket/{transfer_id}")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<Gift> getTicketFromGiftCode(@Header("FIXR-App-Version") String version,
                                        @Header("Authorization") String token,
                                        @Path("transfer_id") String giftCode
    );


    /**
     * Takes a map with Object values, so entries of mixed types can be sent in one body. The reply
     * parses into a Gift, as with the GET on this path.
     */
    @POST("api/v2/app/transfer-ticket/{transfer_id}")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"

    })
    Call<Gift> transferTicketFromGiftCode(@Header("FIXR-App-Version") String version,
                                             @Header("Authorization") String token,
                                             @Path("transfer_id") String giftCode,
                                             @Body HashMap<String, Object> data
    );

    /**
     * Posts a mixed-value map to the split path of one booking. The reply parses into
     * SplitTicketItem.
     */
    @POST("api/v2/app/booking/{ticket_id}/split")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"

    })
    Call<SplitTicketItem> splitTicket(@Header("FIXR-App-Version") String version,
                                      @Header("Authorization") String token,
                                      @Path("ticket_id") String ticketId,
                                      @Body HashMap<String, Object> data
    );

    /**
     * Shares its path with deleteGiftLink. POST creates the code with a mixed-value body, and
     * DELETE removes it without a body.
     */
    @POST("api/v2/app/booking/{ticket_id}/transfer-code")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"

    })
    Call<JsonObject> createGiftLink(@Header("FIXR-App-Version") String version,
                                                  @Header("Authorization") String token,
                                                  @Path("ticket_id") String ticketId,
                                                  @Body HashMap<String, Object> data
    );

    /**
     * Sends no body. The booking id in the path alone selects which transfer code to remove.
     */
    @DELETE("api/v2/app/booking/{ticket_id}/transfer-code")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"

    })
    Call<JsonObject> deleteGiftLink(@Header("FIXR-App-Version") String version,
                                       @Header("Authorization") String token,
                                       @Path("ticket_id") String ticketId
    );

    /**
     * Posts a check-in under a device uuid path. The path lies under api/v2/devices rather than
     * api/v2/app.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"

    })
    @POST("api/v2/devices/{uuid}/checkin")
    Call<JsonObject> registerFCM(@Header("FIXR-App-Version") String version,
                                         @Header("Authorization") String token,
                                         @Path("uuid") String uuid,
                                         @Body HashMap<String, Object> data);


    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"

    })
    @POST("api/v2/app/guestlists/{id}/join")
    Call<JsonObject> joinBookingInvite(@Header("FIXR-App-Version") String version,
                                             @Header("Authorization") String token,
                                             @Path("id") String id);

    /**
     * Posts an empty body to the leave path of the same guest list that joinBookingInvite joins.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"

    })
    @POST("api/v2/app/guestlists/{id}/leave")
    Call<JsonObject> leaveGuestlist(@Header("FIXR-App-Version") String version,
                                       @Header("Authorization") String token,
                                       @Path("id") String id);

    /**
     * Sends GET, POST and DELETE to the same events/{event_id}/waiting-list path to read, add and
     * remove membership. All three send the version 3.0 Accept header.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android",
            "Accept: application/json;version=3.0"
    })
    @GET("events/{event_id}/waiting-list")
    Call<JsonObject> isInWaitingList(@Header("FIXR-App-Version") String version,
                                       @Header("Authorization") String token,
                                       @Path("event_id") int eventId);

    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android",
            "Accept: application/json;version=3.0"
    })
    @POST("events/{event_id}/waiting-list")
    Call<JsonObject> addToWaitingList(@Header("FIXR-App-Version") String version,
                                     @Header("Authorization") String token,
                                     @Path("event_id") int eventId);

    /**
     * Removes from the waiting list using DELETE on the path that addToWaitingList posts to.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android",
            "Accept: application/json;version=3.0"
    })
    @DELETE("events/{event_id}/waiting-list")
    Call<JsonObject> removeFromWaitingList(@Header("FIXR-App-Version") String version,
                                      @Header("Authorization") String token,
                                      @Path("event_id") int eventId);

    /**
     * Targets a guest entry by int id under api/v2/app/guests, not under the guestlists path.
     */
    @DELETE("api/v2/app/guests/{id}")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<JsonObject> removeAttendeeFromGuestlist(@Header("FIXR-App-Version") String version,
                                        @Header("Authorization") String token,
                                        @Path("id") int id

    );

    /**
     * Pages through the list with always-sent limit and offset: limit 20 and offset 0 give
     * ?limit=20&offset=0.
     */
    @GET("api/v2/app/gdpr")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<GdprList> getGDPRList(@Header("FIXR-App-Version") String version,
                                       @Header("Authorization") String token,
                                        @Query("limit") int limit,
                                       @Query("offset") int offset
                                       );

    /**
     * Deletes one entry by int id in the path. The reply stays raw JSON.
     */
    @DELETE("api/v2/app/gdpr/{gdpr_id}")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<JsonObject> deleteGDPRItem(@Header("FIXR-App-Version") String version,
                               @Header("Authorization") String token,
                               @Path("gdpr_id") int gdprId);

    /**
     * Sends the body as a list, so it serialises as a JSON array of GdprBody objects, and an empty
     * list sends []. The reply is parsed as a JsonArray.
     */
    @POST("api/v2/app/ticket-types/{ticket_type_id}/gdpr-responses")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<JsonArray> setGDPRAccepted(@Header("FIXR-App-Version") String version,
                               @Header("Authorization") String token,
                               @Path("ticket_type_id") int id,
                               @Body ArrayList<GdprBody> gdprBody
    );

    /**
     * Parses a bare JSON array reply into a list of UserTicket. The reservation_flow value is a
     * String sent as given and dropped when null.
     */
    @GET("api/v2/app/reservations/{id}/bookings")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<List<UserTicket>> getBookingForAReservation(@Header("FIXR-App-Version") String version,
                                    @Header("Authorization") String token,
                                    @Path("id") String id,
                                    @Query("reservation_flow") String booleanReservation
                                    );

    /**
     * Reads the banner endpoint of one reservation, selected by a String path id, as raw JSON.
     */
    @GET("api/v2/app/reservations/{id}/webloyalty-banner")
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android"
    })
    Call<JsonObject> getWebLoyalty(@Header("FIXR-App-Version") String version,
                                   @Header("Authorization") String token,
                                   @Path("id") String id);

    /**
     * Sends only the query text, which is URL-encoded: a b goes out as query=a%20b.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android",
            "Accept: application/json;version=3.0"
    })
    @GET("search/autosuggest")
    Call<Search> getSearchAutoSuggest( @Header("FIXR-App-Version") String version,
                                       @Header("Authorization") String token,
                                      @Query("query") String query
   );

    /**
     * Repeats category_id once per element: [3, 9] give category_id=3&category_id=9. A null list
     * or null query leaves that key out, while offset is always sent.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android",
            "Accept: application/json;version=3.0"
    })
    @GET("search/organisers")
    Call<SearchOrganiserList> getSearchOrganisers( @Header("FIXR-App-Version") String version,
                                         @Header("Authorization") String token,
                                         @Query("query") String query,
                                         @Query("category_id") List<Integer> id,
                                         @Query("offset") int offset
   );


    /**
     * Sends the search text with optional coordinates under the lat and lon keys. A null for any
     * of these drops it, and offset is always present.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android",
            "Accept: application/json;version=3.0"
    })
    @GET("search/venues")
    Call<SearchVenuesList> getSearchVenues( @Header("FIXR-App-Version") String version,
                                           @Header("Authorization") String token,
                                           @Query("query") String query,
                                           @Query("lat") Double latitude,
                                           @Query("lon") Double longitude,

                                           @Query("offset") int offset
   );
    /**
     * Carries the most filters of any call here. Each boxed or list parameter that is null is left
     * out, so any subset can be sent, and keys follow declaration order: query jazz with offset 0
     * and all else null gives search/events?query=jazz&offset=0.
     */
    @Headers({
            "Content-Type: application/json",
            "FIXR-Platform: android",
            "Accept: application/json;version=3.0"
    })
    @GET("search/events")
    Call<SearchEventsList> getSearchEvent( @Header("FIXR-App-Version") String version,
                                          @Header("Authorization") String token,
                                          @Query("query") String query,
                                          @Query("lat") Double latitude,
                                          @Query("lon") Double longitude,
                                          @Query("from_date") String from,
                                          @Query("to_date") String to,
                                          @Query("sold_out") Boolean sold_out,
                                          @Query("category_id") List<Integer> ids,
                                          @Query("bounding_box") String boundingBox,
                                          @Query("date") List<String> date,
                                          @Query("venue_id") Integer venueId,
                                          @Query("ordering") String ordering,
                                          @Query("offset") int offset);
}
