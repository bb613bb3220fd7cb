/*
 * Supplies the rows of the full subtitle list, each with a caption's time and text, and tracks
 * which rows are current so that they can be highlighted. Callers give it a caption array and
 * either a direct row index or, in dual mode, the caption results now shown, which
 * findCurrentIndex matches to rows by exact start and end time. The current indices then drive
 * getView's highlight and, in extra subtitles mode 2, the sync marker, while getCurrentIndex and
 * getCurrentItem report them back.
 */
package com.almero.app.video.ui.player.subtitles;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almero.app.caption.CaptionEntry;
import com.almero.app.caption.CaptionResult;
import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

public class SubtitlesWholeListAdapter extends BaseAdapter {

	private Context context = null;
	private CaptionEntry[] items = null;
	private LayoutInflater inflater = null;
	private boolean longFormat = false;
	private boolean dualMode = false;	
	/**
	 * Row of the primary current caption, or -1 for none.
	 */
	private int currentIndex = -1;
	/**
	 * Row of the secondary caption in dual mode, or -1 for none.
	 */
	private int currentIndex2nd = -1;
	/**
	 * Row where the last search found the primary caption; the next search starts here.
	 */
	private int anchorIndex = -1;
	private Typeface typeface = null;
	/**
	 * When this is 2, the highlighted rows also show the sync layout.
	 */
	private int extraSubtitlesMode = 0;
	
	/**
	 * Keeps a reference to the given array and starts with no current row.
	 */
	public SubtitlesWholeListAdapter(Context context, CaptionEntry entryList[], boolean bLongFormat, boolean bDualMode, Typeface typeface) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.typeface = typeface;
		
		longFormat = bLongFormat;
		items = entryList;
		dualMode = bDualMode;
		
