/*
 * Turns readings from sensor type 24 into player commands with optional feedback sounds, and
 * decides from secure settings whether motion recognition is on. Public calls post messages to a
 * MotionHandler. On its looper, the handler loads sounds and registers this object with the sensor
 * (message 3), unregisters and frees them (message 4), or shows and hides the intro overlay
 * (messages 1 and 2). Each sensor value maps to a command, which executeCommand2 turns into a
 * feedback sound and a remote command only while the player window has focus. The context must be
 * a VideoPlayer, and setPlayerWindow must be called before sensor events arrive.
 */
package com.almero.app.video.ui.player.motion;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.ui.player.assist.ExternalRemoteDeviceManager;
import com.almero.app.video.util.AppLog;

public class MotionManager implements SensorEventListener
{
	Context context = null;
	VideoPlayer player = null;
	private PlayerControl playerWindow = null;
	private SensorManager sensorManager = null;
	private Sensor motionSensor = null;
	private IntroMotionLayout introLayout = null;
	/**
	 * True only while this object is registered with the sensor. The handler checks it so it
	 * neither registers twice nor unregisters when nothing is registered.
	 */
	boolean isRegistered = false;
	/**
	 * Both counters are reset to zero whenever recognition is enabled; elsewhere in this class
	 * they are only logged.
	 */
	int command = 0;
	int coverCount = 0;
	private AudioManager audioManager = null;
	private SoundPool soundPool = null;
	private int streamId = 0;
	private Vibrator vibrator = null;
	/**
	 * Read from the system setting motion_sound_feedback. Zero makes playFeedbackSound return
	 * before it touches the sound pool.
	 */
	private int feedbackSoundEnabled = 0;
	private int maxVolume;
	/**
	 * Slots 0 to 8 get SoundPool ids when their setting is present. A slot left at zero is skipped
	 * by playFeedbackSound.
	 */
	private int[] soundIds = new int[10]; 
	/**
	 * Feedback volume stays between 5 and 40 percent, scaled by the current system stream volume.
	 */
	final float minVolumeRatio = 0.05f;
	final float maxVolumeRatio = 0.4f;
	private ToastManager toastDialog = null;
	VideoDialogManager dialogManager;
	
	private ExternalRemoteDeviceManager keyAssist = null;
	
	/**
	 * The context is cast to VideoPlayer to reach dialogs and broadcasts, so any other context
	 * throws ClassCastException here.
	 */
	public MotionManager(Context paramContext)
	{
		AppLog.debug("VMotionManager", "start VMotionManager");
		context = paramContext;
		player = (VideoPlayer)context;
		toastDialog = player.getDialogHelper();	
	}

	public void setKeyAssist (ExternalRemoteDeviceManager keyAssist)
	{
		this.keyAssist = keyAssist;		
	}
	
	public void setPlayerWindow(PlayerControl playerWindow) {
		this.playerWindow = playerWindow;
	}
		
	boolean tutorialOption = false;

	protected VideoDialogManager.VMotionListener tutorialCallback = new SettingsDialogListener(this);

	/**
	 * Records the option, shows the tutorial dialog with tutorialCallback and marks it as showing.
	 */
	public void showTutorial(boolean paramBoolean)
	{
	    this.tutorialOption = paramBoolean;
		dialogManager = player.getDialogs();
	    dialogManager.showVMotionTutorialDialog(paramBoolean, tutorialCallback);
		tutorialShowing = true;
	}
	
	public boolean isTutorialShowing()
	{
		AppLog.info("VMotionManager", "isShowingTutorialDialog::  m_bDlagShow " + tutorialShowing);
		
		return this.tutorialShowing;
	}

	private boolean motionEnabled = false;
	boolean tutorialShowing = false;
	
