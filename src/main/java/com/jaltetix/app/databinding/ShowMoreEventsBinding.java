/*
 * Gives typed access to a FrameLayout-rooted layout holding two header text views, an arrow image,
 * a LinearLayout and a RecyclerView. bind takes an already inflated root, looks up five required
 * children by id in a fixed order and throws a NullPointerException naming the first one missing.
 * No field besides rootView refers to the root itself.
 */
package com.jaltetix.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.TextViewMontserratBold;

/**
 * No inflate method is declared, so callers inflate the layout and pass its root to bind.
 */
public final class ShowMoreEventsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextViewMontserratBold headerShowMore;

  @NonNull
  public final TextViewMontserratBold headerViewMore;

  @NonNull
  public final ImageView imageViewRightArrow;

  @NonNull
  public final RecyclerView sectionList;

  @NonNull
  public final LinearLayout seeAllLayout;

  private ShowMoreEventsBinding(@NonNull FrameLayout rootView,
      @NonNull TextViewMontserratBold headerShowMore,
      @NonNull TextViewMontserratBold headerViewMore, @NonNull ImageView imageViewRightArrow,
      @NonNull RecyclerView sectionList, @NonNull LinearLayout seeAllLayout) {
    this.rootView = rootView;
    this.headerShowMore = headerShowMore;
    this.headerViewMore = headerViewMore;
    this.imageViewRightArrow = imageViewRightArrow;
    this.sectionList = sectionList;
    this.seeAllLayout = seeAllLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a FrameLayout; since the cast happens only when building the result, a
   * missing child is reported before a wrong root type.
   */
  @NonNull
  public static ShowMoreEventsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // id is set before each lookup; if section_list is missing, three lookups pass and the
      // message names the section_list resource.
      id = R.id.header_show_more;
      TextViewMontserratBold headerShowMore = ViewBindings.findChildViewById(rootView, id);
      if (headerShowMore == null) {
        break missingId;
      }

      id = R.id.header_view_more;
      TextViewMontserratBold headerViewMore = ViewBindings.findChildViewById(rootView, id);
      if (headerViewMore == null) {
        break missingId;
      }

      id = R.id.imageView_right_arrow;
      ImageView imageViewRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageViewRightArrow == null) {
        break missingId;
      }

      id = R.id.section_list;
      RecyclerView sectionList = ViewBindings.findChildViewById(rootView, id);
      if (sectionList == null) {
        break missingId;
      }

      id = R.id.see_all_layout;
      LinearLayout seeAllLayout = ViewBindings.findChildViewById(rootView, id);
      if (seeAllLayout == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded.
      return new ShowMoreEventsBinding((FrameLayout) rootView, headerShowMore, headerViewMore,
          imageViewRightArrow, sectionList, seeAllLayout);
    }
    // Converts the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
