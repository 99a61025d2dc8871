/*
 * Binds the fragment_following_setting layout, whose root is a NestedScrollView, to typed fields
 * for a RecyclerView, two SwitchCompat toggles with their image views, and the loading and
 * empty-state views. inflate builds the layout and hands its root to bind. bind resolves the ten
 * required ids in a fixed order and throws a NullPointerException naming the first one it cannot
 * find. Only then does the private constructor store them, so every field of a returned binding is
 * set.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.TextViewRobotoLight;

/**
 * Each field is final and assigned once in the constructor. The binding only points at views in
 * the inflated hierarchy and does not change them.
 */
public final class FragmentFollowingSettingBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView followingList;

  @NonNull
  public final ImageView imageViewEmail;

  @NonNull
  public final ImageView imageViewPush;

  @NonNull
  public final RelativeLayout loadingContent;

  /**
   * no_content is a LinearLayout in this layout. The declared type must match the layout's view
   * class, or bind throws ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final SwitchCompat switchEmail;

  @NonNull
  public final SwitchCompat switchPush;

  @NonNull
  public final TextViewRobotoLight textViewNoContentDescription;

  @NonNull
  public final TextViewRobotoLight textViewRefresh;

  private FragmentFollowingSettingBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView followingList, @NonNull ImageView imageViewEmail,
      @NonNull ImageView imageViewPush, @NonNull RelativeLayout loadingContent,
      @NonNull LinearLayout noContent, @NonNull ProgressBar progressBar2,
      @NonNull SwitchCompat switchEmail, @NonNull SwitchCompat switchPush,
      @NonNull TextViewRobotoLight textViewNoContentDescription,
      @NonNull TextViewRobotoLight textViewRefresh) {
    this.rootView = rootView;
    this.followingList = followingList;
    this.imageViewEmail = imageViewEmail;
    this.imageViewPush = imageViewPush;
    this.loadingContent = loadingContent;
    this.noContent = noContent;
    this.progressBar2 = progressBar2;
    this.switchEmail = switchEmail;
    this.switchPush = switchPush;
    this.textViewNoContentDescription = textViewNoContentDescription;
    this.textViewRefresh = textViewRefresh;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFollowingSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the new root, not the parent. Any parent
    // only provides layout params until addView below.
    View root = inflater.inflate(R.layout.fragment_following_setting, parent, false);
    // parent must be non-null on this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search beneath rootView, not rootView itself, and a root that is not a ViewGroup finds
   * nothing. If two children share an id, the first match in a depth-first walk is bound.
   */
  @NonNull
  public static FragmentFollowingSettingBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    // For example, if both switch_email and textView_refresh are missing, only switch_email is
    // reported, because it is checked first.
    missingId: {
      id = R.id.following_list;
      RecyclerView followingList = ViewBindings.findChildViewById(rootView, id);
      if (followingList == null) {
        break missingId;
      }

      id = R.id.imageView_email;
      ImageView imageViewEmail = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEmail == null) {
        break missingId;
      }

      id = R.id.imageView_push;
      ImageView imageViewPush = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPush == null) {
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

      id = R.id.switch_email;
      SwitchCompat switchEmail = ViewBindings.findChildViewById(rootView, id);
      if (switchEmail == null) {
        break missingId;
      }

      id = R.id.switch_push;
      SwitchCompat switchPush = ViewBindings.findChildViewById(rootView, id);
      if (switchPush == null) {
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

      // The cast requires the layout root to be a NestedScrollView, otherwise ClassCastException
      // is thrown.
      return new FragmentFollowingSettingBinding((NestedScrollView) rootView, followingList,
          imageViewEmail, imageViewPush, loadingContent, noContent, progressBar2, switchEmail,
          switchPush, textViewNoContentDescription, textViewRefresh);
    }
    // id is the last value set above, which is the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
