/*
 * Binds a layout rooted in a FrameLayout that holds an image view and an ExoPlayer 2 PlayerView.
 * Both inflate variants pass the root to bind, which finds the image first and the player second.
 * It fails on the first view that is absent, throwing a NullPointerException with that id's name.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class FragmentExoPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageOffline;

  /**
   * Typed as the ExoPlayer 2 PlayerView, not the media3 PlayerView used by the preview binding in
   * this package, so a layout holding the media3 class here would fail the assignment in bind.
   */
  @NonNull
  public final PlayerView playerView;

  private FragmentExoPlayerBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageOffline,
      @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.imageOffline = imageOffline;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_exo_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExoPlayerBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      // The lookup order decides which id the error names: if both views are missing, only
      // image_offline is reported.
      id = R.id.image_offline;
      ImageView imageOffline = ViewBindings.findChildViewById(rootView, id);
      if (imageOffline == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The FrameLayout cast is not checked until this point, so a root of another type throws
      // only after both children have been found.
      return new FragmentExoPlayerBinding((FrameLayout) rootView, imageOffline, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
