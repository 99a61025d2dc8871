/*
 * Holds typed references to the views of the fragment_transfer layout, whose root is a ScrollView.
 * inflate builds the tree and passes its root to bind. bind looks up eighteen child views by id in
 * a fixed order, takes the root itself as the panel field, and only then calls the private
 * constructor. The first lookup that fails stops binding with a NullPointerException naming that
 * id, so a returned binding has all nineteen public fields set. Field types follow the layout: the
 * plus and minus controls are ImageViews, and the message field is a TextInputLayout.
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
import com.jaltetix.app.view.TextViewMontserratSemiBold;
import com.google.android.material.textfield.TextInputLayout;

/**
 * @noinspection ALL
 */
public final class FragmentTransferBinding implements ViewBinding {
  /**
   * This is the same ScrollView as scrollViewPanel, because bind fills both from the one root
   * view.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout backgroundFrameLayout;

  @NonNull
  public final ButtonMontserratBold buttonGift;

  /**
   * Declared as ImageView, not a button class. Without a cast, only View and ImageView methods are
   * available on it; the same holds for buttonPlus.
   */
  @NonNull
  public final ImageView buttonMinus;

  @NonNull
  public final ImageView buttonPlus;

  @NonNull
  public final CardView cardViewPendingTransfer;

  /**
   * This holds a TextInputLayout, not an EditText. The entered text is reached through
   * getEditText(), which returns null if the layout holds no edit text.
   */
  @NonNull
  public final TextInputLayout editTextMessage;

  @NonNull
  public final ImageView imageViewTransfer;

  @NonNull
  public final LinearLayout layoutMultiTicket;

  @NonNull
  public final LinearLayout layoutSetPrice;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final LinearLayout progressLayoutLoading;

  /**
   * Refers to the root view itself, so it is always the same object that getRoot() returns.
   */
  @NonNull
  public final ScrollView scrollViewPanel;

  @NonNull
  public final TextViewMontserratSemiBold textViewExpired;

  @NonNull
  public final TextViewMontserratSemiBold textViewExplanation;

  @NonNull
  public final TextViewMontserratBold textViewHowMany;

  @NonNull
  public final TextViewMontserratBold textViewMainHeader;

  @NonNull
  public final TextViewMontserratBold textViewNumberTicket;

  @NonNull
  public final TextViewMontserratSemiBold textViewTransferUpTo;

  @NonNull
  public final LinearLayout transferTicketPlanLayout;

