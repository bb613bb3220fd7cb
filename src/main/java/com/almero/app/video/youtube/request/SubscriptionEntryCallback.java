/*
 * Same routing to onSubscriptionResponse as SubscriptionCallback; startMultiRequestReset installs
 * it only when no subscription callback exists yet.
 */
package com.almero.app.video.youtube.request;

class SubscriptionEntryCallback implements RequestManager.ResponseCallback {
	final RequestManager manager;

	SubscriptionEntryCallback(RequestManager manager) {
		this.manager = manager;
	}

	@Override
	public int onResponse(FetchThread thread, int state, Object param, Object data) {
		return manager.onSubscriptionResponse(thread, state, param, data);
	}
}
