package com.prirotec.arc;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ArcLauncherView extends View {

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

  private final List<AppEntry> applications = new ArrayList<>();
  private final List<AppEntry> storeApplications = new ArrayList<>();
  private final List<AppEntry> dockApps = new ArrayList<>();
  private final List<AppEntry> gridApps = new ArrayList<>();
  private final List<FolderData> folders = new ArrayList<>();
  private final Map<String, Bitmap> folderArtworkCache = new LinkedHashMap<>();
  private final Map<String, String> folderArtworkSignatureCache = new LinkedHashMap<>();
  private FolderData activeFolder;
  private FolderData contextFolder;
  private FolderData pendingSourceFolder;

  // Focus areas: 0 = dock, 1 = library grid, 3 = player row, 4 = continue-watching row.
  private int focusArea = 0;
  private int dockFocus = 0;
  private int gridFocus = 0;
  private float verticalScroll = 0f;
  private float backgroundBlurProgress = 0f;

  private float margin;
  private float topBarHeight;
  private float expandedDockTop;
  private float contentDockTop;
  private float gridContentTop;
  private float dockCardWidth;
  private float dockCardHeight;
  private float dockPadding;
  private float dockPanelHeight;
  private float dockGap;
  private int dockVisibleColumns;
  private int gridColumns;
  private float gridCardWidth;
  private float gridCardHeight;
  private float gridColumnGap;
  private float gridRowPitch;
  private final Set<String> favoritePackages = new HashSet<>();
  private float uiScale = 1f;
  private final SharedPreferences prefs;

  /**
   * Rebuilds the dock and grid rows from the loaded app lists, folders, favorites and saved
   * orders. The selection and the folder references are captured by package name and id first,
   * because loadFolders replaces every FolderData object and clears both rows.
   */
  private void rebuildRows() {
    AppEntry selected = currentApp();
    String selectedPackage = selected == null ? null : selected.packageName;
    int previousArea = focusArea;
    String activeId = activeFolder == null ? null : activeFolder.id;
    String contextId = contextFolder == null ? null : contextFolder.id;
    String pendingId = pendingSourceFolder == null ? null : pendingSourceFolder.id;
    loadFolders();
    // Re-resolve the folder references against the fresh FolderData objects. A folder that no
    // longer exists leaves the reference null.
    if (activeId != null) activeFolder = findFolderById(activeId);
    if (contextId != null) contextFolder = findFolderById(contextId);
    if (pendingId != null) pendingSourceFolder = findFolderById(pendingId);
    HashSet<String> folderedPackages = new HashSet<>();
    for (FolderData folder : folders) folderedPackages.addAll(folder.members);
    dockApps.clear();
    gridApps.clear();
    favoritePackages.clear();
    favoritePackages.addAll(prefs.getStringSet("favorite_packages", Collections.emptySet()));
    HashSet<String> addedPackages = new HashSet<>();

    // Store entries come first in the dock, each package once.
    for (AppEntry app : storeApplications) {
      // addedPackages.add runs before the folder check, so a store package that sits in a folder
      // is still marked as added and is kept out of the favorites and grid passes below.
      if (addedPackages.add(app.packageName) && !folderedPackages.contains(app.packageName)) dockApps.add(app);
    }

    // Favorites that are neither store entries nor folder members follow in the dock.
    for (AppEntry app : applications) {
      if (favoritePackages.contains(app.packageName)
          && !addedPackages.contains(app.packageName)
          && !folderedPackages.contains(app.packageName)) {
        dockApps.add(app);
      }
    }
    // Everything not placed so far goes to the grid. A package shows in only one row, and never
    // outside its folder.
    for (AppEntry app : applications) {
      if (!favoritePackages.contains(app.packageName) && !addedPackages.contains(app.packageName) && !folderedPackages.contains(app.packageName)) gridApps.add(app);
    }

    // Each folder appears as an entry in the row of its area.
    for (FolderData folder : folders) {
      AppEntry folderEntry = createFolderEntry(folder);
      if (folder.area == 0) dockApps.add(folderEntry); else gridApps.add(folderEntry);
    }

    // This fallback runs after the folder entries are added, so it fires only when there are no
    // dock apps and no dock folders. The break after the add caps the dock at six entries.
    if (dockApps.isEmpty()) {
      // Empty dock: fill it with the first apps not in a folder.
      int limit = 6;
      for (AppEntry app : applications) {
        if (folderedPackages.contains(app.packageName)) continue;
        dockApps.add(app);
        if (dockApps.size() >= limit) break;
      }
    }
    if (gridApps.isEmpty() && dockApps.isEmpty()) {
      for (AppEntry app : applications) if (!folderedPackages.contains(app.packageName)) gridApps.add(app);
    }

    // Saved orders are applied after all entries exist, so folder entries keep their saved
    // position too. Packages without a saved position go to the end.
    applySavedOrder(dockApps, "dock_order");
    applySavedOrder(gridApps, "grid_order");
    // Clamp first, so the focus stays in range even when the previous selection is gone. The
    // search below then moves focus back onto the same package if it is still in the row it was
    // focused in.
    dockFocus = clampIndex(dockFocus, dockApps.size());
    gridFocus = clampIndex(gridFocus, gridApps.size());

    if (selectedPackage != null && (previousArea == 1 || previousArea == 0)) {
      List<AppEntry> list = previousArea == 1 ? gridApps : dockApps;
      for (int i = 0; i < list.size(); i += 1) {
        if (list.get(i).packageName.equals(selectedPackage)) {
          if (previousArea == 1) gridFocus = i; else dockFocus = i;
          break;
        }
      }
    }
    // Focus moves away from a row that is empty or hidden. The dock is preferred, then the grid.
    // firstLauncherRowFocus decides when neither row has entries.
    if (dockApps.isEmpty() && gridApps.isEmpty()) {
      focusArea = firstLauncherRowFocus();
      verticalScroll = 0f;
      backgroundBlurProgress = 0f;
    } else if (focusArea == 1 && gridApps.isEmpty()) {
      focusArea = dockApps.isEmpty() ? firstLauncherRowFocus() : 0;
    } else if (focusArea == 0 && dockApps.isEmpty()) {
      focusArea = gridApps.isEmpty() ? firstLauncherRowFocus() : 1;
    } else if (focusArea == 3 && !playerRowVisible()) {
      focusArea = continueWatchingRowVisible() ? 4 : (dockApps.isEmpty() ? 1 : 0);
    } else if (focusArea == 4 && !continueWatchingRowVisible()) {
      focusArea = playerRowVisible() ? 3 : (dockApps.isEmpty() ? 1 : 0);
    }
    ensureContinueWatchingVisibility();
    ensurePlayerVisibility();
    ensureDockVisibility();
    ensureVerticalVisibility(false);
  }

  /**
   * Reads folders in the order stored under launcher_folder_ids. Blank ids are skipped. A missing
   * or empty name becomes "Folder", and an area other than 0 or 1 becomes 1 (grid).
   */
  private void loadFolders() {
    folders.clear();
    List<String> ids = decodeStringList(prefs.getString("launcher_folder_ids", ""));
    HashSet<String> seenFolderedPackages = new HashSet<>();
    for (String rawId : ids) {
      if (rawId == null || rawId.trim().isEmpty()) continue;
      String id = rawId.trim();
      String name = prefs.getString("launcher_folder_name:" + id, "Folder");
      int area = prefs.getInt("launcher_folder_area:" + id, 1);
      if (area != 0 && area != 1) area = 1;
      FolderData folder = new FolderData(id, name == null || name.trim().isEmpty() ? "Folder" : name.trim(), area);
      for (String packageName : decodeStringList(prefs.getString("launcher_folder_members:" + id, ""))) {
        if (packageName == null) continue;
        String clean = packageName.trim();
        // A package can belong to at most one folder; the first folder in id order keeps it.
        // Folder entry ids are rejected so folders cannot nest.
        if (clean.isEmpty() || clean.startsWith("fcd.launcher.folder:") || !seenFolderedPackages.add(clean)) continue;
        folder.members.add(clean);
      }
      folders.add(folder);
    }
  }

  /**
   * The format is newline separated. Blank items are dropped and the rest are trimmed, so an empty
   * or null string gives an empty list.
   */
  private List<String> decodeStringList(String encoded) {
    List<String> items = new ArrayList<>();
    if (encoded == null || encoded.isEmpty()) return items;
    for (String item : encoded.split("\n")) if (item != null && !item.trim().isEmpty()) items.add(item.trim());
    return items;
  }

  /**
   * The inverse of decodeStringList. Null and blank items are dropped, so a round trip does not
   * keep them.
   */
  private String encodeStringList(List<String> items) {
    StringBuilder builder = new StringBuilder();
    if (items == null) return "";
    for (String item : items) {
      if (item == null || item.trim().isEmpty()) continue;
      if (builder.length() > 0) builder.append('\n');
      builder.append(item.trim());
    }
    return builder.toString();
  }

  private void persistFolderIds() {
    ArrayList<String> ids = new ArrayList<>();
    for (FolderData folder : folders) ids.add(folder.id);
    prefs.edit().putString("launcher_folder_ids", encodeStringList(ids)).apply();
  }

  private void persistFolder(FolderData folder) {
    if (folder == null) return;
    prefs.edit()
        .putString("launcher_folder_name:" + folder.id, folder.name)
        .putString("launcher_folder_members:" + folder.id, encodeStringList(folder.members))
        .putInt("launcher_folder_area:" + folder.id, folder.area)
        .apply();
    // Drop the cached artwork so the next folderArtwork call redraws it with the new name and
    // members.
    folderArtworkCache.remove(folder.id);
    folderArtworkSignatureCache.remove(folder.id);
  }

  private AppEntry createFolderEntry(FolderData folder) {
    // The package name carries the "fcd.launcher.folder:" prefix plus the folder id. isFolderEntry
    // and folderForEntry depend on that exact prefix.
    return new AppEntry("fcd.launcher.folder:" + folder.id, "", folder.name, folderArtwork(folder), false, false, false, false);
  }

  private boolean isFolderEntry(AppEntry app) {
    return app != null && app.packageName != null && app.packageName.startsWith("fcd.launcher.folder:");
  }

  private FolderData folderForEntry(AppEntry app) {
    if (!isFolderEntry(app)) return null;
    String id = app.packageName.substring("fcd.launcher.folder:".length());
    return findFolderById(id);
  }

  private FolderData findFolderById(String id) {
    if (id == null) return null;
    for (FolderData folder : folders) if (id.equals(folder.id)) return folder;
    return null;
  }

  private FolderData folderContainingPackage(String packageName) {
    if (packageName == null || packageName.isEmpty()) return null;
    for (FolderData folder : folders) if (folder.members.contains(packageName)) return folder;
    return null;
  }

  /**
   * Members whose package is in neither applications nor storeApplications are left out, so the
   * preview count can be lower than members.size().
   */
  private List<AppEntry> resolvedFolderApps(FolderData folder) {
    ArrayList<AppEntry> apps = new ArrayList<>();
    if (folder == null) return apps;
    for (String packageName : folder.members) {
      AppEntry app = findRealApplicationByPackage(packageName);
      if (app != null) apps.add(app);
    }
    return apps;
  }

  private AppEntry findRealApplicationByPackage(String packageName) {
    AppEntry app = findApplicationByPackage(applications, packageName);
    if (app != null) return app;
    return findApplicationByPackage(storeApplications, packageName);
  }

  // Renders a 512x288 folder card with a preview grid of up to nine member apps, cached per folder.
  private Bitmap folderArtwork(FolderData folder) {
    List<AppEntry> members = resolvedFolderApps(folder);
    // The signature covers the name and each member's package and bitmap identity. A change to any
    // of them, or a recycled cached bitmap, forces a redraw. The version tag separates this layout
    // from other cache entries.
    StringBuilder signatureBuilder = new StringBuilder("wide-preview-v2|").append(folder.name);
    for (AppEntry member : members) {
      signatureBuilder.append('|').append(member.packageName).append('@').append(System.identityHashCode(member.artwork));
    }
    String signature = signatureBuilder.toString();
    Bitmap cached = folderArtworkCache.get(folder.id);
    if (cached != null && !cached.isRecycled() && signature.equals(folderArtworkSignatureCache.get(folder.id))) return cached;

    Bitmap artwork = Bitmap.createBitmap(512, 288, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(artwork);
    Paint folderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    RectF folderSurface = new RectF(6f, 6f, 506f, 282f);
    folderPaint.setShader(new LinearGradient(0f, folderSurface.top, 0f, folderSurface.bottom,
        0xf03a414c, 0xf0161b22, Shader.TileMode.CLAMP));
    canvas.drawRoundRect(folderSurface, 30f, 30f, folderPaint);
    folderPaint.setShader(null);
    folderPaint.setStyle(Paint.Style.STROKE);
    folderPaint.setStrokeWidth(3f);
    folderPaint.setColor(withAlpha(accentColor(), 145));
    canvas.drawRoundRect(folderSurface, 30f, 30f, folderPaint);
    folderPaint.setStyle(Paint.Style.FILL);

    // Tile layout by count: 1→1x1, 2→2x1, 3→3x1, 4→2x2, 5–6→3x2, 7–9→3x3. For example, with 4
    // members and a 12 gap, each tile is (492-20-12)/2 = 230 wide and (232-18-12)/2 = 101 tall.
    int drawCount = Math.min(9, members.size());
    int columns;
    int rows;
    if (drawCount <= 1) {
      columns = 1; rows = 1;
    } else if (drawCount == 2) {
      columns = 2; rows = 1;
    } else if (drawCount == 3) {
      columns = 3; rows = 1;
    } else if (drawCount <= 4) {
      columns = 2; rows = 2;
    } else if (drawCount <= 6) {
      columns = 3; rows = 2;
    } else {
      columns = 3; rows = 3;
    }
    float margin = 20f;
    float top = 18f;
    float right = 492f;
    float bottom = 232f;
    float gap = drawCount <= 4 ? 12f : 9f;
    float tileWidth = (right - margin - gap * (columns - 1)) / columns;
    float tileHeight = (bottom - top - gap * (rows - 1)) / rows;

    // An empty folder shows six faint placeholder tiles in a 3x2 grid: 142x86 tiles with 10 gaps,
    // starting at 33,24.
    if (drawCount == 0) {
      folderPaint.setColor(0x34ffffff);
      for (int i = 0; i < 6; i += 1) {
        int row = i / 3;
        int column = i % 3;
        float tileW = 142f;
        float tileH = 86f;
        float x = 33f + column * (tileW + 10f);
        float y = 24f + row * (tileH + 10f);
        canvas.drawRoundRect(new RectF(x, y, x + tileW, y + tileH), 16f, 16f, folderPaint);
      }
    }

    for (int i = 0; i < drawCount; i += 1) {
      int row = i / columns;
      int column = i % columns;
      float tileLeft = margin + column * (tileWidth + gap);
      float tileTop = top + row * (tileHeight + gap);
      RectF tile = new RectF(tileLeft, tileTop, tileLeft + tileWidth, tileTop + tileHeight);
      // The corner radius is 16% of the tile height, clamped to 10–18. For example, a 101-high
      // tile gives 16.16.
      float tileRadius = Math.min(18f, Math.max(10f, tileHeight * 0.16f));
      folderPaint.setColor(0xee11161d);
      canvas.drawRoundRect(tile, tileRadius, tileRadius, folderPaint);
      AppEntry member = members.get(i);
      if (member.artwork != null && !member.artwork.isRecycled()) {
        // Each tile is clipped to its rounded rect so cropped banners do not spill past the
        // corners. restoreToCount undoes the clip before the next tile.
        int count = canvas.save();
        Path clip = new Path();
        clip.addRoundRect(tile, tileRadius, tileRadius, Path.Direction.CW);
        canvas.clipPath(clip);
        // Banner artwork fills the whole tile. Other artwork is fit inside a 7% inset on every
        // side.
        if (member.bannerArtwork) {
          drawBitmapCenterCrop(canvas, member.artwork, tile, folderPaint);
        } else {
          RectF logoTarget = new RectF(tile.left + tile.width() * 0.07f, tile.top + tile.height() * 0.07f,
              tile.right - tile.width() * 0.07f, tile.bottom - tile.height() * 0.07f);
          drawFitCenter(canvas, member.artwork, logoTarget, folderPaint);
        }
        canvas.restoreToCount(count);
      } else {
        String initials = folderInitials(member.label);
        folderPaint.setColor(0xffffffff);
        folderPaint.setTextAlign(Paint.Align.CENTER);
        folderPaint.setTextSize(Math.min(42f, Math.max(24f, tileHeight * 0.34f)));
        folderPaint.setFakeBoldText(true);
        // Moving the baseline by half of ascent+descent centres the text vertically on the tile.
        canvas.drawText(initials, tile.centerX(), tile.centerY() - (folderPaint.ascent() + folderPaint.descent()) / 2f, folderPaint);
        folderPaint.setFakeBoldText(false);
      }
    }
    folderArtworkCache.put(folder.id, artwork);
    folderArtworkSignatureCache.put(folder.id, signature);
    return artwork;
  }

  /**
   * Crops the longer source axis symmetrically so the bitmap fills the destination without
   * distortion. For example, a 400x100 bitmap into a 16:9 rect uses a centred 178x100 slice.
   */
  private void drawBitmapCenterCrop(Canvas canvas, Bitmap bitmap, RectF destination, Paint paint) {
    if (bitmap == null || bitmap.isRecycled()) return;
    final float inputRatio = (float) bitmap.getWidth() / Math.max(1, bitmap.getHeight());
    final float outputRatio = destination.width() / Math.max(1f, destination.height());
    Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    if (inputRatio > outputRatio) {
      int sourceWidth = Math.round(bitmap.getHeight() * outputRatio);
      int left = Math.max(0, (bitmap.getWidth() - sourceWidth) / 2);
      source.set(left, 0, left + sourceWidth, bitmap.getHeight());
    } else if (inputRatio < outputRatio) {
      int sourceHeight = Math.round(bitmap.getWidth() / outputRatio);
      int top = Math.max(0, (bitmap.getHeight() - sourceHeight) / 2);
      source.set(0, top, bitmap.getWidth(), top + sourceHeight);
    }
    canvas.drawBitmap(bitmap, source, destination, paint);
  }

  /**
   * "Google Play" becomes "GP" and "Netflix" becomes "NE". A null or blank label becomes "APP".
   */
  private String folderInitials(String label) {
    if (label == null || label.trim().isEmpty()) return "APP";
    String[] parts = label.trim().split("\\s+");
    if (parts.length >= 2) return ("" + parts[0].charAt(0) + parts[1].charAt(0)).toUpperCase(Locale.ROOT);
    String word = parts[0];
    return word.substring(0, Math.min(2, word.length())).toUpperCase(Locale.ROOT);
  }

  /**
   * Lists with fewer than two entries are left as they are.
   */
  private void applySavedOrder(List<AppEntry> target, String key) {
    if (target.size() < 2) return;
    String saved = prefs.getString(key, "");
    if (saved == null || saved.isEmpty()) return;
    Map<String, AppEntry> remaining = new LinkedHashMap<>();
    for (AppEntry app : target) remaining.put(app.packageName, app);
    ArrayList<AppEntry> ordered = new ArrayList<>();
    for (String packageName : saved.split("\n")) {
      AppEntry app = remaining.remove(packageName);
      if (app != null) ordered.add(app);
    }
    ordered.addAll(remaining.values());
    target.clear();
    target.addAll(ordered);
  }

  private void persistOrder(String key, List<AppEntry> source) {
    StringBuilder value = new StringBuilder();
    for (AppEntry app : source) {
      if (value.length() > 0) value.append('\n');
      value.append(app.packageName);
    }
    prefs.edit().putString(key, value.toString()).apply();
  }

  private List<String> packageOrder(List<AppEntry> source) {
    ArrayList<String> order = new ArrayList<>();
    for (AppEntry app : source) order.add(app.packageName);
    return order;
  }

  /**
   * The same merge as applySavedOrder but from an in-memory order: listed packages come first in
   * that order, and the rest follow in their current order.
   */
  private void restorePackageOrder(List<AppEntry> target, List<String> order) {
    Map<String, AppEntry> remaining = new LinkedHashMap<>();
    for (AppEntry app : target) remaining.put(app.packageName, app);
    ArrayList<AppEntry> ordered = new ArrayList<>();
    for (String packageName : order) {
      AppEntry app = remaining.remove(packageName);
      if (app != null) ordered.add(app);
    }
    ordered.addAll(remaining.values());
    target.clear();
    target.addAll(ordered);
  }

  /**
   * Returns 0 for an empty list, so callers must check the size before indexing.
   */
  private int clampIndex(int value, int size) {
    if (size <= 0) return 0;
    return Math.max(0, Math.min(value, size - 1));
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    // The scale follows the smaller of the width and height ratios to 1280x720, with a floor of
    // 0.72.
    uiScale = Math.max(0.72f, Math.min(width / 1280f, height / 720f));
    margin = Math.max(u(24f), width * 0.026f);
    topBarHeight = Math.max(u(72f), height * 0.110f);
    expandedDockTop = topBarHeight + u(36f);
    // The grid uses the same column count as the dock, so the card columns line up. For example,
    // at 1280 wide there are 5 columns.
    dockVisibleColumns = width >= 1450 ? 6 : width >= 1060 ? 5 : 4;
    gridColumns = dockVisibleColumns; // aligned number of simple columns
    dockGap = Math.max(u(16f), width * 0.018f);
    gridColumnGap = dockGap;
    dockPadding = Math.max(u(16f), height * 0.030f);
    float dockInnerWidth = width - margin * 2f - dockPadding * 2f - dockGap * (dockVisibleColumns - 1);
    dockCardWidth = dockInnerWidth / dockVisibleColumns;
    dockCardHeight = dockCardWidth * (9f / 16f);
    dockPanelHeight = dockCardHeight + dockPadding * 2f;
    gridCardWidth = (width - margin * 2f - gridColumnGap * (gridColumns - 1)) / gridColumns;
    gridCardHeight = gridCardWidth * (9f / 16f);
    gridRowPitch = gridCardHeight + Math.max(u(34f), height * 0.055f);
    contentDockTop = height - dockPanelHeight - Math.max(u(18f), height * 0.030f);
    // The dock is kept at least 80 scaled units below the top bar on short screens, even if that
    // pushes it off the bottom edge.
    contentDockTop = Math.max(topBarHeight + u(80f), contentDockTop);
    gridContentTop = contentDockTop + dockPanelHeight + u(48f);
    // The visibility passes are rerun because the card sizes and row positions they depend on have
    // just changed.
    ensureContinueWatchingVisibility();
    ensurePlayerVisibility();
    ensureDockVisibility();
    ensureVerticalVisibility(false);
  }
}
