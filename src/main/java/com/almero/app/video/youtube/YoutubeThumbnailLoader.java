/*
 * Shows a thumbnail per grid cell, either at once from memory or later from a background task. The
 * task first looks in the application's image cache, keyed by the URL joined to the video id. On a
 * miss it downloads the image over HTTP, shrinks it while decoding, crops and scales it, and
 * stores its bytes in that cache. The decoded bitmap then goes into the memory cache under the
 * CRC64 of the same string, and to the loader when a slot is given. Each image view keeps a link
 * to its current task, which lets new binds cancel stale tasks and lets a finished task draw only
 * if it is still the view's task.
 */
package com.almero.app.video.youtube;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.almero.app.movie.R;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.ui.playlist.cache.BitmapCache;
import com.almero.app.video.ui.playlist.cache.ThumbnailCache;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.BitmapUtil;
import com.almero.app.video.util.VideoUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Binds grid cells to thumbnails through two caches: an in-memory BitmapCache keyed by a CRC64
 * long, and the application's ThumbnailCache keyed by the raw string. The loader keeps only the
 * last bound view and cell type, so loadBitmap and fetchBitmap act on whatever bindView set most
 * recently.
 */
public class YoutubeThumbnailLoader {

	private static final String YOUTUBE_LIST = "YOUTUBE_LIST";

	private BitmapCache cache = null;
	private VideoApplication app= null;
	private YoutubeImageView thumbnailView = null;
	private int cellType = 0;
	/**
	 * Receives each fetched bitmap with its slot and memory key, but only for tasks started with a
	 * slot other than -1.
	 */
	private com.almero.app.video.youtube.ThumbnailCache loader = null;
	public YoutubeThumbnailLoader(Context context) {
		AppLog.debug(YOUTUBE_LIST, "new YoutubeThumbnailLoader");
		app = (VideoApplication) context.getApplicationContext();
		cache = app.getBitmapCache();
		loader = new com.almero.app.video.youtube.ThumbnailCache(context);
	}
	
	/**
	 * The view is reset to the no-image background first, so a reused cell does not keep the
	 * previous cell's bitmap while its own loads.
	 */
	public void bindView(View view, Cursor cursor, int cellType, boolean fling) {
		this.cellType = cellType;
		thumbnailView = (YoutubeImageView) view.findViewById(R.id.online_sub_grid_image);
		thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
		thumbnailView.setImageBitmap(null);
		thumbnailView.setBackgroundResource(R.drawable.video_screen_noimage);
		// When fling is true, loadBitmap checks memory and may start a download with slot -1. When
		// false, only the memory cache is consulted and any pending task on the view is cancelled,
		// so no download starts.
		if (fling) {
			loadBitmap(cursor, -1);
		} else {
			long keyId = cacheKeyFor(cursor);
			// A key of 0 means the row has no thumbnail URL, so the placeholder stays.
			if (keyId == 0) {
				 return;
			}else{
				getCachedBitmap(keyId);
				cancelTask(thumbnailView);
			}
		}
	}
	
	/**
	 * Returns the memory-cached bitmap at once. Otherwise it returns null while a task may fetch
	 * it asynchronously, because fetchBitmap always returns null.
	 */
	public Bitmap loadBitmap(Cursor cursor, int slot) {
		long keyId = cacheKeyFor(cursor);
		if (keyId == 0) 
			return null;
		
		Bitmap bitmap = getCachedBitmap(keyId);
		if (bitmap == null) {
			bitmap = fetchBitmap(cursor, slot);
		}
		
		return bitmap;
	}

	/**
	 * Hashes the thumbnail URL followed by the video id, the same order decodeThumbnail uses, so
	 * both find the same memory entry. 0 signals a missing URL. A null id still yields a key,
	 * since string concatenation turns it into the text null.
	 */
	private long cacheKeyFor(Cursor cursor) {
		long cacheKey = 0;
		
		// column 1 holds the video id, column 5 the thumbnail URL
		final String id = cursor.getString(1);
		final String strUrl = cursor.getString(5);
		
		if (strUrl == null) {
			AppLog.debug(YOUTUBE_LIST,"strUrl is null");
			return cacheKey;
		}
			
		String strCacheKey = strUrl + id;
		if (strCacheKey == null) {
			AppLog.debug(YOUTUBE_LIST,"strCacheKey is null");
			return cacheKey;
		}
			
		cacheKey = VideoUtil.computeCrc64(strCacheKey);
		AppLog.debug(YOUTUBE_LIST,"cacheKey : " + cacheKey);
		
		return cacheKey;
	}

