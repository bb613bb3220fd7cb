/*
 * Receives results from the account service and turns them into state changes and UI actions: a
 * token is stored and announced, a service intent is launched from the fragment, and failures are
 * only logged.
 */
package com.almero.app.video.youtube;

import android.content.Intent;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.account.AccountListener;

class AccountResponseListener implements AccountListener {
    final YoutubeOptionsMenu.AccountController accountController;

    AccountResponseListener(YoutubeOptionsMenu.AccountController accountController) {
        super();
        this.accountController = accountController;
    }

    @Override
    public void onResult(int productId, Object productData) {
        switch (productId) {
        case 1: // auth token received
                AppLog.info("YOUTUBE_LIST", "AccountGlobalConst.RESPONSE_AUTH_TOKEN ");

                boolean isLogin = YoutubeSession.isLoggedIn();

                // Tokens that arrive while the session is logged out, for example after sign-out,
                // are dropped.
                if (isLogin) {
                    accountController.authToken = (String) productData;
                    accountController.saveAuthToken(accountController.authToken);

                    // Message 8 makes notifyListener pass the stored token to the fragment's
                    // listener, and the value true then goes to the subclass's updateScrollEnd.
                    accountController.owner.notifyListener(8);
                    accountController.owner.updateScrollEnd(true);
                } else {
                    AppLog.info("YOUTUBE_LIST", "isLoginState : " + isLogin);
                    AppLog.warn("YOUTUBE_LIST", "can not login");
                }
            
            break;

        case 101: // add account requested
            AppLog.info("YOUTUBE_LIST", "AccountGlobalConst.RESPONSE_REQ_ADD_ACCOUNT ");
            break;

        case 201: // intent to show to the user
            AppLog.info("YOUTUBE_LIST", "AccountGlobalConst.RESPONSE_NOTIFY_DM ");
            Intent intent = (Intent) productData;
            // Request code 0; the intent is started from the fragment, so its result returns
            // there.
            accountController.owner.fragment.startActivityForResult(intent, 0);
            break;

        case 900: // account exception
            AppLog.info("YOUTUBE_LIST", "AccountGlobalConst.RESPONSE_EXCEPTION_CODE ");
            // For code 900 the payload is an Integer reason; 901 and 902 are logged and any other
            // value is ignored.
            int code = (Integer) productData;
            if (code == 901) {
                AppLog.debug("YOUTUBE_LIST", "reason : Check Network ");
            } else if (code == 902) {
                AppLog.debug("YOUTUBE_LIST", "reason : Auth failed ");
            }
            break;
        }
    }
}
