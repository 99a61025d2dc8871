/*
 * Supplies rows for a country picker, where the open dropdown lists each country's name and
 * dialling code and the closed view shows only the code. The superclass gets resource 0, and both
 * view methods inflate their own layouts through the inflater captured in init. Dropdown rows
 * cache their text views in a ViewHolder stored as the view tag. The closed view looks its code
 * view up on each call and colours it white or with the primary text colour, as isWhite selects.
 */
package com.jaltetix.app.adapter

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.jaltetix.app.R
import com.jaltetix.app.model.Country
import com.jaltetix.app.utils.UIUtils

class CountryCodePhoneAdapter(context: Context, private val isWhite: Boolean) :
    ArrayAdapter<Country>(
        context, 0
    ) {
    /**
     * Assigned in the init block from the constructor's context, and used by both view methods to
     * inflate rows.
     */
    private val mLayoutInflater: LayoutInflater
    private val mResources: Resources

    private class ViewHolder {
        var mNameView: TextView? = null
        var mCodeView: TextView? = null
    }

    override fun getDropDownView(
        position: Int, convertView: View?,
        parent: ViewGroup
    ): View? {
        var view = convertView
        val holder: ViewHolder?
        if (view != null) {
            // A recycled dropdown row carries the ViewHolder stored in its tag when it was first
            // inflated, so its text views are not looked up again.
            holder = view.tag as ViewHolder
        } else {
            view = mLayoutInflater.inflate(R.layout.country_item, parent, false)
            holder = ViewHolder()
            holder.mNameView = view.findViewById(R.id.country_name)
            holder.mCodeView = view.findViewById(R.id.country_code)
            view.tag = holder
        }
        val country = getItem(position)
        // For a null item, the row keeps whatever text it showed before.
        country?.let {
            holder.mNameView!!.text = it.name
            holder.mCodeView!!.text = it.countryCodeStr
        }
        return view
    }

    override fun getView(
        position: Int, convertView: View?,
        parent: ViewGroup
    ): View {
        val country = getItem(position)
        var view = convertView
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.country_select, parent, false)
        }
        val codeView = view!!.findViewById<TextView>(R.id.country_code)
        // The colour is set on every call, so a reused view always gets the colour chosen by
        // isWhite.
        if (isWhite) {
            codeView.setTextColor(UIUtils.getColor(mResources, R.color.white, null))
        } else {
            codeView.setTextColor(UIUtils.getColor(mResources, R.color.theme_primary_text_color, null))
        }
        // A null item shows an empty code instead of the recycled view's old text.
        codeView.text = country?.countryCodeStr ?: ""
        return view
    }

    init {
        mLayoutInflater = LayoutInflater.from(context)
        mResources = context.resources
    }
}