	private Bitmap getCachedBitmap(long cacheKey) {
		Bitmap bitmap = null;
		
		// After release the cache is null, and every lookup then counts as a miss.
		if(cache != null)
			bitmap = cache.get(cacheKey);
		AppLog.debug(YOUTUBE_LIST,"bitmap : " + bitmap);
		if (bitmap != null) {
			AppLog.info(YOUTUBE_LIST,"exist Bitmap in LruCache");
			// A pending task is cancelled on a hit so it cannot later replace the bitmap shown
			// here.
			cancelTask(thumbnailView);
			thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
			thumbnailView.setImageBitmap(bitmap);
		}
				
		return bitmap;
	}
	/**
	 * The task is stored on the view before execute so needsNewTask and deliverBitmap can compare
	 * against it.
	 */
	private Bitmap fetchBitmap(Cursor cursor, int slot) {
		final String id = cursor.getString(1);
		final String thumbnailUrl = cursor.getString(5);
		AppLog.info(YOUTUBE_LIST,"not exist Bitmap in LruCache");
		if (needsNewTask(thumbnailView, id, thumbnailUrl)) {
			ThumbnailLoaderTask task = new ThumbnailLoaderTask(thumbnailView, slot);
			thumbnailView.setThumbnailLoaderTask(task);
			task.execute(new ThumbnailRequest[]{new ThumbnailRequest(id, thumbnailUrl, cellType)});
		}

		return null;
	}
	
	/**
	 * cancel(true) may interrupt the running download, and clearing the view's link lets the next
	 * bind start a fresh task.
	 */
	protected void cancelTask(YoutubeImageView view) {
		final ThumbnailLoaderTask task = view.getThumbnailLoaderTask();
		if (task != null) {
			AppLog.debug(YOUTUBE_LIST,"cancel................!!");
			task.cancel(true);
			view.setThumbnailLoaderTask(null);
		}
	}

	/**
	 * An existing task is kept if its id is the same String object or its URL is equal. Any other
	 * task is cancelled and a new one is requested. thumbnailUrl is non-null here because
	 * fetchBitmap is only reached after cacheKeyFor found a URL.
	 */
	protected boolean needsNewTask(YoutubeImageView imageView, String requestId, String thumbnailUrl) {
		boolean needsNewTask = true;
		YoutubeThumbnailLoader.ThumbnailLoaderTask task = imageView.getThumbnailLoaderTask();
		
		if (task != null) {
			AppLog.info(YOUTUBE_LIST,"exist task for Youtube imageView");
			if ((requestId == task.requestId) || (thumbnailUrl.equals(task.thumbnailUrl))) {
				needsNewTask = false;
			} else {
				AppLog.info(YOUTUBE_LIST,"cancel................!!");
				task.cancel(true);
			}
		} else {
			AppLog.info(YOUTUBE_LIST,"YoutubeThumbnailLoaderTask == null");
		}
		
		return needsNewTask;
	}
	
	
	 
	/**
	 * Clears the application's bitmap cache and drops the references. Tasks still running check
	 * app, cache and loader for null and then skip them.
	 */
	public void release() {
		AppLog.info(YOUTUBE_LIST,"clean()");
		
		if(cache != null) {
			app.clearBitmapCache();
			app = null;
			cache = null;
		}
		
		if(loader != null) {
			loader.release();
			loader = null;
		}
		
		if (thumbnailView != null) {
			cancelTask(thumbnailView);
			thumbnailView = null;
		}
	}
	
  
	/**
	 * The id, URL and cell type handed to one ThumbnailLoaderTask; type 3 selects the uncropped
	 * resize in downloadBitmap2.
	 */
	public class ThumbnailRequest {
		public final String id;
		public final String thumbnailUrl;
		public final int type;
		public ThumbnailRequest(String requestId, String thumbnailUrl, int type) {
			id = requestId;
			this.thumbnailUrl = thumbnailUrl;
			this.type = type;
		}
	}
	 
