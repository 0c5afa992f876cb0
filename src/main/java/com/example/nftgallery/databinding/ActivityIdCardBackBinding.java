/*
 * Inflates the ID-card-back layout and binds seven of its views: a back image, a next button, a
 * preview image, two LinearLayout sections, a progress bar and a loading label. bind looks each up
 * by ID in order and stops at the first missing one with an exception naming it. Otherwise it
 * passes all seven, plus the root cast to LinearLayout, to the private constructor. Both inflate
 * overloads delegate to bind, so a binding can be built from a fresh inflation or from an existing
 * view tree.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;

public final class ActivityIdCardBackBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a LinearLayout, the class bind casts the bound view to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * Typed as AppCompatButton, so the layout must declare a view of that class or a subclass under
   * this ID.
   */
  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final ImageView ivIdCardPreview;

  /**
   * layoutLoading and layoutPlaceholder are separate containers bound independently. Nothing here
   * controls which one is visible.
   */
  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final LinearLayout layoutPlaceholder;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvLoadingText;

  /**
   * Private: only bind creates instances, and only after every lookup has returned non-null.
   */
  private ActivityIdCardBackBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull AppCompatButton btnNext, @NonNull ImageView ivIdCardPreview,
      @NonNull LinearLayout layoutLoading, @NonNull LinearLayout layoutPlaceholder,
      @NonNull ProgressBar progressBar, @NonNull TextView tvLoadingText) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.ivIdCardPreview = ivIdCardPreview;
    this.layoutLoading = layoutLoading;
    this.layoutPlaceholder = layoutPlaceholder;
    this.progressBar = progressBar;
    this.tvLoadingText = tvLoadingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIdCardBackBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent skips parent-derived layout params for the root and leaves it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIdCardBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent, if any, only provides layout params, and the root is
    // added below when requested. attachToParent true with a null parent throws
    // NullPointerException from addView.
    View root = inflater.inflate(R.layout.activity_id_card_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIdCardBackBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its ID in id before searching, so breaking out of this labeled block
    // leaves the failing ID in place for the error message. The search looks below the root, never
    // at the root itself.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnNext;
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.ivIdCardPreview;
      ImageView ivIdCardPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivIdCardPreview == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.layoutPlaceholder;
      LinearLayout layoutPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaceholder == null) {
        break missingId;
      }

      // progressBar and tvLoadingText are looked up from the root, not from within layoutLoading.
      // bind does not check where in the tree they sit.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvLoadingText;
      TextView tvLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingText == null) {
        break missingId;
      }

      // Runs only with all seven views found. A bound view that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new ActivityIdCardBackBinding((LinearLayout) rootView, btnBack, btnNext, ivIdCardPreview,
          layoutLoading, layoutPlaceholder, progressBar, tvLoadingText);
    }
    // Only the first gap in lookup order is reported. For example, if both ivIdCardPreview and
    // tvLoadingText are absent, the loop breaks at ivIdCardPreview, and the message gives that
    // name in the package:id/ivIdCardPreview form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
