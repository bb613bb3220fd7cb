package com.almero.app.video.ui.player;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.View;
import com.almero.app.video.browser.Interface2Browser;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.assist.ScreenBrightnessManager;
import com.almero.app.video.ui.player.assist.VideoSensorManager;
import com.almero.app.video.ui.player.bookmark.BookmarkManager;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.player.motion.MotionManager;
import com.almero.app.video.ui.player.playlist.PlaylistPopup;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverSkinControl;
import com.almero.app.video.ui.player.subtitle.SubtitleFileList;
import com.almero.app.video.ui.player.subtitle.SubtitlesTranslationManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.DeviceHelper;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;

import java.io.File;

/**
 * Activity that plays a single video or a playlist item; it implements the surface callbacks and
 * the PlayerCore listener, so the flags below carry state from one player callback to the next.
 */
public class VideoPlayer extends Activity implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl {
    private static final String TAG = "VideoPlayer_Video";
    
    /**
     * Delay in milliseconds before BUFFERING_TIMEOUT_EXPIRED is delivered to delayHandler once
     * loading or buffering starts.
     */
    private final static int BUFFERING_TIMEOUT = 250;
    private final static int BUFFERING_TIMEOUT_EXPIRED = 2; 
    
    Context context = null;
    
    PlayerCore playerCore = null;
    private ContentResolver contentResolver = null;
    private SharedPreferences preferences = null;
    
    VolumeManager mediaInfo2 = null;

    private SubtitlesTranslationManager controller = null;

	private PlaylistPopup aspectController = null;
    
    private boolean firstLaunch = true;
    private SmartCoverSkinControl hdmiCallback = null;
    private boolean activityResumed = false;
    private boolean activityStopped = false;
    private boolean configurationChanged = false;
    
    PlayerSkinControl playerControls = null;
    
    PlayerControls seekController = null;
    boolean finishRequested = false;
    VideoSensorManager alertHelper = null;
    
    private DeviceHelper deviceHelper = null;
    AudioRouteHelper audioManager2 = null;
    
    private KeyguardManager.KeyguardLock keyguardLock = null;
    private ComponentName componentName = null;
    private RemoteControlClient remoteClient = null;
    
    private ScreenBrightnessManager assistPlayer = null;
    
    // Flags
    boolean isLocalPlayback = false;
    private boolean bufferingFlag = false;
    private boolean bufferingNotified = false;
    
    private boolean dataSourceSet = false;
    
    PlayerListManager mediaInfo = null;
    
    private boolean bPausedByUser = false;
    
    Interface2Browser browserSession = null;
    
    boolean applyingFeatures = false;
    boolean bPlaybackEnded = false;
    boolean autoResume = true;
    
    SubtitleFileList bindingHelper = null;
    
    // Presentation
    MotionManager presentationPlayer = null;
    private boolean isAudioFocusLost = false;
    
    // Data
    boolean dualWindowMode = false;
    HdmiInterface bookmarkStore2 = null;
    private int retryCount = 5;
    String contentUri = null;
    String contentScheme = null;
    private boolean hdmiConnected = false;
    private boolean presentationShown = false;
    String titleText = "";
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int bufferCount = 0;
    private int chapterCount = 0;
    private boolean isCaptionOn = false;
    private boolean isAspectLocked = false;
    
    private boolean unseekable = false;
    boolean isCasting = false;
    /**
     * -1 means no remembered position; onMediaPrepared re-checks local content when this is 0 or
     * more, and defers HTTP start to onSeekComplete only when it is above 0.
     */
    int positionWhenPaused = -1;
    private int playStateWhenPaused = 1;
    private boolean isErrorShown = false;
    private boolean isControlsVisible = true;
    private int lastState = -1;
    /**
     * Seek position queued while a previous seek was running; onMediaReset applies it and resets
     * it to -1, which means nothing is queued.
     */
    private int audioTrackIndex2 = -1;
    private int bufferPercent2 = 0;
    private boolean isErrorState = false;
    /**
     * startTimeMs and contentSize2 are the date and size read by refreshContentInfo, and stay -1
     * until a read succeeds; isContentValid only logs them.
     */
    private long startTimeMs = -1L;
    private long contentSize2 = -1L;
    Menu optionsMenu = null;
    private String absolutePath2 = null;
    private BookmarkManager bookmarkManager = null;
    boolean deviceMode = false;
    private PresentationMediaRouterManager presentationHelper = null;
    private SurfaceHolder surfaceHolder = null;
    int forceSwitchDisplayMode = 0;
    private int fullWidth = 0;
    private int fullHeight = 0;
    private boolean surfaceCreated = false;
    private boolean surfaceDestroyed = false;
    Handler delayHandler = new VideoPlayerHandler(this);
    protected VideoDialogManager.OnDialogListener dialogListener = new VideoPlayerDialogListener(this);
    
