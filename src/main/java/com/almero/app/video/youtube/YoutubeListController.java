/*
 * Handles the context menu, the options menu and grid taps for a YouTube list screen; it builds on
 * YoutubeOptionsMenu and reads rows from the fragment's cursor. A long-press builds a context menu
 * titled from column 2 of the pressed row. From that menu, Share opens a share dialog with the
 * row's URL, and Properties opens a dialog built from several columns. A grid tap branches on the
 * activity's service type: two types open a nested list activity keyed by a row value, and any
 * other type starts a view intent for the row's URL once the target app is found enabled. Both
 * dialogs are created lazily and reused until onPause or clean2 dismisses and drops them.
 */
package com.almero.app.video.youtube;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.dialog.PropertiesDialog;
import com.almero.app.video.youtube.dialog.ShareDialog;

import java.util.ArrayList;

public class YoutubeListController extends YoutubeOptionsMenu{
    
    /**
     * Created on the first showProperties call and reused after that; clean2 dismisses it and
     * drops it.
     */
    private PropertiesDialog propertiesDialog = null;
    /**
     * Dropped in onPause as well as in clean2, so the next share after a pause builds a fresh
     * dialog.
     */
    private ShareDialog shareDialog = null;

	public YoutubeListController(YoutubeListFragment fragment,
			YoutubeListFragment.YoutubeMessageListener listener) {
		super(fragment, listener);
	}
	
    @Override
    public void onCreateContextMenu2(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        AppLog.debug("YOUTUBE_LIST", "onCreateContextMenu()");
        
        // Calls the base first, so its items come before the ones inflated from
        // youtube_context_menu.
        super.onCreateContextMenu2(menu, v, menuInfo);
                
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.youtube_context_menu, menu);

        // With no menu info, or a cursor that cannot reach the position, the menu has no header
        // title. Column 2 is also used as the file name in showProperties.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = 0;
        if (info != null) {
        	position = info.position;
        	Cursor cursor = fragment.getCursor2();
        	if (cursor != null) {
        		if (cursor.moveToPosition(position)) {
        			String title = cursor.getString(2);
        			menu.setHeaderTitle(title);
        		}
        	}
        }
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        AppLog.debug("YOUTUBE_LIST", "onContextItemSelected()");
        boolean handled = false;

        // The position of the long-pressed row, taken from the menu info of the selected item.
        AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int position = mi.position;

