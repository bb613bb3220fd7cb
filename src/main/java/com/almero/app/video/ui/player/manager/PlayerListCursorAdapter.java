/*
 * Draws each row of the player's playlist from a cursor and marks the row whose cursor position
 * equals the playlist manager's current index as the one playing. The manager is injected after
 * construction through setPlayerListManager. Without it, the playing index falls back to 0 and the
 * info text is not bound. bindItemView first finds the row's views. bindTitle, bindInfoText and
 * bindThumbnail then read fixed cursor columns into them, so the column order of the cursor must
 * match the indexes used here.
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
import com.almero.app.video.ui.playlist.fragment.ListItemViewHolder;
import com.almero.app.video.ui.playlist.fragment.TCloudFileDrawListItem;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

public class PlayerListCursorAdapter extends TCloudFileDrawListItem implements PlayerListManagerAware {

	/**
	 * Read on every bind to find the playing row and, for that row, the live resume time.
	 */
	private PlayerListManager mPlayerListManager;
	
	public PlayerListCursorAdapter(Context context, int listType) {
		super(context, listType);
	}

	@Override
	protected void loadColors(Resources res) {
		super.loadColors(res);
		
		// The durationTextColor field is reused as the now-playing highlight, which bindTitle and
		// bindInfoText apply to the playing row.
		durationTextColor = res.getColor(R.color.list_text_now_playing_color);
	}

	@Override
	public void setPlayerListManager(PlayerListManager playerListManager) {
		mPlayerListManager = playerListManager;
	}
	
	/**
	 * With no manager set this returns 0, so the first row is treated as the playing one.
	 */
	public int getCurrentPlayIndex() {
		int index = 0;
		
		if (mPlayerListManager != null) {
			index = mPlayerListManager.getCurrentIndex();
		}

		return index;
	}
	
	@Override
	public void bindItemView(View view, ListItemViewHolder holder) {
		super.bindItemView(view, holder);

		// Runs after the superclass binding, so these lookups replace whatever it stored in the
		// same holder fields.
		holder.iconView = (ImageView) view.findViewById(R.id.currPlayIconView); 
		holder.titleView = (TextView) view.findViewById(R.id.listTitleView);
		holder.subtitleView = (TextView) view.findViewById(R.id.listResumeTimeView);
		holder.durationView = (TextView) view.findViewById(R.id.listDurationView);
	}

	@Override
	protected void bindTitle(ListItemViewHolder holder, Cursor cursor) {
		// For example, with current index 2 the third row's title gets the highlight colour and
		// every other row gets mainTextColor.
		int position 	 = cursor.getPosition();
		int playingIndex = getCurrentPlayIndex();
		
		String title = cursor.getString(1);
        TextView titleView = (TextView) holder.titleView;
        if (titleView != null) {
            titleView.setText(title);
            
			if (position == playingIndex) {
				titleView.setTextColor(durationTextColor);
			} else {
				titleView.setTextColor(mainTextColor);
			}
        }
        AppLog.debug("MOVIE_SKT_TCloudFileDrawListItem", "Title : " +title);
	}

	@Override
	protected void bindInfoText(ListItemViewHolder holder, Cursor cursor) {
		// Without the manager, neither the playing state nor the live resume time is known, so the
		// row's info views are left untouched.
		if (mPlayerListManager == null) {
			AppLog.error("MOVIE_SKT_TCloudFileDrawListItem", "RETURN : mPlayerListManager -> null!!!");
			return;
		}
		
		boolean playing = (cursor.getPosition() == getCurrentPlayIndex());
		
		ImageView iconView = holder.iconView;
        TextView subTextView = holder.subtitleView;	// resume
        TextView infoView = holder.durationView;
        
        if (VideoFeature.hasNavBar()) {
    		long duration = cursor.getLong(4);
    		String filePath = cursor.getString(5);
    		
    		int bookmark; 
    		String bookmarkText;
            
            // The playing row shows the manager's in-memory resume time, formatted here, instead
            // of the stored bookmark in columns 2 and 3.
            if (playing) {
            	bookmark = mPlayerListManager.getResumeTime();
            	bookmarkText = VideoUtil.formatDuration(bookmark);
            } else {
            	bookmark = cursor.getInt(2);
            	bookmarkText = cursor.getString(3);
            }
            
            // isResumable decides from the bookmark and the duration whether the resume text is
            // shown.
            setResumeText(isResumable(bookmark, duration), subTextView, bookmarkText);

            setDurationAndSize(infoView, null, duration, filePath, cursor.getLong(8), null);
        
        } else {
            // Without a navigation bar only column 5 is shown, with no resume text or duration.
            StringBuilder sb = new StringBuilder().append(cursor.getString(5));
            if (sb != null) {
            	infoView.setText(sb);
            }
        }
        
		// Only the playing row shows the icon and gets a subtitle colour; on other rows the
		// subtitle colour is left as it was.
		if (playing) {
			iconView.setVisibility(View.VISIBLE);
			subTextView.setTextColor(durationTextColor);
			infoView.setTextColor(durationTextColor);
		} else {
			iconView.setVisibility(View.GONE);
			infoView.setTextColor(subTextColor);
       }
	}

	@Override
	protected void bindThumbnail(ListItemViewHolder holder, Cursor cursor, boolean scrolling) {
		// Column 0 holds the item id, column 7 the album id and column 9 the path used for the
		// thumbnail.
		long itemID = cursor.getLong(0);
		long albumID = cursor.getLong(7);
        String strPath = cursor.getString(9);
		loadThumbnail2(holder, itemID, albumID, strPath, scrolling);
	}
}
