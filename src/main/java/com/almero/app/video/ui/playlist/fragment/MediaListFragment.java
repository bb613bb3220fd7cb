/*
 * Shows the cloud video list in a tab or a selection screen, loading rows from the cloud videos
 * uri through a PlaylistCursorLoader filtered by the current group and sorted by
 * TCloudSortManager. Tab changes, menus, list clicks and restored state become what=1 messages on
 * messageHandler, with a requested state in arg1 and a list position or -1 in arg2, and
 * checkNetworkAndSync maps such a state to a further message once the network allows. syncStatus,
 * metaCount and loginRespCode are saved across recreation and decide whether a loaded cursor is
 * accepted or a message 8 or 9 is sent instead. The receivers and content observer are registered
 * in onCreate and released in onDestroy.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almero.app.movie.R;
import com.almero.app.video.util.NetworkUtil;
import com.almero.app.video.cloud.CloudAvailability;
import com.almero.app.video.cloud.CloudReceiver;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.PropertiesItem;
import com.almero.app.video.ui.playlist.ListUtils;
import com.almero.app.video.ui.playlist.SelectionListActivity;
import com.almero.app.video.ui.playlist.VideoListActivity;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.ui.playlist.loader.TCloudVideoQuery;
import com.almero.app.video.ui.playlist.local.ListFunctions;
import com.almero.app.video.ui.playlist.local.SortManager;
import com.almero.app.video.ui.playlist.local.TCloudListFunctions;
import com.almero.app.video.ui.playlist.local.TCloudSortManager;
import com.almero.app.video.ui.playlist.tab.TabPagerAdapter;
import com.almero.app.video.util.AppLog;
import com.cysanix.tcloud.service.lib.TcloudAppStore;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.util.ArrayList;

public class MediaListFragment extends CloudListFragment implements CloudReceiver.CloudCallback, TabPagerAdapter.OnTabChangedListener {

	private static final String TAG = "MOVIE_SKT_TCloudListFragment";

	/**
	 * Same value as loaderId from onSetupLoaderId, so initLoader here and in reloadCursor address
	 * one loader.
	 */
	private static final int QUERY_TOKEN = 3;
	
	/**
	 * metaCount holds this value when no row count is known, at first creation and after any
	 * reset.
	 */
	private static final int HAS_NO_METADATA = -1;

	/**
	 * Seen values: 0 after a reset, 2 once a non-empty cursor is accepted, 3 after showStatus(2);
	 * while it is 1, startSync starts no thread, onCursorLoaded drops results and the refresh item
	 * is hidden.
	 */
	int syncStatus = 0;
	/** The state asked for by the last message 1 (its arg1). */
	int currentState;
	/** The last sync answer said the server's list changed. */
	boolean serverChanged;
	/**
	 * Set to "200" whenever a non-empty cursor is accepted; onActivityCreated sends message 8 or 9
	 * depending on whether it still reads "200".
	 */
	String loginRespCode;
	/**
	 * Row count of the last accepted cursor; 0 leads onCursorLoaded to message 8 rather than 9
	 * when the cursor comes back empty.
	 */
	int metaCount;

	/**
	 * Holds the list handed to onMenuAction, even for an unknown menu id; cleared and dropped in
	 * onDestroy.
	 */
	ArrayList selectedItems;
	private String currentGroup = "tcloud";
	/**
	 * Set to 6 by the selected-play item and to 5 or 6 by onMenuAction; onResume consumes 4 or 6
	 * once by resetting it to 0 and forcing a reload.
	 */
	int pendingAction = 0;
	
	private Uri videosUri;
	private Menu optionsMenu;
	private CloudReceiver cloudReceiver;
	private ContentObserver contentObserver;

	private BroadcastReceiver connectivityReceiver;

	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so messages are
	 * handled there.
	 */
	Handler messageHandler = new Handler(new TCloudMessageHandler(this));
	
	private VideoDialogManager.NetworkListener networkListener = new TCloudSyncDialogListener(this);
	private VideoDialogManager.RadioOptionListener sortListener = new FileListDialogListener(this);
	boolean unusedFlag;

	public static MediaListFragment newInstance(Bundle bundle) {
		MediaListFragment fragment = new MediaListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity host) {
		AppLog.debug(TAG, "onAttach");

		super.onAttach(host);

		// directory selects the projection from PlaylistRegistry and is passed in intents and
		// in the tab availability check.
		directory = 9;
		
		videosUri = CloudAvailability.getVideosUri();

		TcloudStore.API.init(context);
		TcloudAppStore.API.init5(context);

		// attached is true only when the host is the selection screen; in a VideoListActivity tab
		// it stays false.
		if (getActivity() instanceof SelectionListActivity) {
			attached = true;
		} else {
			attached = false;
		}
	}

	@Override
	protected boolean acceptIntent(Intent intent) {
		if (intent != null) {
			if (intent.hasExtra("key_current_group")) {
				currentGroup = intent.getStringExtra("key_current_group");
			}
		}
		return super.acceptIntent(intent);
	}
	
	@Override
	public void onDetach() {
		AppLog.info(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.debug(TAG, "onCreate");

		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Keys match those written in onSaveInstanceState, so a recreated fragment resumes
			// with the same sync state and group.
			syncStatus = savedInstanceState.getInt("key_sync_status");
			metaCount = savedInstanceState.getInt("key_meta_count");
			loginRespCode = savedInstanceState.getString("key_login_resp_code");
			currentGroup = savedInstanceState.getString("key_current_group");
		} else {
			// First creation starts with no known count, which keeps onCursorLoaded from taking
			// the 0 branch to message 8.
			metaCount = -1;
		}

		// Each register method checks its field for null first, so a repeated call does not
		// register twice.
		registerContentObserver();
		registerCloudReceiver();
		registerConnectivityReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLog.debug(TAG, "onCreateView()");

		View view = super.onCreateView(inflater, container, savedInstanceState);

		setButtonClickListener(new TCloudClickListener(this));

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		AppLog.debug(TAG, "mSyncStatus : " + syncStatus + ", mMetaCount : " + metaCount);

		// Example: restored with status 2, code "200" and metaCount 0 sends message 8; the same
		// status with a null code sends 9; status 3 always sends 9.
		if (syncStatus == 2) {
			if (loginRespCode != null && loginRespCode.equals("200")) {
				if (metaCount <= 0 && messageHandler != null) {
					messageHandler.sendEmptyMessage(8);
				}
			} else if (messageHandler != null) {
				messageHandler.sendEmptyMessage(9);
			}
		} else if (syncStatus == 3) {
			if (messageHandler != null) {
				messageHandler.sendEmptyMessage(9);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		AppLog.debug(TAG, "mSyncStatus : " + syncStatus + ", inSelectionMode() : " + isSelectionMode());

		TcloudStore.API.init(context);
		TcloudAppStore.API.init5(context);

		int countPlaylists = 0;
		// Rows are counted only in selection mode or after an accepted load; otherwise
		// countPlaylists stays 0 and the check below is skipped.
		if (isSelectionMode() || syncStatus == 2) {
			countPlaylists = (adapter != null) ? adapter.getCount() : 0;
		}

		if (countPlaylists > 0) {
			// The cloud metadata may have been removed while the list was in the background
			if (TCloudVideoQuery.countVideos(context, videosUri) <= 0) {
				metaCount = -1;
				adapter.changeCursor(null);
				// In selection mode nothing is left to pick from, so the selection activity is
				// closed instead of sending message 9.
				if (isSelectionMode()) {
					getActivity().finish();
				} else if (messageHandler != null) {
					messageHandler.sendEmptyMessage(9);
				}
			} else {
				if(listController != null){
					
					listController.onResume();
				}
				
			}
		}

		if (host != null && host instanceof VideoListActivity) {
			// Resetting pendingAction before forceLoad means a later resume does not reload again
			// for the same action.
			if (pendingAction == 4 || pendingAction == 6) {
				pendingAction = 0;
				if (cursorLoader != null) {
					cursorLoader.forceLoad();
				}
			}
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		
		if(listController != null){
			
			listController.pauseLoading();
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("key_sync_status", syncStatus);
		outState.putInt("key_meta_count", metaCount);
		outState.putString("key_login_resp_code", loginRespCode);
		outState.putString("key_current_group", currentGroup);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();

		if (messageHandler != null) {
			// A queued message 9 is dropped so it is not handled while the fragment is stopped.
			messageHandler.removeMessages(9);
		}

		if (dialogManager != null) {
			dialogManager.dismissQuestionDialog2();
		}
	}

	@Override
	public void onDestroy() {

		if (selectedItems != null) {
			selectedItems.clear();
			selectedItems = null;
		}
		
		// Matches the three registrations in onCreate; each unregister nulls its field, so a
		// second call does nothing.
		unregisterContentObserver();
		unregisterCloudReceiver();
		unregisterConnectivityReceiver();
		
		if (dialogManager != null) {
			dialogManager.dismissAllDialogs();
		}

		super.onDestroy();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 5:
			if(resultCode == Activity.RESULT_OK) {
				AppLog.debug(TAG, "ResultCode.FINISH_SORT : RESULT_OK");
				// Without a "sort_mode" extra the value -1 is passed to applySortMode.
				int nSortType = data.getIntExtra("sort_mode", -1);
				applySortMode(nSortType);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void showStatus(int emptyType) {
		AppLog.debug(TAG, "nEmptyType : " + emptyType);
		if (VideoFeature.isCloudAgentFound()) {
			setTitle(null, false);
		}
		// The list and subtitle are cleared before the empty status is shown, and the menu is
		// refreshed to match.
		if (adapter != null) {
			adapter.changeCursor(null);
		}
		refreshOptionsMenu(true);
		// Type 2 drops back to status 3 with no count and no login code, so a later non-empty
		// cursor is refused until metaCount changes.
		if (emptyType == 2) {
			syncStatus = 3;
			metaCount = -1;
			loginRespCode = null;
		}
		super.showStatus(emptyType);
	}

	@Override
	protected void onSetupUri() {
		uri = videosUri;
	}

	@Override
	protected void initCursorLoader() {
		AppLog.warn(TAG, "mMetaCount : " + metaCount);
		if (isSelectionMode() || syncStatus == 2) {
			if (cursorLoader != null) {
				cursorLoader.forceLoad();
			} else {
				getLoaderManager().initLoader(QUERY_TOKEN, null, this);
			}
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		final Loader cursorLoader;
		// With no uri no loader is created. onSetupUri sets uri to the videos uri.
		if (uri != null) {
			AppLog.warn(TAG, "mCurGroupName : " + currentGroup);
			// The new loader is also kept in this.cursorLoader so applySortMode, selectGroup and
			// reloadCursor can change and reload the same instance.
			cursorLoader = new PlaylistCursorLoader(context);
			((PlaylistCursorLoader) cursorLoader).setUri(uri);
			((PlaylistCursorLoader) cursorLoader).setProjection(PlaylistRegistry.getType(directory).getColumns());
			((PlaylistCursorLoader) cursorLoader).setSelection(selection);
			((PlaylistCursorLoader) cursorLoader).setSelectionArgs(selectionArgs);
			((PlaylistCursorLoader) cursorLoader).setSortOrder(sortOrder);
			this.cursorLoader = (PlaylistCursorLoader) cursorLoader;
		} else {
			cursorLoader = null;
		}
		return cursorLoader;
	}

	@Override
	public void onCursorLoaded(Loader loader, Cursor data) {
		AppLog.debug(TAG, "mSyncStatus : " + syncStatus);

		// While status is 1 the result is ignored and super.onCursorLoaded is not called, so the
		// list keeps its previous state.
		if (syncStatus != 1) {
			boolean result = (data == null || (data != null && data.getCount() <= 0));
			// Rows are accepted unless status is 3 with no known count. Example: group "tcloud"
			// and 12 rows set metaCount 12, status 2 and subtitle "tcloud (12)".
			if (!result && (syncStatus != 3 || metaCount != HAS_NO_METADATA)) {
				if (messageHandler != null) {
					// Any message 8 or 9 queued by an earlier empty load or restore is cancelled
					// because rows are now present.
					messageHandler.removeMessages(8);
					messageHandler.removeMessages(9);
				}
				metaCount = data.getCount();
				loginRespCode = "200";
				syncStatus = 2;

				if (VideoFeature.isCloudAgentFound()) {
					setTitle(currentGroup + " (" + data.getCount() + ")", true);
				}

				AppLog.debug(TAG, "Count : " + metaCount);

			} else {
				AppLog.warn(TAG, "Count = 0, mMetaCount : " + metaCount);

				// An empty result after a known count of 0 sends message 8; with a count of -1 or
				// more than 0 it sends 9.
				if (metaCount == 0 && messageHandler != null) {
					messageHandler.sendEmptyMessage(8);
				} else if (messageHandler != null) {
					messageHandler.sendEmptyMessage(9);
				}
			}

			super.onCursorLoaded(loader, data);
		}
	}

	@Override
	protected void onSetupListeners() {
		// Sets the initial sort order used when onCreateLoader builds the loader.
		sortOrder = TCloudSortManager.buildSortClause(context, true);
	}

	public void applySortMode(int SortType) {
		// Without a loader yet the chosen sort is not applied.
		if(cursorLoader != null) {
			String sortValue = TCloudSortManager.createSortOptionListener(context, SortType);
			cursorLoader.setSortOrder(sortValue);
			cursorLoader.forceLoad();
		}

	}	

	@Override
	public void onListItemClick(AdapterView parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);

		if (host != null && messageHandler != null) {
			// State 4 with the clicked position in arg2.
			messageHandler.sendMessage(createMessage(1, 4, position));
		}
	}

	private void sendStateMessage(int nCurrentState) {
		if (messageHandler == null) {
			return;
		}

		AppLog.debug(TAG, "nCurrentState : " + nCurrentState);

		// arg2 of -1 marks that no list position applies.
		messageHandler.sendMessage(createMessage(1, nCurrentState, -1));
	}

	final void startSync(int nCurrentState) {
		if (syncStatus == 1) {
			AppLog.debug(TAG, "RETURN : mSyncStatus == STATUS_SYNCHRONIZING...");
			setListShownInstant(false);
		} else {
			// Only state 1 hides the list and refreshes the menu before the thread starts; other
			// states start it without touching the UI.
			if (nCurrentState == 1) {
				setListShownInstant(false);
				refreshOptionsMenu(true);
			}
			// The sync runs on a new thread rather than on the handler's thread.
			Thread thread = new Thread(new TCloudSyncRunnable(this));
			thread.start();
		}
	}
	
	@Override
	public void reloadCursor() {
		if (cursorLoader != null) {
			cursorLoader.forceLoad();
		} else if(isAdded()){
			getLoaderManager().initLoader(QUERY_TOKEN, null, this);
		}
	}

	public void registerContentObserver() {
		if (contentObserver == null) {
			contentObserver = new TCloudDbObserver(this, new Handler());
			// false registers for videosUri itself rather than for its descendants; the observer's
			// Handler delivers changes on the registering thread.
			context.getContentResolver().registerContentObserver(videosUri, false, contentObserver);
		}
	}

	public void unregisterContentObserver() {
		if (contentObserver != null) {
			context.getContentResolver().unregisterContentObserver(contentObserver);
			contentObserver = null;
		}
	}

	public void registerCloudReceiver() {
		if (cloudReceiver == null) {
			cloudReceiver = new CloudReceiver();
			cloudReceiver.setCallback(this);

			IntentFilter filter = new IntentFilter();
			filter.addAction(CloudReceiver.ACTION_CLOUD_STATE);
			context.registerReceiver(cloudReceiver, filter);
		}
	}

	public void unregisterCloudReceiver() {
		if (cloudReceiver != null) {
			context.unregisterReceiver(cloudReceiver);
			cloudReceiver = null;
		}
	}

	private void registerConnectivityReceiver() {
		if (connectivityReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			// Both connectivity changes and the list-sorted broadcast go to the same receiver.
			filter.addAction("com.almero.app.action.file_list_sorted");
			connectivityReceiver = new ConnectivityReceiver(this);
			context.registerReceiver(connectivityReceiver, filter);
		}
	}

	private void unregisterConnectivityReceiver() {
		if (connectivityReceiver != null) {
			context.unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
	}

	@Override
	public void onTabChanged(boolean selected) {
		// The options menu is offered only while this tab is selected.
		setHasOptionsMenu(selected);
		if (selected) {
			CloudAvailability.setAvailable(true);
			AppLog.debug(TAG, "mSyncStatus : " + syncStatus + ", mLoginResultCode : " + loginRespCode);
			// Example: first selection with status 0 asks for state 1; returning with status 2 or
			// 3 asks for state 0; status 1 only hides the list.
			switch (syncStatus) {
			case 0:
				sendStateMessage(1);
				break;

			case 1:
				setListShownInstant(false);
				break;

			case 2:
			case 3:
				sendStateMessage(0);
				break;

			default:
				break;
			}
		}
	}
	
	public boolean shouldShowMenu() {
		// Outside a VideoListActivity the menu is always allowed; inside one, only when the tab
		// for directory 9 is available.
		return !(host instanceof VideoListActivity) ||
				((VideoListActivity) host).isTabAvailable(directory);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		if (!shouldShowMenu()) {
			return;
		}

		optionsMenu = menu;

		// Local items are hidden and cloud items shown, then each cloud item is set individually
		// below.
		menu.setGroupVisible(R.id.options_menu_local_group, false);
		menu.setGroupVisible(R.id.options_menu_tcloud_group, true);
		refreshOptionsMenu(true);
	}

	protected boolean refreshOptionsMenu(boolean postEvent) {
		boolean result = shouldShowMenu();

		// Returns false until onCreateOptionsMenu has stored a menu, or when the tab is
		// unavailable.
		if (optionsMenu != null && result) {
			optionsMenu.findItem(R.id.options_menu_settings).setVisible(true);

			boolean visible = (syncStatus != 1 && !isProgressShown());
			AppLog.info(TAG, "mSyncStatus : " + syncStatus + ", refresh visible : " + visible);

			optionsMenu.findItem(R.id.options_menu_tcloud_refresh).setVisible(visible);

			ListView listView = getListView();
			// Download needs refresh to be visible and the list to have at least one row.
			visible = (visible && listView != null && (listView == null || listView.getCount() > 0));
			optionsMenu.findItem(R.id.options_menu_tcloud_download).setVisible(visible);

			// Example: status 2, no progress, 5 rows and two loaded group names with the agent
			// found shows refresh, download and group selection.
			visible = (VideoFeature.isCloudAgentFound() && hasMultipleGroups() && visible);
			optionsMenu.findItem(R.id.options_menu_tcloud_select_group).setVisible(visible);
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.options_menu_tcloud_selected_play:
			pendingAction = 6;
			// falls through to open the selection list

		case R.id.options_menu_tcloud_download:
			// In the tab host the selection screen is started with request code 7, which
			// finishSyncActivities also closes; inside the selection screen the selection manager
			// takes the item id directly.
			if (host != null && host instanceof VideoListActivity) {
				Intent intent = new Intent(context, SelectionListActivity.class);
				intent.putExtra("directory", directory);
				intent.putExtra("menu_item", item.getItemId());
				intent.putExtra("key_current_group", currentGroup);
				host.startActivityForResult(intent, 7);
			} else if (selectionManager != null) {
				selectionManager.startSelection(item.getItemId());
			}
			break;

		case R.id.options_menu_tcloud_select_group:
			if (dialogManager != null) {
				// The dialog's choice is reported to sortListener with the current group
				// preselected.
				int index = currentGroupIndex();
				CharSequence[] names = groupNames();
				dialogManager.showRadioButtonDialog(R.string.cloud_list_menu_select_group, names, index, false, sortListener);
			}
			break;

		case R.id.options_menu_tcloud_refresh:
			sendStateMessage(2);
			break;

		case R.id.options_menu_tcloud_sorting:
			SortManager.showSortDialog(host, directory);
			break;

		case R.id.options_menu_settings:
			ListFunctions.startListSettings(host, this);
			break;

		default:
			break;
		}

		// Every item, known or not, is reported as handled.
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		MenuInflater inflater = host.getMenuInflater();
		inflater.inflate(R.menu.context_menu_tcloud, menu);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int positon = info.position;
		Cursor cursor = getCursor();

		// moveToPosition returns false for a position outside the cursor, leaving the menu without
		// a header title.
		if (cursor != null) {
			cursor.moveToLast();
			if (cursor.moveToPosition(positon)) {
				menu.setHeaderTitle(cursor.getString(12));
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean consumed = super.onContextItemSelected(item);
		// Nothing is done unless super consumed the item and a host is present.
		if (!consumed) {
			return false;
		}

		if (host == null) {
			return false;
		}

		ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position;

		Cursor cursor = getCursor();
		if (cursor != null) {
			cursor.moveToFirst();
			// The cursor is positioned at the pressed row before the properties item is built from
			// it.
			cursor.moveToPosition(position);

			switch (item.getItemId()) {
			case R.id.context_menu_tcloud_properties:
				PropertiesItem propertiesItem = TCloudListFunctions.getPropertiesItem((Context) host, getCursor(), (long) position);
				TCloudListFunctions.startProperties(host, propertiesItem);
				break;

			case R.id.context_menu_tcloud_download:
				if (messageHandler != null) {
					// State 3 with the pressed position in arg2.
					messageHandler.sendMessage(createMessage(1, 3, position));
				}
				break;

			default:
				break;
			}

			return true;
		}

		return false;
	}

	@Override
	public boolean onMenuAction(int nMenuId, ArrayList list) {
		boolean result = true;
		selectedItems = list;
		switch (nMenuId) {
		case R.id.options_menu_tcloud_download:
			pendingAction = 5;
			break;

		case R.id.options_menu_tcloud_selected_play:
			pendingAction = 6;
			break;

		default:
			result = false;
			break;
		}

		// The pending action itself is sent as the state, so download becomes state 5 and selected
		// play state 6.
		if (result && messageHandler != null) {
			messageHandler.sendMessage(createMessage(1, pendingAction, -1));
		}

		return result;
	}

	private Message createMessage(int nMainId, int nSubId, int nEtcId) {
		Message message = new Message();
		message.what = nMainId;
		message.arg1 = nSubId;
		message.arg2 = nEtcId;

		return message;
	}

	final int checkNetworkAndSync(int nCurrentState) {
		int nNetworkState = NetworkUtil.getNetworkType(host);

		// Type 2 asks before using a data network only when data is enabled and cloud use is
		// allowed; otherwise it falls through to the dispatch below.
		if (nNetworkState == 2) {
			// On a data network the user is asked first when cloud access is allowed there
			if (NetworkUtil.isDataNetworkEnabled(context) && CloudAvailability.isAvailable()) {
				if (dialogManager != null) {
					dialogManager.showUseDataNetworkDialog(false, networkListener);
				}
				// The dialog listener takes over, so no message is sent here.
				return nNetworkState;
			}
		} else if (nNetworkState == 0 || nNetworkState == -1) {
			ListUtils.showToast(host, host.getString(R.string.no_network), 0);

			// Only state 1 shows the empty status 2, which moves syncStatus to 3.
			switch (nCurrentState) {
			case 1:
				showStatus(2);
				break;
			default:
				break;
			}
			return nNetworkState;
		}

		// Example: state 3 or 5 sends message 7, 4 or 6 sends 6, 1 or 2 sends 2; state 0 shows
		// status 1 only after an accepted load with 0 rows.
		switch (nCurrentState) {
		case 0:
			if (syncStatus == 2 && metaCount == 0) {
				showStatus(1);
			}
			break;

		case 1:
		case 2:
			messageHandler.sendEmptyMessage(2);
			break;

		case 3:
		case 5:
			messageHandler.sendEmptyMessage(7);
			break;

		case 4:
		case 6:
			messageHandler.sendEmptyMessage(6);
			break;

		default:
			break;
		}

		return nNetworkState;
	}

	@Override
	public void onVideoSyncStarted() {}

	@Override
	public void onVideoSyncStopped() {
		// Stopping sync only resets state; dialogs and child activities are left open.
		resetSyncState();
	}

	@Override
	public void onCloudLogout() {
		resetSyncState();
		// Logout also dismisses every dialog, while a sync-video change dismisses only the
		// data-network and radio dialogs.
		finishSyncActivities(true);
	}

	@Override
	public void onWifiOnlyChanged(boolean isWifiOnly) {
		AppLog.warn(TAG, "bWifiOnly : " + isWifiOnly);
	}

	@Override
	public void onSyncVideoChanged(boolean isSyncVideo) {
		AppLog.warn(TAG, "bSyncVideo : " + isSyncVideo);
		resetSyncState();
		finishSyncActivities(false);
	}

	private void finishSyncActivities(boolean isDestroy) {
		if (dialogManager != null) {
			if (isDestroy) {
				dialogManager.dismissAllDialogs();
			} else {
				dialogManager.dismissUseDataNetworkDialog();
				dialogManager.dismissRadioButtonDialog();
			}
		}

		if (host != null) {
			// Closes activities started for result with these codes, including the selection
			// screen (7) and the code 5 that onActivityResult reads as a sort result.
			host.finishActivity(5);
			host.finishActivity(4);
			host.finishActivity(7);
			host.finishActivity(11);
			host.finishActivity(1);
		}
	}

	private void resetSyncState() {
		// Back to status 0, so the next tab selection requests state 1.
		syncStatus = 0;
		metaCount = -1;
		loginRespCode = null;

		// The group returns to "tcloud" and its selection is pushed to the loader, but no reload
		// is started here.
		selectGroup("tcloud");
		if (adapter != null) {
			adapter.changeCursor(null);
		}
	}
	
	@Override
	protected void onSetupLoaderId() {
		loaderId = 3;
	}

	@Override
	protected void onSetupData() {

		projection = PlaylistRegistry.getType(directory).getColumns();
	}

	@Override
	protected void onSetupOptions() {

		// The selection comes from currentGroup, so it must already be restored from the intent or
		// saved state when this runs.
		selection = CloudAvailability.buildSelection(currentGroup);
		selectionArgs = CloudAvailability.buildSelectionArgs();
	}
	
	@Override
	protected CursorLoader createCursorLoader(Context context, int directory) {
		// Uses the fragment's own context and ignores the directory argument.
		return new PlaylistCursorLoader(this.context);
	}
	
	@Override
	protected SlowCursorAdapter createAdapter(int type, int layout, String[] from) {
		// Starts with no cursor and uses the fragment's directory instead of the type argument.
		return new SlowCursorAdapter(getActivity(), directory, layout, null, from);
	}

	/**
	 * A null name leaves the group and selection untouched and returns false. The arguments go
	 * with the selection, whose count of them depends on the group.
	 */
	boolean selectGroup(String name) {
		boolean selected = false;

		if (name != null) {
			currentGroup = name;
			selection = CloudAvailability.buildSelection(currentGroup);
			selectionArgs = CloudAvailability.buildSelectionArgs();
			// The loader only receives the new selection; callers must force a load to see the new
			// group.
			if (cursorLoader != null) {
				cursorLoader.setSelection(selection);
				cursorLoader.setSelectionArgs(selectionArgs);
			}
			selected = true;
		}

		return selected;
	}

	private boolean hasMultipleGroups() {
		if (cursorLoader != null && cursorLoader instanceof PlaylistCursorLoader) {
			ArrayList names = ((PlaylistCursorLoader) cursorLoader).getLoadedNames();
			// True only when the last load reported at least two group names.
			if (names != null && names.size() > 1) {
				return true;
			}
		}

		return false;
	}

	private int currentGroupIndex() {
		if (cursorLoader != null && cursorLoader instanceof PlaylistCursorLoader) {
			// Without a loader the first entry, 0, is preselected.
			return ((PlaylistCursorLoader) cursorLoader).indexOfName(currentGroup);
		}

		return 0;
	}

	final String groupNameAt(int index) {
		if (cursorLoader != null && cursorLoader instanceof PlaylistCursorLoader) {
			// Returns null when no loader exists yet.
			return ((PlaylistCursorLoader) cursorLoader).nameAt(index);
		}

		return null;
	}

	private CharSequence[] groupNames() {
		if (cursorLoader != null && cursorLoader instanceof PlaylistCursorLoader) {
			ArrayList names = ((PlaylistCursorLoader) cursorLoader).getLoadedNames();
			final int count = names.size();

			// A single group yields null, matching the menu item that is hidden when
			// hasMultipleGroups is false.
			if (count > 1) {
				CharSequence[] nameArray = new CharSequence[count];
				for (int i = 0; i < count; i++) {
					nameArray[i] = (CharSequence) names.get(i);
				}
				return nameArray;
			}
		}

		return null;
	}

	/** The group and its count as the action bar's subtitle; false clears it. */
	private void setTitle(String title, boolean show) {
		// Nothing happens before a host is attached or when it has no action bar.
		if (host != null && host.getActionBar() != null) {
			host.getActionBar().setSubtitle(show ? title : null);
		}
	}
}
