/*
 * Gives typed access to the dlg_user_login layout: two buttons, two EditTexts, a TextView and the
 * root LinearLayout, which is also exposed as linAlertCodePin. inflate loads the layout and defers
 * to bind, which looks up five children by id in a set order and either returns the binding or
 * throws naming the first missing id. A binding holds nothing but these final view references.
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

public final class DlgUserLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final EditText editPass;

  @NonNull
  public final EditText editUser;

  /**
   * Refers to the root LinearLayout, the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayout linAlertCodePin;

  @NonNull
  public final TextView txtDns;

  /**
   * Private, so every instance comes from bind with all views already checked.
   */
  private DlgUserLoginBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnCancel,
      @NonNull AppCompatButton btnOk, @NonNull EditText editPass, @NonNull EditText editUser,
      @NonNull LinearLayout linAlertCodePin, @NonNull TextView txtDns) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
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
  public static DlgUserLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's layout attributes have no container to
    // produce LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgUserLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dlg_user_login, parent, false);
    // attachToParent true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgUserLoginBinding bind(@NonNull View rootView) {
    // Holds the last id tried, so when a break reaches the throw it names the view that failed.
    int id;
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

      // Taken from the root rather than looked up, so it can never trigger the break; the cast
      // needs a LinearLayout root.
      LinearLayout linAlertCodePin = (LinearLayout) rootView;

      id = R.id.txt_dns;
      TextView txtDns = ViewBindings.findChildViewById(rootView, id);
      if (txtDns == null) {
        break missingId;
      }

      return new DlgUserLoginBinding((LinearLayout) rootView, btnCancel, btnOk, editPass, editUser,
          linAlertCodePin, txtDns);
    }
    // For instance, if edit_user is absent, btnCancel, btnOk and editPass were found first and the
    // message ends with the full name of edit_user.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
