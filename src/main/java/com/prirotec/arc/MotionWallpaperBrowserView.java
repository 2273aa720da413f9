/*
 * Builds a full-screen overlay with two stages: a slide-in menu, and a gallery that scrapes
 * wallpaper listings from the MotionBGS site into a four-column grid driven by touch or D-pad. A
 * single background thread fetches gallery pages through the nested repository, which parses
 * anchors and images from the HTML. A separate pool in the nested image loader downloads,
 * downsamples and caches thumbnails. Page results come back to the main thread through a Handler
 * and are dropped once a newer load, a dismissal or release has bumped the shared generation
 * counter. Picking a card opens a quality dialog whose HD or 4K choice goes to the Callback, as do
 * local-video, clear and close events.
 */
package com.prirotec.arc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Full-screen MotionBGS browser and wallpaper application menu for the launcher. */
public final class MotionWallpaperBrowserView extends FrameLayout {
    /**
     * The grid layout and the D-pad rules share this column count. Positions 0 to 3 form the first
     * row, which sends UP to the search field, and isInLastGridRow uses the same value to find the
     * row that sends DOWN to the buttons.
     */
    private static final int GRID_COLUMNS = 4;
    /**
     * Accent palette read through accentColor, which wraps any stored "accent_index" into range
     * with floorMod, so entries can be added or removed without out-of-range reads.
     */
    private static final int[] ACCENTS = {
            0xFF9B59FF, 0xFF4FC3F7, 0xFF3DDB85,
            0xFFFFB74D, 0xFFFF5F7A, 0xFFE5E7EB
    };

    /**
     * Events passed to the host. onBrowserClosed fires from dismissImmediately, so it arrives
     * after onApply for a quality choice but before onChooseLocalVideo, whose handler hides the
     * browser first.
     */
    public interface Callback {
        void onChooseLocalVideo();
        void onClearMotionWallpaper();
        void onApply(@NonNull MotionWallpaperItem item);
        void onBrowserClosed();
    }

    /**
     * Immutable record of one scraped wallpaper: display title, absolute page URL, absolute
     * thumbnail URL and the requested quality, which is always one of the two constants below.
     */
    public static final class MotionWallpaperItem {
        public static final String QUALITY_HD = "HD";
        public static final String QUALITY_4K = "4K";

        public final String title;
        public final String pageUrl;
        public final String thumbnailUrl;
        public final String quality;

        /**
         * Items created by the parser start as HD; the quality dialog swaps in a copy through
         * withQuality.
         */
        MotionWallpaperItem(String title, String pageUrl, String thumbnailUrl) {
            this(title, pageUrl, thumbnailUrl, QUALITY_HD);
        }

        MotionWallpaperItem(String title, String pageUrl, String thumbnailUrl, String quality) {
            this.title = title;
            this.pageUrl = pageUrl;
            this.thumbnailUrl = thumbnailUrl;
            // Any value other than a case-insensitive "4K" collapses to HD, so "4k" becomes "4K"
            // while "8K" or null becomes "HD". This lets requests4K compare against the constant
            // exactly.
            this.quality = QUALITY_4K.equalsIgnoreCase(quality) ? QUALITY_4K : QUALITY_HD;
        }

        /**
         * Returns a new item instead of mutating, so the instance held by the grid adapter keeps
         * its HD default after a 4K choice.
         */
        @NonNull MotionWallpaperItem withQuality(@NonNull String quality) {
            return new MotionWallpaperItem(title, pageUrl, thumbnailUrl, quality);
        }

        public boolean requests4K() { return QUALITY_4K.equals(quality); }
    }

    /**
     * Background page loads post their results here, so every view change after a load runs on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread, so page requests run one after another in submission order. Requests that have
     * been superseded still run, but the generation check discards their results.
     */
    private final ExecutorService pageExecutor = Executors.newSingleThreadExecutor();
    private final MotionImageLoader imageLoader = new MotionImageLoader();
    private final SharedPreferences preferences;
    private final Callback callback;
    /**
     * Layout scale relative to a 1280x720 reference. dp and textSize use it in place of display
     * density.
     */
    private final float uiScale;

    private final FrameLayout menuLayer;
    private final LinearLayout menuPanel;
    private final FrameLayout galleryLayer;
    private final LinearLayout galleryPanel;
    private final TextView galleryTitle;
    private final EditText searchInput;
    private final Button searchButton;
    private final GridView gridView;
    private final MotionGridAdapter gridAdapter;
    private final ProgressBar progressBar;
    private final TextView statusText;
    private final Button previousButton;
    private final Button nextButton;
    private final Button galleryCloseButton;
    /**
     * Reassigned on every buildMenu, so it always points at the Clear entry currently attached.
     */
    private View clearMenuItem;

    /**
     * Whether a motion wallpaper is set. show passes it in, and it controls whether the Clear
     * entry is usable.
     */
    private boolean activeMotionWallpaper;
    /**
     * True while the gallery stage is shown. Background results check it and are dropped once the
     * user has gone back to the menu.
     */
    private boolean galleryVisible;
    /**
     * One-based page index sent to the repository; the Previous handler never moves it below 1.
     */
    private int currentPage = 1;
    /**
     * Incremented by each load, dismissal and release. A load keeps the value it produced and
     * applies its result only while the counter still matches. Slow responses from an earlier
     * search or a closed browser therefore never overwrite newer state.
     */
    private int loadGeneration;
    @NonNull private String currentQuery = "";
    /**
     * Non-null exactly while the quality dialog is attached. showApplyConfirmation won't open a
     * second one, and handleBack closes it before anything else.
     */
    @Nullable private View confirmationLayer;
    @Nullable private View lastFocusedGalleryView;
    /**
     * Last grid position reported by the selection listener. After clamping to the current item
     * count, it restores the selection when focus returns from the bottom buttons or the dialog.
     */
    private int focusedGridPosition;

