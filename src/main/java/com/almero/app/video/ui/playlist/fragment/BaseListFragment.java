/*
 * Abstract fragment that shows a playlist for one directory either as a list (view type 1) or a
 * grid (view type 2). Its layout holds a progress container, a content container and an empty-view
 * container. On attach it resolves the directory from the arguments, records the window size and
 * registers a global layout listener. When the view is created, it binds the child views for the
 * current view type, builds an adapter through the subclass's createAdapter from the registry
 * entry for the directory, and wraps the bound list or grid in a ListViewControl.
 * ensureContentView binds views on demand and is called by most view accessors, so it needs
 * getView() to exist. The helper classes in this package read and write its package-private
 * fields: handler, lastClickPosition, the window and screen sizes, listView and gridView.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.playlist.ActionBarController;
import com.almero.app.video.ui.playlist.ListUtils;
import com.almero.app.video.ui.playlist.BaseListActivity;
import com.almero.app.video.ui.playlist.VideoListActivity;
import com.almero.app.video.ui.playlist.common.CustomGridView;
import com.almero.app.video.ui.playlist.common.CustomListView;
import com.almero.app.video.ui.playlist.local.ListViewControl;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.util.AppLog;

public abstract class BaseListFragment extends Fragment implements BaseListActivity.BackKeyListener{
	
    /**
     * Handler() binds to the looper of the thread that constructs the fragment. It runs
     * focusRunnable after views are bound and resetClickRunnable 500 ms after an accepted click.
     */
    final Handler handler = new Handler();
    /**
     * Package-private so ItemClickListener can post it through the same handler.
     */
    final Runnable resetClickRunnable = new ResetClickRunnable(this);

    private final Runnable focusRunnable = new FocusRunnable(this);
    /**
     * One listener serves both the list and the grid; ensureContentView attaches it to whichever
     * widget it binds.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);    
	
    protected Context context;
	protected BaseListActivity host;
	protected VideoApplication app;	
	
	protected SlowCursorAdapter adapter;
	protected Menu optionsMenu;
	
	protected ListViewControl listController;
	protected VideoDialogManager dialogManager;	
	
	private ActionBarController listLayout;	
	private Drawable portDivider;
	private Drawable landDivider;

	CustomListView listView;	
	CustomGridView gridView;	
	
	private View customEmptyView;
	private FrameLayout emptyContainer;
	private View progressContainer;
	private View contentContainer;
	private TextView separatorView;
	private boolean listShown;
	
	/**
	 * 1 selects the ListView and 2 the GridView; with any other value ensureContentView binds
	 * neither widget and most switches here do nothing.
	 */
	private int viewType;	
	/**
	 * Saved in onCreateContextMenu so onContextItemSelected can accept only items from the most
	 * recently built menu.
	 */
	private ContextMenu.ContextMenuInfo contextMenuInfo;
	
	/**
	 * dualWindow and the window sizes start from the host in onAttach and are then kept current by
	 * LayoutListener on each global layout.
	 */
	boolean dualWindow;
	int windowWidthPx;
	int windowHeightPx;
	
	/**
	 * -1 means no recent click; any other value is the position whose repeat clicks are ignored
	 * until ResetClickRunnable clears it.
	 */
	int lastClickPosition = -1;
	private boolean active = false;
	
	/**
	 * -1 means no directory; loadDirectory reads the arguments only while the field is still -1,
	 * so a subclass that sets it first keeps its own value.
	 */
	protected int directory = -1;
	/**
	 * Filled only by LayoutListener from the default display's metrics, and compared there with
	 * the decor view size.
	 */
	int screenWidthPx;
	int screenHeightPx;

	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutListener(this);
	
	private int layoutType = 4;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The application context is kept instead of the activity; it later serves the
		// SharedPreferences lookups and the ListViewControl.
		context = activity.getApplicationContext();
		
		app = (VideoApplication)activity.getApplication();
		
		// The host must be a BaseListActivity, or this cast throws ClassCastException.
		host = (BaseListActivity) activity;
		// The view type is reset to the list on every attach; a subclass can change it with
		// setViewType before the views are bound.
		viewType = 1;
		dialogManager = host.getDialog();		
		if(dialogManager == null)
			AppLog.d("MOVIE_BaseFragment", "mDialogManager == null");
		
		final Intent intent = activity.getIntent();
		acceptIntent(intent);
						
		// Finishing the host does not end this method; the window-size setup below still runs.
		if(loadDirectory(getArguments()) == false){
			host.finish();
		}

		final View decorView = host.getWindow().getDecorView();
		if (decorView != null) {
			dualWindow = host.isWindowSizeSet();
			windowWidthPx = host.getWindowWidth();
			windowHeightPx = host.getWindowHeight();
			
			// The host reports -1 for an unset size, in which case the full display size is used.
			// For example, a host that returns -1 x 800 falls back to the metrics, such as 1080 x
			// 1920.
			if(windowWidthPx == -1 || windowHeightPx == -1) {
				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager windowManager = host.getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				display.getMetrics(metrics);
				windowWidthPx = metrics.widthPixels;
				windowHeightPx = metrics.heightPixels;
			}
			
			host.setBackKeyListener(this);
			AppLog.d("MOVIE_BaseFragment" , "mCurWindowWidthPx : " + windowWidthPx + ", mCurWindowHeightPx : " + windowHeightPx);
			
			// The listener stays on the decor view's tree until onDetach removes it.
			decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}

	@Override
	public void onDetach() {
		final Activity activity = getActivity();
		if (activity != null) {
			ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
			// Removing a listener from an observer that is no longer alive throws
			// IllegalStateException, hence the check.
			if (observer.isAlive()) {
				observer.removeGlobalOnLayoutListener(layoutListener);
			}
		}
		super.onDetach();
	}

	protected void setLayoutType(int layoutType){
		this.layoutType = layoutType;
	}

	/**
	 * Returns false only when neither the preset field nor the "directory" argument gives a value
	 * other than -1. onAttach then finishes the host.
	 */
	protected boolean loadDirectory(Bundle args) {

		if (directory == -1) {
			directory = args.getInt("directory", -1);			
		}

		if (directory == -1) {
			AppLog.e("MOVIE_BaseFragment", "Finish activity : mydirectory -> NONE");
			return false;
		}

		return true;
	}
	
	/**
	 * Hook for subclasses to read the launching intent; the default accepts any intent.
	 */
	protected boolean acceptIntent(Intent intent){
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.list_content_layout, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// This must come before initViews, because applyOrientation returns early while listLayout
		// is null.
		listLayout = host.getLayoutHelper();
		// The dividers are loaded before initViews, since applyOrientation sets one of them on the
		// list.
		applyDividers();
		initViews();
	}

	private void applyDividers(){
		Resources resources = getResources();
		portDivider = resources.getDrawable(R.drawable.list_divider_port_xml);
		landDivider = resources.getDrawable(R.drawable.list_divider_lands_xml);
	}
	
	/**
	 * The order matters: the widgets must be bound before setAdapter can attach the adapter, and
	 * attachController needs both the adapter and the widget.
	 */
	private void initViews() {
		
		// Create lists. (Common)
		setupListView();
		
		// Create adapters.
		setupAdapter();
		
		// Create list controller.
		attachController();
		
		// The second orientation pass: setupListView already applied it before the adapter
		// existed, and only this call can set the adapter's item padding.
		applyOrientation(getResources().getConfiguration().orientation);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		active = true;
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		active = true;
		AppLog.i("MOVIE_BaseFragment", "myDirectory : " + directory);
		
		// The controller is refreshed on every resume; it is null if attachController found no
		// adapter or widget.
		if(listController != null) 
			listController.refreshAdapter();
	}

	@Override
	public void onPause() {
		super.onPause();
		active = false;
		AppLog.i("MOVIE_BaseFragment", "myDirectory : " + directory);
		
		if(listController != null) 
			listController.pauseLoading();
	}
	
	@Override
	public void onStop() { 
		super.onStop();
		
		if(listController != null) {
			listController.onResume();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// The adapter and controller are released, then references to the activity, its context
		// and its drawables are dropped with the fragment.
		if(adapter != null) {
			adapter.releaseResources();
		}
		
		if(listController != null) {
			listController.release();
		}
		
		adapter = null;
		listController = null;
		context = null;
		host = null;
		dialogManager = null;
		portDivider = null;
		landDivider = null;
	}

	@Override
	public void onBackPressed2() {
		AppLog.d("MOVIE_BaseFragment", "onBackPressed()");				
	}
	
	public void setOptionsMenuEnabled(boolean enabled) {
		setHasOptionsMenu(enabled);
		// Only in low battery mode is the highlight applied, with the inverse of the menu flag:
		// enabling the menu calls highlightSelection(false).
		if (VideoFeature.isLowBatteryMode()) {
			highlightSelection(!enabled);
		}
	}

	/**
	 * ensureContentView binds the widget first; the scrolling cache is then turned off and the
	 * widget is registered for context menus. At this point applyOrientation can only set dividers
	 * and padding, because no adapter exists yet.
	 */
	protected void setupListView() {
	    ensureContentView();
	    
	    switch (viewType) {
	    case 1:	    
			if (listView != null) {
		        listView.setScrollingCacheEnabled(false);
		        registerForContextMenu(listView);
	    	}
			break;
	    case 2:
	    	if (gridView != null) {
		        gridView.setScrollingCacheEnabled(false);
		        registerForContextMenu(gridView);
	    	}
        	break;
	    }
	    applyOrientation(getResources().getConfiguration().orientation);
	}

	private void setupAdapter(){
		// All three values come from the registry entry for the directory. The layout is resolved
		// from the category and the current view type, so the list and the grid can get different
		// values.
		int fileType   = PlaylistRegistry.getType(directory).getCategory();
		int sortType   = PlaylistRegistry.getType(directory).resolveLayout(fileType, viewType);
		String[] col   = PlaylistRegistry.getType(directory).getColumns();

		SlowCursorAdapter adapter = createAdapter(fileType, sortType, col);
		setAdapter(adapter);
	}

	protected abstract SlowCursorAdapter createAdapter(int type, int sort_type, String[] columns);
	
	/**
	 * With no adapter, or with no widget bound for the view type, no controller is created and the
	 * reason is logged.
	 */
	private void attachController(){		
		if(adapter == null){
			AppLog.e("MOVIE_BaseFragment", "RETURN : mAdapter == null");
			return;
		}
		
		switch(viewType){
		case 1:
			if(listView != null){
				listController = new ListViewControl(context, directory, listView, adapter);
			}else{
				AppLog.e("MOVIE_BaseFragment", "RETURN : mList == null");
			}
			break;
		case 2:
			if(gridView != null){
				listController = new ListViewControl(context, directory, gridView, adapter);
			}else{
				AppLog.e("MOVIE_BaseFragment", "RETURN : mGrid == null");
			}
			break;
		}
		
		if(listController != null){
			// The controller reports visibility changes to the host's ActionBarController.
			listController.setVisibilityListener(listLayout);
		}
	}

	protected void cancelRefresh(){
		if(listController != null){
			listController.cancelRefresh();
		}
	}
	
	/**
	 * Used by switchViewType so that initViews can create a fresh controller for the new widget.
	 */
	private void releaseController(){
		if(listController != null){
			listController.onResume();
			listController.release();
			listController = null;
		}
	}

	@Override
	public void onDestroyView() {
		
        // A pending focus post is dropped so that it cannot run against widgets being torn down.
        handler.removeCallbacks(focusRunnable);
        
        if(listController != null)
        	listController.release();
        
        // Clearing the widgets makes the next ensureContentView bind again from the newly created
        // view.
        listView = null;
        gridView = null;
        
        listShown = false;
        contentContainer = null;
        progressContainer = null;
        customEmptyView = null;        
        emptyContainer = null;
        
        super.onDestroyView();
	}

	protected boolean isActive(){
		return active;
	}

	/**
	 * Subclass hook: returning true consumes the click, so onListItemClick is not called and the
	 * repeat-click guard is not armed.
	 */
	protected boolean interceptItemClick(int position, long id){
		return false;
	}
	
	/**
	 * Default does nothing; subclasses override it to act on a click that passed the repeat-click
	 * guard.
	 */
	public void onListItemClick(AdapterView l, View v, int position, long id){

	}

	/**
	 * The adapter goes only to the widget of the current view type. If the list was hidden and no
	 * adapter was set before, the list is then shown, with animation only while the view is
	 * attached to a window (its window token is non-null).
	 */
	public void setAdapter(SlowCursorAdapter adapter) {
		final boolean hadAdapter = this.adapter != null;
		this.adapter = adapter;

		switch (viewType) {
		case 1:
			if (listView != null) {
				listView.setAdapter(adapter);
			}
			break;
		case 2:
	    	if (gridView != null) {
				gridView.setAdapter(adapter);
	    	}
        	break;
		}

		if (!listShown && !hadAdapter) {
			// The list was hidden, and previously didn't have an
			// adapter. It is now time to show it.
			setShownState(true, getView().getWindowToken() != null);
		}
	}

	/**
	 * Returns null for a view type other than 1 or 2.
	 */
	public AbsListView getAbsListView() {
	    ensureContentView();
	    AbsListView value = null;
	    switch (viewType) {
    	case 2:
    		value = gridView;
        	break;
		case 1:
			value = listView;
	    }
		return value;
	}

	public ListView getListView() {
	    ensureContentView();
		return listView;
	}

	public GridView getGridView() {
	    ensureContentView();
		return gridView;
	}
		
	public int getDirectory() {
		return directory;
	}
	
	protected void setEmptyMessage(CharSequence emptyMsg, CharSequence IconMsg, int iconResId) {
	    ensureContentView();
		// emptyContainer is looked up only when no custom empty view was set at binding time. So
		// this throws if setEmptyViewId came first, or if the layout lacks the container.
		if (emptyContainer == null) {
			throw new IllegalStateException(
					"Can't be used with a custom content view");
		}
		
		View view = getView();
		if (view != null) {
			TextView item1 = (TextView) view.findViewById(R.id.txt_local_no_contents);
			item1.setText(emptyMsg);
		}
	}
	
	protected void setEmptyText(CharSequence text) {
	    ensureContentView();
		if (emptyContainer == null) {
			throw new IllegalStateException(
					"Can't be used with a custom content view");
		}
		
		View view = getView();
		if (view != null) {
			TextView item1 = (TextView) view.findViewById(R.id.txt_local_no_contents);
			item1.setText(text);
		}
	}
	
	/**
	 * The custom view is looked up in the current fragment view, and -1 clears it. Before the view
	 * exists the call has no effect.
	 */
	protected void setEmptyViewId(int viewId) {
	    View emptyView = getView();
	    if (emptyView != null) {
	    	if (viewId != -1) {
	    		customEmptyView = emptyView.findViewById(viewId);	    		
	    	} else {
	    		customEmptyView = null;
	    	}
	    }
	}
	
	/**
	 * When visible, the custom empty view is preferred over the container and handed to the widget
	 * as its empty view. AdapterView then shows it while the adapter has no items. Hiding only
	 * sets the current empty view to GONE.
	 */
	protected void updateEmptyView(boolean visible) {
		if (visible) {
			View empty = null;
			if(customEmptyView != null){
				empty = customEmptyView;
			} else if (emptyContainer != null) {
				empty = emptyContainer;
			}
			setEmptyView(empty);
		}else{
			View view = getEmptyView();
			if(view != null){
				view.setVisibility(View.GONE);
			}
		}
	}	

	/**
	 * The list is preferred over the grid; after switchViewType only the widget of the new type is
	 * non-null.
	 */
	private void setEmptyView(View emptyview) {
		if(listView != null){
			listView.setEmptyView(emptyview);
		}else if(gridView != null){
			gridView.setEmptyView(emptyview);
		}
	}
	
	protected View getEmptyView(){
		if(listView != null){
			return listView.getEmptyView();
		}else if(gridView != null){
			return gridView.getEmptyView();
		}
		return null;
	}

	/**
	 * A true flag shows the separator with the text, and false hides it. The call does nothing
	 * before ensureContentView has found the separator.
	 */
	protected void setSeparator(CharSequence text, boolean disable) {
		if (separatorView == null) {
			return;
		}

		if (disable) {
			separatorView.setVisibility(View.VISIBLE);
			separatorView.setText(text);
		} else {
			separatorView.setVisibility(View.GONE);
		}
	}

	public void setListShown(boolean shown) {
        setShownState(shown, true);
    }

	public void setListShownInstant(boolean shown) {
        setShownState(shown, false);
    }
	
    /**
     * The call does nothing when the state already matches. When showing, only the widget for the
     * current view type is made visible and the other widget is hidden.
     */
    private void setShownState(boolean shown, boolean animate) {
        ensureContentView();
        if (progressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        if (listShown != shown) {
        	AppLog.i("MOVIE_BaseFragment", "shown : " + shown + ", mListShown : " + listShown + ", mViewType : " + viewType);
            listShown = shown;
            if (shown) {
                if (animate) {
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            android.R.anim.fade_out));
                    contentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            android.R.anim.fade_in));
                } else {
                    progressContainer.clearAnimation();
                    contentContainer.clearAnimation();
                }
                progressContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
                switch (viewType) {
		    	case 1:
		    		if(gridView != null) {
		    			gridView.setVisibility(View.GONE);
		    		}		
		    		if(listView != null) {
		    			listView.setVisibility(View.VISIBLE);
		    		}
		        	break;
				case 2:
					if(gridView != null) {
						gridView.setVisibility(View.VISIBLE);
					}
					if(listView != null) {
						listView.setVisibility(View.GONE);
					}
				    break;
                }
            } else {
                // The progress view is made visible before its fade-in starts; without animation
                // any running animation is cleared so the visibility change takes effect at once.
                if (animate) {
                    progressContainer.setVisibility(View.VISIBLE);
                    progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            android.R.anim.fade_in));
                    contentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            android.R.anim.fade_out));
                } else {
                    progressContainer.clearAnimation();
                    contentContainer.clearAnimation();
                }
                progressContainer.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.GONE);
            }
        }
    }
    
    protected void ensureContentView(){
    	// Returns early once the widget for the current view type is bound, so repeated calls are
    	// cheap. After switchViewType clears the widgets, the next call binds again.
    	if((viewType == 1 && listView != null) ||
    			(viewType == 2 && gridView != null)){
    		return;
    	}

    	View emptyView = null;
    	final View root = getView();
    	if(root == null){
    		throw new IllegalStateException("Content view not yet created");
    	}
    	
    	//==========================
    	//Empty View Setting
    	//==========================
    	if(customEmptyView != null){
    		emptyView = customEmptyView;
    		emptyView.setVisibility(View.GONE);
    	}else{
    		emptyContainer = (FrameLayout)root.findViewById(R.id.emptyContainer);
    		if(emptyContainer != null){
    			emptyContainer.setVisibility(View.GONE);
    		}
    	}
    	
    	//==========================
    	//Progress View Setting
    	//==========================
    	progressContainer = (View)root.findViewById(R.id.progressContainer);    	
    	contentContainer = root.findViewById(R.id.contentContainer);
    	separatorView = (TextView)root.findViewById(R.id.separator_text_view);
    	
    	//==========================
    	//Content View Setting
    	//==========================
    	switch (viewType) {
			case 1:
				{
		    		View rawListView = root.findViewById(android.R.id.list);
		    		// instanceof is false for null, so a missing view also throws here. A plain
		    		// ListView passes this check but fails the cast to CustomListView with
		    		// ClassCastException.
		    		if (!(rawListView instanceof ListView)) {
		    			throw new RuntimeException("Content has view with id attribute 'android.R.id.list' that is not a ListView class");
		    		}    		
		    		listView = (CustomListView) rawListView;
		    		if (listView == null) {			
		    			throw new RuntimeException("Your content must have a ListView whose id attribute is " + "'android.R.id.list'");
		    		}
		    		
			    	listView.setOnItemClickListener(itemClickListener);    	
		    	}
	        	break;
			case 2:
				{
		    		View rawGridView = root.findViewById(R.id.grid_list);
		    		// The grid follows the same rule: a missing view throws here, and a
		    		// non-CustomGridView grid fails the cast.
		    		if (!(rawGridView instanceof GridView)) {
		    			throw new RuntimeException("GridView class is not");
		    		}    		
		    		gridView = (CustomGridView) rawGridView;		    		
					if (gridView == null) {			
		    			throw new RuntimeException("Your content must have a GridView");
		    		}
										
					gridView.setOnItemClickListener(itemClickListener);
		    	}
			    break;
			default:
				return;
    	}
    	
    	// listShown is forced true so that the calls below change state. Re-running setAdapter
    	// with this.adapter cleared gives hadAdapter false while listShown is true, so it only
    	// binds the adapter. Without an adapter, setShownState(false, false) really switches to
    	// the progress view instead of being a no-op.
    	listShown = true;
    	if (adapter != null) {
    		SlowCursorAdapter adapter = this.adapter;
    		this.adapter = null;
    		setAdapter(adapter);
    	} else {
    		// We are starting without an adapter, so assume we won't
    		// have our data right away and start with the progress indicator.
    		if (progressContainer != null) {
    			setShownState(false, false);
    		}
    	}
    	
    	// Focus is offered only after the current message finishes, once the widget is in place.
    	handler.post(focusRunnable);
    }

	/**
	 * Hides the progress view, the content and both empty views. listShown is set false, so a
	 * later setListShown(true) really shows the content again.
	 */
	protected void hideContent() {
	    ensureContentView();
		listShown = false;
		if (progressContainer != null) {
			progressContainer.setVisibility(View.GONE);
		}
		if (contentContainer != null) {
			contentContainer.setVisibility(View.GONE);
		}
		if (customEmptyView != null) {
			customEmptyView.setVisibility(View.GONE);
		}
		if (emptyContainer != null) {
			emptyContainer.setVisibility(View.GONE);
		}
	}

	protected boolean isProgressShown() {
		// isShown is true only if the progress view and all of its ancestors are visible.
		return progressContainer != null ? progressContainer.isShown() : false;
	}
		
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		this.applyOrientation(configuration.orientation);
	}
	
	protected void applyOrientation(int orientation) {
		if (listLayout == null) {
			return;
		}
		
		// Example: in landscape with tab mode, paddingEnd becomes 0, the list gets the landscape
		// divider and the grid gets an inside-overlay scroll bar. In any other case both sides use
		// ActionBarController.contentPadding and the portrait divider.
		boolean land = orientation == Configuration.ORIENTATION_LANDSCAPE;
		boolean tabMode = listLayout.isTabMode();
		int paddingStart = ActionBarController.contentPadding;
		int paddingEnd = (land && tabMode ? 0 : ActionBarController.contentPadding);
		
		switch (viewType) {
		case 1:
			if (listView != null) {
				Drawable divider = portDivider;
				if (land && tabMode) {
					divider = landDivider;
				}
				
				listView.setDivider(divider);
				listLayout.applyPadding(orientation, listView);

				if(adapter != null){
					adapter.setItemPadding(paddingStart, 0, paddingEnd, 0);
				}
			}
			break;
		case 2:
			if (gridView != null) {
				listLayout.applyPadding(orientation, gridView);
				int scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY;
				if (land && tabMode) {
					scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY;
				}
				gridView.setScrollBarStyle(scrollBarStyle);
				gridView.applyVerticalPadding(gridView.getPaddingTop(), gridView.getPaddingBottom());
			}
			break;
		}
		
		if (emptyContainer != null) {
			// The empty container takes the same side padding, plus a top padding that the
			// controller gives for this orientation.
			int i = listLayout.getContentPadding(orientation);
			emptyContainer.setPadding(paddingStart, i, paddingEnd, 0);
		}
	}
	
	/**
	 * Like applyOrientation, but a grid adapter also recomputes its columns from the last window
	 * size that LayoutListener recorded.
	 */
	public void handleOrientation(int orientation) {
		applyOrientation(orientation);
		
		if (adapter != null && adapter instanceof SlowCursorAdapterForGridView) {
			SlowCursorAdapterForGridView sca = (SlowCursorAdapterForGridView) adapter;
			sca.updateColumnLayout(getWindowWidthPx(), getWindowHeightPx(), orientation);
		}
	}
	
	public boolean isSplitMode(){
		return listLayout != null ? listLayout.isTabMode() : false;
	}

    protected void setViewType(int viewType){
    	this.viewType = viewType;
    }
    protected int getViewType(){
    	return this.viewType;
    }
    
    /**
     * Remembers whether the empty view was showing, then drops the adapter, both widgets and the
     * controller. initViews then rebuilds all of them for newViewType, and the old cursor is
     * handed to the new adapter.
     */
    public void switchViewType(int oldViewType, int newViewType) {
    	boolean emptyView = false;
    	View view = getEmptyView();
    	if(view != null && view.getVisibility() == View.VISIBLE){
    		emptyView = true;
    	}
    	
    	Cursor temp = null;
    	if(adapter != null){
    		temp = adapter.getCursor();
    		// The cursor was saved in temp first, so it can still be given to the adapter that
    		// initViews creates.
    		adapter.swapCursor(null);
    		adapter = null;
    	}
    	
    	if(listView != null){
    		listView.setVisibility(View.GONE);
    		listView.setAdapter(null);
    		listView = null;
    	}
    	
    	if(gridView != null){
    		gridView.setVisibility(View.GONE);
    		gridView.setAdapter(null);
    		gridView = null;
    	}
    	
    	releaseController();
    	
    	viewType = newViewType;
    	// With listShown false and adapter null, ensureContentView shows progress. setupAdapter's
    	// setAdapter then sees no previous adapter and a hidden list, so it shows the new widget.
    	listShown = false;
    	
    	initViews();
    	
    	if(adapter != null){
    		adapter.changeCursor(temp);
    	}
    	
    	// The empty view is attached to the new widget again only if it was visible before the
    	// switch.
    	if(emptyView){
    		updateEmptyView(true);
    	}
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Menu info that is not AdapterContextMenuInfo throws ClassCastException. Null info is
		// logged and the menu is left to the base class without storing anything.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (info == null) {
            AppLog.d("MOVIE_BaseFragment", "info is null");
            return;
        }
        contextMenuInfo = menuInfo;
        super.onCreateContextMenu(menu, v, menuInfo);
    }
	
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean ret = false;    	
    	// Items from any other menu than the last one built here return false. A matching item
    	// returns true, and subclasses add the actual actions.
    	if(!item.getMenuInfo().equals(contextMenuInfo)) {
    		AppLog.d("MOVIE_BaseFragment", "directory : " + directory + ", mContextmenuInfo : " + contextMenuInfo);
    		return ret;
	    }
    	
    	return true;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// The latest menu is kept for subclasses; onPrepareOptionsMenu below updates it as well.
    	optionsMenu = menu;
    	super.onCreateOptionsMenu(menu, inflater);
    }    
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    	optionsMenu = menu;
    	super.onPrepareOptionsMenu(menu);
    }
	
    public boolean isDividerEnabled(boolean isSplitMode){
    	return true;
    }
    
    protected void highlightSelection(boolean isBatteryLow){
    	// Does nothing before the view exists. getListView and getGridView call ensureContentView,
    	// so the widget is bound first.
    	if(getView() == null) return;
    	
    	final int type = getViewType();
    	AbsListView list = null;
    	if(type == 1){
    		list = getListView();
    	}else if(type == 2){
    		list = getGridView();
    	}
    	if(list != null){
    		ListUtils.applyListLayout(directory, getView(), list, isBatteryLow);
    	}
    }

	/*
	 *  View Type Save
	 */
    protected void saveViewType(int viewType){
    	
    	// The setting is skipped when there is no directory. Otherwise one shared key is written,
    	// so every directory reads the same stored view type.
    	if(directory == -1){
    		AppLog.e("MOVIE_BaseFragment", "return : myDirectory -> Directory.NONE");			
			return;
		}
		
		SharedPreferences pref = context.getSharedPreferences("VideoSharedPreferences", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("local_file_view_type", viewType);
		// commit writes the preference synchronously before the registry and the application are
		// updated.
		editor.commit();
    	
		PlaylistRegistry.getType(directory).setMode(viewType);
		
		app.setViewType(viewType);
	}
    
	/*
	 *  View Type Load
	 */
	protected int loadViewType(){
		
		// Without a directory, or without a stored value, view type 1 (list) is returned.
		if(directory == -1){
    		AppLog.e("MOVIE_BaseFragment", "return : myDirectory -> Directory.NONE");			
			return 1;
		}
				
		SharedPreferences setting = context.getSharedPreferences("VideoSharedPreferences", Activity.MODE_PRIVATE);
		int viewType = setting.getInt("local_file_view_type", 1);
		PlaylistRegistry.getType(directory).setMode(viewType);
		app.setViewType(viewType);
		
		return viewType;
	}
	
	protected boolean canCloseDirectory(){
		// True when the host is not a VideoListActivity; otherwise the host's tab check for this
		// directory decides.
		return host != null && host instanceof VideoListActivity ? ((VideoListActivity) host).isTabAvailable(directory) : true;
	}
	
	public int getWindowWidthPx() {
		return windowWidthPx;
	}

	public int getWindowHeightPx() {
		return windowHeightPx;
	}
	
	/*
	 * Dual window state changed callback
	 */
	protected void onDualWindowChanged(boolean dualWindow, int orientation){
		// The base reaction to a dual-window change is to dismiss the sort picker dialog;
		// subclasses can add more.
		if(dialogManager != null){
			dialogManager.dismissSortPickerDialog2();
		}
	}
	
	/*
	 * Window size changed callback
	 */
	protected void onWindowSizeChanged(boolean dualWindow, int orientation, int windowWidth, int windowHeight){
		AppLog.e("MOVIE_BaseFragment", "ROBIN - onWindowSizeChanged");
		// Only a grid adapter reacts, by recomputing its column layout for the new window size.
		if(adapter != null && adapter instanceof SlowCursorAdapterForGridView){
			SlowCursorAdapterForGridView sca = (SlowCursorAdapterForGridView)adapter;
			
			sca.updateColumnLayout(windowWidth, windowHeight, orientation);
		}
	}

}
