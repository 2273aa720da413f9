package com.prirotec.arc;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.view.View;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ArcLauncherView extends View {

    private static final int[] ACCENTS = {
            0xFF9B59FF, 0xFF4FC3F7, 0xFF3DDB85, 0xFFFFB74D, 0xFFFF5F7A, 0xFFE5E7EB
    };
    private static final String[] ACCENT_NAMES = {
            "Arc violet", "Sky", "Emerald", "Amber", "Rose", "Ice"
    };
    private static final String[] BACKGROUND_NAMES = {
            "Midnight aurora", "Blue horizon", "Ember", "Graphite"
    };

    private AppEntry contextApp;
    private boolean contextAppInsideFolder;
    private FolderData contextFolder;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final RectF rect = new RectF();
    private final List<AppEntry> applications = new ArrayList<>();
    private final List<AppEntry> storeApplications = new ArrayList<>();
    private final List<AppEntry> dockApps = new ArrayList<>();
    private final List<AppEntry> gridApps = new ArrayList<>();
    private int overlayFocus = 0;
    private final Host host;
    private final SharedPreferences prefs;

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

    private static final class SettingItem {
        final String title;
        final String subtitle;

        SettingItem(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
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

    private AppEntry findApplicationByPackage(String packageName) {
        // Checks the four lists in a fixed order and returns the first match, so an entry in
        // applications wins over one with the same package in the store, dock or grid lists.
        AppEntry found = findApplicationByPackage(applications, packageName);
        if (found != null) return found;
        found = findApplicationByPackage(storeApplications, packageName);
        if (found != null) return found;
        found = findApplicationByPackage(dockApps, packageName);
        if (found != null) return found;
        return findApplicationByPackage(gridApps, packageName);
    }

    private AppEntry findApplicationByPackage(List<AppEntry> source, String packageName) {
        for (AppEntry app : source) {
            // packageName must be non-null or this throws; null entries in the list are skipped.
            if (app != null && packageName.equals(app.packageName)) return app;
        }
        return null;
    }

    /**
     * Turns a stored hidden key into a display label when no remembered label exists. For example
     * "com.example.my_player-app" keeps "my_player-app" after the last '.', ':' or '/', then
     * becomes "My Player App".
     */
    private String friendlyHiddenKey(String value) {
        if (value == null || value.trim().isEmpty()) return "Hidden item";
        String clean = value.trim();
        int cut = Math.max(clean.lastIndexOf('.'), Math.max(clean.lastIndexOf(':'), clean.lastIndexOf('/')));
        // A separator in the last position is left alone, so a key like "foo." keeps its whole
        // text rather than becoming empty.
        if (cut >= 0 && cut < clean.length() - 1) clean = clean.substring(cut + 1);
        clean = clean.replace('_', ' ').replace('-', ' ').trim();
        // If only separators or spaces remain, the raw value is returned unchanged.
        if (clean.isEmpty()) return value;
        StringBuilder out = new StringBuilder();
        boolean upper = true;
        for (int i = 0; i < clean.length(); i++) {
            char c = clean.charAt(i);
            // The character after any whitespace is upper-cased. Characters that are already
            // upper-case stay as they are, and nothing is forced to lower case.
            if (Character.isWhitespace(c)) {
                upper = true;
                out.append(c);
            } else if (upper) {
                out.append(Character.toUpperCase(c));
                upper = false;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Stores the label under a key prefixed by item type so the hidden-items list can show a
     * readable name after the app is gone. Player cards are keyed by featureKey and everything
     * else by packageName. With a blank label nothing is written.
     */
    private void rememberHiddenApplicationLabel(AppEntry app) {
        if (app == null || app.label == null || app.label.trim().isEmpty()) return;
        if (app.playerFeature && app.featureKey != null && !app.featureKey.trim().isEmpty()) {
            prefs.edit().putString("hidden_player_label:" + app.featureKey, app.label.trim()).apply();
        } else if (app.packageName != null && !app.packageName.trim().isEmpty()) {
            prefs.edit().putString("hidden_package_label:" + app.packageName, app.label.trim()).apply();
        }
    }

    /**
     * Removes the item from the matching hidden set and deletes its remembered label in the same
     * edit, then asks the host to rebuild the affected list.
     */
    private void unhideApplication(HiddenApplicationItem item) {
        if (item == null) return;
        if (item.playerCard) {
            // The set returned by getStringSet must not be modified in place, so a copy is edited
            // and written back.
            Set<String> players = new HashSet<>(prefs.getStringSet("hidden_player_cards", Collections.emptySet()));
            players.remove(item.key);
            prefs.edit().putStringSet("hidden_player_cards", players).remove("hidden_player_label:" + item.key).apply();
            host.refreshPlayerIntegration();
        } else {
            Set<String> hidden = new HashSet<>(prefs.getStringSet("hidden_packages", Collections.emptySet()));
            hidden.remove(item.key);
            prefs.edit().putStringSet("hidden_packages", hidden).remove("hidden_package_label:" + item.key).apply();
            host.loadApplications();
        }
        // The hidden list is now one entry shorter, so focus is clamped to the new size to keep it
        // from pointing past the end.
        List<SettingItem> remaining = hiddenApplicationSettingItems();
        overlayFocus = clampIndex(overlayFocus, remaining.size());
        ensureSettingsVisibility();
        invalidate();
    }

    private List<SettingItem> appearanceSettingItems() {
        // floorMod keeps any stored index, including a negative or out-of-range one, inside the
        // name table. The default 3 maps to "Graphite" and, for accents, to Amber.
        int bg = Math.floorMod(prefs.getInt("background_style", 3), BACKGROUND_NAMES.length);
        int accent = Math.floorMod(prefs.getInt("accent_index", 3), ACCENTS.length);
        int mode = clockMode();
        String clock = mode == 0 ? "Hidden" : mode == 1 ? "12-hour" : "24-hour";
        List<SettingItem> items = new ArrayList<>();
        items.add(new SettingItem("Wallpaper", prefs.getString("wallpaper_uri", "").isEmpty()
                ? "Choose an image from device storage"
                : "Custom wallpaper active • Hold OK to clear"));
        String motionUri = prefs.getString("motion_wallpaper_uri", "");
        items.add(new SettingItem("Motion Wallpaper", motionUri == null || motionUri.isEmpty()
                ? "Browse MotionBGS or choose a local video"
                : "Motion wallpaper active • OK to change • Hold OK to clear"));
        // The style name only shows when the panel background colour is transparent. Any other
        // panel colour overrides the style, so the row reads "Panel default".
        items.add(new SettingItem("Background", panelBackgroundColor() == Color.TRANSPARENT
                ? BACKGROUND_NAMES[bg] : "Panel default"));
        items.add(new SettingItem("Accent color", ACCENT_NAMES[accent]));
        items.add(new SettingItem("Clock", clock));
        boolean dark = prefs.getBoolean("container_tint_dark", false);
        items.add(new SettingItem("Row container",
                dark ? "Dark • Transparent black tint" : "Light • Current transparent glass"));
        items.add(new SettingItem("Back", "Return to launcher settings"));
        return items;
    }

    /**
     * Draws the context menu for contextApp. Its height fits the screen: the items share whatever
     * space is left after the gaps, header and footer, with each row capped at dp(66).
     */
    private void drawContextMenu(Canvas canvas) {
        drawOverlayScrim(canvas);
        String[] options = contextOptions();

        float w = Math.min(dp(780), getWidth() * .56f);
        float minGap = Math.max(16f, Math.min(dp(24), getHeight() * .035f));
        float headerH = Math.min(dp(118), Math.max(100f, getHeight() * .23f));
        float footerH = Math.min(dp(28), Math.max(22f, getHeight() * .04f));
        // Each row is given at least 34 px, so with many options the panel can be taller than the
        // screen. In that case y is clamped to minGap and the bottom is clipped rather than the
        // rows overlapping.
        float maxItemsH = Math.max(Math.max(1, options.length) * 34f, getHeight() - minGap * 2f - headerH - footerH);
        // Max(1, ...) guards against division by zero, although contextOptions always returns at
        // least "Cancel".
        float itemH = Math.min(dp(66), maxItemsH / Math.max(1, options.length));
        float h = headerH + itemH * options.length + footerH;

        float x = (getWidth() - w) / 2f;
        float y = Math.max(minGap, (getHeight() - h) / 2f);

        // This is a shadow rect, offset downward and outset by dp(12), and it is drawn before the
        // panel so the panel covers it.
        rect.set(x - dp(12), y + dp(14), x + w + dp(12), y + h + dp(18));
        paint.setColor(0x70000000);
        canvas.drawRoundRect(rect, dp(31), dp(31), paint);

        rect.set(x, y, x + w, y + h);
        paint.setShader(new LinearGradient(
                x,
                y,
                x + w,
                y + h,
                0xFC171B24,
                0xFC0D1016,
                Shader.TileMode.CLAMP
        ));
        canvas.drawRoundRect(rect, dp(28), dp(28), paint);
        // The shared paint keeps its shader until it is cleared. Later solid-colour draws would
        // otherwise reuse the gradient.
        paint.setShader(null);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dp(2));
        strokePaint.setColor(withAlpha(accentColor(), 190));
        canvas.drawRoundRect(rect, dp(28), dp(28), strokePaint);

        paint.setShader(new LinearGradient(
                x + dp(24),
                0,
                x + w - dp(24),
                0,
                new int[]{0x00000000, accentColor(), 0x00000000},
                new float[]{0f, .5f, 1f},
                Shader.TileMode.CLAMP
        ));
        // Draws a thin accent highlight along the top edge that fades out toward both ends.
        canvas.drawRoundRect(new RectF(x + dp(28), y + dp(2), x + w - dp(28), y + dp(6)), dp(2), dp(2), paint);
        paint.setShader(null);

        float iconSize = Math.min(dp(72), headerH * .64f);
        float iconY = y + (headerH - iconSize) * .5f;
        RectF iconRect = new RectF(x + dp(28), iconY, x + dp(28) + iconSize, iconY + iconSize);
        paint.setColor(0xFF252B35);
        canvas.drawRoundRect(iconRect, dp(17), dp(17), paint);

        // A recycled bitmap cannot be drawn, so it falls back to the initial-letter tile.
        if (contextApp != null && contextApp.artwork != null && !contextApp.artwork.isRecycled()) {
            canvas.save();
            Path clip = new Path();
            clip.addRoundRect(iconRect, dp(17), dp(17), Path.Direction.CW);
            // The path clip rounds the artwork corners to match the tile behind it. save/restore
            // undoes the clip for the rest of the menu.
            canvas.clipPath(clip);
            drawBitmapCenterCrop(canvas, contextApp.artwork, iconRect, paint);
            canvas.restore();
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(dp(26));
            textPaint.setFakeBoldText(true);
            textPaint.setColor(accentColor());
            // contextApp.label is assumed non-null here. An empty label shows "APP".
            String initial = contextApp == null || contextApp.label.isEmpty()
                    ? "APP"
                    : contextApp.label.substring(0, 1).toUpperCase(Locale.ROOT);
            canvas.drawText(initial, iconRect.centerX(), iconRect.centerY() + dp(9), textPaint);
            textPaint.setFakeBoldText(false);
        }

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dp(1.5f));
        strokePaint.setColor(0x58FFFFFF);
        canvas.drawRoundRect(iconRect, dp(17), dp(17), strokePaint);

        float titleX = iconRect.right + dp(24);
        float panelRight = x + w - dp(34);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(Math.min(dp(23), headerH * .19f));
        textPaint.setFakeBoldText(true);
        String title = contextApp == null
                ? "Application options"
                : ellipsize(contextApp.label, panelRight - titleX, textPaint);
        canvas.drawText(title, titleX, y + headerH * .40f, textPaint);
        textPaint.setFakeBoldText(false);

        textPaint.setTextSize(Math.min(dp(12), headerH * .105f));
        textPaint.setColor(0xAFFFFFFF);
        String subtitle;
        if (contextApp == null) {
            subtitle = "Launcher item";
        } else if (isFolderEntry(contextApp)) {
            FolderData folder = folderForEntry(contextApp);
            int folderApps = folder == null ? 0 : resolvedFolderApps(folder).size();
            subtitle = folderApps == 1 ? "Folder • 1 application" : "Folder • " + folderApps + " applications";
        } else if (contextAppInsideFolder && contextFolder != null) {
            subtitle = "Inside “" + contextFolder.name + "”";
        } else if (contextApp.playerFeature) {
            subtitle = "FatCat player shortcut";
        } else if (contextApp.storeApp && !contextApp.installed) {
            subtitle = "Available from your app store";
        } else if (contextApp.packageName == null || contextApp.packageName.isEmpty()) {
            subtitle = "Launcher item";
        } else {
            subtitle = contextApp.packageName;
        }
        canvas.drawText(ellipsize(subtitle, panelRight - titleX, textPaint), titleX, y + headerH * .65f, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(Math.min(dp(10), headerH * .09f));
        textPaint.setFakeBoldText(true);
        textPaint.setColor(withAlpha(accentColor(), 220));
        canvas.drawText("OPTIONS", panelRight, y + headerH * .86f, textPaint);
        textPaint.setFakeBoldText(false);

        float itemsY = y + headerH;
        for (int i = 0; i < options.length; i++) {
            float oy = itemsY + i * itemH;
            // overlayFocus is compared against the option index. The caller must keep it within
            // the range of options.length.
            boolean focused = i == overlayFocus;
            RectF r = new RectF(x + dp(22), oy + dp(3), x + w - dp(22), oy + itemH - dp(5));
            if (focused) {
                paint.setShader(new LinearGradient(
                        r.left,
                        0,
                        r.right,
                        0,
                        withAlpha(accentColor(), 72),
                        0x2CFFFFFF,
                        Shader.TileMode.CLAMP
                ));
                // The corner radius scales with itemH so small rows stay pill-shaped rather than
                // over-rounded.
                canvas.drawRoundRect(r, Math.min(dp(15), itemH * .28f), Math.min(dp(15), itemH * .28f), paint);
                paint.setShader(null);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(dp(2.5f));
                strokePaint.setColor(accentColor());
                canvas.drawRoundRect(r, Math.min(dp(15), itemH * .28f), Math.min(dp(15), itemH * .28f), strokePaint);
            } else {
                // Alternating faint dark and light fills set unfocused rows apart.
                paint.setColor(i % 2 == 0 ? 0x10000000 : 0x08FFFFFF);
                canvas.drawRoundRect(r, Math.min(dp(15), itemH * .28f), Math.min(dp(15), itemH * .28f), paint);
            }

            float glyphCenterX = r.left + dp(28);
            float glyphCenterY = r.centerY();
            float glyphRadius = Math.min(dp(17), itemH * .31f);
            paint.setColor(focused ? withAlpha(accentColor(), 230) : 0xFF303641);
            canvas.drawCircle(glyphCenterX, glyphCenterY, glyphRadius, paint);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(Math.min(dp(14), itemH * .28f));
            textPaint.setFakeBoldText(true);
            textPaint.setColor(focused ? contextAccentTextColor() : 0xDFFFFFFF);
            // The glyph is picked from the option text, so renaming an option in contextOptions
            // can change its icon.
            canvas.drawText(contextOptionGlyph(options[i]), glyphCenterX, glyphCenterY + dp(5), textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(Math.min(dp(16), itemH * .32f));
            textPaint.setFakeBoldText(focused);
            textPaint.setColor(focused ? Color.WHITE : 0xD8FFFFFF);
            canvas.drawText(options[i], r.left + dp(58), r.centerY() + dp(6), textPaint);
            textPaint.setFakeBoldText(false);
            if (focused) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                textPaint.setTextSize(Math.min(dp(12), itemH * .25f));
                textPaint.setColor(0xCFFFFFFF);
                canvas.drawText("OK", r.right - dp(18), r.centerY() + dp(5), textPaint);
            }
        }

        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(dp(10));
        textPaint.setFakeBoldText(false);
        textPaint.setColor(0x8FFFFFFF);
        canvas.drawText("OK  Select     Back  Close",
                x + w - dp(30), y + h - Math.max(8f, footerH * .34f), textPaint);
    }

    /**
     * Matching is by substring, checked in order, so the first match wins. For example "Remove
     * from favorites" gets ★ because "favorite" is tested before "remove", and "Move to folder"
     * gets ▦ before "move" is reached. Anything unmatched, such as "Open", gets ▶.
     */
    private String contextOptionGlyph(String option) {
        String label = option == null ? "" : option.toLowerCase(Locale.ROOT);
        if (label.contains("favorite")) return "★";
        if (label.contains("folder")) return "▦";
        if (label.contains("move")) return "↔";
        if (label.contains("hide")) return "◉";
        if (label.contains("info")) return "i";
        if (label.contains("uninstall") || label.contains("delete")) return "×";
        if (label.contains("cancel") || label.contains("remove")) return "←";
        if (label.contains("download")) return "↓";
        return "▶";
    }

    /**
     * Weighted RGB luminance (0.299/0.587/0.114, range 0–255) picks the glyph colour on the
     * focused accent disc. For example Amber 0xFFB74D gives about 255·0.299 + 183·0.587 + 77·0.114
     * ≈ 192, which is above 175, so dark text is used. Arc violet 0x9B59FF gives about 127, so
     * white is used.
     */
    private int contextAccentTextColor() {
        int accent = accentColor();
        double luminance = (Color.red(accent) * 0.299d)
                + (Color.green(accent) * 0.587d)
                + (Color.blue(accent) * 0.114d);
        return luminance > 175d ? 0xFF11141A : Color.WHITE;
    }

    /**
     * The options depend on the entry kind, checked in order: folder, app inside a folder, player
     * shortcut, store app not yet installed, then a normal app. Every list ends with "Cancel".
     */
    private String[] contextOptions() {
        if (contextApp == null) return new String[]{"Cancel"};
        if (isFolderEntry(contextApp)) {
            return new String[]{"Open folder", "Rename folder", "Move", "Delete folder", "Cancel"};
        }
        if (contextAppInsideFolder && contextFolder != null) {
            return new String[]{"Open", "Remove from folder", "Move to folder", "Cancel"};
        }
        if (contextApp.playerFeature) return new String[]{"Open", "Move", "Cancel"};
        List<String> options = new ArrayList<>();
        if (contextApp.storeApp && !contextApp.installed) {
            options.add("Download & install");
            options.add("Move");
        } else {
            options.add("Open");
            // Store entries that are installed get no favorite toggle. The favorite state is keyed
            // by packageName.
            if (!contextApp.storeApp) {
                options.add(isFavorite(contextApp.packageName) ? "Remove from favorites" : "Add to favorites");
            }
            options.add("Move");
            options.add("Create folder");
            options.add("Move to folder");
            options.add("Application info");
            options.add("Uninstall");
        }
        options.add("Cancel");
        return options.toArray(new String[0]);
    }

    private void drawAbout(Canvas canvas) {
        drawOverlayScrim(canvas);
        // The dialog is centred and sized as a fraction of the screen, capped in dp.
        float w=Math.min(dp(720),getWidth()*.58f);
        float h=Math.min(dp(410),getHeight()*.62f);
        float x=(getWidth()-w)/2f;
        float y=(getHeight()-h)/2f;
        rect.set(x,y,x+w,y+h);
        paint.setColor(0xFA0E1118);
        canvas.drawRoundRect(rect,dp(25),dp(25),paint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(accentColor());
        strokePaint.setStrokeWidth(dp(2));
        canvas.drawRoundRect(rect,dp(25),dp(25),strokePaint);
        float left=x+dp(46);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dp(31));
        textPaint.setFakeBoldText(true);
        canvas.drawText("S0ftB0x",left,y+dp(66),textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(0xC8FFFFFF);
        textPaint.setTextSize(dp(16));
        canvas.drawText("Native Java Android TV Launcher",left,y+dp(98),textPaint);
        textPaint.setColor(accentColor());
        textPaint.setTextSize(dp(14));
        textPaint.setFakeBoldText(true);
        canvas.drawText("Version 1.0.0",left,y+dp(143),textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(0xE5FFFFFF);
        textPaint.setTextSize(dp(15));
        // drawWrappedText returns the baseline after the last wrapped line, so the footer label
        // below follows the paragraph's actual height.
        float ty=drawWrappedText(canvas,"S0ftB0x is a native Android TV launcher designed for smooth remote navigation, application management, custom wallpapers, favorites, and a clean television interface.",left,y+dp(190),w-dp(92),dp(25),textPaint);
        textPaint.setColor(0xAFFFFFFF);
        textPaint.setTextSize(dp(13));
        canvas.drawText("S0ftB0x Launcher",left,ty+dp(36),textPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0x9FFFFFFF);
        textPaint.setTextSize(dp(12));
        canvas.drawText("Press BACK or OK to close",x+w/2f,y+h-dp(30),textPaint);
    }


}
