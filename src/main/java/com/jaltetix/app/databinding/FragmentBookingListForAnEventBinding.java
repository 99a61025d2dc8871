/*
 * Holds typed references to the views of the fragment_booking_list_for_an_event layout. inflate
 * creates the tree and delegates to bind. bind looks up four children by id, reuses the root as
 * mainScroll, and only then calls the private constructor. It follows the same path as the
 * reservation booking-list binding, without the additional-question button, card and headers.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ParallaxNestedScrollView;
import com.jaltetix.app.view.TextViewRobotoMedium;

public final class FragmentBookingListForAnEventBinding implements ViewBinding {
  @NonNull
  private final ParallaxNestedScrollView rootView;

  @NonNull
  public final FrameLayout imageLayout;

  /**
   * Refers to the same object as rootView; bind does not search for it.
   */
  @NonNull
  public final ParallaxNestedScrollView mainScroll;

  @NonNull
  public final ImageView parallaxImage;

  @NonNull
  public final RecyclerView ticketList;

  @NonNull
  public final TextViewRobotoMedium topIndicator;

  private FragmentBookingListForAnEventBinding(@NonNull ParallaxNestedScrollView rootView,
      @NonNull FrameLayout imageLayout, @NonNull ParallaxNestedScrollView mainScroll,
      @NonNull ImageView parallaxImage, @NonNull RecyclerView ticketList,
      @NonNull TextViewRobotoMedium topIndicator) {
    this.rootView = rootView;
    this.imageLayout = imageLayout;
    this.mainScroll = mainScroll;
    this.parallaxImage = parallaxImage;
    this.ticketList = ticketList;
    this.topIndicator = topIndicator;
  }

  @Override
  @NonNull
  public ParallaxNestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingListForAnEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params here. The view is attached below only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_booking_list_for_an_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingListForAnEventBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first and breaks out of this block on null. The code after the block
    // therefore runs only after a failed lookup and reports that id.
    missingId: {
      id = R.id.image_layout;
      FrameLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      // This is an unchecked cast of the root. A root of any other type throws ClassCastException
      // rather than the missing-view NullPointerException.
      ParallaxNestedScrollView mainScroll = (ParallaxNestedScrollView) rootView;

      id = R.id.parallax_image;
      ImageView parallaxImage = ViewBindings.findChildViewById(rootView, id);
      if (parallaxImage == null) {
        break missingId;
      }

      id = R.id.ticket_list;
      RecyclerView ticketList = ViewBindings.findChildViewById(rootView, id);
      if (ticketList == null) {
        break missingId;
      }

      id = R.id.top_indicator;
      TextViewRobotoMedium topIndicator = ViewBindings.findChildViewById(rootView, id);
      if (topIndicator == null) {
        break missingId;
      }

      return new FragmentBookingListForAnEventBinding((ParallaxNestedScrollView) rootView,
          imageLayout, mainScroll, parallaxImage, ticketList, topIndicator);
    }
    // Example: if top_indicator is missing, the first three lookups succeed, id ends as
    // R.id.top_indicator, and getResourceName turns it into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
