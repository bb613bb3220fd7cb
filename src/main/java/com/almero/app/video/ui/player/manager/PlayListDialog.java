/*
 * Popup dialog that shows the current playback list in a ListView. setView must supply the
 * ListView before onCreate, which wires the adapter, a PlayListUpdateManager and a
 * PlayListViewControl. The first cursor is loaded only when the window first gains focus, through
 * changePlayListCursor2, which asks the update manager for a fresh in-memory cursor and scrolls to
 * the playing item. onStop tears everything down: it releases thumbnails, closes the cursor,
 * releases the view control, empties the list view and drops the adapter.
 */
package com.almero.app.video.ui.player.manager;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.almero.app.movie.R;
import com.almero.app.video.ui.menu.MenuDialog;
import com.almero.app.video.ui.playlist.common.PlaylistResult;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.ui.playlist.loader.PlaylistType;
import com.almero.app.video.util.AppLog;

public class PlayListDialog extends MenuDialog {
    
    private static final String MY_TAG = "PlayListDialog";
    
    private Context context;

	private PlayerListManager playerListManager;
   	
	/**
	 * Defaults to 3, but the constructor replaces it with the manager's repeat mode, which then
	 * selects the playlist type, layout and binder.
	 */
	private int listType = 3;
	
    /**
     * Set at the end of onCreate and consumed by the first focus gain, so the cursor is built once
     * per creation rather than on every refocus.
     */
    private boolean cursorPending = false;
    
	//───────────────────────────────────────────────────────
    // Player List UI Classes
	//───────────────────────────────────────────────────────
	private PlaylistResult listCursor;
	private PlayListUpdateManager updateManager;
	private PlayListViewControl viewControl;
	
	private PlayListCursorAdapter cursorAdapter;
	private ListView listView;

