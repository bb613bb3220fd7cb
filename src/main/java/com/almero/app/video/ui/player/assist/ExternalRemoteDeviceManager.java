/*
 * Turns numeric commands from an external source (motion, backtrack, voice, eye control or none)
 * into PlayerControl calls and toasts. The constructor stores only the context; setPlayer must
 * follow before any command, since it supplies the player, hold tracker and toast manager. Each
 * executeCommand stores target, a title string and the showMessages flag in fields, which
 * showMessage and the two refusal checks read to build toast text. A command runs only outside the
 * hold state or when forced, and many handlers first run a refusal check that may toast and stop
 * them.
 */
package com.almero.app.video.ui.player.assist;

import android.content.Context;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;

public class ExternalRemoteDeviceManager { 

	//===================================================================================
    //  Member fields and constructure
    //===================================================================================
	private Context context 				= null;	
	private ToastManager toastManager 				= null;
    private PlayerControl player       = null;
	
	private AudioRouteHelper holdTracker				= null; 
	/**
	 * -1 when there is no target; matched against the TARGET_ constants, and compared with 3 in
	 * pause and play.
	 */
	private int target 						= -1;
	/**
	 * -1 means messages get no title prefix.
	 */
	private int titleResId					= -1;
	/**
	 * Set for each call by executeCommand; while false, showMessage drops every toast.
	 */
	private boolean showMessages			= true;
    
	//===================================================================================
    //  Type Field
    //===================================================================================
	// command list
	private static final int CMD_FF 				= 0x00;
	private static final int CMD_REW 				= 0x01;
	private static final int CMD_NEXT 				= 0x02;
	private static final int CMD_PREV 				= 0x03;
	private static final int CMD_PLAY 				= 0x04; 
	private static final int CMD_PAUSE 				= 0x05;
	private static final int CMD_RESUME 			= 0x06;
	private static final int CMD_STOP 				= 0x07;
	private static final int CMD_SUBTITLE_ON 		= 0x08;
	private static final int CMD_SUBTITLE_OFF 		= 0x09; 
	private static final int CMD_CHG_RATIO 			= 0x0A;
	private static final int CMD_CHG_RATIO_ALT 		= 0x0B;
	private static final int CMD_CHG_SCREEN_MODE 	= 0x0C;
	private static final int CMD_ZOOM_IN 			= 0x0D;
	private static final int CMD_ZOOM_OUT 			= 0x0E;
	private static final int CMD_BRIGHT_UP 			= 0x0F;
	private static final int CMD_BRIGHT_DOWN 		= 0x10;
	private static final int CMD_EXIT 				= 0x11;
	
	// target
	private static final int TARGET_MOTION 			= 0;
	private static final int TARGET_BACKTRACK 		= 1;
	private static final int TARGET_VOICE 			= 2;
	private static final int TARGET_EYE_CONTROL 	= 3;
	    
   //===================================================================================
   // Method( sequence )
   //===================================================================================

    public ExternalRemoteDeviceManager(Context context) { 
		// Only the context is stored; player, holdTracker and toastManager stay null until
		// setPlayer.
		AppLog.i("ExternalRemoteDeviceManager", "RearTouchManager");
		this.context = context;
	}

   public void setPlayer(PlayerControl player){
        this.player      = player;
        // Both helpers come from the player, so a later setPlayer replaces all three together.
        this.holdTracker  = this.player.getTimeHelper();
        this.toastManager = this.player.getDialogHelper();
    }
	///////////////////////////////////////////////////////////////////////////////
    // input Event Handler 
	public void handleCommand(int cmd, boolean force, boolean showMessages, int extras){
		// Local entry point: target -1 gives no title and the default message forms.
		executeCommand(-1, cmd, force, showMessages, extras);
	}
	public void handleRemoteCommand(int target, int cmd, boolean force, int extras) {
		// Remote entry point: messages are always allowed here.
		executeCommand(target, cmd, force, true, extras);
	}
	
