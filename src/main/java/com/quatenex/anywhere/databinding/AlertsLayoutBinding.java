/*
 * Binds the alerts screen: a list of alerts with an empty-state label, a row of delete, select-all
 * and share buttons, and an included banner layout. inflate builds the tree and hands it to bind,
 * which checks each required ID in order and builds an instance only when all are found. The
 * banner is wrapped in its own WarningsDialogueBinding, so its inner views are reached through the
 * banner field. A missing view among the checked IDs causes a NullPointerException naming that ID.
 */
package com.quatenex.anywhere.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatenex.anywhere.R;

public final class AlertsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout alertScreenButtons;

  @NonNull
  public final TextView alertsEmptyView;

  @NonNull
  public final ListView alertsListView;

  /**
   * A nested binding for the included banner rather than a plain view; code that needs the
   * banner's children goes through this object.
   */
  @NonNull
  public final WarningsDialogueBinding banner;

  @NonNull
  public final Button deleteAlert;

  @NonNull
  public final Button selectAllAlerts;

  @NonNull
  public final Button shareAlerts;

  private AlertsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout alertScreenButtons, @NonNull TextView alertsEmptyView,
      @NonNull ListView alertsListView, @NonNull WarningsDialogueBinding banner,
      @NonNull Button deleteAlert, @NonNull Button selectAllAlerts, @NonNull Button shareAlerts) {
    this.rootView = rootView;
    this.alertScreenButtons = alertScreenButtons;
    this.alertsEmptyView = alertsEmptyView;
    this.alertsListView = alertsListView;
    this.banner = banner;
    this.deleteAlert = deleteAlert;
    this.selectAllAlerts = selectAllAlerts;
    this.shareAlerts = shareAlerts;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and attaches by hand when attachToParent is true, so that case requires a
   * non-null parent.
   */
  @NonNull
  public static AlertsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alerts_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out of this block; the constructor call at its end is
    // reached only when all of them succeed.
    missingId: {
      id = R.id.alertScreenButtons;
      LinearLayout alertScreenButtons = ViewBindings.findChildViewById(rootView, id);
      if (alertScreenButtons == null) {
        break missingId;
      }

      id = R.id.alertsEmptyView;
      TextView alertsEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (alertsEmptyView == null) {
        break missingId;
      }

      id = R.id.alertsListView;
      ListView alertsListView = ViewBindings.findChildViewById(rootView, id);
      if (alertsListView == null) {
        break missingId;
      }

      id = R.id.banner;
      // The banner is first looked up as a plain View so its ID can be checked the same way as the
      // others before it is wrapped.
      View banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }
      // Wrapping happens before the remaining buttons are looked up, so the banner's own binding
      // is built even if a later lookup then fails and no AlertsLayoutBinding is returned.
      WarningsDialogueBinding bindingBanner = WarningsDialogueBinding.bind(banner);

      id = R.id.deleteAlert;
      Button deleteAlert = ViewBindings.findChildViewById(rootView, id);
      if (deleteAlert == null) {
        break missingId;
      }

      id = R.id.selectAllAlerts;
      Button selectAllAlerts = ViewBindings.findChildViewById(rootView, id);
      if (selectAllAlerts == null) {
        break missingId;
      }

      id = R.id.shareAlerts;
      Button shareAlerts = ViewBindings.findChildViewById(rootView, id);
      if (shareAlerts == null) {
        break missingId;
      }

      // bindingBanner, not the raw banner view, is passed on, so the banner field holds the nested
      // binding.
      return new AlertsLayoutBinding((RelativeLayout) rootView, alertScreenButtons,
          alertsEmptyView, alertsListView, bindingBanner, deleteAlert, selectAllAlerts,
          shareAlerts);
    }
    // Example: if alertsListView is missing, id holds R.id.alertsListView and the message ends
    // with a name of the form package:id/alertsListView; the banner and the buttons after it are
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
