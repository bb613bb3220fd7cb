/*
 * Drives the extra subtitles panel of the video player: a current-line text view, a scrollable
 * list of all subtitle lines, a play/pause button, a progress bar with a time label, and
 * action-bar buttons for language, block repeat and sync reset. The host VideoPlayer pushes state
 * in through changeDisplayMode, setSubtitlesInfo, setCurrentTime and setSubtitlesText2, and this
 * class reshapes its views to match. Button handlers change the language, visibility or repeat
 * state, then call refreshSubtitles, which rebuilds the list adapter and asks the player to search
 * subtitles at the current time. Block repeat is enforced in setCurrentTime, which seeks back once
 * playback passes the saved range.
 */
package com.almero.app.video.ui.player.subtitles;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.app.caption.CaptionEntry;
import com.almero.app.caption.CaptionResult;
import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.widget.ProgressView;

import java.util.ArrayList;

/**
 * setupCustomActionBar must run before any path that touches the action-bar views
 * (updateCustomActionBarItems, clearAnimations, the language and repeat button updates), because
 * those fields stay null until then.
 */
public class ExtraSubtitlesModeControl {
	/**
	 * Also cast to VideoPlayer in the constructor, so the same object serves as both Context and
	 * player.
	 */
	Context context = null;
	private View rootView = null;
	
	VideoPlayer videoPlayer = null;
	AudioRouteHelper settings = null;
	ToastManager messageDialog = null;
	
	/**
	 * Total length in milliseconds; it scales the progress bar, clamps the repeat range and
	 * chooses the hour format.
	 */
	private int duration = 0;
	private boolean hourFormat = false;
	
	/**
	 * Last known play position in milliseconds, set by setCurrentTime, changeDisplayMode and
	 * seekTo.
	 */
	int currentPlayTime = 0;
	
	/**
	 * Either a language key from the parser or the literal "SUBTITLES_LANG_ALL", which selects all
	 * languages at once.
	 */
	private String currentSubtitlesLang;
	private String[] subtitleLanguages = null;
	private String firstLanguage = null;
	private String secondLanguage = null;
	/**
	 * True when some language label is neither the KRCC nor the ENCC label; updateLanguageButton
	 * then shows the numbered language icons.
	 */
	private boolean hasOtherLanguage = false;	
	private boolean allLanguage;	
	private boolean filterEnabled = false;
	
	private RelativeLayout modeLayout = null;
	private RelativeLayout bottomLayout = null;
	private RelativeLayout playPauseLayout = null;
	
	private RelativeLayout languageLayout = null;
	private ImageButton languageButton = null;
	private RelativeLayout repeatLayout = null;
	private ImageButton repeatButton = null;
	
	private RelativeLayout playSpeedLayout = null;
	private RelativeLayout.LayoutParams playSpeedParams = null;
	private RelativeLayout optionMenuLayout = null;
	
    private ImageButton playPauseButton = null;
    TextView nowSubtitlesButton = null;
    private TextView resetSyncButton = null;
    
    TextView subtitlesTextView = null;
    
    private TextView playTimeInfoView = null;
    private ProgressView progressView = null;       
    
    ListView allSubtitlesList = null;
    private TextView helpTextView = null;
    
    private RelativeLayout presentationInfoLayout = null;
    
    private SubtitlesParserManager subtitleProvider = null;
    SubtitlesWholeListAdapter subtitleAdapter = null;
    /**
     * While true, each new subtitle index scrolls the list to the current line and the
     * now-subtitles button stays hidden; onClickNowSubtitles and refreshSubtitles set it back to
     * true.
     */
    boolean autoSelectFromTop = true;
    
    private boolean subtitlesVisible = true;
    
    /**
     * Block repeat is in effect; onClickRepeat keeps it true only if updateBlockRepeatData built a
     * range.
     */
    boolean blockRepeatRunning = false;
    /**
     * Unpadded list item captured when repeat starts; setSubtitlesText2 ignores incoming text
     * whose times fall outside it.
     */
    private CaptionEntry currentSubtitleBlock = null;
    /**
     * Padded, offset-adjusted and clamped copy of currentSubtitleBlock that setCurrentTime loops
     * over.
     */
    private CaptionEntry blockRepeatRange = null;
    
    /**
     * 0 hides the panel; 1 shows it with the language and repeat action-bar items; 2 shows it with
     * the reset-sync button when an offset is set.
     */
    int extraSubtitlesMode = 0;
    
    private Typeface subtitlesTypeface = null;
    private Animation pushDownOutAnim = null;
    private Animation pushDownAnim = null;

    /**
     * Each listener and the handler gets this instance, so one object of each type serves every
     * view it is attached to.
     */
    private View.OnTouchListener touchListener = new HoldTouchListener(this);
    private View.OnClickListener clickListener = new SubtitlesClickListener(this);
    private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new SubtitlesItemClickListener(this);
	Handler handler = new FastScrollHandler(this);
	
