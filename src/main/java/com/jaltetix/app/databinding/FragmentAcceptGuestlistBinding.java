/*
 * Gives typed access to the views of the accept-guestlist layout, covering event, venue and
 * ticket-type text, loading and empty-state panels, the accept button and a nested GDPR pop-up.
 * Building an instance always goes through bind: inflate creates the view tree and immediately
 * binds it, while bind alone works on a tree inflated elsewhere. bind resolves each required ID in
 * a fixed order, wraps the pop-up's root in its own binding, and constructs the object only if
 * nothing is missing. If a view is missing, it throws with the name of the first absent ID. All
 * references are final after construction.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonRobotoMedium;
import com.jaltetix.app.view.TextViewMontserratBold;
import com.jaltetix.app.view.TextViewMontserratMedium;
import com.jaltetix.app.view.TextViewMontserratRegular;
import com.jaltetix.app.view.TextViewRobotoRegular;
import com.google.android.material.appbar.AppBarLayout;

/**
 * The private constructor leaves bind as the single way to get an instance, so every view field of
 * an existing binding refers to a view that was actually found.
 */
public final class FragmentAcceptGuestlistBinding implements ViewBinding {
  /**
   * The inflated root is held privately and returned by getRoot for the ViewBinding contract.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ButtonRobotoMedium buttonAccept;

  @NonNull
  public final LinearLayout gdprCheckboxLayout;

  /**
   * This holds a binding object instead of a view, so the pop-up's inner views are reached through
   * it.
   */
  @NonNull
  public final GdprPopUpBinding gdprPopUpLayout;

  @NonNull
  public final ScrollView main;

  @NonNull
  public final RelativeLayout noContent;

  @NonNull
  public final LinearLayout progress;

  @NonNull
  public final ProgressBar progressBar3;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final LinearLayout progressLayoutLoading;

  @NonNull
  public final TextViewMontserratRegular textViewEventDate;

  @NonNull
  public final TextViewMontserratRegular textViewEventOpeningTime;

  @NonNull
  public final TextViewMontserratBold textViewHeaderAcceptGuestlist;

  @NonNull
  public final TextViewRobotoRegular textViewNoContent;

  @NonNull
  public final TextViewRobotoRegular textViewRefresh;

  @NonNull
  public final TextViewMontserratMedium textViewTicketTypeCategoryName;

  @NonNull
  public final TextViewMontserratRegular textViewTicketTypeLastEntry;

  @NonNull
  public final TextViewMontserratMedium textViewTicketTypeName;

  @NonNull
  public final TextViewMontserratRegular textViewVenueAddress;

  @NonNull
  public final TextViewMontserratMedium textViewVenueName;

  @NonNull
  public final Toolbar toolbarActionbar;

