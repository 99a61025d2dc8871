/*
 * Binds the fragment_eo_permission layout, rooted in a FrameLayout, to seven typed fields: a
 * RecyclerView, loading and no-content containers, a progress bar, an image and two text views.
 * inflate creates the tree and hands its root to bind. bind looks each child up by id in a fixed
 * order and builds the binding only when all seven are present; otherwise it throws, naming the
 * first id not found. Nothing here decides which of the list, loading or no-content views is
 * visible.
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
import com.jaltetix.app.view.TextViewMontserratMedium;
import com.jaltetix.app.view.TextViewRobotoLight;

public final class FragmentEoPermissionBinding implements ViewBinding {
  /**
   * The root type here is FrameLayout, which both getRoot and the cast in bind use; a layout whose
   * root is another class fails that cast.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * This class sets no adapter or layout manager on the list; it only holds the reference.
   */
  @NonNull
  public final RecyclerView eoPermissionList;

  @NonNull
  public final ImageView imageViewNoContent;

  @NonNull
  public final RelativeLayout loadingContent;

  @NonNull
  public final LinearLayout noContent;

  /**
   * The field keeps the name of its id, R.id.progressBar2, exactly as bind looks it up.
   */
  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final TextViewMontserratMedium textViewNoContentDescription;

  @NonNull
  public final TextViewRobotoLight textViewRefresh;

  private FragmentEoPermissionBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView eoPermissionList, @NonNull ImageView imageViewNoContent,
      @NonNull RelativeLayout loadingContent, @NonNull LinearLayout noContent,
      @NonNull ProgressBar progressBar2, @NonNull TextViewMontserratMedium textViewNoContentDescription,
      @NonNull TextViewRobotoLight textViewRefresh) {
    this.rootView = rootView;
    this.eoPermissionList = eoPermissionList;
    this.imageViewNoContent = imageViewNoContent;
    this.loadingContent = loadingContent;
    this.noContent = noContent;
    this.progressBar2 = progressBar2;
    this.textViewNoContentDescription = textViewNoContentDescription;
    this.textViewRefresh = textViewRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEoPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the inflated FrameLayout, which the cast in
    // bind needs; parent only provides layout params here.
    View root = inflater.inflate(R.layout.fragment_eo_permission, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because addView is called on
      // it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEoPermissionBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on a missing view; the last tried id is reported.
    int id;
    missingId: {
      // Looked up first, so a layout missing both the list and any later view reports
      // eo_permission_list.
      id = R.id.eo_permission_list;
      // The variable's class drives the cast, so a view under this id that is not a RecyclerView
      // throws ClassCastException instead of breaking out.
      RecyclerView eoPermissionList = ViewBindings.findChildViewById(rootView, id);
      if (eoPermissionList == null) {
        break missingId;
      }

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

      id = R.id.textView_no_content_description;
      TextViewMontserratMedium textViewNoContentDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoContentDescription == null) {
        break missingId;
      }

      id = R.id.textView_refresh;
      TextViewRobotoLight textViewRefresh = ViewBindings.findChildViewById(rootView, id);
      if (textViewRefresh == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned non-null, so every field of the new binding
      // is set.
      return new FragmentEoPermissionBinding((FrameLayout) rootView, eoPermissionList,
          imageViewNoContent, loadingContent, noContent, progressBar2, textViewNoContentDescription,
          textViewRefresh);
    }
    // Only reached by a break, with id still holding the first id whose lookup found nothing; its
    // full resource name goes into the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
