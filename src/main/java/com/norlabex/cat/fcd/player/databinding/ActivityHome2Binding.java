/*
 * Wraps one inflated home-screen layout and holds typed references to each of its views with an
 * id, so callers reach a view through a field instead of looking it up by id. Callers either call
 * inflate, which builds the view tree from R.layout.activity_home2 and then binds it, or call bind
 * on a tree they already have. bind finds each id in a fixed order and stops at the first one not
 * found, throwing an exception that names that id. It then passes every reference to the private
 * constructor, which stores them in final fields. Those fields never change after construction.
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
 * Every field is final and set only by the private constructor. So once a binding exists, each
 * reference points at the same view object for as long as the binding lives.
 */
public final class ActivityHome2Binding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot. At runtime it is the same object as
     * fullContainer, because bind passes the one cast root for both.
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
     * Unlike the other btnStart fields, this one is typed as an ImageView rather than a
     * LinearLayout. bind assigns the lookup result to this type, so a layout that uses another
     * view class here fails with ClassCastException.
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
     * Has no lookup of its own: bind casts the root view and uses it for this field, so it always
     * refers to the root layout.
     */
    @NonNull
    public final ConstraintLayout fullContainer;

    /**
     * The three guidelines are looked up and checked like every other field, so a layout without
     * any of them fails in bind.
     */
    @NonNull
    public final Guideline guideline12;

    @NonNull
    public final Guideline guideline13;

    @NonNull
    public final Guideline guideline14;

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

    private ActivityHome2Binding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 bannerPub,
            @NonNull LinearLayout btnStartCatch, @NonNull LinearLayout btnStartExtra,
            @NonNull LinearLayout btnStartGuide, @NonNull ImageView btnStartLive,
            @NonNull LinearLayout btnStartMedia, @NonNull LinearLayout btnStartMovie,
            @NonNull LinearLayout btnStartMulti, @NonNull LinearLayout btnStartRecord,
            @NonNull LinearLayout btnStartSeries, @NonNull LinearLayout btnStartSetting,
            @NonNull FrameLayout frameLayoutHome, @NonNull ConstraintLayout fullContainer,
            @NonNull Guideline guideline12, @NonNull Guideline guideline13,
            @NonNull Guideline guideline14, @NonNull TextClock hkTime,
            @NonNull ImageView imageCatch, @NonNull ImageView imageDns, @NonNull ImageView imageExtra,
            @NonNull ImageView imageLogo, @NonNull ImageView imageMedia,
            @NonNull ImageView imageMovie, @NonNull ImageView imageMulti,
            @NonNull ImageView imageRecord, @NonNull ImageView imageSeries,
            @NonNull ImageView imageSetting, @NonNull ImageView imageWifi,
            @NonNull LinearLayout layIndicator, @NonNull LinearLayout linTV,
            @NonNull LinearLayout linearTransp, @NonNull RelativeLayout relativeVideo,
            @NonNull LinearLayout startDns, @NonNull LinearLayout startSetting,
            @NonNull TextView txtCurrentDAte, @NonNull TextView txtExpireDate,
            @NonNull TextView txtRSS, @NonNull TextView txtTemp, @NonNull TextView txtWeather) {
        // Each argument goes to the field of the same name. Arguments are matched by position, so
        // changing the parameter order also means changing the argument list at the construction
        // in bind.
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
        this.guideline12 = guideline12;
        this.guideline13 = guideline13;
        this.guideline14 = guideline14;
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
        // Returns the view passed to bind, cast to ConstraintLayout. When inflate was used, that
        // is the layout's inflated root.
        return rootView;
    }

    @NonNull
    public static ActivityHome2Binding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and false. The new tree is not attached anywhere, and the inflater has
        // no parent from which to build layout params for the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHome2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false to the inflater and attaches by hand below. With false,
        // LayoutInflater returns the layout's own root rather than the parent, and bind needs that
        // root. If attachToParent is true, parent must not be null, or the addView call throws.
        View root = inflater.inflate(R.layout.activity_home2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so an exception from a missing view leaves the new
        // root already added to parent.
        return bind(root);
    }

    /**
     * Throws NullPointerException if any required id is absent from the tree. A view found with
     * the wrong class throws ClassCastException at its assignment. A root that is not a
     * ConstraintLayout fails the same way at the cast below.
     */
    @NonNull
    public static ActivityHome2Binding bind(@NonNull View rootView) {
        // Each lookup keeps its id so the first missing view can be reported below.
        int id;
        // Each failed check breaks out of this labeled block with id still holding the failing
        // lookup's id, and only code after the block uses it. For example, if btnStartGuide is
        // absent, the bannerPub, btnStartCatch and btnStartExtra lookups succeed. Then id becomes
        // R.id.btnStartGuide, the null check breaks, and the message is built from that id's name.
        missingId: {
            id = R.id.bannerPub;
            // findChildViewById searches the views beneath rootView for the id and returns null if
            // it finds none. The null check right after each lookup is what makes the missing-view
            // report work.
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

            // Unlike the other steps, this one neither updates id nor checks for null. A root of
            // the wrong type throws ClassCastException here, not the missing-view
            // NullPointerException.
            ConstraintLayout fullContainer = (ConstraintLayout) rootView;

            // Lookups keep running in field order after the root cast. id is reassigned before
            // each one, so the report always names the most recent lookup that failed.
            id = R.id.guideline12;
            Guideline guideline12 = ViewBindings.findChildViewById(rootView, id);
            if (guideline12 == null) {
                break missingId;
            }

            id = R.id.guideline13;
            Guideline guideline13 = ViewBindings.findChildViewById(rootView, id);
            if (guideline13 == null) {
                break missingId;
            }

            id = R.id.guideline14;
            Guideline guideline14 = ViewBindings.findChildViewById(rootView, id);
            if (guideline14 == null) {
                break missingId;
            }

            // The resource id here is R.id.hk_time, which differs in form from the field name
            // hkTime. When renaming either one in the layout, edit the R.id reference to match,
            // not the field.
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

            // Same pattern as above: the id must exist under rootView, or bind stops here and
            // reports R.id.lay_indicator.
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

            // The field name matches the id R.id.txtCurrentDAte exactly, including its
            // capitalization. Renaming the id in the layout requires the same change here.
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

            // This is the last lookup. If it succeeds, every @NonNull field has a non-null view to
            // hold.
            id = R.id.txt_weather;
            TextView txtWeather = ViewBindings.findChildViewById(rootView, id);
            if (txtWeather == null) {
                break missingId;
            }

            // This line is reached only when no check broke out of the block. The root is cast
            // again for rootView, giving the same object that went into fullContainer.
            return new ActivityHome2Binding((ConstraintLayout) rootView, bannerPub, btnStartCatch,
                    btnStartExtra, btnStartGuide, btnStartLive, btnStartMedia, btnStartMovie,
                    btnStartMulti, btnStartRecord, btnStartSeries, btnStartSetting,
                    frameLayoutHome, fullContainer, guideline12, guideline13, guideline14, hkTime,
                    imageCatch, imageDns, imageExtra, imageLogo, imageMedia, imageMovie, imageMulti,
                    imageRecord, imageSeries, imageSetting, imageWifi, layIndicator, linTV,
                    linearTransp, relativeVideo, startDns, startSetting, txtCurrentDAte,
                    txtExpireDate, txtRSS, txtTemp, txtWeather);
        }
        // Runs only after a break. getResourceName turns the integer id into its full resource
        // name of the form package:type/entry. If the id has no name in the resources, this call
        // throws its own not-found exception instead.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException whose message ends with the
        // resource name found above. Callers that catch exceptions from bind must therefore expect
        // this type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
