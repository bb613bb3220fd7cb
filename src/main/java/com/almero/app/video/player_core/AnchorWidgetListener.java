/*
 * Redraws the anchor's surface view each time the subtitle rendering widget reports a change, so
 * updated cues reach the screen.
 */
package com.almero.app.video.player_core;

import android.media.SubtitleTrack;

class AnchorWidgetListener implements SubtitleTrack.RenderingWidget.OnChangedListener {
	final PSurfaceViewAnchor anchor;
	
	AnchorWidgetListener(PSurfaceViewAnchor anchor) {
		this.anchor = anchor;
	}
	
	@Override
	public void onChanged(SubtitleTrack.RenderingWidget renderingWidget) {
		anchor.view.invalidate();
	}
}