	/**
	 * Posts the intro message after 100 ms only when the quality flag is off, the master setting
	 * is 1, the type read from motion_recog_type_change_value is 0 and video recognition is 1.
	 * With the quality flag on, the test always fails and nothing is posted.
	 */
	public void scheduleMotionCheck()
	{
		ContentResolver cr = context.getContentResolver();
		int motionRecognizationEnabled = Settings.Secure.getInt(cr, "motion_recognization_enable", 0);
		int motionRecogType = 0;
		int motionRecogVideoEnabled = 0;
				
		if (VideoFeature.isQualityFlag())
		{
			motionRecogType = Settings.Secure.getInt(cr, "motion_recog_focus", 0);
		}
		else
			motionRecogType = Settings.Secure.getInt(cr, "motion_recog_type_change_value", 0);
		
		motionRecogVideoEnabled = Settings.Secure.getInt(cr, "motion_recog_video", 0);
		
		// No motion recognition when the quality mode is enabled
		boolean motionVideoRecogEnabled = (!VideoFeature.isQualityFlag() && motionRecognizationEnabled == 1
				&& motionRecogType == 0 && motionRecogVideoEnabled == 1);
		
		if (motionVideoRecogEnabled)
		{
		      Message msg1 = handler.obtainMessage(1);
		      handler.sendMessageDelayed(msg1, 100);
		}
	}

	/**
	 * Returns true when the master setting is 1 and either the type is nonzero or video
	 * recognition is on, and broadcasts the matching availability (motion 1 or 0) with this
	 * package name. Example: master 1, type 0 and video 0 give false plus a motion 0 broadcast.
	 * With the master setting off, it returns false and broadcasts nothing.
	 */
	final boolean enableMotionRecognition2()
	{		
		AppLog.debug("VMotionManager", "enableMotionRecognition()");
		
		boolean isRecogEnabled = false;
		ContentResolver cr = context.getContentResolver();
		
		int motionRecognizationEnabled = Settings.Secure.getInt(cr, "motion_recognization_enable", 0);
		int motionRecogType = 0;
		int motionRecogVideoEnabled = 0;
		
		if (VideoFeature.isQualityFlag())
		{
			motionRecogType = Settings.Secure.getInt(cr, "motion_recog_focus", 0);						
		} 
		else 
			motionRecogType = Settings.Secure.getInt(cr, "motion_recog_type_change_value", 0);
			
		motionRecogVideoEnabled = Settings.Secure.getInt(cr, "motion_recog_video", 0);

		AppLog.debug("VMotionManager", "Motion Recog Enable = " + motionRecognizationEnabled
					+ ", Motion Recog Type = " + motionRecogType
					+ ", Video Enable = " + motionRecogVideoEnabled);


		if(motionRecognizationEnabled == 1)
		{
			//check Motion Video Recognization enabled
			if(motionRecogType == 0 && (motionRecogVideoEnabled == 0 ))
			{
				//Motion Video Recognization disabled
				isRecogEnabled = false;
				
				//Availability broadcast
				Intent intent = new Intent();

				intent.putExtra("motion", 0);
				intent.putExtra("package", player.getApplicationContext().getPackageName());
				intent.setAction("com.almero.action.motionstatus"); 
				player.sendBroadcast(intent);
			}
			else 
			{
				//Motion Focus Recognization enabled or
				//Motion Video Recognization enabled
				isRecogEnabled = true;
				
				//Availability broadcast
				Intent intent = new Intent();

				intent.putExtra("motion", 1);
				intent.putExtra("package", player.getApplicationContext().getPackageName());
				intent.setAction("com.almero.action.motionstatus"); 
				player.sendBroadcast(intent);
			}
		}

		return isRecogEnabled;
	}
   
   	/**
   	 * True only when the master setting is 1 and the type read for the current quality flag is
   	 * exactly 1. The video setting is read only for the log.
   	 */
   	private static boolean isFocusTypeEnabled(Context context)
   	{
   		boolean isFocusTypeEnabled = false;
   		
   		AppLog.debug("VMotionManager", "enableMotionFocusTypeRecognition()");
   		
   		ContentResolver cr = context.getContentResolver();
   		int motionRecognizationEnabled = Settings.Secure.getInt(cr, "motion_recognization_enable", 0);
   		int motionRecogType = 0;
   		int motionRecogVideoEnabled = 0;
   		
   		if (VideoFeature.isQualityFlag())
   		{
   			motionRecogType = Settings.Secure.getInt(cr, "motion_recog_focus", 0);						
   		} 
   		else 
   			motionRecogType = Settings.Secure.getInt(cr, "motion_recog_type_change_value", 0);
   			
   		motionRecogVideoEnabled = Settings.Secure.getInt(cr, "motion_recog_video", 0);
   		
   		AppLog.debug("VMotionManager", "Motion Recog Enable = " + motionRecognizationEnabled
   					+ ", Motion Recog Type = " + motionRecogType 
   					+ "nRecogVideoEnable " + motionRecogVideoEnabled);

   		if(motionRecognizationEnabled == 1)
   		{
   			//check Motion Focus Recognization enabled
   			if((motionRecogType == 1))
   			{
   				//Motion Focus Recognization enabled
   				isFocusTypeEnabled = true;
   			}
   		}

   		return isFocusTypeEnabled;
   	}