	/**
	 * ctx must be a VideoPlayer, otherwise the cast below throws ClassCastException.
	 */
	public ExtraSubtitlesModeControl(View parent, Context ctx) {
		AppLog.i("ExtraSubtitlesModeControl_VideoPlayer","ExtraSubtitlesModeControl");
	
		context = ctx;
		rootView = parent;

		videoPlayer = (VideoPlayer)ctx;
		settings = videoPlayer.getTimeHelper();
		messageDialog = videoPlayer.getDialogHelper();
		modeLayout = (RelativeLayout)rootView.findViewById(R.id.extraSubtitlesModeLayout);
		bottomLayout = (RelativeLayout)rootView.findViewById(R.id.extraSubtitlesModeBottomLayout);
		playPauseLayout = (RelativeLayout)rootView.findViewById(R.id.extraSubtitlesModePlayPauseLayout);
    	playPauseButton = (ImageButton)rootView.findViewById(R.id.btnSubtitlesStudyPlayPause);
    	nowSubtitlesButton = (TextView)rootView.findViewById(R.id.txtBtnNowSubtitles);
    	resetSyncButton = (TextView)rootView.findViewById(R.id.txtBtnResetSync);

		subtitlesTextView = (TextView)rootView.findViewById(R.id.txtExtraSubtitlesTextView);
		
		playTimeInfoView = (TextView)rootView.findViewById(R.id.txtExtraSubtitlesPlaytimeInfo);
		progressView = (ProgressView)rootView.findViewById(R.id.progressViewExtraSubtitles);
		// The progress bar only displays position here; it takes no clicks or focus.
		progressView.setClickable(false);
		progressView.setFocusable(false);		
		
		allSubtitlesList = (ListView)rootView.findViewById(R.id.listAllSubtitles);
		helpTextView = (TextView)rootView.findViewById(R.id.txtHelpSubtitlesStudy);		
		// The presentation info layout is looked up only when rotation is supported, and
		// setPresentationInfoVisibility checks both conditions before using it.
		if (VideoFeature.isRotateSupported()) {
			presentationInfoLayout = (RelativeLayout)rootView.findViewById(R.id.extraSubtitlesModePresentationInfoLayout);
		}
		
		playPauseButton.setOnTouchListener(touchListener);
		nowSubtitlesButton.setOnTouchListener(touchListener);
		resetSyncButton.setOnTouchListener(touchListener);
		
		playPauseButton.setOnClickListener(clickListener);
		nowSubtitlesButton.setOnClickListener(clickListener);
		resetSyncButton.setOnClickListener(clickListener);
		
		allSubtitlesList.setOnScrollListener(scrollListener);
		allSubtitlesList.setOnItemClickListener(itemClickListener);
		
		if( !VideoFeature.isLowPowerOff() ) {
			playPauseButton.setFocusable(false);
			allSubtitlesList.setFocusable(false);
			nowSubtitlesButton.setFocusable(false);
		}
		
		VideoFeature.isBluetoothOn();
		// Both animations load only under this feature; showControlPanel and hideControlPanel
		// check supportsPlayback before starting them.
		if( VideoFeature.supportsPlayback() ) {
			pushDownAnim = AnimationUtils.loadAnimation(context, R.anim.push_down);
			pushDownOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
		}
		
		// The panel starts in auto-scroll mode with its play/pause button hidden.
		autoSelectFromTop = true;
		hideControlPanel(false);
	}
	
