/*
 * Holds typed references to the views of the movie player screen, so callers can reach them
 * without repeated lookups. Both inflate methods build the layout and hand its root to bind. bind
 * looks up each required child by id in a fixed order and passes them all to the private
 * constructor. If a child is absent, bind stops at the first one and throws a NullPointerException
 * naming that id, so a returned instance has every field set. The root must be a ConstraintLayout,
 * because bind casts it for both rootView and mainLay.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class ActivityMoviePlayerBinding implements ViewBinding {
  /**
   * The root of the bound tree, returned by getRoot; it is the same object as mainLay.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Guideline guideline17;

  @NonNull
  public final Guideline guideline18;

  @NonNull
  public final ImageView imageAudio;

  @NonNull
  public final ImageView imageForward;

  @NonNull
  public final ImageView imageNext;

  @NonNull
  public final ImageView imagePlay;

  @NonNull
  public final ImageView imagePrevious;

  @NonNull
  public final ImageView imageRecord;

  @NonNull
  public final ImageView imageRewind;

  @NonNull
  public final ImageView imageSwitch;

  @NonNull
  public final ImageView imageTrack;

  /**
   * Not found by a child lookup: bind fills it by casting the root, so it refers to the same view
   * as getRoot().
   */
  @NonNull
  public final ConstraintLayout mainLay;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView txtEndTime;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtStartTime;

  /**
   * Private, so instances come only from bind, after every view has been found; each argument is
   * stored in the field of the same name.
   */
  private ActivityMoviePlayerBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomView,
      @NonNull ImageButton btnBack, @NonNull Guideline guideline17,
      @NonNull Guideline guideline18, @NonNull ImageView imageAudio, @NonNull ImageView imageForward,
      @NonNull ImageView imageNext, @NonNull ImageView imagePlay, @NonNull ImageView imagePrevious,
      @NonNull ImageView imageRecord, @NonNull ImageView imageRewind, @NonNull ImageView imageSwitch,
      @NonNull ImageView imageTrack, @NonNull ConstraintLayout mainLay,
      @NonNull PlayerView playerView, @NonNull SeekBar seekBar, @NonNull TextView txtEndTime,
      @NonNull TextView txtName, @NonNull TextView txtStartTime) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.btnBack = btnBack;
    this.guideline17 = guideline17;
    this.guideline18 = guideline18;
    this.imageAudio = imageAudio;
    this.imageForward = imageForward;
    this.imageNext = imageNext;
    this.imagePlay = imagePlay;
    this.imagePrevious = imagePrevious;
    this.imageRecord = imageRecord;
    this.imageRewind = imageRewind;
    this.imageSwitch = imageSwitch;
    this.imageTrack = imageTrack;
    this.mainLay = mainLay;
    this.playerView = playerView;
    this.seekBar = seekBar;
    this.txtEndTime = txtEndTime;
    this.txtName = txtName;
    this.txtStartTime = txtStartTime;
  }

  /**
   * Returns the top view of the layout, the one to place in a window or parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no layout params from a parent;
   * the caller places it.
   */
  @NonNull
  public static ActivityMoviePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it; parent must be non-null when attachToParent is true, since
   * it is then used for addView.
   */
  @NonNull
  public static ActivityMoviePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to parent without
    // attaching it, so the flag below alone decides attachment.
    View root = inflater.inflate(R.layout.activity_movie_player, parent, false);
    // Attaching by hand rather than through the inflater keeps the returned view the layout's own
    // root, not the parent, which bind needs to cast.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds to an already inflated tree; each child is found with ViewBindings.findChildViewById,
   * which searches beneath the root rather than matching the root itself.
   */
  @NonNull
  public static ActivityMoviePlayerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the error names the first in
      // this list, for example bottom_view before btn_back.
      id = R.id.bottom_view;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.guideline17;
      Guideline guideline17 = ViewBindings.findChildViewById(rootView, id);
      if (guideline17 == null) {
        break missingId;
      }

      id = R.id.guideline18;
      Guideline guideline18 = ViewBindings.findChildViewById(rootView, id);
      if (guideline18 == null) {
        break missingId;
      }

      id = R.id.image_audio;
      ImageView imageAudio = ViewBindings.findChildViewById(rootView, id);
      if (imageAudio == null) {
        break missingId;
      }

      id = R.id.image_forward;
      ImageView imageForward = ViewBindings.findChildViewById(rootView, id);
      if (imageForward == null) {
        break missingId;
      }

      id = R.id.image_next;
      ImageView imageNext = ViewBindings.findChildViewById(rootView, id);
      if (imageNext == null) {
        break missingId;
      }

      id = R.id.image_play;
      ImageView imagePlay = ViewBindings.findChildViewById(rootView, id);
      if (imagePlay == null) {
        break missingId;
      }

      id = R.id.image_previous;
      ImageView imagePrevious = ViewBindings.findChildViewById(rootView, id);
      if (imagePrevious == null) {
        break missingId;
      }

      id = R.id.image_record;
      ImageView imageRecord = ViewBindings.findChildViewById(rootView, id);
      if (imageRecord == null) {
        break missingId;
      }

      id = R.id.image_rewind;
      ImageView imageRewind = ViewBindings.findChildViewById(rootView, id);
      if (imageRewind == null) {
        break missingId;
      }

      id = R.id.image_switch;
      ImageView imageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (imageSwitch == null) {
        break missingId;
      }

      id = R.id.image_track;
      ImageView imageTrack = ViewBindings.findChildViewById(rootView, id);
      if (imageTrack == null) {
        break missingId;
      }

      // mainLay is the root itself, so it is taken by cast rather than found among children; a
      // root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout mainLay = (ConstraintLayout) rootView;

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.txt_end_time;
      TextView txtEndTime = ViewBindings.findChildViewById(rootView, id);
      if (txtEndTime == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_start_time;
      TextView txtStartTime = ViewBindings.findChildViewById(rootView, id);
      if (txtStartTime == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for rootView, so rootView
      // and mainLay end up the same object.
      return new ActivityMoviePlayerBinding((ConstraintLayout) rootView, bottomView, btnBack,
          guideline17, guideline18, imageAudio, imageForward, imageNext, imagePlay, imagePrevious,
          imageRecord, imageRewind, imageSwitch, imageTrack, mainLay, playerView, seekBar,
          txtEndTime, txtName, txtStartTime);
    }
    // Turns the numeric id left by the failed lookup into its full resource name, package, type
    // and entry, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
