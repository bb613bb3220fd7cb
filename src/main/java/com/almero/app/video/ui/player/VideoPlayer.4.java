package com.almero.app.video.ui.player;
import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.player.subtitle.SubtitlesTranslationManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.MediaTypeUtil;
import java.util.ArrayList;

/**
 * Player activity that also builds the options menu. Items added in code use ids 1 to 9, and the
 * prepare step finds them again by those same ids, so the ids must stay in step between building
 * and preparing.
 */
public class VideoPlayer extends Activity 	implements SurfaceHolder.Callback
									   		, PlayerCore.PlayerCoreListener
									   		, PlayerControl {

    //--------------------------------------------------------------------
    // Variables
    //--------------------------------------------------------------------

	PlayerSkinControl playerControls = null;

	AudioRouteHelper audioManager2 = null;

	private SubtitlesTranslationManager controller = null;
	
	boolean isLocalPlayback = false;

	PlayerListManager mediaInfo = null;

	private boolean bPausedByOther = false;

	private boolean fromSafeBox = false;

	private boolean calledByApp = false;

	private boolean aotVideoButtonDisabled = false;

	private boolean isAudioFocusLost = false;

	boolean dualWindowMode = false;

	private int cacheSize = 5;

	private boolean isInitialStart = false;

	String contentUri = null;

	private boolean hasFocusBack = false;

	int selectedIndex = 0;

	boolean isCasting = false;
	
	Menu optionsMenu = null;

	private boolean menuFlag = false;

	int menuState = 0;

	private int menuSubState = 0;

	private int menuExtraState = 0;

	// Whether the subtitles parser has finished
	boolean deviceMode = false;

	private boolean isMenuHidden = false;

	public Menu getOptionsMenu() {
		return optionsMenu;
	}

	//--------------------------------------------------------------------
	// Activity Callback Functions
	//--------------------------------------------------------------------

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		AppLog.verbose("VideoPlayer_Video", "onCreateOptionsMenu()" + "  " + "menu: " + menu);

		// On SDK 14 and later the inflated menu is always shown. Below that, the result of
		// buildOptionsMenu decides whether the menu appears.
		boolean isSuccess = true;

		if (VideoFeature.isSdkAtLeast14()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.player_main_menu, menu);

			if (VideoFeature.isLegacyNavBar()) {
				if (VideoFeature.isAotServiceBound()) {
					if (VideoFeature.isExtraMenuEnabled())
					{
						menu.findItem( R.id.menu_miniVideo ).setVisible( true );
					}
					else if (VideoFeature.isAmbientMode()) {
						menu.findItem( R.id.menu_moving_thumbnail ).setVisible( true );
					}
				}

				if (VideoFeature.isSliderEnabled()) {
					MenuItem qvssMenuItem = menu.findItem( R.id.menu_toggleQVss );
					if (VideoFeature.isHdmiAudio()) {
						qvssMenuItem.setVisible( false );
					}
					else {
						// The controls keep this item and refresh its button state at once. This
						// relies on playerControls being set before the menu is created.
						playerControls.setQvssMenuItem( qvssMenuItem );
						playerControls.changeQvssButton();
					}
				}


				 if (VideoFeature.isSideBar()){
					 // This is the same toggle item the slider branch uses, so with both features
					 // on it is handed to the controls twice.
					 playerControls.setNxpMenuItem( menu.findItem( R.id.menu_toggleQVss ));
					 playerControls.changeNxpButton();
				 }
			}

			else {
				// Without the legacy navigation bar the volume and toggle items are always hidden.
				menu.findItem( R.id.menu_volume ).setVisible( false );
				menu.findItem( R.id.menu_toggleQVss ).setVisible( false );
			}

			// The inflated menu is shown regardless of the extra items built here
			buildOptionsMenu(menu);
		}
		else {
			super.onCreateOptionsMenu( menu );

			if ( audioManager2 != null && audioManager2.isRouteActive() ) {
				AppLog.debug("VideoPlayer_Video", "return false");
				return false;
			}

			isSuccess = buildOptionsMenu(menu);
		}

		return isSuccess;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		AppLog.verbose("VideoPlayer_Video", "onPrepareOptionsMenu()" + "  " + "menu: " + menu );

		super.onPrepareOptionsMenu( menu );

		// Returning false here stops the menu from showing. That happens while the audio route is
		// active, or for a network stream when the info panel is on.
		if ( audioManager2 != null && audioManager2.isRouteActive() ) {
			AppLog.debug("VideoPlayer_Video", "return false");
			return false;
		}
		else if ( VideoFeature.isInfoPanel() && isNetworkStream() ) {
			AppLog.debug("VideoPlayer_Video", "return false");
			return false;
		}
        if (playerControls != null) {
            // Subtitle parser preprocessing stays on only while the menu is open;
            // onOptionsMenuClosed turns it off again.
            playerControls.setSubtitleParserPreProcess(true);
        }
		return prepareOptionsMenu2(menu);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		AppLog.verbose("VideoPlayer_Video", "onOptionsMenuClosed()" + "  " + "menu: " + menu );

		// After the menu closes getOptionsMenu returns null until the next prepare or build stores
		// a menu again.
		optionsMenu = null;
		super.onOptionsMenuClosed(menu);
        if (playerControls != null) {
            playerControls.setSubtitleParserPreProcess(false);
        }
	}

	/**
	 * Content from the safe box is excluded only when that feature is on. A null mediaInfo counts
	 * as having no link target.
	 */
	private boolean isMediaLinkAvailable() {
		boolean available = false;
		if ( ( !VideoFeature.isSafeBoxEnabled() || !fromSafeBox ) && VideoFeature.isMediaLinkEnabled() && isLocalPlayback ) {
			boolean hasLinkTarget = mediaInfo != null ? mediaInfo.hasMediaLinkTarget() : false;
			if ( MediaTypeUtil.verifyMediaType(contentUri, false)
					&& ( hasLinkTarget || VideoFeature.isMediaLinkAlwaysAllowed() ) && !hasFocusBack ) {
				available = true;
			}
		}
		return available;
	}

	// Number of audio tracks of the current content
	private int retryCount = 0;
	final boolean hasMultipleAudioTracks( )
	{
	    // True only for 2 or more; 0 or 1 keeps the audio settings item hidden.
	    if( retryCount > 1 )
        {
            AppLog.error("VideoPlayer_Video", "trackInfo_m_AudioTrackLength : " + retryCount );
	        return true;
        }

        AppLog.error("VideoPlayer_Video", "trackInfo_m_AudioTrackLength : " + retryCount );
        return false;
	}

    /**
     * Returns false when no item was added, or when below SDK 14 with no navigation bar. The menu
     * is stored and the control panel updated in either case.
     */
    private boolean buildOptionsMenu(Menu menu) {
		boolean result = true;
		AppLog.verbose("VideoPlayer_Video", "createOptionsMenu()");

		if ( VideoFeature.isSdkAtLeast14() || isNavigationBarVisible() ) {
			boolean isSuccess = false;

			if ( !VideoFeature.isSdkAtLeast14() ) {
				menu.findItem( -12345 );
			}

			// Current playlist
			if ( isMediaSessionActive()) {
				if ( VideoFeature.isDebugOnly() ) {
					menu.add( 0, 1, 0, R.string.current_playlist ).setIcon( R.drawable.opt_icon_menu_playlist_bg_black_xml );
				}
				else {
					menu.add( 0, 1, 0, R.string.current_playlist ).setIcon( R.drawable.opt_icon_menu_playlist_xml );
				}
				isSuccess = true;
			}

			// Share content
			if ( isResumeOverlayNeeded() ) {
				if ( VideoFeature.isDebugOnly() ) {
					menu.add( 0, 2, 0, R.string.share ).setIcon( R.drawable.opt_icon_menu_share_bg_black_xml );
				}
				else {
					menu.add( 0, 2, 0, R.string.share ).setIcon( R.drawable.opt_icon_menu_share_xml );
				}
				isSuccess = true;
			}

			// Media Link
			if ( isMediaLinkAvailable() ) {
				if ( VideoFeature.isDebugOnly() ) {
					menu.add( 0, 7, 0, R.string.menu_medialink ).setIcon( R.drawable.opt_icon_menu_share_bg_black_xml );
				}
				else {
					menu.add( 0, 7, 0, R.string.menu_medialink ).setIcon( R.drawable.opt_icon_menu_share_xml );
				}
				isSuccess = true;
			}

			if ( VideoFeature.isCcEnabled() || VideoFeature.isPlayerBlocked() || isPlaybackSuspended()) {
				// Subtitle StudyMode
				if ( VideoFeature.isInfoPanel() && isLocalPlayback ) {
					if ( VideoFeature.isDebugOnly() ) {
						menu.add( 0, 8, 0, R.string.subtitles_studymode_start ).setIcon( R.drawable.opt_icon_menu_setting_bg_black_xml );
					}
					else {
						menu.add( 0, 8, 0, R.string.subtitles_studymode_start ).setIcon( R.drawable.opt_icon_menu_setting_xml );
					}

					// The item just added is assumed to sit last in the menu. It starts disabled;
					// prepareOptionsMenu2 enables it once the parser is done.
					menu.getItem( menu.size() - 1 ).setEnabled( false );
					AppLog.verbose("VideoPlayer_Video", " Show Subtitles Menu : " + hasSubtitles() );
					menu.getItem( menu.size() - 1 ).setVisible( hasSubtitles() );
				}

				// UI Subtitles Settings
				if ( VideoFeature.isWifiDisplay() ) {
					if ( VideoFeature.isDebugOnly() ) {
						menu.add( 0, 5, 0, R.string.subtitles_settings ).setIcon( R.drawable.opt_icon_menu_setting_bg_black_xml );
					}
					else {
						menu.add( 0, 5, 0, R.string.subtitles_settings ).setIcon( R.drawable.opt_icon_menu_setting_xml );
					}

					AppLog.verbose("VideoPlayer_Video", " Show Subtitles Menu : " + hasSubtitlesToShow() );
					menu.getItem( menu.size() - 1 ).setVisible( hasSubtitlesToShow() );
				}

				// UI Audio Settings
				if ( VideoFeature.isRatingPanelEnabled() ) {
					if ( VideoFeature.isDebugOnly() ) {
						menu.add( 0, 9, 0, R.string.audio_settings ).setIcon( R.drawable.opt_icon_menu_setting_bg_black_xml );
					}
					else {
						menu.add( 0, 9, 0, R.string.audio_settings ).setIcon( R.drawable.opt_icon_menu_setting_xml );
					}
				}

				// Settings
				if ( VideoFeature.isDebugOnly() ) {
					menu.add(0, 4, 0, R.string.settings).setIcon( R.drawable.opt_icon_menu_setting_bg_black_xml);
					isSuccess = true;
				}
				else if ( VideoFeature.isWakeLockEnabled() ) {
					// This branch overwrites isSuccess, so items added earlier count only if a
					// later block sets it back to true.
					if ( !isLocalPlayback && !dualWindowMode ) {
						isSuccess = false;
					}
					else {
						menu.add(0, 4, 0, R.string.repeat_setting).setIcon(R.drawable.opt_icon_menu_setting_xml);
						isSuccess = true;
					}
				}
				else {
					menu.add(0, 4, 0, R.string.settings).setIcon(R.drawable.opt_icon_menu_setting_xml);
					isSuccess = true;
				}
			}

			// Video properties
			if (isLocalPlayback && MediaTypeUtil.verifyMediaType(contentUri, false)
					|| calledByApp || ( !isLocalPlayback && dualWindowMode ) ) {
				if ( VideoFeature.isDebugOnly() ) {
					menu.add(0, 3, 0, R.string.properties).setIcon(R.drawable.opt_icon_menu_properties_bg_black_xml);
				}
				else {
			        menu.add(0, 3, 0, R.string.properties).setIcon(R.drawable.opt_icon_menu_properties_xml);
				}

		    	isSuccess = true;
		    }

			// Thumbnails
			if (VideoFeature.isSideLoadDisabled() && isLocalPlayback) {
			  if ( VideoFeature.isDebugOnly() ) {
				menu.add( 0, 6, 0, "Thumbnail");
			  }
			  else {
				menu.add( 0, 6, 0, "Thumbnail");
			  }
			  isSuccess = true;
			}


			// Output
		    if ( !isSuccess ) {
			    AppLog.debug("VideoPlayer_Video", "return false");
			    result = false;
		    }

		}
		else {
			AppLog.debug("VideoPlayer_Video", "return false");
			result = false;
		}

		// Stored even when result is false, so getOptionsMenu can return a menu that was never
		// shown.
		optionsMenu = menu;
		if (VideoFeature.supportsZoomGesture()) {
            if (!VideoFeature.isAmbientMode() && !VideoFeature.isLockscreenMenu()) {
                if (VideoFeature.isPipSupported()) {
                    playerControls.setControlPanel(false);
                }
            } else {
                if (!isSeekAllowed()) {
                    playerControls.setControlPanel(false);
                }
            }
        }
        if (VideoFeature.isExtraMenuEnabled() && VideoFeature.isAotServiceBound())
        {
            refreshUi();
        }
		return result;
	}


	// Visibility of each menu item saved before entering the extra subtitles mode
	private ArrayList playlistItems = null;

	/**
	 * In primary mode this hides every visible item except id 8 and records which ones were
	 * visible. Outside primary mode it shows the recorded items again. It always returns true.
	 */
	private boolean prepareExtraSubtitlesMenu(Menu menu)
	{
		int count = menu.size();
		AppLog.verbose("VideoPlayer_Video", "prepareOptionMenu4ExtraSubtitlesMode() " + " menu.size(): "+ count);


        AppLog.debug("VideoPlayer_Video", "m_backupMenuVisibleStatus: " + playlistItems);

		// The backup list is sized to the menu on the first call only.
		if (playlistItems == null ) {
		    AppLog.verbose("VideoPlayer_Video", "m_backupMenuVisibleStatus == null");
		    playlistItems = new ArrayList(count);
		    for (int i=0; i<count; i++) {
				playlistItems.add(Boolean.valueOf(false));
		    }
		}
		AppLog.debug("VideoPlayer_Video", "m_backupMenuVisibleStatus: " + playlistItems);
		MenuItem menuItem = null;
		for (int i=0; i<count; i++) {
			AppLog.debug("VideoPlayer_Video",  "i: "+i);
			menuItem = menu.getItem(i);

			if( isPrimaryMode()) {
				if (isPrimaryMode() && (menuItem.getItemId() == 8)) {
					menuItem.setVisible(true);
				}
				else {

				if ( menuItem.isVisible() )
				{
					if (playlistItems != null) {
						// Entries are only ever set to true, so an item recorded once is shown
						// again on every later call outside primary mode.
						playlistItems.set(i , Boolean.valueOf(true));
					}

					AppLog.verbose("VideoPlayer_Video",  "prepareOptionMenu4ExtraSubtitlesMode() :: backup visible menu index -->"+i);
					menuItem.setVisible(false);
				}
				}
			}

			else
			{
				if (playlistItems != null && ((Boolean)playlistItems.get(i)).booleanValue()) {
					AppLog.verbose("VideoPlayer_Video",  "prepareOptionMenu4ExtraSubtitlesMode() :: recover visible menu index -->"+i);
					menuItem.setVisible(true);
				}
			}
		}

		return true;
	}

	private boolean prepareOptionsMenu2(Menu menu) {
		AppLog.verbose("VideoPlayer_Video", "prepareOptionsMenu()" + "  " + "menu: " + menu );

		// Stored before the null check, so a null menu also clears the stored one.
		optionsMenu = menu;

		if ( menu == null ) {
		    AppLog.debug("VideoPlayer_Video", "return false!!!");
			return false;
		}

		// Subtitle study mode
		if ( VideoFeature.isInfoPanel() && isLocalPlayback ) {

			// Id 8 matches the study mode item added in buildOptionsMenu.
			MenuItem studymodeItem = menu.findItem( 8 );
			if ( studymodeItem != null ) {
				AppLog.info("VideoPlayer_Video", "prepareOptionsMenu()" + " :: " + "m_bSubtitlesParserDone" + " --> " + deviceMode );
				studymodeItem.setEnabled( deviceMode );

				boolean visible = hasSubtitles();
				// With rotation support and an external display present, the study mode item is
				// hidden even when subtitles exist.
				if (VideoFeature.isRotateSupported() && getExternalDisplay() != null) {
					visible = false;
				}
				studymodeItem.setVisible( visible );

				if ( isPrimaryMode() ) {
					studymodeItem.setTitle( R.string.subtitles_studymode_exit );
				}
				else {
					studymodeItem.setTitle( R.string.subtitles_studymode_start );
				}
			}

			// In primary mode preparing stops here, so the share, media link and other items below
			// keep their earlier visibility.
			if ( prepareExtraSubtitlesMenu(menu)){
				if (isPrimaryMode()) {
					return true;
				}
			}
		}

		if (VideoFeature.supportsZoomGesture())
		{
		    if (!isSeekAllowed())
		    {
		        playerControls.setControlPanel(false);
		    }
		    else
		    {
		        playerControls.setControlPanel(true);
		    }
		}



		// UI Subtitles Settings
		if ( VideoFeature.isWifiDisplay() ) {
			MenuItem subSettingsItem = menu.findItem( 5 );
			if ( subSettingsItem != null ) {
				subSettingsItem.setVisible( hasSubtitlesToShow() );
			}
		}

		MenuItem shareItem = menu.findItem( 2 );
		if ( shareItem != null ) {
			if (isResumeOverlayNeeded()) {
				shareItem.setVisible( true );
			}
			else
			{
				shareItem.setVisible( false );
			}
		}

		MenuItem mediaLinkItem = menu.findItem( 7 );
		if ( mediaLinkItem != null ) {
			if ( isMediaLinkAvailable() ) {
				mediaLinkItem.setVisible( true );
			}
			else
			{
				mediaLinkItem.setVisible( false );
			}
		}

		// For a cloud network stream in dual window mode, items 1, 3, 4 and 5 all follow
		// isMenuHidden.
		if (VideoFeature.isCloudEnabled() && !isLocalPlayback && dualWindowMode) {
			MenuItem menuItemCurrentPlaylist = menu.findItem( 1 );
			if ( menuItemCurrentPlaylist != null ) {
				if (isMenuHidden == false)
					menuItemCurrentPlaylist.setVisible( true );
				else
					menuItemCurrentPlaylist.setVisible( false );

			}

			MenuItem menuItemProperties = menu.findItem( 3 );
			if ( menuItemProperties != null ) {
				if (isMenuHidden == false)
					menuItemProperties.setVisible( true );
				else
					menuItemProperties.setVisible( false );

		    }

			MenuItem menuItemSettings = menu.findItem( 4 );
			if ( menuItemSettings != null ) {
				if (isMenuHidden == false)
					menuItemSettings.setVisible( true );
				else
					menuItemSettings.setVisible( false );

		    }
			MenuItem menuItemSubSettings = menu.findItem( 5 );
			if ( menuItemSubSettings != null ) {
				if (isMenuHidden == false)
					menuItemSubSettings.setVisible( true );
				else
					menuItemSubSettings.setVisible( false );

			}
		}

		if (VideoFeature.isRatingPanelEnabled()) {
			MenuItem sndSettingsItem = menu.findItem( 9 );
			if ( sndSettingsItem != null ) {
				// A failure to load tracks is only logged; the audio item's visibility is still
				// decided from the current count.
				try {
					loadSubtitleTracks();
				}
				catch (Exception e) {
					AppLog.error("VideoPlayer_Video", "MultiAudioTrack_error: " + e.getMessage(), e);
				}

				if ( hasMultipleAudioTracks() ) {
					sndSettingsItem.setVisible( true );
				}
				else {
					sndSettingsItem.setVisible( false );
				}
			}
		}

		return true;
	}

}
