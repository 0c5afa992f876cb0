/*
 * Binds the layout R.layout.activity_id_card_front to typed view references. inflate builds the
 * tree, and bind looks up seven required views beneath the root, casts the root to LinearLayout
 * and stores them all in final fields through the private constructor. Nothing is stored until
 * every lookup has succeeded, so a binding either comes back complete or is not created at all.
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

public final class ActivityIdCardFrontBinding implements ViewBinding {
  /**
   * The root is kept private and returned by getRoot typed as LinearLayout rather than View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final ImageView ivIdCardPreview;

  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final LinearLayout layoutPlaceholder;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvLoadingText;

  private ActivityIdCardFrontBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnClose, @NonNull AppCompatButton btnNext,
      @NonNull ImageView ivIdCardPreview, @NonNull LinearLayout layoutLoading,
      @NonNull LinearLayout layoutPlaceholder, @NonNull ProgressBar progressBar,
      @NonNull TextView tvLoadingText) {
    this.rootView = rootView;
    this.btnClose = btnClose;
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
  public static ActivityIdCardFrontBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIdCardFrontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself. Adding it to parent
    // afterwards, only when asked, keeps bind working on that root rather than on parent.
    View root = inflater.inflate(R.layout.activity_id_card_front, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIdCardFrontBinding bind(@NonNull View rootView) {
    int id;
    // findChildViewById searches under rootView's children. On the first null, break leaves this
    // block with id still naming that view, and every later lookup is skipped.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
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

      // Reached only when all seven views were found; the LinearLayout cast throws
      // ClassCastException if the root has another type.
      return new ActivityIdCardFrontBinding((LinearLayout) rootView, btnClose, btnNext,
          ivIdCardPreview, layoutLoading, layoutPlaceholder, progressBar, tvLoadingText);
    }
    // Example: if progressBar is absent, id keeps R.id.progressBar and the message carries its
    // resource name, ending in id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