    /**
     * Checks that the content behind contentUri still matches the path recorded earlier. Returns
     * false for a null contentUri, a null cursor, an empty result, a missing file or any
     * exception. Returns true without checking for content URIs not served by a provider and for
     * schemes other than content and file. contentScheme must be set whenever contentUri is,
     * because it is dereferenced with no null check.
     */
    private boolean isContentValid()
    {        
        boolean result = false;
        
        String strAbsolutePath = null;
        long lModifyDate = -1;
        long lFileSize = -1;
        
        boolean bQueryResult = false;
        boolean bException   = false;
        
        if( this.contentUri == null )
        {
            return false;
        }
        
        // A content URI must yield a row; the path from that row decides the result at the end.
        if( contentScheme.equals("content") )
        {
            Cursor tempCursor = null;
            Uri uri = null;
            
            try
            {
                uri = Uri.parse( this.contentUri );

                if( !VideoUtil.isUriFromContentProvider2( this.contentUri, false ) )
                {
                    return true;
                }
                
                tempCursor = this.contentResolver.query( uri, null, null, null, null);
                if( tempCursor == null ) {
                    AppLog.i(TAG,  String.format(" contentResolver.query(%s), null, null, null, null) function returns null", uri.toString() ) );
                    return false;
                }
                else if(tempCursor.getCount() > 0 )
                {
                    tempCursor.moveToFirst();
                    
                    strAbsolutePath = tempCursor.getString( tempCursor.getColumnIndex( MediaStore.Video.Media.DATA ) );
                    
                    // For URIs under this media path the modified date is read in place of the
                    // added date, the same as in refreshContentInfo, so both sides of the logged
                    // comparison use the same column.
                    if( this.contentUri.contains("content://media/lgtvas/video/") )
                        lModifyDate = tempCursor.getLong( tempCursor.getColumnIndex( MediaStore.Video.VideoColumns.DATE_MODIFIED ) );
                    else
                        lModifyDate = tempCursor.getLong( tempCursor.getColumnIndex( MediaStore.Video.VideoColumns.DATE_ADDED ) );
                    
                    lFileSize = tempCursor.getLong( tempCursor.getColumnIndex( MediaStore.Video.VideoColumns.SIZE ) );                    
                    
                    bQueryResult = true;
                    result = true;
                }
                else
                {
                    bQueryResult = false;
                    result = false;
                }
            }
            catch (Exception e)
            {
                bException = true;
                
                AppLog.e(TAG, "error: " + e.getMessage(), e);
            }
            finally
            {
                // Runs on every exit from the try, including the early returns and exceptions, so
                // the cursor is never left open.
                if ( tempCursor != null )
                {
                    tempCursor.close();
                }
            }
            
            if( bException )
            {
                return false;
            }
        }
        else if (contentScheme.equals( "file" ) )
        {
            File file = null;
            
            try
            {
                // new File(null) throws NullPointerException when no path has been recorded; it is
                // caught below and the method returns false.
                file = new File( this.absolutePath2 );
                
                if ( file.exists() )
                {
                    AppLog.i(TAG, this.absolutePath2 + " is exist");
                    strAbsolutePath = this.absolutePath2;
                    lModifyDate = file.lastModified();
                    lFileSize = file.length();
                    
                    bQueryResult = true;
                    result = true;
                }
                else
                {
                    bQueryResult = false;
                    result = false;
                }
            }
            catch(NullPointerException e)
            {
                bException = true;
                e.printStackTrace();
            }
            catch(SecurityException e)
            {
                bException = true;
                e.printStackTrace();
            }
            catch (Exception e)
            {
                bException = true;
                
                AppLog.e(TAG, "error: " + e.getMessage(), e);
            }
            
            if( bException )
            {
                return false;
            }
        }
        else
        {
            return true;
        }
        
        // When a row or file was found, validity depends only on the path matching the recorded
        // one; date and size differences do not change the result.
        if ( bQueryResult )
        {
            AppLog.i(TAG, String.format(" Current Content strAbsolutePath : [%s], TimeStamp : [%d], FileSize[%d] ", this.absolutePath2, this.startTimeMs, this.contentSize2) );
            AppLog.i(TAG, String.format(" Compare         strAbsolutePath : [%s], TimeStamp : [%d], FileSize[%d] ", strAbsolutePath, lModifyDate, lFileSize) );
            
            // File Check
            if( this.absolutePath2 != null && this.absolutePath2.equals(strAbsolutePath) )
            {
                AppLog.i(TAG, String.format(" Content[%s] is valid ", this.absolutePath2 ) );
                
                result = true;
            }
            else
            {
                AppLog.i(TAG, String.format(" Error in Content[%s] ", this.absolutePath2) );
                
                result = false;
            }
        }
                
        return result;
    }
    
