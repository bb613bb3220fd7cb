/*
 * Content observer for the video media URI that reports each change to the
 * ContentObserverManager's current listener with code 1, and skips the call while no listener is
 * set.
 */
package com.almero.app.video.ui.playlist.loader;

import android.database.ContentObserver;
import android.os.Handler;

import com.almero.app.video.util.AppLog;

class MediaObserver extends ContentObserver{

	final ContentObserverManager manager;
	
	MediaObserver(ContentObserverManager manager,Handler handler) {
		super(handler);
		this.manager=manager;
	}
	@Override
        public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		AppLog.verbose("MOVIE_ContentObserverManager", "mContentObserver onChange..");
		if(manager.listener != null)
		{
			manager.listener.onObserverChanged(1, selfChange);
		}
		}
	
}
