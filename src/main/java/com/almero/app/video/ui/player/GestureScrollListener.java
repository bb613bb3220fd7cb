/*
 * Turns one-finger scroll gestures over the player into seeking, brightness or volume changes and
 * shows the matching overlay. onScrollDirectionChanged records the start position, brightness or
 * volume for the chosen direction. Each onScrollProgress adds the total scroll distance to that
 * start value, clamps the result and updates the overlay. onGestureFinished commits a seek,
 * restarts playback paused for the drag and hides the overlay. Scrolls in the notification panel
 * area reset the gesture instead, and nothing happens while headsetConnected is set or the player
 * lacks window focus.
 */
package com.almero.app.video.ui.player;

import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.ui.player.assist.PlayerGestureControl;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

// Scroll directions: 1 seeks, 2 and 3 change brightness, 4 changes volume
class GestureScrollListener implements PlayerGestureControl.GestureListener {
    /**
     * Direction chosen at gesture start; 0 when no gesture is active, and onGestureFinished acts
     * on it.
     */
    private int scrollDirection;
    private int startBrightness;
    private int brightnessIndex;
    private int volumeIndex;
    /**
     * Position in milliseconds, rounded down to a whole second, where the seek drag began; -1
     * until the first seek gesture.
     */
    private int startPosition;
    /**
     * Target of the seek drag; set to -1 at each new gesture so onGestureFinished seeks only when
     * a seek drag actually started.
     */
    private int seekPosition;
    private int duration;
    /**
     * Horizontal pixels that equal one second of seeking, read from a dimension resource at each
     * seek start.
     */
    private float pixelsPerSecond;
    private int startVolume;
    /**
     * Top margins for the seek controls in each orientation, read again at every gesture start.
     */
    private int landscapeTopMargin;
    private int portraitTopMargin;
    
    final PlayerSkinControl controller;
    
    GestureScrollListener(PlayerSkinControl controller) {
        this.controller = controller;
        
        scrollDirection = 0;
        startPosition = -1;
        brightnessIndex = 0;
        volumeIndex = 0;
    }
    
    @Override
    public void onScrollDirectionChanged(int direction, boolean notificationPanelArea) {
        
        scrollDirection = direction;
        // Reset before the early returns below, so a gesture blocked by headsetConnected or lost
        // focus never commits an old seek at its end.
        seekPosition = -1;
        
        AppLog.info("PlayerSkinControl_VideoPlayer", " onStartScroll, m_nScrollDirecttion : " + scrollDirection);
        
        if (!VideoFeature.isCustomTitleBar()) {
            controller.hideVolumeControl();
        }
        
        if (controller.headsetConnected) {
            AppLog.info("PlayerSkinControl_VideoPlayer", " m_bTemporaryGestureStop is true ");
            return;
        }
        
        if (!controller.videoPlayer.hasWindowFocus2()) {
            AppLog.info("PlayerSkinControl_VideoPlayer", " Player Activity does not have WindowFocus ");
            return;
        }
        
        if (direction == 1 && !notificationPanelArea) {
            startPosition = controller.videoPlayer.getCurrentPosition2();
            // Round down to whole seconds
            startPosition = startPosition - (startPosition % 1000);
            seekPosition = startPosition;
            duration = controller.videoPlayer.getDuration2();
            
            // On nav-bar devices a playing video is paused for the drag, and gestureActive records
            // this so onGestureFinished starts it again.
            if (VideoFeature.hasNavBar() && controller.videoPlayer.isCapableControlState()) {
                if (controller.videoPlayer.isPlaying()) {
                    controller.videoPlayer.pause3();
                    controller.gestureActive = true;
                    if (VideoFeature.isVegaEyeEnabled()) {
                        controller.videoPlayer.setTemporarySmartEyePause(true);
                    }
                }
                // forceTimeUpdate is cleared again in onGestureFinished once the seek is
                // committed.
                controller.forceTimeUpdate = true;
            }
            
            controller.videoPlayer.prepareSeek();
            pixelsPerSecond = controller.context.getResources().getDimension(R.dimen.gesture_seek_scrolloffset_per_sec);
        }
        
        if (direction == 2 || direction == 3) {
            startBrightness = controller.videoPlayer.getScreenBrightness();
        }
        if (direction == 4) {
            controller.videoPlayer.readVolumeLevel();
            // onScrollProgress offsets this start value and clamps the result to 0 to 255.
            startVolume = controller.videoPlayer.getGestureVolumeValue();
            if (controller.topLayout.getVisibility() == View.VISIBLE) {
                controller.hideBrightnessGauge();
            }
        }
        
        landscapeTopMargin = controller.context.getResources().getDimensionPixelSize(R.dimen.gesture_seek_control_top_margin_landscape);
        portraitTopMargin = controller.context.getResources().getDimensionPixelSize(R.dimen.gesture_seek_control_top_margin_portrait);
    }
    