	/**
	 * Reads the image twice. The HTTP response stream is used only to learn the bounds, because
	 * that pass consumes it. The URL is then opened again for the real, subsampled decode. Returns
	 * null on a non-200 status, a failed decode or any exception.
	 */
	static Bitmap downloadBitmap2(String url, int type) {
		AppLog.debug("ImageDownloader","downloadBitmap()");
		final DefaultHttpClient client = new DefaultHttpClient();
		final HttpGet getRequest = new HttpGet(url);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		
		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				AppLog.debug("ImageDownloader","Error " + statusCode + " while retrieving bitmap from " + url);
				return null;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				URL aURL = new URL(url);
				InputStream inputStream = null;
				
				try{

					inputStream = entity.getContent();
					Bitmap bitmap = null;
					
					// first pass only reads the image bounds
					BitmapFactory.decodeStream(inputStream, null, options);
					
					AppLog.debug(YOUTUBE_LIST,"options.outWidth : " + options.outWidth + ", options.outHeight : " + options.outHeight);
					
					int scale = 1;
					if (options.outHeight > YoutubeUtils.thumbWidthPortraitPx || options.outWidth > YoutubeUtils.thumbHeightPortraitPx) {
						int intScale = YoutubeUtils.thumbHeightPortraitPx;
						// Picks a power-of-two sample size. With thumbHeightPortraitPx at 200 and
						// a long side of 480, log(200/480)/log(0.5) is about 1.26, which rounds to
						// 1, so scale is 2.
						scale = (int) Math.pow(2, (int) Math.round(Math.log(intScale / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
					}
					AppLog.debug("ImageDownloader","scale : "+scale);
					// A fresh Options clears inJustDecodeBounds so this pass returns pixels.
					options = new BitmapFactory.Options();
					options.inSampleSize = scale;
					InputStream imageStream = aURL.openStream();
					try {
						bitmap = BitmapFactory.decodeStream(imageStream, null, options);
					} finally {
						imageStream.close();
					}
					
					if (bitmap == null) {
						return null;
					}
					AppLog.debug("inSampleSize ", "bitmap.getWidth() : "+bitmap.getWidth());
					AppLog.debug("inSampleSize ", "bitmap.getHeight() : "+bitmap.getHeight());
					AppLog.debug("inSampleSize ", "bitmap.getByteCount() : "+bitmap.getByteCount());
					
					AppLog.info("inSampleSize ", "type : "+type);
					// Type 3 scales the whole image to the portrait thumbnail size. Other types
					// first cut 22 pixels from every edge, so 480x360 becomes 436x316 before
					// scaling. A side under 45 pixels makes createBitmap throw, which the outer
					// catch turns into null.
					if(type == 3) {
						Bitmap resized = Bitmap.createScaledBitmap(bitmap, YoutubeUtils.thumbWidthPortrait, YoutubeUtils.thumbHeightPortrait, true);
						AppLog.debug("resizeBitmap() ", "resized.getWidth() : " + resized.getWidth());
						AppLog.debug("resizeBitmap() ", "resized.getHeight() : " + resized.getHeight());
						AppLog.debug("resizeBitmap() ", "resized.getByteCount() : " + resized.getByteCount());
						bitmap.recycle();
						return resized;
					} else {
						// crop the border before scaling
						final int offset = 22;
						final int width = bitmap.getWidth() - (offset*2);
						final int height = bitmap.getHeight() - (offset*2);
						
						Bitmap cropBitmap =  Bitmap.createBitmap(bitmap, offset, offset, width, height);
						AppLog.debug("resizeBitmap() ", "cropBitmap.getWidth() : " + cropBitmap.getWidth());
						AppLog.debug("resizeBitmap() ", "cropBitmap.getHeight() : " + cropBitmap.getHeight());
						AppLog.debug("resizeBitmap() ", "cropBitmap.getByteCount() : " + cropBitmap.getByteCount());
						
						Bitmap resized = Bitmap.createScaledBitmap(cropBitmap, YoutubeUtils.thumbWidthPortrait, YoutubeUtils.thumbHeightPortrait, true);
						AppLog.debug("resizeBitmap() ", "resized.getWidth() : " + resized.getWidth());
						AppLog.debug("resizeBitmap() ", "resized.getHeight() : " + resized.getHeight());
						AppLog.debug("resizeBitmap() ", "resized.getByteCount() : " + resized.getByteCount());
						bitmap.recycle();
						cropBitmap.recycle();
						return resized;
					}
				} finally {
					// Runs on every path out of the inner try, including the early null return, so
					// the response stream is closed and the entity consumed.
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			// Aborting releases the connection held by the failed request before null is returned.
			getRequest.abort();
			AppLog.debug("ImageDownloader","Error while retrieving bitmap from " + url + ", " + e.toString());
		} finally {
			if (client != null) {
				// A new client is made for every download, so its connection manager is shut down
				// each time.
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}
	/**
	 * Uses a raw AsyncTask whose doInBackground and onPostExecute forward to the typed
	 * decodeThumbnail and deliverBitmap. The view is held weakly so a pending download does not
	 * keep a discarded view alive.
	 */
	class ThumbnailLoaderTask extends AsyncTask {
		private final WeakReference viewRef;
		private String requestId;
		private String thumbnailUrl;
		private int type;
		/**
		 * -1 means no slot, and then the bitmap is not handed to the loader.
		 */
		private int position;
		
		public ThumbnailLoaderTask(YoutubeImageView imageView, int pos) {
			viewRef = new WeakReference(imageView);
			this.position = pos;
		}

		/**
		 * Runs on the background thread. It records the request fields that needsNewTask compares
		 * and tries the application's image cache before downloading. A downloaded bitmap's bytes
		 * are stored there, so later requests decode locally.
		 */
		protected Bitmap decodeThumbnail(ThumbnailRequest... params) {
			AppLog.debug(YOUTUBE_LIST,"doInBackground()");
			final ThumbnailRequest request = params[0];
			requestId = request.id;
			thumbnailUrl = request.thumbnailUrl;
			type = request.type;
			
			Bitmap bitmap = null;
			
			AppLog.info(YOUTUBE_LIST,"mStrId : " + requestId + ", mStrThumbnailUrl : " + thumbnailUrl);
			String strCacheKey = thumbnailUrl + requestId;
			if (strCacheKey == null) {
				AppLog.error(YOUTUBE_LIST,"strCacheKey is null");
				return null;
			} else {
				AppLog.debug(YOUTUBE_LIST,"strCacheKey : " + strCacheKey);
				// Reads app into a local once, so a release on another thread cannot null it
				// between the check and the use.
				VideoApplication application = app;
				if(application == null) {
					return null;
				}
				ThumbnailCache imageCache = application.getYoutubeImageCache();
				ThumbnailCache.CacheEntry cursor = imageCache.get(strCacheKey);
				
				if(cursor != null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// The cached bytes are decoded from offset to the end of the array.
					bitmap = BitmapUtil.decodeByteArray(cursor.data, cursor.offset, cursor.data.length - cursor.offset, options);
					
				}else {
					bitmap = downloadBitmap2(thumbnailUrl, type);
					if (bitmap == null) {
						AppLog.debug(YOUTUBE_LIST,"bitmap is null");
						return null;
					}
					imageCache.put(strCacheKey, BitmapUtil.toByteArray(bitmap));
				}
				// Null here means cached bytes failed to decode, because a failed download already
				// returned. The view's task link is cleared so the next bind can retry.
				if(bitmap == null) {
					AppLog.info(YOUTUBE_LIST,"decode cached failed ");
					if (viewRef != null) {
						YoutubeImageView imageView = (YoutubeImageView) viewRef.get();
						if (imageView != null)
							imageView.setThumbnailLoaderTask(null);
					}
				} else {
		            long cacheKey = VideoUtil.computeCrc64(strCacheKey);
		            BitmapCache memoryCache = cache;
		            if(memoryCache != null)
		            	memoryCache.put(cacheKey, bitmap);
		            if(position != -1) {
		            	if(loader != null)
		            		loader.cacheThumbnail(position, cacheKey, bitmap);
		            }
				}
			}
			
			return bitmap;
		}

		/**
		 * Runs on the main thread. A cancelled task's result is dropped. A bitmap is drawn only if
		 * the view's current task is this one, so a view rebound to another cell never shows a
		 * stale image.
		 */
		protected void deliverBitmap(Bitmap bitmap) {
			AppLog.debug(YOUTUBE_LIST,"onPostExecute() ");
			if (isCancelled()) {
				AppLog.info(YOUTUBE_LIST,"isCancelled()");
				bitmap = null;
			}
			if (bitmap == null) {
				 if (viewRef != null) {
					YoutubeImageView imageView = (YoutubeImageView)viewRef.get();
					if(imageView != null)
					imageView.setThumbnailLoaderTask(null);
				}
			} else if (viewRef != null) {
				YoutubeImageView imageView = (YoutubeImageView) viewRef.get();
				if (imageView != null) {
					ThumbnailLoaderTask task = imageView.getThumbnailLoaderTask();
					if (task != null) {
						AppLog.info(YOUTUBE_LIST,"imageView : " + imageView + ", thumbnailLoaderTask : " + task);
						if (this == task) {
							AppLog.debug(YOUTUBE_LIST,"bitmap : "  + bitmap);
						    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						    imageView.setImageBitmap(bitmap);
						    imageView.setThumbnailLoaderTask(null);
						}
					}
				}
			}
			
		}

		@Override
		protected void onPostExecute(Object result) {
			deliverBitmap((Bitmap)result);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return decodeThumbnail((ThumbnailRequest[])params);
		}
	}
}
