/*
 * Binds the fragment_event_list layout, rooted in a CoordinatorLayout, to eight typed fields: a
 * RecyclerView for venue events, loading and no-content containers, a progress bar, an image and
 * three text views. inflate builds the tree and passes its root to bind. bind resolves the
 * children by id in a fixed order and returns a complete binding, or throws naming the first id
 * that found no view. Several ids here match those in other layouts, but each binding searches
 * only its own tree and casts to its own field classes.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.TextViewMontserratRegular;
import com.jaltetix.app.view.TextViewRobotoLight;

public final class FragmentEventListBinding implements ViewBinding {
  /**
   * The root is a CoordinatorLayout, so getRoot returns that class and bind casts to it; a
   * different root class fails the cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView imageViewNoContent;

  @NonNull
  public final RelativeLayout loadingContent;

  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final TextViewMontserratRegular textViewNoContent;

  /**
   * The same id is bound as TextViewMontserratMedium in the permission layout, so the class a
   * field expects depends on which layout this binding reads, not on the id alone.
   */
  @NonNull
  public final TextViewRobotoLight textViewNoContentDescription;

  @NonNull
  public final TextViewRobotoLight textViewRefresh;

  /**
   * This class sets no adapter or layout manager on the list; that is left to whoever holds the
   * binding.
   */
  @NonNull
  public final RecyclerView venueEventsList;

  private FragmentEventListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView imageViewNoContent, @NonNull RelativeLayout loadingContent,
      @NonNull LinearLayout noContent, @NonNull ProgressBar progressBar2,
      @NonNull TextViewMontserratRegular textViewNoContent,
      @NonNull TextViewRobotoLight textViewNoContentDescription,
      @NonNull TextViewRobotoLight textViewRefresh, @NonNull RecyclerView venueEventsList) {
    this.rootView = rootView;
    this.imageViewNoContent = imageViewNoContent;
    this.loadingContent = loadingContent;
    this.noContent = noContent;
    this.progressBar2 = progressBar2;
    this.textViewNoContent = textViewNoContent;
    this.textViewNoContentDescription = textViewNoContentDescription;
    this.textViewRefresh = textViewRefresh;
    this.venueEventsList = venueEventsList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the CoordinatorLayout itself, not parent;
    // parent, if non-null, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_event_list, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it with no
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventListBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on a missing view; the last tried id is reported.
    int id;
    missingId: {
      // Order matters for the message: if both imageView_no_content and venue_events_list are
      // absent, the break here fires first and only imageView_no_content is named.
      id = R.id.imageView_no_content;
      ImageView imageViewNoContent = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNoContent == null) {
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

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.textView_no_content;
      // A view under textView_no_content that is not a TextViewMontserratRegular throws
      // ClassCastException on this assignment rather than reaching the missing-view message.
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

      // Looked up last, so a missing list is reported only when every earlier view was found.
      id = R.id.venue_events_list;
      RecyclerView venueEventsList = ViewBindings.findChildViewById(rootView, id);
      if (venueEventsList == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast requires the inflated root to be a
      // CoordinatorLayout.
      return new FragmentEventListBinding((CoordinatorLayout) rootView, imageViewNoContent,
          loadingContent, noContent, progressBar2, textViewNoContent, textViewNoContentDescription,
          textViewRefresh, venueEventsList);
    }
    // id holds the id of the failed lookup, since every break happens right after id is set;
    // getResourceName gives its full name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
