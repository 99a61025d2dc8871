/*
 * Binds the fragment_booking_tab_location layout to typed fields: a LinearLayout root, a layout
 * named for copying the venue, a Google Maps MapView and two text views. inflate builds the tree
 * and passes its root to bind. bind looks up the four child views in a fixed order and either
 * returns a complete binding or throws, naming the first id it could not find.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.TextViewMontserratMedium;
import com.jaltetix.app.view.TextViewMontserratSemiBold;
import com.google.android.gms.maps.MapView;

public final class FragmentBookingTabLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutBookingTabLocationCopyVenue;

  /**
   * Bound like any other view. This class makes no MapView lifecycle calls, so whoever holds the
   * binding has to forward them.
   */
  @NonNull
  public final MapView mapview;

  @NonNull
  public final TextViewMontserratMedium textviewBookingTabLocationGetDirection;

  @NonNull
  public final TextViewMontserratSemiBold textviewBookingTabLocationVenueAddress;

  private FragmentBookingTabLocationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutBookingTabLocationCopyVenue, @NonNull MapView mapview,
      @NonNull TextViewMontserratMedium textviewBookingTabLocationGetDirection,
      @NonNull TextViewMontserratSemiBold textviewBookingTabLocationVenueAddress) {
    this.rootView = rootView;
    this.layoutBookingTabLocationCopyVenue = layoutBookingTabLocationCopyVenue;
    this.mapview = mapview;
    this.textviewBookingTabLocationGetDirection = textviewBookingTabLocationGetDirection;
    this.textviewBookingTabLocationVenueAddress = textviewBookingTabLocationVenueAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingTabLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root stays the inflated LinearLayout; parent, if given, only
    // supplies layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_booking_tab_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingTabLocationBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on a missing view; the last tried id is reported.
    int id;
    missingId: {
      // Looked up first, so if this layout and the map are both missing, only this id appears in
      // the exception.
      id = R.id.layout_booking_tab_location_copy_venue;
      LinearLayout layoutBookingTabLocationCopyVenue = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookingTabLocationCopyVenue == null) {
        break missingId;
      }

      id = R.id.mapview;
      // A view under id mapview that is not a MapView fails with ClassCastException here, not with
      // the missing-view message.
      MapView mapview = ViewBindings.findChildViewById(rootView, id);
      if (mapview == null) {
        break missingId;
      }

      id = R.id.textview_booking_tab_location_get_direction;
      TextViewMontserratMedium textviewBookingTabLocationGetDirection = ViewBindings.findChildViewById(rootView, id);
      if (textviewBookingTabLocationGetDirection == null) {
        break missingId;
      }

      id = R.id.textview_booking_tab_location_venue_address;
      TextViewMontserratSemiBold textviewBookingTabLocationVenueAddress = ViewBindings.findChildViewById(rootView, id);
      if (textviewBookingTabLocationVenueAddress == null) {
        break missingId;
      }

      // Reached only when all four views exist; the cast requires the layout's root to be a
      // LinearLayout.
      return new FragmentBookingTabLocationBinding((LinearLayout) rootView,
          layoutBookingTabLocationCopyVenue, mapview, textviewBookingTabLocationGetDirection,
          textviewBookingTabLocationVenueAddress);
    }
    // id still holds the id whose lookup returned null, and it is resolved to its full resource
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
