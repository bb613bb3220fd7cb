package com.almero.app.video.youtube.parser;

/**
 * getTotalItems is the feed's reported total. getItemCount counts the entries parsed.
 */
public interface ResultInfo {
	public int getTotalItems();
	public int getItemCount();
}
