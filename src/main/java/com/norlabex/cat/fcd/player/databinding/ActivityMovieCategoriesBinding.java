/*
 * Binds the activity_movie_categories layout, whose root is a RelativeLayout holding a refresh
 * button, a logo image and a GridView. inflate inflates that layout and passes the root to bind,
 * which finds each child by id, throws naming the first id it cannot find, and otherwise builds
 * the binding.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityMovieCategoriesBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatButton btnRefresh;

    @NonNull
    public final RelativeLayout fullContainer;

    @NonNull
    public final ImageView imageLogo;

    @NonNull
    public final GridView rvCategoryMovie;

    private ActivityMovieCategoriesBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatButton btnRefresh, @NonNull RelativeLayout fullContainer,
            @NonNull ImageView imageLogo, @NonNull GridView rvCategoryMovie) {
        this.rootView = rootView;
        this.btnRefresh = btnRefresh;
        this.fullContainer = fullContainer;
        this.imageLogo = imageLogo;
        this.rvCategoryMovie = rvCategoryMovie;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMovieCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMovieCategoriesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false and attaches manually so the returned view is the layout root, not the
        // parent; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_movie_categories, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMovieCategoriesBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_refresh;
            AppCompatButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
            if (btnRefresh == null) {
                break missingId;
            }

            // Taken from the root itself rather than by id, so fullContainer and getRoot are the
            // same RelativeLayout; any other root type fails this cast.
            RelativeLayout fullContainer = (RelativeLayout) rootView;
            id = R.id.image_logo;
            ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
            if (imageLogo == null) {
                break missingId;
            }

            id = R.id.rvCategoryMovie;
            GridView rvCategoryMovie = ViewBindings.findChildViewById(rootView, id);
            if (rvCategoryMovie == null) {
                break missingId;
            }

            return new ActivityMovieCategoriesBinding((RelativeLayout) rootView, btnRefresh,
                    fullContainer, imageLogo, rvCategoryMovie);
        }
        // id holds whichever of the three lookups failed, such as R.id.rvCategoryMovie, and
        // getResourceName turns it into the full name shown in the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
