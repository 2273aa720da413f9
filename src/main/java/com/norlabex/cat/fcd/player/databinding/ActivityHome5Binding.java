/*
 * Binds the views of the activity_home5 layout to typed fields so that callers can use them
 * without calling findViewById themselves. Callers either call inflate, which inflates the layout
 * and passes the new root to bind, or call bind directly on a view tree they already have. bind
 * looks up each required child id in a fixed order and builds the object only when every lookup
 * succeeds. Otherwise it throws, naming the first missing id. The finished object holds only final
 * references and keeps no other state.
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

/**
 * Once built, every public field is non-null. The constructor is private and is reached only from
 * bind, and bind returns early with an exception whenever a lookup gives null.
 */
public final class ActivityHome5Binding implements ViewBinding {
  /**
   * The view given to bind, cast to ConstraintLayout. It is the same object as fullContainer, so
   * getRoot() and fullContainer always return one instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A horizontal list widget from the it.sephiroth library, not a platform view. Its id in the
   * layout is app_list, and the field name drops the underscore.
   */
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
   * Unlike the other btnStart fields, which are LinearLayout containers, this one is typed as an
   * ImageView. Code that treats all the buttons alike must allow for that.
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
   * Not found by id. bind fills it by casting the root view itself, because the child search never
   * looks at the root.
   */
  @NonNull
  public final ConstraintLayout fullContainer;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  /**
   * A TextClock updates its own displayed time, so nothing here has to refresh it.
   */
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
   * The layout id is R.id.layout and the constructor parameter is named layout, but the field is
   * layout_2. Look for this field under that name.
   */
  @NonNull
  public final LinearLayout layout_2;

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
   * Stores references only and does no checks, since bind has already checked each argument
   * against null. Many parameters share a type, for example about a dozen LinearLayouts, so two
   * arguments swapped in the call from bind would still compile and silently bind the wrong views.
   */
  private ActivityHome5Binding(@NonNull ConstraintLayout rootView, @NonNull HListView appList,
      @NonNull ViewPager2 bannerPub, @NonNull LinearLayout btnStarApps,
      @NonNull LinearLayout btnStarSystemSetting, @NonNull LinearLayout btnStartBrowser,
      @NonNull LinearLayout btnStartExtra, @NonNull LinearLayout btnStartFileManager,
      @NonNull LinearLayout btnStartGuide, @NonNull ImageView btnStartLive,
      @NonNull LinearLayout btnStartMovie, @NonNull LinearLayout btnStartPlayStore,
      @NonNull LinearLayout btnStartSeries, @NonNull LinearLayout btnStartSetting,
      @NonNull EditText editZipCode, @NonNull FrameLayout frameLayoutHome,
      @NonNull ConstraintLayout fullContainer, @NonNull Guideline guideline,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2, @NonNull Guideline guideline3,
      @NonNull Guideline guideline4, @NonNull TextClock hkTime, @NonNull ImageView imageApps,
      @NonNull ImageView imageDns, @NonNull ImageView imageExtra, @NonNull ImageView imageLogo,
      @NonNull ImageView imageMovie, @NonNull ImageView imageNetflix,
      @NonNull ImageView imageSeries, @NonNull ImageView imageSetting, @NonNull ImageView imageStore,
      @NonNull ImageView imageSystemSetting, @NonNull ImageView imageWifi,
      @NonNull ImageView imageYoutube, @NonNull LinearLayout layIndicator,
      @NonNull LinearLayout layout, @NonNull LinearLayout linTV, @NonNull LinearLayout linearTransp,
      @NonNull RelativeLayout relativeVideo, @NonNull LinearLayout startDns,
      @NonNull LinearLayout startSetting, @NonNull TextView txtCurrentDAte,
      @NonNull TextView txtExpireDate, @NonNull TextView txtRSS, @NonNull TextView txtTemp,
      @NonNull TextView txtWeather) {
    // Assignments follow parameter order. To add a view, add the field, the parameter, this
    // assignment, the lookup in bind and the constructor argument, each in the same relative
    // position.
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
    this.guideline = guideline;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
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
    // The only assignment whose parameter name differs from its field. The value that bind found
    // under R.id.layout lands in layout_2.
    this.layout_2 = layout;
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact view that was passed to bind, so a caller can hand it to setContentView or
    // add it to a parent.
    return rootView;
  }

