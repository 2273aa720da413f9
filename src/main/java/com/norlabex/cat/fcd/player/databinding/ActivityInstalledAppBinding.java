/*
 * Binds the activity_installed_app layout, whose RelativeLayout root also serves as fullContainer,
 * and requires two descendants, R.id.image_logo and R.id.rvApps. bind throws a
 * NullPointerException naming whichever of them is first found absent.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityInstalledAppBinding implements ViewBinding {
    public final RelativeLayout fullContainer;
    public final ImageView imageLogo;
    private final RelativeLayout rootView;
    /**
     * Typed as GridView; a view under R.id.rvApps that is not a GridView fails the cast in bind.
     */
    public final GridView rvApps;

    private ActivityInstalledAppBinding(RelativeLayout rootView, RelativeLayout fullContainer, ImageView imageLogo, GridView rvApps) {
        this.rootView = rootView;
        this.fullContainer = fullContainer;
        this.imageLogo = imageLogo;
        this.rvApps = rvApps;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ActivityInstalledAppBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityInstalledAppBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_installed_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityInstalledAppBinding bind(View rootView) {
        // The root is cast before either lookup, so a root that is not a RelativeLayout throws
        // ClassCastException first.
        RelativeLayout fullContainer = (RelativeLayout) rootView;
        int id = R.id.image_logo;
        ImageView imageLogo = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image_logo);
        if (imageLogo != null) {
            id = R.id.rvApps;
            GridView rvApps = (GridView) ViewBindings.findChildViewById(rootView, R.id.rvApps);
            if (rvApps != null) {
                return new ActivityInstalledAppBinding((RelativeLayout) rootView, fullContainer, imageLogo, rvApps);
            }
        }
        // Example: if image_logo is present and rvApps is absent, id was moved to R.id.rvApps
        // before that lookup, so the message names rvApps. If image_logo is absent, the message
        // names image_logo and rvApps is never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
