/*
 * Holds typed references to the views of the activity_home_new layout so callers reach them
 * without doing their own lookups. A caller gets an instance from inflate, which builds the view
 * tree from that layout and hands the root to bind, or it calls bind directly on a tree it already
 * has. bind finds 24 child views by ID in a fixed order and passes them with the root to the
 * private constructor, but only when every one is found. The first absent ID ends the search with
 * a NullPointerException that names it. Every field is final, so an instance stays tied to the one
 * tree it was built from.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.norlabex.cat.fcd.player.R;

import it.sephiroth.android.library.widget.HListView;

/**
 * Implements ViewBinding, whose only method is getRoot; every other member is a public final view
 * field that the constructor sets once and nothing changes afterwards.
 */
public final class ActivityHomeNewBinding implements ViewBinding {
    /**
     * Like every public field here, this is non-null once construction succeeds, because bind
     * refuses to build an instance when any lookup comes back empty.
     */
    public final HListView appList;
    public final ViewPager2 bannerPub;
    public final LinearLayout btnAd;
    public final ImageView btnStartLive;
    public final EditText editZipCode;
    public final FrameLayout frameLayoutHome;
    /**
     * Not looked up by ID: bind casts the root view itself to ConstraintLayout and stores it here,
     * so this field and getRoot return the same object.
     */
    public final ConstraintLayout fullContainer;
    public final TextClock hkTime;
    public final RecyclerView homeRecyclerview;
    public final ImageView imageDns;
    public final ImageView imageLogo;
    public final ImageView imageWifi;
    public final LinearLayout layIndicator;
    public final LinearLayout linTV;
    public final LinearLayout linearLive;
    public final LinearLayout linearTransp;
    public final HListView liveFavList;
    public final RelativeLayout relativeVideo;
    /**
     * Kept private and exposed only through getRoot, which narrows the return type to
     * ConstraintLayout.
     */
    private final ConstraintLayout rootView;
    public final LinearLayout startDns;
    public final LinearLayout startSetting;
    public final TextView txtCurrentDAte;
    public final TextView txtExpireDate;
    public final TextView txtRSS;
    public final TextView txtTemp;
    public final TextView txtWeather;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null; rootView and fullContainer receive the same ConstraintLayout.
     */
    private ActivityHomeNewBinding(ConstraintLayout rootView, HListView appList, ViewPager2 bannerPub, LinearLayout btnAd, ImageView btnStartLive, EditText editZipCode, FrameLayout frameLayoutHome, ConstraintLayout fullContainer, TextClock hkTime, RecyclerView homeRecyclerview, ImageView imageDns, ImageView imageLogo, ImageView imageWifi, LinearLayout layIndicator, LinearLayout linTV, LinearLayout linearLive, LinearLayout linearTransp, HListView liveFavList, RelativeLayout relativeVideo, LinearLayout startDns, LinearLayout startSetting, TextView txtCurrentDAte, TextView txtExpireDate, TextView txtRSS, TextView txtTemp, TextView txtWeather) {
        this.rootView = rootView;
        this.appList = appList;
        this.bannerPub = bannerPub;
        this.btnAd = btnAd;
        this.btnStartLive = btnStartLive;
        this.editZipCode = editZipCode;
        this.frameLayoutHome = frameLayoutHome;
        this.fullContainer = fullContainer;
        this.hkTime = hkTime;
        this.homeRecyclerview = homeRecyclerview;
        this.imageDns = imageDns;
        this.imageLogo = imageLogo;
        this.imageWifi = imageWifi;
        this.layIndicator = layIndicator;
        this.linTV = linTV;
        this.linearLive = linearLive;
        this.linearTransp = linearTransp;
        this.liveFavList = liveFavList;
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
     * Returns the view that bind received as its argument, cast to ConstraintLayout when the
     * instance was built.
     */
    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Same as inflate(inflater, null, false): with no parent the root gets no layout params from
     * one, and nothing is attached, so placing getRoot is left to the caller.
     */
    public static ActivityHomeNewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with true and a null parent, the
     * addView call below throws NullPointerException.
     */
    public static ActivityHomeNewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, even when the caller asks for attaching: passing
        // parent still lets the inflater give the root layout params suited to parent, and
        // attaching separately keeps root, not parent, as the value handed to bind.
        View root = inflater.inflate(R.layout.activity_home_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so when attachToParent is true a required view that is
        // absent is only reported after root has already been added to parent.
        return bind(root);
    }

    /**
     * Accepts any existing tree whose root is a ConstraintLayout with all 24 required IDs among
     * its descendants; the checks are nested so each later lookup runs only once every earlier one
     * has succeeded.
     */
    public static ActivityHomeNewBinding bind(View rootView) {
        // id always holds the ID currently being looked up, so when a lookup returns null the
        // throw at the end can name exactly that ID.
        int id = R.id.app_list;
        // findChildViewById searches the descendants of rootView and returns null when nothing
        // matches; if a view with this ID has another type, the cast throws ClassCastException,
        // which the null checks do not cover.
        HListView appList = (HListView) ViewBindings.findChildViewById(rootView, R.id.app_list);
        if (appList != null) {
            id = R.id.bannerPub;
            ViewPager2 bannerPub = (ViewPager2) ViewBindings.findChildViewById(rootView, R.id.bannerPub);
            if (bannerPub != null) {
                id = R.id.btn_ad;
                LinearLayout btnAd = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.btn_ad);
                if (btnAd != null) {
                    id = R.id.btnStartLive;
                    ImageView btnStartLive = (ImageView) ViewBindings.findChildViewById(rootView, R.id.btnStartLive);
                    if (btnStartLive != null) {
                        id = R.id.edit_zip_code;
                        EditText editZipCode = (EditText) ViewBindings.findChildViewById(rootView, R.id.edit_zip_code);
                        if (editZipCode != null) {
                            id = R.id.frameLayoutHome;
                            FrameLayout frameLayoutHome = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.frameLayoutHome);
                            if (frameLayoutHome != null) {
                                // The root itself serves as fullContainer. This cast throws
                                // ClassCastException if the layout root is not a ConstraintLayout,
                                // and it only runs after the first six lookups have succeeded.
                                ConstraintLayout fullContainer = (ConstraintLayout) rootView;
                                id = R.id.hk_time;
                                TextClock hkTime = (TextClock) ViewBindings.findChildViewById(rootView, R.id.hk_time);
                                if (hkTime != null) {
                                    id = R.id.home_recyclerview;
                                    RecyclerView homeRecyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.home_recyclerview);
                                    if (homeRecyclerview != null) {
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
                                                        id = R.id.linTV;
                                                        LinearLayout linTV = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linTV);
                                                        if (linTV != null) {
                                                            id = R.id.linear_live;
                                                            LinearLayout linearLive = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linear_live);
                                                            if (linearLive != null) {
                                                                id = R.id.linearTransp;
                                                                LinearLayout linearTransp = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linearTransp);
                                                                if (linearTransp != null) {
                                                                    id = R.id.live_fav_list;
                                                                    // A second HListView, found the same way as appList;
                                                                    // both must be present for bind to succeed.
                                                                    HListView liveFavList = (HListView) ViewBindings.findChildViewById(rootView, R.id.live_fav_list);
                                                                    if (liveFavList != null) {
                                                                        id = R.id.relativeVideo;
                                                                        RelativeLayout relativeVideo = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.relativeVideo);
                                                                        if (relativeVideo != null) {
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
                                                                                                        // Reached only when all 24 lookups returned non-null
                                                                                                        // views; any single null falls through every
                                                                                                        // enclosing if to the throw below.
                                                                                                        return new ActivityHomeNewBinding((ConstraintLayout) rootView, appList, bannerPub, btnAd, btnStartLive, editZipCode, frameLayoutHome, fullContainer, hkTime, homeRecyclerview, imageDns, imageLogo, imageWifi, layIndicator, linTV, linearLive, linearTransp, liveFavList, relativeVideo, startDns, startSetting, txtCurrentDAte, txtExpireDate, txtRSS, txtTemp, txtWeather);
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
                            }
                        }
                    }
                }
            }
        }
        // Example: if the tree has every view except R.id.edit_zip_code, the first four lookups
        // succeed, id is set to R.id.edit_zip_code, that lookup returns null, and control falls
        // through to here. The message is "Missing required view with ID: " followed by the full
        // resource name, in the form package:id/edit_zip_code.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
