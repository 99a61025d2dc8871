/*
 * Shows a list of filter categories as checkable rows and tracks whether any of them is checked.
 * Each item is cast to FilterCategory, and its isChecked flag holds the state across row
 * recycling. Binding copies that flag into the row's checkbox. Tapping the row flips the checkbox,
 * updates the flag and the count, and the checkbox listener then passes the new state and the
 * category id to the registered OnCheckedListener.
 */
package com.jaltetix.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jaltetix.app.R
import com.jaltetix.app.model.FilterCategory
import com.jaltetix.app.model.Item

class CategoryItemArrayAdapter(private val items: List<Item>) : RecyclerView.Adapter<CategoryItemArrayAdapter.ViewHolder>() {

    /**
     * Called with the new state and the category id each time a bound row's checkbox changes
     * state.
     */
    interface OnCheckedListener {
        fun onChecked(isChecked: Boolean, categoryId: Int)
    }

    private var onCheckedListener: OnCheckedListener? = null

    private var numberChecked = 0
    /**
     * True while at least one category counts as checked, because resetData zeroes the count and
     * every bind recounts it from the items.
     */
    val isItemChecked: Boolean
        get() = numberChecked > 0

    /**
     * Clears every checkbox state and numberChecked, so isItemChecked reports false.
     */
    fun resetData() {
        for (item in items) {
            (item as FilterCategory).isChecked = false
        }
        numberChecked = 0
        notifyDataSetChanged()
    }

    fun setOnCheckedListener(onCheckedListener: OnCheckedListener) {
        this.onCheckedListener = onCheckedListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryLayout: LinearLayout = itemView.findViewById(R.id.layout_category_item)
        val categoryCheckbox: CheckBox = itemView.findViewById(R.id.checkbox_category_item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val adapterPos = holder.absoluteAdapterPosition
        // Every element of items is cast to FilterCategory here and in resetData, so a list
        // holding another Item type throws ClassCastException.
        val category = items[adapterPos] as FilterCategory

        holder.categoryCheckbox.text = category.name
        // A recycled row still holds the listener of the category it showed before; it is dropped
        // so that setting the bound state below reports nothing.
        holder.categoryCheckbox.setOnCheckedChangeListener(null)
        holder.categoryCheckbox.isChecked = category.isChecked

        // Recounts the checked items on every bind, so a rebound row is not counted twice.
        numberChecked = items.count { (it as FilterCategory).isChecked }

        // A row tap flips the checkbox and writes the new state back to the category. The count
        // changes by one, so two unchecked rows plus one tap gives a count of 1. Flipping the
        // checkbox also fires the listener set below.
        holder.categoryLayout.setOnClickListener {
            holder.categoryCheckbox.isChecked = !holder.categoryCheckbox.isChecked
            (items[adapterPos] as FilterCategory).isChecked = holder.categoryCheckbox.isChecked
            if (holder.categoryCheckbox.isChecked) numberChecked++ else numberChecked--
        }

        // This listener is attached only after the bound state is applied, so only later changes
        // reach onCheckedListener.
        holder.categoryCheckbox.setOnCheckedChangeListener { _, isChecked ->
            onCheckedListener?.onChecked(isChecked, category.id)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewBinding = LayoutInflater.from(parent.context)
            .inflate(R.layout.filter_category_item, parent, false)
        return ViewHolder(viewBinding)
    }
}
