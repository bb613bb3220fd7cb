/*
 * Asks the multi-window system service for the zone of an activity, and reads whether multi-window
 * auto start is on. The activity's binder token is obtained by reflection from the platform
 * Activity class. The auto-start flag comes from a reflected settings getter combined with a
 * system property.
 */
package com.almero.app.video.ui.playlist.local;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;

import com.almero.app.video.util.AppLog;
import com.almero.multiwindow.IMultiWindowManager;

import java.lang.reflect.Method;

public class MultiWindowAssist {

	
	public static int toggleZone( Activity act ) {
		
		int currentMode = getZone( act );
		
		// Zone 2 yields 1; any other zone, including 0 on failure, yields 2.
		return currentMode == 2 ? 1 : 2;	
	}

	private static int getZone( Activity act ) {
		int zone = 0;
		IMultiWindowManager sMultiWindowManager = IMultiWindowManager.Stub.asInterface(ServiceManager.getService("multi_window"));
		try{			
			IBinder token = getActivityToken( act );
			if( token != null ) 
				zone = sMultiWindowManager.getZone(token);
		}catch( RemoteException e ) {
			e.printStackTrace();
		}
		// Stays 0 when no token is found or the remote call fails.
		return zone;
	}
	
	private static IBinder getActivityToken( Activity act ) {
		IBinder token = null;
		try {
			Class rootclz = act.getClass();
			// Walks up the superclasses to the one whose simple name is "Activity"; if none
			// matches, getSuperclass reaches null and the resulting exception makes the method
			// return null.
			while (true) {
				rootclz = rootclz.getSuperclass();
				if ("Activity".equals(rootclz.getSimpleName()))
					break;
			}
			java.lang.reflect.Method method = rootclz.getMethod("getActivityToken");
			token = (android.os.IBinder) method.invoke(act);
			AppLog.debug("MOVIE_MultiWindowAssist", "Successful call for getActivityToken!!!");
		} catch (Exception e) {
			AppLog.warning("MOVIE_MultiWindowAssist", "Exception: call for getActivityToken!!!", e);
		}
		return token;
	}	
	
	public static boolean isMultiWindowAutoStart( Context context ) {
		Method m = findSettingsGetValue();
		int savedValue = 0;		
		if( m != null ) {
			try {
			savedValue = Integer.parseInt( (String) m.invoke(null, context, "MWS_UMWAE", "0") );
			}catch( Exception e ) {
				AppLog.error("MOVIE_MultiWindowAssist", "Exception:"+e);
			}
		}
		// Any nonzero stored setting counts as enabled; a missing getter or a failed parse leaves
		// 0.
		boolean enable = savedValue == 0 ? false : true;
		String isMultiWindowEnable = SystemProperties.get("persist.almero.multiwinenable", "0");
		
		AppLog.debug("MOVIE_MultiWindowAssist", "getMultiWindowAutoStartModeSetting : enable:"+enable+", isMultiWindowEnable:"+isMultiWindowEnable);
		
		// The system property must be exactly "1"; otherwise the setting is ignored and the result
		// is false.
		if( !"1".equals(isMultiWindowEnable) ) return false;
		return enable;			
		
	}
	
	private static Method findSettingsGetValue() {		
		Method m = null;
		
    	if( m == null ) {
	        try {
	    	    Class<?> c = Class.forName("com.almero.util.skysettings.Util_SkyOracle");
	            if (c != null) {
	                m = c.getMethod("getValue", Context.class, String.class, String.class);
	            } else AppLog.error("MOVIE_MultiWindowAssist", "Class Not Found!!!" );
	        }catch( Exception e ) {
	        	AppLog.error("MOVIE_MultiWindowAssist", "Class Not Found :"+e);
	        }  
    	}
    	
    	
    	return m;
    	
	}
	

	
}
