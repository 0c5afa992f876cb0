/*
 * Collects the views of the activity_nft_detail layout into one object, so callers read fields
 * such as tvPrice or btnPurchase instead of searching by id. inflate builds the tree from the
 * layout and passes its root to bind. bind also accepts a tree inflated elsewhere and checks each
 * required id beneath that root in a fixed order. If any view is absent, it throws
 * NullPointerException naming that id. Otherwise it casts the root to ConstraintLayout and calls
 * the private constructor, so every field of a returned instance is non-null and fixed for the
 * instance's lifetime.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityNftDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomButtonContainer;

  /**
   * A CardView here, while the btnBack id is bound as an ImageView in the mall and invite
   * bindings; each class casts to the type its own layout declares.
   */
  @NonNull
  public final CardView btnBack;

  @NonNull
  public final CardView btnFavorite;

  @NonNull
  public final MaterialButton btnPurchase;

  @NonNull
  public final ImageView ivFavoriteIcon;

  @NonNull
  public final ImageView ivNFT;

  @NonNull
  public final TextView tvCreator;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvEdition;

  @NonNull
  public final TextView tvEditionBadge;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceLabel;

  @NonNull
  public final TextView tvRarity;

  @NonNull
  public final TextView tvRarityScore;

  @NonNull
  public final TextView tvStock;

  @NonNull
  public final TextView tvStockStatus;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvViews;

  /**
   * vRarityBadge and vStockIndicator are typed only as View, so bind accepts any view class under
   * those ids and checks only their presence.
   */
  @NonNull
  public final View vRarityBadge;

  @NonNull
  public final View vStockIndicator;

  /**
   * Stores the twenty views exactly as passed; the argument order must match the call in bind, and
   * because many of them are TextViews, a swapped pair would still compile.
   */
  private ActivityNftDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomButtonContainer, @NonNull CardView btnBack,
      @NonNull CardView btnFavorite, @NonNull MaterialButton btnPurchase,
      @NonNull ImageView ivFavoriteIcon, @NonNull ImageView ivNFT, @NonNull TextView tvCreator,
      @NonNull TextView tvDescription, @NonNull TextView tvEdition,
      @NonNull TextView tvEditionBadge, @NonNull TextView tvPrice, @NonNull TextView tvPriceLabel,
      @NonNull TextView tvRarity, @NonNull TextView tvRarityScore, @NonNull TextView tvStock,
      @NonNull TextView tvStockStatus, @NonNull TextView tvTitle, @NonNull TextView tvViews,
      @NonNull View vRarityBadge, @NonNull View vStockIndicator) {
    this.rootView = rootView;
    this.bottomButtonContainer = bottomButtonContainer;
    this.btnBack = btnBack;
    this.btnFavorite = btnFavorite;
    this.btnPurchase = btnPurchase;
    this.ivFavoriteIcon = ivFavoriteIcon;
    this.ivNFT = ivNFT;
    this.tvCreator = tvCreator;
    this.tvDescription = tvDescription;
    this.tvEdition = tvEdition;
    this.tvEditionBadge = tvEditionBadge;
    this.tvPrice = tvPrice;
    this.tvPriceLabel = tvPriceLabel;
    this.tvRarity = tvRarity;
    this.tvRarityScore = tvRarityScore;
    this.tvStock = tvStock;
    this.tvStockStatus = tvStockStatus;
    this.tvTitle = tvTitle;
    this.tvViews = tvViews;
    this.vRarityBadge = vRarityBadge;
    this.vStockIndicator = vStockIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent and nothing attached.
   */
  @NonNull
  public static ActivityNftDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNftDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning parent, so bind receives this layout's own root
    // while parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_nft_detail, parent, false);
    // attachToParent true needs a non-null parent, since parent.addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNftDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Checks run in field order; with both tvPrice and tvStock missing, the first break leaves id
    // at R.id.tvPrice, so only that id is reported.
    missingId: {
      id = R.id.bottomButtonContainer;
      LinearLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonContainer == null) {
        break missingId;
      }

      id = R.id.btnBack;
      // The assignment casts to CardView; a btnBack of another class throws ClassCastException
      // instead of taking the missing-view path.
      CardView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFavorite;
      CardView btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btnPurchase;
      MaterialButton btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.ivFavoriteIcon;
      ImageView ivFavoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFavoriteIcon == null) {
        break missingId;
      }

      id = R.id.ivNFT;
      ImageView ivNFT = ViewBindings.findChildViewById(rootView, id);
      if (ivNFT == null) {
        break missingId;
      }

      id = R.id.tvCreator;
      TextView tvCreator = ViewBindings.findChildViewById(rootView, id);
      if (tvCreator == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvEdition;
      TextView tvEdition = ViewBindings.findChildViewById(rootView, id);
      if (tvEdition == null) {
        break missingId;
      }

      id = R.id.tvEditionBadge;
      TextView tvEditionBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvEditionBadge == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPriceLabel;
      TextView tvPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceLabel == null) {
        break missingId;
      }

      id = R.id.tvRarity;
      TextView tvRarity = ViewBindings.findChildViewById(rootView, id);
      if (tvRarity == null) {
        break missingId;
      }

      id = R.id.tvRarityScore;
      TextView tvRarityScore = ViewBindings.findChildViewById(rootView, id);
      if (tvRarityScore == null) {
        break missingId;
      }

      id = R.id.tvStock;
      TextView tvStock = ViewBindings.findChildViewById(rootView, id);
      if (tvStock == null) {
        break missingId;
      }

      id = R.id.tvStockStatus;
      TextView tvStockStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStockStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvViews;
      TextView tvViews = ViewBindings.findChildViewById(rootView, id);
      if (tvViews == null) {
        break missingId;
      }

      id = R.id.vRarityBadge;
      View vRarityBadge = ViewBindings.findChildViewById(rootView, id);
      if (vRarityBadge == null) {
        break missingId;
      }

      id = R.id.vStockIndicator;
      View vStockIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vStockIndicator == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view; the cast fails if the layout's root is
      // not a ConstraintLayout.
      return new ActivityNftDetailBinding((ConstraintLayout) rootView, bottomButtonContainer,
          btnBack, btnFavorite, btnPurchase, ivFavoriteIcon, ivNFT, tvCreator, tvDescription,
          tvEdition, tvEditionBadge, tvPrice, tvPriceLabel, tvRarity, tvRarityScore, tvStock,
          tvStockStatus, tvTitle, tvViews, vRarityBadge, vStockIndicator);
    }
    // getResourceName turns the int id back into a name such as
    // com.example.nftgallery:id/vStockIndicator for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
