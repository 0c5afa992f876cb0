/*
 * Ties the activity_verification_detail layout, whose root is a CoordinatorLayout, to a toolbar
 * and three text views. inflate builds the tree and hands its root to bind. bind finds the four
 * children in a fixed order and either throws a NullPointerException naming the first missing id
 * or returns an instance whose final fields hold them.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityVerificationDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvIdCardNumber;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvVerifiedTime;

  /**
   * Private, so instances exist only after bind has found all four views, which keeps every field
   * non-null.
   */
  private ActivityVerificationDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvIdCardNumber, @NonNull TextView tvName,
      @NonNull TextView tvVerifiedTime) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvIdCardNumber = tvIdCardNumber;
    this.tvName = tvName;
    this.tvVerifiedTime = tvVerifiedTime;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerificationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerificationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the new CoordinatorLayout rather than the parent. Attaching
    // happens by hand below, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_verification_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerificationDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If tvName is absent, id holds R.id.tvName at the break, and tvVerifiedTime is never looked
    // up.
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvIdCardNumber;
      TextView tvIdCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCardNumber == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvVerifiedTime;
      TextView tvVerifiedTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifiedTime == null) {
        break missingId;
      }

      // Reached only after all four lookups. The cast requires the root passed to bind to be a
      // CoordinatorLayout.
      return new ActivityVerificationDetailBinding((CoordinatorLayout) rootView, toolbar,
          tvIdCardNumber, tvName, tvVerifiedTime);
    }
    // Turns the failing int id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
