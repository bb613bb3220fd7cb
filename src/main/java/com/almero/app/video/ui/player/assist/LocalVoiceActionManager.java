/*
 * Loads voice command phrase lists from string-array resources according to a mode, installs a
 * LocalVoiceListListener on the view through a setter found at run time, and sends activation
 * broadcasts. Mode 0 loads the fourteen player-control lists, mode 1 loads only the
 * movie-to-player and tutorial lists, and any other mode loads none. The listener reads the mode,
 * context, lists, commandHandler and playlistHandler fields directly. For that reason
 * setCommandHandler has to be called before a mode 0 phrase can match.
 */
package com.almero.app.video.ui.player.assist;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.almero.app.movie.R;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.playlist.local.PlaylistDialogControl;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.util.AppLog;

/******************************************************************************
 * FeatureName : LocalVoiceActionManager                                    
 *                                                                          
 * Description : Player에 적용 되어야 할 Local VoiceAction중 
 *                               Skin이나 Player동작에 관함 Function들 모음   
 *                                                                                                                                                              
 ******************************************************************************/

public class LocalVoiceActionManager{
	// context
	Context						context			    				= null;
	/**
	 * The view that setVoiceListEnabled attaches the voice list listener to, or detaches it from.
	 */
	private View				view			    				= null;
	/**
	 * Chooses which lists the constructor loads and which branch LocalVoiceListListener matches
	 * against: 0 for player controls, 1 for playlist.
	 */
	int				mode	 										= 0;
	
	// Interface
	private VoiceActionListener listener = null;
	
	// UI			
	private	ToastManager				dialog			    		= null;					// dialog
	
	// handler
	ExternalRemoteDeviceManager			commandHandler				= null;					// LocalVoiceActionManager command handler	
	
	// Commands List
	CharSequence[]	pauseCommands				= null,
					resumeCommands				= null,
					tutorialCommands			= null,
					ffCommands					= null,
					rewCommands					= null,
					prevCommands				= null,
					nextCommands				= null,
					lockCommands				= null,
					unlockCommands				= null,
					captureCommands				= null,
	
					zoomInCommands				= null,
					zoomOutCommands				= null,					
					brightnessUpCommands		= null,
					brightnessDownCommands		= null;
	
	/**
	 * Read only in mode 1; while it is null, every mode 1 command is ignored by the listener.
	 */
	PlaylistDialogControl 		playlistHandler		= null;
	
	/**
	 * Loaded only in mode 1; in mode 0 it stays null and is never iterated.
	 */
	CharSequence[]	movieToPlayerCommands		= null;
					
	/*===================================================
	 * Constructor
	 */		
	public LocalVoiceActionManager(View view, Context context,  int mode, VoiceActionListener listener){
		AppLog.info("LocalVoiceActionManager", "LocalVoiceActionManager()  mode: " + mode + ", listener: " + listener);	
				
		this.context  		= context;
		this.view			= view;
		this.mode		    = mode;
		this.listener		= listener;
		
		// The toast helper is taken only when the context is the player activity; for any other
		// context, dialog stays null.
		if(this.context instanceof VideoPlayer)
			dialog = ((VideoPlayer)context).getDialogHelper();	
		
		// Lists that the chosen mode does not load stay null. This works because the listener only
		// iterates the lists that belong to the same mode.
		switch(this.mode)
		{
		case 0:		// player control commands
			pauseCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_pause);
			resumeCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_resume);
			tutorialCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_tutorial);
			ffCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_ff);
			rewCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_rew);
			prevCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_prev);
			nextCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_next);
			lockCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_lock);
			unlockCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_unlock);
			captureCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_capture);
			zoomInCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_zoom_in);
			zoomOutCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_zoom_out);
			brightnessUpCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_brightness_up);
			brightnessDownCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_brightness_down);		
		break;
		case 1:		// playlist commands
			movieToPlayerCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_movie_to_player);
			// tutorialCommands is loaded in both modes because both listener branches match
			// tutorial phrases.
			tutorialCommands = this.context.getResources().getTextArray(R.array.local_voice_cmd_tutorial);
		break;	
		default:
			// An unknown mode leaves every list null, and the listener's default branch then
			// ignores every command.
			AppLog.error("LocalVoiceActionManager", "Error!! no mode");
		}				
	}
	/*===================================================
	 * Constructor
	 */	
	public LocalVoiceActionManager(View view, Context context, int mode){
		// listener가 없는경우 
		this(view, context,  mode, null);
	}	

	
	/*===================================================
	 * setCommandHandler
	 */				
	public void setCommandHandler(ExternalRemoteDeviceManager handler){
		// The listener calls this handler without a null check on any mode 0 match, so it has to
		// be set before voice input is enabled.
		this.commandHandler = handler;
	}
	
	/*===================================================
	 * setVoiceListEnabled
	 */			
	public void setVoiceListEnabled(boolean bEnabled){
		// If the view's class has no such method, getMethod throws NoSuchMethodException. The
		// generic catch below only logs it, so enabling then does nothing.
		try{
			// A fresh listener is attached on each enable, and disabling clears it with null.
			// setOnVoiceListListener is a vendor View method: looked up at run time
			java.lang.reflect.Method setter = view.getClass().getMethod("setOnVoiceListListener", OnVoiceListListener.class);
			if(bEnabled)
				setter.invoke(view, new LocalVoiceListListener(this));
			else
				setter.invoke(view, (Object) null);
		} catch(NoClassDefFoundError e) {
			// A missing class raises an Error rather than an Exception, so it needs its own catch
			// to keep it from reaching the caller.
			AppLog.warn("LocalVoiceActionManager", "NoClassDefFoundError for voice action");
		} catch(Exception e){
			AppLog.debug("LocalVoiceActionManager", "error: " + e.getMessage(), e);
		}	
	}
	
	/*===================================================
	 * sendActivationBroadcast
	 */		
	public void sendActivationBroadcast(boolean bActivate){
		AppLog.debug("LocalVoiceActionManager", "sendLocalVoiceActivationBroadcast()  bActivate: " + bActivate);	

		String action = null;
		int appNum = 0;		
		// The two states differ in both the action string and the appnum extra, so each action has
		// to stay paired with its number.
		if(bActivate)
		{
			action = "com.almero.app.lvengine.appcreate";
			appNum = 14;
		}
		else
		{
			action = "com.almero.app.lvengine.appdestroy";
			appNum = 4;				
		}
				
		Intent i= new Intent(action);		
		i.putExtra("appnum", appNum);
		
		// Sent through the stored context with no receiver permission.
		context.sendBroadcast(i);	
	}			
	
	/*===================================================
	 * VoiceActionListener
	 */		
	public interface VoiceActionListener{}
	
}
