/*
 * Keeps up to eight thumbnail bitmaps in memory, keyed by an int slot, along with a long file hash
 * for each, and mirrors every cached thumbnail to a file in the app's cache directory. The
 * constructor picks the directory and then starts a background ThumbnailLoader that reads slot
 * files 0 to 7 back into both caches. cacheThumbnail puts the hash and bitmap under the keyCache
 * lock, then starts a ThumbnailSaveThread that writes a 16-byte header followed by the JPEG bytes.
 * release recycles the bitmaps, empties both caches and interrupts the latest save thread.
 */
package com.almero.app.video.youtube;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.playlist.ListUtils;
import com.almero.app.video.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;

public class ThumbnailCache {

	/**
	 * Raw LruCache instances whose limit of eight counts entries, because the default sizeOf
	 * returns 1. bitmapCache maps a key to its Bitmap and keyCache maps the same key to its file
	 * hash; keyCache also serves as the lock for updating both.
	 */
	LruCache bitmapCache = new LruCache( MAX_CHACHE_SIZE );
	LruCache keyCache = new LruCache( MAX_CHACHE_SIZE );

	/**
	 * The field initializers above can use this before its declaration because it is a
	 * compile-time constant.
	 */
	static final int MAX_CHACHE_SIZE = 8;
	/**
	 * Holds only the most recently started save thread, so release can interrupt that one alone.
	 */
	private ThumbnailSaveThread saveThread;
	private String cacheDir;

	public ThumbnailCache(Context context) {
		// With the mirror feature on, a null external cache directory falls back to internal
		// storage; otherwise the external directory is used directly.
		if (VideoFeature.isMirrorEnabled()) {
			File cacheDir = context.getExternalCacheDir();
			if (cacheDir == null) {
				this.cacheDir = context.getCacheDir().getAbsolutePath();
			} else {
				this.cacheDir = cacheDir.getAbsolutePath();
			}
		} else {
			this.cacheDir = context.getExternalCacheDir().getAbsolutePath();
		}
		// The loader runs on its own thread, so the caches can fill after the constructor has
		// returned.
		loadBackups();
	}

	public void cacheThumbnail(int key, long filehash, Bitmap data) {
		// When external storage is unavailable, the thumbnail is not cached in memory or on disk.
		if (!ListUtils.isExternalStorageAvailable()) {
			AppLog.debug("YoutubeVideo",
					"RETURN : \ub0b4\uc7a5 \uba54\ubaa8\ub9ac \uc794\uc5ec \uacf5\uac04 \ubd80\uc871\uc73c\ub85c cache \ud30c\uc77c\uc5d0 \uc774\ubbf8\uc9c0 \uc800\uc7a5 \ubd88\uac00 - \uc720\ud22c\ube0c");
			return;
		} else {
			if (bitmapCache != null && keyCache != null) {
				// Both puts happen under one lock, so code that locks keyCache sees the hash and
				// the bitmap for a key change together.
				synchronized (keyCache) {
					keyCache.put(key, filehash);
					bitmapCache.put(key, data);
				}
		
				// Runs after the lock is released, and the file write happens on a separate
				// thread.
				saveBackup(key, filehash, data);
			} else {
				AppLog.error("YoutubeVideo", "unknown error");
			}
		}
	}

	public void release() {
		if (bitmapCache != null && keyCache != null) {
			synchronized (keyCache) {
				// Looks up keys 0 to 7; the autoboxed loop index matches keys stored as autoboxed
				// ints. Bitmaps are recycled before evictAll drops the references.
				for (int i = 0; i < MAX_CHACHE_SIZE; i++) {
					Bitmap bmap = (Bitmap) this.bitmapCache.get(i);
					if (bmap != null) {
						bmap.recycle();
					}
				}
				bitmapCache.evictAll();
				keyCache.evictAll();
			}
			if (saveThread != null && saveThread.isAlive()) {
				saveThread.interrupt();
				saveThread = null;
			}
		} else {
			AppLog.error("YoutubeVideo", "unknown error");
		}
	}

	private final synchronized void loadBackups() {
		final ThumbnailLoader loader = new ThumbnailLoader( this );
		new Thread( loader ).start();
	}

	private void saveBackup(int key, long filehash, Bitmap data) {
		saveThread = new ThumbnailSaveThread(key, filehash, data);
		saveThread.start();
	}

	/**
	 * For example, idx 3 gives cacheDir + "/lastThumbnail3.idx". A null result makes the file
	 * constructors in the save and load threads throw, and their catch blocks log it.
	 */
	final String getBackupPath(int idx) {
		final String path;
		if (cacheDir != null) {
			path = cacheDir + "/" + "lastThumbnail"
					+ idx + "." + "idx";
		} else {
			path = null;
		}

		return path;
	}

	/**
	 * Writes one thumbnail to the backup file for its key, holding the key, hash and bitmap it was
	 * given.
	 */
	class ThumbnailSaveThread extends Thread {
		private int key;
		private long filehash;
		private Bitmap data;

		public ThumbnailSaveThread(int key, long filehash, Bitmap data) {
			this.key = key;
			this.filehash = filehash;
			this.data = data;
		}

		@Override
		public void run() {
			RandomAccessFile saveRandomAccessFile = null;
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			// Compresses at quality 100 in memory first, so the header can record the exact byte
			// count.
			data.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			byte[] imageData = outputStream.toByteArray();

			try {
				// A failed delete, which also happens when no file exists yet, is only logged, and
				// writing continues.
				if (new File(getBackupPath(key)).delete() == false) {
					AppLog.debug("YoutubeVideo", "file delete fail!!");
				}

				// layout: key, image size, file hash, then the JPEG bytes
				saveRandomAccessFile = new RandomAccessFile(
						getBackupPath(key), "rw");
				saveRandomAccessFile.seek(0);
				saveRandomAccessFile.writeInt(key);
				saveRandomAccessFile.writeInt(imageData.length);
				saveRandomAccessFile.writeLong(filehash);
				saveRandomAccessFile.write(imageData, 0, imageData.length);
				// Cuts off leftover bytes from an older, larger file. For example, a 5000-byte
				// JPEG leaves a file of 16 + 5000 = 5016 bytes.
				saveRandomAccessFile
						.setLength(16 + imageData.length);
				saveRandomAccessFile.close();

			} catch (Exception e) {
				AppLog.error(
						"YoutubeVideo",
						"loadBackupThumbnailData() file IO exception: "
								+ e.getMessage());
				e.printStackTrace();
			}
			// The thread was created without a Runnable, so Thread.run does nothing here.
			super.run();
		}
	}
}
