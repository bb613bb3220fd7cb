/*
 * Shows a gallery of video thumbnails in an untitled activity with a panel theme. It reads the
 * content URI, duration and current position from the starting intent. onCreate builds a
 * ThumbnailController on moving_thumbnail_root and gives it the ActivityHandler, so a tapped
 * thumbnail returns its time as the result code and ends the activity. When the activity leaves
 * the foreground, loading stops and the activity finishes, so each launch builds a new controller.
 */
package com.almero.app.video.ui.player.movingthumbnail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

public class MovingThumbNailActivity extends Activity
{
    private ThumbnailController thumbnail   = null;
    private String                contentUri  = null;
    private int                   duration     = 0;
    private int                   currentPosition     = 0;

	/**
	 * Stays -1 until ActivityHandler stores the tapped item's time here, just before setResult.
	 */
	int resultCode = -1;
   // The Handler
   private Handler handler =  new ActivityHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppLog.v("MovingThumbNailActivity", "onCreate()");

        /* Window initialization */
       requestWindowFeature(Window.FEATURE_NO_TITLE);

       // This comes after requestWindowFeature, which Android rejects once content has been set.
       setContentView(R.layout.moving_thumbnail);

	    Intent startActivityIntent = getIntent();
	    contentUri = startActivityIntent.getStringExtra("moving_thumbnail_item_content_uri");
	    // Duration and position are in milliseconds; ThumbnailController compares the duration
	    // with one hour as 3600000.
	    duration = startActivityIntent.getIntExtra("moving_thumbnail_item_duration", 0);
	    currentPosition = startActivityIntent.getIntExtra("moving_thumbnail_item_curr_position", 0);
	    
        startThumbnail();
    }
    
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		
        // Apply the panel theme on top of the base theme
        theme.applyStyle(android.R.style.Theme_Panel, true);
	}

    @Override
    protected void onDestroy()
    {
        AppLog.v("MovingThumbNailActivity", "onDestroy()");

        super.onDestroy();
        // When onPause has already run, thumbnail is null here and this call does nothing.
        releaseThumbnail();
    }

    @Override
    protected void onPause()
    {
        AppLog.v("MovingThumbNailActivity", "onPause()");
        super.onPause();
        // Stops the loader whenever the activity leaves the foreground, and closes the panel.
        releaseThumbnail();
        finish();
    }

    public void releaseThumbnail()
    {
        if (thumbnail != null)
        {
            thumbnail.disableThumbnail();
            thumbnail = null;
        }
    }

    private void startThumbnail()
    {  
        // Only one controller is kept at a time, and any earlier one has its drawing stopped
        // first.
        releaseThumbnail();
        
        thumbnail = new ThumbnailController(this, findViewById(R.id.moving_thumbnail_root), contentUri, duration, currentPosition, handler, null);        
        thumbnail.enableThumbnail();
    }
    
}
