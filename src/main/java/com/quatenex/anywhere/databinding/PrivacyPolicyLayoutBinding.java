/*
 * Binds the privacy_policy_layout resource. The root view serves as both the private root and the
 * public privacyPolicyLayout field, and bind looks up one child by id, title. inflate builds the
 * tree and delegates to bind, which fails with a NullPointerException naming the id if title is
 * absent.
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

public final class PrivacyPolicyLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout privacyPolicyLayout;

  @NonNull
  public final TextView title;

  private PrivacyPolicyLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout privacyPolicyLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.privacyPolicyLayout = privacyPolicyLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyPolicyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyPolicyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout params here; attaching happens below, and only
    // when requested.
    View root = inflater.inflate(R.layout.privacy_policy_layout, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyPolicyLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is the bound layout, so no id lookup is done for it. A non-RelativeLayout
      // root throws ClassCastException here, before title is checked.
      RelativeLayout privacyPolicyLayout = (RelativeLayout) rootView;

      id = R.id.title;
      // findChildViewById searches the views below rootView, not rootView itself, which is why the
      // root is taken by cast above.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PrivacyPolicyLayoutBinding((RelativeLayout) rootView, privacyPolicyLayout, title);
    }
    // Reached only when title is missing, so id is always R.id.title at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
