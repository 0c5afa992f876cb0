/*
 * Wraps the activity_points_mall layout, whose root is a FrameLayout, with no named child views;
 * inflate builds it, and bind only casts the root.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;

public final class ActivityPointsMallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityPointsMallBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointsMallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointsMallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only informs layout params; the root is attached below when attachToParent asks
    // for it.
    View root = inflater.inflate(R.layout.activity_points_mall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPointsMallBinding bind(@NonNull View rootView) {
    // With no required children there is no lookup and no missing-id error; a root that is not a
    // FrameLayout throws ClassCastException from this cast.
    return new ActivityPointsMallBinding((FrameLayout) rootView);
  }
}
