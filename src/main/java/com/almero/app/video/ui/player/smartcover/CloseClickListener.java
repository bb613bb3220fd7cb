package com.almero.app.video.ui.player.smartcover;

import android.view.View;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

class CloseClickListener implements View.OnClickListener {
	
	final SmartCoverSkinControl skinControl;

	CloseClickListener(SmartCoverSkinControl skinControl) {
		this.skinControl = skinControl;
	}
	
	
	@Override
	public void onClick(View v) {
		// Every click is ignored while the screen is held.
		if(skinControl.playerControlState != null 
				&& skinControl.playerControlState.isScreenHeld()) {
			AppLog.w("SmartCoverSkinControl_VideoPlayer", "screen is hold");
			return;
		}
		
		switch (v.getId()) {
		case R.id.smartCoverCloseBtn:

			// With the skin visible, close sets orientation mode 0, releases the wake lock and
			// hides the skin. Otherwise it opens the subtitle menu.
			if(skinControl.videoPlayer.isSkinVisible()) {
				skinControl.videoPlayer.setOrientationMode(0);
				skinControl.videoPlayer.releaseWakeLock();
				skinControl.videoPlayer.hideSkin();

			}else{
				skinControl.videoPlayer.showSubtitleMenu();
			}
			break;
		default:
			break;
		}
	}
}
