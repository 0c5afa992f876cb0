/*
 * Binds activity_search_results: a Toolbar, an EditText, two TextViews for the query and the
 * count, a TextView named layoutEmpty, a RecyclerView and a SwipeRefreshLayout, all beneath a
 * LinearLayout root. bind finds each one by id in declaration order and throws naming the first
 * that is absent. So a returned binding holds all seven.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;

/**
 * Every field is final and set only by the private constructor, which only bind calls.
 */
public final class ActivitySearchResultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearchQuery;

  /**
   * layoutEmpty is typed as TextView, so whatever view carries this id must be a TextView or a
   * subclass.
   */
  @NonNull
  public final TextView layoutEmpty;

  @NonNull
  public final RecyclerView rvSearchResults;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvResultCount;

  @NonNull
  public final TextView tvSearchQuery;

  private ActivitySearchResultsBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearchQuery, @NonNull TextView layoutEmpty,
      @NonNull RecyclerView rvSearchResults, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull Toolbar toolbar, @NonNull TextView tvResultCount, @NonNull TextView tvSearchQuery) {
    this.rootView = rootView;
    this.etSearchQuery = etSearchQuery;
    this.layoutEmpty = layoutEmpty;
    this.rvSearchResults = rvSearchResults;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.tvResultCount = tvResultCount;
    this.tvSearchQuery = tvSearchQuery;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_search_results, parent, false);
    // The root is added only when attachToParent is true, and parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchResultsBinding bind(@NonNull View rootView) {
    // Updated before each lookup; after a break it still holds the id that failed.
    int id;
    missingId: {
      id = R.id.etSearchQuery;
      EditText etSearchQuery = ViewBindings.findChildViewById(rootView, id);
      if (etSearchQuery == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      TextView layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.rvSearchResults;
      RecyclerView rvSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResults == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This is the androidx.appcompat Toolbar, so a framework android.widget.Toolbar under this
      // id would fail the typed assignment.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvResultCount;
      TextView tvResultCount = ViewBindings.findChildViewById(rootView, id);
      if (tvResultCount == null) {
        break missingId;
      }

      id = R.id.tvSearchQuery;
      TextView tvSearchQuery = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchQuery == null) {
        break missingId;
      }

      // Reached only with all seven views found; the cast requires a LinearLayout root.
      return new ActivitySearchResultsBinding((LinearLayout) rootView, etSearchQuery, layoutEmpty,
          rvSearchResults, swipeRefresh, toolbar, tvResultCount, tvSearchQuery);
    }
    // The resource name makes the message readable, for example ending in id/toolbar if that view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