   	/**
   	 * True only when the quality tab feature and the focus type are both on and the key event's
   	 * source equals 64.
   	 */
   	public static boolean isEventFromMotionFocusType2(Context context, KeyEvent event)
   	{
   		boolean isValidFocus = false;
   		if ((VideoFeature.isQualityTabEnabled()) && (isFocusTypeEnabled(context)))
   		{
   			if (event.getSource() == 64)
   			{
   	             isValidFocus = true;
   			}
   		}
   		
   		AppLog.debug("VMotionManager", "isEventFromMotionFocusType() --> RetVal = " + isValidFocus);
   		
   		return isValidFocus;
   	}

	/**
	 * Returns false whenever the quality flag is off. With it on, recognition is allowed when the
	 * master setting is 1 and either the type is 0 with video recognition on, or the type is 1.
	 */
	public static boolean isMotionRecogAllowed(Context context, KeyEvent event)
	{
		ContentResolver cr=context.getContentResolver();
		int motionRecognizationEnabled = Settings.Secure.getInt(cr, "motion_recognization_enable", 0);
		int recogFocusFlag = 0;
		int recogVolumeFlag = 0;
		int motionRecogType = 0;
		int motionRecogVideoEnabled = 0;
		
		if (VideoFeature.isQualityFlag())
		{
			motionRecogType = Settings.Secure.getInt(cr, "motion_recog_focus", 0);						
		} 
		else 
			motionRecogType = Settings.Secure.getInt(cr, "motion_recog_type_change_value", 0);

		motionRecogVideoEnabled = Settings.Secure.getInt(cr, "motion_recog_video", 0);
		
		AppLog.debug("VMotionManager", "Motion Recog Enable = " + motionRecognizationEnabled
								  + ", Motion Recog Type = " + motionRecogType 
								  + ", nRecogVideoEnable " + motionRecogVideoEnabled);

	   if(VideoFeature.isQualityFlag())
	   {
		  recogVolumeFlag = motionRecognizationEnabled == 1 
				  						&& motionRecogType == 0
				  						&& motionRecogVideoEnabled == 1 ? 1:0;
		  recogFocusFlag = motionRecognizationEnabled == 1
				  						&& motionRecogType == 1 ? 1:0;
	   		
		  return  (recogVolumeFlag == 1 || recogFocusFlag == 1);
	   }
		   
		return  false;
	}
	
	/**
	 * Works the same however often it is called: starting builds a layout only when none exists,
	 * and hiding clears only an existing one, so repeated messages change nothing.
	 */
	final void updateIntroAnimation2(boolean isStart)
	{
		AppLog.debug("VMotionManager", "updateIntroAnimation() = " + isStart);
		
		if (isStart)
		{
			if (introLayout == null)
			{
				// The view with id root must already be laid out, because IntroMotionLayout reads
				// its size in the constructor.
				introLayout = new IntroMotionLayout(player, (ViewGroup)player.findViewById(R.id.root));
				introLayout.startIntroAnimation();
			}
		}
		else
		{
			if (introLayout != null)
			{
				introLayout.clearIntroAnimation();
				introLayout = null;
			}
		}
	}
	
	final void displayMotionRecogIntro2()
	{
		AppLog.debug("VMotionManager", "displayMotionRecogIntro()");
		
		updateIntroAnimation2(true);
		
		// The 1000 ms delay matches the end of the intro timeline (cover fade-out starting at 537
		// plus 463 ms). Both this hide and the animation listener try to clear the layout, and
		// whichever runs second finds nothing left to clear.
		Message localMessage = handler.obtainMessage(2);
		handler.sendMessageDelayed(localMessage, 1000);
	}

