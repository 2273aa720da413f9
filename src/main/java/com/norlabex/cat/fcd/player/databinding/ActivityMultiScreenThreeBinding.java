/*
 * Gives typed access to the views of the activity_multi_screen_three layout: three
 * RelativeLayouts, three ImageViews, three PlayerViews and four Guidelines, with the root
 * ConstraintLayout exposed through both getRoot and fullContainer. Instances come only from
 * inflate, which inflates without attaching, optionally adds the root to parent and then calls
 * bind, or from bind on an existing root. bind looks up each child by id in field order and throws
 * NullPointerException naming the first id it cannot find.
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

public final class ActivityMultiScreenThreeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root: bind casts rootView itself instead of searching for a child.
   */
  @NonNull
  public final ConstraintLayout fullContainer;

  /**
   * Guidelines are looked up like any other child and are required: a layout lacking guideline4
   * makes bind throw.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final RelativeLayout lay1;

  @NonNull
  public final RelativeLayout lay2;

  @NonNull
  public final RelativeLayout lay3;

  @NonNull
  public final ImageView mute1;

  @NonNull
  public final ImageView mute2;

  @NonNull
  public final ImageView mute3;

  @NonNull
  public final PlayerView surfaceView1;

  @NonNull
  public final PlayerView surfaceView2;

  @NonNull
  public final PlayerView surfaceView3;

  /**
   * Stores the views as given; bind calls this only after every lookup succeeded, so no argument
   * is null.
   */
  private ActivityMultiScreenThreeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fullContainer, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull RelativeLayout lay1, @NonNull RelativeLayout lay2, @NonNull RelativeLayout lay3,
      @NonNull ImageView mute1, @NonNull ImageView mute2, @NonNull ImageView mute3,
      @NonNull PlayerView surfaceView1, @NonNull PlayerView surfaceView2,
      @NonNull PlayerView surfaceView3) {
    this.rootView = rootView;
    this.fullContainer = fullContainer;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.lay1 = lay1;
    this.lay2 = lay2;
    this.lay3 = lay3;
    this.mute1 = mute1;
    this.mute2 = mute2;
    this.mute3 = mute3;
    this.surfaceView1 = surfaceView1;
    this.surfaceView2 = surfaceView2;
    this.surfaceView3 = surfaceView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMultiScreenThreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMultiScreenThreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the layout root, not parent; attaching is
    // done by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_multi_screen_three, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMultiScreenThreeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block with id holding the failing id, which the code
    // after the block turns into the exception message.
    missingId: {
      ConstraintLayout fullContainer = (ConstraintLayout) rootView;

      // Order matters for error reporting: if guideline2 and mute1 are both absent, only
      // guideline2 is named.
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

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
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

      id = R.id.lay3;
      RelativeLayout lay3 = ViewBindings.findChildViewById(rootView, id);
      if (lay3 == null) {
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

      // surfaceView1 is read from the id surface_view1; field names drop the underscore of the
      // resource id.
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

      // Reached only after all thirteen lookups found a view; the root is cast again for the
      // private root field.
      return new ActivityMultiScreenThreeBinding((ConstraintLayout) rootView, fullContainer,
          guideline1, guideline2, guideline3, guideline4, lay1, lay2, lay3, mute1, mute2, mute3,
          surfaceView1, surfaceView2, surfaceView3);
    }
    // getResourceName gives the id's package:type/name form, and throws
    // Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
