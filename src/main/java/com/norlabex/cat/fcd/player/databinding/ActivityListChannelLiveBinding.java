/*
 * Gives typed, non-null references to the views of the activity_list_channel_live layout, so
 * callers need no findViewById calls or casts. A caller can inflate the layout through either
 * inflate method, which hands the new root to bind. It can also pass an already inflated root
 * straight to bind. bind looks up each required id below the root and builds the instance in one
 * step. A binding therefore either exists with every public view field set or is never created,
 * and the first id that cannot be found ends the process with an exception naming it.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norlabex.cat.fcd.player.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; the class is final
 * and its only constructor is private, so the static methods below are the only way to get an
 * instance.
 */
public final class ActivityListChannelLiveBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the incoming view to LinearLayout
   * before storing it, so a layout with another root type fails with a ClassCastException rather
   * than a missing-id error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView btnCategoryBack;

  @NonNull
  public final AppCompatImageView btnCategoryFwd;

  @NonNull
  public final ImageView btnCategoryLeft;

  @NonNull
  public final ImageView btnCategoryRight;

  @NonNull
  public final TextView btnOsdAspect;

  @NonNull
  public final TextView btnOsdChannels;

  @NonNull
  public final TextView btnOsdGuide;

  @NonNull
  public final TextView btnOsdPlayPause;

  /**
   * Typed as TextView, so only TextView methods are reachable through this field without a cast,
   * whatever subclass the layout uses for this id.
   */
  @NonNull
  public final TextView edtNumber;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Not looked up by id: bind stores the root view itself here, so this field and getRoot return
   * the same object.
   */
  @NonNull
  public final LinearLayout fullContainer;

  @NonNull
  public final TextClock hkTime;

  @NonNull
  public final ImageView iconLogo;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final ImageView imgLogoScreen;

  @NonNull
  public final LinearLayout linAll;

  @NonNull
  public final LinearLayout linCategory;

  @NonNull
  public final LinearLayout linChannel;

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
   * Found through an id from the Material components library's R class instead of the app's R, so
   * the layout must use that shared id name for this view.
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
  public final TextView txtTitleCactegory;

  @NonNull
  public final TextView txtTitleChannelScreen;

  private ActivityListChannelLiveBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView btnCategoryBack, @NonNull AppCompatImageView btnCategoryFwd,
      @NonNull ImageView btnCategoryLeft, @NonNull ImageView btnCategoryRight,
      @NonNull TextView btnOsdAspect, @NonNull TextView btnOsdChannels,
      @NonNull TextView btnOsdGuide, @NonNull TextView btnOsdPlayPause,
      @NonNull TextView edtNumber, @NonNull EditText etSearch, @NonNull FrameLayout frameLayout,
      @NonNull LinearLayout fullContainer, @NonNull TextClock hkTime, @NonNull ImageView iconLogo,
      @NonNull ImageView imageLogo, @NonNull ImageView imgLogoScreen, @NonNull LinearLayout linAll,
      @NonNull LinearLayout linCategory, @NonNull LinearLayout linChannel,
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
      @NonNull TextView txtTitleCactegory, @NonNull TextView txtTitleChannelScreen) {
    this.rootView = rootView;
    this.btnCategoryBack = btnCategoryBack;
    this.btnCategoryFwd = btnCategoryFwd;
    this.btnCategoryLeft = btnCategoryLeft;
    this.btnCategoryRight = btnCategoryRight;
    this.btnOsdAspect = btnOsdAspect;
    this.btnOsdChannels = btnOsdChannels;
    this.btnOsdGuide = btnOsdGuide;
    this.btnOsdPlayPause = btnOsdPlayPause;
    this.edtNumber = edtNumber;
    this.etSearch = etSearch;
    this.frameLayout = frameLayout;
    this.fullContainer = fullContainer;
    this.hkTime = hkTime;
    this.iconLogo = iconLogo;
    this.imageLogo = imageLogo;
    this.imgLogoScreen = imgLogoScreen;
    this.linAll = linAll;
    this.linCategory = linCategory;
    this.linChannel = linChannel;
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
    this.txtTitleCactegory = txtTitleCactegory;
    this.txtTitleChannelScreen = txtTitleChannelScreen;
  }

  /**
   * Returns the LinearLayout that bind received, the top-level view to put on screen for this
   * binding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the XML root are not resolved against
   * any container and the view is left detached for the caller to place.
   */
  @NonNull
  public static ActivityListChannelLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListChannelLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true, so the inflater only
    // uses parent to build matching layout params and the attach is done by hand below; the result
    // is therefore the layout's own root, never parent.
    View root = inflater.inflate(R.layout.activity_list_channel_live, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException; with attachToParent false a null parent is accepted.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run after attaching, so a missing id throws while the view is already a child of
    // parent.
    return bind(root);
  }

  /**
   * Resolves each required id below rootView in a fixed order and builds the binding only if all
   * are found; it can also wrap a view inflated elsewhere, provided its root is a LinearLayout
   * that contains these ids.
   */
  @NonNull
  public static ActivityListChannelLiveBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block used as a single error exit: any failed lookup breaks out with id still
    // holding the id it was searching for, and control never falls off the end because the block
    // finishes with a return.
    missingId: {
      id = R.id.btn_category_back;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when the id is absent instead of throwing, hence the null check after each call; the view
      // type comes from the variable, so a view of an incompatible class under this id fails with
      // a ClassCastException.
      AppCompatImageView btnCategoryBack = ViewBindings.findChildViewById(rootView, id);
      if (btnCategoryBack == null) {
        break missingId;
      }

      id = R.id.btn_category_fwd;
      AppCompatImageView btnCategoryFwd = ViewBindings.findChildViewById(rootView, id);
      if (btnCategoryFwd == null) {
        break missingId;
      }

      id = R.id.btnCategoryLeft;
      ImageView btnCategoryLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnCategoryLeft == null) {
        break missingId;
      }

      id = R.id.btnCategoryRight;
      ImageView btnCategoryRight = ViewBindings.findChildViewById(rootView, id);
      if (btnCategoryRight == null) {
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

      // Taken straight from the root with a cast instead of a lookup, because findChildViewById
      // skips rootView itself; it does not touch id, so it cannot change which id a later failure
      // reports.
      LinearLayout fullContainer = (LinearLayout) rootView;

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

      id = R.id.linAll;
      LinearLayout linAll = ViewBindings.findChildViewById(rootView, id);
      if (linAll == null) {
        break missingId;
      }

      id = R.id.linCategory;
      LinearLayout linCategory = ViewBindings.findChildViewById(rootView, id);
      if (linCategory == null) {
        break missingId;
      }

      id = R.id.linChannel;
      LinearLayout linChannel = ViewBindings.findChildViewById(rootView, id);
      if (linChannel == null) {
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

      // Every other lookup in this method uses the app's R; this one needs the Material library to
      // keep providing an id of this name.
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

      id = R.id.txtTitleCactegory;
      TextView txtTitleCactegory = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleCactegory == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every required view was found.
      id = R.id.txtTitleChannelScreen;
      TextView txtTitleChannelScreen = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleChannelScreen == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as fullContainer, so both fields refer to
      // the same LinearLayout.
      return new ActivityListChannelLiveBinding((LinearLayout) rootView, btnCategoryBack,
          btnCategoryFwd, btnCategoryLeft, btnCategoryRight, btnOsdAspect, btnOsdChannels,
          btnOsdGuide, btnOsdPlayPause, edtNumber, etSearch, frameLayout, fullContainer, hkTime,
          iconLogo, imageLogo, imgLogoScreen, linAll, linCategory, linChannel, linEpg,
          linEpgChannelScreen, linHeader, linPlaybackOsd, linVideo, linearTransp, llCategoriesView,
          lvCh, middle, osdActionsRow, osdChannelLogo, osdDuration, osdLiveBadge, osdNextText,
          osdNowDescription, osdProgress, osdTimeNow, osdTitle, playerLoading, rvChannel,
          rvEpgChannel, rvEpgChannelScreen, tvCategoriesView, txtTitleBouquetScreen,
          txtTitleCactegory, txtTitleChannelScreen);
    }
    // Only reached through a break; getResourceName turns the numeric id into its
    // package:type/entry name, so if btn_category_fwd were absent the message would name that id,
    // because id was set to it just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned on failure; the exception propagates out of bind and, through
    // it, out of either inflate method.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
