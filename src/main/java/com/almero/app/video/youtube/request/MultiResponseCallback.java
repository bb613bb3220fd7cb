/*
 * Routes callbacks of the thread started by startRequest to RequestManager.onMultiResponse and
 * returns its status.
 */
package com.almero.app.video.youtube.request;

class MultiResponseCallback implements RequestManager.ResponseCallback {
	final RequestManager manager;

	MultiResponseCallback(RequestManager manager) {
		this.manager = manager;
	}

	@Override
	public int onResponse(FetchThread thread, int state, Object param, Object data) {
		return manager.onMultiResponse(thread, state, param, data);
	}
}
