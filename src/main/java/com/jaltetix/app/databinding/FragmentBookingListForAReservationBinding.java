/*
 * Holds typed references to the views of the fragment_booking_list_for_a_reservation layout so
 * callers can reach them without looking up ids. inflate builds the view tree and hands it to
 * bind. bind finds each required child by id, takes the scroll view from the root itself, and only
 * then calls the private constructor. bind can also be used alone on a tree inflated elsewhere. A
 * returned instance always has every final field set, because bind throws before construction if
 * any lookup fails.
 */
package com.jaltetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltetix.app.R;
import com.jaltetix.app.view.ButtonMontserratBold;
import com.jaltetix.app.view.ParallaxNestedScrollView;
import com.jaltetix.app.view.TextViewMontserratBold;
import com.jaltetix.app.view.TextViewMontserratMedium;
import com.jaltetix.app.view.TextViewRobotoMedium;

public final class FragmentBookingListForAReservationBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ParallaxNestedScrollView.
   */
  @NonNull
  private final ParallaxNestedScrollView rootView;

  @NonNull
  public final ButtonMontserratBold buttonAdditionalQuestion;

  @NonNull
  public final CardView cardViewAdditional;

  @NonNull
  public final TextViewMontserratBold headerMoreInformation;

  @NonNull
  public final TextViewMontserratMedium headerQuestionDescription;

  @NonNull
  public final FrameLayout imageLayout;

  /**
   * The same object as rootView and getRoot(): bind assigns the cast root here instead of
   * searching for a child.
   */
  @NonNull
  public final ParallaxNestedScrollView mainScroll;

  @NonNull
  public final ImageView parallaxImage;

  @NonNull
  public final RecyclerView ticketList;

  @NonNull
  public final TextViewRobotoMedium topIndicator;

  /**
   * Private, so an instance can only come from bind, which passes views it has already found to be
   * non-null.
   */
  private FragmentBookingListForAReservationBinding(@NonNull ParallaxNestedScrollView rootView,
      @NonNull ButtonMontserratBold buttonAdditionalQuestion,
      @NonNull CardView cardViewAdditional, @NonNull TextViewMontserratBold headerMoreInformation,
      @NonNull TextViewMontserratMedium headerQuestionDescription,
      @NonNull FrameLayout imageLayout, @NonNull ParallaxNestedScrollView mainScroll,
      @NonNull ImageView parallaxImage, @NonNull RecyclerView ticketList,
      @NonNull TextViewRobotoMedium topIndicator) {
    this.rootView = rootView;
    this.buttonAdditionalQuestion = buttonAdditionalQuestion;
    this.cardViewAdditional = cardViewAdditional;
    this.headerMoreInformation = headerMoreInformation;
    this.headerQuestionDescription = headerQuestionDescription;
    this.imageLayout = imageLayout;
    this.mainScroll = mainScroll;
    this.parallaxImage = parallaxImage;
    this.ticketList = ticketList;
    this.topIndicator = topIndicator;
  }

  @Override
  @NonNull
  public ParallaxNestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingListForAReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view. Attaching is done explicitly below, so bind receives the inflated
    // root itself in both cases.
    View root = inflater.inflate(R.layout.fragment_booking_list_for_a_reservation, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingListForAReservationBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block and set before each lookup. After a break it still
    // holds the id that was not found, so that id can be named in the exception.
    int id;
    missingId: {
      id = R.id.button_additional_question;
      ButtonMontserratBold buttonAdditionalQuestion = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdditionalQuestion == null) {
        break missingId;
      }

      id = R.id.card_view_additional;
      CardView cardViewAdditional = ViewBindings.findChildViewById(rootView, id);
      if (cardViewAdditional == null) {
        break missingId;
      }

      id = R.id.header_more_information;
      TextViewMontserratBold headerMoreInformation = ViewBindings.findChildViewById(rootView, id);
      if (headerMoreInformation == null) {
        break missingId;
      }

      id = R.id.header_question_description;
      TextViewMontserratMedium headerQuestionDescription = ViewBindings.findChildViewById(rootView, id);
      if (headerQuestionDescription == null) {
        break missingId;
      }

      id = R.id.image_layout;
      FrameLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so rootView must be a ParallaxNestedScrollView.
      // Any other type throws ClassCastException here, after the first five children have already
      // been found.
      ParallaxNestedScrollView mainScroll = (ParallaxNestedScrollView) rootView;

      id = R.id.parallax_image;
      ImageView parallaxImage = ViewBindings.findChildViewById(rootView, id);
      if (parallaxImage == null) {
        break missingId;
      }

      id = R.id.ticket_list;
      RecyclerView ticketList = ViewBindings.findChildViewById(rootView, id);
      if (ticketList == null) {
        break missingId;
      }

      id = R.id.top_indicator;
      TextViewRobotoMedium topIndicator = ViewBindings.findChildViewById(rootView, id);
      if (topIndicator == null) {
        break missingId;
      }

      return new FragmentBookingListForAReservationBinding((ParallaxNestedScrollView) rootView,
          buttonAdditionalQuestion, cardViewAdditional, headerMoreInformation,
          headerQuestionDescription, imageLayout, mainScroll, parallaxImage, ticketList,
          topIndicator);
    }
    // Example: if the card view is absent, its check breaks with id equal to
    // R.id.card_view_additional, and the message ends with that resource's full name. Lookups run
    // in a fixed order, so when several views are missing only the first in that order is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
