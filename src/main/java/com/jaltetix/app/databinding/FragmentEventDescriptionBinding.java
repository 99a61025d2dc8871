/*
 * Maps the views of the fragment_event_description layout onto typed, final fields, so callers
 * reach them without doing their own lookups. inflate builds the view tree from the layout and
 * hands its root to bind. bind finds each required descendant by id in a fixed order and stops at
 * the first one that is absent, raising a NullPointerException that names that id's resource. When
 * every lookup succeeds, the private constructor stores each reference once. The root itself
 * doubles as scrollViewPanel, and the show_more_events subtree is wrapped in its own
 * ShowMoreEventsBinding before being stored.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonMontserratBold;
import com.jaltetix.app.view.ButtonRobotoBold;
import com.jaltetix.app.view.ParallaxScrollView;
import com.jaltetix.app.view.PredicateLayout;
import com.jaltetix.app.view.TextViewMontserratBold;
import com.jaltetix.app.view.TextViewMontserratMedium;
import com.jaltetix.app.view.TextViewMontserratRegular;
import com.jaltetix.app.view.TextViewMontserratSemiBold;
import com.jaltetix.app.view.TextViewRobotoMedium;
import com.jaltetix.app.view.TextViewRobotoRegular;
import com.google.android.gms.maps.MapView;

/**
 * Instances come only from inflate or bind, because the constructor is private. All fields are
 * final and assigned once, so a binding refers to exactly one view tree for its lifetime, and a
 * newly inflated tree needs a new binding.
 */
