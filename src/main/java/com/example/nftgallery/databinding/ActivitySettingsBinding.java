/*
 * Binds activity_settings: a back Button, four TextViews named like buttons, a LinearLayout named
 * btnVerification and the tvVerificationStatus TextView, all under a LinearLayout root. inflate
 * builds the tree, and bind looks up each child by id. It returns a complete binding or throws for
 * the first missing id.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;

/**
 * Fields keep the view types of the layout, so btnAbout and the other btn-named TextViews are
 * TextView, not Button.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAbout;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final TextView btnClearCache;

  @NonNull
  public final TextView btnPrivacyPolicy;

  @NonNull
  public final TextView btnUserAgreement;

  /**
   * Typed as LinearLayout; a view with this id of another class makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout btnVerification;

  @NonNull
  public final TextView tvVerificationStatus;

  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAbout,
      @NonNull Button btnBack, @NonNull TextView btnClearCache, @NonNull TextView btnPrivacyPolicy,
      @NonNull TextView btnUserAgreement, @NonNull LinearLayout btnVerification,
      @NonNull TextView tvVerificationStatus) {
    this.rootView = rootView;
    this.btnAbout = btnAbout;
    this.btnBack = btnBack;
    this.btnClearCache = btnClearCache;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.btnUserAgreement = btnUserAgreement;
    this.btnVerification = btnVerification;
    this.tvVerificationStatus = tvVerificationStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // At this point a given parent only informs layout params; the root is attached below if
    // requested.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup jumps past the return to the exception, so no partial binding is ever
    // built.
    missingId: {
      id = R.id.btnAbout;
      TextView btnAbout = ViewBindings.findChildViewById(rootView, id);
      if (btnAbout == null) {
        break missingId;
      }

      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClearCache;
      TextView btnClearCache = ViewBindings.findChildViewById(rootView, id);
      if (btnClearCache == null) {
        break missingId;
      }

      // Lookups follow field order, so if btnPrivacyPolicy and tvVerificationStatus are both
      // missing, only btnPrivacyPolicy is reported.
      id = R.id.btnPrivacyPolicy;
      TextView btnPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.btnUserAgreement;
      TextView btnUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (btnUserAgreement == null) {
        break missingId;
      }

      id = R.id.btnVerification;
      LinearLayout btnVerification = ViewBindings.findChildViewById(rootView, id);
      if (btnVerification == null) {
        break missingId;
      }

      id = R.id.tvVerificationStatus;
      TextView tvVerificationStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvVerificationStatus == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException when the layout root is not a LinearLayout.
      return new ActivitySettingsBinding((LinearLayout) rootView, btnAbout, btnBack, btnClearCache,
          btnPrivacyPolicy, btnUserAgreement, btnVerification, tvVerificationStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view by its resource name in a NullPointerException message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