    /**
     * Records path, date and size from the provider as the baseline for isContentValid. A null or
     * empty cursor leaves the fields unchanged. Fields read before an exception keep their new
     * values.
     */
    private void refreshContentInfo()
    {
        Cursor tempCursor = null;
        Uri uri = null;
                
        try
        {
            uri = Uri.parse( this.contentUri );
            
            tempCursor = this.contentResolver.query( uri, null, null, null, null);
            if( tempCursor == null ) {
                AppLog.i(TAG,  String.format(" contentResolver.query(%s), null, null, null, null) function returns null", uri.toString() ) );
            }
            else if(tempCursor.getCount() > 0 )
            {
                tempCursor.moveToFirst();
                this.absolutePath2 = tempCursor.getString( tempCursor.getColumnIndex( MediaStore.Video.Media.DATA ) );
                if( this.contentUri.contains("content://media/lgtvas/video/") ) {
                    this.startTimeMs = tempCursor.getLong( tempCursor.getColumnIndex( MediaStore.Video.VideoColumns.DATE_MODIFIED ) );
                } else {
                    this.startTimeMs = tempCursor.getLong( tempCursor.getColumnIndex( MediaStore.Video.VideoColumns.DATE_ADDED ) );
                }
                this.contentSize2 = tempCursor.getLong( tempCursor.getColumnIndex( MediaStore.Video.VideoColumns.SIZE ) );
            }
        }
        catch (Exception e)
        {
            AppLog.e(TAG, "error: " + e.getMessage(), e);
        }
        finally
        {
            if( tempCursor != null ) {
                tempCursor.close();
            }
        }
    }
    
    /**
     * True only while applyingFeatures is set, a browser session exists and its package name
     * equals the literal below.
     */
    boolean isFromAndroidBrowser() {
        
        boolean bFromAndroidBrowser = false;
        
        if( this.applyingFeatures && this.browserSession != null )
        {
            String strPackageName = this.browserSession.getInfo().getPackageName();
            if( strPackageName != null && strPackageName.equals("AndroidBrowser") )
            {
                bFromAndroidBrowser = true;
            }
        }
        
        return bFromAndroidBrowser;
    }
    
    @Override
    public void handleIntent( Intent intent )
    {
        playerControls.updateNetworkStateIcon2(intent);
    }
    
    /**
     * isMenuHidden is true from onLoadingOrBufferingStart until onLoadingOrBufferingStop.
     */
    public boolean isLoading() {
        return isMenuHidden;
    }
    
