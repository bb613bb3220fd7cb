/*
 * Connects the video player to an external eye-detection service and turns its pause and play
 * detections into player commands. executeBind and executeUnbind post BindTask and UnbindTask to
 * restartHandler, where binding and unbinding run under connectionLock; start and stop requests go
 * to the service through serviceMessenger. Service messages are handled by ServiceMessageHandler,
 * which tracks whether detection is running and the last eye state, and either calls
 * executeCommand on the event listener or posts icon messages 11 and 12 to the UI handler. Flags
 * set by the player, such as temporary pause and ignore-first-pause, decide which path a detection
 * takes.
 */
package com.almero.app.video.ui.player.assist;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.util.AppLog;

public class SmartEyeServiceManager {

    Context context                                    = null;
    private ExternalRemoteDeviceManager eyeEventListener = null;
    private PlayerControl playerController             = null;
    private Handler uiHandler                          = null;
    private RestartHandler restartHandler;

    ServiceConnection serviceConnection                = null;
    IBinder serviceBinder                              = null;

    private ToastManager smartEyeDialog                  = null;
    Messenger serviceMessenger                         = null;

    boolean serviceBound                               = false;

    // 1 : pause, 2 : play
    private int eyeState                                 = 0;
    /**
     * Set when an icon update is owed to the UI after a pause detection could not be acted on; a
     * later play detection sends it.
     */
    private boolean pendingIconUpdate                    = false;
    /**
     * True between the service's detection-start and detection-stop messages; pause and play
     * detections are ignored while false.
     */
    private boolean detecting                            = false;
    /**
     * When set, the next pause detection only updates the icon instead of pausing; any play
     * detection also clears it.
     */
    private boolean ignoreFirstPause                     = false;
    /**
     * While set, detections update eyeState and post message 12 but do not change playback.
     */
    private boolean temporaryPause                       = false;

    /**
     * Both tasks run on restartHandler, so binds and unbinds execute in the order they were
     * requested.
     */
    private final Runnable bindTask                    = new BindTask(this);
    private final Runnable unbindTask                  = new UnbindTask(this);
    /**
     * Shared by bindSmartEyeService2 and UnbindTask so the connection fields change under one
     * lock.
     */
    final Object connectionLock                       = new Object();
    final Messenger replyMessenger                     = new Messenger(new ServiceMessageHandler());

    public SmartEyeServiceManager(Context context) {
        AppLog.i("SmartEyeServiceManager_VideoPlayer", "SmartEyeServiceManager");
        this.context = context;
        // Created with no Looper argument, like ServiceMessageHandler, so the manager must be
        // built on a thread with a Looper; posted tasks and restart messages run there.
        restartHandler = new RestartHandler();

        // The context must be a VideoPlayer, or this cast throws ClassCastException.
        smartEyeDialog = ((VideoPlayer) this.context).getDialogHelper();

        eyeState = 0;
        detecting = false;
        pendingIconUpdate = false;
        temporaryPause = false;
    }

    public void setEyeEventListener(ExternalRemoteDeviceManager listener) {
        eyeEventListener = listener;
    }

    public void setPlayerController(PlayerControl controller) {
        playerController = controller;
    }

    public void setUiHandler(Handler handler) {
        uiHandler = handler;
    }

    /**
     * Smart Eye Control option ("eye_control_enable") and smart Pause ("eye_control_pause")
     * is enabled or disabled.
     * 
     * @return return true if Smart Eye option is enabled. return false if disabled.
     */
    public boolean isEyeControlEnabled() {

        if (context != null) {

            ContentResolver cr = context.getContentResolver();
            int nEyeControlEnable = Settings.Secure.getInt(cr, "eye_control_enable", 0);
            int nEyeControlPause = Settings.Secure.getInt(cr, "eye_control_pause", 0);

            AppLog.d("SmartEyeServiceManager_VideoPlayer", String.format("nEyeControlEnable[%d], nEyeControlPause[%d] ", nEyeControlEnable, nEyeControlPause));

            // Both settings must equal 1: enable 1 with pause 0 returns false, and missing
            // settings read as 0.
            if ((nEyeControlEnable == 1) && (nEyeControlPause == 1)) {
                return true;
            }
        }
        return false;
    }

