/*
 * Restores the thumbnail backups written by ThumbnailCache's save thread into that cache's two
 * LruCaches. It checks slot files 0 to 7 in turn, reading the 16-byte header (key, image size,
 * file hash) and then the JPEG bytes, and decodes them into a Bitmap. A slot whose file is short,
 * inconsistent, unreadable or undecodable is logged or skipped, and the loop moves on to the next
 * slot.
 */
package com.almero.app.video.youtube;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.almero.app.video.util.AppLog;

import java.io.RandomAccessFile;

class ThumbnailLoader implements Runnable {
	final ThumbnailCache cache;
	
	ThumbnailLoader(ThumbnailCache c) {
		cache = c;
	}
	
	@Override
	public void run() {
		long filehash = 0;
		byte[] imageData;
		int imageSize, idx;
		RandomAccessFile loadRandomAccessFile = null;

		if (cache.bitmapCache != null && cache.keyCache != null) {
			for (int i = 0; i < ThumbnailCache.MAX_CHACHE_SIZE; i++) {
				try {
					// Opening in "rw" mode creates an empty file when none exists; that file then
					// fails the header-length check and is skipped.
					loadRandomAccessFile = new RandomAccessFile(
							cache.getBackupPath(i), "rw");

					// smaller than the 16-byte header
					if ((int) loadRandomAccessFile.length() < 16) {
						loadRandomAccessFile.close();
						continue;
					}

					loadRandomAccessFile.seek(0);

					// The entry is cached under the key stored in the file, not the loop index.
					idx = loadRandomAccessFile.readInt();
					imageSize = loadRandomAccessFile.readInt();
					filehash = loadRandomAccessFile.readLong();

					// image size must fit in the data following the header
					if (imageSize < 0
							|| imageSize > loadRandomAccessFile.length() - 16) {
						AppLog.error("YoutubeVideo",
								"invalid image size: " + imageSize);
						loadRandomAccessFile.close();
						continue;
					}

					imageData = new byte[imageSize];
					
					// read returns -1 only at end of file; a shorter read still goes on to
					// decoding.
					if (loadRandomAccessFile.read(imageData, 0, imageSize) == -1) {
						AppLog.error("YoutubeVideo",
								"file read error!!");
						loadRandomAccessFile.close();
						continue;
					}
					
					loadRandomAccessFile.close();

					Bitmap data = BitmapFactory.decodeByteArray(imageData, 0,
							imageSize);

					// A slot that cannot be decoded is only logged and leaves the caches
					// unchanged.
					if (data == null) {
						AppLog.error("YoutubeVideo", "decoding error!! index: "
								+ idx + ", size: " + imageSize
								+ ", key: " + filehash);
					} else {

						cache.keyCache.put(idx, filehash);
						cache.bitmapCache.put(idx, data);
					}

				} catch (Exception e) {
					AppLog.error(
							"YoutubeVideo",
							"loadBackupThumbnailData() file IO exception: "
									+ e.getMessage());
					e.printStackTrace();
				}
			}
		} else {
			AppLog.error(
					"YoutubeVideo", "unknown error");
		}
	}
}
