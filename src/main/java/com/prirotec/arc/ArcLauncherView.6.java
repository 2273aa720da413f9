package com.prirotec.arc;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.view.View;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class ArcLauncherView extends View {
    private static final class SettingItem {
        final String title;
        final String subtitle;

        SettingItem(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    private static final class HiddenApplicationItem {
        final String key;
        final String label;
        final boolean playerCard;

        HiddenApplicationItem(String key, String label, boolean playerCard) {
            this.key = key;
            this.label = label;
            this.playerCard = playerCard;
        }
    }

    private static final class FolderData {
        final String id;
        String name;
        final int area;
        final List<String> members = new ArrayList<>();

        FolderData(String id, String name, int area) {
            this.id = id;
            this.name = name;
            this.area = area;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final RectF rect = new RectF();
    private final List<AppEntry> allPlayerApps = new ArrayList<>();
    private final List<FolderData> folders = new ArrayList<>();

    private final SharedPreferences prefs;
    private String playerAccountLabel = "Not signed in";
    private String playerServerLabel = "Loading customer servers";
    private String playerError = "";
    private boolean playerSignedIn;
    private int overlay = 0;
    private int overlayFocus = 0;
    private int folderFocus;
    private int folderScrollRow;
    private FolderData activeFolder;
    private FolderData pendingSourceFolder;
    private AppEntry pendingFolderApp;

    private WeatherRepository.WeatherSummary weatherSummary = WeatherRepository.WeatherSummary.empty();
    private float overlayProgress = 0f;
    private float settingsScroll = 0f;

    private void drawFolderPickerSettings(Canvas canvas) {
        String subtitle = pendingFolderApp == null
                ? "Choose a destination folder"
                : "Move “" + pendingFolderApp.label + "”";
        drawSettingsPanel(canvas, "Move to Folder", subtitle, folderPickerSettingItems());
    }

    private void drawFolderOverlay(Canvas canvas) {
        drawOverlayScrim(canvas);
        if (activeFolder == null) {
            return;
        }
        List<AppEntry> members = resolvedFolderApps(activeFolder);
        // Focus is clamped before ensureFolderVisibility so the scroll row is computed from a
        // valid index when the folder shrank since the last frame.
        folderFocus = clampIndex(folderFocus, members.size());
        ensureFolderVisibility();
        RectF panel = folderPanelBounds();
        // The panel grows from 97% to full size as overlayProgress goes from 0 to 1, scaled about
        // its own centre.
        float scale = 0.97f + 0.03f * overlayProgress;
        canvas.save();
        canvas.scale(scale, scale, panel.centerX(), panel.centerY());
        paint.setColor(0xF20C1016);
        canvas.drawRoundRect(panel, u(28), u(28), paint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(u(2));
        strokePaint.setColor(withAlpha(accentColor(), 175));
        canvas.drawRoundRect(panel, u(28), u(28), strokePaint);

        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(u(27));
        textPaint.setFakeBoldText(true);
        canvas.drawText(activeFolder.name, panel.left + u(34), panel.top + u(45), textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(u(12.5f));
        textPaint.setColor(0xAFFFFFFF);
        canvas.drawText(members.size() == 1 ? "1 application" : members.size() + " applications",
                panel.left + u(34), panel.top + u(69), textPaint);

        RectF content = folderContentBounds();
        canvas.save();
        // Cards are clipped to a band slightly wider than the content area so focus glow at the
        // edges stays visible while rows scrolled past the header or footer are hidden.
        RectF folderCardClip = new RectF(
                panel.left + u(8),
                panel.top + u(80),
                panel.right - u(8),
                panel.bottom - u(36));
        canvas.clipRect(folderCardClip);
        int columns = folderColumnCount();
        int visibleRows = folderVisibleRowCount();
        // The slice uses stable indices into members so focus comparison and member lookup stay in
        // list order; only visible rows are drawn, start..end exclusive.
        int start = folderScrollRow * columns;
        int end = Math.min(members.size(), start + columns * visibleRows);
        float gapX = u(18);
        float rowPitch = folderRowPitch();
        float cardWidth = folderCardWidth();
        float cardHeight = folderCardHeight();
        for (int stableIndex = start; stableIndex < end; stableIndex++) {
            int visibleIndex = stableIndex - start;
            int row = visibleIndex / columns;
            int column = visibleIndex % columns;
            float left = content.left + column * (cardWidth + gapX);
            float top = content.top + row * rowPitch;
            drawAppCard(canvas, members.get(stableIndex), left, top, cardWidth, cardHeight, stableIndex == folderFocus);
        }
        canvas.restore();

        if (members.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(u(18));
            textPaint.setColor(0xBFFFFFFF);
            canvas.drawText("This folder is empty", panel.centerX(), content.centerY(), textPaint);
        }

        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(u(11.5f));
        textPaint.setColor(0x8FFFFFFF);
        canvas.drawText(
                "OK  Open     Hold OK  Options     Back  Close",
                panel.left + u(34), panel.bottom - u(22), textPaint);
        if (folderScrollRow > 0) {
            drawVerticalChevron(canvas, panel.right - u(25), content.top + u(12), false);
        }
        // Ceiling division: for example 7 members in 3 columns give 3 rows, so the down chevron
        // appears while rows remain below the visible window.
        int totalRows = (members.size() + folderColumnCount() - 1) / folderColumnCount();
        if (folderScrollRow + folderVisibleRowCount() < totalRows) {
            drawVerticalChevron(canvas, panel.right - u(25), content.bottom - u(12), true);
        }
        // Matches the save before the scale, so the scale does not leak into later drawing.
        canvas.restore();
    }

    private RectF folderPanelBounds() {
        float width = Math.min(getWidth() * 0.88f, u(1140));
        float height = Math.min(getHeight() * 0.80f, u(640));
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        return new RectF(left, top, left + width, top + height);
    }

    private RectF folderContentBounds() {
        RectF panel = folderPanelBounds();
        return new RectF(panel.left + u(34), panel.top + u(96), panel.right - u(34), panel.bottom - u(55));
    }

    private int folderColumnCount() {
        RectF content = folderContentBounds();
        // Each column needs about 190 units including one 18-unit gap; adding one gap to the width
        // accounts for the last column having none. The result is held to 3..5 columns whatever
        // the screen width.
        int columns = (int) Math.floor((content.width() + u(18)) / u(190));
        return Math.max(3, Math.min(5, columns));
    }

    private float folderCardWidth() {
        RectF content = folderContentBounds();
        int columns = folderColumnCount();
        // Width left after the gaps between columns, split evenly; with 3 columns there are two
        // 18-unit gaps.
        return (content.width() - u(18) * (columns - 1)) / columns;
    }

    private float folderCardHeight() {
        // Cards keep a 16:9 aspect ratio.
        return folderCardWidth() * 9f / 16f;
    }

    private float folderRowPitch() {
        // The 42 extra units per row leave room below each card, so rows are spaced wider than the
        // cards are tall.
        return folderCardHeight() + u(42);
    }

    private int folderVisibleRowCount() {
        RectF content = folderContentBounds();
        float cardHeight = folderCardHeight();
        // The first row always counts; further rows are added only when a full row pitch fits in
        // the remaining height, and at least one row is reported even when the content area is
        // shorter than a card.
        float availableAfterFirstRow = Math.max(0f, content.height() - cardHeight);
        return Math.max(1, (int) Math.floor(availableAfterFirstRow / folderRowPitch()) + 1);
    }

    /**
     * Keeps the focused row inside the visible window, scrolling the smallest amount needed, then
     * clamps so the window never starts past the last full page of rows.
     */
    private void ensureFolderVisibility() {
        if (activeFolder == null) {
            folderScrollRow = 0;
            return;
        }
        int count = resolvedFolderApps(activeFolder).size();
        if (count <= 0) {
            folderFocus = 0;
            folderScrollRow = 0;
            return;
        }
        folderFocus = clampIndex(folderFocus, count);
        int columns = folderColumnCount();
        int focusRow = folderFocus / columns;
        int visibleRows = folderVisibleRowCount();
        int totalRows = (count + columns - 1) / columns;
        // For example 10 rows with 3 visible give a maximum start row of 7; fewer rows than
        // visible give 0.
        int maximumStart = Math.max(0, totalRows - visibleRows);
        if (focusRow < folderScrollRow) {
            folderScrollRow = focusRow;
        } else if (focusRow >= folderScrollRow + visibleRows) {
            // Scrolls down just enough that the focused row becomes the bottom visible row.
            folderScrollRow = focusRow - visibleRows + 1;
        }
        folderScrollRow = Math.max(0, Math.min(folderScrollRow, maximumStart));
    }

    private void drawSettingsPanel(Canvas canvas, String title, String subtitle, List<SettingItem> items) {
        drawOverlayScrim(canvas);
        float panelWidth = Math.min(getWidth() * 0.48f, u(720));
        // The panel slides in from the left edge: fully off screen at overlayProgress 0 and at x =
        // 0 at 1.
        float x = -panelWidth * (1f - overlayProgress);
        rect.set(x, 0, x + panelWidth, getHeight());
        paint.setColor(0xFF080A0F);
        canvas.drawRect(rect, paint);
        paint.setShader(new LinearGradient(x, 0, x + panelWidth, 0,
                0x18000000, 0x08000000, Shader.TileMode.CLAMP));
        canvas.drawRect(rect, paint);
        // The shader must be cleared because the shared paint is reused for solid fills elsewhere.
        paint.setShader(null);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0x40FFFFFF);
        strokePaint.setStrokeWidth(u(1));
        canvas.drawLine(x + panelWidth, 0, x + panelWidth, getHeight(), strokePaint);

        float headerLeft = x + u(44);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(u(29));
        textPaint.setFakeBoldText(true);
        canvas.drawText(title, headerLeft, u(69), textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(0xAFFFFFFF);
        textPaint.setTextSize(u(14));
        canvas.drawText(subtitle, headerLeft, u(96), textPaint);

        float listTop = u(128);
        float listBottom = getHeight() - u(22);
        float itemHeight = u(64);
        float itemLeft = x + u(28);
        float itemRight = x + panelWidth - u(24);
        canvas.save();
        canvas.clipRect(x, listTop, x + panelWidth, listBottom);
        for (int index = 0; index < items.size(); index++) {
            // Items are laid out at a fixed height and shifted up by settingsScroll; items wholly
            // outside the list band are skipped rather than drawn under the clip.
            float itemTop = listTop + index * itemHeight - settingsScroll;
            if (itemTop + itemHeight < listTop || itemTop > listBottom) {
                continue;
            }
            drawSettingItem(canvas, items.get(index), index, itemLeft, itemRight, itemTop, itemHeight);
        }
        canvas.restore();

        float contentHeight = items.size() * itemHeight;
        float visibleHeight = listBottom - listTop;
        // The bottom fade is drawn only while more content lies below; the 2-unit margin keeps it
        // from flickering when scrolled to within rounding of the end.
        if (settingsScroll < contentHeight - visibleHeight - u(2)) {
            paint.setShader(new LinearGradient(0, listBottom - u(38), 0, listBottom,
                    0x00000000, 0xE6080A0F, Shader.TileMode.CLAMP));
            canvas.drawRect(x, listBottom - u(38), x + panelWidth, listBottom, paint);
            paint.setShader(null);
        }
    }

    /**
     * Draws the same sliding panel as drawSettingsPanel with a fixed header and the player items,
     * but without the bottom fade.
     */
    private void drawPlayerSettings(Canvas canvas) {
        drawOverlayScrim(canvas);
        float panelWidth = Math.min(getWidth() * 0.48f, u(720));
        float x = -panelWidth * (1f - overlayProgress);
        rect.set(x, 0, x + panelWidth, getHeight());
        paint.setColor(0xFF080A0F);
        canvas.drawRect(rect, paint);
        paint.setShader(new LinearGradient(x, 0, x + panelWidth, 0,
                0x18000000, 0x08000000, Shader.TileMode.CLAMP));
        canvas.drawRect(rect, paint);
        paint.setShader(null);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0x40FFFFFF);
        strokePaint.setStrokeWidth(u(1));
        canvas.drawLine(x + panelWidth, 0, x + panelWidth, getHeight(), strokePaint);

        float headerLeft = x + u(44);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(u(29));
        textPaint.setFakeBoldText(true);
        canvas.drawText("Player settings", headerLeft, u(69), textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(0xAFFFFFFF);
        textPaint.setTextSize(u(14));
        canvas.drawText("Orbit • Harborline", headerLeft, u(96), textPaint);

        List<SettingItem> items = playerSettingItems();
        float listTop = u(128);
        float listBottom = getHeight() - u(22);
        float itemHeight = u(64);
        float itemLeft = x + u(28);
        float itemRight = x + panelWidth - u(24);
        canvas.save();
        canvas.clipRect(x, listTop, x + panelWidth, listBottom);
        for (int index = 0; index < items.size(); index++) {
            float itemTop = listTop + index * itemHeight - settingsScroll;
            if (itemTop + itemHeight < listTop || itemTop > listBottom) {
                continue;
            }
            drawSettingItem(canvas, items.get(index), index, itemLeft, itemRight, itemTop, itemHeight);
        }
        canvas.restore();
    }

    private List<SettingItem> playerSettingItems() {
        List<SettingItem> items = new ArrayList<>();
        // The player row defaults to off, while the Continue Watching row below defaults to on.
        boolean enabled = prefs.getBoolean("player_enabled", false);
        items.add(new SettingItem("Player row", enabled
                ? "On • Orbit destinations are visible above Favorites"
                : "Off • Press OK to show the Orbit row"));
        boolean continueEnabled = prefs.getBoolean("player_continue_watching_enabled", true);
        items.add(new SettingItem("Continue Watching row", continueEnabled
                ? "On • Resume movies and series above the Player row"
                : "Off • Press OK to show the resume row"));
        items.add(new SettingItem("Account", playerSignedIn
                ? "Connected as " + playerAccountLabel
                : "Sign in with your provider username and password"));
        // An empty server label falls back to the loading text instead of showing a bare
        // separator.
        items.add(new SettingItem("Server", playerServerLabel.isEmpty()
                ? "Loading customer servers"
                : playerServerLabel + " • Press OK to change"));
        items.add(new SettingItem("Refresh customer data", playerError.isEmpty()
                ? "Refresh artwork, servers and RSS for Harborline"
                : playerError + " • Press OK to retry"));
        items.add(new SettingItem("Sign out", playerSignedIn
                ? "Disconnect " + playerAccountLabel
                : "No player account is connected"));
        items.add(new SettingItem("Back", "Return to launcher settings"));
        return items;
    }

    /**
     * Must return the same list, in the same order, that the open overlay draws, since
     * overlayFocus indexes into it; any other overlay value falls back to the main settings list.
     */
    private List<SettingItem> activeSettingsItems() {
        // Overlay 4: player settings, 5: appearance, 6: hidden applications, 8: folder picker.
        if (overlay == 4) {
            return playerSettingItems();
        }
        if (overlay == 5) {
            return appearanceSettingItems();
        }
        if (overlay == 6) {
            return hiddenApplicationSettingItems();
        }
        if (overlay == 8) {
            return folderPickerSettingItems();
        }
        return settingItems();
    }

    private void drawSettingItem(Canvas canvas, SettingItem item, int index,
                                 float left, float right, float top, float height) {
        // Focus is matched by position in the list, so it depends on the list order staying stable
        // between frames.
        boolean focused = index == overlayFocus;
        rect.set(left, top + u(4), right, top + height - u(4));
        paint.setColor(focused ? 0xFF20242D : 0x00000000);
        canvas.drawRoundRect(rect, u(11), u(11), paint);
        if (focused) {
            RectF glowRect = new RectF(rect);
            glowRect.inset(-u(3), -u(3));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(u(5));
            strokePaint.setColor(withAlpha(accentColor(), 62));
            canvas.drawRoundRect(glowRect, u(14), u(14), strokePaint);
            strokePaint.setStrokeWidth(u(2));
            strokePaint.setColor(accentColor());
            canvas.drawRoundRect(rect, u(11), u(11), strokePaint);
        }
        float textX = left + u(18);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(focused ? Color.WHITE : 0xE0FFFFFF);
        textPaint.setTextSize(u(15.5f));
        textPaint.setFakeBoldText(focused);
        canvas.drawText(item.title, textX, top + height * 0.42f, textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(u(11.5f));
        textPaint.setColor(focused ? 0xC8FFFFFF : 0x86FFFFFF);
        // Only the subtitle is shortened to fit; the title is drawn at full length.
        canvas.drawText(ellipsize(item.subtitle, right - textX - u(16), textPaint),
                textX, top + height * 0.70f, textPaint);
    }

    private List<SettingItem> settingItems() {
        String weatherSubtitle = weatherSummary.valid
                ? weatherSummary.location + " • " + weatherSummary.displayTemperature()
                + " " + weatherSummary.displayCondition()
                : "Automatic location • Loading local weather • Hold OK to refresh";
        List<SettingItem> items = new ArrayList<>();
        items.add(new SettingItem("Android settings", "Open device settings"));
        items.add(new SettingItem("Get help", "Open Harborline support"));
        items.add(new SettingItem("Default launcher", "Make Harborline your Android TV Home app"));
        items.add(new SettingItem("Weather", weatherSubtitle));
        items.add(new SettingItem("Refresh", "Refresh applications, customer banners, RSS and weather"));
        items.add(new SettingItem("Appearance",
                "Wallpaper, motion wallpaper, background, accent, clock and containers"));
        return items;
    }

    /**
     * The list is never empty: a placeholder row appears when nothing is hidden, and Back is
     * always last.
     */
    private List<SettingItem> hiddenApplicationSettingItems() {
        List<HiddenApplicationItem> hidden = hiddenApplicationItems();
        List<SettingItem> items = new ArrayList<>();
        if (hidden.isEmpty()) {
            items.add(new SettingItem("No hidden applications", "Nothing is currently hidden"));
        } else {
            for (HiddenApplicationItem item : hidden) {
                items.add(new SettingItem(item.label, item.playerCard
                        ? "Player card • Press OK to unhide"
                        : item.key + " • Press OK to unhide"));
            }
        }
        items.add(new SettingItem("Back", "Return to launcher settings"));
        return items;
    }

    /**
     * Destination folders come first, followed by Create new folder and Cancel at fixed positions
     * after them, so the index of those two entries depends on the folder count.
     */
    private List<SettingItem> folderPickerSettingItems() {
        List<SettingItem> items = new ArrayList<>();
        for (FolderData folder : availableDestinationFolders()) {
            int count = resolvedFolderApps(folder).size();
            items.add(new SettingItem(folder.name,
                    count == 1 ? "1 application" : count + " applications"));
        }
        items.add(new SettingItem("Create new folder",
                "Name a new folder and move this application into it"));
        items.add(new SettingItem("Cancel", pendingSourceFolder == null
                ? "Return to the launcher"
                : "Return to “" + pendingSourceFolder.name + "”"));
        return items;
    }

    /**
     * Excludes the folder the app is being moved out of, matched by id, so an app cannot be moved
     * into its own folder; all folders are offered when there is no source folder.
     */
    private List<FolderData> availableDestinationFolders() {
        List<FolderData> result = new ArrayList<>();
        for (FolderData folder : folders) {
            if (pendingSourceFolder != null && pendingSourceFolder.id.equals(folder.id)) {
                continue;
            }
            result.add(folder);
        }
        return result;
    }

    /**
     * Merges hidden packages and hidden player cards into one list sorted by label ignoring case;
     * blank or null keys are dropped. The sort copies nothing back into the preference sets.
     */
    private List<HiddenApplicationItem> hiddenApplicationItems() {
        List<HiddenApplicationItem> result = new ArrayList<>();
        Set<String> hiddenPackages = prefs.getStringSet("hidden_packages", Collections.emptySet());
        for (String packageName : hiddenPackages) {
            if (packageName == null || packageName.trim().isEmpty()) {
                continue;
            }
            String label = resolveHiddenPackageLabel(packageName);
            result.add(new HiddenApplicationItem(packageName, label, false));
        }
        Set<String> hiddenPlayerCards = prefs.getStringSet("hidden_player_cards", Collections.emptySet());
        for (String featureKey : hiddenPlayerCards) {
            if (featureKey == null || featureKey.trim().isEmpty()) {
                continue;
            }
            result.add(new HiddenApplicationItem(featureKey, resolveHiddenPlayerLabel(featureKey), true));
        }
        Collections.sort(result, (first, second) ->
                first.label.compareToIgnoreCase(second.label));
        return result;
    }

    /**
     * Label lookup order: the label saved when the item was hidden, then an installed app known to
     * the launcher, then the package manager, and finally a readable form of the key.
     */
    private String resolveHiddenPackageLabel(String packageName) {
        String saved = prefs.getString("hidden_package_label:" + packageName, "");
        if (saved != null && !saved.trim().isEmpty()) {
            return saved.trim();
        }
        AppEntry known = findApplicationByPackage(packageName);
        if (known != null && known.label != null && !known.label.trim().isEmpty()) {
            return known.label.trim();
        }
        try {
            PackageManager packageManager = getContext().getPackageManager();
            ApplicationInfo information = packageManager.getApplicationInfo(packageName, 0);
            CharSequence label = packageManager.getApplicationLabel(information);
            if (label != null && !label.toString().trim().isEmpty()) {
                return label.toString().trim();
            }
        } catch (Throwable ignored) {
        }
        return friendlyHiddenKey(packageName);
    }

    /**
     * Same order as for packages: the saved label, then a matching player card by feature key,
     * then the key itself.
     */
    private String resolveHiddenPlayerLabel(String featureKey) {
        String saved = prefs.getString("hidden_player_label:" + featureKey, "");
        if (saved != null && !saved.trim().isEmpty()) {
            return saved.trim();
        }
        for (AppEntry app : allPlayerApps) {
            if (app != null && featureKey.equals(app.featureKey)
                    && app.label != null && !app.label.trim().isEmpty()) {
                return app.label.trim();
            }
        }
        return friendlyHiddenKey(featureKey);
    }

}
