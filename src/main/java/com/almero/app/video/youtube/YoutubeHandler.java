/*
 * Dispatches messages posted to the list fragment's handler, mostly by the cursor loader that
 * receives this handler. Codes 1, 6, 7 and 10 go to the subclass's handleResultMessage. Code 6
 * also shows a no-network toast and code 7 also shows the content. Codes 2 and 5 refresh the
 * adapter, code 3 only logs, code 4 hands the current session token to the controller, and any
 * other code is ignored.
 */
package com.almero.app.video.youtube;

import android.os.Handler;
import android.os.Message;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

class YoutubeHandler extends Handler {
	final YoutubeListFragment fragment;
	
	YoutubeHandler(YoutubeListFragment f) {
		fragment = f;
	}
	
	@Override
	public void handleMessage(Message msg) {

		// Drops every message once the fragment is detached, since later steps use the activity
		// and fragment resources.
		if (fragment.getActivity() == null) {
			return;
		}

		switch (msg.what) {
		case 1:
			AppLog.info("YOUTUBE_LIST",
					"main handler received parsing done message");
			fragment.handleResultMessage(msg);
			break;

		case 2:
			AppLog.info("YOUTUBE_LIST",
					"main handler received data change message");
			
			if (fragment.adapter != null) {
				fragment.adapter.notifyDataSetChanged();
			}
			break;
			
		case 3:
			AppLog.info("YOUTUBE_LIST",
					"main handler received data not change message");
			break;			

		case 4:
			AppLog.info("YOUTUBE_LIST",
					"main handler received token update message");
			fragment.onTokenChanged(YoutubeSession.getAuthToken());
			break;
			
		case 5:
			AppLog.info("YOUTUBE_LIST",
					"YOUTUBE_LOGIN_SERVICE" );
			if (fragment.adapter != null) {
				fragment.adapter.notifyDataSetChanged();
			}
			break;

		case 6:
			AppLog.info("YOUTUBE_LIST",
					"main handler received network exception message");
			fragment.handleResultMessage(msg);
			YoutubeUtils.showToast(fragment.getActivity(),
					fragment.getString(R.string.no_network));
			break;

		case 7:
			AppLog.info("YOUTUBE_LIST",
					"main handler received bad response message");
			fragment.handleResultMessage(msg);
			fragment.setContentShown(true);
			break;

		case 10:
			AppLog.info("YOUTUBE_LIST",
					"main handler received no link message");
			fragment.handleResultMessage(msg);
			break;
		}
	}
}
