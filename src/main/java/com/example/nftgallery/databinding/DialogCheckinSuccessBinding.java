/*
 * Binds the dialog_checkin_success layout, a CardView holding a confirm button, an icon, three
 * text views and a plain effect view. inflate builds the tree and passes its root to bind. bind
 * finds the six children in a fixed order and throws a NullPointerException naming the first
 * missing id; otherwise it returns an instance whose public final fields hold them. getRoot then
 * gives the CardView to whatever shows the dialog.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;
import com.google.android.material.button.MaterialButton;

public final class DialogCheckinSuccessBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Declared as MaterialButton, so the layout's btnConfirm must be that class or a subclass, or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final MaterialButton btnConfirm;

  @NonNull
  public final ImageView ivSuccessIcon;

  @NonNull
  public final TextView tvConsecutiveDays;

  @NonNull
  public final TextView tvEncouragement;

  @NonNull
  public final TextView tvPointsEarned;

  /**
   * Typed as plain View, so any particle drawing has to come from outside this binding or from a
   * cast.
   */
  @NonNull
  public final View vParticleEffect;

  /**
   * Private, so the only path to an instance is bind after all six lookups succeed, which keeps
   * each field non-null.
   */
  private DialogCheckinSuccessBinding(@NonNull CardView rootView,
      @NonNull MaterialButton btnConfirm, @NonNull ImageView ivSuccessIcon,
      @NonNull TextView tvConsecutiveDays, @NonNull TextView tvEncouragement,
      @NonNull TextView tvPointsEarned, @NonNull View vParticleEffect) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivSuccessIcon = ivSuccessIcon;
    this.tvConsecutiveDays = tvConsecutiveDays;
    this.tvEncouragement = tvEncouragement;
    this.tvPointsEarned = tvPointsEarned;
    this.vParticleEffect = vParticleEffect;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCheckinSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the CardView's layout_ attributes are not applied as LayoutParams
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCheckinSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the CardView as the return value. With true, inflate would return the parent,
    // and the cast in bind would fail.
    View root = inflater.inflate(R.layout.dialog_checkin_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCheckinSuccessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Six lookups in order. If both tvEncouragement and tvPointsEarned are missing, id is
    // R.id.tvEncouragement at the break, so only that one is reported.
    missingId: {
      id = R.id.btnConfirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ivSuccessIcon;
      ImageView ivSuccessIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSuccessIcon == null) {
        break missingId;
      }

      id = R.id.tvConsecutiveDays;
      TextView tvConsecutiveDays = ViewBindings.findChildViewById(rootView, id);
      if (tvConsecutiveDays == null) {
        break missingId;
      }

      id = R.id.tvEncouragement;
      TextView tvEncouragement = ViewBindings.findChildViewById(rootView, id);
      if (tvEncouragement == null) {
        break missingId;
      }

      id = R.id.tvPointsEarned;
      TextView tvPointsEarned = ViewBindings.findChildViewById(rootView, id);
      if (tvPointsEarned == null) {
        break missingId;
      }

      id = R.id.vParticleEffect;
      View vParticleEffect = ViewBindings.findChildViewById(rootView, id);
      if (vParticleEffect == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The cast requires the root to be a
      // CardView.
      return new DialogCheckinSuccessBinding((CardView) rootView, btnConfirm, ivSuccessIcon,
          tvConsecutiveDays, tvEncouragement, tvPointsEarned, vParticleEffect);
    }
    // Converts the failing id to "package:type/entry" form for the message. An id unknown to these
    // resources makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
