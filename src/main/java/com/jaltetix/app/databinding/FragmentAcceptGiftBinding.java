/*
 * Holds typed references to the views of the accept-gift layout so a screen can reach them without
 * repeated ID lookups. A caller either inflates the layout through inflate, which passes the new
 * tree to bind, or hands an already inflated tree straight to bind. bind finds each required view
 * by ID and wraps the nested GDPR pop-up in its own binding. It calls the private constructor only
 * when every lookup succeeds; otherwise it throws with the resource name of the first view it
 * could not find. Every field is final and set once, so the object never changes after
 * construction.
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
import com.jaltetix.app.view.ButtonMontserratBold;
import com.jaltetix.app.view.TextViewMontserratBold;
import com.jaltetix.app.view.TextViewMontserratRegular;
import com.jaltetix.app.view.TextViewMontserratSemiBold;
import com.jaltetix.app.view.TextViewRobotoRegular;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Instances come only from bind, because the constructor is private, so an existing binding always
 * has every view field filled with a non-null view.
 */
public final class FragmentAcceptGiftBinding implements ViewBinding {
  /**
   * The root of the inflated tree is kept private and exposed through getRoot, as the ViewBinding
   * interface requires.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ButtonMontserratBold buttonAccept;

  @NonNull
  public final LinearLayout gdprCheckboxLayout;

  /**
   * This is the binding of the included pop-up layout rather than a view, so the pop-up's own
   * child views are reached through this object and not through fields of this class.
   */
  @NonNull
  public final GdprPopUpBinding gdprPopUpLayout;

  @NonNull
  public final ScrollView main;

  @NonNull
  public final LinearLayout mainPanel;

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
  public final TextViewMontserratBold textViewEventName;

  @NonNull
  public final TextViewRobotoRegular textViewNoContent;

  @NonNull
  public final TextViewMontserratBold textViewNumberTicket;

  @NonNull
  public final TextViewRobotoRegular textViewRefresh;

  @NonNull
  public final TextViewMontserratRegular textViewTicketCategoryName;

  @NonNull
  public final TextViewMontserratRegular textViewTicketName;

  @NonNull
  public final TextViewRobotoRegular textViewTicketReference;

  @NonNull
  public final TextViewMontserratSemiBold textViewUserHeader;

  @NonNull
  public final TextViewMontserratSemiBold textViewUserMessage;

  @NonNull
  public final LinearLayout ticketLayout;

  @NonNull
  public final Toolbar toolbarActionbar;

