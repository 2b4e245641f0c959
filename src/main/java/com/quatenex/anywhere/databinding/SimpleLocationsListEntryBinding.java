/*
 * Binds the simple_locations_list_entry resource, whose root is a CardView holding six required
 * TextViews. inflate builds the tree, optionally adds it to a parent, and hands it to bind. bind
 * fetches each TextView by id in a fixed order and, only when all six are present, builds an
 * immutable holder whose public fields give direct access to them. A missing id stops bind with a
 * NullPointerException that names it.
 */
package com.quatenex.anywhere.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatenex.anywhere.R;

/**
 * Each instance wraps exactly one inflated tree; calling bind again on the same root builds a new
 * holder over the same views.
 */
public final class SimpleLocationsListEntryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView locationType;

  @NonNull
  public final TextView locationUnsupported;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAddressValue;

  @NonNull
  public final TextView tvLocationName;

  @NonNull
  public final TextView tvLocationNameValue;

  private SimpleLocationsListEntryBinding(@NonNull CardView rootView,
      @NonNull TextView locationType, @NonNull TextView locationUnsupported,
      @NonNull TextView tvAddress, @NonNull TextView tvAddressValue,
      @NonNull TextView tvLocationName, @NonNull TextView tvLocationNameValue) {
    this.rootView = rootView;
    this.locationType = locationType;
    this.locationUnsupported = locationUnsupported;
    this.tvAddress = tvAddress;
    this.tvAddressValue = tvAddressValue;
    this.tvLocationName = tvLocationName;
    this.tvLocationNameValue = tvLocationNameValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleLocationsListEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleLocationsListEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the CardView root itself, which bind then
    // casts.
    View root = inflater.inflate(R.layout.simple_locations_list_entry, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleLocationsListEntryBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so that the failure path after the block can name it.
    int id;
    missingId: {
      // The checks run from locationType through tvLocationNameValue. The first absent view ends
      // the block, so later ids are never checked in that call.
      id = R.id.locationType;
      TextView locationType = ViewBindings.findChildViewById(rootView, id);
      if (locationType == null) {
        break missingId;
      }

      id = R.id.locationUnsupported;
      TextView locationUnsupported = ViewBindings.findChildViewById(rootView, id);
      if (locationUnsupported == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvAddressValue;
      TextView tvAddressValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressValue == null) {
        break missingId;
      }

      id = R.id.tvLocationName;
      TextView tvLocationName = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationName == null) {
        break missingId;
      }

      id = R.id.tvLocationNameValue;
      TextView tvLocationNameValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationNameValue == null) {
        break missingId;
      }

      // Cast requires the root to be a CardView; another root type throws ClassCastException
      // rather than the missing-view error.
      return new SimpleLocationsListEntryBinding((CardView) rootView, locationType,
          locationUnsupported, tvAddress, tvAddressValue, tvLocationName, tvLocationNameValue);
    }
    // id still holds the failing lookup, e.g. R.id.tvAddress when locationType and
    // locationUnsupported were found but tvAddress was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
