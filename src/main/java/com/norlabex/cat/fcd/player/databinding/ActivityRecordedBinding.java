/*
 * Binds the activity_recorded layout: a LinearLayout root with a logo ImageView, a ProgressBar and
 * a GridView. bind checks image_logo, progressBar and rvCategory in that order and throws a
 * NullPointerException naming the first missing id. Otherwise every field is non-null.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityRecordedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root; bind casts rootView rather than looking up an id.
   */
  @NonNull
  public final LinearLayout fullContainer;

  @NonNull
  public final ImageView imageLogo;

  /**
   * Bound from R.id.progressBar; its visibility is not changed by this class.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final GridView rvCategory;

  private ActivityRecordedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fullContainer, @NonNull ImageView imageLogo,
      @NonNull ProgressBar progressBar, @NonNull GridView rvCategory) {
    this.rootView = rootView;
    this.fullContainer = fullContainer;
    this.imageLogo = imageLogo;
    this.progressBar = progressBar;
    this.rvCategory = rvCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the parent's layout params while returning the layout root itself.
    View root = inflater.inflate(R.layout.activity_recorded, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordedBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Throws ClassCastException before any lookup if the root is not a LinearLayout.
      LinearLayout fullContainer = (LinearLayout) rootView;

      id = R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Example: if progressBar is missing, the block breaks at the second lookup, and rvCategory
      // is not searched even if it exists.
      id = R.id.rvCategory;
      GridView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      return new ActivityRecordedBinding((LinearLayout) rootView, fullContainer, imageLogo,
          progressBar, rvCategory);
    }
    // getResourceName resolves the id against the root's resources to give a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
