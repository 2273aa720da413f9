/*
 * Binds the activity_player_catchup_exo layout, a RelativeLayout root holding one Media3
 * PlayerView. bind looks it up by R.id.player_view and throws a NullPointerException if it is
 * absent.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityPlayerCatchupExoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is androidx.media3.ui.PlayerView, a different class from the ExoPlayer 2 PlayerView in
   * ActivityMultiSixBinding. The layout must declare the Media3 class under player_view, or the
   * assignment throws ClassCastException.
   */
  @NonNull
  public final PlayerView playerView;

  private ActivityPlayerCatchupExoBinding(@NonNull RelativeLayout rootView,
      @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerCatchupExoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerCatchupExoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false gives the root the parent's layout params; addView below attaches it only
    // when asked.
    View root = inflater.inflate(R.layout.activity_player_catchup_exo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerCatchupExoBinding bind(@NonNull View rootView) {
    // On a break, id holds the missing id, which with a single lookup is always R.id.player_view.
    int id;
    missingId: {
      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a RelativeLayout throws
      // ClassCastException after player_view was found.
      return new ActivityPlayerCatchupExoBinding((RelativeLayout) rootView, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
