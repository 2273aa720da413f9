/*
 * Binds the activity_choose_channel layout: a LinearLayout root, reused as fullContainer, holding
 * two list views for categories and channels. bind checks rvCategory first and rvChannel second,
 * and throws naming the first one it cannot find.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityChooseChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, set from the cast root in bind.
   */
  @NonNull
  public final LinearLayout fullContainer;

  @NonNull
  public final ListView rvCategory;

  @NonNull
  public final ListView rvChannel;

  private ActivityChooseChannelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fullContainer, @NonNull ListView rvCategory,
      @NonNull ListView rvChannel) {
    this.rootView = rootView;
    this.fullContainer = fullContainer;
    this.rvCategory = rvCategory;
    this.rvChannel = rvChannel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and never attaches. With attachToParent true
    // the root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_choose_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseChannelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before the lookups, so a root of another type fails with
      // ClassCastException rather than the missing-view error.
      LinearLayout fullContainer = (LinearLayout) rootView;

      id = R.id.rvCategory;
      ListView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.rvChannel;
      ListView rvChannel = ViewBindings.findChildViewById(rootView, id);
      if (rvChannel == null) {
        break missingId;
      }

      return new ActivityChooseChannelBinding((LinearLayout) rootView, fullContainer, rvCategory,
          rvChannel);
    }
    // id still holds the lookup that failed, because each step assigns it just before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
