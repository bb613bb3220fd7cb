package com.almero.app.video.ui.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;
import com.almero.app.movie.R;
import com.almero.app.video.browser.Interface2Browser;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.motion.MotionManager;
import com.almero.app.video.ui.player.playlist.playlistpopup;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverSkinControl;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QVSSManager;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;

// Player-core error, info and custom-info callbacks, HDMI plug handling, and switching
// output between the phone and a second (presentation) display.
public class VideoPlayer extends Activity implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl{

    /** Media Player Core APIs  **/
    Context                        context = null;
    PlayerCore                     playerCore = null;
    PlayerSkinControl              playerControls = null;

    /** Common  APIs  **/
    private ContentResolver        contentResolver = null;
    private SharedPreferences      preferences = null;

    VolumeManager                  mediaInfo2 = null;
    AudioRouteHelper               audioManager2 = null;

    private playlistpopup          aspectController = null;

    private SmartCoverSkinControl  hdmiCallback = null;

    /** Private attributes of Player  **/
    private boolean                isSeeking = false;
    private boolean                bSmartCoverNotified = false;
    PlayerControls                 seekController = null;

    boolean                        pausedBySmartEye = false;
    ToastManager                   messageDialog = null;
    private AudioManager           audioManager = null;
    private RemoteControlClient    remoteClient = null;
    boolean                        isLocalPlayback = false;
    private boolean                isLiveStream = false;
    private int                    reserved1 = 0;
    private int                    durationMs = 0;
    private int                    reserved3 = 0;
    private boolean                bPausedByUser = false;
    Interface2Browser              browserSession = null;
    boolean                        applyingFeatures = false;
    int                            chapterIndex = 0;
    boolean                        bPlaybackEnded = false;
    private boolean                fromSafeBox = false;
    private QVSSManager            qvssHelper = null;
    boolean                        isQvssOn = false;
    private HdmiHelper             nxpHelper = null;
    boolean                        isNxpOn = false;
    boolean                        autoResume = true;
    MotionManager                  presentationPlayer = null;
    private boolean                isAudioFocusLost = false;
    private boolean                isSeekable = false;
    boolean                        dualWindowMode = false;
    HdmiInterface                  bookmarkStore2 = null;
    private int                    cacheSize = 5;
    private String                 absolutePath = null;
    private boolean                use3rdPartyCodec = false;
    String                         subtitleText = "";
    private int                    videoWidth = 0;
    private int                    bufferCount = 0;
    private int                    chapterCount = 0;
    int                            errorCount = 0;
    private boolean                isExternalFile = false;
    private boolean                isCaptionOn = false;
    boolean                        isPlayerShown = false;
    private boolean                unseekable = false;
    private boolean                hasFocusBack = false;
    int                            selectedIndex = 0;
    boolean                        isCasting = false;
    private int                    brightnessLevel = 0;
    private boolean                isAlarmMode = false;
    private int                    lastState = -1;
    private boolean                isErrorState = false;
    Menu                           optionsMenu = null;
    SubtitlesParserManager         mSubtitleConfig = null;
    private PresentationMediaRouterManager presentationHelper = null;
    private SurfaceHolder          surfaceHolder = null;
    private Display                presentationDisplay = null;
    boolean                        isDrmFile = false;
    private boolean                previousFileIsDrm = false;
    private boolean                drmToastShown = false;
    private boolean                bWaitingForFile = false;
    int                            presentationSwitchMode = 0;
    private boolean                isDrmFile2 = false;
    private SurfaceHolder          surfaceHolder2 = null;
    private int                    dualWindowWidth = 0;
    private int                    dualWindowHeight = 0;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  PlayerCore.VideoPlayerCoreListener Methods
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Called when the player core reports an error.
     */
    @Override
    public boolean onSubtitleStateChanged(PlayerCore playerCore, int what, int extra) {
        // Defaults to the streaming message; only the unknown-error cases switch it to the generic
        // text for local playback.
        int nErrorMessageid = R.string.video_error_streaming;
        AppLog.d("VideoPlayer_Video", "===========================================================");
        AppLog.d("VideoPlayer_Video", String.format("onError()  what: %d, extra: 0x%x[%d], m_bErrorState: %b", what, extra, extra, isErrorState));
        AppLog.d("VideoPlayer_Video", "===========================================================");

        if (this.playerCore != null) {
            AppLog.c("VideoPlayer_Video", "CurrentState: " + this.playerCore.getCurrentState());
        }

        // Reported on every call, before the guard below, so a repeated error is still reported
        // even though only the first one gets handled.
        reportErrorCode("0x0004");
        // Only the first error is handled. Later calls while isErrorState is set just log and
        // return true.
        if (isErrorState != true)
        {
            isErrorState = true;

            // QVSS and NXP are switched off unless screen-capture mirroring is active with
            // subtitles enabled; in that case they keep their current state.
            if( !(VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && this.isSubtitleEnabled()) ) {
                if (VideoFeature.isSliderEnabled() && qvssHelper != null && isQvssOn && qvssHelper.isEnabled()) {
                    AppLog.b("VideoPlayer_Video", "[QVSS] pause() set_enable :: true => false");
                    qvssHelper.setEnabled(false);  // QVSS_ON -> OFF
                }

                if (VideoFeature.isSideBar() && nxpHelper != null && isNxpOn && nxpHelper.isEnabled() ) {
                    AppLog.b("VideoPlayer_Video", "[NXP] pause() set_enable :: true => false");
                    nxpHelper.setEnabled(false);  // NXP_ON -> OFF
                }
            }

            // seekController must be non-null here, and messageDialog too when the playlist cannot
            // continue. Neither is checked.
            if(VideoFeature.supportsTouchPad()){
                seekController.hideControls();
            }else if( !this.isPlaylistContinuable() ){
                messageDialog.cancelToast();
                seekController.hideControls();
            }

            onLoadingOrBufferingStop();

            // Playback is stopped before any dialog is shown, so the dialog never appears over a
            // running player.
            this.stop2(true);

            // When the playlist cannot continue and applyingFeatures is set, the streaming message
            // is shown whatever the error code is. The switch below is skipped entirely.
            if (!this.isPlaylistContinuable() && applyingFeatures){
                // Stays 999 for every error except 1113, which stores its extra code instead.
                this.chapterIndex = 999;
                if(what == 1113){
                    this.chapterIndex = extra;
                }

                // browserSession must be non-null on this path.
                if (this.browserSession.isAndroidWebViewer()) {
                    this.bPlaybackEnded = true;
                }

                // Closes on its own after 2000 ms and reports the dismissal to dialogListener.
                showDialogWithTimeout(54, getString(R.string.video_error_streaming), 2000, false, dialogListener);
            }
            else{
                switch (what)
                {
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        AppLog.b("VideoPlayer_Video", "case MediaPlayer.MEDIA_ERROR_UNKNOWN :"+what);
                        // Local files get the generic text; streams keep the streaming message.
                        if(isLocalPlayback){
                            nErrorMessageid = R.string.video_error_text_unknown;
                        }

                        // Each case picks the touch-pad dialog or the question popup, with a
                        // different dialog id for each. The boolean is true only for the generic
                        // and progressive-playback errors.
                        if(VideoFeature.supportsTouchPad()){
                            showDialogWithAlternateText(33, getString(nErrorMessageid), true);
                        }else{
                            showQuestionPopup(48, getString(nErrorMessageid), true);
                        }
                        break;
                    case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                        AppLog.b("VideoPlayer_Video", "case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                        if(VideoFeature.supportsTouchPad()){
                            showDialogWithAlternateText(33, getString(R.string.video_error_text_invalid_progressive_playback), true);
                        }else{
                            showQuestionPopup(48, getString(R.string.video_error_text_invalid_progressive_playback), true);
                        }
                        break;
                    case 34322:
                        AppLog.b("VideoPlayer_Video", "case DivxDrmManagerVO.ONERROR_ID_DIVX_UNAUTHORIZED :"+what);
                        if(VideoFeature.supportsTouchPad()){
                            showDialogWithAlternateText(34, getString(R.string.divx_auth_error), false);
                        }else{
                            showQuestionPopup(49, getString(R.string.divx_auth_error), false);
                        }
                        break;
                    case 34323:
                        AppLog.b("VideoPlayer_Video", "case DivxDrmManagerVO.ONERROR_ID_DIVXDRM_BAD_RESOLUTION :"+what);
                        if(VideoFeature.supportsTouchPad()){
                            showDialogWithAlternateText(37, getString(R.string.divx_resoltuion_not_authorized), false);
                        }else{
                            showQuestionPopup(55, getString(R.string.divx_resoltuion_not_authorized), false);
                        }
                        break;
                    case 34324:
                        AppLog.b("VideoPlayer_Video", "case DivxDrmManagerVO.ONERROR_ID_DIVXDRM_RENTAL_EXPIRED :"+what);
                        // The error path carries no rental counts, so the expired message is
                        // filled with 0 and 0.
                        String strExpired = String.format(getString(R.string.divx_rental_expired_with_count), 0, 0);
                        if(VideoFeature.supportsTouchPad()){
                            showDialogWithAlternateText(35, strExpired, false);
                        }else{
                            showQuestionPopup(50, strExpired, false);
                        }
                        break;

                    default :
                        AppLog.b("VideoPlayer_Video", "default:");

                        if(isLocalPlayback){
                            nErrorMessageid = R.string.video_error_text_unknown;
                        }
                        if(VideoFeature.supportsTouchPad()){
                            showDialogWithAlternateText(33, getString(nErrorMessageid), true);
                        }else{
                            showQuestionPopup(48, getString(nErrorMessageid), true);
                        }
                        break;
                }
            }
        }

        return true;

    }

