/*
 * Callback receiving an integer result code with its payload object.
 */
package com.almero.app.video.youtube.account;

public interface AccountListener {
	public void onResult(int msg, Object result);
}
