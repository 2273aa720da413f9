/*
 * Binds the dlg_update layout: two AppCompatButtons and a TextView under a root LinearLayout.
 * Callers inflate through either overload or call bind on an existing view. bind looks up the
 * three children in order and throws on the first missing one, so a returned binding always holds
 * all of them.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class DlgUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton dlgUpdateNowBtn;

  @NonNull
  public final AppCompatButton dlgUpdateSkipBtn;

  @NonNull
  public final TextView txtNew;

  /**
   * Only reached from bind, after all three lookups have returned non-null.
   */
  private DlgUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton dlgUpdateNowBtn, @NonNull AppCompatButton dlgUpdateSkipBtn,
      @NonNull TextView txtNew) {
    this.rootView = rootView;
    this.dlgUpdateNowBtn = dlgUpdateNowBtn;
    this.dlgUpdateSkipBtn = dlgUpdateSkipBtn;
    this.txtNew = txtNew;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate with attachToRoot false returns this layout's root, which bind needs as its search
    // root.
    View root = inflater.inflate(R.layout.dlg_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgUpdateBinding bind(@NonNull View rootView) {
    int id;
    // On a break, control skips the return below and id still holds the id of the failed lookup,
    // e.g. R.id.txt_new if both buttons were found but the TextView was not.
    missingId: {
      id = R.id.dlg_update_now_btn;
      AppCompatButton dlgUpdateNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (dlgUpdateNowBtn == null) {
        break missingId;
      }

      id = R.id.dlg_update_skip_btn;
      AppCompatButton dlgUpdateSkipBtn = ViewBindings.findChildViewById(rootView, id);
      if (dlgUpdateSkipBtn == null) {
        break missingId;
      }

      id = R.id.txt_new;
      TextView txtNew = ViewBindings.findChildViewById(rootView, id);
      if (txtNew == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new DlgUpdateBinding((LinearLayout) rootView, dlgUpdateNowBtn, dlgUpdateSkipBtn,
          txtNew);
    }
    // Reads the resource's full name for the message; the exception raised is a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
