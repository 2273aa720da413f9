/*
 * Gives typed access to the views of the activity_multi_nine layout: nine numbered sets of a
 * RelativeLayout, an ImageView and a PlayerView, three LinearLayouts, and the root
 * ConstraintLayout. The constructor is private, so instances come only from inflate or bind.
 * inflate builds the view tree without attaching it, optionally adds the root to parent, then
 * hands the root to bind. bind resolves every child by resource id in a fixed order and stops at
 * the first id it cannot find, throwing with that id's resource name, so a returned binding never
 * holds a null field.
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

/**
 * All fields are final and set once in the constructor, so each one keeps pointing at the same
 * view inside the tree returned by getRoot.
 */
public final class ActivityMultiNineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind casts the root itself rather than searching for a child,
   * so getRoot and this field return one view.
   */
  @NonNull
  public final ConstraintLayout fullContainer;

  /**
   * Each numbered field is read from the resource id with the same digit, e.g. lay4 comes from
   * R.id.lay4.
   */
  @NonNull
  public final RelativeLayout lay1;

  @NonNull
  public final RelativeLayout lay2;

  @NonNull
  public final RelativeLayout lay3;

  @NonNull
  public final RelativeLayout lay4;

  @NonNull
  public final RelativeLayout lay5;

  @NonNull
  public final RelativeLayout lay6;

  @NonNull
  public final RelativeLayout lay7;

  @NonNull
  public final RelativeLayout lay8;

  @NonNull
  public final RelativeLayout lay9;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final ImageView mute1;

  @NonNull
  public final ImageView mute2;

  @NonNull
  public final ImageView mute3;

  @NonNull
  public final ImageView mute4;

  @NonNull
  public final ImageView mute5;

  @NonNull
  public final ImageView mute6;

  @NonNull
  public final ImageView mute7;

  @NonNull
  public final ImageView mute8;

  @NonNull
  public final ImageView mute9;

  /**
   * Field names drop the underscore of their resource ids: surfaceView1 holds the view whose id is
   * surface_view1.
   */
  @NonNull
  public final PlayerView surfaceView1;

  @NonNull
  public final PlayerView surfaceView2;

  @NonNull
  public final PlayerView surfaceView3;

  @NonNull
  public final PlayerView surfaceView4;

  @NonNull
  public final PlayerView surfaceView5;

  @NonNull
  public final PlayerView surfaceView6;

  @NonNull
  public final PlayerView surfaceView7;

  @NonNull
  public final PlayerView surfaceView8;

  @NonNull
  public final PlayerView surfaceView9;

  /**
   * Stores the views as given without checking them; bind only reaches this call after every
   * lookup returned a view.
   */
  private ActivityMultiNineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fullContainer, @NonNull RelativeLayout lay1,
      @NonNull RelativeLayout lay2, @NonNull RelativeLayout lay3, @NonNull RelativeLayout lay4,
      @NonNull RelativeLayout lay5, @NonNull RelativeLayout lay6, @NonNull RelativeLayout lay7,
      @NonNull RelativeLayout lay8, @NonNull RelativeLayout lay9,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout linearLayout2,
      @NonNull LinearLayout linearLayout3, @NonNull ImageView mute1, @NonNull ImageView mute2,
      @NonNull ImageView mute3, @NonNull ImageView mute4, @NonNull ImageView mute5,
      @NonNull ImageView mute6, @NonNull ImageView mute7, @NonNull ImageView mute8,
      @NonNull ImageView mute9, @NonNull PlayerView surfaceView1, @NonNull PlayerView surfaceView2,
      @NonNull PlayerView surfaceView3, @NonNull PlayerView surfaceView4,
      @NonNull PlayerView surfaceView5, @NonNull PlayerView surfaceView6,
      @NonNull PlayerView surfaceView7, @NonNull PlayerView surfaceView8,
      @NonNull PlayerView surfaceView9) {
    this.rootView = rootView;
    this.fullContainer = fullContainer;
    this.lay1 = lay1;
    this.lay2 = lay2;
    this.lay3 = lay3;
    this.lay4 = lay4;
    this.lay5 = lay5;
    this.lay6 = lay6;
    this.lay7 = lay7;
    this.lay8 = lay8;
    this.lay9 = lay9;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.mute1 = mute1;
    this.mute2 = mute2;
    this.mute3 = mute3;
    this.mute4 = mute4;
    this.mute5 = mute5;
    this.mute6 = mute6;
    this.mute7 = mute7;
    this.mute8 = mute8;
    this.mute9 = mute9;
    this.surfaceView1 = surfaceView1;
    this.surfaceView2 = surfaceView2;
    this.surfaceView3 = surfaceView3;
    this.surfaceView4 = surfaceView4;
    this.surfaceView5 = surfaceView5;
    this.surfaceView6 = surfaceView6;
    this.surfaceView7 = surfaceView7;
    this.surfaceView8 = surfaceView8;
    this.surfaceView9 = surfaceView9;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind received, cast to ConstraintLayout, which is also fullContainer.
    return rootView;
  }

  @NonNull
  public static ActivityMultiNineBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the inflated root has no parent ViewGroup to build its
    // layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMultiNineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout root itself; with true
    // it would return parent, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.activity_multi_nine, parent, false);
    // Attaching is done by hand after inflation, and requires a non-null parent because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does all the id lookups, so inflate fails the same way bind does when a required view
    // is missing.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, or the cast below throws ClassCastException before any id
   * is looked up.
   */
  @NonNull
  public static ActivityMultiNineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id that
    // failed, skipping the return and landing at the throw after the block.
    missingId: {
      // fullContainer comes from a cast, not a lookup, so it cannot be reported as missing.
      ConstraintLayout fullContainer = (ConstraintLayout) rootView;

      // Lookups run in field order and only the first missing id is reported: if both lay3 and
      // mute5 are absent, the message names lay3 and mute5 is never checked.
      id = R.id.lay1;
      // findChildViewById returns null when no view with this id exists under rootView, which is
      // what triggers the break.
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

      id = R.id.lay5;
      RelativeLayout lay5 = ViewBindings.findChildViewById(rootView, id);
      if (lay5 == null) {
        break missingId;
      }

      id = R.id.lay6;
      RelativeLayout lay6 = ViewBindings.findChildViewById(rootView, id);
      if (lay6 == null) {
        break missingId;
      }

      id = R.id.lay7;
      RelativeLayout lay7 = ViewBindings.findChildViewById(rootView, id);
      if (lay7 == null) {
        break missingId;
      }

      id = R.id.lay8;
      RelativeLayout lay8 = ViewBindings.findChildViewById(rootView, id);
      if (lay8 == null) {
        break missingId;
      }

      id = R.id.lay9;
      RelativeLayout lay9 = ViewBindings.findChildViewById(rootView, id);
      if (lay9 == null) {
        break missingId;
      }

      // The three LinearLayouts are required just like the numbered views; any one missing stops
      // binding.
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

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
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

      id = R.id.mute5;
      ImageView mute5 = ViewBindings.findChildViewById(rootView, id);
      if (mute5 == null) {
        break missingId;
      }

      id = R.id.mute6;
      ImageView mute6 = ViewBindings.findChildViewById(rootView, id);
      if (mute6 == null) {
        break missingId;
      }

      id = R.id.mute7;
      ImageView mute7 = ViewBindings.findChildViewById(rootView, id);
      if (mute7 == null) {
        break missingId;
      }

      id = R.id.mute8;
      ImageView mute8 = ViewBindings.findChildViewById(rootView, id);
      if (mute8 == null) {
        break missingId;
      }

      id = R.id.mute9;
      ImageView mute9 = ViewBindings.findChildViewById(rootView, id);
      if (mute9 == null) {
        break missingId;
      }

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

      id = R.id.surface_view5;
      PlayerView surfaceView5 = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView5 == null) {
        break missingId;
      }

      id = R.id.surface_view6;
      PlayerView surfaceView6 = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView6 == null) {
        break missingId;
      }

      id = R.id.surface_view7;
      PlayerView surfaceView7 = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView7 == null) {
        break missingId;
      }

      id = R.id.surface_view8;
      PlayerView surfaceView8 = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView8 == null) {
        break missingId;
      }

      id = R.id.surface_view9;
      PlayerView surfaceView9 = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView9 == null) {
        break missingId;
      }

      // Reached only when all thirty lookups found a view; rootView is cast again for the root
      // field, giving the same object as fullContainer.
      return new ActivityMultiNineBinding((ConstraintLayout) rootView, fullContainer, lay1, lay2,
          lay3, lay4, lay5, lay6, lay7, lay8, lay9, linearLayout1, linearLayout2, linearLayout3,
          mute1, mute2, mute3, mute4, mute5, mute6, mute7, mute8, mute9, surfaceView1, surfaceView2,
          surfaceView3, surfaceView4, surfaceView5, surfaceView6, surfaceView7, surfaceView8,
          surfaceView9);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, and
    // throws Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an exception rather than a null field, so callers never need to
    // null-check the fields of a returned binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
