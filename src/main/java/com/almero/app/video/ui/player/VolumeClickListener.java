/*
 * Handles the volume button. It shows the platform volume panel on custom title bar builds;
 * otherwise it toggles the skin's own volume control or opens a volume dialog.
 */
package com.almero.app.video.ui.player;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class VolumeClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    VolumeClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "mVolumeControllerClickListener :: onClick()");
        // Direction 0 (AudioManager.ADJUST_SAME) keeps the music stream level, and FLAG_SHOW_UI
        // only displays the system panel. The skin's own control and panel are left alone.
        if (VideoFeature.isCustomTitleBar()) {
            ((AudioManager) this.owner.context.getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
            return;
        }
        this.owner.setReleaseControlPanel();
        int max = this.owner.videoPlayer.getVolumeState();
        // A click while the inline control is shown hides it. Otherwise the inline control opens,
        // unless direct link wake is on and the player is in picture-in-picture, where a dialog
        // gets the same getVolumeState value.
        if (this.owner.volumeControlShown) {
            this.owner.hideVolumeControl();
        } else if (!VideoFeature.isDirectLinkWake() || !this.owner.videoPlayer.isInPictureInPicture()) {
            this.owner.showVolumeControl(max);
        } else {
            this.owner.videoPlayer.getDialogs().showVolumeDialog3(max);
        }
    }
}
