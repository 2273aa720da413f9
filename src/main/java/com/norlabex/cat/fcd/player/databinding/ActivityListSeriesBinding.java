/*
 * Follows the same pattern for the activity_list_series layout. bind resolves the logo image, the
 * rvSerie grid and the search field below a RelativeLayout root. The inflate overloads create that
 * root first and may add it to a parent. An instance only exists once every lookup has succeeded.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityListSeriesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout fullContainer;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final GridView rvSerie;

  @NonNull
  public final EditText txtSearch;

  private ActivityListSeriesBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout fullContainer, @NonNull ImageView imageLogo, @NonNull GridView rvSerie,
      @NonNull EditText txtSearch) {
    this.rootView = rootView;
    this.fullContainer = fullContainer;
    this.imageLogo = imageLogo;
    this.rvSerie = rvSerie;
    this.txtSearch = txtSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout's own root; parent only
    // supplies layout params and the attach happens on the next lines.
    View root = inflater.inflate(R.layout.activity_list_series, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListSeriesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root cast doubles as fullContainer, so getRoot and this field return one object; a
      // root that is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout fullContainer = (RelativeLayout) rootView;

      id = R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.rvSerie;
      GridView rvSerie = ViewBindings.findChildViewById(rootView, id);
      if (rvSerie == null) {
        break missingId;
      }

      id = R.id.txt_search;
      EditText txtSearch = ViewBindings.findChildViewById(rootView, id);
      if (txtSearch == null) {
        break missingId;
      }

      return new ActivityListSeriesBinding((RelativeLayout) rootView, fullContainer, imageLogo,
          rvSerie, txtSearch);
    }
    // Reached only by break, with id left at the lookup that returned null; if the search field
    // were absent, for example, the message would name txt_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
