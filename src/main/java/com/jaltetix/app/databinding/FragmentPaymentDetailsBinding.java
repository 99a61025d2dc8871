/*
 * Binds the fragment_payment_details layout to typed fields for a card list, a multi-line card
 * entry widget, three inner LinearLayouts and a loading progress bar inside its own layout.
 * inflate builds the tree and hands it to bind. bind checks six children by id and throws, naming
 * the first one missing. mainLayout and getRoot return the same LinearLayout.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.stripe.android.view.CardMultilineWidget;

public final class FragmentPaymentDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView cardList;

  @NonNull
  public final CardMultilineWidget cardMultilineWidget;

  @NonNull
  public final LinearLayout currentCardLayout;

  /**
   * Same object as rootView; bind sets it by a cast, not a lookup.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final LinearLayout newCardLayout;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final LinearLayout progressLayoutLoading;

  private FragmentPaymentDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView cardList, @NonNull CardMultilineWidget cardMultilineWidget,
      @NonNull LinearLayout currentCardLayout, @NonNull LinearLayout mainLayout,
      @NonNull LinearLayout newCardLayout, @NonNull ProgressBar progressBarLoading,
      @NonNull LinearLayout progressLayoutLoading) {
    this.rootView = rootView;
    this.cardList = cardList;
    this.cardMultilineWidget = cardMultilineWidget;
    this.currentCardLayout = currentCardLayout;
    this.mainLayout = mainLayout;
    this.newCardLayout = newCardLayout;
    this.progressBarLoading = progressBarLoading;
    this.progressLayoutLoading = progressLayoutLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. Attaching is left to addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_payment_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentDetailsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.card_list;
      RecyclerView cardList = ViewBindings.findChildViewById(rootView, id);
      if (cardList == null) {
        break missingId;
      }

      id = R.id.card_multiline_widget;
      CardMultilineWidget cardMultilineWidget = ViewBindings.findChildViewById(rootView, id);
      if (cardMultilineWidget == null) {
        break missingId;
      }

      id = R.id.current_card_layout;
      LinearLayout currentCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentCardLayout == null) {
        break missingId;
      }

      // main_layout is the root itself, so it needs no lookup or null check. A root that is not a
      // LinearLayout throws a ClassCastException here, before the new_card_layout lookup runs.
      LinearLayout mainLayout = (LinearLayout) rootView;

      id = R.id.new_card_layout;
      LinearLayout newCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (newCardLayout == null) {
        break missingId;
      }

      // If the first three lookups pass and this one fails, id holds R.id.progressBar_loading. The
      // exception then names that id, mixed case as it stands.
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

      // rootView is passed twice, as the root and as mainLayout. Both fields point at one view.
      return new FragmentPaymentDetailsBinding((LinearLayout) rootView, cardList,
          cardMultilineWidget, currentCardLayout, mainLayout, newCardLayout, progressBarLoading,
          progressLayoutLoading);
    }
    // Reached only through a break. id then holds the lookup that failed, never an id that was
    // already found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