    public void executeBind(boolean bBind) {
        AppLog.v("SmartEyeServiceManager_VideoPlayer", "executeBindSmartEyeService");

        serviceBound = bBind;

        if (restartHandler != null) {
            // Binding happens later on restartHandler's thread, not inside this call.
            restartHandler.post(bindTask);
        }

        return;
    }

    final void bindSmartEyeService2() {
        synchronized (connectionLock) {
            AppLog.i("SmartEyeServiceManager_VideoPlayer", "bindSmartEyeService()  mSmartEyeServiceConnection: " + serviceConnection);

            // An existing connection makes repeated bind requests no-ops until UnbindTask clears
            // it.
            if (serviceConnection != null) {
                AppLog.d("SmartEyeServiceManager_VideoPlayer", "mSmartEyeServiceConnection != null  return!");
                return;
            }

            ComponentName cn = new ComponentName("com.almero.vegaeyeservice", "com.almero.vegaeyeservice.VEGAEyeService");
            Intent i = new Intent();
            i.setComponent(cn);

            ServiceConnection conn = new SmartEyeServiceConnection(this);

            // The connection is kept only if bindService succeeds; after a failure the next bind
            // request tries again. BIND_AUTO_CREATE starts the service if it is not running.
            if (context.bindService(i, conn, Context.BIND_AUTO_CREATE)) {
                serviceConnection = conn;
                AppLog.v("SmartEyeServiceManager_VideoPlayer", "bindService() == true  mSmartEyeServiceConnection: " + serviceConnection);
            }
            else {
                AppLog.v("SmartEyeServiceManager_VideoPlayer", "bindService() == false");
            }

        }
    }

    public void executeUnbind() {
        AppLog.v("SmartEyeServiceManager_VideoPlayer", "executeUnbindSmartEyeService()");

        if (restartHandler != null) {
            restartHandler.post(unbindTask);
        }

        // State is reset at once on the caller's thread, before the posted unbind runs.
        eyeState = 0;
        detecting = false;
        pendingIconUpdate = false;
        temporaryPause = false;
    }

    /**
     * Service Message Handler
     */
    class ServiceMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            boolean bIsWaitMode = false;
            String infoText = null;
            AppLog.i("SmartEyeServiceManager_VideoPlayer", "received message: " + msg.what);

