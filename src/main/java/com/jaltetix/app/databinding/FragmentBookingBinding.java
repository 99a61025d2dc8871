/*
 * Wraps the fragment_booking layout in a typed holder, so callers reach each of its views through
 * a field instead of calling findViewById each time. The path in is inflate, which builds the view
 * tree and hands it to bind. bind can also be called alone on a tree that already exists. bind
 * looks up every required child by id in a fixed order, stops at the first one it cannot find, and
 * throws with that id's resource name. When every lookup succeeds, the private constructor stores
 * each view in a final field. getRoot then returns the scroll view that sits at the top of the
 * tree.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonMontserratBold;
import com.jaltetix.app.view.ParallaxScrollView;
import com.jaltetix.app.view.TextViewMontserratBold;
import com.jaltetix.app.view.TextViewMontserratMedium;
import com.jaltetix.app.view.TextViewMontserratRegular;
import com.jaltetix.app.view.TextViewRobotoLight;
import com.google.android.material.tabs.TabLayout;

/**
 * Instances hold references to views of a single inflated tree and have no setters. A binding
 * stays tied to the tree it was built from, so a new tree needs a new call to bind or inflate.
 * Every field is non-null because bind only builds an instance after each lookup has succeeded.
 */
public final class FragmentBookingBinding implements ViewBinding {
  /**
   * Holds the view that was passed to bind, already cast to ParallaxScrollView. It is kept private
   * and exposed through getRoot so that callers can use the ViewBinding interface.
   */
  @NonNull
  private final ParallaxScrollView rootView;

  /**
   * Each field name is the camel-case form of the view id that bind searches for, for example
   * background_frameLayout becomes backgroundFrameLayout. The field type is the view class that
   * the lookup result is assigned to.
   */
  @NonNull
  public final FrameLayout backgroundFrameLayout;

  @NonNull
  public final ButtonMontserratBold buttonAdditionalQuestion;

  /**
   * Although the name starts with button, this field is typed as a text view, because its type
   * comes from the view that bind assigns to it.
   */
  @NonNull
  public final TextViewMontserratMedium buttonCancelTransferLink;

  @NonNull
  public final ButtonMontserratBold buttonMakeAClaim;

  @NonNull
  public final ButtonMontserratBold buttonShareTransferLink;

  @NonNull
  public final CardView cardDetBarcode;

  @NonNull
  public final CardView cardEntryCondition;

  @NonNull
  public final CardView cardViewAdditional;

  @NonNull
  public final CardView cardViewPendingTransfer;

  @NonNull
  public final CardView cardViewTabs;

  @NonNull
  public final CardView cardViewTicketPlan;

  @NonNull
  public final TextViewMontserratBold headerBookingTransferAwaiting;

  @NonNull
  public final TextViewMontserratMedium headerBookingTransferContent;

  @NonNull
  public final TextViewMontserratBold headerMoreInformation;

  @NonNull
  public final TextViewMontserratMedium headerQuestionDescription;

  @NonNull
  public final TextViewMontserratBold headerTicketProtection;

  @NonNull
  public final ImageView imageViewDetLogo;

  @NonNull
  public final ImageView imageViewDetQr;

  @NonNull
  public final ImageView imageViewNoContent;

  @NonNull
  public final ImageView imageViewQr;

  @NonNull
  public final ImageView imageViewTransfer;

  @NonNull
  public final ImageView imageViewTransferIcon;

  @NonNull
  public final LinearLayout layoutEntryConditionPlaceholder;

  @NonNull
  public final LinearLayout layoutTicketBottom;

  @NonNull
  public final LinearLayout layoutTicketTop;

  @NonNull
  public final RelativeLayout loadingContent;

  @NonNull
  public final LinearLayout noContent;

  /**
   * The name is kept exactly as its id, progressBar2, and is paired with progressBarLoading, which
   * is looked up separately under its own id.
   */
  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final LinearLayout progressLayoutLoading;

  /**
   * Refers to the same object as rootView, because bind fills this field by casting the root
   * instead of searching for a child. Changing scroll state through either reference affects the
   * same view.
   */
  @NonNull
  public final ParallaxScrollView scrollViewPanel;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextViewRobotoLight textViewNoContentDescription;

