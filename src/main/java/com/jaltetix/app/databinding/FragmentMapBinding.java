/*
 * Binds the fragment_map layout to typed, non-null fields for the app bar, toolbar, spinner,
 * shadow view, location button, map container, a sort radio group with seven date buttons, and a
 * nested bottom-sheet binding. inflate builds the view tree and hands it to bind. bind checks
 * fifteen children by id in a fixed order and throws on the first one missing, so a returned
 * binding has every field set. The bottom-sheet views are reached through layoutBottomSheet rather
 * than as fields of this class.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.RadioButtonMontserratBold;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentMapBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FloatingActionButton floatingButtonLocation;

  /**
   * Holds a binding object, not a view; its root is the view found under layout_bottom_sheet.
   */
  @NonNull
  public final MapBottomSheetItemBinding layoutBottomSheet;

  @NonNull
  public final FragmentContainerView map;

  @NonNull
  public final RadioGroup radioGroupSort;

  /**
   * The seven date buttons share one class and are looked up one by one in bind, in order 1 to 7.
   */
  @NonNull
  public final RadioButtonMontserratBold radioMapDate1;

  @NonNull
  public final RadioButtonMontserratBold radioMapDate2;

  @NonNull
  public final RadioButtonMontserratBold radioMapDate3;

  @NonNull
  public final RadioButtonMontserratBold radioMapDate4;

  @NonNull
  public final RadioButtonMontserratBold radioMapDate5;

  @NonNull
  public final RadioButtonMontserratBold radioMapDate6;

  @NonNull
  public final RadioButtonMontserratBold radioMapDate7;

  @NonNull
  public final Spinner spinnerToolbar;

  @NonNull
  public final Toolbar toolbarActionbar;

  /**
   * Typed as a plain View, so any view class under toolbar_shadow is accepted.
   */
  @NonNull
  public final View toolbarShadow;

  /**
   * Stores what bind found without checks of its own. Its arguments are non-null only because bind
   * rejects nulls before calling it.
   */
  private FragmentMapBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FloatingActionButton floatingButtonLocation,
      @NonNull MapBottomSheetItemBinding layoutBottomSheet, @NonNull FragmentContainerView map,
      @NonNull RadioGroup radioGroupSort, @NonNull RadioButtonMontserratBold radioMapDate1,
      @NonNull RadioButtonMontserratBold radioMapDate2,
      @NonNull RadioButtonMontserratBold radioMapDate3,
      @NonNull RadioButtonMontserratBold radioMapDate4,
      @NonNull RadioButtonMontserratBold radioMapDate5,
      @NonNull RadioButtonMontserratBold radioMapDate6,
      @NonNull RadioButtonMontserratBold radioMapDate7, @NonNull Spinner spinnerToolbar,
      @NonNull Toolbar toolbarActionbar, @NonNull View toolbarShadow) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.floatingButtonLocation = floatingButtonLocation;
    this.layoutBottomSheet = layoutBottomSheet;
    this.map = map;
    this.radioGroupSort = radioGroupSort;
    this.radioMapDate1 = radioMapDate1;
    this.radioMapDate2 = radioMapDate2;
    this.radioMapDate3 = radioMapDate3;
    this.radioMapDate4 = radioMapDate4;
    this.radioMapDate5 = radioMapDate5;
    this.radioMapDate6 = radioMapDate6;
    this.radioMapDate7 = radioMapDate7;
    this.spinnerToolbar = spinnerToolbar;
    this.toolbarActionbar = toolbarActionbar;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is never attached by the inflater itself. With attachToParent true, the addView
    // below does it, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      // findChildViewById returns a generic type, so the cast happens at this assignment. A view
      // of another class under this id fails with a ClassCastException, not the missing-view
      // error.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.floating_button_location;
      FloatingActionButton floatingButtonLocation = ViewBindings.findChildViewById(rootView, id);
      if (floatingButtonLocation == null) {
        break missingId;
      }

      id = R.id.layout_bottom_sheet;
      View layoutBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomSheet == null) {
        break missingId;
      }
      // The bottom-sheet view is bound right away, before the remaining lookups. Its binding is
      // therefore built even when a later view turns out to be missing and the whole call throws.
      MapBottomSheetItemBinding binding_layoutBottomSheet = MapBottomSheetItemBinding.bind(layoutBottomSheet);

      id = R.id.map;
      FragmentContainerView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.radio_group_sort;
      RadioGroup radioGroupSort = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupSort == null) {
        break missingId;
      }

      // Up to here five lookups have passed. A missing radio_map_date_1 leaves id at
      // R.id.radio_map_date_1 and ends the block.
      id = R.id.radio_map_date_1;
      RadioButtonMontserratBold radioMapDate1 = ViewBindings.findChildViewById(rootView, id);
      if (radioMapDate1 == null) {
        break missingId;
      }

      id = R.id.radio_map_date_2;
      RadioButtonMontserratBold radioMapDate2 = ViewBindings.findChildViewById(rootView, id);
      if (radioMapDate2 == null) {
        break missingId;
      }

      id = R.id.radio_map_date_3;
      RadioButtonMontserratBold radioMapDate3 = ViewBindings.findChildViewById(rootView, id);
      if (radioMapDate3 == null) {
        break missingId;
      }

      id = R.id.radio_map_date_4;
      RadioButtonMontserratBold radioMapDate4 = ViewBindings.findChildViewById(rootView, id);
      if (radioMapDate4 == null) {
        break missingId;
      }

      id = R.id.radio_map_date_5;
      RadioButtonMontserratBold radioMapDate5 = ViewBindings.findChildViewById(rootView, id);
      if (radioMapDate5 == null) {
        break missingId;
      }

      id = R.id.radio_map_date_6;
      RadioButtonMontserratBold radioMapDate6 = ViewBindings.findChildViewById(rootView, id);
      if (radioMapDate6 == null) {
        break missingId;
      }

      id = R.id.radio_map_date_7;
      RadioButtonMontserratBold radioMapDate7 = ViewBindings.findChildViewById(rootView, id);
      if (radioMapDate7 == null) {
        break missingId;
      }

      id = R.id.spinner_toolbar;
      Spinner spinnerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (spinnerToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_actionbar;
      Toolbar toolbarActionbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarActionbar == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. The cast of the root to CoordinatorLayout
      // comes last.
      return new FragmentMapBinding((CoordinatorLayout) rootView, appBarLayout,
          floatingButtonLocation, binding_layoutBottomSheet, map, radioGroupSort, radioMapDate1,
          radioMapDate2, radioMapDate3, radioMapDate4, radioMapDate5, radioMapDate6, radioMapDate7,
          spinnerToolbar, toolbarActionbar, toolbarShadow);
    }
    // getResourceName turns the int id back into its full resource name. For example, if the first
    // twelve lookups pass and spinner_toolbar is missing, the message ends with the resource name
    // of spinner_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
