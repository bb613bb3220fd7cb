/*
 * Turns a tap on a subtitle TextView into a word lookup. getTextOffsetAt maps the touch to a
 * character offset, and getWordAt expands that offset into the surrounding word and records its
 * bounds. translateWord then sends the word to a floating dictionary panel, a floating video
 * service or a browser search, chosen by feature flags. When a panel must be started first, the
 * word waits in lastWord until dispatchPendingWord broadcasts it, and the panel routes pause
 * playback and record that in isShownBottomSheet so resumeAfterTranslation undoes only a pause
 * this class made. getAotDicAppState reports whether the dictionary apps are installed and
 * enabled.
 */
package com.almero.app.video.ui.player.subtitle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.alwaysontop.AlwaysOnTopManager;
import android.widget.TextView;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.util.AppLog;

import java.lang.Character.UnicodeBlock;

public class SubtitlesTranslationManager {
	
	/** Language Types for Subtitles Word. */
	public enum Language {
		/** None Language. */
		NONE ,
		/** Korean. */
		KOREAN ,
		/** English. */
		ENGLISH ,
		;
	}

	/** For Subtitles Dictionary. Context. */
	private Context context = null;
	/** PlayerControl. */
	private PlayerControl playerController = null;
	/** Helper class for external dialog boxes. */
	private ToastManager dialogManager = null;

	// Last word for Subtitles Dictionary.
	private String lastWord = null;
	
	/** Whether the player state was changed for a translation. */
	public boolean isShownBottomSheet = false;
	
	/** Subtitles Line Index. */
	private int lineIndex = 0;
	/** Subtitles Offset. */
	private int offset = OFFSET_DEFAULT;
	/** Subtitles lineStartPos. */
	private int lineStartPos = 0;
	/** Subtitles Word Start Index. */
	private int wordStart = 0;
	/** Subtitles Word End Index. */
	private int wordEnd = 0;
	
	/** Subtitles Offset default. */
	private static final int OFFSET_DEFAULT = -1;

	
	/**
	 * SubtitlesTranslationManager.
	 * @param context Context
	 */
	public SubtitlesTranslationManager(Context context) {
		AppLog.i(TAG, "SubtitlesTranslationManager");
		this.context = context;
		// The context must be a VideoPlayer, because it is cast to one to get the dialog helper;
		// any other Context fails here with ClassCastException.
		dialogManager = ((VideoPlayer)this.context).getDialogHelper();
	}
	
	/**
	 * Set the player controller.
	 * @param controller PlayerControl
	 */
	public void setPlayerController(PlayerControl controller) {
		// pauseForTranslation and resumeAfterTranslation dereference this controller, so it must
		// be set before translateWord takes a panel route.
		playerController = controller;
	}

	/**
	 * Sends the pending word to the dictionary, if any.
	 */
	public void dispatchPendingWord() {
		// Only a word held back while a panel was being started is still set here; clearing it
		// afterwards means a second call sends nothing.
		if (lastWord != null) {
			sendDictionaryBroadcast(lastWord);
			lastWord = null;
		}
	}

