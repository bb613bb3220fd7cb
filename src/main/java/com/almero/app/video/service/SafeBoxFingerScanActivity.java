/*
 * Starts an external lock-screen activity as soon as it is created and turns that activity's
 * result into its own outcome. Launched normally, it finishes with result 1002 when the scan
 * passes and 1003 otherwise. Launched with the from_remoteview extra, it reads from_where instead.
 * Only value 0 is handled: a passing scan opens SafeBoxActivity and the activity then finishes,
 * while other from_where values get no handling.
 */
package com.almero.app.video.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.almero.app.video.ui.playlist.SafeBoxActivity;
import com.almero.app.video.util.AppLog;

/**
 * This activity requests a finger scan which is needed for open a safe box.
 * 
 */
public class SafeBoxFingerScanActivity extends Activity {
	
	private final String logTag = "MOVIE_SafeBoxFingerScanActivity";
	private boolean fromRemoteView = false;
	private int fromWhere;

	public SafeBoxFingerScanActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppLog.d(logTag, "onCreate()");
		
		Intent intent = getIntent();
		if(intent != null) {
			fromRemoteView = intent.getBooleanExtra("from_remoteview", false);
			if(fromRemoteView == true) {
				AppLog.d(logTag, "from remoteView");
				fromWhere = intent.getIntExtra("from_where", 0);
			}
		}
		
		Intent lockscreenIntent = new Intent();
		lockscreenIntent.setAction("com.almero.app.safebox.lockscreen");
		// onActivityResult acts only on request code 13, so results arriving under any other
		// request code are ignored.
		startActivityForResult(lockscreenIntent, 13);
	}

	/**
	 * RESULT_OK and the codes 31, 32 and 33 all count as a pass; every other result code,
	 * RESULT_CANCELED included, counts as a fail.
	 */
	private boolean checkFingerResult(int result) {
		boolean valid = false;

		switch(result) {
			case Activity.RESULT_OK :
			case 31 :
			case 32 :
			case 33 :
				valid = true;
				AppLog.d(logTag, "Finger Scan OK");
				break;
				
			default :
				valid = false;
				AppLog.d(logTag, "Finger Scan FAIL");
				break;
		}
		
		return valid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		AppLog.d(logTag, "onActivityResult");
		
		switch (requestCode) {
			case 13 :
				if(fromRemoteView == false) {
					AppLog.d(logTag, "mFromRemoteView : " + fromRemoteView);
					boolean isVarified = checkFingerResult(resultCode);						
					AppLog.d(logTag, "isVarified : " + isVarified);
					if(isVarified) {
						setResult(1002);
					} else {
						setResult(1003);
					}
					finish();
				} else {
					AppLog.d(logTag, "mFromRemoteView" + fromRemoteView);
					switch(fromWhere) {
					case 0 : // opened from the notification
						AppLog.d(logTag, "VideoConstant.SAFEBOX_KEY_VALUES_WHERE_FROM_NOTIFICATION" );
						if(checkFingerResult(resultCode)) {
							Intent newIntent = new Intent(SafeBoxFingerScanActivity.this, SafeBoxActivity.class);						
							// SafeBoxActivity is brought up with CLEAR_TOP and a clear_noti extra
							// of 0; a failed scan just finishes without opening it.
							newIntent.putExtra("clear_noti", 0);									
							newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(newIntent);
						}
						finish();
						break;
					default:
						break;
					}
				}
		}		
	}
}
