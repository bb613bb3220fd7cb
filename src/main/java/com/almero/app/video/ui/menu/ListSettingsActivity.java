/*
 * Builds a settings screen as one ListView backed by a SectionedAdapter whose sections are added
 * in order in onCreate: a section titled from R.string.divx_certi, a file-name display section,
 * and, unless secret mode 1 is active, an optional cloud account section and a network section.
 * When the cloud section is added, a CloudReceiver is registered on the application context, and
 * its callbacks rewrite the cloud row's caption in place; onDestroy unregisters it. onRestart
 * drops the cloud section once cloud is disabled. Leaving through back or the action-bar home
 * button returns the adapter's default-checked state as a result extra.
 */
package com.almero.app.video.ui.menu;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLauncher;
import com.almero.app.video.cloud.CloudAvailability;
import com.almero.app.video.cloud.CloudReceiver;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.playlist.BaseListActivity;
import com.almero.app.video.util.AppLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ListSettingsActivity extends BaseListActivity implements CloudReceiver.CloudCallback {

	/**
	 * Application context, used both to register and to unregister the cloud receiver, so the two
	 * calls always pair on the same object.
	 */
	Context context;
	private SectionedAdapter sectionAdapter;
	private List displayItems;
	private List cloudItems;
	private CloudReceiver cloudReceiver;

	int lastPosition = -1;
	/**
	 * Stays 0 unless the secret-mode feature is supported; a value of 1 keeps the cloud and
	 * network sections out of the list.
	 */
	private int secretMode = 0;
	
	/**
	 * Rows are maps keyed "title" and "caption", matching the from-keys given to each
	 * SimpleAdapter below.
	 */
	public Map createItem(String title, String caption){
		Map item = new HashMap();
		item.put("title", title);
		item.put("caption", caption);
		return item;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTheme();
		context = this.getApplicationContext();
		this.getActionBar().setTitle(R.string.settings);

		if ( VideoFeature.isSecretModeSupported() )
		{
			Intent getIntent = getIntent();
			secretMode = getIntent.getIntExtra("secret_mode", 0);
		}

		sectionAdapter = new SectionedAdapter(context);

		String divx_certi_Title =  this.getString(R.string.divx_certi);
		sectionAdapter.addSection(divx_certi_Title, 
				new ArrayAdapter(context, R.layout.list_section_item, R.id.list_section_item_title, 
						new String[]{divx_certi_Title}));
		
		displayItems = new LinkedList();
		
		String disp_detail = this.getString(R.string.list_settings_file_name_disp_detail);
		displayItems.add(createItem(this.getString(R.string.list_settings_file_name_disp_main), disp_detail));
		String customizeSetting_title =  this.getString(R.string.list_settings_customize_setting_title);
		sectionAdapter.addSection(customizeSetting_title, new SimpleAdapter(
				context, displayItems, R.layout.list_section_item, 
				new String[]{"title", "caption"},
                new int[]{R.id.list_section_complex_title, R.id.list_section_complex_caption}));

		// Cloud and network sections are not shown in secret mode
		if ( !VideoFeature.isSecretModeSupported() || secretMode != 1 )
		{
			// All four checks must pass before the cloud row is shown: the network settings
			// feature, cloud support, the installed cloud package, and cloud being enabled.
			if ( VideoFeature.isNetworkSettingsSupported() && CloudAvailability.isSupported(context) &&
					AppLauncher.isPackageInstalled(context, "com.cysanix.tcloud") && CloudAvailability.isEnabled(context) )
			{
				cloudItems = new LinkedList();
				String caption = this.getString(R.string.cloud_account_settings_description);
				// The caption falls back to the generic description and becomes the account name
				// only when signed in and an account is actually found.
				if ( CloudAvailability.isSignedIn(context) )
				{
					Account account = AppLauncher.getAccount(context, "com.cysanix.tcloud");
					if(account != null)
						caption = account.name;
				}
	
				cloudItems.add(createItem(this.getString(R.string.tcloud), caption));
				sectionAdapter.addSection(this.getString(R.string.cloud_account_settings), new SimpleAdapter(
						context, cloudItems, R.layout.list_section_complex, 
						new String[]{"title", "caption"},
		                new int[]{R.id.list_section_complex_title, R.id.list_section_complext_caption}));
				// Registered only here, after cloudItems exists, so the receiver callbacks can
				// safely read cloudItems.get(0).
				registerCloudReceiver();
			}
	
			if ( VideoFeature.isNetworkSettingsSupported() )
			{
				String networkTitle =  this.getString(R.string.network_settings);
				String networkSubTitle = this.getString(R.string.data_network_connect_noti);
				sectionAdapter.addSection(networkTitle, 
						new ArrayAdapter(context, R.layout.list_section_item, R.id.list_section_item_title, 
								new String[]{networkSubTitle}));
			}
		}

		ListView connectionList = new ListView(this);
		connectionList.setAdapter(sectionAdapter);
		connectionList.setOnItemClickListener(itemClickListener);
		connectionList.setDivider(getResources().getDrawable(R.drawable.list_divider_port_xml));
		connectionList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_line_height));
		setContentView(connectionList);
	}
	
	@Override
	protected void applyTheme() {
		if (VideoFeature.useDeviceDefaultTheme())
			setTheme(android.R.style.Theme_DeviceDefault_Light);
		
		// The list-menu style is set after the optional device-default theme, so it is applied in
		// every case.
		setTheme(R.style.Theme_ListMenu_PTMTWhite);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if ( VideoFeature.isNetworkSettingsSupported() )
		{
			if ( !CloudAvailability.isEnabled(context) && sectionAdapter != null )
			{
				// Removal is by title, so it depends on the same string resource used when the
				// section was added in onCreate.
				sectionAdapter.removeSection(getString(R.string.cloud_account_settings));
				sectionAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterCloudReceiver();
	}

	public void registerCloudReceiver()
	{
		// The null check keeps repeated calls from registering a second receiver.
		if ( cloudReceiver == null )
		{
			cloudReceiver = new CloudReceiver();
			cloudReceiver.setCallback(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(CloudReceiver.ACTION_CLOUD_STATE_CHANGED);
			context.registerReceiver(cloudReceiver, filter);
		}
	}

	public void unregisterCloudReceiver()
	{
		if ( cloudReceiver != null )
		{
			context.unregisterReceiver(cloudReceiver);
			// Clearing the field makes later unregister calls no-ops and lets
			// registerCloudReceiver register again.
			cloudReceiver = null;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);

	/**
	 * Only sync start and logout change the screen; these other callbacks leave the list as it is.
	 */
	@Override
	public void onVideoSyncStopped() {
		
	}
	
	@Override
	public void onVideoSyncStarted() {
		updateCloudCaption(true);
	}

	@Override
	public void onCloudLogout() {
		updateCloudCaption(false);
	}

	@Override
	public void onSyncVideoChanged(boolean enabled) {
		
	}

	@Override
	public void onWifiOnlyChanged(boolean isConnected) {
		
	}
	
	/**
	 * Edits the single map in cloudItems that the SimpleAdapter reads, then notifies the adapter
	 * so the row redraws with the new caption; for example a logout resets the caption to the
	 * description text.
	 */
	private void updateCloudCaption(boolean signedIn)
	{
		String caption = this.getString(R.string.cloud_account_settings_description);
		if (signedIn) {
			Account account = AppLauncher.getAccount(context, "com.cysanix.tcloud");
			if(account != null)
				caption = account.name;
		}

		Map entry = (Map)cloudItems.get(0);
		entry.put("caption", caption);
		sectionAdapter.notifyDataSetChanged();

	}
	
	final Handler handler2 = new Handler();
	final Runnable refreshRunnable = new ResetSelectionRunnable(this);

	/**
	 * The result is set before super.onBackPressed finishes the activity, so the caller receives
	 * it.
	 */
	@Override
	public void onBackPressed() {
		saveNetworkSetting("extra_data_network_setting");
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			saveNetworkSetting("extra_data_network_setting");
			finish();
			break;

		default:
			break;
		}
		// Returns true for every item, including ones not handled by the switch.
		return true;
	}
	
	/**
	 * Only the "extra_data_network_setting" key writes a result; its boolean comes from the
	 * adapter's default-checked state.
	 */
	private void saveNetworkSetting(String key) {
		if ( key.equals("extra_data_network_setting"))
		{
			boolean dataNetwork = sectionAdapter.isDefaultChecked();
			AppLog.info("MOVIE_ListSettingsActivity", "DATA NETWORK SETTING : "+dataNetwork);
			setResult( RESULT_OK, new Intent().putExtra(key, dataNetwork) );
		} 
	}
}
