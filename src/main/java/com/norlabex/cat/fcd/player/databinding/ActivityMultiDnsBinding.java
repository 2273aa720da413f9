/*
 * Gives typed access to a layout with a RelativeLayout root, an ImageView and a GridView. inflate
 * builds the layout and defers to bind, which treats the root itself as fullContainer and finds
 * the other two views among its children. A missing child stops bind with a NullPointerException
 * naming its id.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityMultiDnsBinding implements ViewBinding {
  /**
   * Same object as fullContainer; both are set from the one root in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout fullContainer;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final GridView rvUser;

  private ActivityMultiDnsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout fullContainer, @NonNull ImageView imageLogo,
      @NonNull GridView rvUser) {
    this.rootView = rootView;
    this.fullContainer = fullContainer;
    this.imageLogo = imageLogo;
    this.rvUser = rvUser;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMultiDnsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMultiDnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching, if asked for, happens next and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_multi_dns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMultiDnsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      // Casting first means a root that is not a RelativeLayout throws ClassCastException before
      // any child lookup.
      RelativeLayout fullContainer = (RelativeLayout) rootView;

      id = R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      // Checked after image_logo, so with both missing the error names image_logo.
      id = R.id.rvUser;
      GridView rvUser = ViewBindings.findChildViewById(rootView, id);
      if (rvUser == null) {
        break missingId;
      }

      return new ActivityMultiDnsBinding((RelativeLayout) rootView, fullContainer, imageLogo,
          rvUser);
    }
    // Builds the message from the resource name of the id that failed, not from the view type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
