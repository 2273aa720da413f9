/*
 * Subclasses the AndroidX FileProvider without adding any behaviour, so the app has a provider
 * class of its own.
 */
package com.norlabex.cat.fcd.player.provider;

import androidx.core.content.FileProvider;

public final class FatCatFileProvider extends FileProvider {
}
