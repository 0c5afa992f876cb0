/*
 * Binds the NFT card item layout, rooted at a CardView, to a purchase MaterialButton, an ImageView
 * and three TextViews. inflate builds R.layout.item_nft_card and passes its root to bind. bind
 * requires all five views and constructs the binding only if every lookup succeeds; the first
 * missing one ends in an exception naming it.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;
import com.google.android.material.button.MaterialButton;

public final class ItemNftCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MaterialButton btnPurchase;

  @NonNull
  public final ImageView ivNFTImage;

  @NonNull
  public final TextView tvCreator;

  @NonNull
  public final TextView tvNFTTitle;

  @NonNull
  public final TextView tvPrice;

  /**
   * Private; bind is the only caller, passing views it has already found non-null.
   */
  private ItemNftCardBinding(@NonNull CardView rootView, @NonNull MaterialButton btnPurchase,
      @NonNull ImageView ivNFTImage, @NonNull TextView tvCreator, @NonNull TextView tvNFTTitle,
      @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.btnPurchase = btnPurchase;
    this.ivNFTImage = ivNFTImage;
    this.tvCreator = tvCreator;
    this.tvNFTTitle = tvNFTTitle;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNftCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNftCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params, and attach false keeps the returned
    // view the card root. With attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_nft_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNftCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup. If tvNFTTitle is absent while the three views before it
      // exist, the message names tvNFTTitle and tvPrice is never searched.
      id = R.id.btnPurchase;
      MaterialButton btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.ivNFTImage;
      ImageView ivNFTImage = ViewBindings.findChildViewById(rootView, id);
      if (ivNFTImage == null) {
        break missingId;
      }

      id = R.id.tvCreator;
      TextView tvCreator = ViewBindings.findChildViewById(rootView, id);
      if (tvCreator == null) {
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

      // Casting rootView requires the root itself to be a CardView.
      return new ItemNftCardBinding((CardView) rootView, btnPurchase, ivNFTImage, tvCreator,
          tvNFTTitle, tvPrice);
    }
    // Resolves id to its resource name, only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
