/*
 * Binds a menu layout of four icon images rooted in a ConstraintLayout. bind finds the icons by id
 * in field order and throws a named NullPointerException at the first one missing. It then stores
 * the root twice: as the private rootView returned by getRoot and as the public rootview field.
 * Both fields always point at the same object, so a change made through either one affects the
 * same view.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class FragmentMultiscreenMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconFull;

  @NonNull
  public final ImageView iconPlay;

  @NonNull
  public final ImageView iconPlus;

  @NonNull
  public final ImageView iconSound;

  /**
   * Differs from rootView only in letter case; it holds the root itself, not a child, and is set
   * from the same cast.
   */
  @NonNull
  public final ConstraintLayout rootview;

  private FragmentMultiscreenMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconFull, @NonNull ImageView iconPlay, @NonNull ImageView iconPlus,
      @NonNull ImageView iconSound, @NonNull ConstraintLayout rootview) {
    this.rootView = rootView;
    this.iconFull = iconFull;
    this.iconPlay = iconPlay;
    this.iconPlus = iconPlus;
    this.iconSound = iconSound;
    this.rootview = rootview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiscreenMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiscreenMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_multiscreen_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiscreenMenuBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.icon_full;
      ImageView iconFull = ViewBindings.findChildViewById(rootView, id);
      if (iconFull == null) {
        break missingId;
      }

      id = R.id.icon_play;
      ImageView iconPlay = ViewBindings.findChildViewById(rootView, id);
      if (iconPlay == null) {
        break missingId;
      }

      id = R.id.icon_plus;
      ImageView iconPlus = ViewBindings.findChildViewById(rootView, id);
      if (iconPlus == null) {
        break missingId;
      }

      id = R.id.icon_sound;
      ImageView iconSound = ViewBindings.findChildViewById(rootView, id);
      if (iconSound == null) {
        break missingId;
      }

      // There is no lookup for this view because findChildViewById skips the root, so the top view
      // is taken by a direct cast, which throws a ClassCastException if it is not a
      // ConstraintLayout.
      ConstraintLayout rootview = (ConstraintLayout) rootView;

      return new FragmentMultiscreenMenuBinding((ConstraintLayout) rootView, iconFull, iconPlay,
          iconPlus, iconSound, rootview);
    }
    // Reached only from one of the four breaks, so id always names one of the icons and never the
    // root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
