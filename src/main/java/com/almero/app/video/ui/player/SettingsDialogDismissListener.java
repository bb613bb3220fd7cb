/*
 * Handles the settings dialog closing. It may reload preferences, then either restores the skin
 * and playback or reapplies platform features, clears the popup flag, and applies the changed item
 * when asked to save.
 */
package com.almero.app.video.ui.player;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.util.AppLog;

class SettingsDialogDismissListener implements VideoDialogManager.SettingsListener {

    final VideoPlayer player;

    SettingsDialogDismissListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onSettingChanged(SettingsItem item, boolean bSaveSettingsValue) {
        AppLog.debug("VideoPlayer_Video", "onDialogDismissed()  bSaveSettingsValue : " + bSaveSettingsValue);

        // Without HDMI-out support, nothing is done beyond logging.
        if (!VideoFeature.isHdmiOutSupported()) {
            return;
        }

        if (bSaveSettingsValue) {
            // Preferences reload when saving and either Wi-Fi display is off, or the item is
            // non-null with menu type 1.
            if ((!VideoFeature.isWifiDisplay()) || (VideoFeature.isWifiDisplay() && (item != null)) && item.getSettingsMenuType() == 1) {
                player.loadPreferences();
            }
        }

        // If the dialog had paused playback, the skin is shown and play resumes. Otherwise, if the
        // video is still playing, the platform features are applied again.
        if (player.isDialogShowingFlag()) {
            player.setSkinHidden(false);
            player.startPlayFromPauseState();
        } else {
            AppLog.debug("VideoPlayer_Video", "onDialogDismissed()  getIsPlayingWhenDialogPopup() : false");
            if (player.isPlayingState()) {
                AppLog.debug("VideoPlayer_Video", "onDialogDismissed()  isPlayingInPlayState() : true");
                player.applyPlatformFeatures();
            }
        }

        player.setIsShowingDialogPopup2(false);
        // The popup flag is cleared before applySettingsChange receives the item.
        if (bSaveSettingsValue) {
            player.applySettingsChange(true, 0, null, item);
        }

        if (VideoFeature.isVegaEyeEnabled() && (player.isLiveStream)) {
            player.enableSmartEyeOnShake();
        }
    }
}
