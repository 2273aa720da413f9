/*
 * Wraps the activity_catchup_category layout in a holder with typed, non-null fields for its root
 * and three required children. Both inflate overloads inflate the layout and hand the root to
 * bind. bind looks up each child by id and either builds the holder or throws, naming the first id
 * it could not find. The root itself must be a LinearLayout, and fullContainer is that same root
 * object.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityCatchupCategoryBinding implements ViewBinding {
  /**
   * Same object as fullContainer, because bind passes the cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fullContainer;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final GridView rvCategoryCatchup;

  @NonNull
  public final SwipeRefreshLayout swipeCat;

  private ActivityCatchupCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fullContainer, @NonNull ImageView imageLogo,
      @NonNull GridView rvCategoryCatchup, @NonNull SwipeRefreshLayout swipeCat) {
    this.rootView = rootView;
    this.fullContainer = fullContainer;
    this.imageLogo = imageLogo;
    this.rvCategoryCatchup = rvCategoryCatchup;
    this.swipeCat = swipeCat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCatchupCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCatchupCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the only attachment is the addView below. The parent
    // still lets the inflater compute layout params for the root, and attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_catchup_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCatchupCategoryBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it names the view that was missing.
    // The lookups run image_logo, rvCategoryCatchup, swipeCat, and only the first absent one is
    // reported.
    missingId: {
      LinearLayout fullContainer = (LinearLayout) rootView;

      id = R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.rvCategoryCatchup;
      GridView rvCategoryCatchup = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryCatchup == null) {
        break missingId;
      }

      id = R.id.swipeCat;
      SwipeRefreshLayout swipeCat = ViewBindings.findChildViewById(rootView, id);
      if (swipeCat == null) {
        break missingId;
      }

      return new ActivityCatchupCategoryBinding((LinearLayout) rootView, fullContainer, imageLogo,
          rvCategoryCatchup, swipeCat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
