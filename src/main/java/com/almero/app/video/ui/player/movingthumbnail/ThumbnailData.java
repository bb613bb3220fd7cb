/*
 * Opens a video with MediaMetadataRetriever and works out a scaled thumbnail size and a scale type
 * from the frame size. It then caches one scaled frame for each time position. setDataSource must
 * run first, and isValid then reports whether a resize size was found. cacheThumbnail runs on the
 * loader thread to extract and store frames, while getCachedThumbnail serves them to the gallery;
 * both lock the cache. releaseRetriever stops further extraction but keeps the cached bitmaps, and
 * release clears everything.
 */
package com.almero.app.video.ui.player.movingthumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

public class ThumbnailData {
	private Uri contentUri;
	
	private MediaMetadataRetriever retriever;
	private int currentIndex = 0;
	
	/**
	 * Maps a position in milliseconds to its scaled Bitmap. It is locked on itself because the
	 * loader thread writes to it while the gallery reads it.
	 */
	private SparseArray cache = new SparseArray();
	
	// whether times are formatted with an hour field
	private boolean hourLong = false;
	
	private int contentWidth = 0;
	private int contentHeight = 0;
	
	/**
	 * Zero means no usable size was found, and isValid then reports false.
	 */
	private int resizeWidth = 0;
	private int resizeHeight = 0;

	private int thumbWidth;
	private int thumbHeight;
	private Context context;
	
	private ImageView.ScaleType scaleType = ScaleType.FIT_XY;
	
	public void release()
	{
		contentUri = null;

		this.cache.clear();

		this.currentIndex = 0;
		this.hourLong = false;

		AppLog.d("MovingThumbNailData", " destroyThumbNailData ");

		this.contentWidth = 0;
		this.contentHeight = 0;

		this.resizeWidth = 0;
		this.resizeHeight = 0;

		// Nulling the retriever after release makes any later releaseRetriever call do nothing.
		if (this.retriever != null) {
			try {
				this.retriever.release();
			} catch (java.io.IOException e) {
				AppLog.error("MovingThumbNailData", "release : e -> " + e);
			}
			this.retriever = null;
		}
	}
	
	public boolean isValid()
	{
		boolean bRet = true;
		// A failed setDataSource leaves contentUri null. A zero width or height (but not both)
		// leaves one resize side at 0. Either case makes this false.
		if ((this.contentUri == null) || (this.resizeWidth == 0)
				|| (this.resizeHeight == 0)) {
			bRet = false;
		}

		AppLog.v("MovingThumbNailData", " isValidTunmbnailData : " + bRet);
		return bRet;
	}
	
	protected void setDataSource(Uri uri, boolean isHour, Context ctx)
	{
		AppLog.d("MovingThumbNailData", " Content URI --> " + uri);
		
		this.contentUri = uri;
		this.hourLong = isHour;
		this.context = ctx;
		
		this.retriever = new MediaMetadataRetriever();
		if (this.retriever != null)
		{
			try
			{
				this.retriever.setDataSource(ctx, this.contentUri);
			}
			catch (Exception e)
			{
				AppLog.e("MovingThumbNailData", 
						"error: " + e.getMessage(), e);
				// Clearing the URI makes isValid false, so the loader skips cacheThumbnail for
				// this source.
				this.contentUri = null;
				releaseRetriever();
				return;
			}
			String width = this.retriever
					  .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			if (width != null)
			{
				this.contentWidth = Integer.valueOf(width);
			}

			String height = this.retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			if (height != null)
			{
				this.contentHeight = Integer.valueOf(height);
			}
			
			AppLog.d("MovingThumbNailData",
					" m_nContentWidth --> " + this.contentWidth
							+ ", m_nContentHeight --> " + this.contentHeight);
			
			// the first frame's size takes precedence over the metadata
			Bitmap bmp = this.retriever.getFrameAtTime(0);
			// If no frame comes back, the metadata sizes (or 0) stay in use.
			if (bmp != null)
			{
				this.contentWidth = bmp.getWidth();
				this.contentHeight = bmp.getHeight();
			}

			// For example, 1920/1080 ≈ 1.78 and 4:3 ≈ 1.33 both give FIT_XY. Square or portrait
			// content (ratio 1.2 or less), or ratios of 2.5 and above, give CENTER_INSIDE.
			float ratio = (float) this.contentWidth / this.contentHeight;
			if ((1.2D < ratio) && (ratio < 2.5D))
				this.scaleType = ScaleType.FIT_XY;
			else
				this.scaleType = ScaleType.CENTER_INSIDE;

			this.thumbWidth = ctx.getResources().getDimensionPixelSize(R.dimen.moving_thumbnail_width);
			this.thumbHeight = ctx.getResources().getDimensionPixelSize(R.dimen.moving_thumbnail_height);

			// fit the content into the thumbnail box keeping its aspect ratio
			if (this.contentWidth * this.thumbHeight > this.contentHeight * this.thumbWidth)
			{
				AppLog.i("MovingThumbNailData","image too wide, correcting");
				
				// For example, 1920x1080 content in a 160x120 box: 230400 > 172800, so the width
				// becomes 160 and the height 160*1080/1920 = 90.
				this.resizeWidth = this.thumbWidth;
				this.resizeHeight = (this.resizeWidth * this.contentHeight / this.contentWidth);
			} else if (this.contentWidth * this.thumbHeight < this.contentHeight
					* this.thumbWidth)
			{
				AppLog.i("MovingThumbNailData","image too tall, correcting");
				
				// For example, 720x1280 content in a 160x120 box: 86400 < 204800, so the height
				// becomes 120 and the width 120*720/1280 = 67, with integer division dropping the
				// .5.
				this.resizeHeight = this.thumbHeight;
				this.resizeWidth = (this.resizeHeight * this.contentWidth / this.contentHeight);
			}
			else
			{
				AppLog.i("MovingThumbNailData","Display Max Size");
				
				// The content ratio matches the box exactly, so the full box size is used.
				this.resizeWidth = this.thumbWidth;
				this.resizeHeight = this.thumbHeight;
			}

			AppLog.d("MovingThumbNailData",
					" m_nResizeWidth --> " + this.resizeWidth
							+ ", m_nResizeHeight --> " + this.resizeHeight);
			AppLog.d("MovingThumbNailData",
					" m_nThumbnailWidth --> " + this.thumbWidth
							+ ", m_nThumbnailHeight --> " + this.thumbHeight);
		}
	}

