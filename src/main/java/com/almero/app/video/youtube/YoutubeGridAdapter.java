/*
 * Fills grid cells from a cursor with one of three layouts, chosen by the service type read from
 * the hosting activity at construction. createItemView caches a cell's child views in a ViewHolder
 * kept as the view tag. bindItemView reads that tag back, applies the shared thumbnail layout
 * params, creates the thumbnail loader on first use and then dispatches to the video, user or
 * subscription binder. The video binder can highlight the stored search keyword in the title,
 * using colors prepared once by initColors. reset walks the grid's current children and cancels
 * their pending thumbnail tasks.
 */
package com.almero.app.video.youtube;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

public class YoutubeGridAdapter extends OnlineCursorAdapter
{
    private int mServiceType = 0;
    private int mSubServiceType = 0;
    
    private int mHighlightBgColor;
    private int mHighlightFgColor;
	
    public YoutubeGridAdapter(
    		Context context, 
    		Cursor c, 
    		int flags,
    		GridView gridview, 
    		int subService) 
    {
        super(context, c, flags, gridview);
        
		// The cast requires the context to be a YtSubFileListActivity, or a ClassCastException is
		// thrown here. The service type is read only once, so later changes in the activity do not
		// reach this adapter.
		mServiceType = ((YtSubFileListActivity)context).getServiceType();
        // Only the value 8 turns on keyword highlighting in bindVideoItem.
        mSubServiceType = subService;
        
        initColors(context.getResources());
    }

    @Override
    protected View createItemView(View view) {
        ViewHolder holder = new ViewHolder();

        
        holder.title = (TextView)view.findViewById(R.id.online_service_title);
        holder.duration = (TextView)view.findViewById(R.id.online_service_duration);
        holder.uploader = (TextView)view.findViewById(R.id.online_service_uploader);
        holder.thumbnail = (YoutubeImageView)view.findViewById(R.id.online_sub_grid_image);
        holder.bottomLayout = (RelativeLayout)view.findViewById(R.id.online_sub_boottom_layout);
        holder.subscriptionName = (TextView)view.findViewById(R.id.online_subscription_name);
        holder.subscriptionBottomLayout = (RelativeLayout)view.findViewById(R.id.online_subscription_boottom_layout);
        // bindItemView gets the holder only through this tag, so every cell must pass through
        // createItemView before it is bound.
        view.setTag(holder);
        
        return view;
    }

    @Override
    protected void bindItemView(View view, Context context, Cursor cursor) 
    {
    	AppLog.info("YOUTUBE_LIST", "m_ServiceType :" + mServiceType);
    	ViewHolder holder = (ViewHolder)view.getTag();
    	
    	if (layoutParams != null)
    		holder.thumbnail.setLayoutParams(layoutParams);
    	
    	// One loader is created on the first bind and reused for all later cells; reset stops
    	// early while it is still null.
    	if (thumbnailLoader == null)
    	{
    		thumbnailLoader = new YoutubeThumbnailLoader(context);
    	}
    	
    	// Type 8 binds user rows and 14 binds subscription rows; any other value binds video rows.
    	// Each binder reads different cursor columns.
    	switch (mServiceType)
    	{
    		case 8:
    			bindUserItem(view, context, cursor, holder);
    			break;
    		case 14:
    			bindSubscriptionItem(view, context, cursor, holder);
    			break;
    		default:
    			bindVideoItem(view, context, cursor, holder);
    			break;
    	}
    }
    
	/**
	 * The background color is loaded only when the volume-key feature is on, and bindVideoItem
	 * tests the same flag before using it. Otherwise mHighlightBgColor stays 0 and only the
	 * foreground color is applied.
	 */
	private void initColors(Resources res)
	{
		if (VideoFeature.isVolumeKeyOn())
		{
			mHighlightBgColor = res.getColor(R.color.list_text_search_keyword_bg_color);
			mHighlightFgColor = res.getColor(R.color.list_search_keyword_fgcolor_youtube);
		}
		else
		{
			mHighlightFgColor = res.getColor(R.color.list_search_keyword_color);
		}
	}