  /**
   * Parameters follow the field order after the root. Because only bind calls this constructor,
   * with views it has already checked for null, the fields can be declared NonNull.
   */
  private FragmentAcceptGuestlistBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ButtonRobotoMedium buttonAccept,
      @NonNull LinearLayout gdprCheckboxLayout, @NonNull GdprPopUpBinding gdprPopUpLayout,
      @NonNull ScrollView main, @NonNull RelativeLayout noContent, @NonNull LinearLayout progress,
      @NonNull ProgressBar progressBar3, @NonNull ProgressBar progressBarLoading,
      @NonNull LinearLayout progressLayoutLoading,
      @NonNull TextViewMontserratRegular textViewEventDate,
      @NonNull TextViewMontserratRegular textViewEventOpeningTime,
      @NonNull TextViewMontserratBold textViewHeaderAcceptGuestlist,
      @NonNull TextViewRobotoRegular textViewNoContent,
      @NonNull TextViewRobotoRegular textViewRefresh,
      @NonNull TextViewMontserratMedium textViewTicketTypeCategoryName,
      @NonNull TextViewMontserratRegular textViewTicketTypeLastEntry,
      @NonNull TextViewMontserratMedium textViewTicketTypeName,
      @NonNull TextViewMontserratRegular textViewVenueAddress,
      @NonNull TextViewMontserratMedium textViewVenueName, @NonNull Toolbar toolbarActionbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.buttonAccept = buttonAccept;
    this.gdprCheckboxLayout = gdprCheckboxLayout;
    this.gdprPopUpLayout = gdprPopUpLayout;
    this.main = main;
    this.noContent = noContent;
    this.progress = progress;
    this.progressBar3 = progressBar3;
    this.progressBarLoading = progressBarLoading;
    this.progressLayoutLoading = progressLayoutLoading;
    this.textViewEventDate = textViewEventDate;
    this.textViewEventOpeningTime = textViewEventOpeningTime;
    this.textViewHeaderAcceptGuestlist = textViewHeaderAcceptGuestlist;
    this.textViewNoContent = textViewNoContent;
    this.textViewRefresh = textViewRefresh;
    this.textViewTicketTypeCategoryName = textViewTicketTypeCategoryName;
    this.textViewTicketTypeLastEntry = textViewTicketTypeLastEntry;
    this.textViewTicketTypeName = textViewTicketTypeName;
    this.textViewVenueAddress = textViewVenueAddress;
    this.textViewVenueName = textViewVenueName;
    this.toolbarActionbar = toolbarActionbar;
  }

  /**
   * Returns FrameLayout instead of plain View, which is valid because bind casts the root to
   * FrameLayout when it constructs the binding.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent is allowed only when attachToParent is false; otherwise the direct addView call
   * on parent fails.
   */
  @NonNull
  public static FragmentAcceptGuestlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching still gives the root layout parameters from
    // that parent.
    View root = inflater.inflate(R.layout.fragment_accept_guestlist, parent, false);
    // Adding the view by hand keeps root as the inflated layout root, whereas letting inflate
    // attach would return the parent and hand bind the wrong tree.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both paths end in bind, so a missing required view surfaces here as bind's exception.
    return bind(root);
  }

  /**
   * The root must be a FrameLayout: if every child lookup succeeds but the root is of another
   * type, the cast at construction throws ClassCastException.
   */
  @NonNull
  public static FragmentAcceptGuestlistBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is reported by its ID.
    int id;
    // Each failed lookup breaks out of this block and jumps past the return to the throw. Because
    // id is updated before each lookup, it names the missing view when control leaves the block,
    // and no later lookup is attempted.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.button_accept;
      ButtonRobotoMedium buttonAccept = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccept == null) {
        break missingId;
      }

      id = R.id.gdpr_checkbox_layout;
      LinearLayout gdprCheckboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (gdprCheckboxLayout == null) {
        break missingId;
      }

      id = R.id.gdpr_pop_up_layout;
      // The pop-up is fetched as a generic View because only its root is needed to create the
      // nested binding on the next line.
      View gdprPopUpLayout = ViewBindings.findChildViewById(rootView, id);
      if (gdprPopUpLayout == null) {
        break missingId;
      }
      // The nested binding is created before the remaining lookups, so it is built even if a view
      // checked later is missing and the outer bind then throws.
      GdprPopUpBinding binding_gdprPopUpLayout = GdprPopUpBinding.bind(gdprPopUpLayout);

      id = R.id.main;
      ScrollView main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.no_content;
      RelativeLayout noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearLayout progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressBar3;
      ProgressBar progressBar3 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar3 == null) {
        break missingId;
      }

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

      id = R.id.textView_event_date;
      TextViewMontserratRegular textViewEventDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewEventDate == null) {
        break missingId;
      }

      id = R.id.textView_event_opening_time;
      TextViewMontserratRegular textViewEventOpeningTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewEventOpeningTime == null) {
        break missingId;
      }

      id = R.id.textView_header_accept_guestlist;
      TextViewMontserratBold textViewHeaderAcceptGuestlist = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeaderAcceptGuestlist == null) {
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

      id = R.id.textView_ticket_type_category_name;
      TextViewMontserratMedium textViewTicketTypeCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (textViewTicketTypeCategoryName == null) {
        break missingId;
      }

      id = R.id.textView_ticket_type_last_entry;
      TextViewMontserratRegular textViewTicketTypeLastEntry = ViewBindings.findChildViewById(rootView, id);
      if (textViewTicketTypeLastEntry == null) {
        break missingId;
      }

      id = R.id.textView_ticket_type_name;
      TextViewMontserratMedium textViewTicketTypeName = ViewBindings.findChildViewById(rootView, id);
      if (textViewTicketTypeName == null) {
        break missingId;
      }

      id = R.id.textView_venue_address;
      TextViewMontserratRegular textViewVenueAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewVenueAddress == null) {
        break missingId;
      }

      id = R.id.textView_venue_name;
      TextViewMontserratMedium textViewVenueName = ViewBindings.findChildViewById(rootView, id);
      if (textViewVenueName == null) {
        break missingId;
      }

      id = R.id.toolbar_actionbar;
      Toolbar toolbarActionbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarActionbar == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The arguments must stay in the constructor's
      // parameter order: several share a type, so a reordering would compile yet assign views to
      // the wrong fields.
      return new FragmentAcceptGuestlistBinding((FrameLayout) rootView, appBarLayout, buttonAccept,
          gdprCheckboxLayout, binding_gdprPopUpLayout, main, noContent, progress, progressBar3,
          progressBarLoading, progressLayoutLoading, textViewEventDate, textViewEventOpeningTime,
          textViewHeaderAcceptGuestlist, textViewNoContent, textViewRefresh,
          textViewTicketTypeCategoryName, textViewTicketTypeLastEntry, textViewTicketTypeName,
          textViewVenueAddress, textViewVenueName, toolbarActionbar);
    }
    // Converts the failing numeric ID into its package:id/entry resource name. For example, if
    // venue_name is the only ID absent from the layout, all earlier lookups pass, id equals
    // R.id.textView_venue_name at the break, and the message ends in id/textView_venue_name.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that need to survive a layout mismatch have to catch NullPointerException, since
    // that is the type thrown for a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
