/*
 * Handles the OK button of the account dialog. It either starts adding an account, or signs in
 * with the chosen account by marking the session logged in, requesting that account's token and
 * saving its name.
 */
package com.almero.app.video.youtube;

import android.accounts.Account;
import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class AccountConfirmListener implements DialogInterface.OnClickListener {
    final YoutubeOptionsMenu.AccountController accountController;

    AccountConfirmListener(YoutubeOptionsMenu.AccountController accountController) {
        super();
        this.accountController = accountController;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
		AppLog.debug("YOUTUBE_LIST", "selectItem : " + accountController.selectedItem);
		if (accountController.selectedItem == accountController.addAccountIndex) {
			// Call for add account directly
			accountController.service.addAccount2();
		} else {
			// Dialog rows are shifted by one for the add-account row, so row 2 maps to accountList
			// index 1.
			int selectAccountItem = accountController.selectedItem - 1;

			if (accountController.service != null) {
				AppLog.info("YOUTUBE_LIST", "which : " + which + ", selectItem : " + accountController.selectedItem);
				YoutubeSession.setLoggedIn(true);
				accountController.currentAccount = (Account) accountController.accountList.get(selectAccountItem);
				// The token arrives later through AccountResponseListener, which keeps it only
				// while the session is logged in, so the flag is set before the request.
				accountController.service.requestToken((Account) accountController.accountList.get(selectAccountItem));
				AppLog.debug("YOUTUBE_LIST", "m_AccountList.get(selectAccountItem).name : " + ((Account) accountController.accountList.get(selectAccountItem)).name);
				accountController.saveAccountName(accountController.currentAccount);
			} else {
				AppLog.info("YOUTUBE_LIST", "m_AccountManager == null");
			}
		}
	}

}
