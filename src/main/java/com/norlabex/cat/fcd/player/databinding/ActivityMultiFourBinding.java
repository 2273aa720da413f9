/*
 * Gives typed access to a layout made of four numbered groups: RelativeLayouts lay1 to lay4, two
 * LinearLayouts, ImageViews mute1 to mute4 and ExoPlayer PlayerViews surfaceView1 to surfaceView4.
 * inflate builds the layout and passes its root to bind, which uses the root itself as
 * fullContainer and finds the other fourteen views among its descendants in a fixed order. The
 * first absent id ends bind with a NullPointerException naming it, so a returned binding has all
 * fifteen public fields and the root set.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class ActivityMultiFourBinding implements ViewBinding {
  /**
   * Same object as fullContainer; both come from the root passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout fullContainer;

  @NonNull
  public final RelativeLayout lay1;

  @NonNull
  public final RelativeLayout lay2;

  @NonNull
  public final RelativeLayout lay3;

  @NonNull
  public final RelativeLayout lay4;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  /**
   * The shared numbers of the mute, lay and surfaceView fields come only from their ids; bind
   * finds each view by its own id and does not check which group holds it.
   */
  @NonNull
  public final ImageView mute1;

  @NonNull
  public final ImageView mute2;

  @NonNull
  public final ImageView mute3;

  @NonNull
  public final ImageView mute4;

  /**
   * ExoPlayer's PlayerView, found like any other child; attaching a player to it is left to the
   * code that uses this binding.
   */
  @NonNull
  public final PlayerView surfaceView1;

  @NonNull
  public final PlayerView surfaceView2;

  @NonNull
  public final PlayerView surfaceView3;

  @NonNull
  public final PlayerView surfaceView4;

  /**
   * Private, so instances come only from bind once all fourteen lookups have succeeded.
   */
  private ActivityMultiFourBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fullContainer, @NonNull RelativeLayout lay1,
      @NonNull RelativeLayout lay2, @NonNull RelativeLayout lay3, @NonNull RelativeLayout lay4,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout linearLayout2,
      @NonNull ImageView mute1, @NonNull ImageView mute2, @NonNull ImageView mute3,
      @NonNull ImageView mute4, @NonNull PlayerView surfaceView1, @NonNull PlayerView surfaceView2,
      @NonNull PlayerView surfaceView3, @NonNull PlayerView surfaceView4) {
    this.rootView = rootView;
    this.fullContainer = fullContainer;
    this.lay1 = lay1;
    this.lay2 = lay2;
    this.lay3 = lay3;
    this.lay4 = lay4;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.mute1 = mute1;
    this.mute2 = mute2;
    this.mute3 = mute3;
    this.mute4 = mute4;
    this.surfaceView1 = surfaceView1;
    this.surfaceView2 = surfaceView2;
    this.surfaceView3 = surfaceView3;
    this.surfaceView4 = surfaceView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached with no parent; the caller adds the root wherever it is shown.
   */
  @NonNull
  public static ActivityMultiFourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMultiFourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching is left to the flag below so the returned
    // view stays the layout's own root.
    View root = inflater.inflate(R.layout.activity_multi_four, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a ConstraintLayout root; views are searched beneath that root with
   * ViewBindings.findChildViewById.
   */
  @NonNull
  public static ActivityMultiFourBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      // Casting before the lookups means a root of another type throws ClassCastException before
      // any id is checked.
      ConstraintLayout fullContainer = (ConstraintLayout) rootView;

      // Lookups run in this order, so with both lay2 and mute3 missing the error names lay2, and
      // later views are never searched.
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

      id = R.id.lay3;
      RelativeLayout lay3 = ViewBindings.findChildViewById(rootView, id);
      if (lay3 == null) {
        break missingId;
      }

      id = R.id.lay4;
      RelativeLayout lay4 = ViewBindings.findChildViewById(rootView, id);
      if (lay4 == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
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

      id = R.id.mute3;
      ImageView mute3 = ViewBindings.findChildViewById(rootView, id);
      if (mute3 == null) {
        break missingId;
      }

      id = R.id.mute4;
      ImageView mute4 = ViewBindings.findChildViewById(rootView, id);
      if (mute4 == null) {
        break missingId;
      }

      // The player views come last, so a layout missing one of them and also a lay or mute view
      // reports the lay or mute id.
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

      id = R.id.surface_view3;
      PlayerView surfaceView3 = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView3 == null) {
        break missingId;
      }

      id = R.id.surface_view4;
      PlayerView surfaceView4 = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView4 == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, so rootView and fullContainer hold the same
      // object.
      return new ActivityMultiFourBinding((ConstraintLayout) rootView, fullContainer, lay1, lay2,
          lay3, lay4, linearLayout1, linearLayout2, mute1, mute2, mute3, mute4, surfaceView1,
          surfaceView2, surfaceView3, surfaceView4);
    }
    // Converts the id of the failed lookup into its full resource name, package, type and entry,
    // for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
