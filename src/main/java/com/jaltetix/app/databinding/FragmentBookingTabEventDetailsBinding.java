/*
 * Binds the views of the fragment_booking_tab_event_details layout, whose root is a LinearLayout,
 * to typed final fields so callers can reach each view without repeated lookups. inflate builds
 * the view tree from that layout and passes its root to bind, while bind can also be called on its
 * own for a tree that already exists. bind looks up twenty-three child views by id in a fixed
 * order and either returns a fully filled binding or throws, so no instance ever holds an absent
 * view. The object keeps no other state, and getRoot hands back the same root that bind received.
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
import com.jaltetix.app.view.TextViewMontserratSemiBold;
import com.jaltetix.app.view.TextViewRobotoRegular;

/**
 * Implementing ViewBinding lets code that knows only that interface still reach the root through
 * getRoot.
 */
public final class FragmentBookingTabEventDetailsBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; bind casts the incoming root to LinearLayout, so a
   * tree whose root is another class fails there with ClassCastException instead of building a
   * binding.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is final and set once by the constructor from a lookup in bind under
   * the matching id. Each field's declared class must match the view actually found under that id,
   * or the assignment in bind fails.
   */
  @NonNull
  public final ButtonMontserratBold buttonFollowOrganiser;

  @NonNull
  public final ImageView imageViewBookingRightChevron;

  @NonNull
  public final ImageView imageViewEvent;

  @NonNull
  public final ImageView imageViewOrganiserLogo;

  @NonNull
  public final ImageView imageViewPromotions;

  @NonNull
  public final ImageView imageViewTracking;

  /**
   * Container views are typed only as LinearLayout, so callers get LinearLayout methods on them
   * without any further cast.
   */
  @NonNull
  public final LinearLayout layoutBookingTabDetailsOrganiser;

  @NonNull
  public final LinearLayout layoutBookingTabDetailsShare;

  @NonNull
  public final LinearLayout layoutEventDetailsButton;

  /**
   * The promotions area is bound as three layouts plus its image, title and description views, and
   * bind requires every one of them, even if the caller never touches some.
   */
  @NonNull
  public final LinearLayout linearLayoutPromotions;

  @NonNull
  public final LinearLayout linearLayoutPromotionsImage;

  @NonNull
  public final LinearLayout linearLayoutPromotionsText;

  @NonNull
  public final TextViewRobotoRegular textViewPromotionsDescription;

  @NonNull
  public final TextViewMontserratRegular textViewPromotionsTitle;

  /**
   * Close-entry time, opening time and ticket type each come as a header view and a value view of
   * different font classes. All of them are mandatory for bind to succeed.
   */
  @NonNull
  public final TextViewMontserratMedium textviewTabEventDetailsCloseEntryTimeHeader;

  @NonNull
  public final TextViewMontserratBold textviewTabEventDetailsCloseEntryTimeText;

  @NonNull
  public final TextViewMontserratMedium textviewTabEventDetailsOpeningTimeHeader;

  @NonNull
  public final TextViewMontserratBold textviewTabEventDetailsOpeningTimeText;

  @NonNull
  public final TextViewMontserratBold textviewTabEventDetailsOrganiserName;

  @NonNull
  public final TextViewMontserratMedium textviewTabEventDetailsTicketTypeDescription;

  @NonNull
  public final TextViewMontserratMedium textviewTabEventDetailsTicketTypeHeader;

  @NonNull
  public final TextViewMontserratBold textviewTabEventDetailsTicketTypeText;

  @NonNull
  public final TextViewMontserratSemiBold textviewTabEventDetailsViewOrganiser;

  /**
   * Private, so the only way to get an instance is through bind, after every lookup has returned
   * non-null.
   */
  private FragmentBookingTabEventDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonMontserratBold buttonFollowOrganiser,
      @NonNull ImageView imageViewBookingRightChevron, @NonNull ImageView imageViewEvent,
      @NonNull ImageView imageViewOrganiserLogo, @NonNull ImageView imageViewPromotions,
      @NonNull ImageView imageViewTracking,
      @NonNull LinearLayout layoutBookingTabDetailsOrganiser,
      @NonNull LinearLayout layoutBookingTabDetailsShare,
      @NonNull LinearLayout layoutEventDetailsButton,
      @NonNull LinearLayout linearLayoutPromotions,
      @NonNull LinearLayout linearLayoutPromotionsImage,
      @NonNull LinearLayout linearLayoutPromotionsText,
      @NonNull TextViewRobotoRegular textViewPromotionsDescription,
      @NonNull TextViewMontserratRegular textViewPromotionsTitle,
      @NonNull TextViewMontserratMedium textviewTabEventDetailsCloseEntryTimeHeader,
      @NonNull TextViewMontserratBold textviewTabEventDetailsCloseEntryTimeText,
      @NonNull TextViewMontserratMedium textviewTabEventDetailsOpeningTimeHeader,
      @NonNull TextViewMontserratBold textviewTabEventDetailsOpeningTimeText,
      @NonNull TextViewMontserratBold textviewTabEventDetailsOrganiserName,
      @NonNull TextViewMontserratMedium textviewTabEventDetailsTicketTypeDescription,
      @NonNull TextViewMontserratMedium textviewTabEventDetailsTicketTypeHeader,
      @NonNull TextViewMontserratBold textviewTabEventDetailsTicketTypeText,
      @NonNull TextViewMontserratSemiBold textviewTabEventDetailsViewOrganiser) {
    // Stores the references only, with no checks and no copies; the non-null guarantee comes from
    // bind, not from this constructor.
    this.rootView = rootView;
    this.buttonFollowOrganiser = buttonFollowOrganiser;
    this.imageViewBookingRightChevron = imageViewBookingRightChevron;
    this.imageViewEvent = imageViewEvent;
    this.imageViewOrganiserLogo = imageViewOrganiserLogo;
    this.imageViewPromotions = imageViewPromotions;
    this.imageViewTracking = imageViewTracking;
    this.layoutBookingTabDetailsOrganiser = layoutBookingTabDetailsOrganiser;
    this.layoutBookingTabDetailsShare = layoutBookingTabDetailsShare;
    this.layoutEventDetailsButton = layoutEventDetailsButton;
    this.linearLayoutPromotions = linearLayoutPromotions;
    this.linearLayoutPromotionsImage = linearLayoutPromotionsImage;
    this.linearLayoutPromotionsText = linearLayoutPromotionsText;
    this.textViewPromotionsDescription = textViewPromotionsDescription;
    this.textViewPromotionsTitle = textViewPromotionsTitle;
    this.textviewTabEventDetailsCloseEntryTimeHeader = textviewTabEventDetailsCloseEntryTimeHeader;
    this.textviewTabEventDetailsCloseEntryTimeText = textviewTabEventDetailsCloseEntryTimeText;
    this.textviewTabEventDetailsOpeningTimeHeader = textviewTabEventDetailsOpeningTimeHeader;
    this.textviewTabEventDetailsOpeningTimeText = textviewTabEventDetailsOpeningTimeText;
    this.textviewTabEventDetailsOrganiserName = textviewTabEventDetailsOrganiserName;
    this.textviewTabEventDetailsTicketTypeDescription = textviewTabEventDetailsTicketTypeDescription;
    this.textviewTabEventDetailsTicketTypeHeader = textviewTabEventDetailsTicketTypeHeader;
    this.textviewTabEventDetailsTicketTypeText = textviewTabEventDetailsTicketTypeText;
    this.textviewTabEventDetailsViewOrganiser = textviewTabEventDetailsViewOrganiser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the exact root object passed to bind, so changes made through it show in the
    // displayed tree.
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, because the attach step calls addView on
   * it directly.
   */
  @NonNull
  public static FragmentBookingTabEventDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent without adding the view yet; with a null parent no such params are generated for the
    // root.
    View root = inflater.inflate(R.layout.fragment_booking_tab_event_details, parent, false);
    if (attachToParent) {
      // Attaching here instead of inflating with attachToRoot true keeps root as the inflated
      // LinearLayout; with true, inflate would return parent, and the LinearLayout cast in bind
      // would then apply to the wrong view.
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child view throws only after root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * rootView must be the layout's root LinearLayout, and all twenty-three ids must resolve inside
   * it; otherwise the call throws and returns nothing.
   */
  @NonNull
  public static FragmentBookingTabEventDetailsBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on a missing view; the last tried id is reported.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the first one decides
      // the message. For example, if imageView_event and imageView_tracking are both missing, the
      // break at imageView_event fires first and only that id is named.
      id = R.id.button_follow_organiser;
      // The view's class is inferred from this variable, so the cast happens on assignment; a view
      // of another class under this id throws ClassCastException rather than taking the
      // missing-view path.
      ButtonMontserratBold buttonFollowOrganiser = ViewBindings.findChildViewById(rootView, id);
      if (buttonFollowOrganiser == null) {
        break missingId;
      }

      id = R.id.image_view_booking_right_chevron;
      ImageView imageViewBookingRightChevron = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBookingRightChevron == null) {
        break missingId;
      }

      id = R.id.imageView_event;
      ImageView imageViewEvent = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEvent == null) {
        break missingId;
      }

      id = R.id.imageView_organiser_logo;
      ImageView imageViewOrganiserLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewOrganiserLogo == null) {
        break missingId;
      }

      id = R.id.imageView_promotions;
      ImageView imageViewPromotions = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPromotions == null) {
        break missingId;
      }

      id = R.id.imageView_tracking;
      ImageView imageViewTracking = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTracking == null) {
        break missingId;
      }

      id = R.id.layout_booking_tab_details_organiser;
      LinearLayout layoutBookingTabDetailsOrganiser = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookingTabDetailsOrganiser == null) {
        break missingId;
      }

      id = R.id.layout_booking_tab_details_share;
      LinearLayout layoutBookingTabDetailsShare = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookingTabDetailsShare == null) {
        break missingId;
      }

      id = R.id.layout_event_details_button;
      LinearLayout layoutEventDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutEventDetailsButton == null) {
        break missingId;
      }

      id = R.id.linearLayout_promotions;
      LinearLayout linearLayoutPromotions = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPromotions == null) {
        break missingId;
      }

      id = R.id.linearLayout_promotions_image;
      LinearLayout linearLayoutPromotionsImage = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPromotionsImage == null) {
        break missingId;
      }

      id = R.id.linearLayout_promotions_text;
      LinearLayout linearLayoutPromotionsText = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPromotionsText == null) {
        break missingId;
      }

      id = R.id.textView_promotions_description;
      TextViewRobotoRegular textViewPromotionsDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewPromotionsDescription == null) {
        break missingId;
      }

      id = R.id.textView_promotions_title;
      TextViewMontserratRegular textViewPromotionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewPromotionsTitle == null) {
        break missingId;
      }

      id = R.id.textview_tab_event_details_close_entry_time_header;
      TextViewMontserratMedium textviewTabEventDetailsCloseEntryTimeHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewTabEventDetailsCloseEntryTimeHeader == null) {
        break missingId;
      }

      id = R.id.textview_tab_event_details_close_entry_time_text;
      TextViewMontserratBold textviewTabEventDetailsCloseEntryTimeText = ViewBindings.findChildViewById(rootView, id);
      if (textviewTabEventDetailsCloseEntryTimeText == null) {
        break missingId;
      }

      id = R.id.textview_tab_event_details_opening_time_header;
      TextViewMontserratMedium textviewTabEventDetailsOpeningTimeHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewTabEventDetailsOpeningTimeHeader == null) {
        break missingId;
      }

      id = R.id.textview_tab_event_details_opening_time_text;
      TextViewMontserratBold textviewTabEventDetailsOpeningTimeText = ViewBindings.findChildViewById(rootView, id);
      if (textviewTabEventDetailsOpeningTimeText == null) {
        break missingId;
      }

      id = R.id.textview_tab_event_details_organiser_name;
      TextViewMontserratBold textviewTabEventDetailsOrganiserName = ViewBindings.findChildViewById(rootView, id);
      if (textviewTabEventDetailsOrganiserName == null) {
        break missingId;
      }

      id = R.id.textview_tab_event_details_ticket_type_description;
      TextViewMontserratMedium textviewTabEventDetailsTicketTypeDescription = ViewBindings.findChildViewById(rootView, id);
      if (textviewTabEventDetailsTicketTypeDescription == null) {
        break missingId;
      }

      id = R.id.textview_tab_event_details_ticket_type_header;
      TextViewMontserratMedium textviewTabEventDetailsTicketTypeHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewTabEventDetailsTicketTypeHeader == null) {
        break missingId;
      }

      id = R.id.textview_tab_event_details_ticket_type_text;
      TextViewMontserratBold textviewTabEventDetailsTicketTypeText = ViewBindings.findChildViewById(rootView, id);
      if (textviewTabEventDetailsTicketTypeText == null) {
        break missingId;
      }

      id = R.id.textview_tab_event_details_view_organiser;
      TextViewMontserratSemiBold textviewTabEventDetailsViewOrganiser = ViewBindings.findChildViewById(rootView, id);
      if (textviewTabEventDetailsViewOrganiser == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups returned non-null; the cast relies on the
      // layout's root being a LinearLayout.
      return new FragmentBookingTabEventDetailsBinding((LinearLayout) rootView, buttonFollowOrganiser,
          imageViewBookingRightChevron, imageViewEvent, imageViewOrganiserLogo,
          imageViewPromotions, imageViewTracking, layoutBookingTabDetailsOrganiser,
          layoutBookingTabDetailsShare, layoutEventDetailsButton, linearLayoutPromotions,
          linearLayoutPromotionsImage, linearLayoutPromotionsText, textViewPromotionsDescription,
          textViewPromotionsTitle, textviewTabEventDetailsCloseEntryTimeHeader,
          textviewTabEventDetailsCloseEntryTimeText, textviewTabEventDetailsOpeningTimeHeader,
          textviewTabEventDetailsOpeningTimeText, textviewTabEventDetailsOrganiserName,
          textviewTabEventDetailsTicketTypeDescription, textviewTabEventDetailsTicketTypeHeader,
          textviewTabEventDetailsTicketTypeText, textviewTabEventDetailsViewOrganiser);
    }
    // Reached only through a break, so id still holds the id whose lookup returned null;
    // getResourceName turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers of bind and inflate never receive a binding
    // with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
