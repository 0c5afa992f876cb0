/*
 * Binds the invited-friend item layout, whose root is a MaterialCardView, to a Chip, a
 * ShapeableImageView, a LinearLayout and three TextViews. inflate builds
 * R.layout.item_invited_friend and passes the root to bind. bind resolves the six views by id and
 * builds the binding only when every one is present. Otherwise it throws with the resource name of
 * the first missing id. Each reference is final and set once in the constructor.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemInvitedFriendBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Chip chipVerificationStatus;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final LinearLayout layoutReward;

  @NonNull
  public final TextView tvInvitedDate;

  @NonNull
  public final TextView tvRewardAmount;

  @NonNull
  public final TextView tvUsername;

  /**
   * Private; bind is the only caller and supplies views already checked for null.
   */
  private ItemInvitedFriendBinding(@NonNull MaterialCardView rootView,
      @NonNull Chip chipVerificationStatus, @NonNull ShapeableImageView ivAvatar,
      @NonNull LinearLayout layoutReward, @NonNull TextView tvInvitedDate,
      @NonNull TextView tvRewardAmount, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.chipVerificationStatus = chipVerificationStatus;
    this.ivAvatar = ivAvatar;
    this.layoutReward = layoutReward;
    this.tvInvitedDate = tvInvitedDate;
    this.tvRewardAmount = tvRewardAmount;
    this.tvUsername = tvUsername;
  }

  /**
   * Returns the root typed as MaterialCardView, the same view that bind was given.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInvitedFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInvitedFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so layout params can be built from the item's XML. Attach stays false
    // so the inflated root comes back rather than parent. When attachToParent is true, parent must
    // be non-null.
    View root = inflater.inflate(R.layout.item_invited_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInvitedFriendBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Setting id before each lookup is what lets a break report the right view. If
      // chipVerificationStatus is found and ivAvatar is not, id still holds R.id.ivAvatar when the
      // block is left.
      id = R.id.chipVerificationStatus;
      Chip chipVerificationStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipVerificationStatus == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layoutReward;
      LinearLayout layoutReward = ViewBindings.findChildViewById(rootView, id);
      if (layoutReward == null) {
        break missingId;
      }

      id = R.id.tvInvitedDate;
      TextView tvInvitedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvInvitedDate == null) {
        break missingId;
      }

      id = R.id.tvRewardAmount;
      TextView tvRewardAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardAmount == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // The cast requires the root to be a MaterialCardView, or a ClassCastException is thrown.
      return new ItemInvitedFriendBinding((MaterialCardView) rootView, chipVerificationStatus,
          ivAvatar, layoutReward, tvInvitedDate, tvRewardAmount, tvUsername);
    }
    // Reached only after a break. The name from getResources is used only in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