  /**
   * Takes the root and then each view in field order. bind is the only caller and passes only
   * views it has already checked for null, which is what keeps the NonNull annotations on the
   * fields true.
   */
  private FragmentAcceptGiftBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ButtonMontserratBold buttonAccept,
      @NonNull LinearLayout gdprCheckboxLayout, @NonNull GdprPopUpBinding gdprPopUpLayout,
      @NonNull ScrollView main, @NonNull LinearLayout mainPanel, @NonNull RelativeLayout noContent,
      @NonNull LinearLayout progress, @NonNull ProgressBar progressBar3,
      @NonNull ProgressBar progressBarLoading, @NonNull LinearLayout progressLayoutLoading,
      @NonNull TextViewMontserratRegular textViewEventDate,
      @NonNull TextViewMontserratBold textViewEventName,
      @NonNull TextViewRobotoRegular textViewNoContent,
      @NonNull TextViewMontserratBold textViewNumberTicket,
      @NonNull TextViewRobotoRegular textViewRefresh,
      @NonNull TextViewMontserratRegular textViewTicketCategoryName,
      @NonNull TextViewMontserratRegular textViewTicketName,
      @NonNull TextViewRobotoRegular textViewTicketReference,
      @NonNull TextViewMontserratSemiBold textViewUserHeader,
      @NonNull TextViewMontserratSemiBold textViewUserMessage,
      @NonNull LinearLayout ticketLayout, @NonNull Toolbar toolbarActionbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.buttonAccept = buttonAccept;
    this.gdprCheckboxLayout = gdprCheckboxLayout;
    this.gdprPopUpLayout = gdprPopUpLayout;
    this.main = main;
    this.mainPanel = mainPanel;
    this.noContent = noContent;
    this.progress = progress;
    this.progressBar3 = progressBar3;
    this.progressBarLoading = progressBarLoading;
    this.progressLayoutLoading = progressLayoutLoading;
    this.textViewEventDate = textViewEventDate;
    this.textViewEventName = textViewEventName;
    this.textViewNoContent = textViewNoContent;
    this.textViewNumberTicket = textViewNumberTicket;
    this.textViewRefresh = textViewRefresh;
    this.textViewTicketCategoryName = textViewTicketCategoryName;
    this.textViewTicketName = textViewTicketName;
    this.textViewTicketReference = textViewTicketReference;
    this.textViewUserHeader = textViewUserHeader;
    this.textViewUserMessage = textViewUserMessage;
    this.ticketLayout = ticketLayout;
    this.toolbarActionbar = toolbarActionbar;
  }

  /**
   * Narrows the return type from View to FrameLayout. This holds because bind casts the root to
   * FrameLayout before it builds the object.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is then called on it
   * directly.
   */
  @NonNull
  public static FragmentAcceptGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attach is false still lets the parent supply the layout parameters
    // for the root, without adding the root to it yet.
    View root = inflater.inflate(R.layout.fragment_accept_gift, parent, false);
    // Attaching here instead of inside inflate keeps root pointing at the layout's own root view;
    // LayoutInflater returns the parent when it attaches, and bind would then be searching the
    // wrong tree.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs in both cases, so a layout that lacks any required ID fails here with the same
    // exception bind throws.
    return bind(root);
  }

  /**
   * Accepts any tree whose root is the layout root. The cast at construction means a root that is
   * not a FrameLayout fails with a ClassCastException even when every child view is found.
   */
  @NonNull
  public static FragmentAcceptGiftBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is reported by its ID.
    int id;
    // The labeled block is the only exit for a missing view: each break skips the return and lands
    // on the throw below. id is assigned before every lookup, so after a break it still holds the
    // ID that failed, and views after that one are never looked up.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.button_accept;
      ButtonMontserratBold buttonAccept = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccept == null) {
        break missingId;
      }

      id = R.id.gdpr_checkbox_layout;
      LinearLayout gdprCheckboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (gdprCheckboxLayout == null) {
        break missingId;
      }

      id = R.id.gdpr_pop_up_layout;
      // Only the root of the included pop-up is needed here, so it is looked up as a plain View;
      // the next line builds the nested binding from it.
      View gdprPopUpLayout = ViewBindings.findChildViewById(rootView, id);
      if (gdprPopUpLayout == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so the nested binding is built even when a later
      // view in this layout is missing and the whole bind call then throws.
      GdprPopUpBinding binding_gdprPopUpLayout = GdprPopUpBinding.bind(gdprPopUpLayout);

      id = R.id.main;
      ScrollView main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.main_panel;
      LinearLayout mainPanel = ViewBindings.findChildViewById(rootView, id);
      if (mainPanel == null) {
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

      id = R.id.textView_event_name;
      TextViewMontserratBold textViewEventName = ViewBindings.findChildViewById(rootView, id);
      if (textViewEventName == null) {
        break missingId;
      }

      id = R.id.textView_no_content;
      TextViewRobotoRegular textViewNoContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoContent == null) {
        break missingId;
      }

      id = R.id.textView_number_ticket;
      TextViewMontserratBold textViewNumberTicket = ViewBindings.findChildViewById(rootView, id);
      if (textViewNumberTicket == null) {
        break missingId;
      }

      id = R.id.textView_refresh;
      TextViewRobotoRegular textViewRefresh = ViewBindings.findChildViewById(rootView, id);
      if (textViewRefresh == null) {
        break missingId;
      }

      id = R.id.textView_ticket_category_name;
      TextViewMontserratRegular textViewTicketCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (textViewTicketCategoryName == null) {
        break missingId;
      }

      id = R.id.textView_ticket_name;
      TextViewMontserratRegular textViewTicketName = ViewBindings.findChildViewById(rootView, id);
      if (textViewTicketName == null) {
        break missingId;
      }

      id = R.id.textView_ticket_reference;
      TextViewRobotoRegular textViewTicketReference = ViewBindings.findChildViewById(rootView, id);
      if (textViewTicketReference == null) {
        break missingId;
      }

      id = R.id.textView_user_header;
      TextViewMontserratSemiBold textViewUserHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewUserHeader == null) {
        break missingId;
      }

      id = R.id.textView_user_message;
      TextViewMontserratSemiBold textViewUserMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewUserMessage == null) {
        break missingId;
      }

      id = R.id.ticket_layout;
      LinearLayout ticketLayout = ViewBindings.findChildViewById(rootView, id);
      if (ticketLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_actionbar;
      Toolbar toolbarActionbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarActionbar == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view. The argument order must match the
      // constructor's parameter list: several parameters share a type, so a swap would still
      // compile but would wire the wrong views to the fields.
      return new FragmentAcceptGiftBinding((FrameLayout) rootView, appBarLayout, buttonAccept,
          gdprCheckboxLayout, binding_gdprPopUpLayout, main, mainPanel, noContent, progress,
          progressBar3, progressBarLoading, progressLayoutLoading, textViewEventDate,
          textViewEventName, textViewNoContent, textViewNumberTicket, textViewRefresh,
          textViewTicketCategoryName, textViewTicketName, textViewTicketReference,
          textViewUserHeader, textViewUserMessage, ticketLayout, toolbarActionbar);
    }
    // Turns the stored numeric ID into its full resource name, of the form package:id/entry. For
    // example, if only ticket_layout is absent, every earlier lookup succeeds, id holds
    // R.id.ticket_layout at the break, and the message ends with id/ticket_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // A caller that wants to recover from a layout that does not match this binding must catch
    // NullPointerException, the type thrown here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
