/*
 * Binds a form screen rooted in a ConstraintLayout. The screen has three text inputs with their
 * labels, a button row, two nested layout groups, five AppCompatButtons and one ImageButton.
 * inflate builds the tree and passes its root to bind, which looks up fifteen children one by one
 * in field order. It returns a binding only when every child is present. A missing child stops the
 * search at once and throws a NullPointerException naming that id, so the later children are never
 * looked up.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class FragmentCustomerBinding implements ViewBinding {
  /**
   * The same view bind received, held as a ConstraintLayout; getRoot returns it so callers can
   * attach it or set it as content.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnAddXc;

  /**
   * This is an ImageButton, unlike the five AppCompatButtons, so a layout that used another button
   * class for this id would fail the typed assignment in bind.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnCustomer;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final AppCompatButton btnSetting;

  /**
   * The binding only references the three EditText fields and keeps no copy of what the user
   * types.
   */
  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUrl;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final LinearLayout lyButtons;

  @NonNull
  public final ConstraintLayout lyInfo;

  @NonNull
  public final ConstraintLayout lyOptions;

  @NonNull
  public final TextView strPassword;

  @NonNull
  public final TextView strUrl;

  @NonNull
  public final TextView strUsername;

  private FragmentCustomerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnAddXc, @NonNull ImageButton btnBack,
      @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnCustomer,
      @NonNull AppCompatButton btnOk, @NonNull AppCompatButton btnSetting,
      @NonNull EditText etPassword, @NonNull EditText etUrl, @NonNull EditText etUsername,
      @NonNull LinearLayout lyButtons, @NonNull ConstraintLayout lyInfo,
      @NonNull ConstraintLayout lyOptions, @NonNull TextView strPassword, @NonNull TextView strUrl,
      @NonNull TextView strUsername) {
    this.rootView = rootView;
    this.btnAddXc = btnAddXc;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnCustomer = btnCustomer;
    this.btnOk = btnOk;
    this.btnSetting = btnSetting;
    this.etPassword = etPassword;
    this.etUrl = etUrl;
    this.etUsername = etUsername;
    this.lyButtons = lyButtons;
    this.lyInfo = lyInfo;
    this.lyOptions = lyOptions;
    this.strPassword = strPassword;
    this.strUrl = strUrl;
    this.strUsername = strUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root stays detached until a caller adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so root is the layout's own top view and
    // not the parent; addView below does the attach when asked.
    View root = inflater.inflate(R.layout.fragment_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Each lookup stores its id first, so a break leaves id naming the absent view; for example, a
    // layout without btnOk ends with id equal to R.id.btnOk after five earlier lookups have
    // succeeded.
    missingId: {
      id = R.id.btn_add_xc;
      AppCompatButton btnAddXc = ViewBindings.findChildViewById(rootView, id);
      if (btnAddXc == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_customer;
      AppCompatButton btnCustomer = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomer == null) {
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

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_url;
      EditText etUrl = ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      id = R.id.et_username;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.ly_buttons;
      LinearLayout lyButtons = ViewBindings.findChildViewById(rootView, id);
      if (lyButtons == null) {
        break missingId;
      }

      id = R.id.ly_info;
      // lyInfo and lyOptions are nested layouts found the same way as leaf widgets, because
      // findChildViewById searches the root's whole subtree and skips only the root itself.
      ConstraintLayout lyInfo = ViewBindings.findChildViewById(rootView, id);
      if (lyInfo == null) {
        break missingId;
      }

      id = R.id.ly_options;
      ConstraintLayout lyOptions = ViewBindings.findChildViewById(rootView, id);
      if (lyOptions == null) {
        break missingId;
      }

      id = R.id.str_password;
      TextView strPassword = ViewBindings.findChildViewById(rootView, id);
      if (strPassword == null) {
        break missingId;
      }

      id = R.id.str_url;
      TextView strUrl = ViewBindings.findChildViewById(rootView, id);
      if (strUrl == null) {
        break missingId;
      }

      id = R.id.str_username;
      TextView strUsername = ViewBindings.findChildViewById(rootView, id);
      if (strUsername == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed, yet the ConstraintLayout cast can still
      // throw if the root is of another class.
      return new FragmentCustomerBinding((ConstraintLayout) rootView, btnAddXc, btnBack, btnCancel,
          btnCustomer, btnOk, btnSetting, etPassword, etUrl, etUsername, lyButtons, lyInfo,
          lyOptions, strPassword, strUrl, strUsername);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
