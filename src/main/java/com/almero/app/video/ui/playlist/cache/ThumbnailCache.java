package com.almero.app.video.ui.playlist.cache;

import android.content.Context;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Disk cache of encoded thumbnails keyed by string, one file per key in a folder of the app's
 * cache directory. A file holds the key and then the image bytes; an entry hands back the whole
 * file with the offset where the image starts, so two keys with the same hash never swap images.
 * Past MAX_ENTRIES files the least recently used ones are deleted.
 */
public class ThumbnailCache {
	private static final String TAG = "ThumbnailCache";
	static final int MAX_ENTRIES = 500;

	public static class CacheEntry {
		public final byte[] data;
		public final int offset;

		CacheEntry(byte[] data, int offset) {
			this.data = data;
			this.offset = offset;
		}
	}

	private final File dir;

	protected ThumbnailCache(Context context, String name) {
		dir = getCacheDir(context, name);
	}

	static File getCacheDir(Context context, String name) {
		return new File(context.getCacheDir(), name);
	}

	/** Deletes every entry of the named cache. */
	static void clear(Context context, String name) {
		File[] files = getCacheDir(context, name).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		AppLog.debug(TAG, "clear : " + name);
	}

	private File fileFor(String key) {
		return new File(dir, Long.toHexString(VideoUtil.computeCrc64(key)));
	}

	/** The stored bytes of key, or null when there are none. */
	public synchronized CacheEntry get(String key) {
		File file = fileFor(key);
		if (key == null || !file.isFile()) {
			return null;
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] data = new byte[(int) in.length()];
			in.readFully(data);
			DataInputStream header = new DataInputStream(new ByteArrayInputStream(data));
			if (!key.equals(header.readUTF())) {
				return null;
			}
			file.setLastModified(System.currentTimeMillis());
			return new CacheEntry(data, data.length - header.available());
		} catch (IOException e) {
			AppLog.warn(TAG, "get failed : " + key + ", " + e);
			return null;
		}
	}

	/** Stores value under key, replacing what was there. A null key or value stores nothing. */
	public synchronized void put(String key, byte[] value) {
		if (key == null || value == null) {
			return;
		}
		dir.mkdirs();
		File file = fileFor(key);
		File temp = new File(dir, file.getName() + ".tmp");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(temp))) {
			out.writeUTF(key);
			out.write(value);
		} catch (IOException e) {
			AppLog.warn(TAG, "put failed : " + key + ", " + e);
			temp.delete();
			return;
		}
		if (!temp.renameTo(file)) {
			AppLog.warn(TAG, "put failed : " + key);
			temp.delete();
		}
		trim();
	}

	private void trim() {
		File[] files = dir.listFiles();
		if (files == null || files.length <= MAX_ENTRIES) {
			return;
		}
		Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
		for (int i = 0; i < files.length - MAX_ENTRIES; i++) {
			files[i].delete();
		}
	}
}