    public MotionWallpaperBrowserView(@NonNull Context context,
                                      @NonNull SharedPreferences preferences,
                                      @NonNull Callback callback) {
        super(context);
        this.preferences = preferences;
        this.callback = callback;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Takes the smaller axis ratio so layouts fit both dimensions, with a floor of 0.72. A
        // 1920x1080 screen gives min(1.5, 1.5) = 1.5. An 800x480 screen gives min(0.625, 0.667) =
        // 0.625, raised to 0.72.
        uiScale = Math.max(0.72f, Math.min(metrics.widthPixels / 1280f, metrics.heightPixels / 720f));

        // Starts hidden and only appears through show. Being focusable lets the root receive the
        // Back key that its key listener routes to handleBack.
        setVisibility(GONE);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setBackgroundColor(0xB8000000);

        // Clipping is off so the scale and shift animations of focused menu entries can draw past
        // their bounds.
        menuLayer = new FrameLayout(context);
        menuLayer.setClipChildren(false);
        menuLayer.setClipToPadding(false);
        addView(menuLayer, matchParent());

        menuPanel = new LinearLayout(context);
        menuPanel.setOrientation(LinearLayout.VERTICAL);
        menuPanel.setPadding(dp(42), dp(34), dp(34), dp(28));
        menuPanel.setClipChildren(false);
        menuPanel.setClipToPadding(false);
        menuPanel.setBackground(panelBackground(0xFF080A0F, accentColor(), 0, false));
        // Panel width is the larger of dp(470) and 42% of the screen width, anchored to the start
        // edge. At 1920 pixels wide with scale 1.5 that is max(705, 806) = 806 pixels.
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(
                Math.max(dp(470), Math.round(getResources().getDisplayMetrics().widthPixels * 0.42f)),
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.START
        );
        menuLayer.addView(menuPanel, menuParams);

        // Added after the menu, so it draws above it; stays GONE until showGallery.
        galleryLayer = new FrameLayout(context);
        galleryLayer.setVisibility(GONE);
        galleryLayer.setBackgroundColor(0xD9000000);
        galleryLayer.setClipChildren(false);
        galleryLayer.setClipToPadding(false);
        addView(galleryLayer, matchParent());

        galleryPanel = new LinearLayout(context);
        galleryPanel.setOrientation(LinearLayout.VERTICAL);
        galleryPanel.setPadding(dp(30), dp(24), dp(30), dp(22));
        galleryPanel.setClipChildren(true);
        galleryPanel.setClipToPadding(true);
        galleryPanel.setBackground(panelBackground(0xFF0A0D13, accentColor(), dp(22), true));
        // Clipping to the rounded background outline keeps scrolled cards inside the panel's
        // rounded corners.
        galleryPanel.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        galleryPanel.setClipToOutline(true);
        FrameLayout.LayoutParams galleryParams = new FrameLayout.LayoutParams(
                Math.round(getResources().getDisplayMetrics().widthPixels * 0.93f),
                Math.round(getResources().getDisplayMetrics().heightPixels * 0.88f),
                Gravity.CENTER
        );
        galleryLayer.addView(galleryPanel, galleryParams);

        galleryTitle = new TextView(context);
        galleryTitle.setText("MotionBGS Gallery");
        galleryTitle.setTextColor(0xFFFFFFFF);
        textSize(galleryTitle, 25);
        galleryTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        galleryPanel.addView(galleryTitle, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        TextView gallerySubtitle = new TextView(context);
        gallerySubtitle.setText("Choose a wallpaper, then select HD or 4K before downloading.");
        gallerySubtitle.setTextColor(0xAFFFFFFF);
        textSize(gallerySubtitle, 13);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        subtitleParams.topMargin = dp(4);
        galleryPanel.addView(gallerySubtitle, subtitleParams);

        LinearLayout searchRow = new LinearLayout(context);
        searchRow.setOrientation(LinearLayout.HORIZONTAL);
        searchRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams searchRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(52)
        );
        searchRowParams.topMargin = dp(18);
        galleryPanel.addView(searchRow, searchRowParams);

        searchInput = new EditText(context);
        searchInput.setSingleLine(true);
        searchInput.setTextColor(0xFFFFFFFF);
        searchInput.setHintTextColor(0x7FFFFFFF);
        searchInput.setHint("Search: space, nature, anime, cars...");
        textSize(searchInput, 15);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setPadding(dp(18), 0, dp(18), 0);
        searchInput.setBackground(focusableBackground(0xFF181C24, accentColor(), dp(11)));
        searchRow.addView(searchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        searchButton = createButton("Search");
        LinearLayout.LayoutParams searchButtonParams = new LinearLayout.LayoutParams(
                dp(126), ViewGroup.LayoutParams.MATCH_PARENT
        );
        searchButtonParams.leftMargin = dp(14);
        searchRow.addView(searchButton, searchButtonParams);

        // The grid and the status overlay share this frame. The status holder is added second, so
        // the spinner and messages draw on top of the grid area.
        FrameLayout resultsFrame = new FrameLayout(context);
        resultsFrame.setClipChildren(true);
        resultsFrame.setClipToPadding(true);
        LinearLayout.LayoutParams resultsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f
        );
        resultsParams.topMargin = dp(16);
        galleryPanel.addView(resultsFrame, resultsParams);

        // Four stretched columns with scaled spacing. Over-scroll effects and fading edges are
        // turned off.
        gridView = new GridView(context);
        gridView.setNumColumns(GRID_COLUMNS);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(dp(18));
        gridView.setVerticalSpacing(dp(14));
        gridView.setPadding(dp(4), dp(4), dp(4), dp(4));
        gridView.setClipToPadding(true);
        gridView.setClipChildren(true);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setVerticalFadingEdgeEnabled(false);
        gridView.setHorizontalFadingEdgeEnabled(false);
        // The built-in selector is hidden because each card draws its own ring and scale through
        // setGridCardFocused.
        gridView.setSelector(android.R.color.transparent);
        gridView.setDrawSelectorOnTop(false);
        gridView.setFocusable(true);
        gridView.setFocusableInTouchMode(true);
        gridAdapter = new MotionGridAdapter();
        gridView.setAdapter(gridAdapter);
        resultsFrame.addView(gridView, matchParent());

        LinearLayout statusHolder = new LinearLayout(context);
        statusHolder.setOrientation(LinearLayout.VERTICAL);
        statusHolder.setGravity(Gravity.CENTER);
        // Not clickable, so touches on the results area still reach the grid below it.
        statusHolder.setClickable(false);
        resultsFrame.addView(statusHolder, matchParent());

        progressBar = new ProgressBar(context);
        statusHolder.addView(progressBar, new LinearLayout.LayoutParams(dp(46), dp(46)));

        statusText = new TextView(context);
        statusText.setTextColor(0xD8FFFFFF);
        textSize(statusText, 15);
        statusText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        statusParams.topMargin = dp(14);
        statusHolder.addView(statusText, statusParams);

        LinearLayout bottomRow = new LinearLayout(context);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(50)
        );
        bottomParams.topMargin = dp(12);
        galleryPanel.addView(bottomRow, bottomParams);

        previousButton = createButton("Previous");
        nextButton = createButton("Next");
        galleryCloseButton = createButton("Back");
        bottomRow.addView(previousButton, new LinearLayout.LayoutParams(dp(132), dp(48)));
        LinearLayout.LayoutParams nextParams = new LinearLayout.LayoutParams(dp(112), dp(48));
        nextParams.leftMargin = dp(12);
        bottomRow.addView(nextButton, nextParams);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(dp(112), dp(48));
        closeParams.leftMargin = dp(12);
        bottomRow.addView(galleryCloseButton, closeParams);

