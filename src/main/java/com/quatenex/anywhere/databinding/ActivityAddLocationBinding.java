/*
 * Holds direct references to the views of the add-location screen so callers can use them without
 * repeated lookups. An instance comes from inflate, which builds the view tree and passes it to
 * bind, or from bind alone for a tree that already exists. bind looks up the thirteen required
 * children by ID in a fixed order and calls the private constructor only after every one is found,
 * so each public field of a returned instance is non-null. If any lookup fails, no instance is
 * created and a NullPointerException naming the missing ID is thrown instead.
 */
package com.quatenex.anywhere.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatenex.anywhere.R;

public final class ActivityAddLocationBinding implements ViewBinding {
  /**
   * The layout's top-level view, handed out by getRoot; bind casts whatever view it receives to
   * RelativeLayout after all lookups succeed, so a tree with another root type fails there with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAddUpdateLocation;

  @NonNull
  public final Button btnCurrentLocation;

  @NonNull
  public final View centerView;

  @NonNull
  public final ImageView confirmAddressMapCustomMarker;

  @NonNull
  public final LinearLayout dummySearchView;

  @NonNull
  public final AppCompatEditText etLocationName;

  @NonNull
  public final RadioButton family;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final RadioButton others;

  @NonNull
  public final RadioButton personal;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final SwitchCompat switchPrimary;

  @NonNull
  public final TextView tvAddress;

  /**
   * Private so that bind is the only way to build an instance, which is what ensures every
   * reference was checked for null first.
   */
  private ActivityAddLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAddUpdateLocation, @NonNull Button btnCurrentLocation,
      @NonNull View centerView, @NonNull ImageView confirmAddressMapCustomMarker,
      @NonNull LinearLayout dummySearchView, @NonNull AppCompatEditText etLocationName,
      @NonNull RadioButton family, @NonNull LinearLayout layoutBottom, @NonNull RadioButton others,
      @NonNull RadioButton personal, @NonNull RadioGroup radioGroup,
      @NonNull SwitchCompat switchPrimary, @NonNull TextView tvAddress) {
    this.rootView = rootView;
    this.btnAddUpdateLocation = btnAddUpdateLocation;
    this.btnCurrentLocation = btnCurrentLocation;
    this.centerView = centerView;
    this.confirmAddressMapCustomMarker = confirmAddressMapCustomMarker;
    this.dummySearchView = dummySearchView;
    this.etLocationName = etLocationName;
    this.family = family;
    this.layoutBottom = layoutBottom;
    this.others = others;
    this.personal = personal;
    this.radioGroup = radioGroup;
    this.switchPrimary = switchPrimary;
    this.tvAddress = tvAddress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so layout parameters declared on the root
   * element in XML have no container to be resolved against.
   */
  @NonNull
  public static ActivityAddLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only so the root's layout parameters can be resolved;
   * attaching is then done by hand with addView, so passing true with a null parent ends in a
   * NullPointerException at addView.
   */
  @NonNull
  public static ActivityAddLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddLocationBinding bind(@NonNull View rootView) {
    // Set to each ID just before its lookup, so after a break it holds exactly the first ID that
    // was not found.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the constructor call and
    // falling through to the error path after it.
    missingId: {
      id = R.id.btnAddUpdateLocation;
      Button btnAddUpdateLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnAddUpdateLocation == null) {
        break missingId;
      }

      // Example: if btnAddUpdateLocation is found but this lookup returns null, id still holds
      // R.id.btnCurrentLocation at the break, and the exception message ends with a name of the
      // form package:id/btnCurrentLocation.
      id = R.id.btnCurrentLocation;
      Button btnCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnCurrentLocation == null) {
        break missingId;
      }

      id = R.id.center_view;
      View centerView = ViewBindings.findChildViewById(rootView, id);
      if (centerView == null) {
        break missingId;
      }

      id = R.id.confirm_address_map_custom_marker;
      ImageView confirmAddressMapCustomMarker = ViewBindings.findChildViewById(rootView, id);
      if (confirmAddressMapCustomMarker == null) {
        break missingId;
      }

      id = R.id.dummySearchView;
      LinearLayout dummySearchView = ViewBindings.findChildViewById(rootView, id);
      if (dummySearchView == null) {
        break missingId;
      }

      id = R.id.etLocationName;
      AppCompatEditText etLocationName = ViewBindings.findChildViewById(rootView, id);
      if (etLocationName == null) {
        break missingId;
      }

      id = R.id.family;
      RadioButton family = ViewBindings.findChildViewById(rootView, id);
      if (family == null) {
        break missingId;
      }

      id = R.id.layoutBottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.others;
      RadioButton others = ViewBindings.findChildViewById(rootView, id);
      if (others == null) {
        break missingId;
      }

      id = R.id.personal;
      RadioButton personal = ViewBindings.findChildViewById(rootView, id);
      if (personal == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.switchPrimary;
      SwitchCompat switchPrimary = ViewBindings.findChildViewById(rootView, id);
      if (switchPrimary == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null views.
      return new ActivityAddLocationBinding((RelativeLayout) rootView, btnAddUpdateLocation,
          btnCurrentLocation, centerView, confirmAddressMapCustomMarker, dummySearchView,
          etLocationName, family, layoutBottom, others, personal, radioGroup, switchPrimary,
          tvAddress);
    }
    // getResourceName turns the numeric ID into its readable package:type/entry form for the
    // message; the lookups above run in order, so only the first missing view is reported even if
    // several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
