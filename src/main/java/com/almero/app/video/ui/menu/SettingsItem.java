/*
 * Builds and edits the rows of a video player settings panel, either a general list or a subtitles
 * list, and keeps the chosen values in fields, in the "VideoSharedPreferences" store and across a
 * Parcel. The constructor copies starting values from a SettingsSource or, failing that, a
 * SubtitlesSource. getSettingsList2 turns those fields into MenuItem2 rows, each gated by
 * VideoFeature flags and tagged with a key string. User changes arrive through updateOnOffSetting,
 * updateSpinSetting and executeNormalButton2, which match the key, update the field and the row in
 * place, and sometimes call PlayerControl. Most spinner values reach preferences only when
 * saveSpinSettings runs.
 */
package com.almero.app.video.ui.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public class SettingsItem implements Parcelable {
	private static final String TAG = "SettingsItem";

	/* Prefix shared by all settings item keys */
	private static final String SETTINGS_ITEM_PREFIX =
			"settings_item";

	/**
	 * Each row key is the shared prefix, an underscore and a suffix, so this one is
	 * "settings_item_always_landscape_mode". The update methods compare incoming keys with these
	 * constants using equals, while setSubtitlesLanguages uses equalsIgnoreCase.
	 */
	private static final String STR_SETTINGS_ITEM_ALWAYS_LANDSCAPE_MODE =
			SETTINGS_ITEM_PREFIX + "_" + "always_landscape_mode";
	private static final String STR_SETTINGS_ITEM_SCREEN_180_ROTATION_MODE =
			SETTINGS_ITEM_PREFIX + "_" + "screen_180_rotation_mode";
	private static final String STR_SETTINGS_ITEM_SCREENSHOT_MODE =
			SETTINGS_ITEM_PREFIX + "_" + "screenshot_mode";
	private static final String STR_SETTINGS_ITEM_SOUND_EFFECT_ON_OFF_MODE =
			SETTINGS_ITEM_PREFIX + "_" + "sound_effect_on_off_mode";
	private static final String STR_SETTINGS_ITEM_LOUDNESS_MAXIMIZER =
			SETTINGS_ITEM_PREFIX + "_" + "loudness_maximizer";
	private static final String STR_SETTINGS_ITEM_REPEAT =
			SETTINGS_ITEM_PREFIX + "_" + "repeat";
	private static final String STR_SETTINGS_ITEM_PRESET =
			SETTINGS_ITEM_PREFIX + "_" + "preset";
	private static final String STR_SETTINGS_ITEM_SUBTITLES_LANGUAGE =
			SETTINGS_ITEM_PREFIX + "_" + "subtitles_language";

	/**
	 * Keys from here to the chooser are used only by rows of the subtitles list. The subtitles
	 * language key above is shared by both lists, because makeGeneralSettingsList adds the
	 * language row itself when VideoFeature.isSideBar2() is false.
	 */
	private static final String STR_SETTINGS_ITEM_SUBTITLES_SHOW_ONOFF =
			SETTINGS_ITEM_PREFIX + "_" + "subtitles_show_onoff";
	private static final String STR_SETTINGS_ITEM_SUBTITLES_TRANSLATION_ONOFF =
			SETTINGS_ITEM_PREFIX + "_" + "subtitles_translation_onoff";
	private static final String STR_SETTINGS_ITEM_SUBTITLES_FONT_SIZE =
			SETTINGS_ITEM_PREFIX + "_" + "subtitles_font_size";
	private static final String STR_SETTINGS_ITEM_SUBTITLES_SYNC_OFFSET =
			SETTINGS_ITEM_PREFIX + "_" + "subtitles_sync_offset";
	private static final String STR_SETTINGS_ITEM_SUBTITLES_FONT_TYPE =
			SETTINGS_ITEM_PREFIX + "_" + "subtitles_font_type";
	private static final String STR_SETTINGS_ITEM_SUBTITLES_CHOOSER =
			SETTINGS_ITEM_PREFIX + "_" + "subtitles_chooser";

	/**
	 * Matched in updateOnOffSetting, which stores the checked state, and in executeNormalButton2,
	 * which may clear the player surface.
	 */
	private static final String STR_SETTINGS_ITEM_PLAY_SPEED_MODE =
			SETTINGS_ITEM_PREFIX + "_" + "play_speed_mode";

	/**
	 * Mirrors the length of m_arraySubtitlesLangList and stays 0 while the array is null.
	 * writeToParcel and readFromParcel2 use it to decide whether the array and the current
	 * language are in the Parcel at all.
	 */
	public int m_nSubtitlesLangListLength = 0;
	public String[] m_arraySubtitlesLangList = null;
	/**
	 * Current subtitles language code, where an empty string means none. makeSubtitlesLanguageItem
	 * replaces null with the stored preference and resets the field to "" whenever it falls back
	 * to the default label.
	 */
	public String m_strCurrSubtitlesLanguage = "";
	/**
	 * The initial values from here down stand when neither source is given to the constructor, and
	 * for any field a Parcel does not carry.
	 */
	public boolean m_bIsLocalPlayBack = true;
	public boolean m_bAlwaysLandscapeMode = false;
	public int m_nScreen180RotationMode = 0;
	public boolean m_bScreenshotMode = true;
	public boolean m_bPlaySpeedMode = true;
	public int m_nPlaySpeedRate = 1;
	public boolean m_bSoundEffectOnOffMode = false;
	/**
	 * Spinner index for repeat. updateSpinSetting changes it, and it is saved as "repeat_mode"
	 * only in saveSpinSettings.
	 */
	private int m_nRepeatMode = 0;
	/**
	 * Spinner index for preset. saveSpinSettings also derives the boolean "nxp_mode" from it when
	 * VideoFeature.isSideBarExtra() holds: 0 gives false and any other value gives true.
	 */
	private int m_nPresetMode = 0;
	public boolean m_bLoudnessMaximizer = false;
	/**
	 * Position of the current language in m_arraySubtitlesLangList. It is set by the search in
	 * makeSubtitlesLanguageItem and by updateSpinSetting, and is left unchanged when the search
	 * finds no match.
	 */
	public int m_nIdxSelectedSubtitlesLang = 0;
	private boolean m_bIsAvailable = false;

	/**
	 * Selects which list getSettingsList2 builds and which keys saveSpinSettings writes. It holds
	 * one of the two constants below and travels in the Parcel.
	 */
	private int m_nSettingMenuType = SETTINGS_MENU_GENARAL_TYPE;
	/**
	 * The list last returned by getSettingsList2. Each build replaces it with a new ArrayList, and
	 * setSubtitlesLanguages swaps rows inside it, so a list must be built before that call.
	 */
	private ArrayList mSettingsDispItemList = null;

	private static final int   SETTINGS_MENU_GENARAL_TYPE = 1;
	private static final int   SETTINGS_MENU_SUBTITLES_TYPE  = 2;

	/**
	 * Subtitles values read from SubtitlesSource. Font size and font type are spinner indexes, and
	 * the sync offset is in milliseconds.
	 */
	private int m_nSubtitlesFontSize = 1;
	private int m_nSubtitlesSyncOffset_ms = 0;
	private int m_nSubtitlesFontTypeIndex = 0;
	private boolean m_bSubtitlesShowOnOff = true;
	private boolean m_bSubtitlesTranslationOnOff = true;
	private ActionCallback mCallback = null;
	private int m_titleResID;
	/**
	 * Set by executeNormalButton2 for the sync row when VideoFeature.isRotationLock() is true. No
	 * method in this class sets it back to false.
	 */
	private boolean isSyncOffsetChanged = false;
	private boolean m_bFromTcloudList = false;

	/**
	 * The next four fields are filled from SubtitlesSource only when VideoFeature.isLoopEnabled()
	 * is true and stay null otherwise. Of the four, only the file name is written to the Parcel.
	 */
	private com.almero.app.video.ui.player.subtitle.SubtitlesParserManager m_SubtitlesParserManager = null;
	private String m_strCurrSubtitlesFile = null;
	private com.almero.app.video.ui.dialog.VideoDialogManager m_SubtitlesDialog = null;
	private com.almero.app.video.ui.player.subtitle.SubtitleFileList m_SubtitlesInfo = null;
	/**
	 * Copied from SubtitlesSource only when VideoFeature.isRotateSupported() is true; otherwise it
	 * stays false.
	 */
	private boolean m_bSubtitlesOption = false;
	/**
	 * applyPlayerUpdate and the toggleFullScreen calls in the update methods use this without a
	 * null check, so it must be set before them. executeNormalButton2 does check it.
	 */
	private PlayerControl playerController = null;
	private SettingsSource settingsSource = null;
	private SubtitlesSource subtitlesSource = null;

	/**
	 * Copies starting values from settingsSource when it is non-null, otherwise from
	 * subtitlesSource, so at most one source is read. With both null, every field keeps its
	 * initializer. nType is stored as given, so a general type with only a subtitles source builds
	 * a general list from default general values.
	 */
	public SettingsItem(int nType, SettingsSource settingsSource, SubtitlesSource subtitlesSource) {

		m_nSettingMenuType = nType;
		this.settingsSource = settingsSource;
		this.subtitlesSource = subtitlesSource;

		if(this.settingsSource != null) {

			// A null language array leaves the length at 0, which the parcel code treats as no
			// list.
			m_arraySubtitlesLangList = this.settingsSource.getSubtitlesLanguages();
			m_strCurrSubtitlesLanguage = this.settingsSource.getCurrentSubtitlesLanguage();
			if (m_arraySubtitlesLangList != null)
				m_nSubtitlesLangListLength = m_arraySubtitlesLangList.length;
			m_bIsLocalPlayBack = this.settingsSource.isLocalPlayback();
			m_bFromTcloudList = this.settingsSource.isFromTcloud();

			m_bAlwaysLandscapeMode = this.settingsSource.isAlwaysLandscape();
			m_nScreen180RotationMode = this.settingsSource.getScreen180RotationMode();
			m_bScreenshotMode = this.settingsSource.isScreenshotMode();
			m_bSoundEffectOnOffMode = this.settingsSource.isSoundEffectMode();
			m_bPlaySpeedMode = this.settingsSource.isPlaySpeedMode();
			m_nPlaySpeedRate = this.settingsSource.getPlaySpeedRate();
			m_nRepeatMode = this.settingsSource.getRepeatMode();
			m_nPresetMode =this.settingsSource.getPresetMode();
			m_bLoudnessMaximizer = this.settingsSource.isLoudnessMaximizer();

			AppLog.debug(TAG, "=============== Gerneral SettingsItem() ========================= ");
			AppLog.verbose(TAG, "               m_bIsLocalPlayBack: " + m_bIsLocalPlayBack);
			AppLog.verbose(TAG, "               m_bFromTcloudList: " + m_bFromTcloudList);
			AppLog.debug(TAG, "SettingsItem() m_nArraySubtitlesLangListLength: " + m_nSubtitlesLangListLength);
			AppLog.verbose(TAG, "               m_arraySubtitlesLangList: " +  m_arraySubtitlesLangList);
			AppLog.verbose(TAG, "               m_strCurrSubtitlesLanguage: " + m_strCurrSubtitlesLanguage);
			AppLog.verbose(TAG, "               m_bAlwaysLandscapeMode: " + m_bAlwaysLandscapeMode);
			AppLog.verbose(TAG, "               m_nScreen180RotationMode: " + m_nScreen180RotationMode);
			AppLog.verbose(TAG, "               m_bScreenshotMode: " + m_bScreenshotMode);
			AppLog.verbose(TAG, "               m_bPlaySpeedMode: " + m_bPlaySpeedMode);
			AppLog.verbose(TAG, "               m_nPlaySpeedRate: " + m_nPlaySpeedRate);
			AppLog.verbose(TAG, "               m_bSoundEffectOnOffMode: " + m_bSoundEffectOnOffMode);
			AppLog.verbose(TAG, "               m_nRepeatMode: " + m_nRepeatMode);
			AppLog.verbose(TAG, "               m_nPresetMode: " + m_nPresetMode);
			AppLog.verbose(TAG, "               m_bLoudnessMaximizer: " + m_bLoudnessMaximizer);
        
		} else if(this.subtitlesSource != null) {

			m_arraySubtitlesLangList = this.subtitlesSource.getSubtitlesLanguages();
			m_strCurrSubtitlesLanguage = this.subtitlesSource.getCurrentSubtitlesLanguage();
			if (m_arraySubtitlesLangList != null)
				m_nSubtitlesLangListLength = m_arraySubtitlesLangList.length;
			m_bIsLocalPlayBack = this.subtitlesSource.isLocalPlayback();
			m_bFromTcloudList = this.subtitlesSource.isFromTcloud();

			m_bSubtitlesShowOnOff = this.subtitlesSource.isSubtitlesShowOn();
			m_bSubtitlesTranslationOnOff = this.subtitlesSource.isSubtitlesTranslationOn();
			m_nSubtitlesFontSize = this.subtitlesSource.getSubtitlesFontSize();
			m_nSubtitlesFontTypeIndex = this.subtitlesSource.getSubtitlesFontTypeIndex();
			m_nSubtitlesSyncOffset_ms = this.subtitlesSource.getSubtitlesSyncOffsetMs();

			// The parser manager, file, dialog and file list are fetched only under this flag.
			// makeSubtitlesSettingsList adds the chooser row that shows the file under the same
			// flag.
			if (VideoFeature.isLoopEnabled()) {
				m_SubtitlesParserManager = this.subtitlesSource.getSubtitlesParserManager();
				m_strCurrSubtitlesFile = this.subtitlesSource.getSubtitlesFile();
				m_SubtitlesDialog = this.subtitlesSource.getSubtitlesDialog();
				m_SubtitlesInfo = this.subtitlesSource.getSubtitlesInfo();
			}

			if (VideoFeature.isRotateSupported())
			m_bSubtitlesOption = this.subtitlesSource.isSubtitlesOption();

			AppLog.debug(TAG, "=============== Subtitles SettingsItem() ========================= ");
			AppLog.verbose(TAG, "               m_bIsLocalPlayBack: " + m_bIsLocalPlayBack);
			AppLog.verbose(TAG, "               m_bFromTcloudList: " + m_bFromTcloudList);
			AppLog.debug(TAG, "SettingsItem() m_nArraySubtitlesLangListLength: " + m_nSubtitlesLangListLength);
			AppLog.verbose(TAG, "               m_arraySubtitlesLangList: " +  m_arraySubtitlesLangList);
			AppLog.verbose(TAG, "               m_strCurrSubtitlesLanguage: " + m_strCurrSubtitlesLanguage);

			AppLog.verbose(TAG, "               m_bSubtitlesShowOnOff: " + m_bSubtitlesShowOnOff);
			AppLog.verbose(TAG, "               m_bSubtitlesTranslationOnOff: " + m_bSubtitlesTranslationOnOff);
			AppLog.verbose(TAG, "               m_nSubtitlesFontSize: " + m_nSubtitlesFontSize);
			AppLog.verbose(TAG, "               m_nSubtitlesFontTypeIndex: " + m_nSubtitlesFontTypeIndex);
			AppLog.verbose(TAG, "               m_nSubtitlesSyncOffset_ms: " + m_nSubtitlesSyncOffset_ms);
			AppLog.verbose(TAG, "               m_bFromTcloudList: " + m_bFromTcloudList);

			if (VideoFeature.isLoopEnabled()) {
				AppLog.verbose(TAG, "               m_strCurrSubtitlesFile: " + m_strCurrSubtitlesFile);
				AppLog.verbose(TAG, "               m_SubtitlesParserManager: " + m_SubtitlesParserManager);
			}
		}
	}

    public void setPlayerController(PlayerControl controller) {
    	playerController = controller;
    }

	public void setTitleResId(int res) {
		m_titleResID = res;
	}
    
	public int getScreen180RotationMode() { 
		return m_nScreen180RotationMode; 
	}

	public int getRepeatMode() { 
		return m_nRepeatMode; 
	}

	public boolean isPlaySpeedMode() {
		return m_bPlaySpeedMode;
	}

	public int getPresetMode() {
		return m_nPresetMode;
	}

	public boolean isSubtitlesOption() {
		return m_bSubtitlesOption;
	}

	/**
	 * Replaces the language list and rebuilds the language row in the current display list. Before
	 * that, it commits the current language under "temp_current_subtitles_language", and also
	 * under "backup_subtitles_language" when VideoFeature.isPtlDevice() holds. langList must be
	 * non-null because its length is read directly, and mSettingsDispItemList must already exist
	 * from getSettingsList2.
	 */
	public void setSubtitlesLanguages(Context context, String[] langList) {
		m_arraySubtitlesLangList = langList;
		m_nSubtitlesLangListLength = langList.length;

		SharedPreferences.Editor editor =
				context.getSharedPreferences("VideoSharedPreferences", 0).edit();
		editor.putString("temp_current_subtitles_language", m_strCurrSubtitlesLanguage);
		if (VideoFeature.isPtlDevice())
		editor.putString("backup_subtitles_language", m_strCurrSubtitlesLanguage);
		editor.commit();

		int size = mSettingsDispItemList.size();
		/* Rebuild the language item so it shows the new list */
		for(int i = 0; i < size; i++)
		{
			MenuItem2 tempItem = (MenuItem2)mSettingsDispItemList.get(i);
			if(tempItem != null) {
				// Every row whose key matches, ignoring case, is replaced by a fresh item. The
				// displayed label and m_nIdxSelectedSubtitlesLang are therefore recomputed against
				// the new list.
				if( tempItem.getKey().equalsIgnoreCase(STR_SETTINGS_ITEM_SUBTITLES_LANGUAGE)) {

					MenuItem2 newItem = makeSubtitlesLanguageItem(context);
					mSettingsDispItemList.set(i, newItem);
				}
			}
		}
	}

	public String[] getSubtitlesLanguages() {
		return m_arraySubtitlesLangList;
	}

	public void setCurrentSubtitlesLanguage(String currentLanguage) {
		m_strCurrSubtitlesLanguage = currentLanguage;
	}

	public String getCurrentSubtitlesLanguage() {
		return m_strCurrSubtitlesLanguage;
	}

	public void setAvailable(boolean flag) {
		m_bIsAvailable = flag;
	}

	public boolean isAvailable() {
		return m_bIsAvailable;
	}

	public int getSelectedSubtitlesLanguageIndex() {
		return m_nIdxSelectedSubtitlesLang;
	}

	public int getSettingsMenuType() {
		return m_nSettingMenuType;
	}

	public boolean isSyncOffsetChanged() {
		return isSyncOffsetChanged;
	}

	/**
	 * Returns a newly built row list and also stores it in mSettingsDispItemList. When
	 * VideoFeature.isSideBar2() is false, the menu type is ignored and the general list is always
	 * returned, carrying the subtitles language row itself. Example: type 2 with isSideBar2()
	 * false still yields the general list.
	 */
	public ArrayList getSettingsList2(Context context) {
		AppLog.debug(TAG, "getSettingsList()  m_nSettingMenuType :  "+m_nSettingMenuType);

		if(!VideoFeature.isSideBar2())
		{
			return makeGeneralSettingsList(context); 
		}

		if(m_nSettingMenuType == SETTINGS_MENU_GENARAL_TYPE)
			return makeGeneralSettingsList(context); 
		else
			return makeSubtitlesSettingsList(context); 
	}

	/**
	 * Appends rows in a fixed order, each only when its VideoFeature condition holds, so row
	 * positions differ from device to device. The pos passed later to the update methods must be
	 * the row's actual index in the returned list, not an assumed one.
	 */
	private ArrayList makeGeneralSettingsList(Context context)
	{
		AppLog.debug(TAG, "getSettingsListForGeneral()");

		mSettingsDispItemList = new ArrayList();
		if(mSettingsDispItemList == null) {

			AppLog.warn(TAG, "mSettingsDispItemList == null");
			return null;
		}

		if((!VideoFeature.isPreviewEnabled()) && VideoFeature.isCcEnabled()) {
			MenuItem2 Item = makeAlwaysLandscapeItem(context);
			mSettingsDispItemList.add(Item);
		}

		// The rotation row appears only under VideoFeature.isPlayerBlocked().
		// makeScreen180RotationItem then decides between a switch and a spinner.
		if(VideoFeature.isPlayerBlocked()) {
			MenuItem2 Item = makeScreen180RotationItem(context);
			mSettingsDispItemList.add(Item);
		}

		// The screenshot row needs both flags. updateOnOffSetting tests the same two flags before
		// handling its key.
		if(VideoFeature.isAotScreenshotEnabled() && VideoFeature.isNfcOff()) {
			MenuItem2 Item = makeScreenshotItem(context);
			mSettingsDispItemList.add(Item);
		}

		if(VideoFeature.isHdmiAudio() && (!VideoFeature.isSideBarExtra())) {
			MenuItem2 Item = makeSoundEffectItem(context);
			mSettingsDispItemList.add(Item);
		}

		// Repeat is offered only for local playback or when m_bFromTcloudList is set.
		if(VideoFeature.supportsRepeat() && (m_bIsLocalPlayBack || m_bFromTcloudList)){

			MenuItem2 Item = makeRepeatItem(context);
			mSettingsDispItemList.add(Item);
		}

		// The loudness row follows the preset row and is added only when both
		// VideoFeature.isSideBar() and isPtlDevice() hold.
		if(VideoFeature.isSideBar()) {

			MenuItem2 Item = makePresetItem(context);
			mSettingsDispItemList.add(Item);

			if(VideoFeature.isPtlDevice()) {

				Item = makeLoudnessItem(context);
				mSettingsDispItemList.add(Item);
			}
		}

		// The play speed row needs the slow motion flag and local playback. m_bFromTcloudList
		// alone is not enough here, unlike the repeat row.
		if(VideoFeature.isSlowMotionEnabled())
		{
			if(m_bIsLocalPlayBack) {
				MenuItem2 Item = makePlaySpeedItem(context);
				mSettingsDispItemList.add(Item);
			}
		}

		// Without the separate subtitles list, the language row joins the general list, but only
		// when a current language is already known. An empty or null language leaves it out.
		if(!VideoFeature.isSideBar2())
        {
			if(m_strCurrSubtitlesLanguage != null && m_strCurrSubtitlesLanguage.length() > 0) {
				MenuItem2 Item = makeSubtitlesLanguageItem(context);
				mSettingsDispItemList.add(Item);
			}
		}

		return mSettingsDispItemList;
	}

	/**
	 * The on/off row is always first. The language row is added when a current language is known
	 * or when VideoFeature.isLoopEnabled() is true, and in the latter case it may show the default
	 * label. Font type is nested under the font size condition, so it never appears without the
	 * font size row.
	 */
	private ArrayList makeSubtitlesSettingsList(Context context){

		AppLog.debug(TAG, "getSettingsListForSubtitles()");

		mSettingsDispItemList = new ArrayList();
		if(mSettingsDispItemList == null) {

			AppLog.warn(TAG, "mSettingsDispItemList == null");
			return null;
		}

		{
			MenuItem2 Item = makeSubtitlesOnOffItem(context);
			mSettingsDispItemList.add(Item);
		}

		if(VideoFeature.isLoopEnabled())
		{
			MenuItem2 Item = makeSubtitlesChooserItem(context);
			mSettingsDispItemList.add(Item);
		}

		if((m_strCurrSubtitlesLanguage != null && m_strCurrSubtitlesLanguage.length() > 0)
				||(VideoFeature.isLoopEnabled())	) {
			MenuItem2 Item = makeSubtitlesLanguageItem(context);
			mSettingsDispItemList.add(Item);
		}

		if(VideoFeature.isLongPressSeek())
		{
			MenuItem2 Item = makeSubtitlesFontSizeItem(context);
			mSettingsDispItemList.add(Item);

			// Font type needs isDimBacklight(). When isKddiJapanOrPtl21() is also true, the answer
			// is replaced by isEnglishOrJapaneseKddi(context), which can only remove the row,
			// never add it.
			boolean bFontTypeMenuAdd = VideoFeature.isDimBacklight();

			if(bFontTypeMenuAdd== true)
			{
				if(VideoFeature.isKddiJapanOrPtl21())
					bFontTypeMenuAdd = VideoFeature.isEnglishOrJapaneseKddi(context);

				if (bFontTypeMenuAdd){

					Item = makeSubtitlesFontTypeItem(context);
					mSettingsDispItemList.add(Item);
				}
			}
		}

		if(VideoFeature.isWifiDisplayEnabled()) {
			MenuItem2 Item = makeSubtitlesSyncItem(context);
			mSettingsDispItemList.add(Item);
		}

		if(VideoFeature.isAotDictionaryActive() && VideoFeature.isAotDictionaryEnabled()) {
			MenuItem2 Item = makeSubtitlesTranslationItem(context);
			mSettingsDispItemList.add(Item);
		}

		return mSettingsDispItemList;
	}
    
	/**
	 * On/off rows keep their state as the ITEM_CHECKED or ITEM_UNCHECKED string in value and pass
	 * 0 as the int value.
	 */
	private MenuItem2 makeSubtitlesOnOffItem(Context context) {

		boolean bSubtitlesShowOnOff = m_bSubtitlesShowOnOff;
		AppLog.verbose(TAG, "makeSettingsItem4SubtitlesOnOff()  m_bSubtitlesShowOnOff: " + bSubtitlesShowOnOff);
		return new MenuItem2(
				STR_SETTINGS_ITEM_SUBTITLES_SHOW_ONOFF,
				MenuItem2.ITEM_ONOFF_TYPE, 
				context.getString(R.string.subtitles),
				null,
				(bSubtitlesShowOnOff ? MenuItem2.ITEM_CHECKED : MenuItem2.ITEM_UNCHECKED),
				0
				);
	}

	private MenuItem2 makeSubtitlesTranslationItem(Context context) {

		boolean bSubtitlesTranslationOnOff = m_bSubtitlesTranslationOnOff;
		AppLog.verbose(TAG, "makeSettingsItem4SubtitlesTranslationOnOff()  m_bSubtitlesTranslationOnOff: " + bSubtitlesTranslationOnOff);

		return new MenuItem2(
				STR_SETTINGS_ITEM_SUBTITLES_TRANSLATION_ONOFF,
				MenuItem2.ITEM_ONOFF_TYPE, 
				context.getString(R.string.subtitles_translation_mode),
				context.getString(R.string.subtitles_translation_mode_summary),
				(bSubtitlesTranslationOnOff ? MenuItem2.ITEM_CHECKED : MenuItem2.ITEM_UNCHECKED),
				0
				);
	}

	/**
	 * Spin rows pass a null string value and carry the selected index in the int value, which
	 * updateSpinSetting later changes with setIntValue.
	 */
	private MenuItem2 makeSubtitlesFontSizeItem(Context c) {

		int nSubtitlesFontSize = m_nSubtitlesFontSize;
		AppLog.verbose(TAG, "makeSettingsItem4SubtitlesFontSize()  m_nSubtitlesFontSize: " + nSubtitlesFontSize);
		return new MenuItem2(
				STR_SETTINGS_ITEM_SUBTITLES_FONT_SIZE,
				MenuItem2.ITEM_SPIN_TYPE, 
				c.getString(R.string.subtitles_font_size),
				null, 
				null, 
				nSubtitlesFontSize
				);
	}

	private MenuItem2 makeSubtitlesFontTypeItem(Context c) {

		int nSubtitlesFontTypeIndex = m_nSubtitlesFontTypeIndex;
		AppLog.verbose(TAG, "makeSettingsItem4SubtitlesFontType()  m_nSubtitlesFontTypeIndex: " + nSubtitlesFontTypeIndex);
		return new MenuItem2(
				STR_SETTINGS_ITEM_SUBTITLES_FONT_TYPE,
				MenuItem2.ITEM_SPIN_TYPE, 
				c.getString(R.string.subtitles_font_type),
				null,
				null,
				nSubtitlesFontTypeIndex
				);
	}

	/**
	 * Menu rows have no on/off or spinner state. The chooser row shows the current subtitles file
	 * name, which is null when the loop flag was off at construction.
	 */
	private MenuItem2 makeSubtitlesChooserItem(Context context) {

		String strCurrSubtitlesFile = m_strCurrSubtitlesFile;
		AppLog.verbose(TAG, "makeSettingsItem4SubtitlesChooser()  m_strCurrSubtitlesFile: " + strCurrSubtitlesFile);

		return new MenuItem2(
				STR_SETTINGS_ITEM_SUBTITLES_CHOOSER,
				MenuItem2.ITEM_MENU_TYPE, 
				context.getString(R.string.select_subtitles),
				null, 
				strCurrSubtitlesFile,
				0
				);
	}

	/**
	 * The sync row carries the offset in milliseconds as its int value. Tapping it is handled by
	 * executeNormalButton2.
	 */
	private MenuItem2 makeSubtitlesSyncItem(Context context) {

		int nSubtitlesSyncOffset_ms = m_nSubtitlesSyncOffset_ms;
		AppLog.verbose(TAG, "makeSettingsItem4SubtitlesSyncOffset()  m_nSubtitlesSyncOffset_ms: " + nSubtitlesSyncOffset_ms);
        
		return new MenuItem2(
				STR_SETTINGS_ITEM_SUBTITLES_SYNC_OFFSET,
				MenuItem2.ITEM_MENU_TYPE,
				context.getString(R.string.subtitles_settings_sync),
				context.getString(R.string.subtitles_sync_mode_help_message),
				null,
				nSubtitlesSyncOffset_ms);
	}

	/**
	 * Handles taps on menu-type rows by key; list and pos are not read, and strkey must be
	 * non-null. For the sync row, it may set isSyncOffsetChanged, then calls the ActionCallback if
	 * one is set. Only when VideoFeature.isInfoPanel() is false does it ask the player to run the
	 * sync offset action, always after the callback. The chooser test is a separate if, so it runs
	 * whatever the earlier branches did.
	 */
	public void executeNormalButton2(Context context, ArrayList list, int pos, String strkey)
	{
		AppLog.debug(TAG, "executeNormalButton()");

		if(strkey.equals(STR_SETTINGS_ITEM_SUBTITLES_SYNC_OFFSET))
		{
			VideoFeature.isInfoPanel();
			if(VideoFeature.isRotationLock()==true)
				isSyncOffsetChanged = true;

			if(mCallback != null)
			{
				mCallback.onPerformAction();
			}

			if(VideoFeature.isInfoPanel()==false)
			{
				AppLog.debug(TAG, "STR_SETTINGS_ITEM_SUBTITLES_SYNC_OFFSET");

				if( playerController!= null)
					playerController.executeSubtitlesSyncOffset();
			}
		}
		else if(strkey.equals(STR_SETTINGS_ITEM_PLAY_SPEED_MODE))
		{
			// Clearing the surface needs both the slow motion flag and a set player controller;
			// otherwise the tap does nothing.
			if (VideoFeature.isSlowMotionEnabled())
			{
				if( playerController!= null)
					playerController.clearSurface();
			}
		}

		if(strkey.equals(STR_SETTINGS_ITEM_SUBTITLES_CHOOSER))
		{
			if ( subtitlesSource != null)
				subtitlesSource.onChooserSelected();
		}
	}

	/**
	 * Calls the player without a null check, so setPlayerController must have run with a non-null
	 * controller.
	 */
	public void applyPlayerUpdate() {

		playerController.unlockOrientation();
	}

	public int getSubtitlesFontSize() { return m_nSubtitlesFontSize; }
	public int getSubtitlesFontTypeIndex() { return m_nSubtitlesFontTypeIndex; }

	public String getSubtitlesFile() { return m_strCurrSubtitlesFile; }
	public void setSubtitlesFile(String strCurrSubtitlesFile) { m_strCurrSubtitlesFile = strCurrSubtitlesFile; }

	public com.almero.app.video.ui.player.subtitle.SubtitlesParserManager getSubtitlesParserManager() { return m_SubtitlesParserManager; }
	public com.almero.app.video.ui.dialog.VideoDialogManager getSubtitlesDialog() { return m_SubtitlesDialog; }
	public com.almero.app.video.ui.player.subtitle.SubtitleFileList getSubtitlesInfo() { return m_SubtitlesInfo; }

	public boolean isSubtitlesShowOn() { return m_bSubtitlesShowOnOff; }
	public boolean isSubtitlesTranslationOn() { return m_bSubtitlesTranslationOnOff; }
	public int getSubtitlesSyncOffsetMs() { return m_nSubtitlesSyncOffset_ms; }
	/**
	 * Changes only the field. An already built sync row keeps its old int value until the list is
	 * rebuilt.
	 */
	public void setSubtitlesSyncOffsetMs(int offset) {  m_nSubtitlesSyncOffset_ms = offset; }

	public void setActionCallback(ActionCallback callback) {
		mCallback = callback;
	}

	public int getTitleResId() {
		return m_titleResID;
	}
    
	private MenuItem2 makeAlwaysLandscapeItem(Context c) {

		boolean bAlwaysLandscapeMode = m_bAlwaysLandscapeMode;
		AppLog.verbose(TAG, "makeSettingsItem4AlwaysLandscapeMode()  m_bAlwaysLandscapeMode: " + bAlwaysLandscapeMode);
		return new MenuItem2(
				STR_SETTINGS_ITEM_ALWAYS_LANDSCAPE_MODE,
				MenuItem2.ITEM_ONOFF_TYPE, 
				c.getString(R.string.always_landscapde_mode),
				c.getString(R.string.always_landscapde_mode_summary),
				(bAlwaysLandscapeMode ? MenuItem2.ITEM_CHECKED : MenuItem2.ITEM_UNCHECKED),
				0
				);
	}

	/**
	 * With VideoFeature.supportsCast(), the row is a switch that is checked only when the mode is
	 * exactly 1. Otherwise it is a spinner whose index is the mode itself. Example: mode 2 shows
	 * unchecked as a switch but index 2 as a spinner. updateOnOffSetting and updateSpinSetting
	 * split their handling of this key on the same flag.
	 */
	private MenuItem2 makeScreen180RotationItem(Context c) {

		int nScreen180RotationMode = m_nScreen180RotationMode;
		AppLog.verbose(TAG, "makeSettingsItem4Screen180RotationMode()  m_nScreen180RotationMode: " + nScreen180RotationMode);
		/* On/off switch when supported, otherwise a spinner with the rotation value */
		if(VideoFeature.supportsCast())
			return new MenuItem2(
					STR_SETTINGS_ITEM_SCREEN_180_ROTATION_MODE,
					MenuItem2.ITEM_ONOFF_TYPE,
					c.getString(R.string.opposite_rotation_mode),
					null,
					(nScreen180RotationMode == 1 ? MenuItem2.ITEM_CHECKED : MenuItem2.ITEM_UNCHECKED),
					0
					);
		else
			return new MenuItem2(
					STR_SETTINGS_ITEM_SCREEN_180_ROTATION_MODE,
					MenuItem2.ITEM_SPIN_TYPE,
					c.getString(R.string.rotation),
					null,
					null,
					nScreen180RotationMode
					);
	}

	private MenuItem2 makeScreenshotItem(Context c) {

		boolean bScreenshotMode = m_bScreenshotMode;
		AppLog.verbose(TAG, "makeSettingsItem4ScreenshotMode()  m_bScreenshotMode: " + bScreenshotMode);
		return new MenuItem2(
				STR_SETTINGS_ITEM_SCREENSHOT_MODE,
				MenuItem2.ITEM_ONOFF_TYPE,
				c.getString(R.string.capture_mode),
				c.getString(R.string.capture_mode_summary),
				(bScreenshotMode ? MenuItem2.ITEM_CHECKED : MenuItem2.ITEM_UNCHECKED),
				0
				);
	}

	private MenuItem2 makeSoundEffectItem(Context c) {

		boolean bSoundEffectOnOffMode = m_bSoundEffectOnOffMode;
		AppLog.verbose(TAG, "makeSettingsItem4SoundEffectMode()  m_bSoundEffectOnOffMode: " + bSoundEffectOnOffMode);
		return new MenuItem2(
				STR_SETTINGS_ITEM_SOUND_EFFECT_ON_OFF_MODE,
				MenuItem2.ITEM_ONOFF_TYPE,
				c.getString(R.string.sound_effect),
				c.getString(R.string.sound_effect_mode_summary),
				(bSoundEffectOnOffMode ? MenuItem2.ITEM_CHECKED : MenuItem2.ITEM_UNCHECKED),
				0
				);
	}

	/**
	 * The switch reflects m_bPlaySpeedMode only. m_nPlaySpeedRate is read from SettingsSource and
	 * parceled, but no row shows it.
	 */
	private MenuItem2 makePlaySpeedItem(Context context) {

		boolean bPlaySpeedMode = m_bPlaySpeedMode;
		AppLog.verbose(TAG, "makeSettingsItem4PlaySpeedMode()  m_bPlaySpeedMode: " + bPlaySpeedMode);

		return new MenuItem2(
				STR_SETTINGS_ITEM_PLAY_SPEED_MODE,
				MenuItem2.ITEM_ONOFF_TYPE,
				context.getString(R.string.play_speed_mode),
				context.getString(R.string.play_speed_mode_summary),
				bPlaySpeedMode ? MenuItem2.ITEM_CHECKED : MenuItem2.ITEM_UNCHECKED,
				0
				);
	}
    
	private MenuItem2 makeRepeatItem(Context c) {

		int nRepeatMode = m_nRepeatMode;
		AppLog.verbose(TAG, "makeSettingsItem4Repeat()  m_nRepeatMode: " + nRepeatMode);
		return new MenuItem2(
				STR_SETTINGS_ITEM_REPEAT,
				MenuItem2.ITEM_SPIN_TYPE, 
				c.getString(R.string.repeat),
				null, 
				null, 
				nRepeatMode
				);
	}

	private MenuItem2 makePresetItem(Context context){

		int nPresetMode = m_nPresetMode;
		AppLog.warn(TAG, "Entry makeSettingsItem4Preset()");
		AppLog.verbose(TAG, "makeSettingsItem4Preset()  m_nPresetMode: " + nPresetMode);

		return new MenuItem2(
			STR_SETTINGS_ITEM_PRESET,
			MenuItem2.ITEM_SPIN_TYPE, 
			context.getString(R.string.preset),
			null, 
			null, 
			nPresetMode
			);
	}

	private MenuItem2 makeLoudnessItem(Context context){

		boolean bLoudnessMaximizerOnOffMode = m_bLoudnessMaximizer;
		
		AppLog.verbose(TAG, "makeSettingsItem4Loudness()  m_bLoudnessMaximizer: " + bLoudnessMaximizerOnOffMode);

		return new MenuItem2(
				STR_SETTINGS_ITEM_LOUDNESS_MAXIMIZER,
				MenuItem2.ITEM_ONOFF_TYPE,
				context.getString(R.string.loudness_maximizer),
				null,
				(bLoudnessMaximizerOnOffMode ? MenuItem2.ITEM_CHECKED : MenuItem2.ITEM_UNCHECKED),
				0
				);
	}
    
	/**
	 * Builds the language spinner row, whose display is the localized label held in value rather
	 * than an index. A null current language is first read from preferences, defaulting to "".
	 * With a known language and a list, the list is searched ignoring case. With a null list or an
	 * empty language, the row shows the "LANG_DEFAULT" label and the current language becomes "".
	 * These changes to m_strCurrSubtitlesLanguage and m_nIdxSelectedSubtitlesLang happen every
	 * time the row is built.
	 */
	private MenuItem2 makeSubtitlesLanguageItem(Context c) {
        
        /* Fall back to the stored language when none is set */
        if(m_strCurrSubtitlesLanguage == null)
        {
        	SharedPreferences settings = c.getSharedPreferences("VideoSharedPreferences", 0);
        	m_strCurrSubtitlesLanguage = settings.getString( "temp_current_subtitles_language", "");
        }
        String STR_SUBTITLES_LANGUAGE = null;
        MenuItem2 Item = null;

        {
	        // The row label depends only on VideoFeature.isSideBar2().
	        if (VideoFeature.isSideBar2())
	        	STR_SUBTITLES_LANGUAGE = c.getString( R.string.subtitles_settings_language);
	        else
	        	STR_SUBTITLES_LANGUAGE = c.getString( R.string.subtitles_language);
        }
        if(m_strCurrSubtitlesLanguage != null && m_strCurrSubtitlesLanguage.length() > 0)
        {
		   if(m_arraySubtitlesLangList != null) {

			int j = m_arraySubtitlesLangList.length;
			// Example: list {"en","fr"} with current "FR" stops at i = 1. With current "de", no
			// entry matches and the previous index stays. The label comes from the current
			// language, not from the list entry.
			for(int i = 0; i < j; i++)
			{
				if(m_arraySubtitlesLangList[i].equalsIgnoreCase(m_strCurrSubtitlesLanguage))
				{
					m_nIdxSelectedSubtitlesLang = i;
					break;
				}
			}

			String nameSubtitlesLangList = getLocalizedString(c, m_strCurrSubtitlesLanguage);
			Item = new MenuItem2(
					STR_SETTINGS_ITEM_SUBTITLES_LANGUAGE,
					MenuItem2.ITEM_SPIN_TYPE,
					STR_SUBTITLES_LANGUAGE,
					null,
					nameSubtitlesLangList,
					0
					);

		   	}
		   else {

			AppLog.debug(TAG, "SUBTITLES_LANGUAGE_LIST is null ");

			// The default label is shown and the field is cleared just after, so the row and the
			// field agree that no language is chosen.
			String nameSubtitlesLangList = getLocalizedString(c, "LANG_DEFAULT");

			Item = new MenuItem2(
					STR_SETTINGS_ITEM_SUBTITLES_LANGUAGE,
					MenuItem2.ITEM_SPIN_TYPE,
					STR_SUBTITLES_LANGUAGE,
					null,
					nameSubtitlesLangList,
					0
					);
			m_strCurrSubtitlesLanguage = "";
		   }
        }
        else
        {
			Item = new MenuItem2(
					STR_SETTINGS_ITEM_SUBTITLES_LANGUAGE,
					MenuItem2.ITEM_SPIN_TYPE, 
					STR_SUBTITLES_LANGUAGE, 
					null, 
					getLocalizedString(c, "LANG_DEFAULT"),
					0
					);
		      m_strCurrSubtitlesLanguage = ""; 
        }
        return Item;
    }
    
	/* Display label for a subtitles language code */
	public String getLocalizedString(Context c, String str) {
    	return com.almero.app.video.util.VideoUtil.getSubtitlesLanguageLabel(c, str);
    }
    
	/**
	 * Applies a switch change to the field and to the row at pos, mutating the row and setting it
	 * back at the same index. Branches are tried in order, and each requires its VideoFeature flag
	 * as well as the key, so a key whose flag is off is silently ignored. list.get(pos) must hold
	 * a MenuItem2. The play speed, subtitles show and translation branches change memory and the
	 * row only, and commit no preferences.
	 */
	public void updateOnOffSetting(Context context, ArrayList list, int pos, String Id, boolean bChecked)
	{
		AppLog.debug(TAG, "updateOnOffSettingsValue()");

		SharedPreferences.Editor app_pref_editor =
				context.getSharedPreferences("VideoSharedPreferences", 0).edit();

		if(VideoFeature.isCcEnabled() && Id.equals(STR_SETTINGS_ITEM_ALWAYS_LANDSCAPE_MODE))
		{
			m_bAlwaysLandscapeMode = bChecked;
			AppLog.verbose(TAG, "m_bAlwaysLandscapeMode: " + m_bAlwaysLandscapeMode);

			/* Update the MenuItem */
			MenuItem2 tempDispItem = (MenuItem2)list.get(pos);
			tempDispItem.setValue( bChecked ? MenuItem2.ITEM_CHECKED: MenuItem2.ITEM_UNCHECKED);
        		list.set(pos, tempDispItem);

        		// Landscape mode is persisted right away as "always_landscape_mode". When
        		// VideoFeature.isHdmiOutEnabled() holds, the player's full screen state is toggled
        		// afterwards.
        		app_pref_editor.putBoolean("always_landscape_mode", m_bAlwaysLandscapeMode);
			app_pref_editor.commit();

			if(VideoFeature.isHdmiOutEnabled())
			{
				playerController.toggleFullScreen();
			}
		}
		else if(VideoFeature.supportsCast() && Id.equals(STR_SETTINGS_ITEM_SCREEN_180_ROTATION_MODE))
		{
			// Checked maps to mode 1 and unchecked to mode 0, the same values
			// makeScreen180RotationItem tests. The switch form is committed here at once, unlike
			// the spinner form.
			if(bChecked)
			{
				m_nScreen180RotationMode = 1;
			}
			else
			{
				m_nScreen180RotationMode = 0;
			}

			AppLog.verbose(TAG, "m_nScreen180RotationMode: " + m_nScreen180RotationMode);

			/* Update the MenuItem */
			MenuItem2 tempDispItem = (MenuItem2)list.get(pos);
			tempDispItem.setValue( bChecked ? MenuItem2.ITEM_CHECKED: MenuItem2.ITEM_UNCHECKED);
        	list.set(pos, tempDispItem);

			app_pref_editor.putInt("screen_180_rotation_mode", m_nScreen180RotationMode);

			app_pref_editor.commit();

			if(VideoFeature.isHdmiOutEnabled()){
				playerController.toggleFullScreen();
			}

		}
		else if(VideoFeature.isAotScreenshotEnabled() && VideoFeature.isNfcOff() &&  Id.equals(STR_SETTINGS_ITEM_SCREENSHOT_MODE))
		{
			m_bScreenshotMode = bChecked;
			AppLog.verbose(TAG, "m_bScreenshotMode: " + m_bScreenshotMode);

			/* Update the MenuItem */
			MenuItem2 tempDispItem = (MenuItem2)list.get(pos);
			tempDispItem.setValue( bChecked ? MenuItem2.ITEM_CHECKED: MenuItem2.ITEM_UNCHECKED);
        		list.set(pos, tempDispItem);

        		app_pref_editor.putBoolean("screenshot_on_off", m_bScreenshotMode);

			app_pref_editor.commit();
		}
		else if(VideoFeature.isSlowMotionEnabled() && Id.equals(STR_SETTINGS_ITEM_PLAY_SPEED_MODE))
		{
			{
				m_bPlaySpeedMode = bChecked;
				AppLog.verbose(TAG, "m_bPlaySpeedMode: " + m_bPlaySpeedMode);

				/* Update the MenuItem */
				MenuItem2 tempDispItem = (MenuItem2)list.get(pos);
				tempDispItem.setValue( bChecked ? MenuItem2.ITEM_CHECKED: MenuItem2.ITEM_UNCHECKED);
        			list.set(pos, tempDispItem);
			}
		}
		else if(VideoFeature.isHdmiAudio() && Id.equals(STR_SETTINGS_ITEM_SOUND_EFFECT_ON_OFF_MODE))
		{
			m_bSoundEffectOnOffMode = bChecked;
			AppLog.verbose(TAG, "m_bSoundEffectOnOffMode: " + m_bSoundEffectOnOffMode);

			/* Update the MenuItem */
			MenuItem2 tempDispItem = (MenuItem2)list.get(pos);
			tempDispItem.setValue( bChecked ? MenuItem2.ITEM_CHECKED: MenuItem2.ITEM_UNCHECKED);
        		list.set(pos, tempDispItem);

        		// The preference name depends on the flags: "qvss_mode" when isSliderEnabled(),
        		// otherwise "nxp_mode" when isSideBar(), otherwise nothing is put and the commit
        		// writes no change.
        		if(VideoFeature.isSliderEnabled())
        		{
        			app_pref_editor.putBoolean("qvss_mode", m_bSoundEffectOnOffMode);
        		}
        		else if(VideoFeature.isSideBar())
        		    app_pref_editor.putBoolean("nxp_mode", m_bSoundEffectOnOffMode);
        		app_pref_editor.commit();
		}
		else if(VideoFeature.isSideBar() && Id.equals(STR_SETTINGS_ITEM_LOUDNESS_MAXIMIZER))
		{
			m_bLoudnessMaximizer = bChecked;
			AppLog.verbose(TAG, "m_bLoudnessMaximizer: " + m_bLoudnessMaximizer);

			/* Update the MenuItem */
			MenuItem2 tempDispItem = (MenuItem2)list.get(pos);
			tempDispItem.setValue( bChecked ? MenuItem2.ITEM_CHECKED: MenuItem2.ITEM_UNCHECKED);
        		list.set(pos, tempDispItem);

			app_pref_editor.putBoolean("loudness_maximizer", m_bLoudnessMaximizer);

			app_pref_editor.commit();
		}

		else if(VideoFeature.isSideBar2() && Id.equals(STR_SETTINGS_ITEM_SUBTITLES_SHOW_ONOFF))
		{
			m_bSubtitlesShowOnOff = bChecked;
			AppLog.verbose(TAG, "m_bSubtitlesShowOnOff: " + m_bSubtitlesShowOnOff);

			/* Update the MenuItem */
			MenuItem2 tempDispItem = (MenuItem2)list.get(pos);
			tempDispItem.setValue( bChecked ? MenuItem2.ITEM_CHECKED: MenuItem2.ITEM_UNCHECKED);
        		list.set(pos, tempDispItem);
		}

		else if(VideoFeature.isAotDictionaryActive() && Id.equals(STR_SETTINGS_ITEM_SUBTITLES_TRANSLATION_ONOFF))
		{
			m_bSubtitlesTranslationOnOff  = bChecked;
			AppLog.verbose(TAG, "m_bSubtitlesTranslationOnOff: " + m_bSubtitlesTranslationOnOff);

			/* Update the MenuItem */
			MenuItem2 tempDispItem = (MenuItem2)list.get(pos);
			tempDispItem.setValue( bChecked ? MenuItem2.ITEM_CHECKED: MenuItem2.ITEM_UNCHECKED);
        		list.set(pos, tempDispItem);
		}
	}
    
	/**
	 * Applies a spinner selection nValue to the field and to the row's int value. No preferences
	 * are written here; saveSpinSettings does that later. The rotation branch runs only without
	 * supportsCast(), matching the spinner form of that row. Subtitles font size and font type are
	 * handled only inside the final isSideBar2() branch, which is reached only when no earlier key
	 * matched.
	 */
	public void updateSpinSetting(Context context, ArrayList list, int pos, String Id, int nValue)
	{
		AppLog.debug(TAG, "updateSpinViewSettingValue() " + Id);

		if(!VideoFeature.supportsCast() &&  Id.equals(STR_SETTINGS_ITEM_SCREEN_180_ROTATION_MODE))
		{
			m_nScreen180RotationMode = nValue;
			AppLog.verbose(TAG, "m_nRepeatMode: " + m_nRepeatMode);

			/* Update the MenuItem */
			MenuItem2 tempDispItem = (MenuItem2)list.get(pos);
			tempDispItem.setIntValue(m_nScreen180RotationMode);
        		list.set(pos, tempDispItem);

			if(VideoFeature.isHdmiOutEnabled())
			{
				playerController.toggleFullScreen();
			}
		}
		else if(Id.equals(STR_SETTINGS_ITEM_REPEAT))
		{
			m_nRepeatMode = nValue;
			AppLog.verbose(TAG, "m_nRepeatMode: " + m_nRepeatMode);

			/* Update the MenuItem */
			MenuItem2 tempDispItem = (MenuItem2)list.get(pos);
			tempDispItem.setIntValue(m_nRepeatMode);
        		list.set(pos, tempDispItem);
		}
		else if(Id.equals(STR_SETTINGS_ITEM_PRESET))
		{
			m_nPresetMode = nValue;
			AppLog.verbose(TAG, "m_nPresetMode: " + m_nPresetMode);

			/* Update the MenuItem */
			MenuItem2 tempDispItem = (MenuItem2)list.get(pos);
			tempDispItem.setIntValue(m_nPresetMode);
        		list.set(pos, tempDispItem);
		}
		else if(Id.equals(STR_SETTINGS_ITEM_SUBTITLES_LANGUAGE))
		{
			// The index picks the language code from the list; with a null list, the index is
			// stored but the language stays as it was. The row's string value becomes the
			// localized label. Example: nValue 1 and list {"en","fr"} set the language to "fr" and
			// show its label.
			m_nIdxSelectedSubtitlesLang = nValue;
			if(m_arraySubtitlesLangList != null) {
				m_strCurrSubtitlesLanguage = m_arraySubtitlesLangList[m_nIdxSelectedSubtitlesLang];
			}
			AppLog.verbose(TAG, "m_nIdxSelectedSubtitlesLang: " + m_nIdxSelectedSubtitlesLang);
			AppLog.verbose(TAG, "m_strCurrSubtitlesLanguage: " + m_strCurrSubtitlesLanguage);

			/* Update the MenuItem */
			MenuItem2 tempDispItem = (MenuItem2)list.get(pos);
			tempDispItem.setValue(getLocalizedString(context, m_strCurrSubtitlesLanguage));
        		list.set(pos, tempDispItem);
		}
		else if(VideoFeature.isSideBar2())
		{
			if(Id.equals(STR_SETTINGS_ITEM_SUBTITLES_FONT_SIZE))
			{
				m_nSubtitlesFontSize = nValue;
				AppLog.verbose(TAG, "m_nSubtitlesFontSize: " + m_nSubtitlesFontSize);

				/* Update the MenuItem */
				MenuItem2 tempDispItem = (MenuItem2)list.get(pos);
				tempDispItem.setIntValue(nValue);
        			list.set(pos, tempDispItem);
			}
			// The font type test is not an else of the font size test, but a key can match only
			// one of them.
			if(VideoFeature.isDimBacklight()==true )
			{
				if(Id.equals(STR_SETTINGS_ITEM_SUBTITLES_FONT_TYPE))
				{
					m_nSubtitlesFontTypeIndex = nValue;
					AppLog.verbose(TAG, "m_nSubtitlesFontTypeIndex: " + m_nSubtitlesFontTypeIndex);

					/* Update the MenuItem */
					MenuItem2 tempDispItem = (MenuItem2)list.get(pos);
					tempDispItem.setIntValue(m_nSubtitlesFontTypeIndex);
        				list.set(pos, tempDispItem);
				}
			}
		}
	}
        
	/**
	 * Writes the spinner-backed values for the current menu type in one commit. For the general
	 * type, the rotation mode is put only without supportsCast(), while repeat and preset are
	 * always put, because the braced block is not governed by that if. For the subtitles type, the
	 * language is always put, and font size and font type are put under their flags. Example:
	 * preset 3 with isSideBarExtra() puts "preset_mode" 3 and "nxp_mode" true.
	 */
	public void saveSpinSettings(Context context)
	{
		AppLog.debug(TAG, "saveSpinViewGeneralSettingValue() ");

		SharedPreferences.Editor app_pref_editor =
				context.getSharedPreferences("VideoSharedPreferences", 0).edit();

		if(getSettingsMenuType() == SETTINGS_MENU_GENARAL_TYPE)
		{
			if(!VideoFeature.supportsCast())
		    	   app_pref_editor.putInt("screen_180_rotation_mode", m_nScreen180RotationMode);
			{
				AppLog.verbose(TAG, "ppp1 saveSpinViewSettingValue()  m_nRepeatMode: " + m_nRepeatMode);
				app_pref_editor.putInt("repeat_mode", m_nRepeatMode);
				
				AppLog.verbose(TAG, "ppp1 saveSpinViewSettingValue()  m_nPresetMode: " + m_nPresetMode);
				app_pref_editor.putInt("preset_mode", m_nPresetMode);
				if( VideoFeature.isSideBarExtra())
				{
					if(m_nPresetMode == 0)
					    app_pref_editor.putBoolean("nxp_mode", false);
					else
					    app_pref_editor.putBoolean("nxp_mode", true);
				}
			}
		}
		else if(getSettingsMenuType() == SETTINGS_MENU_SUBTITLES_TYPE)
		{
			// Saves under the same key that makeSubtitlesLanguageItem falls back to when the
			// current language is null.
			app_pref_editor.putString("temp_current_subtitles_language", m_strCurrSubtitlesLanguage);
			if(VideoFeature.isPtlDevice())
			    app_pref_editor.putString("backup_subtitles_language", m_strCurrSubtitlesLanguage);
			if(VideoFeature.isSideBar2())
			    app_pref_editor.putInt("subtitles_font_size", m_nSubtitlesFontSize);
			if(VideoFeature.isDimBacklight()==true)
			    app_pref_editor.putInt("subtitles_font_type", m_nSubtitlesFontTypeIndex);
		}
		app_pref_editor.commit();
	}
        
        
	/* 
	*  Parcelable implementation
	*/
	@Override
	public int describeContents() {
		return 0;
	}
    
	/**
	 * The field order here must match readFromParcel2 exactly, since Parcel values carry no names.
	 * Booleans go as one-element arrays. The sources, callback, player controller, parser manager,
	 * dialog, file list, display list, selected index and availability flag are not written, so an
	 * item rebuilt from the Parcel keeps their initial values.
	 */
	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {

		dest.writeInt(m_titleResID);
		dest.writeInt(m_nSubtitlesLangListLength);
		// The language array and current language are written only when the stored length is
		// non-zero, and readFromParcel2 tests the same value. Example: a null array and an empty
		// array both write nothing here and come back as no list.
		if( m_nSubtitlesLangListLength != 0)
		{
			dest.writeStringArray(m_arraySubtitlesLangList);
			dest.writeString(m_strCurrSubtitlesLanguage);
		}
		dest.writeBooleanArray(new boolean[] {m_bIsLocalPlayBack});

		dest.writeBooleanArray(new boolean[] {m_bAlwaysLandscapeMode});

		    dest.writeInt(m_nScreen180RotationMode);

		dest.writeBooleanArray(new boolean[] {m_bScreenshotMode});
		dest.writeBooleanArray(new boolean[] {m_bSoundEffectOnOffMode});

		dest.writeInt(m_nRepeatMode);
		dest.writeInt(m_nPresetMode);
		dest.writeBooleanArray(new boolean[] {m_bLoudnessMaximizer});

		dest.writeInt(m_nSettingMenuType);

		dest.writeBooleanArray(new boolean[] {m_bSubtitlesShowOnOff});
		dest.writeBooleanArray(new boolean[] {m_bSubtitlesTranslationOnOff});
		dest.writeInt(m_nSubtitlesFontSize);
		dest.writeInt(m_nSubtitlesSyncOffset_ms);
		dest.writeInt(m_nSubtitlesFontTypeIndex);
		dest.writeBooleanArray(new boolean[] {m_bFromTcloudList});
		dest.writeString(m_strCurrSubtitlesFile);

		dest.writeBooleanArray(new boolean[] {m_bPlaySpeedMode});
		dest.writeInt(m_nPlaySpeedRate);
		dest.writeBooleanArray(new boolean[] {m_bSubtitlesOption});

		AppLog.verbose(TAG, "writeToParcel()  m_titleResID: " + m_titleResID);
		AppLog.verbose(TAG, "                 m_nArraySubtitlesLangListLength: " + m_nSubtitlesLangListLength);
		AppLog.verbose(TAG, "                 m_arraySubtitlesLangList: " +  m_arraySubtitlesLangList);
		AppLog.verbose(TAG, "                 m_strCurrSubtitlesLanguage: " + m_strCurrSubtitlesLanguage);
		AppLog.verbose(TAG, "                 m_bIsLocalPlayBack: " + m_bIsLocalPlayBack);

		AppLog.verbose(TAG, "                 m_bAlwaysLandscapeMode: " + m_bAlwaysLandscapeMode);
		AppLog.verbose(TAG, "                 m_nScreen180RotationMode: " + m_nScreen180RotationMode);
		AppLog.verbose(TAG, "                 m_bScreenshotMode: " + m_bScreenshotMode);
		AppLog.verbose(TAG, "                 m_bSoundEffectOnOffMode: " + m_bSoundEffectOnOffMode);

		AppLog.verbose(TAG, "                 m_nRepeatMode: " + m_nRepeatMode);
		AppLog.verbose(TAG, "                 m_nPresetMode: " + m_nPresetMode);
		AppLog.verbose(TAG, "                 m_bLoudnessMaximizer: " + m_bLoudnessMaximizer);

		AppLog.verbose(TAG, "                 m_nSettingMenuType: " + m_nSettingMenuType);
		AppLog.verbose(TAG, "                 m_bSubtitlesShowOnOff: " + m_bSubtitlesShowOnOff);
		AppLog.verbose(TAG, "                 m_bSubtitlesTranslationOnOff: " + m_bSubtitlesTranslationOnOff);

		AppLog.verbose(TAG, "                 m_nSubtitlesFontSize: " + m_nSubtitlesFontSize);
		AppLog.verbose(TAG, "                 m_nSubtitlesSyncOffset_ms: " + m_nSubtitlesSyncOffset_ms);
		AppLog.verbose(TAG, "                 m_nSubtitlesFontTypeIndex: " + m_nSubtitlesFontTypeIndex);
	}

	/**
	 * The Parcel constructor below rebuilds an item by calling readFromParcel2.
	 */
	public static final Parcelable.Creator CREATOR = new SettingsItemCreator();
    
	/**
	 * Skips the source-reading constructor, so every field not read from the Parcel keeps its
	 * initializer, for example a null player controller and no sources.
	 */
	SettingsItem(Parcel in) {
		readFromParcel2(in);
	}
    
	/**
	 * Reads values in the order writeToParcel wrote them. The list is allocated with the stored
	 * length first, because readStringArray fills an existing array of matching length. When the
	 * length is 0, the array and the current language are left untouched.
	 */
	public void readFromParcel2(Parcel in) {

		m_titleResID = in.readInt();
		m_nSubtitlesLangListLength = in.readInt();
		if( m_nSubtitlesLangListLength != 0)
		{
			m_arraySubtitlesLangList = new String[m_nSubtitlesLangListLength];
			in.readStringArray(m_arraySubtitlesLangList);
			m_strCurrSubtitlesLanguage = in.readString();
		}

		// One scratch array is reused for every boolean; each read overwrites element 0 before it
		// is copied out.
		boolean[] temp = new boolean[1];
		in.readBooleanArray(temp);
		m_bIsLocalPlayBack = temp[0];

		in.readBooleanArray(temp);
		m_bAlwaysLandscapeMode = temp[0];

		    m_nScreen180RotationMode = in.readInt();

		in.readBooleanArray(temp);
		m_bScreenshotMode = temp[0];
		in.readBooleanArray(temp);
		m_bSoundEffectOnOffMode = temp[0];

		m_nRepeatMode = in.readInt();
		m_nPresetMode = in.readInt();
		in.readBooleanArray(temp);
		m_bLoudnessMaximizer = temp[0];

		m_nSettingMenuType = in.readInt();

		in.readBooleanArray(temp);
		m_bSubtitlesShowOnOff = temp[0];
		in.readBooleanArray(temp);
		m_bSubtitlesTranslationOnOff = temp[0];

		m_nSubtitlesFontSize = in.readInt();
		m_nSubtitlesSyncOffset_ms = in.readInt();
		m_nSubtitlesFontTypeIndex = in.readInt();

		in.readBooleanArray(temp);
		m_bFromTcloudList = temp[0];
		m_strCurrSubtitlesFile = in.readString();

		in.readBooleanArray(temp);
		m_bPlaySpeedMode = temp[0];                          
		m_nPlaySpeedRate = in.readInt();                     
		in.readBooleanArray(temp);
		m_bSubtitlesOption = temp[0];

		AppLog.verbose(TAG, "readFromParcel() m_titleResID: " + m_titleResID);
		AppLog.verbose(TAG, "                 m_nArraySubtitlesLangListLength: " + m_nSubtitlesLangListLength);
		AppLog.verbose(TAG, "                 m_arraySubtitlesLangList: " +  m_arraySubtitlesLangList);
		AppLog.verbose(TAG, "                 m_strCurrSubtitlesLanguage: " + m_strCurrSubtitlesLanguage);
		AppLog.verbose(TAG, "                 m_bIsLocalPlayBack: " + m_bIsLocalPlayBack);
		AppLog.verbose(TAG, "                 m_bAlwaysLandscapeMode: " + m_bAlwaysLandscapeMode);

		AppLog.verbose(TAG, "                 m_nScreen180RotationMode: " + m_nScreen180RotationMode);
		AppLog.verbose(TAG, "                 m_bScreenshotMode: " + m_bScreenshotMode);
		AppLog.verbose(TAG, "                 m_bSoundEffectOnOffMode: " + m_bSoundEffectOnOffMode);

		AppLog.verbose(TAG, "                 m_nRepeatMode: " + m_nRepeatMode);
		AppLog.verbose(TAG, "                 m_nPresetMode: " + m_nPresetMode);
		AppLog.verbose(TAG, "                 m_bLoudnessMaximizer: " + m_bLoudnessMaximizer);

		AppLog.verbose(TAG, "                 m_nSettingMenuType: " + m_nSettingMenuType);
		AppLog.verbose(TAG, "                 m_bSubtitlesShowOnOff: " + m_bSubtitlesShowOnOff);
		AppLog.verbose(TAG, "                 m_bSubtitlesTranslationOnOff: " + m_bSubtitlesTranslationOnOff);

		AppLog.verbose(TAG, "                 m_nSubtitlesFontSize: " + m_nSubtitlesFontSize);
		AppLog.verbose(TAG, "                 m_nSubtitlesSyncOffset_ms: " + m_nSubtitlesSyncOffset_ms);
		AppLog.verbose(TAG, "                 m_nSubtitlesFontTypeIndex: " + m_nSubtitlesFontTypeIndex);
		AppLog.verbose(TAG, "                 m_bFromTcloudList: " + m_bFromTcloudList);
	}

	/**
	 * Notified by executeNormalButton2 when the sync offset row is tapped, before any player call.
	 */
	public static interface ActionCallback
	{
		public void onPerformAction();
	}

	/**
	 * Supplies starting values for the general list. The constructor calls each of these methods
	 * once when a SettingsSource is given.
	 */
	public  interface SettingsSource
	{
		boolean isLocalPlayback();
		boolean isFromTcloud();
		String[] getSubtitlesLanguages();
		String getCurrentSubtitlesLanguage();
		boolean isAlwaysLandscape();
		boolean isScreenshotMode();

		int getScreen180RotationMode();
		int getPlaySpeedRate();
		boolean isPlaySpeedMode();
		boolean isSoundEffectMode();

		int getRepeatMode();
		int getPresetMode();

		boolean isLoudnessMaximizer();
	}

	/**
	 * Supplies starting values for the subtitles list and receives onChooserSelected from
	 * executeNormalButton2. The parser manager, dialog, file list and file getters are called only
	 * under VideoFeature.isLoopEnabled(), and isSubtitlesOption only under isRotateSupported().
	 */
	public  interface SubtitlesSource
	{

		boolean isLocalPlayback();
		boolean isFromTcloud();
		String[] getSubtitlesLanguages();
		String getCurrentSubtitlesLanguage();
		String getSubtitlesFile();
		boolean isSubtitlesShowOn();
		boolean isSubtitlesTranslationOn();
		int getSubtitlesFontSize();
		int getSubtitlesFontTypeIndex();
		int getSubtitlesSyncOffsetMs();

		com.almero.app.video.ui.player.subtitle.SubtitlesParserManager getSubtitlesParserManager();
		com.almero.app.video.ui.dialog.VideoDialogManager getSubtitlesDialog();
		com.almero.app.video.ui.player.subtitle.SubtitleFileList getSubtitlesInfo();
		boolean isSubtitlesOption();
		void onChooserSelected();
	}

	/**
	 * One row of the panel. key identifies the row for the update methods, and type is one of the
	 * three ITEM_*_TYPE constants. value holds a string state or display text and intValue a
	 * numeric state, which one depending on the row. As an inner class, each row is bound to the
	 * SettingsItem that made it.
	 */
	protected class MenuItem2
	{
		public static final int ITEM_ONOFF_TYPE = 1;
		public static final int ITEM_SPIN_TYPE = 2;
		public static final int ITEM_MENU_TYPE = 3;

		/**
		 * On/off rows hold one of these two strings as value. The update methods write them with
		 * setValue, and the make methods choose between them from a boolean field.
		 */
		public static final String ITEM_CHECKED = "ITEM_CHECKED";
		public static final String ITEM_UNCHECKED = "ITEM_UNCHECKED";
        
		public MenuItem2(String id, int nType, String l_id, String sum_id, String val, int nIntVal)
		{
			key = id;
			type = nType;
			label = l_id;
			summary= sum_id;
			value= val;

			intValue = nIntVal;
		}
        
		public String getKey() { return key; }
		public String getLabel() { return label; }
		public String getSummary() { return summary; }
		public String getValue() { return value; }
		public void setValue(String val) { value = val; }
		public void setIntValue(int nVal) { intValue = nVal; }
        
		private String key;
        private int type;
		private String label;
		private String summary;
		private String value;
		private int intValue;
	}

}
