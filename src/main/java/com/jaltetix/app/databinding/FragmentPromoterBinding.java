/*
 * Holds typed references to the promoter screen's views, all resolved once from a view tree whose
 * root is a ParallaxNestedScrollView. Callers either call inflate, which builds the tree from
 * R.layout.fragment_promoter and passes it to bind, or call bind directly on a tree they already
 * have. bind looks up each view in a fixed order and then either returns a binding whose public
 * fields are all non-null or throws, naming the first ID it could not find. The binding holds
 * nothing but these final references, so it can be thrown away and rebuilt whenever the view tree
 * is.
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

public final class FragmentPromoterBinding implements ViewBinding {
  /**
   * Root of the bound tree, reachable only through getRoot; it is the same object that mainScroll
   * refers to.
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
  public final ImageView imageViewFacebook;

  @NonNull
  public final ImageView imageViewInstagram;

  @NonNull
  public final ImageView imageViewSnapchat;

  @NonNull
  public final ImageView imageViewTiktok;

  @NonNull
  public final ImageView imageViewTwitter;

  @NonNull
  public final ImageView imageViewVenueLogo;

  @NonNull
  public final ImageView imageViewWeb;

  @NonNull
  public final LinearLayout layoutSocialFollow;

  @NonNull
  public final LinearLayout layoutSocialLinks;

  @NonNull
  public final RelativeLayout loadingContent;

  /**
   * Not looked up by ID: bind fills it by casting the root itself, so this field and getRoot
   * return the same scroll view.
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
  public final TextViewMontserratRegular textViewNoContent;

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
   * Private, so every instance comes from bind, which has already checked each argument against
   * the tree before the binding exists.
   */
  private FragmentPromoterBinding(@NonNull ParallaxNestedScrollView rootView,
      @NonNull ButtonRobotoMedium buttonFollow, @NonNull ImageView firstEventImage,
      @NonNull LinearLayout followLayout, @NonNull ImageView imageViewError,
      @NonNull ImageView imageViewFacebook, @NonNull ImageView imageViewInstagram,
      @NonNull ImageView imageViewSnapchat, @NonNull ImageView imageViewTiktok,
      @NonNull ImageView imageViewTwitter, @NonNull ImageView imageViewVenueLogo,
      @NonNull ImageView imageViewWeb, @NonNull LinearLayout layoutSocialFollow,
      @NonNull LinearLayout layoutSocialLinks, @NonNull RelativeLayout loadingContent,
      @NonNull ParallaxNestedScrollView mainScroll, @NonNull LinearLayout noContent,
      @NonNull FrameLayout pagerLayout, @NonNull ProgressBar progressBar2,
      @NonNull TextViewMontserratRegular textViewNoContent,
      @NonNull TextViewRobotoLight textViewNoContentDescription,
      @NonNull TextViewRobotoLight textViewRefresh,
      @NonNull TextViewMontserratRegular textViewVenueName,
      @NonNull RelativeLayout topPanelLayout, @NonNull RecyclerView venueEventsList) {
    // The references are stored once and never re-queried, so a view later replaced in the tree is
    // not reflected here.
    this.rootView = rootView;
    this.buttonFollow = buttonFollow;
    this.firstEventImage = firstEventImage;
    this.followLayout = followLayout;
    this.imageViewError = imageViewError;
    this.imageViewFacebook = imageViewFacebook;
    this.imageViewInstagram = imageViewInstagram;
    this.imageViewSnapchat = imageViewSnapchat;
    this.imageViewTiktok = imageViewTiktok;
    this.imageViewTwitter = imageViewTwitter;
    this.imageViewVenueLogo = imageViewVenueLogo;
    this.imageViewWeb = imageViewWeb;
    this.layoutSocialFollow = layoutSocialFollow;
    this.layoutSocialLinks = layoutSocialLinks;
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

  @NonNull
  public static FragmentPromoterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets the parent supply layout parameters for the
    // root, and bind receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_promoter, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromoterBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID of the view that was not
    // found.
    int id;
    // Any failed lookup breaks out of this labeled block to the throw below; the block cannot fall
    // through to its end, because its last statement returns.
    missingId: {
      id = R.id.button_follow;
      // findChildViewById returns null when no descendant has this ID, and that null is the only
      // route to the error path.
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

      id = R.id.imageView_facebook;
      ImageView imageViewFacebook = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFacebook == null) {
        break missingId;
      }

      id = R.id.imageView_instagram;
      ImageView imageViewInstagram = ViewBindings.findChildViewById(rootView, id);
      if (imageViewInstagram == null) {
        break missingId;
      }

      id = R.id.imageView_snapchat;
      ImageView imageViewSnapchat = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSnapchat == null) {
        break missingId;
      }

      id = R.id.imageView_tiktok;
      ImageView imageViewTiktok = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTiktok == null) {
        break missingId;
      }

      id = R.id.imageView_twitter;
      ImageView imageViewTwitter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTwitter == null) {
        break missingId;
      }

      id = R.id.imageView_venue_logo;
      ImageView imageViewVenueLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewVenueLogo == null) {
        break missingId;
      }

      id = R.id.imageView_web;
      ImageView imageViewWeb = ViewBindings.findChildViewById(rootView, id);
      if (imageViewWeb == null) {
        break missingId;
      }

      id = R.id.layout_social_follow;
      LinearLayout layoutSocialFollow = ViewBindings.findChildViewById(rootView, id);
      if (layoutSocialFollow == null) {
        break missingId;
      }

      id = R.id.layout_social_links;
      LinearLayout layoutSocialLinks = ViewBindings.findChildViewById(rootView, id);
      if (layoutSocialLinks == null) {
        break missingId;
      }

      id = R.id.loading_content;
      RelativeLayout loadingContent = ViewBindings.findChildViewById(rootView, id);
      if (loadingContent == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind gets a tree whose root is not a
      // ParallaxNestedScrollView, and that failure bypasses the missing-ID message.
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
      TextViewMontserratRegular textViewNoContent = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only when every lookup succeeded, so no constructor argument is null.
      return new FragmentPromoterBinding((ParallaxNestedScrollView) rootView, buttonFollow,
          firstEventImage, followLayout, imageViewError, imageViewFacebook, imageViewInstagram,
          imageViewSnapchat, imageViewTiktok, imageViewTwitter, imageViewVenueLogo, imageViewWeb,
          layoutSocialFollow, layoutSocialLinks, loadingContent, mainScroll, noContent, pagerLayout,
          progressBar2, textViewNoContent, textViewNoContentDescription, textViewRefresh,
          textViewVenueName, topPanelLayout, venueEventsList);
    }
    // For example, if button_follow and first_event_image are found but follow_layout is not, id
    // still holds R.id.follow_layout, and the message ends with its full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces here as soon as the screen is bound, not later when one of the
    // fields is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
