/*
 * Inflates the exchange layout, whose root is a CoordinatorLayout, and binds five of its views: a
 * back image, an exchange button, a progress bar and two text views. bind checks each by ID in a
 * fixed order, throws on the first absent one, and otherwise builds the object through the private
 * constructor. inflate either leaves the root detached or adds it to a given parent.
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

public final class ActivityExchangeBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout, and getRoot returns that type rather than a plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The back control is an ImageView, not a button class.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final MaterialButton btnExchange;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvCurrentBalance;

  @NonNull
  public final TextView tvCurrentPoints;

  private ActivityExchangeBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView btnBack,
      @NonNull MaterialButton btnExchange, @NonNull ProgressBar progressBar,
      @NonNull TextView tvCurrentBalance, @NonNull TextView tvCurrentPoints) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnExchange = btnExchange;
    this.progressBar = progressBar;
    this.tvCurrentBalance = tvCurrentBalance;
    this.tvCurrentPoints = tvCurrentPoints;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExchangeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, parent-dependent layout params on the root are not applied, and the root is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExchangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; the addView call below attaches
    // it. A null parent combined with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_exchange, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExchangeBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the current lookup, so breaking on null carries that ID past the
    // block. Only descendants of the root are searched.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnExchange;
      MaterialButton btnExchange = ViewBindings.findChildViewById(rootView, id);
      if (btnExchange == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvCurrentBalance;
      TextView tvCurrentBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentBalance == null) {
        break missingId;
      }

      id = R.id.tvCurrentPoints;
      TextView tvCurrentPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPoints == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a CoordinatorLayout,
      // even when all five children were found.
      return new ActivityExchangeBinding((CoordinatorLayout) rootView, btnBack, btnExchange,
          progressBar, tvCurrentBalance, tvCurrentPoints);
    }
    // Names only the first missing view. For example, if progressBar is absent, the message ends
    // with its name in the package:id/progressBar form, and the two text views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
