/*
 * Gives typed access to the eight required views of the fragment_booking_tab_attendees layout,
 * whose root is a LinearLayout. inflate creates the tree from the layout and passes it to bind.
 * bind resolves every child by id in a fixed order and builds the holder through the private
 * constructor only if all of them are present; otherwise it throws, naming the first absent id. A
 * returned instance therefore never has a null public field. Unlike the booking-list bindings,
 * every field other than the root comes from a child lookup, none from the root itself.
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
import com.jaltetix.app.view.TextViewMontserratBold;
import com.jaltetix.app.view.TextViewMontserratMedium;
import com.jaltetix.app.view.TextViewMontserratRegular;

public final class FragmentBookingTabAttendeesBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it typed as LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonMontserratBold bookingTabAttendeesShare;

  @NonNull
  public final ImageView imageviewBookingTabAttendeeListRefresh;

  @NonNull
  public final LinearLayout layoutBookingTabAttendeeListPlaceholder;

  @NonNull
  public final TextViewMontserratRegular textViewLink;

  @NonNull
  public final TextViewMontserratBold textviewBookingTabAttendeeHeader;

  @NonNull
  public final TextViewMontserratMedium textviewBookingTabAttendeeListHeader;

  @NonNull
  public final TextViewMontserratBold textviewBookingTabAttendeeNumberOfUser;

  @NonNull
  public final LinearLayout topAttendeePanel;

  /**
   * bind is the only caller and passes the looked-up views in field order. Adding a view means
   * changing the field, this parameter list and the constructor call in bind together.
   */
  private FragmentBookingTabAttendeesBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonMontserratBold bookingTabAttendeesShare,
      @NonNull ImageView imageviewBookingTabAttendeeListRefresh,
      @NonNull LinearLayout layoutBookingTabAttendeeListPlaceholder,
      @NonNull TextViewMontserratRegular textViewLink,
      @NonNull TextViewMontserratBold textviewBookingTabAttendeeHeader,
      @NonNull TextViewMontserratMedium textviewBookingTabAttendeeListHeader,
      @NonNull TextViewMontserratBold textviewBookingTabAttendeeNumberOfUser,
      @NonNull LinearLayout topAttendeePanel) {
    this.rootView = rootView;
    this.bookingTabAttendeesShare = bookingTabAttendeesShare;
    this.imageviewBookingTabAttendeeListRefresh = imageviewBookingTabAttendeeListRefresh;
    this.layoutBookingTabAttendeeListPlaceholder = layoutBookingTabAttendeeListPlaceholder;
    this.textViewLink = textViewLink;
    this.textviewBookingTabAttendeeHeader = textviewBookingTabAttendeeHeader;
    this.textviewBookingTabAttendeeListHeader = textviewBookingTabAttendeeListHeader;
    this.textviewBookingTabAttendeeNumberOfUser = textviewBookingTabAttendeeNumberOfUser;
    this.topAttendeePanel = topAttendeePanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingTabAttendeesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching yields layout params from parent. The view is
    // added below only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_booking_tab_attendees, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingTabAttendeesBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so when a check breaks out of this labeled block, id
    // still names the view that was not found.
    missingId: {
      id = R.id.booking_tab_attendees_share;
      ButtonMontserratBold bookingTabAttendeesShare = ViewBindings.findChildViewById(rootView, id);
      if (bookingTabAttendeesShare == null) {
        break missingId;
      }

      id = R.id.imageview_booking_tab_attendee_list_refresh;
      ImageView imageviewBookingTabAttendeeListRefresh = ViewBindings.findChildViewById(rootView, id);
      if (imageviewBookingTabAttendeeListRefresh == null) {
        break missingId;
      }

      id = R.id.layout_booking_tab_attendee_list_placeholder;
      LinearLayout layoutBookingTabAttendeeListPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookingTabAttendeeListPlaceholder == null) {
        break missingId;
      }

      // This resource id is spelled textView_link with a capital V, unlike the textview_ ids
      // below. R.id names are case-sensitive, so it must match the layout exactly or this view is
      // reported missing.
      id = R.id.textView_link;
      TextViewMontserratRegular textViewLink = ViewBindings.findChildViewById(rootView, id);
      if (textViewLink == null) {
        break missingId;
      }

      id = R.id.textview_booking_tab_attendee_header;
      TextViewMontserratBold textviewBookingTabAttendeeHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewBookingTabAttendeeHeader == null) {
        break missingId;
      }

      id = R.id.textview_booking_tab_attendee_list_header;
      TextViewMontserratMedium textviewBookingTabAttendeeListHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewBookingTabAttendeeListHeader == null) {
        break missingId;
      }

      id = R.id.textview_booking_tab_attendee_number_of_user;
      TextViewMontserratBold textviewBookingTabAttendeeNumberOfUser = ViewBindings.findChildViewById(rootView, id);
      if (textviewBookingTabAttendeeNumberOfUser == null) {
        break missingId;
      }

      id = R.id.top_attendee_panel;
      LinearLayout topAttendeePanel = ViewBindings.findChildViewById(rootView, id);
      if (topAttendeePanel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check. A root of another type throws
      // ClassCastException, but only after all eight children have been found.
      return new FragmentBookingTabAttendeesBinding((LinearLayout) rootView,
          bookingTabAttendeesShare, imageviewBookingTabAttendeeListRefresh,
          layoutBookingTabAttendeeListPlaceholder, textViewLink,
          textviewBookingTabAttendeeHeader, textviewBookingTabAttendeeListHeader,
          textviewBookingTabAttendeeNumberOfUser, topAttendeePanel);
    }
    // Example: if the refresh image is missing, the share-button check passes, the next check
    // breaks with id set to R.id.imageview_booking_tab_attendee_list_refresh, and the
    // NullPointerException names that resource. The views after it in the order are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
