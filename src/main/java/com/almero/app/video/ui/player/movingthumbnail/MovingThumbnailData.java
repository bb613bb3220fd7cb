/*
 * Holds one process-wide set of static state for pulling scaled preview frames out of a single
 * video. initialize opens a MediaMetadataRetriever on the content URI, reads the video size and
 * fits it inside the moving-thumbnail dimensions. extractFrame decodes and scales one frame, and
 * cacheFrame and getCachedBitmap store and read those bitmaps keyed by the frame's time.
 * initialize has to run first, because extractFrame returns null while the retriever is null or
 * isValid fails. destroy releases the retriever and clears the cache and sizes, so the next video
 * starts from zero.
 */
package com.almero.app.video.ui.player.movingthumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.SparseArray;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

public class MovingThumbnailData {

	private static Uri contentUri;
	private static MediaMetadataRetriever retriever;

	private static int frameCount = 0;
	/**
	 * Keyed by the int frame time passed to cacheFrame; every access is synchronized on this same
	 * object.
	 */
	private static SparseArray thumbnailCache = new SparseArray();
	private static boolean showHours = false;

	private static int thumbnailWidth;
	private static int thumbnailHeight;
	private static int contentWidth = 0;
	private static int contentHeight = 0;
	/**
	 * The size frames are scaled to. A zero in either value leaves isValid false, which is how a
	 * failed initialize turns extraction off.
	 */
	private static int resizeWidth = 0;
	private static int resizeHeight = 0;

	private static Context context;

	/**
	 * Resets the shared state so cached frames and sizes from one video are not reused for the
	 * next; a release error is only logged.
	 */
	public static void destroy() {
		contentUri = null;
		thumbnailCache.clear();
		frameCount = 0;
		showHours = false;
		AppLog.debug("MovingThumbNailDataStatic", " destroyThumbNailData ");
		contentWidth = 0;
		contentHeight = 0;
		resizeWidth = 0;
		resizeHeight = 0;

		if(retriever != null) {
			try {
				retriever.release();
			} catch (java.io.IOException e) {
				AppLog.error("MovingThumbNailDataStatic", "release : e -> " + e);
			}
			retriever = null;
		}
	}

	protected static void initialize(Uri contentUri, boolean showHours, Context appContext) {
		AppLog.debug("MovingThumbNailDataStatic", " Content URI --> " + contentUri);
		MovingThumbnailData.contentUri = contentUri;
		MovingThumbnailData.showHours = showHours;
		MovingThumbnailData.context = appContext;
		retriever = new MediaMetadataRetriever();

		try {
			if(retriever != null) {
				retriever.setDataSource(context, MovingThumbnailData.contentUri);
			}
		} catch (Exception e) {
			AppLog.error("MovingThumbNailDataStatic", "error: " + e.getMessage(), e);
			releaseRetriever();
			resizeWidth = 0;
			resizeHeight = 0;
		}

		if(retriever != null) {
			String strWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			if (strWidth != null) {
				contentWidth = Integer.valueOf(strWidth);
			}

			String strHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			if (strHeight != null) {
				contentHeight = Integer.valueOf(strHeight);
			}

			thumbnailWidth = context.getResources().getDimensionPixelSize(R.dimen.moving_thumbnail_width);
			thumbnailHeight = context.getResources().getDimensionPixelSize(R.dimen.moving_thumbnail_height);

			// Cross-multiplying compares the two aspect ratios without dividing. Example: a
			// 1920x1080 video and a 160x120 box give 230400 > 172800, so the video is wider; width
			// becomes 160 and height 160*1080/1920 = 90.
			int dwTmp1 = contentWidth * thumbnailHeight;
			int dwTmp2 = thumbnailWidth * contentHeight;

			if(dwTmp1 > dwTmp2) {
				AppLog.verbose("MovingThumbNailDataStatic", "image too wide, correcting");
				resizeWidth = thumbnailWidth;
				resizeHeight = resizeWidth * contentHeight / contentWidth;
	           }
			else if(dwTmp1 < dwTmp2) {
				AppLog.verbose("MovingThumbNailDataStatic", "image too tall, correcting");
				resizeHeight = thumbnailHeight;
				resizeWidth = resizeHeight * contentWidth / contentHeight;
			}
			else {
				AppLog.verbose("MovingThumbNailDataStatic", "Display Max Size");
				resizeWidth = thumbnailWidth;
				resizeHeight = thumbnailHeight;
			}

			AppLog.debug("MovingThumbNailDataStatic", " m_nContentWidth --> " + contentWidth + ", m_nContentHeight --> " + contentHeight);
			AppLog.debug("MovingThumbNailDataStatic", " m_nResizeWidth --> " + resizeWidth + ", m_nResizeHeight --> " + resizeHeight);
			AppLog.debug("MovingThumbNailDataStatic", " m_nThumbnailWidth --> " + thumbnailWidth + ", m_nThumbnailHeight --> " + thumbnailHeight);
		}
	}

