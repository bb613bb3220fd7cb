package com.almero.app.video.ui.playlist.loader;

import android.database.ContentObserver;
import android.os.Handler;

import com.almero.app.video.util.AppLog;

class MtpObserver extends ContentObserver{

	final ContentObserverManager manager;
	MtpObserver(ContentObserverManager manager,Handler handler) {
		super(handler);
		this.manager=manager;
	}
	@Override
        public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		AppLog.verbose("MOVIE_ContentObserverManager", "mMTPObserver onChange..");
		if(manager.listener != null)
		{
			// 2 tells the listener this observer fired; with no listener the change is dropped.
			manager.listener.onObserverChanged(2, selfChange);
		}
		}
	
}