    public PlayListDialog(Context context, PlayerListManager manager) {
        super(context);
        
        this.context = context;
        
        playerListManager = manager;
        listType = playerListManager.getRepeatMode();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.debug(MY_TAG, "onCreate()  mListView: " + listView);
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		updateManager = new PlayListUpdateManager(context, playerListManager);

		// playlist initialize
		PlaylistRegistry.initTypes();
		PlaylistType type = PlaylistRegistry.getType(listType);

		// There is no cursor yet; it is attached later in onWindowFocusChanged. Registering the
		// dialog also gives the binder the PlayerListManager.
		cursorAdapter = new PlayListCursorAdapter(context, listType, type.getLayout(), null, type.getFilters());
		cursorAdapter.setListManager(this); // listener 설정

		// listView comes from setView; if setView was not called before onCreate, this line
		// throws.
		listView.setAdapter(cursorAdapter);
		listView.setDivider(context.getResources().getDrawable(R.drawable.pt_popup_divider_holo));
		listView.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.list_divider_line_height));
		listView.setScrollingCacheEnabled(false);
		
		viewControl = new PlayListViewControl(
				context, listType, listView, cursorAdapter);
		
		cursorPending = true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		AppLog.debug(MY_TAG, "onWindowFocusChanged()  hasFocus: " + hasFocus);
		if (hasFocus) {
			if (viewControl != null) {
				// A lock time of 0 clears any click lock and cancels its pending release each time
				// the dialog regains focus.
				viewControl.setListClickLock2(0);
			}
			
			if (cursorPending) {
				if (cursorAdapter != null) {
					cursorAdapter.changeCursor(null); // 기존 커서 정리.
				}
				// isRetry true makes the update manager build a new cursor; false would only close
				// the old one and yield null.
				changePlayListCursor2(true);
				cursorPending = false;
			}
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
    @Override
    protected void onStart() {
    	AppLog.debug(MY_TAG, "onStart()");

		super.onStart();
    }

	@Override
	protected void onStop() {
		AppLog.debug(MY_TAG, "onStop()");
		
		super.onStop();
		
		clearListViewResources();
	}
	
	@Override
	public void setView(View v) {
		AppLog.warn(MY_TAG, "setView()");
		listView = (ListView)v;
		super.setView(listView);
	}

	private void clearListViewResources() {
		// The false flag below releases the drawables of the visible rows instead of recycling
		// their bitmaps.
		AppLog.verbose(MY_TAG, "clearListViewResource()");
		
		// image recycle
		recycleListItemImages(listView, false);

		if (updateManager != null) {
			// The update manager's cursor is closed only when this dialog still holds one; the
			// update manager is dropped either way.
			if (listCursor != null) {
				updateManager.clearPlayListCursor2();
				listCursor = null;
			}
			updateManager = null;
		}

		if (viewControl != null) {
			viewControl.pauseLoading();
			viewControl.onResume();
			viewControl.release();
			viewControl = null;
		}
		
		destroyListView(listView);
		if (cursorAdapter != null) {
			cursorAdapter.changeCursor(null);
			cursorAdapter = null;
		}
	}


	public PlayerListManager getPlayerListManager() {
		return playerListManager;
	}
	
	public PlayListViewControl getViewControl() {
		return viewControl;
	}
	
	//───────────────────────────────────────────────────────
    //  Listview Cursor 처리 부분
    //───────────────────────────────────────────────────────
	private PlaylistResult fetchPlayListCursor(boolean isRetry) {
		PlaylistResult listCursor = null;
		if (updateManager != null) {
			listCursor = updateManager.getPlayListCursor2(isRetry);
		}
		return listCursor;
	}
	
	private boolean changePlayListCursor2(boolean isRetry) {
		AppLog.verbose(MY_TAG, "changePlayListCursor()");

		boolean hasCursor = false;
		
		listCursor = fetchPlayListCursor(isRetry);
		AppLog.info(MY_TAG, "mListCursor: " + listCursor);

		if (cursorAdapter != null) {
			if (listCursor != null) {
				AppLog.info(MY_TAG, "Change Cursor");
				cursorAdapter.changeCursor(listCursor);
				hasCursor = true;
				
				// Rows are built in the manager's item order, so the current index is used
				// directly as the row to select.
				int selectedIndex = playerListManager.getCurrentIndex();
				listView.setSelection(selectedIndex);
				
			} else {
				AppLog.debug(MY_TAG, "mListCursor == null");
				String status = Environment.getExternalStorageState();

				// A null cursor closes the dialog only when external storage is mounted; otherwise
				// the dialog stays open with an empty list.
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					AppLog.debug(MY_TAG, "MEDIA_MOUNTED state");
					dismiss();
				} else {
					AppLog.debug(MY_TAG, "SD Card가 Mounted 상태가 아님");
				}
			}
		}
		
		return hasCursor;
	}
	
	/**
	 * Called by PlayListCursorAdapter after each notifyDataSetChanged; it only logs.
	 */
	public void onDataChanged() {
		AppLog.debug(MY_TAG, "notifyDataSetChanged()");
	}

	
	// Recycles (needRecycle) or releases the thumbnail drawables of the visible list items.
	private void recycleListItemImages(ListView listView, boolean needRecycle) {
	   if (listView == null) {
	       return;
	   }
	   ImageView thumbnailView = null;
	   Drawable drawableImgView = null;
	   
	   // Only rows currently attached to the ListView are visited; rows not attached are not
	   // touched.
	   int listCount = listView.getChildCount();
	   for (int i=0; i<listCount ;i++) {
		   View curView = listView.getChildAt(i);
		   if (curView == null) continue;
		   
		   thumbnailView = (ImageView) curView.findViewById(R.id.iconView);
		   if (thumbnailView != null) {
			   if (needRecycle) {
				   if( thumbnailView.getDrawable()!= null && thumbnailView.getDrawable() instanceof BitmapDrawable)
					{
					   BitmapDrawable bitmapDrawable = (BitmapDrawable) thumbnailView.getDrawable();
					   if (bitmapDrawable != null) {
						   if (bitmapDrawable.getBitmap() != null) {
				               // This guard keeps an already recycled bitmap from being recycled
				               // again.
				               if (!bitmapDrawable.getBitmap().isRecycled()){
				                   AppLog.debug(MY_TAG, "BITMAP RECYCLE..");
					               (bitmapDrawable.getBitmap()).recycle();
									bitmapDrawable.setCallback(null);
				               }
						   }
					   }
				   }
			   } else {
				   // Release path: it detaches the drawable's callback so the drawable no longer
				   // refers to the view, then clears the image.
				   drawableImgView = thumbnailView.getDrawable();
				   if (drawableImgView != null) {
					   drawableImgView.setCallback(null);
				   }
				   thumbnailView.destroyDrawingCache();
				   thumbnailView.setImageBitmap(null);
				   thumbnailView.getResources().flushLayoutCache();
				   thumbnailView.destroyDrawingCache();
			   }
		   }
	   }
	}
	
	private void destroyListView(ListView listView) {
		if (listView != null) {
			AppLog.debug(MY_TAG, "ListView -> destroy!");
			// Clears listeners and child views so the emptied list view keeps no references to
			// rows or handlers.
			listView.setOnLongClickListener(null);
			listView.setOnItemClickListener(null);
			listView.setOnScrollListener(null);
			listView.destroyDrawingCache();
			listView.removeCallbacks(null);
			listView.removeAllViewsInLayout();
		}
	}

}
