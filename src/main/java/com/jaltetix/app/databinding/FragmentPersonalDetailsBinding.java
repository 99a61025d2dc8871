/*
 * Gives typed access to every view that this binding needs from
 * R.layout.fragment_personal_details, so each one is looked up once by ID. inflate builds the view
 * tree from that layout, attaches it to the parent if asked, and passes the layout's own root to
 * bind. bind looks up 33 child views by ID under the given root, casts the root to RelativeLayout,
 * and hands all of them to the private constructor, which only stores them. A binding holds no
 * state beyond these final references. It is valid only for the view tree it was built from.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonRobotoMedium;
import com.jaltetix.app.view.TextInputEditTextMontserratRegular;
import com.jaltetix.app.view.TextViewRobotoRegular;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Every field is final and set once by the private constructor, so a binding never switches to
 * another view tree; to reach a different tree, call bind again on that tree's root.
 */
public final class FragmentPersonalDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; the cast in bind means the layout's root must be a
   * RelativeLayout for binding to succeed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ButtonRobotoMedium buttonValid;

  @NonNull
  public final TextInputEditTextMontserratRegular editCustom;

  @NonNull
  public final TextInputEditTextMontserratRegular editTextEmail;

  @NonNull
  public final TextInputEditTextMontserratRegular editTextFirstname;

  @NonNull
  public final TextInputEditTextMontserratRegular editTextLastname;

  @NonNull
  public final TextInputEditTextMontserratRegular editTextPhone;

  @NonNull
  public final RadioGroup genderLayout;

  @NonNull
  public final ImageView imageViewEmail;

  @NonNull
  public final ImageView imageViewPersonal;

  @NonNull
  public final LinearLayout linearLayoutEmail;

  @NonNull
  public final LinearLayout linearLayoutFocus;

  @NonNull
  public final RelativeLayout loadingContent;

  @NonNull
  public final ScrollView mainContent;

  /**
   * The same R.id.no_content is looked up as a LinearLayout by the profile-tickets binding; IDs
   * are shared across layouts, but each binding checks its own expected class.
   */
  @NonNull
  public final RelativeLayout noContent;

  @NonNull
  public final ProgressBar progressBar2;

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
  public final LinearLayout resetPasswordLayout;

  @NonNull
  public final FrameLayout searchLayout;

  @NonNull
  public final Spinner spinnerCode;

  @NonNull
  public final TextInputLayout textInputCustom;

  @NonNull
  public final TextInputLayout textInputDob;

  @NonNull
  public final TextInputLayout textInputEditPhone;

  @NonNull
  public final TextInputLayout textInputEmail;

  @NonNull
  public final TextInputLayout textInputFirstname;

  @NonNull
  public final TextInputLayout textInputLastname;

  /**
   * Despite the textView prefix, this field has the same edit-text class as the other input
   * fields, and bind casts it to that class.
   */
  @NonNull
  public final TextInputEditTextMontserratRegular textViewDob;

  @NonNull
  public final TextViewRobotoRegular textViewNoContent;

  @NonNull
  public final TextViewRobotoRegular textViewRefresh;

  /**
   * Private, so instances come only from bind, which has already rejected a null for every view;
   * the constructor itself checks nothing.
   */
  private FragmentPersonalDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull ButtonRobotoMedium buttonValid, @NonNull TextInputEditTextMontserratRegular editCustom,
      @NonNull TextInputEditTextMontserratRegular editTextEmail,
      @NonNull TextInputEditTextMontserratRegular editTextFirstname,
      @NonNull TextInputEditTextMontserratRegular editTextLastname,
      @NonNull TextInputEditTextMontserratRegular editTextPhone, @NonNull RadioGroup genderLayout,
      @NonNull ImageView imageViewEmail, @NonNull ImageView imageViewPersonal,
      @NonNull LinearLayout linearLayoutEmail, @NonNull LinearLayout linearLayoutFocus,
      @NonNull RelativeLayout loadingContent, @NonNull ScrollView mainContent,
      @NonNull RelativeLayout noContent, @NonNull ProgressBar progressBar2,
      @NonNull ProgressBar progressBarLoading, @NonNull LinearLayout progressLayoutLoading,
      @NonNull RadioButton radioButtonCustom, @NonNull RadioButton radioButtonFemale,
      @NonNull RadioButton radioButtonMale, @NonNull RadioButton radioButtonOther,
      @NonNull LinearLayout resetPasswordLayout, @NonNull FrameLayout searchLayout,
      @NonNull Spinner spinnerCode, @NonNull TextInputLayout textInputCustom,
      @NonNull TextInputLayout textInputDob, @NonNull TextInputLayout textInputEditPhone,
      @NonNull TextInputLayout textInputEmail, @NonNull TextInputLayout textInputFirstname,
      @NonNull TextInputLayout textInputLastname,
      @NonNull TextInputEditTextMontserratRegular textViewDob,
      @NonNull TextViewRobotoRegular textViewNoContent,
      @NonNull TextViewRobotoRegular textViewRefresh) {
    this.rootView = rootView;
    this.buttonValid = buttonValid;
    this.editCustom = editCustom;
    this.editTextEmail = editTextEmail;
    this.editTextFirstname = editTextFirstname;
    this.editTextLastname = editTextLastname;
    this.editTextPhone = editTextPhone;
    this.genderLayout = genderLayout;
    this.imageViewEmail = imageViewEmail;
    this.imageViewPersonal = imageViewPersonal;
    this.linearLayoutEmail = linearLayoutEmail;
    this.linearLayoutFocus = linearLayoutFocus;
    this.loadingContent = loadingContent;
    this.mainContent = mainContent;
    this.noContent = noContent;
    this.progressBar2 = progressBar2;
    this.progressBarLoading = progressBarLoading;
    this.progressLayoutLoading = progressLayoutLoading;
    this.radioButtonCustom = radioButtonCustom;
    this.radioButtonFemale = radioButtonFemale;
    this.radioButtonMale = radioButtonMale;
    this.radioButtonOther = radioButtonOther;
    this.resetPasswordLayout = resetPasswordLayout;
    this.searchLayout = searchLayout;
    this.spinnerCode = spinnerCode;
    this.textInputCustom = textInputCustom;
    this.textInputDob = textInputDob;
    this.textInputEditPhone = textInputEditPhone;
    this.textInputEmail = textInputEmail;
    this.textInputFirstname = textInputFirstname;
    this.textInputLastname = textInputLastname;
    this.textViewDob = textViewDob;
    this.textViewNoContent = textViewNoContent;
    this.textViewRefresh = textViewRefresh;
  }

  /**
   * Returns the same instance on every call; the RelativeLayout return type narrows the View that
   * ViewBinding declares, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPersonalDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it, while false keeps
    // the root detached; with true, inflate would return parent instead of the layout root, and
    // bind would search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_personal_details, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a required ID is missing, the exception is thrown while
    // root is already a child of parent.
    return bind(root);
  }

  /**
   * Accepts any view tree, not only one made by inflate; ViewBindings.findChildViewById searches
   * the descendants of rootView, so rootView itself is never matched by ID.
   */
  @NonNull
  public static FragmentPersonalDetailsBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one breaks out and is reported by its ID.
    int id;
    // The block can only be left by break, since its last statement returns; the code after it
    // therefore runs exactly when a lookup returned null, and id still holds that lookup's ID.
    missingId: {
      // id is assigned before each lookup so that a break leaves it naming the view that failed.
      // For example, if button_valid is found but edit_custom is not, id is R.id.edit_custom and
      // the remaining 31 lookups are never tried.
      id = R.id.button_valid;
      // findChildViewById is generic, so if a view with this ID has another class, this assignment
      // throws ClassCastException instead of breaking out.
      ButtonRobotoMedium buttonValid = ViewBindings.findChildViewById(rootView, id);
      if (buttonValid == null) {
        break missingId;
      }

      id = R.id.edit_custom;
      TextInputEditTextMontserratRegular editCustom = ViewBindings.findChildViewById(rootView, id);
      if (editCustom == null) {
        break missingId;
      }

      id = R.id.editText_email;
      TextInputEditTextMontserratRegular editTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.editText_firstname;
      TextInputEditTextMontserratRegular editTextFirstname = ViewBindings.findChildViewById(rootView, id);
      if (editTextFirstname == null) {
        break missingId;
      }

      id = R.id.editText_lastname;
      TextInputEditTextMontserratRegular editTextLastname = ViewBindings.findChildViewById(rootView, id);
      if (editTextLastname == null) {
        break missingId;
      }

      id = R.id.editText_phone;
      TextInputEditTextMontserratRegular editTextPhone = ViewBindings.findChildViewById(rootView, id);
      if (editTextPhone == null) {
        break missingId;
      }

      id = R.id.gender_layout;
      RadioGroup genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.imageView_email;
      ImageView imageViewEmail = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEmail == null) {
        break missingId;
      }

      id = R.id.imageView_personal;
      ImageView imageViewPersonal = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPersonal == null) {
        break missingId;
      }

      id = R.id.linearLayout_email;
      LinearLayout linearLayoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutEmail == null) {
        break missingId;
      }

      id = R.id.linearLayout_focus;
      LinearLayout linearLayoutFocus = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutFocus == null) {
        break missingId;
      }

      id = R.id.loading_content;
      RelativeLayout loadingContent = ViewBindings.findChildViewById(rootView, id);
      if (loadingContent == null) {
        break missingId;
      }

      id = R.id.main_content;
      ScrollView mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.no_content;
      RelativeLayout noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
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

      // Each radio button is searched from rootView like every other view, so whether it actually
      // sits inside genderLayout is never checked here.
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

      id = R.id.reset_password_layout;
      LinearLayout resetPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordLayout == null) {
        break missingId;
      }

      id = R.id.search_layout;
      FrameLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.spinner_code;
      Spinner spinnerCode = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCode == null) {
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

      id = R.id.text_input_edit_phone;
      TextInputLayout textInputEditPhone = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditPhone == null) {
        break missingId;
      }

      id = R.id.text_input_email;
      TextInputLayout textInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (textInputEmail == null) {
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

      // Looked up under its own ID, independently of textInputDob; the two are separate fields
      // even if one is nested in the other.
      id = R.id.textView_dob;
      TextInputEditTextMontserratRegular textViewDob = ViewBindings.findChildViewById(rootView, id);
      if (textViewDob == null) {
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

      // The RelativeLayout cast comes only after all 33 lookups succeed, so a root of another
      // class throws ClassCastException here. The arguments must stay in the constructor's
      // parameter order, because several neighbours share a type and a swap would still compile.
      return new FragmentPersonalDetailsBinding((RelativeLayout) rootView, buttonValid, editCustom,
          editTextEmail, editTextFirstname, editTextLastname, editTextPhone, genderLayout,
          imageViewEmail, imageViewPersonal, linearLayoutEmail, linearLayoutFocus, loadingContent,
          mainContent, noContent, progressBar2, progressBarLoading, progressLayoutLoading,
          radioButtonCustom, radioButtonFemale, radioButtonMale, radioButtonOther,
          resetPasswordLayout, searchLayout, spinnerCode, textInputCustom, textInputDob,
          textInputEditPhone, textInputEmail, textInputFirstname, textInputLastname, textViewDob,
          textViewNoContent, textViewRefresh);
    }
    // getResourceName turns the int ID into its full package:type/entry name for the message; it
    // throws Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Because every failure path throws, bind never returns null, and the first missing view is
    // named in the message rather than surfacing later as a bare null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