	/**
	 * True only once initialize has set a URI and computed a nonzero resize size.
	 */
	public static boolean isValid() {
		boolean result = (contentUri != null && resizeWidth != 0 && resizeHeight != 0) ? true : false;
		AppLog.info("MovingThumbNailDataStatic", " isValidTunmbnailData : " + result);
		return result;
	}

	protected static void releaseRetriever() {
		AppLog.debug("MovingThumbNailDataStatic", " releaseMediaMetadataRetriver ");
		if (retriever != null) {
			try {
				retriever.release();
			} catch (java.io.IOException e) {
				AppLog.error("MovingThumbNailDataStatic", "release : e -> " + e);
			}
			retriever = null;
		}
	}

	/**
	 * frame is a time in milliseconds, because getFrameAtTime takes microseconds: 2500 becomes
	 * 2500000. Returns null when the retriever is gone, no frame is decoded, or isValid fails.
	 */
	protected static Bitmap extractFrame(int frame) {
		Bitmap videoFrame = null;
		if (retriever != null) {
			videoFrame = retriever.getFrameAtTime(frame * 1000L);
			AppLog.verbose("MovingThumbNailDataStatic", "getMovingQuickVideo  Bitmap:" + videoFrame);
			AppLog.verbose("MovingThumbNailDataStatic", "getFrameAtTime : [" + VideoUtil.makeTimeToStr2(frame, ':', showHours, false) + "]");

			if (videoFrame == null) {
				AppLog.debug("MovingThumbNailDataStatic", "getMovingQuickVideo Bitmap is null");
			} else {
				AppLog.verbose("MovingThumbNailDataStatic", String.format("getMovingQuickVideo Bitmap width[%d]/height[%d]", videoFrame.getWidth(), videoFrame.getHeight()));
				if (isValid()) {
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(videoFrame,	resizeWidth, resizeHeight, false);
					// createScaledBitmap can return the source itself when no scaling is needed,
					// so the source is recycled only when it is a different object.
					if (scaledBitmap != videoFrame)
						videoFrame.recycle();
					return scaledBitmap;
				} else {
					AppLog.debug("MovingThumbNailDataStatic", "isValidTunmbnailData() --> false ");
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when that frame has not been cached.
	 */
	protected static Bitmap getCachedBitmap(int frame) {
		synchronized (thumbnailCache) {
			Bitmap bitmap = (Bitmap)thumbnailCache.get(frame);
			AppLog.verbose("MovingThumbNailDataStatic", "sMovingThumbnailCache.get : " + frame);
			AppLog.verbose("MovingThumbNailDataStatic", "sMovingThumbnailCache memory: " + bitmap);
			return bitmap;
		}
	}

	/**
	 * Decodes outside the lock so a slow extraction doesn't block getCachedBitmap, then checks
	 * again under the lock before storing. If another caller cached the same frame in the
	 * meantime, its bitmap is kept and this one is not stored.
	 */
	protected static void cacheFrame(int frame) {
		Bitmap cache = null;
		synchronized (thumbnailCache) {
			cache = (Bitmap)thumbnailCache.get(frame);
		}

		if (cache == null) {
			cache = extractFrame(frame);
			if (cache != null) {
				synchronized (thumbnailCache) {
					Bitmap t = (Bitmap)thumbnailCache.get(frame);
					if (t == null) {
						thumbnailCache.put(frame, cache);
						AppLog.verbose("MovingThumbNailDataStatic", "sMovingThumbnailCache.put : " + frame);
					}
				}
			}
		}
	}
}
