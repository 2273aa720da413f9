/*
 * Holds typed references to the views of the dlg_ftp_login layout: two buttons, three EditTexts, a
 * TextView and the root LinearLayout, which is exposed both by getRoot() and as linAlertCodePin.
 * inflate loads the layout and hands the root to bind. bind resolves five children by id in a
 * fixed order and builds the binding, or throws naming the first id it could not find. Once built,
 * the binding only returns the views it captured.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class DlgFtpLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final EditText editFtp;

  @NonNull
  public final EditText editPass;

  @NonNull
  public final EditText editUser;

  @NonNull
  public final LinearLayout linAlertCodePin;

  @NonNull
  public final TextView txtDns;

  /**
   * Private; bind calls it only after all lookups succeed.
   */
  private DlgFtpLoginBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnCancel,
      @NonNull AppCompatButton btnOk, @NonNull EditText editFtp, @NonNull EditText editPass,
      @NonNull EditText editUser, @NonNull LinearLayout linAlertCodePin,
      @NonNull TextView txtDns) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.editFtp = editFtp;
    this.editPass = editPass;
    this.editUser = editUser;
    this.linAlertCodePin = linAlertCodePin;
    this.txtDns = txtDns;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgFtpLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false): no parent, no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgFtpLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root; passing attachToParent here instead
    // would make inflate return parent when true, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.dlg_ftp_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgFtpLoginBinding bind(@NonNull View rootView) {
    int id;
    // There are seven fields but only five lookups, because rootView and linAlertCodePin both come
    // from the root rather than from a search. Any break leads to the throw below with id set to
    // the failed lookup.
    missingId: {
      id = R.id.btnCancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.edit_ftp;
      EditText editFtp = ViewBindings.findChildViewById(rootView, id);
      if (editFtp == null) {
        break missingId;
      }

      id = R.id.edit_pass;
      EditText editPass = ViewBindings.findChildViewById(rootView, id);
      if (editPass == null) {
        break missingId;
      }

      id = R.id.edit_user;
      EditText editUser = ViewBindings.findChildViewById(rootView, id);
      if (editUser == null) {
        break missingId;
      }

      // Same object as rootView; requires the root to be a LinearLayout.
      LinearLayout linAlertCodePin = (LinearLayout) rootView;

      id = R.id.txt_dns;
      TextView txtDns = ViewBindings.findChildViewById(rootView, id);
      if (txtDns == null) {
        break missingId;
      }

      return new DlgFtpLoginBinding((LinearLayout) rootView, btnCancel, btnOk, editFtp, editPass,
          editUser, linAlertCodePin, txtDns);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, e.g. ending in com.norlabex.cat.fcd.player:id/edit_pass when
    // btnCancel, btnOk and edit_ftp were found but edit_pass was not.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
