/*
 * Gives typed access to the views of a layout rooted in a LinearLayout, including a sort
 * RadioGroup with three radio buttons, a RecyclerView of events and separate loading and
 * empty-state views. bind takes an already inflated root and casts it first. It then looks up
 * twenty required children by id in a fixed order and throws on the first one missing; otherwise
 * all are handed to the private constructor. bottomSheet is the root itself, so it and getRoot
 * return the same object.
 */
package com.jaltetix.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonRobotoBold;
import com.jaltetix.app.view.HandleView;
import com.jaltetix.app.view.RadioButtonMontserratSemiBold;
import com.jaltetix.app.view.TextViewMontserratBold;
import com.jaltetix.app.view.TextViewMontserratMedium;
import com.jaltetix.app.view.TextViewMontserratSemiBold;

/**
 * Fields are final and set once, so an instance stays tied to the tree it was bound to; no inflate
 * method is declared, so callers inflate the layout themselves.
 */
public final class MapBottomSheetItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind also stores it as bottomSheet.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind casts the root instead of searching for a child.
   */
  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final ButtonRobotoBold buttonSearch;

  @NonNull
  public final HandleView handleView;

  @NonNull
  public final ImageView imageViewBackArrow;

  @NonNull
  public final LinearLayout layoutVenueHeader;

  /**
   * Typed as LinearLayout here, while the venue binding types its loading_content view as a
   * RelativeLayout; each binding casts to the type its own layout uses.
   */
  @NonNull
  public final LinearLayout loadingContent;

  /**
   * Only found and stored here; nothing in this class sets its adapter or layout manager, so the
   * code using the binding must.
   */
  @NonNull
  public final RecyclerView mapEventsList;

  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final LinearLayout panelEventListContent;

  @NonNull
  public final ProgressBar progressBar2;

  /**
   * Found by its own id from the root, like the three radio buttons below; bind does not search
   * inside this group, so each button needs its own id under the root.
   */
  @NonNull
  public final RadioGroup radioGroupSort;

  @NonNull
  public final RadioButtonMontserratSemiBold radioMapClosest;

  @NonNull
  public final RadioButtonMontserratSemiBold radioMapPrice;

  @NonNull
  public final RadioButtonMontserratSemiBold radioMapSoonest;

  @NonNull
  public final TextViewMontserratBold textViewLoadingHeader;

  @NonNull
  public final TextViewMontserratBold textViewNoContent;

  @NonNull
  public final TextViewMontserratMedium textViewNoContentDescription;

  @NonNull
  public final TextViewMontserratMedium textViewRefresh;

  @NonNull
  public final TextViewMontserratSemiBold textViewVenueDistance;

  @NonNull
  public final TextViewMontserratBold textViewVenueName;

  /**
   * Typed as plain View, so any view class with this id is accepted and only a missing id fails.
   */
  @NonNull
  public final View viewSortDropShadow;

  /**
   * Private, so bind is the only way to get an instance; it only stores its twenty-two arguments,
   * relying on bind to have rejected every null.
   */
  private MapBottomSheetItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheet, @NonNull ButtonRobotoBold buttonSearch,
      @NonNull HandleView handleView, @NonNull ImageView imageViewBackArrow,
      @NonNull LinearLayout layoutVenueHeader, @NonNull LinearLayout loadingContent,
      @NonNull RecyclerView mapEventsList, @NonNull LinearLayout noContent,
      @NonNull LinearLayout panelEventListContent, @NonNull ProgressBar progressBar2,
      @NonNull RadioGroup radioGroupSort, @NonNull RadioButtonMontserratSemiBold radioMapClosest,
      @NonNull RadioButtonMontserratSemiBold radioMapPrice,
      @NonNull RadioButtonMontserratSemiBold radioMapSoonest,
      @NonNull TextViewMontserratBold textViewLoadingHeader,
      @NonNull TextViewMontserratBold textViewNoContent,
      @NonNull TextViewMontserratMedium textViewNoContentDescription,
      @NonNull TextViewMontserratMedium textViewRefresh,
      @NonNull TextViewMontserratSemiBold textViewVenueDistance,
      @NonNull TextViewMontserratBold textViewVenueName, @NonNull View viewSortDropShadow) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.buttonSearch = buttonSearch;
    this.handleView = handleView;
    this.imageViewBackArrow = imageViewBackArrow;
    this.layoutVenueHeader = layoutVenueHeader;
    this.loadingContent = loadingContent;
    this.mapEventsList = mapEventsList;
    this.noContent = noContent;
    this.panelEventListContent = panelEventListContent;
    this.progressBar2 = progressBar2;
    this.radioGroupSort = radioGroupSort;
    this.radioMapClosest = radioMapClosest;
    this.radioMapPrice = radioMapPrice;
    this.radioMapSoonest = radioMapSoonest;
    this.textViewLoadingHeader = textViewLoadingHeader;
    this.textViewNoContent = textViewNoContent;
    this.textViewNoContentDescription = textViewNoContentDescription;
    this.textViewRefresh = textViewRefresh;
    this.textViewVenueDistance = textViewVenueDistance;
    this.textViewVenueName = textViewVenueName;
    this.viewSortDropShadow = viewSortDropShadow;
  }

  /**
   * Returns the same LinearLayout instance as bottomSheet.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Call only with a LinearLayout root: the cast is the first step, so a wrong root type throws
   * ClassCastException before any id is checked or assigned.
   */
  @NonNull
  public static MapBottomSheetItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Done before id is first set, so this step never leads to the break and cannot produce the
      // missing-view message.
      LinearLayout bottomSheet = (LinearLayout) rootView;

      // id is reassigned before every lookup; if handle_view is missing, button_search passes, id
      // holds R.id.handle_view at the break and the message names that resource.
      id = R.id.button_search;
      ButtonRobotoBold buttonSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.handle_view;
      HandleView handleView = ViewBindings.findChildViewById(rootView, id);
      if (handleView == null) {
        break missingId;
      }

      id = R.id.image_view_back_arrow;
      ImageView imageViewBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBackArrow == null) {
        break missingId;
      }

      id = R.id.layout_venue_header;
      LinearLayout layoutVenueHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutVenueHeader == null) {
        break missingId;
      }

      id = R.id.loading_content;
      LinearLayout loadingContent = ViewBindings.findChildViewById(rootView, id);
      if (loadingContent == null) {
        break missingId;
      }

      id = R.id.map_events_list;
      RecyclerView mapEventsList = ViewBindings.findChildViewById(rootView, id);
      if (mapEventsList == null) {
        break missingId;
      }

      id = R.id.no_content;
      LinearLayout noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.panel_event_list_content;
      LinearLayout panelEventListContent = ViewBindings.findChildViewById(rootView, id);
      if (panelEventListContent == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.radio_group_sort;
      RadioGroup radioGroupSort = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupSort == null) {
        break missingId;
      }

      // Each radio button is looked up separately even after its group was found, and a missing
      // one still fails bind.
      id = R.id.radio_map_closest;
      RadioButtonMontserratSemiBold radioMapClosest = ViewBindings.findChildViewById(rootView, id);
      if (radioMapClosest == null) {
        break missingId;
      }

      id = R.id.radio_map_price;
      RadioButtonMontserratSemiBold radioMapPrice = ViewBindings.findChildViewById(rootView, id);
      if (radioMapPrice == null) {
        break missingId;
      }

      id = R.id.radio_map_soonest;
      RadioButtonMontserratSemiBold radioMapSoonest = ViewBindings.findChildViewById(rootView, id);
      if (radioMapSoonest == null) {
        break missingId;
      }

      id = R.id.textView_loading_header;
      TextViewMontserratBold textViewLoadingHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoadingHeader == null) {
        break missingId;
      }

      id = R.id.textView_no_content;
      TextViewMontserratBold textViewNoContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoContent == null) {
        break missingId;
      }

      id = R.id.textView_no_content_description;
      TextViewMontserratMedium textViewNoContentDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoContentDescription == null) {
        break missingId;
      }

      id = R.id.textView_refresh;
      TextViewMontserratMedium textViewRefresh = ViewBindings.findChildViewById(rootView, id);
      if (textViewRefresh == null) {
        break missingId;
      }

      id = R.id.textView_venue_distance;
      TextViewMontserratSemiBold textViewVenueDistance = ViewBindings.findChildViewById(rootView, id);
      if (textViewVenueDistance == null) {
        break missingId;
      }

      id = R.id.textView_venue_name;
      TextViewMontserratBold textViewVenueName = ViewBindings.findChildViewById(rootView, id);
      if (textViewVenueName == null) {
        break missingId;
      }

      // Last lookup, so reaching the constructor below means all twenty ids were found.
      id = R.id.view_sort_drop_shadow;
      View viewSortDropShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewSortDropShadow == null) {
        break missingId;
      }

      // Builds the binding with the root cast again, the same object as bottomSheet, followed by
      // the twenty found views in field order.
      return new MapBottomSheetItemBinding((LinearLayout) rootView, bottomSheet, buttonSearch,
          handleView, imageViewBackArrow, layoutVenueHeader, loadingContent, mapEventsList,
          noContent, panelEventListContent, progressBar2, radioGroupSort, radioMapClosest,
          radioMapPrice, radioMapSoonest, textViewLoadingHeader, textViewNoContent,
          textViewNoContentDescription, textViewRefresh, textViewVenueDistance, textViewVenueName,
          viewSortDropShadow);
    }
    // Runs only after a break; getResourceName turns the failed numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never get a binding with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
