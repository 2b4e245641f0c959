/*
 * Binds the splash_screen resource. inflate builds the tree and delegates to bind, which finds a
 * Button, a ScrollView, an ImageView and a TextView below a RelativeLayout root. bind returns an
 * immutable holder only when all four exist. Otherwise it throws a NullPointerException naming the
 * first id it could not find.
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

public final class SplashScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSkipSplash;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView sponsorImg;

  @NonNull
  public final TextView sponsorMsgView;

  private SplashScreenBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSkipSplash,
      @NonNull ScrollView scrollView, @NonNull ImageView sponsorImg,
      @NonNull TextView sponsorMsgView) {
    this.rootView = rootView;
    this.btnSkipSplash = btnSkipSplash;
    this.scrollView = scrollView;
    this.sponsorImg = sponsorImg;
    this.sponsorMsgView = sponsorMsgView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that bind receives the layout's own RelativeLayout rather
    // than the parent.
    View root = inflater.inflate(R.layout.splash_screen, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashScreenBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup for the error path after the labelled block.
    int id;
    missingId: {
      // Checked in order btn_skip_splash, scrollView, sponsor_img, sponsor_msg_view. If the image
      // and the text are both absent, the image's id is the one reported.
      id = R.id.btn_skip_splash;
      Button btnSkipSplash = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipSplash == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sponsor_img;
      ImageView sponsorImg = ViewBindings.findChildViewById(rootView, id);
      if (sponsorImg == null) {
        break missingId;
      }

      id = R.id.sponsor_msg_view;
      TextView sponsorMsgView = ViewBindings.findChildViewById(rootView, id);
      if (sponsorMsgView == null) {
        break missingId;
      }

      // Casting to RelativeLayout throws ClassCastException for any other root type.
      return new SplashScreenBinding((RelativeLayout) rootView, btnSkipSplash, scrollView,
          sponsorImg, sponsorMsgView);
    }
    // The message carries the full resource name of the missing id rather than its raw integer
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