    private void bindVideoItem(View view, Context context, Cursor cursor, ViewHolder holder)
    {
    	// Column 3 is scaled by 1000 before formatting, so a stored 125 reaches formatDuration as
    	// 125000. Column 2 is the title and column 6 the uploader.
    	int nTime = cursor.getInt(3);
    	String sTitle = cursor.getString(2);
    	String sUploaderName = cursor.getString(6);
 	    String sDuration = VideoUtil.formatDuration(nTime * 1000);

 	    AppLog.verbose("YOUTUBE_LIST", "title     : " + sTitle
 	    		+ ", uploader : " + sUploaderName
 	    		+ ", sDuration : " + sDuration);	   
 	    
 	    holder.title.setText(sTitle);    	   
 	    holder.duration.setText(sDuration);
 	    holder.uploader.setText(sUploaderName);
 	    
 	    // highlight the search keyword in the title
 	    if (mSubServiceType == 8)
 	    {
			// The keyword is read from the registry entry for type 8, the same entry that
			// YoutubeSearchFragment.onSubmit writes under its directory.
			String sKeyword = PlaylistRegistry.getType(mSubServiceType).getKeyword();
			if (sKeyword != null)
			{
				SpannableStringBuilder oSSBuilder = VideoFeature.isVolumeKeyOn()?
						VideoUtil.highlightKeyword(sTitle, sKeyword, mHighlightBgColor, mHighlightFgColor):
						VideoUtil.highlightKeywordForeground(sTitle, sKeyword, mHighlightFgColor);
	
				// If the helper returns null, the plain title set above stays in place.
				if (oSSBuilder != null)
					holder.title.setText(oSSBuilder);
			}
 	    }
		    
    	
    	// Video rows pass column 1 to the thumbnail loader, while user and subscription rows pass
    	// column 3; active is the base adapter's flag that the scroll listener toggles.
    	thumbnailLoader.bindView(view, cursor, 1, active);
    }
 
    private void bindUserItem(View view, Context context, Cursor cursor, ViewHolder holder)
    {
 	   String userName = cursor.getString(9);
 	   
 	    AppLog.debug("YOUTUBE_LIST", "username :" + userName);

 	    // Hides the video info bar and shows the single-name bar instead; column 9 supplies the
 	    // name.
 	    holder.bottomLayout.setVisibility(View.GONE);
 	    holder.subscriptionBottomLayout.setVisibility(View.VISIBLE);
 	    holder.subscriptionName = (TextView)view.findViewById(R.id.online_subscription_name);
 	    holder.subscriptionName.setText(userName);
		    
		    
	    thumbnailLoader.bindView(view, cursor, 3, active);
    }
    
    private void bindSubscriptionItem(View view, Context context, Cursor cursor, ViewHolder holder)
    {
 	   // Subscription rows take their name from column 1 and otherwise bind like user rows.
 	   String subscriptionName = cursor.getString(1);
 	   
 	    holder.bottomLayout.setVisibility(View.GONE);
 	    holder.subscriptionBottomLayout.setVisibility(View.VISIBLE);
 	    holder.subscriptionName =(TextView)view.findViewById(R.id.online_subscription_name);
 	    holder.subscriptionName.setText(subscriptionName);
		    
		    
	    thumbnailLoader.bindView(view, cursor, 3, active);
    }

    
	/**
	 * Cancels thumbnail work only for the children the grid currently holds. Each child is cast to
	 * a FrameLayout that must contain the grid image view.
	 */
	@Override
	public void reset()
	{
		AppLog.debug("YOUTUBE_LIST", "stopThumbnail()");
		
		if (gridView != null)
		{
			int extras = gridView.getChildCount();

			
			AppLog.info("YOUTUBE_LIST", "m_GridView.getChildCount() :"  + extras);
			for(int i=0; i < extras; i++)
			{
				FrameLayout oLayout = (FrameLayout)gridView.getChildAt(i);
				YoutubeImageView thumbView = (YoutubeImageView)oLayout.findViewById(R.id.online_sub_grid_image);
				
				if (thumbnailLoader == null)
				{
					break;
				}
				
				thumbnailLoader.cancelTask(thumbView);
			}
		}
	}
	
	/**
	 * Holds the views found once per inflated cell, so binding avoids repeated findViewById
	 * lookups.
	 */
	class ViewHolder 
    {
        public TextView title;
        public TextView duration;
        public TextView uploader;
        public YoutubeImageView thumbnail;
        public RelativeLayout bottomLayout;
        public TextView subscriptionName;
        public RelativeLayout subscriptionBottomLayout;
    }   
}
