/*
 * Turns (what, message) callbacks, passed as a listener to the controller created in
 * onActivityCreated, into actions on the list fragment. It runs on the caller's thread: search
 * results go straight to handleResultMessage, tokens and sign-outs update the login state and
 * adapter, and refresh requests call refreshList.
 */
package com.almero.app.video.youtube;

import android.os.Message;

import com.almero.app.video.util.AppLog;

class YoutubeMessageReceiver implements
		YoutubeListFragment.YoutubeMessageListener {
	final YoutubeListFragment fragment;

	YoutubeMessageReceiver(YoutubeListFragment f) {
		fragment = f;
	}

	@Override
	public void onMessage(int what, String message) {
		switch (what) {
		case 7:
			AppLog.info("YOUTUBE_LIST",
					"main handler received search result");
			// The Message is only filled in and passed directly, not sent through the handler, so
			// handleResultMessage receives what 7 here just as it does from YoutubeHandler.
			Message msg = fragment.handler.obtainMessage();
			msg.what = what;
			msg.obj = message;
			fragment.handleResultMessage(msg);
			break;

		case 8:
			AppLog.info("YOUTUBE_LIST",
					"main received auth token");

			// A token is stored only while the session reports logged in; otherwise it is
			// discarded.
			if (YoutubeSession.isLoggedIn()) {
				YoutubeSession.setAuthToken(message);
				fragment.updateLoginState(true);

				if (fragment.adapter != null) {
					fragment.adapter.notifyDataSetChanged();
				}
			} else {
				AppLog.info("YOUTUBE_LIST", "can not login");
			}
			break;

		case 9:
			AppLog.info("YOUTUBE_LIST",
					"main received sign out message");

			fragment.updateLoginState(false);

			if (fragment.adapter != null) {
				fragment.adapter.notifyDataSetChanged();
			}
			break;

		case 10:
			AppLog.info("YOUTUBE_LIST",
					"main received refresh message");
			fragment.refreshList();
			break;
		}
	}
}