	public void executeCommand(int target, int cmd, boolean force, boolean showMessages, int extras){
		 // These fields are set before anything else because showMessage and the refusal checks
		 // read them while the command runs.
		 this.showMessages = showMessages;
		 this.target = target;
		 switch (this.target) {
	        case TARGET_MOTION:
	                titleResId = R.string.external_control_motion;
	                break;
	            case TARGET_BACKTRACK:
	                titleResId = R.string.external_control_backtrack;
	                // Only the backtrack target saves player state, and only when rotation is
	                // supported.
	                if(VideoFeature.isRotateSupported()){
	                    this.player.saveState();
	                }
	                break;
	            case TARGET_VOICE:
	                titleResId = -1;
	                break;
	            case TARGET_EYE_CONTROL:
	                titleResId = -1;
	            break;    
	            default:
	                titleResId = -1;
	                break;
	        }
		 
		// In the hold state nothing runs unless force is set; the lock notice goes through
		// showMessage, so a false showMessages silences it too.
		if( isHoldState() && !force ) {
			 showMessage(R.string.screen_locked_remote_control);
		}else {
			switch(cmd){
			case CMD_FF : handleFastForward(extras);    break;
			case CMD_REW : handleRewind(extras);                 break;
			case CMD_NEXT : seekForward(extras);                         break;
			case CMD_PREV : seekBackward(extras);                   break;
			case CMD_PLAY : togglePlayPause();                         break;
			case CMD_PAUSE : pause(); break;
			case CMD_RESUME :  play(); break;
			case CMD_STOP :  stopPlayback();    break;
			case CMD_SUBTITLE_ON : setSubtitleDisplay(true); break;
			case CMD_SUBTITLE_OFF : setSubtitleDisplay(false);  break;
			case CMD_CHG_RATIO : changeScreenRatio();  break;
			case CMD_CHG_RATIO_ALT : changeScreenRatioAlt();        break;
			case CMD_CHG_SCREEN_MODE : changeDisplayMode();  break;
			case CMD_ZOOM_IN :   zoomIn();           break;
			case CMD_ZOOM_OUT :    zoomOut(); break;
			case CMD_BRIGHT_UP : increaseBrightness();         break;
			case CMD_BRIGHT_DOWN : decreaseBrightness();  break;
			case CMD_EXIT : exitPlayer();          break;
			default:             break;
			}   
			// Restored after the command so that a false showMessages applies to this call only.
			this.showMessages = true;
		}
	}
	
	/**
	 * 10s
	 */
	private final int SEEK_TIME  = 10;
 	
	// Checks whether the device is in the hold state
	private boolean isHoldState() {
		// False when no tracker is set, so without a tracker the hold state never blocks a
		// command.
		boolean holdstate = false;
		if (holdTracker != null) {
			if (holdTracker.isHoldState() == true) {
				holdstate = true;
			}
		}
		
		AppLog.d("ExternalRemoteDeviceManager", "getHoldState() :" + holdstate);
		return holdstate;
	}
	
	// Added for check about FF / REW possible
	private boolean isPossibleFFOrREW2() {
		// Without ambient light the second check repeats isCapableControlState, so the result is
		// just not live and controllable; with ambient light, canSeek must also hold.
		boolean bRet = !player.isLive() && player.isCapableControlState();

          // Both operands are always evaluated
          if(VideoFeature.isAmbientLight()){
               bRet = bRet & player.canSeek();
          }else{
               bRet = bRet & player.isCapableControlState();
          }
          
          AppLog.d("ExternalRemoteDeviceManager" , "isPossibleFFOrREW() : " + bRet);
		return bRet;
	}
	
	
	//===========================================================================================
	private void handleFastForward(int extras) {
        int nCurrPosition = 0;
		if (!isUnsupportedCommandInAllCase2(CMD_FF)) {
            // Position plus 10000 is compared with the duration only to choose a toast, and
            // setAutoRotate(true) follows whenever the command is not refused. For example, 50000
            // + 10000 is not below a duration of 60000, so while playing a seekable video gets the
            // beginning message and an audio-only one the next-video message; when not playing, no
            // toast is shown.
            nCurrPosition =  player.getCurrentPosition2() + (SEEK_TIME * 1000);
            if(nCurrPosition < player.getDuration2()){
                showMessage(R.string.ff_10s_remote_control);
            }else {
                if(player.isPlaying()){
                    if(player.isSeekable()){
                        showMessage(R.string.move_to_beginning_of_the_video_remote_control);
                    }else if(player.isAudioOnly()){
                        showMessage(R.string.move_to_next_video_remote_control);
                    }
                }
            }
            player.setAutoRotate(true);
		}
	}
	//===========================================================================================
	private void handleRewind(int extras) {
        int nCurrPosition =0;
        if (!isUnsupportedCommandInAllCase2(CMD_REW)) {
            // At 15000 the result 5000 is above 0, giving the rewind toast and
            // setAutoRotate(false); at 8000 it is -2000, giving the beginning toast and
            // setSpeedLevel(0, true). Exactly 10000 gives 0 and takes the second branch.
            nCurrPosition = player.getCurrentPosition2() - (SEEK_TIME * 1000);
            if(nCurrPosition > 0){
                showMessage(R.string.rew_10s_remote_control) ;
                player.setAutoRotate(false);
            }else{
                showMessage(R.string.beginning_of_the_video_remote_control);
                player.setSpeedLevel(0,true);
            }
        }
	}
	
