/*
 * Gives typed access to the views of the alert-detail screen: the scrolling content, the title and
 * text, the start and end date labels with their values, the affected-locations list, the
 * separators and the view-on-map button. inflate builds the tree from the layout resource and
 * passes it to bind; bind can also be called on a tree built elsewhere. bind checks the fifteen
 * required IDs one after another and builds an instance only when every lookup succeeds, so a
 * caller never receives a partly filled binding. The first ID that cannot be found is reported in
 * a NullPointerException.
 */
package com.quatenex.anywhere.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatenex.anywhere.R;

public final class ActivityAlertDetailBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the view it is given to RelativeLayout
   * only after every child lookup has passed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScrollView alertDetailScroll;

  @NonNull
  public final View alertFormattingLine;

  @NonNull
  public final TextView alertLocationsAffected;

  @NonNull
  public final TextView alertLocationsAffectedList;

  @NonNull
  public final TextView alertText;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final Button btnViewOnMap;

  @NonNull
  public final RelativeLayout containerDates;

  @NonNull
  public final TextView endDate;

  @NonNull
  public final TextView endDateValue;

  @NonNull
  public final LinearLayout llStart;

  /**
   * The field names separater1 and separaterVertical mirror the IDs R.id.separater1 and
   * R.id.separaterVertical used in bind, so renaming the IDs in the layout changes these names
   * too.
   */
  @NonNull
  public final View separater1;

  @NonNull
  public final View separaterVertical;

  @NonNull
  public final TextView startDate;

  @NonNull
  public final TextView startDateValue;

  /**
   * Private, so instances exist only through bind, after each of the fifteen view references has
   * been checked for null.
   */
  private ActivityAlertDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ScrollView alertDetailScroll, @NonNull View alertFormattingLine,
      @NonNull TextView alertLocationsAffected, @NonNull TextView alertLocationsAffectedList,
      @NonNull TextView alertText, @NonNull TextView alertTitle, @NonNull Button btnViewOnMap,
      @NonNull RelativeLayout containerDates, @NonNull TextView endDate,
      @NonNull TextView endDateValue, @NonNull LinearLayout llStart, @NonNull View separater1,
      @NonNull View separaterVertical, @NonNull TextView startDate,
      @NonNull TextView startDateValue) {
    this.rootView = rootView;
    this.alertDetailScroll = alertDetailScroll;
    this.alertFormattingLine = alertFormattingLine;
    this.alertLocationsAffected = alertLocationsAffected;
    this.alertLocationsAffectedList = alertLocationsAffectedList;
    this.alertText = alertText;
    this.alertTitle = alertTitle;
    this.btnViewOnMap = btnViewOnMap;
    this.containerDates = containerDates;
    this.endDate = endDate;
    this.endDateValue = endDateValue;
    this.llStart = llStart;
    this.separater1 = separater1;
    this.separaterVertical = separaterVertical;
    this.startDate = startDate;
    this.startDateValue = startDateValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with a null parent and no attaching; the root then gets no
   * layout parameters from a container.
   */
  @NonNull
  public static ActivityAlertDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so bind always receives the layout's own root, then adds it to
   * parent by hand when attachToParent is true; that case needs a non-null parent or addView
   * throws a NullPointerException.
   */
  @NonNull
  public static ActivityAlertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_alert_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlertDetailBinding bind(@NonNull View rootView) {
    // Tracks which ID is being looked up, so the error path can name the view that stopped the
    // binding.
    int id;
    // Every failed lookup leaves this block through break, so the constructor call at its end runs
    // only when all lookups returned a view.
    missingId: {
      id = R.id.alertDetailScroll;
      ScrollView alertDetailScroll = ViewBindings.findChildViewById(rootView, id);
      if (alertDetailScroll == null) {
        break missingId;
      }

      id = R.id.alertFormattingLine;
      View alertFormattingLine = ViewBindings.findChildViewById(rootView, id);
      if (alertFormattingLine == null) {
        break missingId;
      }

      id = R.id.alertLocationsAffected;
      TextView alertLocationsAffected = ViewBindings.findChildViewById(rootView, id);
      if (alertLocationsAffected == null) {
        break missingId;
      }

      id = R.id.alertLocationsAffectedList;
      TextView alertLocationsAffectedList = ViewBindings.findChildViewById(rootView, id);
      if (alertLocationsAffectedList == null) {
        break missingId;
      }

      id = R.id.alertText;
      TextView alertText = ViewBindings.findChildViewById(rootView, id);
      if (alertText == null) {
        break missingId;
      }

      id = R.id.alertTitle;
      TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }

      id = R.id.btnViewOnMap;
      Button btnViewOnMap = ViewBindings.findChildViewById(rootView, id);
      if (btnViewOnMap == null) {
        break missingId;
      }

      // containerDates is itself a RelativeLayout inside the tree; it is looked up like any other
      // child and is separate from the root returned by getRoot.
      id = R.id.containerDates;
      RelativeLayout containerDates = ViewBindings.findChildViewById(rootView, id);
      if (containerDates == null) {
        break missingId;
      }

      id = R.id.endDate;
      TextView endDate = ViewBindings.findChildViewById(rootView, id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.endDateValue;
      TextView endDateValue = ViewBindings.findChildViewById(rootView, id);
      if (endDateValue == null) {
        break missingId;
      }

      id = R.id.llStart;
      LinearLayout llStart = ViewBindings.findChildViewById(rootView, id);
      if (llStart == null) {
        break missingId;
      }

      id = R.id.separater1;
      View separater1 = ViewBindings.findChildViewById(rootView, id);
      if (separater1 == null) {
        break missingId;
      }

      id = R.id.separaterVertical;
      View separaterVertical = ViewBindings.findChildViewById(rootView, id);
      if (separaterVertical == null) {
        break missingId;
      }

      id = R.id.startDate;
      TextView startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.startDateValue;
      TextView startDateValue = ViewBindings.findChildViewById(rootView, id);
      if (startDateValue == null) {
        break missingId;
      }

      // All fifteen references are non-null here, in the same order as the constructor parameters.
      return new ActivityAlertDetailBinding((RelativeLayout) rootView, alertDetailScroll,
          alertFormattingLine, alertLocationsAffected, alertLocationsAffectedList, alertText,
          alertTitle, btnViewOnMap, containerDates, endDate, endDateValue, llStart, separater1,
          separaterVertical, startDate, startDateValue);
    }
    // Example: with alertText present but alertTitle missing, id holds R.id.alertTitle and the
    // message reads "Missing required view with ID: " followed by a name of the form
    // package:id/alertTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
