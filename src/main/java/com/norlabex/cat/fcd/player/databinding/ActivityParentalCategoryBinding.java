/*
 * Binds the activity_parental_category layout: a LinearLayout root with a logo ImageView and a
 * GridView. inflate builds the layout and passes its root to bind, which finds both children by id
 * and throws a NullPointerException naming the first one missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityParentalCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root: bind casts rootView instead of searching for an id.
   */
  @NonNull
  public final LinearLayout fullContainer;

  @NonNull
  public final ImageView imageLogo;

  /**
   * Bound from R.id.rvCategory. A view of another class under that id makes the assignment throw
   * ClassCastException.
   */
  @NonNull
  public final GridView rvCategory;

  private ActivityParentalCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fullContainer, @NonNull ImageView imageLogo,
      @NonNull GridView rvCategory) {
    this.rootView = rootView;
    this.fullContainer = fullContainer;
    this.imageLogo = imageLogo;
    this.rvCategory = rvCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityParentalCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityParentalCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the parent's layout params while returning the layout root itself.
    View root = inflater.inflate(R.layout.activity_parental_category, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityParentalCategoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Throws ClassCastException before any lookup if the root is not a LinearLayout.
      LinearLayout fullContainer = (LinearLayout) rootView;

      // image_logo is looked up first, so if both views are missing the message names image_logo.
      id = R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.rvCategory;
      GridView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      return new ActivityParentalCategoryBinding((LinearLayout) rootView, fullContainer, imageLogo,
          rvCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
