/*
 * Holds process-wide video player state: the popup view mode, multiple selection, the current URI,
 * the video size, the safe-box flag, a resume bundle and the last played item. Most values exist
 * in two independent forms. One is an in-memory getter and setter pair that starts fresh in each
 * process. The other is a load and save pair that reads and commits the same value in the private
 * "AOTVideoPreferences" store. onCreate prepares VideoFeature and VideoUris, picks a theme, resets
 * state and, behind feature checks, unregisters the media-button receiver and builds the
 * audio-focus helper; thumbnail and bitmap caches are created lazily under the application's lock.
 */
package com.almero.app.video.application;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.net.Uri;
import android.os.Bundle;

import com.almero.app.video.aot.playlist.AotListManager.RestoreItem;
import com.almero.app.video.common.MediaButtonBroadcastReceiver;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.ui.playlist.cache.BitmapCache;
import com.almero.app.video.ui.playlist.cache.LocalImageCacheService;
import com.almero.app.video.ui.playlist.cache.TCloudImageCacheService;
import com.almero.app.video.ui.playlist.cache.ThumbnailCache;
import com.almero.app.video.ui.playlist.cache.YoutubeImageCacheService;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioFocusHelper;
import com.almero.app.video.util.AudioFocusHelper.AudioFocusType;

public class VideoApplication extends Application {
    // 1 is the single view mode
    private int viewMode = 1;
    private int listViewType = 1;

    private boolean multipleSelection = false;

    /**
     * Cleared by resetState. saveUri and loadUri keep a separate string copy in the preferences,
     * so setting one never changes the other.
     */
    private Uri uri;
    
    private Bundle resumeState;
    
    /**
     * Filled from the preferences by getLastPlayed on first use; saveLastPlayed replaces it and
     * writes it through.
     */
    private RestoreItem lastPlayed;

    /**
     * All four caches stay null until their getter is first called, and are then created once
     * under the instance lock.
     */
    private BitmapCache mBitmapCache;
    private LocalImageCacheService mLocalImageCacheService;
    private YoutubeImageCacheService mYoutubeImageCacheService;
    private TCloudImageCacheService mTCloudImageCacheService;

    private boolean fromSafeBox = false;
    
    /**
     * Both stay 0 until setVideoSize is called; the stored copies under "aot_videowidth" and
     * "aot_videoheight" also default to 0.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    
    /**
     * Runs once when the process starts, before any of the app's activities or services are
     * created.
     */
    @Override
    public void onCreate() {
        AppLog.warn("VideoApplication", "onCreate()");
        super.onCreate();
        
        // VideoFeature receives this context before any of the feature checks below are made.
        VideoFeature.initDeviceFeatures(this);
        VideoUris.init(this);
        
        // When isSdkAtLeast14 holds, one of two numeric theme ids is used for the two Wi-Fi
        // display cases, with DeviceDefault light as the fallback; otherwise the black no-title
        // theme is used.
        if(VideoFeature.isSdkAtLeast14()) {
            // Vendor framework themes
            if(VideoFeature.isWifiDisplayMode()){
                setTheme(16975579);
            } else {
                if(VideoFeature.isWifiDisplayActive()) {
                    setTheme(16975554);
                } else {
                    setTheme(android.R.style.Theme_DeviceDefault_Light);
                }
            }
        } else {
            setTheme(android.R.style.Theme_Black_NoTitleBar);
        }
        
        // Puts the view mode back to 1 and clears the URI and the resume bundle for the new
        // process.
        resetState();
        
        if (VideoFeature.isSubtitleDefault()) {
            // Besides unregistering, this fills mAudioManager, which the scan branch below then
            // reuses instead of fetching the service again.
            unregisterRemoteControl();
        }
        
        // mAudioFocusHelper is built only here and only when isScanEnabled holds. Otherwise
        // requestAudioFocus, abandonAudioFocus and the other focus methods log and do nothing.
        if(VideoFeature.isScanEnabled()) {
            if(mAudioManager == null) {
                mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
            }
            if(mAudioFocusHelper == null) {
                mAudioFocusHelper = new AudioFocusHelper(mAudioManager);
            }
        }        
    }
    
    /**
     * Creates the audio manager and the receiver's component name once and keeps them in fields.
     * The unregister call itself is skipped when isRatingOff holds, but the fields are filled
     * either way.
     */
    private void unregisterRemoteControl() {
        AppLog.warn("VideoApplication", "unregisterRemoteControlAfterProcessKill()");
        if(mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
        }
                
        if (mRemoteControlResponder == null) {
            mRemoteControlResponder = new ComponentName(getPackageName(),
                    MediaButtonBroadcastReceiver.class.getName());
        }
        if(!VideoFeature.isRatingOff()) {
            mAudioManager.unregisterMediaButtonEventReceiver(mRemoteControlResponder);
        }
    }
    
