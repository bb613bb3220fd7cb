/*
 * Contract between the player screen and the classes that drive it. It covers playback state
 * queries, pause and resume, seeking, subtitles, window and orientation control, and device
 * events. Every player must implement the abstract methods. The default methods do nothing or
 * return false or null, so a player overrides only the hooks it needs.
 */
package com.almero.app.video.ui.player;

import com.almero.app.video.ui.player.subtitle.SubtitlesTranslationManager;

import android.content.Intent;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;

import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.util.AudioRouteHelper;

public interface PlayerControl {	
	
	void setLocked(boolean lockState);

	boolean isNotPlaying();

	void setMuted(boolean muted);

	boolean isPossiblePauseOrResume();

	void startPlayFromPauseState();

	void pauseFromPlayState();

	boolean isFullScreen();
	
	boolean isLowBatteryMsgShown();

	boolean isSeekable();

	boolean isAudioOnly();

	String getContentUriString();

	boolean canSeek();

	boolean isPrepared();

	boolean isExternalFile();

	boolean isLive();

	boolean isSkinVisible();
	
	/**
	 * The only member written with an explicit public modifier, which interface methods carry
	 * anyway.
	 */
	public boolean isSubtitleShown();

	void updateNetworkStateIcon(Intent intent);

	void addOemFlags(Window window, int flags);

	void executeWhenSmartCoverStateChanged(boolean shown, int keepTime);

	void setPlaybackState(boolean flag, boolean animate);

	void pausePlayback();

	void resumePlayback();

	void stopSeeking();

	void executeSubtitlesSyncOffset();

	void setEnableStateOfAotVideoBtnByCondition();

	boolean hasWindowFocus2();

	void finishPlayerWhenReceivingBumperOffBroadcast();

	void changeOutputTypeForQvss();

	void showVolumeOverlay();

	boolean isCapableControlState();

	ToastManager getDialogHelper();

	AudioRouteHelper getTimeHelper();

	Window getWindow2();

	String getDataSource();

	void dismissDialogs();

	void voiceZoomIn();

	void voiceZoomOut();

	void showLocalVoiceTutorialDialog();

	boolean isSurfaceReady();

	boolean isOrientationLocked();

	boolean isNetworkStream();

	void toggleFullScreen();

	void setSpeedLevel(int level, boolean smooth);

	void openSubtitleIntent(Intent intent);

	boolean processMediaControlKey(KeyEvent event);

	void showSeekBar();

	void hideSeekBar();

	void enableSubtitle();

	void disableSubtitle();

	void showStatusBarOnly();

	int getSmartCoverPlaySettings();

	boolean isSmartCoverMode();

	void clearSurface();

	boolean isDeviceLandscape();

	Display getPresentationDisplay();
	
	boolean isMultiWindow();
	
	void setForceBackupPauseStateWhenScreenOff();
	
	boolean isInPictureInPicture();

	int getScreenWidth();

	int getScreenHeight();
	
	void doAirplaneMode();
	
	void unlockOrientation();

	void saveState();

	void setTouchLockAfterCheckingHoldState(int step, boolean smooth);
	
	boolean setAutoRotate(boolean enabled);

	void forcePrevNextLocalPlayBack(int position);

	/**
	 * Overload of startPlayFromPauseState() with a flag; both forms must be implemented.
	 */
	void startPlayFromPauseState(boolean keepOn);

	/**
	 * Overload of pauseFromPlayState() with a flag; both forms must be implemented.
	 */
	void pauseFromPlayState(boolean fullScreen);

	void setTouchLock(int repeatMode);

	/**
	 * Separate overload from addOemFlags(Window, int) above, taking only an int.
	 */
	void addOemFlags(int aspectRatio);

	boolean isZoomEnabled();

	void clearOemFlags(int level);

	void finishPlayer();

	void hideSubtitleMenu();

	void showSdCardUnmountedMsg();
	
	void showLowBatteryMsg();
	
	void setEnabledStateOfScreenshotBtn(boolean mute);
	
	boolean getPlayedWhenRmsConnected();
	
	void setLandscapeLock(boolean lock);
	
	void finishPlayerWhileInCall();

	void setLocalVoiceIconImage(boolean enabled);

	void pauseFromPlayStateWhileInCall();

	void setSkinHidden(boolean hidden);
	
	int getCurrentPosition2();
	
	int getDuration2();
	
	void setNavigationBarVisible(boolean visible);
	
	boolean isInPlaybackState();
	
	boolean isPlaying();
	
	void setEnabledQxtremeVolume(boolean enabled);
	
	boolean isPlayingOrPauseState();
	boolean isPlayingState();
	void setShuffle(boolean shuffle);

	// Called by the broadcast receivers of assist; a player without the matching part keeps
	// the default.

	default boolean shouldPauseOnNoisy() { return false; }

	/**
	 * By default the request is dropped, so a player that does not override this ignores UI
	 * messages from the receivers.
	 */
	default void sendUiMessage(int what, boolean delayed) {}

	default boolean isNewTaskPlayer() { return false; }

	/**
	 * Callers must handle null, which every player that does not override this returns.
	 */
	default SubtitlesTranslationManager getDisplayHelper() { return null; }

	default void setA2dpConnected(boolean connected) {}

	default void onCallStateChanged() {}

	default void onGetCaptionWord() {}

	default void onResumeVideoPlay() {}

	default void onHdmiAudioDisconnected() {}

	default void onLguRmsDisconnected() {}

	/**
	 * The default false reports that the player has not handled storage removal itself.
	 */
	default boolean isStorageRemovalHandled() { return false; }

	/**
	 * The default does nothing, so cover state changes are ignored unless overridden.
	 */
	default void setSmartCoverOpen(boolean open) {}

	default boolean isAiModeOff() { return false; }

	default void refreshLayout() {}

	// Called by ScreenshotManager.

	default boolean isPrimaryMode() { return false; }

	/**
	 * Returns false by default, like isPrimaryMode.
	 */
	default boolean getIsDualWindowMode() { return false; }
}
