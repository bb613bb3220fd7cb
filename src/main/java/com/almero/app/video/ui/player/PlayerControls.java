/*
 * Declares what the player asks of its control panel: showing, hiding, holding and releasing it,
 * updating time and play or pause state, seeking from fast-forward, rewind and repeat events, and
 * toggling subtitles, audio layout and status bar.
 */
package com.almero.app.video.ui.player;

public interface PlayerControls {

    void appendDebugInfo(StringBuffer stringbuffer);

    void setHoldControlPanel();

    void flashControls();

    void hideControls();

    boolean isAvailable();

    boolean isAudioLayoutVisible();

    boolean isLocked();

    boolean isPlayingState();

    boolean isShowing();

    boolean seekWhenProcessingRepeatEvent(boolean flag, boolean flag1, int i);

    void setControlsMode(int i);

    void setDisplayMode(int i);

    void setEnabledStateOfPlayPauseBtn(boolean flag);

    void setCurTimeInfo(int i);

    /**
     * Hold, show and release each come as a pair, with and without a boolean, so an implementation
     * must provide both forms.
     */
    void setHoldControlPanel(boolean flag);

    void setPlaybackState(boolean flag, int i);

    void seekWhenFfRewOnClickEvent(boolean flag, boolean flag1);

    void setShowControlPanel(boolean flag);

    void setSubtitleVisible(boolean flag);

    void setTimeout(int i);

    void setReleaseControlPanel(boolean flag);

    void setVisibilityPresentationInfoLayer(int i);

    void setShowControlPanel();

    void setPauseBtnVisible();

    void updateTime();

    void setPlayBtnVisible();

	void setAudioLayoutVisibility(int i);

	void refreshLayout();

	void setReleaseControlPanel();

	void setHideControlPanel(boolean flag);

	void hideStatusBar();
}
