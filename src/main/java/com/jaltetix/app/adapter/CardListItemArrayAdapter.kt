/*
 * Lists a user's saved Stripe card payment methods and offers a delete icon on each row. The
 * adapter only reports a delete tap, passing the method and row index to the registered
 * OnDeleteListener, and the host later calls removeItem to drop the row from the backing list.
 * When the list is opened from a confirm step, tapping a row returns the chosen method's id as an
 * activity result and closes the activity.
 */
package com.jaltetix.app.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltetix.app.R
import com.jaltetix.app.utils.UIUtils
import com.stripe.android.model.PaymentMethod
import java.util.Locale

class CardListItemArrayAdapter(private val paymentMethods: MutableList<PaymentMethod>, private val isFromConfirm: Boolean, private val context: Activity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onDeleteListener: OnDeleteListener? = null

    interface OnDeleteListener {
        fun onDelete(paymentMethod: PaymentMethod, position: Int)
    }

    override fun getItemCount(): Int {
        return paymentMethods.size
    }

    /**
     * Every row is a ViewHolderCard, so the type check always passes here. Each method must carry
     * a non-null card, because brand and last4 are read with !!.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val pos = holder.absoluteAdapterPosition
        val paymentMethod = paymentMethods[pos]

        if (holder is ViewHolderCard) {

            holder.cardTitle.text = paymentMethod.card!!.brand.displayName
            holder.cardName.text = String.format(Locale.ENGLISH, context.getString(R.string.text_card_ending), paymentMethod.card!!.last4)

            // SRC_IN tints the delete icon's visible pixels with the theme's primary colour.
            val colorFilter = PorterDuffColorFilter(UIUtils.getColor(context, R.color.theme_primary, null), PorterDuff.Mode.SRC_IN)
            holder.deleteImage.drawable.colorFilter = colorFilter

            holder.mainLayout.setOnClickListener { view: View? ->
                if (isFromConfirm) {
                    val intent = Intent()
                    intent.putExtra("PaymentMethodId", paymentMethod.id)
                    context.setResult(Activity.RESULT_OK, intent)
                    context.finish()
                }
            }

            holder.deleteImage.setOnClickListener { view: View? ->
                if (onDeleteListener != null) {
                    // pos is captured at bind time, so it refers to the row's position when it was
                    // last bound.
                    onDeleteListener!!.onDelete(paymentMethod, pos)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_item, parent, false)
        return ViewHolderCard(view)
    }

    /**
     * An index equal to or beyond the size, including any index on an empty list, is ignored. The
     * method only changes the list and does not call any notify method.
     */
    fun removeItem(position: Int) {
        if (paymentMethods.size != 0 && paymentMethods.size > position) {
            paymentMethods.removeAt(position)
        }
    }

    fun setOnDeleteListener(onDeleteListener: OnDeleteListener) {
        this.onDeleteListener = onDeleteListener
    }

    /**
     * Throws when the index is out of range or the method's id is null.
     */
    fun getPaymentId(position: Int): String {
        return paymentMethods[position].id!!
    }

    private class ViewHolderCard(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainLayout: LinearLayout = itemView.findViewById(R.id.card_item_layout)
        val cardTitle: TextView = itemView.findViewById(R.id.textView_card_title)
        val cardName: TextView = itemView.findViewById(R.id.textView_card_name)
        val deleteImage: ImageView = itemView.findViewById(R.id.imageView_delete)
    }
}
