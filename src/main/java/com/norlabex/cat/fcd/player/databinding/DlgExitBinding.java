/*
 * Wraps the dlg_exit layout: a root LinearLayout holding a TextView and two AppCompatButtons, each
 * exposed as a final field. inflate reads the layout and delegates to bind, which resolves the
 * three children in order and either builds the binding or throws naming the first missing id.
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

public final class DlgExitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final AppCompatButton dlgUpdateNowBtn;

  @NonNull
  public final AppCompatButton dlgUpdateSkipBtn;

  /**
   * Only bind calls this, after each child has been found, so no field is ever null.
   */
  private DlgExitBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
      @NonNull AppCompatButton dlgUpdateNowBtn, @NonNull AppCompatButton dlgUpdateSkipBtn) {
    this.rootView = rootView;
    this.content = content;
    this.dlgUpdateNowBtn = dlgUpdateNowBtn;
    this.dlgUpdateSkipBtn = dlgUpdateSkipBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgExitBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no container's LayoutParams are generated for the root and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the inflated root rather than parent; attaching, when asked
    // for, happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.dlg_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgExitBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps past the return to the throw below, with id still holding the id that was
    // being looked up.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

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

      // The cast requires the layout's root to be a LinearLayout; otherwise it throws
      // ClassCastException.
      return new DlgExitBinding((LinearLayout) rootView, content, dlgUpdateNowBtn,
          dlgUpdateSkipBtn);
    }
    // getResourceName yields the qualified name, e.g. com.norlabex.cat.fcd.player:id/content if
    // the first lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
