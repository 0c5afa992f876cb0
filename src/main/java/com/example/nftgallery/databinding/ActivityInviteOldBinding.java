/*
 * Turns the activity_invite_old layout into one object that holds a typed reference to its root
 * and to each view the screen needs. Both inflate overloads build the view tree and pass its root
 * to bind. bind looks up every required child by id in a fixed order, then either builds the
 * object or throws an exception naming the first id it could not find. The constructor is private
 * and reached only through bind, so a returned instance always has every field set. Callers read
 * the public fields directly, and getRoot returns the top-level CoordinatorLayout.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class ActivityInviteOldBinding implements ViewBinding {
  /**
   * Root of the inflated tree; it is kept private and exposed through getRoot, which the
   * ViewBinding interface requires.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final MaterialButton btnCopyCode;

  @NonNull
  public final MaterialButton btnShareCode;

  @NonNull
  public final Chip chipActive;

  @NonNull
  public final Chip chipAll;

  @NonNull
  public final ChipGroup chipGroupStatus;

  @NonNull
  public final Chip chipPending;

  @NonNull
  public final LinearLayout layoutEmptyState;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvFriends;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvInviteCode;

  @NonNull
  public final TextView tvSuccessfulInvites;

  @NonNull
  public final TextView tvTotalInvited;

  @NonNull
  public final TextView tvTotalReward;

  /**
   * Private, so bind is the only way to create an instance; it stores each view as given with no
   * checks of its own, relying on bind having already rejected any null lookup.
   */
  private ActivityInviteOldBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView btnBack,
      @NonNull MaterialButton btnCopyCode, @NonNull MaterialButton btnShareCode,
      @NonNull Chip chipActive, @NonNull Chip chipAll, @NonNull ChipGroup chipGroupStatus,
      @NonNull Chip chipPending, @NonNull LinearLayout layoutEmptyState,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvFriends, @NonNull Toolbar toolbar,
      @NonNull TextView tvInviteCode, @NonNull TextView tvSuccessfulInvites,
      @NonNull TextView tvTotalInvited, @NonNull TextView tvTotalReward) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnBack = btnBack;
    this.btnCopyCode = btnCopyCode;
    this.btnShareCode = btnShareCode;
    this.chipActive = chipActive;
    this.chipAll = chipAll;
    this.chipGroupStatus = chipGroupStatus;
    this.chipPending = chipPending;
    this.layoutEmptyState = layoutEmptyState;
    this.progressBar = progressBar;
    this.rvFriends = rvFriends;
    this.toolbar = toolbar;
    this.tvInviteCode = tvInviteCode;
    this.tvSuccessfulInvites = tvSuccessfulInvites;
    this.tvTotalInvited = tvTotalInvited;
    this.tvTotalReward = tvTotalReward;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the tree is built with no parent and left unattached,
   * so the caller decides where getRoot goes.
   */
  @NonNull
  public static ActivityInviteOldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because with true the inflater would return parent
    // instead of the new root, and bind must search from the layout's own root; parent is still
    // passed so the root gets layout params that suit it.
    View root = inflater.inflate(R.layout.activity_invite_old, parent, false);
    // parent is dereferenced only on this path, so attachToParent true needs a non-null parent,
    // while false accepts a null one.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree matches activity_invite_old, not only one produced by inflate;
   * ViewBindings.findChildViewById searches the views beneath rootView, so the ids must belong to
   * its descendants.
   */
  @NonNull
  public static ActivityInviteOldBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Each lookup sets id before searching, so after a break id still names the view that failed;
    // if btnBack and toolbar were both absent, the message would name btnBack because it is
    // checked first.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnBack;
      // The generic lookup casts to ImageView on assignment, so a btnBack of another class throws
      // ClassCastException here instead of taking the missing-view path.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCopyCode;
      MaterialButton btnCopyCode = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyCode == null) {
        break missingId;
      }

      id = R.id.btnShareCode;
      MaterialButton btnShareCode = ViewBindings.findChildViewById(rootView, id);
      if (btnShareCode == null) {
        break missingId;
      }

      id = R.id.chipActive;
      Chip chipActive = ViewBindings.findChildViewById(rootView, id);
      if (chipActive == null) {
        break missingId;
      }

      id = R.id.chipAll;
      Chip chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chipGroupStatus;
      ChipGroup chipGroupStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupStatus == null) {
        break missingId;
      }

      id = R.id.chipPending;
      Chip chipPending = ViewBindings.findChildViewById(rootView, id);
      if (chipPending == null) {
        break missingId;
      }

      id = R.id.layoutEmptyState;
      LinearLayout layoutEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyState == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvFriends;
      RecyclerView rvFriends = ViewBindings.findChildViewById(rootView, id);
      if (rvFriends == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvInviteCode;
      TextView tvInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCode == null) {
        break missingId;
      }

      id = R.id.tvSuccessfulInvites;
      TextView tvSuccessfulInvites = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccessfulInvites == null) {
        break missingId;
      }

      id = R.id.tvTotalInvited;
      TextView tvTotalInvited = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalInvited == null) {
        break missingId;
      }

      id = R.id.tvTotalReward;
      TextView tvTotalReward = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalReward == null) {
        break missingId;
      }

      // The cast requires rootView to be a CoordinatorLayout; any other root type throws
      // ClassCastException here even when every child was found.
      return new ActivityInviteOldBinding((CoordinatorLayout) rootView, appBarLayout, btnBack,
          btnCopyCode, btnShareCode, chipActive, chipAll, chipGroupStatus, chipPending,
          layoutEmptyState, progressBar, rvFriends, toolbar, tvInviteCode, tvSuccessfulInvites,
          tvTotalInvited, tvTotalReward);
    }
    // getResourceName returns the full name, for example com.example.nftgallery:id/tvTotalReward,
    // so the message shows which id was missing and not just its number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
