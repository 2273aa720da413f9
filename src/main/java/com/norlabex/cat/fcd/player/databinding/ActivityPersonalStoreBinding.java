/*
 * Binds the activity_personal_store layout: a LinearLayout root holding a clock, a logo, a
 * toolbar, a RelativeLayout, a GridView and a Material text field with its edit text. inflate
 * creates the layout and bind resolves seven ids in order, throwing a NullPointerException that
 * names the first missing one. All fields are final and set once, so the binding keeps the views
 * found at bind time.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityPersonalStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fullContainer;

  @NonNull
  public final TextClock hkTime;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final LinearLayout myToolbar;

  /**
   * Bound from R.id.relative_layout_go; no listener is attached here.
   */
  @NonNull
  public final RelativeLayout relativeLayoutGo;

  @NonNull
  public final GridView rvCategory;

  /**
   * The Material TextInputLayout wrapper, bound from
   * R.id.text_input_layout_activity_login_token_code.
   */
  @NonNull
  public final TextInputLayout textInputLayoutActivityLoginTokenCode;

  /**
   * The edit text, bound from R.id.txt_url; this class neither reads nor sets its text.
   */
  @NonNull
  public final TextInputEditText txtUrl;

  private ActivityPersonalStoreBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fullContainer, @NonNull TextClock hkTime,
      @NonNull ImageView imageLogo, @NonNull LinearLayout myToolbar,
      @NonNull RelativeLayout relativeLayoutGo, @NonNull GridView rvCategory,
      @NonNull TextInputLayout textInputLayoutActivityLoginTokenCode,
      @NonNull TextInputEditText txtUrl) {
    this.rootView = rootView;
    this.fullContainer = fullContainer;
    this.hkTime = hkTime;
    this.imageLogo = imageLogo;
    this.myToolbar = myToolbar;
    this.relativeLayoutGo = relativeLayoutGo;
    this.rvCategory = rvCategory;
    this.textInputLayoutActivityLoginTokenCode = textInputLayoutActivityLoginTokenCode;
    this.txtUrl = txtUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonalStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets the parent supply layout params while the layout root, not the
    // parent, is returned.
    View root = inflater.inflate(R.layout.activity_personal_store, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonalStoreBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Throws ClassCastException before any lookup if the root is not a LinearLayout.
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

      id = R.id.my_toolbar;
      LinearLayout myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      // Example: if hk_time, image_logo and my_toolbar are found but relative_layout_go is not,
      // the message names relative_layout_go and the last three ids are never searched.
      id = R.id.relative_layout_go;
      RelativeLayout relativeLayoutGo = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutGo == null) {
        break missingId;
      }

      id = R.id.rvCategory;
      GridView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.text_input_layout_activity_login_token_code;
      TextInputLayout textInputLayoutActivityLoginTokenCode = ViewBindings.findChildViewById(
          rootView, id);
      if (textInputLayoutActivityLoginTokenCode == null) {
        break missingId;
      }

      // txt_url is the last lookup, so it is reported only if all six earlier views exist.
      id = R.id.txt_url;
      TextInputEditText txtUrl = ViewBindings.findChildViewById(rootView, id);
      if (txtUrl == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. fullContainer and myToolbar share a type, so
      // swapping them would compile but bind the wrong views.
      return new ActivityPersonalStoreBinding((LinearLayout) rootView, fullContainer, hkTime,
          imageLogo, myToolbar, relativeLayoutGo, rvCategory, textInputLayoutActivityLoginTokenCode,
          txtUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
