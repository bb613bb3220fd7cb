package com.almero.app.video.ui.playlist;

import com.almero.app.video.util.VideoUtil;

public class MediaEntry {

	public final long mediaId;
	public final long timestamp;
	public final String filePath;
	public final long pathHash;

	public MediaEntry(long mediaId, long timestamp, String filePath) {
		this.mediaId = mediaId;
		this.timestamp = timestamp;
		this.filePath = filePath;
		// pathHash comes from computeCrc64 of filePath and is computed once, here.
		this.pathHash = VideoUtil.computeCrc64(filePath);
	}
}
