/*
 * Shows the promoters the user follows, plus two switches that choose how the user hears about
 * followed organisers. On view creation a FollowingPresenter is built and hands itself back
 * through setPresenter, so the presenter is set before init uses it. init then asks the presenter
 * for the list and sets the switches from the user JSON saved in FixrPref. The presenter answers
 * through displayCurrentList or displayError, and reads the favourite-promoter helper and the
 * attached state through this view. Each switch change rewrites the channel list on the shared
 * user object and passes that user to the presenter.
 */
package com.jaltetix.app.setting.page

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltetix.app.BaseApplication
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.FollowingItemArrayAdapter
import com.jaltetix.app.databinding.FragmentFollowingSettingBinding
import com.jaltetix.app.model.FavouritePromoterHelper
import com.jaltetix.app.model.Promoter
import com.jaltetix.app.model.User
import com.jaltetix.app.utils.FixrPref
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils

class FollowingFragment : BaseFragment(), FollowingContract.FollowingView {

    private var _binding: FragmentFollowingSettingBinding? = null
    /**
     * Valid only while _binding holds the inflated view; reading it when _binding is null throws.
     */
    private val binding get() = _binding!!
    private var followingPresenter : FollowingContract.FollowingPresenter? = null
    private var favouritePromoterHelper: FavouritePromoterHelper? = null
    private var user: User? = null

    private fun init() {
        // Created here and handed to the presenter through getFavPromoterHelper, which throws if
        // init has not run yet.
        favouritePromoterHelper = FavouritePromoterHelper(requireContext())
        // SRC_IN keeps the spinner's shape but paints it in the theme primary colour.
        val mColorFilter = PorterDuffColorFilter(
                UIUtils.getColor(resources, R.color.theme_primary, null),
                PorterDuff.Mode.SRC_IN)
        binding.progressBar2.indeterminateDrawable.setColorFilter(mColorFilter)
        binding.followingList.layoutManager = LinearLayoutManager(activity)
        binding.followingList.setHasFixedSize(true)
        setLoading(true)
        followingPresenter!!.getFollowingOrganiser(0)

        if (FixrPref.isLoggedIn) {
            // This deserialized instance is kept in the field, and setNotificationList later
            // changes and sends it.
            user = BaseApplication.instance.gson.fromJson(FixrPref.userJson, User::class.java)
            if (user?.userProfile != null) {
                if (user!!.userProfile!!.followedOrganiserNotification != null) {
                    // Each stored value turns on its channel and unknown values are skipped, so
                    // ["EMAIL"] checks only the email switch, and an empty list changes neither
                    // switch.
                    for (e in user!!.userProfile!!.followedOrganiserNotification!!) {
                        if (e == "EMAIL") {
                            binding.switchEmail.isChecked = true
                        } else if (e == "PUSH_NOTIFICATION") {
                            binding.switchPush.isChecked = true
                        }
                    }
                } else {
                    // No stored preference: both channels default to enabled
                    binding.switchEmail.isChecked = true
                    binding.switchPush.isChecked = true
                }
            } else {
                // A saved user without a profile also shows both channels as enabled.
                binding.switchEmail.isChecked = true
                binding.switchPush.isChecked = true
            }
        } else {
            // The hosting activity is closed when nobody is logged in.
            requireActivity().finish()
        }

        // The listeners are attached only after the stored states are applied, so loading those
        // states does not send an update.
        binding.switchEmail.setOnCheckedChangeListener { _: CompoundButton?, _: Boolean ->
            setNotificationList()
        }
        binding.switchPush.setOnCheckedChangeListener { _: CompoundButton?, _: Boolean ->
            setNotificationList()
        }
    }

    /**
     * Both switches on gives ["EMAIL", "PUSH_NOTIFICATION"], and both off gives an empty list,
     * which is stored and sent as it is.
     */
    private fun setNotificationList() {
        val list: MutableList<String> = ArrayList()
        if (binding.switchEmail.isChecked) {
            list.add("EMAIL")
        }
        if (binding.switchPush.isChecked) {
            list.add("PUSH_NOTIFICATION")
        }
        // Runs only after init has set user, because the listeners are attached there. A saved
        // user without userProfile has nowhere to hold the choice, so nothing is sent.
        val profile = user!!.userProfile ?: return
        profile.followedOrganiserNotification = list
        followingPresenter!!.setNotifications(user!!)
    }

    override fun displayCurrentList(currentList: List<Promoter>) {
        // An empty result shows the no-content view instead of setting an adapter.
        if (currentList.isEmpty()) {
            displayEmptyListError()
        } else {
            binding.followingList.adapter = FollowingItemArrayAdapter(currentList, requireActivity())
        }
    }

    fun displayEmptyListError() {
        // Hides the loading overlay and shows the no-content view with its layout text.
        setLoading(false)
        binding.noContent.visibility = View.VISIBLE
    }

    override fun displayError() {
        setLoading(false)
        binding.noContent.visibility = View.VISIBLE
        // Swaps in a generic error message, and the refresh text runs init again, which reloads
        // the list and the switch states.
        binding.textViewNoContentDescription.setText(R.string.message_generic_error)
        binding.textViewRefresh.visibility = View.VISIBLE
        binding.textViewRefresh.setOnClickListener { init() }
    }

    override fun getFavPromoterHelper(): FavouritePromoterHelper {
        return favouritePromoterHelper!!
    }

    override fun isActive(): Boolean {
        // Lets the presenter check that the fragment is still attached before it touches the view.
        return isAdded
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentFollowingSettingBinding.inflate(layoutInflater, viewGroup, false)
        val root: View = binding.getRoot()
        // The presenter registers itself through setPresenter
        FollowingPresenter(this)
        init()
        return root
    }

    override fun setLoading(active: Boolean) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        if (active) binding.loadingContent.visibility = View.VISIBLE else binding.loadingContent.visibility = View.GONE
    }

    override fun setPresenter(presenter: FollowingContract.FollowingPresenter) {
        followingPresenter = presenter
    }

    /**
     * Returns the app's build code.
     */
    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    companion object
}
