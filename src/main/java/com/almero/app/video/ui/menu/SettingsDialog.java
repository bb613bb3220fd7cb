/*
 * Settings menu dialog used during playback. setView builds a SettingsView over the given view.
 * While the dialog is alive, a receiver listens for Bluetooth and headset audio-route broadcasts
 * and switches earphone and speaker effect items through applyHeadsetState. The receiver is
 * registered on the given context in the constructor and unregistered in dismiss. updateItem and
 * reloadList forward subtitle changes once the list exists.
 */
package com.almero.app.video.ui.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public class SettingsDialog extends MenuDialog {
	
	Context context;
	private SettingsItem settingitem;
	private SettingsView listAdapter;
    private BroadcastReceiver mBluetoothReceiver = null;
    private PlayerControl mPlayerController = null;
    

	public SettingsDialog(Context context, SettingsItem item) {
		super(context);
		init(context, item);
	}
    
    /**
     * Although written after the constructor, this initializer runs right after super(context) and
     * before init, so init hands the item a non-null callback.
     */
    public  SettingsItem.ActionCallback syncOffsetListener = new SettingsDialogClickListener(this);
	
	private void init(Context context, SettingsItem item) {
		this.context = context;
		this.settingitem = item;
		// When Wi-Fi display is enabled, item must not be null, since this call uses it directly.
		if(VideoFeature.isWifiDisplayEnabled()){
			settingitem.setActionCallback(syncOffsetListener);
		}
		
		registerReceiver();
	}
	
	/**
	 * Must be called before setView for the picture-in-picture check there to see the controller.
	 */
	public void setPlayerController(PlayerControl mPlayerControl){
		mPlayerController = mPlayerControl;
	}
	
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        
        filter.addAction("android.bluetooth.a2dp.action.SINK_STATE_CHANGED");
        filter.addAction("android.bluetooth.a2dp.profile.action.PLAYING_STATE_CHANGED");        
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        mBluetoothReceiver = new BluetoothAudioReceiver(this);
        context.registerReceiver(mBluetoothReceiver, filter);
    }       
	
	@Override
	public void setView(View view) {
		AppLog.info("SettingsDialogList", "setView()");
		if (settingitem != null) {
            ArrayList dispItemList = settingitem.getSettingsList2(context);
            if(dispItemList != null){
	            listAdapter = new SettingsView(context, dispItemList, true, settingitem);
	            
				if (VideoFeature.isDirectLinkWake() && mPlayerController != null) {
					if (mPlayerController.isInPictureInPicture()) {
						listAdapter.setPresentationPlaying(true);
					}
				}
	            
				// Items are bound to the view before MenuDialog receives it.
				listAdapter.setDisplayedItems2(view);
            }
        }
		
		super.setView(view);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {    	
    	AppLog.info("SettingsDialogList", "onCreate()");
    	super.onCreate(savedInstanceState);
    	    	
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    @Override
    public void dismiss() {        
        super.dismiss();

        // The field is cleared after unregistering, so a second dismiss does not unregister again,
        // which would throw.
        if (mBluetoothReceiver != null)
        {
        	context.unregisterReceiver(mBluetoothReceiver);
        	mBluetoothReceiver = null;
        }
    }
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppLog.warn("SettingsDialogList", "onWindowFocusChanged()  hasFocus: " + hasFocus);
        
        // Each time focus returns, refresh asks the list to dismiss its spin view.
        if (hasFocus) {
        	refresh();
        }
        super.onWindowFocusChanged(hasFocus);
    }
    
    
    public void refresh() {        
        if (listAdapter != null) {
            listAdapter.dismissSpinView2();
        }
    }
    
    public void updateItem(String language) {
    	if(listAdapter != null) {
			listAdapter.changeSubtitlesFile(language);
		}
    }
    
    public void reloadList(){
    	if(listAdapter != null) {
			listAdapter.checkSubtitlesFile();
		}
    }
    
    /**
     * state is the sound-effect availability read by BluetoothAudioReceiver. The earphone item
     * follows it, and on side-bar Ptl devices the speaker item takes the opposite value. Nothing
     * happens before setView has built the list.
     */
    void applyHeadsetState(boolean state) {
    	if(listAdapter != null) {
            if(VideoFeature.isHdmiAudio() || VideoFeature.isSideBar()){            	
            	listAdapter.setEarphoneEffectEnabled(state);  
            }            
            
            if(VideoFeature.isSideBar() && VideoFeature.isPtlDevice()){       
            	listAdapter.setSpeakerEffectEnabled(!state);  
            }            
		}
    }
    
}
