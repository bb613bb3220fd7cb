/*
 * Row binder for the playback list dialog that highlights the row whose cursor position equals the
 * PlayerListManager's current index. It reads columns by position, in the order of
 * PlayListUpdateManager.projection: title 1, bookmark 2 and 3, duration 4 and 5, path 6, column 7,
 * size 8 and id 0. The manager is injected through PlayerListManagerAware; until then the current
 * index counts as 0 and the info text is left unbound.
 */
package com.almero.app.video.ui.player.manager;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.playlist.fragment.FileDrawListItem;
import com.almero.app.video.ui.playlist.fragment.ListItemViewHolder;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

public class PlayListDrawItem extends FileDrawListItem implements PlayerListManagerAware {

	private PlayerListManager mPlayerListManager = null;
	
	public PlayListDrawItem(Context context, int listType) {
		super(context, listType);

	}
	
	@Override
	protected void loadColors(Resources res) {
		super.loadColors(res);
		
		// durationTextColor doubles as the highlight colour for the playing row's title, resume
		// time and duration.
		subTextColor = res.getColor(R.color.list_popup_text_sub_color);
		bookmarkTextColor = res.getColor(R.color.list_popup_text_sub_color);
		durationTextColor = res.getColor(R.color.list_text_now_playing_color);		
	}
	
	@Override
	public void setPlayerListManager(PlayerListManager listManager) {
		mPlayerListManager = listManager;
	}
	
	public int getCurrentPlayIndex() {
		// Without a manager this returns 0, so bindTitle treats the first row as playing.
		int currPlayIndex = 0;
		if (mPlayerListManager != null) {
			currPlayIndex = mPlayerListManager.getCurrentIndex();
		}
		
		return currPlayIndex;
	}
	
	@Override
	public void bindItemView(View view, ListItemViewHolder viewHolder) {
		super.bindItemView(view, viewHolder);
		
		// Overrides the holder's views with this layout's ids, and the now-playing icon goes into
		// iconView.
		viewHolder.iconView = (ImageView) view.findViewById(R.id.currPlayIconView);
		viewHolder.titleView = (TextView) view.findViewById(R.id.listTitleView);
		viewHolder.subtitleView = (TextView) view.findViewById(R.id.listResumeTimeView);
		viewHolder.durationView = (TextView) view.findViewById(R.id.listDurationView);
	}
	
	@Override
	protected void bindTitle(ListItemViewHolder viewHolder, Cursor cursor) {
		int current_playPos = cursor.getPosition();
		int mCurrentPlayingIndex = getCurrentPlayIndex(); 
		
	   String titleStr = cursor.getString(1);

	   TextView titleView = viewHolder.titleView;
	   if (titleView != null) {
		   titleView.setText(titleStr);
		   
		   // Example: with the manager at index 2, the row at cursor position 2 gets the highlight
		   // colour and every other row gets mainTextColor.
		   if (current_playPos == mCurrentPlayingIndex) {
			   titleView.setTextColor(durationTextColor);
		   }else{
			   titleView.setTextColor(mainTextColor);
		   }
	   }
	   AppLog.info("MOVIE_FileDrawListItem", "Title : " + titleStr);
		
	}
	
	@Override
	protected void bindInfoText(ListItemViewHolder viewHolder, Cursor cursor) {
		int current_playPos = cursor.getPosition();
		int mCurrentPlayingIndex = getCurrentPlayIndex(); 
		
		// Returning here leaves the row's info views as they were.
		if(mPlayerListManager == null) {
			AppLog.error("MOVIE_FileDrawListItem", "RETURN : mPlayerListManager -> null!!!");
			return;
		}
		
		boolean isCurrentPlaying = (current_playPos == mCurrentPlayingIndex);
		
		ImageView currentPlayIconView = viewHolder.iconView;
		TextView resumeTimeTextView = viewHolder.subtitleView;
		TextView durationTextView = viewHolder.durationView;
		
		if (VideoFeature.supportsPlaylist()) {
			long duration = cursor.getLong(4);
			String durationString = cursor.getString(5);

			int resumePosition = 0;
			String resumePositionString = "";
			// The playing row takes its resume time from the manager rather than the cursor; other
			// rows use the stored bookmark in columns 2 and 3.
			if (isCurrentPlaying) {
				resumePosition = mPlayerListManager.getResumeTime();
				resumePositionString = VideoUtil.formatDuration(resumePosition);	
			} else {
				resumePosition = cursor.getInt(2);
				resumePositionString = cursor.getString(3);	
			}
			// The resumable flag comes from isResumable, given the position and duration, and is
			// passed to setResumeText along with the text.
			boolean isResumable = isResumable(resumePosition, duration);

			setResumeText(isResumable, resumeTimeTextView, resumePositionString);
			
			long fileSize = cursor.getLong(8);
			setDurationAndSize(durationTextView, null, duration, durationString, fileSize, null);
			
		} else {
			// Without playlist support, only the preformatted duration string from column 5 is
			// shown.
			StringBuilder sb = new StringBuilder();
			sb.append(cursor.getString(5));		
			if(sb != null){
				durationTextView.setText(sb);				
			}
		}
		
		// The now-playing icon is shown only on the playing row and hidden on every other row.
		if (isCurrentPlaying) {
			currentPlayIconView.setVisibility(View.VISIBLE);
			resumeTimeTextView.setTextColor(durationTextColor);
			durationTextView.setTextColor(durationTextColor);
		} else {
			currentPlayIconView.setVisibility(View.GONE);
			durationTextView.setTextColor(subTextColor);
		}

	}
	
   @Override
   protected void bindThumbnail(ListItemViewHolder viewHolder, Cursor cursor,
		   boolean mode) {
	   // Passes the _id, column 7 and the _data path to loadThumbnail.
	   long id = cursor.getLong(0);
	               
	   long mimetype = cursor.getLong(7);
	   String str_path = cursor.getString(6);
	   
	   loadThumbnail(viewHolder, id, mimetype, str_path, mode);
   }
   
}
