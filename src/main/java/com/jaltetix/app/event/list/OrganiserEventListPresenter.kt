/*
 * Loads an organiser's events one page at a time and drives the view with the results. Each page
 * request goes to one of three endpoints, in this order of preference: a stored API query URL, the
 * organiser id, or the organiser name. The presenter is its own Retrofit callback. In onResponse,
 * an empty nextList marks a first page, which builds the organiser from metadata and checks
 * favourite status. The query, id, name and ref setters must run before getOrganiserEventList, and
 * every view update is guarded by isActive.
 */
package com.jaltetix.app.event.list

import android.text.TextUtils
import com.jaltetix.app.model.EventListItem
import com.jaltetix.app.model.Metadata
import com.jaltetix.app.model.Promoter
import com.jaltetix.app.network.RestClient
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Utils
import com.google.gson.JsonObject
import java.net.URI
import java.net.URISyntaxException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself with the view in init and receives every page response through onResponse and
 * onFailure.
 */
class OrganiserEventListPresenter(private val organiserEventListView: EventListContract.OrganiserEventListView) :
    EventListContract.OrganiserEventListPresenter, Callback<EventListItem> {
    /**
     * Holds the server's next-page link, with empty links stored as null. It is null both before
     * the first page and after the last one, so onResponse treats the next response as a first
     * page in either case.
     */
    private var nextList: String? = null
    private var organiser: Promoter? = null
    private var ref: String? = null
    /**
     * Holds the result of the favourite lookup, which setOrganiserFavourite copies onto the
     * organiser.
     */
    private var isFavorite = false
    private var trackingName: String? = null
    private var organiserId = 0
    private var apiQuery: String? = null
    private var organiserName: String? = null
    /**
     * Return current next list
     */
    override fun getNextList(): String? {
        return nextList
    }

    fun setNextList(nextList: String?) {
        this.nextList = nextList
    }

    /**
     * Return organiser
     */
    override fun getOrganiser(): Promoter? {
        return organiser
    }

    /**
     * Replaces the organiser with one built from metadata. It takes organiserId before promoterId,
     * promoter name before organiser name, promoterImage before organiserImage, and
     * organiserDescription before promoterDescription. When organiserId is null, promoterId must
     * be non-null or the !! throws.
     */
    fun setOrganiser(metadata: Metadata) {
        organiser = Promoter()
        if (metadata.organiserId != null) {
            organiser!!.setId(metadata.organiserId!!)
        } else {
            organiser!!.setId(metadata.promoterId!!)
        }
        if (metadata.promoter != null) {
            organiser!!.setName(metadata.promoter)
        } else if (metadata.organiser != null) {
            organiser!!.setName(metadata.organiser)
        }
        if (metadata.promoterImage != null) {
            organiser!!.setImage(metadata.promoterImage)
        } else if (metadata.organiserImage != null) {
            organiser!!.setImage(metadata.organiserImage)
        }
        if (metadata.organiserDescription != null) {
            organiser!!.setDescription(metadata.organiserDescription)
        } else {
            organiser!!.setDescription(metadata.promoterDescription)
        }
        organiser!!.setSocials(metadata)
        // A ref that is already set is stored by the view against this organiser id. Otherwise the
        // ref saved for the id is read back from the view and passed to the adapter.
        if (ref != null) {
            organiserEventListView.setOrganiserRefLink(organiser!!.getId(), ref)
        } else {
            ref = organiserEventListView.retrieveOrganiserRefLink(organiser!!.getId())
            organiserEventListView.updateCurrentRefAdapter(ref)
        }
    }

    /**
     * Requests one page of 25 events starting at offset. If there is no apiQuery, organiserId is 0
     * and organiserName is null or empty, nothing is sent and no callback fires.
     */
    override fun getOrganiserEventList(offset: Int) {
        val apiQuery = this.apiQuery
        if (apiQuery != null) {
            var uri: URI? = null
            try {
                // A coordinate of 0f counts as unset, and null is passed instead of that
                // parameter. For offset 50 the appended parameters are limit=25 and offset=50.
                uri = Utils.appendUri(apiQuery, if (FixrPref.latitude != 0f) "latitude=" + FixrPref.latitude else null)
                uri = Utils.appendUri(uri.toString(), if (FixrPref.longitude != 0f) "longitude=" + FixrPref.longitude else null)
                uri = Utils.appendUri(uri.toString(), "limit=" + 25)
                uri = Utils.appendUri(uri.toString(), "offset=" + offset)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }
            if (uri != null) {
                RestClient.getRestClient()
                        .getCategoriesDataListTemp(organiserEventListView.appBuildCode(),
                                if (FixrPref.isLoggedIn) "Token " + FixrPref.authToken else null, uri.toString())
                        .enqueue(this)
            } else {
                organiserEventListView.closeActivity()
            }
        } else if (organiserId != 0) {
            // The id and name endpoints take the coordinates as Double, or null when zero, plus
            // offset and a page size of 25.
            RestClient.getRestClient()
                    .getPromoterEvents(organiserEventListView.appBuildCode(),
                            if (FixrPref.isLoggedIn) "Token " + FixrPref.authToken else null,
                            organiserId,
                            if (FixrPref.latitude != 0f) FixrPref.latitude.toDouble() else null,
                            if (FixrPref.longitude != 0f) FixrPref.longitude.toDouble() else null,
                            offset,
                            25)
                    .enqueue(this)
        } else if (!organiserName.isNullOrEmpty()) {
            RestClient.getRestClient()
                    .getOrganiserEvents(organiserEventListView.appBuildCode(),
                            if (FixrPref.isLoggedIn) "Token " + FixrPref.authToken else null,
                            organiserName!!,
                            if (FixrPref.latitude != 0f) FixrPref.latitude.toDouble() else null,
                            if (FixrPref.longitude != 0f) FixrPref.longitude.toDouble() else null,
                            offset,
                            25)
                    .enqueue(this)
        }
    }

    /**
     * Return organiser id
     */
    override fun getOrganiserId(): Int {
        return organiserId
    }

    override fun setOrganiserId(organiserId: Int) {
        this.organiserId = organiserId
    }

    /**
     * Does nothing before a first page has built the organiser.
     */
    fun setOrganiserFavourite(isFavourite: Boolean) {
        if (organiser != null) {
            organiser!!.setFavorite(isFavourite)
        }
    }

    /**
     * Update current ref param
     */
    override fun setRef(ref: String?) {
        this.ref = ref
    }

    /**
     * Update current organiser name param
     */
    override fun setOrganiserName(name: String) {
        organiserName = name
    }

    /**
     * Return current ref
     */
    override fun getRef(): String? {
        return ref
    }

    /**
     * Set organiser favorite
     */
    override fun setFavorite(isFavorite: Boolean) {
        this.isFavorite = isFavorite
    }

    /**
     * Get organiser favorite
     */
    override fun isFavorite(): Boolean {
        return isFavorite
    }

    override fun setTrackingName(trackingName: String?) {
        this.trackingName = trackingName
    }

    override fun getTrackingName(): String? {
        return trackingName
    }

    /**
     * Set the API query URL for pagination
     *
     * @param apiQuery API query URL
     */
    override fun setApiQuery(apiQuery: String?) {
        this.apiQuery = apiQuery
    }

    /**
     * Set presenter
     */
    init {
        // Runs after the property initialisers, so the view gets a presenter whose fields already
        // hold their defaults.
        organiserEventListView.setPresenter(this)
    }

    /**
     * Return if next list is available
     */
    override fun isNextList() = getNextList() != null && getNextList() != ""

    /**
     * Uses code 0 for a network failure, the same code used for an empty body. HTTP errors pass
     * their real status code instead.
     */
    override fun onFailure(call: Call<EventListItem>, t: Throwable) {
        if (organiserEventListView.isActive) {
            organiserEventListView.displayErrorMessage(0)
        }
    }

    /**
     * Every successful page goes through the same sequence. First the header is set up or the view
     * is notified of new items. Then, on first pages with metadata only, the favourite lookup
     * runs. Last, nextList is updated and the results are added.
     */
    override fun onResponse(call: Call<EventListItem>, response: Response<EventListItem>) {
        if (response.isSuccessful) {
            val eventResponse = response.body()
            if (eventResponse != null) {
                // A non-empty nextList means this response is a later page, so only the insert
                // notification is needed.
                if (getNextList() != null && getNextList() != "") {
                    if (organiserEventListView.isActive) {
                        organiserEventListView.notifyItemInserted(false)
                    }
                } else if (eventResponse.getMetaData() != null) {
                    if (organiserEventListView.isActive) {
                        setOrganiser(eventResponse.getMetaData()!!)
                        organiserEventListView.setOrganiserName(getOrganiser()!!.getName()!!)
                        organiserEventListView.setOrganiserLogo(getOrganiser()!!.getImage(),
                                if (eventResponse.getResults() != null && !eventResponse.getResults()!!.isEmpty()) eventResponse.getResults()!![0].getEventImage() else null)
                        organiserEventListView.displaySocialLinks()
                        organiserEventListView.setFollowGlobalListener()
                    }
                } else {
                    // A first page without metadata shows the empty state, with whatever organiser
                    // is currently held, possibly null.
                    if (organiserEventListView.isActive) {
                        organiserEventListView.displayEmptyState(getOrganiser())
                    }
                }
                // Checked before setNextList below, so a null nextList here still means this
                // response is a first page.
                if (getNextList() == null && eventResponse.getMetaData() != null) {
                    if (FixrPref.isLoggedIn) {
                        var uri: URI? = null
                        try {
                            // A non-null metadata object is required here; a first page without
                            // metadata skips this lookup.
                            uri = Utils.appendUri(eventResponse.getMetaData()!!.organiserFavouriteUrl, if (FixrPref.latitude != 0f) "latitude=" + FixrPref.latitude else null)
                            uri = Utils.appendUri(uri.toString(), if (FixrPref.longitude != 0f) "longitude=" + FixrPref.longitude else null)
                        } catch (e: URISyntaxException) {
                            e.printStackTrace()
                        }
                        if (uri != null) {
                            RestClient.getRestClient()
                                    .getOrganiserFavourite(organiserEventListView.appBuildCode(), if (FixrPref.isLoggedIn) "Token " + FixrPref.authToken else null, uri.toString())
                                    .enqueue(object : Callback<JsonObject> {
                                        // On failure isFavorite keeps its previous value, but the
                                        // follow control and icon are still shown.
                                        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                                            if (organiserEventListView.isActive) {
                                                organiserEventListView.makeFollowVisible()
                                                organiserEventListView.changeFavoriteIcon(true)
                                            }
                                        }

                                        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                                            // The favourite flag is simply the HTTP success of the
                                            // lookup; the body is not read. Any non-2xx status
                                            // therefore counts as not favourite. The flag is
                                            // stored even when the view is no longer active.
                                            setFavorite(response.isSuccessful)
                                            setOrganiserFavourite(isFavorite())
                                            if (organiserEventListView.isActive) {
                                                organiserEventListView.makeFollowVisible()
                                                organiserEventListView.changeFavoriteIcon(true)
                                            }
                                        }
                                    })
                        }
                    } else {
                        // Logged-out users get the follow control without any lookup.
                        if (organiserEventListView.isActive) {
                            organiserEventListView.changeFavoriteIcon(true)
                            organiserEventListView.makeFollowVisible()
                        }
                    }
                }
                // Empty next links become null, so isNextList returns false and the next response
                // is treated as a first page.
                setNextList(if (!TextUtils.isEmpty(eventResponse.getNext())) eventResponse.getNext() else null)
                if (organiserEventListView.isActive) {
                    organiserEventListView.removeLoadingState()
                    // Results must be non-null on every successful page or the !! throws. The
                    // empty state is re-evaluated after each page's items are added.
                    organiserEventListView.addItemToAdapter(eventResponse.getResults()!!)
                    organiserEventListView.displayEmptyState(getOrganiser())
                }
            } else {
                if (organiserEventListView.isActive) {
                    organiserEventListView.displayErrorMessage(0)
                }
            }
        } else {
            if (organiserEventListView.isActive) {
                // Passes the HTTP status code so the view can tell it apart from the 0 used for a
                // network failure or an empty body.
                organiserEventListView.displayErrorMessage(response.code())
            }
        }
    }
}
