package com.almero.app.video.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens another app (the T cloud app) or its store page, and reads the account it keeps.
 */
public final class AppLauncher {
	private static final String TAG = "AppLauncher";

	private AppLauncher() {
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The app's start screen; its store page when it isn't installed. */
	public static void launchApp(Activity activity, String packageName) {
		launchAppWithTitle(activity, packageName, null);
	}

	public static void launchAppWithTitle(Activity activity, String packageName, String title) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			openStorePage(activity, packageName);
			return;
		}
		if (title != null) {
			intent.putExtra(Intent.EXTRA_TITLE, title);
		}
		start(activity, intent);
	}

	public static void openStorePage(Activity activity, String packageName) {
		start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	/** The first account of the type, or null. */
	public static Account getAccount(Context context, String accountType) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
		return accounts.length > 0 ? accounts[0] : null;
	}

	private static void start(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AppLog.warning(TAG, "no activity for " + intent, e);
		}
	}
}