    /**
     * Starts false in each process and is never written to the preferences.
     */
    private boolean mStateFlag=false;
    public boolean getStateFlag(){
        return mStateFlag;
    }
    
     public void setStateFlag(boolean state){
         mStateFlag = state;
    }
     
    /**
     * Leaves multipleSelection, fromSafeBox, the video size and lastPlayed untouched.
     */
    private void resetState() {
        resetViewMode();
        uri = null;
        resumeState = null;
    }

    /**
     * Synchronized on this application, so concurrent first calls still create a single service.
     * The log runs before creation and prints null on the first call. The YouTube and TCloud
     * getters below follow the same pattern with their own service classes.
     */
    public synchronized ThumbnailCache getLocalImageCache() {
        AppLog.debug("VideoApplication", "mLocalImageCacheService : " + mLocalImageCacheService);
        if(mLocalImageCacheService == null) {
            mLocalImageCacheService = new LocalImageCacheService(getApplicationContext());
        }
        
        return mLocalImageCacheService;
    }
    
    public synchronized ThumbnailCache getYoutubeImageCache() {        
        AppLog.debug("VideoApplication", "mYoutubeImageCacheService : " + mYoutubeImageCacheService);
        if(mYoutubeImageCacheService == null) {
            mYoutubeImageCacheService = new YoutubeImageCacheService(getApplicationContext());
        }
        
        return mYoutubeImageCacheService;
    }

    public synchronized ThumbnailCache getTCloudImageCache() {
        AppLog.debug("VideoApplication", "mTCloudImageCacheService : " + mTCloudImageCacheService);
        if(mTCloudImageCacheService == null) {
            mTCloudImageCacheService = new TCloudImageCacheService(getApplicationContext());
        }
        
        return mTCloudImageCacheService;
    }
    
    
    
    /**
     * Same lazy creation under the instance lock; BitmapCache is built without a context.
     */
    public synchronized BitmapCache getBitmapCache() {
        if(mBitmapCache == null)
            mBitmapCache = new BitmapCache();
        
        return mBitmapCache;
    }
    
    /**
     * Empties the cache but keeps the instance. Before the first getBitmapCache call it creates
     * nothing. It shares the lock with getBitmapCache, so a clear cannot overlap creation.
     */
    public synchronized void clearBitmapCache() {
        if(mBitmapCache != null) {
            mBitmapCache.clear();
            AppLog.debug("VideoApplication", "mBitmapCache.clear()");
        }
    }
    
    /**
     * Keeps the item in memory and writes it through with commit(), which writes synchronously
     * before returning. A null item stores a null path and -1 for both ids. The next getLastPlayed
     * then rebuilds RestoreItem(null, -1, -1) instead of returning null. The item id and source id
     * go under "aot_videoitem_filesize" and "aot_videoitem_duration", the same keys getLastPlayed
     * reads.
     */
    public void saveLastPlayed(RestoreItem lastPlayed) {
        
        this.lastPlayed = lastPlayed;
        String filePath = null;
        long itemId = -1;
        long sourceId = -1;
        
        if(this.lastPlayed != null) {
            filePath = lastPlayed.path;
            itemId = lastPlayed.itemId;
            sourceId = lastPlayed.sourceId;
        }
        
        SharedPreferences.Editor editor = getSharedPreferences("AOTVideoPreferences", MODE_PRIVATE).edit();
        editor.putString("aot_videoitem_path", filePath);
        editor.putLong("aot_videoitem_filesize", itemId);
        editor.putLong("aot_videoitem_duration", sourceId);
        editor.commit();
    }
    
    /**
     * Never returns null. With nothing cached, it builds an item from the stored path and ids,
     * using null, -1 and -1 when nothing was saved. It caches that item, so stored values are read
     * again only after saveLastPlayed(null) clears the cache.
     */
    public RestoreItem getLastPlayed() {
        if(lastPlayed == null) {
            SharedPreferences sharedSource = getSharedPreferences("AOTVideoPreferences", MODE_PRIVATE);
            String filePath = sharedSource.getString("aot_videoitem_path", null);
            long itemId = sharedSource.getLong("aot_videoitem_filesize", -1);
            long sourceId = sharedSource.getLong("aot_videoitem_duration", -1);
            lastPlayed = new RestoreItem(filePath, itemId, sourceId);
        }
        
        return lastPlayed;
    }
    
    public int getViewMode() {
        return viewMode;
    }

    /**
     * Returns the stored mode, 1 if it was never saved, and leaves viewMode unchanged.
     */
    public int getSavedViewMode() {
        SharedPreferences shared = getSharedPreferences("AOTVideoPreferences", MODE_PRIVATE);
        int AOTViewMode = shared.getInt("aot_view_mode", 1);
        AppLog.verbose("VideoApplication","AOTViewMode: "+AOTViewMode);
        return AOTViewMode;
    }
    
