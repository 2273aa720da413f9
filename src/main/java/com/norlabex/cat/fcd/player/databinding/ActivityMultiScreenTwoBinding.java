/*
 * Gives typed access to the views of the activity_multi_screen_two layout: two RelativeLayouts,
 * two ImageViews, two PlayerViews and three Guidelines under a root ConstraintLayout. Callers get
 * an instance from inflate, which inflates unattached, optionally adds the root to parent, and
 * calls bind, or from bind on a root they already have. bind checks each child by id in field
 * order and throws NullPointerException with the first missing id's resource name, so every field
 * of a returned binding refers to a real view.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class ActivityMultiScreenTwoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as getRoot returns, since bind casts rootView itself rather than looking it up.
   */
  @NonNull
  public final ConstraintLayout fullContainer;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final RelativeLayout lay1;

  @NonNull
  public final RelativeLayout lay2;

  @NonNull
  public final ImageView mute1;

  @NonNull
  public final ImageView mute2;

  @NonNull
  public final PlayerView surfaceView1;

  @NonNull
  public final PlayerView surfaceView2;

  /**
   * Stores the views without checking; only bind calls this, after all nine lookups succeeded.
   */
  private ActivityMultiScreenTwoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fullContainer, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull RelativeLayout lay1,
      @NonNull RelativeLayout lay2, @NonNull ImageView mute1, @NonNull ImageView mute2,
      @NonNull PlayerView surfaceView1, @NonNull PlayerView surfaceView2) {
    this.rootView = rootView;
    this.fullContainer = fullContainer;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.lay1 = lay1;
    this.lay2 = lay2;
    this.mute1 = mute1;
    this.mute2 = mute2;
    this.surfaceView1 = surfaceView1;
    this.surfaceView2 = surfaceView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMultiScreenTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMultiScreenTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the layout root rather than parent;
    // any attaching is done by the next step and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_multi_screen_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMultiScreenTwoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null result from any lookup breaks out here with id still set to the failing id, skipping
    // the return.
    missingId: {
      ConstraintLayout fullContainer = (ConstraintLayout) rootView;

      // Guidelines are required like the other views; with guideline3 and lay2 both missing, the
      // error names guideline3, the first one checked.
      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.lay1;
      RelativeLayout lay1 = ViewBindings.findChildViewById(rootView, id);
      if (lay1 == null) {
        break missingId;
      }

      id = R.id.lay2;
      RelativeLayout lay2 = ViewBindings.findChildViewById(rootView, id);
      if (lay2 == null) {
        break missingId;
      }

      id = R.id.mute1;
      ImageView mute1 = ViewBindings.findChildViewById(rootView, id);
      if (mute1 == null) {
        break missingId;
      }

      id = R.id.mute2;
      ImageView mute2 = ViewBindings.findChildViewById(rootView, id);
      if (mute2 == null) {
        break missingId;
      }

      // surfaceView1 is read from the id surface_view1, the field name dropping the underscore.
      id = R.id.surface_view1;
      PlayerView surfaceView1 = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView1 == null) {
        break missingId;
      }

      id = R.id.surface_view2;
      PlayerView surfaceView2 = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView2 == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; root and fullContainer end up as the same
      // ConstraintLayout.
      return new ActivityMultiScreenTwoBinding((ConstraintLayout) rootView, fullContainer,
          guideline1, guideline2, guideline3, lay1, lay2, mute1, mute2, surfaceView1, surfaceView2);
    }
    // getResourceName turns the numeric id into its package:type/name form, and throws
    // Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
