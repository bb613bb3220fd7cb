/*
 * Manages the video player's broadcast receivers in groups, registering and unregistering them on
 * the Context passed in. Each receiver gets a back-reference to this manager so it can reach the
 * PlayerControl given to setPlayer. registerBroadcastReceivers and unregisterBroadcastReceivers
 * handle the main set. registerFgOnlyReceiver and unregisterFgOnlyReceiver handle a second set,
 * and the media-link and bumper receivers have their own pairs. VideoFeature flags decide which
 * filters and receivers are built. Each unregister method tests the same flags plus a null field,
 * so it undoes only what its register call did.
 */
package com.almero.app.video.ui.player.assist;

import android.bluetooth.BluetoothA2dp;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.util.AppLog;

public class VideoBroadcastReceiverManager {

    /**
     * Package-visible so the receiver classes can read it on every broadcast. It is null until
     * setPlayer runs.
     */
    PlayerControl           player                          = null;
    /**
     * A receiver field is null while its receiver is not registered. The register methods for the
     * foreground, panel, smart-cover, dream, media-link and bumper slots create a receiver only
     * when the field is null. Every unregister method sets the field to null afterwards.
     */
    private BroadcastReceiver mainReceiver                  = null;
    private BroadcastReceiver sdCardReceiver                = null;
    private BroadcastReceiver homeKeyReceiver               = null;
    private BroadcastReceiver mhlCableReceiver              = null;
    private BroadcastReceiver m_FgOnlyReceiver              = null;
    private BroadcastReceiver mediaLinkReceiver             = null;
    private BroadcastReceiver qXtremeVolumeReceiver         = null;
    private BroadcastReceiver lguRmsReceiver                = null;
    private BroadcastReceiver callStateReceiver             = null;
    private BroadcastReceiver bluetoothA2dpReceiver = null;
    private BroadcastReceiver notiPanelReceiver             = null;
    private BroadcastReceiver m_SmartCoverReceiver    = null;
    private BroadcastReceiver m_SmartCoverVnoteReceiver    = null;
    private BroadcastReceiver m_DreamReceiver             = null;
    private BroadcastReceiver m_BumperReceiver            = null;
    /**
     * Used for every register and unregister call. Android requires a receiver to be unregistered
     * from the same context it was registered with.
     */
    Context context;
    /**
     * Only stores the context; no receiver is registered until a register method runs.
     */
    public VideoBroadcastReceiverManager(Context context)
    {
        this.context = context;
    }
    public void setPlayer(PlayerControl player)
    {
        this.player = player;
    }

    /**
     * Called from the noisy-audio and headset-plug paths of PlayerBroadcastReceiver. The output
     * type changes only with the slider feature, and the volume overlay shows only with the
     * side-bar feature. Both happen when both flags are set.
     */
    final void handleAudioRouteChange() {
        if (VideoFeature.isSliderEnabled())
            player.changeOutputTypeForQvss();
        if (VideoFeature.isSideBar())
            player.showVolumeOverlay();
    }

    /**
     * Reads player.canSeek twice while building the main filter, so setPlayer must be called
     * first.
     */
    public void registerBroadcastReceivers() {
        AppLog.d("VideoBroadcastReceiver", "setBroadcastReceiver()");
        // The main filter always includes the noisy-audio, finish, shutdown and screen-off
        // actions. The other actions depend on feature flags and on whether the player can seek.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        // Either the slider flag or the side-bar flag alone subscribes to headset plug events,
        // which then drive handleAudioRouteChange.
        if (VideoFeature.isSliderEnabled())
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);