    private boolean isMenuHidden = false;
    /**
     * Does nothing when canSeek() is true. Otherwise any pending timeout is removed first, so only
     * one BUFFERING_TIMEOUT_EXPIRED message is ever queued.
     */
    public void onLoadingOrBufferingStart() {
        AppLog.e("VideoPlayer_Video", "loading_or_bufferingStart()");
        
        if (!canSeek()) {
            // started loading or buffering
            delayHandler.removeMessages(BUFFERING_TIMEOUT_EXPIRED);
            delayHandler.sendMessageDelayed(delayHandler.obtainMessage(BUFFERING_TIMEOUT_EXPIRED), BUFFERING_TIMEOUT);
            
            isMenuHidden = true;
            
            // hdmiCallback is used only when screen capture, capture mirroring and subtitles are
            // all enabled; onLoadingOrBufferingStop uses the same test, so the same layout gets
            // hidden.
            if (!VideoFeature.isScreenCapture() || !VideoFeature.isScreenCaptureMirror() || !isSubtitleEnabled()) {
                playerControls.showBufferingLayout();
            } else {
                hdmiCallback.showBufferingLayout();
            }
            
            if( isPresentationEnabled() ) {
                // presentation
                if (presentationHelper != null) {
                    presentationHelper.showBufferingLayout();
                }
            }
        }
    }
    
    public void onLoadingOrBufferingStop() {
        AppLog.e("VideoPlayer_Video", "loading_or_bufferingStop()");
        
        // Cancels the timeout unconditionally, even when the start call skipped arming it.
        delayHandler.removeMessages(BUFFERING_TIMEOUT_EXPIRED);
        isMenuHidden = false;
        
        if (!VideoFeature.isScreenCapture() || !VideoFeature.isScreenCaptureMirror() || !isSubtitleEnabled()) {
            playerControls.hideBufferingLayout();
        } else {
            hdmiCallback.hideBufferingLayout();
        }
        
        if( isPresentationEnabled() ) {
            // presentation
            if (presentationHelper != null) {
                presentationHelper.hideBufferingLayout();
            }
        }
    }
    
