/*
 * Binds the activity_parental_control layout: a LinearLayout root with a TextClock, a logo
 * ImageView, a LinearLayout toolbar and a GridView. bind checks hk_time, image_logo, my_toolbar
 * and rvCategory in that order and stops at the first one not found, throwing a
 * NullPointerException with its resource name. Otherwise it returns a binding with every field
 * set.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityParentalControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fullContainer;

  /**
   * TextClock keeps its own text in step with the system clock; the binding only holds the
   * reference.
   */
  @NonNull
  public final TextClock hkTime;

  @NonNull
  public final ImageView imageLogo;

  /**
   * A plain LinearLayout bound from R.id.my_toolbar, not a Toolbar widget.
   */
  @NonNull
  public final LinearLayout myToolbar;

  @NonNull
  public final GridView rvCategory;

  private ActivityParentalControlBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fullContainer, @NonNull TextClock hkTime,
      @NonNull ImageView imageLogo, @NonNull LinearLayout myToolbar, @NonNull GridView rvCategory) {
    this.rootView = rootView;
    this.fullContainer = fullContainer;
    this.hkTime = hkTime;
    this.imageLogo = imageLogo;
    this.myToolbar = myToolbar;
    this.rvCategory = rvCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityParentalControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityParentalControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false gives the root the parent's layout params; attaching happens below only
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_parental_control, parent, false);
    // attachToParent true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityParentalControlBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The root doubles as fullContainer and must be a LinearLayout; otherwise ClassCastException
      // is thrown before any lookup.
      LinearLayout fullContainer = (LinearLayout) rootView;

      id = R.id.hk_time;
      TextClock hkTime = ViewBindings.findChildViewById(rootView, id);
      if (hkTime == null) {
        break missingId;
      }

      id = R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      // Example: with hk_time and image_logo present but my_toolbar absent, the break leaves id at
      // R.id.my_toolbar and rvCategory is never searched.
      id = R.id.my_toolbar;
      LinearLayout myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.rvCategory;
      GridView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. fullContainer and myToolbar are both
      // LinearLayouts, so swapping them would compile but bind the wrong views.
      return new ActivityParentalControlBinding((LinearLayout) rootView, fullContainer, hkTime,
          imageLogo, myToolbar, rvCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
