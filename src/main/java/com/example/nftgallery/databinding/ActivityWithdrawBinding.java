/*
 * Binds the activity_withdraw layout, rooted in a CoordinatorLayout, to a back image, a withdraw
 * button, a progress bar and a balance text view. inflate builds the tree and passes its root to
 * bind. bind looks the four views up by id in order, stops at the first missing one with a
 * NullPointerException naming it, and otherwise returns an instance whose public final fields hold
 * them.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityWithdrawBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * Declared as MaterialButton, so the layout must place that class, or a subclass, under
   * btnWithdraw. Anything else fails with ClassCastException in bind.
   */
  @NonNull
  public final MaterialButton btnWithdraw;

  /**
   * Shares the R.id.progressBar value with the uploading layout. Lookups are limited to this root,
   * so there is no clash.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvAvailableBalance;

  /**
   * Private, so every instance comes from bind with all four views present.
   */
  private ActivityWithdrawBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView btnBack,
      @NonNull MaterialButton btnWithdraw, @NonNull ProgressBar progressBar,
      @NonNull TextView tvAvailableBalance) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnWithdraw = btnWithdraw;
    this.progressBar = progressBar;
    this.tvAvailableBalance = tvAvailableBalance;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the new root. Attaching is then done by hand, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_withdraw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWithdrawBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order of discovery is btnBack, btnWithdraw, progressBar, tvAvailableBalance. If the last two
    // are both missing, only progressBar is named in the exception.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnWithdraw;
      MaterialButton btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvAvailableBalance;
      TextView tvAvailableBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableBalance == null) {
        break missingId;
      }

      // Built only after all four lookups pass, and the cast assumes a CoordinatorLayout root.
      return new ActivityWithdrawBinding((CoordinatorLayout) rootView, btnBack, btnWithdraw,
          progressBar, tvAvailableBalance);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
