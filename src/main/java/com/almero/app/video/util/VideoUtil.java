package com.almero.app.video.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.IWifiManager;
import android.os.Environment;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless static helpers for the video player, apart from the cached AudioManager and the lazily
 * built CRC table.
 */
public final class VideoUtil {
	private final static String TAG = "VideoUtil";
	
	private static AudioManager audioManager = null;
	
	/**
	 * Check SD card mounted status
	 * @return true: SD card mounted
	 */
	public static boolean isSdCardMounted() {
		String sdState = Environment.getExternalStorageState();
		AppLog.debug(TAG, "isSDCardMounted() state: " + sdState);
		
		// When the feature flag is off the card is reported as mounted whatever the real storage
		// state is. Read-only mounts count as mounted.
		if (VideoFeature.isGestureEnabled()) {
			if (sdState.equals(Environment.MEDIA_MOUNTED)
					|| sdState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				return true;
			}
			
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Check Uri is from ContentProvider
	 * @param strUri	uri string value
	 * @param checkExternalOnly	when it is true, LGT VAS contents are not treated as content provider type
	 * @return true: content provider type
	 */
	public static boolean isUriFromContentProvider2(String strUri, boolean checkExternalOnly) {
		AppLog.debug(TAG, "isUriFromContentProvider() strUri: " + strUri + ", checkExternalOnly: " + checkExternalOnly);

		boolean bRetVal = false;
		
		// Matching uses contains(), not a prefix test, so the scheme string may appear anywhere in
		// the value. External media URIs count only while storage reports mounted. A null value
		// gives false.
		if (strUri != null) {
			if (strUri.contains("content://media/external/") && VideoUtil.isSdCardMounted()) {
				bRetVal = true;
			} else if (VideoFeature.isSafeBoxEnabled() && strUri.contains("content://com.android.gallery3d.secret.contentprovider/secret_contents/")) {
				bRetVal = true;
			} else if (!checkExternalOnly) {
				if (strUri.contains("content://media/lgtvas/video/")) {
					AppLog.debug(TAG, "LGT VAS contents :: not external file");
					bRetVal = true;
				}
			}
		}
		
		return bRetVal;
	}
	
	/**
	 * Send media pause broadcast to pause other player app
	 * @param context	context
	 * @param cancelAotVideoNoti whether to also finish the AOT video
	 */
	public static void sendMusicPauseBroadcast(Context context, boolean cancelAotVideoNoti) {
		AppLog.info(TAG, "sendMusicPauseBroadcast ");
		// When either feature flag is set nothing is broadcast, including the AOT finish request,
		// whatever cancelAotVideoNoti says.
		if(VideoFeature.isDolbyOff())
			AppLog.verbose(TAG, "return!!");
		else if(VideoFeature.isScanEnabled())
			AppLog.verbose(TAG, "return!!");
		else {
	        Intent intent = new Intent("com.android.music.musicservicecommand");
	        intent.putExtra("command", "pause");
	        context.sendBroadcast(intent);
	        
	        if(VideoFeature.isMultiChannelOff()){
				Intent intent2 = new Intent("com.almero.app.medialive.musicservicecommand");
	    		intent2.putExtra("command", "pause");
	    		context.sendBroadcast(intent2);
	        }
	        
	        // to pause MNet player
			context.sendBroadcast(new Intent("com.cj.android.mnet.widget.ACTION.PAUSE"));
			
			// The AOT video is finished only when the caller asks for it and both feature
			// conditions hold.
			if (VideoFeature.isAotServiceBound() && VideoFeature.isCloudOff() && cancelAotVideoNoti) {
				context.sendBroadcast(new Intent("com.almero.app.video.action.FINISH_AOT_VIDEO"));
			}
		}	        
	}
	
	/**
	 * Format file size with B/KB/MB/GB unit string
	 * @param context
	 * @param nSize size to be formatted
	 * @return formatted size string
	 */
	public static String formatFileSize(Context context, long nSize) {
		String strResult = "";
		
		// Thresholds are strict, so exactly 1 GiB formats as "1024.0" MB and exactly 1024 bytes as
		// "1024" B. The decimal digit is truncated, not rounded: 1610612736 bytes gives 1 and
		// 536870912 * 10 / 1073741824 = 5, so "1.5 GB". Zero and negative sizes fall through to the byte
		// branch.
		if (nSize > 0x40000000) {
			strResult = String.format("%d.%d %s", 
										(int)(nSize/ 0x40000000), 				// GB
										(int)((nSize % 0x40000000) * 10 / 0x40000000), // first decimal digit
										context.getString(R.string.properties_gb));
		} else if (nSize > 0x100000) {
			strResult = String.format("%d.%d %s", 
										(int)(nSize / 0x100000), 				// 1MB
										(int)((nSize % 0x100000) * 10 / 0x100000),
										context.getString(R.string.properties_mb));
		} else if (nSize > 0x400) {
			strResult = String.format("%d.%d %s", 
										(int)(nSize / 1024), 					// 1KB
										(int)((nSize % 1024) * 10 / 1024),
										context.getString(R.string.properties_kb));
		} else {
			strResult = String.format("%d %s", 
										nSize, 									// 1B
										context.getString(R.string.properties_byte));
		}
		
		return strResult;
	}
	
	/**
	 * Calculate duration
	 * @param nTime	time in milli seconds
	 * @return 		time in hour, minute, second  
	 */
	public static String formatDuration(int nTime) {
		String strTime;
		int nHour = 0, nMin = 0, nSec = 0;
		
		// get hour, min, sec
		int nTimeValue = nTime / 1000;
		nHour = nTimeValue / 3600;
		nMin = (nTimeValue - (nHour*3600)) / 60;
		nSec = nTimeValue - (nHour*3600 + nMin*60);
 
		strTime = String.format("%02d:%02d:%02d", nHour, nMin, nSec); 
		return strTime;
	}
	
	/**
	 * Make milli second to string with time token to be displayed timer.
	 * @param time_ms		time in milli second
	 * @param chToken		token character
	 * @param bDisplayHour  display hour or not
	 * @param bDisplayMiliSecond  display milli second or not
	 * @return		 		formatted string of time, which is formatted  
	 */
	public static String makeTimeToStr2(int time_ms, char chToken, boolean bDisplayHour, boolean bDisplayMiliSecond) {
		AppLog.debug(TAG, "makeTimeToStr()  time_ms: " + time_ms + ", chToken: " + chToken + ", bDisplayHour: " + bDisplayHour 
				+ ", bDisplayMiliSecond: " + bDisplayMiliSecond);
		
		String strTime;
		
		int nTimeSec = time_ms / 1000;
		
		int nHour = nTimeSec / 3600;
		int nMin = (nTimeSec-(nHour*3600))/60;
	    int nSec = nTimeSec-(nHour*3600+nMin*60);
	    int nMilli = time_ms % 1000;
	    
	    // Hours are not folded into minutes when bDisplayHour is false, so 3725042 ms shows as
	    // "02:05" or "02:05.042", and with hours as "1:02:05.042".
	    if (bDisplayHour) {
	    	if (bDisplayMiliSecond) {
	    		strTime = String.format("%d%c%02d%c%02d.%03d", (int)nHour, chToken, (int)nMin, chToken, (int)nSec, nMilli);
	    	} else {
	    		strTime = String.format("%d%c%02d%c%02d", (int)nHour, chToken, (int)nMin, chToken, (int)nSec);
	    	}
	    } else {
	    	
	    	if (bDisplayMiliSecond) {
	    		strTime = String.format("%02d%c%02d.%03d", (int)nMin, chToken, (int)nSec, nMilli);
	    	} else {
	    		strTime = String.format("%02d%c%02d", (int)nMin, chToken, (int)nSec);
	    	}
	    } 
	    
	    AppLog.verbose(TAG, "sTime: " + strTime);
		
		return strTime;
	}
	
	/**
	 * Converts DP unit to equivalent pixels, depending on device density<br>
	 * @param context 	used to get the display density
	 * @param dp 		A value in dp (density independent pixels) unit. 
	 * @return An int value to represent px equivalent to dp, depending on device density
	 */
	public static int dpToPx(Context context, float dp) {
		// The result is truncated: at density 1.5, 11 dp is 16.5 px, which becomes 16.
		return (int)(dp * context.getResources().getDisplayMetrics().density);
	} 
	
	// for computeCrc64()
	private static boolean isCRCReady = false;
	private static long[] crcTable = new long[256];
	private static long[] spareTable = new long[256];
	
	/**
	 * Compute CRC64 value for the given path
	 * @return 0 for a null or empty path
	 */
	public static final long computeCrc64(String path) {
		final long POLY64REV = 0x95AC9329AC4BC9B5L;
		final long INITIALCRC = 0xFFFFFFFFFFFFFFFFL;

		long crc = 0;
		int i, j;
		char ch;

		if (path == null || path.length() == 0) {
			return 0;
		}

		// The table is built lazily on the first non-empty call and reused afterwards; the
		// empty-path return above never triggers the build.
		if (!isCRCReady) {
			for (i = 0; i < 256; i++) {
				long part = i;
				for (j = 0; j < 8; j++) {
					long value = ((int) part & 1) != 0 ? POLY64REV : 0;
					part = (part >> 1) ^ value;
				}
				crcTable[i] = part;
			}
			isCRCReady = true;
		}

		crc = INITIALCRC;
		int length = path.length();

		for (int k = 0; k < length; ++k) {
			ch = path.charAt(k);
			// Only the low byte of each char enters the CRC, so paths that differ only in the high
			// bytes of their characters get the same value.
			crc = crcTable[(((int) crc) ^ ((byte) ch)) & 0xff] ^ (crc >> 8);
		}
		return crc;
	}
	
	/**
	 * Get Subtitles Language String
	 * <pre>
	 * 	"ENCC" -> Language String
	 * 	"KRCC" -> Language String
	 * 	"JPCC" -> Language String
	 * 	"LANG_DEFAULT" -> Language String
	 * 	"SUBTITLES_LANG_ALL" -> Language String
	 * </pre>
	 * @return Language String, or the given key if it is not known
	 */
	public static String getSubtitlesLanguageLabel(Context context, String strSubtitleKey) {
		String strLanguagelabel = strSubtitleKey;
		
		// Exact keys are compared ignoring case first. The fallback checks below use contains(),
		// which is case-sensitive, so only upper-case embedded codes are recognised there. A null
		// key throws.
		if(strSubtitleKey.equalsIgnoreCase("ENCC")
				||strSubtitleKey.equalsIgnoreCase("EGCC")
				||strSubtitleKey.equalsIgnoreCase("ENGG")) {
			strLanguagelabel = context.getString(R.string.subtitles_lang_ENCC);
		} else if(strSubtitleKey.equalsIgnoreCase("KRCC")) {
			strLanguagelabel = context.getString(R.string.subtitles_lang_KRCC);
		} else if(strSubtitleKey.equalsIgnoreCase("JPCC")) {
			strLanguagelabel = context.getString(R.string.subtitles_lang_JPCC);
		} else if(strSubtitleKey.equalsIgnoreCase("LANG_DEFAULT")) {
			strLanguagelabel = context.getString(R.string.subtitles_lang_Default);
		} else if(strSubtitleKey.equalsIgnoreCase("SUBTITLES_LANG_ALL")) {
			strLanguagelabel = context.getString(R.string.subtitles_lang_All);
		} else {
			// Unknown keys fall through unchanged, so the caller shows the raw key as the label.
			if(strSubtitleKey.contains("ENCC")
					|| strSubtitleKey.contains("EGCC")
					|| strSubtitleKey.contains("ENGG") ){
				strLanguagelabel = context.getString(R.string.subtitles_lang_ENCC);
			} else if(strSubtitleKey.equalsIgnoreCase("ENGLISHCC")) {
			    strLanguagelabel = context.getString(R.string.subtitles_lang_ENCC);
			} else if (strSubtitleKey.contains("KRCC")
					|| strSubtitleKey.equalsIgnoreCase("KR")){ 
				strLanguagelabel = context.getString(R.string.subtitles_lang_KRCC);
			} else if (strSubtitleKey.contains("JPCC")
					|| strSubtitleKey.equalsIgnoreCase("JP")) {
				strLanguagelabel = context.getString(R.string.subtitles_lang_JPCC);
			}
		}
		
		return strLanguagelabel;
	}
	
	/**
	 * Find Subtitles Language String in Subtitles Language List
	 * @param strFindSubtitlesLang The string which you want to search
	 * @param arySubtitlesLangList The Subtitles Language array which you search in
	 * @return String if subtitles language is in list, otherwise return null
	 */
	public static String findSubtitlesLang(String strFindSubtitlesLang, String[] arySubtitlesLangList) {
		AppLog.debug(TAG, String.format(" strFindSubtitlesLang -> [%s]", strFindSubtitlesLang));
		
		String strFoundSubtitlesLang = null;
		String strTemp = null;
		
		if(arySubtitlesLangList != null){
			// The key is folded onto "ENCC", "KRCC" or "JPCC" so that the loop below can accept
			// any spelling of the same family from the list. A non-null list requires a non-null
			// key.
			if (strFindSubtitlesLang.equalsIgnoreCase("ENCC") ||
					strFindSubtitlesLang.equalsIgnoreCase("EGCC") ||
					strFindSubtitlesLang.equalsIgnoreCase("ENGG") ||
					strFindSubtitlesLang.equalsIgnoreCase("ENGLISHCC") ||
					strFindSubtitlesLang.contains("ENCC") || 
					strFindSubtitlesLang.contains("EGCC") ||
					strFindSubtitlesLang.contains("ENGG")){
				strFindSubtitlesLang = "ENCC";
			} else if(strFindSubtitlesLang.equalsIgnoreCase("KRCC") ||
					strFindSubtitlesLang.equalsIgnoreCase("KR") ||
					strFindSubtitlesLang.contains("KRCC")){ 
				strFindSubtitlesLang = "KRCC";
			} else if(strFindSubtitlesLang.equalsIgnoreCase("JPCC") ||
					strFindSubtitlesLang.equalsIgnoreCase("JP") ||
					strFindSubtitlesLang.contains("JPCC")) {
				strFindSubtitlesLang = "JPCC";
			}

			// For the three normalised families the first matching entry wins because of the
			// break. For any other key there is no break, so the last entry that equals it
			// case-insensitively wins.
			for (String strSubtitlesLang : arySubtitlesLangList) {
				strTemp = strSubtitlesLang;
				
				if(strFindSubtitlesLang.equalsIgnoreCase("ENCC")){
					if (strTemp.equalsIgnoreCase("ENCC")
							|| strTemp.equalsIgnoreCase("EGCC")
							|| strTemp.equalsIgnoreCase("ENGG") 
							|| strTemp.equalsIgnoreCase("ENGLISHCC")
						    || strTemp.contains("ENCC") 
						    || strTemp.contains("EGCC") 
						    || strTemp.contains("ENGG")){
						strFoundSubtitlesLang = strTemp;
						break;
					}
				} else if(strFindSubtitlesLang.equalsIgnoreCase("KRCC")){
					if (strTemp.equalsIgnoreCase("KRCC") 
							|| strTemp.equalsIgnoreCase("KR")
							|| strTemp.contains("KRCC")){ 
						strFoundSubtitlesLang = strTemp;
						break;
					}
				} else if(strFindSubtitlesLang.equalsIgnoreCase("JPCC")){
					if (strTemp.equalsIgnoreCase("JPCC") 
							|| strTemp.equalsIgnoreCase("JP")
							|| strTemp.contains("JPCC")) {
						strFoundSubtitlesLang = strTemp;
						break;
					}
				} else if (strTemp.equalsIgnoreCase(strFindSubtitlesLang)) {
					strFoundSubtitlesLang = strTemp;
				}
			}
			
			AppLog.debug(TAG, String.format(" Found Subtitles Language -> [%s]", strFoundSubtitlesLang));
		} else {
			AppLog.warn(TAG, " arySubtitlesLangList is null ");
		}
		
		return strFoundSubtitlesLang;
	}
	
	/**
	 * Make Subtitles Language Array for setting
	 * @param strSourceSubLangArray The Subtitles Language array used as source
	 * @return New SubtitlesLanguageArray or null(if strSourceSubLangArray is null or empty)
	 */
	public static String[] buildSubtitlesLanguageArray(String[] strSourceSubLangArray) {
		String[] strSubLangArray = null;
		
		if (strSourceSubLangArray != null) {
			if (strSourceSubLangArray.length > 0) {
				int nLength = strSourceSubLangArray.length;
				// if subtitle count is 2 or more, the length is source_length + 1 else source_length
				strSubLangArray = new String[(nLength >= 2) ? (nLength+1): nLength];
				
				int i = 0;
				for(; i<nLength; i++) {
					strSubLangArray[i] = strSourceSubLangArray[i];
				}
				
				if (nLength >= 2) {
					// if subtitle count is 2 or more, the last will be "All"
					strSubLangArray[i] = "SUBTITLES_LANG_ALL";
				}
			}
		}
		if( strSubLangArray != null )
			AppLog.verbose(TAG, "makeSubtilesLanguageArray4Settings length -->"+strSubLangArray.length);
		
		return strSubLangArray;
	}
	
	/**
	 * Make Subtitles Sync Offset Text for Settings Subtitles View
	 * @param nOffsetTime The offset time(ms_sec)
	 * @return Sync Offset Text
	 */
	public static String getSubtitlesSyncOffsetText(Context context, int nOffsetTime) {
		// The number is the absolute offset in seconds, for example -1500 becomes 1.5 with the
		// "fast" suffix. Zero replaces the text with the default wording and adds no suffix.
		String strSyncOffsetText = String.format(context.getString(R.string.subtitles_settings_sync_offet), Math.abs(nOffsetTime) / 1000.f);

		if (nOffsetTime == 0) {
			strSyncOffsetText = context.getString(R.string.subtitles_settings_sync_default_offet);
		}

		if (nOffsetTime > 0) {
			strSyncOffsetText = strSyncOffsetText + " " + context.getString(R.string.subtitles_settings_sync_offet_slow);
		} else if (nOffsetTime < 0) {
			strSyncOffsetText = strSyncOffsetText + " " + context.getString(R.string.subtitles_settings_sync_offet_fast);
		}
		
		return strSyncOffsetText;
	}
	
	/**
	 * For External Subtitles (*.smi, *.srt)<br> 
	 * Subtitle path and name should be same as Movie. Only extension is different( 'smi' or 'srt')<br>
	 * Find external subtitles path.<br> 
	 * If external subtitle is not existed, return null.
	 */
	public static String findExternalSubtitlePath(String strFullPath) {
		String strSubtitleFullPath = null;
		
		if (strFullPath != null) {
			String strTempName = strFullPath;
			// The extension is stripped only when a '.' appears after the first character;
			// otherwise the whole path is used as the base name.
			int nIdx = strFullPath.lastIndexOf('.');
			if (nIdx > 0){
				strTempName = strFullPath.substring(0,(int) (nIdx));
			}
				
			// subtitle files of 30 bytes or less are ignored
			String strTempSmiName = strTempName + ".smi";
			File file = new File(strTempSmiName);
			if (!file.exists() || file.length() <= 30) {
				strTempSmiName = null;
			}
			
			String strTempSrtName = strTempName + ".srt";
			file = new File(strTempSrtName);
			if (!file.exists() || file.length() <= 30) {
				strTempSrtName = null;
			}
			
			// The .smi file is preferred; the .srt path is used only when no usable .smi exists.
			// Both must exist and be longer than 30 bytes.
			strSubtitleFullPath = strTempSmiName;
			if ( (strSubtitleFullPath == null) || (strSubtitleFullPath != null && strSubtitleFullPath.length() <= 0) ) {
				strSubtitleFullPath = strTempSrtName;
			}
		}
		
		return strSubtitleFullPath;
	}
	
	/**
	 * Check the specified path is for subtitle file or not
	 * @return true if it is subtitle file, otherwise false.
	 */
	public static boolean isSubtitleFile(String strPath) {
		boolean isSubtitleFile = false;

		if (strPath != null) {
			int nIndex = strPath.lastIndexOf('.');
			if (nIndex > 0) {
				String strExtension = strPath.substring(nIndex);
				if (strExtension.equalsIgnoreCase(".smi") || strExtension.equalsIgnoreCase(".srt")) {
					File file = new File(strPath);
					// subtitle files of 30 bytes or less are ignored
					if (file.exists() && file.length() > 30) {
						isSubtitleFile = true;
					} 
				}
			}
		}

		return isSubtitleFile;
	}
	
	/**
	 * Convert string to byte array (two bytes per char, low byte first)
	 */
	public static byte[] stringToBytes(String string) {
		// Each char becomes two bytes, low byte first: "A" (0x0041) becomes 0x41, 0x00. A null
		// string throws.
		byte[] b = new byte[string.length() * 2];
		int i = 0;
		for (char c : string.toCharArray()) {
			b[i++] = (byte) (c & 0xff);
			b[i++] = (byte) (c >> 8);
		}
		return b;
	}
	
	/**
	 * check the configuation mode
	 * 
	 * @param alwaysLandscapeMode	whether always landscape mode or not
	 * @return	false if the screen is in portrait mode and alwaysLandscapeMode is false, otherwise true
	 */
	public static boolean isLandscapeMode2(Context context, boolean alwaysLandscapeMode) {
		boolean bRetVal;

		int orientation = context.getResources().getConfiguration().orientation;
		AppLog.debug(TAG, "isLandscapeMode()  alwaysLandscapeMode: " + alwaysLandscapeMode + ", orientation: " + orientation);
		
		// Any orientation other than portrait, including undefined, counts as landscape.
		if (!alwaysLandscapeMode && orientation == Configuration.ORIENTATION_PORTRAIT) {
			bRetVal = false;
		} else {
			bRetVal = true;
			AppLog.verbose(TAG, "return true");
		}
        return bRetVal;
	}

	/**
	 * Create intent for dlna linkage.
	 * @param uri	uri to play
	 * @param nBookMark 	current book mark
	 * @param isFromVideoList	whether video list play or not
	 * @return	made intent
	 */
	public static Intent makeDlnaLinkageIntent(Uri uri, int nBookMark, boolean isFromVideoList) {
		Intent intent = new Intent();
        
        // Either an implicit action or an explicit component is used, depending on the feature.
        // The extra keys are the contract with the receiving activity.
        if (VideoFeature.usesIntentLinkage()) {
        	intent.setAction("com.almero.app.dlna.DLNA_LINKAGE");
        } else {
        	intent.setComponent(new ComponentName("com.almero.app.dlna", "com.almero.app.dlna.DlnaLauncher"));
        }
        
        intent.setData(uri);
        intent.putExtra("dlna_linkage_current_position", nBookMark);
        intent.putExtra("fromVideoList", isFromVideoList);
        
        AppLog.info(TAG, " nBookMark -->"+nBookMark);
        
        return intent;
	}
	
	/**
	 * Add queries to intent for dlna linkage. 
	 * The playlist type is always 2; the type parameter is not used.
	 */
	public static void putDlnaPlaylistExtras(Intent intent, String selection, String[] selectionArgs, String sortOrder, int type) {
		// A null intent is ignored. Any existing data URI is replaced by the playlist URI. The
		// playlist type extra is always 2 and the type parameter is unused.
		if(intent != null) {
			if(VideoFeature.usesIntentLinkage()) {
				intent.setAction("com.almero.app.dlna.DLNA_LINKAGE");        
			} else {
				intent.setComponent(new ComponentName("com.almero.app.dlna", "com.almero.app.dlna.DlnaLauncher"));
			}
			intent.setData(VideoUris.DLNA_PLAYLIST_URI);
			intent.putExtra("video_playlist_type", 2);
			intent.putExtra("video_db_query_selection", selection);
			intent.putExtra("video_db_query_selection_args", selectionArgs);
			intent.putExtra("video_db_query_sort_order", sortOrder);
		}
	}
	
	/**
	 * Returns given string converted to SpannableStringBuilder
	 * which includes SpaneabledString
	 * 
	 * @param cs	Character Sequence to change in SpannableStringBuilder
	 * @param sKeyword	Highlight Keyword 
	 * @param textColor	Character Color of Highlighted Keyword
	 * @param bgColor	Background Color of Highlighted Keyword
	 * @return	Highlight keyword applied String
	 */
	public static SpannableStringBuilder highlightKeyword(CharSequence cs
										, String sKeyword
										, int bgColor
										, int textColor) {
        SpannableStringBuilder ssbSpannableStringBuilder = null;
        
        // A null keyword returns null rather than an unhighlighted copy, so callers must handle
        // null.
        if (sKeyword != null) {
        	AppLog.info(TAG, "cs      : "+cs);
            AppLog.info(TAG, "Keyword : "+sKeyword);
           
            String KeywordArray[] = sKeyword.split(" "); 
            String r = null;
            
            int keywordCount = KeywordArray.length;
            
            ssbSpannableStringBuilder = new SpannableStringBuilder( cs );
            for(int j = 0 ; j < keywordCount ; j++) {
            	
            	r = KeywordArray[j];
            	// LITERAL makes regex characters in a keyword match as plain text. Each
            	// space-separated word is highlighted on its own, and every occurrence is marked.
            	Pattern p = Pattern.compile(r,   Pattern.CASE_INSENSITIVE | Pattern.LITERAL); // ignores the case of the string argument
            	
            	// Matching runs on the original text, whose offsets equal those of the builder
            	// created from it, so the spans land on the matched characters.
            	Matcher m = p.matcher(cs);
            
            	while (m.find()) {
            		ssbSpannableStringBuilder.setSpan(new BackgroundColorSpan(bgColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            		ssbSpannableStringBuilder.setSpan(new ForegroundColorSpan(textColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	}
            } 
        }
        
        return ssbSpannableStringBuilder;
	}
	
	/**
	 * Create text with keywords highlighted in the foreground color
	 * 
	 * @param cs	string to change in SpannableStringBuilder
	 * @param sKeyword	Text including Keywords
	 * @param fgColor	Foreground Color of Keyword Area Text
	 */
	public static SpannableStringBuilder highlightKeywordForeground(String cs, String sKeyword, int fgColor) {
        SpannableStringBuilder ssbSpannableStringBuilder = null;
        
        if (sKeyword != null) {
        	AppLog.info(TAG, "str      : "+cs);
            AppLog.info(TAG, "Keyword : "+sKeyword);
           
            String KeywordArray[] = sKeyword.split(" "); 
            String r = null;
            
            int keywordCount = KeywordArray.length;
            
            ssbSpannableStringBuilder = new SpannableStringBuilder( cs );
            for(int j = 0 ; j < keywordCount ; j++) {
            	
            	r = KeywordArray[j];
            	Pattern p = Pattern.compile(r,   Pattern.CASE_INSENSITIVE | Pattern.LITERAL); // ignores the case of the string argument
            	
            	Matcher m = p.matcher(cs);
            
            	while (m.find()) {
            		ssbSpannableStringBuilder.setSpan(new ForegroundColorSpan(fgColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	}
            } 
        }
        
        return ssbSpannableStringBuilder;        
	}

	public static String getLanguageCode(Context context)	{
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * Get Typeface of Font type
	 * @param fontType 0: default, 1: Gothic, 2: Sandol Blue, 3: Sandol Manner, 4: Seoul Namsan
	 * @return Typeface of Font type
	 */
	public static Typeface getSubtitlesFontTypeface(Context context, int fontType) {
		Typeface newTypeface = null;
		String strFontFilePath = null;

		// When this feature check holds, only the custom font table applies and the Korean font
		// paths below are never used.
		if (VideoFeature.isEnglishOrJapaneseKddi(context)) {
			newTypeface = getCustomSubtitlesFontTypeface(fontType);
			return newTypeface ;
		}

		// Type 0 and unknown types leave the path null and return a null Typeface, which callers
		// take as the default font.
		switch (fontType) {
			case 0:
				break;

			case 1:
				if(VideoFeature.isStatusBarHidden())
					strFontFilePath = "/system/fonts/Vega_Gothic.ttf";
				else
					strFontFilePath = "/system/fonts/Sandol_Gothic.ttf";
				break;
				
			case 3:
				strFontFilePath = "/system/fonts/Sandol_Manner.ttf";
				break;

			case 2:
				strFontFilePath = "/system/fonts/Sandol_Blue.ttf";
				break;
				
			case 4:
				strFontFilePath = "/system/fonts/SeoulNamsan.ttf";
				break;

			default:
				break;
		}

		if (strFontFilePath != null) {
			AppLog.debug(TAG, "getSubtitlesFontTypeface strFontFilePath --> " + strFontFilePath);
			
			// A missing or unreadable font file is caught here and yields null, so the default
			// font is used instead of crashing.
			try {
				newTypeface = Typeface.createFromFile(strFontFilePath);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		return newTypeface;
	}

	private static Typeface getCustomSubtitlesFontTypeface(int fontType) {
		Typeface newTypeface = null;
		String strFontFilePath = null;
		
		// Only types 1 and 2 have fonts here; every other type returns null.
		switch (fontType) {
		case 0: 
			break;

		case 1: 
			strFontFilePath = "/system/fonts/sgr.etf";
			break;

		case 2: 
			strFontFilePath = "/system/fonts/TBRbUDM.etf";
			break;

		}
		if (strFontFilePath != null) {
			AppLog.debug(TAG, "getSubtitlesFontTypeface strFontFilePath --> " + strFontFilePath);

			try {
				newTypeface = Typeface.createFromFile(strFontFilePath);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		return newTypeface;
	}
	
	/**
	 * Get the 2nd external storage directory by looking up get2ndExternalStorageDirectory() by name.
	 * @return 2nd External Storage Directory File, or the primary external storage directory if unavailable
	 */
	public static File get2ndExternalStorageDir() {
		File strFile = null;
		
		// The method is looked up by name because it is not part of the standard Environment API.
		// The first case-insensitive match is invoked as a static method. Any failure or a null
		// result falls back to the primary external storage directory.
		Method[] methods = Environment.class.getMethods();
		for (Method method : methods) {
			if(method.getName().equalsIgnoreCase("get2ndExternalStorageDirectory")) {
				try {
					strFile = (File)method.invoke(Environment.class);
				} catch (Exception e) {e.printStackTrace();}
				
				break;
			}
		}
		
		if(strFile == null) {
			strFile = Environment.getExternalStorageDirectory();
		}

		return strFile;
	}
	
	/**
	 * Get 2nd storage path
	 * @return 2nd storage path
	 */
	public static String get2ndExternalStoragePath() {
		File strFile = null;
		try {
			// Unlike get2ndExternalStorageDir, this returns null when the method is absent or
			// fails, and never falls back to the primary storage.
			Method methodExtStorage = Environment.class.getMethod("get2ndExternalStorageDirectory");
			if(methodExtStorage != null){
				strFile = (File)methodExtStorage.invoke(Environment.class);
			}
		} catch (Exception e) {
			AppLog.error(TAG, "e: " + e);
			e.printStackTrace();
		}
		
		if(strFile != null) {
			return strFile.getPath();
		}else {
			return null;
		}
		
	}
	
	/**
	 * Make getOTGStorageDirectory() function accessible by function name 
	 * @return OTG storage directory path
	 */
	public static String getOtgStoragePath() {
		File strFile = null;
		try {
			// A missing method throws NoSuchMethodException, which is caught, so an absent OTG
			// method yields null.
			Method methodExtStorage = Environment.class.getMethod("getOTGStorageDirectory");
			if(methodExtStorage != null){
				strFile = (File)methodExtStorage.invoke(Environment.class);
			}
		} catch (Exception e) {
			AppLog.error(TAG, "e: " + e);
			e.printStackTrace();
		}
		
		if(strFile != null){
			return strFile.getPath();
		}else {
			return null;
		}
	}
	
	/**
	 * Check whether the uri is a file path on a known storage location.
	 * 
	 * @param strUri uri path
	 * @return true if uri is File based path, otherwise false
	 */
	public static boolean isFileSchemeUri(String strUri)
	{
		AppLog.debug(TAG, "isUriFileScheme()  strUri: " + strUri);
		
		boolean bIsFileScheme = false;

		if(strUri != null) {
			String strExternalStorageDir = Environment.getExternalStorageDirectory().getPath();
			AppLog.verbose(TAG, "strExternalStorageDir: " + strExternalStorageDir);
			
			String strExternal2ndStorageDir = get2ndExternalStoragePath();
			AppLog.verbose(TAG, "strExternal2ndStorageDir: " + strExternal2ndStorageDir);
			
			String strOTGStorageDir = getOtgStoragePath();
			AppLog.verbose(TAG, "strOTGStorageDir: " + strOTGStorageDir);
			
			if (strUri.startsWith(strExternalStorageDir) 
				|| (strExternal2ndStorageDir != null && strUri.startsWith(strExternal2ndStorageDir)) 
				|| (strOTGStorageDir != null && strUri.startsWith(strOTGStorageDir)) 
				
				|| strUri.startsWith("/storage/sdcard0/") 
				|| strUri.startsWith("/storage/sdcard1/") 
				|| strUri.startsWith("/mnt/sdcard/") 
				|| strUri.startsWith("/mnt/external_sd/")
				|| strUri.startsWith("/sdcard/")
				|| strUri.startsWith("/external_sd/")
				 ) {
				AppLog.verbose(TAG, "return true;");
				bIsFileScheme = true;
			}
		}
		
		return bIsFileScheme;
	}
	
	/**
	 * Get Height of StatusBar
	 * @param resources Resources for resource to loading
	 * @return lStatusbarHeight Height of StatusBar, If error return 0 
	 */
	public static int getStatusBarHeight(Resources resources) {
			int lStatusbarHeight = 0;
			
			int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
			// The dimension is looked up by name at runtime; 0 is returned when the platform does
			// not define it.
			if (resourceId > 0) {
				lStatusbarHeight = resources.getDimensionPixelSize(resourceId);
			}
			
			return lStatusbarHeight;
	 }
	
    /**
     * Returns whether Ext Sound Effect can be set to current status or not
     * @return true if available otherwise false;
     */
    public static boolean isAvailableForSoundEffect(Context context) {
    	AppLog.warn(TAG, "isAvailableStatus4SoundEffect()");
    	
    	// sound effect is available when bluetooth or a wired headset is used, or when the feature allows it
    	if (VideoUtil.isBluetoothA2dpOrWiredHeadsetOn(context) || VideoFeature.isCameraAssist()) {
    		return true;
    	}
    	return false;
    }
	
    /**
     * Check the status of BluetoothA2dp or WiredHeadset
     * @return true if BluetoothA2dp or WiredHeadset is on
     */
    public static boolean isBluetoothA2dpOrWiredHeadsetOn(Context context) {
    	// The AudioManager from the first context passed in is cached statically and reused by all
    	// later calls, whatever context they pass.
    	if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}

		boolean isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
		boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
		AppLog.warn(TAG, String.format("isBluetoothA2dpOnOrWiredHeadsetOn()  BluetoothA2dp[%b], WiredHeadset[%b]", isBluetoothA2dpOn, isWiredHeadsetOn));

    	boolean bRetVal;
    	if (isBluetoothA2dpOn || isWiredHeadsetOn) {
    		bRetVal = true;
    		AppLog.verbose(TAG, "return true");
    	} else {
    		bRetVal = false;
    		AppLog.verbose(TAG, "return false");
    	}
        	    
    	return bRetVal;
    }
    
    /**
     * Check the status of Wired head set is plugged or not
     * @return true if Wired head set is plugged.
     */
    public static boolean isWiredHeadsetOn(Context context) {
    	if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}

		boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
		AppLog.warn(TAG, String.format("isBluetoothA2dpOnOrWiredHeadsetOn() WiredHeadset[%b]", isWiredHeadsetOn));

    	boolean bRetVal;
    	if (isWiredHeadsetOn) {
    		bRetVal = true;
    		AppLog.verbose(TAG, "return true");
    	} else {
    		bRetVal = false;
    		AppLog.verbose(TAG, "return false");
    	}
        	    
    	return bRetVal;
    }
    
    /**
     * Check the status of BluetoothA2dp
     * @return true if BluetoothA2dp is on
     */
    public static boolean isBluetoothA2dpOn2(Context context) {
    	if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}

		boolean isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
		AppLog.debug(TAG, String.format("isBluetoothA2dpOn()  BluetoothA2dp[%b]", isBluetoothA2dpOn));

    	boolean bRetVal;
    	if (isBluetoothA2dpOn) {
    		bRetVal = true;
    		AppLog.verbose(TAG, "return true");
    	} else {
    		bRetVal = false;
    		AppLog.verbose(TAG, "return false");
    	}
        	    
    	return bRetVal;
    }
    
    /**
     * Check call state
     * @return true if call state is not idle
     */
    public static boolean isCallState2(Context context) {
    	AppLog.debug(TAG, "isCallState()");
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int nCallState = telephonyManager.getCallState();
		// Both off-hook and ringing count as "in a call"; only the idle state returns false.
		boolean bRetVal = nCallState == TelephonyManager.CALL_STATE_IDLE ? false : true;
		AppLog.verbose(TAG, String.format("callstate: %d, bRetVal: %b", nCallState, bRetVal));
		
		return bRetVal;
	}
    
    /**
     * Check call state
     * @return true if call state is ringing
     */
    public static boolean isCallRingingState2(Context context) {
    	AppLog.debug(TAG, "isCallRingingState()");
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int nCallState = telephonyManager.getCallState();
		boolean bRetVal = nCallState == TelephonyManager.CALL_STATE_RINGING ? true : false;
		AppLog.verbose(TAG, String.format("callstate: %d, bRetVal: %b", nCallState, bRetVal));

		return bRetVal;
	}
	
	/**
	 * Check call audio mode
	 * @param audioManager
	 * @return true if call audio mode is correct( IN_CALL : 2, IN_COMMUNICATION : 3)<br>	
	 * 			false if mode is invalid(-2, -1), NORMAL(0), RINGTONE(1)
	 */
	public static boolean isCallAudioMode2(AudioManager audioManager) {
		AppLog.debug(TAG, "isCallAudioMode()  audioManager: " + audioManager);
		
		// A null AudioManager is treated as not being in a call mode.
		if (audioManager != null) {
			int audioMode = audioManager.getMode();
			AppLog.verbose(TAG, "audioMode: " + audioMode);

			switch (audioMode) {
			case AudioManager.MODE_INVALID:
			case AudioManager.MODE_CURRENT:			
			case AudioManager.MODE_NORMAL:
			case AudioManager.MODE_RINGTONE:				
				AppLog.verbose(TAG, "return false;");
				return false;
				
			case AudioManager.MODE_IN_CALL:		
			case AudioManager.MODE_IN_COMMUNICATION:
				AppLog.verbose(TAG, "return true;");
				return true;
			
			default :
				AppLog.verbose(TAG, "return false;");
				return false;
			}
		}
		
		return false;
	}
    
	/**
	 * Determine if PlusCall is active
	 * @return true if PlusCall is active otherwise false
	 */
    public static boolean isPlusCallRunning2(Context context) {
    	AppLog.debug(TAG, "isPlusCallRunning()");
    	String sValue = null;    
    	Cursor cursor = null;
    	
    	try {
    		ContentResolver contentResolver = context.getContentResolver();
    		if (contentResolver != null) {
    			Uri contentUri = Uri.parse("content://com.uplus.ipagent.SettingsProvider/system");	
    			String [] selectionColumn = {"value"} ;
    			String selection = "name=?";
    			String [] selectArgs = {"setting_use_seeingcall"};	    				
    				
    			cursor = contentResolver.query(contentUri, selectionColumn, selection, selectArgs, null);
    			
    			AppLog.verbose(TAG, "cursor: " + cursor);
    			
    			// Every row is read and the last row's value wins. Any value other than "0" counts
    			// as running; no row, no provider or an exception all give false.
    			if (cursor != null) {
    			    if (cursor.moveToFirst()) {
		              do {
		            	  sValue = cursor.getString(cursor.getColumnIndex("value"));
		            	  AppLog.verbose(TAG, "value: " + sValue);
		              } while (cursor.moveToNext());
		            }
    			}
    		} 
		} catch (Exception e) {
			AppLog.debug(TAG, "error: " + e.getMessage(), e);
		} finally
		{
		    if (cursor != null) {
		        cursor.close();
		    }
		}
		
		AppLog.verbose(TAG, "value: " + sValue);
		boolean bRetVal = false;
		if (sValue != null) {
			bRetVal = sValue.equals("0") ? false : true;
			AppLog.verbose(TAG, "bRetVal: " + bRetVal);
		}
		
		AppLog.verbose(TAG, "bRetVal: " + bRetVal);
		
		return bRetVal;
	}
    
    /**
     * Check whether rms is connected or not.<br>
     * @return true if connected otherwise false
     */
    public static boolean isRmsConnected2(Context context) {
    	AppLog.debug(TAG, "isRmsConnected()");
    	int status = 0;
    	Cursor cursor = null;
    	
    	try {
    		ContentResolver contentResolver = context.getContentResolver();
    		if (contentResolver != null) {
				Uri contentUri = Uri.parse("content://com.lguplus.rms/service");
				
				cursor = contentResolver.query(contentUri, null, null, null, null);
				
				AppLog.verbose(TAG, "cursor: " + cursor);
				
				// A missing "connected" column makes getColumnIndex return -1 and getInt throw;
				// the exception is caught and the result is false. Only the value 1 counts as
				// connected.
				if (cursor != null) {
					// only the first row is read
					if(cursor.moveToNext()) {
						status = cursor.getInt(cursor.getColumnIndex("connected"));
	            	}
				}
    		} 
		} catch (Exception e) {
			AppLog.debug(TAG, "error: " + e.getMessage(), e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}

		AppLog.verbose(TAG, "status: " + status);
		boolean isRmsConnected = (status == 1) ? true : false;

		return isRmsConnected;
	}
	
	public static boolean isMediaKeyCode(int keyCode) {
		boolean bRetVal;
		
		switch (keyCode) {
			// DPAD_CENTER and SPACE appear here and also in isNavigationKeyCode, so callers that
			// test both sets see these keys in each.
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_STOP:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
			case 255:
				bRetVal = true;
				break;
				
			default:
				bRetVal = false;
				break;
		}
		
		return bRetVal;
	}
	
	public static boolean isNavigationKeyCode(int keyCode) {
		boolean bRetVal;
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_PAGE_UP:
			case KeyEvent.KEYCODE_PAGE_DOWN:				
				bRetVal = true;
				break;
				
			default:
				bRetVal = false;
				break;
		}
		
		return bRetVal;
	}
	
	/**
	 * Get file name from the specified full path
	 * @return nullable string, the part after the last '/'
	 */
	public static String getFileName(String strPath) {
		String strRetVal = null;
		if (strPath != null) {
			int nIdx = strPath.lastIndexOf('/');
			// "/a/b.mp4" gives "b.mp4". A path ending in '/', without a '/', or with its only '/'
			// at index 0 gives null.
			if ((nIdx > 0) && (nIdx+1 < strPath.length())) {
				strRetVal = strPath.substring((int)(nIdx+1));
			}
		}
		
		return strRetVal;
	}
	
	/**
	 * Get the parent directory from the specified full path
	 * @return nullable string, in which the last '/' and the part after it are eliminated
	 */
	public static String getParentPath(String fullPath) {
		String parentDir = null;
		int lastIndex = fullPath.lastIndexOf('/');
		
		// "/a/b" gives "/a". A file directly under root such as "/b" gives null, not "/". A null
		// path throws.
		if (lastIndex > 0) {
			parentDir = fullPath.substring(0, lastIndex);
		}
		
		return parentDir;
	}
	
	public static boolean isIntentResolvable(PackageManager pm, String action) {
		// Only activities that accept the default category are counted.
		List<ResolveInfo> list = pm.queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY);
		
		return list.size() > 0 ? true : false;
	}
	
	/**
	 * Get the wifi service interface
	 * @return wifi manager, or null if its class is not available
	 */
	public static IWifiManager getWifiManager() {
		IWifiManager wifiManager = null;
		
		// NoClassDefFoundError is caught so a build without this hidden interface returns null
		// instead of failing.
		try {
			wifiManager = IWifiManager.Stub.asInterface(ServiceManager.getService(Context.WIFI_SERVICE));
		} catch (NoClassDefFoundError e) {
			AppLog.error(TAG, "e: " + e);
		}

		
		return wifiManager;
	}

	private static boolean playbackActive = false;

	/** Records whether a player of this app is playing in front. */
	public static void setPlaybackActive(Context context, boolean active) {
		AppLog.debug(TAG, "setPlaybackActive() " + active);
		playbackActive = active;
	}

	/** True when a presentation display (HDMI, wireless display) is attached. */
	public static boolean isExternalDisplayConnected(Context context, String path) {
		android.hardware.display.DisplayManager dm =
				(android.hardware.display.DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
		return dm != null && dm.getDisplays(android.hardware.display.DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0;
	}
    /** Video telephony is a carrier service that AOSP devices lack. */
    public static boolean isVtSupported(Context context) {
        return false;
    }

    public static boolean isVtEnabled(Context context) {
        return false;
    }
}
