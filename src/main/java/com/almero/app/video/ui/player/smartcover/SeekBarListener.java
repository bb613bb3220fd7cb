/*
 * Drives seeking from the smart cover seek bar through one touch cycle: start, a series of
 * progress changes, then stop. Between these calls, state is shared on the skin control through
 * seekPressed, pendingSeek and repeatHeld. Starting a drag holds the panel and may pause playback.
 * Each user move converts the bar position to a media position in pendingSeek and shows it.
 * Stopping hides the bubble, seeks to pendingSeek, and resumes playback if the start step paused
 * it.
 */
package com.almero.app.video.ui.player.smartcover;

import android.widget.SeekBar;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final SmartCoverSkinControl skinControl;
	
	SeekBarListener(SmartCoverSkinControl skinControl) {
		this.skinControl = skinControl;
	}
	
	
	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		AppLog.d("SmartCoverSkinControl_VideoPlayer", "onStartTrackingTouch()");
		

		// seekPressed stays true until onStopTrackingTouch clears it. The control panel is held
		// for the whole drag.
		skinControl.setHoldControlPanel();
		skinControl.seekPressed = true;

		if(VideoFeature.hasNavBar() == false) {									
			return;
		}

		// repeatHeld records that this listener paused playback, so onStopTrackingTouch resumes it
		// only in that case.
		if(skinControl.videoPlayer.isCapableControlState() && skinControl.videoPlayer.isPlaying()){
			skinControl.videoPlayer.pausePlayback();
			skinControl.repeatHeld = true;
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
		if (!fromuser) {
			// We're not interested in programmatically generated changes to
			// the progress bar's position.
			return;
		}

		AppLog.i("SmartCoverSkinControl_VideoPlayer", "onProgressChanged()  progress: " + progress + ", fromuser: " + fromuser);
		AppLog.i("SmartCoverSkinControl_VideoPlayer", "onProgressChanged()  m_SeekBar.getVisibility(): " + skinControl.seekBar.getVisibility());
		AppLog.i("SmartCoverSkinControl_VideoPlayer", "onProgressChanged()  m_SeekBar.isPressed(): " + skinControl.seekBar.isPressed());

		// Once the player is not fullscreen, the drag leaves pendingSeek at its previous value.
		if (skinControl.videoPlayer.isPlayerFullscreen() == false) {
			AppLog.w("SmartCoverSkinControl_VideoPlayer", "return;");
			return;
		}

		long nCurDuration = skinControl.videoPlayer.getDuration2();
		// The bar is treated as a 0 to 1000 scale. For example, a duration of 120000 with progress
		// 250 gives 120000 * 250 / 1000 = 30000. The long multiplication avoids int overflow
		// before the division.
		long newCurPosition = (nCurDuration * progress) / 1000L;


		// bIsFF is passed only to dispSeekingPosition and is true whenever
		// VideoFeature.isNavBarSupported() is true.
		boolean bIsFF = false;
		if(VideoFeature.isNavBarSupported()){
			bIsFF=true;
		}

		// RTSP sources only update the displayed position and the bubble while dragging; their
		// seek is issued in onStopTrackingTouch.
		if (skinControl.videoPlayer.isRtspSource() == true) {

			if( skinControl.videoPlayer.isCapableControlState()){

				skinControl.pendingSeek = (int) newCurPosition;

				skinControl.dispSeekingPosition(skinControl.pendingSeek, bIsFF);
				skinControl.moveBubble(progress, skinControl.pendingSeek, skinControl.videoPlayer.getDuration2());
				skinControl.showBubble();

			}
		}else{
			if( skinControl.videoPlayer.isCapableControlState()){

				skinControl.pendingSeek = (int) newCurPosition;

				skinControl.dispSeekingPosition(skinControl.pendingSeek, bIsFF);	
				skinControl.moveBubble(progress, skinControl.pendingSeek, skinControl.videoPlayer.getDuration2());
				skinControl.showBubble();

				// With nav bar support, local sources seek on every move, and live sources are
				// skipped. Subtitles are looked up for the new position so they follow the drag.
				if(VideoFeature.isNavBarSupported()){
					if(skinControl.videoPlayer.canSeek() && (skinControl.videoPlayer.isLive() == false)) {
						skinControl.videoPlayer.seekTo2((int)newCurPosition);
					}

					if(skinControl.videoPlayer.isSubtitlesDisplayable()) {
						skinControl.videoPlayer.searchSubtitlesData((int)newCurPosition);
					}
				}
			}
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		AppLog.d("SmartCoverSkinControl_VideoPlayer", "onStopTrackingTouch()");
		
		// These run before the fullscreen check, so the panel and seekPressed are reset even when
		// no seek follows.
		skinControl.setReleaseControlPanel();
		skinControl.seekPressed = false;
		if (skinControl.videoPlayer.isPlayerFullscreen() == false) {
			AppLog.w("SmartCoverSkinControl_VideoPlayer", "return;");
			return;
		}


		// RTSP with a nav bar seeks only in a capable control state. Without a nav bar, it goes
		// through requestSeek instead of seeking directly.
		if (skinControl.videoPlayer.isRtspSource() == true) {

			skinControl.hideBubble();

			if(VideoFeature.hasNavBar()){				
				if(skinControl.videoPlayer.isCapableControlState()){
					// When the nav bar is hidden, playback resumes before the seek; otherwise the
					// seek comes first and playback resumes after it.
					if(VideoFeature.isNavBarHidden()){
						if(skinControl.repeatHeld){
							skinControl.repeatHeld = false;
							skinControl.videoPlayer.resumePlayback();
						}

						skinControl.videoPlayer.seekTo2(skinControl.pendingSeek);

					}else{
						skinControl.videoPlayer.seekTo2(skinControl.pendingSeek);
						if(skinControl.repeatHeld){
							skinControl.repeatHeld = false;
							skinControl.videoPlayer.resumePlayback();
						}
					}
				}
			}else{
				skinControl.requestSeek(skinControl.pendingSeek);
			}
		} else {

			skinControl.hideBubble();

			// Non-RTSP sources with a nav bar seek and resume only in a capable control state;
			// without a nav bar they seek unconditionally.
			if(VideoFeature.hasNavBar()){
				if(skinControl.videoPlayer.isCapableControlState()){
					skinControl.videoPlayer.seekTo2(skinControl.pendingSeek);
					if(skinControl.repeatHeld){
						skinControl.repeatHeld = false;
						skinControl.videoPlayer.resumePlayback();
					}
				}
			}else{
				skinControl.videoPlayer.seekTo2(skinControl.pendingSeek);
			}
		}

		// If no user progress change happened during this touch, pendingSeek still holds the value
		// from an earlier drag.
		skinControl.refreshCurrentTime(skinControl.pendingSeek);

		// Outside a capable control state, the progress bar is redrawn from the player's real
		// position rather than from pendingSeek.
		if( !skinControl.videoPlayer.isCapableControlState()){
			skinControl.dispProgressBar(skinControl.videoPlayer.getCurrentPosition2(), skinControl.videoPlayer.getDuration2(), true);
		}
	}
}
