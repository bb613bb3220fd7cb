/*
 * Routes callbacks of the per-user profile requests in the multi-request chain to
 * RequestManager.onInfoResponse.
 */
package com.almero.app.video.youtube.request;

class InfoCallback implements RequestManager.ResponseCallback {
	final RequestManager manager;

	InfoCallback(RequestManager manager) {
		this.manager = manager;
	}

	@Override
	public int onResponse(FetchThread thread, int state, Object param, Object data) {
		return manager.onInfoResponse(thread, state, param, data);
	}
}
