package com.almero.app.video.youtube.request;

public abstract class Callbacks {

	/**
	 * Listener for request results
	 */
	public interface ResponseListener {
		/**
		 * Called with a RequestManager result code and its payload, which may be null.
		 */
		public void onResult(int msg, Object result);
	}
}
