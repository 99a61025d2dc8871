/*
 * Gives typed access to the views of a popup whose root is a RelativeLayout. bind takes an already
 * inflated root, looks up nine required children by id in a fixed order and throws on the first
 * one missing. Otherwise it passes them with the root to the private constructor. The root itself
 * also fills gdprPopupLayout, so that field and getRoot return the same object.
 */
package com.jaltetix.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonRobotoMedium;
import com.jaltetix.app.view.TextViewMontserratBold;
import com.jaltetix.app.view.TextViewRobotoRegular;

/**
 * No inflate method is declared, so callers inflate the layout themselves and pass its root to
 * bind.
 */
public final class GdprPopUpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ButtonRobotoMedium buttonAgree;

  /**
   * Typed as a text view class, so the view with this id must be one, or the cast on the lookup's
   * result throws ClassCastException.
   */
  @NonNull
  public final TextViewMontserratBold buttonCancel;

  /**
   * Same object as rootView; bind casts the root instead of searching for it.
   */
  @NonNull
  public final RelativeLayout gdprPopupLayout;

  @NonNull
  public final TextViewRobotoRegular gdprTextview;

  @NonNull
  public final ImageView imageViewBackground;

  @NonNull
  public final ImageView imageViewBackground2;

  @NonNull
  public final ImageView imageViewShape1;

  @NonNull
  public final ImageView imageViewShape2;

  @NonNull
  public final ImageView imageViewShape3;

  /**
   * Typed as LinearLayout, so the view with this id must be a LinearLayout.
   */
  @NonNull
  public final LinearLayout progressBarGdpr;

  private GdprPopUpBinding(@NonNull RelativeLayout rootView, @NonNull ButtonRobotoMedium buttonAgree,
      @NonNull TextViewMontserratBold buttonCancel, @NonNull RelativeLayout gdprPopupLayout,
      @NonNull TextViewRobotoRegular gdprTextview, @NonNull ImageView imageViewBackground,
      @NonNull ImageView imageViewBackground2, @NonNull ImageView imageViewShape1,
      @NonNull ImageView imageViewShape2, @NonNull ImageView imageViewShape3,
      @NonNull LinearLayout progressBarGdpr) {
    this.rootView = rootView;
    this.buttonAgree = buttonAgree;
    this.buttonCancel = buttonCancel;
    this.gdprPopupLayout = gdprPopupLayout;
    this.gdprTextview = gdprTextview;
    this.imageViewBackground = imageViewBackground;
    this.imageViewBackground2 = imageViewBackground2;
    this.imageViewShape1 = imageViewShape1;
    this.imageViewShape2 = imageViewShape2;
    this.imageViewShape3 = imageViewShape3;
    this.progressBarGdpr = progressBarGdpr;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a RelativeLayout; that cast comes after the first two lookups, so a missing
   * button_agree or button_cancel is reported before a wrong root type is.
   */
  @NonNull
  public static GdprPopUpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // id is reassigned before each lookup; if imageView_background_2 is missing, the first four
      // lookups pass, id holds its value at the break and the message names it.
      id = R.id.button_agree;
      ButtonRobotoMedium buttonAgree = ViewBindings.findChildViewById(rootView, id);
      if (buttonAgree == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      TextViewMontserratBold buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      RelativeLayout gdprPopupLayout = (RelativeLayout) rootView;

      id = R.id.gdpr_textview;
      TextViewRobotoRegular gdprTextview = ViewBindings.findChildViewById(rootView, id);
      if (gdprTextview == null) {
        break missingId;
      }

      id = R.id.imageView_background;
      ImageView imageViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBackground == null) {
        break missingId;
      }

      id = R.id.imageView_background_2;
      ImageView imageViewBackground2 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBackground2 == null) {
        break missingId;
      }

      id = R.id.imageView_shape_1;
      ImageView imageViewShape1 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewShape1 == null) {
        break missingId;
      }

      id = R.id.imageView_shape_2;
      ImageView imageViewShape2 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewShape2 == null) {
        break missingId;
      }

      id = R.id.imageView_shape_3;
      ImageView imageViewShape3 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewShape3 == null) {
        break missingId;
      }

      id = R.id.progressBar_gdpr;
      LinearLayout progressBarGdpr = ViewBindings.findChildViewById(rootView, id);
      if (progressBarGdpr == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root is cast again, giving the same
      // object as gdprPopupLayout.
      return new GdprPopUpBinding((RelativeLayout) rootView, buttonAgree, buttonCancel,
          gdprPopupLayout, gdprTextview, imageViewBackground, imageViewBackground2,
          imageViewShape1, imageViewShape2, imageViewShape3, progressBarGdpr);
    }
    // Runs only after a break, turning the failed id into its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