        switch (item.getItemId()) {
            case R.id.youtube_context_menu_share:
                AppLog.debug("YOUTUBE_LIST", "MENU_SHARE");
                
                String singleVideoUrl = null;
                
                // The row is selected before reading: in lock mode the URL comes from column 16,
                // otherwise from column 4, the same rule playVideo uses.
                fragment.getCursor2().moveToPosition(position);
                if (VideoFeature.isLockMode()) {
					singleVideoUrl = fragment.getCursor2().getString(16);
        		} else {
        			singleVideoUrl = fragment.getCursor2().getString(4);
				}
				
				// Title and outside-touch cancelling are set once, when the dialog is created, and
				// stay on the reused instance.
				if (shareDialog == null) {
					shareDialog = new ShareDialog(context);
					shareDialog.setTitle(context.getString(R.string.list_menu_share));
					shareDialog.setCanceledOnTouchOutside(true);
				}

				shareDialog.shareText(singleVideoUrl);
                shareDialog.show();
                handled = true;
                break;
                
            case R.id.youtube_context_menu_properties:
                AppLog.debug("YOUTUBE_LIST", "MENU_PROPERTIES");
                
        		showProperties(position);
                handled = true;
                break;                
        }
        return handled;
    }

    @Override
    public void onCreateOptionsMenu3(Menu menu, MenuInflater inflater) {
        AppLog.debug("YOUTUBE_LIST", "onCreateOptionsMenu()");
        super.onCreateOptionsMenu3(menu, inflater);
    }
    
    /**
     * Does nothing before the options menu exists. With directory 7 it shows sign-out or sign-in
     * to match loginState. With directory 8 it hides search, sign-in, sign-out and settings
     * whatever the login state. Any other directory changes nothing.
     */
    @Override
    protected void updateScrollEnd(boolean loginState) {
    	AppLog.debug("YOUTUBE_LIST", "createSignMenu() loginState : " + loginState);
    	
        if (optionsMenu != null) {
            if (directory == 7) {
                if (loginState) {
                	optionsMenu.findItem(R.id.options_menu_sign_in).setVisible(false);
                	optionsMenu.findItem(R.id.options_menu_sign_out).setVisible(true);
        		} else {
        			optionsMenu.findItem(R.id.options_menu_sign_out).setVisible(false);
                	optionsMenu.findItem(R.id.options_menu_sign_in).setVisible(true);		
        		}
            } else if (directory == 8) {
            	optionsMenu.findItem(R.id.options_menu_search).setVisible(false);
            	optionsMenu.findItem(R.id.options_menu_sign_in).setVisible(false);
            	optionsMenu.findItem(R.id.options_menu_sign_out).setVisible(false);
            	optionsMenu.findItem(R.id.options_menu_settings).setVisible(false);
            }
        } 
    }
    
    @Override
    public void onPrepareOptionsMenu3(Menu menu) {
        super.onPrepareOptionsMenu3(menu);
    }
    
    @Override
    public boolean handleOptionsItem(MenuItem item) {
        // Starts true, so Home is reported as consumed; any other id reports whatever the base
        // returns.
        boolean handled = true;
        
        switch (item.getItemId()) {
        case android.R.id.home:
            AppLog.debug("YOUTUBE_LIST", "android.R.id.home");
            activity.finish();
            break;
        default:
            handled = super.handleOptionsItem(item);
            break;
        }
        
        return handled;
    }
    
	@Override
	public void onGridItemClick(GridView l, int position) {
		// The cast requires the hosting activity to be a YtSubFileListActivity. For example,
		// service type 8 opens the user list, 14 opens the channel list, and any other value, such
		// as 10, plays the video.
		int serviceType = ((YtSubFileListActivity) activity).getServiceType();
		AppLog.debug("YOUTUBE_LIST", "service : " + serviceType + ", position : " + position);
		
		if (serviceType == 8) {
			openUserList(l, position);
		} else if (serviceType == 14) {
			openChannelList(l, position);
		} else {
			playVideo(l, position);
		}
	}
	
	private void playVideo(GridView l, int position) {
		// CursorAdapter.getItem returns the shared cursor; the cursor is then moved to the tapped
		// row before it is read.
		Cursor cursor = (Cursor) l.getAdapter().getItem(position);
		AppLog.debug("YOUTUBE_LIST", "cursor : " + cursor);
		
		if (cursor != null) {
			cursor.moveToFirst();
			cursor.moveToPosition(position);

			String videoUrl;
			if (VideoFeature.isLockMode()) {
				videoUrl = cursor.getString(16);
			} else {
				videoUrl = cursor.getString(4);
			}
			AppLog.debug("YOUTUBE_LIST", "url : " + videoUrl);

			// A null or empty URL shows an error toast and nothing is launched.
			if (videoUrl != null && !videoUrl.isEmpty()) {
				// check if installed in Disable or Disable by User status
				PackageManager pm = context.getPackageManager();

				try {
					// The package manager throws IllegalArgumentException when the package is not
					// installed; in that case the tap is logged and dropped without a toast.
					int enabledSetting = pm
							.getApplicationEnabledSetting("com.google.android.youtube");
					// Only the two disabled states stop the launch with a toast; the default and
					// enabled states go on to start the intent.
					if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
							|| enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
						YoutubeUtils.showToast(
								context,
								context.getString(R.string.youtube_turn_off_disabled_setting));
						return;
					}
				} catch (IllegalArgumentException e) {
					AppLog.error("YOUTUBE_LIST", "Removed Youtube App ");
					return;
				}

				Uri uri = Uri.parse(videoUrl);
				AppLog.debug("YOUTUBE_LIST", "mVideoUri" + uri.toString());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				// setPackage limits the intent to that one app, so no chooser is shown.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setPackage("com.google.android.youtube");
				activity.startActivity(intent);

			} else {
				YoutubeUtils.showToast(context,
						context.getResources()
						.getString(R.string.youtube_error_contents));
			}
			
		}
	}
	
	/**
	 * Starts a nested list of the same activity with service type 10 and the value from column 9.
	 * It goes through the fragment with request code 14, so the result is delivered to the
	 * fragment.
	 */
	private void openUserList(GridView l, int position) {
		Cursor cursor = (Cursor) l.getAdapter().getItem(position);
		AppLog.debug("YOUTUBE_LIST", "cursor : " + cursor);
		
		if (cursor != null) {
			cursor.moveToFirst();
			cursor.moveToPosition(position);

			String userName = cursor.getString(9);
			AppLog.debug("YOUTUBE_LIST", "userName : " + userName);
			
			Intent intent = new Intent(activity, YtSubFileListActivity.class);
			intent.putExtra("service_type", 10);
			intent.putExtra("service_name", userName);
			fragment.startActivityForResult(intent, 14);
		}
	}
	
	/**
	 * Same as openUserList, but passes column 1 with service type 15 and the same request code 14.
	 */
	private void openChannelList(GridView l, int position) {
		Cursor cursor = (Cursor) l.getAdapter().getItem(position);
		AppLog.debug("YOUTUBE_LIST", "cursor : " + cursor);
		
		if (cursor != null) {
			cursor.moveToFirst();
			cursor.moveToPosition(position);

			String strID = cursor.getString(1);
			AppLog.debug("YOUTUBE_LIST", "strID : " + strID);
			
			Intent intent = new Intent(activity, YtSubFileListActivity.class);
			intent.putExtra("service_type", 15);
			intent.putExtra("service_name", strID);
			fragment.startActivityForResult(intent, 14);
		}
	}
    
    /**
     * Builds four properties in a fixed order: name, uploader, date and state. A null name,
     * uploader or date column becomes the "unknown" string before use. A fresh ListView is
     * inflated on every call and set on the reused dialog.
     */
    public void showProperties(int position) {
    	PropertyItem fileNameProp = null;
    	PropertyItem uploaderProp = null;
    	PropertyItem dateProp = null;
    	PropertyItem stateProp = null;
    	ArrayList<PropertyItem> properties = null;
    	Cursor cursor = fragment.getCursor2();

    	if (cursor != null) {
    		properties = new ArrayList<PropertyItem>();
    		StringBuilder stateBuilder = new StringBuilder();

    		cursor.moveToFirst();
    		if (cursor.moveToPosition(position)) {
    			int viewCount = cursor.getInt(13);
    			int likeCount = cursor.getInt(11);
    			
    			// Both counts must be non-negative to be shown. For example, a view count of 1200
    			// and a like count of 5 give two lines joined by "\r\n", each with a label and the
    			// formatted count; if either count is negative, one "unknown" line is shown
    			// instead.
    			if (viewCount >= 0 && likeCount >= 0) {
    				stateBuilder.append(context
    						.getString(R.string.youtube_view_count));
    				stateBuilder.append(" ");
    				stateBuilder.append(YoutubeUtils.formatCount(viewCount));
    				stateBuilder.append("\r\n");
    				stateBuilder.append(context.getString(R.string.youtube_view_like));
    				stateBuilder.append(" ");
    				stateBuilder.append(YoutubeUtils.formatCount(likeCount));
				} else {
					stateBuilder.append(context.getString(R.string.unknown_information));
				}
    			
    			String fileName = cursor.getString(2);
    			String uploader = cursor.getString(6);
    			String date = cursor.getString(8);
    			
    			if (fileName == null) {
    				fileName = context.getString(R.string.unknown_information);
				}
    			if (uploader == null) {
    				uploader = context.getString(R.string.unknown_information);
				}
    			if (date == null) {
    				date = context.getString(R.string.unknown_information);
				}
    			
    			fileNameProp = new PropertyItem(
    					context.getString(R.string.youtube_file_name), fileName);
    			uploaderProp = new PropertyItem(
    					context.getString(R.string.youtube_file_uploader), uploader);
    			dateProp = new PropertyItem(
    					context.getString(R.string.youtube_file_date),
    					YoutubeUtils.formatDate(context, date));
    			stateProp = new PropertyItem(
    					context.getString(R.string.youtube_file_state),
    					stateBuilder.toString());
    		}

    		properties.add(fileNameProp);
    		properties.add(uploaderProp);
    		properties.add(dateProp);
    		properties.add(stateProp);

			if (propertiesDialog == null) {
				propertiesDialog = new PropertiesDialog(context);
			}
			propertiesDialog.setItems(properties);

			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ListView view = (ListView) li.inflate(
					R.layout.builtin_list_custom_alert_dialog, null);

			propertiesDialog.setView(view);
			propertiesDialog.setTitle(R.string.properties);
			propertiesDialog.show();
    	}
    }
    
    /**
     * Only the share dialog is dismissed here; the properties dialog stays until clean2.
     */
    @Override
    public void onPause() {
    	if (shareDialog != null) {
			shareDialog.dismiss();
			shareDialog = null;
		}
    }
    
    /**
     * Dismisses and nulls both dialogs, so the next use of each one creates a new instance.
     */
    @Override
    public void clean2() {
    	if(propertiesDialog != null) {
    		propertiesDialog.dismiss();
    		propertiesDialog = null;
    	}

    	if (shareDialog != null) {
			shareDialog.dismiss();
			shareDialog = null;
		}
    }
}
