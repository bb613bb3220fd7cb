package com.almero.app.video.ui.player;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.player.assist.LocalVoiceViewManager;
import com.almero.app.video.ui.player.subtitles.ExtraSubtitlesModeControl;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QVSSManager;
import com.almero.app.video.util.VideoUtil;

public class PlayerSkinControl implements View.OnTouchListener, PlayerControls {
	/**
	 * Indexed by the level from WifiManager.calculateSignalLevel, which is called with this
	 * array's length, so levels 0..3 map one-to-one; adding an icon changes the level scale.
	 */
	private static final int[] wifiSignalIcons = new int[] {
		R.drawable.video_wifi_01, R.drawable.video_wifi_02, R.drawable.video_wifi_03
	, R.drawable.video_wifi_04
	};

	Context context = null;

	VideoPlayer videoPlayer = null;

	AudioRouteHelper holdState = null;
	private int currentMode = 0;
	private ToastManager dialog = null;
	private ExtraSubtitlesModeControl naviBarController = null;

	private int bottomBarWidth= 0;
	private int bottomBarHeight = 0;
	private int bottomBarMargin = 0;

	private RelativeLayout holdLayout = null;
	private RelativeLayout topLayout = null;
	private ImageView holdImage = null;
	private TextView holdText = null;
	private Animation fadeInAnimation = null;
	private Animation fadeOutAnimation = null;

	private boolean autoHideAfterShow = true;

	private ImageButton qvssButton = null;
	private ImageButton nextButton = null;
	private ImageButton optionButton = null;
	private LinearLayout controlLayout = null;
	private LinearLayout layoutPause = null;
	private LinearLayout layoutPlayPause = null;
	private LinearLayout alternateLeftLayout = null;
	private ImageButton audioButton = null;
	private ImageButton aspectButton = null;
	private RelativeLayout navigationBarLayout = null;

	TextView titleText = null;
	RelativeLayout infoLayout = null;
	TextView infoText = null;
	boolean infoShown = false;
	TextView currentTimeText = null;
	TextView totalTimeText = null;
	ImageView batteryIcon = null;
	private ImageView statusIcon = null;

	private boolean iconsVisible = true;

	private MenuItem qvssMenuItem = null;
	private MenuItem nxpMenuItem = null;

	private ImageView imageWifi = null;
	private ImageView imageWifiSecondary = null;
	/**
	 * -1 means no level cached; calculateSignalLevel never returns it, so the next RSSI or forced
	 * update always redraws.
	 */
	private int lastWifiSignal = -1;
	private boolean wifiLinked = false;

	SeekBar seekBar = null;

	private boolean controlsEnabled = true;

	private boolean wifiConnected = false;
	private boolean mobileConnected = false;


		/**
		 * Saves the opposite of the current off flag, then rereads the on flag to apply it. When
		 * no QVSS manager exists nothing happens and no toast is shown. The button is not redrawn
		 * on HDMI audio builds.
		 */
		void processQvss() {
            AppLog.debug("PlayerSkinControl_VideoPlayer", "[QVSS] processQVSSOnOff");
            
            resetLayout();
            QVSSManager qvssManager = videoPlayer.getQvssManager();
            if(qvssManager != null)
            {
            	if(VideoUtil.isAvailableForSoundEffect(context))
            	{
	            	videoPlayer.saveQvssMode(videoPlayer.isQvssOff());
	            	
	            	boolean bOnOffVal = videoPlayer.isQvssOn();
	            	qvssManager.setEnabled(bOnOffVal);
										if(!VideoFeature.isHdmiAudio()) {
											changeQvssButton();        				
										}            		            		
            	} 		
            	else {
    				dialog.showToast(R.string.notify_sound_effect_running_only_stereo_output_type,0, true);
            	}    	
            	   
    		}
    	}
	
