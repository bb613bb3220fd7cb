package com.almero.app.video.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;

/**
 * Stateless helpers that make, fit, encode and decode the thumbnails kept in the caches of
 * ui.playlist.cache.
 */
public final class BitmapUtil {
	private final static String TAG = "BitmapUtil";

	private BitmapUtil() {
	}

	/**
	 * A frame of the video at path; kind is MediaStore's MINI_KIND (1) or MICRO_KIND (3). Returns
	 * null when no frame can be taken.
	 */
	public static Bitmap createVideoThumbnail(String path, int kind) {
		if (path == null) {
			return null;
		}
		try {
			return ThumbnailUtils.createVideoThumbnail(path, kind);
		} catch (RuntimeException e) {
			AppLog.warn(TAG, "createVideoThumbnail failed : " + path + ", " + e);
			return null;
		}
	}

	/** Decodes length bytes of data from offset; null when they hold no image. */
	public static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options options) {
		return BitmapFactory.decodeByteArray(data, offset, length, options);
	}

	/** JPEG bytes of the bitmap, as stored in a ThumbnailCache; null for a null bitmap. */
	public static byte[] toByteArray(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * Scales the bitmap to fill width x height, keeping its aspect ratio and cutting the overflow
	 * evenly from both sides. Example: 320x180 to 100x100 keeps the middle 180x180.
	 */
	public static Bitmap resizeBitmap(Bitmap source, int width, int height) {
		return ThumbnailUtils.extractThumbnail(source, width, height);
	}
}
