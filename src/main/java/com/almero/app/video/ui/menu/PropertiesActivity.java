/*
 * Shows the properties of a PropertiesItem passed under "properties_item" or
 * "video_foler_details", either in a dialog from VideoDialogManager or, when the dialog feature is
 * off, as rows in a ListView through PropertiesAdapter. The activity finishes itself when neither
 * extra yields an item, when the list rows come back null, or on pause in secret mode 1. onDestroy
 * dismisses any dialog it opened.
 */
package com.almero.app.video.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public class PropertiesActivity extends BaseThemeActivity {
	private int secretMode;
	private VideoDialogManager dialog = null;
	private VideoDialogManager.PropertiesListener dialogListener = new PropertiesDismissListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.debug("PropertiesActivity","onCreate()");

		super.onCreate(savedInstanceState);
		Intent getIntent = getIntent();
		secretMode = getIntent.getIntExtra("secret_mode", 0);
		PropertiesItem propertiesItem = null;
		if ( VideoFeature.usePropertiesDialog() )
		{
			// When both extras are present, "properties_item" wins because it is checked first.
			if ( getIntent.hasExtra("properties_item"))
				propertiesItem = (PropertiesItem) getIntent().getParcelableExtra("properties_item");
			else if ( getIntent.hasExtra("video_foler_details"))
				propertiesItem = (PropertiesItem) getIntent().getParcelableExtra("video_foler_details");
			if ( propertiesItem != null )
			{
				AppLog.verbose("PropertiesActivity", "propertiesItem: " + propertiesItem);
				dialog = new VideoDialogManager(this);
				if ( dialog != null )
				{
					dialog.showPropertiesDialog2(propertiesItem, dialogListener);
				}
			}
		} else {
			setContentView(R.layout.properties);

			ListView list = (ListView) this.findViewById(R.id.propertiesList);
			// Filled by getDisplayItems for a "properties_item" extra and by getFolderItems for a
			// "video_foler_details" extra.
			ArrayList<String[]> dispItemList = null;
			if ( getIntent.hasExtra("properties_item"))
			{
				propertiesItem = (PropertiesItem) getIntent().getParcelableExtra("properties_item");
				dispItemList = propertiesItem.getDisplayItems(this);
			}
			else if ( getIntent.hasExtra("video_foler_details"))
			{
				propertiesItem = (PropertiesItem) getIntent().getParcelableExtra("video_foler_details");
				dispItemList = propertiesItem.getFolderItems(this);
			}
			if ( propertiesItem != null )
			{
				AppLog.verbose("PropertiesActivity", "propertiesItem: " + propertiesItem);
				// Finishing and returning here keeps the adapter from being built on a null row
				// list.
				if ( dispItemList == null )
				{
					AppLog.debug("PropertiesActivity","dispItemList == null");
					finish();
					return;
				}
				PropertiesAdapter propertiesAdapter = new PropertiesAdapter(this,
						R.layout.properties_row, dispItemList, false);
				list.setAdapter(propertiesAdapter);
			}

		}
		// Covers both branches: with no recognised extra nothing is shown, so the empty screen
		// closes.
		if ( propertiesItem == null )
			finish();
	}

	/** Called when a menu item is selected. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unhandled items return false so the framework can process them.
		boolean handled = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			AppLog.info("PropertiesActivity","android.R.id.home");
			finish();
			break;
		default:
			handled = false;
			break;
		}

		return handled;
	}
	
	@Override
	protected void onDestroy() {
		AppLog.debug("PropertiesActivity","onDestroy()");
		super.onDestroy();
		// Only set when the dialog branch found an item, so this is skipped in list mode.
		if ( dialog != null )
		{
			dialog.dismissPropertiesDialog2();
			dialog = null;
		}
	}

	@Override
	protected void onPause() {
		AppLog.debug("PropertiesActivity","onPause()");
		super.onPause();
		
		// In secret mode 1 the screen closes as soon as it leaves the foreground instead of
		// staying in the back stack.
		if(secretMode == 1){	
			finish();
		}
		
		return;
	}

    @Override
    protected void onResume() {
    	AppLog.debug("PropertiesActivity","onResume()");
        super.onResume();
    }
    
	@Override
	protected void onStart() {
		AppLog.debug("PropertiesActivity","onStart()");	
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		AppLog.debug("PropertiesActivity","onRestart()");	
		super.onRestart();
	}

	@Override
	protected void onStop() {		
		AppLog.debug("PropertiesActivity","onStop()");		
		super.onStop();
	}	
	
}
