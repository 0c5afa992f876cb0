/*
 * Binds activity_purchase_success to typed fields: two MaterialButtons, an ImageView and four
 * TextViews under a LinearLayout root. inflate creates the views without attaching them and adds
 * the root to a parent when asked. bind resolves every child by id and returns a full instance or
 * throws at the first missing one.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;
import com.google.android.material.button.MaterialButton;

/**
 * One instance covers one inflated tree; getRoot returns the same LinearLayout that was passed to
 * the constructor.
 */
public final class ActivityPurchaseSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnContinueExplore;

  @NonNull
  public final MaterialButton btnViewCollection;

  @NonNull
  public final ImageView ivNFT;

  @NonNull
  public final TextView tvNFTTitle;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView tvRemainingPoints;

  private ActivityPurchaseSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnContinueExplore, @NonNull MaterialButton btnViewCollection,
      @NonNull ImageView ivNFT, @NonNull TextView tvNFTTitle, @NonNull TextView tvPrice,
      @NonNull TextView tvQuantity, @NonNull TextView tvRemainingPoints) {
    this.rootView = rootView;
    this.btnContinueExplore = btnContinueExplore;
    this.btnViewCollection = btnViewCollection;
    this.ivNFT = ivNFT;
    this.tvNFTTitle = tvNFTTitle;
    this.tvPrice = tvPrice;
    this.tvQuantity = tvQuantity;
    this.tvRemainingPoints = tvRemainingPoints;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the result is detached and its root layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view equal to the layout root even when a parent is
    // given.
    View root = inflater.inflate(R.layout.activity_purchase_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseSuccessBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up so that the error path can name it.
    int id;
    missingId: {
      id = R.id.btnContinueExplore;
      // The local's type fixes the expected class: if a view with this id exists but is not a
      // MaterialButton, the assignment throws ClassCastException rather than breaking out.
      MaterialButton btnContinueExplore = ViewBindings.findChildViewById(rootView, id);
      if (btnContinueExplore == null) {
        break missingId;
      }

      id = R.id.btnViewCollection;
      MaterialButton btnViewCollection = ViewBindings.findChildViewById(rootView, id);
      if (btnViewCollection == null) {
        break missingId;
      }

      id = R.id.ivNFT;
      ImageView ivNFT = ViewBindings.findChildViewById(rootView, id);
      if (ivNFT == null) {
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

      // Checked after tvPrice and before tvRemainingPoints; when several ids are absent, only the
      // earliest in this order is reported.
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

      // Reached only after all seven lookups return non-null views.
      return new ActivityPurchaseSuccessBinding((LinearLayout) rootView, btnContinueExplore,
          btnViewCollection, ivNFT, tvNFTTitle, tvPrice, tvQuantity, tvRemainingPoints);
    }
    // Converts the id to its resource name, for example one ending in id/tvQuantity when that view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
