/*
 * Full-screen activity that shows one group of settings described by the SettingsItem in its
 * launching intent. onCreate titles the screen and asks the item for its rows. SettingsView builds
 * those rows into an inflated settings_view layout that takes the place of the stock list and
 * empty views. The activity finishes at once if the item or its rows are missing. Leaving by the
 * back key or by the sync-offset action returns RESULT_OK with the launching intent plus an extra
 * telling what happened.
 */
package com.almero.app.video.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public class SettingsActivity extends Activity{

    private SettingsView listAdapter = null;
    private SettingsItem settingsItem = null;
    
    
    /**
     * Field initializers run before onCreate, so the callback already exists when onCreate may
     * attach it to the settings item.
     */
    public SettingsItem.ActionCallback syncOffsetListener = new SettingsActivityClickListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.warn("SettingsActivity", "onCreate()");
        super.onCreate(savedInstanceState);        
        
        setContentView(R.layout.scomponent_settings);
                
        TextView titleView = (TextView)findViewById(R.id.title_view); 
        titleView.setVisibility(View.VISIBLE);
        
        Intent receivedIntent = getIntent();
        // Without this extra, settingsItem stays null and the activity finishes below.
        if (receivedIntent.hasExtra("settings_item")) {
            settingsItem = (SettingsItem)receivedIntent.getParcelableExtra("settings_item");
            AppLog.verbose("SettingsActivity", "mSettingsItem: " + settingsItem);
        }
        
        if (settingsItem != null) {
        	String title = getString(settingsItem.getTitleResId());
        	titleView.setText(title);
            ArrayList dispItemList = settingsItem.getSettingsList2(this);
            
            // finish() only schedules the close, so onCreate still returns normally, with nothing
            // added to the layout.
            if (dispItemList == null) {
                AppLog.warn("SettingsActivity","dispItemList == null");
                finish();
            }else{
	            LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            View layout = inflater.inflate(R.layout.settings_view, null);
	            
	            // The item gets the callback that ends this screen for a subtitle sync-offset only
	            // when Wi-Fi display is enabled.
	            if(VideoFeature.isWifiDisplayEnabled()){
	            	settingsItem.setActionCallback(syncOffsetListener);
	            }            
	            
	            listAdapter = new SettingsView(this, dispItemList, false, settingsItem);
	            listAdapter.setDisplayedItems2(layout);
	            
	        	ListView listView = (ListView)findViewById(R.id.settingsList);
	        	// The stock list and the empty text are hidden, because the rows live in the
	        	// layout added below.
	        	listView.setVisibility(View.GONE);
	        	
	        	TextView	settingsEmpty = (TextView)findViewById(R.id.settingsEmpty);
	        	settingsEmpty.setVisibility(View.GONE);
	            
	            LinearLayout mainLayout = (LinearLayout)findViewById(R.id.settingsMainLayout);
	            mainLayout.addView(layout);
            }
        }
        else {
            finish();
        }
    }

    
    @Override 
    protected void onDestroy() {
        AppLog.warn("SettingsActivity", "onDestroy()");
        super.onDestroy();
    }

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {        
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();
        AppLog.info("SettingsActivity", "dispatchKeyEvent()  keyCode: "+keyCode+", keyAction: "+keyAction);
        
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // The back key is acted on at key down and consumed there. Its key up, like every
            // other key, falls through to super.
            if (keyAction == KeyEvent.ACTION_DOWN) {
                Intent intent = getIntent();
                // The result reuses the launching intent, so it carries the original extras,
                // settings_item included. It adds the current subtitle language only when an item
                // exists.
                if(settingsItem != null)
                	intent.putExtra("current_subtitles_language", settingsItem.getCurrentSubtitlesLanguage());
                AppLog.debug("SettingsActivity", "setResult()");
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            }
            break;
        }
        
        return super.dispatchKeyEvent(event);
    }

    
    @Override
    protected void onPause() {
        AppLog.warn("SettingsActivity", "onPause()");
        super.onPause();
        
        if (listAdapter != null) {
            // The adapter is null when onCreate ended early, so the spin view is dismissed only
            // when a list was built.
            listAdapter.dismissSpinView2();
        }
    }

    
    @Override
    protected void onResume() {
        AppLog.warn("SettingsActivity", "onResume()");
        super.onResume();
        
        onContentChanged();
    }

    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {        
        AppLog.info("SettingsActivity", "onConfigurationChanged() " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);       
         
        if (listAdapter != null) {
            // A configuration change dismisses the spin view through the same null check.
            listAdapter.dismissSpinView2();
        }
    }
    
    
    @Override
    protected void onStart() {
        AppLog.warn("SettingsActivity", "onStart()");      
        super.onStart();
    }
    
    
    @Override
    protected void onRestart() {
        AppLog.warn("SettingsActivity", "onRestart()");      
        super.onRestart();
    }


    @Override
    protected void onStop() {
        AppLog.warn("SettingsActivity", "onStop()");
        super.onStop();
    }
    

}
