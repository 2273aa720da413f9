/*
 * Binds the activity_category_live layout, whose root is a RelativeLayout, to typed fields for a
 * refresh button, a logo, a progress bar and a grid. Inflation and bind share one path. bind
 * refuses to return unless all four children are found, so callers can use every field without
 * null checks.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityCategoryLiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnRefresh;

  /**
   * The root view itself, cast in bind; identical to rootView.
   */
  @NonNull
  public final RelativeLayout fullContainer;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final ProgressBar progressMain;

  @NonNull
  public final GridView rvCategoryLive;

  private ActivityCategoryLiveBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnRefresh, @NonNull RelativeLayout fullContainer,
      @NonNull ImageView imageLogo, @NonNull ProgressBar progressMain,
      @NonNull GridView rvCategoryLive) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.fullContainer = fullContainer;
    this.imageLogo = imageLogo;
    this.progressMain = progressMain;
    this.rvCategoryLive = rvCategoryLive;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCategoryLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCategoryLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached. Attaching, if asked, is the explicit addView, which fails with a
    // NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.activity_category_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCategoryLiveBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btn_refresh is looked up before the root is cast, so a missing button is reported even if
      // the root has the wrong type.
      id = R.id.btn_refresh;
      AppCompatButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a RelativeLayout.
      RelativeLayout fullContainer = (RelativeLayout) rootView;

      id = R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      // Example: with btn_refresh and image_logo present but progress_main absent, the break
      // leaves id at R.id.progress_main and rvCategoryLive is never looked up.
      id = R.id.progress_main;
      ProgressBar progressMain = ViewBindings.findChildViewById(rootView, id);
      if (progressMain == null) {
        break missingId;
      }

      id = R.id.rvCategoryLive;
      GridView rvCategoryLive = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryLive == null) {
        break missingId;
      }

      return new ActivityCategoryLiveBinding((RelativeLayout) rootView, btnRefresh, fullContainer,
          imageLogo, progressMain, rvCategoryLive);
    }
    // Turns the failing id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