	/**
	 * A non-null sensorManager means registration was already attempted, so the call only logs. If
	 * no type 24 sensor exists, the manager reference is still kept, so later calls do not try
	 * again until unregisterMotionSensor clears it.
	 */
	final void registerMotionSensor()
	{   
		AppLog.info("VMotionManager", "getMotionRecogSensor()");
		
		if (sensorManager != null)
	    {
			AppLog.debug("VMotionManager", "Already get a reference to the sensor service!");
	    }
	    else
	    {
	    	sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	    	motionSensor = sensorManager.getDefaultSensor(24);
	    	if (motionSensor != null)
	        {
	          // On success it requests feedback code 1, which maps to no sound slot and so plays
	          // nothing, and then broadcasts availability 1.
	          sensorManager.registerListener(this, motionSensor, 3);
	          occurFeedback2(1);
	          isRegistered = true;

	          // Motion Availability broadcast
	          Intent intent = new Intent();
	          intent.putExtra("motion", 1);
	          intent.putExtra("package", player.getApplicationContext().getPackageName());
	          intent.setAction("com.almero.action.motionstatus"); 
	          player.sendBroadcast(intent);

	        }
	        else
	        {
	          AppLog.debug("VMotionManager", "Failure! No Motion Recognition.");
	          toastDialog.showToast2(R.string.failure_no_motion_recog, Toast.LENGTH_SHORT, true);
	          isRegistered = false;
	        }
	    }
	}

	/**
	 * Acts only when a sensor was found, and sends the availability 0 broadcast only with the
	 * quality flag on and focus type off. sensorManager is always nulled, so the next register
	 * call fetches it again.
	 */
	final void unregisterMotionSensor()
	{
		Log.w("VMotionManager", "freeMotionRecogSensor()");
		if (motionSensor != null)
	    {
	      sensorManager.unregisterListener(this);
	      motionSensor = null;
	      occurFeedback2(0);
	      isRegistered = false;

	      if(VideoFeature.isQualityFlag() && !isFocusTypeEnabled(context))
	      {
		      // Motion Availability broadcast
	          Intent intent = new Intent();
	          intent.putExtra("motion", 0);
	          intent.putExtra("package", player.getApplicationContext().getPackageName());
	          intent.setAction("com.almero.action.motionstatus"); 
	          player.sendBroadcast(intent);
	      }

	    }
		
	    sensorManager = null;
	}
	
	/**
	 * Every code except 7 goes on to playFeedbackSound; code 7, used for command 6, stays silent.
	 */
	private void occurFeedback2(int paramInt)
	{
	    AppLog.debug("VMotionManager", "occurFeedback() = " + paramInt);
	    
	    switch (paramInt)
	    {
	    case 0:
	    	if (Settings.Secure.getInt(context.getContentResolver(),
	    	                               "motion_recognization_enable", 0) == 1)
	        {
	        }
	    	break;
	    	
	    default:
	    	break;
	    }

		if (paramInt != 7) playFeedbackSound(paramInt);
	}

	/**
	 * Must run before any feedback, because playFeedbackSound uses audioManager and soundPool once
	 * feedback is enabled. The pool has a single stream, so at most one feedback sound plays at a
	 * time.
	 */
	final void initializeFeedbackSound2()
	{
	    AppLog.debug("VMotionManager", "initializeFeedbackSound()");
	    ContentResolver cr=context.getContentResolver();
	    feedbackSoundEnabled = Settings.System.getInt(cr, "motion_sound_feedback", 0);
	    // Get the audio manager
	    audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	    // Create a sound pool
	    soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
	    // The maximum system-stream volume, used as the divisor when scaling feedback volume.
	    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
	    
	    // assign to soundpool when it is not empty
	    String str = Settings.System.getString(cr, "motion_sound_up");	    
	    if(str != null)
	    	soundIds[0] = soundPool.load(str, 1);

	    str = Settings.System.getString(cr, "motion_sound_up");	    
	    if(str != null)
	    	soundIds[1] = soundPool.load(str, 1);
	    
	    str = Settings.System.getString(cr, "motion_sound_up");	    
	    if(str!=null)
	     soundIds[2] = soundPool.load(str, 1);
	    
	    str = Settings.System.getString(cr, "motion_sound_up");
	    if(str!=null)
	     soundIds[3] = soundPool.load(str, 1);

	    str = Settings.System.getString(cr, "motion_sound_left");
	    if(str != null)
	    	soundIds[4] = soundPool.load(str, 1);
	    
	    str = Settings.System.getString(cr, "motion_sound_left");
	    if(str != null)
	    	soundIds[5] = soundPool.load(str, 1);

	    str = Settings.System.getString(cr, "motion_sound_down");
	    if(str != null)
	    	soundIds[6] = soundPool.load(str, 1);

	    str = Settings.System.getString(cr, "motion_sound_down");
	    if(str !=null)
	     soundIds[7] = soundPool.load(str, 1);

	    str = Settings.System.getString(cr, "motion_sound_right");   
	    if(str != null)
	    	soundIds[8] = soundPool.load(str, 1);
	}
	  