        if (VideoFeature.isSideBar())
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);

        // Network actions are added only with HDMI support, the touch pad enabled and a player
        // that cannot seek. They feed the network status icon.
        if (VideoFeature.supportsHdmi() && !player.canSeek() && VideoFeature.isTouchPadEnabled()) {
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.STATE_CHANGE");
            intentFilter.addAction("android.net.wifi.RSSI_CHANGED");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        }

        intentFilter.addAction("com.almero.app.video.action.FINISH_NEW_TASK_PLAYER ");
        // Airplane-mode changes are subscribed only for a player that cannot seek. The receiver
        // checks the same condition before acting.
        if (!player.canSeek()) {
            intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        }

        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        // A single PlayerBroadcastReceiver serves every action above and dispatches on the action
        // string.
        mainReceiver = new PlayerBroadcastReceiver(this);
        context.registerReceiver(mainReceiver, intentFilter);

        // Register m_SDCardBroadcastReceiver
        IntentFilter sdCardIntentFilter = new IntentFilter();
        sdCardIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        sdCardIntentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        sdCardIntentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media mount broadcasts carry a data URI, so the filter needs the file scheme or these
        // intents would not match.
        sdCardIntentFilter.addDataScheme("file");
        sdCardReceiver = new SdCardReceiver(this);
        context.registerReceiver(sdCardReceiver, sdCardIntentFilter);

        // Register m_HomeKeyReceiver
        IntentFilter homeKeyIntentFilter = new IntentFilter();
        homeKeyIntentFilter.addAction("com.almero.intent.action.HOME_KEY_PRESS");
        homeKeyReceiver = new HomeKeyReceiver(this);
        context.registerReceiver(homeKeyReceiver, homeKeyIntentFilter);

        // Bluetooth A2DP events are subscribed whatever the feature flags are.
        IntentFilter bluetoothA2dpFilter = new IntentFilter();
        bluetoothA2dpFilter.addAction("android.bluetooth.a2dp.action.SINK_STATE_CHANGED");
        bluetoothA2dpFilter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        bluetoothA2dpFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);

        bluetoothA2dpReceiver = new Bluetooth2DpReceiver(this);
        context.registerReceiver(bluetoothA2dpReceiver, bluetoothA2dpFilter);

        // Each optional receiver below depends on one feature flag, and
        // unregisterBroadcastReceivers tests the same flag before removing it.
        if (VideoFeature.isAllShareSupported()) {
            IntentFilter mhlCableIntentFilter = new IntentFilter();
            mhlCableIntentFilter.addAction("HDMI_CABLE_CONNECTED");
            mhlCableIntentFilter.addAction("HDMI_CABLE_DISCONNECTED");
            mhlCableIntentFilter.addAction("HDMI_DISCONNECT_AUDIO");
            mhlCableIntentFilter.addAction("android.intent.action.HDMI_PLUGGED");
            mhlCableIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            mhlCableReceiver = new HdmiCableReceiver(this);
            context.registerReceiver(mhlCableReceiver, mhlCableIntentFilter);
        }

        if (VideoFeature.isDualScreenMode()) {
            IntentFilter qXtremeVolumeIntentFilter = new IntentFilter();
            qXtremeVolumeIntentFilter.addAction("almero.intent.action.qsound_extreme_volume_mode");
            qXtremeVolumeReceiver = new QXtremeVolumeReceiver(this);
            context.registerReceiver(qXtremeVolumeReceiver, qXtremeVolumeIntentFilter);
        }

        if (VideoFeature.isLgtRmsFound()) {
            IntentFilter lguRmsIntentFilter = new IntentFilter("com.lguplus.rms.ACTION_STATUS");
            lguRmsReceiver = new LguRmsReceiver(this);
            context.registerReceiver(lguRmsReceiver, lguRmsIntentFilter);
        }
        // Phone-state events are always subscribed. Three more call-state actions join them only
        // when the matching flag is set.
        IntentFilter callStateFilter = new IntentFilter();
        callStateFilter.addAction("android.intent.action.PHONE_STATE");
        if (VideoFeature.isLgtPlusEnabled()) {
            callStateFilter.addAction("com.uplus.agent.action.CHANGE_CALL_STATE");
            callStateFilter.addAction("com.lguplus.ims.action.CALL_STATE");
            callStateFilter.addAction("com.uplus.agent.action.EXTENDED_CALL_STATE");
        }

        callStateReceiver = new CallStateReceiver(this);
        context.registerReceiver(callStateReceiver, callStateFilter);
        // With screen capture, the cover receivers are registered here only in the flag cases
        // opposite to registerFgOnlyReceiver. The lid receiver needs flip not off, and the note
        // receiver needs guide not off. Each cover receiver therefore belongs to one of the two
        // groups.
        if (VideoFeature.isScreenCapture()) {
            if (!VideoFeature.isFlipOff())
                registerSmartCoverReceiver();
            if (VideoFeature.isCaptureEnabled() && !VideoFeature.isGuideOff())
                registerSmartCoverVnoteReceiver();
        }
    }

    /**
     * Follows registerBroadcastReceivers step by step. Each field is set to null after it is
     * unregistered, so a second call skips receivers already removed.
     */
    public void unregisterBroadcastReceivers() {
        AppLog.d("VideoBroadcastReceiver", "unregisterBroadcastReceiver()");

        if (mainReceiver != null) {
            AppLog.v("VideoBroadcastReceiver", "unregisterBroadcastReceiver - m_BroadcastReceiver");
            context.unregisterReceiver(mainReceiver);
            mainReceiver = null;
        }

        if (sdCardReceiver != null) {
            AppLog.v("VideoBroadcastReceiver",
                    "unregisterBroadcastReceiver - m_SDCardBroadcastReceiver");
            context.unregisterReceiver(sdCardReceiver);
            sdCardReceiver = null;
        }

        if (homeKeyReceiver != null) {
            AppLog.v("VideoBroadcastReceiver", "unregisterBroadcastReceiver - m_HomeKeyReceiver");
            context.unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }

        if (bluetoothA2dpReceiver != null) {
            AppLog.v("VideoBroadcastReceiver",
                    "unregisterBroadcastReceiver - m_Bluetootha2dpReceiver");
            context.unregisterReceiver(bluetoothA2dpReceiver);
            bluetoothA2dpReceiver = null;
        }

        // The feature flag is tested again here. It has to read the same as at registration for
        // this receiver to be removed.
        if (VideoFeature.isAllShareSupported() && mhlCableReceiver != null) {
            AppLog.v("VideoBroadcastReceiver", "unregisterBroadcastReceiver - m_MHLCableReceiver");
            context.unregisterReceiver(mhlCableReceiver);
            mhlCableReceiver = null;
        }

        if (VideoFeature.isDualScreenMode() && qXtremeVolumeReceiver != null) {
            AppLog.v("VideoBroadcastReceiver",
                    "unregisterBroadcastReceiver - m_QXtremeVolumeReceiver");
            context.unregisterReceiver(qXtremeVolumeReceiver);
            qXtremeVolumeReceiver = null;
        }

        if (VideoFeature.isLgtRmsFound() && lguRmsReceiver != null) {
            AppLog.v("VideoBroadcastReceiver", "unregisterBroadcastReceiver - m_LguRmsReceiver");
            context.unregisterReceiver(lguRmsReceiver);
            lguRmsReceiver = null;
        }
        if (callStateReceiver != null) {
            AppLog.v("VideoBroadcastReceiver", "unregisterBroadcastReceiver - m_CallStateReceiver");
            context.unregisterReceiver(callStateReceiver);
            callStateReceiver = null;
        }
        // Uses the same flag split as registration, so the cover receivers of the main group are
        // removed here and not by unregisterFgOnlyReceiver.
        if (VideoFeature.isScreenCapture()) {
            if (!VideoFeature.isFlipOff())
                unregisterSmartCoverReceiver();
            if (VideoFeature.isCaptureEnabled() && !VideoFeature.isGuideOff())
                unregisterSmartCoverVnoteReceiver();
        }
    }

    /**
     * The foreground group always includes the battery actions. The caption-word action needs the
     * dictionary flag, and the resume action also needs auto play. The panel receiver needs DLNA
     * browse support. The cover receivers are added in the flag cases that
     * registerBroadcastReceivers does not take.
     */
    public void registerFgOnlyReceiver() {
        AppLog.d("VideoBroadcastReceiver", "setFgOnlyBroadcastReceiver()  m_FgOnlyReceiver: "
                + m_FgOnlyReceiver);
        if (m_FgOnlyReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the last
            // battery state right away.
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(Intent.ACTION_BATTERY_LOW);

            if (VideoFeature.isAotDictionaryActive()) {
                intentFilter.addAction("com.almero.app.video.dic.GET_CAPTION_WORD");
                if (VideoFeature.supportsAutoPlay())
                    intentFilter.addAction("com.almero.app.video.dic.RESUME_VIDEOPLAY");
            }

            m_FgOnlyReceiver = new FgOnlyReceiver(this);
            context.registerReceiver(m_FgOnlyReceiver, intentFilter);
        }

        if (VideoFeature.supportsDlnaBrowse())
        {
            if (notiPanelReceiver == null) {

                AppLog.v("VideoBroadcastReceiver", "RegisterBroadcastReceiver - m_NotiPanelReceiver");

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.almero.statusbar.fully.opened");
                intentFilter.addAction("com.almero.statusbar.fully.closed");

                notiPanelReceiver = new NotiPanelReceiver(this);
                context.registerReceiver(notiPanelReceiver, intentFilter);
            }
        }

        // The flip and guide flags decide which group registers each cover receiver. The dream
        // receiver is registered only from this method.
        if (VideoFeature.isScreenCapture()) {
            if (VideoFeature.isFlipOff()) {
                registerSmartCoverReceiver();
            }
            if (VideoFeature.isCaptureEnabled() && VideoFeature.isGuideOff()) {
                registerSmartCoverVnoteReceiver();
            }
            if (VideoFeature.isScreenCaptureMirror() && VideoFeature.supportsNotifications()
                    && VideoFeature.isSplitOff()) {
                registerDreamReceiver();
            }
        }
    }

    /**
     * Undoes registerFgOnlyReceiver under the same flag tests and sets each field to null, so a
     * later register call can create it again.
     */
    public void unregisterFgOnlyReceiver() {
        AppLog.d("VideoBroadcastReceiver", "unregisterFgOnlyBroadcastReceiver()");
        if (m_FgOnlyReceiver != null) {
            AppLog.v("VideoBroadcastReceiver", "unregisterFgOnlyBroadcastReceiver - m_FgOnlyReceiver");
            context.unregisterReceiver(m_FgOnlyReceiver);
            m_FgOnlyReceiver = null;
        }

        if (VideoFeature.supportsDlnaBrowse()) {
            if (notiPanelReceiver != null) {
                AppLog.v("VideoBroadcastReceiver", "unregisterBroadcastReceiver - m_NotiPanelReceiver");
                context.unregisterReceiver(notiPanelReceiver);
                notiPanelReceiver = null;
            }
        }
        if (VideoFeature.isScreenCapture()) {
            if (VideoFeature.isFlipOff()) {
                unregisterSmartCoverReceiver();
            }
            if (VideoFeature.isCaptureEnabled() && VideoFeature.isGuideOff()) {
                unregisterSmartCoverVnoteReceiver();
            }
            if (VideoFeature.isScreenCaptureMirror() && VideoFeature.supportsNotifications()
                    && VideoFeature.isSplitOff()) {
                unregisterDreamReceiver();
            }
        }
    }

    private void registerSmartCoverReceiver() {
        AppLog.d("VideoBroadcastReceiver", "setSmartCoverBroadcastReceiver()  m_SmartCoverReceiver: "
                + m_SmartCoverReceiver);
        // The screen-capture check is repeated here, so this helper does nothing without that
        // flag. The null check keeps at most one lid receiver.
        if (VideoFeature.isScreenCapture() && m_SmartCoverReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.LID_STATE");
            m_SmartCoverReceiver = new SmartCoverReceiver(this);
            context.registerReceiver(m_SmartCoverReceiver, intentFilter);
        }
    }

    private void unregisterSmartCoverReceiver() {
        AppLog.d("VideoBroadcastReceiver", "unregisterSmartCoverBroadcastReceiver()");
        if (VideoFeature.isScreenCapture() && m_SmartCoverReceiver != null) {
            AppLog.v("VideoBroadcastReceiver", "unregisterBroadcastReceiver - m_SmartCoverReceiver");
            context.unregisterReceiver(m_SmartCoverReceiver);
            m_SmartCoverReceiver = null;
        }
    }

    private void registerSmartCoverVnoteReceiver() {
        AppLog.d("VideoBroadcastReceiver",
                "setSmartCoverVnoteBroadcastReceiver()  m_SmartCoverVnoteReceiver: "
                        + m_SmartCoverVnoteReceiver);
        // Opened and closed note-cover actions share one receiver, which is created only when the
        // field is empty.
        if (VideoFeature.isScreenCapture() && VideoFeature.isCaptureEnabled()
                && m_SmartCoverVnoteReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.almero.app.SmartCoverVnote.action.OPENED");
            intentFilter.addAction("com.almero.app.SmartCoverVnote.action.CLOSED");
            m_SmartCoverVnoteReceiver = new SmartCoverReceiver2(this);
            context.registerReceiver(m_SmartCoverVnoteReceiver, intentFilter);
        }
    }

    private void unregisterSmartCoverVnoteReceiver() {
        AppLog.d("VideoBroadcastReceiver", "unregisterSmartCoverVnoteBroadcastReceiver()");
        if (VideoFeature.isScreenCapture() && VideoFeature.isCaptureEnabled()
                && m_SmartCoverVnoteReceiver != null) {
            AppLog.v("VideoBroadcastReceiver", "unregisterBroadcastReceiver - m_SmartCoverVnoteReceiver");
            context.unregisterReceiver(m_SmartCoverVnoteReceiver);
            m_SmartCoverVnoteReceiver = null;
        }
    }

    private void registerDreamReceiver() {
        AppLog.d("VideoBroadcastReceiver", "setDreamBroadcastReceiver()  m_DreamReceiver: "
                + m_DreamReceiver);
        // Requires the same four flags both callers test, plus an empty field. Dreaming start and
        // stop share one receiver.
        if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror()
                && VideoFeature.supportsNotifications() && VideoFeature.isSplitOff()
                && m_DreamReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_DREAMING_STARTED);
            intentFilter.addAction(Intent.ACTION_DREAMING_STOPPED);
            m_DreamReceiver = new DreamBroadcastReceiver(this);
            context.registerReceiver(m_DreamReceiver, intentFilter);
        }
    }

    private void unregisterDreamReceiver() {
        AppLog.d("VideoBroadcastReceiver", "unregisterDreamBroadcastReceiver()");
        if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror()
                && VideoFeature.supportsNotifications() && VideoFeature.isSplitOff()
                && m_DreamReceiver != null) {
            AppLog.v("VideoBroadcastReceiver", "unregisterBroadcastReceiver - m_DreamReceiver");
            context.unregisterReceiver(m_DreamReceiver);
            m_DreamReceiver = null;
        }
    }

    public void registerMediaLinkReceiver() {
        // Needs the direct media link flag, and the null check means repeated calls register only
        // one receiver.
        if (VideoFeature.isDirectMediaLink()) {
            AppLog.d("VideoBroadcastReceiver",
                    "setBroadcastMediaLinkReceiver()  m_MediaLinkReceiver: " + mediaLinkReceiver);
            if (mediaLinkReceiver == null) {

                // The filter's single action is passed to its constructor.
                IntentFilter intentFilter = new IntentFilter("com.almero.app.dlna.LINKAGE_MODE");

                mediaLinkReceiver = new MediaLinkReceiver(this);
                context.registerReceiver(mediaLinkReceiver, intentFilter);
            }
        }
    }

    /**
     * Gated by the same flag as registerMediaLinkReceiver. The field is cleared so a later
     * register call can create a new receiver.
     */
    public void unregisterMediaLinkReceiver2() {
        if (VideoFeature.isDirectMediaLink()) {
            AppLog.d("VideoBroadcastReceiver", "unregisterMediaLinkReceiver()");
            if (mediaLinkReceiver != null) {
                AppLog.v("VideoBroadcastReceiver", "unregisterMediaLinkReceiver - m_MediaLinkReceiver");
                context.unregisterReceiver(mediaLinkReceiver);
                mediaLinkReceiver = null;
            }
        }
    }

    public void registerBumperReceiver() {
        AppLog.d("VideoBroadcastReceiver",
                "setBroadcastBumperReceiver()  m_BumperReceiver: " + m_BumperReceiver);

        // Registered only on tablet layouts with the safe box flag. A second call finds the field
        // set and registers nothing.
        if (VideoFeature.isSafeBoxEnabled() && VideoFeature.isTabletLayout()) {
            if (m_BumperReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.almero.app.fingerscan.bumper.test.off");
                m_BumperReceiver = new BumperReceiver(this);
                context.registerReceiver(m_BumperReceiver, intentFilter);
            }
        }
    }

    public void unregisterBumperReceiver2() {
        AppLog.d("VideoBroadcastReceiver", "unregisterBumperReceiver()");

        // The same two flags as in registerBumperReceiver gate removal, and the field is cleared
        // afterwards.
        if (VideoFeature.isSafeBoxEnabled() && VideoFeature.isTabletLayout()) {
            if (m_BumperReceiver != null) {
                AppLog.v("VideoBroadcastReceiver", "unregisterBumperReceiver - m_BumperReceiver");
                context.unregisterReceiver(m_BumperReceiver);
                m_BumperReceiver = null;
            }
        }
    }
}
