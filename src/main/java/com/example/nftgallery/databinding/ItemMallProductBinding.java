/*
 * Binds the mall product item layout, rooted at a CardView, to its exchange Button, product
 * ImageView and five TextViews. inflate builds R.layout.item_mall_product and hands the root to
 * bind. bind looks up the seven views by id in field order and constructs the binding only when
 * all are found. A missing view ends binding with a NullPointerException naming its resource, and
 * nothing partial is returned.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;

public final class ItemMallProductBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnExchange;

  @NonNull
  public final ImageView ivProductImage;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvProductDescription;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvProductPrice;

  @NonNull
  public final TextView tvProductStock;

  /**
   * Private; only bind calls it, passing views already checked for null, and it assigns them
   * unchanged.
   */
  private ItemMallProductBinding(@NonNull CardView rootView, @NonNull Button btnExchange,
      @NonNull ImageView ivProductImage, @NonNull TextView tvCategory,
      @NonNull TextView tvProductDescription, @NonNull TextView tvProductName,
      @NonNull TextView tvProductPrice, @NonNull TextView tvProductStock) {
    this.rootView = rootView;
    this.btnExchange = btnExchange;
    this.ivProductImage = ivProductImage;
    this.tvCategory = tvCategory;
    this.tvProductDescription = tvProductDescription;
    this.tvProductName = tvProductName;
    this.tvProductPrice = tvProductPrice;
    this.tvProductStock = tvProductStock;
  }

  /**
   * Returns the CardView root, so callers can add it to a container or set listeners on the whole
   * card without casting.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMallProductBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not created from its XML here. They are settled
    // when the caller adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMallProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout params but with attach false, so the return value is the
    // item root. A true attachToParent then calls addView on parent, which must not be null.
    View root = inflater.inflate(R.layout.item_mall_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMallProductBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The seven lookups run in a fixed order and stop at the first null. For example, if
      // btnExchange and ivProductImage exist but tvCategory does not, id is R.id.tvCategory at the
      // break and the four later views are never looked up.
      id = R.id.btnExchange;
      Button btnExchange = ViewBindings.findChildViewById(rootView, id);
      if (btnExchange == null) {
        break missingId;
      }

      id = R.id.ivProductImage;
      ImageView ivProductImage = ViewBindings.findChildViewById(rootView, id);
      if (ivProductImage == null) {
        break missingId;
      }

      id = R.id.tvCategory;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tvProductDescription;
      TextView tvProductDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvProductDescription == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tvProductPrice;
      TextView tvProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProductPrice == null) {
        break missingId;
      }

      id = R.id.tvProductStock;
      TextView tvProductStock = ViewBindings.findChildViewById(rootView, id);
      if (tvProductStock == null) {
        break missingId;
      }

      return new ItemMallProductBinding((CardView) rootView, btnExchange, ivProductImage,
          tvCategory, tvProductDescription, tvProductName, tvProductPrice, tvProductStock);
    }
    // getResourceName expands the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
