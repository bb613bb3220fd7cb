/*
 * Maps a recognized voice phrase to a player or playlist action. onVoiceList takes the first
 * recognized entry and compares it, ignoring case, against the manager's phrase lists in a fixed
 * order. On the first hit it calls commandHandler.handleRemoteCommand in mode 0 or
 * playlistHandler.onDialogAction in mode 1. Every path returns true, whether or not a phrase
 * matched.
 */
package com.almero.app.video.ui.player.assist;

import android.view.View;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.util.ArrayList;

class LocalVoiceListListener implements OnVoiceListListener{
	
	final LocalVoiceActionManager manager;

	/*===================================================
	 * Constructor
	 */		
	LocalVoiceListListener(LocalVoiceActionManager manager){
		this.manager = manager;		
	}		
	
	/*===================================================
	 * onVoiceList
	 */		
	public boolean onVoiceList(View  v, ArrayList commandNameList) {
		AppLog.debug("LocalVoiceActionManager", "onVoiceList()  commandNameList: " + commandNameList);
	
		// When VideoFeature.isCaptionOff() is true and neither a Bluetooth A2DP nor a wired
		// headset is connected, the command is dropped before any matching.
		if(VideoFeature.isCaptionOff() && !VideoUtil.isBluetoothA2dpOrWiredHeadsetOn(manager.context))
		{
			AppLog.info("LocalVoiceActionManager", "return!!  BluetoothA2dp or WiredHeadset NOT connected");
			return true;
		}	
		
		// only the first recognized command is used
		String strCommandName = null;
		// A null list returns early. An empty list is not checked here, and get(0) on it throws
		// IndexOutOfBoundsException.
		if(commandNameList == null)
		{
			AppLog.error("LocalVoiceActionManager", "return!!  commandNameList == null");
			return true;
		}
		else
		{
			// The cast expects String entries; an entry of another type throws ClassCastException.
			strCommandName = (String)commandNameList.get(0);			
			if (strCommandName == null)
			{
				AppLog.error("LocalVoiceActionManager", "return!!  strCommandName == null");
				return true;
			}
		}	
		
		// The order of the loops decides the winner: if a phrase appears in more than one list,
		// the earliest list is used, from pause first to brightness down last.
		switch(manager.mode){
			case 0:
				// each command list maps to its own action code
	        	 for (CharSequence strCommand : manager.pauseCommands) {
	        		 // For example, if the recognized text equals any pause phrase ignoring case,
	        		 // handleRemoteCommand(2, 5, true, 0) is sent and no later list is checked.
	        		 if (strCommandName.equalsIgnoreCase(strCommand.toString())){        	    			 
	        			 // commandHandler is not null-checked, so setCommandHandler must have run
	        			 // before any mode 0 match.
	        			 manager.commandHandler.handleRemoteCommand(2, 5, true, 0);
	        			 return true;					
	        		 }
	        	 }
	
	        	 for (CharSequence strCommand : manager.resumeCommands) {
	        		 if (strCommandName.equalsIgnoreCase(strCommand.toString())){        	    			 
	        			 manager.commandHandler.handleRemoteCommand(2, 6, true, 0);
	        			 return true;					
	        		 }
	        	 }
				
	        	 // Tutorial phrases are matched only when VideoFeature.supportsCaption() is true.
	        	 // Otherwise such a phrase falls through to the remaining lists.
	        	 if(VideoFeature.supportsCaption())
	        	 {
		        	 for (CharSequence strCommand : manager.tutorialCommands) {
		        		 if (strCommandName.equalsIgnoreCase(strCommand.toString())){        	    			 
		        			 manager.commandHandler.handleRemoteCommand(2, 17, true, 0);
		        			 return true;					
		        		 }
		        	 }	        	 
	        	 }
	        	
	        	 for (CharSequence strCommand : manager.ffCommands) {
	        		 if (strCommandName.equalsIgnoreCase(strCommand.toString())){        	    			 
	        			 manager.commandHandler.handleRemoteCommand(2, 0, true, 0);
	        			 return true;					
	        		 }
	        	 }			

	        	 for (CharSequence strCommand : manager.rewCommands) {
	        		 if (strCommandName.equalsIgnoreCase(strCommand.toString())){        	    			 
	        			 manager.commandHandler.handleRemoteCommand(2, 1, true, 0);
	        			 return true;					
	        		 }
	        	 }			
				
	        	 for (CharSequence strCommand : manager.prevCommands) {
	        		 if (strCommandName.equalsIgnoreCase(strCommand.toString())){        	    			 
	        			 manager.commandHandler.handleRemoteCommand(2, 3, true, 0);
	        			 return true;					
	        		 }
	        	 }			
				
	        	 for (CharSequence strCommand : manager.nextCommands) {
	        		 if (strCommandName.equalsIgnoreCase(strCommand.toString())){        	    			 
	        			 manager.commandHandler.handleRemoteCommand(2, 2, true, 0);
	        			 return true;					
	        		 }
	        	 }	
				
	        	 for (CharSequence strCommand : manager.lockCommands) {
	        		 if (strCommandName.equalsIgnoreCase(strCommand.toString())){        	    			 
	        			 manager.commandHandler.handleRemoteCommand(2, 11, true, 0);
	        			 return true;					
	        		 }
	        	 }
				
	        	 for (CharSequence strCommand : manager.unlockCommands) {
	        		 if (strCommandName.equalsIgnoreCase(strCommand.toString())){        	    			 
	        			 manager.commandHandler.handleRemoteCommand(2, 10, true, 0);
	        			 return true;					
	        		 }
	        	 }
	
	        	 for (CharSequence strCommand : manager.captureCommands) {
	        		 if (strCommandName.equalsIgnoreCase(strCommand.toString())){        	    			 
	        			 manager.commandHandler.handleRemoteCommand(2, 12, true, 0);
	        			 return true;					
	        		 }
	        	 }
	
	        	 for (CharSequence strCommand : manager.zoomInCommands) {
	        		 if (strCommandName.equalsIgnoreCase(strCommand.toString())){        	    			 
	        			 manager.commandHandler.handleRemoteCommand(2, 13, true, 0);
	        			 return true;					
	        		 }
	        	 }
	
	        	 for (CharSequence strCommand : manager.zoomOutCommands) {
	        		 if (strCommandName.equalsIgnoreCase(strCommand.toString())){        	    			 
	        			 manager.commandHandler.handleRemoteCommand(2, 14, true, 0);
	        			 return true;					
	        		 }
	        	 }
	
	        	 for (CharSequence strCommand : manager.brightnessUpCommands) {
	        		 if (strCommandName.equalsIgnoreCase(strCommand.toString())){        	    			 
	        			 manager.commandHandler.handleRemoteCommand(2, 15, true, 0);
	        			 return true;					
	        		 }
	        	 }
	
	        	 for (CharSequence strCommand : manager.brightnessDownCommands) {
	        		 if (strCommandName.equalsIgnoreCase(strCommand.toString())){        	    			 
	        			 manager.commandHandler.handleRemoteCommand(2, 16, true, 0);
	        			 return true;					
	        		 }
	        	 }				
			// Reaching here means no list matched, yet the command is still reported as consumed.
			break;
			case 1:
	    		// Without a playlist handler, mode 1 ignores every command.
	    		if(manager.playlistHandler != null)
	    		{
		    		// Movie-to-player phrases are matched only when VideoFeature.isKeyboardOff()
		    		// is true, and they are checked before tutorial phrases.
		    		if(VideoFeature.isKeyboardOff())
		    		{
			    		for (CharSequence strCommand : manager.movieToPlayerCommands) {
			       		 	if (strCommandName.equalsIgnoreCase(strCommand.toString())){    			       		 			
			       		 		// Both mode 1 actions use onDialogAction with first argument 1.
			       		 		// The second argument tells them apart: 2 here and 1 for tutorial.
			       		 		manager.playlistHandler.onDialogAction(1, 2);			        	 
			       		 		return true;					
			       		 	}
			        	 }	
		    		}
		    		
		        	 if(VideoFeature.supportsCaption())
	        		 {		        	
		        		for (CharSequence strCommand : manager.tutorialCommands) {
				       		 	if (strCommandName.equalsIgnoreCase(strCommand.toString())){    			       		 			
				       		 	manager.playlistHandler.onDialogAction(1, 1);			        	 
				       		 	return true;					
				       		 	}
			        	 }
			        }				        	
	    		}
			break;
			// Any other mode, whose lists the constructor never loaded, ignores the command.
			default:				
			break;
		}
		
		// true is returned whether or not a phrase matched.
		return true;
	}	
}
