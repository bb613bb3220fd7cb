/*
 * Draws playlist rows with player-specific colours and thumbnail. The row whose position equals
 * the callback's selected position gets a visible icon and the highlight colour. bindItemView adds
 * the icon view to the holder, and bindItem only recolours the texts and shows or hides that icon.
 */
package com.almero.app.video.aot.playlist;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.ui.playlist.fragment.FileDrawListItem;
import com.almero.app.video.ui.playlist.fragment.ListItemViewHolder;

public class NowPlayingAdapter extends FileDrawListItem {

	private AotListManager callback;

	public NowPlayingAdapter(Context _listItem, int bitmapMode) {
		super(_listItem, bitmapMode);
		defaultThumbnail = _listItem.getResources().getDrawable(R.drawable.aot_video_list_default_image);
	}
	
	@Override
	protected void loadColors(Resources res) {
		super.loadColors(res);
		// durationTextColor is loaded from the now-playing colour and doubles as the highlight for
		// all three texts of the selected row.
		mainTextColor = res.getColor(R.color.aot_list_text_main_color);
		subTextColor = res.getColor(R.color.aot_list_text_sub_color);
		bookmarkTextColor = res.getColor(R.color.aot_list_text_sub_color);
		durationTextColor = res.getColor(R.color.list_text_now_playing_color);
	}

	protected void setCallback(AotListManager callback) {
		this.callback = callback;
	}

	@Override
	public void bindItemView(View v, ListItemViewHolder vh) {
		super.bindItemView(v, vh);
		vh.iconView = (ImageView) v.findViewById(R.id.currPlayIconView);
	}

	@Override
	public void bindItem(ListItemViewHolder vh, int position) {

		ImageView icon = vh.iconView;
		TextView title = vh.titleView;
		TextView artist = vh.subtitleView;
		TextView duration = vh.durationView;

		// With no callback set, bindItem leaves the row untouched.
		if (callback != null) {
			// highlight the item that is playing now
			if (callback.getSelectedPosition() == position) {

				// Each view may be absent from the row layout, so every one is null-checked.
				if (icon != null) icon.setVisibility(View.VISIBLE);
				if (title != null) title.setTextColor(durationTextColor);
				if (artist != null) artist.setTextColor(durationTextColor);
				if (duration != null) duration.setTextColor(durationTextColor);

			} else {
				if (icon != null) icon.setVisibility(View.GONE);
				if (title != null) title.setTextColor(mainTextColor);
				if (artist != null) artist.setTextColor(subTextColor);
				if (duration != null) duration.setTextColor(subTextColor);
			}
		}
	}
}
