/*
 * Binds the activity_catchup_list_channel layout to a holder exposing its LinearLayout root, a
 * logo image and a grid. bind requires both children; if either lookup fails it throws a
 * NullPointerException naming the missing id instead of returning a partly filled holder.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityCatchupListChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a separate view: bind fills it with the root cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout fullContainer;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final GridView rvChannelCatchup;

  private ActivityCatchupListChannelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fullContainer, @NonNull ImageView imageLogo,
      @NonNull GridView rvChannelCatchup) {
    this.rootView = rootView;
    this.fullContainer = fullContainer;
    this.imageLogo = imageLogo;
    this.rvChannelCatchup = rvChannelCatchup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCatchupListChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCatchupListChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params during inflation. The root is added to parent solely
    // through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_catchup_list_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCatchupListChannelBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still set
    // to the failing resource; image_logo is checked before rvChannelCatchup.
    missingId: {
      LinearLayout fullContainer = (LinearLayout) rootView;

      id = R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.rvChannelCatchup;
      GridView rvChannelCatchup = ViewBindings.findChildViewById(rootView, id);
      if (rvChannelCatchup == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null, so every field of the holder is set.
      return new ActivityCatchupListChannelBinding((LinearLayout) rootView, fullContainer,
          imageLogo, rvChannelCatchup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
