/*
 * Shows a screen where the user types an email to request a password reset, and serves as the view
 * half of a view/presenter pair. onCreateView inflates the binding and then constructs
 * ForgotPasswordPresenter, whose constructor calls setPresenter back so the reset button can reach
 * it. From then on the presenter drives the screen through the view methods: it closes the
 * keyboard, toggles loading, shows a field or server error, and finally shows a success dialog.
 * The toolbar back arrow picks its route from the host activity's type and that activity's current
 * fragment tag.
 */
package com.jaltetix.app.login

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.afollestad.materialdialogs.MaterialDialog
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.databinding.FragmentForgetPasswordBinding
import com.jaltetix.app.ticketshop.TicketShopWebViewActivity
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForgotPasswordFragment : BaseFragment() , LoginContract.ForgotPasswordView {

    private var _binding: FragmentForgetPasswordBinding ?= null
    /**
     * Throws if read while _binding is null, so it can only be used from onCreateView onward.
     */
    private val binding get() = _binding!!

    private var mForgotPasswordPresenter : LoginContract.ForgotPasswordPresenter?=null


    override fun appBuildCode(): String {
        // Falls back to an empty string when the fragment has no activity attached.
        return activity?.let { Utils.getAppBuildCode(it) } ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentForgetPasswordBinding.inflate(inflater,container,false)
        val rootView = binding.root

        // The instance is not kept here. Its init block registers it through setPresenter, which
        // fills mForgotPasswordPresenter, and the reset listener dereferences that field with !!.
        ForgotPasswordPresenter(this)
        init()

        return rootView
    }

    private fun init() {
        // Tints the progress spinner white. SRC_IN keeps the drawable's shape and alpha and
        // replaces its colours.
        val color = UIUtils.getColor(resources, R.color.white,null)
        val mode = PorterDuff.Mode.SRC_IN
        val porterDuffColorFilter = PorterDuffColorFilter(color,mode)
        binding.progressBarLoading.indeterminateDrawable.setColorFilter(porterDuffColorFilter)

        // The text is passed untrimmed, and the presenter treats only an exactly empty string as
        // missing.
        binding.buttonReset.setOnClickListener {  mForgotPasswordPresenter!!.resetPassword(binding.editEmail.text.toString()) }

        binding.toolbarActionbar.setNavigationIcon(R.drawable.ic_arrow_back_black)
        binding.toolbarActionbar.setBackgroundColor(UIUtils.getColor(resources,R.color.white,null))

        val title = getString(R.string.header_login)
        setToolbarTitle(title)


        binding.toolbarActionbar.setNavigationOnClickListener{
            val activity = activity
            if(activity is LoginActivity){
                // In LoginActivity, when this is the forgot_password or sign_up screen,
                // showFragment rebuilds whatever fragment the launch intent's "tag" extra names.
                // Any other tag closes the activity.
                if(activity.currentFragmentTag == "forgot_password" || activity.currentFragmentTag == "sign_up"){
                    activity.showFragment(activity.intent.extras)
                }else{
                    getActivity()?.finish()
                }
            }else if(activity is TicketShopWebViewActivity){
                // The ticket-shop host uses the same tag check. It returns to its "login"
                // fragment, or otherwise calls showTransitionBetweenFragmentViews(true).
                if(activity.currentFragmentTag == "forgot_password" || activity.currentFragmentTag == "sign_up"){
                    activity.showFragmentLogin("login")
                }else{
                    activity.showTransitionBetweenFragmentViews(true)
                }
            }
        }
    }

    override fun setPresenter(presenter: LoginContract.ForgotPasswordPresenter) {
        mForgotPasswordPresenter = presenter
    }


    override fun closeSoftKeyboard() {
        Utils.closeSoftKeyboard(requireContext(),binding.editEmail.windowToken)
    }

    override fun displayErrorField() {
        binding.textInputEditEmail.error = getString(R.string.message_no_email)

    }

    /**
     * jsonObject is the parsed error body of a non-2xx response, or null after a network failure.
     * errorStringId is the fallback message.
     */
    override fun displayErrorMessage(jsonObject: JsonObject?, errorStringId: Int) {
        Utils.handleError(jsonObject,context,errorStringId)
    }

    override fun displaySuccessfulReset() {
        // The screen name is tracked only after a successful reset, not when the screen opens.
        trackScreenName(getScreenName())

        val context = requireContext()

        MaterialDialog(context).show {
            title(R.string.header_recover_password)
            message(R.string.text_recover_password_message)
            positiveButton(R.string.button_close) {
                // The activity may be gone by the time the button is tapped. The back press goes
                // through the dispatcher, so the host's own back callback decides where to
                // navigate.
                if (activity != null) requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            // The dialog can be closed only with its button.
            cancelable(false)
            cancelOnTouchOutside(false)
        }
    }

    override fun isActive(): Boolean {
        // The presenter checks this before handling a network result, so a detached fragment never
        // has its views touched.
        return isAdded
    }

    override fun setLoading(active: Boolean) {
        if (active) {
            // FLAG_NOT_TOUCHABLE blocks every tap on the window while the request runs. The else
            // branch removes it again.
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            binding.buttonReset.visibility = View.GONE
            binding.progressLayoutLoading.visibility = View.VISIBLE
        } else {
            binding.buttonReset.visibility = View.VISIBLE
            binding.progressLayoutLoading.visibility = View.GONE
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }
    /**
     * The name reported to trackScreenName after a successful reset.
     */
    fun getScreenName(): String{
        return "Forget Password Reset"
    }

    private fun setToolbarTitle(title :String){
        // Dispatchers.Main posts the block to the main thread, so the title is applied on a later
        // frame rather than during init.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                binding.toolbarActionbar.title = title
                binding.toolbarActionbar.setTitleTextColor(
                    UIUtils.getColor(
                        resources,
                        R.color.theme_primary_text_color,
                        null
                    )
                )
            }
        }
    }
}
