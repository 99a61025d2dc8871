/*
 * Gives typed access to the 9 views that this binding needs from
 * R.layout.fragment_profile_tickets, among them a RecyclerView and a SwipeRefreshLayout. inflate
 * builds that layout, attaches it to the parent if asked, and passes its own root to bind. bind
 * looks up each view by ID under that root, stops at the first missing one, casts the root to
 * FrameLayout, and passes everything to the private constructor. A binding keeps only these final
 * references and stays tied to the tree it was built from.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.TextViewMontserratRegular;
import com.jaltetix.app.view.TextViewRobotoLight;

public final class FragmentProfileTicketsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageViewNoContent;

  @NonNull
  public final RelativeLayout loadingContent;

  /**
   * Expected as a LinearLayout here, while the personal-details binding expects a RelativeLayout
   * under the same R.id.no_content.
   */
  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final RecyclerView profileTicketList;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextViewMontserratRegular textViewNoContent;

  @NonNull
  public final TextViewRobotoLight textViewNoContentDescription;

  @NonNull
  public final TextViewRobotoLight textViewRefresh;

  /**
   * Private and unchecked; bind has already rejected a null for every argument before calling it.
   */
  private FragmentProfileTicketsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageViewNoContent, @NonNull RelativeLayout loadingContent,
      @NonNull LinearLayout noContent, @NonNull RecyclerView profileTicketList,
      @NonNull ProgressBar progressBar2, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull TextViewMontserratRegular textViewNoContent,
      @NonNull TextViewRobotoLight textViewNoContentDescription,
      @NonNull TextViewRobotoLight textViewRefresh) {
    this.rootView = rootView;
    this.imageViewNoContent = imageViewNoContent;
    this.loadingContent = loadingContent;
    this.noContent = noContent;
    this.profileTicketList = profileTicketList;
    this.progressBar2 = progressBar2;
    this.swipeContainer = swipeContainer;
    this.textViewNoContent = textViewNoContent;
    this.textViewNoContentDescription = textViewNoContentDescription;
    this.textViewRefresh = textViewRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the root detached so that bind gets the layout's root; with true, inflate would
    // return parent instead.
    View root = inflater.inflate(R.layout.fragment_profile_tickets, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, because addView is called
    // on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileTicketsBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one breaks out and is reported by its ID.
    int id;
    // The labeled block is left only by break or by the return at its end, so the lines after it
    // run only for a missing view, with id naming it.
    missingId: {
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

      id = R.id.profile_ticket_list;
      RecyclerView profileTicketList = ViewBindings.findChildViewById(rootView, id);
      if (profileTicketList == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      // Searched from rootView, not from inside swipeContainer's parent or profileTicketList, so
      // the nesting of these views is never checked.
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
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

      // The FrameLayout cast runs only after all 9 lookups succeed; a root of another class throws
      // ClassCastException here.
      return new FragmentProfileTicketsBinding((FrameLayout) rootView, imageViewNoContent,
          loadingContent, noContent, profileTicketList, progressBar2, swipeContainer,
          textViewNoContent, textViewNoContentDescription, textViewRefresh);
    }
    // Turns the failed int ID into its full resource name. For example, a missing swipe_container
    // stops the lookups there, so the two text views after it are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
