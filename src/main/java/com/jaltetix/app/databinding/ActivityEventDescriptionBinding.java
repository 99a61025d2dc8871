/*
 * Binds the activity_event_description layout to typed references for its booking and waiting-list
 * buttons, header bar, loading overlay, status texts and embedded fragment container. Both inflate
 * overloads build the view tree and pass it to bind, and bind can also be called directly on an
 * existing root. bind looks up each required view by id in a fixed order and throws on the first
 * one it cannot find. The resulting object only holds final references and never changes the views
 * it points to.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonMontserratBold;
import com.jaltetix.app.view.TextViewMontserratBold;
import com.jaltetix.app.view.TextViewMontserratSemiBold;

public final class ActivityEventDescriptionBinding implements ViewBinding {
  /**
   * The same CoordinatorLayout object as mainContent, because bind uses the root for both; getRoot
   * returns this field.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ButtonMontserratBold buttonBook;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final View buttonSeparator;

  @NonNull
  public final ButtonMontserratBold buttonWaitingList;

  @NonNull
  public final FragmentContainerView eventDescriptionFragment;

  @NonNull
  public final LinearLayout headerbar;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final LinearLayout progressLayoutLoading;

  @NonNull
  public final TextViewMontserratBold textViewEventFinished;

  @NonNull
  public final TextViewMontserratBold textViewFromPrice;

  @NonNull
  public final TextViewMontserratSemiBold textViewTicketNotAvailable;

  @NonNull
  public final View toolbarShadow;

  /**
   * Private, so instances only come from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityEventDescriptionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ButtonMontserratBold buttonBook, @NonNull LinearLayout buttonLayout,
      @NonNull View buttonSeparator, @NonNull ButtonMontserratBold buttonWaitingList,
      @NonNull FragmentContainerView eventDescriptionFragment, @NonNull LinearLayout headerbar,
      @NonNull CoordinatorLayout mainContent, @NonNull ProgressBar progressBarLoading,
      @NonNull LinearLayout progressLayoutLoading,
      @NonNull TextViewMontserratBold textViewEventFinished,
      @NonNull TextViewMontserratBold textViewFromPrice,
      @NonNull TextViewMontserratSemiBold textViewTicketNotAvailable, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.buttonBook = buttonBook;
    this.buttonLayout = buttonLayout;
    this.buttonSeparator = buttonSeparator;
    this.buttonWaitingList = buttonWaitingList;
    this.eventDescriptionFragment = eventDescriptionFragment;
    this.headerbar = headerbar;
    this.mainContent = mainContent;
    this.progressBarLoading = progressBarLoading;
    this.progressLayoutLoading = progressLayoutLoading;
    this.textViewEventFinished = textViewEventFinished;
    this.textViewFromPrice = textViewFromPrice;
    this.textViewTicketNotAvailable = textViewTicketNotAvailable;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attachment is always false here, so the inflater can build
    // layout params for the root from it; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_event_description, parent, false);
    // With attachToParent true the parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventDescriptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any lookup that returns null breaks out of this block past the return, leaving id set to the
    // lookup that failed, so the code after the block runs only on failure.
    missingId: {
      id = R.id.button_book;
      // The found view is cast to the declared type on assignment, so a view with this id but a
      // different class throws ClassCastException here rather than the missing-view error.
      ButtonMontserratBold buttonBook = ViewBindings.findChildViewById(rootView, id);
      if (buttonBook == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.button_separator;
      View buttonSeparator = ViewBindings.findChildViewById(rootView, id);
      if (buttonSeparator == null) {
        break missingId;
      }

      id = R.id.button_waiting_list;
      ButtonMontserratBold buttonWaitingList = ViewBindings.findChildViewById(rootView, id);
      if (buttonWaitingList == null) {
        break missingId;
      }

      id = R.id.event_description_fragment;
      FragmentContainerView eventDescriptionFragment = ViewBindings.findChildViewById(rootView, id);
      if (eventDescriptionFragment == null) {
        break missingId;
      }

      id = R.id.headerbar;
      LinearLayout headerbar = ViewBindings.findChildViewById(rootView, id);
      if (headerbar == null) {
        break missingId;
      }

      // The root itself serves as mainContent; the cast only runs after the first six lookups
      // succeed, so a missing button or header is reported before a root that is not a
      // CoordinatorLayout fails with ClassCastException.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.progressBar_loading;
      ProgressBar progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = R.id.progress_layout_loading;
      LinearLayout progressLayoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLayoutLoading == null) {
        break missingId;
      }

      id = R.id.textView_event_finished;
      TextViewMontserratBold textViewEventFinished = ViewBindings.findChildViewById(rootView, id);
      if (textViewEventFinished == null) {
        break missingId;
      }

      id = R.id.textView_from_price;
      TextViewMontserratBold textViewFromPrice = ViewBindings.findChildViewById(rootView, id);
      if (textViewFromPrice == null) {
        break missingId;
      }

      id = R.id.textView_ticket_not_available;
      TextViewMontserratSemiBold textViewTicketNotAvailable = ViewBindings.findChildViewById(rootView, id);
      if (textViewTicketNotAvailable == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      return new ActivityEventDescriptionBinding((CoordinatorLayout) rootView, buttonBook,
          buttonLayout, buttonSeparator, buttonWaitingList, eventDescriptionFragment, headerbar,
          mainContent, progressBarLoading, progressLayoutLoading, textViewEventFinished,
          textViewFromPrice, textViewTicketNotAvailable, toolbarShadow);
    }
    // Only the first missing view is reported. For example, if every view up to headerbar is found
    // but progressBar_loading is absent, id holds R.id.progressBar_loading and the message ends
    // with its resource name in package:type/entry form, com.jaltetix.app:id/progressBar_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
