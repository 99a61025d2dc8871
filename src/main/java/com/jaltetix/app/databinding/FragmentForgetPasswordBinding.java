/*
 * Binds the fragment_forget_password layout, whose root is a CoordinatorLayout, to typed fields
 * for its app bar, toolbar, email input, reset button and loading views. inflate builds the view
 * tree and passes its root to bind. bind resolves seven required ids in order and throws a
 * NullPointerException that names the first absent one. A binding is built only when all seven are
 * found.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonMontserratBold;
import com.jaltetix.app.view.TextInputEditTextMontserratRegular;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Fields are final and set only by the private constructor, which bind alone calls after every
 * lookup has succeeded.
 */
public final class FragmentForgetPasswordBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ButtonMontserratBold buttonReset;

  /**
   * editEmail and textInputEditEmail are separate views, each found by its own id: one is the
   * text-entry view and the other a TextInputLayout.
   */
  @NonNull
  public final TextInputEditTextMontserratRegular editEmail;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final LinearLayout progressLayoutLoading;

  @NonNull
  public final TextInputLayout textInputEditEmail;

  @NonNull
  public final Toolbar toolbarActionbar;

  private FragmentForgetPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ButtonMontserratBold buttonReset,
      @NonNull TextInputEditTextMontserratRegular editEmail,
      @NonNull ProgressBar progressBarLoading, @NonNull LinearLayout progressLayoutLoading,
      @NonNull TextInputLayout textInputEditEmail, @NonNull Toolbar toolbarActionbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.buttonReset = buttonReset;
    this.editEmail = editEmail;
    this.progressBarLoading = progressBarLoading;
    this.progressLayoutLoading = progressLayoutLoading;
    this.textInputEditEmail = textInputEditEmail;
    this.toolbarActionbar = toolbarActionbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root itself, which bind needs. A
    // non-null parent still shapes that root's layout params.
    View root = inflater.inflate(R.layout.fragment_forget_password, parent, false);
    // parent must be non-null here, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run from app_bar_layout to toolbar_actionbar, and the first null ends the block before
   * construction. A root that is not a ViewGroup fails at app_bar_layout.
   */
  @NonNull
  public static FragmentForgetPasswordBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.button_reset;
      ButtonMontserratBold buttonReset = ViewBindings.findChildViewById(rootView, id);
      if (buttonReset == null) {
        break missingId;
      }

      id = R.id.edit_email;
      TextInputEditTextMontserratRegular editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.progressBar_loading;
      ProgressBar progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = R.id.progress_layout_loading;
      LinearLayout progressLayoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLayoutLoading == null) {
        break missingId;
      }

      id = R.id.text_input_edit_email;
      TextInputLayout textInputEditEmail = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditEmail == null) {
        break missingId;
      }

      id = R.id.toolbar_actionbar;
      Toolbar toolbarActionbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarActionbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a CoordinatorLayout.
      return new FragmentForgetPasswordBinding((CoordinatorLayout) rootView, appBarLayout,
          buttonReset, editEmail, progressBarLoading, progressLayoutLoading, textInputEditEmail,
          toolbarActionbar);
    }
    // id still names the failed lookup, and getResourceName turns it into the full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
