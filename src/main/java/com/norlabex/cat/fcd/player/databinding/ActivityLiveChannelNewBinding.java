/*
 * Holds typed references to the views of the activity_live_channel_new layout and builds them in
 * one pass. Either inflate overload inflates that layout and hands its root to bind. bind looks up
 * each required child by id under the root and stops at the first one it cannot find, throwing
 * with that id's resource name; otherwise it passes every view to the private constructor. Every
 * field is final and set once, so callers read views straight from the fields with no further
 * lookups, and getRoot returns the top ConstraintLayout to display or attach.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

public final class ActivityLiveChannelNewBinding implements ViewBinding {
    /**
     * Top view of the inflated layout. bind casts the root to ConstraintLayout, so any other root
     * type fails with a ClassCastException, and fullContainer below refers to this same object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView btnCategoryBack;

    @NonNull
    public final AppCompatImageView btnCategoryFwd;

    @NonNull
    public final TextView btnOsdAspect;

    @NonNull
    public final TextView btnOsdChannels;

    @NonNull
    public final TextView btnOsdGuide;

    @NonNull
    public final TextView btnOsdPlayPause;

    @NonNull
    public final AppCompatButton btnRefresh;

    @NonNull
    public final ListView categoryList;

    /**
     * Declared as a TextView, so only TextView methods are reachable through this field whatever
     * subclass the layout uses for this id.
     */
    @NonNull
    public final TextView edtNumber;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final FrameLayout frameLayout;

    /**
     * Not found by id: bind fills it with the root view itself, so this field and getRoot always
     * return the same ConstraintLayout instance.
     */
    @NonNull
    public final ConstraintLayout fullContainer;

    /**
     * The four Guideline fields are ConstraintLayout helper views, but they are bound like any
     * other child, so the layout must still contain each one or bind throws.
     */
    @NonNull
    public final Guideline guideline1;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final Guideline guideline3;

    @NonNull
    public final Guideline guideline4;

    @NonNull
    public final TextClock hkTime;

    @NonNull
    public final ImageView iconLogo;

    @NonNull
    public final ImageView imageLogo;

    @NonNull
    public final ImageView imgLogoScreen;

    @NonNull
    public final LinearLayout linEpg;

    @NonNull
    public final LinearLayout linEpgChannelScreen;

    @NonNull
    public final LinearLayout linHeader;

    @NonNull
    public final LinearLayout linPlaybackOsd;

    @NonNull
    public final LinearLayout linVideo;

    @NonNull
    public final LinearLayout linearTransp;

    @NonNull
    public final LinearLayout llCategoriesView;

    @NonNull
    public final ListView lvCh;

    /**
     * Filled from an id in the Material components library's R class rather than the app's own R,
     * so the layout's RelativeLayout must carry that library id for bind to find it.
     */
    @NonNull
    public final RelativeLayout middle;

    @NonNull
    public final LinearLayout osdActionsRow;

    @NonNull
    public final ImageView osdChannelLogo;

    @NonNull
    public final TextView osdDuration;

    @NonNull
    public final TextView osdLiveBadge;

    @NonNull
    public final TextView osdNextText;

    @NonNull
    public final TextView osdNowDescription;

    @NonNull
    public final ProgressBar osdProgress;

    @NonNull
    public final TextView osdTimeNow;

    @NonNull
    public final TextView osdTitle;

    @NonNull
    public final ProgressBar playerLoading;

    @NonNull
    public final ListView rvChannel;

    @NonNull
    public final ListView rvEpgChannel;

    @NonNull
    public final ListView rvEpgChannelScreen;

    @NonNull
    public final TextView tvCategoriesView;

    @NonNull
    public final TextView txtTitleBouquetScreen;

    @NonNull
    public final TextView txtTitleChannelScreen;

    /**
     * Private so that bind is the only way to build an instance, which means every argument
     * reaching here has already been checked to be non-null.
     */
    private ActivityLiveChannelNewBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView btnCategoryBack, @NonNull AppCompatImageView btnCategoryFwd,
            @NonNull TextView btnOsdAspect, @NonNull TextView btnOsdChannels,
            @NonNull TextView btnOsdGuide, @NonNull TextView btnOsdPlayPause,
            @NonNull AppCompatButton btnRefresh, @NonNull ListView categoryList,
            @NonNull TextView edtNumber, @NonNull EditText etSearch,
            @NonNull FrameLayout frameLayout, @NonNull ConstraintLayout fullContainer,
            @NonNull Guideline guideline1, @NonNull Guideline guideline2,
            @NonNull Guideline guideline3, @NonNull Guideline guideline4,
            @NonNull TextClock hkTime, @NonNull ImageView iconLogo,
            @NonNull ImageView imageLogo, @NonNull ImageView imgLogoScreen,
            @NonNull LinearLayout linEpg, @NonNull LinearLayout linEpgChannelScreen,
            @NonNull LinearLayout linHeader, @NonNull LinearLayout linPlaybackOsd,
            @NonNull LinearLayout linVideo, @NonNull LinearLayout linearTransp,
            @NonNull LinearLayout llCategoriesView, @NonNull ListView lvCh,
            @NonNull RelativeLayout middle, @NonNull LinearLayout osdActionsRow,
            @NonNull ImageView osdChannelLogo, @NonNull TextView osdDuration,
            @NonNull TextView osdLiveBadge, @NonNull TextView osdNextText,
            @NonNull TextView osdNowDescription, @NonNull ProgressBar osdProgress,
            @NonNull TextView osdTimeNow, @NonNull TextView osdTitle,
            @NonNull ProgressBar playerLoading, @NonNull ListView rvChannel,
            @NonNull ListView rvEpgChannel, @NonNull ListView rvEpgChannelScreen,
            @NonNull TextView tvCategoriesView, @NonNull TextView txtTitleBouquetScreen,
            @NonNull TextView txtTitleChannelScreen) {
        // Plain stores with no checks of their own. The non-null promise on each field rests
        // entirely on bind running all its lookups first.
        this.rootView = rootView;
        this.btnCategoryBack = btnCategoryBack;
        this.btnCategoryFwd = btnCategoryFwd;
        this.btnOsdAspect = btnOsdAspect;
        this.btnOsdChannels = btnOsdChannels;
        this.btnOsdGuide = btnOsdGuide;
        this.btnOsdPlayPause = btnOsdPlayPause;
        this.btnRefresh = btnRefresh;
        this.categoryList = categoryList;
        this.edtNumber = edtNumber;
        this.etSearch = etSearch;
        this.frameLayout = frameLayout;
        this.fullContainer = fullContainer;
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.guideline4 = guideline4;
        this.hkTime = hkTime;
        this.iconLogo = iconLogo;
        this.imageLogo = imageLogo;
        this.imgLogoScreen = imgLogoScreen;
        this.linEpg = linEpg;
        this.linEpgChannelScreen = linEpgChannelScreen;
        this.linHeader = linHeader;
        this.linPlaybackOsd = linPlaybackOsd;
        this.linVideo = linVideo;
        this.linearTransp = linearTransp;
        this.llCategoriesView = llCategoriesView;
        this.lvCh = lvCh;
        this.middle = middle;
        this.osdActionsRow = osdActionsRow;
        this.osdChannelLogo = osdChannelLogo;
        this.osdDuration = osdDuration;
        this.osdLiveBadge = osdLiveBadge;
        this.osdNextText = osdNextText;
        this.osdNowDescription = osdNowDescription;
        this.osdProgress = osdProgress;
        this.osdTimeNow = osdTimeNow;
        this.osdTitle = osdTitle;
        this.playerLoading = playerLoading;
        this.rvChannel = rvChannel;
        this.rvEpgChannel = rvEpgChannel;
        this.rvEpgChannelScreen = rvEpgChannelScreen;
        this.tvCategoriesView = tvCategoriesView;
        this.txtTitleBouquetScreen = txtTitleBouquetScreen;
        this.txtTitleChannelScreen = txtTitleChannelScreen;
    }

    /**
     * Returns the root stored at construction, the same object as fullContainer, with no lookup or
     * inflation on each call.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form for a caller that has no parent view. The layout's root is inflated without
     * a parent, so its layout_* attributes get no parent to turn them into layout parameters.
     */
    @NonNull
    public static ActivityLiveChannelNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When parent is given, it is used to build the root's layout parameters, even when
     * attachToParent is false. Passing true for attachToParent requires a non-null parent, because
     * addView is then called on it directly.
     */
    @NonNull
    public static ActivityLiveChannelNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false here and attaches by hand below. With true, LayoutInflater would
        // return the parent instead of the layout root, and bind needs the root itself.
        View root = inflater.inflate(R.layout.activity_live_channel_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so a missing view still throws even though the root
        // has already been added to the parent.
        return bind(root);
    }

    /**
     * Checks each required view in a fixed order and builds the binding only when all are present.
     * The first id not found is the one named in the exception, so reordering the lookups changes
     * which id a broken layout reports.
     */
    @NonNull
    public static ActivityLiveChannelNewBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id of the
        // lookup that failed, for the error message below.
        int id;
        // Any break from this block skips the constructor call and falls through to the throw.
        // Reaching the end of the block means every lookup returned a view.
        missingId: {
            id = R.id.btn_category_back;
            // findChildViewById searches the root's descendants and returns null when none has the
            // id. Its generic result is cast to the local's declared type, so a view of the wrong
            // class throws ClassCastException instead of the missing-id message.
            AppCompatImageView btnCategoryBack = ViewBindings.findChildViewById(rootView, id);
            if (btnCategoryBack == null) {
                break missingId;
            }

            id = R.id.btn_category_fwd;
            AppCompatImageView btnCategoryFwd = ViewBindings.findChildViewById(rootView, id);
            if (btnCategoryFwd == null) {
                break missingId;
            }

            id = R.id.btnOsdAspect;
            TextView btnOsdAspect = ViewBindings.findChildViewById(rootView, id);
            if (btnOsdAspect == null) {
                break missingId;
            }

            id = R.id.btnOsdChannels;
            TextView btnOsdChannels = ViewBindings.findChildViewById(rootView, id);
            if (btnOsdChannels == null) {
                break missingId;
            }

            id = R.id.btnOsdGuide;
            TextView btnOsdGuide = ViewBindings.findChildViewById(rootView, id);
            if (btnOsdGuide == null) {
                break missingId;
            }

            id = R.id.btnOsdPlayPause;
            TextView btnOsdPlayPause = ViewBindings.findChildViewById(rootView, id);
            if (btnOsdPlayPause == null) {
                break missingId;
            }

            id = R.id.btn_refresh;
            AppCompatButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
            if (btnRefresh == null) {
                break missingId;
            }

            id = R.id.category_list;
            ListView categoryList = ViewBindings.findChildViewById(rootView, id);
            if (categoryList == null) {
                break missingId;
            }

            id = R.id.edtNumber;
            TextView edtNumber = ViewBindings.findChildViewById(rootView, id);
            if (edtNumber == null) {
                break missingId;
            }

            id = R.id.et_search;
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.frameLayout;
            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            // Cast placed after the frameLayout lookup, so a layout that lacks earlier views
            // reports the missing id before any wrong root type is noticed.
            ConstraintLayout fullContainer = (ConstraintLayout) rootView;

            id = R.id.guideline1;
            Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
            if (guideline1 == null) {
                break missingId;
            }

            id = R.id.guideline2;
            Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
            if (guideline2 == null) {
                break missingId;
            }

            id = R.id.guideline3;
            Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
            if (guideline3 == null) {
                break missingId;
            }

            id = R.id.guideline4;
            Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
            if (guideline4 == null) {
                break missingId;
            }

            id = R.id.hk_time;
            TextClock hkTime = ViewBindings.findChildViewById(rootView, id);
            if (hkTime == null) {
                break missingId;
            }

            id = R.id.iconLogo;
            ImageView iconLogo = ViewBindings.findChildViewById(rootView, id);
            if (iconLogo == null) {
                break missingId;
            }

            id = R.id.image_logo;
            ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
            if (imageLogo == null) {
                break missingId;
            }

            id = R.id.imgLogoScreen;
            ImageView imgLogoScreen = ViewBindings.findChildViewById(rootView, id);
            if (imgLogoScreen == null) {
                break missingId;
            }

            id = R.id.linEpg;
            LinearLayout linEpg = ViewBindings.findChildViewById(rootView, id);
            if (linEpg == null) {
                break missingId;
            }

            id = R.id.linEpgChannelScreen;
            LinearLayout linEpgChannelScreen = ViewBindings.findChildViewById(rootView, id);
            if (linEpgChannelScreen == null) {
                break missingId;
            }

            id = R.id.linHeader;
            LinearLayout linHeader = ViewBindings.findChildViewById(rootView, id);
            if (linHeader == null) {
                break missingId;
            }

            id = R.id.linPlaybackOsd;
            LinearLayout linPlaybackOsd = ViewBindings.findChildViewById(rootView, id);
            if (linPlaybackOsd == null) {
                break missingId;
            }

            id = R.id.linVideo;
            LinearLayout linVideo = ViewBindings.findChildViewById(rootView, id);
            if (linVideo == null) {
                break missingId;
            }

            id = R.id.linearTransp;
            LinearLayout linearTransp = ViewBindings.findChildViewById(rootView, id);
            if (linearTransp == null) {
                break missingId;
            }

            id = R.id.ll_categories_view;
            LinearLayout llCategoriesView = ViewBindings.findChildViewById(rootView, id);
            if (llCategoriesView == null) {
                break missingId;
            }

            id = R.id.lv_ch;
            ListView lvCh = ViewBindings.findChildViewById(rootView, id);
            if (lvCh == null) {
                break missingId;
            }

            // Same null check as the others: if the layout's RelativeLayout uses the app's own id
            // instead of the library id, this lookup returns null and bind reports this id.
            id = com.google.android.material.R.id.middle;
            RelativeLayout middle = ViewBindings.findChildViewById(rootView, id);
            if (middle == null) {
                break missingId;
            }

            id = R.id.osdActionsRow;
            LinearLayout osdActionsRow = ViewBindings.findChildViewById(rootView, id);
            if (osdActionsRow == null) {
                break missingId;
            }

            id = R.id.osdChannelLogo;
            ImageView osdChannelLogo = ViewBindings.findChildViewById(rootView, id);
            if (osdChannelLogo == null) {
                break missingId;
            }

            id = R.id.osdDuration;
            TextView osdDuration = ViewBindings.findChildViewById(rootView, id);
            if (osdDuration == null) {
                break missingId;
            }

            id = R.id.osdLiveBadge;
            TextView osdLiveBadge = ViewBindings.findChildViewById(rootView, id);
            if (osdLiveBadge == null) {
                break missingId;
            }

            id = R.id.osdNextText;
            TextView osdNextText = ViewBindings.findChildViewById(rootView, id);
            if (osdNextText == null) {
                break missingId;
            }

            id = R.id.osdNowDescription;
            TextView osdNowDescription = ViewBindings.findChildViewById(rootView, id);
            if (osdNowDescription == null) {
                break missingId;
            }

            id = R.id.osdProgress;
            ProgressBar osdProgress = ViewBindings.findChildViewById(rootView, id);
            if (osdProgress == null) {
                break missingId;
            }

            id = R.id.osdTimeNow;
            TextView osdTimeNow = ViewBindings.findChildViewById(rootView, id);
            if (osdTimeNow == null) {
                break missingId;
            }

            id = R.id.osdTitle;
            TextView osdTitle = ViewBindings.findChildViewById(rootView, id);
            if (osdTitle == null) {
                break missingId;
            }

            id = R.id.playerLoading;
            ProgressBar playerLoading = ViewBindings.findChildViewById(rootView, id);
            if (playerLoading == null) {
                break missingId;
            }

            id = R.id.rvChannel;
            ListView rvChannel = ViewBindings.findChildViewById(rootView, id);
            if (rvChannel == null) {
                break missingId;
            }

            id = R.id.rvEpgChannel;
            ListView rvEpgChannel = ViewBindings.findChildViewById(rootView, id);
            if (rvEpgChannel == null) {
                break missingId;
            }

            id = R.id.rvEpgChannelScreen;
            ListView rvEpgChannelScreen = ViewBindings.findChildViewById(rootView, id);
            if (rvEpgChannelScreen == null) {
                break missingId;
            }

            id = R.id.tv_categories_view;
            TextView tvCategoriesView = ViewBindings.findChildViewById(rootView, id);
            if (tvCategoriesView == null) {
                break missingId;
            }

            id = R.id.txtTitleBouquetScreen;
            TextView txtTitleBouquetScreen = ViewBindings.findChildViewById(rootView, id);
            if (txtTitleBouquetScreen == null) {
                break missingId;
            }

            id = R.id.txtTitleChannelScreen;
            TextView txtTitleChannelScreen = ViewBindings.findChildViewById(rootView, id);
            if (txtTitleChannelScreen == null) {
                break missingId;
            }

            // Only reachable when every lookup above returned non-null. The root is cast again
            // here and also passed as fullContainer, so both fields hold one object.
            return new ActivityLiveChannelNewBinding((ConstraintLayout) rootView, btnCategoryBack,
                    btnCategoryFwd, btnOsdAspect, btnOsdChannels, btnOsdGuide, btnOsdPlayPause,
                    btnRefresh, categoryList, edtNumber, etSearch, frameLayout, fullContainer,
                    guideline1, guideline2, guideline3, guideline4, hkTime, iconLogo, imageLogo,
                    imgLogoScreen, linEpg, linEpgChannelScreen, linHeader, linPlaybackOsd, linVideo,
                    linearTransp, llCategoriesView, lvCh, middle, osdActionsRow, osdChannelLogo,
                    osdDuration, osdLiveBadge, osdNextText, osdNowDescription, osdProgress,
                    osdTimeNow, osdTitle, playerLoading, rvChannel, rvEpgChannel,
                    rvEpgChannelScreen, tvCategoriesView, txtTitleBouquetScreen,
                    txtTitleChannelScreen);
        }
        // id still holds the value from the failed lookup. For example, if btn_refresh is absent,
        // getResourceName turns R.id.btn_refresh into its full resource name ending in
        // id/btn_refresh.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException carrying that name, so the message says which view the
        // inflated layout lacks rather than a bare null failure.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