	//===========================================================================================
	private void seekForward(int extras) {
		seekPlayback(true, extras); 
	} 
	
	//===========================================================================================
	private void seekBackward(int extras) {
		seekPlayback(false, extras);
	}
	
	//===========================================================================================
	private void seekPlayback(boolean next, int extras) {
        // The refusal check runs first and may toast; the playback-state check after it returns
        // with only a log.
        if (!isUnsupportedCommandInAllCase2(next ? CMD_NEXT : CMD_PREV)) {
            if (!player.isInPlaybackState()) {
                AppLog.v("ExternalRemoteDeviceManager", "ignore! isInPlaybackState(): " + player.isInPlaybackState()); 
                return;
            }
            // forcePrevNextLocalPlayBack receives 1 for next and 2 for previous.
            int n = next ? 1 : 2;
                
            player.forcePrevNextLocalPlayBack(n);
        }
    }
	
	 private void togglePlayPause() {
          // Runs when DLNA browsing is supported or the player is controllable, and then only if
          // pause or resume is possible; the current playing state picks which way it toggles.
          if(VideoFeature.supportsDlnaBrowse() || player.isCapableControlState()) {
             if (player.isPossiblePauseOrResume() == true) {
                     if (player.isPlaying() == true) {
                         showMessage(R.string.pause_remote_control);
                         player.pauseFromPlayState();
                     } else {              
                         showMessage(R.string.play_remote_control);
                         player.startPlayFromPauseState();
                     }
                 }
             }
	    } 
     //===========================================================================================
     	private void pause() {
             if(VideoFeature.supportsDlnaBrowse() || player.isCapableControlState()) {
                if (player.isPossiblePauseOrResume() == true) {
                     if(player.isPlaying() == true){
                         // Target 3 is TARGET_EYE_CONTROL, which uses the boolean overload and
                         // shows no toast; other targets toast first. A player that is not playing
                         // is left alone.
                         if(target == 3){
                             player.pauseFromPlayState(true);
                         } else {
                             showMessage(R.string.pause_remote_control);
                             player.pauseFromPlayState();
                         }
                     }
                }
             }
       	  }
           //===========================================================================================
        	private void play() {
                if(VideoFeature.supportsDlnaBrowse() || player.isCapableControlState()) {
                   if (player.isPossiblePauseOrResume() == true) {
                    if(player.isPlaying() == false){
                         // Same eye-control split as pause; only a player that is not playing is
                         // started.
                         if(target == 3){
                             player.startPlayFromPauseState(true);
                         } else {
                             showMessage(R.string.play_remote_control);
                             player.startPlayFromPauseState();
                         }
                     }
                }
               }           
         }
           //===========================================================================================
        	private void setSubtitleDisplay(boolean bsiOn) {
            	// No refusal check; false always goes first and the on/off flag second.
            	player.setPlaybackState(false, bsiOn);
           }
            //===========================================================================================
        	private void stopPlayback() {
               // Runs with no refusal check beyond the hold gate in executeCommand.
               player.finishPlayer();
            }
         
