/*
 * Holds typed references to the views of the activity_home4 layout so callers can reach them as
 * fields instead of searching by id. An instance comes either from inflate, which builds the view
 * tree and hands its root to bind, or from bind directly on a tree that already exists. bind looks
 * up each required child by id in a fixed order, stops at the first one that is absent, and throws
 * a NullPointerException naming that id. Otherwise it passes every view to the private
 * constructor, which stores them in final fields. The root must be a ConstraintLayout, and it is
 * both getRoot's result and fullContainer.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.norlabex.cat.fcd.player.R;

import it.sephiroth.android.library.widget.HListView;

public final class ActivityHome4Binding implements ViewBinding {
  /**
   * The top of the bound tree, returned by getRoot. It is the same object as fullContainer,
   * because bind casts the one root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HListView appList;

  @NonNull
  public final ViewPager2 bannerPub;

  @NonNull
  public final LinearLayout btnStarApps;

  @NonNull
  public final LinearLayout btnStarSystemSetting;

  @NonNull
  public final LinearLayout btnStartBrowser;

  @NonNull
  public final LinearLayout btnStartExtra;

  @NonNull
  public final LinearLayout btnStartFileManager;

  @NonNull
  public final LinearLayout btnStartGuide;

  /**
   * Unlike the other btnStart fields, which are LinearLayouts, this one is an ImageView. Changing
   * its type in the layout means changing it here and in bind too, or the typed lookup fails with
   * a ClassCastException.
   */
  @NonNull
  public final ImageView btnStartLive;

  @NonNull
  public final LinearLayout btnStartMovie;

  @NonNull
  public final LinearLayout btnStartPlayStore;

  @NonNull
  public final LinearLayout btnStartSeries;

  @NonNull
  public final LinearLayout btnStartSetting;

  @NonNull
  public final EditText editZipCode;

  @NonNull
  public final FrameLayout frameLayoutHome;

  /**
   * Never looked up by id. bind fills it by casting rootView, so it always refers to the root
   * rather than to a child.
   */
  @NonNull
  public final ConstraintLayout fullContainer;

  /**
   * The five guideline fields are required like any other child, so removing one from the layout
   * makes bind throw even though nothing else in this class reads it.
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
  public final Guideline guideline5;

  @NonNull
  public final TextClock hkTime;

  @NonNull
  public final ImageView imageApps;

  @NonNull
  public final ImageView imageDns;

  @NonNull
  public final ImageView imageExtra;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final ImageView imageMovie;

  @NonNull
  public final ImageView imageNetflix;

  @NonNull
  public final ImageView imageSeries;

  @NonNull
  public final ImageView imageSetting;

  @NonNull
  public final ImageView imageStore;

  @NonNull
  public final ImageView imageSystemSetting;

  @NonNull
  public final ImageView imageWifi;

  @NonNull
  public final ImageView imageYoutube;

  @NonNull
  public final LinearLayout layIndicator;

  /**
   * Filled from the lookup of the id named layout, through the constructor parameter layout2. The
   * field, parameter and id names all differ, so a search for one name misses the others.
   */
  @NonNull
  public final ConstraintLayout layout_2;

  @NonNull
  public final LinearLayout linTV;

  @NonNull
  public final LinearLayout linearTransp;

  @NonNull
  public final RelativeLayout relativeVideo;

  @NonNull
  public final LinearLayout startDns;

  @NonNull
  public final LinearLayout startSetting;

  @NonNull
  public final TextView txtCurrentDAte;

  @NonNull
  public final TextView txtExpireDate;

  @NonNull
  public final TextView txtRSS;

  @NonNull
  public final TextView txtTemp;

  @NonNull
  public final TextView txtWeather;

  /**
   * Private, so instances exist only through bind, which has already checked every argument
   * against null. The constructor itself checks nothing and only stores the references it
   * receives.
   */
  private ActivityHome4Binding(@NonNull ConstraintLayout rootView, @NonNull HListView appList,
      @NonNull ViewPager2 bannerPub, @NonNull LinearLayout btnStarApps,
      @NonNull LinearLayout btnStarSystemSetting, @NonNull LinearLayout btnStartBrowser,
      @NonNull LinearLayout btnStartExtra, @NonNull LinearLayout btnStartFileManager,
      @NonNull LinearLayout btnStartGuide, @NonNull ImageView btnStartLive,
      @NonNull LinearLayout btnStartMovie, @NonNull LinearLayout btnStartPlayStore,
      @NonNull LinearLayout btnStartSeries, @NonNull LinearLayout btnStartSetting,
      @NonNull EditText editZipCode, @NonNull FrameLayout frameLayoutHome,
      @NonNull ConstraintLayout fullContainer, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull Guideline guideline5, @NonNull TextClock hkTime, @NonNull ImageView imageApps,
      @NonNull ImageView imageDns, @NonNull ImageView imageExtra, @NonNull ImageView imageLogo,
      @NonNull ImageView imageMovie, @NonNull ImageView imageNetflix,
      @NonNull ImageView imageSeries, @NonNull ImageView imageSetting,
      @NonNull ImageView imageStore, @NonNull ImageView imageSystemSetting,
      @NonNull ImageView imageWifi, @NonNull ImageView imageYoutube,
      @NonNull LinearLayout layIndicator, @NonNull ConstraintLayout layout2,
      @NonNull LinearLayout linTV, @NonNull LinearLayout linearTransp,
      @NonNull RelativeLayout relativeVideo, @NonNull LinearLayout startDns,
      @NonNull LinearLayout startSetting, @NonNull TextView txtCurrentDAte,
      @NonNull TextView txtExpireDate, @NonNull TextView txtRSS, @NonNull TextView txtTemp,
      @NonNull TextView txtWeather) {
    // Every field is final and set exactly once here, so a binding always reflects the tree it was
    // built from. After that tree is replaced, a new binding is needed, and this one keeps strong
    // references to all its views while it stays reachable.
    this.rootView = rootView;
    this.appList = appList;
    this.bannerPub = bannerPub;
    this.btnStarApps = btnStarApps;
    this.btnStarSystemSetting = btnStarSystemSetting;
    this.btnStartBrowser = btnStartBrowser;
    this.btnStartExtra = btnStartExtra;
    this.btnStartFileManager = btnStartFileManager;
    this.btnStartGuide = btnStartGuide;
    this.btnStartLive = btnStartLive;
    this.btnStartMovie = btnStartMovie;
    this.btnStartPlayStore = btnStartPlayStore;
    this.btnStartSeries = btnStartSeries;
    this.btnStartSetting = btnStartSetting;
    this.editZipCode = editZipCode;
    this.frameLayoutHome = frameLayoutHome;
    this.fullContainer = fullContainer;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.hkTime = hkTime;
    this.imageApps = imageApps;
    this.imageDns = imageDns;
    this.imageExtra = imageExtra;
    this.imageLogo = imageLogo;
    this.imageMovie = imageMovie;
    this.imageNetflix = imageNetflix;
    this.imageSeries = imageSeries;
    this.imageSetting = imageSetting;
    this.imageStore = imageStore;
    this.imageSystemSetting = imageSystemSetting;
    this.imageWifi = imageWifi;
    this.imageYoutube = imageYoutube;
    this.layIndicator = layIndicator;
    // The parameter layout2 lands in the field layout_2. The underscore exists only in the field
    // name.
    this.layout_2 = layout2;
    this.linTV = linTV;
    this.linearTransp = linearTransp;
    this.relativeVideo = relativeVideo;
    this.startDns = startDns;
    this.startSetting = startSetting;
    this.txtCurrentDAte = txtCurrentDAte;
    this.txtExpireDate = txtExpireDate;
    this.txtRSS = txtRSS;
    this.txtTemp = txtTemp;
    this.txtWeather = txtWeather;
  }

  /**
   * Returns the stored root without any lookup, so it is the same ConstraintLayout every time for
   * this binding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Creates a detached tree with no parent, so the root gets no layout parameters from a
   * container. It is the same as calling the three-argument form with null and false.
   */
  @NonNull
  public static ActivityHome4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the method calls parent.addView
   * on it directly.
   */
  @NonNull
  public static ActivityHome4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when the caller asked to. A non-null parent
    // still lets it build layout parameters suited to that parent, and the attach step below is
    // done by hand after inflation succeeds.
    View root = inflater.inflate(R.layout.activity_home4, parent, false);
    // The root is added only after inflation. bind then runs on the attached root, so a missing
    // child still throws after the view is already in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every path through inflate ends here, so inflated trees get the same required-view checks as
    // trees passed to bind directly.
    return bind(root);
  }

  /**
   * Expects rootView to be the root of a tree built from activity_home4. Any tree with the same
   * ids and view types also binds, but a root that is not a ConstraintLayout throws a
   * ClassCastException.
   */
  @NonNull
  public static ActivityHome4Binding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it still names the view that was not
    // found, and the error message after the block depends on that.
    int id;
    // A labeled block used as a single exit. Any failed lookup breaks out of it to the throw at
    // the end, and the block is left normally only by the return inside it.
    missingId: {
      // The id is always assigned before its lookup, never after, so a failure reports the right
      // name.
      id = R.id.app_list;
      // findChildViewById searches the children of rootView and returns null when no child has the
      // id. The result is cast to the declared type at this assignment, so a view with the right
      // id but another class throws a ClassCastException here instead of breaking to the
      // missing-id path.
      HListView appList = ViewBindings.findChildViewById(rootView, id);
      // Lookups run strictly in order and stop at the first null. If several views are missing,
      // only the earliest one in this sequence is reported.
      if (appList == null) {
        break missingId;
      }

      // For example, if bannerPub is absent while app_list is present, id now holds the bannerPub
      // id, the lookup returns null, and the break leads to a message whose resource name ends in
      // id/bannerPub.
      id = R.id.bannerPub;
      ViewPager2 bannerPub = ViewBindings.findChildViewById(rootView, id);
      if (bannerPub == null) {
        break missingId;
      }

      id = R.id.btnStarApps;
      LinearLayout btnStarApps = ViewBindings.findChildViewById(rootView, id);
      if (btnStarApps == null) {
        break missingId;
      }

      id = R.id.btnStarSystemSetting;
      LinearLayout btnStarSystemSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnStarSystemSetting == null) {
        break missingId;
      }

      id = R.id.btnStartBrowser;
      LinearLayout btnStartBrowser = ViewBindings.findChildViewById(rootView, id);
      if (btnStartBrowser == null) {
        break missingId;
      }

      id = R.id.btnStartExtra;
      LinearLayout btnStartExtra = ViewBindings.findChildViewById(rootView, id);
      if (btnStartExtra == null) {
        break missingId;
      }

      id = R.id.btnStartFileManager;
      LinearLayout btnStartFileManager = ViewBindings.findChildViewById(rootView, id);
      if (btnStartFileManager == null) {
        break missingId;
      }

      id = R.id.btnStartGuide;
      LinearLayout btnStartGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnStartGuide == null) {
        break missingId;
      }

      id = R.id.btnStartLive;
      ImageView btnStartLive = ViewBindings.findChildViewById(rootView, id);
      if (btnStartLive == null) {
        break missingId;
      }

      id = R.id.btnStartMovie;
      LinearLayout btnStartMovie = ViewBindings.findChildViewById(rootView, id);
      if (btnStartMovie == null) {
        break missingId;
      }

      id = R.id.btnStartPlayStore;
      LinearLayout btnStartPlayStore = ViewBindings.findChildViewById(rootView, id);
      if (btnStartPlayStore == null) {
        break missingId;
      }

      id = R.id.btnStartSeries;
      LinearLayout btnStartSeries = ViewBindings.findChildViewById(rootView, id);
      if (btnStartSeries == null) {
        break missingId;
      }

      id = R.id.btnStartSetting;
      LinearLayout btnStartSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnStartSetting == null) {
        break missingId;
      }

      id = R.id.edit_zip_code;
      EditText editZipCode = ViewBindings.findChildViewById(rootView, id);
      if (editZipCode == null) {
        break missingId;
      }

      id = R.id.frameLayoutHome;
      FrameLayout frameLayoutHome = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutHome == null) {
        break missingId;
      }

      // The root is taken as is, not searched for. The cast runs only after the fifteen lookups
      // above succeed, so a tree with a wrong root type and a missing earlier child reports the
      // missing child first.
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

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.hk_time;
      TextClock hkTime = ViewBindings.findChildViewById(rootView, id);
      if (hkTime == null) {
        break missingId;
      }

      id = R.id.image_apps;
      ImageView imageApps = ViewBindings.findChildViewById(rootView, id);
      if (imageApps == null) {
        break missingId;
      }

      id = R.id.image_dns;
      ImageView imageDns = ViewBindings.findChildViewById(rootView, id);
      if (imageDns == null) {
        break missingId;
      }

      id = R.id.image_extra;
      ImageView imageExtra = ViewBindings.findChildViewById(rootView, id);
      if (imageExtra == null) {
        break missingId;
      }

      id = R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.image_movie;
      ImageView imageMovie = ViewBindings.findChildViewById(rootView, id);
      if (imageMovie == null) {
        break missingId;
      }

      id = R.id.image_netflix;
      ImageView imageNetflix = ViewBindings.findChildViewById(rootView, id);
      if (imageNetflix == null) {
        break missingId;
      }

      id = R.id.image_series;
      ImageView imageSeries = ViewBindings.findChildViewById(rootView, id);
      if (imageSeries == null) {
        break missingId;
      }

      id = R.id.image_setting;
      ImageView imageSetting = ViewBindings.findChildViewById(rootView, id);
      if (imageSetting == null) {
        break missingId;
      }

      id = R.id.image_store;
      ImageView imageStore = ViewBindings.findChildViewById(rootView, id);
      if (imageStore == null) {
        break missingId;
      }

      id = R.id.image_system_setting;
      ImageView imageSystemSetting = ViewBindings.findChildViewById(rootView, id);
      if (imageSystemSetting == null) {
        break missingId;
      }

      id = R.id.image_wifi;
      ImageView imageWifi = ViewBindings.findChildViewById(rootView, id);
      if (imageWifi == null) {
        break missingId;
      }

      id = R.id.image_youtube;
      ImageView imageYoutube = ViewBindings.findChildViewById(rootView, id);
      if (imageYoutube == null) {
        break missingId;
      }

      id = R.id.lay_indicator;
      LinearLayout layIndicator = ViewBindings.findChildViewById(rootView, id);
      if (layIndicator == null) {
        break missingId;
      }

      // The id here is layout, but the local variable and constructor parameter are called
      // layout2, and the field is layout_2.
      id = R.id.layout;
      ConstraintLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.linTV;
      LinearLayout linTV = ViewBindings.findChildViewById(rootView, id);
      if (linTV == null) {
        break missingId;
      }

      id = R.id.linearTransp;
      LinearLayout linearTransp = ViewBindings.findChildViewById(rootView, id);
      if (linearTransp == null) {
        break missingId;
      }

      id = R.id.relativeVideo;
      RelativeLayout relativeVideo = ViewBindings.findChildViewById(rootView, id);
      if (relativeVideo == null) {
        break missingId;
      }

      id = R.id.startDns;
      LinearLayout startDns = ViewBindings.findChildViewById(rootView, id);
      if (startDns == null) {
        break missingId;
      }

      id = R.id.startSetting;
      LinearLayout startSetting = ViewBindings.findChildViewById(rootView, id);
      if (startSetting == null) {
        break missingId;
      }

      id = R.id.txtCurrentDAte;
      TextView txtCurrentDAte = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentDAte == null) {
        break missingId;
      }

      id = R.id.txtExpireDate;
      TextView txtExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (txtExpireDate == null) {
        break missingId;
      }

      id = R.id.txtRSS;
      TextView txtRSS = ViewBindings.findChildViewById(rootView, id);
      if (txtRSS == null) {
        break missingId;
      }

      id = R.id.txt_temp;
      TextView txtTemp = ViewBindings.findChildViewById(rootView, id);
      if (txtTemp == null) {
        break missingId;
      }

      id = R.id.txt_weather;
      TextView txtWeather = ViewBindings.findChildViewById(rootView, id);
      if (txtWeather == null) {
        break missingId;
      }

      // Reached only when all 45 lookups found a view. rootView is cast again for the root field,
      // so getRoot and fullContainer refer to the same object.
      return new ActivityHome4Binding((ConstraintLayout) rootView, appList, bannerPub,
          btnStarApps, btnStarSystemSetting, btnStartBrowser, btnStartExtra, btnStartFileManager,
          btnStartGuide, btnStartLive, btnStartMovie, btnStartPlayStore, btnStartSeries,
          btnStartSetting, editZipCode, frameLayoutHome, fullContainer, guideline1, guideline2,
          guideline3, guideline4, guideline5, hkTime, imageApps, imageDns, imageExtra, imageLogo,
          imageMovie, imageNetflix, imageSeries, imageSetting, imageStore, imageSystemSetting,
          imageWifi, imageYoutube, layIndicator, layout2, linTV, linearTransp, relativeVideo,
          startDns, startSetting, txtCurrentDAte, txtExpireDate, txtRSS, txtTemp, txtWeather);
    }
    // Reached only through a break, with id still holding the failed lookup's id. getResourceName
    // turns it into the full package:type/entry form, which is easier to find in the layout than a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException instead of being returned as null, so callers of bind and
    // inflate never receive a partly filled binding. The message is the fixed prefix followed by
    // the resource name from above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