	/**
	 * Start to process Subtitles Translation.
	 * @param strWord string
	 */
	public void translateWord(final String strWord) {
		AppLog.i(TAG, "processSubtitlesTranslation()  strWord: " + strWord);
		
		// The word is stored before any route is chosen so that, when a panel has to be started
		// first, it stays pending for dispatchPendingWord; routes that broadcast at once clear it.
		lastWord = strWord;
		if (strWord == null || strWord == "") {
			lastWord = null;
			return;
		}
		
		// The three routes are tried in this order and only one runs; in the first two, if
		// getSystemService returns null, nothing is sent or paused and the word stays pending.
		if (VideoFeature.isAotServicePresent()) {
			AlwaysOnTopManager aotManager = (AlwaysOnTopManager)context.getSystemService("alwaysontop");
			if (aotManager != null) {
				// When isAiModeOff is false the floating dictionary panel is the target, otherwise
				// the floating video service is; in both cases the word is broadcast only if the
				// target is already running.
				if (!VideoFeature.isAiModeOff()) {
					boolean isDicRunning = aotManager.isAlwaysOnTopRunning("com.almero.app.aotdictionary/.AOTDictionary");
					if (!isDicRunning) {
						showAotDictionary(aotManager);
					} else {
						sendDictionaryBroadcast(strWord);
						lastWord = null;
					}
				} else {
					boolean isAOTRunning = aotManager.isAlwaysOnTopRunning("com.almero.app.movie/com.almero.app.video.aot.AOTVideoService");
					if (!isAOTRunning) {
						restartAotVideoService(aotManager);
					} else {
						sendDictionaryBroadcast(strWord);
						lastWord = null;
					}
				}
				// Playback is paused whether the word was broadcast now or left pending.
				pauseForTranslation();
			}
		} else if (VideoFeature.isSecondaryCarrier()) {
			AlwaysOnTopManager aotManager = (AlwaysOnTopManager)context.getSystemService("alwaysontop");
			if (aotManager != null) {
				boolean isDicRunning = aotManager.isAlwaysOnTopRunning("com.example.android.alwaysontop/.AllWaysOnTop");
				if (!isDicRunning) {
					restartAllWaysOnTop(aotManager);
				} else {
					sendDictionaryBroadcast(strWord);
					lastWord = null;
				}
				pauseForTranslation();
			}
		} else if (VideoFeature.isAirPlayOff()) {
			// The last route opens a web dictionary search with the word in the query; it does not
			// pause playback and leaves lastWord set.
			Intent intentURL = new Intent(Intent.ACTION_VIEW);
			intentURL.setData(Uri.parse("http://m.endic.naver.com/search.nhn?query=" + strWord));
			context.startActivity(intentURL);
		}
	}
	
	/**
	 * Pause For translation.
	 */
	private void pauseForTranslation() {
		// isShownBottomSheet is set only when this call actually pauses, so resumeAfterTranslation
		// will not start a video that was already paused.
		if (playerController.isPlaying()) {
			isShownBottomSheet = true;
			playerController.pauseFromPlayState();
		}
	}

	/**
	 * Resume After Translation.
	 */
	public void resumeAfterTranslation() {
		// The flag is cleared first so each pause is undone once. Playback restarts only when
		// isSurfaceReady reports false and the player is not playing; when it reports true, only
		// the control skin is hidden.
		if (isShownBottomSheet) {
			isShownBottomSheet = false;
			if (!playerController.isSurfaceReady()) {
				if (playerController.isNotPlaying()) {
					playerController.startPlayFromPauseState();
				}					
			} else {
				playerController.setSkinHidden(true);
			}
		}
	}
	
	/**
	 * Send Dictionary Broadcast.
	 * @param strWord Subtitles String
	 */
	private void sendDictionaryBroadcast(String strWord) {
		// Every route in translateWord that delivers a word uses this broadcast; receivers read
		// the word from the words_to_search extra.
		Intent intent = new Intent();     
		intent.setAction("com.almero.app.video.dic.VIEW");
		intent.putExtra("words_to_search", strWord);
		context.sendBroadcast(intent);				
	}
	
	/**
	 * Restart the AOT Dictionary.
	 * @param aotManager AlwaysOnTopManager
	 */
	private void showAotDictionary(AlwaysOnTopManager aotManager) {
		// Stopping a running instance before starting turns this into a restart; translateWord
		// calls it only after finding the panel not running.
		if (aotManager != null) {
			final String strAOTDicPackageClass = "com.almero.app.aotdictionary/.AOTDictionary";
			boolean isServiceRunning = aotManager.isAlwaysOnTopRunning(strAOTDicPackageClass);
			if (isServiceRunning) {
				aotManager.stopAlwaysOnTop(strAOTDicPackageClass);
			}
			aotManager.startAlwaysOnTop(strAOTDicPackageClass);
		}
	}
	
