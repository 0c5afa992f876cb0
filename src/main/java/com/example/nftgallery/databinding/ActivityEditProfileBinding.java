/*
 * Inflates the edit-profile layout and binds thirteen of its views to final fields: a back button,
 * an avatar card, image and label, a save view, a gender chip group with three chips, and four
 * text inputs. bind resolves each view in turn and aborts on the first one missing by throwing an
 * exception that names it. Only when every view is present does the private constructor run, so
 * fields of a returned binding are never null. The two inflate overloads both route through bind.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityEditProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, matching the cast done in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final CardView btnChangeAvatar;

  /**
   * Typed as TextView, not a button class; any click handling must be attached through the generic
   * View listener API.
   */
  @NonNull
  public final TextView btnSave;

  @NonNull
  public final Chip chipFemale;

  @NonNull
  public final ChipGroup chipGroupGender;

  @NonNull
  public final Chip chipMale;

  @NonNull
  public final Chip chipOther;

  @NonNull
  public final TextInputEditText etBio;

  @NonNull
  public final TextInputEditText etBirthday;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etUsername;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvAvatarText;

  /**
   * Private: instances exist only after bind has found all thirteen child views. Fields are final
   * and set once here.
   */
  private ActivityEditProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull CardView btnChangeAvatar, @NonNull TextView btnSave, @NonNull Chip chipFemale,
      @NonNull ChipGroup chipGroupGender, @NonNull Chip chipMale, @NonNull Chip chipOther,
      @NonNull TextInputEditText etBio, @NonNull TextInputEditText etBirthday,
      @NonNull TextInputEditText etEmail, @NonNull TextInputEditText etUsername,
      @NonNull ImageView ivAvatar, @NonNull TextView tvAvatarText) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnChangeAvatar = btnChangeAvatar;
    this.btnSave = btnSave;
    this.chipFemale = chipFemale;
    this.chipGroupGender = chipGroupGender;
    this.chipMale = chipMale;
    this.chipOther = chipOther;
    this.etBio = etBio;
    this.etBirthday = etBirthday;
    this.etEmail = etEmail;
    this.etUsername = etUsername;
    this.ivAvatar = ivAvatar;
    this.tvAvatarText = tvAvatarText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so attributes on the layout's root that need a parent's layout params
    // are ignored, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflate call and done explicitly below, so a parent can supply
    // layout params without being changed. Asking to attach with a null parent ends in
    // NullPointerException from addView.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its ID in id first, so a break out of this labeled block leaves id on
    // the view that was missing. Searches cover the root's descendants but not the root itself.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnChangeAvatar;
      CardView btnChangeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeAvatar == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.chipFemale;
      Chip chipFemale = ViewBindings.findChildViewById(rootView, id);
      if (chipFemale == null) {
        break missingId;
      }

      // The group and each chip are looked up separately from the root. bind therefore checks only
      // that each exists somewhere in the tree, not that the chips are children of the group.
      id = R.id.chipGroupGender;
      ChipGroup chipGroupGender = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupGender == null) {
        break missingId;
      }

      id = R.id.chipMale;
      Chip chipMale = ViewBindings.findChildViewById(rootView, id);
      if (chipMale == null) {
        break missingId;
      }

      id = R.id.chipOther;
      Chip chipOther = ViewBindings.findChildViewById(rootView, id);
      if (chipOther == null) {
        break missingId;
      }

      id = R.id.etBio;
      TextInputEditText etBio = ViewBindings.findChildViewById(rootView, id);
      if (etBio == null) {
        break missingId;
      }

      id = R.id.etBirthday;
      TextInputEditText etBirthday = ViewBindings.findChildViewById(rootView, id);
      if (etBirthday == null) {
        break missingId;
      }

      id = R.id.etEmail;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etUsername;
      TextInputEditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvAvatarText;
      TextView tvAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarText == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed. The cast throws ClassCastException if the
      // view passed to bind is not a LinearLayout.
      return new ActivityEditProfileBinding((LinearLayout) rootView, btnBack, btnChangeAvatar,
          btnSave, chipFemale, chipGroupGender, chipMale, chipOther, etBio, etBirthday, etEmail,
          etUsername, ivAvatar, tvAvatarText);
    }
    // Reports just the first missing ID in lookup order. For example, with both chipMale and
    // etEmail absent, the loop stops at chipMale, and the message names it in the
    // package:id/chipMale form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
