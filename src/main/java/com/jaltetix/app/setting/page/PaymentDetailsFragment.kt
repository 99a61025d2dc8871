/*
 * Shows the signed-in user's saved Stripe cards and lets them add or delete a card, with a
 * presenter making the decisions this view carries out. onCreateView copies the host intent's
 * flags into the presenter, then init and setUiData load the stored user and, on the payment path,
 * setPayment fills the list from the app-wide BaseApplication.instance.stripePayments cache. The
 * options menu switches between the card list (add-card item) and the entry form (save item).
 * Saving runs validateData, the presenter and then saveCard, and deleting runs deleteCard and then
 * updateCustomerSession; both refresh the shared cache from Stripe. setPresenter must run before
 * onCreateView, because the presenter is read with !! from then on.
 */
package com.jaltetix.app.setting.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.CardListItemArrayAdapter
import com.jaltetix.app.databinding.FragmentPaymentDetailsBinding
import com.jaltetix.app.model.User
import com.jaltetix.app.utils.BusStop.DisplayMessageEvent
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.Utils
import com.google.android.instantapps.InstantApps
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.stripe.android.ApiResultCallback
import com.stripe.android.CustomerSession
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import com.stripe.android.core.StripeError
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import io.intercom.android.sdk.Intercom
import io.sentry.Sentry
import org.greenrobot.eventbus.EventBus

