/*
 * Binds one item of the item_nft_grid layout, a CardView holding an image and four text fields, to
 * typed fields. Both inflate overloads load the layout and call bind. bind verifies the five child
 * IDs and throws a NullPointerException naming the first one absent. Otherwise it returns a
 * binding whose fields are all non-null.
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

public final class ItemNftGridBinding implements ViewBinding {
  /**
   * The item's root is a CardView; bind casts to it, so the layout must start with one.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivNFTImage;

  @NonNull
  public final TextView tvCreator;

  @NonNull
  public final TextView tvNFTTitle;

  @NonNull
  public final TextView tvOwnedQuantity;

  @NonNull
  public final TextView tvPrice;

  private ItemNftGridBinding(@NonNull CardView rootView, @NonNull ImageView ivNFTImage,
      @NonNull TextView tvCreator, @NonNull TextView tvNFTTitle, @NonNull TextView tvOwnedQuantity,
      @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.ivNFTImage = ivNFTImage;
    this.tvCreator = tvCreator;
    this.tvNFTTitle = tvNFTTitle;
    this.tvOwnedQuantity = tvOwnedQuantity;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNftGridBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container; the three-argument overload
    // with a parent supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNftGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the card itself, as the cast in bind
    // expects.
    View root = inflater.inflate(R.layout.item_nft_grid, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attaching.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNftGridBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup so that, after a break, it names the missing view.
    missingId: {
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

      id = R.id.tvOwnedQuantity;
      TextView tvOwnedQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvOwnedQuantity == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views.
      return new ItemNftGridBinding((CardView) rootView, ivNFTImage, tvCreator, tvNFTTitle,
          tvOwnedQuantity, tvPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception message carries the missing view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