    /**
     * The branches after the layout update are tried in order and only the first match applies:
     * casting, error state, HTTP start deferred to onSeekComplete, call state, local content
     * re-check, zero video size, then the normal start. Moving a branch changes which case wins.
     */
    @Override
    public void onMediaPrepared(PlayerCore mp) {
        
        AppLog.d("VideoPlayer_Video", "onPrepared()");
        
        if (mp == null) {
            
            AppLog.d("VideoPlayer_Video", "mp == null");
            
        } else {
            
            if (!isKeyguardLocked() && audioManager2 != null) {
                audioManager2.setAudioRouteEnabled(true);
            }            
            
            setVideoWidth3(mp.getVideoWidth());
            setVideoHeight3(mp.getVideoHeight());
            
            AppLog.v("VideoPlayer_Video", "m_nVideoWidth: " + videoWidth + ", m_nVideoHeight: " + videoHeight);
            AppLog.v("VideoPlayer_Video", "getTargetState: " + mp.getTargetState());
            AppLog.v("VideoPlayer_Video", "m_nPlayStateWhenPaused: " + playStateWhenPaused);
            
            if( VideoFeature.supportsRotation() && unseekable )
            {
                AppLog.v("VideoPlayer_Video", "m_bUnseekable == true");
                
                seekController.updateTime();
                int nPeriod = 0;
                seekController.setPanelMode(nPeriod);
            }
            
            if (isNavigationBarVisible()) {
                int nDuration = getDuration2();
                AppLog.e("VideoPlayer_Video", "Duration: " + nDuration);
                seekController.setControlsMode(nDuration);
                
                seekController.updateTime();
                int nPeriod = getCurrentPosition2();
                seekController.setPanelMode(nPeriod);
                
                if( VideoFeature.isInfoPanel() && hasSubtitles() && deviceMode ) {
                    
                    if (bookmarkManager != null) {
                        // filter is enabled for videos of one hour or longer
                        if( getDuration2() >= 3600000 ) {
                            bookmarkManager.setFilterEnabled(true);
                        } else {
                            bookmarkManager.setFilterEnabled(false);
                        }
                    }
                    
                }
            }
            
            if ( this.isCasting ) {
                // playback is not started from here in this state
            }
            else if(this.isErrorState == true) {
                
                AppLog.e("VideoPlayer_Video", "return!  m_bErrorState == true");
                
            } else if( VideoFeature.isSplitScreenDisabled() && this.isHttpSource() && (this.positionWhenPaused > 0) && (playStateWhenPaused == 1) && this.isSeekingAllowed() ) {
                
                AppLog.v("VideoPlayer_Video", " The startVideoPlayback func will be called after onSeekComplete");
                // playback is started in onSeekComplete
                this.isErrorShown = true;
                
            } else if( isCannotPlayState2(context) ) {
                
                AppLog.d("VideoPlayer_Video", "The startVideoPlayback func is not called in CallState");
            }
            else if(this.isLocalPlayback && (this.positionWhenPaused >= 0) && (isContentValid() == false ))
            {
                this.onError( playerCore, 1, 0 );
            }
            else if ( videoWidth == 0 || videoHeight == 0 )
            {
                if(playStateWhenPaused != 0)
                {
                    if( mp.getTargetState() == 3)
                    {
                        AppLog.v("VideoPlayer_Video", "3 call startVMotionTutorial()");
                        startVMotionTutorial2();
                        
                    }
                }
            }
            else
            {
                if( playStateWhenPaused != 0){
                    if( VideoFeature.supportsMediaRouter() ) {
                        AppLog.v("VideoPlayer_Video", "m_nVideoWidth: " + videoWidth + ", m_nVideoHeight: " + videoHeight);
                        
                        playerControls.setViewSize(videoWidth, videoHeight);
                        playerControls.setVideoLayout3( true );
                        
                        // bufferCount and chapterCount hold the surface size here; with
                        // presentation enabled fullWidth and fullHeight replace them. Playback
                        // starts from this method only if that size equals the controls' margins,
                        // for example 1920×1080 against 1920×1080.
                        int nSurfaceWidth = this.bufferCount;
                        int nSurfaceHeight = this.chapterCount;
                        if( isPresentationEnabled() ) {
                            nSurfaceWidth = fullWidth;
                            nSurfaceHeight = fullHeight;
                        }
                        
                        AppLog.v("VideoPlayer_Video", "nSurfaceWidth: " + nSurfaceWidth + ", nSurfaceHeight: " + nSurfaceHeight);
                        AppLog.v("VideoPlayer_Video", "m_nResizedWidth: " + playerControls.getLeftMargin() + ", m_nResizedHeight: " + playerControls.getTopMargin());
                        
                        if( (nSurfaceWidth == playerControls.getLeftMargin()) && (nSurfaceHeight == playerControls.getTopMargin()) 
                            && (mp.getTargetState() == 3) ) {
                            
                            AppLog.v("VideoPlayer_Video", "1 call startVMotionTutorial() ");
                            startVMotionTutorial2();
                        }
                    } else {
                        if( mp.getTargetState() == 3) {
                            AppLog.v("VideoPlayer_Video", "2 call startVMotionTutorial()");
                            startVMotionTutorial2();
                            
                        }
                    }  
                }
            }
        }
    }
    
    /**
     * Starts playback with startVideoPlayback3(true); when the quality tab feature is on, it
     * starts only if presentationPlayer is non-null. Dimming is scheduled afterwards, whether or
     * not playback was started.
     */
    public void startVMotionTutorial2() 
    {
        AppLog.d("VideoPlayer_Video", "startVMotionTutorial()");
        
        if( VideoFeature.isQualityTabEnabled() ) {
            if (presentationPlayer != null) {
                    startVideoPlayback3( true );
            }
        } else {
                startVideoPlayback3( true );
        }
        
        if( VideoFeature.isRotateSupported() ) { 
            if( this.isPresentationEnabled() && assistPlayer != null ) {
                assistPlayer. scheduleDimming();
            }
        }
    }
    
