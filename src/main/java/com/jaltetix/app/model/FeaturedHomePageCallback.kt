/*
 * Handles the answer to the home page's featured-content request for one featured row. On success
 * it stores the body on HomeAdapterHelper and walks the featured contents of the first result. It
 * binds the first content marked for apps into the holder: the image through Glide, the title, and
 * a click that calls helper.featuredActivityLink. Otherwise it hides the whole featured block. On
 * an HTTP error or a transport failure, it turns the row's loading area into an error message with
 * a retry that calls helper.setFeaturedEvent again. Every view write is skipped when
 * helper.context is null or destroyed.
 */
package com.jaltetix.app.model

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaltetix.app.R
import com.jaltetix.app.adapter.HomeItemArrayAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class FeaturedHomePageCallback

    (private val helper: HomeAdapterHelper, currentHolder: HomeItemArrayAdapter.ViewHolderFeatured) : Callback<PrismicFeaturedItem> {
    // The row that started the request; the response writes into this holder only.
    private val currentHolder: HomeItemArrayAdapter.ViewHolderFeatured

    init {
        this.currentHolder = currentHolder
    }

    override fun onResponse(call: Call<PrismicFeaturedItem>, response: Response<PrismicFeaturedItem>) {
        if (response.isSuccessful) {
            // Skip the result if the activity was destroyed while the request was in flight. Glide
            // and the view writes would otherwise hit a dead context.
            if (helper.context != null && !helper.context!!.isDestroyed) {
                // Stored even when null, so the helper always holds the latest body.
                helper.currentFeaturedItem = response.body()
                if (helper.currentFeaturedItem != null) {
                    val featuredItem = helper.currentFeaturedItem
                    // A null results list or null featuredContents falls through to hide the layout.
                    if (!featuredItem!!.results.isNullOrEmpty()) {
                        // Only the first result is looked at; any further results are ignored.
                        val featured = featuredItem.results!![0]
                        if (featured.data != null) {
                            val featuredData = featured.data
                            if (!featuredData!!.featuredContents.isNullOrEmpty()) {
                                val featuredContents = featured.data!!.featuredContents
                                // Show the first item meant for the apps; if none is, the layout is hidden
                                for (featuredContent in featuredContents!!) {
                                    if (featuredContent.displayOnApps) {
                                        // The image is requested at a fixed 800 by 400 size and
                                        // shows placeholder_event until it loads;
                                        // featuredContentImages must be non-null here.
                                        Glide.with(helper.context!!)
                                                .load(featuredContent.featuredContentImages!!.url)
                                                .apply(RequestOptions()
                                                        .placeholder(R.drawable.placeholder_event)
                                                        .override(800, 400))
                                                .into(currentHolder.imageViewEvent)
                                        currentHolder.textViewEventTitle.text = featuredContent.featuredContentHeading

                                        // The loading view is hidden, and the image and title are
                                        // shown, only after a matching content is found;
                                        // featuredLayout itself is not made visible here.
                                        currentHolder.loadingView.visibility = View.GONE
                                        currentHolder.layoutImages.visibility = View.VISIBLE
                                        currentHolder.textViewEventTitle.visibility = View.VISIBLE
                                        // Both the link url and linkType must be non-null when the
                                        // row is tapped, since they are read with !! at that
                                        // moment.
                                        currentHolder.featuredLayout.setOnClickListener {
                                            helper.featuredActivityLink(
                                                    featuredContent.featuredContentLink!!.url!!,
                                                    featuredContent.featuredContentLink!!.linkType!!)
                                        }
                                        // Only the first content with displayOnApps set is shown.
                                        // The rest are ignored.
                                        return
                                    }
                                }
                                // With contents present but none for apps, the layout is hidden.
                                currentHolder.featuredLayout.visibility = View.GONE
                                return
                            }
                        }
                    }
                }
                // Reached when the body, the first result's data, or the results list is empty.
                // The whole featured block is hidden.
                currentHolder.featuredLayout.visibility = View.GONE
            }
        } else {
            if (helper.context != null && !helper.context!!.isDestroyed) {
                // The loading container stays visible, but its content is swapped for the error
                // message and a retry button; featuredLayout is not hidden.
                currentHolder.loadingView.visibility = View.VISIBLE
                currentHolder.loadingContent.visibility = View.GONE
                currentHolder.noContentView.visibility = View.VISIBLE
                currentHolder.noContentDescription.setText(R.string.message_error_oops)
                currentHolder.refreshView.visibility = View.VISIBLE
                // Retry calls setFeaturedEvent with the same holder, which restarts the request.
                currentHolder.refreshView.setOnClickListener { helper.setFeaturedEvent(currentHolder) }
            }
        }
    }

    // Runs for transport failures, where no response exists; only the view state changes, and
    // helper.currentFeaturedItem keeps its previous value.
    override fun onFailure(call: Call<PrismicFeaturedItem>, t: Throwable) {
        // This matches the unsuccessful-response branch, so transport errors and HTTP errors look
        // the same to the user.
        if (helper.context != null && !helper.context!!.isDestroyed) {
            currentHolder.loadingView.visibility = View.VISIBLE
            currentHolder.loadingContent.visibility = View.GONE
            currentHolder.noContentView.visibility = View.VISIBLE
            currentHolder.noContentDescription.setText(R.string.message_error_oops)
            currentHolder.refreshView.visibility = View.VISIBLE
            currentHolder.refreshView.setOnClickListener { helper.setFeaturedEvent(currentHolder) }
        }
    }

}
