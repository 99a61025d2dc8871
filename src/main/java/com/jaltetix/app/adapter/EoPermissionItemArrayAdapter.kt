/*
 * Lists data-permission entries, each showing the seller's name and logo, the permission message
 * and a remove control. The caller owns mainList, and this adapter mutates that same list in
 * removeItem. A tap on remove hands the entry and its bound position to the registered
 * OnDeleteListener. removeItem then deletes by position and rebinds every row, so each row
 * captures its current index again.
 */
package com.jaltetix.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jaltetix.app.R
import com.jaltetix.app.model.GdprList

class EoPermissionItemArrayAdapter(
    private val mainList: MutableList<GdprList.GdprItem>,
    private val context: FragmentActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnDeleteListener {
        fun onDelete(item: GdprList.GdprItem, position: Int)
    }

    private var onDeleteListener: OnDeleteListener? = null

    override fun getItemCount(): Int = mainList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapterPos = holder.absoluteAdapterPosition

        val gdprItem = mainList[adapterPos]
        val item = holder as ViewHolderPermission
        // salesAccount is asserted non-null, so an entry without one throws NullPointerException
        // during binding.
        val seller = gdprItem.salesAccount!!

        item.organiserName.text = seller.name
        item.permissionDescription.text = gdprItem.message

        // Glide ties the load to the activity's lifecycle and shows the placeholder until the logo
        // arrives. It requests the image sized to 480 by 480 pixels.
        Glide.with(context)
            .load(seller.logo)
            .apply(RequestOptions().placeholder(R.drawable.placeholder_organiser).override(480, 480))
            .into(item.organiserLogo)

        // The position is captured at bind time, and it only stays current because removeItem
        // rebinds all rows afterwards.
        item.organiserRemove.setOnClickListener {
            onDeleteListener?.onDelete(gdprItem, adapterPos)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolderPermission(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.eo_permission_item, parent, false)
        )

    private class ViewHolderPermission(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val permissionDescription: TextView = itemView.findViewById(R.id.textView_permission_description)
        val organiserName: TextView = itemView.findViewById(R.id.textView_organiser_name)
        val organiserLogo: ImageView = itemView.findViewById(R.id.imageView_organiser_logo)
        val organiserRemove: TextView = itemView.findViewById(R.id.textView_remove)
    }

    /**
     * Positions at or past the end are ignored, so position 3 in a list of size 3 returns with no
     * change.
     */
    fun removeItem(position: Int) {
        if (mainList.size == 0 || mainList.size <= position) {
            return
        }
        mainList.removeAt(position)
        // All rows are refreshed rather than just the removed one, so the later rows rebind with
        // their shifted positions.
        notifyDataSetChanged()
    }

    fun setOnDeleteListener(onDeleteListener: OnDeleteListener) {
        this.onDeleteListener = onDeleteListener
    }
}
