/*
 * Links the player to a browser that hands it a stream, using broadcasts in both directions. The
 * constructor stores the browser app and network in a new BrowserInfo, registers
 * BrowserCommandReceiver for the start and close actions, and announces open-complete. The send
 * methods map event codes 111, 112 and 113 to event broadcasts and track a stream state string.
 * For 111 and 113 they also re-arm a 15-second timeout message on the caller's handler. For
 * "AndroidBrowser", startHipriRoute and stopNetworkFeature raise and drop the mobile high-priority
 * route to the stream host; the owner must call unregisterReceiver when finished.
 */
package com.almero.app.video.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.almero.app.video.util.AppLog;

public class Interface2Browser {
    
    BrowserInfo info = null;
    Context context;
    
    public BroadcastReceiver receiver = null;
    Handler handler;
    /**
     * buildIntent sets this to ready after 111 and 113 and to start after 112.
     */
    String streamState = "CARRIER_STREAM_APP_NONE_S";
    
    public Interface2Browser(Context context, String browserApp, int network, Handler handler) {
        
        this.context = context;
        this.handler = handler;
        info = new BrowserInfo();
        info.setBrowserApp(browserApp);
        info.setNetwork(network);
        
        // Registering before the open-complete broadcast means a command the browser sends in
        // reply already has a receiver.
        registerReceiver();
     
        AppLog.warn("Carrier_Interface2Browser", "MSG_CARRIER_EVENT_OPEN_COMPLETE will be sent");
        sendEvent(111);
        streamState = "CARRIER_STREAM_PLAYER_READY_S";
    }
    
    private void registerReceiver() {
        // Register for intents from browser
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.lgt.intent.action.ACTION_START_MOVPLAYER");
        filter.addAction("android.lgt.intent.action.ACTION_CLOSE_MOVPLAYER");
        
        receiver = new BrowserCommandReceiver(this);
        context.registerReceiver(receiver, filter);
    }
    
    
    
    public final boolean isSupported() {
          return true;
    }
    
    public BrowserInfo getInfo() {
        return info;
    }
    
    /**
     * Any code other than 111, 112 or 113 returns null and leaves streamState unchanged, so the
     * send methods then broadcast nothing.
     */
    private Intent buildIntent(int message) {
        Intent intent = new Intent();

        switch(message) {
            case 111:
                intent.setAction("android.lgt.intent.event.EVENT_OPEN_COMPLETE");
                streamState = "CARRIER_STREAM_PLAYER_READY_S";
                break;

            case 112:
                intent.setAction("android.lgt.intent.event.EVENT_PLAY_STARTED");
                streamState = "CARRIER_STREAM_PLAYER_START_S";
                break;

            case 113:
                intent.setAction("android.lgt.intent.event.EVENT_PLAY_ENDED");
                streamState = "CARRIER_STREAM_PLAYER_READY_S";
                break;
            default:
                intent = null;
        }
        
        return intent;
    }
    
    public void sendEvent(int message) {
        sendEventWithErrorCode(message, 200);
    }
    
    /**
     * A positive errorCode is attached under "ErrorCode" as its status name. sendEvent's 200 gives
     * "OK" and an unlisted code gives "ERROR_UNKNOWN"; 0 or less attaches nothing.
     */
    public void sendEventWithErrorCode(int message, int errorCode) {
        Intent intent = buildIntent(message);
        
        if(intent != null) {
            // Attach the status text of the error code to the intent
            if(errorCode > 0) {
                String errorString = info.describeStatusCode(errorCode);

                if(errorString != null) {
                    intent.putExtra("ErrorCode", errorString);
                }
            }

          AppLog.info("Carrier_Interface2Browser", "sendMessge2Browser() intent: " + intent);
          context.sendBroadcast(intent);
                    
          // Start the timeout timer
          if(message == 111 || message == 113) {
              // Removing any pending 300 message first keeps at most one timeout queued. Event 112
              // neither arms nor removes it. handler must be non-null here.
              handler.removeMessages(300);
              Message msg2 = handler.obtainMessage(300);
              handler.sendMessageDelayed(msg2, 15000L);

              AppLog.info("Carrier_Interface2Browser", "Start TimeOut Timer ");
          }
      }
    }
    
    /**
     * Attaches the given text under "ErrorCode" unchanged and never touches the timeout.
     */
    public void sendEventWithMessage(int message, String errMessage) {
        Intent intent = buildIntent(message);
        
        if(intent != null) {
            if(errMessage != null) {
                AppLog.warn("Carrier_Interface2Browser", "sendMessge2Browser() strErrorCode : " + errMessage);
                intent.putExtra("ErrorCode", errMessage);
            }
            
            AppLog.info("Carrier_Interface2Browser", "sendMessge2Browser() intent: " + intent);
            context.sendBroadcast(intent);
        }
    }
    
    /**
     * Setting the field to null makes a second call a no-op.
     */
    public void unregisterReceiver() {
        if (receiver != null) {
            AppLog.info("Carrier_Interface2Browser", "unregisterBroadcastReceiver");
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
    
    public boolean isAndroidWebViewer() {
        String bskit = info.getBrowserApp();
        return (bskit != null) && bskit.equals("AndroidWebViewer");
    }
    
    private ConnectivityManager connectivityManager = null;
    
    /**
     * Does nothing unless startHipriRoute has already created connectivityManager during an
     * "AndroidBrowser" session.
     */
    public void stopNetworkFeature() {
        if ("AndroidBrowser".equals(info.getBrowserApp())) {
            if (connectivityManager != null) {
                int result = connectivityManager.stopUsingNetworkFeature(
                ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
                AppLog.verbose("Carrier_Interface2Browser",
                "stopUsingNetworkFeature() - Return value " + result);
            }
        }
    }
    
    public void startHipriRoute() {
        String brsApp = info.getBrowserApp();
        if (brsApp != null && brsApp.equals("AndroidBrowser")) {
            AppLog.info("Carrier_Interface2Browser", "preProcess4StreamingPlayer");
            // info's url must be set. A host that does not resolve to a four-byte address gives
            // -1, and routing is skipped.
            Uri uri = Uri.parse(info.getUrl());
            int hostIp = info.hostToIp(uri.getHost());

            AppLog.verbose("Carrier_Interface2Browser",
            String.format(" AndroidBrowser(Carrier) Host URL(%s) --> IP-[0x%x]",
            uri.getHost(), hostIp));

            if (hostIp != -1) {
                // Route traffic to the host over the high-priority mobile network
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                }

                if (connectivityManager != null) {
                    int result = connectivityManager.startUsingNetworkFeature(
                            ConnectivityManager.TYPE_MOBILE, "enableHIPRI");

                    AppLog.verbose("Carrier_Interface2Browser",
                        String.format(" startUsingNetworkFeature - Return Value[%d]",result));

                    // Uses the int packed by hostToIp. This result and the feature start result
                    // are only logged, never acted on.
                    boolean bStatus = connectivityManager.requestRouteToHost(
                        ConnectivityManager.TYPE_MOBILE_HIPRI, hostIp);

                    AppLog.verbose("Carrier_Interface2Browser",
                        String.format("requestRouteToHost[ Host URL IP - [0x%x] ] - Return Value[%b]",
                                hostIp, bStatus));
                }
            }
        }
    }

    
}
