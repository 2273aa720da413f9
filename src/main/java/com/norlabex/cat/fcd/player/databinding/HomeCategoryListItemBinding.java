/*
 * Binds a list item whose root is a CustomCardView holding an image and a name label. bind casts
 * the root first, then finds the two children by id. It returns a binding in which card and the
 * private root are the same object. A missing child throws a NullPointerException naming that
 * child, and a root of any other class fails at the first cast before any lookup runs.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.home.CustomCardView;

public final class HomeCategoryListItemBinding implements ViewBinding {
  @NonNull
  private final CustomCardView rootView;

  /**
   * The same object as rootView, exposed publicly with its CustomCardView type.
   */
  @NonNull
  public final CustomCardView card;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  private HomeCategoryListItemBinding(@NonNull CustomCardView rootView, @NonNull CustomCardView card,
      @NonNull ImageView image, @NonNull TextView name) {
    this.rootView = rootView;
    this.card = card;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public CustomCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCategoryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCategoryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_category_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCategoryListItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type throws a ClassCastException
      // even when image and name both exist.
      CustomCardView card = (CustomCardView) rootView;

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // This second cast repeats the one above and cannot fail once that one has passed.
      return new HomeCategoryListItemBinding((CustomCardView) rootView, card, image, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
