/*
 * Background thread that waits on an auth-token request and posts the outcome to the service's
 * handler, keeping the blocking getResult call off that thread. The request is issued in the
 * constructor; run only waits for it. An intent in the result is posted as message 2 and a token
 * as message 0. Failures are posted as message 3, with 901 for I/O errors and 902 for
 * authenticator errors.
 */
package com.almero.app.video.youtube.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import java.io.IOException;

/* 
 * token getting service- wait for token then send it via handler to main thread
 */
class TokenFetcher extends Thread {

	final AccountServiceImpl service;
	AccountManagerFuture tokenFuture;

	TokenFetcher(AccountServiceImpl service, Account account) {
		this.service = service;
		// Options are null and notifyAuthFailure is true; with no callback or handler, the result
		// is read only through tokenFuture.
		tokenFuture = service.accountManager.getAuthToken(account, service.authTokenType, null, true, null, null);
	}

	@Override
	public void run() {
		try {
			Bundle result = (Bundle) tokenFuture.getResult();
			if (result.containsKey(AccountManager.KEY_INTENT)) {
				Intent intent = (Intent) result.getParcelable(AccountManager.KEY_INTENT);
				Message message = service.handler.obtainMessage();
				message.what = 2;
				message.obj = intent;
				service.handler.sendMessage(message);
			} else if (result.containsKey(AccountManager.KEY_AUTHTOKEN)) {
				String tokenString = result.get(AccountManager.KEY_AUTHTOKEN).toString();

				if (tokenString != null) {
					Message message = service.handler.obtainMessage();
					message.what = 0;
					message.obj = tokenString;
					service.handler.sendMessage(message);
				}
			}
		} catch (OperationCanceledException e) {
			// A cancelled request only prints the trace; the listener receives nothing.
			e.printStackTrace();
		} catch (AuthenticatorException e) {
			e.printStackTrace();
			Message message = service.handler.obtainMessage();
			message.what = 3;
			message.arg1 = 902;
			service.handler.sendMessage(message);
		} catch (IOException e) {
			e.printStackTrace();
			Message message = service.handler.obtainMessage();
			message.what = 3;
			message.arg1 = 901;
			service.handler.sendMessage(message);
		}
	}

}
