/*
 * Shows the safe box file list and guards it behind a finger-scan activity, launched with request
 * code 13 when the activity is restarted or restored. lockRequired decides whether a restart asks
 * for the scan: it is cleared right after a scan is launched, so the restart caused by returning
 * from the scan does not launch another, and it is set again afterwards. A failed scan, or a
 * finish request from a child screen, ends the activity with result 100 for its caller. A
 * broadcast receiver and an optional platform package registration last from onCreate to
 * onDestroy.
 */
package com.almero.app.video.ui.playlist;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.service.SafeBoxCopyManager;
import com.almero.app.video.service.SafeBoxManager;
import com.almero.app.video.service.SafeBoxService;
import com.almero.app.video.ui.playlist.fragment.LocalSafeBoxFileListFragment;
import com.almero.app.video.util.AppLog;

public class SafeBoxActivity extends CommonListActivity {

	private Fragment contentFragment;
	private boolean lockRequired;
	private BroadcastReceiver receiver;
	private boolean fromSafeBox;
	private ActivityManager activityManager;

	public SafeBoxActivity() {
		receiver = new BumperReceiver(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		AppLog.debug("MOVIE_SafeBoxBoxActivity", "onCreate()");
		super.onCreate(savedInstanceState);
		// Tidies the safe box before the list is shown. An unfinished copy is recovered only when
		// the service's transfer mode isn't 1.
		SafeBoxManager.cleanupMissingFiles(getApplicationContext());
		if (SafeBoxService.getTransferMode() != 1 ) {
			SafeBoxCopyManager.recoverUncompletedCopy();
		}

		lockRequired = true;
		fromSafeBox = false;

		Intent intent = getIntent();
		if (intent != null) {
			fromSafeBox = intent.getBooleanExtra(
					"from_safebox", false);
		}

		// Registers only when not opened from the safe box. Otherwise activityManager stays null,
		// which makes onDestroy skip the matching removal.
		if (!fromSafeBox) {
			activityManager = (ActivityManager) getSystemService("activity");
			callSafeBoxPackage(activityManager, "addSafeBoxPackage");
		}

		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.safebox_title);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		FragmentManager fragmentManager = getFragmentManager();
		final Fragment fragment = fragmentManager.findFragmentById(android.R.id.content);
		// contentFragment stays null when the fragment manager has already restored a fragment.
		if (fragment == null) {
			Bundle bundle = new Bundle();
			bundle.putInt("directory", 11);
			bundle.putBoolean("dual_pane", false);
			bundle.putBoolean("has_options_menu", true);
			bundle.putBoolean("selection_mode", false);
			bundle.putInt("menu_item", -1);
			contentFragment = LocalSafeBoxFileListFragment.newInstance(bundle);
			fragmentManager.beginTransaction().add(android.R.id.content, contentFragment, getFragmentTag()).commit();
		}
		if (receiver != null) {
			registerReceiver(receiver, SafeBoxManager.createBumperOffFilter());
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		AppLog.debug("MOVIE_SafeBoxBoxActivity", "onDestroy()");
		if (activityManager != null ) {
			callSafeBoxPackage(activityManager, "removeSafeBoxPackage");
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	protected void onRestart() {
		super.onRestart();
		AppLog.debug("MOVIE_SafeBoxBoxActivity", "onRestart() in SafeboxActivity");
		// In secret mode the lock is skipped, and lockRequired is set so that the next restart
		// outside secret mode locks.
		if (SafeBoxManager.isSecretModeActive(getApplicationContext()) ){
			AppLog.debug("MOVIE_SafeBoxBoxActivity", "SIMSON - Skip Lock");
			lockRequired = true;
			return;
		}
		AppLog.debug("MOVIE_SafeBoxBoxActivity", "SIMSON - Do Lock");
		// A restart with lockRequired false only re-arms the flag, so the restart that follows the
		// scan screen itself doesn't ask again.
		if (lockRequired) {
			Intent intent = new Intent();
			intent.setAction("com.almero.app.video.service.safebox.fingerscanactivity");
			startActivityForResult(intent, 13); // FINISH_SAFEBOX_FINGER_SCAN
			lockRequired = false;
		} else {
		lockRequired = true;
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		AppLog.debug("MOVIE_SafeBoxBoxActivity", "SIMSON - savedInstanceState : " + savedInstanceState);
		// Restoration locks whatever lockRequired held, unless in secret mode. Clearing the flag
		// keeps the return from this scan from launching a second one.
		if (SafeBoxManager.isSecretModeActive(getApplicationContext()) ){
			AppLog.debug("MOVIE_SafeBoxBoxActivity", "SIMSON - Skip Lock");
			return ;
		}
		AppLog.debug("MOVIE_SafeBoxBoxActivity", "SIMSON - Do Lock");
		Intent intent = new Intent();
		intent.setAction("com.almero.app.video.service.safebox.fingerscanactivity");
		startActivityForResult(intent, 13); // FINISH_SAFEBOX_FINGER_SCAN
		lockRequired = false;
	}

	/**
	 * The platform's SafeBox package list is a vendor ActivityManager call; where the platform
	 * lacks it, nothing is registered.
	 */
	private static void callSafeBoxPackage(ActivityManager manager, String method) {
		try {
			// Any exception, including one thrown by the invoked method itself, is only logged.
			ActivityManager.class.getMethod(method, String.class).invoke(manager, "com.almero.app.movie");
		} catch (Exception e) {
			AppLog.debug("MOVIE_SafeBoxBoxActivity", method + " is not available");
		}
	}

	protected String getFragmentTag() {
		return "SafeBoxActivity";
	}

	public boolean isFromSafeBox() {
		return fromSafeBox;
	}

	protected void onResume() {
		super.onResume();
		AppLog.debug("MOVIE_SafeBoxBoxActivity", "onResume() in SafeboxActivity");
		// The secure flag is set only for the alternate tablet layout.
		if (VideoFeature.isTabletLayoutAlt()) {
			SafeBoxManager.setSecureFlag(true, this);
		}
		return;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.debug("MOVIE_SafeBoxBoxActivity", "onActivityResult in SafeBox");

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 13) { // FINISH_SAFEBOX_FINGER_SCAN
			AppLog.debug("MOVIE_SafeBoxBoxActivity", "requestCode : FINISH_SAFEBOX_FINGER_SCAN");
			// 1002 leaves the list open; 1003 passes 100 back and closes. Other codes change
			// nothing.
			switch (resultCode) {
			case 1002:
				AppLog.debug("MOVIE_SafeBoxBoxActivity", "SIMSON - fingerScan : OK");
				break;
			case 1003:
				AppLog.debug("MOVIE_SafeBoxBoxActivity", "SIMSON - fingerScan : Fail");
				setResult(100);
				finish();
				break;
			}
		}
		if (requestCode == 1) {
			AppLog.debug("MOVIE_SafeBoxBoxActivity", "requestCode : FINISH_PLAYER");
			switch (resultCode) {
			case 100:
				AppLog.debug("MOVIE_SafeBoxBoxActivity", "SIMSON - result code : SAFEBOX_RESULT_FINISH_ACTIVITY");
				setResult(100);
				finish();
				break;
			}
		}
		if (requestCode == 7) {
			AppLog.debug("MOVIE_SafeBoxBoxActivity", "requestCode : FINISH_SELECTION");
			switch (resultCode) {

			case 100:
				AppLog.debug("MOVIE_SafeBoxBoxActivity",
					"SIMSON - result code : SAFEBOX_RESULT_FINISH_ACTIVITY");
				setResult(100);
				finish();
				break;

			// 1001 from the selection screen arms the lock for the next restart.
			case 1001:
				lockRequired = true;
				break;
			}
		}
		return;
	}

	/**
	 * Sets whether the next onRestart asks for the finger scan.
	 */
	public void updateActionMode(boolean required) {
		lockRequired = required;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// The result is set before super handles the key, because back finishes the activity, and
		// finishing is what delivers the result to the caller.
		if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent();
			mIntent.putExtra("show_lockscreen", false);
			setResult(0, mIntent);
		}
		return super.dispatchKeyEvent(event);
	}

}
