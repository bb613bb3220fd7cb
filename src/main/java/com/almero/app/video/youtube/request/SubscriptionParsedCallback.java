/*
 * Routes callbacks of the follow-up uploads requests started by onSubscriptionResponse to
 * RequestManager.onSubscriptionParsed.
 */
package com.almero.app.video.youtube.request;

class SubscriptionParsedCallback implements RequestManager.ResponseCallback {
	final RequestManager manager;

	SubscriptionParsedCallback(RequestManager manager) {
		this.manager = manager;
	}

	@Override
	public int onResponse(FetchThread thread, int state, Object param, Object data) {
		return manager.onSubscriptionParsed(thread, state, param, data);
	}
}
