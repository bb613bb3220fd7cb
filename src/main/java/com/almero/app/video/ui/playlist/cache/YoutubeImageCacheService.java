package com.almero.app.video.ui.playlist.cache;

import android.content.Context;

/**
 * Disk cache of the YouTube grid's downloaded thumbnails, keyed by url and video id.
 * VideoApplication holds the one instance.
 */
public class YoutubeImageCacheService extends ThumbnailCache {
	public YoutubeImageCacheService(Context context) {
		super(context, "youtube_thumbnails");
	}
}
