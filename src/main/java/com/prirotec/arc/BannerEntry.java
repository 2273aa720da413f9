/*
 * Immutable banner holding a trimmed image URL and target URL, with nulls turned into empty
 * strings, plus optional artwork; hasTarget reports whether a target is set.
 */
package com.prirotec.arc;

import android.graphics.Bitmap;

public final class BannerEntry {
    public final String imageUrl;

    public final String targetUrl;

    public final Bitmap artwork;

    public BannerEntry(String imageUrl, String targetUrl,
            Bitmap artwork) {
        this.imageUrl = imageUrl == null ? "" : imageUrl.trim();
        this.targetUrl = targetUrl == null ? "" : targetUrl.trim();
        this.artwork = artwork;
    }

    public boolean hasTarget() {
        return !targetUrl.isEmpty();
    }
}