    @Override
    public void onVideoSizeChanged2(PlayerCore mp, int width, int height) {
        
        AppLog.d("VideoPlayer_Video", 
                String.format("onVideoSizeChanged() :: isPlaying[%b], width[%d], height[%d]", 
                        isTouchEnabled(), width, height)
                        );
        if( VideoFeature.isRotateSupported() ) {
            isAspectLocked = true;  
        }
        
        // A 0×0 size sets isCaptionOn and, with rotation support, shows the audio layouts; any
        // other size clears it.
        if( width == 0 && height == 0 ) {
            isCaptionOn = true;
            
            if( VideoFeature.isRotateSupported() ) {
                setAllAudioLayoutVisibility(View.VISIBLE);
            }
        }
        else
        {
            isCaptionOn = false;
            
            if( seekController.isBusy() ||   
                ( VideoFeature.isRotateSupported() && (getDisplay() != null) )) {
                setAllAudioLayoutVisibility(View.GONE);
            }
        }
        
        // Captured before the setters run so that the comparison below sees the previous size.
        int nVideoWidthOld = this.videoWidth;
        int nVideoHeightOld = this.videoHeight;
        
        setVideoWidth3(width);
        setVideoHeight3(height);
        
        if( VideoFeature.isRotateSupported() ) {
            AppLog.d(TAG, "onVideoSizeChanged()  m_nForceSwitchDisplayMode : " + forceSwitchDisplayMode);
            
            // when the 0x200 flag is set the old size is cleared so that the layout is always redone
            if( (forceSwitchDisplayMode & 0x200) == 0x200 ) {
                nVideoWidthOld = 0;
                nVideoHeightOld = 0;
            }
        }
        
        AppLog.v("VideoPlayer_Video", "width: " + width + ", height: " + height);
        AppLog.v("VideoPlayer_Video", "nVideoWidthOld: " + nVideoWidthOld + ", nVideoHeightOld: " + nVideoHeightOld);
        AppLog.v("VideoPlayer_Video", "mVideoWidth: " + videoWidth + ", mVideoHeight: " + videoHeight);
        
        {
            // Layout is redone only for a non-zero new size that differs from the old one. For
            // example, 1280×720 followed by 1280×720 does nothing unless the 0x200 flag cleared
            // the old size, and a change to 0×0 never triggers it.
            if (( this.videoWidth != 0 && this.videoHeight != 0 ) && (nVideoWidthOld != videoWidth || nVideoHeightOld != videoHeight)) {
                AppLog.v("VideoPlayer_Video", "nVideoWidthOld != m_nVideoWidth || nVideoHeightOld != m_nVideoHeight");
                
                playerControls.setViewSize(videoWidth, videoHeight);
                playerControls.setVideoLayout3(true);                
                playerControls.setControlView3();
            }
        } 
    }
    
    /**
     * Handles a percentage for network playback only; local playback ignores it. For RTSP, values
     * below 100 show buffering progress while dataSourceSet is false, and 100 or more finishes
     * RTSP buffering. Other network sources store the value as the buffered percentage.
     */
    @Override
    public void onSeekStarted(PlayerCore mp, int percent) {
        AppLog.i("VideoPlayer_Video", 
                "onBufferingUpdate()" + "  percent: " + percent + ", m_bCalledSetDataSource: " + dataSourceSet);
        
        if( !isLocalPlayback ) {
            if (isRtspSource() ) {
                if (percent < 100) {
                    bufferingFlag = true;
                                
                    if( !dataSourceSet ) {
                        
                        // bufferingNotified keeps the one-time control changes and buffering start
                        // to the first update below 100.
                        if (bufferingNotified == false) {    // called once
    
                            bufferingNotified = true;
                            
                            if( isSeekingAllowed() ) {
                                if (VideoFeature.supportsSplitView()) {
                                    seekController.setMuted(false);
                                }
                                
                                if( VideoFeature.isWifiDisplayOff() ) {
                                    playerControls.setControlViewVisible(false);
                                }
                            }
                            
                            if( VideoFeature.supportsSplitView() ) { 
                                // With split view, buffering is not shown while
                                // playStateWhenPaused is 2.
                                if (playStateWhenPaused != 2 ) {
                                    onLoadingOrBufferingStart();
                                }
                            } else {
                                onLoadingOrBufferingStart();
                            }
                        }
                        
                        seekController.setPlaybackState( false, percent );
                        if( isPresentationEnabled() ){
                            if (presentationHelper != null) {
                                presentationHelper.setBufferingProgress( false, percent );
                            }
                            
                        }                        
                    }      
                } else {
                    processAfterRtspBufferingFinished3();
                }
            } else {
                // 99 is stored as 100, so the buffered bar can reach full.
                if( percent == 99 ) {
                    percent = 100;
                }
                bufferPercent2 = percent;
                
                if( isNavigationBarVisible() ) {
                    seekController.setTimeout( percent );
                }
            }
        }
    }
    
