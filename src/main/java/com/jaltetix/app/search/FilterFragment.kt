/*
 * Lets the user narrow a search list by categories and, for type 1, also by a sold-out flag and a
 * date range, then returns the choices to the calling activity. onCreateView reads the current
 * filter from the activity's intent extras, creates the presenter, which registers itself through
 * setPresenter, and runs init, which wires the listeners and asks the presenter for categories.
 * The presenter answers through setFilterAdapter, setLoadingPanel, setCategoryHeaderVisibility and
 * displayError. Each listener updates the shared filter fields and then calls
 * setActiveDisableState to restyle the apply and clear controls, and apply puts those fields into
 * a result intent under the same keys read at startup.
 */
package com.jaltetix.app.search

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltetix.app.BaseFragment
import com.jaltetix.app.R
import com.jaltetix.app.adapter.CategoryItemArrayAdapter
import com.jaltetix.app.databinding.FragmentFilterBinding
import com.jaltetix.app.model.FilterCategory
import com.jaltetix.app.model.Item
import com.jaltetix.app.utils.UIUtils
import com.jaltetix.app.utils.Utils
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import java.util.ArrayList
import java.util.Calendar

class FilterFragment : BaseFragment(), FilterContract.FilterView {

    private var _binding: FragmentFilterBinding? = null

    /**
     * Non-null view of _binding; it throws if used before onCreateView assigns _binding, and every
     * listener and presenter callback below goes through it.
     */
    private val binding get() = _binding!!

    private var filterPresenter: FilterContract.FilterPresenter? = null

    /**
     * 1 selects event categories plus the sold-out and date controls, 2 selects organiser
     * categories, and any other value makes getData request nothing.
     */
    private var currentType: Int = 0
    /**
     * Holds the inverse of the hide-sold-out checkbox: true, the default, means the box is
     * unchecked.
     */
    private var isSoldOutChecked: Boolean = true
    /**
     * Selected category ids; null means no category filter, which setActiveDisableState treats as
     * inactive, while an empty non-null list counts as a selection there.
     */
    private var categoryIdList: ArrayList<Int>? = null

    var fromTime: Calendar? = null
    /**
     * Range ends are epoch millis as returned by the date picker; 0 on both ends means no date
     * filter.
     */
    var fromTimeMillis: Long = 0L
    var toTime: Calendar? = null
    var toTimeMillis: Long = 0L
    /**
     * Only one picker is kept; it is set to null before each new one is built, after a positive
     * click and when the dates are cleared.
     */
    var picker: MaterialDatePicker<Pair<Long, Long>>? = null

    /**
     * The presenter must already be set, which onCreateView ensures by constructing
     * FilterPresenter before calling init.
     */
    private fun getData() {
        when (currentType) {
            1 -> filterPresenter!!.getEventCategories()

            2 -> filterPresenter!!.getOrganiserCategories()
        }
    }

