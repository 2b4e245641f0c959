/*
 * Binds the brand layout, a ConstraintLayout root containing a footer layout with an icon and a
 * text view. inflate builds the tree and passes it to bind, which finds the three children by ID
 * in order. An instance is built only when all three exist; otherwise a NullPointerException names
 * the first ID that was not found.
 */
package com.quatenex.anywhere.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatenex.anywhere.R;

public final class BrandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by ID as a child of the root, so unlike the root returned by getRoot it must exist under
   * the ID R.id.footer.
   */
  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final ImageView footerIcon;

  @NonNull
  public final TextView footerText;

  private BrandBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout footer,
      @NonNull ImageView footerIcon, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.footer = footer;
    this.footerIcon = footerIcon;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaches to parent with addView only when attachToParent is true, which then requires a
   * non-null parent.
   */
  @NonNull
  public static BrandBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.brand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrandBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block, skipping the constructor and reaching the error
    // path.
    missingId: {
      id = R.id.footer;
      ConstraintLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.footerIcon;
      ImageView footerIcon = ViewBindings.findChildViewById(rootView, id);
      if (footerIcon == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new BrandBinding((ConstraintLayout) rootView, footer, footerIcon, footerText);
    }
    // Example: with footer present but footerIcon missing, id holds R.id.footerIcon and the
    // message ends with a name of the form package:id/footerIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
