/*
 * Posted by the loader after each item. On the handler's thread it tells the current adapter to
 * redraw from the cache.
 */
package com.almero.app.video.ui.player.movingthumbnail;

class ThumbnailNotifier implements Runnable {
	ThumbnailNotifier(ThumbnailController controller)
	{
		this.controller = controller;
	}

	final ThumbnailController controller;
	public void run()
	{
		if (this.controller.adapter != null)
			this.controller.adapter.notifyDataSetChanged();
	}
}
