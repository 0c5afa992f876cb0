/*
 * Binds the layout R.layout.activity_id_card_camera to typed view references. inflate builds the
 * view tree and passes its root to bind, which looks up six required child views by ID. Once all
 * are found, bind casts the root to FrameLayout and passes everything to the private constructor.
 * Callers get either a binding with every field set or a thrown exception, so they can use the
 * public fields without null checks.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;
import com.example.nftgallery.verification.IdCardGuideOverlayView;

public final class ActivityIdCardCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnCapture;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final IdCardGuideOverlayView guideOverlay;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvTitle;

  private ActivityIdCardCameraBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnCapture, @NonNull ImageButton btnClose,
      @NonNull IdCardGuideOverlayView guideOverlay, @NonNull PreviewView previewView,
      @NonNull TextView tvHint, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.btnClose = btnClose;
    this.guideOverlay = guideOverlay;
    this.previewView = previewView;
    this.tvHint = tvHint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIdCardCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIdCardCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root, with layout params from
    // parent. With true it would return parent itself, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_id_card_camera, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIdCardCameraBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block past the return, leaving id set to the ID
    // being sought. The error therefore reports the first absent view in this lookup order.
    missingId: {
      id = R.id.btnCapture;
      ImageButton btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.guideOverlay;
      IdCardGuideOverlayView guideOverlay = ViewBindings.findChildViewById(rootView, id);
      if (guideOverlay == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeds; a root that is not a FrameLayout
      // throws ClassCastException here.
      return new ActivityIdCardCameraBinding((FrameLayout) rootView, btnCapture, btnClose,
          guideOverlay, previewView, tvHint, tvTitle);
    }
    // Example: with btnClose absent, id is R.id.btnClose and getResourceName gives its full
    // resource name, ending in id/btnClose, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
