/*
 * Turns a seek bar drag into a seek in three phases. Touch start holds the panel, sets pendingSeek
 * and may pause playback, noting that in pendingReset. Each user progress step stores a position
 * in PlayerSkinControl's seekPosition and updates the time display. Touch stop seeks there,
 * restarts playback if pendingReset is set, and clears pendingSeek. RTSP sources seek only at the
 * end of the drag; other sources may also seek during it. Outside fullscreen each phase only logs,
 * except that touch stop still releases the panel and clears pendingSeek.
 */
package com.almero.app.video.ui.player;

import android.widget.SeekBar;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    final PlayerSkinControl owner;

    SeekBarListener2(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onStartTrackingTouch()");
        // Outside fullscreen nothing changes, so pendingSeek is not set and playback is not paused
        // for this drag.
        if (this.owner.videoPlayer.isPlayerFullscreen()) {
            this.owner.setHoldControlPanel();
            this.owner.pendingSeek = true;
            // Playback is paused for the drag only on hasNavBar devices and only if it was
            // running. pendingReset records that pause so onStopTrackingTouch knows to call
            // start3.
            if (VideoFeature.hasNavBar()) {
                if (VideoFeature.isDockMode()) {
                    this.owner.showProgressLayout();
                }
                if (this.owner.videoPlayer.isCapableControlState() && this.owner.videoPlayer.isPlaying()) {
                    this.owner.videoPlayer.pause3();
                    this.owner.pendingReset = true;
                    // onStopTrackingTouch clears this temporary smart eye pause when it restarts
                    // playback.
                    if (VideoFeature.isVegaEyeEnabled()) {
                        this.owner.videoPlayer.setTemporarySmartEyePause(true);
                    }
                }
            }
            // Runs on every fullscreen touch start, whether or not playback was paused.
            this.owner.videoPlayer.resetSeekPosition();
            return;
        }
        AppLog.warn("PlayerSkinControl_VideoPlayer", "return;");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
        // Changes made through setProgress arrive with fromuser false and are ignored, so only the
        // user's drag writes seekPosition.
        if (fromuser) {
            boolean isStrmPlay;
            AppLog.verbose("PlayerSkinControl_VideoPlayer", "onProgressChanged()  progress: " + progress + ", fromuser: " + fromuser);
            AppLog.verbose("PlayerSkinControl_VideoPlayer", "onProgressChanged()  m_SeekBar.getVisibility(): " + this.owner.seekBar.getVisibility());
            AppLog.verbose("PlayerSkinControl_VideoPlayer", "onProgressChanged()  m_SeekBar.isPressed(): " + this.owner.seekBar.isPressed());
            // Inside, the position is computed as a long because duration times progress can pass
            // the int range. For example, a duration of 7,200,000 at progress 500 gives
            // 3,600,000,000 before dividing, then 3,600,000.
            if (this.owner.videoPlayer.isPlayerFullscreen()) {
                // seek bar progress is in thousandths of the duration
                long newPosition = (((long) this.owner.videoPlayer.getDuration2()) * ((long) progress)) / 1000L;
                // isStrmPlay just mirrors isNavBarSupported and is only passed to
                // refreshTimeDisplay.
                if (VideoFeature.isNavBarSupported()) {
                    isStrmPlay = true;
                } else {
                    isStrmPlay = false;
                }
                // For RTSP sources only the stored position and the on-screen time move during the
                // drag; nothing moves unless the player is in a capable control state.
                if (this.owner.videoPlayer.isRtspSource()) {
                    if (this.owner.videoPlayer.isCapableControlState()) {
                        this.owner.seekPosition = (int) newPosition;
                        this.owner.refreshTimeDisplay(this.owner.seekPosition, isStrmPlay);
                        // In dock mode, the seek bubble is placed at the drag point and the
                        // progress layout is shown.
                        if (VideoFeature.isDockMode()) {
                            this.owner.positionSeekBubble(progress, this.owner.seekPosition, this.owner.videoPlayer.getDuration2());
                            this.owner.showProgressLayout();
                            return;
                        }
                        return;
                    }
                    return;
                } else if (this.owner.videoPlayer.isCapableControlState()) {
                    this.owner.seekPosition = (int) newPosition;
                    this.owner.refreshTimeDisplay(this.owner.seekPosition, isStrmPlay);
                    if (VideoFeature.isDockMode()) {
                        this.owner.positionSeekBubble(progress, this.owner.seekPosition, this.owner.videoPlayer.getDuration2());
                        this.owner.showProgressLayout();
                    }
                    // Non-RTSP sources on isNavBarSupported devices seek on every progress step
                    // unless the player cannot seek or is live. Subtitle data for the new position
                    // is also looked up.
                    if (VideoFeature.isNavBarSupported()) {
                        if (this.owner.videoPlayer.canSeek() && !this.owner.videoPlayer.isLive()) {
                            this.owner.videoPlayer.seekToPosition((int) newPosition);
                        }
                        if (this.owner.videoPlayer.isSubtitlesDisplayable()) {
                            this.owner.videoPlayer.searchSubtitlesData((int) newPosition);
                        }
                    }
                    return;
                } else {
                    return;
                }
            }
            AppLog.warn("PlayerSkinControl_VideoPlayer", "return;");
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onStopTrackingTouch()");
        // These two steps run even outside fullscreen, so every drag ends with pendingSeek
        // cleared.
        this.owner.setReleaseControlPanel();
        this.owner.pendingSeek = false;
        if (this.owner.videoPlayer.isPlayerFullscreen()) {
            // Each fullscreen branch below targets seekPosition, the value last written by
            // onProgressChanged.
            if (this.owner.videoPlayer.isRtspSource()) {
                if (VideoFeature.isDockMode()) {
                    this.owner.hideProgressLayout();
                }
                // RTSP on a hasNavBar device seeks with seekTo2. When the nav bar is hidden,
                // playback restarts before the seek; otherwise it restarts after. Without
                // hasNavBar, the seek goes through seekOnRemotePosition and pendingReset is not
                // touched.
                if (VideoFeature.hasNavBar()) {
                    if (this.owner.videoPlayer.isCapableControlState()) {
                        if (VideoFeature.isNavBarHidden()) {
                            if (this.owner.pendingReset) {
                                this.owner.pendingReset = false;
                                this.owner.videoPlayer.start3();
                                if (VideoFeature.isVegaEyeEnabled()) {
                                    this.owner.videoPlayer.setTemporarySmartEyePause(false);
                                }
                            }
                            this.owner.videoPlayer.seekTo2(this.owner.seekPosition);
                        } else {
                            this.owner.videoPlayer.seekTo2(this.owner.seekPosition);
                            if (this.owner.pendingReset) {
                                this.owner.pendingReset = false;
                                this.owner.videoPlayer.start3();
                                if (VideoFeature.isVegaEyeEnabled()) {
                                    this.owner.videoPlayer.setTemporarySmartEyePause(false);
                                }
                            }
                        }
                    }
                } else {
                    this.owner.seekOnRemotePosition(this.owner.seekPosition);
                }
            } else {
                if (VideoFeature.isDockMode()) {
                    this.owner.hideProgressLayout();
                }
                // With wifi display off, HTTP sources get the zoom button disabled when a drag
                // ends.
                if (VideoFeature.isWifiDisplayOff() && this.owner.videoPlayer.isHttpSource()) {
                    this.owner.setZoomButtonEnabled(false);
                }
                // Non-RTSP sources with hasNavBar seek through seekToPosition and then restart
                // playback if the drag paused it. If the player is not in a capable control state,
                // neither happens and pendingReset stays set.
                if (VideoFeature.hasNavBar()) {
                    if (this.owner.videoPlayer.isCapableControlState()) {
                        this.owner.videoPlayer.seekToPosition(this.owner.seekPosition);
                        if (this.owner.pendingReset) {
                            this.owner.pendingReset = false;
                            this.owner.videoPlayer.start3();
                            if (VideoFeature.isVegaEyeEnabled()) {
                                this.owner.videoPlayer.setTemporarySmartEyePause(false);
                            }
                        }
                    }
                } else {
                    // Without hasNavBar, seekTo2 is used and pendingReset is not checked;
                    // onStartTrackingTouch only sets it on hasNavBar devices.
                    this.owner.videoPlayer.seekTo2(this.owner.seekPosition);
                }
            }
            // The time label shows the target position whether or not a seek ran.
            this.owner.setCurTimeInfo(this.owner.seekPosition);
            // When the player cannot take controls, the bar is redrawn from the player's actual
            // current position and duration rather than the dragged value.
            if (!this.owner.videoPlayer.isCapableControlState()) {
                this.owner.displayProgressBar(this.owner.videoPlayer.getCurrentPosition2(), this.owner.videoPlayer.getDuration2(), true);
            }
        } else {
            AppLog.warn("PlayerSkinControl_VideoPlayer", "return;");
        }
    }
}
