/*
 * Wraps a layout whose single top view is a media3 PlayerView and exposes only that root. Both
 * inflate variants pass the inflated root to bind, which needs no child lookups and only checks
 * for null before casting.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

import com.norlabex.cat.fcd.player.R;

public final class FragmentEpicGuidePreviewPlayerBinding implements ViewBinding {
  @NonNull
  private final PlayerView rootView;

  private FragmentEpicGuidePreviewPlayerBinding(@NonNull PlayerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public PlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEpicGuidePreviewPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpicGuidePreviewPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the returned root is the PlayerView itself and never the parent.
    View root = inflater.inflate(R.layout.fragment_epic_guide_preview_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEpicGuidePreviewPlayerBinding bind(@NonNull View rootView) {
    // With no children to look up there is no missing-id path, so null is the only input rejected
    // by name; a root that is not a PlayerView fails at the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentEpicGuidePreviewPlayerBinding((PlayerView) rootView);
  }
}
