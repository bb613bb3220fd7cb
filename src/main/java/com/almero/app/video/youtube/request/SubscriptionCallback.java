/*
 * Routes subscription chain callbacks to RequestManager.onSubscriptionResponse; startMultiRequest
 * installs it when no subscription callback exists yet.
 */
package com.almero.app.video.youtube.request;

class SubscriptionCallback implements RequestManager.ResponseCallback {
	final RequestManager manager;

	SubscriptionCallback(RequestManager manager) {
		this.manager = manager;
	}

	@Override
	public int onResponse(FetchThread thread, int state, Object param, Object data) {
		return manager.onSubscriptionResponse(thread, state, param, data);
	}
}
