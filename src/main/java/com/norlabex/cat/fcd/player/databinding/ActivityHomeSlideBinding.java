/*
 * Binds the views of the activity_home_slide layout to typed final fields for callers. inflate
 * creates the tree from that layout, attaches it to a parent only on request, and passes the root
 * to bind; bind can also be called directly on an existing tree. bind looks up 18 descendants by
 * ID in a fixed order and builds the instance only when all of them are found. Otherwise it throws
 * a NullPointerException that names the first absent ID. There is no fullContainer field, so the
 * root is reachable only through getRoot.
 */
package com.norlabex.cat.fcd.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.home.homefragments.ViewPagerCustomDuration;

/**
 * Every public field is a child view found by ID and is non-null for any instance, since bind is
 * the only path to the private constructor.
 */
public final class ActivityHomeSlideBinding implements ViewBinding {
    public final ViewPager2 bannerPub;
    public final LinearLayout btnStartGuide;
    public final EditText editZipCode;
    /**
     * The guidelines are looked up and required like any visible view, so removing either one from
     * the layout makes bind throw, although nothing else in this class uses them.
     */
    public final Guideline guideline4;
    public final Guideline guideline5;
    public final TextClock hkTime;
    public final ImageView imageDns;
    public final ImageView imageLogo;
    public final ImageView imageWifi;
    public final LinearLayout layIndicator;
    private final ConstraintLayout rootView;
    public final LinearLayout startDns;
    public final LinearLayout startSetting;
    public final TextView txtCurrentDAte;
    public final TextView txtExpireDate;
    public final TextView txtRSS;
    public final TextView txtTemp;
    public final TextView txtWeather;
    /**
     * Typed as ViewPagerCustomDuration, so the element with R.id.view_pager must be that class or
     * a subclass, or the cast in bind fails.
     */
    public final ViewPagerCustomDuration viewPager;

    /**
     * Private; only bind calls it, and only after all 18 views have been checked for null.
     */
    private ActivityHomeSlideBinding(ConstraintLayout rootView, ViewPager2 bannerPub, LinearLayout btnStartGuide, EditText editZipCode, Guideline guideline4, Guideline guideline5, TextClock hkTime, ImageView imageDns, ImageView imageLogo, ImageView imageWifi, LinearLayout layIndicator, LinearLayout startDns, LinearLayout startSetting, TextView txtCurrentDAte, TextView txtExpireDate, TextView txtRSS, TextView txtTemp, TextView txtWeather, ViewPagerCustomDuration viewPager) {
        this.rootView = rootView;
        this.bannerPub = bannerPub;
        this.btnStartGuide = btnStartGuide;
        this.editZipCode = editZipCode;
        this.guideline4 = guideline4;
        this.guideline5 = guideline5;
        this.hkTime = hkTime;
        this.imageDns = imageDns;
        this.imageLogo = imageLogo;
        this.imageWifi = imageWifi;
        this.layIndicator = layIndicator;
        this.startDns = startDns;
        this.startSetting = startSetting;
        this.txtCurrentDAte = txtCurrentDAte;
        this.txtExpireDate = txtExpireDate;
        this.txtRSS = txtRSS;
        this.txtTemp = txtTemp;
        this.txtWeather = txtWeather;
        this.viewPager = viewPager;
    }

