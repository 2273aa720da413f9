package com.downloader;

/**
 * Stand-in for com.downloader.Error (PRDownloader library, which no registry serves). The
 * project only receives it in OnDownloadListener.onError, so it just carries a description of
 * what went wrong.
 */
public class Error {

    private final String message;

    Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{" + message + "}";
    }
}
