/*
 * Factory base whose getService returns whatever the subclass's createService builds for the given
 * context.
 */
package com.almero.app.video.youtube.account;

import android.content.Context;

/*
 * AccountProvider of account related service
 */

public abstract class AccountProvider {

	protected abstract AccountService createService(Context context);
	
	public AccountService getService(Context context) {
		return createService(context);
	}
}
