/*
 * Watches the host's global layouts to track screen and window size. On each layout it reads the
 * display size and the decor view size and compares the window size with the last one stored on
 * the fragment. When the stored size was not 0 x 0 and has changed, it may update dualWindow and
 * then calls onWindowSizeChanged.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseListFragment fragment;
	
	LayoutListener(BaseListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onGlobalLayout() {
			if(fragment.host != null){
			//get current screen size
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = fragment.host.getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			display.getMetrics(metrics);			
			fragment.screenWidthPx = metrics.widthPixels;
			fragment.screenHeightPx = metrics.heightPixels;			
			
			//get current window size
			final View rootView = fragment.host.getWindow().getDecorView();			
			int curWindowWidthPx = rootView.getWidth();
			int curWindowHeightPx = rootView.getHeight();
			
			// The first layout is skipped when both stored sizes are 0. Example: stored 1080 x
			// 1920 and decor now 1080 x 960 counts as a change.
			if((fragment.windowWidthPx != 0 || fragment.windowHeightPx != 0) && (fragment.windowWidthPx != curWindowWidthPx || fragment.windowHeightPx != curWindowHeightPx)){	
				
				final int curOrientation = fragment.getResources().getConfiguration().orientation;
				final boolean lastDualwindow = fragment.dualWindow;
				
				// dualWindow is recomputed only when this feature is on; otherwise the previous
				// value is passed on unchanged.
				if(VideoFeature.isDirectLinkWake()){
					if(curOrientation == Configuration.ORIENTATION_LANDSCAPE){	
		                // In landscape, a window narrower than the screen means dual window.
		                // Example: screen 1920 wide and window 960 sets true. onDualWindowChanged
		                // fires only when the value flips.
		                if(curWindowWidthPx >= fragment.screenWidthPx){
		                	fragment.dualWindow = false;
		                	if(lastDualwindow == true){
		                		AppLog.d("MOVIE_BaseFragment", "Normal State!!");
		                		fragment.onDualWindowChanged(false, curOrientation);
		                	}
		                }else if (curWindowWidthPx < fragment.screenWidthPx) {
		                	fragment.dualWindow = true;
		                	if(lastDualwindow != true){
		                		AppLog.d("MOVIE_BaseFragment", "DualWindow State!!");
		                		fragment.onDualWindowChanged(true, curOrientation);
		                	}
		                }
					}else if(curOrientation == Configuration.ORIENTATION_PORTRAIT){
						// In portrait, the flag is reset to false first. A height below the screen
						// height sets it true; an equal height reports a return to normal if the
						// flag was true before.
						fragment.dualWindow = false;
						if(curWindowHeightPx == fragment.screenHeightPx){
							if(lastDualwindow == true){
			                	AppLog.d("MOVIE_BaseFragment", "Normal State!!");
			                	fragment.onDualWindowChanged(false, curOrientation);
			                }
						}else if(curWindowHeightPx < fragment.screenHeightPx){
							fragment.dualWindow = true;
							if(lastDualwindow != true){
			            		AppLog.d("MOVIE_BaseFragment", "DualWindow State!!");
			            		fragment.onDualWindowChanged(true, curOrientation);
			            	}
						}
					}
				}
				
				// Called after onDualWindowChanged
				fragment.onWindowSizeChanged(fragment.dualWindow, curOrientation, curWindowWidthPx, curWindowHeightPx); 
			}			
			
			// The sizes are stored on every layout, so the next layout compares against the
			// current size.
			fragment.windowWidthPx = curWindowWidthPx;
			fragment.windowHeightPx = curWindowHeightPx;
			
			AppLog.v("MOVIE_BaseFragment" , "mCurWindowWidthPx : " + fragment.windowWidthPx + ", mCurWindowHeightPx : " + fragment.windowHeightPx);
		}
	}
}
