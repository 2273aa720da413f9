package com.downloader;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for com.downloader.PRDownloader (PRDownloader library, which no registry serves),
 * covering only the members this project calls. Each started download runs on its own background
 * thread; see DownloadRequest.
 */
public final class PRDownloader {

    private static volatile PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();

    private PRDownloader() {
    }

    /**
     * Sets the timeouts used by requests built from now on. The context is not needed here.
     */
    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        if (downloaderConfig != null) {
            config = downloaderConfig;
        }
    }

    /**
     * Starts describing a download of url into dirPath/fileName.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName, config);
    }

    /**
     * Stops the download with this id. Its pause listener then runs on the main thread and the
     * partial file stays as fileName + ".temp". Unknown or finished ids are ignored.
     */
    public static void pause(int downloadId) {
        DownloadRequest request = running.get(downloadId);
        if (request != null) {
            request.pause();
        }
    }

    static int register(DownloadRequest request) {
        // Ids count up from 1 with each start, so restarting the same download gives a new id;
        // PRDownloader derives the id from url, dirPath and fileName instead.
        int id = nextId.getAndIncrement();
        running.put(id, request);
        return id;
    }

    static void unregister(int downloadId) {
        running.remove(downloadId);
    }
}