             //===========================================================================================
          	private void changeScreenRatio() {
          	  // Refused with a toast in two cases: rotation is supported, a display is present and
          	  // accessibility is off; or picture-in-picture is on while isDirectLinkWake() is
          	  // true. setTouchLockAfterCheckingHoldState runs only when neither applies.
          	  if(VideoFeature.isRotateSupported() &&  player.getPresentationDisplay() != null){
                    if (!VideoFeature.isAccessibilityOn()) {
                        toastManager.showToast2(R.string.it_is_not_supported_using_miracast, 0, true);
                        return;
                   }
                } 
                // If the device is in dual window mode do not support remote events
                if(VideoFeature.isDirectLinkWake()){
                    if(player.isInPictureInPicture()){
                        toastManager.showToast2(R.string.it_is_not_supported_in_dual_window, 0, true);
                        return;
                    }
                }                               
          	  player.setTouchLockAfterCheckingHoldState(2, false);              
            }
             //===========================================================================================
            private void changeScreenRatioAlt(){
              // Same checks as changeScreenRatio; only the second setTouchLockAfterCheckingHoldState argument differs.
              if(VideoFeature.isRotateSupported() &&  player.getPresentationDisplay() != null){
                   if (!VideoFeature.isAccessibilityOn()) {
                      toastManager.showToast2(R.string.it_is_not_supported_using_miracast, 0, true);
                      return;
                  }
                }
                // If the device is in dual window mode do not support remote events
                if(VideoFeature.isDirectLinkWake()){
                    if(player.isInPictureInPicture()){
                        toastManager.showToast2(R.string.it_is_not_supported_in_dual_window, 0, true);
                        return;
                    }
                }
               player.setTouchLockAfterCheckingHoldState(2, true);
            }
             //===========================================================================================
          	private void changeDisplayMode() {
            	// Unlike the two ratio commands, a presentation display refuses this even when
            	// accessibility is on; dismissDialogs runs only if neither refusal applies.
            	if(VideoFeature.isRotateSupported() &&  player.getPresentationDisplay() != null){
                      toastManager.showToast2(R.string.it_is_not_supported_using_miracast, 0, true);
                      return;
                   }
                   // If the device is in dual window mode do not support remote events
                   if(VideoFeature.isDirectLinkWake()){
                       if(player.isInPictureInPicture()){
                           toastManager.showToast2(R.string.it_is_not_supported_in_dual_window, 0, true);
                           return;
                       }
                   }
              player.dismissDialogs();

            }
          //===========================================================================================
          	private void zoomIn() {
                // The subtitle-mode check runs first and may toast; the dual-window check then
                // shows its own toast.
                if (!isUnsupportedCommandInExtraSubtitlesMode2(CMD_ZOOM_IN)) {
                    // If the device is in dual window mode do not support remote events
                    if(VideoFeature.isDirectLinkWake()){
                        if(player.isInPictureInPicture()){
                            toastManager.showToast2(R.string.it_is_not_supported_in_dual_window, 0, true);
                            return;
                        }
                    }
                  player.voiceZoomIn();
                }
            }
          //===========================================================================================
           	private void zoomOut() {
               // Same order of checks as zoomIn, ending in voiceZoomOut.
               if (!isUnsupportedCommandInExtraSubtitlesMode2(CMD_ZOOM_OUT)) {
                   // If the device is in dual window mode do not support remote events
                   if(VideoFeature.isDirectLinkWake()){
                       if(player.isInPictureInPicture()){
                           toastManager.showToast2(R.string.it_is_not_supported_in_dual_window, 0, true);
                           return;
                       }
                   }
                 player.voiceZoomOut();
               }
             }
          //===========================================================================================
            private void increaseBrightness() {
                // Unless refused, calls setLandscapeLock(true); decreaseBrightness passes false
                // with the same check.
                if (!isUnsupportedCommandInExtraSubtitlesMode2(CMD_BRIGHT_UP)) {
                    player.setLandscapeLock(true);
                }
              }
           //===========================================================================================
            private void decreaseBrightness() {
               if (!isUnsupportedCommandInExtraSubtitlesMode2(CMD_BRIGHT_DOWN)) {
                    player.setLandscapeLock(false);
              }
            }
        
