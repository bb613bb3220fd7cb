/*
 * Plain holder for a single playing item: its content URI, title, duration and position. When not
 * in multi mode, PlayListUpdateManager turns one into the sole row, using position as the
 * bookmark.
 */
package com.almero.app.video.ui.player.manager;

import android.net.Uri;

public class PlayListInfo {
	private boolean enabled = true;
	
	private Uri uri = null;
	private String title =  null;
	private long duration = 0;
	private int position = 0;

	public void setEnabled(boolean value) {
		enabled = value;
	}
	
	public void setUri(Uri value) {
		uri = value;
	}
	
	public Uri getUri() {
		return uri;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public long getDuration() {
		return duration;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public int getPosition() {
		return position;
	}
}
