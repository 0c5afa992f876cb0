/*
 * Binds the nine named children of activity_points_history to final fields: a back button, three
 * cards, three text views, a history list and a swipe-refresh container. inflate creates the tree,
 * and bind finds each child by id in a fixed order. It either returns a complete instance or
 * throws for the first id it cannot find.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;

/**
 * Exposes the root LinearLayout through getRoot and the children as public fields; since only bind
 * calls the private constructor, after its null checks, none of them is null.
 */
public final class ActivityPointsHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final CardView cardCurrentPoints;

  @NonNull
  public final CardView cardMonthlyGained;

  @NonNull
  public final CardView cardMonthlySpent;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvCurrentPoints;

  @NonNull
  public final TextView tvMonthlyGained;

  @NonNull
  public final TextView tvMonthlySpent;

  private ActivityPointsHistoryBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull CardView cardCurrentPoints, @NonNull CardView cardMonthlyGained,
      @NonNull CardView cardMonthlySpent, @NonNull RecyclerView rvHistory,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvCurrentPoints,
      @NonNull TextView tvMonthlyGained, @NonNull TextView tvMonthlySpent) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.cardCurrentPoints = cardCurrentPoints;
    this.cardMonthlyGained = cardMonthlyGained;
    this.cardMonthlySpent = cardMonthlySpent;
    this.rvHistory = rvHistory;
    this.swipeRefresh = swipeRefresh;
    this.tvCurrentPoints = tvCurrentPoints;
    this.tvMonthlyGained = tvMonthlyGained;
    this.tvMonthlySpent = tvMonthlySpent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointsHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and nothing attached; the caller places the returned
    // root itself, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so that inflate returns the layout root itself; when attachToParent is
    // true, the next lines add the root to parent.
    View root = inflater.inflate(R.layout.activity_points_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPointsHistoryBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the view that was not found.
    int id;
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // Lookups run in field order, so the first absent id wins: if both cardMonthlyGained and
      // tvMonthlySpent are missing, the error names cardMonthlyGained.
      id = R.id.cardCurrentPoints;
      CardView cardCurrentPoints = ViewBindings.findChildViewById(rootView, id);
      if (cardCurrentPoints == null) {
        break missingId;
      }

      id = R.id.cardMonthlyGained;
      CardView cardMonthlyGained = ViewBindings.findChildViewById(rootView, id);
      if (cardMonthlyGained == null) {
        break missingId;
      }

      id = R.id.cardMonthlySpent;
      CardView cardMonthlySpent = ViewBindings.findChildViewById(rootView, id);
      if (cardMonthlySpent == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tvCurrentPoints;
      TextView tvCurrentPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPoints == null) {
        break missingId;
      }

      id = R.id.tvMonthlyGained;
      TextView tvMonthlyGained = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyGained == null) {
        break missingId;
      }

      id = R.id.tvMonthlySpent;
      TextView tvMonthlySpent = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlySpent == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast requires the root to be a
      // LinearLayout and throws ClassCastException otherwise.
      return new ActivityPointsHistoryBinding((LinearLayout) rootView, btnBack, cardCurrentPoints,
          cardMonthlyGained, cardMonthlySpent, rvHistory, swipeRefresh, tvCurrentPoints,
          tvMonthlyGained, tvMonthlySpent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message ends with the resource
    // name, rather than left as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
