/*
 * Holds typed references to the views of the fragment_share layout, whose root is a ScrollView.
 * Callers either use inflate, which builds the view tree and hands its root to bind, or call bind
 * directly on a tree they already have. bind looks up eleven child views by id in a fixed order
 * and calls the private constructor only after all of them are found, so every binding it returns
 * is fully populated. A missing view ends binding with a NullPointerException that names its id,
 * instead of leaving a null field.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonMontserratBold;
import com.jaltetix.app.view.TextViewMontserratBold;
import com.jaltetix.app.view.TextViewMontserratItalic;
import com.jaltetix.app.view.TextViewMontserratSemiBold;
import com.jaltetix.app.view.TextViewRobotoLight;

/**
 * @noinspection ALL
 */
public final class FragmentShareBinding implements ViewBinding {
  /**
   * The view that bind received, cast to ScrollView; getRoot hands it back unchanged.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field is set once in the constructor from a lookup that bind has already checked
   * for null, so callers can use these fields without null checks.
   */
  @NonNull
  public final FrameLayout backgroundFrameLayout;

  @NonNull
  public final ButtonMontserratBold buttonCancel;

  @NonNull
  public final ButtonMontserratBold buttonShare;

  @NonNull
  public final CardView cardViewPendingTransfer;

  @NonNull
  public final ImageView imageViewTransfer;

  @NonNull
  public final ProgressBar progressBarCancelLoading;

  @NonNull
  public final LinearLayout progressCancelLayoutLoading;

  @NonNull
  public final TextViewMontserratItalic textViewExpired;

  @NonNull
  public final TextViewMontserratSemiBold textViewExplanation;

  @NonNull
  public final TextViewRobotoLight textViewLink;

  @NonNull
  public final TextViewMontserratBold textViewMainHeader;

  /**
   * Private, so bind is the only way to create an instance; it stores the references as given and
   * relies on bind's checks.
   */
  private FragmentShareBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout backgroundFrameLayout, @NonNull ButtonMontserratBold buttonCancel,
      @NonNull ButtonMontserratBold buttonShare, @NonNull CardView cardViewPendingTransfer,
      @NonNull ImageView imageViewTransfer, @NonNull ProgressBar progressBarCancelLoading,
      @NonNull LinearLayout progressCancelLayoutLoading,
      @NonNull TextViewMontserratItalic textViewExpired,
      @NonNull TextViewMontserratSemiBold textViewExplanation,
      @NonNull TextViewRobotoLight textViewLink,
      @NonNull TextViewMontserratBold textViewMainHeader) {
    this.rootView = rootView;
    this.backgroundFrameLayout = backgroundFrameLayout;
    this.buttonCancel = buttonCancel;
    this.buttonShare = buttonShare;
    this.cardViewPendingTransfer = cardViewPendingTransfer;
    this.imageViewTransfer = imageViewTransfer;
    this.progressBarCancelLoading = progressBarCancelLoading;
    this.progressCancelLayoutLoading = progressCancelLayoutLoading;
    this.textViewExpired = textViewExpired;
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
   * Inflates fragment_share and binds it. parent goes to the inflater with attach set to false, so
   * the root gets layout params for that parent type without being added. When attachToParent is
   * true, parent must be non-null, because addView is then called on it.
   */
  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ScrollView; otherwise the cast in the constructor call throws
   * ClassCastException, but only after all eleven lookups have passed.
   */
  @NonNull
  public static FragmentShareBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Reaching the end of this labelled block means every view was found. A break leaves id set to
    // the lookup that failed. For example, if both button_share and textView_link are absent, the
    // break at button_share fires first and that is the id reported.
    missingId: {
      id = R.id.background_frameLayout;
      FrameLayout backgroundFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundFrameLayout == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      ButtonMontserratBold buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_share;
      ButtonMontserratBold buttonShare = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.progressBar_cancel_loading;
      ProgressBar progressBarCancelLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCancelLoading == null) {
        break missingId;
      }

      id = R.id.progress_cancel_layout_loading;
      LinearLayout progressCancelLayoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressCancelLayoutLoading == null) {
        break missingId;
      }

      id = R.id.textView_expired;
      TextViewMontserratItalic textViewExpired = ViewBindings.findChildViewById(rootView, id);
      if (textViewExpired == null) {
        break missingId;
      }

      id = R.id.textView_explanation;
      TextViewMontserratSemiBold textViewExplanation = ViewBindings.findChildViewById(rootView, id);
      if (textViewExplanation == null) {
        break missingId;
      }

      id = R.id.textView_link;
      TextViewRobotoLight textViewLink = ViewBindings.findChildViewById(rootView, id);
      if (textViewLink == null) {
        break missingId;
      }

      id = R.id.textView_main_header;
      TextViewMontserratBold textViewMainHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewMainHeader == null) {
        break missingId;
      }

      return new FragmentShareBinding((ScrollView) rootView, backgroundFrameLayout, buttonCancel,
          buttonShare, cardViewPendingTransfer, imageViewTransfer, progressBarCancelLoading,
          progressCancelLayoutLoading, textViewExpired, textViewExplanation, textViewLink,
          textViewMainHeader);
    }
    // getResourceName turns the int id into its name, in the form package:type/entry, so the
    // message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
