/*
 * Holds direct references to the views of the locations_layout resource, so callers never call
 * findViewById themselves. Either inflate builds the view tree and passes it to bind, or a caller
 * passes an already-inflated tree straight to bind. bind looks up each required child in a fixed
 * order and builds an immutable holder: four radio buttons inside a RadioGroup, a LinearLayout, a
 * ListView and a TextView. The root must be a RelativeLayout that contains all eight ids, or bind
 * throws before any binding exists.
 */
package com.quatenex.anywhere.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatenex.anywhere.R;

public final class LocationsLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton all;

  @NonNull
  public final RadioButton family;

  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final TextView locationsEmptyTextView;

  @NonNull
  public final ListView locationsListView;

  @NonNull
  public final RadioButton others;

  @NonNull
  public final RadioButton personal;

  @NonNull
  public final RadioGroup radioGroup;

  private LocationsLayoutBinding(@NonNull RelativeLayout rootView, @NonNull RadioButton all,
      @NonNull RadioButton family, @NonNull LinearLayout llFilter,
      @NonNull TextView locationsEmptyTextView, @NonNull ListView locationsListView,
      @NonNull RadioButton others, @NonNull RadioButton personal, @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.all = all;
    this.family = family;
    this.llFilter = llFilter;
    this.locationsEmptyTextView = locationsEmptyTextView;
    this.locationsListView = locationsListView;
    this.others = others;
    this.personal = personal;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater gives the root no layout params from a container, so the
    // root's own layout_* attributes have no effect until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent, which is what bind needs. The parent, when given, still supplies matching layout
    // params.
    View root = inflater.inflate(R.layout.locations_layout, parent, false);
    if (attachToParent) {
      // Attaching needs a non-null parent; asking to attach with a null parent throws
      // NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationsLayoutBinding bind(@NonNull View rootView) {
    // Records the id of the lookup in progress, so the code after the labelled block knows which
    // view was missing.
    int id;
    // Each failed lookup breaks out of this block. The return inside it is reached only when all
    // eight lookups succeed, and any other outcome falls through to the throw.
    missingId: {
      // Lookups run in this order and stop at the first miss. For example, if both family and
      // others are absent, the error names family, because it is checked second.
      id = R.id.all;
      RadioButton all = ViewBindings.findChildViewById(rootView, id);
      if (all == null) {
        break missingId;
      }

      id = R.id.family;
      RadioButton family = ViewBindings.findChildViewById(rootView, id);
      if (family == null) {
        break missingId;
      }

      id = R.id.llFilter;
      LinearLayout llFilter = ViewBindings.findChildViewById(rootView, id);
      if (llFilter == null) {
        break missingId;
      }

      id = R.id.locationsEmptyTextView;
      TextView locationsEmptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationsEmptyTextView == null) {
        break missingId;
      }

      id = R.id.locationsListView;
      ListView locationsListView = ViewBindings.findChildViewById(rootView, id);
      if (locationsListView == null) {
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

      // The cast requires a RelativeLayout root; any other root type fails with ClassCastException
      // instead of the missing-view message.
      return new LocationsLayoutBinding((RelativeLayout) rootView, all, family, llFilter,
          locationsEmptyTextView, locationsListView, others, personal, radioGroup);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message. It
    // throws Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
