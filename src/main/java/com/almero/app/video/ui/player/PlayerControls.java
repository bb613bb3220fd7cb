package com.almero.app.video.ui.player;

/**
 * player.playerControls is called with methods not declared here, such as setSmartEyeIcon, so that
 * field has a wider type; edits here do not reach those calls.
 */
public interface PlayerControls {

    void appendDebugInfo(StringBuffer stringbuffer);

    void clearControls();

    void flashControls();

    void hideControls();

    boolean isAvailable();

    boolean isBusy();

    boolean isLocked();

    boolean isPlayingState();

    boolean isShowing();

    boolean requestPanel(boolean flag, boolean flag1, int i);

    void setControlsMode(int i);

    void setDisplayMode(int i);

    void setMuted(boolean flag);

    void setPanelMode(int i);

    void setPaused(boolean flag);

    void setPlaybackState(boolean flag, int i);

    void setScreenLocked(boolean flag, boolean flag1);

    void setSeekEnabled(boolean flag);

    void setSubtitleVisible(boolean flag);

    void setTimeout(int i);

    void setTouchEnabled(boolean flag);

    void setVolumeLevel(int i);

    void showControls();

    void showMenu();

    void updateTime();

    void release();

	void setBrightnessLevel(int i);

	void refreshLayout();

	void resetLayout();

	void setLocked(boolean flag);

	void hideStatusBar();
}
