/*
 * Binds the activity_details_movie layout to a holder with a typed field for each view: a
 * RelativeLayout root holding play and trailer buttons, three images and five text views. Both
 * inflate overloads end in bind, which looks up ten children one after another. It either returns
 * a fully populated holder or throws a NullPointerException naming the first id that was absent.
 * The root is reused as fullContainer, so only ten of the eleven public fields come from lookups.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityDetailsMovieBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnPlay;

  @NonNull
  public final Button btnTrailer;

  @NonNull
  public final ImageView coverMovie;

  /**
   * Not looked up; bind assigns the root cast to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout fullContainer;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final ImageView movieBg;

  @NonNull
  public final TextView txtCast;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtGenre;

  @NonNull
  public final TextView txtNameMovie;

  /**
   * Parameter order must match the argument list in bind. Several parameters share a type, so a
   * swap would compile but bind the wrong views.
   */
  private ActivityDetailsMovieBinding(@NonNull RelativeLayout rootView, @NonNull Button btnPlay,
      @NonNull Button btnTrailer, @NonNull ImageView coverMovie,
      @NonNull RelativeLayout fullContainer, @NonNull ImageView imageLogo,
      @NonNull ImageView movieBg, @NonNull TextView txtCast, @NonNull TextView txtDate,
      @NonNull TextView txtDescription, @NonNull TextView txtGenre, @NonNull TextView txtNameMovie) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.btnTrailer = btnTrailer;
    this.coverMovie = coverMovie;
    this.fullContainer = fullContainer;
    this.imageLogo = imageLogo;
    this.movieBg = movieBg;
    this.txtCast = txtCast;
    this.txtDate = txtDate;
    this.txtDescription = txtDescription;
    this.txtGenre = txtGenre;
    this.txtNameMovie = txtNameMovie;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailsMovieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailsMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a true attachToParent then adds the root via addView, so parent must
    // not be null in that case.
    View root = inflater.inflate(R.layout.activity_details_movie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailsMovieBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id, searches, and breaks on null. The lookups run btnPlay, btnTrailer,
    // coverMovie, image_logo, movie_bg, then the five text views, and later ones are skipped once
    // one fails.
    missingId: {
      id = R.id.btnPlay;
      Button btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnTrailer;
      Button btnTrailer = ViewBindings.findChildViewById(rootView, id);
      if (btnTrailer == null) {
        break missingId;
      }

      id = R.id.coverMovie;
      ImageView coverMovie = ViewBindings.findChildViewById(rootView, id);
      if (coverMovie == null) {
        break missingId;
      }

      // The cast is placed after coverMovie, so a missing button or cover is reported before a
      // wrong root type would throw ClassCastException.
      RelativeLayout fullContainer = (RelativeLayout) rootView;

      id = R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.movie_bg;
      ImageView movieBg = ViewBindings.findChildViewById(rootView, id);
      if (movieBg == null) {
        break missingId;
      }

      id = R.id.txtCast;
      TextView txtCast = ViewBindings.findChildViewById(rootView, id);
      if (txtCast == null) {
        break missingId;
      }

      id = R.id.txtDate;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      // Example: if txtGenre and txtNameMovie are both absent, txtGenre breaks first and the
      // message names only it; once txtGenre exists, the next bind reports txtNameMovie.
      id = R.id.txtGenre;
      TextView txtGenre = ViewBindings.findChildViewById(rootView, id);
      if (txtGenre == null) {
        break missingId;
      }

      id = R.id.txtNameMovie;
      TextView txtNameMovie = ViewBindings.findChildViewById(rootView, id);
      if (txtNameMovie == null) {
        break missingId;
      }

      return new ActivityDetailsMovieBinding((RelativeLayout) rootView, btnPlay, btnTrailer,
          coverMovie, fullContainer, imageLogo, movieBg, txtCast, txtDate, txtDescription, txtGenre,
          txtNameMovie);
    }
    // The id left from the failed step, turned into its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
