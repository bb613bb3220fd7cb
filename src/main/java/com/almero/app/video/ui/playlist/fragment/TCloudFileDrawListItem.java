/*
 * Row binder for cloud-stored videos that reads the title, progress, size and path from fixed
 * cursor columns and loads thumbnails through two cache levels. A bitmap found in the in-memory
 * cache, keyed by a CRC64 of the thumbnail key, is shown at once. Otherwise the default image is
 * shown and, unless loading is deferred, an ImageLoaderTask is attached to the image view. The
 * task checks the app's image cache and falls back to fetching from the TcloudStore API, storing
 * the result in both caches. On the main thread it sets the image only if it is still the view's
 * current task.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.TextView;

import com.almero.app.video.ui.playlist.MediaEntry;
import com.almero.app.video.ui.playlist.cache.ThumbnailCache;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.BitmapUtil;
import com.almero.app.video.util.VideoUtil;
import com.cysanix.tcloud.service.lib.TcloudException;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.lang.ref.WeakReference;

public class TCloudFileDrawListItem extends FileDrawListItem{

	public TCloudFileDrawListItem(Context context, int viewType) {
		super(context, viewType);
	}

	@Override
	protected void bindTitle(ListItemViewHolder holder, Cursor cursor) {

		if (holder != null && cursor != null) {
			TextView titleView = holder.titleView;

			if (titleView != null) {
				// The title comes from cursor column 12.
				titleView.setText(cursor.getString(12));
			}
		}
	}

	@Override
	protected void bindInfoText(ListItemViewHolder holder, Cursor cursor) {
		if (holder != null && cursor != null) {
			TextView subtitleView = holder.subtitleView;
			TextView durationView = holder.durationView;
			TextView dateView = holder.dateView;

			// Columns read: 9 is progress, 3 is size, 6 is event flags, 7 is subtitle, 2 is path
			// and 4 is MIME type. The inherited helpers decide the resume text and the duration
			// and size display.
			long progress = cursor.getLong(9);
			long fileSize = cursor.getLong(3);
			int eventFlags = cursor.getInt(6);
			String subtitle = cursor.getString(7);
			String videoFilePath = cursor.getString(2);
			String mimeType = cursor.getString(4);
			
			boolean resumable = isResumable(eventFlags, progress);

			setResumeText(resumable, subtitleView, subtitle);
			setDurationAndSize(durationView, dateView, progress, videoFilePath, fileSize, mimeType);
		}
	}

	@Override
	protected void bindThumbnail(ListItemViewHolder holder, Cursor cursor, boolean deferImageLoad) {
		if (holder != null && cursor != null) {
			// The thumbnail key uses column 0 as the id, 11 as the modification time and 13 as the
			// path. The id is read with getInt and then widened to long.
			loadThumbnail2(holder, cursor.getInt(0), cursor.getLong(11), cursor.getString(13), deferImageLoad);
		}
	}

	protected void loadThumbnail2(ListItemViewHolder holder, long id, long dateModified,
			String filePath, boolean deferImageLoad) {
		CustomImageView imageView = holder.thumbnailView;
		// Cleared first so a recycled view does not show the previous row's image while the new
		// one is looked up.
		imageView.setImageBitmap(null);

		Bitmap thumbnail = null;
		String uri = buildThumbnailKey(id, dateModified, filePath);

		if (uri != null) {
			// The memory cache is keyed by the CRC64 of the key string. This is the same hash the
			// task uses when it stores a result.
			long hash = VideoUtil.computeCrc64(uri);

			if (thumbnailCache != null) {
				thumbnail = thumbnailCache.get(hash);
			}

			if (thumbnail != null) {
				AppLog.verbose("MOVIE_SKT_TCloudFileDrawListItem", "BITMAP 있음");
				// A memory hit cancels any task still loading into this view, so a late result
				// cannot replace the cached image.
				cancelThumbnailLoad(imageView);
				imageView.setImageBitmap(thumbnail);
			} else {
				imageView.setImageDrawable(defaultThumbnail);

				if (!deferImageLoad) {
					// A new task starts only when no task for the same item is running. The task
					// is stored on the view before execute so applyBitmap can tell it is still
					// current.
					if (shouldLoadThumbnail(imageView, id, dateModified, filePath)) {
						ImageLoaderTask loaderTask = new ImageLoaderTask(imageView);
						imageView.setImageLoaderTask(loaderTask);
						AppLog.verbose("MOVIE_SKT_TCloudFileDrawListItem", "thumbnailView: " + imageView + ", new imageLoaderTask : " + loaderTask);
						loaderTask.execute(new MediaEntry(id, dateModified, filePath));
					}
				} else {
					// While loading is deferred, any pending load for this view is cancelled and
					// detached, so the default image stays until a later bind loads.
					ImageLoaderTask loaderTask = getImageLoaderTask(imageView);
					AppLog.verbose("MOVIE_SKT_TCloudFileDrawListItem", "imageView : " + imageView + ", imageLoaderTask : " + loaderTask);
					if (loaderTask != null) {
						loaderTask.cancel(true);
						imageView.setImageLoaderTask(null);
					}
				}
			}
		}
	}

    protected ImageLoaderTask getImageLoaderTask(CustomImageView thumbnailView) {
		if (thumbnailView != null) {
			return thumbnailView.getImageLoaderTask();
		}
		return null;
	}

    /**
     * A running task is kept, and no new one is started, unless its id, date or path differs.
     * Only then is it cancelled and replaced.
     */
    @Override
    protected boolean shouldLoadThumbnail(CustomImageView imageView, long id, long dateModified, String filePath) {
		boolean shouldLoadThumbnail = true;
		ImageLoaderTask imageLoadTask = getImageLoaderTask(imageView);

		AppLog.verbose("MOVIE_SKT_TCloudFileDrawListItem", "imageView : " + imageView + ", imageDownloaderTask : " + imageLoadTask);

		if (imageLoadTask != null) {
			AppLog.debug("MOVIE_SKT_TCloudFileDrawListItem", "해당 imageView에 대한 task 있음");

			if (id != imageLoadTask.itemId || dateModified != imageLoadTask.secondaryId ||
					!filePath.equals(imageLoadTask.filePath)) {
				AppLog.info("MOVIE_SKT_TCloudFileDrawListItem", "cancel................!!");
				// The cancelled task is not detached here; loadThumbnail2 then puts the new task
				// on the view in its place.
				imageLoadTask.cancel(true);
			} else {
				shouldLoadThumbnail = false;
			}
		} else {
			AppLog.debug("MOVIE_SKT_TCloudFileDrawListItem", "thumbnailLoaderTask == null");
		}

		return shouldLoadThumbnail;
	}

	@Override
	protected void cancelThumbnailLoad(CustomImageView thumbnailView) {
		// Cancels with interruption and detaches the task, so applyBitmap discards whatever result
		// it later produces.
		ImageLoaderTask imageLoadTask = getImageLoaderTask(thumbnailView);
		AppLog.verbose("MOVIE_SKT_TCloudFileDrawListItem", "imageView : " + thumbnailView + ", imageLoaderTask : " + imageLoadTask);

		if (imageLoadTask != null) {
			imageLoadTask.cancel(true);
			thumbnailView.setImageLoaderTask(null);
		}
	}

	public class ImageLoaderTask extends AsyncTask<MediaEntry, Void, Bitmap> {

        /**
         * These three are filled from the MediaEntry in loadBitmap on the worker thread and
         * compared by shouldLoadThumbnail on the main thread.
         */
        private long itemId;
        private long secondaryId;
        private String filePath;
        /**
         * Weak so a task that outlives its row does not keep the view alive.
         */
        private final WeakReference<CustomImageView> viewRef;

        public ImageLoaderTask(CustomImageView view) {
			viewRef = new WeakReference<CustomImageView>(view);
		}

        protected Bitmap loadBitmap(MediaEntry... params) {
			Bitmap bitmap = null;
			MediaEntry info = params[0];
			itemId = info.mediaId;
			secondaryId = info.timestamp;
			filePath = info.filePath;
			ThumbnailCache cache = null;
			
			// app and the memory cache come from the parent class. Without app the task yields
			// null.
			if (app != null) {
				cache = app.getTCloudImageCache();
			} else {
				return bitmap;
			}
			
			String uri = buildThumbnailKey(itemId, secondaryId, filePath);

			if (uri != null) {				
				// A disk hit decodes the bytes from entry.offset to the end. A miss fetches the
				// image, scales it to the list thumbnail size, and stores the scaled
				// bytes.
				ThumbnailCache.CacheEntry entry = cache.get(uri);
	
				if (entry != null) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bitmap = BitmapUtil.decodeByteArray(entry.data, entry.offset, entry.data.length - entry.offset, opts);
	
					// A failed decode is only logged. The null result skips the memory cache and
					// the view keeps the default image.
					if (bitmap == null) {
						AppLog.warn("MOVIE_SKT_TCloudFileDrawListItem", "decode cached failed ");
					}
				} else {
					// A TcloudException inside fetchThumbnail becomes null here, ending the load
					// with no cache writes.
					Bitmap thumbnail = fetchThumbnail(itemId);
	
					if (thumbnail == null) {
						return bitmap;
					}
					
					bitmap = BitmapUtil.resizeBitmap(thumbnail, layoutMode, displayMode);
					cache.put(uri, BitmapUtil.toByteArray(bitmap));
				}
	
				// Disk hits and fresh fetches both go into the memory cache under the same CRC64
				// hash that loadThumbnail2 looks up.
				if (bitmap != null) {				
					if (thumbnailCache != null) {
						long hash = VideoUtil.computeCrc64(uri);
						thumbnailCache.put(hash, bitmap);
					}
				}
			}
			
			return bitmap;
		}
        
        private Bitmap fetchThumbnail(long id) {
    		Bitmap thumbnail = null;
    		
    		try {
    			AppLog.verbose("MOVIE_SKT_TCloudFileDrawListItem", "TcloudStore.Images.getThumbnailUri(id) : " + TcloudStore.Images.getUriForId(id));
    			thumbnail = TcloudStore.API.getThumbnail(context, TcloudStore.Images.getUriForId(id));
    		} catch (TcloudException e) {
    			e.printStackTrace();
    		}
    		
    		return thumbnail;
    	}

        @Override
		protected Bitmap doInBackground(MediaEntry... params) {
			// Runs on the AsyncTask worker thread; onPostExecute passes the result to applyBitmap
			// on the main thread.
			return loadBitmap(params);
		}

        protected void applyBitmap(Bitmap bitmap) {
			// A cancelled task's result is dropped even when a bitmap was produced.
			if (isCancelled()) {
				bitmap = null;
			}

			// With no bitmap, only setThumbnailLoaderTask(null) is called on the view, and the
			// image is left as it is.
			if (bitmap == null) {
				if (viewRef != null) {
					CustomImageView imageView = viewRef.get();

					if (imageView != null) {
						imageView.setThumbnailLoaderTask(null);
					}
				}
			} else {
				if (viewRef != null) {
					CustomImageView imageView = viewRef.get();

					if (imageView != null) {
						ImageLoaderTask loaderTask = getImageLoaderTask(imageView);
						// Applied only if this task is still the one attached to the view. A
						// recycled view bound to another item holds a different task, so the stale
						// bitmap is dropped.
						if (loaderTask != null && this == loaderTask) {

							if (bitmap == null) {
								imageView.setImageDrawable(defaultThumbnail);
							} else {
								imageView.setImageBitmap(bitmap);
							}

							// Detaching marks the load as finished, so a later bind that misses
							// the memory cache can start a new task.
							imageView.setImageLoaderTask(null);
						}
					}
				}
			}
		}

        @Override
		protected void onPostExecute(Bitmap bitmap) {
			applyBitmap(bitmap);
		}
	}
}
