/*
 * Gives typed access to the dlg_external_app layout's two AppCompatButtons, three TextViews and
 * its root LinearLayout. Instances come only from bind, reached directly or through either inflate
 * overload. bind checks five children by id and throws on the first absent one, so every field is
 * set once and is never null.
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

public final class DlgExternalAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnInstall;

  @NonNull
  public final LinearLayout linAlertCodePin;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtVersion;

  /**
   * Receives the root twice, as rootView and as linAlertCodePin, both pointing at the same
   * LinearLayout.
   */
  private DlgExternalAppBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnCancel,
      @NonNull AppCompatButton btnInstall, @NonNull LinearLayout linAlertCodePin,
      @NonNull TextView txtHeader, @NonNull TextView txtName, @NonNull TextView txtVersion) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnInstall = btnInstall;
    this.linAlertCodePin = linAlertCodePin;
    this.txtHeader = txtHeader;
    this.txtName = txtName;
    this.txtVersion = txtVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgExternalAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgExternalAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the inflated layout root, not parent, which is what
    // bind must receive.
    View root = inflater.inflate(R.layout.dlg_external_app, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgExternalAppBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that the exception after a break names the right view;
    // for example, if txt_name is missing, txtHeader succeeds and id stays R.id.txt_name.
    missingId: {
      id = R.id.btn_cancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_install;
      AppCompatButton btnInstall = ViewBindings.findChildViewById(rootView, id);
      if (btnInstall == null) {
        break missingId;
      }

      // The root itself is used here, not a child, so this step cannot break out; it needs the
      // root to be a LinearLayout.
      LinearLayout linAlertCodePin = (LinearLayout) rootView;

      id = R.id.txt_header;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_version;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      return new DlgExternalAppBinding((LinearLayout) rootView, btnCancel, btnInstall,
          linAlertCodePin, txtHeader, txtName, txtVersion);
    }
    // Runs only after a break, turning the numeric id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
