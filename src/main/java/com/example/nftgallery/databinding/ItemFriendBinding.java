/*
 * Binds the friend list item layout to its six TextViews inside a CardView root. inflate builds
 * R.layout.item_friend and passes the root to bind. bind finds each required text view by id and
 * constructs the binding only when all six exist; otherwise it throws, naming the first missing
 * id. The fields are final and set once.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;

public final class ItemFriendBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvFriendName;

  @NonNull
  public final TextView tvFriendStatus;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvRegisterDate;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private and reachable only through bind, which passes views it has already checked for null.
   */
  private ItemFriendBinding(@NonNull CardView rootView, @NonNull TextView tvAvatar,
      @NonNull TextView tvFriendName, @NonNull TextView tvFriendStatus, @NonNull TextView tvPoints,
      @NonNull TextView tvRegisterDate, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.tvAvatar = tvAvatar;
    this.tvFriendName = tvFriendName;
    this.tvFriendStatus = tvFriendStatus;
    this.tvPoints = tvPoints;
    this.tvRegisterDate = tvRegisterDate;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent so the root gets layout params, but never attaches here, so the
    // returned view is the item root. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, and id is updated before each one. If tvAvatar is found but
      // tvFriendName is not, the thrown message names tvFriendName.
      id = R.id.tvAvatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tvFriendName;
      TextView tvFriendName = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendName == null) {
        break missingId;
      }

      id = R.id.tvFriendStatus;
      TextView tvFriendStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendStatus == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvRegisterDate;
      TextView tvRegisterDate = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterDate == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root itself must be a CardView, or the cast throws ClassCastException.
      return new ItemFriendBinding((CardView) rootView, tvAvatar, tvFriendName, tvFriendStatus,
          tvPoints, tvRegisterDate, tvStatus);
    }
    // Resolves the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