	/**
	 * Does nothing when the retriever is already null, so a second call has no effect.
	 */
	protected void releaseRetriever() {
		if (this.retriever != null) {
			try {
				this.retriever.release();
			} catch (java.io.IOException e) {
				AppLog.error("MovingThumbNailData", "release : e -> " + e);
			}

			this.retriever = null;
			AppLog.d("MovingThumbNailData",
					" releaseMediaMetadataRetriver :: m_retriever = null");
		}
	}
	
	protected ImageView.ScaleType getScaleType()
	{
		return this.scaleType;
	}
	
	/**
	 * Returns a scaled frame at the given time in milliseconds. It returns null when there is no
	 * retriever, no frame, or isValid is false.
	 */
	protected Bitmap extractFrame(int position)
	{
		Bitmap bmp = null;
		
		if (this.retriever != null)
		{
			// The retriever takes microseconds. The long multiply keeps large values from
			// overflowing, for example 3000000 ms * 1000 = 3e9.
			Bitmap frame = this.retriever.getFrameAtTime(position * 1000L);
			AppLog.i("MovingThumbNailData","getMovingQuickVideo  Bitmap:" + frame);
			AppLog.i("MovingThumbNailData","getFrameAtTime : ["
					+ VideoUtil.makeTimeToStr2(position, ':',
							this.hourLong, false) + "]");

			if (frame == null)
			{
				AppLog.d("MovingThumbNailData","getMovingQuickVideo Bitmap is null");
			}
			else
			{
				AppLog.i("MovingThumbNailData",String.format("getMovingQuickVideo Bitmap width[%d]/height[%d]",
						frame.getWidth(), frame.getHeight()));

				if (!isValid()) {
					AppLog.d("MovingThumbNailData", "isValidTunmbnailData() --> false ");
				} else {
					// createScaledBitmap can hand back the same object when the size already
					// matches, so the source frame is recycled only when a new bitmap was made.
					bmp = Bitmap.createScaledBitmap(frame, this.resizeWidth, this.resizeHeight, false);
					if (bmp != frame)
						frame.recycle();
				}
			}
		}
		
		return bmp;
	}
	
	protected Bitmap getCachedThumbnail(int position)
	{
		Bitmap bmp = null;
		// Returns null when no frame is cached for this position yet.
		synchronized (this.cache) {
			bmp = (Bitmap) this.cache.get(position);
			AppLog.i("MovingThumbNailData","sMovingThumbnailCache.get : " + position);
			AppLog.i("MovingThumbNailData","sMovingThumbnailCache memory: " + bmp);
		}
		return bmp;
	}
	
	/**
	 * Extracts outside the lock so the gallery's reads are not blocked during slow decoding, then
	 * checks the cache again before storing.
	 */
	protected void cacheThumbnail(int position)
	{
		AppLog.i("MovingThumbNailData","putCachedVideoThumbnail : " + position);
		Bitmap bmp = null;
		synchronized (this.cache)
		{
			bmp = (Bitmap) this.cache.get(position);
		}

		if (bmp == null)
		{
			bmp = extractFrame(position);

			if (bmp != null)
			{
				synchronized (this.cache)
				{
					// If another thread stored this position in the meantime, its bitmap is kept
					// and the one just extracted is not cached.
					if ((Bitmap) this.cache.get(position) == null)
					{
						this.cache.put(position, bmp);
						AppLog.i("MovingThumbNailData","sMovingThumbnailCache.put : " + position);
					}
				}

			}
		}
	}
	

}