		/**
		 * When sound effects are unavailable the off icon is always shown, whatever the saved
		 * mode. On SDK 14+ the action bar item is used once set; until then the image button is
		 * used.
		 */
		void changeQvssButton() {
			if(!VideoFeature.isHdmiAudio()) 
			{
				boolean bOnOffVal = videoPlayer.isQvssOn();
				AppLog.debug("PlayerSkinControl_VideoPlayer", "changeQVSSOnOffBtn()  qvssOnOffVal: " + bOnOffVal);
				
				
				if(VideoUtil.isAvailableForSoundEffect(context)) 
				{
					if(bOnOffVal)
					{
						if(VideoFeature.isSdkAtLeast14() && qvssMenuItem != null) {
    						qvssMenuItem.setIcon(R.drawable.select_actionbar_icon_qvsson_xml);
    					} else {
            			qvssButton.setImageResource(R.drawable.select_qvsson_xml);
    					}
					}
					else
					{
						if(VideoFeature.isSdkAtLeast14() && qvssMenuItem != null) {
    						qvssMenuItem.setIcon(R.drawable.select_actionbar_icon_qvssoff_xml);                	
    					} else {
				            qvssButton.setImageResource(R.drawable.select_qvssoff_xml);
    					}
					} 
				}
				else
				{
					if(VideoFeature.isSdkAtLeast14() && qvssMenuItem != null) {
						qvssMenuItem.setIcon(R.drawable.select_actionbar_icon_qvssoff_xml);
					} else {
	    				qvssButton.setImageResource(R.drawable.select_qvssoff_xml);
					}
				}
			}
		}
	
		void setQvssMenuItem(MenuItem item) {
		  AppLog.debug("PlayerSkinControl_VideoPlayer", "setMenuItem()");
				qvssMenuItem = item;
		
		}
	
		/**
		 * Same toggle as processQvss, but the button is always redrawn, including on HDMI audio
		 * builds.
		 */
		void processNxp() {
            AppLog.debug("PlayerSkinControl_VideoPlayer", "[QVSS] processNXPOnOff");
            
            resetLayout();
            HdmiHelper nxp = videoPlayer.getAudioEffectManager();
            if(nxp != null)
            {
            	if(VideoUtil.isAvailableForSoundEffect(context)) 
            	{
            		videoPlayer.saveNxpMode(videoPlayer.isNxpOff());
            		
            		boolean bOnOffVal = videoPlayer.isNxpOn();
            		nxp.setEnabled(bOnOffVal);
				            			
						changeNxpButton();
            		            		
            	} 		
            	else {
    				dialog.showToast(R.string.notify_sound_effect_running_only_stereo_output_type,0, true);
            	}   		
            }
    	}
	
		void changeNxpButton() {
			boolean bOnOffVal = videoPlayer.isNxpOn();
			AppLog.debug("PlayerSkinControl_VideoPlayer", "changeNXPOnOffBtn()  nxpOnOffVal: " + bOnOffVal);
			
			
			if(VideoUtil.isAvailableForSoundEffect(context)) 
			{
				if(bOnOffVal)
				{
					if(VideoFeature.isSdkAtLeast14() && nxpMenuItem != null) {
					    nxpMenuItem.setIcon(R.drawable.select_actionbar_icon_qvsson_xml);
					} else {
				        nextButton.setImageResource(R.drawable.select_qvsson_xml);
					}
				}
				else
				{
					if(VideoFeature.isSdkAtLeast14() && nxpMenuItem != null) {
					    nxpMenuItem.setIcon(R.drawable.select_actionbar_icon_qvssoff_xml);
					} else {
					    nextButton.setImageResource(R.drawable.select_qvssoff_xml);
					}
				}
			}
			else
			{
				if(VideoFeature.isSdkAtLeast14() && nxpMenuItem != null) {
					nxpMenuItem.setIcon(R.drawable.select_actionbar_icon_qvssoff_xml);
				} else {
					nextButton.setImageResource(R.drawable.select_qvssoff_xml);
				}
			}
		}
	
		void setNxpMenuItem(MenuItem item) {
		  AppLog.debug("PlayerSkinControl_VideoPlayer", "setMenuItem()");
				nxpMenuItem = item;
		
		}	