  /**
   * Private. bind calls it only after all eighteen lookups and the root cast have succeeded, and
   * it stores the references without checking them again.
   */
  private FragmentTransferBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout backgroundFrameLayout, @NonNull ButtonMontserratBold buttonGift,
      @NonNull ImageView buttonMinus, @NonNull ImageView buttonPlus,
      @NonNull CardView cardViewPendingTransfer, @NonNull TextInputLayout editTextMessage,
      @NonNull ImageView imageViewTransfer, @NonNull LinearLayout layoutMultiTicket,
      @NonNull LinearLayout layoutSetPrice, @NonNull ProgressBar progressBarLoading,
      @NonNull LinearLayout progressLayoutLoading, @NonNull ScrollView scrollViewPanel,
      @NonNull TextViewMontserratSemiBold textViewExpired,
      @NonNull TextViewMontserratSemiBold textViewExplanation,
      @NonNull TextViewMontserratBold textViewHowMany,
      @NonNull TextViewMontserratBold textViewMainHeader,
      @NonNull TextViewMontserratBold textViewNumberTicket,
      @NonNull TextViewMontserratSemiBold textViewTransferUpTo,
      @NonNull LinearLayout transferTicketPlanLayout) {
    this.rootView = rootView;
    this.backgroundFrameLayout = backgroundFrameLayout;
    this.buttonGift = buttonGift;
    this.buttonMinus = buttonMinus;
    this.buttonPlus = buttonPlus;
    this.cardViewPendingTransfer = cardViewPendingTransfer;
    this.editTextMessage = editTextMessage;
    this.imageViewTransfer = imageViewTransfer;
    this.layoutMultiTicket = layoutMultiTicket;
    this.layoutSetPrice = layoutSetPrice;
    this.progressBarLoading = progressBarLoading;
    this.progressLayoutLoading = progressLayoutLoading;
    this.scrollViewPanel = scrollViewPanel;
    this.textViewExpired = textViewExpired;
    this.textViewExplanation = textViewExplanation;
    this.textViewHowMany = textViewHowMany;
    this.textViewMainHeader = textViewMainHeader;
    this.textViewNumberTicket = textViewNumberTicket;
    this.textViewTransferUpTo = textViewTransferUpTo;
    this.transferTicketPlanLayout = transferTicketPlanLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates fragment_transfer with attach set to false, so the root gets layout params for
   * parent's type but is not yet added to it. The root is then added with addView if
   * attachToParent is true, which requires a non-null parent. The result of bind is returned
   * either way.
   */
  @NonNull
  public static FragmentTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ScrollView. The panel cast throws ClassCastException if it is not, once the
   * first eleven lookups have passed.
   */
  @NonNull
  public static FragmentTransferBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order listed, and the block is left early at the first one that returns
    // null. For example, if editText_message and textView_how_many are both absent, the break at
    // editText_message fires first, and id holds editText_message when the error message is built.
    missingId: {
      id = R.id.background_frameLayout;
      FrameLayout backgroundFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundFrameLayout == null) {
        break missingId;
      }

      id = R.id.button_gift;
      ButtonMontserratBold buttonGift = ViewBindings.findChildViewById(rootView, id);
      if (buttonGift == null) {
        break missingId;
      }

      id = R.id.button_minus;
      ImageView buttonMinus = ViewBindings.findChildViewById(rootView, id);
      if (buttonMinus == null) {
        break missingId;
      }

      id = R.id.button_plus;
      ImageView buttonPlus = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlus == null) {
        break missingId;
      }

      id = R.id.card_view_pending_transfer;
      CardView cardViewPendingTransfer = ViewBindings.findChildViewById(rootView, id);
      if (cardViewPendingTransfer == null) {
        break missingId;
      }

      id = R.id.editText_message;
      TextInputLayout editTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (editTextMessage == null) {
        break missingId;
      }

      id = R.id.imageView_transfer;
      ImageView imageViewTransfer = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTransfer == null) {
        break missingId;
      }

      id = R.id.layout_multi_ticket;
      LinearLayout layoutMultiTicket = ViewBindings.findChildViewById(rootView, id);
      if (layoutMultiTicket == null) {
        break missingId;
      }

      id = R.id.layout_set_price;
      LinearLayout layoutSetPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetPrice == null) {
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

      // The panel is the root itself, so it is cast directly and needs no id lookup or null check.
      ScrollView scrollViewPanel = (ScrollView) rootView;

      id = R.id.textView_expired;
      TextViewMontserratSemiBold textViewExpired = ViewBindings.findChildViewById(rootView, id);
      if (textViewExpired == null) {
        break missingId;
      }

      id = R.id.textView_explanation;
      TextViewMontserratSemiBold textViewExplanation = ViewBindings.findChildViewById(rootView, id);
      if (textViewExplanation == null) {
        break missingId;
      }

      id = R.id.textView_how_many;
      TextViewMontserratBold textViewHowMany = ViewBindings.findChildViewById(rootView, id);
      if (textViewHowMany == null) {
        break missingId;
      }

      id = R.id.textView_main_header;
      TextViewMontserratBold textViewMainHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewMainHeader == null) {
        break missingId;
      }

      id = R.id.textView_number_ticket;
      TextViewMontserratBold textViewNumberTicket = ViewBindings.findChildViewById(rootView, id);
      if (textViewNumberTicket == null) {
        break missingId;
      }

      id = R.id.textView_transfer_up_to;
      TextViewMontserratSemiBold textViewTransferUpTo = ViewBindings.findChildViewById(rootView, id);
      if (textViewTransferUpTo == null) {
        break missingId;
      }

      id = R.id.transfer_ticket_plan_layout;
      LinearLayout transferTicketPlanLayout = ViewBindings.findChildViewById(rootView, id);
      if (transferTicketPlanLayout == null) {
        break missingId;
      }

      // This rootView cast repeats the one made for scrollViewPanel, so the rootView and
      // scrollViewPanel fields end up holding the same object.
      return new FragmentTransferBinding((ScrollView) rootView, backgroundFrameLayout, buttonGift,
          buttonMinus, buttonPlus, cardViewPendingTransfer, editTextMessage, imageViewTransfer,
          layoutMultiTicket, layoutSetPrice, progressBarLoading, progressLayoutLoading,
          scrollViewPanel, textViewExpired, textViewExplanation, textViewHowMany, textViewMainHeader,
          textViewNumberTicket, textViewTransferUpTo, transferTicketPlanLayout);
    }
    // id still holds the failed lookup. getResourceName turns it into its name, in the form
    // package:type/entry, which names the missing view in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
