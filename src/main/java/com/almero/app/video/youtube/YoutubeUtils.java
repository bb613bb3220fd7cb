/*
 * Static helpers shared by the YouTube screens: thumbnail sizes read from dimension resources,
 * date and count formatting, and one reused toast. The size fields stay 0 until setThumbnailSizes
 * runs, and downloadBitmap2 reads them for its sampling and scaling.
 */
package com.almero.app.video.youtube;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class YoutubeUtils {

	private static final String YOUTUBE_LIST = "YOUTUBE_LIST";

    public static boolean isFeatureEnabled() {
        return false;
    }
	/**
	 * The plain fields hold getDimension truncated to int, while the Px fields use
	 * getDimensionPixelSize, which rounds; 120.6 becomes 120 and 121.
	 */
	protected static int thumbWidthPortrait = 0;
	protected static int thumbHeightPortrait = 0;
	protected static int thumbWidthLandscape = 0;
	protected static int thumbHeightLandscape = 0;
	protected static int thumbWidthPortraitPx = 0;
	protected static int thumbHeightPortraitPx = 0;
	protected static int thumbWidthLandscapePx = 0;
	protected static int thumbHeightLandscapePx = 0;
	protected static int thumbWidthDefaultPx = 0;
	
	protected static int listModeQuery = 1;
	protected static int listModeFavorite = 1;
	protected static int listModeAdd = 1;
	protected static int listModeFeed = 1;

   
	/**
	 * Returns the input unchanged when it equals the unknown-information string. Otherwise it
	 * keeps the text before the first T, parses it as yyyy-MM-dd and reformats it in the device's
	 * short date format. A parse failure yields "invalid data", and any other exception yields
	 * null.
	 */
	public static String formatDate(Context context, String date) {
		if(!date.equals(context.getString(R.string.unknown_information))){
			String result = date.substring(0, date.indexOf("T"));
			AppLog.info(YOUTUBE_LIST, "result : "+result);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String strTime = null;
			try {
				Date myDate = format.parse(result);
				long time = myDate.getTime();
				strTime = DateFormat.getDateFormat(context).format(new Date(time));
				AppLog.info(YOUTUBE_LIST, "time : "+time);
				AppLog.info(YOUTUBE_LIST, "strTime : "+strTime);
			} catch (ParseException e) {
				e.printStackTrace();
				strTime = "invalid data";
			}catch (Exception e) {
			}
			date = strTime;
		}
		return date;
    }
	
	public static void setThumbnailSizes(Context context) {
		
		thumbWidthPortrait = ((int)context.getResources().getDimension(R.dimen.list_grid_portrait_thumbnail_width));
		thumbHeightPortrait = ((int)context.getResources().getDimension(R.dimen.list_grid_portrait_thumbnail_height));

		thumbWidthLandscape = ((int)context.getResources().getDimension(R.dimen.list_grid_landscape_thumbnail_width));
		thumbHeightLandscape = ((int)context.getResources().getDimension(R.dimen.list_grid_landscape_thumbnail_height));
		
 		thumbWidthPortraitPx = context.getResources().getDimensionPixelSize(R.dimen.list_grid_portrait_thumbnail_width);
		thumbHeightPortraitPx = context.getResources().getDimensionPixelSize(R.dimen.list_grid_portrait_thumbnail_height);

		thumbWidthLandscapePx = context.getResources().getDimensionPixelSize(R.dimen.list_grid_landscape_thumbnail_width);
		thumbHeightLandscapePx = context.getResources().getDimensionPixelSize(R.dimen.list_grid_landscape_thumbnail_height);
		
		thumbWidthDefaultPx =  context.getResources().getDimensionPixelSize(R.dimen.list_grid_portrait_thumbnail_width);

	}

	 
	public static Toast toast = null;
	
	/**
	 * One static toast is created lazily with the first caller's context and reused, so each call
	 * replaces the shown text.
	 */
	public static void showToast(Context context, String message){
		AppLog.info(YOUTUBE_LIST, "showYoutubeToast()");
		if(toast == null){
			makeToast(context);
		}
		toast.setText(message);
		toast.show();
	}
	
	private static void makeToast(Context context){
		toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
	}
	 
	/**
	 * Groups digits in threes with the default locale's separator, e.g. 1234567 becomes 1,234,567
	 * where the separator is a comma.
	 */
	public static String formatCount(int i) {
		 DecimalFormat df = new DecimalFormat("#,###");
		 return df.format(i); 
	}
	
	 
}