        searchButton.setOnClickListener(v -> performSearch());
        // Searches on the soft keyboard's search action and also on a hardware Enter key event,
        // which may come with a different action id.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                performSearch();
                return true;
            }
            return false;
        });
        // DPAD_DOWN from the search field jumps straight to the first card, but only when there
        // are results; otherwise the key falls through to normal focus search.
        searchInput.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && gridAdapter.getCount() > 0) {
                gridView.requestFocus();
                gridView.setSelection(0);
                return true;
            }
            return false;
        });
        searchButton.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && gridAdapter.getCount() > 0) {
                gridView.requestFocus();
                gridView.setSelection(0);
                return true;
            }
            return false;
        });
        // A card click, by touch or by the D-pad center key, records the view and opens the
        // quality dialog. getItem returns null for out-of-range positions, and that case is
        // skipped.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            lastFocusedGalleryView = view;
            MotionWallpaperItem item = gridAdapter.getItem(position);
            if (item != null) showApplyConfirmation(item);
        });
        // Keeps one card highlighted at a time. The previously selected card is cleared before the
        // new one is marked, and the new one lights up only when the grid itself has focus, so a
        // selection restored while the search field is focused stays plain.
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private View previous;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (previous != null && previous != view) setGridCardFocused(previous, false);
                previous = view;
                focusedGridPosition = position;
                lastFocusedGalleryView = view;
                if (view != null) setGridCardFocused(view, gridView.hasFocus());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (previous != null) setGridCardFocused(previous, false);
                previous = null;
            }
        });
        // Selection persists while focus moves elsewhere, so the selected card's highlight is
        // switched on and off as focus enters and leaves the grid.
        gridView.setOnFocusChangeListener((view, hasFocus) -> {
            View selected = gridView.getSelectedView();
            if (selected != null) setGridCardFocused(selected, hasFocus);
        });
        // Handles the D-pad at the grid edges. UP from any of the first GRID_COLUMNS positions
        // goes to the search field, and DOWN from the last row goes to the bottom buttons. Every
        // other key uses GridView's own navigation.
        gridView.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
            int selected = gridView.getSelectedItemPosition();
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && selected >= 0 && selected < GRID_COLUMNS) {
                searchInput.requestFocus();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && selected >= 0 && isInLastGridRow(selected)) {
                focusBottomRow();
                return true;
            }
            return false;
        });
        // Ignored on page 1, so the page index stays at least 1.
        previousButton.setOnClickListener(v -> {
            if (currentPage > 1) {
                currentPage--;
                loadGallery();
            }
        });
        // Next is enabled only after a load that returned items. It moves to the following page
        // and reloads with the current query.
        nextButton.setOnClickListener(v -> {
            currentPage++;
            loadGallery();
        });
        galleryCloseButton.setOnClickListener(v -> showMenuFromGallery());
        // Shared by the three bottom buttons so that UP returns to the grid at the remembered
        // position, not wherever default focus search would land.
        View.OnKeyListener returnToGridOnUp = (v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                focusGridFromBottomRow();
                return true;
            }
            return false;
        };
        previousButton.setOnKeyListener(returnToGridOnUp);
        nextButton.setOnKeyListener(returnToGridOnUp);
        galleryCloseButton.setOnKeyListener(returnToGridOnUp);
        // Back is routed through handleBack, which removes the dialog first, then the gallery,
        // then closes the browser.
        setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                handleBack();
                return true;
            }
            return false;
        });
        // Built once here so the panel has content before show, which rebuilds it to reflect the
        // active-wallpaper flag.
        buildMenu();
    }

    /**
     * Opens at the menu stage. The menu is rebuilt because the Clear entry depends on the flag,
     * and the gallery flag and dialog reference are reset. The slide-in runs in a post because the
     * panel width is known only after layout; translating by minus that width starts it fully off
     * the start edge.
     */
    public void show(boolean active) {
        activeMotionWallpaper = active;
        buildMenu();
        galleryVisible = false;
        confirmationLayer = null;
        galleryLayer.setVisibility(GONE);
        menuLayer.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        setAlpha(1f);
        // Puts the overlay above its siblings in the parent.
        bringToFront();
        menuPanel.post(() -> {
            menuPanel.setTranslationX(-menuPanel.getWidth());
            menuPanel.animate().translationX(0f).setDuration(240).start();
            focusFirstMenuItem();
        });
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Returns false only when hidden, so the caller can handle Back itself. Otherwise it closes
     * the topmost layer and consumes the key.
     */
    public boolean handleBack() {
        if (!isShowing()) return false;
        if (confirmationLayer != null) {
            closeConfirmation();
            return true;
        }
        if (galleryVisible) {
            showMenuFromGallery();
            return true;
        }
        dismiss();
        return true;
    }

    /**
     * Bumps the generation so queued main-thread results are ignored. It then interrupts the page
     * thread and the thumbnail pool and empties the bitmap cache.
     */
    public void release() {
        loadGeneration++;
        pageExecutor.shutdownNow();
        imageLoader.release();
    }

    /**
     * Removes and recreates every menu child, so listeners and the Clear entry reference are fresh
     * on each call. The spacer with weight 1 pushes Close and the source note to the bottom of the
     * panel.
     */
    private void buildMenu() {
        menuPanel.removeAllViews();
        TextView title = new TextView(getContext());
        title.setText("Motion Wallpaper");
        title.setTextColor(0xFFFFFFFF);
        textSize(title, 29);
        title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleParams.bottomMargin = dp(24);
        menuPanel.addView(title, titleParams);

        View browse = addMenuItem("Browse MotionBGS", "Search the in-app gallery and preview wallpaper images");
        browse.setOnClickListener(v -> showGallery());
        View local = addMenuItem("Choose Local Video", "Use an MP4 or other supported video stored on this device");
        // Hides the browser before asking the host to pick a file, so the host gets
        // onBrowserClosed before onChooseLocalVideo.
        local.setOnClickListener(v -> {
            dismissImmediately();
            callback.onChooseLocalVideo();
        });
        clearMenuItem = addMenuItem("Clear Motion Wallpaper",
                activeMotionWallpaper ? "Remove the current animated background" : "No motion wallpaper is currently active");
        clearMenuItem.setEnabled(activeMotionWallpaper);
        clearMenuItem.setFocusable(activeMotionWallpaper);
        clearMenuItem.setFocusableInTouchMode(activeMotionWallpaper);
        clearMenuItem.setClickable(activeMotionWallpaper);
        clearMenuItem.setAlpha(activeMotionWallpaper ? 1f : 0.45f);
        // After clearing, the menu is rebuilt so the Clear entry becomes disabled and unfocusable.
        // Focus then moves to the first usable entry, because the view that had focus has just
        // been removed.
        clearMenuItem.setOnClickListener(v -> {
            if (!activeMotionWallpaper) return;
            callback.onClearMotionWallpaper();
            activeMotionWallpaper = false;
            buildMenu();
            focusFirstMenuItem();
        });

        View spacer = new View(getContext());
        menuPanel.addView(spacer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f
        ));
        View close = addMenuItem("Close", "Return to launcher settings");
        close.setOnClickListener(v -> dismiss());

        TextView source = new TextView(getContext());
        source.setText("Wallpapers are loaded from MotionBGS. HD or 4K video is downloaded only after you choose a quality.");
        source.setTextColor(0x72FFFFFF);
        textSize(source, 11);
        source.setPadding(dp(4), dp(14), dp(4), 0);
        menuPanel.addView(source, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }

    /**
     * Makes a two-line focusable entry of fixed height dp(68), adds it to the menu panel and
     * returns it so the caller can attach a click listener. Gaining focus scales it vertically to
     * 1.018, shifts it dp(3) along x and raises its elevation; losing focus undoes all three.
     */
    @NonNull
    private View addMenuItem(@NonNull String label, @NonNull String description) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(dp(20), dp(10), dp(20), dp(10));
        item.setFocusable(true);
        item.setFocusableInTouchMode(true);
        item.setClickable(true);
        // A fully transparent normal color makes focusableBackground skip the outline, so
        // unfocused entries show only their text.
        item.setBackground(focusableBackground(0x00000000, accentColor(), dp(12)));
        TextView primary = new TextView(getContext());
        primary.setText(label);
        primary.setTextColor(0xFFFFFFFF);
        textSize(primary, 16);
        primary.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        item.addView(primary, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        TextView secondary = new TextView(getContext());
        secondary.setText(description);
        secondary.setTextColor(0x95FFFFFF);
        textSize(secondary, 12);
        LinearLayout.LayoutParams secondaryParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        secondaryParams.topMargin = dp(4);
        item.addView(secondary, secondaryParams);
        item.setOnFocusChangeListener((view, hasFocus) -> {
            // Cancels the running animation first so quick focus changes don't leave an entry
            // stuck partway.
            view.animate().cancel();
            view.animate()
                    .scaleX(1f)
                    .scaleY(hasFocus ? 1.018f : 1f)
                    .translationX(hasFocus ? dp(3) : 0f)
                    .setDuration(120)
                    .start();
            view.setElevation(hasFocus ? dp(5) : 0f);
            primary.setTextColor(hasFocus ? 0xFFFFFFFF : 0xE8FFFFFF);
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(68)
        );
        params.leftMargin = dp(3);
        params.rightMargin = dp(3);
        params.bottomMargin = dp(10);
        menuPanel.addView(item, params);
        return item;
    }

    /**
     * Focuses the first child, in order, that is both focusable and enabled. The title, spacer and
     * source note are plain views and are passed over, as is a disabled Clear entry. Falls back to
     * the root view so Back still arrives when nothing qualifies.
     */
    private void focusFirstMenuItem() {
        for (int i = 0; i < menuPanel.getChildCount(); i++) {
            View child = menuPanel.getChildAt(i);
            if (child.isFocusable() && child.isEnabled()) {
                child.requestFocus();
                return;
            }
        }
        requestFocus();
    }

    /**
     * Opens the gallery fresh at page 1, with an empty query and empty search text, so it always
     * starts from the latest listing. The menu turns INVISIBLE only when its slide-out ends, so it
     * stays drawn during the animation. Focus lands on the search field.
     */
    private void showGallery() {
        galleryVisible = true;
        menuPanel.animate().translationX(-menuPanel.getWidth()).setDuration(190)
                .withEndAction(() -> menuLayer.setVisibility(INVISIBLE)).start();
        galleryLayer.setVisibility(VISIBLE);
        galleryPanel.setAlpha(0f);
        galleryPanel.setScaleX(0.97f);
        galleryPanel.setScaleY(0.97f);
        galleryPanel.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(210).start();
        currentPage = 1;
        currentQuery = "";
        searchInput.setText("");
        loadGallery();
        searchInput.requestFocus();
    }

    /**
     * Closes any open dialog, fades the gallery out and sets it GONE at the end, and slides the
     * menu back in, focusing the first entry only once the slide finishes. galleryVisible is
     * cleared at once, so a load still in flight is dropped.
     */
    private void showMenuFromGallery() {
        galleryVisible = false;
        closeConfirmation();
        galleryPanel.animate().alpha(0f).scaleX(0.97f).scaleY(0.97f).setDuration(160)
                .withEndAction(() -> galleryLayer.setVisibility(GONE)).start();
        menuLayer.setVisibility(VISIBLE);
        menuPanel.setTranslationX(-menuPanel.getWidth());
        menuPanel.animate().translationX(0f).setDuration(220)
                .withEndAction(this::focusFirstMenuItem).start();
    }

    /**
     * Finds where the last row begins. With 10 items and 4 columns, lastRowStart = 10 - 1 - (9 %
     * 4) = 8, so positions 8 and 9 form the last row; with 8 items it is 7 - 3 = 4. Returns false
     * for an empty grid or a negative position.
     */
    private boolean isInLastGridRow(int position) {
        int count = gridAdapter.getCount();
        if (count <= 0 || position < 0) return false;
        int lastRowStart = count - 1 - ((count - 1) % GRID_COLUMNS);
        return position >= lastRowStart;
    }

    /**
     * Tries Previous, then Next, then Back, skipping disabled buttons so focus never lands on a
     * control that can't act.
     */
    private void focusBottomRow() {
        if (previousButton.isEnabled()) previousButton.requestFocus();
        else if (nextButton.isEnabled()) nextButton.requestFocus();
        else galleryCloseButton.requestFocus();
    }

    /**
     * Does nothing on an empty grid, so focus stays on the button. The remembered position is
     * clamped into range: after a page change from 40 items to 12, position 30 becomes 11.
     */
    private void focusGridFromBottomRow() {
        if (gridAdapter.getCount() <= 0) return;
        gridView.requestFocus();
        int safePosition = Math.max(0, Math.min(focusedGridPosition, gridAdapter.getCount() - 1));
        gridView.setSelection(safePosition);
    }

    /**
     * Cards run their own ring and scale animation. Any other view just gets its scale reset and
     * its elevation changed.
     */
    private void setGridCardFocused(@NonNull View view, boolean focused) {
        if (view instanceof MotionWallpaperCard) {
            ((MotionWallpaperCard) view).setFocusedState(focused, true);
            return;
        }
        view.animate().cancel();
        view.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
        view.setElevation(focused ? dp(8) : 0f);
    }

    /**
     * An empty trimmed query goes back to the unfiltered latest listing. Every search starts at
     * page 1.
     */
    private void performSearch() {
        currentQuery = searchInput.getText().toString().trim();
        currentPage = 1;
        loadGallery();
    }

    /**
     * Captures the generation, page and query before leaving the main thread, so the posted result
     * can be checked against current state and labeled with what was asked. On success, Previous
     * is enabled past page 1 and Next only when the page had items. On any thrown error the grid
     * is emptied, Next is disabled and an error message appears.
     */
    private void loadGallery() {
        final int generation = ++loadGeneration;
        final int page = currentPage;
        final String query = currentQuery;
        // The status line repeats the query while the grid is hidden and the spinner runs.
        setGalleryLoading(true, query.isEmpty() ? "Loading latest motion wallpapers…" : "Searching for “" + query + "”…");
        pageExecutor.execute(() -> {
            try {
                List<MotionWallpaperItem> items = MotionWallpaperRepository.load(query, page);
                mainHandler.post(() -> {
                    // Drops the result if a newer load, a dismissal or a release happened in the
                    // meantime, or if the user has left the gallery.
                    if (generation != loadGeneration || !galleryVisible) return;
                    gridAdapter.setItems(items);
                    setGalleryLoading(false, items.isEmpty() ? "No motion wallpapers were found. Try another search." : "");
                    galleryTitle.setText(query.isEmpty() ? "MotionBGS Gallery" : "Results for “" + query + "”");
                    previousButton.setEnabled(page > 1);
                    previousButton.setAlpha(page > 1 ? 1f : 0.4f);
                    nextButton.setEnabled(!items.isEmpty());
                    nextButton.setAlpha(items.isEmpty() ? 0.4f : 1f);
                    if (!items.isEmpty()) {
                        // Selecting position 0 brings a new page back to its first card.
                        gridView.setSelection(0);
                    }
                });
            } catch (Throwable error) {
                mainHandler.post(() -> {
                    if (generation != loadGeneration || !galleryVisible) return;
                    gridAdapter.setItems(new ArrayList<>());
                    // Stays on the page the failed request asked for, never below 1, so Previous
                    // is still usable after a failed Next.
                    currentPage = Math.max(1, page);
                    previousButton.setEnabled(currentPage > 1);
                    previousButton.setAlpha(currentPage > 1 ? 1f : 0.4f);
                    nextButton.setEnabled(false);
                    nextButton.setAlpha(0.4f);
                    setGalleryLoading(false, "Unable to load MotionBGS. Check the internet connection and try again.");
                });
            }
        });
    }

    /**
     * The spinner and grid follow the loading flag. The grid goes INVISIBLE, not GONE, so its
     * space is kept. A null or empty message hides the status text.
     */
    private void setGalleryLoading(boolean loading, String message) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        statusText.setText(message == null ? "" : message);
        statusText.setVisibility(message == null || message.isEmpty() ? GONE : VISIBLE);
        gridView.setVisibility(loading ? INVISIBLE : VISIBLE);
    }

    /**
     * Builds the quality dialog as a full-size layer added last and brought to front, covering
     * both stages. A second call while one is open does nothing. HD or 4K sends a copy of the item
     * with that quality to onApply and then closes the browser; Cancel or Back only removes the
     * layer. Focus starts on HD.
     */
    private void showApplyConfirmation(@NonNull MotionWallpaperItem item) {
        if (confirmationLayer != null) return;
        FrameLayout layer = new FrameLayout(getContext());
        layer.setBackgroundColor(0xD8000000);
        layer.setFocusable(true);
        layer.setFocusableInTouchMode(true);
        confirmationLayer = layer;
        addView(layer, matchParent());
        layer.bringToFront();

        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(dp(28), dp(24), dp(28), dp(24));
        box.setBackground(panelBackground(0xFF10141C, accentColor(), dp(20), true));
        // Width is the smaller of dp(580) and 48% of the screen width. At 1920 pixels wide with
        // scale 1.5 that is min(870, 922) = 870.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                Math.min(dp(580), Math.round(getResources().getDisplayMetrics().widthPixels * 0.48f)),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        );
        layer.addView(box, params);

        TextView title = new TextView(getContext());
        title.setText("Choose Video Quality");
        title.setTextColor(0xFFFFFFFF);
        textSize(title, 23);
        title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        box.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        ImageView preview = new ImageView(getContext());
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        preview.setBackgroundColor(0xFF181C24);
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(220)
        );
        previewParams.topMargin = dp(18);
        box.addView(preview, previewParams);
        // Uses the same loader and cache as the grid, so a thumbnail already shown on a card
        // appears immediately.
        imageLoader.load(item.thumbnailUrl, preview);

        TextView name = new TextView(getContext());
        name.setText(item.title);
        name.setTextColor(0xFFFFFFFF);
        textSize(name, 17);
        name.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        name.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        nameParams.topMargin = dp(16);
        box.addView(name, nameParams);

        TextView message = new TextView(getContext());
        message.setText("HD downloads faster and uses less storage. 4K provides the highest detail when a 4K source is available.");
        message.setTextColor(0xB8FFFFFF);
        textSize(message, 13);
        message.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        messageParams.topMargin = dp(7);
        box.addView(message, messageParams);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(52)
        );
        buttonsParams.topMargin = dp(22);
        box.addView(buttons, buttonsParams);

        Button hd = createButton("HD (1080p)");
        Button fourK = createButton("4K (2160p)");
        Button cancel = createButton("Cancel");
        buttons.addView(hd, new LinearLayout.LayoutParams(dp(150), dp(50)));
        LinearLayout.LayoutParams fourKParams = new LinearLayout.LayoutParams(dp(150), dp(50));
        fourKParams.leftMargin = dp(14);
        buttons.addView(fourK, fourKParams);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(dp(112), dp(50));
        cancelParams.leftMargin = dp(14);
        buttons.addView(cancel, cancelParams);

        hd.setOnClickListener(v -> {
            callback.onApply(item.withQuality(MotionWallpaperItem.QUALITY_HD));
            dismissImmediately();
        });
        fourK.setOnClickListener(v -> {
            callback.onApply(item.withQuality(MotionWallpaperItem.QUALITY_4K));
            dismissImmediately();
        });
        cancel.setOnClickListener(v -> closeConfirmation());
        layer.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                closeConfirmation();
                return true;
            }
            return false;
        });
        box.setAlpha(0f);
        box.setScaleX(0.94f);
        box.setScaleY(0.94f);
        box.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(180).start();
        hd.requestFocus();
    }

    /**
     * Clears the field before removing the view, so a repeated call returns early. Focus goes back
     * to the grid, and the remembered selection is restored within the current item count.
     */
    private void closeConfirmation() {
        if (confirmationLayer == null) return;
        View layer = confirmationLayer;
        confirmationLayer = null;
        removeView(layer);
        gridView.requestFocus();
        if (gridAdapter.getCount() > 0) {
            int safePosition = Math.max(0, Math.min(focusedGridPosition, gridAdapter.getCount() - 1));
            gridView.setSelection(safePosition);
        }
    }

    /**
     * Slides the menu off-screen, then hides the browser. The generation is bumped first so a load
     * that finishes during the slide is ignored. The listener removes itself because a
     * ViewPropertyAnimator keeps its listener for later animations, which would otherwise call
     * dismissImmediately again when the next slide ends.
     */
    private void dismiss() {
        loadGeneration++;
        menuPanel.animate().translationX(-menuPanel.getWidth()).setDuration(210)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        menuPanel.animate().setListener(null);
                        dismissImmediately();
                    }
                })
                .start();
    }

    /**
     * Hides the browser at once and resets it to the menu stage with the panel at rest, so the
     * next show starts from a known layout. It closes the dialog, invalidates pending loads and
     * clears focus before notifying the host through onBrowserClosed.
     */
    private void dismissImmediately() {
        loadGeneration++;
        closeConfirmation();
        galleryVisible = false;
        galleryLayer.setVisibility(GONE);
        menuLayer.setVisibility(VISIBLE);
        menuPanel.setTranslationX(0f);
        clearFocus();
        setVisibility(GONE);
        callback.onBrowserClosed();
    }

    /**
     * Bold, non-capitalized button whose background changes to the accent outline when focused,
     * selected or pressed. It grows by 4.5% while focused.
     */
    @NonNull
    private Button createButton(@NonNull String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(0xFFFFFFFF);
        textSize(button, 14);
        button.setAllCaps(false);
        button.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        button.setPadding(dp(12), 0, dp(12), 0);
        button.setBackground(focusableBackground(0xFF1B2029, accentColor(), dp(10)));
        button.setOnFocusChangeListener((view, hasFocus) -> view.animate()
                .scaleX(hasFocus ? 1.045f : 1f).scaleY(hasFocus ? 1.045f : 1f).setDuration(110).start());
        return button;
    }

    /**
     * Reads the preference on every call, so newly built views pick up a changed accent. floorMod
     * keeps any index in range: the default 3 stays 3, 7 becomes 1 and -1 becomes 5.
     */
    private int accentColor() {
        int index = Math.floorMod(preferences.getInt("accent_index", 3), ACCENTS.length);
        return ACCENTS[index];
    }

    /**
     * Solid rounded fill with an optional dp(2) outline; the stroke color is ignored when
     * hasStroke is false.
     */
    @NonNull
    private GradientDrawable panelBackground(int color, int stroke, int radius, boolean hasStroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        if (hasStroke) drawable.setStroke(dp(2), stroke);
        return drawable;
    }

    /**
     * Transparent fill with a dp(3) outline, used as a ring that fades in over a card.
     */
    @NonNull
    private GradientDrawable focusRingBackground(int stroke, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(radius);
        drawable.setStroke(dp(3), stroke);
        return drawable;
    }

    /**
     * StateListDrawable picks the first matching state set. The empty set matches everything, so
     * it is added last as the fallback. A fully transparent normal color gets no outline.
     */
    @NonNull
    private StateListDrawable focusableBackground(int normalColor, int focusedStroke, int radius) {
        GradientDrawable focused = new GradientDrawable();
        focused.setColor(0xFF252B36);
        focused.setCornerRadius(radius);
        focused.setStroke(dp(2), focusedStroke);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(normalColor);
        normal.setCornerRadius(radius);
        if (normalColor != Color.TRANSPARENT) normal.setStroke(dp(1), 0x35FFFFFF);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, focused);
        drawable.addState(new int[]{android.R.attr.state_focused}, focused);
        drawable.addState(new int[]{android.R.attr.state_pressed}, focused);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    @NonNull
    private FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
    }

    /**
     * Scales by uiScale, not screen density. dp(42) is 42 pixels at 1280x720, 63 at 1920x1080, and
     * round(30.24) = 30 at the minimum scale of 0.72.
     */
    private int dp(float value) {
        return Math.round(value * uiScale);
    }

    /**
     * Sets text size in raw pixels with the same scale as dp, so text follows the layout size
     * rather than the system font scale.
     */
    private void textSize(@NonNull TextView view, float valueSp) {
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, valueSp * uiScale);
    }

    /**
     * A rounded surface holds the thumbnail and a bottom title strip, with a separate ring view
     * drawn above it. The card is not focusable, so the GridView keeps focus and D-pad selection,
     * and cards only show the state pushed into them.
     */
    private final class MotionWallpaperCard extends FrameLayout {
        private final View focusRing;
        private final FrameLayout cardSurface;
        private final ImageView image;
        private final TextView title;

        private String boundImageUrl;
        /**
         * Last applied state, so animated calls can skip repeats.
         */
        private boolean focusedState;

        MotionWallpaperCard(@NonNull Context context) {
            super(context);
            setFocusable(false);
            setFocusableInTouchMode(false);
            setClickable(false);
            setClipChildren(false);
            setClipToPadding(false);

            cardSurface = new FrameLayout(context);
            cardSurface.setClipChildren(true);
            cardSurface.setClipToPadding(true);
            // Outline clipping keeps the center-cropped image inside the rounded corners.
            cardSurface.setBackground(panelBackground(0xFF161A21, accentColor(), dp(12), false));
            cardSurface.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            cardSurface.setClipToOutline(true);
            FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            surfaceParams.setMargins(dp(5), dp(5), dp(5), dp(5));
            addView(cardSurface, surfaceParams);

            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFF20252E);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            cardSurface.addView(image, imageParams);

            title = new TextView(context);
            title.setTextColor(0xFFFFFFFF);
            textSize(title, 12.5f);
            title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            title.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            title.setMaxLines(1);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setPadding(dp(12), 0, dp(10), 0);
            // The gradient darkens toward the bottom behind the white title.
            GradientDrawable titleBackground = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0x15000000, 0xE6000000}
            );
            title.setBackground(titleBackground);
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp(42),
                    Gravity.BOTTOM
            );
            cardSurface.addView(title, titleParams);

            focusRing = new View(context);
            focusRing.setAlpha(0f);
            focusRing.setBackground(focusRingBackground(accentColor(), dp(12)));
            FrameLayout.LayoutParams ringParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // Margins of 3 against the surface's 5 place the ring just outside the surface edge.
            ringParams.setMargins(dp(3), dp(3), dp(3), dp(3));
            addView(focusRing, ringParams);
        }

        /**
         * Runs for every getView, including recycled cards. The focus state is set without
         * animation to whether this position is selected while the grid has focus, which clears a
         * highlight left over from an earlier position. The old image is cleared before loading so
         * a recycled card doesn't briefly show another item's thumbnail, and the tag lets the
         * loader drop late results meant for a different URL.
         */
        void bind(@Nullable MotionWallpaperItem item, int position) {
            boolean shouldRemainFocused = gridView.hasFocus() && position == gridView.getSelectedItemPosition();
            setFocusedState(shouldRemainFocused, false);
            if (item == null) {
                title.setText("");
                image.setImageDrawable(null);
                return;
            }
            title.setText(item.title);
            boundImageUrl = item.thumbnailUrl;
            image.setImageDrawable(null);
            image.setTag(boundImageUrl);
            imageLoader.load(boundImageUrl, image);
        }

        /**
         * Animated calls return early when the state hasn't changed. Non-animated calls always
         * apply, which bind relies on to force a known state. Running animations are cancelled
         * first so the new target wins.
         */
        void setFocusedState(boolean focused, boolean animate) {
            if (focusedState == focused && animate) return;
            focusedState = focused;
            cardSurface.animate().cancel();
            focusRing.animate().cancel();
            float targetScale = focused ? 1.014f : 1f;
            float targetRingAlpha = focused ? 1f : 0f;
            if (animate) {
                cardSurface.animate().scaleX(targetScale).scaleY(targetScale)
                        .setDuration(focused ? 120 : 95).start();
                focusRing.animate().alpha(targetRingAlpha).setDuration(focused ? 105 : 80).start();
            } else {
                cardSurface.setScaleX(targetScale);
                cardSurface.setScaleY(targetScale);
                focusRing.setAlpha(targetRingAlpha);
            }
            setElevation(focused ? dp(8) : 0f);
        }
    }

    /**
     * Scrapes wallpaper listings from the site's HTML. load builds a listing or tag URL, downloads
     * the page, and extracts items from anchors that wrap an image and point to a single-segment
     * wallpaper page.
     */
    private static final class MotionWallpaperRepository {
        private static final String BASE_URL = "https://motionbgs.com/";
        /**
         * Upper bound on items taken from one page.
         */
        private static final int MAX_RESULTS = 48;
        /**
         * Responses over 4 MiB are rejected while reading, before they are fully buffered.
         */
        private static final int MAX_HTML_BYTES = 4 * 1024 * 1024;
        private static final Set<String> EXCLUDED_PATHS = new HashSet<>();
        /**
         * Lazy matching with DOTALL ends each anchor's content at its own closing tag, even across
         * lines.
         */
        private static final Pattern ANCHOR_PATTERN = Pattern.compile("<a\\b([^>]*)>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        private static final Pattern IMAGE_PATTERN = Pattern.compile("<img\\b([^>]*)>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        private static final Pattern TAG_PATTERN = Pattern.compile("<[^>]+>");

        static {
            // Category and information paths that look like single-segment wallpaper pages.
            // isWallpaperPage compares against them after lowercasing.
            Collections.addAll(EXCLUDED_PATHS,
                    "anime","games","superhero","nature","car","tv-movie","holiday","animal",
                    "fantasy","space","horror","technology","football","japan","mobile","gifs",
                    "guides","page","about","privacy-policy","dmca","contact","4k-wallpapers");
        }

        /**
         * If a search's first page yields nothing, the home page is fetched instead and filtered
         * to titles containing the query. Later pages get no fallback. Network and status errors
         * propagate to loadGallery.
         */
        static List<MotionWallpaperItem> load(String query, int page) throws IOException {
            String url = buildRequestUrl(query, page);
            String html = readPage(url);
            List<MotionWallpaperItem> items = parseItems(html, url, query);
            if (items.isEmpty() && query != null && !query.trim().isEmpty() && page == 1) {
                String fallback = readPage(BASE_URL);
                items = parseItems(fallback, BASE_URL, query);
            }
            return items;
        }

        /**
         * Builds the listing URL. An empty query gives the base URL on page 1 and the base plus
         * "3/" on page 3. A query is slugified into a tag path: "Sci Fi" gives the base plus
         * "tag%3Asci-fi/", and page 2 appends "2/". Pages below 1 are treated as 1.
         */
        private static String buildRequestUrl(String query, int page) {
            int safePage = Math.max(1, page);
            String cleanQuery = query == null ? "" : query.trim();
            if (cleanQuery.isEmpty()) return safePage == 1 ? BASE_URL : BASE_URL + safePage + "/";
            String encoded = slugify(cleanQuery);
            String tagUrl = BASE_URL + "tag%3A" + encoded + "/";
            return safePage == 1 ? tagUrl : tagUrl + safePage + "/";
        }

        /**
         * Walks anchors in document order until MAX_RESULTS items are collected. An anchor is kept
         * only if it has an href, wraps an image with a usable thumbnail, resolves to a wallpaper
         * page, and hasn't been seen on this page. The thumbnail comes from the first non-empty
         * lazy-loading attribute, srcset or src. The title comes from alt, the title attributes or
         * the anchor text, with the URL as a last resort.
         */
        private static List<MotionWallpaperItem> parseItems(String html, String baseUrl, String query) {
            List<MotionWallpaperItem> items = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            String filter = query == null ? "" : query.trim().toLowerCase(Locale.US);
            Matcher anchorMatcher = ANCHOR_PATTERN.matcher(html);
            while (anchorMatcher.find() && items.size() < MAX_RESULTS) {
                String anchorAttributes = anchorMatcher.group(1);
                String anchorContent = anchorMatcher.group(2);
                String href = attribute(anchorAttributes, "href");
                if (href.isEmpty()) continue;
                Matcher imageMatcher = IMAGE_PATTERN.matcher(anchorContent);
                if (!imageMatcher.find()) continue;
                String imageAttributes = imageMatcher.group(1);
                String thumbnail = firstNonEmpty(
                        attribute(imageAttributes, "data-src"),
                        attribute(imageAttributes, "data-lazy-src"),
                        attribute(imageAttributes, "data-original"),
                        bestSrcSet(attribute(imageAttributes, "data-srcset")),
                        bestSrcSet(attribute(imageAttributes, "srcset")),
                        attribute(imageAttributes, "src")
                );
                // Anchors whose thumbnail is empty, an inline data URI or contains "placeholder"
                // are skipped.
                if (thumbnail.isEmpty() || thumbnail.startsWith("data:") || thumbnail.contains("placeholder")) continue;
                String absoluteUrl = absoluteUrl(baseUrl, href);
                String absoluteThumbnail = absoluteUrl(baseUrl, thumbnail);
                // seen.add returns false for a repeat, so a page linked from several anchors
                // produces only its first card.
                if (!isWallpaperPage(absoluteUrl) || !seen.add(absoluteUrl)) continue;
                String resolvedTitle = firstNonEmpty(
                        attribute(imageAttributes, "alt"),
                        attribute(imageAttributes, "title"),
                        attribute(anchorAttributes, "title"),
                        stripHtml(anchorContent)
                );
                resolvedTitle = cleanTitle(resolvedTitle);
                // Falls back to a title built from the URL path when cleaning leaves nothing.
                if (resolvedTitle.isEmpty()) resolvedTitle = titleFromUrl(absoluteUrl);
                // On the home page fallback, keep only titles that match the search text.
                if (!filter.isEmpty()
                        && !resolvedTitle.toLowerCase(Locale.US).contains(filter)
                        && baseUrl.equals(BASE_URL)) continue;
                items.add(new MotionWallpaperItem(resolvedTitle, absoluteUrl, absoluteThumbnail));
            }
            return items;
        }

        @NonNull
        private static String readPage(String value) throws IOException {
            // Follows redirects and bypasses caches.
            HttpURLConnection connection = (HttpURLConnection) new URL(value).openConnection();
            // Connect timeout of 20 seconds; each read may wait up to 45 seconds.
            connection.setConnectTimeout(20_000);
            connection.setReadTimeout(45_000);
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android TV) AppleWebKit/537.36 S0ftB0x/1.6");
            connection.setRequestProperty("Accept", "text/html,application/xhtml+xml");
            connection.setRequestProperty("Referer", BASE_URL);
            // Any status outside 200 to 299 throws before the body is read.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                connection.disconnect();
                throw new IOException("MotionBGS returned " + status);
            }
            try (InputStream input = connection.getInputStream();
                 ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[24 * 1024];
                int read;
                int total = 0;
                while ((read = input.read(buffer)) != -1) {
                    total += read;
                    // Counts bytes as they arrive and aborts once the total passes the cap.
                    if (total > MAX_HTML_BYTES) throw new IOException("MotionBGS page is too large");
                    output.write(buffer, 0, read);
                }
                // The body is decoded as UTF-8 regardless of any charset the response declares.
                return output.toString(StandardCharsets.UTF_8.name());
            } finally {
                connection.disconnect();
            }
        }

        /**
         * Accepts only the site's host or its subdomains. For example, "/neon-city/" passes, while
         * "/nature/", "/2/" and "/a/b/" fail. A URL that fails to parse returns false instead of
         * throwing.
         */
        private static boolean isWallpaperPage(String value) {
            try {
                URL url = new URL(value);
                String host = url.getHost() == null ? "" : url.getHost().toLowerCase(Locale.US);
                if (!host.equals("motionbgs.com") && !host.endsWith(".motionbgs.com")) return false;
                String path = url.getPath() == null ? "" : url.getPath();
                // Stripping leading and trailing slashes turns "/neon-city/" into "neon-city", so
                // the checks below see a bare segment.
                path = path.replaceAll("^/+|/+$", "");
                // Accepted pages are single-segment paths on the site. Tag listings ("tag%3A" in
                // any case), bare page numbers and the category or info paths in EXCLUDED_PATHS
                // are rejected.
                if (path.isEmpty() || path.contains("/") || path.startsWith("tag:") || path.toLowerCase(Locale.US).startsWith("tag%3a") || path.matches("\\d+")) {
                    return false;
                }
                return !EXCLUDED_PATHS.contains(path.toLowerCase(Locale.US));
            } catch (Throwable ignored) {
                return false;
            }
        }

        /**
         * Reads one attribute from a tag's attribute text, case-insensitively, with a
         * double-quoted, single-quoted or bare value. The name must follow the start of the text
         * or whitespace, so asking for "src" doesn't match inside "data-src". The value is trimmed
         * and its entities decoded; a missing attribute gives an empty string.
         */
        @NonNull
        private static String attribute(String tagContent, String name) {
            Pattern pattern = Pattern.compile("(?:^|\\s)" + Pattern.quote(name)
                    + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher matcher = pattern.matcher(tagContent == null ? "" : tagContent);
            if (!matcher.find()) return "";
            String value = matcher.group(1);
            if (value == null) value = matcher.group(2);
            if (value == null) value = matcher.group(3);
            return decodeHtml(value == null ? "" : value.trim());
        }

        /**
         * Returns the URL of the last listed candidate without its descriptor: "a.jpg 320w, b.jpg
         * 640w" yields "b.jpg". Blank input gives an empty string.
         */
        @NonNull
        private static String bestSrcSet(String srcSet) {
            if (srcSet == null || srcSet.trim().isEmpty()) return "";
            String[] items = srcSet.split(",");
            String selected = "";
            for (String item : items) {
                String trimmed = item.trim();
                int space = trimmed.indexOf(' ');
                String candidate = space > 0 ? trimmed.substring(0, space) : trimmed;
                if (!candidate.isEmpty()) selected = candidate;
            }
            return selected;
        }

        /**
         * Protocol-relative values get an https prefix. Other values are resolved against the page
         * URL, so a root-relative href lands on the site root. If resolution throws, the raw value
         * is returned.
         */
        private static String absoluteUrl(String baseUrl, String value) {
            try {
                if (value.startsWith("//")) return "https:" + value;
                return new URL(new URL(baseUrl), value).toString();
            } catch (Throwable ignored) {
                return value;
            }
        }

        /**
         * Returns the first value with non-blank content, trimmed, or an empty string.
         */
        private static String firstNonEmpty(String... values) {
            for (String value : values) {
                if (value != null && !value.trim().isEmpty()) return value.trim();
            }
            return "";
        }

        /**
         * Tags become spaces rather than being removed, so words from neighboring elements don't
         * run together. Entities are then decoded and whitespace collapsed.
         */
        private static String stripHtml(String value) {
            String stripped = TAG_PATTERN.matcher(value == null ? "" : value).replaceAll(" ");
            return decodeHtml(stripped).replaceAll("\\s+", " ").trim();
        }

        private static String decodeHtml(String value) {
            if (value == null || value.isEmpty()) return "";
            // Html.fromHtml decodes entities and drops markup, returning plain text.
            return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString();
        }

        /**
         * Removes one trailing quality label: "Ocean Waves 4K" becomes "Ocean Waves" and "City hd"
         * becomes "City". Whitespace must come before the label, so a title that is only "4K"
         * stays as it is.
         */
        private static String cleanTitle(String value) {
            return decodeHtml(value)
                    .replaceAll("(?i)\\s+(4K|HD)\\s*$", "")
                    .replaceAll("\\s+", " ")
                    .trim();
        }

        /**
         * Turns a path like "/neon-city-night/" into "Neon City Night", uppercasing only the first
         * letter of each word. A malformed URL gives "Motion Wallpaper".
         */
        private static String titleFromUrl(String value) {
            try {
                String path = new URL(value).getPath().replaceAll("^/+|/+$", "");
                String[] parts = path.replace('-', ' ').split("\\s+");
                StringBuilder builder = new StringBuilder();
                for (String part : parts) {
                    if (part.isEmpty()) continue;
                    if (builder.length() > 0) builder.append(' ');
                    builder.append(Character.toUpperCase(part.charAt(0)));
                    if (part.length() > 1) builder.append(part.substring(1));
                }
                return builder.toString();
            } catch (Throwable ignored) {
                return "Motion Wallpaper";
            }
        }

        /**
         * Decomposes the text and drops combining marks, lowercases it, turns each run of other
         * characters into one hyphen, and trims hyphens from the ends: "Café Nights!" becomes
         * "cafe-nights". Input with no letters or digits, such as "!!!", becomes "wallpaper".
         */
        @NonNull
        private static String slugify(String query) {
            String normalized = Normalizer.normalize(query, Normalizer.Form.NFD)
                    .replaceAll("\\p{M}+", "");
            normalized = normalized.toLowerCase(Locale.US)
                    .replaceAll("[^a-z0-9]+", "-")
                    .replaceAll("^-+|-+$", "");
            return normalized.isEmpty() ? "wallpaper" : normalized;
        }
    }

    /**
     * Downloads thumbnails on a pool of four threads, downsamples them and caches them in memory
     * keyed by URL. Each target ImageView is tagged with its URL, and a finished download is
     * applied only if the tag still matches.
     */
    private static final class MotionImageLoader {
        /**
         * Images over 12 MiB are rejected while downloading.
         */
        private static final int MAX_IMAGE_BYTES = 12 * 1024 * 1024;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ExecutorService executor = Executors.newFixedThreadPool(4);
        private final LruCache<String, Bitmap> cache;

        MotionImageLoader() {
            // Cache capacity in kilobytes: one eighth of the heap limit, capped at 32 MiB and at
            // least 8 MiB. A 256 MiB heap gives 262144 / 8 = 32768 KB. A 48 MiB heap gives 6144,
            // raised to 8192.
            int kilobytes = (int) Math.min(32 * 1024,
                    Runtime.getRuntime().maxMemory() / 1024 / 8);
            cache = new LruCache<String, Bitmap>(Math.max(8 * 1024, kilobytes)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Measured in kilobytes to match the capacity above.
                    return value.getAllocationByteCount() / 1024;
                }
            };
        }

        /**
         * A blank URL is ignored and leaves the target unchanged. The tag is set first, so any
         * earlier request for the same view becomes stale. A cached bitmap that hasn't been
         * recycled is shown synchronously. Download and decode failures are swallowed and leave
         * the target as it was.
         */
        void load(final String url, final ImageView target) {
            if (url == null || url.isEmpty()) return;
            target.setTag(url);
            Bitmap cached = cache.get(url);
            if (cached != null && !cached.isRecycled()) {
                target.setImageBitmap(cached);
                return;
            }
            executor.execute(() -> {
                final Bitmap bitmap;
                try {
                    byte[] bytes = downloadBytes(url);
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    // This first pass reads only the dimensions and allocates no pixels.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    // Doubles the sample size while the next halving would still exceed 720 by
                    // 420. For 1920x1080: 1920/2 = 960 is over 720, so the size becomes 2; then
                    // 1920/4 = 480 and 1080/4 = 270 both fit, so decoding uses 2 and yields
                    // 960x540.
                    while (bounds.outWidth / (options.inSampleSize * 2) > 720
                            || bounds.outHeight / (options.inSampleSize * 2) > 420) {
                        options.inSampleSize *= 2;
                    }
                    // RGB_565 uses two bytes per pixel instead of four and has no alpha, halving
                    // thumbnail memory.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    if (bitmap != null) cache.put(url, bitmap);
                } catch (Throwable ignored) {
                    return;
                }
                handler.post(() -> {
                    Object currentTarget = target.getTag();
                    // Skips the result when decoding produced nothing or the view has since been
                    // bound to another URL.
                    if (bitmap != null && url.equals(currentTarget)) target.setImageBitmap(bitmap);
                });
            });
        }

        /**
         * Interrupts running downloads and drops every cached bitmap.
         */
        void release() {
            executor.shutdownNow();
            cache.evictAll();
        }

        /**
         * Same bounded read as page loads, with timeouts of 15 and 30 seconds. Unlike page reads,
         * the HTTP cache is allowed here.
         */
        private byte[] downloadBytes(String value) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(value).openConnection();
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(30_000);
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(true);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android TV) AppleWebKit/537.36 S0ftB0x/1.6");
            connection.setRequestProperty("Referer", "https://motionbgs.com/");
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                connection.disconnect();
                throw new IOException("Image request failed");
            }
            try (InputStream input = connection.getInputStream();
                 ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                int total = 0;
                while ((read = input.read(buffer)) != -1) {
                    total += read;
                    if (total > MAX_IMAGE_BYTES) throw new IOException("Image is too large");
                    output.write(buffer, 0, read);
                }
                return output.toByteArray();
            } finally {
                connection.disconnect();
            }
        }
    }

    /**
     * Holds the current page's items and binds them to recycled cards. Positions also serve as
     * ids.
     */
    private final class MotionGridAdapter extends BaseAdapter {
        private final List<MotionWallpaperItem> items = new ArrayList<>();

        /**
         * Replaces the contents instead of appending, copying into its own list. Null empties the
         * grid.
         */
        void setItems(@Nullable List<MotionWallpaperItem> updated) {
            items.clear();
            if (updated != null) {
                items.addAll(updated);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Nullable
        @Override
        public MotionWallpaperItem getItem(int position) {
            // Returns null instead of throwing for out-of-range positions; the click handler and
            // bind both handle null.
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled card when there is one. Otherwise it creates a card of fixed height
         * dp(166), with its width set by the grid column.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MotionWallpaperCard card;
            if (convertView instanceof MotionWallpaperCard) {
                card = (MotionWallpaperCard) convertView;
            } else {
                card = new MotionWallpaperCard(getContext());
                card.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(166)
                ));
            }
            card.bind(getItem(position), position);
            return card;
        }
    }
}
