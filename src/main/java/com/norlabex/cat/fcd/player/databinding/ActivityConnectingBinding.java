/*
 * Binds the activity_connecting layout: a FrameLayout root with an animated dots text view from
 * the waitingdots library, a progress bar and two text views. inflate delegates to bind, which
 * finds each child in a fixed order and throws naming the first missing id. A returned holder
 * therefore has all of its view fields set.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

import pl.tajchert.waitingdots.DotsTextView;

public final class ActivityConnectingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as DotsTextView, so the view carrying this id must be that class; the generic lookup in
   * bind casts on assignment.
   */
  @NonNull
  public final DotsTextView dots;

  /**
   * The root itself, cast to FrameLayout in bind.
   */
  @NonNull
  public final FrameLayout fullContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textConnectingTo;

  @NonNull
  public final TextView textPercent;

  private ActivityConnectingBinding(@NonNull FrameLayout rootView, @NonNull DotsTextView dots,
      @NonNull FrameLayout fullContainer, @NonNull ProgressBar progressBar,
      @NonNull TextView textConnectingTo, @NonNull TextView textPercent) {
    this.rootView = rootView;
    this.dots = dots;
    this.fullContainer = fullContainer;
    this.progressBar = progressBar;
    this.textConnectingTo = textConnectingTo;
    this.textPercent = textPercent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root is inflated without container layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_connecting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dots;
      // A view found under this id that is not a DotsTextView throws ClassCastException here
      // rather than the missing-view error.
      DotsTextView dots = ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      // The cast comes after the dots lookup, so a missing dots view is reported before a wrong
      // root type would be.
      FrameLayout fullContainer = (FrameLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_connecting_to;
      TextView textConnectingTo = ViewBindings.findChildViewById(rootView, id);
      if (textConnectingTo == null) {
        break missingId;
      }

      id = R.id.text_percent;
      TextView textPercent = ViewBindings.findChildViewById(rootView, id);
      if (textPercent == null) {
        break missingId;
      }

      return new ActivityConnectingBinding((FrameLayout) rootView, dots, fullContainer, progressBar,
          textConnectingTo, textPercent);
    }
    // Resource name of the id that failed, used to name the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
