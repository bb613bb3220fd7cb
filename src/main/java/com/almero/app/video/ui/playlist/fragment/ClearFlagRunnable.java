/*
 * Clears the fragment's menuBlocked flag when run, letting menu handling resume.
 */
package com.almero.app.video.ui.playlist.fragment;

class ClearFlagRunnable implements Runnable {
	final PlaylistFragment fragment;
	ClearFlagRunnable(PlaylistFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		fragment.menuBlocked = false;
	}
}