  @NonNull
  public final TextViewRobotoLight textViewRefresh;

  @NonNull
  public final TextViewMontserratRegular textViewTicketPlanTerms;

  @NonNull
  public final TextViewMontserratMedium textviewDetHeader;

  @NonNull
  public final TextViewMontserratMedium textviewEntryConditionHeader;

  @NonNull
  public final TextViewMontserratBold textviewEventNameText;

  @NonNull
  public final TextViewMontserratMedium textviewLastEntryTimeHeader;

  @NonNull
  public final TextViewMontserratBold textviewLastEntryTimeText;

  @NonNull
  public final TextViewMontserratMedium textviewMinSpendHeader;

  @NonNull
  public final TextViewMontserratBold textviewMinSpendText;

  @NonNull
  public final TextViewMontserratMedium textviewNumberTicketHeader;

  @NonNull
  public final TextViewMontserratBold textviewNumberTicketText;

  @NonNull
  public final TextViewMontserratBold textviewOnlineTag;

  @NonNull
  public final TextViewMontserratMedium textviewOpeningTimeHeader;

  @NonNull
  public final TextViewMontserratBold textviewOpeningTimeText;

  @NonNull
  public final TextViewMontserratMedium textviewOrderRefHeader;

  @NonNull
  public final TextViewMontserratBold textviewOrderRefText;

  @NonNull
  public final TextViewMontserratMedium textviewTicketTypeCategoryHeader;

  @NonNull
  public final TextViewMontserratBold textviewTicketTypeCategoryText;

  @NonNull
  public final TextViewMontserratMedium textviewTicketTypeHeader;

  @NonNull
  public final TextViewMontserratBold textviewTicketTypeText;

  @NonNull
  public final TextViewMontserratMedium textviewTransferText;

  @NonNull
  public final TextViewMontserratMedium textviewUserNameHeader;

  @NonNull
  public final TextViewMontserratBold textviewUserNameText;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final LinearLayout transferButton;

