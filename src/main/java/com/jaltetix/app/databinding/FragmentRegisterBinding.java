/*
 * Gives typed, ready-made references to the views of the fragment_register layout, so callers can
 * use its input fields, radio buttons, spinner, loading views and toolbar without looking each one
 * up again. Control runs from inflate, which builds the view tree, into bind, which finds each
 * required view by id and calls the private constructor only when every lookup has succeeded. If
 * any view is missing, bind throws a NullPointerException that names the first missing id, so no
 * partly filled binding is ever returned. An instance holds only final view references and the
 * root, so it stays tied to the one tree it was bound to.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonMontserratBold;
import com.jaltetix.app.view.TextInputEditTextMontserratRegular;
import com.jaltetix.app.view.TextViewMontserratMedium;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Every public field is final and set once in the constructor, and bind calls the constructor only
 * after all lookups succeed, so none of these fields is null on an instance a caller receives.
 */
public final class FragmentRegisterBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; its type is CoordinatorLayout because bind
   * casts the root view it is given to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ButtonMontserratBold buttonSignup;

  @NonNull
  public final TextInputEditTextMontserratRegular editCustom;

  @NonNull
  public final TextInputEditTextMontserratRegular editEmail;

  @NonNull
  public final TextInputEditTextMontserratRegular editFirstname;

  @NonNull
  public final TextInputEditTextMontserratRegular editLastname;

  @NonNull
  public final TextInputEditTextMontserratRegular editPassword;

  @NonNull
  public final TextInputEditTextMontserratRegular editPhone;

  @NonNull
  public final RadioGroup genderLayout;

  @NonNull
  public final TextViewMontserratMedium preTcs;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final LinearLayout progressLayoutLoading;

  @NonNull
  public final RadioButton radioButtonCustom;

  @NonNull
  public final RadioButton radioButtonFemale;

  @NonNull
  public final RadioButton radioButtonMale;

  @NonNull
  public final RadioButton radioButtonOther;

  @NonNull
  public final RadioButton radioButtonSignIn;

  @NonNull
  public final RadioButton radioButtonSignOut;

  @NonNull
  public final Spinner spinnerCode;

  @NonNull
  public final LinearLayout termsConditionPlaceholder;

  @NonNull
  public final TextInputLayout textInputCustom;

  @NonNull
  public final TextInputLayout textInputDob;

  @NonNull
  public final TextInputLayout textInputEditEmail;

  @NonNull
  public final TextInputLayout textInputEditPassword;

  @NonNull
  public final TextInputLayout textInputEditPhone;

  @NonNull
  public final TextInputLayout textInputFirstname;

  @NonNull
  public final TextInputLayout textInputLastname;

  @NonNull
  public final TextInputEditTextMontserratRegular textViewDob;

  @NonNull
  public final Toolbar toolbarActionbar;

  /**
   * Private so that bind is the only way to create an instance; it stores its arguments without
   * checking them and relies on bind having already rejected nulls.
   */
  private FragmentRegisterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ButtonMontserratBold buttonSignup,
      @NonNull TextInputEditTextMontserratRegular editCustom,
      @NonNull TextInputEditTextMontserratRegular editEmail,
      @NonNull TextInputEditTextMontserratRegular editFirstname,
      @NonNull TextInputEditTextMontserratRegular editLastname,
      @NonNull TextInputEditTextMontserratRegular editPassword,
      @NonNull TextInputEditTextMontserratRegular editPhone, @NonNull RadioGroup genderLayout,
      @NonNull TextViewMontserratMedium preTcs, @NonNull ProgressBar progressBarLoading,
      @NonNull LinearLayout progressLayoutLoading, @NonNull RadioButton radioButtonCustom,
      @NonNull RadioButton radioButtonFemale, @NonNull RadioButton radioButtonMale,
      @NonNull RadioButton radioButtonOther, @NonNull RadioButton radioButtonSignIn,
      @NonNull RadioButton radioButtonSignOut, @NonNull Spinner spinnerCode,
      @NonNull LinearLayout termsConditionPlaceholder, @NonNull TextInputLayout textInputCustom,
      @NonNull TextInputLayout textInputDob, @NonNull TextInputLayout textInputEditEmail,
      @NonNull TextInputLayout textInputEditPassword, @NonNull TextInputLayout textInputEditPhone,
      @NonNull TextInputLayout textInputFirstname, @NonNull TextInputLayout textInputLastname,
      @NonNull TextInputEditTextMontserratRegular textViewDob, @NonNull Toolbar toolbarActionbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.buttonSignup = buttonSignup;
    this.editCustom = editCustom;
    this.editEmail = editEmail;
    this.editFirstname = editFirstname;
    this.editLastname = editLastname;
    this.editPassword = editPassword;
    this.editPhone = editPhone;
    this.genderLayout = genderLayout;
    this.preTcs = preTcs;
    this.progressBarLoading = progressBarLoading;
    this.progressLayoutLoading = progressLayoutLoading;
    this.radioButtonCustom = radioButtonCustom;
    this.radioButtonFemale = radioButtonFemale;
    this.radioButtonMale = radioButtonMale;
    this.radioButtonOther = radioButtonOther;
    this.radioButtonSignIn = radioButtonSignIn;
    this.radioButtonSignOut = radioButtonSignOut;
    this.spinnerCode = spinnerCode;
    this.termsConditionPlaceholder = termsConditionPlaceholder;
    this.textInputCustom = textInputCustom;
    this.textInputDob = textInputDob;
    this.textInputEditEmail = textInputEditEmail;
    this.textInputEditPassword = textInputEditPassword;
    this.textInputEditPhone = textInputEditPhone;
    this.textInputFirstname = textInputFirstname;
    this.textInputLastname = textInputLastname;
    this.textViewDob = textViewDob;
    this.toolbarActionbar = toolbarActionbar;
  }

  /**
   * Returns the same root view that bind was given, already cast, so callers need no cast of their
   * own.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must not be null, because parent.addView is called on it
   * directly; when it is false, parent may be null and the returned tree is left detached.
   */
  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the tree, so it returns the layout's own top
    // view rather than parent, which is the view bind needs to cast to CoordinatorLayout; parent
    // is still used as the source of layout parameters.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      // Adding the view here, after inflation, attaches it just as attachToRoot true would, while
      // root stays the inflated view instead of the parent.
      parent.addView(root);
    }
    // A layout that lacks any required id fails here, at creation time, rather than later when a
    // field is first used.
    return bind(root);
  }

  /**
   * Works on any tree that is already inflated, provided its root is a CoordinatorLayout; each id
   * is searched for among the descendants of rootView.
   */
  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The labeled block gives one shared failure exit: any null result breaks past the return and
    // leaves id set to the lookup that failed, so only the first missing view in this order is
    // reported and the later ones are never checked.
    missingId: {
      // id is assigned before each lookup so that the code after the block can name whichever
      // lookup failed.
      id = R.id.app_bar_layout;
      // The type of the found view is taken from the variable it is assigned to, so a view that
      // has this id but an unrelated class fails with ClassCastException at this assignment
      // instead of reaching the null check.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.button_signup;
      ButtonMontserratBold buttonSignup = ViewBindings.findChildViewById(rootView, id);
      if (buttonSignup == null) {
        break missingId;
      }

      id = R.id.edit_custom;
      TextInputEditTextMontserratRegular editCustom = ViewBindings.findChildViewById(rootView, id);
      if (editCustom == null) {
        break missingId;
      }

      // Example: if the layout has no edit_email view, the three earlier lookups succeed, this one
      // returns null, id still holds R.id.edit_email, and the method throws with a message that
      // ends in id/edit_email.
      id = R.id.edit_email;
      TextInputEditTextMontserratRegular editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.edit_firstname;
      TextInputEditTextMontserratRegular editFirstname = ViewBindings.findChildViewById(rootView, id);
      if (editFirstname == null) {
        break missingId;
      }

      id = R.id.edit_lastname;
      TextInputEditTextMontserratRegular editLastname = ViewBindings.findChildViewById(rootView, id);
      if (editLastname == null) {
        break missingId;
      }

      id = R.id.edit_password;
      TextInputEditTextMontserratRegular editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.edit_phone;
      TextInputEditTextMontserratRegular editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      // The group and each radio button are found by their own ids, so binding does not depend on
      // the buttons sitting inside this group.
      id = R.id.gender_layout;
      RadioGroup genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.pre_tcs;
      TextViewMontserratMedium preTcs = ViewBindings.findChildViewById(rootView, id);
      if (preTcs == null) {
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

      id = R.id.radioButton_custom;
      RadioButton radioButtonCustom = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonCustom == null) {
        break missingId;
      }

      id = R.id.radioButton_female;
      RadioButton radioButtonFemale = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonFemale == null) {
        break missingId;
      }

      id = R.id.radioButton_male;
      RadioButton radioButtonMale = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonMale == null) {
        break missingId;
      }

      id = R.id.radioButton_other;
      RadioButton radioButtonOther = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonOther == null) {
        break missingId;
      }

      id = R.id.radioButton_sign_in;
      RadioButton radioButtonSignIn = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonSignIn == null) {
        break missingId;
      }

      id = R.id.radioButton_sign_out;
      RadioButton radioButtonSignOut = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonSignOut == null) {
        break missingId;
      }

      id = R.id.spinner_code;
      Spinner spinnerCode = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCode == null) {
        break missingId;
      }

      id = R.id.terms_condition_placeholder;
      LinearLayout termsConditionPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (termsConditionPlaceholder == null) {
        break missingId;
      }

      id = R.id.text_input_custom;
      TextInputLayout textInputCustom = ViewBindings.findChildViewById(rootView, id);
      if (textInputCustom == null) {
        break missingId;
      }

      id = R.id.text_input_dob;
      TextInputLayout textInputDob = ViewBindings.findChildViewById(rootView, id);
      if (textInputDob == null) {
        break missingId;
      }

      id = R.id.text_input_edit_email;
      TextInputLayout textInputEditEmail = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditEmail == null) {
        break missingId;
      }

      id = R.id.text_input_edit_password;
      TextInputLayout textInputEditPassword = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditPassword == null) {
        break missingId;
      }

      id = R.id.text_input_edit_phone;
      TextInputLayout textInputEditPhone = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditPhone == null) {
        break missingId;
      }

      id = R.id.text_input_firstname;
      TextInputLayout textInputFirstname = ViewBindings.findChildViewById(rootView, id);
      if (textInputFirstname == null) {
        break missingId;
      }

      id = R.id.text_input_lastname;
      TextInputLayout textInputLastname = ViewBindings.findChildViewById(rootView, id);
      if (textInputLastname == null) {
        break missingId;
      }

      id = R.id.textView_dob;
      TextInputEditTextMontserratRegular textViewDob = ViewBindings.findChildViewById(rootView, id);
      if (textViewDob == null) {
        break missingId;
      }

      id = R.id.toolbar_actionbar;
      Toolbar toolbarActionbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarActionbar == null) {
        break missingId;
      }

      // Reached only after all 29 lookups have returned views; the cast of rootView happens here
      // and throws ClassCastException if the root is not a CoordinatorLayout.
      return new FragmentRegisterBinding((CoordinatorLayout) rootView, appBarLayout, buttonSignup,
          editCustom, editEmail, editFirstname, editLastname, editPassword, editPhone, genderLayout,
          preTcs, progressBarLoading, progressLayoutLoading, radioButtonCustom, radioButtonFemale,
          radioButtonMale, radioButtonOther, radioButtonSignIn, radioButtonSignOut, spinnerCode,
          termsConditionPlaceholder, textInputCustom, textInputDob, textInputEditEmail,
          textInputEditPassword, textInputEditPhone, textInputFirstname, textInputLastname,
          textViewDob, toolbarActionbar);
    }
    // getResourceName turns the integer id into its package:type/entry name, which is easier to
    // trace than the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull return contract, so callers never get
    // a binding with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
