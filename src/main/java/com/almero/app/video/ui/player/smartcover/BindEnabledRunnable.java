/*
 * Posted by SmartCoverManager.requestBind(true); runs bindSmartCoverService with the enable flag
 * true.
 */
package com.almero.app.video.ui.player.smartcover;

class BindEnabledRunnable implements Runnable {
	final SmartCoverManager manager;

	BindEnabledRunnable(SmartCoverManager manager) {
		this.manager = manager;
	}
	
	
	@Override
	public void run() {
		manager.bindSmartCoverService(true);
	}
}
