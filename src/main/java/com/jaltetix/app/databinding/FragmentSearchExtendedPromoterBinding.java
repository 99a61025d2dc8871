/*
 * Holds typed references to the views of the fragment_search_extended_promoter layout, whose root
 * is a FrameLayout. A caller either calls inflate, which builds the view tree and passes it to
 * bind, or calls bind on a tree it already has. bind looks up six descendant views by id and
 * returns a binding only when all six are found. The constructor is private, so every instance
 * comes from bind with every field set.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.TextViewRobotoRegular;

public final class FragmentSearchExtendedPromoterBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout loadingContent;

  @NonNull
  public final RelativeLayout noContent;

  @NonNull
  public final RecyclerView profileVenueList;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final TextViewRobotoRegular textViewNoContent;

  @NonNull
  public final TextViewRobotoRegular textViewRefresh;

  private FragmentSearchExtendedPromoterBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout loadingContent, @NonNull RelativeLayout noContent,
      @NonNull RecyclerView profileVenueList, @NonNull ProgressBar progressBar2,
      @NonNull TextViewRobotoRegular textViewNoContent,
      @NonNull TextViewRobotoRegular textViewRefresh) {
    this.rootView = rootView;
    this.loadingContent = loadingContent;
    this.noContent = noContent;
    this.profileVenueList = profileVenueList;
    this.progressBar2 = progressBar2;
    this.textViewNoContent = textViewNoContent;
    this.textViewRefresh = textViewRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchExtendedPromoterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view by hand, so root is the layout's own top
    // view rather than the parent, and bind gets the right tree. If attachToParent is true and
    // parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_search_extended_promoter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchExtendedPromoterBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this labeled block with id still holding that lookup's id, so
    // only the first missing view, in the order checked here, is reported. A view that has a
    // matching id but a different class fails earlier, with ClassCastException at its assignment.
    missingId: {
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

      // The cast requires the root to be a FrameLayout; any other root class throws
      // ClassCastException here, after all six lookups have passed.
      return new FragmentSearchExtendedPromoterBinding((FrameLayout) rootView, loadingContent,
          noContent, profileVenueList, progressBar2, textViewNoContent, textViewRefresh);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