	/**
	 * Binds the language and repeat buttons in the supplied action bar to the same touch and click
	 * listeners as the panel buttons; a null layout leaves every action-bar field null.
	 */
	public void setupCustomActionBar(RelativeLayout layout) {
		if (layout != null) {
			languageLayout = (RelativeLayout)layout.findViewById(R.id.studyLanguageLayout);
			languageButton = (ImageButton)layout.findViewById(R.id.studyLanguageBtn);
			repeatLayout = (RelativeLayout)layout.findViewById(R.id.studyRepeatLayout);
			repeatButton = (ImageButton)layout.findViewById(R.id.studyRepeatBtn);
	    	languageButton.setOnTouchListener(touchListener);
	    	repeatButton.setOnTouchListener(touchListener);
			languageButton.setOnClickListener(clickListener);
			repeatButton.setOnClickListener(clickListener);
			if( !VideoFeature.isLowPowerOff() ) {
				languageButton.setFocusable(false);
				repeatButton.setFocusable(false);
			}
			if (VideoFeature.isSlowMotionEnabled()) {
				playSpeedLayout = (RelativeLayout)layout.findViewById(R.id.playSpeedLayout);
				playSpeedParams = (RelativeLayout.LayoutParams)playSpeedLayout.getLayoutParams();
			}
			// Without the bookmark option menu there is no item to the right of repeat, so the
			// repeat layout takes the clock margin and aligns to the parent's right edge.
			if (VideoFeature.isBookmarkEnabled()) {
				optionMenuLayout = (RelativeLayout)layout.findViewById(R.id.optionMenuLayout);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) repeatLayout.getLayoutParams();
	            params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.custom_actionbar_clock_right_margin);
	            repeatLayout.setLayoutParams(params);
	            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
		}
	}
	
	/**
	 * The condition matches the one under which updateTextMargin returns early.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (VideoFeature.supportsAudioRoute() || !VideoFeature.isOverlayNavBar())
			updateListLayout();
	}
	
	/**
	 * Acts only on a real change of state, so calling it twice with the same flag does nothing.
	 */
	public void setBottomLayoutVisible(boolean show) {
		if (bottomLayout != null) {
			int visibility = bottomLayout.getVisibility();
			if (show && visibility == View.GONE) {
				bottomLayout.setVisibility(View.VISIBLE);
				playTimeInfoView.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.VISIBLE);
				// While the bottom bar shows, the subtitle text sits with no bottom margin; once
				// the bar is gone it gets the subtitles_bottom_margin dimension instead.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitlesTextView.getLayoutParams();
				params.bottomMargin = 0;
				subtitlesTextView.setLayoutParams(params);
			} else if (!show && visibility == View.VISIBLE) {
				bottomLayout.setVisibility(View.GONE);
				playTimeInfoView.setVisibility(View.GONE);
				progressView.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitlesTextView.getLayoutParams();
				params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.subtitles_bottom_margin);
				subtitlesTextView.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * bUpdateUI only controls whether the push-down animation runs; the visibility and layout
	 * changes happen either way.
	 */
	public void showControlPanel(boolean bUpdateUI) {
		AppLog.d("ExtraSubtitlesModeControl_VideoPlayer","setShowExtraSubtitlesModeControlPanel ");
		if( bUpdateUI && VideoFeature.supportsPlayback() && VideoFeature.hasSkyDictionary() ) {
			playPauseButton.startAnimation(pushDownAnim);
		}
		// In picture-in-picture with forced-hidden subtitles, the play/pause button keeps whatever
		// visibility it already has.
		boolean setVisibility = true;
		if (VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()) {
			setPresentationInfoVisibility(View.GONE);
			if (videoPlayer.isForceHideSubtitles()) {
				setVisibility = false;
			}
		}
		if (setVisibility) {
			playPauseButton.setVisibility(View.VISIBLE);
		}
		// The now-subtitles button shows only while auto-scroll is off, so the user can jump back
		// to the current line.
		if (!autoSelectFromTop) {
			updateListLayout();
			nowSubtitlesButton.setVisibility(View.VISIBLE);
		}
		if (videoPlayer.isDeviceLandscape()) {
			setPresentationInfoVisibility(View.VISIBLE);
		}
		// Places the speed control left of the language item and, where it exists, the repeat item
		// left of the option menu; these rules change the layout params in place.
		if (VideoFeature.isSlowMotionEnabled() && languageLayout != null)
			playSpeedParams.addRule(RelativeLayout.LEFT_OF, languageLayout.getId());
		if (optionMenuLayout != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) repeatLayout.getLayoutParams();
			params.addRule(RelativeLayout.LEFT_OF, optionMenuLayout.getId());
		}
	}
	
	/**
	 * Called with false from the constructor and from mode 0 of changeDisplayMode.
	 */
	public void hideControlPanel(boolean bUpdateUI) {
		AppLog.d("ExtraSubtitlesModeControl_VideoPlayer","setHideExtraSubtitlesModeControlPanel ");
    	if( bUpdateUI && VideoFeature.supportsPlayback() && VideoFeature.hasSkyDictionary() && !VideoFeature.supportsSubtitles() ) {
			playPauseButton.startAnimation(pushDownOutAnim);
		}
		playPauseButton.setVisibility(View.GONE);
		// With auto-scroll off the now-subtitles button keeps its visibility, and only the list
		// layout is recomputed.
		if (!autoSelectFromTop)
			updateListLayout();
		else
			nowSubtitlesButton.setVisibility(View.GONE);
		if (VideoFeature.isRotateSupported() && !videoPlayer.isDeviceLandscape())
			setPresentationInfoVisibility(View.GONE);
		// Releases the player-core hold when slow motion is on.
		if (VideoFeature.isSlowMotionEnabled())
			videoPlayer.setPlayerCoreHold(false);
	}
	
	public void setPresentationInfoVisibility(int visibility) {
		if (VideoFeature.isRotateSupported() && presentationInfoLayout != null) {
			presentationInfoLayout.setVisibility(visibility);
		}
	}
	
	/**
	 * Needs languageLayout and repeatLayout, so it relies on setupCustomActionBar having run.
	 */
	private void clearAnimations() {
		if (VideoFeature.supportsPlayback() && VideoFeature.hasSkyDictionary()) {
			playPauseButton.clearAnimation();
			languageLayout.clearAnimation();
			repeatLayout.clearAnimation();
		}
	}
	
	/**
	 * With a non-null outList the views are only collected for the caller and their visibility is
	 * left alone; with null they are shown or hidden directly.
	 */
	public void updateCustomActionBarItems(boolean show, ArrayList<View> outList) {
		AppLog.d("ExtraSubtitlesModeControl_VideoPlayer","setShowExtraSubtitlesModeCustomActionBar :: bShow["+show+"], m_nExtraSubtitlesMode["+extraSubtitlesMode+"]");
		// Only mode 1 uses these action-bar items; the other modes always hide the language and
		// repeat layouts.
		if( extraSubtitlesMode == 1 ) {
			if (outList != null) {
				outList.add(languageLayout);
				outList.add(repeatLayout);
				if (VideoFeature.isSlowMotionEnabled() && videoPlayer.isPlaySpeedAndLocal()) {
					outList.add(playSpeedLayout);
				}
				if (VideoFeature.isBookmarkEnabled()) {
					outList.add(optionMenuLayout);
				}
			} else {				
				if( show ) {
					languageLayout.setVisibility(View.VISIBLE);
					repeatLayout.setVisibility(View.VISIBLE);
					if (VideoFeature.isSlowMotionEnabled() && videoPlayer.isPlaySpeedAndLocal()) {
						playSpeedLayout.setVisibility(View.VISIBLE);
					}
					if (VideoFeature.isBookmarkEnabled()) {
						optionMenuLayout.setVisibility(View.VISIBLE);
					}
				} else {
					languageLayout.setVisibility(View.GONE);
					repeatLayout.setVisibility(View.GONE);
					// Hiding does not check isPlaySpeedAndLocal, so the speed layout is hidden
					// whenever slow motion is enabled, whatever the playback type.
					if (VideoFeature.isSlowMotionEnabled()) {
						playSpeedLayout.setVisibility(View.GONE);
					}
					if (VideoFeature.isBookmarkEnabled()) {
						optionMenuLayout.setVisibility(View.GONE);
					}
				}
			}
		} else {
			languageLayout.setVisibility(View.GONE);
			repeatLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The list gets the negated flag, so setListEnabled(false), as changeDisplayMode calls it,
	 * leaves the list enabled.
	 */
	public void setListEnabled(boolean bEnable) {			
		if( allSubtitlesList != null ) {
			allSubtitlesList.setEnabled(!bEnable);
		}
	}
	
	/**
	 * currLang must not be null because equalsIgnoreCase is called on it; any mode other than 0, 1
	 * or 2 only updates the stored state and the time text.
	 */
	public void changeDisplayMode(int mode, boolean bSubVisible, int currPlayTime, int totalDur, String currLang) {
		extraSubtitlesMode = mode;
		subtitlesVisible = bSubVisible;
		
		duration = totalDur;
		currentPlayTime = currPlayTime;

		currentSubtitlesLang = currLang;
		
		// Every mode change ends block repeat and drops both saved ranges.
		blockRepeatRunning = false;
		blockRepeatRange = null;
		currentSubtitleBlock = null;
		if( currentSubtitlesLang.equalsIgnoreCase("SUBTITLES_LANG_ALL") ) {
			allLanguage = true;
		}
		else {
			allLanguage = false;
		}

		AppLog.v("ExtraSubtitlesModeControl_VideoPlayer","changeExtraSubtitlesDisplayMode :: strCurrSubtitlesLang ->"+currLang);
		// One hour is 3600000 ms; a duration of 3600000 or more switches both halves of the time
		// label to an hour format.
		hourFormat = duration >= 3600000;
		playTimeInfoView.setText( VideoUtil.makeTimeToStr2(currentPlayTime, ':', hourFormat, false) + " / " + VideoUtil.makeTimeToStr2(duration, ':', hourFormat, false) );		
		autoSelectFromTop = true;
		
		// The adapter exists only once setSubtitlesInfo has run; before that the mode is simply
		// held here until the adapter is built.
		if( subtitleAdapter != null ) {
			subtitleAdapter.setExtraSubtitlesMode(extraSubtitlesMode);
		}
		
		switch( extraSubtitlesMode ) {
		// Mode 0 hides the panel and the action-bar items and removes any running push-down
		// animations.
		case 0:
			hideControlPanel(false);
			updateCustomActionBarItems(false, null);
			clearAnimations();		
			resetSyncButton.setVisibility(View.GONE);
			
			modeLayout.setVisibility(View.GONE);
			
			setListEnabled(false);
			break;
		// Modes 1 and 2 share this setup; mode 2 also shows reset-sync, and only mode 1 sets the
		// repeat button's enabled state.
		case 1:
		case 2:
   			setListEnabled(false);
			
   			boolean ignoreShowBar = true;

   			autoSelectFromTop = true;
			updateRepeatButton();
   			// In picture-in-picture with subtitles forced hidden, the action-bar items keep their
   			// current visibility.
   			if (VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture() &&
   				videoPlayer.isForceHideSubtitles()) {
   				ignoreShowBar = false;
   			}
   			if (ignoreShowBar) {
   				updateCustomActionBarItems(true, null);
   			}
   			if (extraSubtitlesMode == 2) {
   				updateResetSyncVisibility();
   			}
			
			modeLayout.setVisibility(View.VISIBLE);
   			
   			// The same isPlayingState flag chooses the pause icon here and pauseFromPlayState in
   			// onClickPlayPause.
   			if( videoPlayer.isPlayingState() ) {
   				showPauseButton();
   			}
   			else {
   				showPlayButton();
   			}
   			refreshSubtitles(false);
			
   			showControlPanel(false);
   			updateListLayout();
			updateProgress();
			// Live playback cannot repeat a block, so the repeat button is disabled for it.
			if (extraSubtitlesMode == 1) {				
				setRepeatButtonEnabled(videoPlayer.isLive()?false:true);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Also switches the adapter to its long format; setSubtitlesInfo stores the flag without
	 * calling this.
	 */
	public void setFilterEnabled(boolean bFilter) {
		filterEnabled = bFilter;
		if (subtitleAdapter != null)
			subtitleAdapter.setLongFormat(bFilter);
	}

	
	/**
	 * Stores the parser and language choice, caches the language list, and rebuilds the list
	 * adapter through updateAdapter.
	 */
	public void setSubtitlesInfo(SubtitlesParserManager parser, String strLang, boolean bAllLang, boolean bFilter) {
		subtitleProvider = parser;
		currentSubtitlesLang = strLang;
		allLanguage = bAllLang;
		filterEnabled = bFilter;
		
		subtitleLanguages = subtitleProvider.getLanguages();
		if( subtitleLanguages != null ) {
			// A non-null language array is assumed to have at least one entry; firstLanguage and
			// secondLanguage feed the cycle in onClickLanguage.
			firstLanguage = subtitleLanguages[0];
			if( subtitleLanguages.length >= 2 ) {
				secondLanguage = subtitleLanguages[1];
				// KRCC 또는 ENCC를 제외한 다른 자막정보가 있는지 여부 확인
				boolean bUserOption = false;
				// Stops at the first label that matches neither listed label.
				for(String lang : subtitleLanguages ) {
					String strTemp = VideoUtil.getSubtitlesLanguageLabel(context, lang);
					if( strTemp.equalsIgnoreCase(context.getString(R.string.subtitles_lang_KRCC)) ||
						strTemp.equalsIgnoreCase(context.getString(R.string.subtitles_lang_ENCC)) )
					{
						continue;
					}
					else {
						bUserOption = true;
						break;
					}
				}
				// Set to true only when some language label matches neither the KRCC nor the ENCC
				// label. With fewer than two languages this flag keeps its previous value.
				hasOtherLanguage = bUserOption;
			}
		}
		// Runs even when getLanguages returns null, so the adapter is refreshed for every new
		// parser.
		updateAdapter();
	}
	
	/**
	 * Called with each position update; it refreshes the bar and label, then applies the block
	 * repeat loop.
	 */
	public void setCurrentTime(int time) {
		currentPlayTime = time;
		updateProgress();
		playTimeInfoView.setText( VideoUtil.makeTimeToStr2(currentPlayTime, ':', hourFormat, false) + " / " + VideoUtil.makeTimeToStr2(duration, ':', hourFormat, false) );
		
		AppLog.i("ExtraSubtitlesModeControl_VideoPlayer","setCurrentTimeInfo :: m_nCurrentPlayTime -->"+currentPlayTime+", m_bRunningBlockRepeat -->"+blockRepeatRunning);	

		// Example: with a range of 1150 to 4250 ms, an update at 4260 ms seeks back to 1150;
		// nothing happens while the time stays below 4250.
		if( blockRepeatRunning && blockRepeatRange != null && currentPlayTime >= blockRepeatRange.getEndTime()) {
			seekTo(blockRepeatRange.getStartTime());
		}
	}
	
	/**
	 * result may hold one or two entries; with two, their combined span is what gets checked.
	 */
	public void setSubtitlesText2(StringBuffer strSubtitles, int nCurrSubtitlesIndex, CaptionResult[] result) {
		// While repeating, only text that belongs to the captured block may replace the display.
		if( blockRepeatRunning && result != null && blockRepeatRange != null ) {
			int nStartTime = result[0].getStartTime();
			int nEndTime = result[0].getEndTime();
	
			if (result.length == 2) {
				nStartTime = Math.min(nStartTime, result[1].getStartTime());
				nEndTime = Math.max(nEndTime, result[1].getEndTime());
			}		
			// Example: with a block of 1000 to 4000 ms, a result spanning 3900 to 4200 has its end
			// past 4000, so the method returns and the text and list stay unchanged.
			if( nStartTime < currentSubtitleBlock.getStartTime() || currentSubtitleBlock.getEndTime() < nEndTime ) {
				AppLog.v("ExtraSubtitlesModeControl_VideoPlayer","구간반복 구간의 subtitles 이 아니다~~");
				return;
			}
		}

		if( strSubtitles != null && strSubtitles.length() > 0 ) {
			
			// trimToSize shrinks the caller's buffer in place before it is copied into a String.
			strSubtitles.trimToSize();
			String strText = strSubtitles.toString();
			
			subtitlesTextView.setText(strText);
			
			AppLog.v("ExtraSubtitlesModeControl_VideoPlayer","setSubtitlesText() : Text -->"+ strText + ", Subtitles Index --> " + nCurrSubtitlesIndex);
		}
		else {
			subtitlesTextView.setText("");
			
			AppLog.v("ExtraSubtitlesModeControl_VideoPlayer","setSubtitlesText() : Text --> Empty, Subtitles Index --> " + nCurrSubtitlesIndex);
		}
		
		// A negative index updates the text only; the adapter highlight and the scroll stay as
		// they were.
		if( subtitleAdapter != null && nCurrSubtitlesIndex >= 0 ) {
			subtitleAdapter.setCurrentIndex(nCurrSubtitlesIndex, result);
			subtitleAdapter.notifyDataSetChanged();
			
			AppLog.d("ExtraSubtitlesModeControl_VideoPlayer",String.format("nCurrSubtitlesIndex : %d, m_bAutoCurrentSubtitlesSelectionFromTop[%b]", nCurrSubtitlesIndex, autoSelectFromTop));
			if((nCurrSubtitlesIndex >= 0) && autoSelectFromTop && allSubtitlesList != null )
			{
				int scrollIndex = nCurrSubtitlesIndex;
				// In all-language mode the list rows are not aligned with the parser index, so the
				// adapter's own current index is used to scroll.
				if( allLanguage ) {
					scrollIndex = subtitleAdapter.getCurrentIndex();
				}
				// Without time-shift support the target row is shifted down by one;
				// onClickNowSubtitles uses the same adjustment.
				allSubtitlesList.setSelectionFromTop(!VideoFeature.supportsTimeShift()?scrollIndex+1:scrollIndex, 0);				
			}			
		}
		else {
			AppLog.w("ExtraSubtitlesModeControl_VideoPlayer",String.format("nCurrSubtitlesIndex : %d", nCurrSubtitlesIndex));
		}
	}

	public void showPlayButton() {
		AppLog.d("ExtraSubtitlesModeControl_VideoPlayer","setPlayImageBtnToPlayNPauseBtn()");
		playPauseButton.setImageResource(R.drawable.select_gallery_video_btn_play_xml);
	}
	
	public void showPauseButton() {
		AppLog.d("ExtraSubtitlesModeControl_VideoPlayer","setPauseImageBtnToPlayNPauseBtn()");  
		playPauseButton.setImageResource(R.drawable.select_gallery_video_btn_pause_xml);
	}
	
	/**
	 * Sets the panel's width in pixels directly, replacing any earlier width in its layout params.
	 */
	public void setLayoutWidth(int layout_width) {
		AppLog.d("ExtraSubtitlesModeControl_VideoPlayer","setLayoutParamsByChangingSystemUiVisibilityForOverlayNaviBar() layout_width -> "+layout_width);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) modeLayout.getLayoutParams();
		params.width = layout_width;
		modeLayout.setLayoutParams(params);
	}

	/**
	 * In portrait, while play/pause is visible, the now-subtitles button is lifted by the
	 * navigation bar length; otherwise its bottom margin is zero.
	 */
	final void updateTextMargin() {
		if (VideoFeature.supportsAudioRoute() || !VideoFeature.isOverlayNavBar()) {
			AppLog.v("ExtraSubtitlesModeControl_VideoPlayer", "return;");
			return;
		}
		boolean bIsLandscapeMode = VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback());
		
		if (nowSubtitlesButton != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nowSubtitlesButton.getLayoutParams();
			params.bottomMargin = 0;
			if (!bIsLandscapeMode && playPauseButton.getVisibility() == View.VISIBLE) {
				params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.navibar_length_for_portrait_in_overlay);
			}
			nowSubtitlesButton.setLayoutParams(params);
		}
	}
	
	/**
	 * Recomputes the heights of the play/pause area and the bottom list area for the current mode
	 * and orientation.
	 */
	public void updateListLayout() {
		AppLog.i("ExtraSubtitlesModeControl_VideoPlayer","setLayoutParamsForAllSubtitlesList()");
		boolean bIsLandscapeMode = VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback());
		RelativeLayout.LayoutParams params_ = null;
		RelativeLayout.LayoutParams params = null;
		
		// Without a bottom layout there is nothing to size, so the method returns before touching
		// any params.
		if (bottomLayout == null) return;
		params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
		// Default height, kept for modes other than 1 and 2.
		params.height = context.getResources().getDimensionPixelSize(R.dimen.extra_subtitles_mode_landscape_list_height);
		
		switch( extraSubtitlesMode ) {
		case 1:
		case 2:
			// The play/pause area height comes from dimensions in landscape but from the
			// controller in portrait; the list height below depends on this value in
			// picture-in-picture.
			if (playPauseLayout != null) {
				params_ = (RelativeLayout.LayoutParams) playPauseLayout.getLayoutParams();
				if (bIsLandscapeMode) {
					if( extraSubtitlesMode == 1 ) {
						params_.height = context.getResources().getDimensionPixelSize(R.dimen.extra_subtitles_mode_landscape_top_layer_height);
					} else {
						params_.height = context.getResources().getDimensionPixelSize(R.dimen.extra_subtitles_mode_sync_list_landscape_top_layer_height);
					}
				} else {
					params_.height = videoPlayer.getController().getExtraSubtitleHeight();
				}
				playPauseLayout.setLayoutParams(params_);
			}
			updateTextMargin();
			
			if (bIsLandscapeMode) {
				if( extraSubtitlesMode == 1 ) {
					params.height = context.getResources().getDimensionPixelSize(R.dimen.extra_subtitles_mode_landscape_list_height);
				} else {
					// Mode 2 uses the taller landscape list height only when the device itself is
					// in landscape.
					if (videoPlayer.isDeviceLandscape()) {
						params.height = context.getResources().getDimensionPixelSize(R.dimen.extra_subtitles_mode_landscape_list_height);
					} else {
						params.height = context.getResources().getDimensionPixelSize(R.dimen.extra_subtitles_mode_sync_landscape_list_height);
					}
				}
			} else {
				params.height = context.getResources().getDimensionPixelSize(R.dimen.extra_subtitles_mode_portrait_list_height);
				// The portrait list gives up one navigation-bar length under the same condition
				// that makes updateTextMargin return early.
				if (VideoFeature.supportsAudioRoute() || !VideoFeature.isOverlayNavBar()) {
					params.height -= context.getResources().getDimensionPixelSize(R.dimen.navibar_length_for_portrait_in_overlay);
				}
				
				if (VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()) {
					if (params_ != null) {						
						// Example: with a 1000 px screen and a 400 px play/pause area the list
						// becomes 600 px; if the area is as tall as the screen, the portrait
						// default is kept.
						if( videoPlayer.getScreenHeight() > params_.height ) {
							params.height = videoPlayer.getScreenHeight() - params_.height;
						}
						
						AppLog.i("ExtraSubtitlesModeControl_VideoPlayer","portrait m_VideoPlayer.getDualWindowHeight() --> "+ videoPlayer.getScreenHeight());
						AppLog.i("ExtraSubtitlesModeControl_VideoPlayer","portrait layoutPlayPause_params.height       --> "+ params_.height);
						AppLog.i("ExtraSubtitlesModeControl_VideoPlayer","portrait layout_params.height                --> "+ params.height);
					}					
				}				
			}
			break;
		default:
			break;
		}
		
		bottomLayout.setLayoutParams(params);
	}
	
	/**
	 * The bar runs on a 0 to 10000 scale for positions within the duration, and the long multiply
	 * avoids int overflow on long videos.
	 */
	public void updateProgress() {
		AppLog.i("ExtraSubtitlesModeControl_VideoPlayer","setProgressViewPlayTimeInfo()");
		
		if( duration > 0 ){
			// Example: 30000 ms of 120000 ms gives 10000 * 30000 / 120000 = 2500, a quarter of the
			// bar.
			long pos = 10000L * currentPlayTime / duration;
			progressView.setProgress((int)pos);
			AppLog.w("ExtraSubtitlesModeControl_VideoPlayer","setProgressViewPlayTimeInfo() " + pos);
		}
		else {
			progressView.setProgress(0);
		}
	}	

	/**
	 * Applies only under the dim-backlight feature; a null typeface from the lookup falls back to
	 * the system font.
	 */
	public void setSubtitlesFont(int fontIndex) {
		if( VideoFeature.isDimBacklight() && subtitlesTextView != null ) {
			subtitlesTypeface = VideoUtil.getSubtitlesFontTypeface(context, fontIndex);
			if (subtitlesTypeface != null) {
				subtitlesTextView.setTypeface(subtitlesTypeface);
			} else {
				AppLog.w("ExtraSubtitlesModeControl_VideoPlayer","Use System Font");
				subtitlesTextView.setTypeface(null);
			}
		}
	}
	
	public TextView getSubtitlesTextView() {
		return subtitlesTextView;
	}
	/**
	 * Builds the adapter once and later only swaps its data, then attaches it again so the list
	 * reloads; a null parser leaves the list untouched.
	 */
	private void updateAdapter() {
		if( subtitleProvider != null ) {
			AppLog.v("ExtraSubtitlesModeControl_VideoPlayer","setAdapterFromNewWholeSubtitlesList :: m_subtitlesWholeListAdapter ->"+ subtitleAdapter);
			AppLog.v("ExtraSubtitlesModeControl_VideoPlayer","setAdapterFromNewWholeSubtitlesList :: m_strCurrSubtitlesLang ->"+currentSubtitlesLang+", m_bAllLang -->"+allLanguage);
			if( subtitleAdapter == null ) {
				subtitleAdapter = new SubtitlesWholeListAdapter(context, subtitleProvider.getSubtitles(currentSubtitlesLang, allLanguage), filterEnabled, allLanguage, subtitlesTypeface);
			}
			else {
				subtitleAdapter.setSubtitles(subtitleProvider.getSubtitles(currentSubtitlesLang, allLanguage), filterEnabled, allLanguage);
			}
			allSubtitlesList.setAdapter(subtitleAdapter);
			allSubtitlesList.setDividerHeight(0);
		}
	}
	
	/**
	 * Reset-sync is shown only while the player holds a non-zero subtitle sync offset.
	 */
	final void updateResetSyncVisibility() {
        if( resetSyncButton != null ) {
            if( videoPlayer.getSubtitlesSyncOffset() == 0 ) {
				resetSyncButton.setVisibility(View.GONE);
			}
			else {
				resetSyncButton.setVisibility(View.VISIBLE);
			}
		}		
	}

	/**
	 * Icon order: hidden subtitles, then all languages, then the ENCC and KRCC labels, then
	 * language 1 or 2 when other languages exist; everything else keeps the default icon.
	 */
	private void updateLanguageButton() {
		int imgID = R.drawable.select_icon_text_default_button_xml;
		AppLog.v("ExtraSubtitlesModeControl_VideoPlayer","updateSubtitlesLanguageButton :: m_strCurrSubtitlesLang ->"+currentSubtitlesLang+", bAllLang ->"+allLanguage);
		if( !subtitlesVisible ) {
			imgID = R.drawable.select_icon_text_no_button_xml;
		}
		else {
			if( allLanguage ) {
				imgID = R.drawable.select_icon_text_all_language_button_xml;
			}
			else {
				String strTemp = VideoUtil.getSubtitlesLanguageLabel(context, currentSubtitlesLang);
				if( strTemp.equalsIgnoreCase(context.getString(R.string.subtitles_lang_ENCC)) ) {
					imgID = R.drawable.select_icon_text_english_button_xml;
				}
				else if( strTemp.equalsIgnoreCase(context.getString(R.string.subtitles_lang_KRCC)) ) {
					imgID = R.drawable.select_icon_text_korean_button_xml;
				}
				else {
					if( subtitleLanguages.length >= 2 && hasOtherLanguage ) {
						// Any language other than firstLanguage gets the second-language icon.
						imgID = currentSubtitlesLang.equalsIgnoreCase(firstLanguage)?R.drawable.select_icon_text_language_1_button_xml:R.drawable.select_icon_text_language_2_button_xml;
					}
				}
			}
		}
		languageButton.setImageResource(imgID);
	}
	
	private void updateRepeatButton() {
		if( blockRepeatRunning ) {
			repeatButton.setImageResource(R.drawable.select_icon_repetition_on_button_xml);
		}
		else {
			repeatButton.setImageResource(R.drawable.select_icon_repetition_off_button_xml);
		}	
	}
	
	/**
	 * Safe to call before setupCustomActionBar, since a null button is skipped.
	 */
	private void setRepeatButtonEnabled( boolean bEnable ) {
		if( repeatButton != null ) {
			repeatButton.setEnabled(bEnable);
		}
	}

	/**
	 * Returns true only when a range was built; live playback, no language list or no current
	 * adapter item all give false.
	 */
	final boolean updateBlockRepeatData() {
		boolean bRet = false;
		
		if( !videoPlayer.isLive() ) {
			// A non-null language list implies setSubtitlesInfo ran, so the adapter that
			// getCurrentItem is read from has been built.
			if (subtitleLanguages != null ) {
				currentSubtitleBlock = subtitleAdapter.getCurrentItem();
				
				if( currentSubtitleBlock != null ) {
					// Pads the block by 50 ms on each side, then shifts both ends by the player's
					// sync offset.
					int startTime = currentSubtitleBlock.getStartTime() - 50;
					int endTime = currentSubtitleBlock.getEndTime() + 50;
					
		            if( videoPlayer.getSubtitlesSyncOffset() != 0 ) {
		                startTime += videoPlayer.getSubtitlesSyncOffset();
		                endTime += videoPlayer.getSubtitlesSyncOffset();
		            }
		            
		            // Example: a block of 1000 to 4000 ms with a 200 ms offset gives 1150 to 4250;
		            // a block starting at 30 ms with no offset gives -20, clamped to 0.
		            if( startTime < 0 ) {
		                startTime = 0;
		            }
		            // Keeps the end at least 50 ms before the duration; with a 4300 ms duration,
		            // 4250 + 50 reaches it, so the end becomes 4250.
		            if( (endTime + 50) >= duration ) {
		                endTime = duration - 50;
		            }
		            
					blockRepeatRange = new CaptionEntry(startTime, endTime, null, null);
		            bRet = true;
				}
				else {
					// No current item clears any older range, so setCurrentTime stops looping.
					blockRepeatRange = null;
				}
			}
			AppLog.w("ExtraSubtitlesModeControl_VideoPlayer","updateSubtitlesBlockRepeatData :: bRet ->" + bRet);
			
			if( blockRepeatRange != null ) {
				AppLog.w("ExtraSubtitlesModeControl_VideoPlayer","updateSubtitlesBlockRepeatData :: BlockRepeatSeeTo.start " + blockRepeatRange.getStartTime() + ", BlockRepeatSeeTo.end " + blockRepeatRange.getEndTime());
			}
		}
		
		return bRet;
	}

	private void setHelpVisibility(boolean show) {
		if (show) {
			helpTextView.setVisibility(View.VISIBLE);
		} else {
			helpTextView.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Shows either the text and the list or the help text, never both; when showing, the player's
	 * subtitle search is reset and rerun so the text matches the current time.
	 */
	private void updateTextAndList(boolean bUpdateStudy) {
		setHelpVisibility(!subtitlesVisible);		
		if( subtitlesVisible ) {
			subtitlesTextView.setVisibility(View.VISIBLE);
			allSubtitlesList.setVisibility(View.VISIBLE);
			
			videoPlayer.resetSubtitlesIndex();
			subtitlesTextView.setText("");
			AppLog.v("ExtraSubtitlesModeControl_VideoPlayer","updateSubtitlesTextAndList :: m_nCurrentPlayTime ->"+currentPlayTime);
			videoPlayer.searchSubtitlesData(currentPlayTime);
			
			// Jumping back to the current line only makes sense while auto-scroll is off.
			if (!autoSelectFromTop)
				nowSubtitlesButton.setVisibility(View.VISIBLE);
		}
		else {
			subtitlesTextView.setText("");
			subtitlesTextView.setVisibility(View.GONE);
			allSubtitlesList.setVisibility(View.GONE);
			nowSubtitlesButton.setVisibility(View.GONE);
		}
		// bUpdateStudy passes the visibility to the player as well.
		if( bUpdateStudy ) {
			videoPlayer.setSubtitlesShown(subtitlesVisible);
		}
	}
	
	/**
	 * bNeedUpdateInfos is true for user language changes, which must reach the player; mode
	 * changes pass false.
	 */
	private void refreshSubtitles(boolean bNeedUpdateInfos) {
		switch( extraSubtitlesMode ) {
	      case 1:
	      case 2:
	    		updateAdapter();
	    		if( extraSubtitlesMode == 1 ) {
	    			updateLanguageButton();
	    		}
	    		break;
	    	default:
	    		break;	    		
		}
		
		if( bNeedUpdateInfos ) {
			videoPlayer.setSubtitleLanguage(currentSubtitlesLang);    		
			videoPlayer.setSubtitlesShown(subtitlesVisible);
		}
		
		// Any refresh returns to auto-scroll, so the list jumps back to the current line.
		autoSelectFromTop = true;
		updateTextAndList(bNeedUpdateInfos);	
	}
	
	/**
	 * With two or more languages, each click moves hidden to all, all to the first, the first to
	 * the second, and any other to hidden; with one language it only toggles visibility.
	 */
	final void onClickLanguage() {
		if( subtitleLanguages != null ) {
			if( subtitleLanguages.length >= 2 ) {
	            // Leaving the hidden state always lands on all languages, activating every
	            // language in the parser.
	            if( !subtitlesVisible ) {
					currentSubtitlesLang = "SUBTITLES_LANG_ALL";
					allLanguage = true;
					subtitleProvider.activateLanguage(null, true);
					subtitlesVisible = true;
				}
				else {
				    allLanguage = false;
					// Example with languages a and b: all becomes a, a becomes b, and b hides the
					// subtitles while currentSubtitlesLang stays b.
					if( currentSubtitlesLang.equalsIgnoreCase("SUBTITLES_LANG_ALL") ) {
						currentSubtitlesLang = firstLanguage;
						subtitleProvider.deactivateLanguage(null, true);
						subtitleProvider.activateLanguage(currentSubtitlesLang, false);
					}
					else if( currentSubtitlesLang.equalsIgnoreCase(subtitleLanguages[0]) ){
						currentSubtitlesLang = secondLanguage;
						subtitleProvider.deactivateLanguage(null, true);
						subtitleProvider.activateLanguage(currentSubtitlesLang, false);
					}
					else {
					    subtitlesVisible = false;			            
					}
				}
			}
			else{
				// An empty or null language falls back to the only entry before visibility is
				// toggled.
				if( currentSubtitlesLang == null || currentSubtitlesLang.length() == 0 ) {
					currentSubtitlesLang = subtitleLanguages[0];
				}
				subtitlesVisible = subtitlesVisible?false:true;
			}
			AppLog.v("ExtraSubtitlesModeControl_VideoPlayer","onClickButtonLanguage :: m_strCurrSubtitlesLang -> " + currentSubtitlesLang);
			// Rebuilds the list and pushes the new language and visibility to the player.
			refreshSubtitles(true);
		}
	}
	
	/**
	 * Turning repeat on is refused with a toast while subtitles are hidden, but turning it off is
	 * always allowed.
	 */
	final void onClickRepeat() {
		if( !subtitlesVisible && !blockRepeatRunning ) {
			messageDialog.showToast2(R.string.when_the_subtitles_are_invisible_cannot_setup_the_repeat_mode, Toast.LENGTH_SHORT, true);
		}
		else {
			blockRepeatRunning = blockRepeatRunning?false:true;
			// If no range can be built, for example on live playback, the flag falls back to false
			// and the button stays in its off state.
			if( blockRepeatRunning ) {
				blockRepeatRunning = updateBlockRepeatData();
			}
			updateRepeatButton();
		}
	}
	
	/**
	 * Uses the same playing-state check as changeDisplayMode, so the icon and the action agree.
	 */
	final void onClickPlayPause() {
		if( videoPlayer.isPlayingState() ) {
			videoPlayer.pauseFromPlayState();
		}
		else {
			videoPlayer.startPlayFromPauseState();
		}
	}
	
	/**
	 * Turns auto-scroll back on and scrolls to the adapter's current row, with the same one-row
	 * shift as setSubtitlesText2.
	 */
	final void onClickNowSubtitles() {
		autoSelectFromTop = true;
		nowSubtitlesButton.setVisibility(View.GONE);
		int nPos = subtitleAdapter.getCurrentIndex();
		allSubtitlesList.setSelectionFromTop(!VideoFeature.supportsTimeShift()?nPos+1:nPos, 0);
	}
	
	/**
	 * Clears the sync offset; when playback is stopped, the player also saves its state at the
	 * current position.
	 */
	final void onClickResetSync() {
		videoPlayer.setSubtitlesSyncOffset(0);
        resetSyncButton.setVisibility(View.GONE);

		if(videoPlayer.isNotPlaying()) {
			videoPlayer.saveNormalState(null, videoPlayer.getCurrentPosition2());
		}
	}

	/**
	 * Frame-accurate seeking is used when the feature allows it, otherwise the player's regular
	 * seek is used.
	 */
	void seekTo(int seekTime) {
		if (VideoFeature.isAnyFrameSeekAvailable()) {
			videoPlayer.seekToAnyFrame(seekTime);
		} else {
			videoPlayer.seekTo2(seekTime);
		}
		// Resets the subtitle index and searches again at the target time, so the text and list
		// match the new position before the next time update arrives.
		videoPlayer.resetSubtitlesIndex();
		currentPlayTime = seekTime;
		videoPlayer.searchSubtitlesData(seekTime);
	}
}