    @Override
    public void onScrollProgress(float distanceX, float distanceY, int direction, boolean notificationPanelArea) {
        AppLog.info("PlayerSkinControl_VideoPlayer", " onScroll : totalDistanceX -> " + distanceX + ", totalDistanceY -->" + distanceY + ", nScrollDirection --> " + direction
                + ", bNotificationPanelArea" + notificationPanelArea);
        
        // The same guards as at gesture start are checked for every event, because the volume
        // branch below can set headsetConnected mid-gesture.
        if (controller.headsetConnected) {
            AppLog.info("PlayerSkinControl_VideoPlayer", " m_bTemporaryGestureStop is true ");
            return;
        }
        
        if (!controller.videoPlayer.hasWindowFocus2()) {
            AppLog.info("PlayerSkinControl_VideoPlayer", " Player Activity does not have WindowFocus ");
            return;
        }
        
        // Without the overlay layout there is nothing to draw into, so the event is ignored.
        if (controller.topLayout == null) return;
        
        boolean handled = false;
        if (direction == 1) {
            // A seek drag in the notification panel area is abandoned; handled stays false, so the
            // overlay is not shown.
            if (notificationPanelArea) {
                controller.resetGesture();
            } else {
                // distanceX is the total distance since the gesture began, so the offset is
                // recomputed from startPosition each time; if the dimension were 20 px, a 100 px
                // drag gives 100 * 1000 / 20 = 5000 ms forward.
                int y_add = (int) ((distanceX * 1000) / pixelsPerSecond);
                AppLog.warn("PlayerSkinControl_VideoPlayer", String.format("%+d", y_add));
                
                seekPosition = calculateSeekPosition(y_add);
                controller.absoluteTimeText.setText(VideoUtil.makeTimeToStr2(seekPosition, ':', duration >= 3600000, false));
                
                // When the seek is clamped, the shown offset becomes the distance actually
                // available: with duration 100000, start 95000 and an offset of 8000, the seek
                // stops at 100000 and the text shows 5000 ms.
                if (seekPosition >= duration) {
                    y_add = duration - startPosition;
                }
                // Likewise a drag past the beginning shows the whole way back, for example -61000
                // from a start of 61000.
                if (seekPosition == 0 && y_add < 0) {
                    y_add = -startPosition;
                }
                controller.clockText.setText(VideoUtil.makeTimeToStr2(Math.abs(y_add), ':', false, false));
                // The sign picks the fast-forward or rewind icon; a zero offset shows
                // fast-forward.
                controller.batteryIcon.setImageResource(y_add >= 0 ? R.drawable.video_gesture_ff : R.drawable.video_gesture_rewind);
                
                boolean alwaysShowRemaining = VideoFeature.isNavBarSupported();
                // If the player is not in a capable control state, the event returns here before
                // the overlay is shown.
                if (controller.isGestureActive()) {    
                    if (controller.videoPlayer.isCapableControlState()) {
                        handled = true;
                        controller.refreshTimeDisplay(seekPosition, alwaysShowRemaining);
                    } else {
                        return;
                    }
                } else {
                    // Without gesture mode, nav-bar-supported builds seek while dragging: seekTo2
                    // for seekable non-live content and seekToAnyFrame for seekable local
                    // playback, and both can run for one event.
                    if (controller.videoPlayer.isCapableControlState()) {
                        handled = true;
                        controller.refreshTimeDisplay(seekPosition, alwaysShowRemaining);
                        
                        if (VideoFeature.isNavBarSupported()) {
                            if (controller.videoPlayer.canSeek() && !controller.videoPlayer.isLive()) {
                                controller.videoPlayer.seekTo2(seekPosition);
                            }
                            if (controller.videoPlayer.isSeekableLocalPlayback()) {
                                controller.videoPlayer.seekToAnyFrame(seekPosition);
                            }
                        }
                    } else
                        return;
                }
            }
        } else if (direction == 2 || direction == 3) {
            // Brightness and volume always go on to the overlay code below.
            handled = true;
        } else if (direction == 4) {
            handled = true;
        }
        
        if (handled) {
            boolean isLandMode;
            // The landscape margin is used whenever the feature flag is off, and otherwise only
            // when the device reports landscape.
            if (!VideoFeature.isCcEnabled() || VideoUtil.isLandscapeMode2(controller.context, controller.videoPlayer.isLocalPlayback())) {
            	isLandMode = true;
            } else {
            	isLandMode = false;
            }
            
            if ( direction == 1 ) {
                if (notificationPanelArea == false) {
                    
                    if (!VideoFeature.supportsAudioRoute()) {
                        RelativeLayout.LayoutParams layoutParamsGesture = (RelativeLayout.LayoutParams) controller.topLayout.getLayoutParams();
                        layoutParamsGesture.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        
                        // When the system UI flags equal VideoUris.getSystemUiFlags() in
                        // landscape, the overlay width drops from full width to displayHeight
                        // minus the landscape nav length.
                        if (controller.videoLayout.getSystemUiVisibility() == VideoUris.getSystemUiFlags() && isLandMode) {
                            layoutParamsGesture.width = controller.displayHeight - VideoFeature.getLandscapeNavLength();
                        }
                        AppLog.info("PlayerSkinControl_VideoPlayer", " layoutParamsGesture.width : " + layoutParamsGesture.width);
                        controller.topLayout.setLayoutParams(layoutParamsGesture);
                    }
 
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controller.controlsLayout.getLayoutParams();
                    if(isLandMode){
                    	layoutParams.topMargin = landscapeTopMargin;
                    }else{
                    	layoutParams.topMargin = portraitTopMargin;
                    }
                    controller.controlsLayout.setLayoutParams(layoutParams);
                    controller.controlsLayout.setVisibility(View.VISIBLE);
                }
            } else if ( direction == 2 || direction == 3) {
                if (notificationPanelArea) {
                    controller.resetGesture();
                } else {
                    // Every 2 pixels of vertical distance move the value by one from the start
                    // brightness, and the result is clamped to the brightness range.
                    int newBrightness = startBrightness - (int)(distanceY / 2);
                    if (newBrightness < VideoUris.brightnessMin)
                        newBrightness = VideoUris.brightnessMin;
                    if (newBrightness > VideoUris.brightnessMax)
                        newBrightness = VideoUris.brightnessMax;

                    // Map the brightness value onto 15 steps
                    int newBrightnessIdx = (int) ((float) ((newBrightness - VideoUris.brightnessMin) * 15) / VideoUris.brightnessScale);
                    // At step 0 the value snaps to the minimum, so the lowest step always means
                    // the lowest brightness.
                    if(newBrightnessIdx == 0) newBrightness = VideoUris.brightnessMin;
                    // Screen brightness is set only when the step changes, while the gauge below
                    // follows every event.
                    if (brightnessIndex != newBrightnessIdx) {
                        brightnessIndex = newBrightnessIdx;
                        controller.videoPlayer.setBrightnessGauge(newBrightness, true);
                        AppLog.info("PlayerSkinControl_VideoPlayer", " New setScreenBrightness --> Brightness Value:  " + newBrightness + ", Brightness index:" + newBrightnessIdx);
                    }
                    controller.updateBrightnessGauge(newBrightness, false);
                    
                    String strIndex = String.format("%d", newBrightnessIdx);
                    controller.brightnessLevelText.setText(strIndex);
                }
                
            } else if (direction == 4) {
            	if(VideoFeature.isHoldKeyOff() && controller.videoPlayer.isDefaultVolumeControl()) {
                    return;
                }
                if (notificationPanelArea) {
                    controller.resetGesture();
                } else {
                    // Uses the same mapping of 2 pixels per unit as brightness, on a 0 to 255
                    // scale.
                    int newVolume = startVolume - (int)(distanceY / 2);
                    if (newVolume < 0)
                        newVolume = 0;
                    if (newVolume > 255)
                        newVolume = 255;

                    // Map the 0..255 volume value onto 15 steps
                    int newVolumeIdx = (int) (newVolume * 15 / 255.0F);
                    // For example 128 gives 7.53, truncated to step 7; the stream volume is set
                    // only when the step changes.
                    if (volumeIndex != newVolumeIdx) {
                        volumeIndex = newVolumeIdx;
                        controller.videoPlayer.setStreamVolume(newVolumeIdx, newVolume);
                        AppLog.info("PlayerSkinControl_VideoPlayer", " New setVolumeByGestureControl --> Volume Value:  " + newVolume + ", Volume index:" + newVolumeIdx);
                        
                        // If the stream volume reads back different from the requested step,
                        // headsetConnected is set, which blocks all further gesture events.
                        // Message 8 is then posted for one second later, and the return skips the
                        // gauge update for this event.
                        if (controller.videoPlayer.getStreamVolume() != newVolumeIdx) {
                        	controller.headsetConnected = true;
							Message msg = controller.handler.obtainMessage(8);
							controller.handler.sendMessageDelayed(msg, 1000);
							return;
	                    }
                    }
                    controller.updateVolumeGauge(newVolume, false);
                    
                    String strIndex = String.format("%d", newVolumeIdx);
                    controller.textLocalVoice.setText(strIndex);
                }
            }
            
            // The overlay is made visible only after the direction-specific layout or values are
            // in place.
            controller.topLayout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onGestureFinished(boolean inNotificationPanelArea) {
        AppLog.info("PlayerSkinControl_VideoPlayer", " onEndScroll ");
        
        // Without the overlay layout the gesture ends without any seek or cleanup.
        if (controller.topLayout == null) return;
        
        if (scrollDirection == 1) {
            // seekPosition stays -1 unless the seek drag passed its start checks, so a blocked or
            // panel-area gesture commits nothing.
            if (inNotificationPanelArea == false && seekPosition >= 0) {
                // When isGestureActive() is true on nav-bar devices, a video paused for the drag
                // starts before the seek if the nav bar is hidden and after it otherwise; without
                // a nav bar the target goes to seekOnRemotePosition.
                if (controller.isGestureActive()) {
                    if (VideoFeature.hasNavBar()) {
                        if (controller.videoPlayer.isCapableControlState()) {
                            if (VideoFeature.isNavBarHidden()) {
                                if (controller.gestureActive) {
                                    controller.gestureActive = false;
                                    controller.videoPlayer.start3();
                                    if (VideoFeature.isVegaEyeEnabled()) {
                                        controller.videoPlayer.setTemporarySmartEyePause(false);
                                    }
                                }
                                controller.videoPlayer.seekTo2(seekPosition);
                            } else {
                                controller.videoPlayer.seekTo2(seekPosition);
                                if (controller.gestureActive) {
                                    controller.gestureActive = false;
                                    controller.videoPlayer.start3();
                                    if (VideoFeature.isVegaEyeEnabled()) {
                                        controller.videoPlayer.setTemporarySmartEyePause(false);
                                    }
                                }
                            }
                        }
                    } else {
                        controller.seekOnRemotePosition(seekPosition);
                    }
                } else {
                    // Outside that mode the seek is committed with seekTo2, and any playback
                    // paused for the drag resumes after it.
                    if (VideoFeature.isWifiDisplayOff()) {
                        if (controller.videoPlayer.isPlayerFullscreen()) {
                            controller.setTopLayoutShow2(false);
                        }
                    }
                    if (VideoFeature.hasNavBar()) {
                        if (controller.videoPlayer.isCapableControlState()) {
                            controller.videoPlayer.seekTo2(seekPosition);
                            if (controller.gestureActive) {
                                controller.gestureActive = false;
                                controller.videoPlayer.start3();
                                if (VideoFeature.isVegaEyeEnabled()) {
                                    controller.videoPlayer.setTemporarySmartEyePause(false);
                                }
                            }
                        }
                    } else {
                        controller.videoPlayer.seekTo2(seekPosition);
                    }
                }
                
                controller.setCurTimeInfo(seekPosition);
                // When controls are unavailable, the progress bar is redrawn from the player's own
                // position rather than the gesture's target.
                if (controller.videoPlayer.isCapableControlState() == false) {
                    controller.displayProgressBar(controller.videoPlayer.getCurrentPosition2(), controller.videoPlayer.getDuration2(), true);
                }
                // Clearing the direction here keeps the brightness and volume checks below from
                // matching after a seek.
                scrollDirection = 0;
                controller.forceTimeUpdate = false;
            }
        }
        
        if (scrollDirection == 2 
                || scrollDirection == 3) {
            startBrightness = 0;
        }
        
        if (scrollDirection == 4 ) {
            startVolume = 0;
        }
        
        // The overlay parts are hidden for every direction, including gestures that were blocked.
        controller.bottomControlLayout.setVisibility(View.GONE);
        controller.controlsLayout.setVisibility(View.GONE);
        
        if (VideoFeature.isDisplayLinkMode()) {
            controller.gestureVolumeLayout.setVisibility(View.GONE);
        }
        
        controller.topLayout.setVisibility(View.GONE);
        
        scrollDirection = 0;
    }

    /**
     * Clamps startPosition plus the offset to the range 0 to duration; for example a start of 3000
     * with an offset of -5000 returns 0.
     */
    private int calculateSeekPosition(int y_add_initial) {
        
        int y_add = y_add_initial;
        
        int seekOffset_ms = startPosition + y_add;
        AppLog.info("PlayerSkinControl_VideoPlayer", " changeScreenBrightness : seekOffset_s = " + (y_add_initial / 1000));
        if (seekOffset_ms < 0) {
            seekOffset_ms = 0; 
        } else if (seekOffset_ms > duration) {
            seekOffset_ms = duration;
        }
        
        return seekOffset_ms;
    }
}