		resetIndices();
	}

	
	//Extra Control Function
	void setExtraSubtitlesMode(int nRequestoOde){
		extraSubtitlesMode = nRequestoOde;
    }

	//Common Function
	void setLongFormat(boolean bLongFormat){
		longFormat = bLongFormat;
    }
	/**
	 * All indices are reset because row numbers from the old array no longer apply to the new one.
	 */
	void setSubtitles(CaptionEntry entryList[], boolean bLongFormat, boolean bDualMode){
		items = entryList;
		longFormat = bLongFormat;
		dualMode = bDualMode;
		
		resetIndices();
    }
	void resetIndices(){
		currentIndex = -1;
        currentIndex2nd = -1;
        anchorIndex = -1;
    }
	/**
	 * Fills currentIndex and currentIndex2nd with the rows whose start and end times both equal
	 * those of the primary and secondary results. It searches from the anchor to the end first,
	 * then from row 0 up to the anchor. A null array leaves every index unchanged.
	 */
	private void findCurrentIndex(CaptionResult results[])
    {
		if (results == null) {
			return;
        }
		
        // the caption that starts first is the primary one
        CaptionResult secondary = results[0];
        CaptionResult primary;
        // Any length other than 2 uses only the first result as primary and leaves no secondary.
        if (results.length == 2)
        {
            primary = results[1];
            if (secondary.getStartTime() <= primary.getStartTime())
            {
                CaptionResult swap = primary;
                primary = secondary;
                secondary = swap;
            }
        } else
        {
            primary = secondary;
            secondary = null;
        }
        
        int j = items.length;
        
		// Clamps the anchor into the list, e.g. anchor 40 with 30 rows becomes 29; a negative
		// anchor starts the scan at row 0.
		if (anchorIndex >= j)
		{
			anchorIndex = j - 1;
		}
        int k = anchorIndex;
        if(k < 0)
        {
        	k = 0;
        }
        currentIndex = -1;
        currentIndex2nd = -1;
		for(int l = k; l < j; l++)
        {
            CaptionEntry entry = items[l];
            if(entry.getStartTime() == primary.getStartTime() && primary.getEndTime() == entry.getEndTime())
            {
                currentIndex = l;
        	}
            if(secondary != null && entry.getStartTime() == secondary.getStartTime() && secondary.getEndTime() == entry.getEndTime())
            {
                currentIndex2nd = l;
        	}
			// Stops once the primary is found and, when a secondary exists, it is found too.
			if(currentIndex >= 0 && (secondary == null || secondary != null && currentIndex2nd >= 0))
            {
                break;
        	}
        }

        // Earlier rows are searched only when the primary was not found ahead of the anchor; if
        // only the secondary is missing, currentIndex2nd stays -1.
        if(k > 0 && currentIndex == -1 || secondary != null && currentIndex == -1)
        {
            for(int i1 = 0; i1 < k; i1++)
            {
                CaptionEntry entry = items[i1];
                if(entry.getStartTime() == primary.getStartTime() && primary.getEndTime() == entry.getEndTime())
                {
                    currentIndex = i1;
                }
                if(secondary != null && entry.getStartTime() == secondary.getStartTime() && secondary.getEndTime() == entry.getEndTime())
                {
                    currentIndex2nd = i1;
                }
                if(currentIndex >= 0 && (secondary == null || secondary != null && currentIndex2nd >= 0))
                {
                    break;
        		}
            }
        }
        AppLog.d("SubtitlesWholeListAdapter_VideoPlayer", (new StringBuilder("findCurrentSubtitlesIndexFromAllLangList :: m_nCurrentSubtitlesIndex  -->")).append(currentIndex).append(", m_nCurrentSubtitlesIndex2nd: ").append(currentIndex2nd).toString());
        // The anchor moves only when the primary is found, so after a miss the next search still
        // starts at the old place.
        if(currentIndex >= 0)
        {
            anchorIndex = currentIndex;        	
        }
        
        return;
    }
    
	
	/**
	 * Indices at or past the end are ignored. In dual mode with results, the given index is
	 * replaced, because findCurrentIndex clears both indices and recomputes them.
	 */
	void setCurrentIndex(int index, CaptionResult captionResult[]){
        if (items == null){
			return;
        }
        else if (index >= items.length){
        	return;
        }
        
        currentIndex = index;
        currentIndex2nd = -1;
        if (dualMode && captionResult != null){
			findCurrentIndex(captionResult);
        }
    }
	
	int getCurrentIndex(){
        // Reports the later of the two rows, e.g. rows 4 and 5 give 5.
        if (dualMode && currentIndex2nd >= 0){
            return Math.max(currentIndex, currentIndex2nd);
        }else{
            return currentIndex;
        }
    }
	
    CaptionEntry getCurrentItem()  {
    	if (items == null){
			return null;
        }else{
        	int start = 0; 
    		int end = 0; 
    		
        	// With two current rows, returns a new entry with no text that spans both captions,
        	// e.g. 1000–3000 and 2000–4000 give 1000–4000. It returns null if the secondary is set
        	// but the primary is not.
        	if(dualMode && currentIndex2nd >= 0){
        		if (currentIndex >= 0){
                	start = Math.min(items[currentIndex].getStartTime(), items[currentIndex2nd].getStartTime());
                    end = Math.max(items[currentIndex].getEndTime(), items[currentIndex2nd].getEndTime());
                    return (new CaptionEntry(start, end, null, null));
            	}
        	}
            else
            {
                if (currentIndex >= 0){
					return items[currentIndex];
            	}
            }
        }
        
        return null;
    }
	
    
	@Override
	public int getCount() {
		return items != null ? items.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end, or a missing array, give null instead of throwing.
		return items != null && position < items.length ? items[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override	
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items == null || items.length == 0)
        {
            return null;
       }
		
		ViewHolder viewHolder;
		// Inflates and caches child views only for new rows; recycled rows reuse their holder, and
		// the typeface is applied just once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.player_extra_subtitles_list_element_layout, null);
			
			viewHolder = new ViewHolder();
			viewHolder.timeView = (TextView)convertView.findViewById(R.id.txtSubtitlesTime);
			viewHolder.nowPlayIcon = (ImageView)convertView.findViewById(R.id.imgSubtitlesNowPlay);
			viewHolder.textView = (TextView)convertView.findViewById(R.id.txtSubtitlesText);
			viewHolder.syncLayout = (RelativeLayout)convertView.findViewById(R.id.current_sync_subtitlesLayout);
			
			if (typeface != null) {
				viewHolder.timeView.setTypeface(typeface);
				viewHolder.textView.setTypeface(typeface);
			}
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		if (position < items.length) {
			CaptionEntry item = items[position];
			
			String strTime = VideoUtil.makeTimeToStr2(item.getStartTime(), ':', longFormat, VideoFeature.isRemoteCtrlOff());

			// Shows the end time as well, as in "0:01:05 ~ 0:01:09", only when the time shift
			// feature is off.
			if (VideoFeature.isTimeShiftOff()) {
				strTime += (" ~ " + VideoUtil.makeTimeToStr2(item.getEndTime(), ':', longFormat, VideoFeature.isRemoteCtrlOff()));
			}
			
			viewHolder.timeView.setText(strTime);
			viewHolder.textView.setText(item.getText());
			
			boolean bShowCurrentSyncSubtitlesLayout = false;
			
			// Both branches set the icon and colors because a recycled view still carries the
			// state of its last row.
			if (position == currentIndex || position == currentIndex2nd) {
				viewHolder.nowPlayIcon.setVisibility(View.VISIBLE);
				viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.extra_subtitles_time_text_nowplay));
				viewHolder.textView.setTextColor(context.getResources().getColor(R.color.extra_subtitles_text_nowplay));			
				if(extraSubtitlesMode == 2){
					bShowCurrentSyncSubtitlesLayout = true;
				}
			} else {
				viewHolder.nowPlayIcon.setVisibility(View.GONE);
				viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.extra_subtitles_list_time_text_color));
				viewHolder.textView.setTextColor(context.getResources().getColor(R.color.extra_subtitles_list_subtitles_text_color));
			}
			
			AppLog.d("SubtitlesWholeListAdapter_VideoPlayer", " bShowCurrentSyncSubtitlesLayout ->"+bShowCurrentSyncSubtitlesLayout);
			AppLog.d("SubtitlesWholeListAdapter_VideoPlayer", " m_nExtraSubtitlesMode ->"+extraSubtitlesMode);
				
			// The sync layout is shown only on current rows in mode 2 and hidden otherwise, again
			// so that recycled rows lose the old state.
			if (bShowCurrentSyncSubtitlesLayout){
				viewHolder.syncLayout.setVisibility(View.VISIBLE);				
			}else{
				viewHolder.syncLayout.setVisibility(View.GONE);				
			}
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so that getView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		TextView timeView;
		ImageView nowPlayIcon;
		TextView textView;
		RelativeLayout syncLayout;		
	}
}
