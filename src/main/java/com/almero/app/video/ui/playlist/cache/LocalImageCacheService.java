package com.almero.app.video.ui.playlist.cache;

import android.content.Context;

/**
 * Disk cache of the thumbnails made from local video files (video list, popup player
 * notification). VideoApplication holds the one instance.
 */
public class LocalImageCacheService extends ThumbnailCache {
	private static final String NAME = "local_thumbnails";

	public LocalImageCacheService(Context context) {
		super(context, NAME);
	}

	/** Drops every stored thumbnail, as the media store has changed. */
	public static void clearCache(Context context) {
		clear(context, NAME);
	}

	/** The ejected storage takes its videos away, so their thumbnails go too. */
	public static void handleMediaEject(Context context) {
		clearCache(context);
	}
}
