/*
 * Receives a finished ThumbnailJob on the main thread once extraction has run.
 */
package com.almero.app.video.aot.thumbnail;

public interface ThumbnailCallback {

	public void onThumbnailReady(ThumbnailExtractor.ThumbnailJob job);

}
