/*
 * Shows a list of promoters as rows, each with a name, a logo and a follow button. Tapping the
 * name opens EventHolderActivity with extras that describe that promoter's page. Tapping the
 * button flips the promoter's isFavorite flag, restyles the button through changeFavoriteStyle,
 * and passes the new state to FavouritePromoterHelper.onFavoritePress. The Promoter objects in
 * mainList are changed in place, and each bind restyles the button from that flag, so a row keeps
 * its follow state when it is recycled.
 */
package com.jaltetix.app.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaltetix.app.R
import com.jaltetix.app.event.list.EventHolderActivity
import com.jaltetix.app.model.FavouritePromoterHelper
import com.jaltetix.app.model.Promoter

class FollowingItemArrayAdapter(private val mainList: List<Promoter>, private val context: FragmentActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both the background and the label are set on every call, so a recycled button never keeps
     * the look of the other state: grey "following" for a favourite, default "follow" otherwise.
     */
    private fun changeFavoriteStyle(organiserFollow: Button, promoter: Promoter) {
        if (promoter.isFavorite) {
            organiserFollow.setBackgroundResource(R.drawable.btn_ripple_grey_default_rounded)
            organiserFollow.setText(R.string.button_following)
        } else {
            organiserFollow.setBackgroundResource(R.drawable.btn_ripple_default_rounded)
            organiserFollow.setText(R.string.button_follow)
        }
    }

    override fun getItemCount() = mainList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The passed index is used; the holder's own position is not yet valid while adapter
        // updates are pending.
        val position = i
        val promoter = mainList[position]
        // The cast holds because onCreateViewHolder only ever creates ViewHolderOrganiser.
        val itemHolderOrganiser = holder as ViewHolderOrganiser
        itemHolderOrganiser.organiserName.text = promoter.name

        // Glide decodes the logo at 480x480 pixels and shows the placeholder until the load
        // finishes.
        Glide.with(context).load(promoter.logo).apply(
                RequestOptions()
                        .placeholder(R.drawable.placeholder_organiser)
                        .override(480, 480))
                .into(itemHolderOrganiser.organiserLogo)

        // The listener is replaced on every bind, so it captures the promoter at the current
        // position, never one bound earlier to this recycled row.
        itemHolderOrganiser.organiserName.setOnClickListener {
            val intent = Intent(context, EventHolderActivity::class.java)
            // REORDER_TO_FRONT brings an existing EventHolderActivity in the task forward instead
            // of stacking a new instance.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

            intent.putExtra("resultPageName", promoter.name)
            intent.putExtra("resultFragmentTag", "promoter")
            intent.putExtra("resultElementId", promoter.id)
            intent.putExtra("tracker", "Event Details Open Promoter")

            context.startActivity(intent)
        }

        // Styling comes from the flag stored on the promoter, so a state set in an earlier click
        // shows again after scrolling.
        changeFavoriteStyle(itemHolderOrganiser.organiserFollow, promoter)

        itemHolderOrganiser.organiserFollow.setOnClickListener {
            val mResultPromoterHelper = FavouritePromoterHelper(context)
            if (!promoter.isFavorite) {
                // Following asks for confirmation first; unfollowing happens straight away
                MaterialDialog(context).show {
                    title(R.string.header_follow_organiser)
                    message(R.string.message_favorite)
                    positiveButton(R.string.button_agree) {
                        // The flag flips only inside the positive-button callback, so cancelling
                        // or dismissing the dialog leaves both the flag and the style unchanged.
                        promoter.isFavorite = !promoter.isFavorite
                        changeFavoriteStyle(itemHolderOrganiser.organiserFollow, promoter)
                        mResultPromoterHelper.onFavoritePress(promoter, promoter.isFavorite)
                    }
                    negativeButton(R.string.button_cancel)
                }

            } else {
                // Here isFavorite goes from true to false, so onFavoritePress receives false.
                promoter.isFavorite = !promoter.isFavorite
                changeFavoriteStyle(itemHolderOrganiser.organiserFollow, promoter)
                mResultPromoterHelper.onFavoritePress(promoter, promoter.isFavorite)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.following_item, parent, false)
        return ViewHolderOrganiser(v)
    }

    class ViewHolderOrganiser(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val organiserName: TextView = itemView.findViewById(R.id.textView_organiser)
        val organiserLogo: ImageView = itemView.findViewById(R.id.imageView_logo)
        val organiserFollow: Button = itemView.findViewById(R.id.button_follow)
    }
}
