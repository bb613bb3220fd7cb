/*
 * Tracks the system rear-touch settings and exposes a RearCallback that forwards rear flings to
 * the player. loadSettings reads the enabled flag and mode, in the constructor and again whenever
 * the registered observer sees either setting change, and isRearTouchActive combines them.
 * setTouchMode pushes a device touch mode through DevicePolicyManager by reflection, only when
 * Bluetooth is on, rear touch is active and the mode differs from the last one recorded. The
 * player controller and touch event listener must be set before the callback can send commands.
 */
package com.almero.app.video.ui.player.assist;

import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.RearCallback;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.util.AppLog;

public class RearTouchManager {

    /**
     * <pre>
     * 
     * 
     * <Center mode-Type>
     * 0 : gesture mode, 1 : mouse mode, 2 : focus mode , 3: hard-key  mode
     * 
     * </pre>
     */
    public enum Mode {
        GESTURE_MODE, MOUSE_MODE, FOCUS_MODE, HARDKEY_MODE, VEGA_MODE, MAX_MODE
    }

    private Context context                              = null;

    boolean rearTouchEnabled                             = false;
    int rearTouchMode                                    = 0;
    /**
     * Starts at MAX_MODE, so the first setTouchMode call with any other mode counts as a change.
     */
    private Mode currentMode                             = Mode.MAX_MODE;
    ExternalRemoteDeviceManager touchEventListener       = null;
    PlayerControl playerController                       = null;

    /**
     * The Handler is created with no Looper argument, so this manager must be built on a thread
     * with a Looper; observer callbacks run on that thread.
     */
    private ContentObserver settingsObserver             = new RearTouchObserver(this, new Handler());
    private RearCallback rearCallback                    = new RearTouchCallback(this);

    private DevicePolicyManager devicePolicyManager;

    public RearTouchManager(Context context) {
        AppLog.i("RearTouchManager_VideoPlayer", "RearTouchManager");
        this.context = context;

        // devicePolicyManager is fetched only if Bluetooth is on at construction; while it is
        // null, setTouchMode only records the mode.
        if (VideoFeature.isBluetoothOn()) {
            devicePolicyManager = (DevicePolicyManager) this.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        }

        loadSettings();
    }

    public void loadSettings() {
        ContentResolver cr = context.getContentResolver();
        // Missing settings default to 0, which reads as rear touch disabled and mode 0.
        rearTouchEnabled = Settings.System.getInt(cr, "rear_touch", 0) != 0;
        rearTouchMode = Settings.System.getInt(cr, "rear_touch_mode", 0);

        AppLog.d("RearTouchManager_VideoPlayer", "m_bEnableRearTouch = " + rearTouchEnabled + " ,  m_nRearTouchMode = " + rearTouchMode);
    }

    public boolean isRearTouchActive() {
        // Example: enabled with mode 2 is active; enabled with mode 0 is active only while MHL is
        // enabled; disabled is never active.
        return (rearTouchEnabled && ((rearTouchMode == 2) || VideoFeature.isMhlEnabled()));
    }

    public void registerObserver() {
        // Update Rear-Touch-Mode setting
        Uri rearTouch = Settings.System.getUriFor("rear_touch");
        Uri rearTouchMode = Settings.System.getUriFor("rear_touch_mode");
        // One observer serves both URIs, with descendants included, so unregisterObserver needs a
        // single call.
        context.getContentResolver().registerContentObserver(rearTouch, true, settingsObserver);
        context.getContentResolver().registerContentObserver(rearTouchMode, true, settingsObserver);
    }

    public void unregisterObserver() {
        context.getContentResolver().unregisterContentObserver(settingsObserver);
    }

    public void setTouchMode(Mode MODE) {
        AppLog.i("RearTouchManager_VideoPlayer", "m_DevicePolicyManager = " + devicePolicyManager);

        if (VideoFeature.isBluetoothOn()) {

            if (isRearTouchActive()) {
                if (currentMode != MODE) {
                    if (devicePolicyManager != null) {

                        // Only GESTURE_MODE maps to a device value (5); every other mode sends -1.
                        int nDeviceTouchMode = -1;
                        if (MODE == Mode.GESTURE_MODE) {
                            nDeviceTouchMode = 5;
                        }
                        try {
                            AppLog.d("RearTouchManager_VideoPlayer", "nDeviceTouchMode = " + nDeviceTouchMode);
                            // setTouchMode is a vendor method: looked up at run time
                            devicePolicyManager.getClass().getMethod("setTouchMode", int.class, int.class)
                                    .invoke(devicePolicyManager, 1, nDeviceTouchMode);
                        }
                        catch (NoSuchMethodError | ReflectiveOperationException e) {
                            AppLog.e("RearTouchManager_VideoPlayer", "e: " + e);
                        }
                    }
                }
                else {
                    AppLog.d("RearTouchManager_VideoPlayer", "new change mode = previous changed mode ");
                }
            }
        }
        // Recorded even when the device call was skipped or threw, so a failed switch is not
        // retried for the same mode.
        currentMode = MODE;
    }

    public void setPlayerController(PlayerControl controller) {
        playerController = controller;
    }

    public void setTouchEventListener(ExternalRemoteDeviceManager listener) {
        touchEventListener = listener;
    }

    public RearCallback getRearCallback() {
        return rearCallback;
    }
}
