package com.almero.app.video.ui.player;

import com.almero.app.video.ui.player.subtitle.SubtitlesTranslationManager;

import android.content.Intent;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;

import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.util.AudioRouteHelper;

/**
 * Operations a player screen offers to its menus and skin: lock and mute state, overlay and seek
 * bar visibility, subtitles and audio tracks, orientation, window and surface handling. All
 * members are implicitly public and abstract.
 */
public interface PlayerControl {	
	
	void setLocked(boolean lockState);

	boolean isLocked();

	void setMuted(boolean muted);

	boolean isMuted();

	void hideOverlay();

	void showOverlay();

	boolean isFullScreen();
	
	boolean isTrackingTouch();

	boolean isSeekable();

	boolean isAudioOnly();

	String getContentUriString();

	boolean canSeek();

	boolean isPrepared();

	boolean isExternalFile();

	boolean isLive();

	boolean isSkinVisible();
	
	public boolean isSubtitleShown();

	void handleIntent(Intent intent);

	void applyWindowFlags(Window window, int flags);

	void setOverlayState(boolean shown, int keepTime);

	void setPlaybackState(boolean flag, boolean animate);

	void pausePlayback();

	void resumePlayback();

	void stopSeeking();

	void updateProgress();

	void refreshUi();

	boolean hasWindowFocus2();

	void updateSubtitleView();

	void hideVolumeOverlay();

	void showVolumeOverlay();

	boolean isSeekingAllowed();

	/**
	 * The declared return types, ToastManager and AudioRouteHelper, are what callers receive from
	 * these two getters.
	 */
	ToastManager getDialogHelper();

	AudioRouteHelper getTimeHelper();

	Window getWindow2();

	String getDataSource();

	void dismissDialogs();

	void releaseResources();

	void setupPlayer();

	void resetPlayer();

	boolean isSurfaceReady();

	boolean isOrientationLocked();

	boolean isNetworkStream();

	void toggleFullScreen();

	void setSpeedLevel(int level, boolean smooth);

	void openSubtitleIntent(Intent intent);

	boolean handleKeyEvent(KeyEvent event);

	void showSeekBar();

	void hideSeekBar();

	void enableSubtitle();

	void disableSubtitle();

	void nextAudioTrack();

	int getCurrentAudioTrack();

	boolean isSubtitleEnabled();

	void clearSurface();

	boolean isDeviceLandscape();

	Display getPresentationDisplay();
	
	boolean isMultiWindow();
	
	void restoreBrightness();
	
	boolean isInPictureInPicture();

	int getScreenWidth();

	int getScreenHeight();
	
	void lockOrientation();
	
	void unlockOrientation();

	void saveState();

	void setVolumeStep(int step, boolean smooth);
	
	boolean setAutoRotate(boolean enabled);

	void setSeekPosition(int position);

	void setKeepScreenOn(boolean keepOn);

	void setFullScreenMode(boolean fullScreen);

	void setRepeatMode(int repeatMode);

	void setAspectRatio(int aspectRatio);

	boolean isZoomEnabled();

	void setZoomLevel(int level);

	void showSubtitleMenu();

	void hideSubtitleMenu();

	void onPlayerPrepared();
	
	void stopPlayback2();
	
	/**
	 * setMute is declared next to setMuted. Both are part of the contract, so an implementer must
	 * provide each.
	 */
	void setMute(boolean mute);
	
	boolean isPortrait();
	
	void setLandscapeLock(boolean lock);
	
	void togglePlayPause();

	void setSeekingEnabled(boolean enabled);

	void requestFocusSafe();

	void setSkinHidden(boolean hidden);
	
	int getCurrentPosition2();
	
	int getDuration2();
	
	void setNavigationBarVisible(boolean visible);
	
	boolean isNavigationBarVisible();
	
	boolean isTouchEnabled();
	
	void setTouchEnabled(boolean enabled);
	
	boolean isRepeatEnabled();
	boolean isShuffle();
	void setShuffle(boolean shuffle);

	// Called by the broadcast receivers of assist; a player without the matching part keeps
	// the default.

	default boolean shouldPauseOnNoisy() { return false; }

	default void sendUiMessage(int what, boolean delayed) {}

	default boolean isNewTaskPlayer() { return false; }

	default SubtitlesTranslationManager getDisplayHelper() { return null; }

	default void setA2dpConnected(boolean connected) {}

	default void onCallStateChanged() {}

	default void onGetCaptionWord() {}

	default void onResumeVideoPlay() {}

	default void onHdmiAudioDisconnected() {}

	default void onLguRmsDisconnected() {}

	default boolean isStorageRemovalHandled() { return false; }

	default void setSmartCoverOpen(boolean open) {}

	default boolean isAiModeOff() { return false; }

	default void refreshLayout() {}

	// Called by ScreenshotManager.

	default boolean isPrimaryMode() { return false; }

	default boolean getIsDualWindowMode() { return false; }
}
