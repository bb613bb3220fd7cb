/*
 * Handles a tap on a thumbnail: stops the controller's loading, then sends message 1 with the
 * item's start time in milliseconds through the controller's handler, which ActivityHandler turns
 * into the activity result.
 */
package com.almero.app.video.ui.player.movingthumbnail;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

class ThumbnailItemClickListener implements AdapterView.OnItemClickListener
{
	ThumbnailItemClickListener(ThumbnailController controller)
	{
		this.controller = controller;
	}

	final ThumbnailController controller;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		ThumbnailController.ThumbnailItem ti = (ThumbnailController.ThumbnailItem)this.controller.items.get(position);

		if (ti != null)
		{
			this.controller.disableThumbnail();

			// message 1 carries the selected time in arg1
			Message msg = this.controller.handler.obtainMessage(1);
			msg.arg1 = ti.getPosition();

			this.controller.handler.sendMessage(msg);
		}
	}
}