    private fun init() {
        //initialize progressbar
        val color = UIUtils.getColor(resources, R.color.theme_primary, null)
        // SRC_IN keeps only the spinner's shape and paints it in the theme colour.
        val mode = PorterDuff.Mode.SRC_IN
        val colorFilter = PorterDuffColorFilter(color, mode)
        binding.progressBarCategory.indeterminateDrawable.colorFilter = colorFilter

        //initialize recyclerView
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.setHasFixedSize(true)
        // Starts with an empty adapter so the list exists before categories arrive;
        // setFilterAdapter replaces it later.
        val adapter = CategoryItemArrayAdapter(ArrayList())
        binding.recyclerView.adapter = adapter

        //initialize checkbox
        binding.checkboxHideSoldOut.isChecked = !isSoldOutChecked

        val constraints =
            CalendarConstraints.Builder().setValidator(DateValidatorPointForward.now())
        val dateRangePicker =
            MaterialDatePicker.Builder.dateRangePicker().setTitleText(R.string.text_select_dates)
                .setCalendarConstraints(constraints.build())

        // Restores a range passed in the extras only when both ends are positive, so a single set
        // end is shown as no range; for example from 1700000000000 and to 1700600000000 fill both
        // date labels and show the clear link.
        if (fromTimeMillis > 0L && toTimeMillis > 0L) {
            fromTime = Calendar.getInstance()
            fromTime!!.timeInMillis = fromTimeMillis
            binding.textViewFromDate.text =
                Utils.getDateFormattedSuffixWithSmallDay(fromTime!!);

            toTime = Calendar.getInstance()
            toTime!!.timeInMillis = toTimeMillis
            binding.textViewToDate.text = Utils.getDateFormattedSuffixWithSmallDay(toTime!!);
            dateRangePicker.setSelection(Pair(fromTimeMillis, toTimeMillis))
            binding.textViewClearDate.visibility = View.VISIBLE
        } else {
            binding.textViewClearDate.visibility = View.INVISIBLE
        }
        //load data
        setLoadingPanel(View.VISIBLE)
        // The spinner stays visible until the presenter's response hides it.
        getData()

        binding.layoutSelectDates.setOnClickListener {
            picker = null

            // A fresh builder each time, preselecting the current range only when both ends are
            // set.
            val builder = MaterialDatePicker.Builder.dateRangePicker()
            if (fromTimeMillis != 0L && toTimeMillis != 0L) {
                builder.setSelection(Pair(fromTimeMillis, toTimeMillis))
            }
            picker = builder.build()

            picker!!.show(childFragmentManager, picker!!.toString())
            // The selection pair's first and second are the range's start and end in millis; each
            // is stored both as millis and as a Calendar for formatting, then the controls are
            // restyled.
            picker?.addOnPositiveButtonClickListener {
                binding.textViewClearDate.visibility = View.VISIBLE

                fromTime = Calendar.getInstance()
                fromTime!!.timeInMillis = it.first
                fromTimeMillis = it.first

                toTime = Calendar.getInstance()
                toTime!!.timeInMillis = it.second
                toTimeMillis = it.second

                binding.textViewFromDate.text =
                    Utils.getDateFormattedSuffixWithSmallDay(fromTime!!);
                binding.textViewToDate.text = Utils.getDateFormattedSuffixWithSmallDay(toTime!!);

                picker = null

                setActiveDisableState()
            }
        }
        picker?.addOnCancelListener {
            picker = null
        }
        picker?.addOnDismissListener {
            picker = null
        }

        // Resets only the date fields, leaving the sold-out flag and the categories untouched.
        binding.textViewClearDate.setOnClickListener {
            binding.textViewClearDate.visibility = View.INVISIBLE
            binding.textViewFromDate.text = getString(R.string.header_filter_select_dates)
            binding.textViewToDate.text = getString(R.string.header_filter_select_dates)
            fromTime = null
            toTime = null
            fromTimeMillis = 0L
            toTimeMillis = 0L
            picker = null

            setActiveDisableState()
        }

        // Stores the inverse of the box, keeping isSoldOutChecked the opposite of what is shown.
        binding.checkboxHideSoldOut.setOnCheckedChangeListener { _, isChecked ->
            isSoldOutChecked = !isChecked

            setActiveDisableState()
        }

        //set clear listener
        binding.textViewClear.setOnClickListener {
            // Date and sold-out resets apply only to type 1; unchecking the box here also fires
            // the checked-change listener, which sets isSoldOutChecked back to true.
            if (currentType == 1) {
                binding.checkboxHideSoldOut.isChecked = false
                binding.textViewClearDate.visibility = View.INVISIBLE
                binding.textViewFromDate.text = getString(R.string.header_filter_select_dates)
                binding.textViewToDate.text = getString(R.string.header_filter_select_dates)
                fromTime = null
                toTime = null
                fromTimeMillis = 0L
                toTimeMillis = 0L
            }

            // Categories are reset only if some item is checked, and the id list then becomes
            // empty rather than null.
            if ((binding.recyclerView.adapter as CategoryItemArrayAdapter).isItemChecked) {
                (binding.recyclerView.adapter as CategoryItemArrayAdapter).resetData()
                categoryIdList = ArrayList()
            }

            setActiveDisableState()
        }

        //set apply listener
        binding.buttonApply.setOnClickListener {
            // The keys are the same ones onCreateView reads, so the caller can hand them back
            // unchanged on the next launch.
            val resultIntent = Intent()
            resultIntent.putExtra("filterSoldOut", isSoldOutChecked)
            resultIntent.putExtra("filterFromDate", fromTimeMillis)
            resultIntent.putExtra("filterToDate", toTimeMillis)
            resultIntent.putExtra("filterCategoryId", categoryIdList)

            requireActivity().setResult(Activity.RESULT_OK, resultIntent)
            requireActivity().finish()
        }

        // Sold-out and date controls are shown only for type 1; other types use GONE so the hidden
        // controls take no space.
        if (currentType == 1) {
            binding.checkboxHideSoldOut.visibility = View.VISIBLE
            binding.textViewHeaderDate.visibility = View.VISIBLE
            binding.layoutSelectDates.visibility = View.VISIBLE
        } else {
            binding.checkboxHideSoldOut.visibility = View.GONE
            binding.textViewHeaderDate.visibility = View.GONE
            binding.layoutSelectDates.visibility = View.GONE
        }
    }