	/**
	 * Releases the pool and drops the service references. After this, feedback with sound enabled
	 * needs initializeFeedbackSound2 to run again.
	 */
	final void freeFeedbackSound2()
	{
		AppLog.debug("VMotionManager", "freeFeedbackSound()");
	  // Release the sound pool
	if (soundPool != null)
	{
		soundPool.release();
		soundPool = null;
	}

	  audioManager = null;
	  vibrator = null;
	}
	
	/**
	 * Plays the slot mapped to a feedback code at a volume between the two ratios. Example: system
	 * volume 7 of 15 gives 0.05 + 7/15 * 0.35, about 0.21, on both channels.
	 */
	private void playFeedbackSound(int paramInt)
	{
	    AppLog.debug("VMotionManager", "playbackFeedbackSoundVibrator()");

	    // Play feedback sound, if required
	    if (feedbackSoundEnabled == 0)
	    	return;
			
		ContentResolver cr=context.getContentResolver();
		int motionRecogType = 0;
		
		if (VideoFeature.isQualityFlag())
		{
			motionRecogType = Settings.Secure.getInt(cr, "motion_recog_focus", 0);						
		}

   		float actualVolume = minVolumeRatio + ((float)(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM))/maxVolume) * (maxVolumeRatio - minVolumeRatio); 
	    
   		// Stops the previous feedback stream first, so a new gesture cuts off the last sound.
   		soundPool.stop(streamId);

	    int mediaId = 0;
	    
	    // Codes 2 to 7 use slots 0 to 5, codes 8 and 9 share slot 6, and code 10 uses slot 8. Any
	    // other code leaves mediaId at zero and plays nothing.
	    switch (paramInt)
	    {
	    case 2:
	      mediaId = soundIds[0];
	      break;
	      
	    case 3:
	      mediaId = soundIds[1];
	      break;
	      
	    case 4:
	      mediaId = soundIds[2];
	      break;
	      
	    case 5:
	    	mediaId = soundIds[3];
		    break;
		      
	    case 6:
		     mediaId = soundIds[4];
		     break;
	
	    case 7:
		     mediaId = soundIds[5];
		     break;
	    
	    case 8:
	    case 9:
		     mediaId = soundIds[6];
		     break;
	    
	    case 10:
		     mediaId = soundIds[8];
		     break;
	
	    default:
	    	break;
	    }
	    
