package com.prirotec.arc;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ArcLauncherView extends View {

    private static final int[] ACCENTS = {-6596097, -11549705, -12723323, -18611, -41094, -1710101};
    private static final String[] BACKGROUND_NAMES = {"Midnight aurora", "Blue horizon", "Ember", "Graphite"};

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
        final List<String> members = new ArrayList<>();
        String name;
        final int area;

        FolderData(String id, String name, int area) {
            this.id = id;
            this.name = name;
            this.area = area;
        }
    }

    private interface FolderNameCallback {
        void onName(String name);
    }

    private final Host host;
    private final SharedPreferences prefs;

    private final List<FolderData> folders = new ArrayList<>();
    private final List<AppEntry> dockApps = new ArrayList<>();
    private final List<AppEntry> gridApps = new ArrayList<>();
    private final List<AppEntry> playerApps = new ArrayList<>();
    private final Map<String, Bitmap> folderArtworkCache = new LinkedHashMap<>();
    private final Map<String, String> folderArtworkSignatureCache = new LinkedHashMap<>();

    private FolderData activeFolder;
    private Bitmap blurredWallpaper;
    private Bitmap wallpaper;
    private AppEntry contextApp;
    private FolderData contextFolder;
    private boolean contextAppInsideFolder;
    private int contextReturnOverlay = 0;
    private AppEntry pendingFolderApp;
    private FolderData pendingSourceFolder;
    private int pendingFolderArea = 1;
    private int folderFocus = 0;
    private boolean moveMode;
    private ValueAnimator overlayAnimator;
    private boolean playerSignedIn;
    private int focusArea = 0;
    private int dockFocus = 0;
    private int gridFocus = 0;
    private int playerFocus = 0;
    private int overlay = 0;
    private int overlayFocus = 0;
    private int moveArea = 0;
    private String movingPackage = "";
    private final List<String> moveSnapshotDock = new ArrayList<>();
    private final List<String> moveSnapshotGrid = new ArrayList<>();
    private final List<String> moveSnapshotPlayer = new ArrayList<>();
    private float overlayProgress = 0f;
    private float settingsScroll = 0f;
    private String loadedWallpaperUri = "";
    private int gridColumns;

    private void createFolderWithApplication(String name, AppEntry app, FolderData source, int area) {
        if (app == null || app.packageName == null || app.packageName.isEmpty()) return;

        // An app lives in at most one folder, so it is taken out of any current folder before the
        // new one is made. A folder left with no members is deleted instead of being saved empty.
        FolderData existing = folderContainingPackage(app.packageName);
        if (existing != null) {
            existing.members.remove(app.packageName);
            if (existing.members.isEmpty()) removeFolder(existing);
            else persistFolder(existing);
        }

        // The source folder is only handled when it differs from the folder found by package
        // lookup. Otherwise the member would be removed twice, or removeFolder/persistFolder would
        // run twice on one folder. remove() returning false means the app was never in source, so
        // nothing is persisted.
        if (source != null && source != existing && source.members.remove(app.packageName)) {
            if (source.members.isEmpty()) removeFolder(source);
            else persistFolder(source);
        }

        // The id is the current time in hex plus a random hex suffix below 0xffff. It becomes part
        // of the preference keys and of the "fcd.launcher.folder:" entry used in the saved orders.
        FolderData folder = new FolderData(
                Long.toHexString(System.currentTimeMillis()) + Integer.toHexString((int) (Math.random() * 0xffff)),
                name == null || name.trim().isEmpty() ? "Folder" : name.trim(),
                area == 0 ? 0 : 1
        );
        folder.members.add(app.packageName);
        folders.add(folder);
        persistFolder(folder);
        persistFolderIds();

        pendingFolderApp = null;
        pendingSourceFolder = null;
        pendingFolderArea = 1;
        activeFolder = null;
        contextApp = null;
        contextFolder = null;
        contextAppInsideFolder = false;
        contextReturnOverlay = 0;
        overlay = 0;
        overlayProgress = 0f;
        rebuildRows();
        // rebuildRows must run before focusFolderEntry, because that method looks up the folder's
        // entry in dockApps or gridApps by its package key.
        focusFolderEntry(folder);
        animateSectionMode(focusArea == 1);
        animateFocus();
        invalidate();
    }

    private void moveApplicationToFolder(AppEntry app, FolderData source, FolderData destination) {
        if (app == null || destination == null) return;

        FolderData existing = folderContainingPackage(app.packageName);
        // The destination is left out of this step, so moving an app into the folder it already
        // belongs to keeps it there rather than deleting it and possibly the folder.
        if (existing != null && existing != destination) {
            existing.members.remove(app.packageName);
            if (existing.members.isEmpty()) removeFolder(existing);
            else persistFolder(existing);
        }
        if (source != null && source != existing && source != destination && source.members.remove(app.packageName)) {
            if (source.members.isEmpty()) removeFolder(source);
            else persistFolder(source);
        }
        // The contains check keeps the member list free of duplicates when the app was already in
        // the destination.
        if (!destination.members.contains(app.packageName)) destination.members.add(app.packageName);
        persistFolder(destination);
        persistFolderIds();

        pendingFolderApp = null;
        pendingSourceFolder = null;
        pendingFolderArea = 1;
        activeFolder = null;
        overlay = 0;
        overlayProgress = 0f;
        contextApp = null;
        contextFolder = null;
        contextAppInsideFolder = false;
        contextReturnOverlay = 0;
        rebuildRows();
        focusFolderEntry(destination);
        animateSectionMode(focusArea == 1);
        animateFocus();
        invalidate();
    }

    private void removeApplicationFromFolder(AppEntry app, FolderData folder) {
        if (app == null || folder == null) return;
        folder.members.remove(app.packageName);
        // If the last member is removed, the folder is deleted and focus goes back to the area the
        // folder lived in. Otherwise the folder overlay (7) stays open at full progress, with
        // folderFocus clamped to the smaller list.
        if (folder.members.isEmpty()) {
            removeFolder(folder);
            activeFolder = null;
            overlay = 0;
            overlayProgress = 0f;
            rebuildRows();
            // The area is read from the folder object, which is still held here even though
            // removeFolder has dropped it from the list.
            focusArea = folder.area == 0 ? 0 : 1;
            animateSectionMode(focusArea == 1);
        } else {
            persistFolder(folder);
            activeFolder = folder;
            folderFocus = clampIndex(folderFocus, resolvedFolderApps(folder).size());
            ensureFolderVisibility();
            overlay = 7;
            overlayProgress = 1f;
        }
        contextApp = null;
        contextFolder = null;
        contextAppInsideFolder = false;
        contextReturnOverlay = 0;
        persistFolderIds();
        invalidate();
    }

    private void renameFolder(FolderData folder) {
        if (folder == null) return;
        promptFolderName("Rename Folder", folder.name, name -> {
            folder.name = name.trim();
            persistFolder(folder);
            persistFolderIds();
            overlay = 0;
            overlayProgress = 0f;
            contextApp = null;
            contextFolder = null;
            contextAppInsideFolder = false;
            contextReturnOverlay = 0;
            rebuildRows();
            focusFolderEntry(folder);
            animateFocus();
            invalidate();
        });
    }

    private void confirmDeleteFolder(FolderData folder) {
        if (folder == null) return;
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("Delete “" + folder.name + "”?")
                .setMessage("The folder will be removed and its applications will return to the launcher.")
                .setPositiveButton("Delete", (d, w) -> {
                    // The area is read before removeFolder runs, and the focus indices are clamped
                    // after rebuildRows because the folder's entry is gone from the row lists.
                    int area = folder.area;
                    removeFolder(folder);
                    persistFolderIds();
                    activeFolder = null;
                    contextApp = null;
                    contextFolder = null;
                    contextAppInsideFolder = false;
                    contextReturnOverlay = 0;
                    overlay = 0;
                    overlayProgress = 0f;
                    rebuildRows();
                    focusArea = area == 0 ? 0 : 1;
                    if (focusArea == 0) dockFocus = clampIndex(dockFocus, dockApps.size());
                    else gridFocus = clampIndex(gridFocus, gridApps.size());
                    animateSectionMode(focusArea == 1);
                    animateFocus();
                    invalidate();
                })
                .setNegativeButton("Cancel", null)
                .create();
        // Focus starts on Cancel, so a single confirm press on a remote does not delete the
        // folder.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_NEGATIVE).requestFocus());
        dialog.show();
    }

    private void removeFolder(FolderData folder) {
        if (folder == null) return;
        folders.remove(folder);
        prefs.edit()
                .remove("launcher_folder_name:" + folder.id)
                .remove("launcher_folder_members:" + folder.id)
                .remove("launcher_folder_area:" + folder.id)
                .apply();
        // Folders appear in the saved dock and grid orders under this synthetic package name. Both
        // orders are scrubbed because it is not checked which row held the entry.
        String fakePackage = "fcd.launcher.folder:" + folder.id;
        removePackageFromSavedOrder("dock_order", fakePackage);
        removePackageFromSavedOrder("grid_order", fakePackage);
        folderArtworkCache.remove(folder.id);
        folderArtworkSignatureCache.remove(folder.id);
    }

    private void removePackageFromSavedOrder(String key, String packageName) {
        List<String> packages = decodeStringList(prefs.getString(key, ""));
        // Preferences are only written when the entry was actually present in the saved order.
        if (!packages.remove(packageName)) return;
        prefs.edit().putString(key, encodeStringList(packages)).apply();
    }

    private void focusFolderEntry(FolderData folder) {
        if (folder == null) return;
        String fakePackage = "fcd.launcher.folder:" + folder.id;
        // Nothing happens if the folder's entry is not in its area's row, for example when
        // rebuildRows has not run yet.
        List<AppEntry> apps = folder.area == 0 ? dockApps : gridApps;
        for (int i = 0; i < apps.size(); i++) {
            if (fakePackage.equals(apps.get(i).packageName)) {
                if (folder.area == 0) {
                    focusArea = 0;
                    dockFocus = i;
                    ensureDockVisibility();
                } else {
                    focusArea = 1;
                    gridFocus = i;
                    ensureVerticalVisibility(false);
                }
                return;
            }
        }
    }

    private void promptFolderName(String title, String initialValue, FolderNameCallback callback) {
        EditText input = new EditText(getContext());
        input.setSingleLine(true);
        input.setSelectAllOnFocus(true);
        input.setText(initialValue == null ? "" : initialValue);
        input.setHint("Folder name");
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        input.setPadding(Math.round(u(18)), Math.round(u(12)), Math.round(u(18)), Math.round(u(12)));
        FrameLayout holder = new FrameLayout(getContext());
        holder.setPadding(Math.round(u(24)), Math.round(u(8)), Math.round(u(24)), 0);
        holder.addView(input, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(holder)
                .setPositiveButton("Save", null)
                .setNegativeButton("Cancel", null)
                .create();
        dialog.setOnShowListener(d -> {
            // The click listener is set on the positive button after the dialog is shown,
            // replacing the default one. This way an empty name leaves the dialog open with an
            // error instead of dismissing it, and the callback only ever gets a non-empty, trimmed
            // name.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                String name = input.getText() == null ? "" : input.getText().toString().trim();
                if (name.isEmpty()) {
                    input.setError("Enter a folder name");
                    input.requestFocus();
                    return;
                }
                dialog.dismiss();
                callback.onName(name);
            });
            input.requestFocus();
        });
        dialog.show();
    }

    private void activateSetting(int i) {
        switch (i) {
            case 0:
                host.openAndroidSettings();
                break;
            case 1:
                host.openHelp();
                break;
            case 2:
                host.requestDefaultLauncher();
                break;
            case 3:
                host.openWeather();
                break;
            case 4:
                host.refreshLauncher();
                break;
            case 5:
                openAppearanceSettings();
                break;
        }
    }

    private void openHiddenApplicationsSettings() {
        overlay = 6;
        overlayFocus = 0;
        settingsScroll = 0f;
        overlayProgress = 0f;
        animateOverlay(true);
    }

    private void activateHiddenApplicationSetting(int i) {
        List<HiddenApplicationItem> hidden = hiddenApplicationItems();
        if (!hidden.isEmpty() && i >= 0 && i < hidden.size()) {
            unhideApplication(hidden.get(i));
            return;
        }
        // With no hidden apps, index 0 is taken by a placeholder row, so Back is at 1. Otherwise
        // Back comes right after the last hidden app.
        int backIndex = hidden.isEmpty() ? 1 : hidden.size();
        if (i == backIndex) returnToMainSettings(6);
    }

    private void openAppearanceSettings() {
        overlay = 5;
        overlayFocus = 0;
        settingsScroll = 0f;
        overlayProgress = 0f;
        animateOverlay(true);
    }

    private void returnToMainSettings(int focus) {
        overlay = 1;
        overlayFocus = focus;
        settingsScroll = 0f;
        overlayProgress = 0f;
        animateOverlay(true);
        ensureSettingsVisibility();
    }

    private void activateAppearanceSetting(int i) {
        switch (i) {
            case 0:
                host.pickWallpaper();
                break;
            case 1:
                suspendSettingsOverlay();
                host.openMotionWallpaper();
                break;
            case 2:
                host.clearMotionWallpaper();
                prefs.edit()
                        .remove("wallpaper_uri")
                        .remove("panel_background_color")
                        .putBoolean("background_user_selected", true)
                        .putInt("background_style", Math.floorMod(prefs.getInt("background_style", 3) + 1, BACKGROUND_NAMES.length))
                        .apply();
                wallpaper = null;
                blurredWallpaper = null;
                loadedWallpaperUri = "";
                invalidate();
                break;
            case 3:
                // Cycles through the six ACCENTS, and floorMod keeps any stored value within
                // range. With the default 3, the first press gives 4.
                prefs.edit().putInt("accent_index", Math.floorMod(prefs.getInt("accent_index", 3) + 1, ACCENTS.length)).apply();
                invalidate();
                break;
            case 4:
                // The clock mode cycles through 0, 1 and 2.
                prefs.edit().putInt("clock_mode", (clockMode() + 1) % 3).apply();
                invalidate();
                break;
            case 5:
                prefs.edit().putBoolean("container_tint_dark", !prefs.getBoolean("container_tint_dark", false)).apply();
                invalidate();
                break;
            case 6:
                returnToMainSettings(5);
                break;
        }
    }

    private void activatePlayerSetting(int i) {
        switch (i) {
            case 0: {
                boolean enabled = !prefs.getBoolean("player_enabled", false);
                prefs.edit().putBoolean("player_enabled", enabled).apply();
                if (enabled) host.refreshPlayerIntegration();
                else if (focusArea == 3 || focusArea == 4) {
                    focusArea = 0;
                    ensureVerticalVisibility(true);
                }
                invalidate();
                break;
            }
            case 1: {
                boolean enabled = !prefs.getBoolean("player_continue_watching_enabled", true);
                prefs.edit().putBoolean("player_continue_watching_enabled", enabled).apply();
                if (!enabled && focusArea == 4) {
                    // Turning off continue-watching (area 4) moves focus to the player row if it
                    // is visible, and otherwise to the dock.
                    focusArea = playerRowVisible() ? 3 : 0;
                    ensureVerticalVisibility(true);
                } else if (enabled) {
                    host.refreshPlayerIntegration();
                }
                ensureContinueWatchingVisibility();
                invalidate();
                break;
            }
            case 2:
                host.openPlayerLogin();
                break;
            case 3:
                host.cyclePlayerServer();
                break;
            case 4:
                host.refreshPlayerIntegration();
                break;
            case 5:
                if (playerSignedIn) host.signOutPlayer();
                break;
            case 6:
                returnToMainSettings(4);
                break;
        }
    }

    private void activateContextOption(int selected) {
        if (contextApp == null) {
            closeOverlay();
            return;
        }
        // Options are matched by their label text, so any label in contextOptions must match one
        // of these strings exactly. An unknown label just closes the overlay.
        String[] options = contextOptions();
        if (selected < 0 || selected >= options.length) {
            closeOverlay();
            return;
        }
        String option = options[selected];
        if ("Open folder".equals(option)) {
            FolderData folder = contextFolder != null ? contextFolder : folderForEntry(contextApp);
            overlay = 0;
            overlayProgress = 0f;
            contextApp = null;
            contextFolder = null;
            contextAppInsideFolder = false;
            contextReturnOverlay = 0;
            openFolder(folder);
            return;
        }
        if ("Rename folder".equals(option)) {
            renameFolder(contextFolder != null ? contextFolder : folderForEntry(contextApp));
            return;
        }
        if ("Delete folder".equals(option)) {
            confirmDeleteFolder(contextFolder != null ? contextFolder : folderForEntry(contextApp));
            return;
        }
        if ("Open".equals(option) || "Download & install".equals(option)) {
            // Clear the context state first, then hand the app to the host.
            AppEntry appToOpen = contextApp;
            overlay = 0;
            overlayProgress = 0f;
            activeFolder = null;
            contextApp = null;
            contextFolder = null;
            contextAppInsideFolder = false;
            contextReturnOverlay = 0;
            host.launch(appToOpen);
            return;
        }
        if ("Add to favorites".equals(option) || "Remove from favorites".equals(option)) {
            toggleFavorite(contextApp);
            closeOverlay();
            return;
        }
        if ("Move".equals(option)) {
            beginMoveMode();
            return;
        }
        if ("Create folder".equals(option)) {
            createFolderFromContext();
            return;
        }
        if ("Move to folder".equals(option)) {
            AppEntry appToSort = contextApp;
            // The source folder only counts when the menu was opened on an app inside a folder.
            // Otherwise the target area follows the current focus, with anything that is not the
            // dock treated as the grid.
            FolderData sourceFolder = contextAppInsideFolder ? contextFolder : null;
            int area = sourceFolder != null ? sourceFolder.area : (focusArea == 0 ? 0 : 1);
            openFolderPicker(appToSort, sourceFolder, area);
            return;
        }
        if ("Remove from folder".equals(option)) {
            removeApplicationFromFolder(contextApp, contextFolder);
            return;
        }
        if ("Application info".equals(option)) {
            AppEntry app = contextApp;
            closeOverlay();
            host.openAppInfo(app);
            return;
        }
        if ("Uninstall".equals(option)) {
            AppEntry app = contextApp;
            closeOverlay();
            host.uninstall(app);
            return;
        }
        closeOverlay();
    }

    private void beginMoveMode() {
        AppEntry app = contextApp;
        // Move mode only starts from the dock (0), the grid (1) or the player row (3). Any other
        // area, or a missing context app, just closes the overlay.
        if (app == null || focusArea != 0 && focusArea != 1 && focusArea != 3) {
            closeOverlay();
            return;
        }
        // The overlay animator is cancelled first so that a running animation cannot write
        // overlayProgress after it is reset to 0 below.
        cancelAnimator(overlayAnimator);
        overlay = 0;
        overlayProgress = 0f;
        overlayFocus = 0;
        contextApp = null;
        contextFolder = null;
        contextAppInsideFolder = false;
        contextReturnOverlay = 0;
        moveMode = true;
        moveArea = focusArea;
        movingPackage = app.packageName;
        // The dock, grid and player orders are snapshotted before any swap, so the arrangement as
        // it was when the move began stays available while entries are reordered.
        moveSnapshotDock.clear();
        moveSnapshotDock.addAll(packageOrder(dockApps));
        moveSnapshotGrid.clear();
        moveSnapshotGrid.addAll(packageOrder(gridApps));
        moveSnapshotPlayer.clear();
        moveSnapshotPlayer.addAll(packageOrder(playerApps));
        animateFocus();
        invalidate();
    }

    private boolean handleMoveNavigation(int key) {
        if (!moveMode) return false;

        if (moveArea == 3) {
            focusArea = 3;
            int old = playerFocus;
            if (key == KeyEvent.KEYCODE_DPAD_LEFT && playerFocus > 0) playerFocus--;
            else if (key == KeyEvent.KEYCODE_DPAD_RIGHT && playerFocus < playerApps.size() - 1) playerFocus++;
            else return true;
            // The swap runs after playerFocus has moved, so the moving entry follows focus one
            // slot and the neighbour takes its old place. Outer edges return true without swapping
            // or playing a sound, which keeps the key consumed while in move mode.
            Collections.swap(playerApps, old, playerFocus);
            ensurePlayerVisibility();
        } else if (moveArea == 0) {
            focusArea = 0;
            int old = dockFocus;
            if (key == KeyEvent.KEYCODE_DPAD_LEFT && dockFocus > 0) dockFocus--;
            else if (key == KeyEvent.KEYCODE_DPAD_RIGHT && dockFocus < dockApps.size() - 1) dockFocus++;
            else return true;
            Collections.swap(dockApps, old, dockFocus);
            ensureDockVisibility();
        } else {
            focusArea = 1;
            int old = gridFocus;
            // Column is worked out from the flat index, so LEFT and RIGHT stay inside the current
            // row. With gridColumns 4 and gridFocus 6, column is 2, so LEFT goes to 5 and RIGHT to
            // 7. The divisor gridColumns must be non-zero here.
            int column = gridFocus % gridColumns;
            if (key == KeyEvent.KEYCODE_DPAD_LEFT && column > 0) gridFocus--;
            else if (key == KeyEvent.KEYCODE_DPAD_RIGHT && column < gridColumns - 1 && gridFocus < gridApps.size() - 1) gridFocus++;
            else if (key == KeyEvent.KEYCODE_DPAD_UP && gridFocus - gridColumns >= 0) gridFocus -= gridColumns;
            else if (key == KeyEvent.KEYCODE_DPAD_DOWN && gridFocus + gridColumns < gridApps.size()) gridFocus += gridColumns;
            else return true;
            // UP and DOWN swap with the entry a full row away rather than shifting the items in
            // between. DOWN is refused when the slot below is past the end of a partial last row.
            Collections.swap(gridApps, old, gridFocus);
            ensureVerticalVisibility(true);
        }
        int effect = key == KeyEvent.KEYCODE_DPAD_LEFT ? SoundEffectConstants.NAVIGATION_LEFT
                : key == KeyEvent.KEYCODE_DPAD_RIGHT ? SoundEffectConstants.NAVIGATION_RIGHT
                : key == KeyEvent.KEYCODE_DPAD_UP ? SoundEffectConstants.NAVIGATION_UP : SoundEffectConstants.NAVIGATION_DOWN;
        playSoundEffect(effect);
        animateFocus();
        return true;
    }

}
