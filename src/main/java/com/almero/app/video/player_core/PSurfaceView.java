/*
 * A SurfaceView that also paints a subtitle rendering widget over the video. On SDK 19 or later it
 * creates a PSurfaceViewAnchor when constructed. setMediaPlayer then builds a SubtitleController
 * with a WebVTT renderer and binds it to the player through that anchor. The anchor later installs
 * the chosen widget into the package-visible fields. The view forwards window attach and detach to
 * the widget, sizes it to the padded content area on layout, and draws it after the surface's own
 * content.
 */
package com.almero.app.video.player_core;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SubtitleController;
import android.media.SubtitleTrack;
import android.media.WebVttRenderer;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

public class PSurfaceView extends SurfaceView {
	
	/**
	 * Written by PSurfaceViewAnchor. While this is null, the attach, detach, layout and draw hooks
	 * skip all subtitle work.
	 */
	SubtitleTrack.RenderingWidget widget = null;
	SubtitleTrack.RenderingWidget.OnChangedListener widgetListener = null;
	SubtitleController.Anchor anchor = null;
	
	private MediaPlayer mediaPlayer = null;
	private MediaPlayer.OnInfoListener infoListener = null;
	
	public PSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initSubtitles();
	}

	public PSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
		initSubtitles();
	}
	
	public PSurfaceView(Context context) {
		super(context);
		
		initSubtitles();
	}
	
	/**
	 * The anchor exists only on SDK 19 or later, and setMediaPlayer skips subtitle setup while it
	 * is null.
	 */
	private void initSubtitles() {
		widget = null;
		widgetListener = null;
		mediaPlayer = null;
		infoListener = null;
		
		if (VideoFeature.isSdkAtLeast19()) {
			createAnchor();
		}
	}
	
	/**
	 * When an anchor exists, the player must not be null, because its time provider is read. Each
	 * call builds a fresh controller and binds this view's anchor to the given player.
	 */
	public void setMediaPlayer(MediaPlayer mediaPlayer, MediaPlayer.OnInfoListener infoListener) {
		this.mediaPlayer = mediaPlayer;
		this.infoListener = infoListener;
		
		if (anchor != null) {
			Context context = getContext();
		    SubtitleController controller = new SubtitleController(context,
		            mediaPlayer.getMediaTimeProvider(), mediaPlayer);
		    controller.registerRenderer(new WebVttRenderer(context));
		    mediaPlayer.setSubtitleAnchor(controller, anchor);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		AppLog.warn("PSurfaceView", "onAttachedToWindow");
		super.onAttachedToWindow();
		if (widget != null) {
			widget.onAttachedToWindow();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		AppLog.warn("PSurfaceView", "onDetachedFromWindow");
		super.onDetachedFromWindow();
		if (widget != null) {
			widget.onDetachedFromWindow();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		AppLog.warn("PSurfaceView", "onLayout");
		super.onLayout(changed, left, top, right, bottom);
		
		if (widget != null) {
			layoutSubtitleWidget();
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		AppLog.verbose("PSurfaceView", "draw");
		super.draw(canvas);
		if (widget != null) {
			// The save and restore pair limits the padding translation to the widget's drawing, so
			// the canvas origin is unchanged afterwards.
			final int saveCount = canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());
			widget.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}
	
	/**
	 * The widget gets the view size minus padding. For example, a width of 1080 with 20 left and
	 * 20 right padding gives 1040, which matches the offset applied in draw.
	 */
	private void layoutSubtitleWidget() {
		final int w = getWidth() - getPaddingLeft() - getPaddingRight();
		final int h = getHeight() - getPaddingTop() - getPaddingBottom();

		widget.setSize(w, h);
	}
	
	private void createAnchor() {
		anchor = new PSurfaceViewAnchor(this);
	}
	
}
