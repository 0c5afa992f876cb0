/*
 * Wraps the activity_mall layout: inflate builds the view tree, and bind gathers its required
 * children into one object whose public final fields give direct, typed access. bind looks up each
 * id beneath the root in a fixed order and throws with the resource name of the first missing one,
 * so an instance exists only when every view was found. getRoot returns the CoordinatorLayout at
 * the top of the tree.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;
import com.google.android.material.chip.ChipGroup;

public final class ActivityMallBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * Typed only as View, so bind accepts any class of view under this id and checks only that it
   * exists.
   */
  @NonNull
  public final View headerBackground;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  /**
   * A ChipGroup despite its layout-style name; the lookup in bind casts to ChipGroup.
   */
  @NonNull
  public final ChipGroup layoutCategories;

  @NonNull
  public final LinearLayout layoutEmptyState;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvMallItems;

  /**
   * A ConstraintLayout in this layout, while the same id name is bound as a Toolbar in
   * ActivityInviteOldBinding; each binding casts to the type its own layout uses.
   */
  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextView tvUserPoints;

  private ActivityMallBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView btnBack,
      @NonNull View headerBackground, @NonNull HorizontalScrollView horizontalScrollView,
      @NonNull ChipGroup layoutCategories, @NonNull LinearLayout layoutEmptyState,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvMallItems,
      @NonNull ConstraintLayout toolbar, @NonNull TextView tvUserPoints) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.headerBackground = headerBackground;
    this.horizontalScrollView = horizontalScrollView;
    this.layoutCategories = layoutCategories;
    this.layoutEmptyState = layoutEmptyState;
    this.progressBar = progressBar;
    this.rvMallItems = rvMallItems;
    this.toolbar = toolbar;
    this.tvUserPoints = tvUserPoints;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the return value is the layout's root, not parent;
    // parent only supplies layout params until the manual addView.
    View root = inflater.inflate(R.layout.activity_mall, parent, false);
    // attachToParent true needs a non-null parent, since parent is dereferenced on this path.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMallBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.headerBackground;
      View headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.horizontalScrollView;
      HorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.layoutCategories;
      ChipGroup layoutCategories = ViewBindings.findChildViewById(rootView, id);
      if (layoutCategories == null) {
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

      id = R.id.rvMallItems;
      RecyclerView rvMallItems = ViewBindings.findChildViewById(rootView, id);
      if (rvMallItems == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The generic lookup casts to ConstraintLayout on assignment, so a toolbar of another class
      // throws ClassCastException here instead of breaking out.
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvUserPoints;
      TextView tvUserPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPoints == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds; the cast requires a CoordinatorLayout root.
      return new ActivityMallBinding((CoordinatorLayout) rootView, btnBack, headerBackground,
          horizontalScrollView, layoutCategories, layoutEmptyState, progressBar, rvMallItems,
          toolbar, tvUserPoints);
    }
    // For example, with rvMallItems absent, id holds R.id.rvMallItems and the message ends in
    // com.example.nftgallery:id/rvMallItems.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
