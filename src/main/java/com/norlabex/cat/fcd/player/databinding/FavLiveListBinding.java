/*
 * Binds a list-row layout made of an icon and a name, whose root is a RelativeLayout. Both inflate
 * variants pass the inflated root to bind, which finds the two children by id and exposes them as
 * final fields, or throws with the name of the first id it cannot find.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class FavLiveListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView listAppName;

  private FavLiveListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView appIcon,
      @NonNull TextView listAppName) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.listAppName = listAppName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavLiveListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavLiveListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root receives matching layout params, and attaching happens
    // separately below; if attachToParent is true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fav_live_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavLiveListBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.list_app_name;
      TextView listAppName = ViewBindings.findChildViewById(rootView, id);
      if (listAppName == null) {
        break missingId;
      }

      // The cast expects the layout's top view to be a RelativeLayout; any other root type throws
      // a ClassCastException after both children have already been found.
      return new FavLiveListBinding((RelativeLayout) rootView, appIcon, listAppName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
