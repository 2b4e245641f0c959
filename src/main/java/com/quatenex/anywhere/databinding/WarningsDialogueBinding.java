/*
 * Binds the warnings_dialogue resource, whose RelativeLayout root holds three required TextViews
 * with ids add_location, msg and setting. inflate builds the tree and passes it to bind, which
 * looks up each TextView by id. When all three are found, bind returns an immutable holder. If any
 * is missing, it throws a NullPointerException that names the first missing id.
 */
package com.quatenex.anywhere.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatenex.anywhere.R;

public final class WarningsDialogueBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addLocation;

  @NonNull
  public final TextView msg;

  @NonNull
  public final TextView setting;

  private WarningsDialogueBinding(@NonNull RelativeLayout rootView, @NonNull TextView addLocation,
      @NonNull TextView msg, @NonNull TextView setting) {
    this.rootView = rootView;
    this.addLocation = addLocation;
    this.msg = msg;
    this.setting = setting;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WarningsDialogueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WarningsDialogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; adding the view to it is done below, and only on
    // request.
    View root = inflater.inflate(R.layout.warnings_dialogue, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WarningsDialogueBinding bind(@NonNull View rootView) {
    // Remembers which lookup is in progress, so the error path can name it.
    int id;
    missingId: {
      // Lookups run in the order add_location, msg, setting; a miss at any step ends the block
      // immediately.
      id = R.id.add_location;
      TextView addLocation = ViewBindings.findChildViewById(rootView, id);
      if (addLocation == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView msg = ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      id = R.id.setting;
      TextView setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException rather than
      // the missing-view error.
      return new WarningsDialogueBinding((RelativeLayout) rootView, addLocation, msg, setting);
    }
    // id still holds the id of the failed lookup, so the message names the first missing TextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
