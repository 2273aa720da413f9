/*
 * Records a live channel's HTTP stream to a local .ts file on a background thread, one recording
 * at a time, through a process-wide singleton. start checks the channel's URL, builds a file name
 * from the programme or channel title, writes start metadata, takes a partial wake lock and
 * launches the worker. stop only sets a flag and closes the worker's stream so a blocked read
 * returns. The worker copies bytes into a .part file until it is stopped, the stream ends, an
 * error occurs or the programme end time passes. It then renames or deletes that file, finishes
 * the metadata and resets the shared volatile state. Listeners hear each start and finish on the
 * main thread.
 */
package com.norlabex.cat.fcd.player.activity.live;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent;
import com.norlabex.cat.fcd.player.activity.record.RecordingMetadataStore;
import com.norlabex.cat.fcd.player.model.Channel;
import com.norlabex.cat.fcd.player.model.User;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalLiveRecorder {
    /**
     * Created lazily by get; volatile so the double-checked lock in get never hands out a partly
     * built instance.
     */
    private static volatile LocalLiveRecorder instance;

    /**
     * On start the file argument is the destination; on finish it is the saved recording, or null
     * when nothing was kept.
     */
    public interface Listener {
        void onRecordingStateChanged(boolean recording,
                                     int streamId,
                                     File file,
                                     String message);
    }

    /**
     * The unsynchronized first check keeps the common path lock-free. Only the application context
     * is stored, so the singleton does not hold on to the Activity that called first.
     */
    public static LocalLiveRecorder get(Context context) {
        if (instance == null) {
            synchronized (LocalLiveRecorder.class) {
                if (instance == null) {
                    instance = new LocalLiveRecorder(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Uses the app-specific Movies folder on external storage, or an internal recordings folder
     * when that is unavailable, then nests a per-customer subfolder inside it.
     */
    public static File recordingDirectory(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (base == null) base = new File(context.getFilesDir(), "recordings");
        String customer = "FatCat";
        // A missing or failing string resource leaves the default folder name in place.
        try {
            customer = context.getString(R.string.CUSTOMER);
        } catch (Throwable ignored) {
        }
        customer = sanitize(customer);
        if (customer.isEmpty()) customer = "FatCat";
        File folder = new File(base, customer);
        if (!folder.exists()) folder.mkdirs();
        return folder;
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners =
            new CopyOnWriteArrayList<>();

    /**
     * These volatile fields are written by start and by the worker's cleanup and read from any
     * thread; streamId is -1 whenever nothing is recording.
     */
    private volatile boolean recording;
    private volatile boolean stopRequested;
    private volatile int streamId = -1;
    private volatile long programmeEndMs;
    private volatile File destinationFile;
    private volatile Thread worker;
    /**
     * Let stop close the worker's network stream from another thread, which unblocks a pending
     * read.
     */
    private volatile HttpURLConnection activeConnection;
    private volatile InputStream activeInput;
    private volatile PowerManager.WakeLock wakeLock;

    private LocalLiveRecorder(Context context) {
        this.context = context;
    }

    /**
     * Adding null or a listener that is already registered does nothing.
     */
    public void setListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void clearListener(Listener listener) {
        if (listener != null) listeners.remove(listener);
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isRecordingChannel(int value) {
        return recording && streamId == value;
    }

    /**
     * Returns -1 when idle, so callers can compare stream ids without checking isRecording first.
     */
    public int getRecordingStreamId() {
        return recording ? streamId : -1;
    }

    public synchronized boolean start(Channel channel,
                                      User user,
                                      EPGEvent programme,
                                      Listener listener) {
        return start(channel, user, programme, "Live recording", listener);
    }

    public synchronized boolean start(Channel channel,
                                      User user,
                                      EPGEvent programme,
                                      String reason,
                                      Listener listener) {
        // Refuses to start while another recording runs, or without a channel or user; false means
        // nothing was started.
        if (recording || channel == null || user == null) return false;
        String value = channel.getUrl(user);
        if (value == null || value.trim().isEmpty()) return false;
        if (listener != null) setListener(listener);

        // The title falls back from the programme title to the channel name to a fixed label, each
        // trimmed before the empty check.
        String programmeTitle = programme == null
                ? ""
                : clean(programme.getProgramme_title());
        if (programmeTitle.isEmpty()) programmeTitle = clean(channel.getName());
        if (programmeTitle.isEmpty()) programmeTitle = "Live recording";

        // The name is the sanitized title plus a Locale.US timestamp, such as "Evening
        // News_yyyy-MM-dd_HH-mm-ss.ts" filled with the current time, so recordings started in
        // different seconds get distinct names.
        String stamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        String fileName = sanitize(programmeTitle) + "_" + stamp + ".ts";
        final File output = new File(recordingDirectory(context), fileName);
        final long startedAt = System.currentTimeMillis();
        RecordingMetadataStore.writeStarted(output,
                channel,
                programme,
                reason,
                startedAt);
        // The wake lock is released on every exit path: here when the thread fails to start,
        // otherwise in the worker's finally block.
        acquireWakeLock();

        recording = true;
        stopRequested = false;
        streamId = channel.getStream_id();
        // Without a programme, or with a negative end time, programmeEndMs is 0, which the worker
        // treats as having no end time.
        programmeEndMs = programme == null ? 0 : Math.max(0, programme.getEnd_time());
        destinationFile = output;
        // A final local copy, so the worker and the notifications use this recording's id after
        // cleanup resets streamId to -1.
        final int activeStreamId = streamId;
        worker = new Thread(() -> recordLoop(value, activeStreamId, output),
                "FatCat-Local-Live-Recorder");
        try {
            worker.start();
        } catch (Throwable error) {
            // If the thread cannot start, every field set above is rolled back and the start
            // metadata is deleted, leaving the recorder idle.
            recording = false;
            stopRequested = false;
            streamId = -1;
            programmeEndMs = 0;
            worker = null;
            RecordingMetadataStore.delete(output);
            destinationFile = null;
            releaseWakeLock();
            return false;
        }
        notifyListener(true, activeStreamId, output, "Recording started");
        return true;
    }

    /**
     * Only requests the stop. The flag ends the copy loop, and closing the stream and interrupting
     * break a read in progress. The worker itself finalizes the file and notifies listeners.
     * Returns false when nothing is recording.
     */
    public synchronized boolean stop() {
        if (!recording) return false;
        stopRequested = true;
        closeActiveStream();
        Thread current = worker;
        if (current != null) current.interrupt();
        return true;
    }

    /**
     * Runs on the worker thread. message stays empty unless the recording failed, and an empty
     * message at the end is required for the file to be kept.
     */
    private void recordLoop(String url, int activeStreamId, File output) {
        File temporary = new File(output.getParentFile(), output.getName() + ".part");
        long saved = 0;
        String message = "";
        try {
            File folder = output.getParentFile();
            if (folder != null && !folder.exists() && !folder.mkdirs()) {
                throw new IllegalStateException("Unable to create recording folder");
            }
            // The connection is published before getResponseCode connects, so a stop during the
            // connect or the response wait can disconnect it.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            activeConnection = connection;
            // Connecting waits up to 20 s and each read up to 30 s, so a stalled stream ends with
            // a timeout that is reported as a failure.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android TV) FatCatLocalRecorder/1.0");
            int code = connection.getResponseCode();
            // Any status outside 200–299 fails; a 404, for example, becomes the message "Recording
            // failed: HTTP 404".
            if (code < 200 || code >= 300) {
                throw new IllegalStateException("HTTP " + code);
            }
            try (InputStream input = new BufferedInputStream(connection.getInputStream(), 65536);
                 BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(temporary), 131072)) {
                activeInput = input;
                byte[] buffer = new byte[131072];
                // The end-time check runs only before each read, so a read that blocks can run
                // past programmeEndMs by up to the read timeout.
                while (!stopRequested) {
                    // Stop on its own once the programme's end time has passed.
                    long end = programmeEndMs;
                    if (end > 0 && System.currentTimeMillis() >= end) {
                        stopRequested = true;
                        break;
                    }
                    int read = input.read(buffer);
                    // -1 means the server closed the stream; the loop ends normally and the bytes
                    // so far count as a finished recording.
                    if (read < 0) break;
                    if (read == 0) continue;
                    out.write(buffer, 0, read);
                    saved += read;
                }
                out.flush();
            }
        } catch (Throwable error) {
            // When stop caused the exception, because closing the stream makes a blocked read
            // throw, stopRequested is set and the error is ignored, so bytes already written are
            // still kept.
            if (!stopRequested) {
                String detail = error.getMessage();
                message = detail == null || detail.trim().isEmpty()
                        ? "Recording failed"
                        : "Recording failed: " + detail.trim();
            }
        } finally {
            // Called again here so a natural end or a failure also releases the connection; after
            // a stop the fields are already null and nothing more happens.
            closeActiveStream();
            // Bytes land in the ".part" file first, so the final name only ever holds a finished
            // recording. A stop with zero bytes saved, or a failure, counts as incomplete and
            // leaves no file behind.
            boolean complete = saved > 0 && temporary.isFile() && message.isEmpty();
            if (complete) {
                if (output.exists()) output.delete();
                if (!temporary.renameTo(output)) {
                    complete = false;
                    message = "Unable to finish the local recording";
                }
            }
            if (!complete) {
                temporary.delete();
                output.delete();
            }
            // Metadata is finished in every case with the byte count, including recordings whose
            // files were just deleted.
            RecordingMetadataStore.finish(output,
                    complete,
                    System.currentTimeMillis(),
                    saved);
            releaseWakeLock();
            // Reset under the same lock as start, so a new start cannot interleave with the reset
            // and have its fields wiped.
            synchronized (this) {
                recording = false;
                stopRequested = false;
                streamId = -1;
                programmeEndMs = 0;
                worker = null;
                activeConnection = null;
                activeInput = null;
                destinationFile = null;
            }
            // Success reports the saved name and a failure keeps its error text; otherwise a stop
            // or stream end with nothing kept reads "Recording stopped".
            if (complete) {
                message = "Recording saved locally: " + output.getName();
            } else if (message.isEmpty()) {
                message = "Recording stopped";
            }
            notifyListener(false,
                    activeStreamId,
                    complete ? output : null,
                    message);
        }
    }

    /**
     * Each shared field is read and cleared before closing. Close errors are ignored because the
     * other thread may already have closed or broken the stream.
     */
    private void closeActiveStream() {
        InputStream input = activeInput;
        activeInput = null;
        if (input != null) {
            try {
                input.close();
            } catch (Throwable ignored) {
            }
        }
        HttpURLConnection connection = activeConnection;
        activeConnection = null;
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Any failure leaves wakeLock null, and recording goes on without a wake lock.
     */
    private void acquireWakeLock() {
        try {
            android.os.PowerManager manager = (android.os.PowerManager)
                    context.getSystemService(Context.POWER_SERVICE);
            if (manager == null) return;
            android.os.PowerManager.WakeLock lock =
                    manager.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK,
                            "FatCat:LocalLiveRecording");
            // Not reference-counted, so a single release frees it.
            lock.setReferenceCounted(false);
            // Expires after 6 × 60 × 60 × 1000 = 21,600,000 ms, six hours, even if it is never
            // released.
            lock.acquire(6L * 60L * 60L * 1000L);
            wakeLock = lock;
        } catch (Throwable ignored) {
            wakeLock = null;
        }
    }

    private void releaseWakeLock() {
        android.os.PowerManager.WakeLock lock = wakeLock;
        wakeLock = null;
        if (lock == null) return;
        try {
            // isHeld skips the release when the timeout has already freed the lock.
            if (lock.isHeld()) lock.release();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Posts to the main looper so listeners run on the UI thread. The list is read when the post
     * runs, so listeners added or removed in between are included or skipped. Nothing is posted
     * when no listener is registered at call time.
     */
    private void notifyListener(boolean recording, int streamId, File file, String message) {
        if (listeners.isEmpty()) return;
        main.post(() -> {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onRecordingStateChanged(recording, streamId, file, message == null ? "" : message);
                }
            }
        });
    }

    private static String clean(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Replaces runs of characters not allowed in file names with a space and collapses whitespace,
     * so "News: 9/10" becomes "News 9 10". The result is capped at 90 characters and falls back to
     * "Recording" when empty.
     */
    private static String sanitize(String value) {
        String cleaned = clean(value)
                .replaceAll("[\\\\/:*?\"<>|]+", " ")
                .replaceAll("\\s+", " ")
                .trim();
        if (cleaned.length() > 90) cleaned = cleaned.substring(0, 90).trim();
        return cleaned.isEmpty() ? "Recording" : cleaned;
    }
}
