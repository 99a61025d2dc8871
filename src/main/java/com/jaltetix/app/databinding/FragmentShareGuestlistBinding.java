/*
 * Holds typed references to the views of the fragment_share_guestlist layout, whose root is a
 * ScrollView. inflate builds the tree and passes it to bind. bind looks up eight child views by
 * id, takes the root itself as the panel field, and calls the private constructor only at the end.
 * A missing view ends binding with a NullPointerException that names its id, so a returned binding
 * never has a null field.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonRobotoMedium;
import com.jaltetix.app.view.TextViewMontserratBold;
import com.jaltetix.app.view.TextViewMontserratRegular;

/**
 * @noinspection ALL
 */
public final class FragmentShareGuestlistBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout backgroundFrameLayout;

  @NonNull
  public final ButtonRobotoMedium buttonShare;

  @NonNull
  public final CardView cardViewPendingTransfer;

  @NonNull
  public final ImageView imageViewTransfer;

  /**
   * This is the same object as rootView, because bind fills both from the one root view. getRoot()
   * and scrollViewPanel therefore always refer to one ScrollView.
   */
  @NonNull
  public final ScrollView scrollViewPanel;

  @NonNull
  public final TextViewMontserratRegular textViewCopyLink;

  @NonNull
  public final TextViewMontserratRegular textViewExplanation;

  @NonNull
  public final TextViewMontserratRegular textViewLink;

  @NonNull
  public final TextViewMontserratBold textViewMainHeader;

  /**
   * Private and reached only from bind, after every lookup has succeeded; it performs no checks of
   * its own.
   */
  private FragmentShareGuestlistBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout backgroundFrameLayout, @NonNull ButtonRobotoMedium buttonShare,
      @NonNull CardView cardViewPendingTransfer, @NonNull ImageView imageViewTransfer,
      @NonNull ScrollView scrollViewPanel, @NonNull TextViewMontserratRegular textViewCopyLink,
      @NonNull TextViewMontserratRegular textViewExplanation,
      @NonNull TextViewMontserratRegular textViewLink,
      @NonNull TextViewMontserratBold textViewMainHeader) {
    this.rootView = rootView;
    this.backgroundFrameLayout = backgroundFrameLayout;
    this.buttonShare = buttonShare;
    this.cardViewPendingTransfer = cardViewPendingTransfer;
    this.imageViewTransfer = imageViewTransfer;
    this.scrollViewPanel = scrollViewPanel;
    this.textViewCopyLink = textViewCopyLink;
    this.textViewExplanation = textViewExplanation;
    this.textViewLink = textViewLink;
    this.textViewMainHeader = textViewMainHeader;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it. When it
   * is false, parent is still handed to the inflater so the root gets layout params for that
   * parent type.
   */
  @NonNull
  public static FragmentShareGuestlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_share_guestlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ScrollView. The panel cast throws ClassCastException if it is not, and that
   * happens after the first four lookups have already passed.
   */
  @NonNull
  public static FragmentShareGuestlistBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.background_frameLayout;
      FrameLayout backgroundFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundFrameLayout == null) {
        break missingId;
      }

      id = R.id.button_share;
      ButtonRobotoMedium buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.card_view_pending_transfer;
      CardView cardViewPendingTransfer = ViewBindings.findChildViewById(rootView, id);
      if (cardViewPendingTransfer == null) {
        break missingId;
      }

      id = R.id.imageView_transfer;
      ImageView imageViewTransfer = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTransfer == null) {
        break missingId;
      }

      // The panel is the root itself, so it needs no id lookup or null check. The cast happens
      // here, before the remaining four lookups.
      ScrollView scrollViewPanel = (ScrollView) rootView;

      id = R.id.textView_copy_link;
      TextViewMontserratRegular textViewCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (textViewCopyLink == null) {
        break missingId;
      }

      id = R.id.textView_explanation;
      TextViewMontserratRegular textViewExplanation = ViewBindings.findChildViewById(rootView, id);
      if (textViewExplanation == null) {
        break missingId;
      }

      id = R.id.textView_link;
      TextViewMontserratRegular textViewLink = ViewBindings.findChildViewById(rootView, id);
      if (textViewLink == null) {
        break missingId;
      }

      id = R.id.textView_main_header;
      TextViewMontserratBold textViewMainHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewMainHeader == null) {
        break missingId;
      }

      return new FragmentShareGuestlistBinding((ScrollView) rootView, backgroundFrameLayout,
          buttonShare, cardViewPendingTransfer, imageViewTransfer, scrollViewPanel, textViewCopyLink,
          textViewExplanation, textViewLink, textViewMainHeader);
    }
    // id still holds the lookup that failed, and its resource name goes into the message. If
    // textView_copy_link is the first absent view, that name is reported even when later views are
    // missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
