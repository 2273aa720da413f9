package com.downloader;

/**
 * Stand-in for com.downloader.OnPauseListener (PRDownloader library, which no registry serves),
 * covering only the member this project implements. Called on the main thread once a paused
 * download has stopped writing its ".temp" file.
 */
public interface OnPauseListener {

    void onPause();
}
