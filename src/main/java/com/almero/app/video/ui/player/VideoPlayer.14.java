package com.almero.app.video.ui.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.almero.app.caption.CaptionResult;
import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.motion.MotionManager;
import com.almero.app.video.ui.player.nfc.NfcBeamInterface;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverSkinControl;
import com.almero.app.video.ui.player.subtitle.SubtitleFileList;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.ui.player.subtitle.SubtitlesTranslationManager;
import com.almero.app.video.ui.player.subtitles.ExtraSubtitlesModeControl;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;

import java.io.File;

public class VideoPlayer extends Activity implements SurfaceHolder.Callback,
        PlayerCore.PlayerCoreListener, PlayerControl {

	Context m_Context                                             = null;

    PlayerCore m_MediaPlayer                                      = null;
    PlayerSkinControl m_PlayerView                                = null;

	private SurfaceView mediaSurfaceView                          = null;

	private ContentResolver contentResolver                       = null;
	private SharedPreferences preferences                         = null;

	VolumeManager mediaInfo2                                      = null;
	AudioRouteHelper audioManager2                                = null;

	private SubtitlesTranslationManager controller                = null;

	private SmartCoverManager smartCoverManager                   = null;
	private SmartCoverSkinControl hdmiCallback                    = null;

	private boolean m_bIsPlaying                                  = false;
	private boolean m_bIsPrepared                                 = false;
	private boolean m_bInitKeyboardState                          = false;
	private boolean m_bInitiableVibration                         = false;

	PlayerControls playerControls                                 = null;

	VideoDialogManager dialogManager                              = null;

	private NfcBeamInterface bookmarkStore                        = null;

	boolean m_bAutoStart                                          = false;
	private boolean m_bPausedByEvent                              = false;
	boolean m_bPlayerClosing                                      = false;
	boolean m_bIsFinishing                                        = false;
	private boolean m_bCaptionSyncState                           = false;
	private boolean m_bAOTSetDisable                              = false;
	boolean m_bGroupPlay                                          = false;
	boolean m_bSubtitlesAutoResume                                = true;                  // ==> true : On , false : Off

    SubtitleFileList bindingHelper                                = null;
    MotionManager presentationPlayer                              = null;

	boolean m_bInitFromOnPause                                    = false;

	private boolean m_bLockedRotateScreen                         = false;

	HdmiInterface hdmiInterface                                   = null;

	private int m_nNumOfCashingItems                              = 5;
	private boolean m_bPitchControlSeeking                        = false;
	private int m_nNumOfCurrentPlayPosition                       = 0;
	private int m_nNumOfTotalPitchAccPosition                     = 0;
	private String m_strLastPlayingFileName                       = null;
	private boolean m_bUvpaPlayerCenterKeyPressed                 = false;
	private boolean m_bUvpaPlayerLockTouch                        = false;

	String m_strContentUri                                        = null;
	String m_strContentScheme                                     = null;
	private boolean m_bIsPlayingPoorVideo                         = false;
	private boolean m_bIsContentsExistOnIntent                    = false;
	String m_strSubTitle                                          = "";
	private int m_nPrevVideoWidth                                 = 0;
	private int m_nPrevVideoHeight                                = 0;
	int mErrorCount                                               = 0;
	private boolean mbExternalControlFile                         = false;
	private boolean m_bScreenCapture                              = false;
	private boolean m_bScreenRotate                               = false;
	boolean m_bIsOptionShows                                      = false;
	private boolean m_bIsGestureLocker                            = false;
	private boolean m_bIsTPUpdateShrink                           = false;
	private boolean m_bIsCtrlShowedByRotate                       = false;
	private boolean m_bNeedToResume                               = false;
	int m_nFindSearchSecond                                       = 0;
	int m_nFindSearchSequence                                     = 0;
	boolean m_bTmoMirrorLink                                      = false;
	private int m_nSelectedCount                                  = 0;
	private boolean m_bPauseAction                                = false;
	int m_nAlarmShowState                                         = -1;
	private int m_nPlayStateWhenPaused                            = 1;
	boolean m_bIsStandbyMode                                      = false;
	private int m_dbID                                            = -1;
	private boolean m_bErrorDialogShowing                         = false;
	private boolean m_bIsCtrlsVisible                             = true;
	private int m_nLastBufferingPercent                           = -1;
	private int m_nAudioTrackIndex_backup                         = -1;
	private int m_nCurrentBufferingPercent                        = 0;
	boolean m_bPlayElapseMode                                     = false;
	private boolean m_bSeamlessInstallPause                       = false;
	private boolean m_bRemoteOff                                  = false;
	private boolean m_bAddedPlayListCount                         = false;
	private boolean m_bPlayWhenHoldState                          = false;
	private long m_nFileModifyTime_ms                             = -1L;
	private long m_nFileSize_byte                                 = -1L;
	Menu m_OptionsMenu                                            = null;
	private int m_nInfoMessage                                    = 0;
	private boolean m_bHWCodecNotSupport                          = false;
	SubtitlesParserManager m_SubtitlesParserManager              = null;
	String[] m_strSubtitlesLanguageList                           = null;
	String m_strCurrentSubtitleLanguage                           = "";
	private String m_strAbsolutePath                              = null;
	String m_strSubtitlesPath                                     = null;
	private Boolean m_bLoadingSubtitlesFile                       = false;
	boolean m_bExistSubtitlesFile                                 = false;
	private boolean m_bCanShowMultiplePlaylist                    = false;
	int m_nSubtitlesSyncOffset_ms                                 = 0;
	private int m_nLastSubtitlesIndex                             = 0;
	private int m_nLastSubtitlesIndex2                            = 0;
	private ExtraSubtitlesModeControl bookmarkManager             = null;
	private int m_nAudioTrackIndexSelected                        = 0;
	boolean m_bIsDeviceMode                                       = false;
	private int m_nUnknownOutput                                  = 0;
	private int m_nOldSeek                                        = 0;
	int m_flagaux                                                 = 0;
	private String[] m_strRatingInfo                              = null;
	int m_nPlaySpeedRate                                          = -1;
	boolean m_bPausePressedInClosing                              = false;
	private PresentationMediaRouterManager presentationHelper     = null;
	boolean m_bIsMediaMounted                                     = false;
	private boolean m_bDLP                                        = false;
	int drmMedia                                                  = 0;
	private boolean m_bCallBySec                                  = false;
	private boolean m_bContentInfoLoaded                          = false;
	Handler m_handler                                             = new VideoPlayerHandler(this);
	protected VideoDialogManager.AotDicDismissListener dialogListener2 = new AppsplayDownloadListener(this);

	/**
	 * Clears per-content state before new content is loaded. It dismisses dialogs, closes the
	 * options menu, and resets the player core and views; playbackState is passed on to the view
	 * resets.
	 */
	public void resetPlaybackState(boolean playbackState)
	{
		m_strContentUri = null;
		m_strContentScheme = null;
		m_bIsPlayingPoorVideo = false;
		m_bIsContentsExistOnIntent = false;
		m_strSubTitle = "";
		m_nPrevVideoWidth = 0;
		m_nPrevVideoHeight = 0;
		mErrorCount = 0;
		mbExternalControlFile = false;
		m_bScreenCapture = false;
		m_bScreenRotate = false;

		if(!VideoFeature.supportsPlaylist()) {
			m_bIsOptionShows = false;
		}

		dialogManager.dismissAllDialogs(false);

		m_bIsGestureLocker = false;

		if(VideoFeature.supportsRotation()) {
			m_bIsTPUpdateShrink = false;
			m_bIsCtrlShowedByRotate = false;
			if(m_bNeedToResume)
			{
				if(audioManager2 != null) audioManager2.setRouteEnabled(false);

				if(VideoFeature.isLowBatteryMode()) {
					if(VideoFeature.supportsMhl()) {
						if(VideoFeature.isLandscapeLocked()) {
							setZoomLevel(8);
						}
					}
				}

				if(VideoFeature.supportsDlnaRender()) {
					if(m_PlayerView != null) {
						m_PlayerView.setKeepScreenOn(false, true);
					}
				}

				// Clearing the flag makes the route and screen steps above run only once per
				// pending resume.
				m_bNeedToResume = false;

				if(VideoFeature.isScreenCapture()) {
					if(VideoFeature.isScreenCaptureMirror()) {
						if(isSubtitleEnabled()) {
							setPowerKey2(false);
						}
					}
				}
			}

			m_nFindSearchSecond = 0;
			m_nFindSearchSequence = 0;

			m_bTmoMirrorLink = false;
			m_nSelectedCount = 0;
		}

		m_bPauseAction = false;
		m_nAlarmShowState = -1;

		// The stored paused state goes back to 1, not 0, for new content.
		m_nPlayStateWhenPaused = 1;
		AppLog.logDebug("VideoPlayer_Video", "m_nPlayStateWhenPaused: " + m_nPlayStateWhenPaused);
		m_bIsStandbyMode = false;

		m_dbID = -1;

		if(VideoFeature.isSplitScreenDisabled()) {
			m_bErrorDialogShowing = false;
		}
		m_bIsCtrlsVisible = true;

		m_nLastBufferingPercent = -1;
		m_nAudioTrackIndex_backup = -1;
		m_nCurrentBufferingPercent = 0;

		if(VideoFeature.isRemoteOff() || VideoFeature.isActualSizeEnabled()
				|| VideoFeature.isPipEnabled() || VideoFeature.supportsZoomGesture()
				|| VideoFeature.isHdmiOutSupported())
		{
			setSkinHidden(false);
			setIsShowingDialogPopup2(false);
		}

		if(VideoFeature.isRemoteOff() || (VideoFeature.isAotDictionaryActive() && VideoFeature.isDefaultDictEnabled())) {
			m_bPlayElapseMode = false;
		}

		m_bSeamlessInstallPause = false;
		m_bRemoteOff = false;
		m_bAddedPlayListCount = false;
		m_bPlayWhenHoldState = false;
		m_nFileModifyTime_ms = -1L;
		m_nFileSize_byte = -1L;

		// The menu is closed and dropped so a menu built for the previous content is not reused.
		if(m_OptionsMenu != null) {
			m_OptionsMenu.close();
			m_OptionsMenu = null;
		}

		if(VideoFeature.isWifiDisplayActive() && playerControls != null) {
			playerControls.resetSubtitles();
		}

		m_nInfoMessage = 0;
		m_bHWCodecNotSupport = false;

		if(VideoFeature.supportsDlnaPlus()) {
			refreshUi();
		}

		if(m_SubtitlesParserManager != null)
			m_SubtitlesParserManager.reset();

		m_strSubtitlesLanguageList = null;
		m_strCurrentSubtitleLanguage = "";

		m_strAbsolutePath = null;
		m_strSubtitlesPath = null;
		m_bLoadingSubtitlesFile = false;
		m_bExistSubtitlesFile = false;

		m_bCanShowMultiplePlaylist = false;
		m_nSubtitlesSyncOffset_ms = 0;

		// -1 means nothing has been shown yet, so the first caption of the next content is never
		// skipped as a repeat.
		m_nLastSubtitlesIndex = -1;
		m_nLastSubtitlesIndex2 = -1;
		m_nAudioTrackIndexSelected = 0;

		m_bIsDeviceMode = false;

		if(!isSubtitleSupported()) {
			onLoadingOrBufferingStop();
		}

		if(VideoFeature.isRatingPanelEnabled()) {
			m_nUnknownOutput = 0;
			m_nOldSeek = 0;
			m_flagaux = 0;
			m_strRatingInfo = null;
		}

		if(m_MediaPlayer != null)
			m_MediaPlayer.reset();

		if(m_PlayerView != null) {
			m_PlayerView.resetState(playbackState);
			if(isPresentationActive() && presentationHelper != null) {
				presentationHelper.resetPresentationState();
			}
		}

		if(VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror()
				&& getCurrentAudioTrack() == 2 && hdmiCallback != null) {
			hdmiCallback.resetControls(playbackState);
		}

		if(VideoFeature.isMiracastActive() && isPlaybackSuspended() && hdmiInterface != null) {
			hdmiInterface.clearHdmiImage();
		}

		if(VideoFeature.isAotDictionaryActive() && controller != null) {
			controller.reset();
		}

		// The play speed goes back to -1, with the speed control shown but disabled.
		if(VideoFeature.isSlowMotionEnabled()) {
			m_PlayerView.setPlaySpeedShown(true);
			m_nPlaySpeedRate = -1;
			m_PlayerView.setPlaySpeedIndex(-1);
			m_PlayerView.setPlaySpeedEnabled(false);
			AppLog.logInfo("VideoPlayer_Video", "mPlaySpeedRate : " + m_nPlaySpeedRate);

			if(VideoFeature.isHoldKeyOff()) {
				mediaInfo2.setVolumeZero2(false);
			}
		}

		if(VideoFeature.isScanEnabled()) {
			m_bPausePressedInClosing = false;
		}

		if(VideoFeature.isRotateSupported()) {
			m_bIsMediaMounted = false;
			m_bDLP = false;
			drmMedia = 0;
		}

		if(VideoFeature.supportsCameraAssist()) {
			m_bCallBySec = false;
		}
	}

	/**
	 * Fresh subtitle setup, never a loop replay.
	 */
	protected void preProcessSubtitles()
	{
		AppLog.logVerbose("VideoPlayer_Video", "preProcessSubtitlesParser()");
		preProcessSubtitlesParser2(false);
	}

	/**
	 * Resets per-file subtitle state, works out the start time and external subtitle path, then
	 * hands the path to the parser. When bAbPlayingLoop is true the same content is being
	 * replayed, so the sync offset and an already chosen subtitle path are kept.
	 */
	protected void preProcessSubtitlesParser2(boolean bAbPlayingLoop)
	{
		AppLog.logDebug("VideoPlayer_Video", "preProcessSubtitlesParser()  firstCalled: " + bAbPlayingLoop);

		// Without this feature every call is treated as a fresh start, whatever the caller passed.
		if(!VideoFeature.isLoopEnabledAlt()) {
			bAbPlayingLoop = false;
		}

		m_strAbsolutePath = null;
		m_bExistSubtitlesFile = false;
		if(bAbPlayingLoop == false){
			m_nSubtitlesSyncOffset_ms = 0;
		}

		m_nLastSubtitlesIndex = -1;
		m_nLastSubtitlesIndex2 = -1;
		m_bIsDeviceMode = false;

		int nStartTime_ms;
		// For a fresh start with a path already set, or a launch that is not auto-start, the file
		// lookup and bookmark are skipped and subtitles start at 0.
		if ((m_strSubtitlesPath != null && bAbPlayingLoop == false) || m_bAutoStart == false) {
			// keep a previously chosen subtitle file only if it is still a valid subtitle file
			if(m_strSubtitlesPath != null && VideoUtil.isSubtitleFile(m_strSubtitlesPath) == false) {
				m_strSubtitlesPath = null;
			}
			nStartTime_ms = 0;
		}
		else if (m_strContentScheme != null) {
			if (m_strContentScheme.equals("content")) {
				if (VideoUtil.isUriFromContentProvider2(m_strContentUri, false) == false) {
					AppLog.logDebug("VideoPlayer_Video", "content is not external file");
				}
				else
					refreshContentInfo();
			}
			else if (m_strContentScheme.equals("file")) {
				// Percent escapes in the stored URI string are decoded before the string is used
				// as a file path.
				m_strAbsolutePath = Uri.decode(m_strContentUri);
				try
				{
					File file = new File(m_strAbsolutePath);
					// Size and modify time are recorded only when the file exists. Otherwise they
					// keep their earlier values, which are -1 after resetPlaybackState.
					if(file.exists())
					{
						AppLog.logInfo("VideoPlayer_Video", m_strAbsolutePath + " is exist");
						m_nFileModifyTime_ms = file.lastModified();
						m_nFileSize_byte = file.length();
					}
				}
				catch (NullPointerException e) {
					e.printStackTrace();
				} catch (SecurityException SE) {
					SE.printStackTrace();
				} catch(Exception  ex){
					AppLog.logVerbose("VideoPlayer_Video", "error: " + ex.getMessage(), ex);
				}
			}

			// The bookmark start time and the subtitle lookup both need a non-empty local path;
			// without one, subtitles start at 0.
			if (m_strAbsolutePath != null && m_strAbsolutePath.length() > 0) {
				AppLog.logDebug("VideoPlayer_Video", "m_strAbsolutePath : " + m_strAbsolutePath);
				nStartTime_ms = getBookmark4(0);
				AppLog.logDebug("VideoPlayer_Video", "nStartTime_ms : " + nStartTime_ms);

				// On a loop replay, a subtitle path that is already set is kept rather than
				// replaced by the one found next to the video.
				if ((bAbPlayingLoop == false) || (m_strSubtitlesPath == null))
				    m_strSubtitlesPath = VideoUtil.findExternalSubtitlePath(m_strAbsolutePath);
			}
			else {
				nStartTime_ms = 0;
			}
		}
		else {
			nStartTime_ms = 0;
		}

		// An empty path counts as no subtitle file and hides the subtitle layout.
		if(m_strSubtitlesPath != null && m_strSubtitlesPath.length() > 0) {
			m_bExistSubtitlesFile = true;
			if(isSubtitlesEnabled())
			{
				setSubtitlesLayoutShow2(true);
			}
		}
		else {
			setSubtitlesLayoutShow2(false);
		}

		if(VideoFeature.isSafeBoxEnabled()) {
			if(isFromSafeBoxFlag()) {
				if(bindingHelper != null) bindingHelper.setSafeBoxPath(m_strSubtitlesPath);
			}
		}
		AppLog.logDebug("VideoPlayer_Video", "m_bExistSubtitlesFile : " + m_bExistSubtitlesFile);

		AppLog.logInfo("VideoPlayer_Video", "preProcessSubtitlesParser()  m_SubtitlesParserManager: " + m_SubtitlesParserManager);
		// The parser is created only once, and only that creation receives nStartTime_ms. Later
		// calls just load the new path.
		if(m_SubtitlesParserManager == null) {
			m_SubtitlesParserManager = new SubtitlesParserManager(m_strSubtitlesPath, m_handler, nStartTime_ms);
		}
		else {
			m_SubtitlesParserManager.loadFile(m_strSubtitlesPath);
		}

		// Keeps the player core in step with m_bExistSubtitlesFile.
		if (m_MediaPlayer != null)
			m_MediaPlayer.setSubtitlesRunning(m_bExistSubtitlesFile);
	}

	/**
	 * Runs after the parser has loaded. It records whether captions and languages exist, picks a
	 * language, and shows the layout only when subtitles can be displayed now.
	 */
	protected void processSubtitles()
	{
		AppLog.logDebug("VideoPlayer_Video", "  In ");

		if(m_bExistSubtitlesFile == true && m_SubtitlesParserManager != null) {

			m_bCanShowMultiplePlaylist = m_SubtitlesParserManager.hasSubtitles();
			m_strSubtitlesLanguageList = m_SubtitlesParserManager.getLanguages();

			if(m_bCanShowMultiplePlaylist && m_strSubtitlesLanguageList!=null && m_strSubtitlesLanguageList.length>0)
			{
				// With this feature the previously chosen language is restored; otherwise the
				// parser picks one.
				if(VideoFeature.supportsRotateScreen()) {
					restoreSubtitlesLanguage();
				}
				else {
					m_strCurrentSubtitleLanguage=m_SubtitlesParserManager.selectAutoLanguage();
				}
			}

			if(isSubtitlesDisplayable()){
				setLooping(true);
				setSubtitlesLayoutShow2(true);
			}
		}
	}

	/**
	 * Joins the text rows of every language entry into one block and shows it, unless the same
	 * caption indices were already shown.
	 */
	protected void displaySubtitlesData(CaptionResult[] _captionData, boolean _isForceUpdate){

		boolean bExistNewSubtitles = false;
		StringBuffer sbBuf = new StringBuffer("");

		// Null or empty input leaves the displayed text and the stored indices unchanged.
		if(_captionData == null || _captionData.length == 0) {
			AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: captionData == null || captionData.length == 0 ");
			return;
		}

		AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: m_nLastSubtitlesIndex =" + m_nLastSubtitlesIndex + " captionData.length =" + _captionData.length);

		// A forced update skips the repeat check and draws the same caption again.
		if(_isForceUpdate == false) {
			// With two or more entries, the draw is skipped only when both of the first two
			// indices match the last shown pair. A change in either language redraws.
			if(_captionData.length >= 2) {
				if(	(_captionData[0].getIndex() == m_nLastSubtitlesIndex) &&
						(_captionData[1].getIndex() == m_nLastSubtitlesIndex2) ){
					AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: captionData[0].getIndex() " + _captionData[0].getIndex()
							+ ", captionData[1].getIndex() " + _captionData[1].getIndex());
					AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: Current index == Previous Index, active multi language");
					return;
				}
			} else {
				if(_captionData[0].getIndex() == m_nLastSubtitlesIndex) {
					AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: Current index == Previous Index");
					return;
				}
			}
		}

		int nLang = 0;
		for(nLang = 0; nLang < _captionData.length; ++nLang) {
			AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: Lang Index -> " + nLang + ", Caption getIndex ->" + _captionData[nLang].getIndex() );
			AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: getTime ->" + _captionData[nLang].getStartTime());

			// A -1 index is honoured only in the first entry. It is still stored, so the next real
			// caption is never taken for a repeat.
			if((nLang == 0) && (_captionData[0].getIndex() == -1)) {
				m_nLastSubtitlesIndex = _captionData[0].getIndex();
				// an index of -1 means no caption: the empty text clears the displayed one
				bExistNewSubtitles = true;
				break;
			}
			String[] _tmpCaption = _captionData[nLang].getTexts();

			if (_tmpCaption != null) {
				AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: getText ->" + _tmpCaption[0]);
				for( int irow = 0; irow < _tmpCaption.length ; irow++){
					// Rows that are just "&nbsp;" or "&nbsp" (any case) are dropped but still
					// count as new subtitles, so a caption made only of them clears the displayed
					// text.
					if( !(_tmpCaption[irow].equalsIgnoreCase("&nbsp;") || _tmpCaption[irow].equalsIgnoreCase("&nbsp")) ) {
						// Rows are joined by newlines, with none before the first. For example,
						// rows "A" and "B" give "A\nB".
						if(sbBuf.length() > 0)
							sbBuf.append('\n');
						sbBuf.append(_tmpCaption[irow]);
					}
					else {
						AppLog.logVerbose("VideoPlayer_Video", "Do not append &nbsp");
					}
					bExistNewSubtitles = true;
				}
			}
			// This is always the first entry's index, whatever nLang is. The second language's
			// index is kept separately below so the repeat check can compare both.
			m_nLastSubtitlesIndex = _captionData[0].getIndex();
			if(nLang == 1) m_nLastSubtitlesIndex2 = _captionData[1].getIndex();
		}

		AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: bExistNewSubtitles ->" + bExistNewSubtitles);

		if (bExistNewSubtitles) {
			// Text goes to exactly one surface: the presentation display when it is active,
			// otherwise the on-screen controls.
			if(isPresentationActive()) {
				if(presentationHelper != null) presentationHelper.setSubtitleText(sbBuf);
			}
			else playerControls.setSubtitleText(sbBuf);

			if(VideoFeature.isInfoPanel()){
				if(isOrientationLocked()) {
					bookmarkManager.setSubtitlesText2(sbBuf, m_nLastSubtitlesIndex, _captionData);
				}
			}
		}
	}

	public void searchSubtitlesData(int _offSetValue){
		int nOnTime = 0;
		nOnTime = _offSetValue;
		AppLog.logDebug("VideoPlayer_Video", "searchSubtitlesData  -->" + nOnTime + ", m_nSubtitlesSyncOffset_ms: "+m_nSubtitlesSyncOffset_ms);

		// The sync offset is subtracted from the position and the result is clamped at 0. For
		// example, 3000 ms with an offset of 5000 gives 0, and with an offset of -2000 gives 5000.
		nOnTime -= m_nSubtitlesSyncOffset_ms;
		if(nOnTime < 0)
			nOnTime = 0;

		if (m_SubtitlesParserManager != null) {
			m_SubtitlesParserManager.startSearch(nOnTime);
		}
		else {
			AppLog.logWarning("VideoPlayer_Video", "m_SubtitlesParserManager is null ");
		}
	}

	/**
	 * True only when a subtitle file was found and the parser reported captions in it.
	 */
	boolean hasSubtitles(){
		return (m_bExistSubtitlesFile && m_bCanShowMultiplePlaylist);
	}

	/*
	 * Check if subtitle is available
	 */
	boolean hasSubtitlesToShow(){

		boolean retValue = false;

		if( VideoFeature.isLoopEnabled() ){

			// With the loop feature, a non-empty bindingHelper list while playback is suspended
			// also counts, even without a subtitle file.
			if ( isPlaybackSuspended() && bindingHelper != null && bindingHelper.getCount() > 0)
				retValue |= true;
			retValue |= hasSubtitles();
		}
		else {
			retValue = hasSubtitles();
		}

		return retValue;
	}

	public boolean isSubtitlesFileExists(){
		return m_bExistSubtitlesFile;
	}

	/**
	 * Subtitles appear on one surface at a time. Showing them on one hides the other, but hiding
	 * them leaves the other as it was.
	 */
	public void setSubtitlesLayoutShow2(boolean bShow){
		AppLog.logDebug("VideoPlayer_Video", "setSubtitlesLayoutShow bShow -->"+bShow);
		if(isPresentationActive()) {
			if(presentationHelper != null) presentationHelper.setSubtitlesVisible(bShow);
			if(playerControls != null) {
				if(bShow) playerControls.setSubtitleVisible(false);
			}
		}
		else {
			if(playerControls != null) playerControls.setSubtitleVisible(bShow);
			if(presentationHelper != null) {
				if(bShow) presentationHelper.setSubtitlesVisible(false);
			}
		}
	}

	public int getSubtitlesSyncOffset()
	{
		return m_nSubtitlesSyncOffset_ms;
	}

	/**
	 * The offset is in ms and is subtracted from the position in searchSubtitlesData. It is
	 * persisted under "subtitles_sync_offset" only when the feature is on, and commit writes it
	 * synchronously.
	 */
	public void setSubtitlesSyncOffset(int _subtitlesSyncOffset)
	{
		m_nSubtitlesSyncOffset_ms = _subtitlesSyncOffset;
		if(VideoFeature.isRotationLock()){
			SharedPreferences.Editor edit = preferences.edit();
			edit.putInt("subtitles_sync_offset", m_nSubtitlesSyncOffset_ms);
			edit.commit();
		}
	}

	public void resetSubtitlesIndex()
	{
		m_nLastSubtitlesIndex = -1;
		m_nLastSubtitlesIndex2 = -1;
	}

	public boolean isSubtitlesDisplayable()
	{
		return isPlaybackSuspended() && hasSubtitles() && isSubtitlesEnabled();
	}

	/**
	 * Returns null when there are no captions or languages, and in that case also clears the
	 * current language.
	 */
	public String[] getSubtitlesLanguageList(){

		String [] strSubtitlesLanguageList = null;

		if(m_bCanShowMultiplePlaylist==true &&
				m_strSubtitlesLanguageList!=null &&
				m_strSubtitlesLanguageList.length>0 ){

			strSubtitlesLanguageList = VideoUtil.buildSubtitlesLanguageArray(m_strSubtitlesLanguageList);

		}else {
			m_strCurrentSubtitleLanguage = "";
		}

		if(strSubtitlesLanguageList != null) {
			AppLog.logDebug("VideoPlayer_Video", "strSubtitlesLanguageList's length -->"+strSubtitlesLanguageList.length);
		}

		return strSubtitlesLanguageList;
	}

	/**
	 * Backed by m_bSubtitlesAutoResume, which starts true and is left untouched by
	 * resetPlaybackState, so the choice carries across content.
	 */
	public boolean isSubtitlesEnabled()
	{
		return m_bSubtitlesAutoResume;
	}

	public void setSubtitlesEnabled(boolean bCaptionOn)
	{
		AppLog.logVerbose("VideoPlayer_Video", " Old Value : " + m_bSubtitlesAutoResume + ", New Value : " + bCaptionOn);
		m_bSubtitlesAutoResume = bCaptionOn;
	}

	/**
	 * Only the translation controller is touched here; the player core is not paused by this
	 * method.
	 */
	@Override
	public void pausePlayback() {
		if( this.controller != null ) controller.dispatchPendingWord();
	}

	@Override
	public void resumePlayback() {
		if( this.controller != null ) controller.resumeAfterTranslation();
		if (this.m_PlayerView != null) this.m_PlayerView.refreshSubtitleSpan(true);
	}

	/**
	 * Shows a dialog for the dictionary app state and returns true only when one was shown. State
	 * 3 names the full dictionary, 1 the disabled mini dictionary and 2 the deleted mini
	 * dictionary; 0 and any other value show nothing.
	 */
	public boolean showAOTDicDeletedOrDisabledDialog()
	{
		String text;
		boolean ret = false;
		int resId = R.string.app_name_dictionary;
		AppLog.logVerbose("VideoPlayer_Video", "showAOTDicDeleted_N_DisabledOneButtonDialog()");
		if(controller != null) {
			int nAOTDicAppState = controller.getAotDicAppState();
			AppLog.logDebug("VideoPlayer_Video", "nAOTDicAppState: " + nAOTDicAppState);
			if(nAOTDicAppState == 0)
			{
				AppLog.logDebug("VideoPlayer_Video", "return false");
			}
			else
			{
				if(nAOTDicAppState == 3)
				{
					// For state 3, resId stays app_name_dictionary and both format arguments use
					// that same name.
					text = String.format(m_Context.getString(R.string.mini_dictionary_deleted_N_download_from_appsplay), m_Context.getString(R.string.app_name_dictionary), m_Context.getString(R.string.app_name_dictionary));
				}
				else
				{
					if(nAOTDicAppState == 1)
					{
						text = String.format(m_Context.getString(R.string.mini_dictionary_disabled_N_enable_apps), m_Context.getString(R.string.app_name_mini_dictionary));
						resId = R.string.app_name_mini_dictionary;
					}
					else
					{
						if(nAOTDicAppState != 2)
						{
							AppLog.logDebug("VideoPlayer_Video", "return false");
							return ret;
						}
						text = String.format(m_Context.getString(R.string.mini_dictionary_deleted_N_download_from_appsplay), m_Context.getString(R.string.app_name_mini_dictionary), m_Context.getString(R.string.app_name_mini_dictionary));
						resId = R.string.app_name_mini_dictionary;
					}
				}

				// Other dialogs are hidden before this one is shown.
				hideDialogs();
				dialogManager.showAotDicDeletedDialog(nAOTDicAppState, text, resId, false, dialogListener2);

				AppLog.logDebug("VideoPlayer_Video", "return true");
				ret = true;
			}
		}
		else
		{
			AppLog.logDebug("VideoPlayer_Video", "return false");
		}
		return ret;
	}
}
