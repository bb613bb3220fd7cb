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
				&& skinControl.playerControlState.isHoldState()) {
			AppLog.w("SmartCoverSkinControl_VideoPlayer", "screen is hold");
			return;
		}
		
		switch (v.getId()) {
		case R.id.smartCoverCloseBtn:

			// DivX rental content (isSkinVisible) stops with exit mode 0 and shows the rental
			// stop popup; anything else finishes the player (finishPlayer).
			if(skinControl.videoPlayer.isSkinVisible()) {
				skinControl.videoPlayer.setSelectedIndex(0);
				skinControl.videoPlayer.stop2(true);
				skinControl.videoPlayer.showDivxRentalStopPopup();

			}else{
				skinControl.videoPlayer.finishPlayer();
			}
			break;
		default:
			break;
		}
	}
}