		void updateRepeatButton() {
			int nRepeatMode = videoPlayer.getRepeatMode(); 
		  AppLog.debug("PlayerSkinControl_VideoPlayer","nRepeatMode: " + nRepeatMode);
		  
		  // 1: repeat one, 2: repeat all, otherwise off
		  if(nRepeatMode == 1){
			  aspectButton.setImageResource(R.drawable.select_repeatmode_one_repeat_xml);
		  }
		  else if(nRepeatMode == 2){
			  aspectButton.setImageResource(R.drawable.select_repeatmode_all_repeat_xml);
		  }
		  else{
			  aspectButton.setImageResource(R.drawable.select_repeatmode_off_xml);
		  }
		}
	
	  /**
	   * Panel mode changes only for non-live, seekable content; other requests are ignored.
	   */
	  private void applyControlMode(int mode) {
	      if(!videoPlayer.isLive() && videoPlayer.isSeekingAllowed()) {
          setPanelMode(mode);
	      }
	  }

	/**
	 * Reflects the last updateNetworkStateIcon2 result; false before its first call.
	 */
	public boolean isNetworkConnected() {
		AppLog.verbose("PlayerSkinControl_VideoPlayer", " NetworkState == bWIFIConnected ::  "+wifiConnected);
		AppLog.verbose("PlayerSkinControl_VideoPlayer", " NetworkState == bMobileConnected ::  "+mobileConnected);
		if(wifiConnected || mobileConnected) {
			return true;
		} else {
		return false;
		}
		
	}