    /**
     * Greys the apply button and clear text when nothing differs from the defaults, and shows them
     * as active otherwise. For type 1 the defaults are sold-out true, both millis 0 and a null id
     * list, so checking the hide box flips isSoldOutChecked to false and activates them. Other
     * types look only at whether the id list is null.
     */
    internal fun setActiveDisableState() {
        if (currentType == 1) {
            if (isSoldOutChecked && fromTimeMillis == 0L
                && toTimeMillis == 0L && categoryIdList == null
            ) {
                binding.buttonApply.setBackgroundResource(R.drawable.btn_rounded_deactivated_grey)
                binding.textViewClear.setTextColor(
                    UIUtils.getColor(
                        resources,
                        R.color.text_color_grey_5, null
                    )
                )
            } else {
                binding.buttonApply.setBackgroundResource(R.drawable.btn_ripple_default_rounded)
                binding.textViewClear.setTextColor(
                    UIUtils.getColor(
                        resources,
                        R.color.theme_primary_text_color, null
                    )
                )
            }
        } else {
            if (categoryIdList == null) {
                binding.buttonApply.setBackgroundResource(R.drawable.btn_rounded_deactivated_grey)
                binding.textViewClear.setTextColor(
                    UIUtils.getColor(
                        resources,
                        R.color.text_color_grey_5, null
                    )
                )
            } else {
                binding.buttonApply.setBackgroundResource(R.drawable.btn_ripple_default_rounded)
                binding.textViewClear.setTextColor(
                    UIUtils.getColor(
                        resources,
                        R.color.theme_primary_text_color, null
                    )
                )
            }
        }
    }

    override fun appBuildCode(): String? {
        return Utils.getAppBuildCode(activity)
    }

    /**
     * Shows the empty-state view and makes it a retry control: a tap while the refresh text is
     * visible hides the error views and calls getData again.
     */
    override fun displayError() {
        binding.noContent.visibility = View.VISIBLE
        binding.textViewRefresh.visibility = View.VISIBLE

        binding.noContent.setOnClickListener {
            if (binding.textViewRefresh.visibility == View.VISIBLE) {
                setLoadingPanel(View.GONE)
                binding.noContent.visibility = View.GONE
                binding.textViewRefresh.visibility = View.GONE
                getData()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFilterBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // The presenter's init calls setPresenter, so it must be created before init triggers
        // getData.
        FilterPresenter(this)

        // Without extras the activity is finished; otherwise the filter state is restored, with
        // sold-out defaulting to true and both dates to 0.
        val extras = requireActivity().intent.extras
        if (extras == null) {
            requireActivity().finish()
        } else {
            currentType = extras.getInt("currentCategory")
            isSoldOutChecked = extras.getBoolean("filterSoldOut", true)
            fromTimeMillis = extras.getLong("filterFromDate", 0L)
            toTimeMillis = extras.getLong("filterToDate", 0L)
            categoryIdList = extras.getIntegerArrayList("filterCategoryId")
            setActiveDisableState()
        }

        init()

        return root
    }

    override fun setCategoryHeaderVisibility(i: Int) {
        binding.textViewCategoryHeader.visibility = i
    }

    /**
     * Each item must be a FilterCategory; items whose id is in categoryIdList are marked checked
     * before the adapter is built, so earlier choices appear ticked.
     */
    override fun setFilterAdapter(filterItem: List<Item>) {
        categoryIdList?.forEach {
            for (item in filterItem) {
                if (it == (item as FilterCategory).id) {
                    item.isChecked = true
                }
            }
        }

        val adapter = CategoryItemArrayAdapter(filterItem.toMutableList())

        adapter.setOnCheckedListener(object : CategoryItemArrayAdapter.OnCheckedListener {
            override fun onChecked(isChecked: Boolean, categoryId: Int) {
                // An empty list is replaced as well as a null one, so a list emptied by unchecking
                // starts over as a fresh list.
                if (categoryIdList == null || categoryIdList!!.isEmpty()) {
                    categoryIdList = ArrayList()
                }

                if (isChecked) {
                    // The category id is stored, matching the pre-check above.
                    categoryIdList!!.add(categoryId)
                } else {
                    // Every occurrence of that id is removed. Unchecking the last one leaves
                    // an empty, non-null list.
                    categoryIdList = categoryIdList!!.filter {
                        it != categoryId
                    }.toCollection(ArrayList())
                }

                setActiveDisableState()
            }
        })
        binding.recyclerView.adapter = adapter
    }

    override fun setLoadingPanel(i: Int) {
        binding.progressBarCategory.visibility = i
    }

    override fun setPresenter(presenter: FilterContract.FilterPresenter) {
        filterPresenter = presenter
    }
}
