/*
 * Exposes the dlg_search layout's inner LinearLayout, ListView and EditText, plus its root
 * LinearLayout, as final fields. Each inflate overload loads the layout and passes the root to
 * bind, which finds the three children by id and returns a binding only if all of them exist.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class DlgSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout searchDlgTopLay;

  @NonNull
  public final ListView searchList;

  @NonNull
  public final EditText searchTxt;

  /**
   * Every argument is non-null by the time bind calls this private constructor.
   */
  private DlgSearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout searchDlgTopLay, @NonNull ListView searchList,
      @NonNull EditText searchTxt) {
    this.rootView = rootView;
    this.searchDlgTopLay = searchDlgTopLay;
    this.searchList = searchList;
    this.searchTxt = searchTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflate means the result is the layout root, not parent; parent only
    // lends its LayoutParams.
    View root = inflater.inflate(R.layout.dlg_search, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgSearchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run search_dlg_top_lay, search_list, search_txt; the first null breaks out with id
    // still set to it, so a missing search_list is reported even when search_txt is missing too.
    missingId: {
      id = R.id.search_dlg_top_lay;
      LinearLayout searchDlgTopLay = ViewBindings.findChildViewById(rootView, id);
      if (searchDlgTopLay == null) {
        break missingId;
      }

      id = R.id.search_list;
      ListView searchList = ViewBindings.findChildViewById(rootView, id);
      if (searchList == null) {
        break missingId;
      }

      id = R.id.search_txt;
      EditText searchTxt = ViewBindings.findChildViewById(rootView, id);
      if (searchTxt == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast to succeed.
      return new DlgSearchBinding((LinearLayout) rootView, searchDlgTopLay, searchList, searchTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
