/*
 * Shows a picker of share targets for the items passed in the starting intent, and finishes at
 * once when there is nothing to share. onCreate builds a ShareTargetList from the intent's URIs
 * and optional MIME type, then hands it to an OptionListDialog along with ShareDialogListener.
 * onStop and onDestroy both dismiss that dialog. Whichever runs first clears the field, so the
 * other skips the dismiss.
 */
package com.almero.app.video.ui.menu;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.almero.app.video.common.AppSettings;
import com.almero.app.video.ui.dialog.OptionListDialog;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public class ShareActivity extends MenuBaseActivity
{
	private OptionListDialog dialog = null;
	private ArrayList uris;
	private ShareTargetList shareTargets;
	private String mimeType;
	
	protected OptionListDialog.OptionSelectListener dialogListener = new ShareDialogListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		AppLog.d("ShareActivity", "onCreate()");
		
		super.onCreate(savedInstanceState);
		
		dialog = new OptionListDialog(this);
		
		Intent intent = this.getIntent();
		
		// Without the URI list there is nothing to offer, so the activity finishes straight away;
		// the same happens when the extra exists but reads back as null.
		if (intent.hasExtra("share_item_uris"))
		{
			uris = intent.getParcelableArrayListExtra("share_item_uris");
			
			AppLog.v("ShareActivity", "mUris: " + uris);
			
			if(uris != null)
			{
				if (intent.hasExtra("share_item_mimetype"))
				{
					// When no MIME type extra is sent, mimeType stays null and ShareTargetList
					// receives it that way.
					mimeType = intent.getStringExtra("share_item_mimetype");
					AppLog.v("ShareActivity", "strMimeType: " + mimeType);
				}
				
				shareTargets = new ShareTargetList(uris, mimeType);
				
				// Optionally hide one package from the share targets
				if (AppSettings.isHideSharePackageSupported() && intent.hasExtra("share_hide_specific_package"))
				{
					shareTargets.setHiddenPackage(intent.getStringExtra("share_hide_specific_package"));
				}
				
				dialog.showShareDialog(shareTargets, dialogListener);
			}
			else
			{
				this.finish();
			}
		}
		else
		{
			this.finish();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		AppLog.d("ShareActivity", "onDestroy()");
		
		super.onDestroy();
		
		if(dialog != null)
		{
			dialog.dismissShareDialog();
			dialog = null;
		}
	}
	
	@Override
	protected void onPause()
	{
		AppLog.d("ShareActivity", "onPause()");
		
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		AppLog.d("ShareActivity", "onResume()");
		
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		AppLog.i("ShareActivity", "onConfigurationChanged() " + config.orientation);
		
		super.onConfigurationChanged(config);
	}
	
	@Override
	protected void onStart()
	{
		AppLog.d("ShareActivity", "onStart()");
		
		super.onStart();
	}
	
	@Override
	protected void onRestart()
	{
		AppLog.d("ShareActivity", "onRestart()");
		
		super.onRestart();
	}
	
	@Override
	protected void onStop()
	{
		AppLog.d("ShareActivity", "onStop()");
		
		super.onStop();
		
		// Once the activity stops, the picker is closed and the activity is finished; clearing the
		// field first means the later onDestroy finds null and does not dismiss again.
		if(dialog != null)
		{
			dialog.dismissShareDialog();
			dialog = null;
			
			finish();
		}
	}
}
