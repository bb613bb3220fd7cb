/*
 * Binds cursor rows to list item views: a title from the column chosen by the display-name
 * setting, resume and size text from fixed columns, and a thumbnail. Thumbnails are looked up in
 * the app's in-memory BitmapCache under a CRC64 of path, id and size. On a miss, a
 * ThumbnailLoaderTask decodes on a background thread, either from the app's local image cache or
 * by generating a frame from the video file, and writes to both caches. Each image view holds its
 * current task, so a stale or duplicate load can be found and cancelled when views are rebound.
 * Scroll state decides the branch: loads start only while the list is idle, and scrolling cancels
 * the pending one.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.playlist.MediaEntry;
import com.almero.app.video.ui.playlist.cache.BitmapCache;
import com.almero.app.video.ui.playlist.cache.ThumbnailCache;
import com.almero.app.video.ui.playlist.cache.ThumbnailCache.CacheEntry;
import com.almero.app.video.ui.playlist.local.DisplayNameSettings;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.BitmapUtil;
import com.almero.app.video.util.VideoUtil;

import java.lang.ref.WeakReference;

public class FileDrawListItem extends ListItemBinder{
	protected Context context;
	protected VideoApplication app;
	/**
	 * Shared app-wide and set to null by reset(); every use checks for null first.
	 */
	protected BitmapCache thumbnailCache; // in memory cache
	/**
	 * Placeholder shown while a thumbnail is missing, loading or has failed.
	 */
	protected Drawable defaultThumbnail;

	protected int mainTextColor;
	protected int subTextColor;
	protected int bookmarkTextColor;
	protected int durationTextColor;
	protected int searchBgColor;
	protected int searchTextColor;
	
	public FileDrawListItem(Context context, int type) {
		super(context, type);
		
		this.context = context;
		this.app = (VideoApplication) context.getApplicationContext();
		this.thumbnailCache = app.getBitmapCache();
		loadColors(context.getResources());
		
		Resources res = context.getResources();
		this.defaultThumbnail = res.getDrawable(R.drawable.video_ic_video_default_list);
		
		// Both values hold the thumbnail size in pixels and are passed as the two dimensions to
		// resizeBitmap when a new thumbnail is generated.
		this.layoutMode = res.getDimensionPixelSize(R.dimen.list_thumbnail_size); 
		this.displayMode = res.getDimensionPixelSize(R.dimen.list_thumbnail_size);
	}
	
	protected void loadColors(Resources res) {
		mainTextColor = res.getColor(R.color.list_item_text_main);
		subTextColor = res.getColor(R.color.list_item_text_sub);
		bookmarkTextColor = res.getColor(R.color.list_item_text_bookmark);
		// With the volume-key feature on, keywords get a background colour plus the main text
		// colour; otherwise only a foreground colour is set and searchBgColor is left unset.
		if(VideoFeature.isVolumeKeyOn()){
			searchBgColor = res.getColor(R.color.list_text_search_keyword_bg_color);
			searchTextColor = res.getColor(R.color.list_item_text_main);
		}else{
			searchTextColor = res.getColor(R.color.list_item_text_search_keyword);
		}
	}

	/** 
	 * Each subclasses should override this if 
	 * otherview viewholder items are needed to be bound.
	 */
	@Override
	public void bindItemView(View view, ListItemViewHolder viewHolder) {
		super.bindItemView(view, viewHolder);
		// loadThumbnail dereferences this view without a null check, so every layout bound here
		// must contain iconView.
		viewHolder.thumbnailView = (CustomImageView) view.findViewById(R.id.iconView);
	}

	@Override
	public void bindView(ListItemViewHolder holder, Context context, Cursor cursor, boolean scrollState) {
		if (cursor == null || holder == null) {
			AppLog.warn("MOVIE_FileDrawListItem", "RETURN : if (cursor == null || view == null)");
			return;
		}

		bindTitle(holder, cursor);
		bindInfoText(holder, cursor);
		// bindThumbnail only starts a load when scrollState is false, meaning the list is idle.
		bindThumbnail(holder, cursor, scrollState); // scrollState is very important here!
	}

	protected void bindTitle(ListItemViewHolder holder, Cursor cursor) {
		TextView titleView = holder.titleView;
		// The display-name setting returns the cursor column index, so it decides which column
		// becomes the title.
		String displayName = cursor.getString(DisplayNameSettings.getDisplayMode(context));
		if(titleView != null){
			titleView.setText(displayName);
			// For item type 5 the keyword is the tag of the registry type for that item, and it
			// overwrites the plain text set just above.
			if(itemType == 5){
				setHighlightedText(titleView, displayName, PlaylistRegistry.getType(itemType).getTag());
			}
		}else{
			AppLog.warn("MOVIE_FileDrawListItem", "titleView -> NULL");
		}
	}
	protected void setHighlightedText(TextView textView, String displayName, String constraint) {
		// The keyword is read again from the registry. If it is null, or the helper returns null,
		// the plain text set by bindTitle stays.
		String keyword = PlaylistRegistry.getType(itemType).getTag();
		if(keyword != null){
			SpannableStringBuilder ssb = null;
			if(VideoFeature.isVolumeKeyOn()){
				ssb = VideoUtil.highlightKeyword(displayName, keyword, searchBgColor, searchTextColor);
			}else{
				ssb = VideoUtil.highlightKeywordForeground(displayName, keyword, searchTextColor);
			}
			
			if(ssb != null){
				textView.setText(ssb);
			}
		}
	}

	protected void bindInfoText(ListItemViewHolder holder, Cursor cursor) {
		// Fixed column indexes: 9 is the duration and 3 is the size, and both are compared with 0
		// below.
		long duration = cursor.getLong(9);
		long size = cursor.getLong(3);
		
		if(VideoFeature.isDetailInfoEnabled()){
			TextView subtitleView = holder.subtitleView;
			TextView durationView = holder.durationView;
			TextView dateView = holder.dateView;
			if( VideoFeature.isChromecastEnabled() ){
				// This dereferences dateView without a null check, so the layout must contain it
				// when Chromecast is enabled.
				dateView.setVisibility(View.GONE);
			}
			int bookmark = cursor.getInt(6);
			String resumeTime = cursor.getString(7);
			String title = cursor.getString(2);
			String durationStr = cursor.getString(4);
			setResumeText(isResumable(bookmark, duration), subtitleView, resumeTime);
			setDurationAndSize(durationView, dateView, duration, title, size, durationStr);
		}else{
			TextView subtitleView = holder.subtitleView;
			// The compact subtitle is written only when size and duration are both positive;
			// otherwise the view is left empty.
			if (subtitleView != null) subtitleView.setText(null);
			if (size > 0 && duration > 0) {
				StringBuilder sb = new StringBuilder();
				// With Chromecast, only column 2 is shown; otherwise the text is column 2, " / ",
				// then column 4.
				if( VideoFeature.isChromecastEnabled() ){
					sb.append(cursor.getString(2));
				}else{
					sb.append(cursor.getString(2)).append(" / ").append(cursor.getString(4));
				}
				if (sb != null && subtitleView != null) {
					subtitleView.setText(sb);
				}
			}
		}
	}
	/**
	 * Bookmark and duration are in the same unit. With a duration of 60000, bookmarks from 10000
	 * to 50000 are resumable, while 5000 and 55000 are not. With a duration of 0 or less, any
	 * bookmark of at least 10000 counts.
	 */
	protected final boolean isResumable(int bookmark, long duration) {
		if (duration > 0) {
			if (bookmark >= 10000 && (bookmark <= (duration - 10000))) {
				return true;
			} else {
				return false;
			}
		}
		// Without a known duration only the minimum bookmark position is checked
		if (bookmark >= 10000)
			return true;

		return false;
	}
	protected void setResumeText(boolean isResumable, TextView textView, String resumeTime) {
		if (textView != null) {
			// A resumable row shows its resume time in the bookmark colour; otherwise the
			// no_resume string is shown in the sub colour. A trailing space is appended in both
			// cases.
			if (isResumable) {
				textView.setText(new StringBuilder(String.valueOf(resumeTime)).append(" ").toString());
				textView.setTextColor(bookmarkTextColor);
			} else {
				textView.setText(new StringBuilder(String.valueOf(context.getString(R.string.no_resume))).append(" ").toString());
				textView.setTextColor(subTextColor);
			}
		}
	}

	protected void setDurationAndSize(TextView durationView, TextView sizeView, long duration, String durationStr, long size, String sizeStr) {
		if (durationView != null) {
			// Clearing first stops a recycled view from keeping the previous row's text when this
			// row has no size or string.
			durationView.setText(null);
			if (size > 0 && durationStr != null) {
				durationView.setText(new StringBuilder().append("/ ").append(durationStr));
			}
		}
		if (sizeView != null) {
			sizeView.setText(null);
			if (size > 0 && sizeStr != null) {
				sizeView.setText(sizeStr);
			}
		}
	}

	protected void bindThumbnail(ListItemViewHolder holder, Cursor cursor, boolean scrollState) {
		// Columns 0, 11 and 10 give id, size and path; the size travels in MediaEntry.timestamp
		// and is read back from there in decodeThumbnail.
		long id = cursor.getLong(0);
		long size = cursor.getLong(11);
		String path = cursor.getString(10);
		loadThumbnail(holder, id, size, path, scrollState);
	}
	
	protected void loadThumbnail(ListItemViewHolder viewHolder, long id, long size, String path, boolean scrollState) {
		CustomImageView imageView = viewHolder.thumbnailView;
		// Clearing the old bitmap first stops a recycled view from briefly showing another row's
		// image.
		imageView.setImageBitmap(null);
		String key = buildThumbnailKey(id, size, path);
		// Concatenation in buildThumbnailKey never returns null, so this return only matters for
		// an override.
		if(key == null){
			return;
		}
		Bitmap tempBitmap = null;
		// The CRC64 of the key indexes both the bitmap cache and its failed set.
		long keyCrc64 = VideoUtil.computeCrc64(key);
		boolean failed = false;
		if (thumbnailCache != null) {
			failed = thumbnailCache.isFailed(keyCrc64);
			tempBitmap = thumbnailCache.get(keyCrc64);
		}
		if (tempBitmap != null) {
			// On a cache hit, any task still attached to the view is cancelled so it does no
			// further work for this view.
			cancelThumbnailLoad(imageView);
			imageView.setImageBitmap(tempBitmap);
			return;
		}
		imageView.setImageDrawable(defaultThumbnail); // NOTE : DO NOT remove this line.
		if (failed) { // NOTE : in-memory cache compensation
			// A key marked failed keeps the placeholder and is not retried; any pending task is
			// cancelled.
			cancelThumbnailLoad(imageView);
		} else if (!scrollState) {// on Idle 
			// shouldLoadThumbnail returns false when the view already runs a live task for this
			// same id, size and path, which avoids a duplicate decode.
			if (shouldLoadThumbnail(imageView, id, size, path)) {
				ThumbnailLoaderTask task = new ThumbnailLoaderTask(imageView);
				// The task is attached before execute so that showThumbnail's identity check and
				// later cancellations can find it.
				imageView.setThumbnailLoaderTask(task);
				AppLog.verbose("MOVIE_FileDrawListItem", "thumbnailView: "+imageView+", new ThumbnailLoaderTask : " + task);
				task.execute(new MediaEntry[] { new MediaEntry(id, size, path) });
			}
		} else {// on Scrolling
			// While scrolling, the pending load is dropped and the placeholder stays until the
			// view is bound again in the idle state.
			ThumbnailLoaderTask task = getLoaderTask(imageView);
			AppLog.verbose("MOVIE_FileDrawListItem", "imageView : " + imageView + ", thumbnailLoaderTask : " + task);
			if (task != null) {
				task.cancel(true);
			}
		}
	}
	
	@Override
	public void reset() {
		super.reset();
		// After reset, a task still running sees a null app and returns null, and loadThumbnail
		// skips the memory cache.
		app = null;
		context = null;
		thumbnailCache = null;
	}
	
	@Override
	public void release() {
		AppLog.info("MOVIE_FileDrawListItem", "notifyDataSetChanged()");
	}
	
	@Override
	public void recycleThumbnail(CustomImageView thumbnailView) {
		cancelThumbnailLoad(thumbnailView);
	}

	/**
	 * The view is held weakly so a pending task does not keep a detached view alive. The id, size
	 * and path are recorded in decodeThumbnail so shouldLoadThumbnail can compare them with a new
	 * request.
	 */
	protected class ThumbnailLoaderTask extends AsyncTask {
		private final WeakReference viewRef;
		private long id;
		private long size;
		private String path;

		public ThumbnailLoaderTask(CustomImageView imageView) {
			viewRef = new WeakReference(imageView);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return decodeThumbnail((MediaEntry[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showThumbnail((Bitmap) result);
		}
		
		/**
		 * A hit in the local image cache decodes the stored bytes as ARGB_8888. A miss generates a
		 * frame from the file, resizes it and stores its bytes. Either result, even null, then
		 * goes into the memory cache under the key's CRC64.
		 */
		protected Bitmap decodeThumbnail(MediaEntry... params) {
			Bitmap ret = null;
			MediaEntry entry = params[0];
			id = entry.mediaId;
			size = entry.timestamp;
			path = entry.filePath;

			if (app != null) {
				ThumbnailCache cache = app.getLocalImageCache();
				String key = buildThumbnailKey(id, size, path);
				if(key != null){
					BitmapFactory.Options options;
					CacheEntry entry2 = cache.get(key);
					if (entry2 != null) {
						AppLog.verbose("MOVIE_FileDrawListItem", "data != null");
						options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						// Decoding starts at the entry's offset and runs to the end of the array;
						// for example, a 4096-byte array with offset 16 decodes 4080 bytes.
						ret = BitmapUtil.decodeByteArray(entry2.data,
								entry2.offset, entry2.data.length
										- entry2.offset, options);
						if (ret == null) {
							AppLog.warn("MOVIE_FileDrawListItem", "decode cached failed ");
						}
					} else {
						AppLog.debug("MOVIE_FileDrawListItem", "data == null");
						ret = BitmapUtil.createVideoThumbnail(path, 1);
						if (ret != null) {
							ret = BitmapUtil.resizeBitmap(ret, layoutMode,
									displayMode);
							cache.put(key,
									BitmapUtil.toByteArray(ret));
						}
					}
					if (thumbnailCache != null) {
						long keyCrc64 = VideoUtil.computeCrc64(key);
						thumbnailCache.put(keyCrc64, ret);
					}
				}
			}
			return ret;
		}

		protected void showThumbnail(Bitmap bmp) {
			if (isCancelled()) {
				// A cancelled task's bitmap is discarded even though it was already written to the
				// caches.
				bmp = null;
			}

			if (bmp != null) {
				if (viewRef != null) {
					CustomImageView imageView = (CustomImageView) viewRef.get();
					if (imageView != null) {
						ThumbnailLoaderTask task2 = getLoaderTask(imageView);
						// The bitmap is applied only if the view still holds this exact task,
						// because the view may have been rebound to another row while the decode
						// ran.
						if ((task2 != null) && (this == task2)) {
							imageView.setImageBitmap(bmp);
							imageView.setThumbnailLoaderTask(null);
						}
					}
				}
			} else if (viewRef != null) {
				// With no bitmap, the view's task reference is cleared and the placeholder stays.
				CustomImageView view = (CustomImageView) viewRef.get();
				if (view != null)
					view.setThumbnailLoaderTask(null);
			}
		}
	}
	
	protected String buildThumbnailKey(long id, long size, String path) {
		// For example, path "/v.mp4", id 12 and size 345 give "/v.mp412345".
		return path + String.valueOf(id) + String.valueOf(size);
	}
	
	protected ThumbnailLoaderTask getLoaderTask(CustomImageView imageView) {
		if (imageView != null) {
			return imageView.getThumbnailLoaderTask();
		}
		return null;
	}
	
	/**
	 * Returns false to keep the view's current task. That task is cancelled and a new load allowed
	 * when it is already cancelled or any of id, size and path differs; otherwise it is kept.
	 */
	protected boolean shouldLoadThumbnail(CustomImageView imageView, long id, long size, String path) {
		boolean load = true;
		ThumbnailLoaderTask thumbnailLoaderTask = getLoaderTask(imageView);// 해당 imageView에 대한 task가 있으면 thumbnailLoaderTask 객체로 넘겨준다.
		AppLog.verbose("MOVIE_FileDrawListItem", "imageView : " + imageView + ", thumbnailLoaderTask : " + thumbnailLoaderTask);
		if (thumbnailLoaderTask != null) {
			AppLog.debug("MOVIE_FileDrawListItem", "해당 imageView에 대한 task 있음");
			if (thumbnailLoaderTask.isCancelled() || id != thumbnailLoaderTask.id || size != thumbnailLoaderTask.size || !path.equals(thumbnailLoaderTask.path)){
				AppLog.info("MOVIE_FileDrawListItem", "cancel................!!");
				thumbnailLoaderTask.cancel(true);
			}else {
				load = false;
			}
		} else {
			AppLog.verbose("MOVIE_FileDrawListItem", "thumbnailLoaderTask == null");
		}
		return load;
	}

	/**
	 * The cancel interrupts the task but leaves it attached to the view; shouldLoadThumbnail later
	 * sees isCancelled() and allows a new load.
	 */
	protected void cancelThumbnailLoad(CustomImageView imageView) {
		ThumbnailLoaderTask thumbnailLoaderTask = getLoaderTask(imageView);// 해당 imageView에 대한 task가 있으면 thumbnailLoaderTask 객체로 넘겨준다.
		AppLog.verbose("MOVIE_FileDrawListItem", "imageView : " + imageView + ", thumbnailLoaderTask : " + thumbnailLoaderTask);
		if (thumbnailLoaderTask != null) {
			thumbnailLoaderTask.cancel(true);
		}
	}
}
