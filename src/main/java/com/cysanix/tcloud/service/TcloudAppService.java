/*
 * Bound service that exposes three stored boolean preferences to clients through TcloudAppBinder.
 * Each call reads its key fresh from TcloudPreferences with the service's application context, and
 * the service keeps no state of its own.
 */
package com.cysanix.tcloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.btb.tcloud.common.preferences.TcloudPreferences;

public class TcloudAppService extends Service {

    private static final String TAG = TcloudAppService.class.getSimpleName();
    
    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "TcloudAppService onCreate call");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "TcloudAppService onBind call");
        return new TcloudAppBinder();
    }

    //service와 Activity 가 bind될 때 사용됩니다.
    public class TcloudAppBinder extends ITcloudAppService.Stub {
        
        @Override
        public boolean isLoggedIn() throws RemoteException {
        	
        	// Returns the value stored under wifi_checkbox_preference.
        	boolean isSyncRunning = 
        			TcloudPreferences.getInstance().loadTcloudPreferences(TcloudAppService.this.getApplicationContext(), "wifi_checkbox_preference");
        	
        	return isSyncRunning;
        }
        
        @Override
        public boolean isRunning() throws RemoteException {
            
        	// Reads sync_images on every call, so a changed preference shows up on the next call.
        	boolean isSyncRunning = 
        			TcloudPreferences.getInstance().loadTcloudPreferences(TcloudAppService.this.getApplicationContext(), "sync_images");
        	
            return isSyncRunning;
        }

		@Override
		public boolean isEnabled() throws RemoteException {
			
			// Reads sync_video the same way.
			boolean isVideoEnable = 
					TcloudPreferences.getInstance().loadTcloudPreferences(TcloudAppService.this.getApplicationContext(), "sync_video");
			
			return isVideoEnable;
		}
    }
                         
    
}
