/*
 * Dialog click listener that keeps the AccountController it was built with in a final field; its
 * onClick takes no action.
 */
package com.almero.app.video.youtube;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

	final YoutubeOptionsMenu.AccountController callback;

	DialogClickListener(YoutubeOptionsMenu.AccountController callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}	
}