  /**
   * Filled by the last lookup in bind, so a layout that is missing only this view still fails
   * after every earlier lookup has succeeded.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private so that bind is the only way to create an instance, which guarantees that no argument
   * is null. The argument order must match the call at the end of bind exactly, because many
   * parameters share a type. Swapping two CardView or text view arguments would still compile but
   * would wire the wrong views.
   */
  private FragmentBookingBinding(@NonNull ParallaxScrollView rootView,
      @NonNull FrameLayout backgroundFrameLayout,
      @NonNull ButtonMontserratBold buttonAdditionalQuestion,
      @NonNull TextViewMontserratMedium buttonCancelTransferLink,
      @NonNull ButtonMontserratBold buttonMakeAClaim,
      @NonNull ButtonMontserratBold buttonShareTransferLink, @NonNull CardView cardDetBarcode,
      @NonNull CardView cardEntryCondition, @NonNull CardView cardViewAdditional,
      @NonNull CardView cardViewPendingTransfer, @NonNull CardView cardViewTabs,
      @NonNull CardView cardViewTicketPlan,
      @NonNull TextViewMontserratBold headerBookingTransferAwaiting,
      @NonNull TextViewMontserratMedium headerBookingTransferContent,
      @NonNull TextViewMontserratBold headerMoreInformation,
      @NonNull TextViewMontserratMedium headerQuestionDescription,
      @NonNull TextViewMontserratBold headerTicketProtection, @NonNull ImageView imageViewDetLogo,
      @NonNull ImageView imageViewDetQr, @NonNull ImageView imageViewNoContent,
      @NonNull ImageView imageViewQr, @NonNull ImageView imageViewTransfer,
      @NonNull ImageView imageViewTransferIcon,
      @NonNull LinearLayout layoutEntryConditionPlaceholder,
      @NonNull LinearLayout layoutTicketBottom, @NonNull LinearLayout layoutTicketTop,
      @NonNull RelativeLayout loadingContent, @NonNull LinearLayout noContent,
      @NonNull ProgressBar progressBar2, @NonNull ProgressBar progressBarLoading,
      @NonNull LinearLayout progressLayoutLoading, @NonNull ParallaxScrollView scrollViewPanel,
      @NonNull TabLayout tabLayout, @NonNull TextViewRobotoLight textViewNoContentDescription,
      @NonNull TextViewRobotoLight textViewRefresh,
      @NonNull TextViewMontserratRegular textViewTicketPlanTerms,
      @NonNull TextViewMontserratMedium textviewDetHeader,
      @NonNull TextViewMontserratMedium textviewEntryConditionHeader,
      @NonNull TextViewMontserratBold textviewEventNameText,
      @NonNull TextViewMontserratMedium textviewLastEntryTimeHeader,
      @NonNull TextViewMontserratBold textviewLastEntryTimeText,
      @NonNull TextViewMontserratMedium textviewMinSpendHeader,
      @NonNull TextViewMontserratBold textviewMinSpendText,
      @NonNull TextViewMontserratMedium textviewNumberTicketHeader,
      @NonNull TextViewMontserratBold textviewNumberTicketText,
      @NonNull TextViewMontserratBold textviewOnlineTag,
      @NonNull TextViewMontserratMedium textviewOpeningTimeHeader,
      @NonNull TextViewMontserratBold textviewOpeningTimeText,
      @NonNull TextViewMontserratMedium textviewOrderRefHeader,
      @NonNull TextViewMontserratBold textviewOrderRefText,
      @NonNull TextViewMontserratMedium textviewTicketTypeCategoryHeader,
      @NonNull TextViewMontserratBold textviewTicketTypeCategoryText,
      @NonNull TextViewMontserratMedium textviewTicketTypeHeader,
      @NonNull TextViewMontserratBold textviewTicketTypeText,
      @NonNull TextViewMontserratMedium textviewTransferText,
      @NonNull TextViewMontserratMedium textviewUserNameHeader,
      @NonNull TextViewMontserratBold textviewUserNameText, @NonNull LinearLayout topLayout,
      @NonNull LinearLayout transferButton, @NonNull ViewPager2 viewPager) {
    // Plain field assignments with no checks, since bind has already rejected any null view before
    // it calls this constructor.
    this.rootView = rootView;
    this.backgroundFrameLayout = backgroundFrameLayout;
    this.buttonAdditionalQuestion = buttonAdditionalQuestion;
    this.buttonCancelTransferLink = buttonCancelTransferLink;
    this.buttonMakeAClaim = buttonMakeAClaim;
    this.buttonShareTransferLink = buttonShareTransferLink;
    this.cardDetBarcode = cardDetBarcode;
    this.cardEntryCondition = cardEntryCondition;
    this.cardViewAdditional = cardViewAdditional;
    this.cardViewPendingTransfer = cardViewPendingTransfer;
    this.cardViewTabs = cardViewTabs;
    this.cardViewTicketPlan = cardViewTicketPlan;
    this.headerBookingTransferAwaiting = headerBookingTransferAwaiting;
    this.headerBookingTransferContent = headerBookingTransferContent;
    this.headerMoreInformation = headerMoreInformation;
    this.headerQuestionDescription = headerQuestionDescription;
    this.headerTicketProtection = headerTicketProtection;
    this.imageViewDetLogo = imageViewDetLogo;
    this.imageViewDetQr = imageViewDetQr;
    this.imageViewNoContent = imageViewNoContent;
    this.imageViewQr = imageViewQr;
    this.imageViewTransfer = imageViewTransfer;
    this.imageViewTransferIcon = imageViewTransferIcon;
    this.layoutEntryConditionPlaceholder = layoutEntryConditionPlaceholder;
    this.layoutTicketBottom = layoutTicketBottom;
    this.layoutTicketTop = layoutTicketTop;
    this.loadingContent = loadingContent;
    this.noContent = noContent;
    this.progressBar2 = progressBar2;
    this.progressBarLoading = progressBarLoading;
    this.progressLayoutLoading = progressLayoutLoading;
    this.scrollViewPanel = scrollViewPanel;
    this.tabLayout = tabLayout;
    this.textViewNoContentDescription = textViewNoContentDescription;
    this.textViewRefresh = textViewRefresh;
    this.textViewTicketPlanTerms = textViewTicketPlanTerms;
    this.textviewDetHeader = textviewDetHeader;
    this.textviewEntryConditionHeader = textviewEntryConditionHeader;
    this.textviewEventNameText = textviewEventNameText;
    this.textviewLastEntryTimeHeader = textviewLastEntryTimeHeader;
    this.textviewLastEntryTimeText = textviewLastEntryTimeText;
    this.textviewMinSpendHeader = textviewMinSpendHeader;
    this.textviewMinSpendText = textviewMinSpendText;
    this.textviewNumberTicketHeader = textviewNumberTicketHeader;
    this.textviewNumberTicketText = textviewNumberTicketText;
    this.textviewOnlineTag = textviewOnlineTag;
    this.textviewOpeningTimeHeader = textviewOpeningTimeHeader;
    this.textviewOpeningTimeText = textviewOpeningTimeText;
    this.textviewOrderRefHeader = textviewOrderRefHeader;
    this.textviewOrderRefText = textviewOrderRefText;
    this.textviewTicketTypeCategoryHeader = textviewTicketTypeCategoryHeader;
    this.textviewTicketTypeCategoryText = textviewTicketTypeCategoryText;
    this.textviewTicketTypeHeader = textviewTicketTypeHeader;
    this.textviewTicketTypeText = textviewTicketTypeText;
    this.textviewTransferText = textviewTransferText;
    this.textviewUserNameHeader = textviewUserNameHeader;
    this.textviewUserNameText = textviewUserNameText;
    this.topLayout = topLayout;
    this.transferButton = transferButton;
    this.viewPager = viewPager;
  }

