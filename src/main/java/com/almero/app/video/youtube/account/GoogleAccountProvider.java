/*
 * Provider that builds a new AccountServiceImpl for the "com.google" account type on each
 * createService call.
 */
package com.almero.app.video.youtube.account;

import android.content.Context;

public class GoogleAccountProvider extends AccountProvider {
	private final String accountType = "com.google";
	
	@Override
	protected AccountService createService(Context context) {
		return new AccountServiceImpl(context, accountType);
	}
}
