/*
 * Binds the activity_info layout's views. inflate builds the tree and hands its root to bind,
 * which casts the root to LinearLayout for fullContainer. bind then requires eight descendants
 * found by ID and throws a NullPointerException naming the first one that is absent.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityInfoBinding implements ViewBinding {
    /**
     * The root itself, not a child; it is the same object that getRoot returns.
     */
    public final LinearLayout fullContainer;
    public final ImageView imageLogo;
    public final Toolbar myToolbar;
    private final LinearLayout rootView;
    public final TextView txtCreationDate;
    public final TextView txtExpireDate;
    public final TextView txtMaxConnection;
    public final TextView txtMessage;
    public final TextView txtStatus;
    public final TextView txtUser;

    /**
     * Private; bind calls it only after all eight lookups have returned non-null views.
     */
    private ActivityInfoBinding(LinearLayout rootView, LinearLayout fullContainer, ImageView imageLogo, Toolbar myToolbar, TextView txtCreationDate, TextView txtExpireDate, TextView txtMaxConnection, TextView txtMessage, TextView txtStatus, TextView txtUser) {
        this.rootView = rootView;
        this.fullContainer = fullContainer;
        this.imageLogo = imageLogo;
        this.myToolbar = myToolbar;
        this.txtCreationDate = txtCreationDate;
        this.txtExpireDate = txtExpireDate;
        this.txtMaxConnection = txtMaxConnection;
        this.txtMessage = txtMessage;
        this.txtStatus = txtStatus;
        this.txtUser = txtUser;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching, so the layout's root, not parent, reaches bind; with
     * attachToParent true, parent must be non-null for the addView call.
     */
    public static ActivityInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityInfoBinding bind(View rootView) {
        // Cast before any lookup, so a root that is not a LinearLayout fails at once with
        // ClassCastException instead of the NullPointerException below.
        LinearLayout fullContainer = (LinearLayout) rootView;
        // id tracks the ID being searched, so the throw names the first absent view.
        int id = R.id.image_logo;
        ImageView imageLogo = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image_logo);
        if (imageLogo != null) {
            id = R.id.my_toolbar;
            // The view must be the androidx appcompat Toolbar or a subclass; a view of another
            // toolbar class with this ID fails the cast.
            Toolbar myToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.my_toolbar);
            if (myToolbar != null) {
                id = R.id.txtCreationDate;
                TextView txtCreationDate = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtCreationDate);
                if (txtCreationDate != null) {
                    id = R.id.txtExpireDate;
                    TextView txtExpireDate = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtExpireDate);
                    if (txtExpireDate != null) {
                        id = R.id.txtMaxConnection;
                        TextView txtMaxConnection = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtMaxConnection);
                        if (txtMaxConnection != null) {
                            id = R.id.txtMessage;
                            TextView txtMessage = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtMessage);
                            if (txtMessage != null) {
                                id = R.id.txtStatus;
                                TextView txtStatus = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtStatus);
                                if (txtStatus != null) {
                                    id = R.id.txtUser;
                                    TextView txtUser = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtUser);
                                    if (txtUser != null) {
                                        return new ActivityInfoBinding((LinearLayout) rootView, fullContainer, imageLogo, myToolbar, txtCreationDate, txtExpireDate, txtMaxConnection, txtMessage, txtStatus, txtUser);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if only R.id.txtStatus is absent, the five lookups before it succeed and id is
        // left at R.id.txtStatus. The message ends in that ID's full resource name, such as
        // package:id/txtStatus.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
