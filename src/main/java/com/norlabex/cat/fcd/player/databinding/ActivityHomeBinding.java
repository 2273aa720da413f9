/*
 * Binds the views of the activity_home layout to typed fields so screen code can reach them
 * without repeated id lookups. Callers either call inflate, which builds the view tree and then
 * passes it to bind, or call bind directly on a tree they already hold. bind looks up each
 * required child by id in a fixed order and passes them all to the private constructor, which
 * stores them in final fields. Lookup stops at the first missing id and throws, so a binding that
 * is returned has every field set. getRoot and fullContainer both yield the outer
 * ConstraintLayout.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Implementing ViewBinding lets generic code obtain the layout's top view through getRoot without
 * knowing the concrete binding type.
 */
public final class ActivityHomeBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object as the public
   * fullContainer field, since bind passes the one root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 bannerPub;

  @NonNull
  public final LinearLayout btnStartCatch;

  @NonNull
  public final LinearLayout btnStartExtra;

  @NonNull
  public final LinearLayout btnStartGuide;

  @NonNull
  public final ImageView btnStartLive;

  @NonNull
  public final LinearLayout btnStartMedia;

  @NonNull
  public final LinearLayout btnStartMovie;

  @NonNull
  public final LinearLayout btnStartMulti;

  @NonNull
  public final LinearLayout btnStartRecord;

  @NonNull
  public final LinearLayout btnStartSeries;

  @NonNull
  public final LinearLayout btnStartSetting;

  @NonNull
  public final FrameLayout frameLayoutHome;

  /**
   * Not looked up by id. bind fills it by casting the root view, so it can never differ from what
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout fullContainer;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final TextClock hkTime;

  /**
   * Several fields use camelCase names while their layout ids use underscores, for example
   * image_catch becomes imageCatch. Renaming a field does not rename the id bind searches for.
   */
  @NonNull
  public final ImageView imageCatch;

  @NonNull
  public final ImageView imageDns;

  @NonNull
  public final ImageView imageExtra;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final ImageView imageMedia;

  @NonNull
  public final ImageView imageMovie;

  @NonNull
  public final ImageView imageMulti;

  @NonNull
  public final ImageView imageRecord;

  @NonNull
  public final ImageView imageSeries;

  @NonNull
  public final ImageView imageSetting;

  @NonNull
  public final ImageView imageWifi;

  @NonNull
  public final LinearLayout layIndicator;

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
   * Only bind calls this constructor. It runs no null or type checks of its own and relies on bind
   * having found every view before it is called.
   */
  private ActivityHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 bannerPub,
      @NonNull LinearLayout btnStartCatch, @NonNull LinearLayout btnStartExtra,
      @NonNull LinearLayout btnStartGuide, @NonNull ImageView btnStartLive,
      @NonNull LinearLayout btnStartMedia, @NonNull LinearLayout btnStartMovie,
      @NonNull LinearLayout btnStartMulti, @NonNull LinearLayout btnStartRecord,
      @NonNull LinearLayout btnStartSeries, @NonNull LinearLayout btnStartSetting,
      @NonNull FrameLayout frameLayoutHome, @NonNull ConstraintLayout fullContainer,
      @NonNull Guideline guideline3, @NonNull Guideline guideline4, @NonNull Guideline guideline5,
      @NonNull TextClock hkTime, @NonNull ImageView imageCatch, @NonNull ImageView imageDns,
      @NonNull ImageView imageExtra, @NonNull ImageView imageLogo, @NonNull ImageView imageMedia,
      @NonNull ImageView imageMovie, @NonNull ImageView imageMulti, @NonNull ImageView imageRecord,
      @NonNull ImageView imageSeries, @NonNull ImageView imageSetting, @NonNull ImageView imageWifi,
      @NonNull LinearLayout layIndicator, @NonNull LinearLayout linTV,
      @NonNull LinearLayout linearTransp, @NonNull RelativeLayout relativeVideo,
      @NonNull LinearLayout startDns, @NonNull LinearLayout startSetting,
      @NonNull TextView txtCurrentDAte, @NonNull TextView txtExpireDate, @NonNull TextView txtRSS,
      @NonNull TextView txtTemp, @NonNull TextView txtWeather) {
    // Arguments are matched by position. bind must pass them in exactly this order, because
    // swapping two of the same type, such as two LinearLayouts, still compiles but binds the wrong
    // view to a field.
    this.rootView = rootView;
    this.bannerPub = bannerPub;
    this.btnStartCatch = btnStartCatch;
    this.btnStartExtra = btnStartExtra;
    this.btnStartGuide = btnStartGuide;
    this.btnStartLive = btnStartLive;
    this.btnStartMedia = btnStartMedia;
    this.btnStartMovie = btnStartMovie;
    this.btnStartMulti = btnStartMulti;
    this.btnStartRecord = btnStartRecord;
    this.btnStartSeries = btnStartSeries;
    this.btnStartSetting = btnStartSetting;
    this.frameLayoutHome = frameLayoutHome;
    this.fullContainer = fullContainer;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.hkTime = hkTime;
    this.imageCatch = imageCatch;
    this.imageDns = imageDns;
    this.imageExtra = imageExtra;
    this.imageLogo = imageLogo;
    this.imageMedia = imageMedia;
    this.imageMovie = imageMovie;
    this.imageMulti = imageMulti;
    this.imageRecord = imageRecord;
    this.imageSeries = imageSeries;
    this.imageSetting = imageSetting;
    this.imageWifi = imageWifi;
    this.layIndicator = layIndicator;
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
    // Returns the root that was inflated or passed to bind, not a fresh lookup.
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflater has no parent to resolve the root's layout
    // parameters against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller asks to attach. The parent is still
    // passed so the inflater can build layout parameters suited to it. Attachment is then done by
    // hand, which means inflate returned a view tree from which bind works.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    // If attachToParent is true and parent is null, the addView call below throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so a missing-view failure can leave the root already
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup. After a break it identifies the view that was not
    // found, which the error message at the end relies on.
    int id;
    // A break from inside this labeled block skips the return and falls through to the throw
    // below. Each lookup sets id before searching so the message names the right view.
    missingId: {
      id = R.id.bannerPub;
      // findChildViewById searches the root's descendants for the id. Its result type is inferred
      // from the variable, so a view with the right id but an incompatible class fails with a
      // ClassCastException here, not with the missing-view error.
      ViewPager2 bannerPub = ViewBindings.findChildViewById(rootView, id);
      if (bannerPub == null) {
        break missingId;
      }

      id = R.id.btnStartCatch;
      LinearLayout btnStartCatch = ViewBindings.findChildViewById(rootView, id);
      if (btnStartCatch == null) {
        break missingId;
      }

      id = R.id.btnStartExtra;
      LinearLayout btnStartExtra = ViewBindings.findChildViewById(rootView, id);
      if (btnStartExtra == null) {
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

      id = R.id.btnStartMedia;
      LinearLayout btnStartMedia = ViewBindings.findChildViewById(rootView, id);
      if (btnStartMedia == null) {
        break missingId;
      }

      id = R.id.btnStartMovie;
      LinearLayout btnStartMovie = ViewBindings.findChildViewById(rootView, id);
      if (btnStartMovie == null) {
        break missingId;
      }

      id = R.id.btnStartMulti;
      LinearLayout btnStartMulti = ViewBindings.findChildViewById(rootView, id);
      if (btnStartMulti == null) {
        break missingId;
      }

      id = R.id.btnStartRecord;
      LinearLayout btnStartRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnStartRecord == null) {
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

      id = R.id.frameLayoutHome;
      FrameLayout frameLayoutHome = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutHome == null) {
        break missingId;
      }

      // The root itself serves as fullContainer, so there is no id search and no null check. If
      // the layout's top element is not a ConstraintLayout, this cast throws a ClassCastException.
      ConstraintLayout fullContainer = (ConstraintLayout) rootView;

      id = R.id.guideline3;
      // Guidelines are ConstraintLayout positioning helpers. They are still required here, so
      // removing one from the layout makes binding fail.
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

      // The id here is hk_time while the field is hkTime. This is one of the ids that follows the
      // underscore naming.
      id = R.id.hk_time;
      TextClock hkTime = ViewBindings.findChildViewById(rootView, id);
      if (hkTime == null) {
        break missingId;
      }

      id = R.id.image_catch;
      ImageView imageCatch = ViewBindings.findChildViewById(rootView, id);
      if (imageCatch == null) {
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

      id = R.id.image_media;
      ImageView imageMedia = ViewBindings.findChildViewById(rootView, id);
      if (imageMedia == null) {
        break missingId;
      }

      id = R.id.image_movie;
      ImageView imageMovie = ViewBindings.findChildViewById(rootView, id);
      if (imageMovie == null) {
        break missingId;
      }

      id = R.id.image_multi;
      ImageView imageMulti = ViewBindings.findChildViewById(rootView, id);
      if (imageMulti == null) {
        break missingId;
      }

      id = R.id.image_record;
      ImageView imageRecord = ViewBindings.findChildViewById(rootView, id);
      if (imageRecord == null) {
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

      id = R.id.image_wifi;
      ImageView imageWifi = ViewBindings.findChildViewById(rootView, id);
      if (imageWifi == null) {
        break missingId;
      }

      id = R.id.lay_indicator;
      LinearLayout layIndicator = ViewBindings.findChildViewById(rootView, id);
      if (layIndicator == null) {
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

      // Reached only when all lookups succeeded, so every argument is non-null. The root is cast
      // again here because the constructor's first parameter is typed as ConstraintLayout.
      return new ActivityHomeBinding((ConstraintLayout) rootView, bannerPub, btnStartCatch,
          btnStartExtra, btnStartGuide, btnStartLive, btnStartMedia, btnStartMovie, btnStartMulti,
          btnStartRecord, btnStartSeries, btnStartSetting, frameLayoutHome, fullContainer,
          guideline3, guideline4, guideline5, hkTime, imageCatch, imageDns, imageExtra, imageLogo,
          imageMedia, imageMovie, imageMulti, imageRecord, imageSeries, imageSetting, imageWifi,
          layIndicator, linTV, linearTransp, relativeVideo, startDns, startSetting,
          txtCurrentDAte, txtExpireDate, txtRSS, txtTemp, txtWeather);
    }
    // Turns the numeric id left from the failed lookup back into its full resource name, in the
    // form package:id/entry. For example, if txt_weather were absent, every earlier lookup would
    // succeed, id would hold R.id.txt_weather, and the message would end with id/txt_weather.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported. Any later ids in the sequence are never checked, so
    // fixing one missing view can expose the next.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
