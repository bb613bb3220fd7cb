/*
 * Passes presentation player surface events to host, with false as the last argument of each
 * handler. On a display availability change, it prepares the presentation first. Unless autoPlay
 * is set, it then sets displayFlags to 512 when switching to mobile and to 256 otherwise. Last, it
 * switches the output with a second argument of 0.
 */
package com.almero.app.video.aot.player;

import android.view.SurfaceHolder;

import com.almero.app.video.ui.player.presentation.PresentationPlayer;
import com.almero.app.video.util.AppLog;

class PresentationPlayerCallback implements PresentationPlayer.PresentationCallback {
	final AOTPlayerManager					host;

	PresentationPlayerCallback(AOTPlayerManager host) {
		this.host = host;
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		AppLog.verbose("AOTPlayerManager", "mPresentationPlayerCallback -- surfaceCreated");
		host.handleSurfaceCreated(holder, false);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		AppLog.verbose("AOTPlayerManager", String.format("mPresentationPlayerCallback -- surfaceChanged  width: %d, height: %d", (Integer.valueOf(width)), (Integer.valueOf(height))));
		host.handleSurfaceChanged(holder, format, width, height, false);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		AppLog.verbose("AOTPlayerManager", "mPresentationPlayerCallback -- surfaceDestroyed");
		host.handleSurfaceDestroyed(holder, false);
	}

	@Override
	public void onDisplayAvailabilityChanged(boolean bToMobile) {
		AppLog.verbose("AOTPlayerManager", "switchDisplayToMobileOrPresentaionDevice :: bToMobile -> " + bToMobile);
		host.preparePresentation();

		// With autoPlay set, displayFlags keeps its earlier value.
		if (!host.autoPlay) {
			if (bToMobile) {
				host.displayFlags = 512;
			}
			else {
				host.displayFlags = 256;
			}
		}

		host.switchDisplayDevice4Miracast(bToMobile, 0);
	}
}
