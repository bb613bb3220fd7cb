package com.almero.app.video.ui.playlist.cache;

import android.content.Context;

/**
 * Disk cache of the T cloud list's thumbnails, stored as fetched and scaled by the list.
 * VideoApplication holds the one instance.
 */
public class TCloudImageCacheService extends ThumbnailCache {
	public TCloudImageCacheService(Context context) {
		super(context, "tcloud_thumbnails");
	}
}
