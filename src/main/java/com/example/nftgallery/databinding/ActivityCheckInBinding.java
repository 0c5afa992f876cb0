/*
 * Inflates the check-in layout and binds nineteen of its views to final fields. These are two
 * buttons, a calendar grid container, seven CardView/TextView pairs named day1 to day7, and two
 * text views for totals. bind looks the views up one by one in a fixed order and stops at the
 * first one missing, raising an exception that names it. Only a complete set reaches the private
 * constructor, so every public field of a returned object is non-null. The inflate overloads
 * differ only in whether a parent supplies layout params and receives the root.
 */
package com.example.nftgallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nftgallery.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityCheckInBinding implements ViewBinding {
  /**
   * Exposed through getRoot only; the returned type is LinearLayout because bind casts the bound
   * view to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCheckIn;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final LinearLayout calendarGrid;

  /**
   * Each dayN card has a matching dayNText field. bind fetches a card just before its text, so
   * when both are absent the card is the one reported.
   */
  @NonNull
  public final CardView day1;

  @NonNull
  public final TextView day1Text;

  @NonNull
  public final CardView day2;

  @NonNull
  public final TextView day2Text;

  @NonNull
  public final CardView day3;

  @NonNull
  public final TextView day3Text;

  @NonNull
  public final CardView day4;

  @NonNull
  public final TextView day4Text;

  @NonNull
  public final CardView day5;

  @NonNull
  public final TextView day5Text;

  @NonNull
  public final CardView day6;

  @NonNull
  public final TextView day6Text;

  @NonNull
  public final CardView day7;

  @NonNull
  public final TextView day7Text;

  @NonNull
  public final TextView tvConsecutiveDays;

  @NonNull
  public final TextView tvTodayPoints;

  /**
   * Private, so the only way to get an instance is bind after all nineteen lookups succeed. Every
   * field is assigned exactly once here.
   */
  private ActivityCheckInBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCheckIn, @NonNull ImageButton btnClose,
      @NonNull LinearLayout calendarGrid, @NonNull CardView day1, @NonNull TextView day1Text,
      @NonNull CardView day2, @NonNull TextView day2Text, @NonNull CardView day3,
      @NonNull TextView day3Text, @NonNull CardView day4, @NonNull TextView day4Text,
      @NonNull CardView day5, @NonNull TextView day5Text, @NonNull CardView day6,
      @NonNull TextView day6Text, @NonNull CardView day7, @NonNull TextView day7Text,
      @NonNull TextView tvConsecutiveDays, @NonNull TextView tvTodayPoints) {
    this.rootView = rootView;
    this.btnCheckIn = btnCheckIn;
    this.btnClose = btnClose;
    this.calendarGrid = calendarGrid;
    this.day1 = day1;
    this.day1Text = day1Text;
    this.day2 = day2;
    this.day2Text = day2Text;
    this.day3 = day3;
    this.day3Text = day3Text;
    this.day4 = day4;
    this.day4Text = day4Text;
    this.day5 = day5;
    this.day5Text = day5Text;
    this.day6 = day6;
    this.day6Text = day6Text;
    this.day7 = day7;
    this.day7Text = day7Text;
    this.tvConsecutiveDays = tvConsecutiveDays;
    this.tvTodayPoints = tvTodayPoints;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means layout params declared on the layout's root are not applied, and
    // the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The parent only shapes layout params
    // here, and the addView call below does the attaching. That call throws NullPointerException
    // when attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.activity_check_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckInBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the ID being searched, so a break leaves it pointing at
    // exactly the view that was not found. Views are searched among the root's descendants, so the
    // root's own ID never matches.
    missingId: {
      // Lookup order here decides which view an error names when several are missing. Reordering
      // these blocks changes error messages but not a successful result.
      id = R.id.btnCheckIn;
      MaterialButton btnCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckIn == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.calendarGrid;
      LinearLayout calendarGrid = ViewBindings.findChildViewById(rootView, id);
      if (calendarGrid == null) {
        break missingId;
      }

      id = R.id.day1;
      CardView day1 = ViewBindings.findChildViewById(rootView, id);
      if (day1 == null) {
        break missingId;
      }

      id = R.id.day1Text;
      TextView day1Text = ViewBindings.findChildViewById(rootView, id);
      if (day1Text == null) {
        break missingId;
      }

      id = R.id.day2;
      CardView day2 = ViewBindings.findChildViewById(rootView, id);
      if (day2 == null) {
        break missingId;
      }

      id = R.id.day2Text;
      TextView day2Text = ViewBindings.findChildViewById(rootView, id);
      if (day2Text == null) {
        break missingId;
      }

      id = R.id.day3;
      CardView day3 = ViewBindings.findChildViewById(rootView, id);
      if (day3 == null) {
        break missingId;
      }

      id = R.id.day3Text;
      TextView day3Text = ViewBindings.findChildViewById(rootView, id);
      if (day3Text == null) {
        break missingId;
      }

      id = R.id.day4;
      CardView day4 = ViewBindings.findChildViewById(rootView, id);
      if (day4 == null) {
        break missingId;
      }

      id = R.id.day4Text;
      TextView day4Text = ViewBindings.findChildViewById(rootView, id);
      if (day4Text == null) {
        break missingId;
      }

      id = R.id.day5;
      CardView day5 = ViewBindings.findChildViewById(rootView, id);
      if (day5 == null) {
        break missingId;
      }

      id = R.id.day5Text;
      TextView day5Text = ViewBindings.findChildViewById(rootView, id);
      if (day5Text == null) {
        break missingId;
      }

      id = R.id.day6;
      CardView day6 = ViewBindings.findChildViewById(rootView, id);
      if (day6 == null) {
        break missingId;
      }

      id = R.id.day6Text;
      TextView day6Text = ViewBindings.findChildViewById(rootView, id);
      if (day6Text == null) {
        break missingId;
      }

      id = R.id.day7;
      CardView day7 = ViewBindings.findChildViewById(rootView, id);
      if (day7 == null) {
        break missingId;
      }

      id = R.id.day7Text;
      TextView day7Text = ViewBindings.findChildViewById(rootView, id);
      if (day7Text == null) {
        break missingId;
      }

      id = R.id.tvConsecutiveDays;
      TextView tvConsecutiveDays = ViewBindings.findChildViewById(rootView, id);
      if (tvConsecutiveDays == null) {
        break missingId;
      }

      id = R.id.tvTodayPoints;
      TextView tvTodayPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayPoints == null) {
        break missingId;
      }

      // Runs only when all nineteen lookups returned non-null. A bound view that is not a
      // LinearLayout fails here with ClassCastException, after every child has already been found.
      return new ActivityCheckInBinding((LinearLayout) rootView, btnCheckIn, btnClose, calendarGrid,
          day1, day1Text, day2, day2Text, day3, day3Text, day4, day4Text, day5, day5Text, day6,
          day6Text, day7, day7Text, tvConsecutiveDays, tvTodayPoints);
    }
    // For example, if day3 is absent, the loop breaks with id equal to R.id.day3. The thrown
    // message then ends with the name in the package:id/day3 form, and later views such as
    // day7Text are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