class PaymentDetailsFragment : BaseFragment(), SettingPageContract.PaymentDetailsView {
    private var _binding: FragmentPaymentDetailsBinding? = null
    /**
     * Throws if read before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!
    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    /**
     * The dialog cannot be cancelled or tapped away, so only the close button dismisses it.
     */
    override fun displayGenericErrorPopup() {
        val dialog = MaterialDialog(requireActivity())
        dialog.title(R.string.header_error)
        dialog.message(R.string.message_error)
        dialog.positiveButton(R.string.button_close)
        dialog.cancelable(false)
        dialog.cancelOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Closing this dialog also finishes the host activity, because the user is no longer signed
     * in.
     */
    override fun displayLoginErrorPopup() {
        val dialog = MaterialDialog(requireActivity())
        dialog.title(R.string.header_error)
        dialog.message(R.string.message_user_got_logged_out)
        dialog.positiveButton(R.string.button_close) {
            requireActivity().finish()
        }
        dialog.cancelable(false)
        dialog.cancelOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Unlike the String overload below, this one passes the activity to Utils.displayMessage.
     */
    fun displaySnackbarMessage(stringId: Int) {
        Utils.displayMessage(stringId, activity)
    }

    /**
     * The Stripe callbacks check this before touching views, so replies that arrive after the
     * fragment is detached skip all UI work.
     */
    override fun isActive(): Boolean = isAdded

    fun displaySnackbarMessage(message: String) {
        Utils.displayMessage(message)
    }

    fun getScreenName() = "Settings Payment Details Page"

    /**
     * Assigned in setPayment each time the card list adapter is rebuilt.
     */
    private var onDeleteListener: CardListItemArrayAdapter.OnDeleteListener? = null
    override fun setPresenter(paymentDetailsPresenter: SettingPageContract.PaymentDetailsPresenter) {
        this.paymentDetailsPresenter = paymentDetailsPresenter
    }

    /**
     * Kept so that setPayment and onOptionsItemSelected can toggle items later; it stays null
     * until onCreateOptionsMenu runs, hence the safe calls on it.
     */
    private var menu: Menu? = null

    /**
     * Read with !! in most methods, so setPresenter has to have been called before the view is
     * created.
     */
    internal var paymentDetailsPresenter: SettingPageContract.PaymentDetailsPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_payment_details, menu)
        this.menu = menu

        val saveMenuItem = menu.findItem(R.id.menu_save)
        val addCardMenuItem = menu.findItem(R.id.menu_add_card)

        // Uses the same rule as setPayment. A non-empty cached card list shows add-card and hides
        // save; a null or empty list does the reverse, because the entry form is then the only
        // thing shown.
        val paymentMethodList = BaseApplication.instance.stripePayments
        if (paymentMethodList != null && paymentMethodList.isNotEmpty()) {
            saveMenuItem?.isVisible = false
            addCardMenuItem?.isVisible = true
        } else {
            saveMenuItem?.isVisible = true
            addCardMenuItem?.isVisible = false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPaymentDetailsBinding.inflate(inflater, container, false)
        val rootView = binding.root
        // Flags are copied only when the intent has extras. A missing key defaults to true for
        // fromBooking and false for isFromConfirm, and with no extras at all the presenter's flags
        // are left as they were.
        val bun = requireActivity().intent.extras
        if (bun != null) {
            paymentDetailsPresenter!!.setPayment(bun.getBoolean("fromBooking", true))
            paymentDetailsPresenter!!.setFromCheckout(
                    bun.getBoolean("isFromConfirm", java.lang.Boolean.FALSE!!))
        }
        // init may call setPayment before the options menu exists; the menu items are then skipped
        // through the null menu, and onCreateOptionsMenu applies the same visibility rule later.
        init()
        trackScreenName(getScreenName())
        return rootView
    }

    /**
     * Every item is reported as handled by returning true, including ids not matched here.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_add_card -> {
                val saveItem = menu?.findItem(R.id.menu_save)
                val addCardItem = menu?.findItem(R.id.menu_add_card)
                saveItem?.isVisible = true
                addCardItem?.isVisible = false
                binding.newCardLayout.visibility = View.VISIBLE
                binding.currentCardLayout.visibility = View.GONE
            }
            R.id.menu_save -> {
                Utils.closeSoftKeyboard(requireActivity(), binding.cardMultilineWidget.windowToken)
                // canSave is set false after a failed delete or refresh and true after a
                // successful refresh, so a save is silently ignored while the card state is
                // uncertain.
                if (paymentDetailsPresenter!!.canSave())
                    validateData()
            }
        }
        return true
    }

    override fun onResume() {
        // The login check runs on every resume, so signing out elsewhere closes this screen when
        // the user comes back to it.
        if (!FixrPref.isLoggedIn && activity != null) {
            requireActivity().finish()
        }
        super.onResume()
    }

    /**
     * Clears the stored token, user id, user JSON and credit list, ends the Stripe customer
     * session and drops the cached card list, so that nothing from the old account survives.
     */
    override fun resetUserData() {
        FixrPref.setAuthToken("")
        FixrPref.setIsLoggedIn(false)
        FixrPref.setUserId(0)
        FixrPref.setUserJson("")
        FixrPref.setCreditList("")

        CustomerSession.endCustomerSession()
        BaseApplication.instance.stripePayments = null

        // The Intercom logout and anonymous re-registration are skipped when running as an instant
        // app.
        if (!InstantApps.isInstantApp(requireActivity())) {
            Intercom.client().logout()
            Intercom.client().registerUnidentifiedUser()
        }
        Sentry.setUser(null)
    }

    /**
     * Confirms the delete, then detaches the card from the Stripe customer. onDetached runs only
     * while the fragment is attached, but on success the list is always refetched, and that
     * refetch turns the loading overlay off. A failure, whether a callback error or an
     * IllegalStateException thrown by CustomerSession, shows an error and sets canSave to false.
     */
    private fun deleteCard(cardId: String, onDetached: () -> Unit) {
        val dialog = MaterialDialog(requireActivity())
        dialog.title(R.string.header_delete_card)
        dialog.message(R.string.text_delete_card_message)
        dialog.positiveButton(R.string.button_yes) {
            setLoading(true)
            try {
                CustomerSession.getInstance().detachPaymentMethod(
                        cardId,
                        object : CustomerSession.PaymentMethodRetrievalListener {

                            override fun onPaymentMethodRetrieved(paymentMethod: PaymentMethod) {
                                if (isActive()) onDetached()
                                // Runs even when the fragment is detached, so the shared cache
                                // still gets the server's list after the card is removed.
                                updateCustomerSession()
                            }

                            override fun onError(errorCode: Int, errorMessage: String, stripeError: StripeError?) {
                                if (!isActive()) {
                                    return
                                }
                                setLoading(false)
                                displaySnackbarMessage(R.string.message_delete_card_error)

                                paymentDetailsPresenter?.setCanSave(false)
                            }
                        })
            } catch (e: IllegalStateException) {
                if (isActive()) {
                    setLoading(false)
                    displaySnackbarMessage(R.string.message_delete_card_error)
                    paymentDetailsPresenter?.setCanSave(false)
                }
                // The customer session is set up again so that a later attempt can reach
                // CustomerSession.
                BaseApplication.instance.initStripeCustomer()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        dialog.negativeButton(R.string.button_no)
        dialog.cancelable(false)
        dialog.cancelOnTouchOutside(false)
        dialog.show()
    }

    private fun init() {
        // The layout manager is set before setUiData, which may attach the adapter.
        binding.cardList.layoutManager = LinearLayoutManager(activity)
        binding.cardList.setHasFixedSize(true)
        binding.cardMultilineWidget.setShouldShowPostalCode(true) // show the postal code field
        setUiData()
    }

    /**
     * Rebuilds the list from the cached cards and switches between the list and the entry form.
     * For example, two cached cards show the list with add-card visible, and zero cards show the
     * form with save visible.
     */
    private fun setPayment() {
        val saveMenuItem = menu?.findItem(R.id.menu_save)
        val addCardMenuItem = menu?.findItem(R.id.menu_add_card)
        val paymentMethodList: List<PaymentMethod>? = BaseApplication.instance.stripePayments
        if (paymentMethodList != null && paymentMethodList.isNotEmpty()) {
            // The adapter wraps the cached list itself, cast to MutableList, and is told whether
            // the screen was opened from checkout.
            binding.cardList.adapter = (paymentMethodList as MutableList<PaymentMethod>).let { CardListItemArrayAdapter(it, paymentDetailsPresenter!!.isFromCheckout, requireActivity() as Activity) }

            onDeleteListener = object : CardListItemArrayAdapter.OnDeleteListener {
                override fun onDelete(paymentMethod: PaymentMethod, position: Int) {
                    // The card is removed from the adapter once it is detached; the list is then
                    // rebuilt from the server in updateCustomerSession.
                    deleteCard(paymentMethod.id!!) {
                        (binding.cardList.adapter as CardListItemArrayAdapter).removeItem(position)
                        // If the deleted card was the activity's selected payment method, the
                        // selection moves to the card now at position 0. For example, deleting the
                        // selected card out of two selects the remaining one, while deleting the
                        // last card leaves the old id in place.
                        if ((activity as SettingPageActivity).paymentMethodId != null && paymentMethod.id == (activity as SettingPageActivity).paymentMethodId) {
                            if ((binding.cardList.adapter as CardListItemArrayAdapter).itemCount > 0)
                                (activity as SettingPageActivity).paymentMethodId = (binding.cardList.adapter as CardListItemArrayAdapter).getPaymentId(0)
                        }
                    }
                }
            }
            (binding.cardList.adapter as CardListItemArrayAdapter).setOnDeleteListener(onDeleteListener!!)

            saveMenuItem?.isVisible = false
            addCardMenuItem?.isVisible = true
            binding.newCardLayout.visibility = View.GONE
            binding.currentCardLayout.visibility = View.VISIBLE
        } else {
            saveMenuItem?.isVisible = true
            addCardMenuItem?.isVisible = false
            binding.newCardLayout.visibility = View.VISIBLE
            binding.currentCardLayout.visibility = View.GONE
        }
    }

    override fun setCurrentCardLayoutVisibility(visibility: Int) {
        binding.currentCardLayout.visibility = visibility
    }

    /**
     * Touches on the whole window are blocked while the progress overlay is visible. Every true
     * call needs a matching false call, or the screen stays untouchable.
     */
    override fun setLoading(b: Boolean) {
        if (b) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            binding.progressLayoutLoading.visibility = View.VISIBLE
        } else {
            binding.progressLayoutLoading.visibility = View.GONE
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    override fun setNewCardLayoutVisibility(visibility: Int) {
        binding.newCardLayout.visibility = visibility
    }

    /**
     * Refetches the customer's cards after a delete, which is its only caller in this file. The
     * cache and canSave are updated before the isActive check, so they stay current even if the
     * view is gone. The screen is then redrawn through setUiData.
     */
    internal fun updateCustomerSession() {
        try {
            CustomerSession.getInstance().getPaymentMethods(
                    PaymentMethod.Type.Card,
                    object : CustomerSession.PaymentMethodsRetrievalListener {

                        override fun onPaymentMethodsRetrieved(paymentMethods: List<PaymentMethod>) {
                            BaseApplication.instance.stripePayments = paymentMethods

                            paymentDetailsPresenter?.setCanSave(true)
                            if (!isActive()) {
                                return
                            }
                            setLoading(false)
                            setUiData()
                            setTrackingRef("Payment Details Deleted")
                        }

                        override fun onError(errorCode: Int, errorMessage: String, stripeError: StripeError?) {
                            if (!isActive()) {
                                return
                            }
                            setLoading(false)
                            // Shows the message text from the Stripe error callback, not a local
                            // string.
                            displaySnackbarMessage(errorMessage)
                            paymentDetailsPresenter?.setCanSave(false)
                        }
                    })
        } catch (e: IllegalStateException) {
            if (isActive()) {
                setLoading(false)
                displaySnackbarMessage(R.string.message_delete_card_error)
                paymentDetailsPresenter?.setCanSave(false)
            }
            FirebaseCrashlytics.getInstance().recordException(e)
            BaseApplication.instance.initStripeCustomer()
        }
    }

    /**
     * The card widget validates every field first. If it still yields no create params, the method
     * returns without any message.
     */
    private fun validateData() {
        if (binding.cardMultilineWidget.validateAllFields()) {
            val cardData = binding.cardMultilineWidget.paymentMethodCreateParams
            if (cardData == null) {
                return
            }
            paymentDetailsPresenter!!.validateData(cardData)
        } else {
            displaySnackbarMessage(R.string.message_card_invalid)
        }
    }

    /**
     * The result is always RESULT_OK; the PaymentMethodId extra is present only when an id is
     * given, so the caller must treat a missing extra as "no new card".
     */
    fun returnToPreviousActivity(paymentMethodId: String?) {
        if (paymentMethodId != null) {
            val bun = Intent()
            bun.putExtra("PaymentMethodId", paymentMethodId)
            requireActivity().setResult(Activity.RESULT_OK, bun)
        } else
            requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    /**
     * Runs three asynchronous steps, each in the previous one's success callback: create a
     * PaymentMethod from the entered card, attach it to the Stripe customer, then refetch the
     * customer's cards into the shared cache. A failure at any step turns the loading overlay off.
     */
    override fun saveCard(cardData: PaymentMethodCreateParams) {
        val stripe = Stripe(requireActivity(), PaymentConfiguration.getInstance(requireActivity()).publishableKey)
        stripe.createPaymentMethod(cardData,
                null, null, object : ApiResultCallback<PaymentMethod> {
            override fun onSuccess(result: PaymentMethod) {
                try {
                    // result.id is asserted non-null before it is attached.
                    CustomerSession.getInstance().attachPaymentMethod(result.id!!, object : CustomerSession.PaymentMethodRetrievalListener {
                        override fun onPaymentMethodRetrieved(paymentMethod: PaymentMethod) {
                            try {
                                CustomerSession.getInstance().getPaymentMethods(PaymentMethod.Type.Card, object : CustomerSession.PaymentMethodsRetrievalListener {
                                    override fun onPaymentMethodsRetrieved(paymentMethods: List<PaymentMethod>) {
                                        // The cache is written before the isActive check, so it is
                                        // current even if the screen has already closed.
                                        BaseApplication.instance.stripePayments = paymentMethods

                                        if (!isActive()) {
                                            return
                                        }
                                        setTrackingRef("Payment Details Added")
                                        setLoading(false)
                                        // A checkout caller gets the new card's id back and this
                                        // screen closes; otherwise the screen is redrawn with the
                                        // new list.
                                        if (paymentDetailsPresenter!!.isFromCheckout) {
                                            returnToPreviousActivity(result.id!!)
                                        } else
                                            setUiData()
                                    }

                                    // The card is attached at this point, but the list could not
                                    // be fetched. A checkout caller gets a result with no id, and
                                    // otherwise the screen is redrawn from the old cache.
                                    override fun onError(errorCode: Int, errorMessage: String, stripeError: StripeError?) {
                                        if (!isActive()) {
                                            return
                                        }
                                        setLoading(false)
                                        if (!paymentDetailsPresenter!!.isFromCheckout)
                                            setUiData()
                                        else
                                            returnToPreviousActivity(null)
                                    }
                                })
                            } catch (e: IllegalStateException) {
                                FirebaseCrashlytics.getInstance().recordException(e)
                                setLoading(false)
                                val message = getString(R.string.message_generic_error)
                                // The message is posted on EventBus rather than shown through this
                                // fragment's snackbar helpers.
                                EventBus.getDefault().post(DisplayMessageEvent(message))
                                BaseApplication.instance.initStripeCustomer()
                            }
                        }

                        // Posts Stripe's message on EventBus and has no isActive check, unlike the
                        // callbacks around it.
                        override fun onError(errorCode: Int, errorMessage: String, stripeError: StripeError?) {
                            setLoading(false)
                            EventBus.getDefault().post(DisplayMessageEvent(errorMessage))
                        }
                    })
                } catch (e: IllegalStateException) {
                    // An IllegalStateException from the attach call is recorded and the customer
                    // session is set up again, with no message shown.
                    FirebaseCrashlytics.getInstance().recordException(e)
                    BaseApplication.instance.initStripeCustomer()
                    setLoading(false)
                }
            }

            // Creating the PaymentMethod failed. When the fragment is detached, nothing is shown,
            // recorded or reset.
            override fun onError(e: Exception) {
                if (!isActive())
                    return
                val message = getString(R.string.message_generic_error)
                EventBus.getDefault().post(DisplayMessageEvent(message))
                FirebaseCrashlytics.getInstance().recordException(e)
                setLoading(false)
            }
        })
    }

    fun setTrackingRef(ref: String) {
        trackScreenName(ref)
    }

    /**
     * Parses the stored user JSON and hands the result, possibly null, to the presenter. A null
     * user makes the presenter fetch the user with a "Token "-prefixed auth header, and the card
     * list is drawn only when a user exists and the presenter is on the payment path.
     */
    fun setUiData() {
        val gson = BaseApplication.instance.gson
        val user = gson.fromJson(FixrPref.userJson, User::class.java)
        paymentDetailsPresenter!!.setUser(user)
        if (user == null) {
            val authToken = "Token " + FixrPref.authToken
            paymentDetailsPresenter!!.getUserData(authToken)
        } else {
            if (paymentDetailsPresenter!!.isPayment)
                setPayment()
        }
    }
}