  @NonNull
  public static ActivityHome5Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build LayoutParams for, so layout
    // attributes on the root tag of activity_home5 take effect only after the caller adds the root
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHome5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot always false, so the returned root is the layout's own top view
    // and not the parent. The optional attach is then done by hand with addView.
    View root = inflater.inflate(R.layout.activity_home5, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly. When it is false, parent only supplies LayoutParams.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child view makes bind throw here. The inflated root may already have been added
    // to parent by then.
    return bind(root);
  }

  @NonNull
  public static ActivityHome5Binding bind(@NonNull View rootView) {
    // Declared outside the labeled block and set just before each lookup, so that after a break it
    // still holds the id that failed. The code after the block uses it to build the message.
    int id;
    // A labeled block used as an early exit. Any break missingId skips the return at the end of
    // the block and falls through to the throw below it.
    missingId: {
      id = R.id.app_list;
      // The call searches the children of rootView and their subtrees, but not rootView itself.
      // Its result is cast to the declared type without a check, so if the view with this id has
      // another class in the layout, the assignment throws ClassCastException instead of returning
      // null.
      HListView appList = ViewBindings.findChildViewById(rootView, id);
      // Lookups run top to bottom and stop at the first null. If app_list and bannerPub were both
      // missing, the message would name only app_list.
      if (appList == null) {
        break missingId;
      }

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

      // No null check is needed here, because rootView is annotated non-null and is the root
      // itself. This cast is where a root of the wrong type fails.
      ConstraintLayout fullContainer = (ConstraintLayout) rootView;

      // The five Guideline views are treated as required like any other view. Removing one from
      // the layout makes bind throw even though nothing may read it.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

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

      // The id hk_time maps to the field hkTime. The field names are camel-case forms of the
      // underscore ids, with layout and layout_2 as the exception.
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

      // The lookup for the field layout_2. The local variable keeps the id's name, layout, and is
      // passed into the matching constructor position.
      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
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

      // The id and the field use the same mixed capitalisation, so both must be spelled the same
      // way when either is renamed.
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

      // Last required lookup. Reaching the line after its check means all 45 id lookups gave
      // non-null views.
      id = R.id.txt_weather;
      TextView txtWeather = ViewBindings.findChildViewById(rootView, id);
      if (txtWeather == null) {
        break missingId;
      }

      // rootView is passed twice, once cast for the private root field and once as fullContainer,
      // which was cast earlier. Both arguments refer to one view.
      return new ActivityHome5Binding((ConstraintLayout) rootView, appList, bannerPub,
          btnStarApps, btnStarSystemSetting, btnStartBrowser, btnStartExtra, btnStartFileManager,
          btnStartGuide, btnStartLive, btnStartMovie, btnStartPlayStore, btnStartSeries,
          btnStartSetting, editZipCode, frameLayoutHome, fullContainer, guideline, guideline1,
          guideline2, guideline3, guideline4, hkTime, imageApps, imageDns, imageExtra, imageLogo,
          imageMovie, imageNetflix, imageSeries, imageSetting, imageStore, imageSystemSetting,
          imageWifi, imageYoutube, layIndicator, layout, linTV, linearTransp, relativeVideo,
          startDns, startSetting, txtCurrentDAte, txtExpireDate, txtRSS, txtTemp, txtWeather);
    }
    // Reached only through a break. getResourceName turns the failing integer id into its full
    // resource name, so the message names the id readably instead of as a number. An id unknown to
    // these resources would make this call throw its own exception instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a missing layout view as a NullPointerException carrying the resource name. No
    // partially built binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
