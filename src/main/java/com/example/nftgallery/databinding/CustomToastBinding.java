/*
 * Binds the custom_toast layout, whose root CardView is also exposed as a named view, to its
 * single message text view. inflate builds the tree and calls bind, which first takes the root
 * itself as the container and then searches for the message view, throwing a NullPointerException
 * with its id name if it is absent.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;

public final class CustomToastBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView. The layout root carries this id, so it gets a field of its own in
   * addition to getRoot.
   */
  @NonNull
  public final CardView toastContainer;

  @NonNull
  public final TextView tvToastMessage;

  private CustomToastBinding(@NonNull CardView rootView, @NonNull CardView toastContainer,
      @NonNull TextView tvToastMessage) {
    this.rootView = rootView;
    this.toastContainer = toastContainer;
    this.tvToastMessage = tvToastMessage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the CardView as the returned root, which bind casts right away.
    View root = inflater.inflate(R.layout.custom_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomToastBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, because findChildViewById does not match the root view
    // itself. A non-CardView root fails here with ClassCastException, before tvToastMessage is
    // checked.
    CardView toastContainer = (CardView) rootView;

    int id;
    missingId: {
      // The one required child. If it is missing, id is R.id.tvToastMessage and the block is left.
      id = R.id.tvToastMessage;
      TextView tvToastMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvToastMessage == null) {
        break missingId;
      }

      // rootView and toastContainer end up pointing at the same CardView.
      return new CustomToastBinding((CardView) rootView, toastContainer, tvToastMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