            private void exitPlayer() {
             // Calls showLocalVoiceTutorialDialog with no checks.
             player.showLocalVoiceTutorialDialog();
            }
   //===========================================================================================
    //===========================================================================================
    private boolean isUnsupportedCommandInAllCase2(int nCmd) {
          AppLog.d("ExternalRemoteDeviceManager", "isUnsupportedCommandInAllCase()  nCmd: " +nCmd);
          boolean bRet = false;
          // || stops at the first true, so when the subtitle-mode check refuses, the general check
          // is skipped and at most one of them toasts.
          if(isUnsupportedCommandInExtraSubtitlesMode2(nCmd) || isUnsupportedCommandInGeneralCase2(nCmd)) {
               bRet = true;
          }
          return bRet;       
        }

   //===========================================================================================
    private boolean isUnsupportedCommandInGeneralCase2(int nCmd) {
           AppLog.d("ExternalRemoteDeviceManager", "isUnsupportedCommandInGeneralCase()  nCmd: " +nCmd);
           boolean bRet = false;
           int resId = R.string.it_is_not_supported_in_this_video;
            // Only FF, REW, NEXT and PREV can be refused here; every other command returns false
            // without a toast.
            switch(nCmd) {
                case CMD_FF:
                case CMD_REW:
                    if (isPossibleFFOrREW2()) {
                        bRet = false;
                        break;
                    }
                    // Reached only when FF or REW is not possible. Outside both the playback and
                    // the play-or-pause state, a seekable player is refused silently (resId 0) and
                    // any other with the loading-streaming text; otherwise the text says this
                    // video does not support it.
                    if(!player.isInPlaybackState() && !player.isPlayingOrPauseState()){
                        if(player.canSeek()){
                            resId = 0;
                            bRet = true;
                            AppLog.w("ExternalRemoteDeviceManager", " Do not show 'it_is_not_supported_in_this_video'");
                            break;
                        }else{
                            bRet = true;
                            resId = R.string.it_is_not_supported_in_loading_streaming_contents;
                            break;
                        }
                    }else{
                        bRet = true;
                        resId = R.string.it_is_not_supported_in_this_video;
                        break;
                    }
                // Skip streaming contents
                case CMD_NEXT :
    	            case CMD_PREV :
    	                // NEXT and PREV are refused only when the player cannot seek, with the
    	                // streaming text.
    	                if (!player.canSeek()){
    	                    bRet = true;
    	                    resId = R.string.it_is_not_supported_in_streaming;
    	                    break;
    	                }else{
    	                    bRet = false;
    	                    break;
    	                }        
                default:
                    bRet = false;
                    break;
            }

            // A resId of 0 marks a silent refusal: true is still returned, but no toast is built.
            if (bRet == true && resId != 0) {
                String strMsg = null;
                // Motion and backtrack get "Title - message" when a title is set; voice shows the
                // bare message, and only for FF, REW, NEXT or PREV; eye control, -1 and any other
                // target show the bare message.
                switch(target) {
                    case TARGET_MOTION:
                    case TARGET_BACKTRACK:
                        if (titleResId != -1) {
                            strMsg = String.format("%s - %s",  context.getString(titleResId), context.getString(resId));
                        } else {
                            strMsg = String.format("%s", context.getString(resId));
                         }
                        break;
                    case TARGET_VOICE: {
                            String cmd = null;
                            switch(nCmd) {
                                  case CMD_FF : cmd = context.getString(R.string.remote_control_fast_forward_action); break;
                                  case CMD_REW : cmd = context.getString(R.string.remote_control_rewind_action); break;
                                  case CMD_NEXT : cmd = context.getString(R.string.remote_control_next_action); break;
                                  case CMD_PREV : cmd = context.getString(R.string.remote_control_previous_action); break;
                            }
                            if (cmd != null) {
                                strMsg = context.getString(resId);;
                            }
                        }
                        break;
                    default:
                         strMsg = String.format("%s", context.getString(resId));
                        break;
                }
                if (strMsg != null) {
                    toastManager.showToast3(strMsg, 0, true);
                }
            }
            return bRet;
        }

