/*
 * Lets the user enter a credit code and submit it, acting as the view half of a view–presenter
 * pair. onCreateView inflates the binding and builds a RedeemCreditPresenter, which hands itself
 * back through setPresenter. The presenter then drives the screen through this class: setLoading
 * around the request, displayDialogMessage for the outcome, and setCodeEditText and
 * setHasNewCredit on success. isActive reports isAdded, so the presenter can skip view calls once
 * the fragment is detached.
 */
package com.jaltetix.app.setting.page

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import com.afollestad.materialdialogs.MaterialDialog
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.databinding.FragmentRedeemCreditBinding
import com.jaltetix.app.model.Credit
import com.jaltetix.app.utils.BusStop
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import org.greenrobot.eventbus.EventBus

class RedeemCreditFragment : BaseFragment(), RedeemCreditContract.RedeemCreditView {

    private var redeemCreditPresenter: RedeemCreditContract.RedeemCreditPresenter? = null

    private var _binding: FragmentRedeemCreditBinding? = null

    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    val screenName: String = "Redeem Credit Page"

    private fun getData() {
        // A blank field is never sent; a message event goes out on the default EventBus instead.
        if (binding.editCode.text.toString() != "") {
            Utils.closeSoftKeyboard(requireActivity(), binding.editCode.windowToken)
            redeemCreditPresenter!!.getCredit(binding.editCode.text.toString())
        } else {
            EventBus.getDefault().post(BusStop.DisplayMessageEvent(getString(R.string.message_enter_credit_code)))
        }
    }

    private fun init() {
        // The keyboard's Done action submits the same way as the claim button. Returning true
        // marks it handled, and false leaves other actions to default handling.
        binding.editCode.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                getData()
                true
            } else {
                false
            }
        }

        // SRC_IN keeps the spinner's shape but paints it white.
        val mColorFilter = PorterDuffColorFilter(UIUtils.getColor(resources, R.color.white, null), PorterDuff.Mode.SRC_IN)
        binding.progressBarLoading.indeterminateDrawable.colorFilter = mColorFilter

        binding.buttonClaim.setOnClickListener { getData() }
    }

    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    /**
     * On success the currency and amount fill the received-credit string. On failure errorMsg must
     * be non-null, and an empty one falls back to the generic error text, as happens when the
     * presenter passes "" after a network failure.
     */
    override fun displayDialogMessage(isSuccess: Boolean, errorMsg: String?, currencyCode: String?, amount: String?) {
        var title = ""
        var msg = ""
        if (isSuccess) {
            title = getString(R.string.header_success_code)
            msg = String.format(getString(R.string.message_received_credit), currencyCode, amount)
        } else {
            title = getString(R.string.header_error)
            msg = if (errorMsg!!.isEmpty()) resources.getString(R.string.message_error) else errorMsg
        }

        requireActivity().run {
            MaterialDialog(this).show {
                title(text = title)
                message(text = msg)
                // The dialog can be left only through the close button, and on success that button
                // also finishes the host activity.
                cancelable(false)
                cancelOnTouchOutside(false)
                positiveButton(R.string.button_close) {
                    if (isSuccess && getActivity() != null) {
                        requireActivity().finish()
                    }
                }
            }
        }
    }

    override fun isActive(): Boolean {
        return isAdded
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentRedeemCreditBinding.inflate(inflater, container, false)
        val root = binding.root

        // The presenter's constructor calls setPresenter, which fills the field that getData
        // relies on.
        RedeemCreditPresenter(this)
        init()

        trackScreenName(screenName)
        return root
    }

    override fun setCodeEditText(code: String) {
        binding.editCode.setText(code)
    }

    /**
     * The cast assumes the fragment is hosted by RedeemCreditActivity.
     */
    override fun setHasNewCredit(hasNew: Boolean) {
        val activity = getActivity()
        if (activity != null) {
            (activity as RedeemCreditActivity).setHasNewCredit(hasNew)
        }
    }

    override fun setLoading(loading: Boolean) {
        if (loading) {
            // While loading, the window ignores touches and the button is swapped for the progress
            // layout, so a code cannot be submitted twice. The false branch must run to give touch
            // input back.
            getActivity()?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            binding.buttonClaim.visibility = View.GONE
            binding.progressLayoutLoading.visibility = View.VISIBLE
        } else {
            binding.buttonClaim.visibility = View.VISIBLE
            binding.progressLayoutLoading.visibility = View.GONE
            getActivity()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    override fun setPresenter(presenter: RedeemCreditContract.RedeemCreditPresenter) {
        redeemCreditPresenter = presenter
    }

    override fun trackCredit(credit: Credit) {
    }
}