	/**
	 * Recomputes both connection flags on every call. Wi-Fi counts only when its NetworkInfo is
	 * CONNECTED and the radio reports WIFI_STATE_ENABLED; mobile is probed only when Wi-Fi did not
	 * qualify, so at most one flag ends up true.
	 */
	void updateNetworkStateIcon2(Intent intent) {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "updateNetworkStateIcon()");
		if(intent!=null) {
		if(intent.getAction()!=null) {
			AppLog.debug("PlayerSkinControl_VideoPlayer", "updateNetworkStateIcon() Intent Action ->"+intent.getAction());
		}
		}
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm != null) {
			// Reset before probing so a dropped link clears the flags; if the ConnectivityManager
			// is null, the previous flags are kept.
			wifiConnected = false;
			mobileConnected = false;
			// When true, Wi-Fi is never probed and the mobile icon is drawn even when mobile is
			// not connected.
			boolean connectedMobileOnly = videoPlayer.isFromAndroidBrowser();
			NetworkInfo info = null;


			if(!connectedMobileOnly) {
				info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean isWifiAvailable = false;
				// Any exception while querying the radio leaves isWifiAvailable false, so Wi-Fi is
				// treated as not connected.
				if (VideoFeature.isTouchOff()) {
					try {
						IWifiManager wifimanager = VideoUtil.getWifiManager();
						isWifiAvailable = (wifimanager!=null &&
								wifimanager.getWifiEnabledState() == WifiManager.WIFI_STATE_ENABLED);
					} catch (RemoteException e) {
						AppLog.error("PlayerSkinControl_VideoPlayer", "e: " + e);
						e.printStackTrace();
					} catch (Exception e) {
						AppLog.error("PlayerSkinControl_VideoPlayer", "e: " + e);
						e.printStackTrace();
					}
				} else {
					WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
					isWifiAvailable = (wifimanager!=null &&
							wifimanager.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
				}

				if(info != null) {
					if((info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) && (isWifiAvailable == true)) {
						AppLog.verbose("PlayerSkinControl_VideoPlayer", "Check NetworkEnable: WIFI enabled");
						wifiConnected = true;
					}
				}
			}
			

			if(wifiConnected == false) {
				info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if(info != null){
					NetworkInfo.DetailedState detailed = info.getDetailedState();
					AppLog.verbose("PlayerSkinControl_VideoPlayer", "mobile state: " + detailed);
					
					if(detailed == NetworkInfo.DetailedState.CONNECTED) {
						AppLog.verbose("PlayerSkinControl_VideoPlayer", "chkNetWorkEnable: MOBILE enabled");
						mobileConnected = true;
					}
				}
				else {
					AppLog.verbose("PlayerSkinControl_VideoPlayer", "chkNetWorkEnable: MOBILE disabled");
				}
			}
			AppLog.verbose("PlayerSkinControl_VideoPlayer", String.format(" bWIFIConnected[%b], bMobileConnected[%b], bConnectedMobileOnly[%b]"
		        , wifiConnected, mobileConnected, connectedMobileOnly));
			
			// The Wi-Fi icon is driven by the broadcast contents; with a null intent
			// handleWifiBroadcast changes nothing and the icon stays as it was.
			if(wifiConnected && !connectedMobileOnly) {
				handleWifiBroadcast(intent);
				
			} else 			if(mobileConnected || connectedMobileOnly) {
				// info is the TYPE_MOBILE NetworkInfo here, because this branch runs only when
				// Wi-Fi did not qualify, and that is when info is reassigned above.
				int nNetSubType = info.getSubtype();
				AppLog.verbose("PlayerSkinControl_VideoPlayer", String.format("bMobileConnected  nNetSubType[%d]", nNetSubType));
				
				// Only LTE has its own icon; every other subtype, including unknown, shows the 3G
				// icon.
				if(nNetSubType == TelephonyManager.NETWORK_TYPE_LTE) {
					imageWifi.setBackgroundResource(R.drawable.video_lte);
					
					if(!VideoFeature.isLegacyNavBar()) {
						imageWifiSecondary.setBackgroundResource(R.drawable.video_lte);
					}
				} else {
					imageWifi.setBackgroundResource(R.drawable.video_3g);
					if(!VideoFeature.isLegacyNavBar()) {
						imageWifiSecondary.setBackgroundResource(R.drawable.video_3g);
					}
				}
			}
		}
	}
	/**
	 * Returns whether Wi-Fi looks usable according to this intent. A null intent or action gives
	 * false, and an unrecognised action gives true.
	 */
	private boolean handleWifiBroadcast(Intent intent) {
		boolean bRet = false;
		if(intent!=null) { 
			String action = intent.getAction();
			if(action!=null) {
				// any action counts as handled unless the Wi-Fi state says otherwise
				bRet = true;
				if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
					// A missing extra defaults to WIFI_STATE_UNKNOWN and is read as disabled.
					int nState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
					boolean bEnabled = false; 
					if(WifiManager.WIFI_STATE_ENABLED == nState) {
						bEnabled = true;
					} else {
						bEnabled = false;
					}
					AppLog.info("PlayerSkinControl_VideoPlayer", String.format("WifiManager.WIFI_STATE_CHANGED_ACTION :: State[%d], Enabled[%b]", nState, bEnabled ));
					// A radio state change only sets the result; no icon is touched here.
					bRet = bEnabled;
				} else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
					AppLog.info("PlayerSkinControl_VideoPlayer", "WifiManager.NETWORK_STATE_CHANGED_ACTION");

					NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO); 
					if(info!=null && info.isConnected()) {
						wifiLinked = true;
						// Reuses the last known level so reconnecting does not drop to an empty
						// icon; both -1 (nothing cached) and 0 pick the first icon.
						int nIcon = lastWifiSignal>0?wifiSignalIcons[lastWifiSignal]:wifiSignalIcons[0];
						AppLog.info("PlayerSkinControl_VideoPlayer", String.format(" mIsWifiConnected[%b], mLastWifiSignalLevel[%d], iconId[%d]"
																			, wifiLinked, lastWifiSignal, nIcon));
						imageWifi.setBackgroundResource(nIcon);

						if(!VideoFeature.isLegacyNavBar()) {
							imageWifiSecondary.setBackgroundResource(nIcon);
						}
					} else {
						// Clearing the cached level makes the next RSSI broadcast redraw even if
						// it reports the same level as before the disconnect.
						lastWifiSignal = -1;
						wifiLinked = false;
						bRet = false;
					}
				} else if(action.equals(WifiManager.RSSI_CHANGED_ACTION)
						|| action.equals("com.almero.video.force_update_network_status")) {
					// rssi stays 0 when no connection info can be read, and 0 dBm is above the
					// strongest threshold of calculateSignalLevel, so a failed lookup draws full
					// strength; the -200 default for a missing RSSI extra gives level 0 instead.
					int rssi = 0;
					final boolean bRssiChanged = action.equals(WifiManager.RSSI_CHANGED_ACTION);
					if (bRssiChanged) {
						AppLog.info("PlayerSkinControl_VideoPlayer", "WifiManager.RSSI_CHANGED_ACTION");
						rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
					} else {
						AppLog.info("PlayerSkinControl_VideoPlayer", "VideoConstant.FORCE_UPDATE_NETWORK_STATUS_ACTION");
						if (VideoFeature.isTouchOff()) {
							try {
								IWifiManager wifimanager = VideoUtil.getWifiManager();
								if (wifimanager != null) {
									WifiInfo info = wifimanager.getConnectionInfo();
									if (info != null) {
										rssi = info.getRssi();
									}
								}
							} catch (RemoteException e) {
								AppLog.error("PlayerSkinControl_VideoPlayer", "e: " + e);
								e.printStackTrace();
							} catch (Exception e) {
								AppLog.error("PlayerSkinControl_VideoPlayer", "e: " + e);
								e.printStackTrace();
							}
						} else {
							WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
							if (wifimanager != null) {
								WifiInfo info = wifimanager.getConnectionInfo();
								if (info != null) {
									rssi = info.getRssi();
								}
							}
						}
					}

					// With numLevels equal to the icon count, the level is always 0..length-1, so
					// it indexes wifiSignalIcons directly without a bounds check.
					int newSignalLevel = WifiManager.calculateSignalLevel(rssi, wifiSignalIcons.length);
					// A forced update marks the link as up and clears the cached level, so the
					// comparison below always redraws even if the level is unchanged.
					if(action.equals("com.almero.video.force_update_network_status")) {
						lastWifiSignal = -1;
						wifiLinked = true;
					}

					if(newSignalLevel != lastWifiSignal){
						lastWifiSignal = newSignalLevel;
						// While the link is down, an RSSI change still caches the new level but
						// draws the empty-signal icon.
						int icon = R.drawable.video_wifi_00;
						if (wifiLinked) {
							icon = wifiSignalIcons[newSignalLevel];
						}
						imageWifi.setBackgroundResource(icon);
						if(!VideoFeature.isLegacyNavBar()) {
							imageWifiSecondary.setBackgroundResource(icon);
						}
					} else {
						AppLog.verbose("PlayerSkinControl_VideoPlayer", " newSignalLevel == mLastWifiSignalLevel ::  "+lastWifiSignal);
					}
				}
			}
			
		}
		return bRet;
	}
	
  private LocalVoiceViewManager localVoiceVm = null;

	private ImageView imageLocalVoice = null;
	private ImageView imageLocalVoiceSecondary = null;

	
	private boolean localVoiceOn = false;
	private int localVoiceTrigger = 0;
	

	
	/**
	 * Only for non-seekable content on touchpad-enabled builds, and hidden when subtitles show
	 * during screen-capture mirroring. With media buttons it follows the navigation bar on legacy
	 * nav-bar builds; otherwise it shows while loading or fullscreen.
	 */
	private boolean isNetworkIconVisible() {
		AppLog.info("PlayerSkinControl_VideoPlayer", "checkVisibilityOfNetworkIcon()" 
				+ "  m_VideoPlayer.getLoading_or_BufferingState(): " + videoPlayer.isLoading()
				+ ", m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen());
		boolean bRet = false;
		if(!videoPlayer.canSeek() && VideoFeature.isTouchPadEnabled()) {
			if(VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isSubtitleEnabled()) {
				AppLog.verbose("PlayerSkinControl_VideoPlayer", "return false!!");
				bRet = false;
			} else {
				if(VideoFeature.isMediaButtonEnabled()) {
					if(!VideoFeature.isLegacyNavBar() || navigationBarLayout.getVisibility() == View.VISIBLE) {
						bRet = true;
					}
				} else {
					if(videoPlayer.isLoading() || videoPlayer.isPlayerFullscreen()) {
						bRet = true;
					}
				}
				AppLog.verbose("PlayerSkinControl_VideoPlayer", "bRet: " + bRet);
			}
		} else {
		AppLog.verbose("PlayerSkinControl_VideoPlayer", "return false!!");
		}

		return bRet;
	}
	/**
	 * Both settings must be loaded before drawing, because drawLocalVoiceIcon reads localVoiceOn
	 * and localVoiceTrigger.
	 */
	final void refreshLocalVoiceAfterSettings() {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "setLocalVoiceIconImageAfterGettingLocalVoiceSettings()");
		
		loadLocalVoiceOnOff();
		loadLocalVoiceTrigger();
		
		refreshLocalVoiceIconOnly();
	}
	
	protected void refreshLocalVoiceIcon(boolean headsetConnected) {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "setLocalVoiceIconImageAfterGettingLocalVoiceSettings()" 
	      + "  bHeadsetConnected: " + headsetConnected);
		
		loadLocalVoiceOnOff();
		loadLocalVoiceTrigger();
		
		refreshLocalVoiceIconWithHeadset(headsetConnected);
	}
	
	private void refreshLocalVoiceIconOnly() {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "setLocalVoiceIconImageOnly()");
		
		drawLocalVoiceIcon(false, false);
	}
	
	private void refreshLocalVoiceIconWithHeadset(boolean headsetConnected) {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "setLocalVoiceIconImageOnly()" 
		+ "  bHeadsetConnected: " + headsetConnected);
		
		drawLocalVoiceIcon(true, headsetConnected);
	}
	
	/**
	 * bUseHeadsetStatus chooses between the caller's headset flag and a live query. Trigger 1
	 * shows "on" unless this is a caption-off build with no headset; trigger 2 shows "off"; any
	 * other value shows "stand". When local voice is off nothing is drawn, so the previous icon
	 * remains.
	 */
	private void drawLocalVoiceIcon(boolean bUseHeadsetStatus, boolean headsetConnected) {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "setLocalVoiceIconImageOnly()" 
		+ "  bUseConnectedFlag: " + bUseHeadsetStatus
		+ ", bHeadsetConnected: " + headsetConnected);
		
		if(localVoiceOn) {
			int resId = R.drawable.stat_sys_local_on;
			if(localVoiceTrigger == 1) {
				if(VideoFeature.isCaptionOff()) {
					boolean bConnectedCurrently = false;
					if(bUseHeadsetStatus) {
						bConnectedCurrently = headsetConnected;	
					} else {
						bConnectedCurrently = VideoUtil.isBluetoothA2dpOrWiredHeadsetOn(context);
					}
					
					if(!bConnectedCurrently) {
						resId = R.drawable.stat_sys_local_off;
					}
				}
			} else if(localVoiceTrigger == 2) {
				resId = R.drawable.stat_sys_local_off;
			} else {
				resId = R.drawable.stat_sys_local_stand;
			}

			imageLocalVoice.setImageResource(resId);
			if(!VideoFeature.isLegacyNavBar()) {
				imageLocalVoiceSecondary.setBackgroundResource(resId);
			}
		}
	}
	
	private void loadLocalVoiceOnOff() {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "getLocalVoiceOnOff()");
		
		int nLocalVoiceOnOff = 0;
		if(localVoiceVm != null) {
			try {
				// A missing or non-numeric value parses to 0; only exactly 1 turns local voice on.
				nLocalVoiceOnOff = Integer.parseInt(localVoiceVm.getValue("LocalVoiceOnOff", "0"));
			} catch (Exception e) {
				AppLog.error("PlayerSkinControl_VideoPlayer", "e: " + e);
				nLocalVoiceOnOff = 0;
			}
		}
		localVoiceOn = (nLocalVoiceOnOff == 1);
		
		AppLog.verbose("PlayerSkinControl_VideoPlayer"	  
	      , "m_bLocalVoiceOnOff: " + localVoiceOn
	      + ", nLocalVoiceOnOff: " + nLocalVoiceOnOff);
	}
	
	private void loadLocalVoiceTrigger() {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "getLocalVoiceTriggerOnOff()");
		
		if(localVoiceVm != null) {
			try {
				// On a parse failure localVoiceTrigger keeps its previous value, while
				// loadLocalVoiceOnOff falls back to 0.
				localVoiceTrigger = Integer.parseInt(localVoiceVm.getValue("TriggerOnOff", "0"));
			} catch (Exception e) {
				AppLog.error("PlayerSkinControl_VideoPlayer", "e: " + e);
			}
		}
		
		AppLog.verbose("PlayerSkinControl_VideoPlayer", "m_nLocalVoiceTriggerOnOff: "
			      + localVoiceTrigger);
	}
	
	/**
	 * Reads the cached localVoiceOn, so it reflects the last load rather than the current setting.
	 */
	private boolean isClockLayoutShown() {
		boolean bRet = false;
		AppLog.info("PlayerSkinControl_VideoPlayer", "checkVisibilityOfLocalVoiceLayout()");
		
		
		if(VideoFeature.supportsCaptionWidget() && localVoiceOn) {
			if(VideoFeature.isMediaButtonEnabled()) {
				if(!VideoFeature.isLegacyNavBar() || navigationBarLayout.getVisibility() == View.VISIBLE) {
					bRet = true;
				}
			} else {
				if(videoPlayer.isPlayerFullscreen()) {
					bRet = true;
				}
			}
			AppLog.verbose("PlayerSkinControl_VideoPlayer", "bRet: " + bRet);
		} else {
		AppLog.verbose("PlayerSkinControl_VideoPlayer", "return false");			
		}

		return bRet;
	}
	private boolean isBatteryLayoutShown() {
		boolean bRet = false;
		AppLog.info("PlayerSkinControl_VideoPlayer", "checkVisibilityOfSmartEyeControlLayout()");
		
		if(!videoPlayer.isSmartEyeEnabled()) {
		AppLog.verbose("PlayerSkinControl_VideoPlayer", "return false");			
		} else {
			if(VideoFeature.isMediaButtonEnabled()) {
				if(!VideoFeature.isLegacyNavBar() || navigationBarLayout.getVisibility() == View.VISIBLE) {
					bRet = true;
				}
			} else {
				if(videoPlayer.isPlayerFullscreen()) {
					bRet = true;
				}
			}
			AppLog.verbose("PlayerSkinControl_VideoPlayer", "bRet: " + bRet);
		}

		return bRet;
	}

	/**
	 * Shows the play state. On headset builds a single button swaps its image; otherwise the two
	 * layouts are toggled so exactly one is visible. The bottom bar is hidden on Wi-Fi-display-off
	 * builds.
	 */
	@Override
	public void release() {
	  AppLog.debug("PlayerSkinControl_VideoPlayer", "setPlayBtnVisible()");
	  
			if(VideoFeature.supportsHeadset()) {
				alternateLeftLayout.setVisibility(View.VISIBLE);
				audioButton.setImageResource(R.drawable.select_play_xml);
			} else {
			layoutPause.setVisibility(View.VISIBLE);
			layoutPlayPause.setVisibility(View.GONE);
		    }

	  if(VideoFeature.isWifiDisplayOff()) {
		setBottomBarVisible(false);
	  }
	}

	/**
	 * Mirror of release: shows the pause state and brings the bottom bar back on Wi-Fi-display-off
	 * builds.
	 */
	@Override
	public void showMenu() {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "setPauseBtnVisible()");
		
		if(VideoFeature.supportsHeadset()) {
			alternateLeftLayout.setVisibility(View.VISIBLE);
			audioButton.setImageResource(R.drawable.select_pause_xml);
		} else {
		layoutPause.setVisibility(View.GONE);
		layoutPlayPause.setVisibility(View.VISIBLE);
		}

		  if(VideoFeature.isWifiDisplayOff()) {
			setBottomBarVisible(true);
		  }
	}

	@Override
	public void updateTime() {

    controlsEnabled = true;
	}

	/**
	 * The seek bar is disabled while held. Locking shows the hold layout and then resets the
	 * layout; unlocking goes through handleUnlockTap(true).
	 */
	void setHoldState(boolean enable) {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "setHoldStateInSkinControl()  holdState: " + enable);
		
		setHoldLayoutState(enable);
		if(seekBar != null) {
			seekBar.setEnabled(!enable);
		}

		if(enable) {
			showHoldLayout();
			resetLayout();
		} else {
			handleUnlockTap(true);
		}
	}




  
	void focusControlLayout() {
		alternateLeftLayout.requestFocus();
	}



}
