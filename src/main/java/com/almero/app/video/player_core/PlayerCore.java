/*
 * Wraps one MediaPlayer and tracks its lifecycle as two values: a current state, and a target
 * state that callers have asked for. initPlayer resets or creates the player, attaches the
 * listener objects, sets the data source and starts asynchronous preparation. The listener classes
 * then update sizes, state and callbacks through the package fields. Calls that need a prepared
 * player check isInPlaybackState; otherwise they only record intent, such as a pending seek
 * position or the target state. A surface holder must be set before initPlayer, which otherwise
 * returns false.
 */
package com.almero.app.video.player_core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

public class PlayerCore {

	private Context context = null;
	PlayerCoreListener listener = null;
	/**
	 * Always this instance; it is passed as the source in every listener callback.
	 */
	PlayerCore owner = null;
	
	private boolean aotApp = false;
	
	private PSurfaceView surfaceView = null;
	private Uri uri = null;
	boolean isRtsp = false;
	/**
	 * -1 means unknown; getDuration caches the first positive value read from the player.
	 */
	private int duration = -1;
	/**
	 * Last nonzero position read from the player, returned when the player cannot be queried.
	 */
	private int storedPosition = 0;
	/**
	 * Time last sent through onTimeUpdate; the handler skips sending the same value twice in a
	 * row.
	 */
	int lastSentTime = 0;
	
	int videoWidth = 0;
	int videoHeight = 0;
	
	int bufferPercent = 0;
	/**
	 * Position of a seek asked for while the player could not seek; set to 0 when a seek is issued
	 * directly.
	 */
	int pendingSeekPosition = 0;
	
	/**
	 * Used only with the resume feature: a target that getCurrentPosition returns once in place of
	 * the player's position.
	 */
	private boolean seekPending = false;
	private int seekTarget = 0;
	
	boolean subtitlesRunning = false;
	/**
	 * currentState is what the player is in now; targetState is what callers requested, kept even
	 * when the request could not be carried out yet.
	 */
	int currentState = State.IDLE;
	int targetState = State.IDLE;	
	/**
	 * Stored as index plus one, so 0 means no track was preselected.
	 */
	int preSelectedTrack = 0;
	
	private SurfaceHolder surfaceHolder = null;
	
	MediaPlayer mediaPlayer = null;
	private boolean wfdDrmFlag = false;
	
	/**
	 * A no-argument Handler uses the looper of the thread constructing PlayerCore, so time updates
	 * run on that thread.
	 */
	private Handler updateHandler = new PlayerCoreHandler(this);
	