  /**
   * Meets the ViewBinding contract by narrowing the return type to ParallaxScrollView, so callers
   * can use scroll-specific methods on the root without a cast.
   */
  @Override
  @NonNull
  public ParallaxScrollView getRoot() {
    // Returns the same instance that bind received, so it can be handed directly to the platform
    // as the fragment's content view.
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false. If attachToParent is true and parent is
   * null, the call to addView throws a NullPointerException before any binding is built.
   */
  @NonNull
  public static FragmentBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the inflater never attaches the view itself. When parent is non-null,
    // the inflater can still use it to create fitting layout params for the new root.
    View root = inflater.inflate(R.layout.fragment_booking, parent, false);
    // Attaching is done here, by hand, after inflation. Only when this flag is true does the root
    // join parent. Otherwise the caller must add it, or return it for the framework to add.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every view lookup and every failure path lives in bind, so views inflated here go through
    // exactly the same checks as views bound from an existing tree.
    return bind(root);
  }

  /**
   * Takes a tree whose root must be a ParallaxScrollView and that holds every required id below
   * the root. Lookups run in a fixed order and stop at the first missing id. A present view of the
   * wrong class fails instead with a ClassCastException at its assignment. That happens because
   * findChildViewById is generic and takes its return type from the variable it is assigned to.
   */
  @NonNull
  public static FragmentBookingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed. The error message after the block reads this value.
    int id;
    // This labeled block replaces a null check on every constructor argument. Any failed lookup
    // breaks out to the code below the block. Only a full pass reaches the return statement inside
    // it.
    missingId: {
      // Each step first stores the id in id and only then looks it up. If this order were
      // reversed, a failure would report the id of the previous step instead of the view that is
      // actually missing.
      id = R.id.background_frameLayout;
      // findChildViewById searches the root's descendants and returns null when no match exists.
      // It does not throw in that case, which is why each result is checked for null right after.
      FrameLayout backgroundFrameLayout = ViewBindings.findChildViewById(rootView, id);
      // Returning null as a sign of a missing view is the only condition that ends the block
      // early. Every check below follows this same pattern.
      if (backgroundFrameLayout == null) {
        break missingId;
      }

      // The same three steps repeat for each view: set the id, look it up, and break on null. A
      // new view needs a new step, a field, a constructor parameter and an argument, all kept in
      // the same relative position.
      id = R.id.button_additional_question;
      ButtonMontserratBold buttonAdditionalQuestion = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdditionalQuestion == null) {
        break missingId;
      }

