/*
 * Binds the code-redemption screen. inflate builds R.layout.fragment_redeem_credit under a
 * ScrollView root, and bind resolves the claim button, the code field, its TextInputLayout and the
 * loading progress views. The result is a binding with all five references non-null, or an
 * exception naming the first missing ID.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonRobotoMedium;
import com.jaltetix.app.view.TextInputEditTextMontserratRegular;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentRedeemCreditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ButtonRobotoMedium buttonClaim;

  @NonNull
  public final TextInputEditTextMontserratRegular editCode;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final LinearLayout progressLayoutLoading;

  @NonNull
  public final TextInputLayout textInputCode;

  /**
   * Private, so every binding comes from bind after all five lookups have succeeded.
   */
  private FragmentRedeemCreditBinding(@NonNull ScrollView rootView,
      @NonNull ButtonRobotoMedium buttonClaim,
      @NonNull TextInputEditTextMontserratRegular editCode,
      @NonNull ProgressBar progressBarLoading, @NonNull LinearLayout progressLayoutLoading,
      @NonNull TextInputLayout textInputCode) {
    this.rootView = rootView;
    this.buttonClaim = buttonClaim;
    this.editCode = editCode;
    this.progressBarLoading = progressBarLoading;
    this.progressLayoutLoading = progressLayoutLoading;
    this.textInputCode = textInputCode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRedeemCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent only on request; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_redeem_credit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRedeemCreditBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress so that the error path below can name it.
    int id;
    missingId: {
      id = R.id.button_claim;
      ButtonRobotoMedium buttonClaim = ViewBindings.findChildViewById(rootView, id);
      if (buttonClaim == null) {
        break missingId;
      }

      id = R.id.edit_code;
      TextInputEditTextMontserratRegular editCode = ViewBindings.findChildViewById(rootView, id);
      if (editCode == null) {
        break missingId;
      }

      // Lookups stop at the first null, so if progressBar_loading and progress_layout_loading are
      // both absent, only progressBar_loading is reported.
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

      id = R.id.text_input_code;
      TextInputLayout textInputCode = ViewBindings.findChildViewById(rootView, id);
      if (textInputCode == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ScrollView; reaching this line
      // means all five lookups succeeded.
      return new FragmentRedeemCreditBinding((ScrollView) rootView, buttonClaim, editCode,
          progressBarLoading, progressLayoutLoading, textInputCode);
    }
    // getResourceName yields the full name in package:type/entry form, so the exception identifies
    // exactly which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
