/*
 * Local-media item that swaps in the larger default thumbnail and the local gridview view ids. It
 * fills resume, duration and size text without the parent's feature checks. It has its own final
 * thumbnail load, which differs from the parent only in how a failed key is handled.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.ui.playlist.MediaEntry;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.ui.playlist.local.DisplayNameSettings;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

public class LocalListItem extends FileDrawListItem {

	public LocalListItem(Context context, int type) {
		super(context, type);
		
		Resources res = context.getResources();
		int orientation = res.getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			this.defaultThumbnail = res.getDrawable(R.drawable.video_ic_video_default_thumb);
		}else{
			this.defaultThumbnail = res.getDrawable(R.drawable.video_ic_video_default_thumb);
		}
	}
	
	@Override
	public void bindItemView(View view, ListItemViewHolder viewHolder) {
		// The parent binding runs first, then its views are replaced by the gridview ids, so those
		// ids must exist in the layout.
		super.bindItemView(view, viewHolder);
		viewHolder.titleView = (TextView) view.findViewById(R.id.list_local_gridview_title);
		viewHolder.subtitleView = (TextView) view.findViewById(R.id.list_local_gridview_bookmark);
		viewHolder.durationView = (TextView) view.findViewById(R.id.list_local_gridview_duration);
		viewHolder.dateView = (TextView) view.findViewById(R.id.list_local_gridview_size);
		viewHolder.thumbnailView = (CustomImageView) view.findViewById(R.id.iconView);
	}

	@Override
	protected final void loadThumbnail(ListItemViewHolder viewHolder, long id, long size, String path, boolean scrollState) {
		CustomImageView imageView = viewHolder.thumbnailView;
		imageView.setImageBitmap(null);
		String key = buildThumbnailKey(id, size, path);
		if(key == null){
			return;
		}
		Bitmap tempBitmap = null;
		long keyCrc64 = VideoUtil.computeCrc64(key);
		boolean failed = false;
		if (thumbnailCache != null) {
			failed = thumbnailCache.isFailed(keyCrc64);
			tempBitmap = thumbnailCache.get(keyCrc64);
		}
		if (tempBitmap != null) {
			cancelThumbnailLoad(imageView);
			imageView.setImageBitmap(tempBitmap);
			return;
		}
		imageView.setImageDrawable(defaultThumbnail); // NOTE : DO NOT remove this line.
		if (!failed) {
			if (!scrollState) {// on Idle 
				// A new task starts only when the list is idle and the view has no live task for
				// the same id, size and path.
				if (shouldLoadThumbnail(imageView, id, size, path)) {
					ThumbnailLoaderTask task = new ThumbnailLoaderTask(imageView);
					imageView.setThumbnailLoaderTask(task);
					task.execute(new MediaEntry[] { new MediaEntry(id, size, path) });
				}
			}else{// on Scrolling
				// Scrolling cancels the attached task, and the placeholder stays until the next
				// idle bind.
				ThumbnailLoaderTask task = getLoaderTask(imageView);
				if (task != null) {
					task.cancel(true);
				}
			}
		}
	}
	
	@Override
	protected void bindTitle(ListItemViewHolder holder, Cursor cursor) {
		TextView titleView = holder.titleView;
		String displayName = cursor.getString(DisplayNameSettings.getDisplayMode(context));
		if(titleView != null){
			titleView.setText(displayName);
			if(itemType == 5){
				setHighlightedText(titleView, displayName, PlaylistRegistry.getType(itemType).getTag());
			}
		}else{
			AppLog.warn("MOVIE_FileDrawListItem", "titleView -> NULL");
		}
	}

	@Override
	protected void bindInfoText(ListItemViewHolder holder, Cursor cursor) {
		TextView bookmarkView = holder.subtitleView;
		TextView durationView = holder.durationView;
		TextView dateView = holder.dateView;
		// Fixed columns: 9 duration, 3 size, 6 bookmark, 7 resume text, 2 duration text and 4 size
		// text.
		long duration = cursor.getLong(9);
		long size = cursor.getLong(3);
		int bookmark = cursor.getInt(6);
		String resumeTime = cursor.getString(7);
		String durationStr = cursor.getString(2);
		String sizeStr = cursor.getString(4);
		// A bookmark between 10000 and the duration minus 10000 shows the resume time; otherwise
		// no_resume is shown.
		setResumeText(isResumable(bookmark, duration), bookmarkView, resumeTime);
		setDurationAndSize(durationView, dateView, duration, durationStr, size, sizeStr);
	}

	@Override
	protected void setDurationAndSize(TextView durationView, TextView sizeView, long duration, String durationStr, long size, String sizeStr) {
		// Both views are cleared first and filled only when the size is positive and their string
		// is non-null; the duration value itself is not consulted.
		if (durationView != null) {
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

	@Override
	protected final void setResumeText(boolean isResumable, TextView textView, String resumeTime) {
		if (textView != null) {
			if (isResumable) {
				textView.setText(new StringBuilder(String.valueOf(resumeTime)).append(" ").toString());
				textView.setTextColor(bookmarkTextColor);
			} else {
				textView.setText(new StringBuilder(String.valueOf(context.getString(R.string.no_resume))).append(" ").toString());
				textView.setTextColor(subTextColor);
			}
		}
	}
	
	
}
