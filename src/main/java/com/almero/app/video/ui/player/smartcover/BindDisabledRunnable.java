/*
 * Posted by SmartCoverManager.requestBind(false); runs bindSmartCoverService with the enable flag
 * false.
 */
package com.almero.app.video.ui.player.smartcover;

class BindDisabledRunnable implements Runnable {

	final SmartCoverManager manager;

	BindDisabledRunnable(SmartCoverManager manager) {
		this.manager = manager;
	}
	
	
	@Override
	public void run() {
		manager.bindSmartCoverService(false);
	}
}
