/*
 * Controls the player window's brightness and its auto-dim timer. A player-specific level is kept
 * in preferences and used in place of the system brightness when set; applyBrightness clamps
 * levels to the BRIGHTNESS_MIN to BRIGHTNESS_MAX range, converts them to a fraction of
 * BRIGHTNESS_MAX and writes it to the window. scheduleDimming posts a delayed message that, in
 * landscape, drops the window to the minimum level without touching the stored level, and
 * restoreBrightness undoes that. setWindow must be called before any change becomes visible.
 */
package com.almero.app.video.ui.player.assist;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.util.AppLog;

public class ScreenBrightnessManager {

    private long screenOffTimeout         = 0;
    private boolean settingDim            = false;

    private Context context               = null;
    VideoPlayer player                    = null;
    private Window window                 = null;
    private SharedPreferences preferences = null;

    /**
     * -1 means no player level saved; getScreenBrightness then falls back to systemBrightness.
     */
    private int playerBrightness          = -1;
    private int systemBrightness          = VideoUris.BRIGHTNESS_MIN;

    private Handler brightnessHandler     = new BrightnessHandler(this);

    public ScreenBrightnessManager(Context context) {
        this.context = context;
        // The context must be a VideoPlayer, or this cast throws ClassCastException.
        player = ((VideoPlayer) this.context);
        preferences = player.getPreferences();
        int nPlayerBrightness = preferences.getInt("player_brightness", -1);
        if (nPlayerBrightness != -1) {
            playerBrightness = nPlayerBrightness;
        }
        else {
            AppLog.w("ScreenBrightnessManager", "The PlayerScreenBrightness has not used");
        }
        loadBrightnessSettings();
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    private void savePlayerBrightness(int nBrightness) {
        // Writes the field rather than the argument; applyBrightness sets them equal just before.
        // commit writes synchronously.
        if ((preferences != null) && (playerBrightness >= VideoUris.BRIGHTNESS_MIN)) {
            AppLog.w("ScreenBrightnessManager", "setPreferencesScreenBrightness()  nBrightness: " + nBrightness);
            SharedPreferences.Editor e = preferences.edit();
            e.putInt("player_brightness", playerBrightness);
            e.commit();
        }
    }

    public int getScreenBrightness() {
        int nBrightness = 0;
        if (playerBrightness == -1) {
            nBrightness = systemBrightness;
            AppLog.w("ScreenBrightnessManager", " m_nPlayerScreenBrightness is not valid. So returned m_nSystemScreenBrightness : " + systemBrightness);
        }
        else {
            nBrightness = playerBrightness;
            AppLog.w("ScreenBrightnessManager", " getScreenBrightness : " + nBrightness);
        }

        return nBrightness;
    }

    public void setScreenBrightness(int nBrightness, boolean bUpdatePreferences) {

        applyBrightness(nBrightness, bUpdatePreferences, false);
    }

    /**
     * <pre>
     * 
     * It will control brightness
     * 
     * </pre>
     * 
     * @param nBrightness
     * @param bUpdatePreferences
     * @param bOnlySetDimmedLevel
     */
    private void applyBrightness(int nBrightness, boolean bUpdatePreferences, boolean bOnlySetDimmedLevel) {
        AppLog.i("ScreenBrightnessManager", " nBrightness : " + nBrightness + ", bUpdatePreferences : " + bUpdatePreferences + ", bOnlySetDimmedLevel : "
                + bOnlySetDimmedLevel);
        // The dim path forces the minimum level and skips clamping and preferences, so the
        // player's saved level survives dimming.
        if (bOnlySetDimmedLevel) {
            nBrightness = VideoUris.BRIGHTNESS_MIN;
        }
        else {
            AppLog.i("ScreenBrightnessManager", " VideoConstant.BRIGHTNESS_MIN : " + VideoUris.BRIGHTNESS_MIN + ", BRIGHTNESS_MAX : " + VideoUris.BRIGHTNESS_MAX);
            // Example: a level above BRIGHTNESS_MAX is stored and applied as BRIGHTNESS_MAX,
            // giving a window value of 1.0.
            if (nBrightness < VideoUris.BRIGHTNESS_MIN) {
                nBrightness = VideoUris.BRIGHTNESS_MIN;
            }

            if (nBrightness > VideoUris.BRIGHTNESS_MAX) {
                nBrightness = VideoUris.BRIGHTNESS_MAX;
            }

            if (bUpdatePreferences) {
                playerBrightness = nBrightness;
                savePlayerBrightness(nBrightness);
            }
        }

        // Without a window only the stored level changes; the new value shows once a later call
        // finds the window set.
        if (window != null) {

            WindowManager.LayoutParams winParams = window.getAttributes();

            // The cast keeps this a float division; with integer division every level below
            // BRIGHTNESS_MAX would become 0.
            float fBrightness = (float) nBrightness / VideoUris.BRIGHTNESS_MAX;
            // Skips setAttributes when the value is already in place, avoiding redundant window
            // updates during repeated restores.
            if (winParams.screenBrightness != fBrightness) {
                AppLog.i("ScreenBrightnessManager", " setScreenBrightness : (" + fBrightness + "/" + fBrightness + ")");
                winParams.screenBrightness = fBrightness;
                window.setAttributes(winParams);
            }
        }
    }

    // Reapply the current brightness and restart the dimming timer
    public void restoreBrightness() {
        // Uses the saved player level, or the system level if none was saved, without writing
        // preferences.
        setScreenBrightness(getScreenBrightness(), false);
        if (VideoFeature.isRotateSupported()) {
            scheduleDimming();
            // Cleared only when rotation is supported; otherwise isDimmed keeps its previous
            // value.
            settingDim = false;
        }
    }

    final void setDimmedBrightness() {
        AppLog.d("ScreenBrightnessManager", "setDimmedLevelScreenBrightness()");
        applyBrightness(VideoUris.BRIGHTNESS_MIN, false, true);
        // isDimmed reports true from here until restoreBrightness runs with rotation supported.
        settingDim = true;
    }

    public boolean isDimmed() {
        return settingDim;
    }

    public void scheduleDimming() {
        // message 1 dims the screen after the screen-off timeout
        brightnessHandler.removeMessages(1);

        // Removing first restarts the timer instead of stacking messages; outside landscape any
        // pending dim is simply cancelled.
        if (player.isDeviceLandscape()) {
            brightnessHandler.sendMessageDelayed(brightnessHandler.obtainMessage(1), screenOffTimeout);
        }
    }

    public void loadBrightnessSettings() {
        ContentResolver cr = context.getContentResolver();

        // screen-off-time-out
        if (VideoFeature.isRotateSupported()) {
            // Defaults to 15000 ms; when rotation is unsupported the timeout stays 0, so a dim
            // scheduled then fires immediately.
            screenOffTimeout = Settings.System.getLong(cr, Settings.System.SCREEN_OFF_TIMEOUT, (15 * 1000));
            AppLog.d("ScreenBrightnessManager", "m_ScreenOffTimeOut = " + screenOffTimeout);
        }

        // system brightness
        systemBrightness = VideoUris.DEFAULT_BRIGHTNESS;
        try {
            // If the setting is missing the exception is printed and the DEFAULT_BRIGHTNESS set
            // just above is kept.
            systemBrightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        AppLog.i("ScreenBrightnessManager", " m_nSystemScreenBrightness : " + systemBrightness);
        AppLog.i("ScreenBrightnessManager", " m_nPlayerScreenBrightness : " + playerBrightness);
    }
}