    /**
     * Called when the player core reports an info or a warning.
     * @param what - the type of info or warning.
     * @param extra an extra code, specific to the info.
     * @return always true.
     */
    @Override
    public boolean onErrorOccurred(PlayerCore playerCore, int what, int extra) {
        AppLog.c("VideoPlayer_Video", "===========================================================");
        AppLog.c("VideoPlayer_Video", "onInfo()  what: "+what+", extra: "+extra);
        AppLog.c("VideoPlayer_Video", "===========================================================");

        switch (what)
        {
            case 801: {
                AppLog.d("VideoPlayer_Video", "case DivxDrmManagerVO.ONINFO_ID_AVI_BLOCK_SEEK :"+what);
                // Set whenever this info arrives; the zoom-gesture call below does not depend on
                // it.
                unseekable = true;

                if (VideoFeature.supportsZoomGesture()) {
                    playerControls.setSeekBlocked(false);
                }
                break;
            }

            case 1112 :
                AppLog.d("VideoPlayer_Video", "case VideoConstant.RTSP_STREAMING_CONTENT_INFO :"+what);

                if( this.isRtspSource() ) {

                    // Fields are unpacked from extra by shift and mask. For example, extra 0x1234
                    // gives a live flag from (0x1234>>12)&0xFF = 1, so live; reserved1 = 0x12 =
                    // 18; durationMs = 0x23 = 35; reserved3 = 4. The 8-bit masks on 4-bit shifts
                    // make neighbouring fields share bits.
                    this.isLiveStream   =  ( ( extra >> 12 ) & 0xFF ) == 1 ? true : false;
                    this.reserved1      =  ( extra >> 8 )& 0xFF;
                    this.durationMs     =  ( extra >> 4 )& 0xFF;
                    this.reserved3      = ( extra )& 0xF;

                    AppLog.c("VideoPlayer_Video", String.format("onInfo() RTSP_STREAMING_CONTENT_INFO [m_bIsLiveStream(%b), m_reserved_1(%d), m_reserved_2(%d), m_reserved_3(%d)] " ,
                                                    this.isLiveStream , this.reserved1, this.durationMs, this.reserved3 ));

                    // 16 marks live content and 0 marks anything else. The same value goes to the
                    // skin and, when video is on the presentation display, to the presentation as
                    // well.
                    int streamingContentType = this.isLiveStream ? 16 : 0;

                    this.playerControls.setStreamFlags( streamingContentType );

                    if( isDeviceLandscape() && this.presentationHelper != null ) {
                        this.presentationHelper.setContentType( streamingContentType );
                    }
                }

                break;

            case 34322: {
                int nRentalCountUsed2;
                int nRentalCountTotal2;
                AppLog.d("VideoPlayer_Video", "case DivxDrmManagerVO.ONINFO_ID_DIVX_DRM_RENTAL :"+what);

                hasFocusBack = true;

                if(VideoFeature.supportsDlnaRender() && playerControls != null){
                    playerControls.setKeepScreenOn(true,true);
                }

                if( VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && this.isSubtitleEnabled() ) {
                    this.setPowerKey2(true);
                }

                if(VideoFeature.isAotServiceBound() && VideoFeature.isFrameAccurate()) {
                    playerControls.updateRentalState(false);
                }

                if (optionsMenu != null)
                    prepareOptionsMenu2(this.optionsMenu);

                // The upper bits hold the used count, the low byte the total count.
                nRentalCountUsed2 = extra >> 8;
                // This equals extra & 0xFF for non-negative extra. For example, extra 0x0305 (773)
                // gives used 3 and total 5 (773 - 768).
                nRentalCountTotal2 = extra - (nRentalCountUsed2 * 256);

                AppLog.a("VideoPlayer_Video", "nRentalCountUsed: "+nRentalCountUsed2+", nRentalCountTotal:"+nRentalCountTotal2);
                this.isCasting = true;

                // Equal counts mean the last rental view is used up. The expired dialog then shows
                // the total count in both slots.
                if(nRentalCountUsed2 == nRentalCountTotal2 ){

                    // The expired dialog is shown only once, through the same isErrorState guard
                    // that the error handler uses.
                    if(isErrorState != true)
                    {
                        isErrorState = true;

                        seekController.hideControls();

                        onLoadingOrBufferingStop();
                        String strExpired = String.format(getString(R.string.divx_rental_expired_with_count),nRentalCountTotal2, nRentalCountTotal2);
                        if(VideoFeature.supportsTouchPad() ){
                            showDialogWithAlternateText(35, strExpired, false);
                        }else{
                            showQuestionPopup(50, strExpired, false);
                        }
                    }
                }else {

                    if(isErrorState != true )
                    {
                        // Keeps the remaining view count and never lets it go negative. With used
                        // 3 and total 5 it stores 2.
                        if( nRentalCountTotal2 > nRentalCountUsed2 ) {
                            this.brightnessLevel = nRentalCountTotal2-nRentalCountUsed2;
                        }else{
                            this.brightnessLevel =  0;
                        }

                        // The rental confirmation is asked only while isPlayerShown is false, and
                        // it answers through dialogCallback.
                        if( isPlayerShown == false ){
                            seekController.hideControls();
                            onLoadingOrBufferingStop();
                            showDialog(17, String.format(getString(R.string.divx_rental_confirm_choice), nRentalCountUsed2, nRentalCountTotal2), false, dialogCallback);
                        }
                    }
                }

                break;
            }

            case 34339:
            case 34343:
            case 36864:
                AppLog.d("VideoPlayer_Video", "case DivxDrmManagerVO.ONINFO_ID_AUDIO_NOT_SUPPORTED or ONINFO_ID_AUDIO_UNEXISTED :"+what);
                // All three codes set isAlarmMode. Only 34339 and 34343 show the unsupported-audio
                // toast; 36864 is silent.
                this.isAlarmMode = true;

                if( what != 36864) {
                    this.messageDialog.showToast2(R.string.divx_audio_not_supported, Toast.LENGTH_LONG, true);
                }

                if( VideoFeature.isSlowMotionEnabled() ) {
                    this.playerControls.setSpeedLayoutShown(false);
                }
                break;

            case 34340:
                AppLog.d("VideoPlayer_Video", "case DivxDrmManagerVO.ONINFO_ID_VIDEO_NOT_SUPPORTED :"+what);
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Called to indicate a custom info from the player core.
     * @param what - the type of info.
     * @param extra an extra code, specific to the info.
     */
    @Override
    public void onInfoChanged(PlayerCore playerCore, int what, int extra) {
        switch (what) {
            case 0:
                AppLog.c("VideoPlayer_Video", " onCustomInfo(CUSTOM_INFO_DRM_TYPE) m_bIsDRMFilePlaying --> "+isDrmFile);
                AppLog.c("VideoPlayer_Video", " onCustomInfo(CUSTOM_INFO_DRM_TYPE) m_bPreviousFileIsDRMFile --> "+previousFileIsDrm);
                AppLog.c("VideoPlayer_Video", " onCustomInfo(CUSTOM_INFO_DRM_TYPE) m_bIsShowedDRMFilePlayingToast --> "+drmToastShown);
                AppLog.c("VideoPlayer_Video", " onCustomInfo(CUSTOM_INFO_DRM_TYPE) extra --> "+extra);

                if( VideoFeature.supportsCameraAssist() ) {
                    // extra 1 means DRM content; any other value clears the flag. isDrmFile2 and
                    // isDrmFile are set under different feature checks, so they can disagree.
                    isDrmFile2 = ( extra == 1? true : false );
                    AppLog.c("VideoPlayer_Video", "m_bIsDRMFile: " + isDrmFile2);
                }

                if( VideoFeature.isRotateSupported() && !VideoFeature.isGyroEnabled() ) {
                    isDrmFile = ( extra == 1? true : false );

                    // getDisplay() returns presentationDisplay, so this branch runs only while a
                    // presentation display is loaded.
                    if( getDisplay() != null ) {
                        if( presentationHelper != null ) {
                            presentationHelper.setDrmMode( isDrmFile );
                        }

                        if( isDrmFile ) {
                            // DRM output moves back to the phone with change type 2.
                            // switchDisplayDevice reads previousFileIsDrm, so that field must
                            // still hold the previous file's value here.
                            switchDisplayDevice( true, 2 );

                            // DRM content can not be sent to the presentation display; tell the user once.
                            if( drmToastShown == false ) {
                                // Only flips from false to true. This method never clears it, so
                                // the toast appears once.
                                drmToastShown = !drmToastShown;
                                Toast.makeText(context, context.getString(R.string.video_is_not_support_to_send_screen), Toast.LENGTH_SHORT).show();
                            }

                        }
                        else {
                            // Output is moved back to the presentation only when leaving a DRM
                            // file. Normal-to-normal changes leave the routing alone.
                            if( this.previousFileIsDrm  ) {
                                AppLog.c("VideoPlayer_Video", "The new content is normal file but previous content is drm file");
                                switchDisplayDevice( false, 2 );
                            }
                        }
                    }
                    else if (VideoFeature.isDirectLinkWake() && this.isInPictureInPicture()) {
                        if( isDrmFile && !drmToastShown ) {
                            if (this.presentationHelper != null) {
                                this.presentationHelper.loadPresentationDisplay2();

                                // The toast is shown only if a presentation display actually
                                // exists, so nothing is announced when no second screen is
                                // present.
                                if( this.presentationHelper.getPresentationDisplay() != null ) {
                                    drmToastShown = !drmToastShown;

                                    Toast.makeText(context, context.getString(R.string.video_is_not_support_to_send_screen), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    // Updated last, after both branches have compared against the old value.
                    previousFileIsDrm = isDrmFile;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Called when the input stream has been opened.
     */
    @Override
    public void onStreamOpened(PlayerCore playerCore) {
        // The hipri route is started only while applyingFeatures is set; browserSession must then
        // be non-null.
        if(applyingFeatures){
            browserSession.startHipriRoute();
        }
    }

    /**
     *This method is called when player state is changed.
     *
     * @param currentState : changed player state ID
     */
    @Override
    public void onStateChanged(int currentState) {
        AppLog.c("VideoPlayer_Video", "===========================================================");
        AppLog.c("VideoPlayer_Video", "onCurrentStateChanged()  currentState: " +currentState);
        AppLog.c("VideoPlayer_Video", "===========================================================");

        // Remote-control state is pushed only while Bluetooth A2DP is on, using the current
        // position together with the new state.
        if (VideoUtil.isBluetoothA2dpOn2(this.context)) {
            updateRemoteControlState( getCurrentPosition2(), currentState );
        }
    }

    /**
     *This method is called when HDMI cable status is changed.
     *
     * @param isConnected : It will be notified whether HDMI cable is connected or not.
     */
    @Override
    public void setNavigationBarVisible(boolean isConnected){
        AppLog.d("VideoPlayer_Video", " Plug Status : "+ isConnected);

        // The cable state is stored only while playback is suspended: 1 when connected, 2 when
        // not.
        if( this.isPlaybackSuspended() && this.bookmarkStore2 != null ) {

            if( !isConnected ) {
                this.bookmarkStore2.setCableIntentState( 2 );
            }
            else {
                this.bookmarkStore2.setCableIntentState( 1 );
            }
        }

        if( VideoFeature.isMiracastActive()  && this.isPlaybackSuspended() && this.hasSubtitles() ) {

            if( this.bookmarkStore2 != null ) {

                AppLog.d("VideoPlayer_Video", String.format("load from HDMIInterface : isHDMIConnected --> %b", isConnected));

                if( !isConnected ) {
                    this.bookmarkStore2.clearHdmiImage();
                }
                else {
                    // Any pending message 5 is removed before a new one is queued, so rapid plug
                    // events leave only one, delivered 1000 ms later.
                    this.handler.removeMessages(5);
                    Message msg = this.handler.obtainMessage( 5 );
                    this.handler.sendMessageDelayed(msg, 1000);
                }
            }

            // The subtitle drawing cache follows the cable state. This needs playerControls to be
            // non-null.
            this.playerControls.setSubtitlesDrawingCache( isConnected );
        }
    }

    /**
     * Resets the HDMI cable state and clears the HDMI output.
     */
    private void releaseHdmiOutput() {

        if (this.isPlaybackSuspended() && this.bookmarkStore2 != null) {
            // Resets the cable state to 0, the value used by neither plug branch.
            this.bookmarkStore2.setCableIntentState(0);

            if (VideoFeature.isMiracastActive()) {
                this.bookmarkStore2.clearHdmiImage();
                this.playerControls.setSubtitlesDrawingCache(false);
            }
        }
    }

    @Override
    public void stopSeeking() {
        // Controls are hidden only while locked; otherwise this does nothing.
        if (this.seekController != null && this.isLocked()) {
            this.seekController.hideControls();
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // hdmi
    //

    public HdmiInterface getHdmiOutput() {
        return bookmarkStore2;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Dual Screen APIs
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Loads the presentation display from the media router unless in dual-window mode.
     */
    final void resetPresentation() {

        // In picture-in-picture with direct-link wake, the presentation display is left as it was
        // and is not reloaded.
        if(VideoFeature.isDirectLinkWake() && isInPictureInPicture()){
            AppLog.a("VideoPlayer_Video", "return!  DualWindowMode");
        }else{
            AppLog.c("VideoPlayer_Video", " getIsDualWindowMode() -->  "+isInPictureInPicture());
            if( this.presentationHelper != null ) {
                this.presentationHelper.loadPresentationDisplay2();
                // May be null when no second screen is routed. The null is stored anyway, which
                // turns isDeviceLandscape() false.
                presentationDisplay = this.presentationHelper.getPresentationDisplay();
                if( presentationDisplay != null ) {
                    AppLog.d("VideoPlayer_Video", " getPresentationDisplay -->  "+presentationDisplay.toString());
                }
            }
        }
    }

    /**
     * Shows or hides the presentation surface layout.
     */
    public void setPresentationVisible(boolean visible) {

        AppLog.d("VideoPlayer_Video", " setVisibilitySurfaceLayout4Presentation :: bShowPresentation  -->  "+visible);

        // presentationHelper, seekController and audioManager2 are all dereferenced without checks
        // in this method.
        this.playerControls.refreshSurfaceView();

        this.playerControls.updateContext(this.context);

        if( visible ) {
            this.presentationHelper.setSurfaceVisibility( View.VISIBLE );
            seekController.setVolumeLevel(View.VISIBLE);
        }
        else {
            this.presentationHelper.setSurfaceVisibility( View.GONE );
            seekController.setVolumeLevel(View.GONE);
        }

        // bWaitingForFile always mirrors the last visibility requested here.
        bWaitingForFile = visible;

        if( VideoFeature.isRotateWithSound() ) {

            if( bWaitingForFile ) {
                // Audio routing follows the presentation visibility; only the first argument
                // differs between the two calls.
                audioManager2.setRouteState(true, false, true);
            }
            else {
                audioManager2.setRouteState(false, false, true);
            }
        }
    }

    /**
     * Whether the presentation is currently showing.
     */
    public boolean isPresentationActive() {

        if( VideoFeature.isRotateSupported() && this.presentationHelper != null ) {
            return this.presentationHelper.isPresentationShowing();
        }
        else {
            return false;
        }
    }

    /**
     * Unregisters the router callback and dismisses the presentation.
     */
    public void releasePresentation() {
        if( VideoFeature.isRotateSupported() && this.presentationHelper != null ) {
            // The router callback is unregistered before dismissing. presentationDisplay is then
            // cleared, so isDeviceLandscape() and getDisplay() report no presentation afterwards.
            this.presentationHelper.unregisterRouterCallback();
            this.presentationHelper.dismissPresentation();
            presentationDisplay = null;
        }
    }

    /**
     * Whether the skin control is always shown while the presentation is displayed.
     */
    public boolean isNxpEnabled() {

        boolean bRet = false;
        // True only while video is on the presentation display and accessibility is off.
        if( isDeviceLandscape() && !VideoFeature.isAccessibilityOn()) {
            bRet = true;
        }
        AppLog.d("VideoPlayer_Video", " isAlwaysShowSkinControlWhileDisplayingPresentation :: bRet  --> "+bRet);
        return bRet;
    }

    /**
     * Whether the video frame is displayed on the presentation player.
     */
    @Override
    public boolean isDeviceLandscape() {

        boolean isDeviceLandscape = false;

        if( VideoFeature.isRotateSupported() ) {

            // Returns true only if rotation is supported, a display is loaded, the content is not
            // DRM (unless gyro is enabled), and the player is not in direct-link-wake
            // picture-in-picture.
            boolean hasPresentation = presentationDisplay != null;

            // DRM content is never shown on the presentation display.
            if( !VideoFeature.isGyroEnabled() && isDrmFile ) {
                hasPresentation = false;
            }

            if( !VideoFeature.isDirectLinkWake() || !this.isInPictureInPicture() ) {
                isDeviceLandscape = hasPresentation;
            }
        }

        AppLog.c("VideoPlayer_Video", " isVideoFrameDisplayedOnPresentationPlayer  m_bIsDRMFilePlaying : "+isDrmFile);
        AppLog.c("VideoPlayer_Video", " isVideoFrameDisplayedOnPresentationPlayer  bRet : "+isDeviceLandscape);

        return isDeviceLandscape ;
    }

    public SurfaceView getPresentationSurfaceView() {
        return this.presentationHelper != null ? this.presentationHelper.getPresentationSurface(): null;
    }

    @Override
    public Display getDisplay() {
        return presentationDisplay;
    }

    @Override
    public boolean isMultiWindow() {
        return isDrmFile2;
    }

    /**
     * Moves video output to the phone (bToMobile) or to the presentation display.
     * nChangeType 0: network disconnection, 1/2: next or previous play (2: DRM type change).
     */
    private void switchDisplayDevice( boolean bToMobile, int nChangeType ) {

        AppLog.d("VideoPlayer_Video", "switchDisPlayDevice4Miracast :: bToMobile -> " + bToMobile + ", nChangeType ->" +nChangeType );
        AppLog.a("VideoPlayer_Video", "switchDisPlayDevice4Miracast :: Current Title -> " + this.subtitleText);

        if( bToMobile ) {

            // State is saved first, before the DRM early return below can skip the rest.
            this.saveState();

            if( nChangeType == 0 ) {
                AppLog.d("VideoPlayer_Video", "switchDisPlayDevice4Miracast :: miracast_terminated_due_to_network_disconnection ");
            }

            if( !VideoFeature.isGyroEnabled() ) {
                // DRM content stays off the phone surface switch unless this is a type-2 change
                // coming from a non-DRM file. Every other DRM case returns here, which also skips
                // the subtitle refresh at the end.
                if( isDrmFile && (nChangeType == 2 && previousFileIsDrm || nChangeType != 2) ) {
                    return;
                }
            }

            // The phone surface is attached only if its holder exists and the surface is still
            // valid.
            if( playerCore != null && surfaceHolder2 != null && surfaceHolder2.getSurface().isValid() ) {
                playerCore.setDisplay(surfaceHolder2);
                AppLog.c("VideoPlayer_Video", "switchDisPlayDevice4Miracast ::  m_PlayerCore.getCurrentState -> " + playerCore.getCurrentState());
            }

            if( nChangeType == 0 ) {
                if( VideoFeature.isInfoPanel() && isOrientationLocked()) {
                    this.setModeAndRefresh( true, 0 );
                }
            }
            else {
                boolean forceHide;
                // A type-2 change coming from a DRM file keeps the presentation surface. Every
                // other change, including a non-DRM to DRM type-2 change, hides it.
                if( nChangeType == 2 ){
                    if( previousFileIsDrm ) {
                        forceHide = false;
                    }
                    else {
                        AppLog.c("VideoPlayer_Video", "The new content is drm file but previous content is normal file");
                        forceHide = true;
                    }
                }
                else {
                    forceHide = true;
                }

                // The presentation is kept in dual-window mode.
                if( VideoFeature.isDirectLinkWake() && isInPictureInPicture() ) {
                    forceHide = false;
                }

                if( forceHide ) {
                    setPresentationVisible(false);
                }
            }
        }
        else {

            // The main surface is hidden only for non-DRM content; DRM keeps the phone surface.
            if( !isDrmFile ) {
                if( playerControls != null ) {
                    AppLog.c("VideoPlayer_Video", "switchDisPlayDevice4Miracast :: Call forceHideMainSurfaceView() Current Title -> " + this.subtitleText);
                    playerControls.forceHideMainSurface();
                }
            }

            if( VideoFeature.isRotateSupported() && getDisplay() != null && this.presentationHelper != null ) {

                // Safe to dereference because getDisplay() just returned it non-null.
                AppLog.a("VideoPlayer_Video", "m_PresentationDisplay --> "+presentationDisplay.toString());

                // Type 0 and other codes show the presentation normally. Types 1 and 2 force the
                // surface over to the presentation.
                if( nChangeType != 2 && nChangeType != 1) {
                    this.presentationHelper.showPresentation();

                    if( !isDrmFile ) {
                        // The title and time are sent only when touch is disabled. The panel is
                        // held while isNxpEnabled() holds; otherwise the controls show normally.
                        if( !isTouchEnabled() ) {
                            this.presentationHelper.setTitle(this.subtitleText);
                            this.presentationHelper.updatePlaybackTime(getCurrentPosition2(), getDuration2());
                        }

                        if( isNxpEnabled() ) {
                            this.showAndHoldControlPanel2();
                        }
                        else {
                            this.seekController.showControls();
                        }

                    } else if(!VideoFeature.isGyroEnabled()) {
                        this.presentationHelper.setDrmMode( isDrmFile );
                    }
                }
                else {
                    AppLog.d("VideoPlayer_Video", "bFromNextOrPreviousPlay = true -> Force switch Presentation Display");

                    if( playerCore != null && surfaceHolder != null ) {
                        this.setPresentationVisible(true);

                        // The presentation surface is attached only once it is valid; the layout
                        // is updated either way.
                        if( surfaceHolder.getSurface().isValid() ) {
                            playerCore.setDisplay(surfaceHolder);
                        }

                        if (playerControls != null) {
                            playerControls.setVideoLayout3( true  );
                        }
                    }
                    else {
                        AppLog.d("VideoPlayer_Video", "Exception Case --> Force Auto Switch Presentation Display");
                        // Fallback used when the core or the holder is missing: the mode is
                        // flagged and the presentation is shown without attaching a surface.
                        this.presentationSwitchMode = 256;
                        this.presentationHelper.showPresentation();
                    }
                }
            }
        }

        if( isSubtitlesDisplayable() ) {
            this.setSubtitlesLayoutShow2(true);
            if( this.mSubtitleConfig != null ) {
                // The subtitle index is reset before redrawing, so the last search results are
                // drawn again from the start on the new display.
                this.resetSubtitlesIndex();
                this.displaySubtitlesData( this.mSubtitleConfig.getSearchResults() , true );
            }
        }

        if( isSubtitleShown() ) {
            this.setAllAudioLayoutVisibility(View.VISIBLE);
        }
    }

    public void setPresentationState(int what) {
        if (this.presentationHelper != null)
            this.presentationHelper.setPresentationWidth(what);
    }

    public void setPresentationOffset(int what) {
        if (presentationHelper != null)
            presentationHelper.setTime(what);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Message Handler
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    Handler handler = new PlayerMessageHandler(this);

    /**
     * Created during construction with this activity, so the listeners exist before any callback
     * can use them.
     */
    protected VideoDialogManager.QuestionListener dialogCallback = new PlayerDialogListener(this);

    protected VideoDialogManager.InformationDismissListener dialogListener = new PlayerDismissListener(this);

    protected VideoDialogManager.AotDicDismissListener dialogListener2 = new AppsplayDownloadListener(this);
}
