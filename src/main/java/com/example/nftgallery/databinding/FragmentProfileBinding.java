/*
 * Binds the profile screen layout to typed view references so callers can use them without
 * repeated lookups. inflate builds the layout from R.layout.fragment_profile and hands its root to
 * bind. bind looks up each of the 22 required views by id under that root and passes them to the
 * private constructor only if every one is found. The instance then holds final references to the
 * root ScrollView and every view, and nothing is looked up again later. A missing view makes bind
 * throw instead of returning a partial binding.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * The layout root is private and reachable only through getRoot. It is typed as ScrollView
   * because bind casts the bound root to that class.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView badgeVerified;

  @NonNull
  public final MaterialButton btnCheckIn;

  @NonNull
  public final LinearLayout btnEditProfile;

  @NonNull
  public final LinearLayout btnInviteFriends;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final LinearLayout btnMallQuick;

  @NonNull
  public final LinearLayout btnMyCollection;

  @NonNull
  public final LinearLayout btnNotifications;

  @NonNull
  public final LinearLayout btnPointsCenter;

  @NonNull
  public final LinearLayout btnPointsMall;

  @NonNull
  public final ImageButton btnSettings;

  @NonNull
  public final LinearLayout btnVerification;

  @NonNull
  public final LinearLayout btnWallet;

  @NonNull
  public final CardView cardNotificationBadge;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvAvatarText;

  @NonNull
  public final TextView tvCollectionCount;

  @NonNull
  public final TextView tvInviteCount;

  @NonNull
  public final TextView tvNotificationBadge;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvVerificationLabel;

  /**
   * Private, so the only way in is through bind, which supplies views already checked for null.
   * The constructor stores its arguments as given, with no lookup or validation of its own.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull CardView badgeVerified,
      @NonNull MaterialButton btnCheckIn, @NonNull LinearLayout btnEditProfile,
      @NonNull LinearLayout btnInviteFriends, @NonNull MaterialButton btnLogout,
      @NonNull LinearLayout btnMallQuick, @NonNull LinearLayout btnMyCollection,
      @NonNull LinearLayout btnNotifications, @NonNull LinearLayout btnPointsCenter,
      @NonNull LinearLayout btnPointsMall, @NonNull ImageButton btnSettings,
      @NonNull LinearLayout btnVerification, @NonNull LinearLayout btnWallet,
      @NonNull CardView cardNotificationBadge, @NonNull ImageView ivAvatar,
      @NonNull TextView tvAvatarText, @NonNull TextView tvCollectionCount,
      @NonNull TextView tvInviteCount, @NonNull TextView tvNotificationBadge,
      @NonNull TextView tvPoints, @NonNull TextView tvUsername,
      @NonNull TextView tvVerificationLabel) {
    this.rootView = rootView;
    this.badgeVerified = badgeVerified;
    this.btnCheckIn = btnCheckIn;
    this.btnEditProfile = btnEditProfile;
    this.btnInviteFriends = btnInviteFriends;
    this.btnLogout = btnLogout;
    this.btnMallQuick = btnMallQuick;
    this.btnMyCollection = btnMyCollection;
    this.btnNotifications = btnNotifications;
    this.btnPointsCenter = btnPointsCenter;
    this.btnPointsMall = btnPointsMall;
    this.btnSettings = btnSettings;
    this.btnVerification = btnVerification;
    this.btnWallet = btnWallet;
    this.cardNotificationBadge = cardNotificationBadge;
    this.ivAvatar = ivAvatar;
    this.tvAvatarText = tvAvatarText;
    this.tvCollectionCount = tvCollectionCount;
    this.tvInviteCount = tvInviteCount;
    this.tvNotificationBadge = tvNotificationBadge;
    this.tvPoints = tvPoints;
    this.tvUsername = tvUsername;
    this.tvVerificationLabel = tvVerificationLabel;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ScrollView return type, so callers can use
   * scroll methods without a cast. It returns the same view that bind received.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent and no attach, the root gets no layout params from a parent here. Its layout
   * params are settled only when the caller adds the view to a container.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build layout params for the root from its XML attributes.
    // Attach is false so the call returns the inflated root itself rather than the parent, and
    // bind needs that root.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // Attaching is done by hand here, so attachToParent true requires a non-null parent, because
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The same bind path runs whether or not the root was attached. The binding's getRoot is this
    // inflated root, never the parent.
    return bind(root);
  }

  /**
   * Can also bind a root that was inflated elsewhere. rootView must itself be a ScrollView, or the
   * final cast throws ClassCastException, and all 22 required views must be among its descendants.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores the id it is about to look for before the lookup, so when a lookup
      // returns null and the block is left, id still names that view. For example, if btnCheckIn
      // and tvPoints are both absent, the break after btnCheckIn fires first, the error names
      // btnCheckIn, and the later lookups never run.
      id = R.id.badgeVerified;
      // findChildViewById searches the descendants of rootView by id and returns null when none
      // matches. The result takes its type from the local variable, with no explicit cast.
      CardView badgeVerified = ViewBindings.findChildViewById(rootView, id);
      if (badgeVerified == null) {
        break missingId;
      }

      id = R.id.btnCheckIn;
      MaterialButton btnCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckIn == null) {
        break missingId;
      }

      id = R.id.btnEditProfile;
      LinearLayout btnEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfile == null) {
        break missingId;
      }

      id = R.id.btnInviteFriends;
      LinearLayout btnInviteFriends = ViewBindings.findChildViewById(rootView, id);
      if (btnInviteFriends == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnMallQuick;
      LinearLayout btnMallQuick = ViewBindings.findChildViewById(rootView, id);
      if (btnMallQuick == null) {
        break missingId;
      }

      id = R.id.btnMyCollection;
      LinearLayout btnMyCollection = ViewBindings.findChildViewById(rootView, id);
      if (btnMyCollection == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      LinearLayout btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.btnPointsCenter;
      LinearLayout btnPointsCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnPointsCenter == null) {
        break missingId;
      }

      id = R.id.btnPointsMall;
      LinearLayout btnPointsMall = ViewBindings.findChildViewById(rootView, id);
      if (btnPointsMall == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      ImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnVerification;
      LinearLayout btnVerification = ViewBindings.findChildViewById(rootView, id);
      if (btnVerification == null) {
        break missingId;
      }

      id = R.id.btnWallet;
      LinearLayout btnWallet = ViewBindings.findChildViewById(rootView, id);
      if (btnWallet == null) {
        break missingId;
      }

      id = R.id.cardNotificationBadge;
      CardView cardNotificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (cardNotificationBadge == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvAvatarText;
      TextView tvAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarText == null) {
        break missingId;
      }

      id = R.id.tvCollectionCount;
      TextView tvCollectionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionCount == null) {
        break missingId;
      }

      id = R.id.tvInviteCount;
      TextView tvInviteCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCount == null) {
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

      id = R.id.tvVerificationLabel;
      TextView tvVerificationLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvVerificationLabel == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded. The cast of rootView to ScrollView is the only
      // check on the root's own type.
      return new FragmentProfileBinding((ScrollView) rootView, badgeVerified, btnCheckIn,
          btnEditProfile, btnInviteFriends, btnLogout, btnMallQuick, btnMyCollection,
          btnNotifications, btnPointsCenter, btnPointsMall, btnSettings, btnVerification, btnWallet,
          cardNotificationBadge, ivAvatar, tvAvatarText, tvCollectionCount, tvInviteCount,
          tvNotificationBadge, tvPoints, tvUsername, tvVerificationLabel);
    }
    // Reached only through a break. getResourceName turns the int id into its full
    // package:type/entry resource name, so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The name is appended to the NullPointerException message, and the caller never receives a
    // partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
