/*
 * Binds R.layout.activity_invite to typed references for its eighteen required child views, with a
 * CoordinatorLayout root. inflate builds the view tree and hands its root to bind, which looks
 * each view up by ID in a fixed order and stops at the first one not found. Only when all are
 * found does it cast the root and call the private constructor, so a returned binding never holds
 * a null field.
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

public final class ActivityInviteBinding implements ViewBinding {
  /**
   * Private, and returned by getRoot typed as CoordinatorLayout; the public fields below hold the
   * child views.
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
  public final Chip chipAll;

  /**
   * The ChipGroup and the three Chip fields are bound as separate references, so each chip is
   * reachable without going through the group.
   */
  @NonNull
  public final ChipGroup chipGroupStatus;

  @NonNull
  public final Chip chipPending;

  @NonNull
  public final Chip chipVerified;

  @NonNull
  public final LinearLayout layoutEmptyState;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Bound as a bare RecyclerView; nothing here sets an adapter or layout manager.
   */
  @NonNull
  public final RecyclerView rvFriends;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvInviteCode;

  @NonNull
  public final TextView tvPendingInvites;

  @NonNull
  public final TextView tvPendingRewards;

  @NonNull
  public final TextView tvTotalInvited;

  @NonNull
  public final TextView tvTotalRewards;

  @NonNull
  public final TextView tvVerifiedInvites;

  /**
   * Only bind calls this constructor, and only with all eighteen views found, so each public field
   * is non-null as annotated.
   */
  private ActivityInviteBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView btnBack,
      @NonNull MaterialButton btnCopyCode, @NonNull MaterialButton btnShareCode,
      @NonNull Chip chipAll, @NonNull ChipGroup chipGroupStatus, @NonNull Chip chipPending,
      @NonNull Chip chipVerified, @NonNull LinearLayout layoutEmptyState,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvFriends, @NonNull Toolbar toolbar,
      @NonNull TextView tvInviteCode, @NonNull TextView tvPendingInvites,
      @NonNull TextView tvPendingRewards, @NonNull TextView tvTotalInvited,
      @NonNull TextView tvTotalRewards, @NonNull TextView tvVerifiedInvites) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnBack = btnBack;
    this.btnCopyCode = btnCopyCode;
    this.btnShareCode = btnShareCode;
    this.chipAll = chipAll;
    this.chipGroupStatus = chipGroupStatus;
    this.chipPending = chipPending;
    this.chipVerified = chipVerified;
    this.layoutEmptyState = layoutEmptyState;
    this.progressBar = progressBar;
    this.rvFriends = rvFriends;
    this.toolbar = toolbar;
    this.tvInviteCode = tvInviteCode;
    this.tvPendingInvites = tvPendingInvites;
    this.tvPendingRewards = tvPendingRewards;
    this.tvTotalInvited = tvTotalInvited;
    this.tvTotalRewards = tvTotalRewards;
    this.tvVerifiedInvites = tvVerifiedInvites;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller then has to place getRoot() in a
    // window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the CoordinatorLayout itself. With true it would
    // return parent, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_invite, parent, false);
    // addView is called on parent directly, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this labelled block and jumps past the return to the error
    // code. At that point id still holds the ID that was not found.
    missingId: {
      // findChildViewById searches the subtrees under rootView's children, so a view found here
      // can be nested at any depth. Lookups run top to bottom, and the first absent view is the
      // one reported.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnBack;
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

      id = R.id.chipVerified;
      Chip chipVerified = ViewBindings.findChildViewById(rootView, id);
      if (chipVerified == null) {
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

      id = R.id.tvPendingInvites;
      TextView tvPendingInvites = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingInvites == null) {
        break missingId;
      }

      id = R.id.tvPendingRewards;
      TextView tvPendingRewards = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingRewards == null) {
        break missingId;
      }

      id = R.id.tvTotalInvited;
      TextView tvTotalInvited = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalInvited == null) {
        break missingId;
      }

      id = R.id.tvTotalRewards;
      TextView tvTotalRewards = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalRewards == null) {
        break missingId;
      }

      id = R.id.tvVerifiedInvites;
      TextView tvVerifiedInvites = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifiedInvites == null) {
        break missingId;
      }

      // The CoordinatorLayout cast is reached only after all eighteen lookups succeed. Any other
      // root type throws ClassCastException here instead of the missing-view error.
      return new ActivityInviteBinding((CoordinatorLayout) rootView, appBarLayout, btnBack,
          btnCopyCode, btnShareCode, chipAll, chipGroupStatus, chipPending, chipVerified,
          layoutEmptyState, progressBar, rvFriends, toolbar, tvInviteCode, tvPendingInvites,
          tvPendingRewards, tvTotalInvited, tvTotalRewards, tvVerifiedInvites);
    }
    // Example: with chipPending absent, the lookups for appBarLayout through chipGroupStatus
    // succeed and id stays R.id.chipPending. getResourceName then turns it into the name ending in
    // id/chipPending that is used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying the view name rather than a null
    // binding, so callers cannot receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