    @Override
    public void onTimeUpdate(PlayerCore mp, int time) {
        // The panel follows reported time only when not in the playing state, for live content, or
        // when seeking is not allowed.
        if( !seekController.isPlayingState() || isLive() || !isSeekingAllowed() ){
        
            seekController.setPanelMode( time );
        }
        
        if( VideoFeature.isInfoPanel() ) {
            if( this.isOrientationLocked() ) {
                // bookmarkManager must be non-null whenever the info panel feature is on and
                // orientation is locked; there is no null check here.
                bookmarkManager.setCurrentTime(time);
            }
        }
    }
    
    @Override
    public void onMediaReset(PlayerCore mp) {
        AppLog.d("VideoPlayer_Video", "onSeekComplete()");
        
        // Nothing is done once playerCore has been cleared.
        if( playerCore != null ) {
            
            if (!seekController.isPlayingState() && (isLive() || !isSeekingAllowed())) {
                seekController.updateTime();
                int nPeriod = getCurrentPosition2();
                seekController.setPanelMode(nPeriod);
            }
            if (isRtspSource()) {
                processAfterRtspBufferingFinished3();
            }
            if ( VideoFeature.isWifiDisplayOff() && isHttpSource() && isTouchEnabled()) {
                playerControls.setControlViewVisible(true);
            }
            
            if (VideoFeature.isSplitScreenDisabled() && isErrorShown) {
                if( isHttpSource() ){
                    isErrorShown = false;
                    startVideoPlayback3(true);
                }
            }
            
            if (VideoFeature.isNavBarSupported() ) {
                isControlsVisible = true;
                
                // run the seek that was requested while the previous one was in progress
                if( audioTrackIndex2 >= 0 ) {
                    seekTo2(audioTrackIndex2 );
                    audioTrackIndex2 = -1;
                    lastState = -1;
                }
            }
        }
    }
    
    @Override
    public void onMediaReleased(PlayerCore mp) {
        
        AppLog.d("VideoPlayer_Video", "onCompletion()");
        
        if( playerCore != null ) {
            AppLog.i("VideoPlayer_Video", "CurrentState: " + playerCore.getCurrentState());
        }
        
        if ( VideoFeature.isMiracastActive() ) {
            if (bookmarkStore2 != null ) {
                bookmarkStore2.clearHdmiImage();
            }
        }
        
        // Local or dual-window playback moves the panel to the duration, saves the bookmark and
        // resume point, then moves on through processPrevNextLocalPlayBack3(0) instead of
        // finishing.
        if( isLocalPlayback || dualWindowMode ) {
            
            seekController.updateTime();
            int nPeriod = getDuration2();
            seekController.setPanelMode(nPeriod);
            
            // The reference is dropped after closing, so a later completion does not close the
            // menu again.
            if(optionsMenu != null){
                optionsMenu.close();
                optionsMenu = null;
            }
            
            saveBookmarkIfNeeded3();
            
            // store the resume point of the current playlist item
            if( isPlaylistContinuable() ) {
                int index = mediaInfo.getCurrentIndex();
                mediaInfo.setItemValue(index, getBookmark4(0));
            }
            
            processPrevNextLocalPlayBack3(0);
            
        } else {
            
            // In error state nothing is done here. browserSession must be non-null whenever
            // applyingFeatures is set. For a web viewer session, event 113 is sent and the
            // activity stays open with bPlaybackEnded set.
            if( this.isErrorState == false ) {
                boolean shouldFinish = true;
                if( this.applyingFeatures ) {
                    if( browserSession.isAndroidWebViewer() ){
                        browserSession.sendEvent( 113 );
                        this.bPlaybackEnded = true;
                        shouldFinish = false;
                    } else {
                        browserSession.stopNetworkFeature();
                    }
                }
                if (shouldFinish) {
                    finish();
                }
            }
        }
    }
}
