/*
 * Runs AccountServiceImpl and TokenFetcher messages on the handler's thread: 0 delivers a token, 1
 * starts adding an account, 2 forwards an intent, and 3 reports arg1 as result 900.
 */
package com.almero.app.video.youtube.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
	final AccountServiceImpl service;

	MessageHandler(AccountServiceImpl service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			String tokenString = (String) msg.obj;
			service.sendToken(tokenString);
			break;
		case 1:
			service.addAccount2();
			break;
		case 2:
			Intent intent = (Intent) msg.obj;
			service.handleIntent(intent);
			break;
		case 3:
			int err = msg.arg1;
			service.listener.onResult(900, err);
			break;
		}
	}
}
