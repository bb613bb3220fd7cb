/*
 * Lets a row binder receive the PlayerListManager it reads playback state from.
 */
package com.almero.app.video.ui.player.manager;

public interface PlayerListManagerAware {
	public void setPlayerListManager(PlayerListManager listManager);
}
