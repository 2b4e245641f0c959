/*
 * Binds the alert-location layout, whose root is a RelativeLayout, to its one required child, the
 * current-location button. inflate builds the tree and passes it to bind; bind throws a
 * NullPointerException naming the ID if the button is absent, and otherwise returns a binding
 * whose button field is non-null.
 */
package com.quatenex.anywhere.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatenex.anywhere.R;

public final class ActivityAlertLocationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCurrentLocation;

  private ActivityAlertLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCurrentLocation) {
    this.rootView = rootView;
    this.btnCurrentLocation = btnCurrentLocation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlertLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adds the inflated root to parent only when attachToParent is true, so that case needs a
   * non-null parent.
   */
  @NonNull
  public static ActivityAlertLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_alert_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlertLocationBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only way to reach the error path is a missing btnCurrentLocation,
    // which then appears in the message in package:id/btnCurrentLocation form.
    missingId: {
      id = R.id.btnCurrentLocation;
      Button btnCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnCurrentLocation == null) {
        break missingId;
      }

      return new ActivityAlertLocationBinding((RelativeLayout) rootView, btnCurrentLocation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
