/*
 * Holds a direct reference to each named view of the activity_verification layout, so activity
 * code reaches them without repeated lookups. The inflate overloads turn the layout resource into
 * a view tree and pass its root to bind. bind looks up each child by its R.id in a fixed order and
 * gives up at the first one it cannot find, throwing a NullPointerException that names that id.
 * Once all are found, the private constructor stores them in public final fields, and getRoot
 * returns the FrameLayout at the top. Each instance therefore mirrors exactly one inflated tree
 * and never changes afterwards.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;
import com.example.nftgallery.verification.CameraOverlayView;
import com.example.nftgallery.verification.FaceLandmarksView;
import com.example.nftgallery.verification.FaceOvalView;

public final class ActivityVerificationBinding implements ViewBinding {
  /**
   * Top of the inflated tree, reachable only through getRoot. bind casts whatever view it receives
   * to FrameLayout, so a layout with another root type fails with ClassCastException there.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The four action circles are typed as plain View, so only View methods such as visibility or
   * background changes are available on them without a cast.
   */
  @NonNull
  public final View actionBlinkCircle;

  @NonNull
  public final View actionMouthCircle;

  @NonNull
  public final View actionNodCircle;

  @NonNull
  public final View actionShakeCircle;

  @NonNull
  public final ImageView btnClose;

  /**
   * CameraOverlayView and the two face views below are app classes. findChildViewById returns its
   * result cast to the declared type, so if the layout places a different class under this id,
   * bind fails with ClassCastException rather than returning null.
   */
  @NonNull
  public final CameraOverlayView cameraOverlay;

  @NonNull
  public final FaceLandmarksView faceLandmarksView;

  @NonNull
  public final FaceOvalView faceOvalView;

  @NonNull
  public final ImageView ivArrowLeft;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final LinearLayout layoutComparison;

  @NonNull
  public final LinearLayout layoutNodArrows;

  @NonNull
  public final LinearLayout layoutProgress;

  /**
   * CameraX preview surface. It is held like every other field, and nothing here connects a camera
   * to it.
   */
  @NonNull
  public final PreviewView previewView;

  /**
   * progress1 to progress3 are plain Views found by three separate ids. They are not a list, so
   * code that steps through them has to name each one.
   */
  @NonNull
  public final View progress1;

  @NonNull
  public final View progress2;

  @NonNull
  public final View progress3;

  @NonNull
  public final View statusDot;

  @NonNull
  public final TextView tvActionBlink;

  @NonNull
  public final TextView tvActionMouth;

  @NonNull
  public final TextView tvActionNod;

  @NonNull
  public final TextView tvActionShake;

  @NonNull
  public final TextView tvComparisonText;

  @NonNull
  public final TextView tvInstruction;

  @NonNull
  public final TextView tvInstructionDesc;

  @NonNull
  public final TextView tvRecordingStatus;

  @NonNull
  public final TextView tvStatus;

  private ActivityVerificationBinding(@NonNull FrameLayout rootView,
      @NonNull View actionBlinkCircle, @NonNull View actionMouthCircle,
      @NonNull View actionNodCircle, @NonNull View actionShakeCircle, @NonNull ImageView btnClose,
      @NonNull CameraOverlayView cameraOverlay, @NonNull FaceLandmarksView faceLandmarksView,
      @NonNull FaceOvalView faceOvalView, @NonNull ImageView ivArrowLeft,
      @NonNull ImageView ivArrowRight, @NonNull LinearLayout layoutActions,
      @NonNull LinearLayout layoutComparison, @NonNull LinearLayout layoutNodArrows,
      @NonNull LinearLayout layoutProgress, @NonNull PreviewView previewView,
      @NonNull View progress1, @NonNull View progress2, @NonNull View progress3,
      @NonNull View statusDot, @NonNull TextView tvActionBlink, @NonNull TextView tvActionMouth,
      @NonNull TextView tvActionNod, @NonNull TextView tvActionShake,
      @NonNull TextView tvComparisonText, @NonNull TextView tvInstruction,
      @NonNull TextView tvInstructionDesc, @NonNull TextView tvRecordingStatus,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.actionBlinkCircle = actionBlinkCircle;
    this.actionMouthCircle = actionMouthCircle;
    this.actionNodCircle = actionNodCircle;
    this.actionShakeCircle = actionShakeCircle;
    this.btnClose = btnClose;
    this.cameraOverlay = cameraOverlay;
    this.faceLandmarksView = faceLandmarksView;
    this.faceOvalView = faceOvalView;
    this.ivArrowLeft = ivArrowLeft;
    this.ivArrowRight = ivArrowRight;
    this.layoutActions = layoutActions;
    this.layoutComparison = layoutComparison;
    this.layoutNodArrows = layoutNodArrows;
    this.layoutProgress = layoutProgress;
    this.previewView = previewView;
    this.progress1 = progress1;
    this.progress2 = progress2;
    this.progress3 = progress3;
    this.statusDot = statusDot;
    this.tvActionBlink = tvActionBlink;
    this.tvActionMouth = tvActionMouth;
    this.tvActionNod = tvActionNod;
    this.tvActionShake = tvActionShake;
    this.tvComparisonText = tvComparisonText;
    this.tvInstruction = tvInstruction;
    this.tvInstructionDesc = tvInstructionDesc;
    this.tvRecordingStatus = tvRecordingStatus;
    this.tvStatus = tvStatus;
  }

  /**
   * Narrows the ViewBinding return type from View to FrameLayout, so callers can use FrameLayout
   * methods without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attach. Without a parent, LayoutInflater
   * does not build LayoutParams from the root's layout_ attributes.
   */
  @NonNull
  public static ActivityVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, or parent.addView throws a
   * NullPointerException. The view is added before bind runs, so a missing id throws after the
   * view is already attached to parent.
   */
  @NonNull
  public static ActivityVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here even when attaching is wanted. With true, LayoutInflater returns the
    // parent instead of the new root, and bind would then search the wrong tree and cast the wrong
    // view.
    View root = inflater.inflate(R.layout.activity_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view, for example one from setContentView or an include. Lookups
   * search below rootView, and the root itself is not matched.
   */
  @NonNull
  public static ActivityVerificationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes the id into id before the lookup, so a break leaves id holding the one that
    // failed. For example, if previewView is absent, the break comes with id equal to
    // R.id.previewView, the message ends in that id's resource name, and the lookups after it are
    // never tried.
    missingId: {
      id = R.id.actionBlinkCircle;
      // When several views are missing, only the first in this order is reported. Reordering these
      // blocks changes which id appears in the exception.
      View actionBlinkCircle = ViewBindings.findChildViewById(rootView, id);
      if (actionBlinkCircle == null) {
        break missingId;
      }

      id = R.id.actionMouthCircle;
      View actionMouthCircle = ViewBindings.findChildViewById(rootView, id);
      if (actionMouthCircle == null) {
        break missingId;
      }

      id = R.id.actionNodCircle;
      View actionNodCircle = ViewBindings.findChildViewById(rootView, id);
      if (actionNodCircle == null) {
        break missingId;
      }

      id = R.id.actionShakeCircle;
      View actionShakeCircle = ViewBindings.findChildViewById(rootView, id);
      if (actionShakeCircle == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.cameraOverlay;
      CameraOverlayView cameraOverlay = ViewBindings.findChildViewById(rootView, id);
      if (cameraOverlay == null) {
        break missingId;
      }

      id = R.id.faceLandmarksView;
      FaceLandmarksView faceLandmarksView = ViewBindings.findChildViewById(rootView, id);
      if (faceLandmarksView == null) {
        break missingId;
      }

      id = R.id.faceOvalView;
      FaceOvalView faceOvalView = ViewBindings.findChildViewById(rootView, id);
      if (faceOvalView == null) {
        break missingId;
      }

      id = R.id.ivArrowLeft;
      ImageView ivArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowLeft == null) {
        break missingId;
      }

      id = R.id.ivArrowRight;
      ImageView ivArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layoutComparison;
      LinearLayout layoutComparison = ViewBindings.findChildViewById(rootView, id);
      if (layoutComparison == null) {
        break missingId;
      }

      id = R.id.layoutNodArrows;
      LinearLayout layoutNodArrows = ViewBindings.findChildViewById(rootView, id);
      if (layoutNodArrows == null) {
        break missingId;
      }

      id = R.id.layoutProgress;
      LinearLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.progress1;
      View progress1 = ViewBindings.findChildViewById(rootView, id);
      if (progress1 == null) {
        break missingId;
      }

      id = R.id.progress2;
      View progress2 = ViewBindings.findChildViewById(rootView, id);
      if (progress2 == null) {
        break missingId;
      }

      id = R.id.progress3;
      View progress3 = ViewBindings.findChildViewById(rootView, id);
      if (progress3 == null) {
        break missingId;
      }

      id = R.id.statusDot;
      View statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      id = R.id.tvActionBlink;
      TextView tvActionBlink = ViewBindings.findChildViewById(rootView, id);
      if (tvActionBlink == null) {
        break missingId;
      }

      id = R.id.tvActionMouth;
      TextView tvActionMouth = ViewBindings.findChildViewById(rootView, id);
      if (tvActionMouth == null) {
        break missingId;
      }

      id = R.id.tvActionNod;
      TextView tvActionNod = ViewBindings.findChildViewById(rootView, id);
      if (tvActionNod == null) {
        break missingId;
      }

      id = R.id.tvActionShake;
      TextView tvActionShake = ViewBindings.findChildViewById(rootView, id);
      if (tvActionShake == null) {
        break missingId;
      }

      id = R.id.tvComparisonText;
      TextView tvComparisonText = ViewBindings.findChildViewById(rootView, id);
      if (tvComparisonText == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      id = R.id.tvInstructionDesc;
      TextView tvInstructionDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvInstructionDesc == null) {
        break missingId;
      }

      id = R.id.tvRecordingStatus;
      TextView tvRecordingStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordingStatus == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeed. The cast assumes the layout's root is a
      // FrameLayout.
      return new ActivityVerificationBinding((FrameLayout) rootView, actionBlinkCircle,
          actionMouthCircle, actionNodCircle, actionShakeCircle, btnClose, cameraOverlay,
          faceLandmarksView, faceOvalView, ivArrowLeft, ivArrowRight, layoutActions,
          layoutComparison, layoutNodArrows, layoutProgress, previewView, progress1, progress2,
          progress3, statusDot, tvActionBlink, tvActionMouth, tvActionNod, tvActionShake,
          tvComparisonText, tvInstruction, tvInstructionDesc, tvRecordingStatus, tvStatus);
    }
    // getResourceName turns the int id into a "package:type/entry" string for the message. It
    // throws Resources.NotFoundException instead if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, not a custom type, so callers see a missing view as an NPE
    // from bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