	/**
	 * Restart AllWaysOnTop.
	 * @param aotManager AlwaysOnTopManager
	 */
	private void restartAllWaysOnTop(AlwaysOnTopManager aotManager) {
		// Same stop-then-start sequence as showAotDictionary, for the panel used by the secondary
		// carrier route.
		if (aotManager != null) {
			final String strAOTDicPackageClass = "com.example.android.alwaysontop/.AllWaysOnTop";
			boolean isServiceRunning = aotManager.isAlwaysOnTopRunning(strAOTDicPackageClass);
			if (isServiceRunning) {
				aotManager.stopAlwaysOnTop(strAOTDicPackageClass);
			}
			aotManager.startAlwaysOnTop(strAOTDicPackageClass);
		}
	}
	
	/**
	 * restart AotVideoService.
	 * @param aotManager AlwaysOnTopManager
	 */
	private void restartAotVideoService(AlwaysOnTopManager aotManager) {
		// Same stop-then-start sequence, for the floating video service used when isAiModeOff is
		// true.
		if (aotManager != null) {
			final String strAOTDicPackageClass = "com.almero.app.movie/com.almero.app.video.aot.AOTVideoService";
			boolean isServiceRunning = aotManager.isAlwaysOnTopRunning(strAOTDicPackageClass);
			if (isServiceRunning) {
				aotManager.stopAlwaysOnTop(strAOTDicPackageClass);
			}
			aotManager.startAlwaysOnTop(strAOTDicPackageClass);
		}
	}

	/**
	 * containsIgnoreChar.
	 * @param testChar char
	 * @param charForTest char String test
	 * @param i int index in case of '-' or '''
	 * @param fullText Big text
	 * @return true or false, true is containsIgnoreChar
	 */
	private boolean isWordBreak(char testChar, String charForTest, int i, CharSequence fullText) {
		// Decides whether a character ends a word. Anything that is not a letter or digit is a
		// break, except a hyphen or apostrophe, which stays inside a word only with a letter or
		// digit on both sides. In "don't" the apostrophe at index 3 sits between 'n' and 't', so
		// it is not a break; a hyphen at index 0 or at the last index is a break.
		boolean result = true;
		
		AppLog.d(TAG, "containsIgnoreChar() i: " + i + ", strCurChar: " + charForTest);
		
		try {
			if (!(Character.isLetterOrDigit(testChar)) && !charForTest.equals("-") && !charForTest.equals("'")) {
				AppLog.v(TAG, "return true;");
				
				return result;
			} else {
				if (charForTest.equals("-") || charForTest.equals("'")) {
					int fullTextLength = fullText.length();
					AppLog.v(TAG, "fullTextLength: " + fullTextLength);
					
					char tempCharOfFullText = fullText.charAt(i);
					
					AppLog.v(TAG, "i: " + i + ", tempChar: " + tempCharOfFullText);
					
					// Both neighbours must exist inside the text; a mark at either end counts as a
					// break.
					if ((0 <= i -1) && (i + 1 <= fullTextLength - 1)) {
						tempCharOfFullText = fullText.charAt(i-1);
						AppLog.v(TAG, "(i - 1): "+ (i - 1) + ", tempChar: " + tempCharOfFullText);
						
						if (!Character.isLetterOrDigit(tempCharOfFullText)) {
							AppLog.v(TAG, "return true;");
							return result;
						}
						
						tempCharOfFullText = fullText.charAt(i+1);
						AppLog.v(TAG, "(i + 1): " + (i + 1) + ", tempChar: " + tempCharOfFullText);
						
						if (!Character.isLetterOrDigit(tempCharOfFullText)) {
							AppLog.v(TAG, "return true;");
							return result;
						}
					} else {
						AppLog.v(TAG, "return true;");
						return result;
					}
				}
			}
		} catch (NullPointerException e) {
			// A NullPointerException, such as from a null fullText, counts as no break.
			result = false;
			return result;
		}
		
		// Reached for letters, digits, and hyphens or apostrophes between two letters or digits.
		result = false;
		return result;
	}
	
