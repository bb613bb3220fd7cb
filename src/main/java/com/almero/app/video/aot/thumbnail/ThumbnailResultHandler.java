/*
 * Runs on the main looper and delivers each finished ThumbnailJob to its callback, skipping
 * delivery once the owning extractor has been terminated.
 */
package com.almero.app.video.aot.thumbnail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.almero.app.video.util.AppLog;

class ThumbnailResultHandler extends Handler {
	final ThumbnailExtractor.ThumbnailExtractHandler parent;

	ThumbnailResultHandler(ThumbnailExtractor.ThumbnailExtractHandler thumbnailExtractHandler, Looper looper) {
		super(looper);
		parent = thumbnailExtractHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (parent.owner.mTerminated.get()) {
			AppLog.error("ThumbnailExtractor", "return!  mTerminated.get() == true");
			return;
		}

		ThumbnailExtractor.ThumbnailJob job = (ThumbnailExtractor.ThumbnailJob)msg.obj;
		AppLog.verbose("ThumbnailExtractor", "job.mBitmap: "+job.bitmap);

		// The job's bitmap field is cleared right after this call, so a callback that needs the
		// image later must keep its own reference.
		job.callback.onThumbnailReady(job);

		// drop the bitmap reference once it has been delivered
		job.bitmap = null;
	}
}
