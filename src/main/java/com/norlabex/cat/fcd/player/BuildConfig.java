package com.norlabex.cat.fcd.player;

/**
 * Hand-written stand-in for the build-generated BuildConfig.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
