/*
 * Binds the views of the fragment_filter layout to typed fields, so callers reach them without
 * their own id lookups. A caller either passes an inflated view to bind or lets inflate build the
 * layout, which then hands its root to bind. bind looks up each required id below the root in a
 * fixed order. The first id it cannot find stops the lookup and is named in a
 * NullPointerException. Only when all fifteen are found does the private constructor store them
 * with the root, so a returned binding has every field set.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonMontserratBold;
import com.jaltetix.app.view.CheckboxMontserratRegular;
import com.jaltetix.app.view.TextViewMontserratBold;
import com.jaltetix.app.view.TextViewMontserratRegular;
import com.jaltetix.app.view.TextViewRobotoRegular;

/**
 * Holds references only: every field is final and set once, so the set of bound views is fixed for
 * the life of the binding.
 */
public final class FragmentFilterBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows View to the layout's root
   * class, LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonMontserratBold buttonApply;

  @NonNull
  public final CheckboxMontserratRegular checkboxHideSoldOut;

  @NonNull
  public final LinearLayout layoutSelectDates;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * no_content maps to a RelativeLayout here. If the layout holds another class at that id, the
   * assignment in bind throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final RelativeLayout noContent;

  @NonNull
  public final ProgressBar progressBarCategory;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextViewMontserratBold textViewCategoryHeader;

  @NonNull
  public final TextViewMontserratBold textViewClear;

  @NonNull
  public final TextViewMontserratBold textViewClearDate;

  @NonNull
  public final TextViewMontserratRegular textViewFromDate;

  @NonNull
  public final TextViewMontserratBold textViewHeaderDate;

  @NonNull
  public final TextViewRobotoRegular textViewNoContent;

  @NonNull
  public final TextViewRobotoRegular textViewRefresh;

  @NonNull
  public final TextViewMontserratRegular textViewToDate;

  /**
   * Private, so bind is the only way to build an instance, and that is what keeps the non-null
   * promise on each field.
   */
  private FragmentFilterBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonMontserratBold buttonApply, @NonNull CheckboxMontserratRegular checkboxHideSoldOut,
      @NonNull LinearLayout layoutSelectDates, @NonNull NestedScrollView nestedScrollView,
      @NonNull RelativeLayout noContent, @NonNull ProgressBar progressBarCategory,
      @NonNull RecyclerView recyclerView, @NonNull TextViewMontserratBold textViewCategoryHeader,
      @NonNull TextViewMontserratBold textViewClear, @NonNull TextViewMontserratBold textViewClearDate,
      @NonNull TextViewMontserratRegular textViewFromDate,
      @NonNull TextViewMontserratBold textViewHeaderDate,
      @NonNull TextViewRobotoRegular textViewNoContent, @NonNull TextViewRobotoRegular textViewRefresh,
      @NonNull TextViewMontserratRegular textViewToDate) {
    this.rootView = rootView;
    this.buttonApply = buttonApply;
    this.checkboxHideSoldOut = checkboxHideSoldOut;
    this.layoutSelectDates = layoutSelectDates;
    this.nestedScrollView = nestedScrollView;
    this.noContent = noContent;
    this.progressBarCategory = progressBarCategory;
    this.recyclerView = recyclerView;
    this.textViewCategoryHeader = textViewCategoryHeader;
    this.textViewClear = textViewClear;
    this.textViewClearDate = textViewClearDate;
    this.textViewFromDate = textViewFromDate;
    this.textViewHeaderDate = textViewHeaderDate;
    this.textViewNoContent = textViewNoContent;
    this.textViewRefresh = textViewRefresh;
    this.textViewToDate = textViewToDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it directly.
   */
  @NonNull
  public static FragmentFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given. The inflater then returns the new root
    // rather than the parent, and the parent only supplies layout params, so bind receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.fragment_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches the children of rootView and their descendants, not
   * rootView itself. It returns null when rootView is not a ViewGroup, so a plain View fails at
   * the first id, button_apply. If two children share an id, the first match in a depth-first walk
   * is bound.
   */
  @NonNull
  public static FragmentFilterBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    // The order of the steps decides which id is reported when several are missing. For example,
    // if checkbox_hide_sold_out and recyclerView are both absent, only checkbox_hide_sold_out is
    // named.
    missingId: {
      id = R.id.button_apply;
      ButtonMontserratBold buttonApply = ViewBindings.findChildViewById(rootView, id);
      if (buttonApply == null) {
        break missingId;
      }

      id = R.id.checkbox_hide_sold_out;
      CheckboxMontserratRegular checkboxHideSoldOut = ViewBindings.findChildViewById(rootView, id);
      if (checkboxHideSoldOut == null) {
        break missingId;
      }

      id = R.id.layout_select_dates;
      LinearLayout layoutSelectDates = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectDates == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.no_content;
      RelativeLayout noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.progressBar_category;
      ProgressBar progressBarCategory = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCategory == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textView_category_header;
      TextViewMontserratBold textViewCategoryHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewCategoryHeader == null) {
        break missingId;
      }

      id = R.id.textView_clear;
      TextViewMontserratBold textViewClear = ViewBindings.findChildViewById(rootView, id);
      if (textViewClear == null) {
        break missingId;
      }

      id = R.id.textView_clear_date;
      TextViewMontserratBold textViewClearDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewClearDate == null) {
        break missingId;
      }

      id = R.id.textView_from_date;
      TextViewMontserratRegular textViewFromDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewFromDate == null) {
        break missingId;
      }

      id = R.id.textView_header_date;
      TextViewMontserratBold textViewHeaderDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeaderDate == null) {
        break missingId;
      }

      id = R.id.textView_no_content;
      TextViewRobotoRegular textViewNoContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoContent == null) {
        break missingId;
      }

      id = R.id.textView_refresh;
      TextViewRobotoRegular textViewRefresh = ViewBindings.findChildViewById(rootView, id);
      if (textViewRefresh == null) {
        break missingId;
      }

      id = R.id.textView_to_date;
      TextViewMontserratRegular textViewToDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewToDate == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The cast needs the layout root to be a
      // LinearLayout, otherwise ClassCastException is thrown here.
      return new FragmentFilterBinding((LinearLayout) rootView, buttonApply, checkboxHideSoldOut,
          layoutSelectDates, nestedScrollView, noContent, progressBarCategory, recyclerView,
          textViewCategoryHeader, textViewClear, textViewClearDate, textViewFromDate,
          textViewHeaderDate, textViewNoContent, textViewRefresh, textViewToDate);
    }
    // id still holds the id whose lookup failed, because each step sets it just before searching.
    // getResourceName gives it in package:type/name form, such as a string ending in
    // :id/button_apply.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