	    if(mediaId != 0)
	    {
	    	//When Video Focus is enabled, only the sound at index 6 is played
	    	if(!VideoFeature.isQualityFlag() || motionRecogType!=1 || (mediaId == soundIds[6])) 
	    	{
	    		// Plays at priority 1 with no loop at normal rate. The returned stream id is kept
	    		// so the next call can stop it.
	    		streamId = soundPool.play(mediaId, actualVolume, actualVolume, 1, 0, 1.0f);
	    		AppLog.debug("VMotionManager", "feedback Sound Stream Id = " + streamId);
	    	}
	    }
	}
	
	/**
	 * Each of these three methods sends one remote command through keyAssist, chosen by its flag:
	 * seek sends 0 or 1, volume 8 or 9, cover 4 or 7. They do nothing when no key assist was set.
	 */
	void seekPlayback(boolean isFF)
	{
		AppLog.debug("VMotionManager", "SeekTo()  isFF: " + isFF);

		if(keyAssist != null)
			keyAssist.handleRemoteCommand(0, (isFF ? 0
				    :1), false, 0);
	}

	void volumeUpDown(boolean upVol)
	{
		AppLog.debug("VMotionManager", "VolumUpDown()  upVol: " + upVol);
		
		if(keyAssist != null)
			keyAssist.handleRemoteCommand(0, (upVol ? 8
				    :9), false, 0);
	}

	void coverAction(boolean coverOn)
	{
		AppLog.debug("VMotionManager", "CoverAction()  Cover on: " + coverOn);
		
		if(keyAssist != null)
			keyAssist.handleRemoteCommand(0, (coverOn ? 4
				:7), false, 0);
	}
	/**
	 * Posts the enable message only if the settings allow it, first removing any pending one so
	 * rapid calls queue a single enable. The handler checks the settings again, and broadcasts
	 * again, when the message runs.
	 */
	public void registerListener2()
	{
		AppLog.debug("VMotionManager", "registerListener()");

		if(enableMotionRecognition2())
		{
			handler.removeMessages(3);
			
			Message msg = handler.obtainMessage(3);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Always posts the disable message, replacing any pending one, whatever the settings say.
	 */
	public void unregisterListener2()
	{    
		AppLog.debug("VMotionManager", "unregisterListener()");
		
		handler.removeMessages(4);
     
		Message msg = handler.obtainMessage(4);
		handler.sendMessage(msg);	
	}

	/**
	 * Created when this object is built, so it binds to that thread's looper, and all enable,
	 * disable and intro work runs there.
	 */
	private MotionHandler handler = new MotionHandler(this);
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		AppLog.debug("VMotionManager", "onAccuracyChanged(): ");
	}

	/**
	 * Maps the sensor's first value to a command: 3 becomes 1, 2 stays 2, and values 4 to 10
	 * become one less. Events are ignored once motionSensor has been cleared.
	 */
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		int commandToSend = 0;
		AppLog.verbose("VMotionManager", "onSensorChanged(): ");

		if ((event.sensor.getType() == 24)
			&& (this.motionSensor != null))
		{
			AppLog.verbose("VMotionManager", ">>> value[0] = " + (int)event.values[0] + ", mCommand = " + command
					+ ", mCoverCount = " + coverCount);

			synchronized (this)
			{
				// Map the recognized motion to a command
				switch ((int)event.values[0])
				{
				case 2:
				case 3:
					commandToSend = ((int)event.values[0] == 3 ? 1
							: 2);
					break;

				case 4:
				  	commandToSend = 3;
				  	break;

				case 5:
					commandToSend = 4;
					break;

				case 6:
					commandToSend = 5;
					break;
	
				case 7:
					commandToSend = 6;
					break;

				case 8:
					commandToSend = 7;
					break;

				case 9:
					commandToSend = 8;
					break;

				case 10:
					commandToSend = 9;
					break;
				default:
					break;
				}
			}
		}

		// Zero means the value was not recognised or the event was ignored; the command runs
		// outside the lock.
		if (commandToSend != 0)
			executeCommand2(commandToSend);
	}

	/**
	 * Needs playerWindow to be set, and drops commands while the window lacks focus. Example:
	 * value 3 gives command 1, which requests feedback code 2 (sound slot 0) and seeks with isFF
	 * false, sending remote command 1.
	 */
	private void executeCommand2(int paramInt)
	{ 
		AppLog.debug("VMotionManager", "executeCommand() = " + paramInt + " hasWindowFocusAtPlayerActivity : "
	                + playerWindow.hasWindowFocus2());

		if (playerWindow.hasWindowFocus2())
		{
			switch (paramInt)
			{
			case 1:
				occurFeedback2(2);
				seekPlayback(false);
				break;

			case 2:
				occurFeedback2(3);
				seekPlayback(true);
				break;

			case 3:
				// Volume change not enabled in case of video focus enabled
				if(!VideoFeature.isQualityFlag())
				{
					occurFeedback2(4);
					volumeUpDown(true);
				}
				break;
				
			case 4:
				// Volume change not enabled in case of video focus enabled
				if(!VideoFeature.isQualityFlag())
				{
					occurFeedback2(5);
					volumeUpDown(false);
				}
				break;
				
			case 5:
				occurFeedback2(6);
				coverAction(true);
				break;
			// Command 6 only requests feedback code 7, which occurFeedback2 keeps silent, so it
			// does nothing beyond logging.
			case 6:
				occurFeedback2(7);
				break;

			// Commands 7 and 8 change the volume even with the quality flag on, unlike commands 3
			// and 4.
			case 7:
				occurFeedback2(8);
				AppLog.debug("VMotionManager", "VolumUpDown()  upVol: COMMAND_CW");
				volumeUpDown(true);
				break;

			case 8:
			    occurFeedback2(9);
				AppLog.debug("VMotionManager", "VolumUpDown()  upVol: COMMAND_CCW");
				volumeUpDown(false);
				break;

			case 9:
				occurFeedback2(10);
				coverAction(false);
				break;
			default:
				break;
			}
		}
	}
}
