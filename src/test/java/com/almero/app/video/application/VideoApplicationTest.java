/*
 * Checks three things: the shared state present after the application starts, a VideoParcelable's
 * round trip through a Parcel, and the storing, replacing and missing behaviour of the
 * application's ThumbnailCache.
 */
package com.almero.app.video.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Parcel;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.ui.playlist.cache.ThumbnailCache;
import com.almero.app.video.util.VideoParcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoApplicationTest {

	@Test
	public void processStartSetsUpTheSharedState() {
		VideoApplication app = (VideoApplication) RuntimeEnvironment.getApplication();
		assertNotNull(VideoFeature.getModel());
		assertNotNull(VideoUris.safeBoxFolder);
		assertNotNull(VideoUris.tempInfoPath);
		// No SafeBox lock screen and no T cloud app on this host.
		assertFalse(VideoFeature.isSafeBoxEnabled());
		assertFalse(VideoFeature.isCloudEnabled());
		assertTrue(app.isSingleViewMode());
		assertNull(app.getUri());
		// Two calls must return the same cache instance, so every caller shares one cache.
		assertSame(app.getLocalImageCache(), app.getLocalImageCache());
	}

	@Test
	public void videoParcelableKeepsIdsAndUriThroughAParcel() {
		ArrayList<Long> ids = new ArrayList<>(Arrays.asList(3L, 7L, 11L));
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(new VideoParcelable(ids, VideoUris.contentUri), 0);
		parcel.setDataPosition(0);
		VideoParcelable copy = parcel.readParcelable(VideoParcelable.class.getClassLoader());
		assertEquals(ids, copy.getList());
		Parcel again = Parcel.obtain();
		copy.writeToParcel(again, 0);
		again.setDataPosition(0);
		// Reads and discards the list so that the Uri written after it can be read; this relies on
		// writeToParcel writing the list first.
		again.readList(new ArrayList(), null);
		assertEquals(VideoUris.contentUri, again.readParcelable(Uri.class.getClassLoader()));
	}

	@Test
	public void thumbnailCacheStoresReplacesAndMisses() {
		ThumbnailCache cache = ((VideoApplication) RuntimeEnvironment.getApplication()).getLocalImageCache();
		byte[] first = { 1, 2, 3 };
		cache.put("/movies/a.mp4:10", first);
		ThumbnailCache.CacheEntry entry = cache.get("/movies/a.mp4:10");
		// Compares only the bytes from entry.offset to the end, since the entry's array may hold
		// other bytes before the offset.
		assertArrayEquals(first, Arrays.copyOfRange(entry.data, entry.offset, entry.data.length));
		// A second put under the same key must replace the first value, not keep it.
		cache.put("/movies/a.mp4:10", new byte[] { 9 });
		entry = cache.get("/movies/a.mp4:10");
		assertArrayEquals(new byte[] { 9 }, Arrays.copyOfRange(entry.data, entry.offset, entry.data.length));
		assertNull(cache.get("/movies/b.mp4:10"));
		// A null key and null data must not throw, and null data must leave the key absent.
		cache.put(null, first);
		cache.put("/movies/c.mp4:10", null);
		assertNull(cache.get("/movies/c.mp4:10"));
	}
}
