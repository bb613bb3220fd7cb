/*
 * Runs MotionManager's work as messages on the handler's looper: 1 shows the intro, 2 hides it, 3
 * enables recognition and 4 disables it, and other codes are ignored. It reads and writes the
 * manager's package-visible state directly.
 */
package com.almero.app.video.ui.player.motion;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class MotionHandler extends Handler
{
	final MotionManager manager;

	MotionHandler(MotionManager manager)
	{
		this.manager = manager;
	}

	public void handleMessage(Message paramMessage)
	{
	    Log.d("VMotionManager", "Handler - handleMessage() = " + paramMessage.what);
	    switch (paramMessage.what)
	    {
		    case 3: // enable motion recognition
		    	
		      if (!manager.enableMotionRecognition2())
		      {
		      }
		      else
		      {
		    	// Sounds load before the sensor registers, because registering requests feedback
		    	// that goes through the sound pool.
		    	manager.initializeFeedbackSound2();
		        if (!manager.isRegistered)
		        {
		          manager.registerMotionSensor();
		        }
		        manager.command = 0;
		        manager.coverCount = 0;
		      }
		      
		      break;
		      
		    case 4: // disable motion recognition
		      if (manager.isRegistered)
		      {
		        // Unregistering runs before the sounds are freed, because it requests feedback
		        // that may use the pool freeFeedbackSound2 releases.
		        manager.unregisterMotionSensor();
		      }
		      manager.freeFeedbackSound2();
		      break;
		      
		    case 2: // hide the intro animation
		    	
		    	manager.updateIntroAnimation2(false);
		    
		    	break;
		    
		    case 1: // show the intro animation
		    	
		    	manager.displayMotionRecogIntro2();
		    	
		    	break;
		    
		    default: 
		    	
		    	break;
	    }
	}
}
