/*
 * Binds the activity_search_place layout to typed fields: an app bar with toolbar and search view,
 * a current-place row with its own progress bar, a results RecyclerView, and loading and
 * empty-state panels. Both inflate overloads funnel into bind, which resolves views by id in a
 * fixed order and stops at the first one it cannot find, throwing an exception that names it. The
 * instance only holds references and never changes the visibility or content of the views.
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
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.TextViewMontserratSemiBold;
import com.jaltetix.app.view.TextViewRobotoLight;
import com.jaltetix.app.view.TextViewRobotoRegular;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivitySearchPlaceBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Refers to the root view itself, so this field and getRoot return the same object.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView imageViewNoContent;

  @NonNull
  public final LinearLayout layoutCurrentPlace;

  @NonNull
  public final RelativeLayout loadingContent;

  @NonNull
  public final LinearLayout noContent;

  /**
   * progressBar2 and progressBarMyLocation are separate ProgressBar instances found through
   * different ids, so showing one does not affect the other.
   */
  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final ProgressBar progressBarMyLocation;

  @NonNull
  public final RecyclerView searchList;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextViewMontserratSemiBold textCurrentPlace;

  @NonNull
  public final TextViewRobotoRegular textViewNoContent;

  @NonNull
  public final TextViewRobotoLight textViewNoContentDescription;

  @NonNull
  public final TextViewRobotoLight textViewRefresh;

  @NonNull
  public final Toolbar toolbarActionbar;

  /**
   * Private, so instances only come from bind, after every lookup has returned non-null.
   */
  private ActivitySearchPlaceBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ImageView imageViewNoContent, @NonNull LinearLayout layoutCurrentPlace,
      @NonNull RelativeLayout loadingContent, @NonNull LinearLayout noContent,
      @NonNull ProgressBar progressBar2, @NonNull ProgressBar progressBarMyLocation,
      @NonNull RecyclerView searchList, @NonNull SearchView searchView,
      @NonNull TextViewMontserratSemiBold textCurrentPlace,
      @NonNull TextViewRobotoRegular textViewNoContent,
      @NonNull TextViewRobotoLight textViewNoContentDescription,
      @NonNull TextViewRobotoLight textViewRefresh, @NonNull Toolbar toolbarActionbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.imageViewNoContent = imageViewNoContent;
    this.layoutCurrentPlace = layoutCurrentPlace;
    this.loadingContent = loadingContent;
    this.noContent = noContent;
    this.progressBar2 = progressBar2;
    this.progressBarMyLocation = progressBarMyLocation;
    this.searchList = searchList;
    this.searchView = searchView;
    this.textCurrentPlace = textCurrentPlace;
    this.textViewNoContent = textViewNoContent;
    this.textViewNoContentDescription = textViewNoContentDescription;
    this.textViewRefresh = textViewRefresh;
    this.toolbarActionbar = toolbarActionbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, while
    // attachment stays false. Attaching is left to the addView call below.
    View root = inflater.inflate(R.layout.activity_search_place, parent, false);
    // With attachToParent true the parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchPlaceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block past the return, leaving id set to the failing
    // lookup. The code after the block therefore runs only when a required view is missing.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // The root cast comes after the app_bar_layout lookup, so a missing app bar is reported
      // before a wrong root type would throw ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.imageView_no_content;
      ImageView imageViewNoContent = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNoContent == null) {
        break missingId;
      }

      id = R.id.layout_current_place;
      LinearLayout layoutCurrentPlace = ViewBindings.findChildViewById(rootView, id);
      if (layoutCurrentPlace == null) {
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

      id = R.id.progressBar_my_location;
      ProgressBar progressBarMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (progressBarMyLocation == null) {
        break missingId;
      }

      id = R.id.search_list;
      RecyclerView searchList = ViewBindings.findChildViewById(rootView, id);
      if (searchList == null) {
        break missingId;
      }

      id = R.id.search_view;
      // The result is cast to the appcompat SearchView on assignment. A view with this id but
      // another class, such as the platform SearchView, throws ClassCastException here rather than
      // the missing-view error.
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.text_current_place;
      TextViewMontserratSemiBold textCurrentPlace = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentPlace == null) {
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

      id = R.id.toolbar_actionbar;
      Toolbar toolbarActionbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarActionbar == null) {
        break missingId;
      }

      return new ActivitySearchPlaceBinding((CoordinatorLayout) rootView, appBarLayout,
          coordinatorLayout, imageViewNoContent, layoutCurrentPlace, loadingContent, noContent,
          progressBar2, progressBarMyLocation, searchList, searchView, textCurrentPlace,
          textViewNoContent, textViewNoContentDescription, textViewRefresh, toolbarActionbar);
    }
    // Only the first missing view is reported. For example, if everything up to search_list is
    // found but search_view is absent, id holds R.id.search_view and the message ends with
    // com.jaltetix.app:id/search_view, the package:type/entry form getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
