/*
 * Holds typed references to the views of the fragment_search_extended_venues layout, whose root is
 * a FrameLayout. bind checks the same six ids as FragmentSearchExtendedPromoterBinding, plus
 * layout_current_place and text_current_place, and returns a binding only when all eight are
 * found. inflate builds the tree and delegates to bind. Because the constructor is private, each
 * instance has all eight fields set, and they are final.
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

public final class FragmentSearchExtendedVenuesBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout layoutCurrentPlace;

  @NonNull
  public final RelativeLayout loadingContent;

  @NonNull
  public final RelativeLayout noContent;

  @NonNull
  public final RecyclerView profileVenueList;

  @NonNull
  public final ProgressBar progressBar2;

  /**
   * The only field typed TextViewMontserratBold; a view with id text_current_place but another
   * class fails in bind with ClassCastException, not with the missing-view message.
   */
  @NonNull
  public final TextViewMontserratBold textCurrentPlace;

  @NonNull
  public final TextViewRobotoRegular textViewNoContent;

  @NonNull
  public final TextViewRobotoRegular textViewRefresh;

  private FragmentSearchExtendedVenuesBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout layoutCurrentPlace, @NonNull RelativeLayout loadingContent,
      @NonNull RelativeLayout noContent, @NonNull RecyclerView profileVenueList,
      @NonNull ProgressBar progressBar2, @NonNull TextViewMontserratBold textCurrentPlace,
      @NonNull TextViewRobotoRegular textViewNoContent,
      @NonNull TextViewRobotoRegular textViewRefresh) {
    this.rootView = rootView;
    this.layoutCurrentPlace = layoutCurrentPlace;
    this.loadingContent = loadingContent;
    this.noContent = noContent;
    this.profileVenueList = profileVenueList;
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

  @NonNull
  public static FragmentSearchExtendedVenuesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the inflated layout itself and not the parent. The
    // view is then added by hand only when asked; a true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_search_extended_venues, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchExtendedVenuesBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a null lookup breaks out with id still naming the view that failed. Checks
    // run alphabetically by field name, starting with layout_current_place, so when several views
    // are absent the first one in that order is reported.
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

      id = R.id.no_content;
      RelativeLayout noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.profile_venue_list;
      RecyclerView profileVenueList = ViewBindings.findChildViewById(rootView, id);
      if (profileVenueList == null) {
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

      // Runs only after all eight lookups succeed; the cast throws ClassCastException if the root
      // is not a FrameLayout.
      return new FragmentSearchExtendedVenuesBinding((FrameLayout) rootView, layoutCurrentPlace,
          loadingContent, noContent, profileVenueList, progressBar2, textCurrentPlace,
          textViewNoContent, textViewRefresh);
    }
    // getResourceName turns the failing id into its resource name, so the NullPointerException
    // message says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
