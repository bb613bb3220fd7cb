/*
 * Posted by SmartCoverManager.requestEnable(false); runs setCoverEnabled(false) on the handler's
 * thread.
 */
package com.almero.app.video.ui.player.smartcover;

class SetDisabledRunnable implements Runnable {

	final SmartCoverManager manager;
	
	SetDisabledRunnable(SmartCoverManager manager) {
		this.manager = manager;
	}

	
	@Override
	public void run() {
		manager.setCoverEnabled(false);
	}
}
