/*
 * Classifies the device's current connectivity into a shared static code that other screens read
 * back through isNetworkAvailable. updateNetworkState must be called first with a live Activity;
 * it checks Wi-Fi before mobile data, stores its result in networkState and also returns it. On a
 * touch-off device the Wi-Fi enabled state comes from the IWifiManager obtained through VideoUtil,
 * otherwise from the platform WifiManager.
 */
package com.almero.app.video.youtube;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

public class NetworkChecker {
    private static final NetworkChecker instance = new NetworkChecker();
    
    public static boolean available = true;
    // -1 unknown, 0 off, 1 wifi, 2 mobile
    public static int networkState = 0;

    private NetworkChecker (){        
    }
    
    /**
     * True only for codes 1 (Wi-Fi) and 2 (mobile); the unknown code -1 and the off code 0 both
     * count as unavailable. The answer is only as fresh as the last updateNetworkState call.
     */
    public static boolean isNetworkAvailable(){
        switch(networkState){
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }
    
    public static int updateNetworkState(Activity activity) {
	    int returnState = -1;
	    if(activity==null){
	        AppLog.e("YOUTUBE_LIST", "activity is null");
	        return networkState = -1;
	    }else{
    	    ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    	    if(connMgr == null){
    	        AppLog.e("YOUTUBE_LIST", "ConnectivityManager is null");
    	        return ( networkState = -1);
    	    }else{
    		    NetworkInfo netInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    		    // Stays 0 if the Wi-Fi state cannot be read, and 0 is not WIFI_STATE_ENABLED, so
    		    // the check falls through to mobile data.
    		    int currWifiState = 0;
    		    if(VideoFeature.isTouchOff()) {
    		    	try{
						IWifiManager iW = VideoUtil.getWifiManager();
						if(iW != null)
							currWifiState  = iW.getWifiEnabledState();
    		    	}catch(RemoteException e){
    		    		AppLog.e("YOUTUBE_LIST", "e: " + e);	
    		    		e.printStackTrace();
    		    	}catch(Exception e) {
    		    		AppLog.e("YOUTUBE_LIST", "e: " + e);
    		    		e.printStackTrace();
    		    	}
    		    } else {
    		    	WifiManager w = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);	
    		    	if(w != null)
    		    		currWifiState  = w.getWifiState();
    		    }
    		    // Wi-Fi that is enabled but not CONNECTED does not settle the state; control
    		    // continues to the mobile check, so enabled but idle Wi-Fi with mobile data up
    		    // yields 2.
    		    if (currWifiState == WifiManager.WIFI_STATE_ENABLED) {
    		        if(netInfo == null){
    		            AppLog.e("YOUTUBE_LIST", "ConnectivityManager is null");
    		            return ( networkState = -1);
    		        }else{
        		        if(netInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED){
        				    AppLog.d("YOUTUBE_LIST", "Net state is wifi connect .. ConnectivityManager.TYPE_WIFI");
        				    returnState = 1;
        				    return (networkState = returnState);
        				}else{
        				    AppLog.d("YOUTUBE_LIST", "Net state is not wifi connect .. ConnectivityManager.TYPE_WIFI");
        				}
    		        }
    				
    			}
    			
    		    netInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    		    // A missing mobile NetworkInfo gives -1 rather than 0, even when Wi-Fi was merely
    		    // disconnected.
    		    if(netInfo == null){
                    AppLog.e("YOUTUBE_LIST", "ConnectivityManager is null");
                    return (networkState = -1);
                }else{
        		    if(netInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED){
        		        AppLog.d("YOUTUBE_LIST", "Net state is LTE connect");
        		        returnState = 2;
        		    }else{
        		        AppLog.d("YOUTUBE_LIST", "Net state is disconnected");
        		        returnState = 0;
        		    }
                }    			
    			return (networkState = returnState);
    	    }
	    }
	}
    
}
