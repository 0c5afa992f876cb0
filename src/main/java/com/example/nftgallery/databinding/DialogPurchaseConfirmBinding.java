/*
 * Gives typed access to the twelve views in the dialog_purchase_confirm layout: cancel, confirm
 * and two quantity buttons, an image preview, and text fields for title, creator, price, quantity,
 * total, and current and remaining points. Creation always passes through bind, whether from
 * either inflate overload or from a caller holding an inflated root. bind looks up each ID in a
 * fixed order and returns a binding only when all twelve are found. Otherwise it throws a
 * NullPointerException carrying the resource name of the first missing view. The fields are final
 * and set once, so the binding keeps the view objects found at bind time.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;

public final class DialogPurchaseConfirmBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the dialog layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnDecreaseQuantity;

  @NonNull
  public final Button btnIncreaseQuantity;

  @NonNull
  public final ImageView ivNFTPreview;

  @NonNull
  public final TextView tvCreator;

  @NonNull
  public final TextView tvCurrentPoints;

  @NonNull
  public final TextView tvNFTTitle;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView tvRemainingPoints;

  @NonNull
  public final TextView tvTotalPrice;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private DialogPurchaseConfirmBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull Button btnDecreaseQuantity,
      @NonNull Button btnIncreaseQuantity, @NonNull ImageView ivNFTPreview,
      @NonNull TextView tvCreator, @NonNull TextView tvCurrentPoints, @NonNull TextView tvNFTTitle,
      @NonNull TextView tvPrice, @NonNull TextView tvQuantity, @NonNull TextView tvRemainingPoints,
      @NonNull TextView tvTotalPrice) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.btnDecreaseQuantity = btnDecreaseQuantity;
    this.btnIncreaseQuantity = btnIncreaseQuantity;
    this.ivNFTPreview = ivNFTPreview;
    this.tvCreator = tvCreator;
    this.tvCurrentPoints = tvCurrentPoints;
    this.tvNFTTitle = tvNFTTitle;
    this.tvPrice = tvPrice;
    this.tvQuantity = tvQuantity;
    this.tvRemainingPoints = tvRemainingPoints;
    this.tvTotalPrice = tvTotalPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPurchaseConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller receives a standalone root to place
    // wherever needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPurchaseConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's root rather than parent, which the cast
    // in bind depends on.
    View root = inflater.inflate(R.layout.dialog_purchase_confirm, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPurchaseConfirmBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so breaking out of this block leaves id on the view that was not
    // found. With several missing, the earliest in this sequence is reported.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // Both quantity buttons are required. A layout lacking either one fails here even if every
      // other view is present.
      id = R.id.btnDecreaseQuantity;
      Button btnDecreaseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (btnDecreaseQuantity == null) {
        break missingId;
      }

      id = R.id.btnIncreaseQuantity;
      Button btnIncreaseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (btnIncreaseQuantity == null) {
        break missingId;
      }

      // The preview image is found the same way as the text views; bind does not load any image
      // into it.
      id = R.id.ivNFTPreview;
      ImageView ivNFTPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivNFTPreview == null) {
        break missingId;
      }

      id = R.id.tvCreator;
      TextView tvCreator = ViewBindings.findChildViewById(rootView, id);
      if (tvCreator == null) {
        break missingId;
      }

      id = R.id.tvCurrentPoints;
      TextView tvCurrentPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPoints == null) {
        break missingId;
      }

      id = R.id.tvNFTTitle;
      TextView tvNFTTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNFTTitle == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvQuantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.tvRemainingPoints;
      TextView tvRemainingPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingPoints == null) {
        break missingId;
      }

      id = R.id.tvTotalPrice;
      TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Seven arguments share the
      // type TextView, so a swap would still compile but bind the wrong views to the fields.
      return new DialogPurchaseConfirmBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          btnDecreaseQuantity, btnIncreaseQuantity, ivNFTPreview, tvCreator, tvCurrentPoints,
          tvNFTTitle, tvPrice, tvQuantity, tvRemainingPoints, tvTotalPrice);
    }
    // Converts the failing numeric ID into its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
