/*
 * Exposes the fragment_collection layout's three filter chips, their ChipGroup, a RecyclerView and
 * a count TextView as final fields. Passing a container with attachToParent false gives the root
 * that container's layout params without adding it. Passing true also adds it via addView. bind
 * checks all six IDs under the root and throws a NullPointerException naming the first one
 * missing, or returns a binding with every field set.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class FragmentCollectionBinding implements ViewBinding {
  /**
   * The root must be a LinearLayout for the cast in bind to succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip chipAll;

  @NonNull
  public final Chip chipArt;

  @NonNull
  public final Chip chipCollectible;

  /**
   * The chips are bound from rootView by their own IDs, not through this group.
   */
  @NonNull
  public final ChipGroup chipGroupFilter;

  @NonNull
  public final RecyclerView rvCollection;

  @NonNull
  public final TextView tvCollectionCount;

  private FragmentCollectionBinding(@NonNull LinearLayout rootView, @NonNull Chip chipAll,
      @NonNull Chip chipArt, @NonNull Chip chipCollectible, @NonNull ChipGroup chipGroupFilter,
      @NonNull RecyclerView rvCollection, @NonNull TextView tvCollectionCount) {
    this.rootView = rootView;
    this.chipAll = chipAll;
    this.chipArt = chipArt;
    this.chipCollectible = chipCollectible;
    this.chipGroupFilter = chipGroupFilter;
    this.rvCollection = rvCollection;
    this.tvCollectionCount = tvCollectionCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so root is always the layout's top view; attaching, if asked,
    // happens below.
    View root = inflater.inflate(R.layout.fragment_collection, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollectionBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search so that, after a break, it identifies the first required
    // view that was absent.
    missingId: {
      id = R.id.chipAll;
      Chip chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chipArt;
      Chip chipArt = ViewBindings.findChildViewById(rootView, id);
      if (chipArt == null) {
        break missingId;
      }

      id = R.id.chipCollectible;
      Chip chipCollectible = ViewBindings.findChildViewById(rootView, id);
      if (chipCollectible == null) {
        break missingId;
      }

      id = R.id.chipGroupFilter;
      ChipGroup chipGroupFilter = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupFilter == null) {
        break missingId;
      }

      // Only the view's presence is checked; bind sets no adapter or layout manager on the list.
      id = R.id.rvCollection;
      RecyclerView rvCollection = ViewBindings.findChildViewById(rootView, id);
      if (rvCollection == null) {
        break missingId;
      }

      id = R.id.tvCollectionCount;
      TextView tvCollectionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionCount == null) {
        break missingId;
      }

      // All six lookups succeeded, so every constructor argument is non-null.
      return new FragmentCollectionBinding((LinearLayout) rootView, chipAll, chipArt,
          chipCollectible, chipGroupFilter, rvCollection, tvCollectionCount);
    }
    // Builds the error text from the resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
