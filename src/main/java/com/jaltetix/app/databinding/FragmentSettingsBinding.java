/*
 * Holds typed references to 36 views of the fragment_settings layout, whose root is a
 * LinearLayout. inflate builds that tree and hands it to bind. bind finds each view by id among
 * the root's descendants, in alphabetical order of field name, and builds the binding only when
 * all 36 exist. If any one is absent, no binding is returned at all; a NullPointerException names
 * the first missing id instead. The constructor is private, so every instance has all its final
 * fields set.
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
import com.jaltetix.app.view.TextViewRobotoMedium;
import com.jaltetix.app.view.TextViewRobotoRegular;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns it typed as LinearLayout rather than
   * View.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed TextViewRobotoRegular, like textViewPersonalDetails; the four label and header text
   * views further down use TextViewRobotoMedium instead. A view with this id but the other class
   * fails in bind with ClassCastException.
   */
  @NonNull
  public final TextViewRobotoRegular creditText;

  /**
   * The ten ImageView fields from here to imageViewPersonalDetails are checked by bind in this
   * same alphabetical order. So if both imageView_add_credit and imageView_payment were missing,
   * only imageView_add_credit would be reported.
   */
  @NonNull
  public final ImageView imageViewAddCredit;

  @NonNull
  public final ImageView imageViewContactUs;

  @NonNull
  public final ImageView imageViewCreateEvent;

  @NonNull
  public final ImageView imageViewDisplayPreferences;

  @NonNull
  public final ImageView imageViewEoPermission;

  @NonNull
  public final ImageView imageViewFeedback;

  @NonNull
  public final ImageView imageViewFollowing;

  @NonNull
  public final ImageView imageViewNotifications;

  @NonNull
  public final ImageView imageViewPayment;

  @NonNull
  public final ImageView imageViewPersonalDetails;

  /**
   * The fifteen LinearLayout fields from here to layoutPaymentCredit are ordered by name, not by
   * anything else. Within the Me group, for example, layoutMeFollowing and layoutMeFourthBar come
   * before layoutMeSecondBar.
   */
  @NonNull
  public final LinearLayout layoutAboutUsFirstBar;

  @NonNull
  public final LinearLayout layoutAboutUsSecondBar;

  @NonNull
  public final LinearLayout layoutAboutUsThirdBar;

  @NonNull
  public final LinearLayout layoutCreateEvent;

  @NonNull
  public final LinearLayout layoutEoPermission;

  @NonNull
  public final LinearLayout layoutHelpFirstBar;

  @NonNull
  public final LinearLayout layoutHelpSecondBar;

  @NonNull
  public final LinearLayout layoutHelpThirdBar;

  @NonNull
  public final LinearLayout layoutLogoutFirstBar;

  /**
   * First of the five Me fields; alphabetical order puts this before layoutMeFollowing,
   * layoutMeFourthBar, layoutMeSecondBar and layoutMeThirdBar, and bind checks them in that
   * sequence.
   */
  @NonNull
  public final LinearLayout layoutMeFirstBar;

  @NonNull
  public final LinearLayout layoutMeFollowing;

  @NonNull
  public final LinearLayout layoutMeFourthBar;

  @NonNull
  public final LinearLayout layoutMeSecondBar;

  @NonNull
  public final LinearLayout layoutMeThirdBar;

  @NonNull
  public final LinearLayout layoutPaymentCredit;

  /**
   * The five separators are typed as plain View, so any view class with a matching id passes. For
   * these fields the only failure bind can report is an absent view, never a ClassCastException.
   */
  @NonNull
  public final View separatorAboutYou;

  @NonNull
  public final View separatorContact;

  @NonNull
  public final View separatorContactUs;

  @NonNull
  public final View separatorCreateEvent;

  @NonNull
  public final View separatorPayment;

  /**
   * The four TextViewRobotoMedium fields from here to textViewPaymentHeader share one class. Each
   * is still found by its own id, so changing one view's class affects only that field's lookup.
   */
  @NonNull
  public final TextViewRobotoMedium textViewAboutUsLabel;

  @NonNull
  public final TextViewRobotoMedium textViewCreateEventHeader;

  @NonNull
  public final TextViewRobotoMedium textViewMeLabel;

  @NonNull
  public final TextViewRobotoMedium textViewPaymentHeader;

  @NonNull
  public final TextViewRobotoRegular textViewPersonalDetails;

  /**
   * Only stores its arguments. The 37 parameters are positional, and many share a type, such as
   * the ten ImageViews and fifteen LinearLayouts. Swapping two of the same type would still
   * compile but would put each view in the wrong field, so the call in bind must follow this order
   * exactly.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewRobotoRegular creditText, @NonNull ImageView imageViewAddCredit,
      @NonNull ImageView imageViewContactUs, @NonNull ImageView imageViewCreateEvent,
      @NonNull ImageView imageViewDisplayPreferences, @NonNull ImageView imageViewEoPermission,
      @NonNull ImageView imageViewFeedback, @NonNull ImageView imageViewFollowing,
      @NonNull ImageView imageViewNotifications, @NonNull ImageView imageViewPayment,
      @NonNull ImageView imageViewPersonalDetails, @NonNull LinearLayout layoutAboutUsFirstBar,
      @NonNull LinearLayout layoutAboutUsSecondBar, @NonNull LinearLayout layoutAboutUsThirdBar,
      @NonNull LinearLayout layoutCreateEvent, @NonNull LinearLayout layoutEoPermission,
      @NonNull LinearLayout layoutHelpFirstBar, @NonNull LinearLayout layoutHelpSecondBar,
      @NonNull LinearLayout layoutHelpThirdBar, @NonNull LinearLayout layoutLogoutFirstBar,
      @NonNull LinearLayout layoutMeFirstBar, @NonNull LinearLayout layoutMeFollowing,
      @NonNull LinearLayout layoutMeFourthBar, @NonNull LinearLayout layoutMeSecondBar,
      @NonNull LinearLayout layoutMeThirdBar, @NonNull LinearLayout layoutPaymentCredit,
      @NonNull View separatorAboutYou, @NonNull View separatorContact,
      @NonNull View separatorContactUs, @NonNull View separatorCreateEvent,
      @NonNull View separatorPayment, @NonNull TextViewRobotoMedium textViewAboutUsLabel,
      @NonNull TextViewRobotoMedium textViewCreateEventHeader,
      @NonNull TextViewRobotoMedium textViewMeLabel,
      @NonNull TextViewRobotoMedium textViewPaymentHeader,
      @NonNull TextViewRobotoRegular textViewPersonalDetails) {
    this.rootView = rootView;
    this.creditText = creditText;
    this.imageViewAddCredit = imageViewAddCredit;
    this.imageViewContactUs = imageViewContactUs;
    this.imageViewCreateEvent = imageViewCreateEvent;
    this.imageViewDisplayPreferences = imageViewDisplayPreferences;
    this.imageViewEoPermission = imageViewEoPermission;
    this.imageViewFeedback = imageViewFeedback;
    this.imageViewFollowing = imageViewFollowing;
    this.imageViewNotifications = imageViewNotifications;
    this.imageViewPayment = imageViewPayment;
    this.imageViewPersonalDetails = imageViewPersonalDetails;
    this.layoutAboutUsFirstBar = layoutAboutUsFirstBar;
    this.layoutAboutUsSecondBar = layoutAboutUsSecondBar;
    this.layoutAboutUsThirdBar = layoutAboutUsThirdBar;
    this.layoutCreateEvent = layoutCreateEvent;
    this.layoutEoPermission = layoutEoPermission;
    this.layoutHelpFirstBar = layoutHelpFirstBar;
    this.layoutHelpSecondBar = layoutHelpSecondBar;
    this.layoutHelpThirdBar = layoutHelpThirdBar;
    this.layoutLogoutFirstBar = layoutLogoutFirstBar;
    this.layoutMeFirstBar = layoutMeFirstBar;
    this.layoutMeFollowing = layoutMeFollowing;
    this.layoutMeFourthBar = layoutMeFourthBar;
    this.layoutMeSecondBar = layoutMeSecondBar;
    this.layoutMeThirdBar = layoutMeThirdBar;
    this.layoutPaymentCredit = layoutPaymentCredit;
    this.separatorAboutYou = separatorAboutYou;
    this.separatorContact = separatorContact;
    this.separatorContactUs = separatorContactUs;
    this.separatorCreateEvent = separatorCreateEvent;
    this.separatorPayment = separatorPayment;
    this.textViewAboutUsLabel = textViewAboutUsLabel;
    this.textViewCreateEventHeader = textViewCreateEventHeader;
    this.textViewMeLabel = textViewMeLabel;
    this.textViewPaymentHeader = textViewPaymentHeader;
    this.textViewPersonalDetails = textViewPersonalDetails;
  }

  /**
   * Satisfies ViewBinding with the narrower LinearLayout type, so callers can use LinearLayout
   * methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so root is the inflated layout itself and not the parent.
    // With it set to true, inflate would return the parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Adding by hand gives the same attached result while keeping root as the layout's top view. A
    // null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: id is reassigned before each lookup, so when a lookup returns null and breaks
    // out, id still names that view. Views are checked one at a time and the first null stops the
    // search; later ids are never examined, so a layout missing five views reports only one.
    missingId: {
      id = R.id.credit_text;
      TextViewRobotoRegular creditText = ViewBindings.findChildViewById(rootView, id);
      if (creditText == null) {
        break missingId;
      }

      // From here on, each ImageView lookup infers its type from the variable; a match on id with
      // a view that is not an ImageView throws ClassCastException at this assignment.
      id = R.id.imageView_add_credit;
      ImageView imageViewAddCredit = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAddCredit == null) {
        break missingId;
      }

      id = R.id.imageView_contact_us;
      ImageView imageViewContactUs = ViewBindings.findChildViewById(rootView, id);
      if (imageViewContactUs == null) {
        break missingId;
      }

      id = R.id.imageView_create_event;
      ImageView imageViewCreateEvent = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCreateEvent == null) {
        break missingId;
      }

      id = R.id.imageView_display_preferences;
      ImageView imageViewDisplayPreferences = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDisplayPreferences == null) {
        break missingId;
      }

      id = R.id.imageView_eo_permission;
      ImageView imageViewEoPermission = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEoPermission == null) {
        break missingId;
      }

      id = R.id.imageView_feedback;
      ImageView imageViewFeedback = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFeedback == null) {
        break missingId;
      }

      id = R.id.imageView_following;
      ImageView imageViewFollowing = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFollowing == null) {
        break missingId;
      }

      id = R.id.imageView_notifications;
      ImageView imageViewNotifications = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNotifications == null) {
        break missingId;
      }

      id = R.id.imageView_payment;
      ImageView imageViewPayment = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPayment == null) {
        break missingId;
      }

      id = R.id.imageView_personal_details;
      ImageView imageViewPersonalDetails = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPersonalDetails == null) {
        break missingId;
      }

      // Start of the fifteen LinearLayout lookups, in the same order as the fields. A missing
      // layout_about_us_first_bar is reported before any later layout, separator or text view.
      id = R.id.layout_about_us_first_bar;
      LinearLayout layoutAboutUsFirstBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAboutUsFirstBar == null) {
        break missingId;
      }

      id = R.id.layout_about_us_second_bar;
      LinearLayout layoutAboutUsSecondBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAboutUsSecondBar == null) {
        break missingId;
      }

      id = R.id.layout_about_us_third_bar;
      LinearLayout layoutAboutUsThirdBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAboutUsThirdBar == null) {
        break missingId;
      }

      id = R.id.layout_create_event;
      LinearLayout layoutCreateEvent = ViewBindings.findChildViewById(rootView, id);
      if (layoutCreateEvent == null) {
        break missingId;
      }

      id = R.id.layout_eo_permission;
      LinearLayout layoutEoPermission = ViewBindings.findChildViewById(rootView, id);
      if (layoutEoPermission == null) {
        break missingId;
      }

      id = R.id.layout_help_first_bar;
      LinearLayout layoutHelpFirstBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutHelpFirstBar == null) {
        break missingId;
      }

      id = R.id.layout_help_second_bar;
      LinearLayout layoutHelpSecondBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutHelpSecondBar == null) {
        break missingId;
      }

      id = R.id.layout_help_third_bar;
      LinearLayout layoutHelpThirdBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutHelpThirdBar == null) {
        break missingId;
      }

      id = R.id.layout_logout_first_bar;
      LinearLayout layoutLogoutFirstBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogoutFirstBar == null) {
        break missingId;
      }

      id = R.id.layout_me_first_bar;
      LinearLayout layoutMeFirstBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutMeFirstBar == null) {
        break missingId;
      }

      id = R.id.layout_me_following;
      LinearLayout layoutMeFollowing = ViewBindings.findChildViewById(rootView, id);
      if (layoutMeFollowing == null) {
        break missingId;
      }

      // layout_me_fourth_bar is checked before layout_me_second_bar because the order is
      // alphabetical. The reported id can therefore be a later bar on screen while an earlier one
      // is also missing.
      id = R.id.layout_me_fourth_bar;
      LinearLayout layoutMeFourthBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutMeFourthBar == null) {
        break missingId;
      }

      id = R.id.layout_me_second_bar;
      LinearLayout layoutMeSecondBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutMeSecondBar == null) {
        break missingId;
      }

      id = R.id.layout_me_third_bar;
      LinearLayout layoutMeThirdBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutMeThirdBar == null) {
        break missingId;
      }

      id = R.id.layout_payment_credit;
      LinearLayout layoutPaymentCredit = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymentCredit == null) {
        break missingId;
      }

      // The five separator lookups assign to View, so the class of the found view does not matter;
      // only its absence stops the binding.
      id = R.id.separator_about_you;
      View separatorAboutYou = ViewBindings.findChildViewById(rootView, id);
      if (separatorAboutYou == null) {
        break missingId;
      }

      id = R.id.separator_contact;
      View separatorContact = ViewBindings.findChildViewById(rootView, id);
      if (separatorContact == null) {
        break missingId;
      }

      id = R.id.separator_contact_us;
      View separatorContactUs = ViewBindings.findChildViewById(rootView, id);
      if (separatorContactUs == null) {
        break missingId;
      }

      id = R.id.separator_create_event;
      View separatorCreateEvent = ViewBindings.findChildViewById(rootView, id);
      if (separatorCreateEvent == null) {
        break missingId;
      }

      id = R.id.separator_payment;
      View separatorPayment = ViewBindings.findChildViewById(rootView, id);
      if (separatorPayment == null) {
        break missingId;
      }

      // The four TextViewRobotoMedium lookups start here. Each found view must be that class, or
      // the assignment throws ClassCastException.
      id = R.id.textView_about_us_label;
      TextViewRobotoMedium textViewAboutUsLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewAboutUsLabel == null) {
        break missingId;
      }

      id = R.id.textView_create_event_header;
      TextViewRobotoMedium textViewCreateEventHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewCreateEventHeader == null) {
        break missingId;
      }

      id = R.id.textView_me_label;
      TextViewRobotoMedium textViewMeLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewMeLabel == null) {
        break missingId;
      }

      id = R.id.textView_payment_header;
      TextViewRobotoMedium textViewPaymentHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewPaymentHeader == null) {
        break missingId;
      }

      // The last lookup and the only TextViewRobotoRegular one after creditText. Passing it means
      // all 36 ids were found.
      id = R.id.textView_personal_details;
      TextViewRobotoRegular textViewPersonalDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewPersonalDetails == null) {
        break missingId;
      }

      // Reached only when nothing broke out of the block. The cast throws ClassCastException if
      // the root passed to bind is not a LinearLayout, even when every child was found.
      return new FragmentSettingsBinding((LinearLayout) rootView, creditText, imageViewAddCredit,
          imageViewContactUs, imageViewCreateEvent, imageViewDisplayPreferences,
          imageViewEoPermission, imageViewFeedback, imageViewFollowing, imageViewNotifications,
          imageViewPayment, imageViewPersonalDetails, layoutAboutUsFirstBar, layoutAboutUsSecondBar,
          layoutAboutUsThirdBar, layoutCreateEvent, layoutEoPermission, layoutHelpFirstBar,
          layoutHelpSecondBar, layoutHelpThirdBar, layoutLogoutFirstBar, layoutMeFirstBar,
          layoutMeFollowing, layoutMeFourthBar, layoutMeSecondBar, layoutMeThirdBar,
          layoutPaymentCredit, separatorAboutYou, separatorContact, separatorContactUs,
          separatorCreateEvent, separatorPayment, textViewAboutUsLabel, textViewCreateEventHeader,
          textViewMeLabel, textViewPaymentHeader, textViewPersonalDetails);
    }
    // Runs only after a break. getResourceName converts the stored id into its full resource name,
    // so the message identifies the first missing view by name rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
