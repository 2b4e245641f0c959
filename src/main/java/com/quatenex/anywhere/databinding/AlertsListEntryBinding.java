/*
 * Binds one entry of the alerts list: an active-state image, a checkbox, the display text and the
 * expiry-date text, plus the linear layout named linerLayout. inflate builds the entry from its
 * layout and passes it to bind, which finds the five required children by ID in order. An instance
 * is created only when all five are present; otherwise a NullPointerException names the first
 * missing ID.
 */
package com.quatenex.anywhere.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatenex.anywhere.R;

public final class AlertsListEntryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alertActiveIndicator;

  @NonNull
  public final CheckBox alertCheckBox;

  @NonNull
  public final TextView alertDisplayText;

  @NonNull
  public final TextView alertExpiryDateText;

  /**
   * The field keeps the spelling of the ID it is bound to, R.id.linerLayout.
   */
  @NonNull
  public final LinearLayout linerLayout;

  private AlertsListEntryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView alertActiveIndicator, @NonNull CheckBox alertCheckBox,
      @NonNull TextView alertDisplayText, @NonNull TextView alertExpiryDateText,
      @NonNull LinearLayout linerLayout) {
    this.rootView = rootView;
    this.alertActiveIndicator = alertActiveIndicator;
    this.alertCheckBox = alertCheckBox;
    this.alertDisplayText = alertDisplayText;
    this.alertExpiryDateText = alertExpiryDateText;
    this.linerLayout = linerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertsListEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, parent only provides layout parameters and the entry is not added
   * to it, leaving that to the caller; with true, a non-null parent is required for addView.
   */
  @NonNull
  public static AlertsListEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alerts_list_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertsListEntryBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each null lookup jumps past the constructor call to the error path that
    // follows it.
    missingId: {
      id = R.id.alertActiveIndicator;
      ImageView alertActiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (alertActiveIndicator == null) {
        break missingId;
      }

      id = R.id.alertCheckBox;
      CheckBox alertCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (alertCheckBox == null) {
        break missingId;
      }

      id = R.id.alertDisplayText;
      TextView alertDisplayText = ViewBindings.findChildViewById(rootView, id);
      if (alertDisplayText == null) {
        break missingId;
      }

      id = R.id.alertExpiryDateText;
      TextView alertExpiryDateText = ViewBindings.findChildViewById(rootView, id);
      if (alertExpiryDateText == null) {
        break missingId;
      }

      id = R.id.linerLayout;
      LinearLayout linerLayout = ViewBindings.findChildViewById(rootView, id);
      if (linerLayout == null) {
        break missingId;
      }

      // Reached only when all five lookups have returned views; the root is cast to RelativeLayout
      // here, which fails with ClassCastException for another root type.
      return new AlertsListEntryBinding((RelativeLayout) rootView, alertActiveIndicator,
          alertCheckBox, alertDisplayText, alertExpiryDateText, linerLayout);
    }
    // Example: if alertCheckBox is missing, id holds R.id.alertCheckBox and the message ends with
    // a name of the form package:id/alertCheckBox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
