package com.cysanix.tcloud.oem.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.network.protocol.ResponseBase;

/**
 * Stand-in for the T cloud account's sign-in (not rebuilt): the account of type com.cysanix.tcloud
 * on the device is the member, and a login succeeds (200) while it exists, else answers 401.
 */
public class AccountManagerSync {

    private static Account[] accounts(Context context) {
        return AccountManager.get(context).getAccountsByType("com.cysanix.tcloud");
    }

    public static boolean existsAccount(Context context) {
        return accounts(context).length > 0;
    }

    /** The member's account name, or null when signed out. */
    public static String getMemberNumber(Context context) {
        Account[] accounts = accounts(context);
        return accounts.length > 0 ? accounts[0].name : null;
    }

    public static ResponseBase requestLogin() {
        return new ResponseBase(existsAccount(MainApplication.getContext()) ? 200 : 401, null);
    }
}