    /**
     * Returns the root passed to bind, which is cast to ConstraintLayout only when the instance is
     * created.
     */
    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Equivalent to inflate(inflater, null, false): no parent supplies layout params, and nothing
     * is attached.
     */
    public static ActivityHomeSlideBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null, since parent.addView is then called on
     * it.
     */
    public static ActivityHomeSlideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned value as the layout's own root
        // rather than parent, which is the view bind needs; when parent is given, it still shapes
        // the root's layout params.
        View root = inflater.inflate(R.layout.activity_home_slide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires rootView to be a ConstraintLayout, but that cast only happens at construction, so a
     * tree with the right IDs under another root type passes all 18 lookups and then fails with
     * ClassCastException.
     */
    public static ActivityHomeSlideBinding bind(View rootView) {
        // Each step records the ID before looking it up, so the final throw reports the first ID
        // that was not found.
        int id = R.id.bannerPub;
        ViewPager2 bannerPub = (ViewPager2) ViewBindings.findChildViewById(rootView, R.id.bannerPub);
        if (bannerPub != null) {
            id = R.id.btnStartGuide;
            LinearLayout btnStartGuide = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.btnStartGuide);
            if (btnStartGuide != null) {
                id = R.id.edit_zip_code;
                EditText editZipCode = (EditText) ViewBindings.findChildViewById(rootView, R.id.edit_zip_code);
                if (editZipCode != null) {
                    id = R.id.guideline4;
                    Guideline guideline4 = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline4);
                    if (guideline4 != null) {
                        id = R.id.guideline5;
                        Guideline guideline5 = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline5);
                        if (guideline5 != null) {
                            id = R.id.hk_time;
                            TextClock hkTime = (TextClock) ViewBindings.findChildViewById(rootView, R.id.hk_time);
                            if (hkTime != null) {
                                id = R.id.image_dns;
                                ImageView imageDns = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image_dns);
                                if (imageDns != null) {
                                    id = R.id.image_logo;
                                    ImageView imageLogo = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image_logo);
                                    if (imageLogo != null) {
                                        id = R.id.image_wifi;
                                        ImageView imageWifi = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image_wifi);
                                        if (imageWifi != null) {
                                            id = R.id.lay_indicator;
                                            LinearLayout layIndicator = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.lay_indicator);
                                            if (layIndicator != null) {
                                                id = R.id.startDns;
                                                LinearLayout startDns = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.startDns);
                                                if (startDns != null) {
                                                    id = R.id.startSetting;
                                                    LinearLayout startSetting = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.startSetting);
                                                    if (startSetting != null) {
                                                        id = R.id.txtCurrentDAte;
                                                        TextView txtCurrentDAte = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtCurrentDAte);
                                                        if (txtCurrentDAte != null) {
                                                            id = R.id.txtExpireDate;
                                                            TextView txtExpireDate = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtExpireDate);
                                                            if (txtExpireDate != null) {
                                                                id = R.id.txtRSS;
                                                                TextView txtRSS = (TextView) ViewBindings.findChildViewById(rootView, R.id.txtRSS);
                                                                if (txtRSS != null) {
                                                                    id = R.id.txt_temp;
                                                                    TextView txtTemp = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt_temp);
                                                                    if (txtTemp != null) {
                                                                        id = R.id.txt_weather;
                                                                        TextView txtWeather = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt_weather);
                                                                        if (txtWeather != null) {
                                                                            id = R.id.view_pager;
                                                                            // The last lookup. If this is the only absent view,
                                                                            // id is R.id.view_pager when control reaches the
                                                                            // throw, and all the views found before it are
                                                                            // discarded.
                                                                            ViewPagerCustomDuration viewPager = (ViewPagerCustomDuration) ViewBindings.findChildViewById(rootView, R.id.view_pager);
                                                                            if (viewPager != null) {
                                                                                // Reached only when all 18 lookups succeed.
                                                                                return new ActivityHomeSlideBinding((ConstraintLayout) rootView, bannerPub, btnStartGuide, editZipCode, guideline4, guideline5, hkTime, imageDns, imageLogo, imageWifi, layIndicator, startDns, startSetting, txtCurrentDAte, txtExpireDate, txtRSS, txtTemp, txtWeather, viewPager);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: a tree lacking only R.id.guideline5 passes the first four lookups and leaves id
        // at R.id.guideline5. It throws with "Missing required view with ID: " joined to that ID's
        // full resource name, such as package:id/guideline5.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
