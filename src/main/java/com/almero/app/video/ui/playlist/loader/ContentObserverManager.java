package com.almero.app.video.ui.playlist.loader;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.almero.app.video.common.VideoUris;
import com.almero.app.video.util.AppLog;

public class ContentObserverManager {

	private Context mContext;
	
	private ContentObserver mediaObserver;
	private ContentObserver mtpObserver;
	private ContentObserver safeBoxObserver;
	
	/**
	 * Package-private so the three observer classes can read it directly; while it is null,
	 * changes are logged but dropped.
	 */
	ObserverListener listener;
	
	public interface ObserverListener {
		public void onObserverChanged(int which, boolean selfChange);
	}
	
	public void clearListener()
	{
        listener = null;	
	}
	
	
	public ContentObserverManager(Context context) {
		mContext = context;
	}

	/**
	 * Calling this again only replaces the listener, because observers that are already non-null
	 * are kept. Each new Handler binds to the calling thread's Looper, so this must run on a
	 * thread that has a Looper, and onChange is delivered on that thread. Passing true also
	 * reports changes to descendant URIs.
	 */
	public void register(ObserverListener listener) {
		if (mContext != null) {
			this.listener = listener;
			if (mediaObserver == null) {
				mediaObserver = new MediaObserver(this,new Handler());
				mContext.getContentResolver().registerContentObserver(
						VideoUris.MEDIA_CONTENT_URI,
						true, mediaObserver);
			}
	        if(mtpObserver == null){   
        		mtpObserver = new MtpObserver(this,new Handler());
	            mContext.getContentResolver().registerContentObserver(
	                   Uri.parse("content://media/external/object"), true,
			mtpObserver);
			}
	        if(safeBoxObserver == null)
	        {
	            safeBoxObserver = new SafeBoxObserver(this,new Handler());
	            mContext.getContentResolver().registerContentObserver(
	                        VideoUris.SAFE_BOX_URI, true,safeBoxObserver);
	        }
		}
	}

	/**
	 * Does nothing if the context is null. Each observer is nulled after it is unregistered, so
	 * calling this twice is harmless.
	 */
	public void unregisterAll() {
		if (mContext != null) {
			if (mediaObserver != null) {
				AppLog.error("MOVIE_ContentObserverManager",
						"Content Observer : Unregister");
				mContext.getContentResolver().unregisterContentObserver(mediaObserver);
				mediaObserver = null;
			}
			if(mtpObserver != null)
	            {
	                AppLog.error("MOVIE_ContentObserverManager",
	                    "MTP Content Observer : Unregister");
	                mContext.getContentResolver().unregisterContentObserver(mtpObserver);
	                mtpObserver = null;
	            }
	            if(safeBoxObserver != null)
	            {
	                AppLog.error("MOVIE_ContentObserverManager",
	                    "SafeBoxObserver Content Observer : Unregister");
	                mContext.getContentResolver().unregisterContentObserver(safeBoxObserver);
	                safeBoxObserver = null;
	            }
		}
	}
	
}
