package com.almero.app.video.ui.playlist.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory LRU of decoded thumbnails keyed by a 64-bit hash of the thumbnail key, bounded to an
 * eighth of the heap. Putting a null bitmap marks the key as failed, so that lists do not retry it
 * until a bitmap is put or the cache is cleared.
 */
public class BitmapCache {
	private static final int MAX_FAILED = 512;

	private final LruCache<Long, Bitmap> bitmaps;
	private final LruCache<Long, Boolean> failed = new LruCache<Long, Boolean>(MAX_FAILED);

	public BitmapCache() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		bitmaps = new LruCache<Long, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(Long key, Bitmap value) {
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
	}

	public Bitmap get(long key) {
		return bitmaps.get(key);
	}

	public boolean isFailed(long key) {
		return failed.get(key) != null;
	}

	public void put(long key, Bitmap bitmap) {
		if (bitmap == null) {
			bitmaps.remove(key);
			failed.put(key, Boolean.TRUE);
		} else {
			failed.remove(key);
			bitmaps.put(key, bitmap);
		}
	}

	public void clear() {
		bitmaps.evictAll();
		failed.evictAll();
	}
}
