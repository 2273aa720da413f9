package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the DownloadRequest of the PRDownloader library (which no registry serves),
 * covering only the members this project calls. The library keeps it in com.downloader.request;
 * the project never names the type, so it sits here beside PRDownloader.
 *
 * start runs the download on a background thread: it GETs the url with HttpURLConnection and
 * writes the body to dirPath/fileName.temp. When the body ends, the ".temp" file is renamed to
 * fileName and onDownloadComplete is called. A pause stops the transfer, leaves the ".temp" file
 * and calls the pause listener. Any failure calls onError. Listeners run on the main thread.
 */
public class DownloadRequest {

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final PRDownloaderConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnPauseListener onPauseListener;
    private volatile boolean paused;
    private volatile HttpURLConnection connection;
    private int downloadId;

    DownloadRequest(String url, String dirPath, String fileName, PRDownloaderConfig config) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.config = config;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
        return this;
    }

    /**
     * Starts the download and returns the id PRDownloader.pause takes.
     */
    public int start(final OnDownloadListener listener) {
        downloadId = PRDownloader.register(this);
        // PRDownloader runs requests on a shared thread pool; here each start gets a fresh daemon
        // thread, so nothing limits how many run at once.
        Thread thread = new Thread(() -> run(listener), "PRDownloader-" + downloadId);
        thread.setDaemon(true);
        thread.start();
        return downloadId;
    }

    /**
     * Asks the transfer to stop. Disconnecting unblocks a read that is waiting for data; the
     * download thread then sees the flag and reports a pause instead of an error.
     */
    void pause() {
        paused = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    private void run(OnDownloadListener listener) {
        File temp = new File(dirPath, fileName + ".temp");
        try {
            File dir = new File(dirPath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create directory " + dirPath);
            }
            download(temp);
            if (paused) {
                notifyPaused();
                return;
            }
            File target = new File(dirPath, fileName);
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Cannot rename " + temp + " to " + target);
            }
            post(() -> {
                if (listener != null) {
                    listener.onDownloadComplete();
                }
            });
        } catch (Exception e) {
            if (paused) {
                notifyPaused();
            } else {
                final Error error = new Error(String.valueOf(e));
                post(() -> {
                    if (listener != null) {
                        listener.onError(error);
                    }
                });
            }
        } finally {
            PRDownloader.unregister(downloadId);
            connection = null;
        }
    }

    /**
     * Copies the response body into temp until it ends or the download is paused.
     */
    private void download(File temp) throws IOException {
        if (paused) {
            return;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(config.connectTimeout);
        conn.setReadTimeout(config.readTimeout);
        connection = conn;
        try {
            if (paused) {
                return;
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            // Unlike PRDownloader, which resumes a paused download from the partial file with a
            // Range request, this stub sends no Range header and always rewrites the ".temp" file
            // from its first byte.
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while (!paused && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    private void notifyPaused() {
        post(() -> {
            if (onPauseListener != null) {
                onPauseListener.onPause();
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
