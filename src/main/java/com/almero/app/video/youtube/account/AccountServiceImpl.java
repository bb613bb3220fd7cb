/*
 * Wraps AccountManager for one account type: it lists matching accounts and fetches "youtube" auth
 * tokens on a TokenFetcher thread, so the blocking wait stays off the caller. Outcomes return as
 * messages to a MessageHandler built on the thread that creates this service, which needs a
 * Looper. That handler passes them to the AccountListener with code 1 for a token, 201 for an
 * intent and 900 for an error. setListener must be called before any result arrives.
 */
package com.almero.app.video.youtube.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

/*
 * AccountService implementation, supports - service separated from UI - 
 */
public class AccountServiceImpl implements AccountService {
	private String accountType;
	private Context context;

	/**
	 * These match the cases in MessageHandler.handleMessage; TokenFetcher posts the same values as
	 * literals.
	 */
	private final int tokenWhat = 0;
	private final int addAccountWhat = 1;
	private final int intentWhat = 2;
	private final int errorWhat = 3;

	AccountManager accountManager = null;
	AccountListener listener = null;
	/**
	 * Static, so every instance shares one list; getAccounts clears and refills it, which changes
	 * lists returned by earlier calls.
	 */
	private static ArrayList cachedAccounts = null;
	String authTokenType = "youtube";

	// handler for token return from antoher thread
	Handler handler = new MessageHandler(this);

	public AccountServiceImpl(Context context, String type) {
		setAccountType(type);
		setContext(context);
		accountManager = AccountManager.get(context);
	}

	public void setAccountType(String type) {
		accountType = type;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setContext(Context con) {
		context = con;
	}

	@Override
	public ArrayList getAccounts() {
		ArrayList returnark = null;

		Account[] accounts;
		if (accountManager != null) {
			accounts = accountManager.getAccountsByType(accountType);
		} else {
			return returnark;
		}

		int count = accounts.length;

		// With no accounts, null is returned and the add-account flow is queued to run on the
		// handler's thread.
		if (count == 0) {
			Message message = handler.obtainMessage();
			message.what = addAccountWhat;
			handler.sendMessage(message);
		} else {

			if (cachedAccounts == null) {
				cachedAccounts = new ArrayList();

			} else {
				cachedAccounts.clear();
			}

			for (int i = 0; i < count; i++) {
				cachedAccounts.add(accounts[i]);
			}
			return cachedAccounts;
		}

		return returnark;
	}

	@Override
	public boolean hasAccounts() {
		Account[] accounts;
		if (accountManager != null) {
			accounts = accountManager.getAccountsByType(accountType);
		} else {
			return false;
		}

		if (accounts.length == 0)
			return false;
		else
			return true;
	}

	@Override
	public void requestToken(Account account) {
		AppLog.info("BongBong", "getAccuntToken");
		if (account != null) {
			TokenFetcher tf = new TokenFetcher(this, account);
			tf.start();
		}
	}

	@Override
	public void invalidateToken(Account account, String AuthToken) {
		if (accountManager != null) {
			accountManager.invalidateAuthToken(getAccountType(), AuthToken);

			// After invalidation the cached token is gone, so this request goes back to the
			// authenticator for a new one.
			requestToken(account);
		}
	}

	/**
	 * called by message handler with the intent from the token fetching thread
	 */
	void handleIntent(Intent stupid) {
		// Only the new-task flag is cleared; the listener then receives the intent with code 201.
		stupid.setFlags(stupid.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
		listener.onResult(201, stupid);
	}
	
	@Override
	public void addAccount2() {
		// context must be an Activity, or this cast throws ClassCastException.
		AccountManager.get(context).addAccount("com.google", null, null, null, (Activity) context, null, null);
	}

	/*
	 * called by message handler 
	 */
	final void sendToken(String tokenString) {
		listener.onResult(1, tokenString);
	}

	/*
	 * Set listener for callback to UI task
	 */
	@Override
	public void setListener(AccountListener lis) {
		synchronized (context) {
			listener = lis;
		}
	}

}
