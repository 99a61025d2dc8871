/*
 * Binds the three required children of the fragment_booking_tab_event_access layout, whose root is
 * a LinearLayout. inflate creates the tree and passes it to bind, which looks up each child and
 * then builds the holder, or throws naming the first missing id.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonMontserratBold;
import com.jaltetix.app.view.TextViewMontserratMedium;

public final class FragmentBookingTabEventAccessBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonMontserratBold bookingTabAccessEventLink;

  @NonNull
  public final ImageView imageViewEvent;

  @NonNull
  public final TextViewMontserratMedium textviewBookingTabEventAccessAdditionalText;

  /**
   * Called only from bind, after all three lookups have succeeded.
   */
  private FragmentBookingTabEventAccessBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonMontserratBold bookingTabAccessEventLink,
      @NonNull ImageView imageViewEvent,
      @NonNull TextViewMontserratMedium textviewBookingTabEventAccessAdditionalText) {
    this.rootView = rootView;
    this.bookingTabAccessEventLink = bookingTabAccessEventLink;
    this.imageViewEvent = imageViewEvent;
    this.textviewBookingTabEventAccessAdditionalText = textviewBookingTabEventAccessAdditionalText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingTabEventAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is attached below only on request, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_booking_tab_event_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingTabEventAccessBinding bind(@NonNull View rootView) {
    int id;
    // The block is left early at the first null lookup. The value of id at that moment is the name
    // reported in the exception.
    missingId: {
      id = R.id.booking_tab_access_event_link;
      ButtonMontserratBold bookingTabAccessEventLink = ViewBindings.findChildViewById(rootView, id);
      if (bookingTabAccessEventLink == null) {
        break missingId;
      }

      id = R.id.imageView_event;
      ImageView imageViewEvent = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEvent == null) {
        break missingId;
      }

      id = R.id.textview_booking_tab_event_access_additional_text;
      TextViewMontserratMedium textviewBookingTabEventAccessAdditionalText = ViewBindings.findChildViewById(rootView, id);
      if (textviewBookingTabEventAccessAdditionalText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, so a root of a different type throws
      // ClassCastException here.
      return new FragmentBookingTabEventAccessBinding((LinearLayout) rootView,
          bookingTabAccessEventLink, imageViewEvent, textviewBookingTabEventAccessAdditionalText);
    }
    // Example: if only imageView_event is missing, the link button passes, id becomes
    // R.id.imageView_event, and the message names it. The additional-text view is not checked in
    // that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
