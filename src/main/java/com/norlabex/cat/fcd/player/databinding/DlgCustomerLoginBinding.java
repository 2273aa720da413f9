/*
 * Binds the views of the dlg_customer_login layout into typed fields: three AppCompatButtons, one
 * EditText, one TextView and the root LinearLayout. Both inflate methods end in bind, and bind can
 * also be called on a view inflated elsewhere. bind looks up every required child by id and throws
 * if one is absent, so a constructed instance never holds a null view.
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

public final class DlgCustomerLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final AppCompatButton btnSetting;

  @NonNull
  public final EditText editCustomer;

  @NonNull
  public final LinearLayout linAlertCodePin;

  @NonNull
  public final TextView txtDns;

  /**
   * Private, so bind is the only path to an instance and every argument has already passed its
   * null check.
   */
  private DlgCustomerLoginBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnCancel,
      @NonNull AppCompatButton btnOk, @NonNull AppCompatButton btnSetting,
      @NonNull EditText editCustomer, @NonNull LinearLayout linAlertCodePin,
      @NonNull TextView txtDns) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.btnSetting = btnSetting;
    this.editCustomer = editCustomer;
    this.linAlertCodePin = linAlertCodePin;
    this.txtDns = txtDns;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgCustomerLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgCustomerLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout's own root, which bind
    // needs, instead of parent; parent still supplies the LayoutParams, and attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.dlg_customer_login, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgCustomerLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id naming the view that was not found.
    // Lookups run in field order, so if both btnOk and txt_dns are absent, only btnOk is reported.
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

      id = R.id.btnSetting;
      AppCompatButton btnSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.edit_customer;
      EditText editCustomer = ViewBindings.findChildViewById(rootView, id);
      if (editCustomer == null) {
        break missingId;
      }

      // This is not a lookup: the field is the root itself, the same object getRoot() returns, and
      // the cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout linAlertCodePin = (LinearLayout) rootView;

      id = R.id.txt_dns;
      TextView txtDns = ViewBindings.findChildViewById(rootView, id);
      if (txtDns == null) {
        break missingId;
      }

      return new DlgCustomerLoginBinding((LinearLayout) rootView, btnCancel, btnOk, btnSetting,
          editCustomer, linAlertCodePin, txtDns);
    }
    // Reached only after a break; getResourceName gives the qualified form, e.g.
    // com.norlabex.cat.fcd.player:id/btnOk when the second lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