            switch (msg.what) {
            case 20:
                infoText = "Camera running alreay!";
                AppLog.d("SmartEyeServiceManager_VideoPlayer", "Camera running alreay!");

                // retry enabling the service later
                restartHandler.removeMessages(1);
                // Removing first keeps a single retry pending; after 500 ms RestartHandler asks
                // the service to start again.
                restartHandler.sendMessageDelayed(restartHandler.obtainMessage(1), 500L);
                break;

            case 2:
                infoText = "Detection start!";
                AppLog.d("SmartEyeServiceManager_VideoPlayer", "Detection start!");
                // Detection stays marked as running until message 3 arrives or control is
                // disabled.
                detecting = true;
                break;

            case 3:
                // This message will be sended to client when service is stopped
                infoText = "Detection stop!";
                AppLog.d("SmartEyeServiceManager_VideoPlayer", "Detection stop!");
                detecting = false;
                break;

            // These codes are accepted silently, without the log the default case writes.
            case 4:
            case 7:
            case 8:
            case 12:
            case 13:
            case 18:
            case 19:
                break;

            case 9:
                // Detections arriving before the service reports detection started are dropped
                // without touching eyeState.
                if (!detecting) {
                    AppLog.d("SmartEyeServiceManager_VideoPlayer", " m_bServiceIsRunning is false -->  Ignore Eye - Pause On ");
                    break;
                }

                infoText = "Eye - Pause On!";
                AppLog.d("SmartEyeServiceManager_VideoPlayer", "Eye - Pause On!");
                eyeState = 1;

                // When temporary pause condition, don't change play state
                if (temporaryPause) {
                    AppLog.d("SmartEyeServiceManager_VideoPlayer", " m_bTemporarySmartEyeActionPause is true -->  Ignore Eye - Pause On! ");
                    // Tells the UI the new eye state through message 12 while playback stays as it
                    // is.
                    sendDelayedMessage(12, eyeState);
                    break;
                }

                // The first pause after setIgnoreFirstPause(true) only flags an owed icon update
                // and posts message 11; this needs uiHandler, otherwise the flag stays set and the
                // pause is handled normally.
                if (ignoreFirstPause && (uiHandler != null)) {
                    AppLog.d("SmartEyeServiceManager_VideoPlayer", "Send MSG_SMART_EYE_CHANGE_ICON_IN_WAITING_MODE, Type : " + eyeState);
                    ignoreFirstPause = false;
                    pendingIconUpdate = true;
                    sendDelayedMessage(11, eyeState);
                    break;
                }

                if (eyeEventListener != null) {
                    // Wait mode: the controller exists but reports that pausing or resuming is not
                    // possible now, so only the icon is updated and the update is marked owed.
                    bIsWaitMode = (playerController != null) && !playerController.isPossiblePauseOrResume();
                    if (bIsWaitMode) {
                        AppLog.d("SmartEyeServiceManager_VideoPlayer", "isPossiblePauseOrResume() : false   --> Send MSG_SMART_EYE_CHANGE_ICON_IN_WAITING_MODE , Type : "
                                + eyeState);
                        pendingIconUpdate = true;
                        sendDelayedMessage(11, eyeState);
                        break;
                    }

                    boolean bIsAuto = (VideoFeature.isVegaEyeActive() ? true : false);
                    // The auto flag comes from VideoFeature.isVegaEyeActive; with no listener
                    // nothing happens beyond setting eyeState.
                    eyeEventListener.executeCommand(3, 5, bIsAuto, false, 0);
                }

                break;

            case 10:
                if (!detecting) {
                    AppLog.d("SmartEyeServiceManager_VideoPlayer", " m_bServiceIsRunning is false -->  Ignore Eye - Play On ");
                    break;
                }

                infoText = "Eye - Play On!";
                AppLog.d("SmartEyeServiceManager_VideoPlayer", "Eye - Play On!");
                eyeState = 2;

                // When temporary pause condition, don't change play state
                if (temporaryPause) {
                    AppLog.d("SmartEyeServiceManager_VideoPlayer", " m_bTemporarySmartEyeActionPause is true -->  Ignore Eye - Play On ");
                    sendDelayedMessage(12, eyeState);
                    break;
                }

                // A play detection also spends a pending ignore-first-pause, so it never applies
                // to a later pause.
                if (ignoreFirstPause) {
                    ignoreFirstPause = false;
                }

                if (eyeEventListener != null) {
                    bIsWaitMode = (playerController != null) && !playerController.isPossiblePauseOrResume();
                    if (bIsWaitMode) {
                        AppLog.d("SmartEyeServiceManager_VideoPlayer",
                                "isPossiblePauseOrResume() : false   --> Send MSG_SMART_EYE_CHANGE_ICON_IN_WAITING_MODE , Type : " + eyeState);
                        // In wait mode the owed update is cleared here, because message 11 is sent
                        // with the new state right away.
                        pendingIconUpdate = false;
                        sendDelayedMessage(11, eyeState);
                    }
                    else {
                        boolean bIsAuto = (VideoFeature.isVegaEyeActive() ? true : false);
                        eyeEventListener.executeCommand(3, 6, bIsAuto, false, 0);
                    }
                }

                // Reached only when no wait-mode message was just sent: an icon update owed from
                // an earlier pause is delivered now with eyeState 2.
                if (pendingIconUpdate && (uiHandler != null)) {
                    pendingIconUpdate = false;
                    AppLog.d("SmartEyeServiceManager_VideoPlayer", "Send MSG_SMART_EYE_CHANGE_ICON_IN_WAITING_MODE, Type : " + eyeState);
                    sendDelayedMessage(11, eyeState);
                    break;
                }
                break;

            default:
                infoText = String.format("received message: %d", msg.what);
                AppLog.d("SmartEyeServiceManager_VideoPlayer", infoText);
                break;
            }

        }
    } // End of ServiceMessageHandler

    class RestartHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // restart request
                AppLog.d("SmartEyeServiceManager_VideoPlayer", "I got SMART_EYE_MSG_RESTART");
                // Start is sent only if the eye control settings are still enabled at this point.
                setEnableSmartEyeControl2(true);
                break;
            }
        }
    }

    public void setIgnoreFirstPause(boolean bIgnore) {
        AppLog.i("SmartEyeServiceManager_VideoPlayer", "setIgnoreFirst_ACTION_PLAYER_PAUSE -> " + bIgnore);
        ignoreFirstPause = bIgnore;
    }

    public void setTemporaryPause(boolean bPause, boolean bResume) {
        temporaryPause = bPause;

        // Lifting the temporary pause with a resume while the last detection was a pause posts
        // icon message 11 with state 1 and marks the update owed, so the next play detection
        // refreshes it.
        if (temporaryPause == false && bResume) {
            if (eyeState == 1) {
                AppLog.d("SmartEyeServiceManager_VideoPlayer", "Send MSG_SMART_EYE_CHANGE_ICON_IN_WAITING_MODE in setTemporarySmartEyeActionPause");
                pendingIconUpdate = true;
                sendDelayedMessage(11, 1);
            }
        }
    }

    public boolean isDetecting() {
        return detecting;
    }

    /**
     * <pre>
     * 
     * Signal to service to Enable or disable smart Eye control
     * 
     * </pre>
     * 
     * @param bEnable
     *            true - Enable Smart Eye service. false = Disable Smart Eye service.
     */
    public void setEnableSmartEyeControl2(boolean bEnable) {
        AppLog.v("SmartEyeServiceManager_VideoPlayer", "setEnableSmartEyeControl() :: Enable --> " + bEnable);

        Message msg = null;
        if (bEnable) {
            // Enabling with the settings off builds no message, so nothing is sent.
            if (isEyeControlEnabled()) {
                msg = Message.obtain();
                msg.what = 3; // start
                msg.arg1 = 1;
            }
        }
        else {
            msg = Message.obtain();
            msg.what = 5; // stop
            msg.arg1 = 1;
            // detecting is cleared at once, even when the stop message cannot be sent.
            detecting = false;
        }

        // Without a service messenger the request is dropped, not queued.
        if ((serviceMessenger != null) && (msg != null)) {

            if (msg.what == 3) {
                AppLog.d("SmartEyeServiceManager_VideoPlayer", "Send MSG_START ");
            }
            else {
                AppLog.d("SmartEyeServiceManager_VideoPlayer", "Send MSG_STOP ");
            }

            try {
                serviceMessenger.send(msg);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            AppLog.d("SmartEyeServiceManager_VideoPlayer", "m_SmartEyeServiceInput is null");
        }
    }

    private void sendDelayedMessage(int msg, int type) {
        if (uiHandler != null) {
            // Any queued message with the same code is removed first, so only the newest state for
            // that code is pending; the new message is sent immediately.
            uiHandler.removeMessages(msg);
            Message msgMessage = uiHandler.obtainMessage(msg);
            msgMessage.arg1 = type;
            uiHandler.sendMessage(msgMessage);
        }
    }

}
