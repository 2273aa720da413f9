/*
 * Runs a TV-style live channel screen with a category header, a channel list, an embedded
 * ExtendExoplayerFragment and an EPG pane, which collapse into a fullscreen player with a timed
 * on-screen display. Channel rows come from MasterMindsApp by category id, and lastPos indexes the
 * playing row in channelList. playVideo, the PIN dialog and playCurrentChannel start playback, and
 * the first two save a SelectedChannel that getLiveChannels(true) restores on the next launch. EPG
 * replies reach the setShortEpg override and are cached in lastReplyEpg for the OSD. Timers run on
 * one main-looper handler, and dispatchKeyEvent maps remote keys to zapping, category changes and
 * number entry.
 */
package com.norlabex.cat.fcd.player.activity.live;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.epg.LiveEpgActivity;
import com.norlabex.cat.fcd.player.adapter.ChannelAdapter;
import com.norlabex.cat.fcd.player.adapter.EpgAdapter;
import com.norlabex.cat.fcd.player.adapter.SearchableAdapter;
import com.norlabex.cat.fcd.player.apps.BaseActivity;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.dlg.SearchDlg;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.Configuration;
import com.norlabex.cat.fcd.player.model.Epg;
import com.norlabex.cat.fcd.player.model.LiveCategory;
import com.norlabex.cat.fcd.player.model.ReplyEpg;
import com.norlabex.cat.fcd.player.model.SelectedChannel;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.players.ExtendExoplayerFragment;
import com.norlabex.cat.fcd.player.utils.Function;
import com.norlabex.cat.fcd.player.utils.Utils;
import com.google.android.exoplayer2.util.Util;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class ListChannelLiveActivity extends BaseActivity {
    /**
     * Milliseconds the fullscreen OSD stays up after the last showPlaybackOsdTemporarily call;
     * each call restarts this countdown.
     */
    private static final int OSD_HIDE_DELAY = 5000;
    /**
     * Milliseconds the spinner stays after a play call, unless setShortEpg hides it sooner when an
     * EPG reply arrives.
     */
    private static final int LOADING_HIDE_DELAY = 1800;

    /**
     * Passed to Channel.getUrl to build stream URLs and to getShortEpg; onCreate replaces it with
     * the stored user, whose id also names the FTP upload directory.
     */
    private User user = new User();

    private LinearLayout linEpgChannelScreen;
    private ImageView imgLogoScreen, iconLogo, btnCategoryLeft, btnCategoryRight;
    private TextView txtTitleBouquetScreen, txtTitleChannelScreen, edtNumber;
    private ListView rvEpgChannelScreen, rvEpgChannel, rvChannel;
    private LinearLayout linVideo, linEpg, linHeader, linChannel, linearTransp;

    private ProgressBar playerLoading;
    private LinearLayout linPlaybackOsd;
    private ImageView osdChannelLogo;
    private TextView osdTitle, osdTimeNow, osdDuration, osdNowDescription, osdNextText;
    private ProgressBar osdProgress;
    private TextView btnOsdChannels, btnOsdGuide, btnOsdPlayPause, btnOsdAspect;

    private ChannelAdapter channelAdapter;
    private EpgAdapter epgChannelAdapter;

    private AlertDialog dialog;
    private EditText edtPin1;
    private TextView edtFileName, edtTime;
    private Button btnCancel, btnSave;

    /**
     * Outer layout whose padding drops to 0 in fullscreen and returns to 3 px in list mode.
     */
    private LinearLayout container;
    private TextView txtTitleCactegory;

    private LinearLayout linCategory, ll_categories_view;
    private AppCompatImageView btn_category_back, btn_category_fwd;
    private TextView tv_categories_view;
    private EditText et_search;
    private ListView lv_ch;

    private SearchableAdapter searchableAdapter;

    /**
     * Reloaded from MasterMindsApp by reloadLiveData; selectedCategory is an index into this list,
     * not a category id.
     */
    private List<LiveCategory> liveCategories = new ArrayList<>();
    /**
     * Read from preferences each time the PIN dialog opens and compared with the typed code
     * ignoring case.
     */
    private String codePin = "";
    /**
     * Rows of the current category. lastPos, the long-press position and the 1-based number entry
     * all index into it, and getLiveChannels replaces the whole list.
     */
    private List<Channel> channelList = new ArrayList<>();
    private List<Channel> search_models = new ArrayList<>();

    /**
     * Category ids whose channels need the PIN before playVideo starts them; onCreate turns a null
     * stored value into an empty list.
     */
    private List<Integer> live_xxx = new ArrayList<>();

    /**
     * One player fragment for the activity's whole life; pausing and the external-player options
     * release it, and a later play call with a URL starts it again.
     */
    private final ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();

    /**
     * Index in channelList of the channel last started, or -1 for none; playVideo saves it in
     * SelectedChannel so a later launch can reselect the row.
     */
    public int lastPos = -1;
    private int current_pos = 0;
    /**
     * Index into liveCategories; onCreate, reloadLiveData and getLiveChannels reset it to 0 when
     * it is out of range.
     */
    public int selectedCategory = -1;
    /**
     * Milliseconds the list-mode info footer stays before task hides it.
     */
    public int DELAY_SHOW_FOOTER = 6000;
    /**
     * Milliseconds between a category arrow press and loading that category's channels; each press
     * posts its own load.
     */
    public int DELAY_CHANGE_CHANNEL = 700;

    /**
     * Main-looper handler for the timer runnables; onDestroy removes all of its callbacks at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds the running FTP upload so onPause, onStop and onDestroy can dispose it.
     */
    private Disposable uploadSubscription;

    private SharedPreferenceHelper sharedPreferenceHelper;

    private Configuration configuration = new Configuration();
    /**
     * True while the player fills the screen with the list, header and EPG pane hidden; besides
     * onCreate, only enterFullscreenMode and exitFullscreenModeImmediate write it.
     */
    private boolean is_full = false;
    /**
     * Lets the first onResume skip the reload, because onCreate has just loaded the channels.
     */
    private boolean is_create = true;
    /**
     * Background for the PIN and record dialogs; it goes through Color.parseColor, so it must be a
     * color string that method accepts.
     */
    private String dlg_bg_color = "#440000";

    /**
     * Stream id of the last EPG preview request, so that unforced requests for the same channel
     * are skipped.
     */
    private int lastPreviewStreamId = -1;
    /**
     * Latest EPG reply; updateOsdFromCurrentState reads its first two listings as now and next.
     */
    private ReplyEpg lastReplyEpg;
    /**
     * Pausing releases the player instead of pausing it, so togglePlayPause uses this flag to
     * decide whether to replay the URL.
     */
    private boolean isPlaybackPaused = false;
    /**
     * 0 is stretch, 1 fit and 2 zoom, as cycled by cycleAspectMode; it starts at 0 without
     * setAspectStretch being called.
     */
    private int aspectMode = 0;

    /**
     * Builds the screen in a fixed order: views are bound before the runnables that touch them,
     * preferences load before the category data, and the player fragment is attached before
     * getLiveChannels(true) may call play on it. With no categories the activity finishes before
     * any listener is registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_list_channel_live);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(params);

        bindView();

        // Hides the list-mode info footer; showBannerFooterScreenDelay posts it after
        // DELAY_SHOW_FOOTER.
        task = () -> {
            linEpgChannelScreen.setVisibility(View.GONE);
            rvEpgChannelScreen.setVisibility(View.GONE);
        };

        osdHideTask = this::hidePlaybackOsd;
        loadingHideTask = this::hidePlayerLoading;

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        user = sharedPreferenceHelper.getSharedPreferenceUser();
        configuration = sharedPreferenceHelper.getConfiguration();

        // Any exception from the configuration setup leaves the default dialog color in place.
        if (configuration != null) {
            try {
                configuration.setupBackgroundActivity(this);
                configuration.setUpIconActivity(this);

                dlg_bg_color = configuration.getBackgroundColor();
                if (dlg_bg_color == null || dlg_bg_color.trim().isEmpty()) {
                    dlg_bg_color = "#440000";
                }
            } catch (Exception e) {
                dlg_bg_color = "#440000";
            }
        }

        live_xxx = sharedPreferenceHelper.getSharedPreferenceLiveXXX();
        if (live_xxx == null) {
            live_xxx = new ArrayList<>();
        }

        // Category index from the launching intent, 0 by default; it is reset to 0 below if it
        // exceeds the loaded categories.
        selectedCategory = getIntent().getIntExtra("category_pos", 0);
        is_full = getIntent().getBooleanExtra("is_full", false);

        // The player fragment must be in place before getLiveChannels(true) can start playback.
        loadFragment(exoPlayerFragment);
        reloadLiveData();

        if (liveCategories == null || liveCategories.isEmpty()) {
            Toasty.error(this, "No live categories found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (selectedCategory < 0 || selectedCategory >= liveCategories.size()) {
            selectedCategory = 0;
        }

        updateCategoryTitle();
        // true makes getLiveChannels restore the saved channel from preferences and replay it.
        getLiveChannels(true);

        // Launching with is_full goes straight to the fullscreen player; otherwise the list gets
        // focusable, single-choice rows.
        if (is_full) {
            enterFullscreenMode();
            linearTransp.requestFocus();
        } else {
            exitFullscreenModeImmediate(false);
            rvChannel.setItemsCanFocus(true);
            rvChannel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        // The search list, its text box and its category bar start hidden; a long press on the
        // player area in fullscreen opens them.
        lv_ch.setVisibility(View.GONE);
        et_search.setVisibility(View.GONE);
        ll_categories_view.setVisibility(View.GONE);

        // A click on a new row plays it and stays in list mode, while a click on the row already
        // playing switches to fullscreen. For example, with lastPos 1, clicking row 3 plays row 3,
        // and clicking row 3 again goes fullscreen with the OSD.
        rvChannel.setOnItemClickListener((parent, view, position, id) -> {
            if (channelList == null || channelList.isEmpty() || position < 0 || position >= channelList.size()) return;

            current_pos = position;

            if (lastPos != position) {
                lastPos = position;
                // The row is marked recent before playback, whether or not the PIN dialog then
                // opens.
                setRecentChannels(position);
                playVideo(channelList.get(position));

                if (channelAdapter != null) {
                    channelAdapter.notifyDataSetChanged();
                }

                setIconLogo(channelList.get(position));
                requestFocusedChannelEpg(position, true);

                // Restores the list layout and refocuses lastPos, which now points at the clicked
                // row.
                exitFullscreenModeImmediate(true);
                edtNumber.setText("");

                updateOsdPlayPauseText();
                updateOsdFromCurrentState();
                hidePlaybackOsd();
            } else {
                edtNumber.setText("");
                enterFullscreenMode();
                linearTransp.requestFocus();
                updateOsdFromCurrentState();
                showPlaybackOsdTemporarily(true);
            }
        });

        // D-pad moves preview a row without playing it: the logo, the OSD title and a debounced,
        // unforced EPG request follow the highlighted channel.
        rvChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                current_pos = position;

                if (view != null) {
                    try {
                        // Selecting the name view is what lets a TextView set to marquee
                        // ellipsizing start scrolling.
                        View txt = view.findViewById(R.id.txtName);
                        if (txt != null) {
                            txt.setSelected(true);
                        }
                    } catch (Exception ignored) {
                    }
                }

                if (position >= 0 && position < channelList.size()) {
                    setIconLogo(channelList.get(position));
                    requestFocusedChannelEpg(position, false);
                    updateOsdTitleOnly(channelList.get(position));
                    hidePlaybackOsd();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Long press opens an options menu for the pressed row; out-of-range positions are
        // consumed with no menu.
        rvChannel.setOnItemLongClickListener((parent, view, position, id) -> {
            if (channelList == null || channelList.isEmpty() || position < 0 || position >= channelList.size()) {
                return true;
            }

            try {
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle(getString(R.string.choose_option));

                String txt_fav;
                if (channelList.get(position).isIs_favorite()) {
                    txt_fav = getString(R.string.remove_from_fav);
                } else {
                    txt_fav = getString(R.string.add_to_favorite);
                }

                String[] types;
                // The extra remove-from-recent option is only offered when the category index is
                // 0, so case 5 below can only be picked from this longer array.
                if (selectedCategory == 0) {
                    types = new String[]{
                            txt_fav,
                            getString(R.string.search),
                            getString(R.string.start_record),
                            getString(R.string.mx_player),
                            getString(R.string.vlc_player),
                            getString(R.string.remove_recently)
                    };
                } else {
                    types = new String[]{
                            txt_fav,
                            getString(R.string.search),
                            getString(R.string.start_record),
                            getString(R.string.mx_player),
                            getString(R.string.vlc_player)
                    };
                }

                // which is the index into types, so the case numbers must follow the array order
                // above.
                b.setItems(types, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            setFavoris(position);
                            break;
                        case 1:
                            showSearchDlg();
                            break;
                        case 2:
                            // Recording needs WRITE_EXTERNAL_STORAGE; if it is denied, nothing
                            // happens.
                            Dexter.withActivity(this)
                                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .withListener(new PermissionListener() {
                                        @Override
                                        public void onPermissionGranted(PermissionGrantedResponse response) {
                                            // Storage option 0 records with no further check; 1
                                            // needs a saved FTP user and 2 needs Function.getUSB
                                            // to return a non-empty value. Any other value does
                                            // nothing.
                                            switch (sharedPreferenceHelper.getSharedPreferenceStorageOption()) {
                                                case 0:
                                                    setRecord(position);
                                                    break;
                                                case 1:
                                                    if (sharedPreferenceHelper.getSharedPreferenceFtpUser().isEmpty()) {
                                                        Toasty.error(ListChannelLiveActivity.this, "Please put the ftp server information.", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        setRecord(position);
                                                    }
                                                    break;
                                                case 2:
                                                    if (Function.getUSB().isEmpty()) {
                                                        Toasty.error(ListChannelLiveActivity.this, "Please put the USB Drive.", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        setRecord(position);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                        @Override
                                        public void onPermissionDenied(PermissionDeniedResponse response) {
                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                        }
                                    }).check();
                            break;
                        case 3:
                            // The in-app player is released first, so it stops while the other app
                            // plays the stream. If no app handles the intent, startActivity throws
                            // and the store page for that package is opened instead.
                            exoPlayerFragment.releasePlayer();
                            try {
                                Intent intentMx = new Intent(Intent.ACTION_VIEW);
                                intentMx.setPackage("com.mxtech.videoplayer.ad");
                                intentMx.setData(Uri.parse(channelList.get(position).getUrl(user)));
                                startActivity(intentMx);
                            } catch (Exception e) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
                                startActivity(intent);
                            }
                            break;
                        case 4:
                            exoPlayerFragment.releasePlayer();
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setPackage("org.videolan.vlc");
                                // This intent also sets a video MIME type, while the other
                                // external-player intent sets only the data URI.
                                i.setDataAndType(Uri.parse(channelList.get(position).getUrl(user)), "video/*");
                                startActivity(i);
                            } catch (Exception e) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("market://details?id=org.videolan.vlc"));
                                startActivity(intent);
                            }
                            break;
                        case 5:
                            RemoveFromRecently(position);
                            break;
                        default:
                            break;
                    }

                    // dialog here is the lambda's DialogInterface, not the activity's dialog
                    // field.
                    dialog.dismiss();
                });

                b.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning true consumes the long press, so no click follows it.
            return true;
        });

        // Picks from the filtered search results, maps the pick back to channelList by stream id
        // to set lastPos (0 if the id is absent), and plays the filtered channel itself in
        // fullscreen.
        lv_ch.setOnItemClickListener((adapterView, view, i, l) -> {
            if (searchableAdapter == null) return;

            List<Channel> filtered_data = searchableAdapter.getFilteredData();
            if (filtered_data == null || i < 0 || i >= filtered_data.size()) {
                return;
            }

            lv_ch.setVisibility(View.GONE);
            et_search.setVisibility(View.GONE);
            ll_categories_view.setVisibility(View.GONE);

            Channel selected = filtered_data.get(i);

            int originalPos = 0;
            for (int x = 0; x < channelList.size(); x++) {
                if (channelList.get(x).getStream_id() == selected.getStream_id()) {
                    originalPos = x;
                    break;
                }
            }

            lastPos = originalPos;

            if (channelAdapter != null) {
                channelAdapter.notifyDataSetChanged();
            }

            playVideo(selected);
            requestFocusedChannelEpg(originalPos, true);
            setIconLogo(selected);
            enterFullscreenMode();

            edtNumber.setText("");

            updateOsdPlayPauseText();
            updateOsdFromCurrentState();
            showPlaybackOsdTemporarily(true);
        });

        // Each edit refilters the search list from channelList and keeps focus in the box.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (searchableAdapter != null) {
                    searchChannels(et_search.getText().toString());
                    et_search.requestFocus();
                }
            }
        });

        // A tap on the player area does one of three things. From list mode it goes fullscreen
        // with the OSD. With the info footer open it closes the footer and returns to list mode.
        // Otherwise it closes the search panel and shows the OSD only in fullscreen.
        linearTransp.setOnClickListener(v -> {
            if (linChannel.getVisibility() == View.VISIBLE) {
                enterFullscreenMode();
                edtNumber.setText("");
                linearTransp.requestFocus();
                updateOsdFromCurrentState();
                showPlaybackOsdTemporarily(true);
            } else if (linEpgChannelScreen.getVisibility() == View.VISIBLE) {
                linEpgChannelScreen.setVisibility(View.GONE);
                rvEpgChannelScreen.setVisibility(View.GONE);
                edtNumber.setText("");

                exitFullscreenModeImmediate(true);

                lv_ch.setVisibility(View.GONE);
                et_search.setVisibility(View.GONE);
                ll_categories_view.setVisibility(View.GONE);

                hidePlaybackOsd();
            } else {
                lv_ch.setVisibility(View.GONE);
                et_search.setVisibility(View.GONE);
                ll_categories_view.setVisibility(View.GONE);
                edtNumber.setText("");

                if (is_full) {
                    updateOsdFromCurrentState();
                    showPlaybackOsdTemporarily(true);
                } else {
                    hidePlaybackOsd();
                }
            }
        });

        // Only acts when the channel list is hidden, and then opens the search list, box and
        // category bar over the player and focuses the list; the press is consumed either way.
        linearTransp.setOnLongClickListener(view -> {
            if (linChannel.getVisibility() == View.GONE) {
                linEpgChannelScreen.setVisibility(View.GONE);
                rvEpgChannelScreen.setVisibility(View.GONE);
                edtNumber.setText("");

                lv_ch.setVisibility(View.VISIBLE);
                et_search.setVisibility(View.VISIBLE);
                ll_categories_view.setVisibility(View.VISIBLE);

                lv_ch.setFocusable(true);
                lv_ch.requestFocus();

                hidePlaybackOsd();
            }
            return true;
        });

        btnCategoryLeft.setOnClickListener(v -> prevCategoryLive());

        // Tapping the category title closes the screen.
        txtTitleCactegory.setOnClickListener(v -> finish());

        btnCategoryRight.setOnClickListener(v -> nextCategoryLive());

        // The OSD buttons are wired last, and the play/pause label starts as Pause because nothing
        // is paused yet.
        setupOsdButtons();
        updateOsdPlayPauseText();
    }

    /**
     * Refreshes liveCategories from MasterMindsApp and turns a null or throwing lookup into an
     * empty list, then brings selectedCategory into range. With an empty list only a negative
     * index is reset; onCreate and getLiveChannels handle the empty case.
     */
    private void reloadLiveData() {
        try {
            liveCategories = MasterMindsApp.getLiveCategories();
            if (liveCategories == null) {
                liveCategories = new ArrayList<>();
            }
        } catch (Exception e) {
            liveCategories = new ArrayList<>();
        }

        if (selectedCategory < 0) selectedCategory = 0;
        if (!liveCategories.isEmpty() && selectedCategory >= liveCategories.size()) {
            selectedCategory = 0;
        }
    }

    /**
     * Writes the current category name to both the header and the search panel's category bar; an
     * out-of-range index leaves both unchanged.
     */
    private void updateCategoryTitle() {
        try {
            if (liveCategories != null && !liveCategories.isEmpty() && selectedCategory >= 0 && selectedCategory < liveCategories.size()) {
                String title = liveCategories.get(selectedCategory).getCategory_name();
                txtTitleCactegory.setText(title);
                tv_categories_view.setText(title);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Case-insensitive substring match on channel names: for example, key "news" keeps a name
     * containing "News". A null or empty key shows a copy of the whole list, and channels with no
     * name never match a non-empty key.
     */
    private void searchChannels(String key) {
        if (key != null && !key.isEmpty()) {
            search_models = new ArrayList<>();
            for (int i = 0; i < channelList.size(); i++) {
                Channel chm = channelList.get(i);
                if (chm != null && chm.getName() != null && chm.getName().toLowerCase().contains(key.toLowerCase())) {
                    search_models.add(chm);
                }
            }
        } else {
            search_models = new ArrayList<>(channelList);
        }

        if (searchableAdapter != null) {
            searchableAdapter.setChannelList(search_models);
        }
    }

    /**
     * Either opens the PIN dialog, which plays the channel on a correct code, or starts the stream
     * at once and saves it as the selected channel. Callers set lastPos first because it is saved
     * here as the channel position.
     */
    private void playVideo(Channel channel) {
        if (channel == null) return;

        // The PIN gate applies whenever the channel's category id is in live_xxx.
        if (live_xxx.contains(channel.getCategory_id())) {
            showAlertPinCodeAuthentication(channel);
        } else {
            isPlaybackPaused = false;
            // The spinner appears right away; scheduleHidePlayerLoading clears it after
            // LOADING_HIDE_DELAY unless setShortEpg hides it sooner.
            showPlayerLoading();

            exoPlayerFragment.play(channel.getUrl(user));

            sharedPreferenceHelper.setSharedPreferenceSelectedChannel(new SelectedChannel(
                    channel.getUrl(user),
                    lastPos,
                    selectedCategory,
                    channel.getStream_icon(),
                    channel.getStream_id()
            ));

            setIconLogo(channel);
            updateOsdPlayPauseText();
            scheduleHidePlayerLoading();
        }
    }

    /**
     * Shows a non-cancelable PIN dialog that only its buttons close. A correct code repeats
     * playVideo's unlocked path and also forces an EPG request for lastPos, which playVideo leaves
     * to its callers.
     */
    private void showAlertPinCodeAuthentication(Channel channel) {
        codePin = sharedPreferenceHelper.getSharedPreferencePinCode();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_pin_code_authentification, null);

        builder.setView(dialogLayout);

        dialogLayout.findViewById(R.id.linAlertCodePin).setBackgroundColor(Color.parseColor(dlg_bg_color));

        edtPin1 = dialogLayout.findViewById(R.id.edtPin);
        // mutate gives this field its own drawable state, so the grey tint does not reach other
        // views that share the same background drawable.
        edtPin1.getBackground().mutate().setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);

        btnCancel = dialogLayout.findViewById(R.id.btnCancel);
        btnSave = dialogLayout.findViewById(R.id.btnSave);

        btnSave.setOnClickListener(v -> {
            if (TextUtils.isEmpty(edtPin1.getText())) {
                Toasty.warning(this, getString(R.string.enter_code)).show();
            } else if (!codePin.equalsIgnoreCase(edtPin1.getText().toString())) {
                Toasty.error(this, getString(R.string.error_code)).show();
            } else {
                dialog.dismiss();

                isPlaybackPaused = false;
                showPlayerLoading();
                exoPlayerFragment.play(channel.getUrl(user));
                sharedPreferenceHelper.setSharedPreferenceSelectedChannel(new SelectedChannel(
                        channel.getUrl(user),
                        lastPos,
                        selectedCategory,
                        channel.getStream_icon(),
                        channel.getStream_id()
                ));
                setIconLogo(channel);
                requestFocusedChannelEpg(lastPos, true);
                updateOsdPlayPauseText();
                scheduleHidePlayerLoading();
            }
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        // The field is assigned before any button can be clicked, so the lambdas' dialog.dismiss
        // reaches this instance.
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The view's parent must be a LinearLayout, because the params are cast to
     * LinearLayout.LayoutParams; requestLayout makes the new weight take effect. Fullscreen uses
     * weight 10 for the video pane and list mode uses 6.
     */
    public static void setLayoutWeight(View view, float weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = weight;
        view.requestLayout();
    }

    /**
     * Opens a non-cancelable dialog prefilled with the channel name. On save it downloads the
     * stream to a .ts file and schedules the stop after the entered number of minutes;
     * out-of-range positions open nothing.
     */
    public void setRecord(final int position) {
        if (channelList == null || position < 0 || position >= channelList.size()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_record, null);

        builder.setView(dialogLayout);

        dialogLayout.findViewById(R.id.linAlertCodePin).setBackgroundColor(Color.parseColor(dlg_bg_color));

        edtFileName = dialogLayout.findViewById(R.id.edtFileName);
        edtFileName.getBackground().mutate().setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);

        edtTime = dialogLayout.findViewById(R.id.edtTime);
        edtTime.getBackground().mutate().setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);

        btnCancel = dialogLayout.findViewById(R.id.btnCancel);
        btnSave = dialogLayout.findViewById(R.id.btnSave);

        btnSave.setOnClickListener(v -> {
            if (TextUtils.isEmpty(edtFileName.getText())) {
                Toasty.warning(ListChannelLiveActivity.this, getString(R.string.enter_file_name)).show();
            } else if (TextUtils.isEmpty(edtTime.getText())) {
                Toasty.error(ListChannelLiveActivity.this, getString(R.string.error_duration)).show();
            } else {
                int delay;
                try {
                    delay = Integer.parseInt(edtTime.getText().toString()) * 1000 * 60;
                } catch (NumberFormatException e) {
                    Toasty.error(ListChannelLiveActivity.this, getString(R.string.error_duration)).show();
                    return;
                }

                Toasty.success(ListChannelLiveActivity.this, getString(R.string.record_started)).show();

                // The file goes in a subfolder of Downloads named by the CUSTOMER string resource,
                // with .ts added to the typed name; for example "Sports" becomes Sports.ts.
                String url = channelList.get(position).getUrl(user);
                String fileName = edtFileName.getText().toString() + ".ts";
                String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getString(R.string.CUSTOMER);
                // The field takes minutes. For example, "5" gives 5 * 1000 * 60 = 300000 ms.
                // Non-numeric text is rejected above, before the success toast.

                PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                        .setReadTimeout(30_000)
                        .setConnectTimeout(30_000)
                        .build();

                // PRDownloader is initialized with 30-second read and connect timeouts on every
                // save, before the download is built.
                PRDownloader.initialize(getApplicationContext(), config);
                final int downloadId = PRDownloader.download(url, absolutePath, fileName)
                        .build()
                        // A pause is how the recording ends, so it finishes as on completion.
                        .setOnPauseListener(() -> finishRecord(absolutePath, fileName))
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                finishRecord(absolutePath, fileName);
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                Toasty.error(ListChannelLiveActivity.this, getString(R.string.record_error)).show();
                            }
                        });

                // The recording stops by pausing the download once the chosen duration has passed
                Handler handler = new Handler(Looper.getMainLooper());
                // This is a separate Handler, so onDestroy's removeCallbacksAndMessages on the
                // handler field leaves this stop in place.
                handler.postDelayed(() -> PRDownloader.pause(downloadId), delay);

                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        dialog = builder.create();
        dialog.setCancelable(false);

        // The name is filled in after create, so the field already holds the channel name when the
        // dialog appears.
        edtFileName.setText(channelList.get(position).getName());
        dialog.show();
    }

    /**
     * Renames the partial ".temp" file to its final name. The file is uploaded only for storage
     * option 1 (FTP). Otherwise it stays in the Downloads folder under the CUSTOMER subfolder.
     */
    private void finishRecord(String absolutePath, String fileName) {
        File from = new File(absolutePath, fileName + ".temp");
        File to = new File(absolutePath, fileName);
        from.renameTo(to);

        // With option 1 the finish toast waits for a successful upload; every other option shows
        // it here.
        if (sharedPreferenceHelper.getSharedPreferenceStorageOption() == 1) {
            uploadFile(to, fileName);
        } else {
            Toasty.info(ListChannelLiveActivity.this, getString(R.string.record_finish)).show();
        }
    }

    private void uploadFile(File file, String file_name) {
        // uploadToFtp does blocking network I/O, so it runs on the io scheduler. Only the result
        // comes back to the main thread.
        Observable<Boolean> uploadObservable = Observable.fromCallable(() -> uploadToFtp(file, file_name));

        uploadSubscription = uploadObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Log.e("error", "Throwable " + throwable.getMessage()))
                .subscribe(is_success -> {
                    // On success the local recording is deleted, so an FTP recording stays only on
                    // the server; on failure the file stays on the device and no toast appears.
                    if (is_success) {
                        Toasty.info(ListChannelLiveActivity.this, getString(R.string.record_finish)).show();
                        deleteFile(file);
                    }
                });
    }

    /**
     * Tries up to three ways in turn, each only if the file still exists: a plain delete, a delete
     * through the canonical path, and Context.deleteFile by bare name, which only looks in the
     * app's private files directory. Exceptions are swallowed.
     */
    private void deleteFile(File file) {
        try {
            file.delete();
            if (file.exists()) {
                file.getCanonicalFile().delete();
                if (file.exists()) {
                    getApplicationContext().deleteFile(file.getName());
                }
            }
        } catch (Exception ignored) {
        }
    }

    // Uploads the recording into a per-user directory on the configured FTP server
    public boolean uploadToFtp(File file, String file_name) {
        FTPClient con = null;
        boolean res = false;
        String host_name = sharedPreferenceHelper.getSharedPreferenceFtpHost();
        String ftpUser = sharedPreferenceHelper.getSharedPreferenceFtpUser();
        String ftpPass = sharedPreferenceHelper.getSharedPreferenceFtpPass();

        try {
            con = new FTPClient();
            con.connect(host_name);

            // A failed login skips the transfer and returns false without throwing.
            if (con.login(ftpUser, ftpPass)) {
                con.enterLocalPassiveMode();
                // Binary mode keeps the .ts bytes unchanged, which ASCII mode would not; passive
                // mode is set first for the data connection.
                con.setFileType(FTP.BINARY_FILE_TYPE);

                // changeWorkingDirectory returns false when the directory is missing, and only
                // then is it created; the store path is absolute either way.
                boolean dirExists = con.changeWorkingDirectory("/" + user.getUserId());
                if (!dirExists) {
                    con.makeDirectory("/" + user.getUserId());
                    con.changeWorkingDirectory("/" + user.getUserId());
                }
                FileInputStream in = new FileInputStream(file);
                // res is the server's completion result for this transfer, and it is what the
                // method returns.
                res = con.storeFile("/" + user.getUserId() + "/" + file_name, in);
                in.close();

                con.logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        } finally {
            // disconnect runs on every path that created the client, including failed logins and
            // exceptions.
            if (con != null) {
                try {
                    con.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return res;
    }

    /**
     * Toggles the favorite flag both in MasterMindsApp by stream id and on this row, then saves
     * MasterMindsApp.getFavChannelNames to preferences and redraws the list. Out-of-range
     * positions are ignored.
     */
    public void setFavoris(int position) {
        if (channelList == null || position < 0 || position >= channelList.size()) return;

        if (!channelList.get(position).isIs_favorite()) {
            MasterMindsApp.setChannelFavorite(channelList.get(position).getStream_id(), true);
            channelList.get(position).setIs_favorite(true);
            Toasty.success(this, channelList.get(position).getName() + getString(R.string.is_added_to_fav), Toast.LENGTH_SHORT, true).show();
        } else {
            MasterMindsApp.setChannelFavorite(channelList.get(position).getStream_id(), false);
            channelList.get(position).setIs_favorite(false);
            Toasty.info(this, channelList.get(position).getName() + getString(R.string.is_removed_from_fav), Toast.LENGTH_SHORT, true).show();
        }

        sharedPreferenceHelper.setSharedPreferenceLiveFavorite(MasterMindsApp.getFavChannelNames());

        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the channel's selected flag by stream id. When the current category id is 1000, which
     * getLiveChannels maps to getRecentChannels, the list is reloaded, and this also replays
     * lastPos after it is brought into range.
     */
    private void RemoveFromRecently(int position) {
        if (channelList == null || position < 0 || position >= channelList.size()) return;

        MasterMindsApp.setChannelSelected(channelList.get(position).getStream_id(), false);

        if (selectedCategory >= 0
                && selectedCategory < liveCategories.size()
                && liveCategories.get(selectedCategory).getCategory_id() == 1000) {
            getLiveChannels(false);
        }
    }

    /**
     * Counterpart of RemoveFromRecently: marks the channel as selected in MasterMindsApp by stream
     * id.
     */
    public void setRecentChannels(int position) {
        if (channelList == null || position < 0 || position >= channelList.size()) return;

        MasterMindsApp.setChannelSelected(channelList.get(position).getStream_id(), true);
    }

    /**
     * Both callbacks map the chosen channel back to channelList by name, taking the first match
     * and 0 when no name matches. A search pick selects and plays the row; the favorite callback
     * only toggles the flag and leaves the dialog open.
     */
    public void showSearchDlg() {
        SearchDlg searchDlg = new SearchDlg(this, channelList, new SearchDlg.DialogSearchListener() {
            @Override
            public void OnSearchClick(Dialog dialog, Channel sel_Channel) {
                dialog.dismiss();

                int channel_pos = 0;
                for (int i = 0; i < channelList.size(); i++) {
                    if (sel_Channel.getName().equals(channelList.get(i).getName())) {
                        channel_pos = i;
                        break;
                    }
                }

                rvChannel.setSelection(channel_pos);
                playChannelByPosition(channel_pos, true);
            }

            @Override
            public void OnSearchFavClick(Dialog dialog, Channel sel_Channel) {
                int channel_pos = 0;
                for (int i = 0; i < channelList.size(); i++) {
                    if (sel_Channel.getName().equals(channelList.get(i).getName())) {
                        channel_pos = i;
                        break;
                    }
                }

                setFavoris(channel_pos);
            }
        });
        searchDlg.show();
    }

    /**
     * Stops at the last category instead of wrapping; the title changes at once and channels load
     * DELAY_CHANGE_CHANNEL ms later. For example, with 5 categories, pressing at index 4 does
     * nothing.
     */
    public void nextCategoryLive() {
        try {
            if (liveCategories == null || liveCategories.isEmpty()) return;

            if (selectedCategory < liveCategories.size() - 1) {
                selectedCategory++;
                updateCategoryTitle();
                handler.postDelayed(() -> getLiveChannels(false), DELAY_CHANGE_CHANNEL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at index 0 instead of wrapping, with the same delayed load as nextCategoryLive.
     */
    public void prevCategoryLive() {
        try {
            if (liveCategories == null || liveCategories.isEmpty()) return;

            if (selectedCategory > 0) {
                selectedCategory--;
                updateCategoryTitle();
                handler.postDelayed(() -> getLiveChannels(false), DELAY_CHANGE_CHANNEL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the handler so it runs after the current event and its visibility changes. It
     * focuses whichever list is showing at lastPos, and with nothing played yet it selects row 0
     * of the channel list.
     */
    public void focusChannelInListView() {
        handler.post(() -> {
            try {
                if (lastPos != -1) {
                    if (rvChannel.getVisibility() == View.VISIBLE) {
                        rvChannel.requestFocus();
                        rvChannel.setSelection(lastPos);
                    } else {
                        lv_ch.requestFocus();
                        lv_ch.setSelection(lastPos);
                    }
                } else if (channelList != null && !channelList.isEmpty()) {
                    rvChannel.requestFocus();
                    rvChannel.setSelection(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Moves lastPos down the list and wraps from the last row to 0: with 10 channels, 9 becomes 0,
     * and -1 becomes 0. Restarting nextTimer adds a second EPG request for lastPos about one
     * second after the forced one below.
     */
    public void playNextChannel() {
        try {
            if (channelList == null || channelList.isEmpty()) return;

            if (lastPos < channelList.size() - 1) {
                lastPos++;
            } else {
                lastPos = 0;
            }

            playVideo(channelList.get(lastPos));

            if (channelAdapter != null) {
                channelAdapter.notifyDataSetChanged();
            }

            handler.removeCallbacks(nextTask);
            nextTimer();
            requestFocusedChannelEpg(lastPos, true);

            updateOsdPlayPauseText();
            updateOsdFromCurrentState();
            if (is_full) {
                showPlaybackOsdTemporarily(false);
            } else {
                hidePlaybackOsd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a URL without touching channelList or lastPos and asks for that stream's EPG at once.
     */
    public void playCurrentChannel(String url, int stream_id, String stream_icon) {
        try {
            isPlaybackPaused = false;
            showPlayerLoading();

            exoPlayerFragment.play(url);

            requestShortEpgByStreamId(stream_id, true);

            try {
                Picasso.get().load(stream_icon)
                        .error(R.drawable.icon_picture)
                        .into(iconLogo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            updateOsdPlayPauseText();
            updateOsdFromCurrentState();
            scheduleHidePlayerLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves lastPos up the list and wraps from 0, or -1, to the last row.
     */
    public void playPrevChannel() {
        try {
            if (channelList == null || channelList.isEmpty()) return;

            if (lastPos > 0) {
                lastPos--;
            } else {
                lastPos = channelList.size() - 1;
            }

            playVideo(channelList.get(lastPos));

            if (channelAdapter != null) {
                channelAdapter.notifyDataSetChanged();
            }

            handler.removeCallbacks(nextTask);
            nextTimer();
            requestFocusedChannelEpg(lastPos, true);

            updateOsdPlayPauseText();
            updateOsdFromCurrentState();
            if (is_full) {
                showPlaybackOsdTemporarily(false);
            } else {
                hidePlaybackOsd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared play path for number entry, search picks and category loads; out-of-range positions
     * are ignored. With is_search true the OSD is not refreshed here, and setShortEpg refreshes it
     * when the forced EPG reply arrives.
     */
    public void playChannelByPosition(int position, boolean is_search) {
        try {
            if (channelList == null || channelList.isEmpty() || position < 0 || position >= channelList.size()) {
                return;
            }

            lastPos = position;
            playVideo(channelList.get(lastPos));

            if (channelAdapter != null) {
                channelAdapter.notifyDataSetChanged();
            }

            handler.removeCallbacks(nextTask);
            nextTimer();
            requestFocusedChannelEpg(lastPos, true);

            if (!is_search) {
                updateOsdFromCurrentState();
            }

            if (!is_full) {
                hidePlaybackOsd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forced requests run on the next handler turn and always refetch. Unforced ones are skipped
     * for the stream already previewed and delayed 180 ms, so fast D-pad scrolling only fetches
     * for the row where it stops. Each new request cancels the pending one.
     */
    private void requestFocusedChannelEpg(int position, boolean force) {
        if (position < 0 || position >= channelList.size()) {
            return;
        }

        Channel channel = channelList.get(position);
        if (channel == null) {
            return;
        }

        if (!force && lastPreviewStreamId == channel.getStream_id()) {
            return;
        }

        lastPreviewStreamId = channel.getStream_id();

        if (focusPreviewTask != null) {
            handler.removeCallbacks(focusPreviewTask);
        }

        focusPreviewTask = () -> requestShortEpgByStreamId(channel.getStream_id(), force);
        handler.postDelayed(focusPreviewTask, force ? 0 : 180);
    }

    /**
     * Both paths fetch at once; the non-immediate path also restarts the one-second timer, which
     * fetches again for the row then highlighted in rvChannel.
     */
    private void requestShortEpgByStreamId(int streamId, boolean immediate) {
        if (immediate) {
            getShortEpg(user, String.valueOf(streamId));
        } else {
            updateTimer();
            getShortEpg(user, String.valueOf(streamId));
        }
    }

    /**
     * Cancels any pending epgTask and starts a fresh countdown only when there are channels.
     */
    private void updateTimer() {
        handler.removeCallbacks(epgTask);
        if (channelList.size() > 0) {
            startTimer();
        }
    }

    // Ticks once per second; when the countdown runs out, loads the EPG of the selected row
    private void startTimer() {
        // With maxTime 1, the first run only ticks: maxTime drops to 0 and the task is reposted
        // one second later, when it fetches. The fetch therefore lands about 1000 ms after the
        // call.
        maxTime = 1;
        epgTask = () -> {
            if (maxTime < 1) {
                int pos = rvChannel.getSelectedItemPosition();
                if (pos >= 0 && pos < channelList.size()) {
                    getShortEpg(user, String.valueOf(channelList.get(pos).getStream_id()));
                }
            } else {
                runNextTicker();
            }
        };
        epgTask.run();
    }

    private void runNextTicker() {
        maxTime--;
        // postAtTime uses the Handler's uptimeMillis clock, so the second is measured in the same
        // time base the Handler uses.
        long nextNotificationTime = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(epgTask, nextNotificationTime);
    }

    /**
     * Countdowns for epgTask and nextTask; each tick takes one off, and the task fetches once the
     * count is below 1.
     */
    int nextTime, maxTime;
    /**
     * Keeping these runnables in fields lets removeCallbacks cancel a pending run before a new one
     * is posted.
     */
    private Runnable task, nextTask, epgTask, osdHideTask, loadingHideTask, focusPreviewTask;

    /**
     * Same one-second countdown as startTimer, but it fetches for lastPos, the playing channel,
     * instead of the highlighted row.
     */
    private void nextTimer() {
        nextTime = 1;
        nextTask = () -> {
            if (nextTime < 1) {
                if (lastPos >= 0 && lastPos < channelList.size()) {
                    getShortEpg(user, String.valueOf(channelList.get(lastPos).getStream_id()));
                }
            } else {
                runNextTimeTicker();
            }
        };
        nextTask.run();
    }

    private void runNextTimeTicker() {
        nextTime--;
        long nextNotificationTime = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(nextTask, nextNotificationTime);
    }

    /**
     * Hides the list, header and EPG panes, widens the video pane to weight 10 with no padding and
     * calls Utils.FullScreenCall. It leaves the OSD alone; callers show it.
     */
    private void enterFullscreenMode() {
        linChannel.setVisibility(View.GONE);
        linHeader.setVisibility(View.GONE);
        linEpg.setVisibility(View.GONE);
        setLayoutWeight(linVideo, 10);
        container.setPadding(0, 0, 0, 0);
        is_full = true;
        Utils.FullScreenCall(this);

        if (linEpgChannelScreen != null) {
            linEpgChannelScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Reverse of enterFullscreenMode: hides the OSD and spinner, restores the panes at weight 6
     * with 3 px padding and calls Utils.SmallScreen. restoreFocus puts focus back on lastPos in
     * the visible list.
     */
    private void exitFullscreenModeImmediate(boolean restoreFocus) {
        hidePlaybackOsd();
        hidePlayerLoading();

        linChannel.setVisibility(View.VISIBLE);
        linHeader.setVisibility(View.VISIBLE);
        linEpg.setVisibility(View.VISIBLE);
        setLayoutWeight(linVideo, 6);
        container.setPadding(3, 3, 3, 3);
        is_full = false;
        Utils.SmallScreen(this);

        if (linEpgChannelScreen != null) {
            linEpgChannelScreen.setVisibility(View.GONE);
        }

        if (rvEpgChannelScreen != null) {
            rvEpgChannelScreen.setVisibility(View.GONE);
        }

        if (restoreFocus) {
            focusChannelInListView();
        }
    }

    /**
     * Each button is wired only if the layout has it. Channels leaves fullscreen, and Guide opens
     * LiveEpgActivity with the current category index and lastPos; the other two toggle playback
     * and the aspect mode.
     */
    private void setupOsdButtons() {
        if (btnOsdChannels != null) {
            btnOsdChannels.setOnClickListener(v -> {
                if (is_full) {
                    exitFullscreenModeImmediate(true);
                }
            });
        }

        if (btnOsdGuide != null) {
            btnOsdGuide.setOnClickListener(v -> {
                hidePlaybackOsd();

                Intent liveIntent = new Intent(this, LiveEpgActivity.class);
                liveIntent.putExtra("category_pos", selectedCategory);
                liveIntent.putExtra("channel_pos", lastPos);
                startActivity(liveIntent);
            });
        }

        if (btnOsdPlayPause != null) {
            btnOsdPlayPause.setOnClickListener(v -> togglePlayPause());
        }

        if (btnOsdAspect != null) {
            btnOsdAspect.setOnClickListener(v -> cycleAspectMode());
        }
    }

    /**
     * Pause releases the player instead of pausing it; resume replays the channel URL and forces
     * an EPG refresh. The OSD is shown again afterwards, which only takes effect in fullscreen.
     */
    private void togglePlayPause() {
        if (lastPos < 0 || lastPos >= channelList.size()) return;

        Channel channel = channelList.get(lastPos);
        if (channel == null) return;

        if (isPlaybackPaused) {
            showPlayerLoading();
            exoPlayerFragment.play(channel.getUrl(user));
            isPlaybackPaused = false;
            requestFocusedChannelEpg(lastPos, true);
            scheduleHidePlayerLoading();
        } else {
            exoPlayerFragment.releasePlayer();
            isPlaybackPaused = true;
            hidePlayerLoading();
        }

        updateOsdPlayPauseText();
        updateOsdFromCurrentState();
        showPlaybackOsdTemporarily(true);
    }

    /**
     * Cycles 0, 1, 2 and back to 0. From the initial 0 the first press gives Fit, the next Zoom,
     * then Stretch.
     */
    private void cycleAspectMode() {
        aspectMode++;
        if (aspectMode > 2) {
            aspectMode = 0;
        }

        String label;
        switch (aspectMode) {
            case 1:
                exoPlayerFragment.setAspectFit();
                label = "Aspect: Fit";
                break;
            case 2:
                exoPlayerFragment.setAspectFill();
                label = "Aspect: Zoom";
                break;
            case 0:
            default:
                exoPlayerFragment.setAspectStretch();
                label = "Aspect: Stretch";
                break;
        }

        if (btnOsdAspect != null) {
            btnOsdAspect.setText(label);
        }

        Toasty.info(this, label, Toast.LENGTH_SHORT, true).show();
        showPlaybackOsdTemporarily(true);
    }

    /**
     * Only acts in fullscreen. Each call restarts the five-second hide countdown, so repeated key
     * presses keep the OSD up.
     */
    private void showPlaybackOsdTemporarily(boolean requestButtonFocus) {
        if (!is_full || linPlaybackOsd == null) return;

        linPlaybackOsd.setVisibility(View.VISIBLE);
        handler.removeCallbacks(osdHideTask);
        handler.postDelayed(osdHideTask, OSD_HIDE_DELAY);

        if (requestButtonFocus && btnOsdChannels != null) {
            btnOsdChannels.requestFocus();
        }
    }

    /**
     * Also cancels the pending auto-hide, so it cannot fire later.
     */
    private void hidePlaybackOsd() {
        if (linPlaybackOsd != null) {
            linPlaybackOsd.setVisibility(View.GONE);
        }
        handler.removeCallbacks(osdHideTask);
    }

    private void showPlayerLoading() {
        if (playerLoading != null) {
            playerLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also cancels the scheduled hide, so a stale hide cannot fire later.
     */
    private void hidePlayerLoading() {
        if (playerLoading != null) {
            playerLoading.setVisibility(View.GONE);
        }
        handler.removeCallbacks(loadingHideTask);
    }

    /**
     * Restarts the LOADING_HIDE_DELAY countdown, so a second play within 1800 ms pushes the hide
     * back.
     */
    private void scheduleHidePlayerLoading() {
        handler.removeCallbacks(loadingHideTask);
        handler.postDelayed(loadingHideTask, LOADING_HIDE_DELAY);
    }

    private void updateOsdPlayPauseText() {
        if (btnOsdPlayPause != null) {
            btnOsdPlayPause.setText(isPlaybackPaused ? "Play" : "Pause");
        }
    }

    /**
     * Sets only the channel name and logo, and the programme fields keep their old values.
     * Picasso's error drawable covers a failed load, and a thrown exception falls back to the same
     * drawable.
     */
    private void updateOsdTitleOnly(Channel channel) {
        if (channel == null) return;

        if (osdTitle != null) {
            osdTitle.setText(channel.getName() == null ? "" : channel.getName());
        }

        if (osdChannelLogo != null) {
            try {
                Picasso.get()
                        .load(channel.getStream_icon())
                        .error(R.drawable.icon_picture)
                        .into(osdChannelLogo);
            } catch (Exception e) {
                osdChannelLogo.setImageResource(R.drawable.icon_picture);
            }
        }
    }

    /**
     * Fills the OSD for the channel at lastPos from lastReplyEpg, treating listing 0 as now and
     * listing 1 as next. With no listings it shows placeholder texts and zero progress.
     */
    private void updateOsdFromCurrentState() {
        if (lastPos < 0 || lastPos >= channelList.size()) return;

        Channel channel = channelList.get(lastPos);
        if (channel == null) return;

        updateOsdTitleOnly(channel);

        if (lastReplyEpg == null || lastReplyEpg.getEpg_listings() == null || lastReplyEpg.getEpg_listings().isEmpty()) {
            if (osdTimeNow != null) osdTimeNow.setText("--:-- - --:--");
            if (osdDuration != null) osdDuration.setText("");
            if (osdNowDescription != null) osdNowDescription.setText("Programme info not available");
            if (osdNextText != null) osdNextText.setText("Next: not available");
            if (osdProgress != null) osdProgress.setProgress(0);
            return;
        }

        List<Epg> listings = lastReplyEpg.getEpg_listings();
        Epg current = listings.get(0);
        Epg next = listings.size() > 1 ? listings.get(1) : null;

        String startRaw = current != null ? current.getStart() : "";
        String stopRaw = current != null ? getStopValue(current) : "";

        String currentTitle = current != null ? decodeMaybeBase64(current.getTitle()) : "";
        String currentDescription = current != null ? decodeMaybeBase64(current.getDescription()) : "";

        // An empty programme title falls back to the channel name, and an empty description falls
        // back to a placeholder.
        if (TextUtils.isEmpty(currentTitle)) {
            currentTitle = channel.getName() != null ? channel.getName() : "";
        }

        if (TextUtils.isEmpty(currentDescription)) {
            currentDescription = "Programme info not available";
        }

        if (osdTitle != null) osdTitle.setText(currentTitle);
        if (osdTimeNow != null) osdTimeNow.setText(safeFormatTime(startRaw) + " - " + safeFormatTime(stopRaw));
        if (osdDuration != null) osdDuration.setText(getDurationText(startRaw, stopRaw));
        if (osdNowDescription != null) osdNowDescription.setText(currentDescription);

        if (osdNextText != null) {
            if (next != null) {
                String nextTitle = decodeMaybeBase64(next.getTitle());
                if (TextUtils.isEmpty(nextTitle)) {
                    nextTitle = "Not available";
                }
                osdNextText.setText("Next: " + nextTitle);
            } else {
                osdNextText.setText("Next: not available");
            }
        }

        if (osdProgress != null) {
            osdProgress.setProgress(calculateProgress(startRaw, stopRaw));
        }
    }

    /**
     * Parses both ends with the server offset and returns whole minutes, floored and never
     * negative; for example, 20:00:00 to 21:30:00 gives "90 min". Any parse failure or exception
     * gives an empty string.
     */
    private String getDurationText(String startValue, String endValue) {
        try {
            long start = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", startValue).getTime() + MasterMindsApp.SEVER_OFFSET;
            long end = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", endValue).getTime() + MasterMindsApp.SEVER_OFFSET;
            long minutes = Math.max(0, (end - start) / 60000L);
            return minutes + " min";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Percent of the programme already elapsed. For example, start 20:00, end 21:00 and now 20:15
     * give 900000 * 100 / 3600000 = 25. Before the start, or when end is not after start, it is 0;
     * after the end it is 100; a failure gives 0. The math is in long, so long programmes cannot
     * overflow.
     */
    private int calculateProgress(String startValue, String endValue) {
        try {
            long now = System.currentTimeMillis();
            long start = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", startValue).getTime() + MasterMindsApp.SEVER_OFFSET;
            long end = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", endValue).getTime() + MasterMindsApp.SEVER_OFFSET;

            if (end <= start) return 0;
            if (now <= start) return 0;
            if (now >= end) return 100;

            return (int) (((now - start) * 100L) / (end - start));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Prefers the listing's stop field and falls back to end; a blank value or a throwing getter
     * counts as missing.
     */
    private String getStopValue(Epg epgChannel) {
        try {
            if (epgChannel.getStop() != null && !epgChannel.getStop().trim().isEmpty()) {
                return epgChannel.getStop();
            }
        } catch (Exception ignored) {
        }

        try {
            if (epgChannel.getEnd() != null && !epgChannel.getEnd().trim().isEmpty()) {
                return epgChannel.getEnd();
            }
        } catch (Exception ignored) {
        }

        return "";
    }

    /**
     * Shows the server time plus SEVER_OFFSET in 12-hour form with AM/PM; blank or unparseable
     * input gives "--:--".
     */
    private String safeFormatTime(String value) {
        try {
            if (value == null || value.trim().isEmpty()) return "--:--";
            long millis = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", value).getTime() + MasterMindsApp.SEVER_OFFSET;
            return Utils.getDateFromMillisecond("hh:mm a", millis);
        } catch (Exception e) {
            return "--:--";
        }
    }

    /**
     * Tries standard Base64 and then the URL-safe alphabet, returning the first non-blank UTF-8
     * result. If both throw or decode to blank, the trimmed input is returned; null or blank input
     * gives an empty string.
     */
    private String decodeMaybeBase64(String text) {
        if (text == null) return "";
        String trimmed = text.trim();
        if (trimmed.isEmpty()) return "";

        try {
            byte[] decoded = Base64.decode(trimmed, Base64.DEFAULT);
            String result = new String(decoded, StandardCharsets.UTF_8).trim();
            if (!result.isEmpty()) return result;
        } catch (Exception ignored) {
        }

        try {
            byte[] decoded = Base64.decode(trimmed, Base64.URL_SAFE);
            String result = new String(decoded, StandardCharsets.UTF_8).trim();
            if (!result.isEmpty()) return result;
        } catch (Exception ignored) {
        }

        return trimmed;
    }

    /**
     * In fullscreen it shows the OSD instead. In list mode it fills the footer with the logo,
     * channel name, category name and the latest EPG adapter, and hides it DELAY_SHOW_FOOTER ms
     * later; each call restarts that delay.
     */
    public void showBannerFooterScreenDelay(Channel channel) {
        if (channel == null) return;

        try {
            if (is_full) {
                if (linEpgChannelScreen != null) {
                    linEpgChannelScreen.setVisibility(View.GONE);
                }
                updateOsdFromCurrentState();
                showPlaybackOsdTemporarily(false);
                return;
            }

            hidePlaybackOsd();

            linEpgChannelScreen.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(channel.getStream_icon())
                    .error(R.drawable.icon_picture)
                    .into(imgLogoScreen);

            txtTitleChannelScreen.setText(channel.getName());

            if (liveCategories != null && !liveCategories.isEmpty() && selectedCategory >= 0 && selectedCategory < liveCategories.size()) {
                txtTitleBouquetScreen.setText(liveCategories.get(selectedCategory).getCategory_name());
            } else {
                txtTitleBouquetScreen.setText("");
            }

            rvEpgChannelScreen.setAdapter(epgChannelAdapter);
            rvEpgChannelScreen.setVisibility(View.VISIBLE);
            // Returning false leaves touch handling to the list itself.
            rvEpgChannelScreen.setOnTouchListener((v, event) -> false);

            if (task != null) {
                handler.removeCallbacks(task);
            }
            handler.postDelayed(task, DELAY_SHOW_FOOTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever is in frameLayout with the given fragment; commit is asynchronous, so the
     * fragment attaches on a later main-thread turn.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Reloads categories, picks the channel source by category id, rebinds both adapters, then
     * restores or clamps lastPos and starts playback. Ids 3000, 2000 and 1000 load favorites, all
     * live channels sorted by name, and recent channels; any other id loads its own category. An
     * empty category list clears channelList and shows a toast.
     */
    public void getLiveChannels(Boolean isFirst) {
        reloadLiveData();

        if (liveCategories == null || liveCategories.isEmpty()) {
            channelList = new ArrayList<>();
            if (channelAdapter != null) {
                channelAdapter.setChannelList(channelList);
                channelAdapter.notifyDataSetChanged();
            }

            Toasty.error(this, "No live categories found", Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedCategory < 0 || selectedCategory >= liveCategories.size()) {
            selectedCategory = 0;
        }

        updateCategoryTitle();

        SelectedChannel selectedChannel = sharedPreferenceHelper.getSharedPreferenceSelectedChannel();
        int lasted_pos = -1;

        try {
            // Example: a saved position 4 in category index 2 restores lastPos 4 when category 2
            // has at least 5 channels. Otherwise lastPos keeps its value and is reset to 0 below
            // if out of range.
            if (isFirst) {
                if (selectedChannel != null && selectedChannel.getUrl() != null && selectedChannel.getUrl().length() > 0) {
                    lasted_pos = selectedChannel.getPosChannel();
                } else {
                    lastPos = -1;
                }
            }
        } catch (Exception e) {
            lastPos = -1;
        }

        int categoryId = liveCategories.get(selectedCategory).getCategory_id();

        if (categoryId == 3000) {
            channelList = MasterMindsApp.getFavChannels();
        } else if (categoryId == 2000) {
            channelList = MasterMindsApp.getLiveChannels();
            try {
                // Names are compared ignoring case; a null name makes the comparator throw, and
                // the exception is swallowed.
                Collections.sort(channelList, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
            } catch (Exception ignored) {
            }
        } else if (categoryId == 1000) {
            channelList = MasterMindsApp.getRecentChannels();
        } else {
            channelList = MasterMindsApp.getChannelsByCategory(categoryId);
        }

        if (channelList == null) {
            channelList = new ArrayList<>();
        }

        if (selectedChannel != null && selectedCategory == selectedChannel.getPosCategoryLive()) {
            if (lasted_pos >= 0 && lasted_pos < channelList.size()) {
                lastPos = lasted_pos;
            }
        }

        // The ChannelAdapter is created once; later loads only hand it the new list.
        if (channelAdapter == null) {
            channelAdapter = new ChannelAdapter(this, R.layout.row_channnel, channelList);
            rvChannel.setAdapter(channelAdapter);
        } else {
            channelAdapter.setChannelList(channelList);
            channelAdapter.notifyDataSetChanged();
        }

        if (searchableAdapter != null) {
            searchableAdapter.setChannelList(channelList);
            lv_ch.setAdapter(searchableAdapter);
        }

        // An empty category clears the EPG lists and starts nothing, so any stream already playing
        // keeps going.
        if (channelList.isEmpty()) {
            lastPos = -1;
            rvEpgChannel.setAdapter(null);
            rvEpgChannelScreen.setAdapter(null);
            rvEpgChannel.setVisibility(View.GONE);
            rvEpgChannelScreen.setVisibility(View.GONE);

            Toasty.info(this, "0 channels in this category", Toast.LENGTH_SHORT, true).show();
            hidePlaybackOsd();
            return;
        }

        if (lastPos < 0 || lastPos >= channelList.size()) {
            lastPos = 0;
        }

        rvChannel.setSelection(lastPos);

        setIconLogo(channelList.get(lastPos));
        requestFocusedChannelEpg(lastPos, false);
        updateOsdTitleOnly(channelList.get(lastPos));

        if (isFirst) {
            if (selectedChannel != null
                    && selectedChannel.getUrl() != null
                    && !selectedChannel.getUrl().isEmpty()
                    && selectedChannel.getPosCategoryLive() == selectedCategory
                    && !isLockedStream(selectedChannel.getStream_idl())) {
                // On first load in the saved category, the saved URL is replayed directly. This
                // skips playVideo, so the selection is not saved again; locked channels go
                // through playChannelByPosition so the PIN is asked.
                playCurrentChannel(selectedChannel.getUrl(), selectedChannel.getStream_idl(), selectedChannel.getLogo());
            } else {
                playChannelByPosition(lastPos, true);
            }
        } else {
            // Category changes and later resumes refocus the list and replay lastPos, so returning
            // to this screen restarts the current row.
            focusChannelInListView();
            playChannelByPosition(lastPos, false);
        }

        if (!is_full) {
            hidePlaybackOsd();
        }
    }

    /**
     * Finds the first channel in the current list with this stream id and reports whether its
     * category needs the PIN; returns false when no channel in the list has the id.
     */
    private boolean isLockedStream(int streamId) {
        for (Channel c : channelList) {
            if (c != null && c.getStream_id() == streamId) {
                return live_xxx.contains(c.getCategory_id());
            }
        }
        return false;
    }

    /**
     * Must run after setContentView. The OSD and spinner views are null-checked wherever they are
     * used, while the list, EPG and category views are used directly.
     */
    public void bindView() {
        container = findViewById(R.id.fullContainer);
        edtNumber = findViewById(R.id.edtNumber);
        iconLogo = findViewById(R.id.iconLogo);

        rvEpgChannel = findViewById(R.id.rvEpgChannel);
        rvEpgChannelScreen = findViewById(R.id.rvEpgChannelScreen);
        linEpgChannelScreen = findViewById(R.id.linEpgChannelScreen);
        txtTitleChannelScreen = findViewById(R.id.txtTitleChannelScreen);
        txtTitleBouquetScreen = findViewById(R.id.txtTitleBouquetScreen);
        imgLogoScreen = findViewById(R.id.imgLogoScreen);

        linearTransp = findViewById(R.id.linearTransp);
        linHeader = findViewById(R.id.linHeader);
        linChannel = findViewById(R.id.linChannel);
        rvChannel = findViewById(R.id.rvChannel);
        linVideo = findViewById(R.id.linVideo);
        linEpg = findViewById(R.id.linEpg);
        txtTitleCactegory = findViewById(R.id.txtTitleCactegory);
        linCategory = findViewById(R.id.linCategory);
        btnCategoryLeft = findViewById(R.id.btnCategoryLeft);
        btnCategoryRight = findViewById(R.id.btnCategoryRight);

        ll_categories_view = findViewById(R.id.ll_categories_view);
        btn_category_back = findViewById(R.id.btn_category_back);
        btn_category_fwd = findViewById(R.id.btn_category_fwd);
        tv_categories_view = findViewById(R.id.tv_categories_view);
        et_search = findViewById(R.id.et_search);
        lv_ch = findViewById(R.id.lv_ch);

        linPlaybackOsd = findViewById(R.id.linPlaybackOsd);
        playerLoading = findViewById(R.id.playerLoading);

        osdChannelLogo = findViewById(R.id.osdChannelLogo);
        osdTitle = findViewById(R.id.osdTitle);
        osdTimeNow = findViewById(R.id.osdTimeNow);
        osdDuration = findViewById(R.id.osdDuration);
        osdNowDescription = findViewById(R.id.osdNowDescription);
        osdNextText = findViewById(R.id.osdNextText);
        osdProgress = findViewById(R.id.osdProgress);
        btnOsdChannels = findViewById(R.id.btnOsdChannels);
        btnOsdGuide = findViewById(R.id.btnOsdGuide);
        btnOsdPlayPause = findViewById(R.id.btnOsdPlayPause);
        btnOsdAspect = findViewById(R.id.btnOsdAspect);

        if (playerLoading != null) {
            playerLoading.setVisibility(View.GONE);
        }

        if (linPlaybackOsd != null) {
            linPlaybackOsd.setVisibility(View.GONE);
        }

        linEpg.setOnClickListener(v -> {
            Intent live_intent = new Intent(ListChannelLiveActivity.this, LiveEpgActivity.class);
            live_intent.putExtra("category_pos", selectedCategory);
            live_intent.putExtra("channel_pos", lastPos);
            startActivity(live_intent);
        });

        btn_category_fwd.setOnClickListener(view -> nextCategoryLive());
        btn_category_back.setOnClickListener(view -> prevCategoryLive());

        // Created empty here; getLiveChannels gives it the channel list and attaches it to lv_ch.
        searchableAdapter = new SearchableAdapter(this, new ArrayList<>());
    }

    /**
     * Caches the reply for the OSD and hides the spinner on every reply. In fullscreen the footer
     * panes are cleared and the OSD refreshed; in list mode the listings fill rvEpgChannel, or it
     * is hidden when the reply has none. A reply with listings replaces epgChannelAdapter, which
     * the footer reuses.
     */
    @Override
    protected void setShortEpg(ReplyEpg epg) {
        try {
            lastReplyEpg = epg;
            hidePlayerLoading();
            updateOsdFromCurrentState();

            if (epg != null && epg.getEpg_listings() != null && epg.getEpg_listings().size() > 0) {
                epgChannelAdapter = new EpgAdapter(this, R.layout.row_epg_channel, epg.getEpg_listings());

                if (linChannel.getVisibility() == View.GONE) {
                    if (rvEpgChannelScreen != null) {
                        rvEpgChannelScreen.setAdapter(null);
                        rvEpgChannelScreen.setVisibility(View.GONE);
                    }
                    if (linEpgChannelScreen != null) {
                        linEpgChannelScreen.setVisibility(View.GONE);
                    }
                    updateOsdFromCurrentState();
                } else {
                    rvEpgChannel.setAdapter(epgChannelAdapter);
                    rvEpgChannel.setVisibility(View.VISIBLE);
                    hidePlaybackOsd();
                }
            } else {
                if (linChannel.getVisibility() == View.GONE) {
                    if (rvEpgChannelScreen != null) {
                        rvEpgChannelScreen.setAdapter(null);
                        rvEpgChannelScreen.setVisibility(View.GONE);
                    }
                    if (linEpgChannelScreen != null) {
                        linEpgChannelScreen.setVisibility(View.GONE);
                    }
                } else {
                    rvEpgChannel.setAdapter(null);
                    rvEpgChannel.setVisibility(View.GONE);
                    hidePlaybackOsd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on key action and screen mode. ACTION_UP in fullscreen drives zapping, number entry,
     * the OSD and BACK. ACTION_UP in list mode restarts the EPG timer on vertical moves and
     * returns false for horizontal ones without passing them on. ACTION_DOWN in list mode is only
     * handled for LEFT and BACK, and any exception falls through to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (linChannel.getVisibility() != View.VISIBLE) {
                    View focused = getCurrentFocus();
                    boolean osdFocused = focused == btnOsdChannels
                            || focused == btnOsdGuide
                            || focused == btnOsdPlayPause
                            || focused == btnOsdAspect;

                    // When an OSD button has focus, only BACK is taken here; other keys go through
                    // the default dispatch so the D-pad can move between the buttons.
                    if (osdFocused) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            hidePlaybackOsd();
                            linearTransp.requestFocus();
                            return true;
                        }
                        return super.dispatchKeyEvent(event);
                    }

                    // Up plays the next channel and down the previous one, unless the search list
                    // is open, in which case the key falls through.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        if (lv_ch.getVisibility() == View.GONE) {
                            playNextChannel();
                            return true;
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (lv_ch.getVisibility() == View.GONE) {
                            playPrevChannel();
                            return true;
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (lv_ch.getVisibility() == View.VISIBLE) {
                            prevCategoryLive();
                            return true;
                        }
                        if (is_full && linPlaybackOsd != null && linPlaybackOsd.getVisibility() == View.VISIBLE && btnOsdChannels != null) {
                            btnOsdChannels.requestFocus();
                            return true;
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (lv_ch.getVisibility() == View.VISIBLE) {
                            nextCategoryLive();
                            return true;
                        }
                        if (is_full && linPlaybackOsd != null && linPlaybackOsd.getVisibility() == View.VISIBLE && btnOsdChannels != null) {
                            btnOsdChannels.requestFocus();
                            return true;
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_0 || event.getKeyCode() == KeyEvent.KEYCODE_1 || event.getKeyCode() == KeyEvent.KEYCODE_2
                            || event.getKeyCode() == KeyEvent.KEYCODE_3 || event.getKeyCode() == KeyEvent.KEYCODE_4 || event.getKeyCode() == KeyEvent.KEYCODE_5
                            || event.getKeyCode() == KeyEvent.KEYCODE_6 || event.getKeyCode() == KeyEvent.KEYCODE_7 || event.getKeyCode() == KeyEvent.KEYCODE_8
                            || event.getKeyCode() == KeyEvent.KEYCODE_9) {
                        // Digits build a 1-based channel number in edtNumber; the return false
                        // below skips the default dispatch.
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_0:
                                edtNumber.append("0");
                                break;
                            case KeyEvent.KEYCODE_1:
                                edtNumber.append("1");
                                break;
                            case KeyEvent.KEYCODE_2:
                                edtNumber.append("2");
                                break;
                            case KeyEvent.KEYCODE_3:
                                edtNumber.append("3");
                                break;
                            case KeyEvent.KEYCODE_4:
                                edtNumber.append("4");
                                break;
                            case KeyEvent.KEYCODE_5:
                                edtNumber.append("5");
                                break;
                            case KeyEvent.KEYCODE_6:
                                edtNumber.append("6");
                                break;
                            case KeyEvent.KEYCODE_7:
                                edtNumber.append("7");
                                break;
                            case KeyEvent.KEYCODE_8:
                                edtNumber.append("8");
                                break;
                            case KeyEvent.KEYCODE_9:
                                edtNumber.append("9");
                                break;
                            default:
                                break;
                        }

                        if (is_full) {
                            showPlaybackOsdTemporarily(false);
                        } else {
                            hidePlaybackOsd();
                        }

                        return false;
                    } else if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) && edtNumber.getText().length() > 0) {
                        try {
                            // The typed number is 1-based, so "12" means index 11, which plays
                            // only if it exists. A number too long for int throws
                            // NumberFormatException and is dropped; the entry is cleared either
                            // way.
                            int position = Integer.parseInt(edtNumber.getText().toString()) - 1;
                            if (position >= 0 && position <= channelList.size() - 1) {
                                playChannelByPosition(position, false);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        edtNumber.setText("");
                        return false;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        // BACK closes one layer per press: the OSD first, then the info footer,
                        // then fullscreen itself.
                        if (linPlaybackOsd != null && linPlaybackOsd.getVisibility() == View.VISIBLE) {
                            hidePlaybackOsd();
                            return true;
                        }

                        if (linEpgChannelScreen.getVisibility() == View.VISIBLE) {
                            linEpgChannelScreen.setVisibility(View.GONE);
                            return true;
                        }

                        exitFullscreenModeImmediate(true);
                        return true;
                    }

                    // Any other key in fullscreen keeps the OSD up for another five seconds.
                    if (is_full) {
                        showPlaybackOsdTemporarily(false);
                    } else {
                        hidePlaybackOsd();
                    }
                } else {
                    // In list mode, vertical moves restart the one-second EPG timer for the row
                    // being highlighted.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        updateTimer();
                        return false;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        updateTimer();
                        return false;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return false;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return false;
                    }
                }
            } else {
                // On key down in list mode, LEFT from the channel list jumps to the category
                // title, and BACK finishes the activity before the default dispatch runs.
                if (linChannel.getVisibility() == View.VISIBLE) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (rvChannel.hasFocus()) {
                            txtTitleCactegory.requestFocus();
                            return true;
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Skips the reload on the first resume after onCreate. Later resumes, such as returning from
     * LiveEpgActivity or an external player, reload the category and replay lastPos.
     */
    @Override
    public void onResume() {
        super.onResume();

        reloadLiveData();
        updateCategoryTitle();

        if (is_create) {
            is_create = false;
        } else {
            getLiveChannels(false);
        }

        rvChannel.requestFocus();
    }

    /**
     * Closes one layer per call: list mode finishes the activity, and otherwise the search panel,
     * then the OSD, then fullscreen is closed.
     */
    @Override
    public void onBackPressed() {
        if (linChannel.getVisibility() == View.VISIBLE) {
            finish();
        } else if (lv_ch.getVisibility() == View.VISIBLE) {
            lv_ch.setVisibility(View.GONE);
            et_search.setVisibility(View.GONE);
            ll_categories_view.setVisibility(View.GONE);
        } else if (linPlaybackOsd != null && linPlaybackOsd.getVisibility() == View.VISIBLE) {
            hidePlaybackOsd();
            linearTransp.requestFocus();
        } else {
            edtNumber.setText("");
            exitFullscreenModeImmediate(true);
        }
    }

    /**
     * Removes every pending callback on the handler field, so none of its timers touch views after
     * destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (uploadSubscription != null && !uploadSubscription.isDisposed()) {
            uploadSubscription.dispose();
        }
    }

    /**
     * Both onPause and onStop dispose a running upload, so its result is no longer delivered and
     * the local recording is then not deleted.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            exoPlayerFragment.releasePlayer();
        }
        if (uploadSubscription != null && !uploadSubscription.isDisposed()) {
            uploadSubscription.dispose();
        }
    }

    /**
     * On API 24 and up an activity can stay visible while paused in multi-window mode, so the
     * player is released in onStop there and in onPause on older versions.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            exoPlayerFragment.releasePlayer();
        }
        if (uploadSubscription != null && !uploadSubscription.isDisposed()) {
            uploadSubscription.dispose();
        }
    }

    /**
     * Loads the channel's icon into the header logo, with the placeholder drawable on error; a
     * null channel is ignored.
     */
    public void setIconLogo(Channel channel) {
        if (channel == null) return;

        try {
            Picasso.get().load(channel.getStream_icon())
                    .error(R.drawable.icon_picture)
                    .into(iconLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
