/*
 * Contract for listing device accounts, fetching and invalidating auth tokens and adding an
 * account, with results delivered through an AccountListener.
 */
package com.almero.app.video.youtube.account;

import android.accounts.Account;

import java.util.ArrayList;

/*
 * Interface of account related service
 */
public interface AccountService {
	
	public ArrayList getAccounts();
	public boolean hasAccounts();
	public void requestToken(Account account);
	public void invalidateToken(Account account, String AuthToken);
	public void setListener(AccountListener listener);
	public void addAccount2();
}