	/**
	 * Each listener holds this core and is set on the player in every initMediaPlayer2 call that
	 * gets past its early returns.
	 */
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
	MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
	MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
	MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
	MediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingListener(this);
	MediaPlayer.OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);
	MediaPlayer.OnInfoListener infoListener = new InfoListener(this);
	
	/**
	 * IDLE, PREPARING and ERROR count as outside the playback state in isInPlaybackState.
	 */
	public interface State {
		int IDLE = 0;
		int PREPARING = 1;
		int ERROR = -1;
		int PLAYING = 3;
		int PAUSED = 4;
	}
	
	public interface PlayerCoreListener {
		void onBufferingUpdate(PlayerCore pc, int position);
		void onVideoSizeChanged2(PlayerCore pc, int width, int height);
		void onTimeUpdate(PlayerCore pc, int time);
		void onStateChanged(int state);
		void onMediaPrepared(PlayerCore pc);
		/**
		 * Has an empty default, so implementers need not override it.
		 */
		default void onPreparedAt(PlayerCore pc, int position) {}
		boolean onInfo(PlayerCore pc, int what, int extra);
		void onCustomInfo(PlayerCore pc, int what, int extra);
		boolean onError(PlayerCore pc, int what, int extra);
		void onCompletion(PlayerCore pc);
		void onSeekComplete(PlayerCore pc);
		void onStreamOpened(PlayerCore pc);
	}
	
	public PlayerCore(Context context) {
		AppLog.info("PlayerCore", "========================================================================");
		AppLog.info("PlayerCore", " PlayerCore()");
		AppLog.info("PlayerCore", "========================================================================");
		
		this.context = context;
		owner = this;
		surfaceView = null;
	}
	
	/**
	 * When aotApp is true, initMediaPlayer2 calls setAOTApp on each player it creates.
	 */
	public PlayerCore(Context context, boolean aotApp) {
		AppLog.info("PlayerCore", "========================================================================");
		AppLog.info("PlayerCore", " PlayerCore()  AOTApp: " + aotApp);
		AppLog.info("PlayerCore", "========================================================================");
		
		this.context = context;
		owner = this;
		surfaceView = null;
		this.aotApp = aotApp;
	}
	
	public void setSurfaceView(PSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}
	
	/**
	 * Only stores the holder; unlike setDisplay, it does not pass the holder to an existing
	 * player. initMediaPlayer2 needs the holder to be non-null.
	 */
	public void setSurfaceHolder2(SurfaceHolder surfaceHolder) {
		AppLog.debug("PlayerCore", "setSurfaceHolder()  surfaceHolder: " + surfaceHolder);
		if (this.surfaceHolder == null) {
			AppLog.info("PlayerCore", "current m_SurfaceHolder is null");
		}
		
		this.surfaceHolder = surfaceHolder;
	}
	
	public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}
	
	/**
	 * Has effect only when rotation is supported; it then also moves a live player onto the new
	 * holder.
	 */
	public void setDisplay(SurfaceHolder surfaceHolder) {
		if (!VideoFeature.isRotateSupported()) {
			return;
		}

		this.surfaceHolder = surfaceHolder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(surfaceHolder);
		}
	}
	
	/**
	 * From here on, initMediaPlayer2 returns false until a new holder is set.
	 */
	public void onSurfaceHolderDestroyed() {
		AppLog.debug("PlayerCore", "surfaceHolderDestroyed()");
		surfaceHolder = null;
	}
	
	/**
	 * With no player this does nothing, not even a state reset. stop is called only in a playback
	 * state, because MediaPlayer rejects stop from idle or error. Releasing drops the player so
	 * the next init creates a new one; otherwise reset keeps it for reuse.
	 */
	public void stopPlayback4(boolean releaseMediaPlayer) {
		AppLog.info("PlayerCore", "stopPlayback()  releaseMediaPlayer[" + releaseMediaPlayer + "]   m_MediaPlayer: " + mediaPlayer);
		
		if (mediaPlayer != null) {
			if (isInPlaybackState()) {
				mediaPlayer.stop();
			}
			
			if (releaseMediaPlayer) {
				// When slideshow support is on, the player is released without a reset first.
				if (!VideoFeature.supportsSlideshow()) {
					mediaPlayer.reset();
				}
				
				mediaPlayer.release();
				mediaPlayer = null;
			} else {
				mediaPlayer.reset();
			}
			
			setCurrentState2(State.IDLE);
			targetState = State.IDLE;
			videoWidth = 0;
			videoHeight = 0;
		}
	}
	
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
	
	/**
	 * The flag is kept only when camera assist is off; checkDrmState reports it.
	 */
	public void setWfdDrmFlag(boolean flag) {
		if (!VideoFeature.isCameraAssistOff()) {
			return;
		}

		wfdDrmFlag = flag;
	}
	
	/**
	 * A null string returns false and changes nothing. The m3u8 check is a plain substring test
	 * done only on legacy screen sizes, where it turns on subtitle anchor setup for newly created
	 * players.
	 */
	public boolean initPlayer(String strUri, boolean bIsLocalExternalContent,
			boolean bIsContentSchemeRTSP, boolean bIsUse3rdPartyCodecSolution,
			int nPositionWhenPaused) {
		boolean result = false;
		
		if (strUri != null) {
			Uri uri = Uri.parse(strUri);
			boolean bIsM3u8Contents = false;
			
			if (VideoFeature.isLegacyScreenSize()) {
				if(strUri.contains("m3u8")) {
					bIsM3u8Contents = true;
				}
			}
			
			result = initMediaPlayer2(uri, bIsLocalExternalContent, bIsContentSchemeRTSP,
					bIsUse3rdPartyCodecSolution, nPositionWhenPaused, bIsM3u8Contents);
		}
		
		return result;
	}

	/**
	 * Returns true only after prepareAsync has been issued; preparation finishes later through
	 * preparedListener. The early returns happen after uri is stored, so it stays set even when
	 * setup did not run.
	 */
	private boolean initMediaPlayer2(Uri uri, boolean bIsLocalExternalContent,
			boolean bIsContentSchemeRTSP, boolean bIsUse3rdPartyCodecSolution,
			int nPositionWhenPaused, boolean bIsM3u8Contents) {
		
		boolean result = false;
		
		AppLog.info("PlayerCore", "initMediaPlayer() uri: " + uri + ", bIsLocalExternalContent: " + bIsLocalExternalContent);
		AppLog.verbose("PlayerCore", "bIsContentSchemeRTSP: " + bIsContentSchemeRTSP + ", bIsUse3rdPartyCodecSolution: " +
				bIsUse3rdPartyCodecSolution + ", nPositionWhenPaused: " + nPositionWhenPaused);
		
		this.uri = uri;
		// Set to 0 so the new stream's first time update is not suppressed for matching the last
		// value sent for the old stream.
		lastSentTime = 0;
		
		if (this.uri == null) {
			AppLog.warn("PlayerCore", "return   :: m_Uri == null");
			return result;
		}
		
		if (surfaceHolder == null) {
			AppLog.warn("PlayerCore", "not ready for playback just yet, will try again later");
			return result;
		}
		
		if (bIsLocalExternalContent && !VideoUtil.isSdCardMounted()) {
			AppLog.warn("PlayerCore", "SD Card is unmounted. To do Nothing");
			return result;
		}
		
		// An existing player is reset and reused rather than recreated. The target state is left
		// alone, so an earlier start request still stands.
		resetMediaPlayer2(false);
		
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				
				if (aotApp) {
					AppLog.info("PlayerCore", "========================================================================");
					AppLog.info("PlayerCore", " m_MediaPlayer.setAOTApp(true);");
					AppLog.info("PlayerCore", "========================================================================");
					
					// setAOTApp is not part of the stock MediaPlayer, so it is looked up at run time.
					// Where it is missing, the error is caught and only a toast is shown.
					try {
						MediaPlayer.class.getMethod("setAOTApp", boolean.class).invoke(mediaPlayer, true);
					} catch (ReflectiveOperationException e) {
						AppLog.debug("PlayerCore", "error: " + e.getMessage(), e);
						
						Toast.makeText(context, "NoSuchMethodError : setAOTApp()", Toast.LENGTH_SHORT).show();
					}
				}
				
				// The subtitle anchor is wired only inside the creation branch, so a reused player
				// is not rewired.
				if (VideoFeature.isLegacyScreenSize()) {
					if (bIsM3u8Contents) {
						if (mediaPlayer != null && surfaceView != null) {
							surfaceView.setMediaPlayer(mediaPlayer, infoListener);
						}
					}
				}
			}
			
			// Set on each call, for both new and reused players.
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnInfoListener(infoListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            bufferPercent = 0;
			
            if (listener != null) {
            	listener.onStreamOpened(owner);
            }
            
            AppLog.debug("PlayerCore", "setDataSource()");
            
            if (bIsUse3rdPartyCodecSolution) {
				// The third-party codec path prefixes the scheme. For example, a uri starting with
				// http: becomes one starting with dlna+http:.
				mediaPlayer.setDataSource(context, Uri.parse("dlna+" + this.uri.toString()));
			} else {
				mediaPlayer.setDataSource(context, this.uri);
			}
            
            isRtsp = bIsContentSchemeRTSP;
            
            // For RTSP on legacy displays, the paused position is sought right after setting the
            // source and before prepare. A negative position skips this.
            if (VideoFeature.isLegacyDisplay() && bIsContentSchemeRTSP) {
				if (nPositionWhenPaused >= 0) {
					seekToRtsp(nPositionWhenPaused);
				}
			}

		} catch (Exception e) {
			AppLog.error("PlayerCore", "error: " + e);
			e.printStackTrace();
			
			setCurrentState2(State.ERROR);
			targetState = State.ERROR;
			
			errorListener.onError(mediaPlayer, 1, 0);
			
			Intent intent = new Intent("almero.intent.action.MEDIA_SCAN");
			context.sendBroadcast(intent);
			return result;
		}
		
		try {
			AppLog.verbose("PlayerCore", "m_MediaPlayer.setDisplay()");
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			AppLog.verbose("PlayerCore", "m_MediaPlayer.prepareAsync()");
			// The state becomes PREPARING only if prepareAsync returns without throwing.
			mediaPlayer.prepareAsync();
			
			setCurrentState2(State.PREPARING);
			result = true;
		} catch (IllegalArgumentException ex) {
			AppLog.error("PlayerCore", "IllegalArgumentException: " + ex);
			setCurrentState2(State.ERROR);
			targetState = State.ERROR;
		} catch (Exception ex) {
			AppLog.error("PlayerCore", "error: " + ex);
			setCurrentState2(State.ERROR);
			targetState = State.ERROR;
			errorListener.onError(mediaPlayer, 1, 0);
		}
		
		return result;
	}
	
	/**
	 * Reported as custom info with what set to 0 and the state in extra.
	 */
	private void notifyWfdState(int wfdState) {
		if (listener != null) {
			listener.onCustomInfo(owner, 0, wfdState);
		}
	}
	
	/**
	 * The reported state is 1 only when camera assist is off and the WFD DRM flag is set, and 0
	 * otherwise. Nothing is sent when there is no player.
	 */
	final void checkDrmState() {
		if (mediaPlayer == null) {
			return;
		}

		try {
			int wfdState = 0; // the stock MediaPlayer has no isDRMforWFDApp() query
			if (VideoFeature.isCameraAssistOff()) {
				if (wfdState == 0) {
					wfdState = (wfdDrmFlag)? 1 : 0;
				}
			}
			
			notifyWfdState(wfdState);
		} catch (NoSuchMethodError e) {
			int wfdState = 0;
			if (VideoFeature.isCameraAssistOff()) {
				wfdState = (wfdDrmFlag)? 1 : 0;
			}
			
			AppLog.error("PlayerCore", "error: " + e);
			notifyWfdState(wfdState);
		}
	}
	
	private void resetMediaPlayer2(boolean resetTargetState) {
		AppLog.info("PlayerCore", "resetMediaPlayer()  m_MediaPlayer: " + mediaPlayer);
		
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			setCurrentState2(State.IDLE);
			
			// Leaving the target state alone lets a later start or pause request survive the
			// reset.
			if (resetTargetState) {
				targetState = State.IDLE;
				
				AppLog.verbose("PlayerCore", "mTargetState: " + targetState);
			}
		}
	}

	/**
	 * resetTargetState decides whether the requested state is forgotten as well; release passes
	 * true.
	 */
	public void releaseMediaPlayer2(boolean resetTargetState) {
		AppLog.info("PlayerCore", "releaseMediaPlayer()  m_MediaPlayer: " + mediaPlayer);
		
		if (mediaPlayer != null) {
			if (!VideoFeature.supportsSlideshow()) {
				mediaPlayer.reset();
			}

			mediaPlayer.release();
			mediaPlayer = null;
			setCurrentState2(State.IDLE);
			
			if (resetTargetState) {
				targetState = State.IDLE;
				
				AppLog.verbose("PlayerCore", "mTargetState: " + targetState);
			}
		}
	}
	
	/**
	 * The target becomes PLAYING even when the player is not ready yet, recording the request.
	 * Only a player already in the playback state is started, and only then does this return true.
	 */
	public boolean start2() {
		AppLog.debug("PlayerCore", "start()");
		
		boolean didStart = false;
		
		if (isInPlaybackState()) {
			AppLog.warn("PlayerCore", "===========================================================");
			AppLog.warn("PlayerCore", " start() REAL!!");
			AppLog.warn("PlayerCore", "===========================================================");
			
			mediaPlayer.start();
			setCurrentState2(State.PLAYING);
			
			didStart = true;
		}
		
		targetState = State.PLAYING;
		
		AppLog.info("PlayerCore", "Start Out");
		
		return didStart;
	}
	
	public int getAudioSessionId() {
		// Returns 0 outside the playback state.
		return isInPlaybackState()? mediaPlayer.getAudioSessionId() : 0;
	}
	
	@TargetApi(16)
	public MediaPlayer.TrackInfo[] getTrackInfo2() {
		AppLog.info("PlayerCore", "getTrackInfo()  m_MediaPlayer: " + mediaPlayer);
		
		MediaPlayer.TrackInfo[] info = null;
		// Returns null when there is no player.
		if (mediaPlayer != null) {
			info = mediaPlayer.getTrackInfo();
		}
		
		return info;
	}
	
	@TargetApi(16)
	public void selectTrack(int index) {
		AppLog.info("PlayerCore", "setSelectTrack()  m_MediaPlayer: " + mediaPlayer);
		if (mediaPlayer != null) {
			mediaPlayer.selectTrack(index);
		}
	}
	
	/**
	 * Only a playing player is paused, and time updates stop with it. The target becomes PAUSED in
	 * every case.
	 */
	public boolean pause2() {
		AppLog.debug("PlayerCore", "pause()");
		
		boolean didPause = false;
		
		if (isInPlaybackState()) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				setCurrentState2(State.PAUSED);
				
				setUpdatePlayTime2(false);
				
				didPause = true;
			}
		}
		
		targetState = State.PAUSED;
		
		AppLog.info("PlayerCore", "pause Out");
		
		return didPause;
	}
	
	/**
	 * The first positive player duration is cached. A non-positive value is returned but not
	 * cached, so it is read again on the next call; for example, a player reporting -1 yields -1
	 * each time. The method returns 0 while the duration is unknown and the player cannot be
	 * queried.
	 */
	public int getDuration() {
		int duration = 0;
		
		if (this.duration < 0) {
			if (isInPlaybackState()) {
				duration = mediaPlayer.getDuration();
				if (duration > 0) {
					this.duration = duration;
				}
			}
		} else {
			duration = this.duration;
		}
		
		return duration;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public void initDuration2() {
		AppLog.debug("PlayerCore", "initDuration()");
		
		// Clears the cache so the next getDuration asks the player again.
		duration = -1;
	}
	
	/**
	 * A player position of 0 is not stored, so the last known position is kept. For example, with
	 * 5000 stored and the player reporting 0, this returns 5000.
	 */
	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			int position = mediaPlayer.getCurrentPosition();
			if (position != 0) {
				storedPosition = position;
			}
		}
		
		// A pending seek target is reported only once
		if (VideoFeature.isResumeOn() && seekPending) {
			seekPending = false;
			return seekTarget;
		}
		
		return storedPosition;
	}
	
	public void setStoredPosition(int storedPosition) {
		this.storedPosition = storedPosition;
	}
	
	/**
	 * Returns 2 when playback should stay paused and 1 when it should play. For example, a paused
	 * player returns 2, but with isForcePlay true and remote off it returns 1. With isForcePlay
	 * true and no playable player, it returns 2 unless remote is off.
	 */
	public int playStateWhenPaused2(boolean isForcePlay) {
		AppLog.verbose("PlayerCore", "playStateWhenPaused()  bForceStatePlaying: " + isForcePlay);
		AppLog.verbose("PlayerCore", "                       m_CurrentState: " + currentState);
		
		boolean pause = false;
		
		if (isInPlaybackState() || isForcePlay) {
			if (currentState != State.PLAYING) {
				if (VideoFeature.isRemoteOff() && isForcePlay) {
					pause = false;
				} else {
					pause = true;
				}
			}
		}
		
		return (pause? 2 : 1);
	}
	
	public void seekTo(int position) {
		seekToPosition(position, false);
	}
	
	/**
	 * Seeks at once when playable; otherwise it records the position in pendingSeekPosition. With
	 * the resume feature, pending true keeps the target so the next getCurrentPosition reports it
	 * once, while pending false clears any earlier target.
	 */
	public void seekToPosition(int position, boolean pending) {
		if (isInPlaybackState()) {
			AppLog.verbose("PlayerCore", " <In PlayBackState> SeekTo : " + position);
			mediaPlayer.seekTo(position);
			pendingSeekPosition = 0;
		} else {
			AppLog.verbose("PlayerCore", " <Not In PlayBackState> SeekTo : " + position);
			pendingSeekPosition = position;
		}
		
		if (VideoFeature.isResumeOn()) {
			if (pending) {
				seekPending = true;
				seekTarget = position;
			} else {
				seekPending = false;
				seekTarget = 0;
			}
		}
	}
	
	/**
	 * SEEK_CLOSEST seeks to the exact frame rather than the nearest sync frame. Where that
	 * overload is missing, it falls back to seekTo, which also clears the resume seek target; the
	 * SEEK_CLOSEST path leaves that target unchanged.
	 */
	public void anyFrameSeekTo(int position) {
		if (!VideoFeature.isAnyFrameSeekAvailable()) {
			return;
		}

		if (isInPlaybackState()) {
			AppLog.verbose("PlayerCore", " <In PlayBackState> anyFrameSeekTo : " + position);
			
			try {
				mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
				pendingSeekPosition = 0;
			} catch (NoSuchMethodError e) {
				AppLog.info("PlayerCore", "NoSuchMethodError: " + e);
				seekTo(position);
			}
		} else {
			AppLog.verbose("PlayerCore", " <Not In PlayBackState> anyFrameSeekTo : " + position);
			pendingSeekPosition = position;
		}
	}
	
	/**
	 * Checks only that a player exists, not its state, so it can seek before prepare, as
	 * initMediaPlayer2 does for RTSP.
	 */
	public void seekToRtsp(int position) {
		if (mediaPlayer != null) {
			AppLog.verbose("PlayerCore", " <In PlayBackState> seekToRTSP : " + position);
			mediaPlayer.seekTo(position);
			pendingSeekPosition = 0;
		} else {
			AppLog.verbose("PlayerCore", " <Not In PlayBackState> seekToRTSP : " + position);
			pendingSeekPosition = position;
		}
	}
	
	public int getVideoWidth() {
		return videoWidth;
	}
	
	public int getVideoHeight() {
		return videoHeight;
	}
	
	/**
	 * A zero width is ignored, so the last known size is kept.
	 */
	final void setVideoWidth2(int width) {
		AppLog.debug("PlayerCore", "setVideoWidth()  width: " + width);
		if (width != 0) {
			videoWidth = width;
		}
	}
	
	final void setVideoHeight2(int height) {
		AppLog.debug("PlayerCore", "setVideoHeight()  height: " + height);
		if (height != 0) {
			videoHeight = height;
		}
	}
	
	/**
	 * Reads the player's size only in the playback state; otherwise it returns the stored value
	 * unchanged.
	 */
	final int queryVideoWidth() {
		return isInPlaybackState()? mediaPlayer.getVideoWidth() : videoWidth;
	}
	
	final int queryVideoHeight() {
		return isInPlaybackState()? mediaPlayer.getVideoHeight() : videoHeight;
	}
	
	public void setTargetState(int targetState) {
		this.targetState = targetState;
	}
	
	public int getTargetState() {
		return targetState;
	}
	
	public int getCurrentState() {
		return currentState;
	}
	
	/**
	 * The state listener is told only when the resume feature is on, and on every call, even if
	 * the state did not change.
	 */
	final void setCurrentState2(int currentState) {
		AppLog.debug("PlayerCore", "setCurrentState()  currentState: " + currentState);
		
		this.currentState = currentState;
		
		if (VideoFeature.isResumeOn()) {
			if (listener != null) {
				listener.onStateChanged(currentState);
			}
		}
	}
	
	/**
	 * The rate is in tenths (10 = normal speed) and is set through the player's playback params. A missing method or
	 * any failure is only logged.
	 */
	public void setPlaybackRate(int speed) {
		AppLog.info("PlayerCore", "m_MediaPlayer  : " + mediaPlayer + ", rate : " + speed);
		AppLog.info("PlayerCore", "speed  : " + VideoUris.speedUnit * speed);
		if (mediaPlayer != null) {
			try {
				// On a prepared player a nonzero speed acts like start, so a player meant to stay
				// PAUSED is paused again. For example, speed 15 gives 1.5x; speed 0 acts like
				// pause.
				mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed / 10f));
				if (currentState == State.PAUSED && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			} catch (NoSuchMethodError e) {
				AppLog.warn("PlayerCore", "e: " + e);
				e.printStackTrace();
			} catch (Exception e) {
				AppLog.warn("PlayerCore", "e: " + e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * While true, the handler polls every 333 ms instead of at whole-second boundaries.
	 */
	public void setSubtitlesRunning(boolean running) {
		AppLog.info("PlayerCore", "setSubtitlesRunning  Previous bRunning : " + subtitlesRunning + ", New bRunning : " + running);
		subtitlesRunning = running;
	}
	
	/**
	 * True when a player exists and the state is anything other than ERROR, IDLE or PREPARING,
	 * such as PLAYING or PAUSED.
	 */
	public boolean isInPlaybackState() {
		return mediaPlayer != null && currentState != State.ERROR &&
				currentState != State.IDLE && currentState != State.PREPARING;
	}
	
	/**
	 * True only while preparation is under way, that is, in the PREPARING state.
	 */
	public boolean isPrepared() {
		return mediaPlayer != null && currentState == State.PREPARING;
	}
	
	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}
	
	public boolean isPlayingOrPaused() {
		AppLog.verbose("PlayerCore", "isPlayingOrPauseState()  m_CurrentState: " + currentState);
		
		// Checks the state value and player presence only, without asking the player whether it is
		// playing.
		return (mediaPlayer != null && (currentState == State.PLAYING || currentState == State.PAUSED));
	}
	
	public boolean isPlayingState() {
		return isInPlaybackState() && currentState == State.PLAYING;
	}
	
	public boolean isNotPlaying() {
		return isInPlaybackState() && currentState != State.PLAYING;
	}
	
	/**
	 * Starting sends message 1 at once, and the handler then schedules each following run itself.
	 * Stopping removes any queued message.
	 */
	public void setUpdatePlayTime2(boolean updateTime) {
		AppLog.debug("PlayerCore", "setUpdatePlayTime()  bUpdateTime: " + updateTime);
		
		// Message 1 drives the periodic play time update
		if (updateTime) {
			updateHandler.sendMessage(updateHandler.obtainMessage(1));
		} else {
			updateHandler.removeMessages(1);
		}
	}
	
	public void setListener(PlayerCoreListener listener) {
		this.listener = listener;
	}
	
	public void setPreSelectTrack2(int index) {
		// For example, index 0 is stored as 1, leaving 0 free to mean no selection.
		preSelectedTrack = index + 1;
		AppLog.warn("PlayerCore", "setPreSelectTrack()  m_nPreSelectedTrack: " + preSelectedTrack);
	}
	
	public void release() {
		releaseMediaPlayer2(true);
	}
	
	/**
	 * Clears stream bookkeeping and both states but keeps the player, surface and listeners; call
	 * release to free the player.
	 */
	public void reset() {
		uri = null;
		isRtsp = false;
		duration = -1;
		storedPosition = 0;
		lastSentTime = 0;
		videoWidth = 0;
		videoHeight = 0;
		bufferPercent = 0;
		pendingSeekPosition = 0;
		preSelectedTrack = 0;
		
		if (VideoFeature.isResumeOn()) {
			seekPending = false;
			seekTarget = 0;
		}
		
	    subtitlesRunning = false;
	    
		setCurrentState2(State.IDLE);
		targetState = State.IDLE;
	}
}
