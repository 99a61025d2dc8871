/*
 * Binds the views of the fragment_search_extended_events layout, made up of an event list, a
 * current-place label, and loading and empty-state views, to typed final fields rooted at a
 * FrameLayout. inflate builds the tree and passes it to bind, which checks eight ids in a fixed
 * order and constructs the binding only if all are found; otherwise it throws, naming the first id
 * that is missing.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.TextViewMontserratBold;
import com.jaltetix.app.view.TextViewRobotoRegular;

/**
 * Unlike the other search binding, this one has no app bar or toolbar, and its root is a
 * FrameLayout, so bind needs a tree whose root is of that class.
 */
public final class FragmentSearchExtendedEventsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout layoutCurrentPlace;

  @NonNull
  public final RelativeLayout loadingContent;

  @NonNull
  public final RelativeLayout noContent;

  @NonNull
  public final RecyclerView profileEventList;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final TextViewMontserratBold textCurrentPlace;

  @NonNull
  public final TextViewRobotoRegular textViewNoContent;

  @NonNull
  public final TextViewRobotoRegular textViewRefresh;

  /**
   * Private, so instances come only from bind, which has already rejected any null view before
   * calling it.
   */
  private FragmentSearchExtendedEventsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout layoutCurrentPlace, @NonNull RelativeLayout loadingContent,
      @NonNull RelativeLayout noContent, @NonNull RecyclerView profileEventList,
      @NonNull ProgressBar progressBar2, @NonNull TextViewMontserratBold textCurrentPlace,
      @NonNull TextViewRobotoRegular textViewNoContent,
      @NonNull TextViewRobotoRegular textViewRefresh) {
    this.rootView = rootView;
    this.layoutCurrentPlace = layoutCurrentPlace;
    this.loadingContent = loadingContent;
    this.noContent = noContent;
    this.profileEventList = profileEventList;
    this.progressBar2 = progressBar2;
    this.textCurrentPlace = textCurrentPlace;
    this.textViewNoContent = textViewNoContent;
    this.textViewRefresh = textViewRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it.
   */
  @NonNull
  public static FragmentSearchExtendedEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's own root, not parent, which bind needs
    // for its FrameLayout cast.
    View root = inflater.inflate(R.layout.fragment_search_extended_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchExtendedEventsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // A null lookup breaks out here with id left on the failing id, so only the first missing view
    // is reported.
    missingId: {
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

      // no_content is a RelativeLayout in this layout but a LinearLayout in fragment_search, so
      // each lookup follows the types of its own layout and the two bindings cannot share these
      // fields.
      id = R.id.no_content;
      RelativeLayout noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.profile_event_list;
      RecyclerView profileEventList = ViewBindings.findChildViewById(rootView, id);
      if (profileEventList == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.text_current_place;
      TextViewMontserratBold textCurrentPlace = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentPlace == null) {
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

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new FragmentSearchExtendedEventsBinding((FrameLayout) rootView, layoutCurrentPlace,
          loadingContent, noContent, profileEventList, progressBar2, textCurrentPlace,
          textViewNoContent, textViewRefresh);
    }
    // Example: if text_current_place is missing, the first five lookups succeed and the message
    // ends in id/text_current_place.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