public final class FragmentEventDescriptionBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. When the binding is built by bind, this holds the
   * same object as scrollViewPanel.
   */
  @NonNull
  private final ParallaxScrollView rootView;

  /**
   * Like every public field here, this is final and set only in the constructor; bind's null
   * checks guarantee it is non-null whenever a binding exists.
   */
  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final ImageView backgroundShadowImageView;

  @NonNull
  public final ButtonRobotoBold buttonFollow;

  @NonNull
  public final ButtonRobotoBold buttonGetDirection;

  @NonNull
  public final ButtonMontserratBold buttonMep;

  @NonNull
  public final TextViewMontserratSemiBold buttonReadMore;

  @NonNull
  public final ButtonRobotoBold buttonRepThisEvent;

  @NonNull
  public final RelativeLayout descriptionPanel;

  @NonNull
  public final PredicateLayout entryPlaceholder;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final ImageView imageViewEntryLogo;

  @NonNull
  public final ImageView imageViewOrganiserLogo;

  @NonNull
  public final ImageView imageViewPaypal;

  @NonNull
  public final ImageView imageViewPromotions;

  @NonNull
  public final ImageView imageViewTracking;

  @NonNull
  public final ImageView imageViewVenueLogo;

  @NonNull
  public final LinearLayout layoutClosesAt;

  @NonNull
  public final LinearLayout layoutEntryConditionPlaceholder;

  @NonNull
  public final LinearLayout layoutLastEntry;

  @NonNull
  public final LinearLayout layoutMultiEntry;

  @NonNull
  public final LinearLayout layoutOpensAt;

  @NonNull
  public final LinearLayout layoutOrganiser;

  @NonNull
  public final LinearLayout layoutOrganiserClickable;

  @NonNull
  public final LinearLayout layoutPayIn3;

  @NonNull
  public final LinearLayout layoutVenue;

  @NonNull
  public final LinearLayout layoutVenueCity;

  @NonNull
  public final LinearLayout linearLayoutPromotions;

  @NonNull
  public final LinearLayout linearLayoutPromotionsImage;

  @NonNull
  public final LinearLayout linearLayoutPromotionsText;

  @NonNull
  public final LinearLayout linearLayoutShowMore;

  @NonNull
  public final RelativeLayout loadingContent;

  @NonNull
  public final LinearLayout mainContent;

  /**
   * A Maps SDK MapView expects its host to forward lifecycle callbacks such as onCreate and
   * onResume to it. This class only holds the reference and forwards none of them, so whoever owns
   * the binding has to.
   */
  @NonNull
  public final MapView mapview;

  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final LinearLayout noMep;

  @NonNull
  public final TextViewRobotoMedium pagerIndicator;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final LinearLayout repEvent;

  /**
   * Not a separate child: bind casts the root view itself into this field, so this field and
   * getRoot() return the same ParallaxScrollView.
   */
  @NonNull
  public final ParallaxScrollView scrollViewPanel;

  /**
   * Typed as a plain View, so bind accepts a view of any class carrying the separator id; the same
   * holds for separatorVenue.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final View separatorVenue;

  /**
   * A nested binding rather than a view. bind finds the show_more_events_layout view and passes it
   * to ShowMoreEventsBinding.bind, so that subtree's children are reached through this object's
   * own fields.
   */
  @NonNull
  public final ShowMoreEventsBinding showMoreEventsLayout;

  @NonNull
  public final TextViewMontserratBold textViewAbout;

  @NonNull
  public final TextViewMontserratSemiBold textViewClosesAt;

  @NonNull
  public final TextViewMontserratBold textViewDate;

  @NonNull
  public final TextViewMontserratRegular textViewDescriptionText;

  @NonNull
  public final TextViewMontserratBold textViewEventName;

  @NonNull
  public final TextViewMontserratRegular textViewEventOpening;

  @NonNull
  public final TextViewMontserratSemiBold textViewEventVenue;

  @NonNull
  public final TextViewMontserratSemiBold textViewLastEntryAt;

  @NonNull
  public final TextViewRobotoRegular textViewNoContent;

  @NonNull
  public final TextViewRobotoRegular textViewNoMep;

  @NonNull
  public final TextViewMontserratSemiBold textViewOpensAt;

  @NonNull
  public final TextViewMontserratBold textViewOrganisedBy;

  @NonNull
  public final TextViewMontserratBold textViewOrganiser;

  @NonNull
  public final TextViewMontserratRegular textViewPaypal;

  @NonNull
  public final TextViewRobotoRegular textViewPromotionsDescription;

  @NonNull
  public final TextViewMontserratRegular textViewPromotionsTitle;

  @NonNull
  public final TextViewRobotoRegular textViewRefresh;

  @NonNull
  public final TextViewMontserratBold textViewRequirements;

  @NonNull
  public final TextViewMontserratBold textViewSponsoredBy;

  @NonNull
  public final TextViewMontserratMedium textViewVenueAddress;

  @NonNull
  public final TextViewMontserratMedium textViewVenueCity;

  @NonNull
  public final TextViewMontserratBold textViewVenueHeader;

  @NonNull
  public final TextViewMontserratBold textViewVenueName;

  @NonNull
  public final ImageView topImageView;

  @NonNull
  public final LinearLayout venueLayout;

  /**
   * Private and without checks: it assumes every argument is non-null. That holds only because
   * bind reaches this call after every lookup has passed its null check.
   */
  private FragmentEventDescriptionBinding(@NonNull ParallaxScrollView rootView,
      @NonNull ImageView backgroundImageView, @NonNull ImageView backgroundShadowImageView,
      @NonNull ButtonRobotoBold buttonFollow, @NonNull ButtonRobotoBold buttonGetDirection,
      @NonNull ButtonMontserratBold buttonMep, @NonNull TextViewMontserratSemiBold buttonReadMore,
      @NonNull ButtonRobotoBold buttonRepThisEvent, @NonNull RelativeLayout descriptionPanel,
      @NonNull PredicateLayout entryPlaceholder, @NonNull FrameLayout imageLayout,
      @NonNull ImageView imageViewEntryLogo, @NonNull ImageView imageViewOrganiserLogo,
      @NonNull ImageView imageViewPaypal, @NonNull ImageView imageViewPromotions,
      @NonNull ImageView imageViewTracking, @NonNull ImageView imageViewVenueLogo,
      @NonNull LinearLayout layoutClosesAt,
      @NonNull LinearLayout layoutEntryConditionPlaceholder, @NonNull LinearLayout layoutLastEntry,
      @NonNull LinearLayout layoutMultiEntry, @NonNull LinearLayout layoutOpensAt,
      @NonNull LinearLayout layoutOrganiser, @NonNull LinearLayout layoutOrganiserClickable,
      @NonNull LinearLayout layoutPayIn3, @NonNull LinearLayout layoutVenue,
      @NonNull LinearLayout layoutVenueCity, @NonNull LinearLayout linearLayoutPromotions,
      @NonNull LinearLayout linearLayoutPromotionsImage,
      @NonNull LinearLayout linearLayoutPromotionsText, @NonNull LinearLayout linearLayoutShowMore,
      @NonNull RelativeLayout loadingContent, @NonNull LinearLayout mainContent,
      @NonNull MapView mapview, @NonNull LinearLayout noContent, @NonNull LinearLayout noMep,
      @NonNull TextViewRobotoMedium pagerIndicator, @NonNull ProgressBar progressBar2,
      @NonNull LinearLayout repEvent, @NonNull ParallaxScrollView scrollViewPanel,
      @NonNull View separator, @NonNull View separatorVenue,
      @NonNull ShowMoreEventsBinding showMoreEventsLayout, @NonNull TextViewMontserratBold textViewAbout,
      @NonNull TextViewMontserratSemiBold textViewClosesAt, @NonNull TextViewMontserratBold textViewDate,
      @NonNull TextViewMontserratRegular textViewDescriptionText,
      @NonNull TextViewMontserratBold textViewEventName,
      @NonNull TextViewMontserratRegular textViewEventOpening,
      @NonNull TextViewMontserratSemiBold textViewEventVenue,
      @NonNull TextViewMontserratSemiBold textViewLastEntryAt,
      @NonNull TextViewRobotoRegular textViewNoContent, @NonNull TextViewRobotoRegular textViewNoMep,
      @NonNull TextViewMontserratSemiBold textViewOpensAt,
      @NonNull TextViewMontserratBold textViewOrganisedBy,
      @NonNull TextViewMontserratBold textViewOrganiser,
      @NonNull TextViewMontserratRegular textViewPaypal,
      @NonNull TextViewRobotoRegular textViewPromotionsDescription,
      @NonNull TextViewMontserratRegular textViewPromotionsTitle,
      @NonNull TextViewRobotoRegular textViewRefresh,
      @NonNull TextViewMontserratBold textViewRequirements,
      @NonNull TextViewMontserratBold textViewSponsoredBy,
      @NonNull TextViewMontserratMedium textViewVenueAddress,
      @NonNull TextViewMontserratMedium textViewVenueCity,
      @NonNull TextViewMontserratBold textViewVenueHeader,
      @NonNull TextViewMontserratBold textViewVenueName, @NonNull ImageView topImageView,
      @NonNull LinearLayout venueLayout) {
    // Each field simply receives its argument; no view is copied or altered, so the binding shares
    // its views with the live view tree.
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.backgroundShadowImageView = backgroundShadowImageView;
    this.buttonFollow = buttonFollow;
    this.buttonGetDirection = buttonGetDirection;
    this.buttonMep = buttonMep;
    this.buttonReadMore = buttonReadMore;
    this.buttonRepThisEvent = buttonRepThisEvent;
    this.descriptionPanel = descriptionPanel;
    this.entryPlaceholder = entryPlaceholder;
    this.imageLayout = imageLayout;
    this.imageViewEntryLogo = imageViewEntryLogo;
    this.imageViewOrganiserLogo = imageViewOrganiserLogo;
    this.imageViewPaypal = imageViewPaypal;
    this.imageViewPromotions = imageViewPromotions;
    this.imageViewTracking = imageViewTracking;
    this.imageViewVenueLogo = imageViewVenueLogo;
    this.layoutClosesAt = layoutClosesAt;
    this.layoutEntryConditionPlaceholder = layoutEntryConditionPlaceholder;
    this.layoutLastEntry = layoutLastEntry;
    this.layoutMultiEntry = layoutMultiEntry;
    this.layoutOpensAt = layoutOpensAt;
    this.layoutOrganiser = layoutOrganiser;
    this.layoutOrganiserClickable = layoutOrganiserClickable;
    this.layoutPayIn3 = layoutPayIn3;
    this.layoutVenue = layoutVenue;
    this.layoutVenueCity = layoutVenueCity;
    this.linearLayoutPromotions = linearLayoutPromotions;
    this.linearLayoutPromotionsImage = linearLayoutPromotionsImage;
    this.linearLayoutPromotionsText = linearLayoutPromotionsText;
    this.linearLayoutShowMore = linearLayoutShowMore;
    this.loadingContent = loadingContent;
    this.mainContent = mainContent;
    this.mapview = mapview;
    this.noContent = noContent;
    this.noMep = noMep;
    this.pagerIndicator = pagerIndicator;
    this.progressBar2 = progressBar2;
    this.repEvent = repEvent;
    // When built by bind, this receives the same object as rootView, so the two fields are
    // interchangeable.
    this.scrollViewPanel = scrollViewPanel;
    this.separator = separator;
    this.separatorVenue = separatorVenue;
    this.showMoreEventsLayout = showMoreEventsLayout;
    this.textViewAbout = textViewAbout;
    this.textViewClosesAt = textViewClosesAt;
    this.textViewDate = textViewDate;
    this.textViewDescriptionText = textViewDescriptionText;
    this.textViewEventName = textViewEventName;
    this.textViewEventOpening = textViewEventOpening;
    this.textViewEventVenue = textViewEventVenue;
    this.textViewLastEntryAt = textViewLastEntryAt;
    this.textViewNoContent = textViewNoContent;
    this.textViewNoMep = textViewNoMep;
    this.textViewOpensAt = textViewOpensAt;
    this.textViewOrganisedBy = textViewOrganisedBy;
    this.textViewOrganiser = textViewOrganiser;
    this.textViewPaypal = textViewPaypal;
    this.textViewPromotionsDescription = textViewPromotionsDescription;
    this.textViewPromotionsTitle = textViewPromotionsTitle;
    this.textViewRefresh = textViewRefresh;
    this.textViewRequirements = textViewRequirements;
    this.textViewSponsoredBy = textViewSponsoredBy;
    this.textViewVenueAddress = textViewVenueAddress;
    this.textViewVenueCity = textViewVenueCity;
    this.textViewVenueHeader = textViewVenueHeader;
    this.textViewVenueName = textViewVenueName;
    this.topImageView = topImageView;
    this.venueLayout = venueLayout;
  }

  /**
   * Returns the outermost view of the bound layout, which for this layout is a ParallaxScrollView.
   */
  @Override
  @NonNull
  public ParallaxScrollView getRoot() {
    // No lookup happens here; the value was fixed at construction.
    return rootView;
  }

  /**
   * The parent, when given, supplies layout parameters for the root. With attachToParent true the
   * parent must be non-null, because the code calls parent.addView directly and a null parent then
   * fails with a NullPointerException.
   */
  @NonNull
  public static FragmentEventDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the inflater returns the layout's own root
    // rather than the parent. If the parent were returned instead, bind would search the wrong
    // tree and its cast to ParallaxScrollView would fail.
    View root = inflater.inflate(R.layout.fragment_event_description, parent, false);
    // With attachToParent false the root comes back unattached, and the caller is responsible for
    // placing it in a hierarchy.
    if (attachToParent) {
      // Adding after inflation keeps the parent-derived layout parameters, and the root joins the
      // parent as its last child.
      parent.addView(root);
    }
    // bind runs in both cases. If a view is missing, the failure therefore happens after the root
    // may already have been added to the parent.
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere, as long as rootView is a ParallaxScrollView whose
   * descendants include every id below. Ids are checked in the listed order and the first absence
   * ends the search, so later views are never looked up.
   */
  @NonNull
  public static FragmentEventDescriptionBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, the exception code can still
    // read which id was being looked up.
    int id;
    // The labelled block is a single exit for every failed lookup. Each break jumps past the
    // return to the exception code, with id still holding the value of the failed lookup.
    missingId: {
      // Each step stores the id before looking it up, so at any break id names exactly the view
      // that was just searched for.
      id = R.id.background_imageView;
      // findChildViewById searches the descendants of rootView but not rootView itself. Because
      // its return type is generic, a view found under this id but of another class fails with a
      // ClassCastException at the assignment, not with the missing-id exception.
      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      // A null result ends the whole bind at once: none of the remaining views are searched and no
      // partial binding is returned.
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.background_shadow_imageView;
      ImageView backgroundShadowImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundShadowImageView == null) {
        break missingId;
      }

      id = R.id.button_follow;
      ButtonRobotoBold buttonFollow = ViewBindings.findChildViewById(rootView, id);
      if (buttonFollow == null) {
        break missingId;
      }

      id = R.id.button_get_direction;
      ButtonRobotoBold buttonGetDirection = ViewBindings.findChildViewById(rootView, id);
      if (buttonGetDirection == null) {
        break missingId;
      }

      id = R.id.button_mep;
      ButtonMontserratBold buttonMep = ViewBindings.findChildViewById(rootView, id);
      // Example: if the layout lacked button_mep, the four lookups above would succeed and this
      // break would leave id equal to R.id.button_mep. The exception message would then end in
      // id/button_mep.
      if (buttonMep == null) {
        break missingId;
      }

      id = R.id.button_read_more;
      // Although the field name says button, the lookup expects the class
      // TextViewMontserratSemiBold; a view of another class under this id fails with a
      // ClassCastException.
      TextViewMontserratSemiBold buttonReadMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonReadMore == null) {
        break missingId;
      }

      id = R.id.button_rep_this_event;
      ButtonRobotoBold buttonRepThisEvent = ViewBindings.findChildViewById(rootView, id);
      if (buttonRepThisEvent == null) {
        break missingId;
      }

      id = R.id.description_panel;
      RelativeLayout descriptionPanel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionPanel == null) {
        break missingId;
      }

      id = R.id.entry_placeholder;
      PredicateLayout entryPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (entryPlaceholder == null) {
        break missingId;
      }

      id = R.id.image_layout;
      FrameLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.imageView_entry_logo;
      ImageView imageViewEntryLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEntryLogo == null) {
        break missingId;
      }

      id = R.id.imageView_organiser_logo;
      ImageView imageViewOrganiserLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewOrganiserLogo == null) {
        break missingId;
      }

      id = R.id.imageView_paypal;
      ImageView imageViewPaypal = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPaypal == null) {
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

      id = R.id.imageView_venue_logo;
      ImageView imageViewVenueLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewVenueLogo == null) {
        break missingId;
      }

      id = R.id.layout_closes_at;
      LinearLayout layoutClosesAt = ViewBindings.findChildViewById(rootView, id);
      if (layoutClosesAt == null) {
        break missingId;
      }

      id = R.id.layout_entry_condition_placeholder;
      LinearLayout layoutEntryConditionPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutEntryConditionPlaceholder == null) {
        break missingId;
      }

      id = R.id.layout_last_entry;
      LinearLayout layoutLastEntry = ViewBindings.findChildViewById(rootView, id);
      if (layoutLastEntry == null) {
        break missingId;
      }

      id = R.id.layout_multi_entry;
      LinearLayout layoutMultiEntry = ViewBindings.findChildViewById(rootView, id);
      if (layoutMultiEntry == null) {
        break missingId;
      }

      id = R.id.layout_opens_at;
      LinearLayout layoutOpensAt = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpensAt == null) {
        break missingId;
      }

      id = R.id.layout_organiser;
      LinearLayout layoutOrganiser = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrganiser == null) {
        break missingId;
      }

      id = R.id.layout_organiser_clickable;
      LinearLayout layoutOrganiserClickable = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrganiserClickable == null) {
        break missingId;
      }

      id = R.id.layout_pay_in_3;
      LinearLayout layoutPayIn3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutPayIn3 == null) {
        break missingId;
      }

      id = R.id.layout_venue;
      LinearLayout layoutVenue = ViewBindings.findChildViewById(rootView, id);
      if (layoutVenue == null) {
        break missingId;
      }

      id = R.id.layout_venue_city;
      LinearLayout layoutVenueCity = ViewBindings.findChildViewById(rootView, id);
      if (layoutVenueCity == null) {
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

      id = R.id.linearLayout_show_more;
      LinearLayout linearLayoutShowMore = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutShowMore == null) {
        break missingId;
      }

      id = R.id.loading_content;
      RelativeLayout loadingContent = ViewBindings.findChildViewById(rootView, id);
      if (loadingContent == null) {
        break missingId;
      }

      id = R.id.main_content;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.mapview;
      // Only locates the map view; bind calls none of its lifecycle methods, so the returned
      // MapView has not been started by this code.
      MapView mapview = ViewBindings.findChildViewById(rootView, id);
      if (mapview == null) {
        break missingId;
      }

      id = R.id.no_content;
      LinearLayout noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.no_mep;
      LinearLayout noMep = ViewBindings.findChildViewById(rootView, id);
      if (noMep == null) {
        break missingId;
      }

      id = R.id.pager_indicator;
      TextViewRobotoMedium pagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicator == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.rep_event;
      LinearLayout repEvent = ViewBindings.findChildViewById(rootView, id);
      if (repEvent == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById skips the root
      // itself. If rootView is not a ParallaxScrollView, this throws a ClassCastException. It runs
      // only after every lookup above has succeeded, so a missing earlier view is reported first.
      ParallaxScrollView scrollViewPanel = (ParallaxScrollView) rootView;

      id = R.id.separator;
      // The View type here means only the id has to match; the class of the separator is never
      // checked.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.separator_venue;
      View separatorVenue = ViewBindings.findChildViewById(rootView, id);
      if (separatorVenue == null) {
        break missingId;
      }

      id = R.id.show_more_events_layout;
      // Looked up as a plain View, because what gets stored is not this view but a binding built
      // from it.
      View showMoreEventsLayout = ViewBindings.findChildViewById(rootView, id);
      if (showMoreEventsLayout == null) {
        break missingId;
      }
      // The nested bind runs against this subtree only. Any exception it throws leaves this method
      // directly, outside the missing-id path, and the lookups below are then not reached.
      ShowMoreEventsBinding binding_showMoreEventsLayout = ShowMoreEventsBinding.bind(showMoreEventsLayout);

      id = R.id.textView_about;
      TextViewMontserratBold textViewAbout = ViewBindings.findChildViewById(rootView, id);
      if (textViewAbout == null) {
        break missingId;
      }

      id = R.id.textView_closes_at;
      TextViewMontserratSemiBold textViewClosesAt = ViewBindings.findChildViewById(rootView, id);
      if (textViewClosesAt == null) {
        break missingId;
      }

      id = R.id.textView_date;
      TextViewMontserratBold textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textView_description_text;
      TextViewMontserratRegular textViewDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescriptionText == null) {
        break missingId;
      }

      id = R.id.textView_event_name;
      TextViewMontserratBold textViewEventName = ViewBindings.findChildViewById(rootView, id);
      if (textViewEventName == null) {
        break missingId;
      }

      id = R.id.textView_event_opening;
      TextViewMontserratRegular textViewEventOpening = ViewBindings.findChildViewById(rootView, id);
      if (textViewEventOpening == null) {
        break missingId;
      }

      id = R.id.textView_event_venue;
      TextViewMontserratSemiBold textViewEventVenue = ViewBindings.findChildViewById(rootView, id);
      if (textViewEventVenue == null) {
        break missingId;
      }

      id = R.id.textView_last_entry_at;
      TextViewMontserratSemiBold textViewLastEntryAt = ViewBindings.findChildViewById(rootView, id);
      if (textViewLastEntryAt == null) {
        break missingId;
      }

      id = R.id.textView_no_content;
      TextViewRobotoRegular textViewNoContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoContent == null) {
        break missingId;
      }

      id = R.id.textView_no_mep;
      TextViewRobotoRegular textViewNoMep = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoMep == null) {
        break missingId;
      }

      id = R.id.textView_opens_at;
      TextViewMontserratSemiBold textViewOpensAt = ViewBindings.findChildViewById(rootView, id);
      if (textViewOpensAt == null) {
        break missingId;
      }

      id = R.id.textView_organised_by;
      TextViewMontserratBold textViewOrganisedBy = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrganisedBy == null) {
        break missingId;
      }

      id = R.id.textView_organiser;
      TextViewMontserratBold textViewOrganiser = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrganiser == null) {
        break missingId;
      }

      id = R.id.textView_paypal;
      TextViewMontserratRegular textViewPaypal = ViewBindings.findChildViewById(rootView, id);
      if (textViewPaypal == null) {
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

      id = R.id.textView_refresh;
      TextViewRobotoRegular textViewRefresh = ViewBindings.findChildViewById(rootView, id);
      if (textViewRefresh == null) {
        break missingId;
      }

      id = R.id.textView_requirements;
      TextViewMontserratBold textViewRequirements = ViewBindings.findChildViewById(rootView, id);
      if (textViewRequirements == null) {
        break missingId;
      }

      id = R.id.textView_sponsored_by;
      TextViewMontserratBold textViewSponsoredBy = ViewBindings.findChildViewById(rootView, id);
      if (textViewSponsoredBy == null) {
        break missingId;
      }

      id = R.id.textView_venue_address;
      TextViewMontserratMedium textViewVenueAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewVenueAddress == null) {
        break missingId;
      }

      id = R.id.textView_venue_city;
      TextViewMontserratMedium textViewVenueCity = ViewBindings.findChildViewById(rootView, id);
      if (textViewVenueCity == null) {
        break missingId;
      }

      id = R.id.textView_venue_header;
      TextViewMontserratBold textViewVenueHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewVenueHeader == null) {
        break missingId;
      }

      id = R.id.textView_venue_name;
      TextViewMontserratBold textViewVenueName = ViewBindings.findChildViewById(rootView, id);
      if (textViewVenueName == null) {
        break missingId;
      }

      id = R.id.top_imageView;
      ImageView topImageView = ViewBindings.findChildViewById(rootView, id);
      if (topImageView == null) {
        break missingId;
      }

      // This is the last lookup, so the constructor call below is reached only when this final
      // check also passes.
      id = R.id.venue_layout;
      LinearLayout venueLayout = ViewBindings.findChildViewById(rootView, id);
      if (venueLayout == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as scrollViewPanel, and passes the nested
      // binding instead of the raw show_more_events view.
      return new FragmentEventDescriptionBinding((ParallaxScrollView) rootView, backgroundImageView,
          backgroundShadowImageView, buttonFollow, buttonGetDirection, buttonMep, buttonReadMore,
          buttonRepThisEvent, descriptionPanel, entryPlaceholder, imageLayout, imageViewEntryLogo,
          imageViewOrganiserLogo, imageViewPaypal, imageViewPromotions, imageViewTracking,
          imageViewVenueLogo, layoutClosesAt, layoutEntryConditionPlaceholder, layoutLastEntry,
          layoutMultiEntry, layoutOpensAt, layoutOrganiser, layoutOrganiserClickable, layoutPayIn3,
          layoutVenue, layoutVenueCity, linearLayoutPromotions, linearLayoutPromotionsImage,
          linearLayoutPromotionsText, linearLayoutShowMore, loadingContent, mainContent, mapview,
          noContent, noMep, pagerIndicator, progressBar2, repEvent, scrollViewPanel, separator,
          separatorVenue, binding_showMoreEventsLayout, textViewAbout, textViewClosesAt, textViewDate,
          textViewDescriptionText, textViewEventName, textViewEventOpening, textViewEventVenue,
          textViewLastEntryAt, textViewNoContent, textViewNoMep, textViewOpensAt, textViewOrganisedBy,
          textViewOrganiser, textViewPaypal, textViewPromotionsDescription, textViewPromotionsTitle,
          textViewRefresh, textViewRequirements, textViewSponsoredBy, textViewVenueAddress,
          textViewVenueCity, textViewVenueHeader, textViewVenueName, topImageView, venueLayout);
    }
    // Reached only through a break, because the successful path returns inside the block.
    // getResourceName turns the numeric id into its full resource name in package:type/entry form,
    // so the message names the layout entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, the same type a null dereference gives. bind itself
    // attaches nothing to a parent, but inflate may already have added the root before this point.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
