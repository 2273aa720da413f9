/*
 * Gives typed, null-checked access to the views of the activity_home1 layout, so callers need not
 * look each one up by ID. One of the two inflate methods builds the view tree from that layout and
 * hands its root to bind; a caller can also pass an existing root to bind directly. bind looks up
 * each required child in a fixed order and stops at the first one not found, throwing an error
 * that names that ID. Otherwise it passes every view to the private constructor. The resulting
 * object only holds references, keeps no other state and does not track later changes to the
 * views.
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
 * Instances can only be made through bind, so every object that exists has all its fields set to
 * found, non-null views.
 */
public final class ActivityHome1Binding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires; it is the
   * same object as fullContainer.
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

  /**
   * Unlike the other btnStart fields, this one is an ImageView, so code that handles the start
   * buttons alike must not cast it to LinearLayout.
   */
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
   * Not looked up by ID: bind sets it to the root view itself, so this field and getRoot return
   * one and the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout fullContainer;

  /**
   * Guidelines are required like any other child, so leaving one out of the layout makes bind fail
   * even though nothing else here uses it.
   */
  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final Guideline guideline8;

  @NonNull
  public final TextClock hkTime;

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
   * Stores the references only; all null checks happen in bind before this is reached, which is
   * what keeps the NonNull markers true for any instance.
   */
  private ActivityHome1Binding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 bannerPub,
      @NonNull LinearLayout btnStartCatch, @NonNull LinearLayout btnStartExtra,
      @NonNull LinearLayout btnStartGuide, @NonNull ImageView btnStartLive,
      @NonNull LinearLayout btnStartMedia, @NonNull LinearLayout btnStartMovie,
      @NonNull LinearLayout btnStartMulti, @NonNull LinearLayout btnStartRecord,
      @NonNull LinearLayout btnStartSeries, @NonNull LinearLayout btnStartSetting,
      @NonNull FrameLayout frameLayoutHome, @NonNull ConstraintLayout fullContainer,
      @NonNull Guideline guideline6, @NonNull Guideline guideline7, @NonNull Guideline guideline8,
      @NonNull TextClock hkTime, @NonNull ImageView imageCatch, @NonNull ImageView imageDns,
      @NonNull ImageView imageExtra, @NonNull ImageView imageLogo, @NonNull ImageView imageMedia,
      @NonNull ImageView imageMovie, @NonNull ImageView imageMulti, @NonNull ImageView imageRecord,
      @NonNull ImageView imageSeries, @NonNull ImageView imageSetting, @NonNull ImageView imageWifi,
      @NonNull LinearLayout layIndicator, @NonNull LinearLayout linTV,
      @NonNull LinearLayout linearTransp, @NonNull RelativeLayout relativeVideo,
      @NonNull LinearLayout startDns, @NonNull LinearLayout startSetting,
      @NonNull TextView txtCurrentDAte, @NonNull TextView txtExpireDate, @NonNull TextView txtRSS,
      @NonNull TextView txtTemp, @NonNull TextView txtWeather) {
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
    this.guideline6 = guideline6;
    this.guideline7 = guideline7;
    this.guideline8 = guideline8;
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

  /**
   * Returns the top view of the layout, the one a caller hands to setContentView or adds to a
   * container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree with no parent, so the root's layout parameters are not resolved
   * against any container.
   */
  @NonNull
  public static ActivityHome1Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no parent until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the caller must pass a non-null parent, since the root is added to
   * it.
   */
  @NonNull
  public static ActivityHome1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is requested, so parent is used only
    // to resolve the root's layout parameters; the explicit addView below does the attaching, and
    // bind always gets the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_home1, parent, false);
    // Attaching happens after inflation but before bind, so the views are already in the parent
    // when the lookups run, and a failing bind still leaves the root added.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any required child absent from the inflated tree makes this throw rather than return a
    // partly filled binding.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, or the casts for fullContainer and the constructor
   * argument throw ClassCastException; each required child must also be found beneath it.
   */
  @NonNull
  public static ActivityHome1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path, with id still
    // holding the ID that was being looked up at that moment.
    missingId: {
      // Setting id before each lookup is what makes the error message name the right view; for
      // example, if bannerPub is found but btnStartCatch is not, id holds R.id.btnStartCatch when
      // the break happens.
      id = R.id.bannerPub;
      // findChildViewById searches the root's children, not the root itself, and the result is
      // typed by assignment, so a view with this ID but another class fails here with a
      // ClassCastException instead of reaching the null check.
      ViewPager2 bannerPub = ViewBindings.findChildViewById(rootView, id);
      // A null here means no child with this ID exists; the break skips all later lookups and the
      // constructor.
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

      // The root is taken as this container instead of being searched for, because the child
      // lookup does not look at the root itself; it sits in the lookup order but can never fail a
      // null check.
      ConstraintLayout fullContainer = (ConstraintLayout) rootView;

      id = R.id.guideline6;
      Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = ViewBindings.findChildViewById(rootView, id);
      if (guideline7 == null) {
        break missingId;
      }

      id = R.id.guideline8;
      Guideline guideline8 = ViewBindings.findChildViewById(rootView, id);
      if (guideline8 == null) {
        break missingId;
      }

      // Several IDs use underscores while the fields use camel case, such as hk_time for hkTime,
      // so the field name is not the layout ID; trace a view back to the layout by its R.id name.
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

      // Reached only when all lookups above succeeded; the root is cast again here and passed
      // twice, once as rootView and once as fullContainer.
      return new ActivityHome1Binding((ConstraintLayout) rootView, bannerPub, btnStartCatch,
          btnStartExtra, btnStartGuide, btnStartLive, btnStartMedia, btnStartMovie, btnStartMulti,
          btnStartRecord, btnStartSeries, btnStartSetting, frameLayoutHome, fullContainer,
          guideline6, guideline7, guideline8, hkTime, imageCatch, imageDns, imageExtra, imageLogo,
          imageMedia, imageMovie, imageMulti, imageRecord, imageSeries, imageSetting, imageWifi,
          layIndicator, linTV, linearTransp, relativeVideo, startDns, startSetting, txtCurrentDAte,
          txtExpireDate, txtRSS, txtTemp, txtWeather);
    }
    // Turns the numeric ID into its full resource name for the message, which is easier to read
    // than the raw number; getResourceName itself throws if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported; views after it in the lookup order are not checked,
    // so fixing one missing ID can reveal the next on a later run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
