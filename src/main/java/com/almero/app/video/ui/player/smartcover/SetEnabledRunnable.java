/*
 * Posted by SmartCoverManager.requestEnable(true); runs setCoverEnabled(true) on the handler's
 * thread.
 */
package com.almero.app.video.ui.player.smartcover;

class SetEnabledRunnable implements Runnable {

	final SmartCoverManager manager;

	SetEnabledRunnable(SmartCoverManager manager) {
		this.manager = manager;
	}
	
	
	@Override
	public void run() {
		manager.setCoverEnabled(true);
	}
}
