/*
 * Turns seek bar drags into player seeks through the shared AOTPlayerSkinControl. Starting a drag
 * holds the control panel and sets touchSeeking. Each user progress change converts the bar
 * position into a time kept in pendingValue and updates the time label and bubble. Ending the drag
 * seeks to pendingValue and releases the hold, and remoteSeeking tells the stop handler that
 * playback was paused for the drag and must be resumed.
 */
package com.almero.app.video.aot.player;

import android.widget.SeekBar;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	final AOTPlayerSkinControl skinControl;

	SeekBarChangeListener(final AOTPlayerSkinControl skinControl) {
		this.skinControl = skinControl;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		AppLog.debug("AOTPlayerSkinControl", "onStartTrackingTouch()");
		skinControl.setHoldControlPanel2();
		skinControl.touchSeeking = true;
		// Pauses only when all three checks pass; remoteSeeking marks that this pause must be
		// undone in onStopTrackingTouch.
		if(VideoFeature.hasNavBar() && skinControl.videoPlayer.canSeek() && skinControl.videoPlayer.isHttpStream()){
			skinControl.videoPlayer.pausePlayback();
			skinControl.remoteSeeking = true;
		}
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
		if (fromUser) {
			AppLog.info("AOTPlayerSkinControl", "onProgressChanged()  progress: " + progress
					+ ", fromuser: " + fromUser);
			AppLog.info("AOTPlayerSkinControl", "onProgressChanged()  m_SeekBar.getVisibility(): "
					+ skinControl.seekBar.getVisibility());
			AppLog.info("AOTPlayerSkinControl", "onProgressChanged()  m_SeekBar.isPressed(): "
					+ skinControl.seekBar.isPressed());

			// Progress changes while the control view is not drawn are dropped, leaving
			// pendingValue unchanged.
			if (!skinControl.videoPlayer.isVideoControlViewDrawn()) {
				AppLog.error("AOTPlayerSkinControl", "return;");
				return;
			}
			final int duration = skinControl.videoPlayer.getDuration2();
			// the seek bar runs from 0 to 1000
			final long newposition = (long) duration * progress / 1000L;
			final boolean isNewSeekBar = VideoFeature.isNavBarSupported();
			
			// Live streams only update the pending time and bubble while dragging; their seek
			// waits for onStopTrackingTouch.
			if (skinControl.videoPlayer.isLiveStream()) {
				if (skinControl.videoPlayer.canSeek()) {
					
					skinControl.pendingValue = (int) newposition;
					skinControl.updateSeekTime(skinControl.pendingValue, isNewSeekBar);
					skinControl.updateBubblePosition(progress, skinControl.pendingValue, skinControl.videoPlayer.getDuration2());
					skinControl.showBubbleIfPressed();
				}
			} else {
				if(skinControl.videoPlayer.canSeek()){
					skinControl.pendingValue = (int) newposition;
					skinControl.updateSeekTime(skinControl.pendingValue, isNewSeekBar);
					skinControl.updateBubblePosition(progress, skinControl.pendingValue, skinControl.videoPlayer.getDuration2());
					skinControl.showBubbleIfPressed();
					if(VideoFeature.isNavBarSupported()){
						// An in-drag seek is issued only once the player is prepared and no
						// earlier seek is still running.
						if(skinControl.videoPlayer.isPrepared() && !skinControl.videoPlayer.isSeekInProgress()){
							skinControl.videoPlayer.seekToMsec((int)newposition);
						}
						if(skinControl.videoPlayer.supportsSeekByRemote()) skinControl.videoPlayer.seekByRemote((int) newposition);
					}
				}
			}

		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		AppLog.debug("AOTPlayerSkinControl", "onStopTrackingTouch()");
		skinControl.setReleaseControlPanel2();
		skinControl.touchSeeking = false;

		if (!skinControl.videoPlayer.isVideoControlViewDrawn()) {
			AppLog.error("AOTPlayerSkinControl", "return;");
			return;
		}
		if (skinControl.videoPlayer.isLiveStream()) {
			skinControl.hideBubble();
			if(VideoFeature.hasNavBar()){
				if(skinControl.videoPlayer.canSeek()){
					// With the nav bar hidden, paused playback resumes before seeking to
					// pendingValue; when it is shown, the seek is sent first and playback resumes
					// after.
					if (VideoFeature.isNavBarHidden()) {
						if(skinControl.remoteSeeking) {
							skinControl.remoteSeeking = false;
							skinControl.videoPlayer.resumePlayback();
						}
						skinControl.videoPlayer.seekToMsec(skinControl.pendingValue);
					} else {
						skinControl.videoPlayer.seekToMsec(skinControl.pendingValue);
						if (skinControl.remoteSeeking) {
							skinControl.remoteSeeking = false;
							skinControl.videoPlayer.resumePlayback();
						}
					}
				}
			} else {
				// Without the nav bar, a live stream ends the drag through finishFfRewSeek instead
				// of seekToMsec.
				skinControl.finishFfRewSeek(skinControl.pendingValue);
			}
		} else {
			skinControl.hideBubble();
			if(VideoFeature.hasNavBar()){
				if(skinControl.videoPlayer.canSeek()){
					skinControl.videoPlayer.seekToMsec(skinControl.pendingValue);
					if (skinControl.remoteSeeking) {
						skinControl.remoteSeeking = false;
						skinControl.videoPlayer.resumePlayback();
					}
				}
			}
			else skinControl.videoPlayer.seekToMsec(skinControl.pendingValue);
		}
		skinControl.setCurrentTime(skinControl.pendingValue);
		// When seeking is not possible, the bar is redrawn from the player's actual position
		// instead of where the user left it.
		if (!skinControl.videoPlayer.canSeek()) {
			skinControl.updateProgress(skinControl.videoPlayer.getCurrentPosition2(), skinControl.videoPlayer.getDuration2(), true);
		}
	}
}
