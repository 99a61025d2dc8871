/*
 * Shows a list of GDPR items loaded through a presenter and lets the user delete them one by one,
 * acting as the view side of EoPermissionContract. onCreateView inflates the binding and creates
 * the presenter, which hands itself back through setPresenter. Then init shows the loading state
 * and asks the presenter for data. The presenter answers with displayCurrentList,
 * displayEmptyListError or displayError, and the error path offers a refresh that runs init again.
 */
package com.jaltetix.app.setting.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.EoPermissionItemArrayAdapter
import com.jaltetix.app.databinding.FragmentEoPermissionBinding
import com.jaltetix.app.model.GdprList
import com.jaltetix.app.utils.Utils

class EoPermissionFragment : BaseFragment(), EoPermissionContract.EoPermissionView {

    private var eoPermissionPresenter: EoPermissionContract.EoPermissionPresenter? = null

    private var _binding: FragmentEoPermissionBinding? = null
    /**
     * Throws if it is read before onCreateView has inflated the binding.
     */
    private val binding get() = _binding!!

    private var onDeleteListener: EoPermissionItemArrayAdapter.OnDeleteListener? = null

    private fun init() {
        binding.eoPermissionList.layoutManager = LinearLayoutManager(activity)
        binding.eoPermissionList.setHasFixedSize(true)
        binding.noContent.visibility = View.GONE
        binding.textViewNoContentDescription.setText(R.string.message_eo_permissions)
        binding.textViewRefresh.visibility = View.GONE

        setLoading(true)
        // Needs setPresenter to have run already, which is why onCreateView builds the presenter
        // before calling init.
        eoPermissionPresenter!!.getGDPR(0, null)
    }

    override fun appBuildCode(): String {
        return Utils.getAppBuildCode(activity)
    }

    override fun displayCurrentList(currentList: MutableList<GdprList.GdprItem>) {
        if (currentList.isEmpty()) {
            displayEmptyListError()
        } else {
            // A fresh adapter is built for every result, so the delete listener is attached again
            // each time.
            binding.eoPermissionList.adapter = EoPermissionItemArrayAdapter(currentList, requireActivity())
            onDeleteListener = object : EoPermissionItemArrayAdapter.OnDeleteListener {
                // The row is removed from the adapter before the delete request, so the list
                // updates without waiting for the presenter, and once the last row is gone the
                // empty state shows.
                override fun onDelete(item: GdprList.GdprItem, position: Int) {
                    (binding.eoPermissionList.adapter as EoPermissionItemArrayAdapter).removeItem(position)
                    eoPermissionPresenter!!.deleteGDPR(item.id)
                    if ((binding.eoPermissionList.adapter as EoPermissionItemArrayAdapter).itemCount == 0) {
                        displayEmptyListError()
                    }
                }
            }
            (binding.eoPermissionList.adapter as EoPermissionItemArrayAdapter).setOnDeleteListener(onDeleteListener!!)
        }
    }

    override fun displayEmptyListError() {
        setLoading(false)
        binding.noContent.visibility = View.VISIBLE
    }

    override fun displayError() {
        setLoading(false)
        binding.noContent.visibility = View.VISIBLE
        binding.textViewNoContentDescription.setText(R.string.message_generic_error)
        binding.textViewRefresh.visibility = View.VISIBLE
        // Refresh re-runs init, which hides the empty state and the refresh link again and repeats
        // the request.
        binding.textViewRefresh.setOnClickListener { init() }
    }

    /**
     * Reports whether the fragment is attached, so callers can tell whether the views are still
     * there to update.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentEoPermissionBinding.inflate(inflater, container, false)
        val view = binding.root
        // The presenter registers itself through setPresenter
        EoPermissionPresenter(this)
        init()
        trackScreenName(getScreenName())
        return view
    }

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.loadingContent.visibility = View.VISIBLE
        } else {
            binding.loadingContent.visibility = View.GONE
        }
    }

    override fun setPresenter(presenter: EoPermissionContract.EoPermissionPresenter) {
        eoPermissionPresenter = presenter
    }

    fun getScreenName(): String {
        return "Eo Permission Page"
    }
}
