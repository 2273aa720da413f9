/*
 * Downloads and decodes images on a four-thread pool, shrinks them to fit a requested box, and
 * caches them in an LRU keyed by URL and clamped size. load checks the cache first, then a per-key
 * failure cooldown, then the pending map, so concurrent requests for one key share a single
 * download. The pending and failedUntil maps are guarded by the loader's monitor. Results are
 * posted on the main thread to every waiter. After release(), the released flag stops all further
 * downloads and deliveries.
 */
package com.norlabex.cat.fcd.player.activity.catalog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Asynchronous image loader with an in-memory cache and per-key request de-duplication for the Epic catalog shelves. */
public final class EpicImageLoader {
    /**
     * Budget in kilobytes, because sizeOf reports kilobytes, so the cache holds about 72 MB.
     */
    private static final int CACHE_KB = 72 * 1024;
    /**
     * Raw downloads larger than 14 MB are abandoned before decoding.
     */
    private static final int MAX_DOWNLOAD_BYTES = 14 * 1024 * 1024;
    private static final long FAILURE_COOLDOWN_MS = 5L * 60L * 1000L;

    public interface Callback { void onComplete(String url, Bitmap bitmap); }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_KB) {
        @Override protected int sizeOf(String key, Bitmap value) {
            // The size is at least 1 KB, so even tiny bitmaps count toward the budget.
            return Math.max(1, value.getAllocationByteCount() / 1024);
        }
    };
    /**
     * The presence of a key here means a download is in flight. Its list holds every callback
     * waiting for that download.
     */
    private final Map<String, List<Callback>> pending = new HashMap<>();
    private final Map<String, Long> failedUntil = new HashMap<>();
    private volatile boolean released;

    /**
     * Cache-only lookup with no download. key() applies the same 64-pixel minimum as load, so
     * get(url, 32, 32) finds an entry loaded at 64x64.
     */
    public Bitmap get(String url, int width, int height) {
        String key = key(url, width, height);
        return key.isEmpty() ? null : cache.get(key);
    }

    public void load(String url, int width, int height, Callback callback) {
        final String clean = clean(url);
        final int w = Math.max(64, width);
        final int h = Math.max(64, height);
        final String key = key(clean, w, h);
        // A blank URL or a released loader still answers the callback, with null and
        // asynchronously.
        if (key.isEmpty() || released) {
            deliver(callback, clean, null);
            return;
        }
        Bitmap cached = cache.get(key);
        // Cache hits are also posted, so the callback never runs synchronously inside load.
        if (cached != null) { deliver(callback, clean, cached); return; }
        synchronized (this) {
            Long blockedUntil = failedUntil.get(key);
            if (blockedUntil != null) {
                long now = System.currentTimeMillis();
                // While a key is cooling down after a failure, the callback receives a null bitmap
                // without a new download.
                if (blockedUntil > now) { deliver(callback, clean, null); return; }
                failedUntil.remove(key);
            }
            List<Callback> waiters = pending.get(key);
            if (waiters != null) {
                // The request joins the download already in flight and does not start a second
                // one.
                if (callback != null) waiters.add(callback);
                return;
            }
            waiters = new ArrayList<>();
            // A null callback still registers the key, so later callers join this download.
            if (callback != null) waiters.add(callback);
            pending.put(key, waiters);
        }
        executor.execute(() -> {
            Bitmap bitmap = download(clean, w, h);
            if (bitmap != null && !released) cache.put(key, bitmap);
            List<Callback> waiters;
            synchronized (this) {
                waiters = pending.remove(key);
                // A failure blocks the key for five minutes; a success clears any block.
                if (bitmap == null) failedUntil.put(key, System.currentTimeMillis() + FAILURE_COOLDOWN_MS);
                else failedUntil.remove(key);
            }
            if (waiters != null && !waiters.isEmpty()) {
                // The list was removed under the lock, so no callback can join it after this
                // point. Callbacks run on the main thread and are skipped if release happened in
                // between.
                main.post(() -> {
                    if (released) return;
                    for (Callback item : waiters) if (item != null) item.onComplete(clean, bitmap);
                });
            }
        });
    }

    public synchronized void release() {
        released = true;
        // The executor is never recreated, so release is terminal. shutdownNow also interrupts
        // running downloads, which then return null.
        executor.shutdownNow();
        pending.clear();
        failedUntil.clear();
        cache.evictAll();
        main.removeCallbacksAndMessages(null);
    }

    private Bitmap download(String value, int maxW, int maxH) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(value);
            String protocol = url.getProtocol();
            // Only http and https are fetched; any other scheme yields null.
            if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) return null;
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(20_000);
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(true);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android TV) FcdEpicLauncher/1.12");
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) return null;
            byte[] bytes;
            try (InputStream in = new BufferedInputStream(connection.getInputStream());
                 ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                int total = 0;
                while ((read = in.read(buffer)) != -1) {
                    total += read;
                    if (total > MAX_DOWNLOAD_BYTES) return null;
                    out.write(buffer, 0, read);
                }
                bytes = out.toByteArray();
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // This first pass reads only the dimensions, without allocating pixels.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
            // Largest power-of-two subsampling that still covers the requested size.
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= maxW && bounds.outHeight / (sample * 2) >= maxH) sample *= 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, sample);
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (decoded == null) return null;
            // The ratio is capped at 1, so images are never enlarged. Continuing the example,
            // 500x300 gives min(0.6, 0.667) = 0.6, scaling to 300x180.
            float ratio = Math.min(1f, Math.min((float) maxW / decoded.getWidth(), (float) maxH / decoded.getHeight()));
            if (ratio >= 0.999f) return decoded;
            int targetW = Math.max(1, Math.round(decoded.getWidth() * ratio));
            int targetH = Math.max(1, Math.round(decoded.getHeight() * ratio));
            Bitmap scaled = Bitmap.createScaledBitmap(decoded, targetW, targetH, true);
            // The unscaled bitmap is recycled only when scaling produced a new object.
            if (scaled != decoded) decoded.recycle();
            return scaled;
        } catch (Throwable ignored) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void deliver(Callback callback, String url, Bitmap bitmap) {
        // released is checked again when the posted task runs, because release may happen after
        // posting.
        if (callback != null && !released) main.post(() -> { if (!released) callback.onComplete(url, bitmap); });
    }

    private String key(String url, int width, int height) {
        String clean = clean(url);
        // The key has the form "url#WxH", with both sizes raised to at least 64.
        return clean.isEmpty() ? "" : clean + "#" + Math.max(64, width) + "x" + Math.max(64, height);
    }

    private String clean(String value) { return value == null ? "" : value.trim(); }
}
