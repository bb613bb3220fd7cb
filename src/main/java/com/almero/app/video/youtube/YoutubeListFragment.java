/*
 * Abstract base for grid fragments that list online video data through a cursor loader. Subclasses
 * supply the adapter, the options-menu controller, result-message handling and list refresh.
 * onCreate builds the network dialog and preferences. onActivityCreated then creates the
 * controller and adapter and starts loader 2, whose onCreateLoader reads the login state from
 * those preferences. The loader reports through YoutubeHandler, and the controller through
 * YoutubeMessageReceiver. Login state is kept in the SharedPreferences and in the YoutubeSession
 * statics, while NetworkChecker's static flag and pendingAction coordinate the network dialog with
 * grid clicks and searches. cleanUp releases everything and is run from onDestroy.
 */
package com.almero.app.video.youtube;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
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
import android.widget.GridView;

import com.almero.app.movie.R;
import com.almero.app.video.util.NetworkUtil;
import com.almero.app.video.ui.playlist.common.PlaylistBaseFragment;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.dialog.NetworkInfoDialog;

public abstract class YoutubeListFragment extends PlaylistBaseFragment
		implements LoaderManager.LoaderCallbacks<Cursor> {

	public static interface YoutubeMessageListener {
		public void onMessage(int what, String message);
	}

	YoutubeMessageListener messageListener;
	NetworkInfoDialog.NetworkInfoListener dialogListener;

	// youtube specific helpers

	protected final int stateIdle = 0;
	protected final int stateLoading = 1;
	protected final int stateLoaded = 2;

	/**
	 * 0 means no action, 1 means replay a grid click at selectedIndex, and 2 means start a search.
	 * YoutubeDialogListener reads it when the network dialog closes, and it is reset to 0
	 * afterwards.
	 */
	protected int pendingAction = 0;

	protected int selectedIndex = -1;

	protected OnlineCursorAdapter adapter = null;
	protected YoutubeOptionsMenu controller = null;
	protected YoutubeCursorLoader loader = null;

	protected Handler handler;

	/**
	 * Read from the "directory" argument and defaulting to 0. It selects the layout through
	 * PlaylistRegistry and is passed to the loader.
	 */
	protected int directory = 0;

	// Settings
	private SharedPreferences preferences = null;

	// network
	protected NetworkInfoDialog networkDialog = null;
	/**
	 * Mirrors the data-network setting from NetworkUtil; checkNetworkForAction shows the dialog
	 * only while it is true.
	 */
	private boolean networkAvailable = true;

	public YoutubeListFragment() {
		// Built in the constructor so dialogListener already exists when onCreate hands it to the
		// dialog. The Handler binds to the Looper of the thread that constructs the fragment.
		messageListener = new YoutubeMessageReceiver(this);
		dialogListener = new YoutubeDialogListener(this);

		handler = new YoutubeHandler(this);
	}

	@Override
	public void onAttach(Activity activity) {
		AppLog.info("YOUTUBE_LIST", "onAttach()");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.info("YOUTUBE_LIST", "onCreate()");

		super.onCreate(savedInstanceState);
		
		Activity activity = getActivity();
		YoutubeUtils.setThumbnailSizes(activity);
		// network dialog
		networkDialog = new NetworkInfoDialog(activity, dialogListener);
		networkDialog.setCanceledOnTouchOutside(false);
		networkDialog.setTitle(getString(R.string.youtube_network_title));

		// preferences
		preferences = activity.getSharedPreferences(
				"YoutubeSharedPreferences", Activity.MODE_PRIVATE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		AppLog.info("YOUTUBE_LIST", "onViewCreated()");
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.info("YOUTUBE_LIST", "onCreateView()");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		AppLog.info("YOUTUBE_LIST", "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments != null) {
			directory = arguments.getInt("directory");
		}

		// directory must be read from the arguments first, because it picks the layout here and is
		// later used in onCreateLoader.
		int viewType = PlaylistRegistry.getType(directory).getLayout();

		controller = createController(messageListener);
		adapter = createAdapter(viewType, getGridView());
		bindAdapter(adapter);

		// the loader automatically initiates data loading.
		getLoaderManager().initLoader(2, null, this);

		registerForContextMenu(getGridView());
		setHasOptionsMenu(true);

		// Content stays hidden until onCursorLoaded receives a non-null cursor.
		setContentShown(false);
		
		adapter.applyOrientation(getResources().getConfiguration().orientation);

		updateNetworkState();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		AppLog.info("YOUTUBE_LIST", "onCreateLoader()");
		// Depends on preferences from onCreate and on YoutubeSession for the token handed to the
		// new loader.
		restoreLoginState();
		loader = new YoutubeCursorLoader(getActivity(), directory, handler,
				YoutubeSession.getAuthToken());
		return loader;
	}

	@Override
	public void onStart() {
		AppLog.info("YOUTUBE_LIST", "onStart()");

		super.onStart();
	}

	@Override
	public void onResume() {
		AppLog.info("YOUTUBE_LIST", "onResume()");

		super.onResume();

		// Runs only when the session reports logged in while the controller reports not signed in.
		if (YoutubeSession.isLoggedIn() && controller != null
				&& controller.isSignedIn() == false) {
			updateLoginState(false);
			hideNetworkDialog();

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		onCursorLoaded(loader, data);
	}

	public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
		AppLog.info("YOUTUBE_LIST", "onLoadFinished()");
		AppLog.info("YOUTUBE_LIST", "Cursor data : " + data);

		if (adapter != null) {
			adapter.changeCursor(data);
		}

		// A null cursor hides the content again. A non-null one is shown with animation only when
		// the fragment is resumed.
		if (data != null) {
			if (isResumed()) {
				setContentShown(true);
			} else {
				setContentShownNoAnimation(true);
			}
		} else {
			AppLog.info("YOUTUBE_LIST","data == null");
			setContentShown(false);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		AppLog.info("YOUTUBE_LIST", "onLoaderReset()");

		if (adapter != null) {
			adapter.changeCursor(null);
		}
	}

	@Override
	public void onPause() {
		AppLog.info("YOUTUBE_LIST", "onPause()");

		super.onPause();

		if (adapter != null) {
			adapter.clear();
		}
	}

	@Override
	public void onStop() {
		AppLog.info("YOUTUBE_LIST", "onStop()");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		AppLog.info("YOUTUBE_LIST", "onDestroyView()");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		AppLog.info("YOUTUBE_LIST", "onDestroy()");

		super.onDestroy();

		cleanUp();
	}

	@Override
	public void onDetach() {
		AppLog.info("YOUTUBE_LIST", "onDetach()");

		super.onDetach();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if( adapter != null ) {
			adapter.applyOrientation(newConfig.orientation);
		}
	}

	public int getDirectory() {
		return directory;
	}

	public Cursor getCursor2() {
		return adapter != null ? adapter.getCursor() : null;
	}

	/**
	 * Only records the action; the search itself starts when the network dialog is confirmed.
	 */
	public void requestRefresh() {
		pendingAction = 2;
	}

	protected abstract void refreshList();

	protected abstract OnlineCursorAdapter createAdapter(int viewType,
			GridView grid);

	protected abstract void handleResultMessage(Message msg);

	protected abstract YoutubeOptionsMenu createController(
			YoutubeMessageListener listener);

	// Login state
	protected void saveLoginState(boolean loginState) {
		// The token is logged as "<hidden>" or null, never as its value.
		final String token = YoutubeSession.getAuthToken();
		AppLog.info("YOUTUBE_LIST",
				"onSaveLogInState() loginState : " + loginState + ", token : "
						+ (token != null ? "<hidden>" : null));

		YoutubeSession.setLoggedIn(loginState);

		// After cleanUp sets preferences to null, only the session statics are updated.
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("LogInState", loginState);
			editor.putString("OnlineToken", token);
			// apply writes to disk asynchronously.
			editor.apply();
		}
	}

	/**
	 * Must run between onCreate and cleanUp, since preferences is used without a null check.
	 * Missing keys give false and a null token.
	 */
	private void restoreLoginState() {
		boolean loginState = preferences.getBoolean("LogInState",
				false);
		String token = preferences.getString("OnlineToken", null);

		YoutubeSession.setLoggedIn(loginState);
		YoutubeSession.setAuthToken(token);

		AppLog.info("YOUTUBE_LIST", "loginState : "
				+ loginState + ", token : " + (token != null ? "<hidden>" : null));
	}

	// Network
	private void showNetworkDialog() {
		if (networkDialog != null) {
			networkDialog.show();
		}
	}

	private void hideNetworkDialog() {
		if (networkDialog != null) {
			// hide keeps the dialog for reuse; it is dismissed only in cleanUp.
			networkDialog.hide();
		}
	}

	protected void saveNetworkInfo(boolean info) {
		AppLog.info("YOUTUBE_LIST", "onSaveNetworkInfo() info : "
				+ info);
		networkAvailable = info;
		NetworkUtil.setDataNetworkEnabled(getActivity(), info);
	}

	private void updateNetworkState() {
		networkAvailable = NetworkUtil.isDataNetworkEnabled(getActivity());
	}

	// other methods
	protected void cleanUp() {
		AppLog.info("YOUTUBE_LIST", "clean()");

		getLoaderManager().destroyLoader(2);

		if (adapter != null) {
			adapter.destroy();
			adapter = null;
		}

		if (controller != null) {
			controller.clean2();
			controller = null;
		}

		if (loader != null) {
			loader.clean();
			loader = null;
		}

		if (messageListener != null) {
			messageListener = null;
		}

		if (networkDialog != null) {
			networkDialog.dismiss();
			networkDialog = null;
		}

		preferences = null;
	}

	protected void forceReload() {
		AppLog.info("YOUTUBE_LIST", "requestCursorChange()");

		if (loader != null) {
			loader.onForceLoad();
		}
	}

	protected void loadIfIdle() {
		// Updates the loader only while NetworkChecker.available is false.
		if (NetworkChecker.available == false && loader != null) {
			loader.updateData();
		}
	}

	/**
	 * Saves the login state and passes it to the controller and the loader.
	 * 
	 * @param loginState
	 */
	protected void updateLoginState(boolean loginState) {
		saveLoginState(loginState);
		setControllerLoginState(loginState);

		if (loader != null) {
			loader.updateLogInOut(loginState);
		}
	}

	/**
	 * Returns true when the action may go ahead at once. For example, state 2 with the data
	 * setting on sets available to true, shows the dialog and returns false, so the action waits
	 * for the dialog. With the setting off it sets available to false and returns true. State 0
	 * shows a toast and returns false, as does any unlisted state.
	 */
	protected boolean checkNetworkForAction() {
		NetworkChecker.updateNetworkState(getActivity());
		switch (NetworkChecker.networkState) {
		case 0: // no connection
			YoutubeUtils.showToast(getActivity(), getString(R.string.no_network));
			break;

		case 1:
			return true;

		case 2:
			updateNetworkState();

			if (networkAvailable) {
				NetworkChecker.available = true;
				showNetworkDialog();
			} else {
				NetworkChecker.available = false;
				return true;
			}
			break;
		}

		return false;
	}

	@Override
	public void onGridItemClick(GridView g, View v, int position, long id) {
		AppLog.info("YOUTUBE_LIST", "onListItemClick()");

		// The flag is read before updateNetworkState so the decision uses its value from before
		// this click.
		boolean lastAvailable = NetworkChecker.available;
		NetworkChecker.updateNetworkState(getActivity());

		if (lastAvailable == true
				&& NetworkChecker.networkState != 1) {
			// Recorded so that confirming the network dialog replays this click.
			pendingAction = 1;
			selectedIndex = position;
			checkNetworkForAction();
		} else {
			controller.onGridItemClick(g, position);
		}
	}

	private void refreshController() {
		if (controller != null) {
			controller.refreshAccount();
		}
	}

	void onTokenChanged(String token) {
		if (controller != null) {
			controller.updateAuthToken(token);
		}
	}

	private void setControllerLoginState(boolean loginState) {
		if (controller != null) {
			controller.setScrollEndState(loginState);
		}
	}

	// Options menu
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		AppLog.info("YOUTUBE_LIST", "onCreateOptionsMenu()");

		if (controller != null) {
			controller.onCreateOptionsMenu3(menu, inflater);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		AppLog.info("YOUTUBE_LIST", "onPrepareOptionsMenu()");
		if (controller != null) {
			controller.onPrepareOptionsMenu3(menu);
		}
	}

	@Override
	public void onDestroyOptionsMenu() {
		AppLog.info("YOUTUBE_LIST", "onDestroyOptionsMenu()");
		if (controller != null) {
			controller.onDestroyOptionsMenu2();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppLog.info("YOUTUBE_LIST", "onOptionsItemSelected()");
		return (controller != null) ? controller.handleOptionsItem(item)
				: false;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		AppLog.info("YOUTUBE_LIST", "onOptionsMenuClosed()");
		if (controller != null) {
			controller.onOptionsMenuClosed2(menu);
		}
	}

	// Context Menu

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Returns before the superclass call when no adapter item info is present.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		if (info == null) {
			AppLog.info("YOUTUBE_LIST",
					"onCreateContextMenu() info == null");
			return;
		}

		super.onCreateContextMenu(menu, v, menuInfo);

		AppLog.info("YOUTUBE_LIST", "onCreateContextMenu()");
		controller.onCreateContextMenu2(menu, v, info);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AppLog.info("YOUTUBE_LIST", "onContextItemSelected()");
		return controller.onMenuItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		AppLog.info("YOUTUBE_LIST", "requestCode : " + requestCode);
		// Any recorded dialog action is dropped whenever another activity returns.
		pendingAction = 0;

		// Reloads the login flag and token from preferences into the session before the request
		// code is examined.
		restoreLoginState();
		boolean loggedIn = YoutubeSession.isLoggedIn();

		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				refreshController();
			}
			break;

		case 12:
			updateNetworkState();
			// do not reload cursor
			break;

		case 13:
			AppLog.info("YOUTUBE_LIST", "update thumnail");
			if (loggedIn) {
				updateLoginState(true);
				loadIfIdle();
			} else {
				updateLoginState(false);
				loadIfIdle();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;

		case 14:
			AppLog.info("YOUTUBE_LIST", "update sign state");

			// A logged-out result releases the fragment's resources and finishes the hosting
			// activity.
			if (!loggedIn) {
				cleanUp();
				getActivity().finish();
			}
			break;
		}

	}

}
