/*
 * Watches the accelerometer and magnetometer for two gestures: a shake, which hides the seek bar,
 * and turning the device over, which shows it. The constructor calls registerSensors, which reads
 * secure settings and registers only when motion or eye control is enabled; unregisterSensors
 * releases both sensors. Each accelerometer sample is stored for the orientation math run on each
 * magnetometer sample, and setPlayerCallback must supply the player before shake events arrive.
 */
package com.almero.app.video.ui.player.assist;

import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.provider.Settings;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.util.AppLog;

public class VideoSensorManager implements SensorEventListener {
	
	//============================================================
	// Member fields and construct
	//============================================================
	
	private Context context = null;
	private SensorManager sensorManager = null;
	
	private boolean enabled = true;
	private boolean motionGestureEnabled = false;
	private boolean eyeControlEnabled = false;
	private boolean shakeDetectionEnabled = false;  
	private long lastShakeTime = 0;
	private float lastShakeX = 0;
	private float lastShakeY = 0;
	private float lastShakeZ = 0;
	private boolean sensorsRegistered = false;
	private PlayerControl playerCallback = null;
	private float previousTilt;
	/**
	 * Sets the ignored band: with 10 the bounds are 160 + 10 = 170 and 160 - 10 - 90 = 60 degrees.
	 */
	private int tiltThreshold = 10;
    private float[] magneticValues = new float[3];
    private float[] accelerometerValues = new float[9];
	
	public VideoSensorManager(Context context) {
		this.context = context;
		registerSensors();
	}

    public void setPlayerCallback(PlayerControl callback) {
        this.playerCallback = callback;
    }
    public void setShakeEnabled(boolean enabled) {
    	shakeDetectionEnabled = enabled;
    }	
    
	public void registerSensors(){
		if (context != null) {
	    	ContentResolver cr = context.getContentResolver();
			// Each feature needs both of its secure settings equal to 1; a missing setting counts
			// as 0.
			motionGestureEnabled = (Settings.Secure.getInt(cr, "motion_gesture_enable", 0) == 1)
			&& (Settings.Secure.getInt(cr, "motion_recog_mute", 0) == 1) ;
			eyeControlEnabled = (Settings.Secure.getInt(cr, "eye_control_enable", 0) == 1)
			&& (Settings.Secure.getInt(cr, "eye_control_pause", 0) == 1);
			
			// Registers at most once until unregisterSensors clears sensorManager and the flag;
			// with neither feature on, nothing is registered.
			if (sensorManager == null && !sensorsRegistered && (motionGestureEnabled || eyeControlEnabled)) {
	            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				boolean val = false;

			    // The magnetometer is needed only for motion gestures, the accelerometer for
			    // either; val is overwritten, so the log shows the accelerometer result.
			    if( motionGestureEnabled )
					val = sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),SensorManager.SENSOR_DELAY_NORMAL);
			    
				if (eyeControlEnabled || motionGestureEnabled)
					val = sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
				AppLog.w("VideoSensorManager", " TYPE_MAGNETIC_FIELD registerListener :: registeOk  --> " +val);
				sensorsRegistered = true;
			}
		}
	}
	
	public void unregisterSensors(){
		if (context != null) {
			if(sensorManager != null && sensorsRegistered) {
				sensorManager.unregisterListener(this);
				sensorManager = null;
				sensorsRegistered = false;
			}
			
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}	
	@Override
	public void onSensorChanged(SensorEvent event) {

		switch (event.sensor.getType()) { 
		case Sensor.TYPE_ACCELEROMETER:
			// Only the first three values are copied; the magnetometer branch reads them for
			// getRotationMatrix.
			System.arraycopy(event.values, 0, accelerometerValues, 0, 3);

            if (VideoFeature.supportsShakeGesture()) {
                if (shakeDetectionEnabled){
                    long now = System.currentTimeMillis();
                    long deltaTime = now - lastShakeTime;
                    // At most one sample per 100 ms is used; closer samples neither trigger nor
                    // move the baseline.
                    if (deltaTime > 100) {
                        lastShakeTime = now;
                        float x = event.values[0];
                        float y = event.values[1];
                        float z = event.values[2];
                        float deltaX = (x - lastShakeX);
                        float deltaY = (y - lastShakeY);
                        float deltaZ = (z - lastShakeZ);
                        // Shake speed from the change in acceleration since the last sample
                        float speed = (int) Math.sqrt(Math.pow(deltaX, 2)
                                + Math.pow(deltaY, 2) + Math.pow(deltaZ, 2)) * 10000 / deltaTime;

                        lastShakeX = event.values[0];
                        lastShakeY = event.values[1];
                        lastShakeZ = event.values[2];

                        // The (int) cast truncates only the magnitude, and the division is
                        // integer: changes (3, 4, 0) over 200 ms give 5 * 10000 / 200 = 250, above
                        // 10. The first sample compares against lastShakeTime 0, so deltaTime is
                        // huge and speed is 0.
                        if (speed > 10.0f) {
                            AppLog.i("VideoSensorManager","[Sensor] onShake  " );
                            playerCallback.hideSeekBar();
                            // Detection stays off until setShakeEnabled(true) turns it back on.
                            shakeDetectionEnabled = false;
                        }

                    }
                }

            }

			break;

		case Sensor.TYPE_MAGNETIC_FIELD:
			System.arraycopy(event.values, 0, magneticValues, 0, 3);
	        float[] R = new float[9];
	        float[] outR = new float[9];
	        float[] values = new float[3];
	        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticValues);
	        boolean success = SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Y, outR);
	        if (!success)
	            return;
	        SensorManager.getOrientation(outR, values);

	        // Uses the absolute roll (index 2 of getOrientation) in degrees, 0 to 180.
	        float pitch = (float) Math.abs(Math.toDegrees(values[2]));
			int holeThreshold = 160 + tiltThreshold;
			int holeThreshold2 = 160 - tiltThreshold - 90;

			// Only angles outside the band between both thresholds are tracked
			if ((pitch < holeThreshold2) || (pitch > holeThreshold)) {
				// Turning over from below the lower bound to above the upper bound shows the seek bar
				// unless the audio goes to a headset
				if (previousTilt < holeThreshold2 && pitch > holeThreshold) {

					// A non-null sensorManager means the sensors are still registered; the seek
					// bar is shown only while the player is playing.
					if(sensorManager!=null ){
						if(playerCallback!=null && playerCallback.isPlayingState()){
							AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
							boolean isBluetoothA2dpOn = audio.isBluetoothA2dpOn();
							boolean isWiredHeadSet = audio.isWiredHeadsetOn();
							if (!isBluetoothA2dpOn && !isWiredHeadSet) {
								playerCallback.showSeekBar();
							}
						}
					}
				}
				// Only angles outside the band are stored, so a sweep of 30, 100, 175 counts as 30
				// followed by 175 and shows the seek bar.
				previousTilt = pitch;
			}
	        break;
		default:

		}
	}

}
