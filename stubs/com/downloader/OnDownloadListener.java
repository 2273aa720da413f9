package com.downloader;

/**
 * Stand-in for com.downloader.OnDownloadListener (PRDownloader library, which no registry
 * serves), covering only the members this project implements. Both are called on the main thread.
 */
public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
