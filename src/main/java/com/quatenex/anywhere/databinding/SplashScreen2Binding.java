/*
 * Binds the splash_screen2 resource. inflate builds the tree and hands it to bind, which finds a
 * Button, an ImageView, a TextView and a ScrollView by id below a RelativeLayout root. All four
 * must exist, or bind throws a NullPointerException naming the first missing id. Each public field
 * name is the camel-case form of its id, e.g. btn_skip_splash2 becomes btnSkipSplash2.
 */
package com.quatenex.anywhere.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatenex.anywhere.R;

public final class SplashScreen2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSkipSplash2;

  @NonNull
  public final ImageView customerImageView;

  @NonNull
  public final TextView customerMsgView;

  @NonNull
  public final ScrollView scrollView;

  private SplashScreen2Binding(@NonNull RelativeLayout rootView, @NonNull Button btnSkipSplash2,
      @NonNull ImageView customerImageView, @NonNull TextView customerMsgView,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.btnSkipSplash2 = btnSkipSplash2;
    this.customerImageView = customerImageView;
    this.customerMsgView = customerMsgView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashScreen2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashScreen2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the layout's root as the returned view, while a given
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.splash_screen2, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashScreen2Binding bind(@NonNull View rootView) {
    // Holds the id of the current lookup for the error path after the labelled block.
    int id;
    missingId: {
      // Order of checks: button, image, message text, scroll view. The first one missing is the
      // one reported.
      id = R.id.btn_skip_splash2;
      Button btnSkipSplash2 = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipSplash2 == null) {
        break missingId;
      }

      id = R.id.customerImageView;
      ImageView customerImageView = ViewBindings.findChildViewById(rootView, id);
      if (customerImageView == null) {
        break missingId;
      }

      id = R.id.customerMsgView;
      TextView customerMsgView = ViewBindings.findChildViewById(rootView, id);
      if (customerMsgView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // The scrollView id constant is the same one SplashScreenBinding uses. R ids are shared
      // across layouts, and each lookup searches only this rootView's tree.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException.
      return new SplashScreen2Binding((RelativeLayout) rootView, btnSkipSplash2, customerImageView,
          customerMsgView, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the package:type/entry name of the missing id for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