	/**
	 * getSubtitlesTextOffsetForHorizontal.
	 * @param view View
	 * @param event MotionEvent
	 * @return offset
	 */
	public int getTextOffsetAt(View view, MotionEvent event) {
		// Maps a touch to a character offset in the TextView layout. Padding is subtracted and
		// scroll added so the point is in layout coordinates. lineIndex is always updated, but
		// lineStartPos only on a hit.
		AppLog.i(TAG, "getSubtitlesTextOffsetForHorizontal()");
		TextView textView = (TextView) view;
		// Initialize values for the determination of offset.
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		AppLog.v(TAG, "x: " + x + ", y: " + y);

		// Remove padding and offset from the values.
		int xInTextView = x - textView.getTotalPaddingLeft() + textView.getScrollX();
		int yInTextView = y - textView.getTotalPaddingTop() + textView.getScrollY();

		// Initialize the layout and get an instance.
		Layout layout = textView.getLayout();
		
		// Get the index for the touched object in the layout.
		lineIndex = layout.getLineForVertical(yInTextView);

		// Get left and right border on touched line of the text.
		int left = (int) layout.getLineLeft(lineIndex);
		int right = (int) layout.getLineRight(lineIndex);

		AppLog.v(TAG, "lineLeft: " + left + ", lineRight: " + right);

		// Both edges are inclusive; a touch left or right of the line's text returns -1, so blank
		// space beside a short centred line selects nothing.
		if (xInTextView >= left && xInTextView <= right) {
			// There is a object on coordinates of the touch.
			offset = layout.getOffsetForHorizontal(lineIndex, xInTextView);
			AppLog.v(TAG, "m_Line: " + lineIndex + ", m_Offset: " + offset);
			lineStartPos = layout.getLineStart(lineIndex);
			AppLog.v(TAG, "m_LineStartPos: " + lineStartPos);
			
			return offset;
		} else {
			offset = OFFSET_DEFAULT;
			AppLog.v(TAG, "return!  m_Offset = OFFSET_DEFAULT");
			return offset;
		}
	}

	
	/**
	 * getSubtitlesWord.
	 * @param i index
	 * @param sourceText TextView
	 * @return strCurWord
	 */
	public String getWordAt(int i, TextView sourceText) {
		// Finds the word around index i in two passes and stores its bounds in wordStart and
		// wordEnd, end exclusive. In "hi there" with i = 5, the backward pass collects "the" and
		// stops at the space, and the forward pass adds "re", giving "there" with wordStart 3 and
		// wordEnd 8.
		AppLog.i(TAG, "getSubtitlesWord()");
		
		boolean isContinueIndexValue = false;
		boolean isLastCharacter = false;
		boolean isBreak = false;
		
		// An empty string is returned for missing text and for any word that getLanguageType rates
		// NONE.
		String strCurWord = "";
		
		CharSequence fullText = null;
		if (sourceText != null) {
			fullText = sourceText.getText();
		}
		
		if (fullText == null || fullText.length() == 0) {
			return strCurWord;
		} 
		
		int fullTextLength = fullText.length();
		AppLog.v(TAG, "fullText: " + fullText);
		AppLog.v(TAG, "fullTextLength: " + fullTextLength);
		
		// Scan backwards from the touched index to the start of the word.
		int iStartIndex = i;
		for (;;) {
			AppLog.d(TAG, "=================================================================");
			AppLog.v(TAG, "i: " + i );
			
			// Running off the start with no letter found clears isBreak so the forward pass still
			// runs; touching the leading space of " hi" at 0 returns "hi". A negative i, such as
			// -1 from getTextOffsetAt, also ends here and the forward pass returns the first word.
			if (i < 0) {
				if (!isContinueIndexValue) {
					isBreak = false;
				}
				AppLog.v(TAG, "break;");
				
				break;
			}
			
			// An index past the end is clamped to the last character, and the clamped index
			// becomes the start index.
			if (i > fullTextLength - 1) {
				i = fullTextLength - 1;
				iStartIndex = i;
			}

			char curChar = fullText.charAt(i);
			String strCurChar = String.valueOf(curChar);
			
			AppLog.v(TAG, "strCurChar: " + strCurChar);
			
			if (isWordBreak(curChar, strCurChar, i, fullText)) {
				// A break at the touched index means the word lies before it, so isBreak will skip
				// the forward pass; a newline there is also flagged.
				if (i == iStartIndex) {
					isBreak = true;
					
					if (strCurChar.equals("\n")) {
						isLastCharacter = true;
					}
				}
				
				if (isContinueIndexValue) {
					AppLog.v(TAG, "break;");
					break;
				}
				
				// Before any letter is found, breaks are skipped going backwards, but a newline
				// ends the scan so a word on the previous line is not taken.
				if (i != iStartIndex && strCurChar.equals("\n")) {
					isBreak = false;
					AppLog.v(TAG, "break;");
					break;
				}
				
				AppLog.v(TAG, "continue;");
			} else {
				isContinueIndexValue = true;
				
				strCurWord = strCurChar + strCurWord;
				
				AppLog.v(TAG, "strWord: " + strCurWord);
			}
			
			i--;
		}
		
		// For "hi there" touched at the space (index 2), the backward pass collects "hi" and stops
		// at i = -1, giving wordStart 0 and wordEnd 2.
		if (isLastCharacter || isBreak) {
			wordStart = i + 1;
			wordEnd = wordStart + strCurWord.length();
			
			if (getLanguageType(strCurWord) == Language.NONE) {
				strCurWord = "";
			}
			
			return strCurWord;
		}
		
		// Scan forwards from the touched index to the end of the word.
		i = iStartIndex + 1;
		// Starts just after the touched index and appends characters until a break follows
		// collected letters; before any letter, breaks are skipped except a newline.
		for ( ; ; ) {
			AppLog.d(TAG, "------------------------------------------------------------------");
			AppLog.v(TAG, "i: " + i );
			
			if (i > fullTextLength - 1) {
				AppLog.v(TAG, "break;");
				break;
			}
			
			char curChar = fullText.charAt(i);
			String strCurChar = String.valueOf(curChar);
			
			AppLog.v(TAG, "strCurChar: " + strCurChar);
			
			if ( isWordBreak(curChar, strCurChar, i, fullText)) {
				if (isContinueIndexValue) {
					AppLog.v(TAG, "break;");
					break;
				}
				
				if (strCurChar.equals("\n")) {
					AppLog.v(TAG, "break;");
					break;
				}
				
				AppLog.v(TAG, "continue;");

			} else {
				isContinueIndexValue = true;
				strCurWord += strCurChar;
				AppLog.v(TAG, "strWord: " + strCurWord);
			}
			
			i++;
		}
		
		// i now sits on the ending break or at the text length, so it is the exclusive end, and
		// the start is found by subtracting the word length.
		wordEnd = i;
		wordStart = wordEnd - strCurWord.length();
		
		if (getLanguageType(strCurWord) == Language.NONE) {
			strCurWord = "";
		}
		
		return strCurWord;
	}

