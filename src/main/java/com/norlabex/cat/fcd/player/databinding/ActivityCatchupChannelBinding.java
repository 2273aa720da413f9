/*
 * Binds the activity_catchup_channel layout: the root LinearLayout, which also serves as
 * fullContainer, plus an icon, a list and a name text view that must all exist. inflate inflates
 * without attaching, optionally adds the root to a parent, then delegates to bind. Both entry
 * points therefore fail the same way when a child is absent.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityCatchupChannelBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the same root here and in fullContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fullContainer;

  @NonNull
  public final ImageView iconChannel;

  @NonNull
  public final ListView rvChannelCatchups;

  @NonNull
  public final TextView txtNameChannel;

  private ActivityCatchupChannelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fullContainer, @NonNull ImageView iconChannel,
      @NonNull ListView rvChannelCatchups, @NonNull TextView txtNameChannel) {
    this.rootView = rootView;
    this.fullContainer = fullContainer;
    this.iconChannel = iconChannel;
    this.rvChannelCatchups = rvChannelCatchups;
    this.txtNameChannel = txtNameChannel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCatchupChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCatchupChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_catchup_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCatchupChannelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Throws ClassCastException before any lookup if the root is not a LinearLayout.
      LinearLayout fullContainer = (LinearLayout) rootView;

      id = R.id.iconChannel;
      ImageView iconChannel = ViewBindings.findChildViewById(rootView, id);
      if (iconChannel == null) {
        break missingId;
      }

      id = R.id.rvChannelCatchups;
      ListView rvChannelCatchups = ViewBindings.findChildViewById(rootView, id);
      if (rvChannelCatchups == null) {
        break missingId;
      }

      // Example: if iconChannel and rvChannelCatchups are found but txtNameChannel is not, the
      // break leaves id at R.id.txtNameChannel and the exception message ends with that id's
      // resource name.
      id = R.id.txtNameChannel;
      TextView txtNameChannel = ViewBindings.findChildViewById(rootView, id);
      if (txtNameChannel == null) {
        break missingId;
      }

      return new ActivityCatchupChannelBinding((LinearLayout) rootView, fullContainer, iconChannel,
          rvChannelCatchups, txtNameChannel);
    }
    // getResourceName gives the package:type/entry form of the id, so the message identifies which
    // layout child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