      id = R.id.button_cancel_transfer_link;
      TextViewMontserratMedium buttonCancelTransferLink = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelTransferLink == null) {
        break missingId;
      }

      id = R.id.button_make_a_claim;
      ButtonMontserratBold buttonMakeAClaim = ViewBindings.findChildViewById(rootView, id);
      if (buttonMakeAClaim == null) {
        break missingId;
      }

      id = R.id.button_share_transfer_link;
      ButtonMontserratBold buttonShareTransferLink = ViewBindings.findChildViewById(rootView, id);
      if (buttonShareTransferLink == null) {
        break missingId;
      }

      id = R.id.card_det_barcode;
      CardView cardDetBarcode = ViewBindings.findChildViewById(rootView, id);
      if (cardDetBarcode == null) {
        break missingId;
      }

      id = R.id.card_entry_condition;
      CardView cardEntryCondition = ViewBindings.findChildViewById(rootView, id);
      if (cardEntryCondition == null) {
        break missingId;
      }

      id = R.id.card_view_additional;
      CardView cardViewAdditional = ViewBindings.findChildViewById(rootView, id);
      if (cardViewAdditional == null) {
        break missingId;
      }

      id = R.id.card_view_pending_transfer;
      CardView cardViewPendingTransfer = ViewBindings.findChildViewById(rootView, id);
      if (cardViewPendingTransfer == null) {
        break missingId;
      }

      id = R.id.card_view_tabs;
      CardView cardViewTabs = ViewBindings.findChildViewById(rootView, id);
      if (cardViewTabs == null) {
        break missingId;
      }

      id = R.id.card_view_ticket_plan;
      CardView cardViewTicketPlan = ViewBindings.findChildViewById(rootView, id);
      if (cardViewTicketPlan == null) {
        break missingId;
      }

      // Header views are checked in the same sequence. Several ids can be missing at once, but
      // only the first one reached is reported, so fixing one can reveal the next.
      id = R.id.header_booking_transfer_awaiting;
      TextViewMontserratBold headerBookingTransferAwaiting = ViewBindings.findChildViewById(rootView, id);
      if (headerBookingTransferAwaiting == null) {
        break missingId;
      }

      id = R.id.header_booking_transfer_content;
      TextViewMontserratMedium headerBookingTransferContent = ViewBindings.findChildViewById(rootView, id);
      if (headerBookingTransferContent == null) {
        break missingId;
      }

      id = R.id.header_more_information;
      TextViewMontserratBold headerMoreInformation = ViewBindings.findChildViewById(rootView, id);
      if (headerMoreInformation == null) {
        break missingId;
      }

      id = R.id.header_question_description;
      TextViewMontserratMedium headerQuestionDescription = ViewBindings.findChildViewById(rootView, id);
      if (headerQuestionDescription == null) {
        break missingId;
      }

      id = R.id.header_ticket_protection;
      TextViewMontserratBold headerTicketProtection = ViewBindings.findChildViewById(rootView, id);
      if (headerTicketProtection == null) {
        break missingId;
      }

      id = R.id.imageView_det_logo;
      ImageView imageViewDetLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDetLogo == null) {
        break missingId;
      }

      id = R.id.imageView_det_qr;
      ImageView imageViewDetQr = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDetQr == null) {
        break missingId;
      }

      id = R.id.imageView_no_content;
      ImageView imageViewNoContent = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNoContent == null) {
        break missingId;
      }

      id = R.id.imageView_qr;
      ImageView imageViewQr = ViewBindings.findChildViewById(rootView, id);
      if (imageViewQr == null) {
        break missingId;
      }

      id = R.id.imageView_transfer;
      ImageView imageViewTransfer = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTransfer == null) {
        break missingId;
      }

      id = R.id.imageView_transfer_icon;
      ImageView imageViewTransferIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTransferIcon == null) {
        break missingId;
      }

      // Layout containers are required in the same way as leaf views. A container that is present
      // but has no children still passes this check.
      id = R.id.layout_entry_condition_placeholder;
      LinearLayout layoutEntryConditionPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutEntryConditionPlaceholder == null) {
        break missingId;
      }

      id = R.id.layout_ticket_bottom;
      LinearLayout layoutTicketBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutTicketBottom == null) {
        break missingId;
      }

      id = R.id.layout_ticket_top;
      LinearLayout layoutTicketTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTicketTop == null) {
        break missingId;
      }

      id = R.id.loading_content;
      RelativeLayout loadingContent = ViewBindings.findChildViewById(rootView, id);
      if (loadingContent == null) {
        break missingId;
      }

      id = R.id.no_content;
      LinearLayout noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      // The id progressBar2 is searched exactly as written. It has no connection to
      // progressBar_loading, the next id checked.
      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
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

      // The root itself becomes scrollViewPanel through a cast, because findChildViewById only
      // looks among descendants and would not match the root. If the root is not a
      // ParallaxScrollView, this throws a ClassCastException, but only when every id before this
      // point was found. A missing earlier id produces the NullPointerException below first.
      ParallaxScrollView scrollViewPanel = (ParallaxScrollView) rootView;

      // The lookups start again after the cast, so the root's class is checked partway through the
      // id list instead of at the start.
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textView_no_content_description;
      TextViewRobotoLight textViewNoContentDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoContentDescription == null) {
        break missingId;
      }

      id = R.id.textView_refresh;
      TextViewRobotoLight textViewRefresh = ViewBindings.findChildViewById(rootView, id);
      if (textViewRefresh == null) {
        break missingId;
      }

      id = R.id.textView_ticket_plan_terms;
      TextViewMontserratRegular textViewTicketPlanTerms = ViewBindings.findChildViewById(rootView, id);
      if (textViewTicketPlanTerms == null) {
        break missingId;
      }

      id = R.id.textview_det_header;
      TextViewMontserratMedium textviewDetHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewDetHeader == null) {
        break missingId;
      }

      id = R.id.textview_entry_condition_header;
      TextViewMontserratMedium textviewEntryConditionHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewEntryConditionHeader == null) {
        break missingId;
      }

      id = R.id.textview_event_name_text;
      TextViewMontserratBold textviewEventNameText = ViewBindings.findChildViewById(rootView, id);
      if (textviewEventNameText == null) {
        break missingId;
      }

      id = R.id.textview_last_entry_time_header;
      TextViewMontserratMedium textviewLastEntryTimeHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewLastEntryTimeHeader == null) {
        break missingId;
      }

      id = R.id.textview_last_entry_time_text;
      TextViewMontserratBold textviewLastEntryTimeText = ViewBindings.findChildViewById(rootView, id);
      if (textviewLastEntryTimeText == null) {
        break missingId;
      }

      id = R.id.textview_min_spend_header;
      TextViewMontserratMedium textviewMinSpendHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewMinSpendHeader == null) {
        break missingId;
      }

      id = R.id.textview_min_spend_text;
      TextViewMontserratBold textviewMinSpendText = ViewBindings.findChildViewById(rootView, id);
      if (textviewMinSpendText == null) {
        break missingId;
      }

      id = R.id.textview_number_ticket_header;
      TextViewMontserratMedium textviewNumberTicketHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewNumberTicketHeader == null) {
        break missingId;
      }

      id = R.id.textview_number_ticket_text;
      TextViewMontserratBold textviewNumberTicketText = ViewBindings.findChildViewById(rootView, id);
      if (textviewNumberTicketText == null) {
        break missingId;
      }

      // The order here matches the field order, not the order of the views on screen. A failure
      // therefore tells you which id is absent, not where it sits in the layout.
      id = R.id.textview_online_tag;
      TextViewMontserratBold textviewOnlineTag = ViewBindings.findChildViewById(rootView, id);
      if (textviewOnlineTag == null) {
        break missingId;
      }

      id = R.id.textview_opening_time_header;
      TextViewMontserratMedium textviewOpeningTimeHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewOpeningTimeHeader == null) {
        break missingId;
      }

      id = R.id.textview_opening_time_text;
      TextViewMontserratBold textviewOpeningTimeText = ViewBindings.findChildViewById(rootView, id);
      if (textviewOpeningTimeText == null) {
        break missingId;
      }

      id = R.id.textview_order_ref_header;
      TextViewMontserratMedium textviewOrderRefHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewOrderRefHeader == null) {
        break missingId;
      }

      id = R.id.textview_order_ref_text;
      TextViewMontserratBold textviewOrderRefText = ViewBindings.findChildViewById(rootView, id);
      if (textviewOrderRefText == null) {
        break missingId;
      }

      id = R.id.textview_ticket_type_category_header;
      TextViewMontserratMedium textviewTicketTypeCategoryHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewTicketTypeCategoryHeader == null) {
        break missingId;
      }

      id = R.id.textview_ticket_type_category_text;
      TextViewMontserratBold textviewTicketTypeCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (textviewTicketTypeCategoryText == null) {
        break missingId;
      }

      id = R.id.textview_ticket_type_header;
      TextViewMontserratMedium textviewTicketTypeHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewTicketTypeHeader == null) {
        break missingId;
      }

      id = R.id.textview_ticket_type_text;
      TextViewMontserratBold textviewTicketTypeText = ViewBindings.findChildViewById(rootView, id);
      if (textviewTicketTypeText == null) {
        break missingId;
      }

      id = R.id.textview_transfer_text;
      TextViewMontserratMedium textviewTransferText = ViewBindings.findChildViewById(rootView, id);
      if (textviewTransferText == null) {
        break missingId;
      }

      id = R.id.textview_user_name_header;
      TextViewMontserratMedium textviewUserNameHeader = ViewBindings.findChildViewById(rootView, id);
      if (textviewUserNameHeader == null) {
        break missingId;
      }

      id = R.id.textview_user_name_text;
      TextViewMontserratBold textviewUserNameText = ViewBindings.findChildViewById(rootView, id);
      if (textviewUserNameText == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.transfer_button;
      LinearLayout transferButton = ViewBindings.findChildViewById(rootView, id);
      if (transferButton == null) {
        break missingId;
      }

      // The last required lookup. Reaching the return below means that each id listed above
      // resolved to a non-null view of an assignable type.
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast here again, which is harmless because the same cast already succeeded for
      // scrollViewPanel. As a result the root and scrollViewPanel are always the same object in
      // the binding that is built.
      return new FragmentBookingBinding((ParallaxScrollView) rootView, backgroundFrameLayout,
          buttonAdditionalQuestion, buttonCancelTransferLink, buttonMakeAClaim,
          buttonShareTransferLink, cardDetBarcode, cardEntryCondition, cardViewAdditional,
          cardViewPendingTransfer, cardViewTabs, cardViewTicketPlan,
          headerBookingTransferAwaiting, headerBookingTransferContent, headerMoreInformation,
          headerQuestionDescription, headerTicketProtection, imageViewDetLogo, imageViewDetQr,
          imageViewNoContent, imageViewQr, imageViewTransfer, imageViewTransferIcon,
          layoutEntryConditionPlaceholder, layoutTicketBottom, layoutTicketTop, loadingContent,
          noContent, progressBar2, progressBarLoading, progressLayoutLoading, scrollViewPanel,
          tabLayout, textViewNoContentDescription, textViewRefresh, textViewTicketPlanTerms,
          textviewDetHeader, textviewEntryConditionHeader, textviewEventNameText,
          textviewLastEntryTimeHeader, textviewLastEntryTimeText, textviewMinSpendHeader,
          textviewMinSpendText, textviewNumberTicketHeader, textviewNumberTicketText,
          textviewOnlineTag, textviewOpeningTimeHeader, textviewOpeningTimeText,
          textviewOrderRefHeader, textviewOrderRefText, textviewTicketTypeCategoryHeader,
          textviewTicketTypeCategoryText, textviewTicketTypeHeader, textviewTicketTypeText,
          textviewTransferText, textviewUserNameHeader, textviewUserNameText, topLayout,
          transferButton, viewPager);
    }
    // Reached only through a break. getResourceName turns the numeric id into a name of the form
    // package:id/entry. For example, a missing tab_layout ends with id holding that id's value and
    // a message ending in id/tab_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException instead of a checked exception, so
    // callers of bind or inflate are not made to catch it. The first missing id is the only one
    // named in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
