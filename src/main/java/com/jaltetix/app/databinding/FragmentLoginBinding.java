/*
 * Binds the fragment_login layout, whose root is a CoordinatorLayout, to typed fields for the
 * email and password inputs, the login and forgotten-password controls, a LoginButton from the
 * Facebook login library, two separate loading indicators, several text and layout views, and the
 * toolbar. inflate builds the tree and passes its root to bind. bind resolves sixteen required ids
 * in a fixed order and throws a NullPointerException naming the first it cannot find. As a result,
 * a returned binding has every field set.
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

import com.facebook.login.widget.LoginButton;
import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonMontserratBold;
import com.jaltetix.app.view.TextInputEditTextMontserratRegular;
import com.jaltetix.app.view.TextViewMontserratMedium;
import com.jaltetix.app.view.TextViewMontserratRegular;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Every field is final and filled once. The binding holds references into the inflated hierarchy
 * and owns no state of its own.
 */
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Despite its name, this field is a text view rather than a Button. The lookup in bind only
   * requires the view at button_forgotten_password to be of this class.
   */
  @NonNull
  public final TextViewMontserratRegular buttonForgottenPassword;

  @NonNull
  public final ButtonMontserratBold buttonLogin;

  @NonNull
  public final TextInputEditTextMontserratRegular editEmail;

  @NonNull
  public final TextInputEditTextMontserratRegular editPassword;

  /**
   * The view at login_facebook_button must be this LoginButton class, or the assignment in bind
   * throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final LoginButton loginFacebookButton;

  @NonNull
  public final TextViewMontserratMedium preTcs;

  /**
   * There are two progress bar and layout pairs, one with facebook in its ids and one without.
   * Each pair is found by its own id, so each is a distinct field.
   */
  @NonNull
  public final ProgressBar progressBarFacebookLoading;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final LinearLayout progressLayoutFacebookLoading;

  @NonNull
  public final LinearLayout progressLayoutLoading;

  @NonNull
  public final LinearLayout termsConditionPlaceholder;

  @NonNull
  public final TextInputLayout textInputEmail;

  @NonNull
  public final TextInputLayout textInputPassword;

  @NonNull
  public final TextViewMontserratMedium textViewJoinFixr;

  @NonNull
  public final Toolbar toolbarActionbar;

  /**
   * Private, so bind is the only path to an instance and every argument has already been checked
   * non-null.
   */
  private FragmentLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull TextViewMontserratRegular buttonForgottenPassword,
      @NonNull ButtonMontserratBold buttonLogin,
      @NonNull TextInputEditTextMontserratRegular editEmail,
      @NonNull TextInputEditTextMontserratRegular editPassword,
      @NonNull LoginButton loginFacebookButton, @NonNull TextViewMontserratMedium preTcs,
      @NonNull ProgressBar progressBarFacebookLoading, @NonNull ProgressBar progressBarLoading,
      @NonNull LinearLayout progressLayoutFacebookLoading,
      @NonNull LinearLayout progressLayoutLoading, @NonNull LinearLayout termsConditionPlaceholder,
      @NonNull TextInputLayout textInputEmail, @NonNull TextInputLayout textInputPassword,
      @NonNull TextViewMontserratMedium textViewJoinFixr, @NonNull Toolbar toolbarActionbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.buttonForgottenPassword = buttonForgottenPassword;
    this.buttonLogin = buttonLogin;
    this.editEmail = editEmail;
    this.editPassword = editPassword;
    this.loginFacebookButton = loginFacebookButton;
    this.preTcs = preTcs;
    this.progressBarFacebookLoading = progressBarFacebookLoading;
    this.progressBarLoading = progressBarLoading;
    this.progressLayoutFacebookLoading = progressLayoutFacebookLoading;
    this.progressLayoutLoading = progressLayoutLoading;
    this.termsConditionPlaceholder = termsConditionPlaceholder;
    this.textInputEmail = textInputEmail;
    this.textInputPassword = textInputPassword;
    this.textViewJoinFixr = textViewJoinFixr;
    this.toolbarActionbar = toolbarActionbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new root rather than the parent. Any
    // parent only provides layout params until the manual addView.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search the children of rootView and their descendants, never rootView itself. A root
   * that is not a ViewGroup therefore fails at the first id, app_bar_layout. If two children share
   * an id, the first match in a depth-first walk is bound.
   */
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    // Only the first missing id is reported. For example, if edit_password and pre_tcs are both
    // absent, the message names edit_password because it is checked earlier.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.button_forgotten_password;
      TextViewMontserratRegular buttonForgottenPassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonForgottenPassword == null) {
        break missingId;
      }

      id = R.id.button_login;
      ButtonMontserratBold buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.edit_email;
      TextInputEditTextMontserratRegular editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.edit_password;
      TextInputEditTextMontserratRegular editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.login_facebook_button;
      LoginButton loginFacebookButton = ViewBindings.findChildViewById(rootView, id);
      if (loginFacebookButton == null) {
        break missingId;
      }

      id = R.id.pre_tcs;
      TextViewMontserratMedium preTcs = ViewBindings.findChildViewById(rootView, id);
      if (preTcs == null) {
        break missingId;
      }

      id = R.id.progressBar_facebook_loading;
      ProgressBar progressBarFacebookLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarFacebookLoading == null) {
        break missingId;
      }

      id = R.id.progressBar_loading;
      ProgressBar progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = R.id.progress_layout_facebook_loading;
      LinearLayout progressLayoutFacebookLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLayoutFacebookLoading == null) {
        break missingId;
      }

      id = R.id.progress_layout_loading;
      LinearLayout progressLayoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLayoutLoading == null) {
        break missingId;
      }

      id = R.id.terms_condition_placeholder;
      LinearLayout termsConditionPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (termsConditionPlaceholder == null) {
        break missingId;
      }

      id = R.id.text_input_email;
      TextInputLayout textInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (textInputEmail == null) {
        break missingId;
      }

      id = R.id.text_input_password;
      TextInputLayout textInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (textInputPassword == null) {
        break missingId;
      }

      id = R.id.textView_join_fixr;
      TextViewMontserratMedium textViewJoinFixr = ViewBindings.findChildViewById(rootView, id);
      if (textViewJoinFixr == null) {
        break missingId;
      }

      id = R.id.toolbar_actionbar;
      Toolbar toolbarActionbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarActionbar == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The cast throws ClassCastException if the
      // layout root is not a CoordinatorLayout.
      return new FragmentLoginBinding((CoordinatorLayout) rootView, appBarLayout,
          buttonForgottenPassword, buttonLogin, editEmail, editPassword, loginFacebookButton,
          preTcs, progressBarFacebookLoading, progressBarLoading, progressLayoutFacebookLoading,
          progressLayoutLoading, termsConditionPlaceholder, textInputEmail, textInputPassword,
          textViewJoinFixr, toolbarActionbar);
    }
    // id holds the id whose lookup returned null, because each step sets it just before searching.
    // getResourceName gives its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
