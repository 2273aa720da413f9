/*
 * Shows a "connecting" screen that loads live, movie or series data for the saved user and then
 * opens the matching browsing screen, or closes with an error toast. bindData reads the saved
 * configuration, user and a shared Realm instance. It then picks a path from the "media_type"
 * extra, starts or restarts the EPG download service when needed, and calls the loading method
 * inherited from BaseActivity. The overridden FromLiveToNext, FromMovieToNext and FromSeriesToNext
 * callbacks handle each outcome. They share the hasNavigated flag so that only one of them
 * launches a screen.
 */
package com.norlabex.cat.fcd.player.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.epg.LiveEpgActivity;
import com.norlabex.cat.fcd.player.activity.live.EpicLiveActivity;
import com.norlabex.cat.fcd.player.activity.movie.EpicMoviesActivity;
import com.norlabex.cat.fcd.player.activity.series.EpicSeriesActivity;
import com.norlabex.cat.fcd.player.apps.BaseActivity;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Configuration;
import com.norlabex.cat.fcd.player.model.EPGModel;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.services.EpgDownloadService;
import com.norlabex.cat.fcd.player.utils.Utils;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pl.tajchert.waitingdots.DotsTextView;

public class ConnectingActivity extends BaseActivity {


    private Configuration configuration;
    private Realm realm;
    private User user = new User();
    /**
     * Locale.US keeps the formatted digits ASCII whatever the device language, so the result can
     * be compared as text with the stored last EPG date.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * UI references.
     */
    private TextView text_connecting_to;
    private ProgressBar progressBar;
    private TextView text_percent;
    private DotsTextView dots;
    public static final String EXTRA_RETURN_TO_LAUNCHER = "return_to_launcher";
    private boolean returnToLauncher;
    /**
     * Holds the launch mode, defaulting to "live". FromMovieToNext and FromSeriesToNext read this
     * field, while FromLiveToNext uses its own parameter of the same name.
     */
    private String media_type;
    /**
     * Set once a success callback has launched a screen or set a result; every later callback then
     * returns without doing anything.
     */
    private boolean hasNavigated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connecting);

        bindViews();
        bindData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume, not only in onCreate, so the full-screen mode is restored
        // whenever the screen comes back to the front.
        Utils.FullScreenCall(this);
    }


    private void bindViews() {
        text_connecting_to = findViewById(R.id.text_connecting_to);
        progressBar = findViewById(R.id.progressBar);
        text_percent = findViewById(R.id.text_percent);
        dots = findViewById(R.id.dots);
    }

    private void bindData() {
        if (progressBar != null) {
            // Keep hidden - just use dots animation
            progressBar.setVisibility(View.GONE);
        }
        // Get Prefs Data first
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        configuration = sharedPreferenceHelper.getConfiguration();
        // Handle null configuration - set up defaults
        if (configuration != null) {
            try {
                configuration.setupBackgroundActivity(this);
            } catch (Exception e) {
                // Use default background
            }
        }
        user = sharedPreferenceHelper.getSharedPreferenceUser();
        // Realm could throw - handle safely
        try {
            // Reuses the app-wide Realm if one is already open; otherwise it opens the default
            // instance and stores it there for other screens. If opening throws, realm stays null
            // and needsEpgRefresh then always asks for a refresh.
            if (MasterMindsApp.realm != null) {
                realm = MasterMindsApp.realm;
            } else {
                realm = Realm.getDefaultInstance();
                MasterMindsApp.realm = realm;
            }
        } catch (Exception e) {
            // Realm not available
            realm = null;
        }

        returnToLauncher = getIntent().getBooleanExtra(EXTRA_RETURN_TO_LAUNCHER, false);
        media_type = getIntent().getStringExtra("media_type");
        // A missing extra is treated as plain live TV.
        if (media_type == null) {
            media_type = "live";
        }
        
        // Handle navigation based on media type
        switch (media_type) {
            // The server path stops the EPG service before starting it again, so the download
            // restarts even if one is already running. The true flag and the "server" media type
            // are passed on to the live loader.
            case "server":
                // Full reconnect to server
                stopEpgService();
                startEpgService();
                setConnectingText("live");
                showDots();
                getLiveStreamData(user, true, media_type);
                break;
                
            // These three modes share one loader call, but media_type is passed through so
            // FromLiveToNext can still tell "epg" and "home_live" apart.
            case "epg":
            case "home_live":
            case "live":
                // Live TV navigation
                if (needsEpgRefresh()) {
                    startEpgService();
                }
                setConnectingText("live");
                showDots();
                getLiveStreamData(user, false, media_type);
                break;
                
            case "movie":
                setConnectingText("movie");
                showDots();
                getVodStreamData(user);
                break;
                
            case "series":
                setConnectingText("series");
                showDots();
                getSeriesStreamData(user);
                break;
                
            // Unknown media types behave like "live", and "live" is passed to the loader in place
            // of the unknown value.
            default:
                // Default to live
                if (needsEpgRefresh()) {
                    startEpgService();
                }
                setConnectingText("live");
                showDots();
                getLiveStreamData(user, false, "live");
                break;
        }
    }

    private void setConnectingText(String type) {
        try {
            if (text_connecting_to != null) {
                // The type is upper-cased into the connecting_to format string; for example
                // "movie" becomes "MOVIE". On any failure the layout's own text stays.
                String text = String.format(getString(R.string.connecting_to), type.toUpperCase());
                text_connecting_to.setText(text);
            }
        } catch (Exception e) {
            // Keep default text
        }
    }

    private void showDots() {
        try {
            if (dots != null) {
                dots.showAndPlay();
            }
        } catch (Exception e) {
            // No dots to show
        }
    }

    /**
     * Returns true when realm is missing, when the EPG table is empty, when the query throws, or
     * when the stored last EPG date differs from today. It returns false only if EPG rows exist
     * and the stored date equals today's yyyy-MM-dd.
     */
    private boolean needsEpgRefresh() {
        try {
            if (realm == null) return true;
            
            RealmResults<EPGModel> results = realm.where(EPGModel.class).findAll();
            if (results != null && results.size() != 0) {
                Date date = new Date();
                String currentDate = simpleDateFormat.format(date);
                String lastEpgDate = sharedPreferenceHelper.getSharedPreferenceLastEpgDate();
                // A stored date from an earlier day, or a missing one, fails this match, so a
                // refresh runs at most once per calendar day while data is present.
                return !currentDate.equalsIgnoreCase(lastEpgDate);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true; // If error, refresh EPG
        }
    }

    /**
     * The switch below uses the media_type parameter, not the field. "home_live" and any other
     * value open EpicLiveActivity with is_live set, while "epg" opens LiveEpgActivity.
     */
    @Override
    protected void FromLiveToNext(boolean is_success, String media_type) {
        // Prevent double navigation
        if (hasNavigated) {
            return;
        }
        
        if (is_success) {
            hasNavigated = true;
            Intent intent;
            switch (media_type){
                case "home_live":
                    intent = new Intent(ConnectingActivity.this, EpicLiveActivity.class);
                    intent.putExtra("is_live", true);
                    startActivity(intent);
                    finishLoadingAndClose();
                    break;
                case "epg":
                    intent = new Intent(ConnectingActivity.this, LiveEpgActivity.class);
                    startActivity(intent);
                    finishLoadingAndClose();
                    break;
                default:
                    intent = new Intent(ConnectingActivity.this, EpicLiveActivity.class);
                    intent.putExtra("is_live", true);
                    startActivity(intent);
                    finishLoadingAndClose();
                    break;
            }
        } else {
            // On failure the EPG download started in bindData is stopped before the screen closes
            // with an error toast.
            stopEpgService();
            Toasty.error(ConnectingActivity.this, getResources().getString(R.string.invalid_request), Toast.LENGTH_SHORT).show();
            finishLoadingAndClose();
        }
    }

    /**
     * In "server" mode a successful movie load does not navigate and does not set hasNavigated; it
     * goes on to load series, so FromSeriesToNext still runs past its guard.
     */
    @Override
    protected void FromMovieToNext(boolean is_success) {
        if (hasNavigated) {
            return;
        }
        
        if (is_success) {
            if ("server".equals(media_type)) {
                getSeriesStreamData(user);
            } else {
                hasNavigated = true;
                Intent intent = new Intent(ConnectingActivity.this, EpicMoviesActivity.class);
                startActivity(intent);
                finishLoadingAndClose();
            }
        } else {
            Toasty.error(ConnectingActivity.this, getResources().getString(R.string.invalid_request), Toast.LENGTH_SHORT).show();
            finishLoadingAndClose();
        }
    }

    @Override
    protected void FromSeriesToNext(boolean is_success) {
        if (hasNavigated) {
            return;
        }
        
        if (is_success) {
            hasNavigated = true;
            Intent intent;
            if ("server".equals(media_type)) {
                // In "server" mode no screen is opened; the caller gets RESULT_OK when this
                // activity finishes.
                setResult(RESULT_OK);
            } else {
                intent = new Intent(ConnectingActivity.this, EpicSeriesActivity.class);
                startActivity(intent);
            }
            finishLoadingAndClose();
        } else {
            Toasty.error(ConnectingActivity.this, getResources().getString(R.string.invalid_request), Toast.LENGTH_SHORT).show();
            finishLoadingAndClose();
        }
    }

    /**
     * Errors from starting or stopping the service are only printed, so the connecting flow
     * continues either way.
     */
    private void startEpgService() {
        try{
            Intent i = new Intent(this, EpgDownloadService.class);
            startService(i);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void stopEpgService() {
        try{
            Intent i = new Intent(this, EpgDownloadService.class);
            stopService(i);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Stops the dots animation and finishes immediately.
     */
    private void finishLoadingAndClose() {
        try {
            if (dots != null) {
                dots.hideAndStop();
            }
        } catch (Exception e) {
            // ignore
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