    //===========================================================================================
        private boolean isUnsupportedCommandInExtraSubtitlesMode2(int nCmd) {
            AppLog.d("ExternalRemoteDeviceManager", "isUnsupportedCommandInExtraSubtitlesMode()  nCmd: " +nCmd);
            boolean bRet = false;
            // Applies only while player.isOrientationLocked(); otherwise nothing is refused here.
            if (player.isOrientationLocked()) {
                boolean bGeneralCmd = false;
                int resId = R.string.it_is_not_supported_in_study_mode;
                // Network streams get the synchronizing-subtitles text instead of the study-mode
                // text.
                if (player.isNetworkStream()) {
                    resId = R.string.it_is_not_supported_on_synchronizing_subtitles;
                }
                // Motion and backtrack refuse only FF and REW, with the title prefix; voice
                // refuses FF, REW, NEXT, PREV, both zooms and both brightness commands with the
                // bare message; eye control and -1 are never refused here.
                switch(target) {
                    case TARGET_MOTION:
                    case TARGET_BACKTRACK:
                        if(nCmd == CMD_FF || nCmd == CMD_REW ) {
                            bGeneralCmd = true;
                            bRet = true;
                        }
                        break;
                    case TARGET_VOICE:
                        if(nCmd == CMD_FF || nCmd == CMD_REW ||
                            nCmd == CMD_NEXT || nCmd == CMD_PREV ||
                            nCmd == CMD_ZOOM_IN || nCmd == CMD_ZOOM_OUT ||
                            nCmd == CMD_BRIGHT_UP || nCmd == CMD_BRIGHT_DOWN ) {

                            bGeneralCmd = false;
                            bRet = true;
                        }
                        break;
                }

                if (bRet == true) {
                    String strMsg = null;
                    if (bGeneralCmd == true) {
                        if (titleResId != -1) {
                            strMsg = String.format("%s - %s",  context.getString(titleResId), context.getString(resId));
                        } else {
                            strMsg = context.getString(resId);
                        }
                    } else {
                        String cmd = null;
                        switch(nCmd) {
                            case CMD_FF : cmd = context.getString(R.string.remote_control_fast_forward_action); break;
                            case CMD_REW : cmd = context.getString(R.string.remote_control_rewind_action); break;
                            case CMD_NEXT : cmd = context.getString(R.string.remote_control_next_action); break;
                            case CMD_PREV : cmd = context.getString(R.string.remote_control_previous_action); break;
                            case CMD_ZOOM_IN : cmd = context.getString(R.string.remote_control_zoom_in_action); break;
                            case CMD_ZOOM_OUT : cmd = context.getString(R.string.remote_control_zoom_out_action); break;
                            case CMD_BRIGHT_UP : cmd = context.getString(R.string.remote_control_brightness_up_action); break;
                            case CMD_BRIGHT_DOWN : cmd = context.getString(R.string.remote_control_brightness_down_action); break;
                        }
                        if (cmd != null) {
                            strMsg = context.getString(resId);
                        }
                    }
                    if (strMsg != null) {
                        toastManager.showToast3(strMsg, 0, true);
                    }
                }
            }
            return bRet;
    }
    //===========================================================================================
        private void showMessage(int resId) {
            // Every toast from the command handlers passes through here; it is skipped while
            // showMessages is false or when resId is 0.
            if (showMessages == true) {
                if (resId != 0) {
                    String strMsg = context.getString(resId);
                    // Only motion and backtrack with a title get the combined form: a title T and
                    // message M give "T - M".
                    if (target == TARGET_MOTION || target == TARGET_BACKTRACK) {
                        if (titleResId != -1) {
                            strMsg = String.format("%s - %s",  context.getString(titleResId), context.getString(resId));
                        }
                    }
                    int toastType = 0;
                    if(resId == R.string.move_to_next_video_remote_control ||
                        resId == R.string.exit_player_remote_control ) {
                        // These two messages use toast type 4096; every other message uses 0.
                        toastType = 4096;
                    }
                    toastManager.showToast3(strMsg, toastType, true);
                }
            }
        }

}