	/**
	 * Touched text offset.
	 * @return offset
	 */
	public int getOffset() {
		// Holds -1 before any touch and after a touch outside the line's text.
		return offset;
	}
	
	/**
	 * getStartWordOffset.
	 * @return start index
	 */
	public int getWordStart() {
		// Both bounds come from the most recent getWordAt call and stay 0 until one is made.
		return wordStart;
	}
	
	/**
	 * getEndWordOffset.
	 * @return end index
	 */
	public int getWordEnd() {
		
		return wordEnd;
	}
	
	/**
	 * getLanguageType.
	 * @param srcTextValue Subtitles Word
	 * @return Language type
	 */
	private Language getLanguageType(String srcTextValue) {
		// Classifies a word by its letters and ignores digits and marks. The first Hangul letter
		// returns KOREAN at once, and any other letter outside ASCII A to Z and a to z returns
		// NONE at once. Otherwise ASCII letters give ENGLISH, and a word with no letters, such as
		// "42", gives NONE; so "café" is NONE while "don't" is ENGLISH.
		AppLog.i(TAG, "getLanguageType()  srcTextValue: " + srcTextValue);
		
		boolean bEnglish = false;
		
		int txtLen = srcTextValue.length();   
		for (int i=0; i<txtLen; i++)  {      
			char ch = srcTextValue.charAt(i);
			UnicodeBlock block = UnicodeBlock.of(ch);
			AppLog.v(TAG, "i:" + i + ", ch: " + ch);
			if (!Character.isLetter(ch)) {
				AppLog.v(TAG, "continue;  not letter!");
				continue;
			}

			// The Hangul test runs before the ASCII test, so a Hangul letter that reaches this
			// point returns KOREAN rather than NONE.
			if (UnicodeBlock.HANGUL_SYLLABLES.equals(block) 
					|| UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(block) 
					|| UnicodeBlock.HANGUL_JAMO.equals(block)) {
				
				AppLog.d(TAG, "return Language.KOREAN");
				return Language.KOREAN;
			}
			
			if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
				bEnglish = true;
				AppLog.v(TAG, "hasEnglish = true");
			} else {
				AppLog.d(TAG, "return Language.NONE");
				return Language.NONE;
			}
		}
		
