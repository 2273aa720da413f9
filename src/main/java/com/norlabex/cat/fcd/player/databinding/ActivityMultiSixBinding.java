/*
 * Looks up the views of the activity_multi_six layout and holds them as typed fields: six
 * RelativeLayouts, six mute ImageViews, six ExoPlayer PlayerViews, three LinearLayouts and the
 * root ConstraintLayout. Callers get an instance through inflate, which creates the layout and
 * hands its root to bind, or through bind alone for a view that is already inflated. bind either
 * fills every field or throws, so a constructed binding never holds a null view.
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

public final class ActivityMultiSixBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is the same object as fullContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind casts the root view itself, so this field and getRoot refer to one
   * view.
   */
  @NonNull
  public final ConstraintLayout fullContainer;

  /**
   * lay1 to lay6 are bound from the ids lay1 to lay6, in that order. A missing one is reported
   * before any later view is searched.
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
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  /**
   * mute1 to mute6 are bound from the ids mute1 to mute6. Only the reference is kept here; no
   * image or listener is set.
   */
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

  /**
   * surfaceView1 is bound from R.id.surface_view1, and so on up to 6. The type is the ExoPlayer 2
   * PlayerView, so a view of another class under these ids makes the generic lookup's assignment
   * throw ClassCastException.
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

  /**
   * Private, so every instance comes from bind, which has already checked each argument against
   * null.
   */
  private ActivityMultiSixBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fullContainer, @NonNull RelativeLayout lay1,
      @NonNull RelativeLayout lay2, @NonNull RelativeLayout lay3, @NonNull RelativeLayout lay4,
      @NonNull RelativeLayout lay5, @NonNull RelativeLayout lay6,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout linearLayout2,
      @NonNull LinearLayout linearLayout3, @NonNull ImageView mute1, @NonNull ImageView mute2,
      @NonNull ImageView mute3, @NonNull ImageView mute4, @NonNull ImageView mute5,
      @NonNull ImageView mute6, @NonNull PlayerView surfaceView1, @NonNull PlayerView surfaceView2,
      @NonNull PlayerView surfaceView3, @NonNull PlayerView surfaceView4,
      @NonNull PlayerView surfaceView5, @NonNull PlayerView surfaceView6) {
    this.rootView = rootView;
    this.fullContainer = fullContainer;
    this.lay1 = lay1;
    this.lay2 = lay2;
    this.lay3 = lay3;
    this.lay4 = lay4;
    this.lay5 = lay5;
    this.lay6 = lay6;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.mute1 = mute1;
    this.mute2 = mute2;
    this.mute3 = mute3;
    this.mute4 = mute4;
    this.mute5 = mute5;
    this.mute6 = mute6;
    this.surfaceView1 = surfaceView1;
    this.surfaceView2 = surfaceView2;
    this.surfaceView3 = surfaceView3;
    this.surfaceView4 = surfaceView4;
    this.surfaceView5 = surfaceView5;
    this.surfaceView6 = surfaceView6;
  }

  /**
   * Returns the root as its concrete ConstraintLayout, narrowing the View return type of
   * ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is not attached.
   */
  @NonNull
  public static ActivityMultiSixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMultiSixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params without
    // attaching. This way inflate returns the layout root rather than the parent, and attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.activity_multi_six, parent, false);
    // attachToParent true with a null parent fails with NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so if a view is missing the exception is thrown with the
    // root already added to the parent.
    return bind(root);
  }

  /**
   * Searches below rootView for each required id in a fixed order. Example: if lay1 to lay6 and
   * linearLayout1 are found but linearLayout2 is not, the block is left with id equal to
   * R.id.linearLayout2 and the exception names that resource.
   */
  @NonNull
  public static ActivityMultiSixBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Throws ClassCastException if the root is not a ConstraintLayout, before any id lookup.
      ConstraintLayout fullContainer = (ConstraintLayout) rootView;

      id = R.id.lay1;
      // findChildViewById searches the root's children and their subtrees, so any descendant with
      // this id matches, but the root itself does not.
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

      // Reached only when all 21 lookups succeed. The root is cast again for the constructor.
      return new ActivityMultiSixBinding((ConstraintLayout) rootView, fullContainer, lay1, lay2,
          lay3, lay4, lay5, lay6, linearLayout1, linearLayout2, linearLayout3, mute1, mute2, mute3,
          mute4, mute5, mute6, surfaceView1, surfaceView2, surfaceView3, surfaceView4, surfaceView5,
          surfaceView6);
    }
    // Runs only after a break. getResourceName turns the int id into its readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The whole bind fails, so no partly filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
