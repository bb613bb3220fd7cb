/*
 * Receives the subtitle widget chosen by the controller and installs it into its PSurfaceView. It
 * moves window attachment and the change listener from the old widget to the new one. View drawing
 * is enabled only while a widget is set, and subtitle work is bound to the main looper.
 */
package com.almero.app.video.player_core;

import android.annotation.TargetApi;
import android.media.SubtitleController;
import android.media.SubtitleTrack;
import android.os.Looper;

import com.almero.app.video.util.AppLog;

class PSurfaceViewAnchor implements SubtitleController.Anchor {
	final PSurfaceView view;
	
	PSurfaceViewAnchor(PSurfaceView view) {
		this.view = view;
	}
	
	@Override
	@TargetApi(19)
	public void setSubtitleWidget(SubtitleTrack.RenderingWidget subtitleWidget) {
		AppLog.warn("PSurfaceView", "setSubtitleWidget");
		// Passing the same widget again, including null twice, is ignored, so a live widget is not
		// detached and reattached.
		if (view.widget == subtitleWidget) {
			return;
		}
		final boolean attachedToWindow = view.isAttachedToWindow();
		if (view.widget != null) {
			if (attachedToWindow) {
				view.widget.onDetachedFromWindow();
			}
			view.widget.setOnChangedListener(null);
		}
		view.widget = subtitleWidget;
		if (subtitleWidget != null) {
			if (view.widgetListener == null) {
				view.widgetListener = new AnchorWidgetListener(this);
			}
			// A SurfaceView skips draw by default. Clearing this flag makes draw run, so the
			// widget gets painted.
			view.setWillNotDraw(false);
			subtitleWidget.setOnChangedListener(view.widgetListener);
			if (attachedToWindow) {
				subtitleWidget.onAttachedToWindow();
				// Sets the widget layout parameters
				view.requestLayout();
			}
		} else {
			view.setWillNotDraw(true);
		}
		// Repaints for both a new widget and a removed one, so stale cues disappear.
		view.invalidate();
	}

	@Override
	public Looper getSubtitleLooper() {
		return Looper.getMainLooper();
	}

}
