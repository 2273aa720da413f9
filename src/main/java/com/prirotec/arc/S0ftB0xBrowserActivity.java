/*
 * Runs a full-screen in-app web browser built for remote-control input, where the D-pad either
 * drives an on-screen pointer or scrolls the page. The activity builds its view tree in code: a
 * toolbar, a thin progress bar, and a frame that stacks the WebView under a cursor overlay and a
 * mode hint. Key events are routed by dispatchKeyEvent into a 16 ms movement loop on the main
 * handler, into synthetic touch events sent to the WebView at the cursor position, or into toolbar
 * focus changes. The WebView clients keep the address field and toolbar in step with the page and
 * send non-web links to other apps. They also host full-screen video, file choosing and downloads,
 * and several fields track what is pending until the activity finishes or is destroyed.
 */
package com.prirotec.arc;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public final class S0ftB0xBrowserActivity extends Activity
{
    public static final String EXTRA_URL = "com.s0ftb0x.launcher.browser.URL";

    private static final int FILE_CHOOSER_REQUEST = 6101;
    private static final int GRAPHITE = Color.rgb(24, 26, 30);
    private static final int GRAPHITE_DARK = Color.rgb(13, 15, 18);
    private static final int GRAPHITE_SOFT = Color.rgb(43, 46, 52);
    private static final int AMBER = Color.rgb(255, 179, 0);
    private static final int WHITE = Color.rgb(245, 245, 245);

    private final Handler handler = new Handler(Looper.getMainLooper());

    private FrameLayout root;
    private FrameLayout browserFrame;
    private LinearLayout toolbar;
    private EditText addressField;
    private ProgressBar progressBar;
    private WebView webView;
    private VirtualCursorView cursorView;
    private TextView backButton;
    private TextView forwardButton;
    private TextView modeButton;
    private TextView modeHint;

    private FrameLayout customViewContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ValueCallback<Uri[]> fileChooserCallback;
    private ValueAnimator pageScrollAnimator;

    private boolean cursorMode = true;
    private boolean toolbarFocused;
    private int directionX;
    private int directionY;
    private long movementStartedAt;
    private long lastMovementFrame;
    private boolean pointerDown;
    private long pointerDownTime;

    /**
     * Each frame moves by speed times real elapsed seconds, so the motion rate holds even when
     * frames arrive late. The check at the top ends the loop: stopMovement clears both directions,
     * so a frame that was already posted does nothing and does not post itself again. This covers
     * focusToolbar being called from inside a frame, which is followed by one more post here.
     */
    private final Runnable movementFrame = new Runnable()
    {
        @Override
        public void run()
        {
            if (directionX == 0 && directionY == 0) {
                return;
            }

            final long now = System.currentTimeMillis();
            // The 1 ms floor keeps elapsed above zero when two frames share a millisecond, so each
            // frame moves at least a little. For example, a frame 20 ms after the last gives 0.02
            // s.
            final float elapsed = Math.max(0.001f, (now - lastMovementFrame) / 1000f);
            lastMovementFrame = now;

            if (cursorMode) {
                moveCursor(now, elapsed);
            } else {
                scrollPage(elapsed);
            }
            handler.postDelayed(this, 16);
        }
    };

    /**
     * Fades the hint out over 180 ms and only then removes it from layout; showModeHint cancels
     * this fade if the hint is shown again.
     */
    private final Runnable hideModeHint = () -> modeHint
            .animate()
            .alpha(0f)
            .setDuration(180)
            .withEndAction(() -> modeHint.setVisibility(View.GONE))
            .start();

    /**
     * A null URL is stored as an empty extra, which onCreate then swaps for the home page.
     */
    public static Intent createIntent(final Context context, final String url)
    {
        final Intent intent = new Intent(context, S0ftB0xBrowserActivity.class);
        intent.putExtra(EXTRA_URL, url == null ? "" : url.trim());
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which buildInterface calls,
        // or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        applyImmersiveMode();

        // configureWebView needs the WebView that buildInterface creates, so this order is
        // required.
        buildInterface();
        configureWebView();

        final String initialUrl = normalizeUrl(getIntent().getStringExtra(EXTRA_URL));
        final String startUrl = initialUrl.isEmpty() ? "http://home.example/launcher" : initialUrl;
        addressField.setText(startUrl);
        webView.loadUrl(startUrl);
        webView.requestFocus();
        // Posting waits for the first layout pass, because before it the cursor view has zero
        // width and height and cannot be centred.
        browserFrame.post(() -> {
            cursorView.centerCursor();
            cursorView.showCursor();
        });
    }

    /**
     * Builds a vertical column inside the root: a 66 dp toolbar, a 3 dp progress bar and a browser
     * frame that takes the rest. The browser frame stacks the WebView, the full-size cursor
     * overlay and the mode hint, and full-screen video is later added to the root on top of the
     * column.
     */
    private void buildInterface()
    {
        root = new FrameLayout(this);
        root.setBackgroundColor(GRAPHITE_DARK);

        final LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(GRAPHITE_DARK);
        root.addView(column, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        toolbar = new LinearLayout(this);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setPadding(dp(14), dp(8), dp(14), dp(8));
        toolbar.setBackgroundColor(GRAPHITE);
        column.addView(toolbar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp(66)));

        backButton = createToolbarButton("‹", "Back");
        forwardButton = createToolbarButton("›", "Forward");
        final TextView refreshButton = createToolbarButton("↻", "Refresh");
        final TextView homeButton = createToolbarButton("⌂", "Home");
        toolbar.addView(backButton, fixedToolbarButtonParams());
        toolbar.addView(forwardButton, fixedToolbarButtonParams());
        toolbar.addView(refreshButton, fixedToolbarButtonParams());
        toolbar.addView(homeButton, fixedToolbarButtonParams());

        addressField = new EditText(this);
        addressField.setSingleLine(true);
        addressField.setTextColor(WHITE);
        addressField.setHintTextColor(Color.rgb(150, 153, 160));
        addressField.setTextSize(16);
        addressField.setHint("Enter address");
        addressField.setPadding(dp(18), 0, dp(18), 0);
        addressField.setImeOptions(EditorInfo.IME_ACTION_GO);
        addressField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        addressField.setBackground(createRoundedBackground(GRAPHITE_DARK, GRAPHITE_SOFT, 1));
        // The flag also checks the other toolbar children, so moving focus from the field to a
        // button keeps the cursor hidden.
        addressField.setOnFocusChangeListener((view, hasFocus) -> {
            toolbarFocused = hasFocus || isToolbarChildFocused();
            addressField.setBackground(createRoundedBackground(hasFocus ? Color.rgb(36, 38, 43) : GRAPHITE_DARK,
                    hasFocus ? AMBER : GRAPHITE_SOFT,
                    hasFocus ? 2 : 1));
            updateCursorVisibility();
        });
        // Accepts both the IME Go action and a hardware Enter key, since remote keyboards may send
        // either one.
        addressField.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                loadAddressField();
                return true;
            }
            return false;
        });
        final LinearLayout.LayoutParams addressParams = new LinearLayout.LayoutParams(
                0,
                dp(48),
                1f);
        addressParams.setMargins(dp(8), 0, dp(8), 0);
        toolbar.addView(addressField, addressParams);

        modeButton = createToolbarButton("MOUSE", "Toggle navigation mode");
        final LinearLayout.LayoutParams modeParams = new LinearLayout.LayoutParams(
                dp(104),
                dp(48));
        modeParams.setMargins(dp(4), 0, dp(4), 0);
        toolbar.addView(modeButton, modeParams);

        final TextView closeButton = createToolbarButton("×", "Close browser");
        toolbar.addView(closeButton, fixedToolbarButtonParams());

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setProgressTintList(android.content.res.ColorStateList.valueOf(AMBER));
        progressBar.setProgressBackgroundTintList(android.content.res.ColorStateList.valueOf(GRAPHITE_SOFT));
        column.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp(3)));

        browserFrame = new FrameLayout(this);
        browserFrame.setBackgroundColor(GRAPHITE_DARK);
        column.addView(browserFrame, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1f));

        webView = new WebView(this);
        webView.setBackgroundColor(GRAPHITE_DARK);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        browserFrame.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        cursorView = new VirtualCursorView(this);
        // The overlay is not focusable or clickable, so it never takes key focus or touches from
        // the WebView under it. It also has the same size and origin as the WebView, so its cursor
        // coordinates can be used unchanged as WebView touch coordinates.
        cursorView.setFocusable(false);
        cursorView.setClickable(false);
        browserFrame.addView(cursorView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        modeHint = new TextView(this);
        modeHint.setTextColor(WHITE);
        modeHint.setTextSize(14);
        modeHint.setGravity(Gravity.CENTER);
        modeHint.setPadding(dp(16), dp(8), dp(16), dp(8));
        modeHint.setBackground(createRoundedBackground(Color.argb(225, 24, 26, 30), AMBER, 1));
        modeHint.setVisibility(View.GONE);
        // Placed at the bottom-right of the browser frame, 24 dp from the right and 22 dp from the
        // bottom.
        final FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                dp(42),
                Gravity.BOTTOM | Gravity.END);
        hintParams.setMargins(0, 0, dp(24), dp(22));
        browserFrame.addView(modeHint, hintParams);

        // Back shares navigateBack with the system Back key, so it closes full-screen video first,
        // then goes back in history, then finishes the activity.
        backButton.setOnClickListener(view -> navigateBack());
        forwardButton.setOnClickListener(view -> {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        });
        refreshButton.setOnClickListener(view -> webView.reload());
        homeButton.setOnClickListener(view -> {
            final String homeUrl = "http://home.example/launcher";
            addressField.setText(homeUrl);
            webView.loadUrl(homeUrl);
        });
        modeButton.setOnClickListener(view -> toggleNavigationMode());
        closeButton.setOnClickListener(view -> finish());

        setContentView(root);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView()
    {
        final WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage, pop-up windows and third-party cookies are all turned on so
        // that full web apps work. Multiple-window support is what makes the WebView call
        // onCreateWindow.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        settings.setSafeBrowsingEnabled(true);

        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        // Both shouldOverrideUrlLoading overloads are overridden because older WebView versions
        // call only the String form.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request)
            {
                return handleRequestedUri(request.getUrl());
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(final WebView view, final String url)
            {
                return handleRequestedUri(Uri.parse(url));
            }

            @Override
            public void onPageFinished(final WebView view, final String url)
            {
                super.onPageFinished(view, url);
                // The field is reset to the final URL after redirects, which also replaces
                // anything typed there but not submitted.
                addressField.setText(url == null ? "" : url);
                updateNavigationButtons();
            }

            @Override
            public void onReceivedError(final WebView view,
                                        final WebResourceRequest request,
                                        final WebResourceError error)
            {
                super.onReceivedError(view, request, error);
                // Subresource failures, such as a missing image, are ignored; only a failed main
                // document shows the toast.
                if (request != null && request.isForMainFrame()) {
                    Toast.makeText(S0ftB0xBrowserActivity.this,
                            "Unable to load this page",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReceivedSslError(final WebView view,
                                           final SslErrorHandler handler,
                                           final SslError error)
            {
                // Cancelling stops the load, so pages with invalid certificates are never shown.
                handler.cancel();
                Toast.makeText(S0ftB0xBrowserActivity.this,
                        "The page security certificate is not valid",
                        Toast.LENGTH_LONG).show();
            }
        });

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress)
            {
                progressBar.setProgress(newProgress);
                // At 100 the bar becomes INVISIBLE rather than GONE, so it keeps its 3 dp height
                // and the page does not jump.
                progressBar.setVisibility(newProgress >= 100 ? View.INVISIBLE : View.VISIBLE);
                updateNavigationButtons();
            }

            @Override
            public void onShowCustomView(final View view, final CustomViewCallback callback)
            {
                showFullScreenView(view, callback);
            }

            @Override
            public void onHideCustomView()
            {
                hideFullScreenView();
            }

            @Override
            public boolean onCreateWindow(final WebView view,
                                          final boolean isDialog,
                                          final boolean isUserGesture,
                                          final Message resultMsg)
            {
                // The popup only captures its first navigation, which is then handled in the main view.
                final WebView tempWebView = new WebView(S0ftB0xBrowserActivity.this);
                tempWebView.setWebViewClient(new WebViewClient()
                {
                    @Override
                    @SuppressWarnings("deprecation")
                    public boolean shouldOverrideUrlLoading(final WebView view,
                                                            final String url)
                    {
                        // Only the popup's first navigation is used. It is handled like a link in
                        // the main view, and then the popup is destroyed.
                        if (!handleRequestedUri(Uri.parse(url))) {
                            webView.loadUrl(url);
                        }
                        view.destroy();
                        return true;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view,
                                                            final WebResourceRequest request)
                    {
                        if (!handleRequestedUri(request.getUrl())) {
                            webView.loadUrl(request.getUrl().toString());
                        }
                        view.destroy();
                        return true;
                    }
                });

                // Handing the temporary WebView back through the transport message is how the
                // engine learns which view hosts the new window.
                final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(tempWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public boolean onShowFileChooser(final WebView webView,
                                             final ValueCallback<Uri[]> filePathCallback,
                                             final FileChooserParams fileChooserParams)
            {
                // Only one chooser can be pending. An older callback is answered with null so that
                // its page is not left waiting.
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                }
                fileChooserCallback = filePathCallback;

                Intent intent;
                try {
                    // createIntent builds a picker from the page's accept types. If it throws, any
                    // openable document of any type is asked for instead.
                    intent = fileChooserParams.createIntent();
                } catch (final Throwable ignored) {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                }

                try {
                    startActivityForResult(intent, FILE_CHOOSER_REQUEST);
                    return true;
                } catch (final ActivityNotFoundException ignored) {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                    Toast.makeText(S0ftB0xBrowserActivity.this,
                            "File picker is unavailable",
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        });

        webView.setDownloadListener(new BrowserDownloadListener());
    }

    /**
     * Returns true when the WebView must not load the URI itself; non-web schemes are handed to other apps.
     */
    private boolean handleRequestedUri(final Uri uri)
    {
        if (uri == null) {
            return true;
        }

        final String scheme = uri.getScheme();
        // A null scheme, such as a relative reference, is left for the WebView to resolve, as are
        // http, https, about and data. Every other scheme returns true, so the WebView never tries
        // to load it itself, even when no app can open it.
        if (scheme == null
            || "http".equalsIgnoreCase(scheme)
            || "https".equalsIgnoreCase(scheme)
            || "about".equalsIgnoreCase(scheme)
            || "data".equalsIgnoreCase(scheme)) {
            return false;
        }

        try {
            if ("intent".equalsIgnoreCase(scheme)) {
                final Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                // Web pages may only reach browsable activities, never a component they name directly.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // The fallback is read before startActivity, and it is loaded in this WebView only
                // if no activity matches the intent.
                final String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                try {
                    startActivity(intent);
                } catch (final ActivityNotFoundException ignored) {
                    if (fallbackUrl != null && !fallbackUrl.trim().isEmpty()) {
                        webView.loadUrl(fallbackUrl);
                    }
                }
                return true;
            }

            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return true;
        } catch (final Throwable ignored) {
            Toast.makeText(this, "No application can open this link", Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    /**
     * Empty or blank input does nothing. Otherwise the normalized URL is written back into the
     * field, and focus goes back to the page so the D-pad drives the cursor again.
     */
    private void loadAddressField()
    {
        final String url = normalizeUrl(addressField.getText().toString());
        if (url.isEmpty()) {
            return;
        }
        addressField.setText(url);
        webView.loadUrl(url);
        webView.requestFocus();
        toolbarFocused = false;
        updateCursorVisibility();
    }

    private String normalizeUrl(final String value)
    {
        final String trimmed = value == null ? "" : value.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        final String lower = trimmed.toLowerCase(Locale.US);
        if (lower.startsWith("http://") ||
            lower.startsWith("https://") ||
            lower.startsWith("about:") ||
            lower.startsWith("data:")) {
            return trimmed;
        }
        return "https://" + trimmed;
    }

    private TextView createToolbarButton(final String label, final String description)
    {
        final TextView button = new TextView(this);
        button.setText(label);
        button.setContentDescription(description);
        button.setTextColor(WHITE);
        // Labels longer than two characters, such as MOUSE and SCROLL, use 13 sp so they fit the
        // 104 dp mode button; single glyphs use 30 sp.
        button.setTextSize(label.length() > 2 ? 13 : 30);
        button.setGravity(Gravity.CENTER);
        button.setFocusable(true);
        button.setFocusableInTouchMode(true);
        button.setClickable(true);
        button.setBackground(createRoundedBackground(GRAPHITE_DARK, GRAPHITE_SOFT, 1));
        button.setOnFocusChangeListener((view, hasFocus) -> {
            // Focused buttons become amber-filled with black text and a 2 dp stroke. The cursor is
            // hidden while any toolbar child holds focus.
            toolbarFocused = hasFocus || isToolbarChildFocused();
            button.setTextColor(hasFocus ? Color.BLACK : WHITE);
            button.setBackground(createRoundedBackground(hasFocus ? AMBER : GRAPHITE_DARK,
                    hasFocus ? AMBER : GRAPHITE_SOFT,
                    hasFocus ? 2 : 1));
            updateCursorVisibility();
        });
        return button;
    }

    private LinearLayout.LayoutParams fixedToolbarButtonParams()
    {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(56), dp(48));
        params.setMargins(dp(4), 0, dp(4), 0);
        return params;
    }

    private GradientDrawable createRoundedBackground(final int fillColor,
                                                     final int strokeColor,
                                                     final int strokeWidthDp)
    {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(dp(8));
        drawable.setStroke(dp(strokeWidthDp), strokeColor);
        return drawable;
    }

    /**
     * Null checks allow this to run from client callbacks that fire before the views exist or
     * after the WebView is cleared in onDestroy. Unavailable directions are dimmed to 45 %
     * opacity, not disabled.
     */
    private void updateNavigationButtons()
    {
        if (backButton != null) {
            backButton.setAlpha(webView != null && webView.canGoBack() ? 1f : 0.45f);
        }
        if (forwardButton != null) {
            forwardButton.setAlpha(webView != null && webView.canGoForward() ? 1f : 0.45f);
        }
    }

    /**
     * Any held press is cancelled first, so the page never gets a touch that began in one mode and
     * ended in another. Movement is stopped too, so a held direction does not carry over into the
     * new mode.
     */
    private void toggleNavigationMode()
    {
        cancelPointer();
        cursorMode = !cursorMode;
        modeButton.setText(cursorMode ? "MOUSE" : "SCROLL");
        showModeHint(cursorMode ? "Mouse navigation" : "Smooth page scrolling");
        stopMovement();
        updateCursorVisibility();
        webView.requestFocus();
        toolbarFocused = false;
    }

    /**
     * Cancelling the running fade and the pending hide restarts the 1400 ms timer, so quick
     * repeated toggles leave the hint fully visible.
     */
    private void showModeHint(final String text)
    {
        modeHint.setText(text);
        modeHint.setVisibility(View.VISIBLE);
        modeHint.animate().cancel();
        modeHint.setAlpha(1f);
        handler.removeCallbacks(hideModeHint);
        handler.postDelayed(hideModeHint, 1400);
    }

    private void updateCursorVisibility()
    {
        if (cursorView == null) {
            return;
        }

        // The cursor shows only in mouse mode while the page has focus and no full-screen view is
        // up.
        if (!cursorMode || toolbarFocused || customView != null) {
            cursorView.hideCursor();
        } else {
            cursorView.showCursor();
        }
    }

    /**
     * Walks up the parent chain from the focused view. It is true for the address field, every
     * toolbar button, and any view nested inside them.
     */
    private boolean isToolbarChildFocused()
    {
        final View currentFocus = getCurrentFocus();
        if (currentFocus == null || toolbar == null) {
            return false;
        }
        View parent = currentFocus;
        while (parent != null) {
            if (parent == toolbar) {
                return true;
            }
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return false;
    }

    private void focusToolbar()
    {
        stopMovement();
        toolbarFocused = true;
        addressField.requestFocus();
        // The caret goes to the end so typed text is added after the current URL instead of
        // replacing it.
        addressField.setSelection(addressField.length());
        updateCursorVisibility();
    }

    private void focusPage()
    {
        toolbarFocused = false;
        webView.requestFocus();
        updateCursorVisibility();
    }

    /**
     * Menu, play/pause, Start and page keys are handled before the full-screen and toolbar check,
     * so they work everywhere. The D-pad and select keys are taken over only when the page has
     * focus and no full-screen view is shown. Each handled key consumes both its down and up
     * events so the WebView never sees half a key press.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event)
    {
        final int keyCode = event.getKeyCode();

        // Menu switches focus between the toolbar and the page.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                if (isToolbarChildFocused()) {
                    focusPage();
                } else {
                    focusToolbar();
                }
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
            || keyCode == KeyEvent.KEYCODE_BUTTON_START) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                toggleNavigationMode();
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP
            || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Scrolls by the larger of 320 dp and three quarters of the frame height. With
                // density 2 and a 1000 px frame, dp(320) is 640 and 1000 × 3 / 4 is 750, so the
                // page moves 750 px. Repeats while the key is held are not filtered, so each
                // repeat starts a new animation.
                animatePageScroll(-Math.max(dp(320), browserFrame.getHeight() * 3 / 4));
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN
            || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                animatePageScroll(Math.max(dp(320), browserFrame.getHeight() * 3 / 4));
            }
            return true;
        }

        if (customView != null || isToolbarChildFocused()) {
            return super.dispatchKeyEvent(event);
        }

        int xDirection = 0;
        int yDirection = 0;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            xDirection = -1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            xDirection = 1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            yDirection = -1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            yDirection = 1;
        }

        // DOWN starts or adds to movement and UP ends only that direction. Holding two keys, such
        // as up and left, therefore moves diagonally.
        if (xDirection != 0 || yDirection != 0) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                startMovement(xDirection, yDirection);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                stopDirection(xDirection, yDirection);
            }
            return true;
        }

        // Select keys click at the cursor in mouse mode and switch back to mouse mode otherwise.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
            || keyCode == KeyEvent.KEYCODE_ENTER
            || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (cursorMode) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    pointerDown();
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    pointerUp();
                }
            } else {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    toggleNavigationMode();
                }
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * A non-zero argument overwrites only its own axis, and the other axis keeps any direction
     * still held. A movementStartedAt of 0 means no loop is running. Only the first key starts the
     * loop and the acceleration clock, so adding a second direction keeps the speed already built
     * up. Key repeats arrive here too but do not restart anything.
     */
    private void startMovement(final int xDirection, final int yDirection)
    {
        cursorView.showCursor();
        if (xDirection != 0) {
            directionX = xDirection;
        }
        if (yDirection != 0) {
            directionY = yDirection;
        }
        if (movementStartedAt == 0) {
            movementStartedAt = System.currentTimeMillis();
            lastMovementFrame = movementStartedAt;
            handler.removeCallbacks(movementFrame);
            handler.post(movementFrame);
        }
    }

    /**
     * An axis is cleared only if it still points the released way. After pressing left and then
     * right, directionX is 1, so releasing left leaves rightward motion running.
     */
    private void stopDirection(final int xDirection, final int yDirection)
    {
        if (xDirection != 0 && directionX == xDirection) {
            directionX = 0;
        }
        if (yDirection != 0 && directionY == yDirection) {
            directionY = 0;
        }
        if (directionX == 0 && directionY == 0) {
            stopMovement();
        }
    }

    private void stopMovement()
    {
        directionX = 0;
        directionY = 0;
        movementStartedAt = 0;
        lastMovementFrame = 0;
        handler.removeCallbacks(movementFrame);
    }

    /**
     * Speed starts at 390 dp/s, gains 520 dp/s for each second held, and tops out at 1050 dp/s
     * after about 1.27 s. With density 1 and 0.5 s held, speed is 390 + 260 = 650 px/s, so a 16 ms
     * frame moves about 10.4 px.
     */
    private void moveCursor(final long now, final float elapsedSeconds)
    {
        // The cursor speeds up the longer a direction is held.
        final float heldSeconds = Math.max(0f, (now - movementStartedAt) / 1000f);
        final float startSpeed = dp(390);
        final float maximumSpeed = dp(1050);
        final float speed = Math.min(maximumSpeed, startSpeed + dp(520) * heldSeconds);
        final float movementX = directionX * speed * elapsedSeconds;
        final float movementY = directionY * speed * elapsedSeconds;
        cursorView.moveBy(movementX, movementY);

        // Near an edge the page scrolls; holding up at the top of the page moves focus to the toolbar.
        final float edge = dp(44);
        final float pageSpeed = dp(650) * elapsedSeconds;
        // At the top edge, focus jumps to the toolbar only if the page is already scrolled to the
        // top and the key has been held for at least 550 ms. This stops a short tap from leaving
        // the page. Until then the page scrolls up instead.
        if (directionY < 0 && cursorView.getCursorY() <= edge) {
            if (webView.getScrollY() <= 0 && now - movementStartedAt >= 550) {
                focusToolbar();
                return;
            } else {
                // Each edge scroll is at least 1 px, so a very short frame still moves the page.
                webView.scrollBy(0, -Math.max(1, Math.round(pageSpeed)));
            }
        } else if (directionY > 0 && cursorView.getCursorY() >= browserFrame.getHeight() - edge) {
            webView.scrollBy(0, Math.max(1, Math.round(pageSpeed)));
        }
        if (directionX < 0 && cursorView.getCursorX() <= edge) {
            webView.scrollBy(-Math.max(1, Math.round(pageSpeed)), 0);
        } else if (directionX > 0 && cursorView.getCursorX() >= browserFrame.getWidth() - edge) {
            webView.scrollBy(Math.max(1, Math.round(pageSpeed)), 0);
        }
    }

    /**
     * Scroll mode moves the page at a fixed 900 dp/s with no acceleration; the cursor itself stays
     * where it is.
     */
    private void scrollPage(final float elapsedSeconds)
    {
        final float speed = dp(900) * elapsedSeconds;
        webView.scrollBy(Math.round(directionX * speed), Math.round(directionY * speed));
    }

    /**
     * A new scroll cancels the running one, so pressing quickly drops what was left of the earlier
     * animation. The step counter is a one-element array because the lambda cannot change a local
     * int.
     */
    private void animatePageScroll(final int delta)
    {
        if (pageScrollAnimator != null) {
            pageScrollAnimator.cancel();
        }
        // Scroll by the difference from the previous frame so the total equals delta.
        final int[] lastValue = {0};
        pageScrollAnimator = ValueAnimator.ofInt(0, delta);
        pageScrollAnimator.setDuration(280);
        pageScrollAnimator.addUpdateListener(animation -> {
            final int value = (int) animation.getAnimatedValue();
            webView.scrollBy(0, value - lastValue[0]);
            lastValue[0] = value;
        });
        pageScrollAnimator.start();
    }

    /**
     * Sends ACTION_CANCEL so the page drops a press that will never get its UP, for example when
     * the mode changes or the activity pauses.
     */
    private void cancelPointer()
    {
        if (!pointerDown) {
            return;
        }
        dispatchPointerEvent(MotionEvent.ACTION_CANCEL, System.currentTimeMillis());
        pointerDown = false;
        cursorView.setPressedState(false);
    }

    /**
     * Key repeats are filtered by the caller, and this flag also ignores a second DOWN before the
     * UP. The time saved here is the down time of every event in the gesture.
     */
    private void pointerDown()
    {
        if (pointerDown) {
            return;
        }
        pointerDown = true;
        pointerDownTime = System.currentTimeMillis();
        dispatchPointerEvent(MotionEvent.ACTION_DOWN, pointerDownTime);
        cursorView.setPressedState(true);
    }

    private void pointerUp()
    {
        if (!pointerDown) {
            return;
        }
        dispatchPointerEvent(MotionEvent.ACTION_UP, System.currentTimeMillis());
        pointerDown = false;
        cursorView.setPressedState(false);
        cursorView.pulseClick();
    }

    /**
     * Using the saved down time for DOWN, UP and CANCEL makes them one gesture for the WebView.
     * The event is recycled after dispatch because MotionEvent.obtain takes it from a shared pool.
     */
    private void dispatchPointerEvent(final int action, final long eventTime)
    {
        final MotionEvent event = MotionEvent.obtain(
                pointerDownTime,
                eventTime,
                action,
                cursorView.getCursorX(),
                cursorView.getCursorY(),
                0);
        webView.dispatchTouchEvent(event);
        event.recycle();
    }

    @Override
    public boolean dispatchGenericMotionEvent(final MotionEvent event)
    {
        // A real mouse takes over from the virtual cursor.
        if ((event.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE) {
            cursorView.hideCursor();
        }
        return super.dispatchGenericMotionEvent(event);
    }

    /**
     * A second request while one view is showing is refused at once through its own callback. The
     * container covers the whole root, and the toolbar and progress bar are set to GONE so nothing
     * shows around the video.
     */
    private void showFullScreenView(final View view, final WebChromeClient.CustomViewCallback callback)
    {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        stopMovement();
        customView = view;
        customViewCallback = callback;
        customViewContainer = new FrameLayout(this);
        customViewContainer.setBackgroundColor(Color.BLACK);
        customViewContainer.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(customViewContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        toolbar.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        cursorView.hideCursor();
        customViewContainer.requestFocus();
    }

    private void hideFullScreenView()
    {
        if (customView == null) {
            return;
        }
        // The container is removed from the root before being emptied, so the video view is
        // detached before the callback tells the page it has been hidden.
        root.removeView(customViewContainer);
        customViewContainer.removeAllViews();
        customViewContainer = null;
        customView = null;
        toolbar.setVisibility(View.VISIBLE);
        // The bar is shown again only if a load is still running; otherwise it stays GONE until
        // the next onProgressChanged sets it.
        if (webView.getProgress() < 100) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        focusPage();
    }

    private void navigateBack()
    {
        if (customView != null) {
            hideFullScreenView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        navigateBack();
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // parseResult gives null on cancel, which tells the page that no file was chosen; the
        // callback is then cleared so it is answered only once.
        if (requestCode == FILE_CHOOSER_REQUEST && fileChooserCallback != null) {
            final Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            fileChooserCallback.onReceiveValue(results);
            fileChooserCallback = null;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The system bars can come back while the activity is in the background, so the immersive
        // flags are set again on resume and on every window focus gain.
        applyImmersiveMode();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        // Pending touches and movement are ended before the WebView pauses, so the page never
        // keeps a stuck press and the loop does not run while hidden.
        cancelPointer();
        if (webView != null) {
            webView.onPause();
        }
        stopMovement();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Clears the movement loop and hint timers. It also answers any pending file chooser with
        // null and tears the WebView down: clients detached, blank page, history cleared, removed
        // from its parent, then destroyed.
        handler.removeCallbacksAndMessages(null);
        if (pageScrollAnimator != null) {
            pageScrollAnimator.cancel();
            pageScrollAnimator = null;
        }
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(null);
            fileChooserCallback = null;
        }
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.loadUrl("about:blank");
            webView.clearHistory();
            browserFrame.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyImmersiveMode();
        }
    }

    private void applyImmersiveMode()
    {
        final int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    /**
     * Converts dp to whole pixels with the screen density. For example, at density 2.0, dp(44)
     * gives 88.
     */
    private int dp(final float value)
    {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Draws the virtual pointer over the WebView and keeps its position, which the activity reads
     * as touch coordinates. Coordinates stay within 15 dp of every edge once the view has been
     * laid out.
     */
    private final class VirtualCursorView extends View
    {
        private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float cursorX;
        private float cursorY;
        private boolean pressed;
        private boolean visible = true;
        private float pulseRadius;
        private float pulseAlpha;

        VirtualCursorView(final Context context)
        {
            super(context);
            // A custom View draws nothing unless this is cleared, so onDraw would not be called.
            setWillNotDraw(false);
            // Software layer so the shadow layer is drawn.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            shadowPaint.setColor(Color.argb(120, 0, 0, 0));
            shadowPaint.setShadowLayer(dp(9), 0, dp(2), Color.BLACK);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(dp(3));
            ringPaint.setColor(AMBER);
            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setColor(WHITE);
        }

        void centerCursor()
        {
            // The 20 dp floor keeps the cursor off the corner if this runs while the view is still
            // tiny.
            cursorX = Math.max(dp(20), getWidth() / 2f);
            cursorY = Math.max(dp(20), getHeight() / 2f);
            invalidate();
        }

        void moveBy(final float deltaX, final float deltaY)
        {
            final float pad = dp(15);
            // Math.max keeps the upper bound at least the lower one. A view narrower than 30 dp
            // therefore pins the cursor at 15 dp instead of inverting the range.
            cursorX = clamp(cursorX + deltaX, pad, Math.max(pad, getWidth() - pad));
            cursorY = clamp(cursorY + deltaY, pad, Math.max(pad, getHeight() - pad));
            invalidate();
        }

        float getCursorX()
        {
            return cursorX;
        }

        float getCursorY()
        {
            return cursorY;
        }

        void showCursor()
        {
            visible = true;
            invalidate();
        }

        void hideCursor()
        {
            visible = false;
            invalidate();
        }

        void setPressedState(final boolean active)
        {
            pressed = active;
            invalidate();
        }

        /**
         * Starts a ring at 12 dp that grows 2.8 dp and loses 0.11 alpha per frame. From alpha 1 it
         * runs about 10 steps, roughly 160 ms, before the radius resets.
         */
        void pulseClick()
        {
            pulseRadius = dp(12);
            pulseAlpha = 1f;
            animatePulse();
        }

        private void animatePulse()
        {
            if (pulseAlpha <= 0f) {
                pulseRadius = 0f;
                invalidate();
                return;
            }
            pulseRadius += dp(2.8f);
            pulseAlpha -= 0.11f;
            invalidate();
            postDelayed(this::animatePulse, 16);
        }

        @Override
        protected void onSizeChanged(final int width, final int height, final int oldw, final int oldh)
        {
            super.onSizeChanged(width, height, oldw, oldh);
            // A zero position means the cursor was never placed, so it is centred. Otherwise a
            // resize, such as the toolbar hiding or showing, only clamps the current position into
            // the new bounds.
            if (cursorX <= 0 || cursorY <= 0) {
                centerCursor();
            } else {
                final float pad = dp(15);
                cursorX = clamp(cursorX, pad, Math.max(pad, width - pad));
                cursorY = clamp(cursorY, pad, Math.max(pad, height - pad));
            }
        }

        @Override
        protected void onDraw(final Canvas canvas)
        {
            super.onDraw(canvas);
            if (!visible) {
                return;
            }

            // A press shrinks the ring from 11 dp to 9 dp and enlarges the centre dot from 3 dp to
            // 4 dp.
            final float radius = pressed ? dp(9) : dp(11);
            canvas.drawCircle(cursorX, cursorY, radius + dp(2), shadowPaint);
            canvas.drawCircle(cursorX, cursorY, radius, ringPaint);
            canvas.drawCircle(cursorX, cursorY, pressed ? dp(4) : dp(3), centerPaint);

            if (pulseRadius > 0f && pulseAlpha > 0f) {
                // The pulse borrows ringPaint with a lower alpha, which is then set back to 255 so
                // the main ring is opaque on the next draw.
                ringPaint.setAlpha(Math.max(0, Math.min(255, Math.round(pulseAlpha * 255f))));
                canvas.drawCircle(cursorX, cursorY, pulseRadius, ringPaint);
                ringPaint.setAlpha(255);
            }
        }

        private float clamp(final float value, final float minimum, final float maximum)
        {
            return Math.max(minimum, Math.min(maximum, value));
        }
    }

    /**
     * Hands each WebView download to the system DownloadManager. The page's user agent and cookies
     * are forwarded because the download manager makes its own request, and any failure, including
     * a missing download service, ends in a single error toast.
     */
    private final class BrowserDownloadListener implements DownloadListener
    {
        @Override
        public void onDownloadStart(final String url,
                                    final String userAgent,
                                    final String contentDisposition,
                                    final String mimeType,
                                    final long contentLength)
        {
            try {
                final String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(fileName);
                request.setDescription("Downloading from S0ftB0x Browser");
                request.setMimeType(mimeType);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // From Android 10 the file goes to the shared public Downloads folder; before that
                // it goes to the app's own external Downloads directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                } else {
                    request.setDestinationInExternalFilesDir(
                            S0ftB0xBrowserActivity.this,
                            Environment.DIRECTORY_DOWNLOADS,
                            fileName);
                }
                if (userAgent != null && !userAgent.isEmpty()) {
                    request.addRequestHeader("User-Agent", userAgent);
                }
                final String cookies = CookieManager.getInstance().getCookie(url);
                if (cookies != null && !cookies.isEmpty()) {
                    request.addRequestHeader("Cookie", cookies);
                }
                final DownloadManager downloadManager =
                        (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                if (downloadManager == null) {
                    throw new IllegalStateException("Download service unavailable");
                }
                downloadManager.enqueue(request);
                Toast.makeText(S0ftB0xBrowserActivity.this,
                        "Download started",
                        Toast.LENGTH_SHORT).show();
            } catch (final Throwable ignored) {
                Toast.makeText(S0ftB0xBrowserActivity.this,
                        "Unable to start this download",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
