/*
 * Holds typed references to the views of the fragment_venue layout so callers can reach them
 * without their own id lookups. inflate builds the view tree and hands its root to bind. bind
 * searches for each required child by id in a fixed order, stops at the first one that is missing
 * and reports it by name, and otherwise passes every view to the private constructor. The root is
 * a ParallaxNestedScrollView, and mainScroll refers to that same root object rather than to a
 * child.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonRobotoMedium;
import com.jaltetix.app.view.ParallaxNestedScrollView;
import com.jaltetix.app.view.TextViewMontserratRegular;
import com.jaltetix.app.view.TextViewRobotoLight;
import com.jaltetix.app.view.TextViewRobotoRegular;

/**
 * All fields are final and set once, so an instance always describes the one view tree it was
 * bound to; a newly inflated tree needs a new bind call.
 */
public final class FragmentVenueBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the same object in mainScroll.
   */
  @NonNull
  private final ParallaxNestedScrollView rootView;

  @NonNull
  public final ButtonRobotoMedium buttonFollow;

  @NonNull
  public final ImageView firstEventImage;

  @NonNull
  public final LinearLayout followLayout;

  @NonNull
  public final ImageView imageViewError;

  @NonNull
  public final ImageView imageViewVenueLogo;

  @NonNull
  public final RelativeLayout loadingContent;

  /**
   * Not looked up by id: bind fills it by casting the root, so it is identical to getRoot() and
   * cannot cause a missing-view error.
   */
  @NonNull
  public final ParallaxNestedScrollView mainScroll;

  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final FrameLayout pagerLayout;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final TextViewRobotoRegular textViewNoContent;

  @NonNull
  public final TextViewRobotoLight textViewNoContentDescription;

  @NonNull
  public final TextViewRobotoLight textViewRefresh;

  @NonNull
  public final TextViewMontserratRegular textViewVenueName;

  @NonNull
  public final RelativeLayout topPanelLayout;

  @NonNull
  public final RecyclerView venueEventsList;

  /**
   * Private, so inflate and bind are the only ways to get an instance; it stores its arguments
   * without checks because bind has already rejected every null.
   */
  private FragmentVenueBinding(@NonNull ParallaxNestedScrollView rootView,
      @NonNull ButtonRobotoMedium buttonFollow, @NonNull ImageView firstEventImage,
      @NonNull LinearLayout followLayout, @NonNull ImageView imageViewError,
      @NonNull ImageView imageViewVenueLogo, @NonNull RelativeLayout loadingContent,
      @NonNull ParallaxNestedScrollView mainScroll, @NonNull LinearLayout noContent,
      @NonNull FrameLayout pagerLayout, @NonNull ProgressBar progressBar2,
      @NonNull TextViewRobotoRegular textViewNoContent,
      @NonNull TextViewRobotoLight textViewNoContentDescription,
      @NonNull TextViewRobotoLight textViewRefresh,
      @NonNull TextViewMontserratRegular textViewVenueName,
      @NonNull RelativeLayout topPanelLayout, @NonNull RecyclerView venueEventsList) {
    this.rootView = rootView;
    this.buttonFollow = buttonFollow;
    this.firstEventImage = firstEventImage;
    this.followLayout = followLayout;
    this.imageViewError = imageViewError;
    this.imageViewVenueLogo = imageViewVenueLogo;
    this.loadingContent = loadingContent;
    this.mainScroll = mainScroll;
    this.noContent = noContent;
    this.pagerLayout = pagerLayout;
    this.progressBar2 = progressBar2;
    this.textViewNoContent = textViewNoContent;
    this.textViewNoContentDescription = textViewNoContentDescription;
    this.textViewRefresh = textViewRefresh;
    this.textViewVenueName = textViewVenueName;
    this.topPanelLayout = topPanelLayout;
    this.venueEventsList = venueEventsList;
  }

  @Override
  @NonNull
  public ParallaxNestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false so the inflater uses parent only for layout parameters,
   * then adds the root to parent itself when asked. parent may be null only when attachToParent is
   * false, since addView is called on it otherwise.
   */
  @NonNull
  public static FragmentVenueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_venue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout missing a required id therefore fails here with the exception bind throws, not
    // later when a field is used.
    return bind(root);
  }

  /**
   * Also usable on a root inflated elsewhere; the root must be a ParallaxNestedScrollView, or the
   * cast taken after the first six lookups throws ClassCastException.
   */
  @NonNull
  public static FragmentVenueBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // id is set before every lookup, so at a break it still names the view that failed; if
      // follow_layout is absent, the first two lookups pass, id holds R.id.follow_layout and the
      // message reports that resource.
      id = R.id.button_follow;
      ButtonRobotoMedium buttonFollow = ViewBindings.findChildViewById(rootView, id);
      if (buttonFollow == null) {
        break missingId;
      }

      id = R.id.first_event_image;
      ImageView firstEventImage = ViewBindings.findChildViewById(rootView, id);
      if (firstEventImage == null) {
        break missingId;
      }

      id = R.id.follow_layout;
      LinearLayout followLayout = ViewBindings.findChildViewById(rootView, id);
      if (followLayout == null) {
        break missingId;
      }

      id = R.id.imageView_error;
      ImageView imageViewError = ViewBindings.findChildViewById(rootView, id);
      if (imageViewError == null) {
        break missingId;
      }

      id = R.id.imageView_venue_logo;
      ImageView imageViewVenueLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewVenueLogo == null) {
        break missingId;
      }

      id = R.id.loading_content;
      RelativeLayout loadingContent = ViewBindings.findChildViewById(rootView, id);
      if (loadingContent == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup, so id is not updated and this step can only
      // fail with a ClassCastException.
      ParallaxNestedScrollView mainScroll = (ParallaxNestedScrollView) rootView;

      id = R.id.no_content;
      LinearLayout noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.pager_layout;
      FrameLayout pagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pagerLayout == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.textView_no_content;
      TextViewRobotoRegular textViewNoContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoContent == null) {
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

      id = R.id.textView_venue_name;
      TextViewMontserratRegular textViewVenueName = ViewBindings.findChildViewById(rootView, id);
      if (textViewVenueName == null) {
        break missingId;
      }

      id = R.id.top_panel_layout;
      RelativeLayout topPanelLayout = ViewBindings.findChildViewById(rootView, id);
      if (topPanelLayout == null) {
        break missingId;
      }

      id = R.id.venue_events_list;
      RecyclerView venueEventsList = ViewBindings.findChildViewById(rootView, id);
      if (venueEventsList == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the second cast of the root yields the
      // same object already held in mainScroll.
      return new FragmentVenueBinding((ParallaxNestedScrollView) rootView, buttonFollow,
          firstEventImage, followLayout, imageViewError, imageViewVenueLogo, loadingContent,
          mainScroll, noContent, pagerLayout, progressBar2, textViewNoContent,
          textViewNoContentDescription, textViewRefresh, textViewVenueName, topPanelLayout,
          venueEventsList);
    }
    // Runs only after a break; getResourceName turns the numeric id into its package:type/name
    // form so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with some fields
    // unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
