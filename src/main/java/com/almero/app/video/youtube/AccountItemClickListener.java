/*
 * Records which dialog row was tapped. Tapping the add-account row starts adding an account at
 * once and hides the dialog instead of waiting for OK.
 */
package com.almero.app.video.youtube;

import android.content.DialogInterface;

class AccountItemClickListener implements DialogInterface.OnClickListener {
    final YoutubeOptionsMenu.AccountController accountController;

    AccountItemClickListener(YoutubeOptionsMenu.AccountController accountController) {
        super();
        this.accountController = accountController;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
		accountController.selectedItem = which;
		if (accountController.selectedItem == accountController.addAccountIndex) {
			accountController.service.addAccount2();
			accountController.hideDialog();
		}
	}
}