    public boolean isSingleViewMode() {
        return viewMode == 1;
    }

    /**
     * Changes only the in-memory mode; saveViewMode persists a value separately.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /** The list's view type (1 list, 2 grid), apart from the popup player's view mode above. */
    public void setViewType(int viewType) {
        this.listViewType = viewType;
    }
    
    /**
     * Persists only; viewMode keeps whatever it held before.
     */
    public void saveViewMode(int viewMode) {
        SharedPreferences.Editor editor = getSharedPreferences("AOTVideoPreferences", MODE_PRIVATE).edit();
        editor.putInt("aot_view_mode", viewMode);
        editor.commit();
    }

    private void resetViewMode() {
        this.viewMode = 1;
    }

    public boolean getMultipleSelection() {
        return multipleSelection;
    }

    /**
     * Returns the stored flag boxed as Boolean, false if it was never saved; multipleSelection is
     * not changed.
     */
    public Boolean loadVideoListMultiple()  {
        SharedPreferences shared = getSharedPreferences("AOTVideoPreferences", MODE_PRIVATE);
        Boolean videolistMultiple = shared.getBoolean("aot_videolist_multiple", false);
        AppLog.verbose("VideoApplication","videolistMultiple: "+videolistMultiple);
        return videolistMultiple;
    }
    
    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }
    
    public void saveVideoListMultiple(boolean multipleSelection){
        SharedPreferences.Editor editor = getSharedPreferences("AOTVideoPreferences", MODE_PRIVATE).edit();
        editor.putBoolean("aot_videolist_multiple", multipleSelection);
        editor.commit();
    }

    public Uri getUri() {
        return uri;
    }
    
    /**
     * Returns the stored string, or null if none was saved. It is not parsed into a Uri and does
     * not change uri.
     */
    public String loadUri(){
        SharedPreferences shared = getSharedPreferences("AOTVideoPreferences", MODE_PRIVATE);
        String strUri = shared.getString("aot_uri", null);
        AppLog.verbose("VideoApplication","strUri: "+strUri);
        return strUri;
    }
    
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void saveUri(String uri){
        SharedPreferences.Editor editor = getSharedPreferences("AOTVideoPreferences", MODE_PRIVATE).edit();
        editor.putString("aot_uri", uri);
        editor.commit();
    }

    
    public boolean getFromSafeBox() {
        return fromSafeBox;
    }
    
    /**
     * Stored flag, false if it was never saved; the fromSafeBox field is left as it is.
     */
    public Boolean loadFromSafeBox() {
        SharedPreferences shared = getSharedPreferences("AOTVideoPreferences", MODE_PRIVATE);
        Boolean fromSafeBox = shared.getBoolean("aot_from_safe_box", false);
        AppLog.verbose("VideoApplication","fromSafeBox: "+fromSafeBox);
        return fromSafeBox;
    }
    
    public void setFromSafeBox(boolean fromSafeBox) {
        this.fromSafeBox = fromSafeBox;
    }
    
    public void saveFromSafeBox(boolean isSafeBox) {
        SharedPreferences.Editor editor = getSharedPreferences("AOTVideoPreferences", MODE_PRIVATE).edit();
        editor.putBoolean("aot_from_safe_box", isSafeBox);
        editor.commit();
    }
    
    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
    
    /**
     * Stored width, 0 if it was never saved; videoWidth is not updated. loadVideoHeight works the
     * same for the height.
     */
    public int loadVideoWidth()  {
        SharedPreferences shared = getSharedPreferences("AOTVideoPreferences", MODE_PRIVATE);
        int videoWidth = shared.getInt("aot_videowidth", 0);
        AppLog.verbose("VideoApplication","videoWidth: "+videoWidth);
        return videoWidth;
    }
    
    public int loadVideoHeight()  {
        SharedPreferences shared = getSharedPreferences("AOTVideoPreferences", MODE_PRIVATE);
        int videoHeight = shared.getInt("aot_videoheight", 0);
        AppLog.verbose("VideoApplication","videoHeight: "+videoHeight);
        return videoHeight;
    }    
    
    /**
     * In memory only; saveVideoSize stores the pair separately.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }
    
    /**
     * Writes both dimensions in one commit, so they are stored together.
     */
    public void saveVideoSize(int videoWidth, int videoHeight) {
        SharedPreferences.Editor editor = getSharedPreferences("AOTVideoPreferences", MODE_PRIVATE).edit();
        editor.putInt("aot_videowidth", videoWidth);
        editor.putInt("aot_videoheight", videoHeight);
        editor.commit();
    }
    
    public Bundle getResumeState() {
        return resumeState;
    }

    // Copies the saved playback state from the preferences into the bundle
    public void putPlaybackExtras(Bundle bundle) {
        // bundle must be non-null. Stored keys that are absent get defaults: -999 for
        // current_position, current_playstate and duration, 0 for the subtitle offset, true for
        // subtitle display, false for the flags and null for the subtitle path.
        SharedPreferences shared = getSharedPreferences("AOTVideoPreferences", MODE_PRIVATE);
        bundle.putInt("subtitles_sync_offset", shared.getInt("subtitles_sync_offset", 0));
        bundle.putBoolean("subtitles_text_display_onoff", shared.getBoolean("subtitles_text_display_onoff", true));
        // This block and the DRM, codec and title blocks below each sit behind their own feature
        // check. When a check fails, the key is left out of the bundle rather than set to a
        // default.
        if(VideoFeature.isLoopEnabled()) {
            bundle.putBoolean("subtitles_file_exist", shared.getBoolean("subtitles_file_exist", false));
            bundle.putString("subtitles_file_path", shared.getString("subtitles_file_path", null));
        }        
        bundle.putInt("current_position", shared.getInt("current_position", -999));
        
        if (VideoFeature.isRotateSupported()) {
            bundle.putBoolean("is_drm_file", shared.getBoolean("is_drm_file", false));
        }
        if(VideoFeature.isSplitScreen()) {
            bundle.putBoolean("is_use_3rd_party_codec", shared.getBoolean("is_use_3rd_party_codec", false));
            bundle.putBoolean("has_subtitles_file_from_intent", shared.getBoolean("has_subtitles_file_from_intent", false));
            // streaming_title is copied only when it was stored, so a reader sees a missing key
            // instead of an empty title.
            if(shared.contains("streaming_title")) {
                bundle.putString("streaming_title", shared.getString("streaming_title", ""));
            }
        }
        
        if (!VideoFeature.isLockModeOff() ) {
            bundle.putInt("current_playstate", shared.getInt("current_playstate", -999));
        }
        
        bundle.putBoolean("is_playing_when_dialog_popup", 
                shared.getBoolean("is_playing_when_dialog_popup", false));
        
        bundle.putInt("duration", 
                shared.getInt("duration", -999));

    }
    
    public void setResumeState(Bundle resumeState) {
        this.resumeState = resumeState;
    }

    private AudioManager mAudioManager = null;
    private ComponentName mRemoteControlResponder = null;

    private boolean m_bCallState = true;
    private int mSelectedIndex = -1;

    private AudioFocusHelper mAudioFocusHelper = null;
    
    public void setSelectedIndex(int value) {
        mSelectedIndex = value;
    }

    /**
     * Forwards to the helper, which exists only if isScanEnabled held in onCreate; otherwise the
     * request is only logged.
     */
    public void requestAudioFocus(OnAudioFocusChangeListener focusChangeListener,
            AudioFocusType focusType) {

        AppLog.debug("VideoApplication", "onRequestAudioFocus()  type: " + focusType);

        if(mAudioFocusHelper != null) {
            mAudioFocusHelper.request(focusChangeListener, focusType);
        }
    }

    public void abandonAudioFocus(OnAudioFocusChangeListener focusChangeListener,
            AudioFocusType focusType) {
        
        AppLog.debug("VideoApplication", "onAbandonAudioFocus()  type: " + focusType);
        
        if(mAudioFocusHelper != null) {
            mAudioFocusHelper.abandon(focusChangeListener, focusType);
        }       
    }    
    
    /**
     * Calls setChanged on the helper when it exists and is a no-op otherwise.
     */
    public void setAudioFocusChangedFlag3() {

        AppLog.debug("VideoApplication", "setAudioFocusChangedFlag()  m_bAudioFocusChanged = true");
        if(mAudioFocusHelper != null) {
            mAudioFocusHelper.setChanged();
        }
    }
    
    /**
     * Null until onCreate or unregisterRemoteControl fetches the service, and still null if
     * neither the isSubtitleDefault nor the isScanEnabled branch ran.
     */
    public AudioManager getAudioManager() {
        return mAudioManager;
    }

    public void setCallState2(boolean onCall) {
        AppLog.debug("VideoApplication", "setCallState()  state: " + onCall);
        if(mAudioFocusHelper != null) {
            mAudioFocusHelper.setCallState(onCall);
        }
    }
    
    /**
     * Passes the direction straight to the helper when it exists; without it the call is only
     * logged.
     */
    public void countInstance(boolean increase) {
        AppLog.debug("VideoApplication", "onCountInstance()  up: " + increase);
        if(mAudioFocusHelper != null) {
            mAudioFocusHelper.countInstance(increase);
        }
    }
   
}