		if (bEnglish) {
			AppLog.d(TAG, "return Language.ENGLISH");
			return Language.ENGLISH;
		}
		
		AppLog.d(TAG, "return Language.NONE");
		return Language.NONE;
	}
	
	/**
	 * reset Variables.
	 */
	public void reset() {
		// Only the pending word and the pause flag are cleared; the offset and word bounds keep
		// their last values.
		lastWord = null;
		isShownBottomSheet = false;
	}
	
	/**
	 * checkAOTDicDeleted_N_Disabled.
	 * @return 0 available, 1 AOT dictionary disabled, 2 AOT dictionary missing, 3 main dictionary missing
	 */
	public int getAotDicAppState() {
		// The checks are nested, so the first failure decides the code. If the package from
		// VideoFeature.getDictPackage is missing, the result is 3 without further checks.
		// Otherwise a missing floating dictionary package gives 2, a disabled one gives 1, and
		// anything else gives 0.
		AppLog.d(TAG, "checkAOTDicDeleted_N_Disabled()");
		
		int nAOTDicAppState = 0;
		
        PackageManager pkgManager = context.getPackageManager();
        
        final String MAIN_AI_PACKAGE = VideoFeature.getDictPackage();
        final String MAIN_AOT_DIC_PACKAGE = "com.almero.app.aotdictionary";
        
        try {
        	ApplicationInfo mainAiAppInfo = pkgManager.getApplicationInfo(MAIN_AI_PACKAGE, 0);
            AppLog.i(TAG, MAIN_AI_PACKAGE + " is found!");
            // Main Ai Dictionary is found.
            
            try {
            	ApplicationInfo aotDicAppInfo = pkgManager.getApplicationInfo(MAIN_AOT_DIC_PACKAGE, 0);
                AppLog.i(TAG, MAIN_AOT_DIC_PACKAGE + " is found!");
                // AOT Dictionary is found.
                
                try {
                	int nEnabledState = pkgManager.getApplicationEnabledSetting(MAIN_AOT_DIC_PACKAGE);
                	
                	AppLog.i(TAG, "nEnabledState: " + nEnabledState);
                	
                	// Only the disabled and user-disabled states give 1; the default, enabled and
                	// any other states fall through and leave 0.
                	switch (nEnabledState) {
					case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
					case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
						nAOTDicAppState = 1;
						AppLog.i(TAG, MAIN_AOT_DIC_PACKAGE + " is disabled!");
						break;
					default:
						AppLog.i(TAG, MAIN_AOT_DIC_PACKAGE + " is enabled!");
						break;
                	}
                	
                } catch(IllegalArgumentException e) {
                	// getApplicationEnabledSetting throws this for a package that does not exist,
                	// so it is treated like the missing case.
                	nAOTDicAppState = 2;
                	AppLog.i(TAG, MAIN_AOT_DIC_PACKAGE + " is not found!");
                }

            } catch (NameNotFoundException e) {
            	nAOTDicAppState = 2;
            	AppLog.i(TAG, MAIN_AOT_DIC_PACKAGE + " is deleted!");
            }
        } catch (NameNotFoundException e) {
        	nAOTDicAppState = 3;
        	AppLog.i(TAG, MAIN_AI_PACKAGE + " is deleted!");
        }
        
        AppLog.v(TAG, "nAOTDicAppState: " + nAOTDicAppState);
        
        return nAOTDicAppState;
	}

	/////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////
    // Tag for log	
	private static final String TAG = "SubtitlesTranslationManager";
	/////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////
}
