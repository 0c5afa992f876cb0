/*
 * Holds typed references to the twelve required views of the fragment_home layout, rooted in a
 * ScrollView: check-in and notification buttons, four CardViews, a RecyclerView and five
 * TextViews. Each inflate overload delegates to bind. bind walks the IDs in a fixed order and
 * either builds the binding or throws a NullPointerException naming the first missing view. Since
 * every field is final and non-null after construction, callers can use the fields without null
 * checks. Changing the layout's IDs or view types requires matching changes here, or bind fails at
 * runtime.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * bind casts the root to ScrollView, so the layout's top element must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnCheckIn;

  /**
   * Typed as ImageButton, unlike btnCheckIn. The view at this ID must be an ImageButton, or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ImageButton btnNotifications;

  /**
   * The four cards are separate required children; each must carry its own ID in the layout.
   */
  @NonNull
  public final CardView cardCheckIn;

  @NonNull
  public final CardView cardInvite;

  @NonNull
  public final CardView cardPointsMall;

  @NonNull
  public final CardView cardVerification;

  @NonNull
  public final RecyclerView rvNFTList;

  @NonNull
  public final TextView tvGreeting;

  @NonNull
  public final TextView tvNotificationBadge;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvViewAll;

  /**
   * Private constructor: bind is the only path, and it passes values it has already null-checked.
   */
  private FragmentHomeBinding(@NonNull ScrollView rootView, @NonNull Button btnCheckIn,
      @NonNull ImageButton btnNotifications, @NonNull CardView cardCheckIn,
      @NonNull CardView cardInvite, @NonNull CardView cardPointsMall,
      @NonNull CardView cardVerification, @NonNull RecyclerView rvNFTList,
      @NonNull TextView tvGreeting, @NonNull TextView tvNotificationBadge,
      @NonNull TextView tvPoints, @NonNull TextView tvUsername, @NonNull TextView tvViewAll) {
    this.rootView = rootView;
    this.btnCheckIn = btnCheckIn;
    this.btnNotifications = btnNotifications;
    this.cardCheckIn = cardCheckIn;
    this.cardInvite = cardInvite;
    this.cardPointsMall = cardPointsMall;
    this.cardVerification = cardVerification;
    this.rvNFTList = rvNFTList;
    this.tvGreeting = tvGreeting;
    this.tvNotificationBadge = tvNotificationBadge;
    this.tvPoints = tvPoints;
    this.tvUsername = tvUsername;
    this.tvViewAll = tvViewAll;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching; the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root instead of parent, which the cast in bind
    // depends on.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true would throw here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before looking up, so a break leaves id on the view that was not found.
    // Lookups stop at the first failure.
    missingId: {
      id = R.id.btnCheckIn;
      Button btnCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckIn == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      ImageButton btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.cardCheckIn;
      CardView cardCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (cardCheckIn == null) {
        break missingId;
      }

      id = R.id.cardInvite;
      CardView cardInvite = ViewBindings.findChildViewById(rootView, id);
      if (cardInvite == null) {
        break missingId;
      }

      id = R.id.cardPointsMall;
      CardView cardPointsMall = ViewBindings.findChildViewById(rootView, id);
      if (cardPointsMall == null) {
        break missingId;
      }

      id = R.id.cardVerification;
      CardView cardVerification = ViewBindings.findChildViewById(rootView, id);
      if (cardVerification == null) {
        break missingId;
      }

      // Only the list's presence is checked; its adapter and layout manager are left for the
      // caller.
      id = R.id.rvNFTList;
      RecyclerView rvNFTList = ViewBindings.findChildViewById(rootView, id);
      if (rvNFTList == null) {
        break missingId;
      }

      id = R.id.tvGreeting;
      TextView tvGreeting = ViewBindings.findChildViewById(rootView, id);
      if (tvGreeting == null) {
        break missingId;
      }

      id = R.id.tvNotificationBadge;
      TextView tvNotificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationBadge == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvViewAll;
      TextView tvViewAll = ViewBindings.findChildViewById(rootView, id);
      if (tvViewAll == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameters. The five TextViews and four
      // CardViews share types, so a swap would compile yet mis-bind.
      return new FragmentHomeBinding((ScrollView) rootView, btnCheckIn, btnNotifications,
          cardCheckIn, cardInvite, cardPointsMall, cardVerification, rvNFTList, tvGreeting,
          tvNotificationBadge, tvPoints, tvUsername, tvViewAll);
    }
    // Turns the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
