/*
 * Holds the video player's per-device feature switches as static fields and answers them through
 * static getters. initDeviceFeatures must run first, with a Context. It reads the model, device,
 * carrier and locale properties and the SDK level, then applies hard-coded settings for known
 * model and device name lists in source order. It then derives dependent flags, calls
 * initPackageChecks to clear features whose companion packages, intents or platform classes are
 * missing, and applies final overrides. Until then the fields keep their declared defaults and
 * model, device and carrier are null. Many getters return constants, others return one field or
 * combine two, and three getters write a field before returning it.
 */
package com.almero.app.video.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.alwaysontop.AlwaysOnTopManager;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.util.Locale;

/**
 * All state is static and shared by every caller in the process, and no member here is
 * synchronized. A read on another thread while initDeviceFeatures is running can see a mix of
 * declared defaults and model-list values.
 */
public class VideoFeature {
	// The platform's account settings screen; android.provider.Settings of this SDK has no name for it.
	private static final String ACTION_MANAGE_ACCOUNTS_SETTINGS = "android.settings.MANAGE_ACCOUNTS_SETTINGS";
	/**
	 * Filled by initDeviceFeatures from a system property; when the property is unset, the
	 * two-argument SystemProperties.get returns Locale.KOREAN's language code instead.
	 */
	static private String language;
	/**
	 * model, device and carrier stay null until initDeviceFeatures runs. The list checks,
	 * initPackageChecks, the carrier getters and isPtlDevice dereference them, so none of those
	 * may run before it.
	 */
	static private String model = null;
	static private String device = null;
	static private String carrier = null;
	/**
	 * Public and mutable. It is passed with verbose to AppLog.setLevel once the model lists are
	 * done, and the device list matched by device name sets it to 1 just before that call.
	 */
	static public int displayType = 4;
	static public boolean verbose = true;
	static private boolean forceEnable = false;
	static private boolean legacyModel = false;
	static private boolean hdmiSupported = false;
	static private boolean allShareSupported = false;
	static private boolean miracastActive = false;
	/**
	 * Cleared only by the last list; isPipEnabled returns it as is.
	 */
	static private boolean pipEnabled = true;
	static private boolean smartBeamFound = false;
	static private boolean dualScreenMode = false;
	/**
	 * The SDK flags default to true and are recomputed from Build.VERSION.SDK_INT by
	 * initDeviceFeatures. On SDK 15, for example, sdk14To15, sdkAtMost15 and sdkAtLeast14 come out
	 * true, and sdkAtLeast16 and sdkAtLeast19 false. On SDK 19 only sdkAtLeast14, sdkAtLeast16 and
	 * sdkAtLeast19 are true.
	 */
	static private boolean sdk14To15 = true;
	static private boolean sdkAtMost15 = true;
	static private boolean sdkAtLeast14 = true;
	static private boolean sdkAtLeast16 = true;
	static private boolean sdkAtLeast19 = true;
	/**
	 * Set by the first four lists only. isExtraMenuEnabled, isLockscreenMenu and isAmbientMode use
	 * it as a gate, so it changes what those three return, not only what this flag's own getter
	 * returns.
	 */
	static private boolean legacyNavBar = false;
	static private boolean customTitleBar = false;
	static private boolean tabletFlag = false;
	static private boolean navBarEnabled = false;
	static private boolean overlayNavBar = true;
	static private boolean fixedLayout = true;
	static private boolean ccEnabled = true;
	/**
	 * These pixel lengths stay 0 unless initDeviceFeatures reads them from dimension resources.
	 * The two overlay lengths are read only when overlayNavBar survives the nav bar rules, and the
	 * tablet length only when tabletFlag is set.
	 */
	static private int landscapeNavLength = 0;
	static private int portraitNavLength = 0;
	static private int tabletNavLength = 0;
	/**
	 * Starts true. It is cleared by the first and last lists, and by initPackageChecks when the
	 * always-on-top manager class fails to load; only forceEnable sets it back. Split screen, the
	 * share, extra and rotate menus, the popup window controls and isRotateWithSound all follow
	 * it.
	 */
	static private boolean aotServiceAvailable = true;
	static private boolean shareMenuEnabled = true;
	static private boolean extraMenuEnabled = false;
	static private boolean screenRotateEnabled = false;
	static private boolean lockscreenMenu = true;
	static private boolean ambientMode = false;
	static private boolean pipSupported = false;
	static private boolean subtitleDefault = true;
	static private boolean playlistEnabled = true;
	static private boolean resumeEnabled = true;
	static private boolean autoPlayEnabled = true;
	static private boolean mediaAlias = true;
	static private boolean gestureEnabled = true;
	static private boolean touchPadEnabled = true;
	/**
	 * Set by several model lists, then overwritten by the DLNA activity probe in
	 * initPackageChecks. A resolved activity sets it true; no match clears it together with
	 * directMediaLinkLauncher.
	 */
	static private boolean directMediaLink = false;
	static private boolean directMediaLinkLauncher = false;
	static private boolean navBarTouch = true;
	static private boolean sideBar = false;
	static private boolean sideBarExtra = false;
	static private boolean hdmiOut = true;
	static private boolean hdmiAudio = true;
	static private boolean wifiDisplay = true;
	static private boolean longPressSeek = true;
	static private boolean rotationLock = false;
	static private boolean dimBacklight = true;
	static private boolean statusBarHidden = true;
	static private boolean aotDictEnabled = true;
	static private boolean aotDictState = true;
	static private boolean defaultDictEnabled = true;
	/**
	 * Default dictionary package. Most model lists replace it, and initPackageChecks requires it
	 * to be installed alongside the always-on-top dictionary package before it keeps
	 * aotDictEnabled on.
	 */
	static private String dictPackage = "com.diotek.diodict4.EDictionary";
	static private boolean aiModeOff = false;
	static private boolean privateKeypadEnabled = true;
	static private boolean landscapeLock = true;
	static private boolean mediaButtons = true;
	static private boolean previewEnabled = true;
	static private boolean dmrEnabled = true;
	static private boolean seekBarEnabled = true;
	static private boolean dockMode = true;
	static private boolean qualityTabEnabled = false;
	static private boolean qualityFlag = true;
	static private boolean bestFitEnabled = false;
	static private boolean dimOnPause = false;
	static private boolean wifiDisplayMode = false;
	static private boolean wifiDisplayActive = false;
	static private boolean shareTarget = false;
	static private boolean airPlayEnabled = false;
	static private boolean chromecastEnabled = false;
	static private boolean korCarrier = true;
	static private boolean secondaryCarrier = true;
	static private boolean smsEnabled = false;
	static private boolean ctcEnabled = true;
	static private boolean aotScreenshot = true;
	static private boolean lteAutoSwitch = true;
	static private boolean lteManualSwitch = true;
	/**
	 * Set by three lists when the carrier string matches; while it holds, initPackageChecks skips
	 * its carrier package lookup.
	 */
	static private boolean lgtPlusFlag = false;
	static private boolean lgtRmsFound = false;
	static private boolean scanEnabled = true;
	static private boolean scanActive = true;
	static private boolean tvEnabled = false;
	static private int localVoiceLayout = R.layout.localvoice_tutorial_dialog;
	static private boolean dmsEnabled = true;
	static private boolean tutorialEnabled = true;
	static private boolean tabletPointEnabled = false;
	static private boolean mirrorEnabled = true;
	static private boolean recordEnabled = true;
	static private boolean autoRepeat = false;
	static private boolean displayLinkEnabled = true;
	static private boolean displayLinkMode = true;
	static private boolean keepScreenOn = true;
	static private boolean volumeKeyOn = true;
	static private boolean ambientLight = false;
	static private boolean lowBatteryMode = false;
	static private boolean bluetoothOn = false;
	static private boolean mhlEnabled = false;
	static private boolean sideLoad = false;
	static private boolean fastForwardEnabled = true;
	static private boolean skipEnabled = true;
	static private boolean ambientSeek = true;
	static private boolean infoPanel = true;
	static private boolean themeEnabled = true;
	static private boolean dictEnabled = true;
	static private boolean ratingPanelEnabled = true;
	static private boolean lockMode = true;
	static private boolean vegaEyeEnabled = false;
	static private boolean splitScreen = true;
	static private boolean splitScreenDisabled = false;
	/**
	 * Set by the seven-model cloud list and the seven-model list, cleared by the last list.
	 * initPackageChecks then keeps it only for one carrier string with the agent package
	 * installed.
	 */
	static private boolean cloudEnabled = false;
	static private boolean tcloudAgentFound = false;
	static private boolean accountSettings = false;
	static private boolean tcloudSync = true;
	static private boolean safeBoxEnabled = true;
	static private boolean smartBoxEnabled = true;
	static private boolean tabletLayout = false;
	static private boolean tabletLayoutAlt = false;
	/**
	 * The rotate and mirror flags count only while screenCaptureEnabled holds, as their getters
	 * check. screenSaver is cleared during init when capture and rotate are both on.
	 */
	static private boolean screenCaptureEnabled = true;
	static private boolean screenCaptureRotate = true;
	static private boolean screenCaptureMirror = false;
	static private boolean screenSaver = true;
	static private boolean subtitleShow = false;
	static private boolean subsFlag = false;
	/**
	 * Navigation dimensions in pixels. They stay 0 unless one of the model or device lists
	 * converts its dp values with VideoUtil.dpToPx.
	 */
	static private int navWidthSmall = 0;
	static private int navWidthMedium = 0;
	static private int navGap = 0;
	static private int navWidthLarge = 0;
	static private int navHeightSmall = 0;
	/**
	 * Toast background drawable id; two lists and the device-name list switch it to the dark holo
	 * variant.
	 */
	static private int toastFrame = R.drawable.toast_frame_kk;
	static private boolean loopEnabled = true;
	static private boolean lowPowerMode = true;
	static private boolean slowMotionEnabled = true;
	/**
	 * Starts true and is kept only if MediaPlayer exposes anyFrameSeekTo(int), as checked by
	 * reflection in initPackageChecks.
	 */
	static private boolean anyFrameSeekAvailable = true;
	static private boolean seekSupported = true;
	static private boolean frameStepEnabled = true;
	static private boolean gyroEnabled = true;
	static private boolean rotateSupported = true;
	static private boolean accessibilityOn = true;
	static private boolean directLinkWake = true;
	static private boolean fastBookmark = true;
	static private boolean resumeOn = true;
	static private boolean cameraAssist = false;
	static private boolean bookmarkEnabled = true;
	static private boolean keyHoldEnabled = true;
	static private boolean hotkeyEnabled = false;
	static private boolean wakeLockEnabled = false;
	static private boolean sdCardSupported = false;
	// Slider models' sound hardware (QVSS); no model of initDeviceFeatures has it.
	static private boolean sliderEnabled = false;
	
		
    /**
     * Must run before any getter. It applies every matching list in source order, so a later list
     * overrides an earlier one for each field both assign. Then come the derived rules,
     * initPackageChecks, and finally the forceEnable and legacyModel overrides. Fields are only
     * assigned where a list or rule names them. A second call therefore reapplies everything on
     * top of the current values, not on top of the declared defaults.
     */
    public static void initDeviceFeatures(Context context)
    {
        model = Build.MODEL;
        device = Build.DEVICE;
        carrier = SystemProperties.get("ro.carrier");
        language = SystemProperties.get("ro.product.locale.language", Locale.KOREAN.getLanguage());
        
        sdk14To15 = (Build.VERSION.SDK_INT == 14 || Build.VERSION.SDK_INT == 15);
        sdkAtMost15 = (Build.VERSION.SDK_INT <= 15);
        sdkAtLeast14 = (Build.VERSION.SDK_INT >= 14);
        sdkAtLeast16 = (Build.VERSION.SDK_INT >= 16);
        sdkAtLeast19 = (Build.VERSION.SDK_INT >= 19);
        
		AppLog.debug("VideoFeature", "Model   Name: " + model);
		AppLog.info("VideoFeature", "Device  Name: " + device);
		AppLog.debug("VideoFeature", "Carrier Name: " + carrier);
		AppLog.debug("VideoFeature", "Default Language : " + language);
		AppLog.debug("VideoFeature", "SDK version of the framework : " + Build.VERSION.SDK_INT);
		
		// True for any of three carrier strings, compared ignoring case; carrier must be non-null
		// here.
		korCarrier = (carrier.equalsIgnoreCase("SKT-KOR") || carrier.equalsIgnoreCase("KT-KOR") || carrier.equalsIgnoreCase("LGT-KOR"));

        // The lists below are separate if statements, not an else-if chain, so a build that
        // matches two of them gets both and the later one wins. This first list turns off most
        // optional features, including the nav bar and the always-on-top service flag. It also
        // marks the legacy nav bar and the custom title bar and points dictPackage at another
        // dictionary package.
        if (model.equalsIgnoreCase("IM-A800S") || model.equalsIgnoreCase("IM-A810S") || model.equalsIgnoreCase("IM-A810K") || model.equalsIgnoreCase("IM-A820L")) {
        	navBarEnabled = false;
			aotServiceAvailable = false;
			ccEnabled = false;
			allShareSupported = true;
			miracastActive = true;
			sideBar = false;
			sideBarExtra = false;
			hdmiOut = true;
			wifiDisplay = false;
			dimBacklight = false;
			aotDictEnabled = false;
			dmrEnabled = false;
			directMediaLink = false;
			directMediaLinkLauncher = false;
			subtitleShow = true;
			hdmiAudio = false;
			displayLinkEnabled = false;
			displayLinkMode = false;
			keepScreenOn = false;
			shareMenuEnabled = false;
			extraMenuEnabled = false;
			screenRotateEnabled = false;
			lockscreenMenu = false;
			ambientMode = false;
			pipSupported = true;
			secondaryCarrier = false;
			aotScreenshot = false;
			tvEnabled = false;
			dmsEnabled = false;
			tutorialEnabled = false;
			volumeKeyOn = false;
			mediaButtons = false;
			ctcEnabled = false;
			infoPanel = false;
			themeEnabled = false;
			autoRepeat = true;
			wifiDisplayMode = false;
			shareTarget = true;
			airPlayEnabled = false;
			recordEnabled = false;
			fastForwardEnabled = false;
			ambientSeek = false;
			legacyNavBar = true;
			scanEnabled = false;
			customTitleBar = true;
			statusBarHidden = false;
			qualityTabEnabled = false;
			qualityFlag = false;
			lockMode = false;
			ratingPanelEnabled = false;
			tcloudSync = false;
			safeBoxEnabled = false;
			screenCaptureEnabled = false;
			loopEnabled = false;
			lowPowerMode = false;
			anyFrameSeekAvailable = false;
			seekSupported = false;
			dictEnabled = false;
			frameStepEnabled = false;
			slowMotionEnabled = false;
			directLinkWake = false;
			rotateSupported = false;
			splitScreen = false;
			splitScreenDisabled = true;
			fastBookmark = false;
			skipEnabled = false;
			defaultDictEnabled = false;
			dictPackage = "com.diotek.diodict3.phone.almero.skydict";
			accessibilityOn = false;
			gyroEnabled = false;
			bookmarkEnabled = false;
        }
        
        // Second list. It assigns mostly the same switches as the first, but keeps the nav bar,
        // Wi-Fi display mode, ambient mode, screen rotation and directMediaLink on. It leaves
        // aotServiceAvailable and ccEnabled at their defaults. Because legacyNavBar is also set,
        // isAmbientMode returns true for these models.
        if (model.equalsIgnoreCase("IM-A830K") || model.equalsIgnoreCase("IM-A830L") || model.equalsIgnoreCase("IM-A830S")|| model.equalsIgnoreCase("IM-A830KE")) {
        	navBarEnabled = true;
			allShareSupported = true;
			dmrEnabled = false;
			sideBar = false;
			sideBarExtra = false;
			hdmiOut = true;
			directMediaLink = true;
			directMediaLinkLauncher = false;
			subtitleShow = true;
			hdmiAudio = false;
			displayLinkEnabled = false;
			displayLinkMode = false;
			keepScreenOn = false;
			shareMenuEnabled = false;
			extraMenuEnabled = false;
			screenRotateEnabled = true;
			lockscreenMenu = false;
			ambientMode = true;
			pipSupported = false;
			secondaryCarrier = false;
			aotScreenshot = false;
			tvEnabled = false;
			dmsEnabled = false;
			tutorialEnabled = false;
			volumeKeyOn = false;
			mediaButtons = false;
			ctcEnabled = false;
			infoPanel = false;
			themeEnabled = false;
			ratingPanelEnabled = false;
			wifiDisplayMode = true;
			shareTarget = true;
			airPlayEnabled = false;
			fastForwardEnabled = false;
			ambientSeek = false;
			legacyNavBar = true;
			scanEnabled = false;
			customTitleBar = true;
			statusBarHidden = false;
			qualityTabEnabled = false;
			qualityFlag = false;
			lockMode = false;
			ratingPanelEnabled = false;
			tcloudSync = false;
			safeBoxEnabled = false;
			screenCaptureEnabled = false;
			loopEnabled = false;
			lowPowerMode = false;
			anyFrameSeekAvailable = false;
			seekSupported = false;
			dictEnabled = false;
			frameStepEnabled = false;
			slowMotionEnabled = false;
			directLinkWake = false;
			rotateSupported = false;
			splitScreen = false;
			splitScreenDisabled = true;
			fastBookmark = false;
			skipEnabled = false;
			defaultDictEnabled = false;
			dictPackage = "com.diotek.diodict3.phone.almero.skydict";
			accessibilityOn = false;
			gyroEnabled = false;
			bookmarkEnabled = false;
        }

        // Third list. It is like the second plus tabletPointEnabled and dualScreenMode. It assigns
        // neither allShareSupported nor tutorialEnabled, so those keep their declared defaults.
        if (model.equalsIgnoreCase("IM-A840S") || model.equalsIgnoreCase("IM-A840SP")) {
        	navBarEnabled = true;
			dmrEnabled = false;
			sideBar = false;
			sideBarExtra = false;
			hdmiOut = true;
			directMediaLink = true;
			directMediaLinkLauncher = false;
			subtitleShow = true;
			hdmiAudio = false;
			displayLinkEnabled = false;
			displayLinkMode = false;
			keepScreenOn = false;
			shareMenuEnabled = false;
			extraMenuEnabled = false;
			screenRotateEnabled = true;
			lockscreenMenu = false;
			ambientMode = true;
			pipSupported = false;
			secondaryCarrier = false;
			aotScreenshot = false;
			tvEnabled = false;
			dmsEnabled = false;
			tabletPointEnabled = true;
			volumeKeyOn = false;
			mediaButtons = false;
			ctcEnabled = false;
			infoPanel = false;
			themeEnabled = false;
			dualScreenMode = true;
			wifiDisplayMode = true;
			shareTarget = true;
			airPlayEnabled = false;
			fastForwardEnabled = false;
			ambientSeek = false;
			legacyNavBar = true;
			scanEnabled = false;
			customTitleBar = true;
			statusBarHidden = false;
			qualityTabEnabled = false;
			qualityFlag = false;
			lockMode = false;
			ratingPanelEnabled = false;
			tcloudSync = false;
			safeBoxEnabled = false;
			screenCaptureEnabled = false;
			loopEnabled = false;
			lowPowerMode = false;
			anyFrameSeekAvailable = false;
			seekSupported = false;
			dictEnabled = false;
			frameStepEnabled = false;
			slowMotionEnabled = false;
			directLinkWake = false;
			rotateSupported = false;
			splitScreen = false;
			splitScreenDisabled = true;
			fastBookmark = false;
			skipEnabled = false;
			defaultDictEnabled = false;
			dictPackage = "com.diotek.diodict3.phone.almero.skydict";
			accessibilityOn = false;
			gyroEnabled = false;
			bookmarkEnabled = false;
        }
        
        // Single-model list. It turns on the side bar, the quality tab and the cast flag, and
        // turns off the touch pad, auto-play and HDMI out. Because sideBar is set, isPtlDevice
        // returns true for this model.
        if (model.equalsIgnoreCase("PTL21")) {
        	navBarEnabled = true;
			touchPadEnabled = false;
			sideBar = true;
			sideBarExtra = false;
			hdmiOut = false;
			qualityTabEnabled = true;
			qualityFlag = false;
			chromecastEnabled = true;
			autoPlayEnabled = false;
			aotDictEnabled = false;
			directMediaLink = false;
			directMediaLinkLauncher = false;
			subtitleShow = true;
			hdmiAudio = false;
			displayLinkEnabled = false;
			displayLinkMode = false;
			keepScreenOn = false;
			shareMenuEnabled = false;
			extraMenuEnabled = false;
			screenRotateEnabled = true;
			lockscreenMenu = false;
			ambientMode = true;
			pipSupported = false;
			secondaryCarrier = false;
			aotScreenshot = false;
			tvEnabled = false;
			dmsEnabled = false;
			tutorialEnabled = false;
			volumeKeyOn = false;
			mediaButtons = false;
			ctcEnabled = false;
			infoPanel = false;
			themeEnabled = false;
			wifiDisplayMode = true;
			shareTarget = true;
			airPlayEnabled = false;
			fastForwardEnabled = false;
			ambientSeek = false;
			legacyNavBar = true;
			scanEnabled = false;
			customTitleBar = true;
			statusBarHidden = false;
			lockMode = false;
			ratingPanelEnabled = false;
			tcloudSync = false;
			safeBoxEnabled = false;
			screenCaptureEnabled = false;
			loopEnabled = false;
			lowPowerMode = false;
			anyFrameSeekAvailable = false;
			seekSupported = false;
			dictEnabled = false;
			frameStepEnabled = false;
			slowMotionEnabled = false;
			directLinkWake = false;
			rotateSupported = false;
			splitScreen = false;
			splitScreenDisabled = true;
			fastBookmark = false;
			skipEnabled = false;
			defaultDictEnabled = false;
			dictPackage = "com.diotek.diodict3.phone.almero.skydict";
			accessibilityOn = false;
			gyroEnabled = false;
			bookmarkEnabled = false;
        }
        
        // Nine-model list with a shared part and one branch per family. Each family is three model
        // strings that differ only in their last letter.
        if (model.equalsIgnoreCase("IM-A850S") || model.equalsIgnoreCase("IM-A850K") || model.equalsIgnoreCase("IM-A850L") || 
        	model.equalsIgnoreCase("IM-A860S") || model.equalsIgnoreCase("IM-A860K") || model.equalsIgnoreCase("IM-A860L") ||
        	model.equalsIgnoreCase("IM-A870S") || model.equalsIgnoreCase("IM-A870K") || model.equalsIgnoreCase("IM-A870L")		) {
        	navBarEnabled = true;
			ambientSeek = false;
			wifiDisplayMode = true;
			airPlayEnabled = true;
			subtitleShow = true;
			qualityTabEnabled = false;
			qualityFlag = false;
			sideBar = false;
			sideBarExtra = false;
			hdmiOut = true;
			dictPackage = "com.diotek.diodict3.phone.almero.skydict";
			safeBoxEnabled = false;
			screenCaptureEnabled = false;
			frameStepEnabled = false;
			rotateSupported = false;
			skipEnabled = false;
			defaultDictEnabled = false;
			accessibilityOn = false;
			gyroEnabled = false;
			bookmarkEnabled = false;
			
			// Setting lgtPlusFlag here also makes initPackageChecks skip its carrier package
			// lookup for these models.
			if(carrier.equalsIgnoreCase("LGT-KOR"))
			{
				lgtPlusFlag = true;
			}
			// In the first family, the SDK flags decide two extras. On SDK 15 sdkAtLeast19 is
			// false and sdk14To15 true, so both tabletPointEnabled and dualScreenMode get set; on
			// SDK 19 neither does.
			if (model.equalsIgnoreCase("IM-A850S") || model.equalsIgnoreCase("IM-A850K") || model.equalsIgnoreCase("IM-A850L")) { 
				directMediaLink = true;
				directMediaLinkLauncher = false;
				directLinkWake = false;
				shareTarget = true;
				lowPowerMode = false;
				secondaryCarrier = false;
				tvEnabled = false;
				statusBarHidden = false;
				lockMode = false;
				if (sdkAtLeast19 == false) {
					tabletPointEnabled = true;
				}
				if (sdk14To15 == true) {
					dualScreenMode = true;
				}
				seekSupported = false;
			}  
			else if (model.equalsIgnoreCase("IM-A860S") || model.equalsIgnoreCase("IM-A860K") || model.equalsIgnoreCase("IM-A860L")) { 
				directMediaLink = true;
				directMediaLinkLauncher = true;
				directLinkWake = true;
				shareTarget = true;
				lowPowerMode = false;
				secondaryCarrier = false;
				tvEnabled = false;
				statusBarHidden = false;
				lockMode = false;
				lowBatteryMode = true;
				bluetoothOn = false;
				mhlEnabled = true;
				fastForwardEnabled = false;
			}   
			else if (model.equalsIgnoreCase("IM-A870S") || model.equalsIgnoreCase("IM-A870K") || model.equalsIgnoreCase("IM-A870L")) { 
				directMediaLink = true;
				directMediaLinkLauncher = true;
				directLinkWake = false;
			}
        }
        
        // Seven-model cloud list. It enables cloud and account settings, Wi-Fi display mode, TV
        // and the extended side bar. initPackageChecks later clears cloudEnabled and
        // accountSettings if their carrier, package or intent is missing.
        if (model.equalsIgnoreCase("IM-A880S") || model.equalsIgnoreCase("IM-A890S") || model.equalsIgnoreCase("IM-A890K") || model.equalsIgnoreCase("IM-A890L") || model.equalsIgnoreCase("IM-A900S") || model.equalsIgnoreCase("IM-A900K") || model.equalsIgnoreCase("IM-A900L")) { 
			cloudEnabled = true;
			accountSettings = true;
			airPlayEnabled = true;
			wifiDisplayMode = true;
			tvEnabled = true;
			// Only the first model of this list gets direct media link with launcher and the
			// quality tab; the other six clear both quality flags.
			if (model.equalsIgnoreCase("IM-A880S")) { 
				directMediaLink = true;
				directMediaLinkLauncher = true;
				qualityTabEnabled = true;
				qualityFlag = true;
			}			
			else			
			{
				qualityTabEnabled = false;
				qualityFlag = false;
			}
			lowBatteryMode = true;
			bluetoothOn = true;
			sideBar = true;
			sideBarExtra = true;
			hdmiOut = false;
			dictPackage = "com.diotek.diodict3.phone.almero.skydict";
			screenCaptureRotate = false;
			screenCaptureMirror = true;
			
			// Nav dimensions per family, in dp. The first model uses 229, 254, 3, 393 and 70. The
			// next three models use 277, 203, 15, 436 and 70. The last three use 277, 209, 15, 426
			// and 50. Each value goes through VideoUtil.dpToPx with this context before it is
			// stored.
			if(model.equalsIgnoreCase("IM-A880S"))
			{
				navWidthSmall = VideoUtil.dpToPx(context, 229.0f);
				navWidthMedium = VideoUtil.dpToPx(context, 254.0f);
				navGap = VideoUtil.dpToPx(context, 3.0f);
				navWidthLarge = VideoUtil.dpToPx(context, 393.0f);
				navHeightSmall = VideoUtil.dpToPx(context, 70.0f);
			}
			else if(model.equalsIgnoreCase("IM-A890S") || model.equalsIgnoreCase("IM-A890K") || model.equalsIgnoreCase("IM-A890L"))
			{
				navWidthSmall = VideoUtil.dpToPx(context, 277.0f);
				navWidthMedium = VideoUtil.dpToPx(context, 203.0f);
				navGap = VideoUtil.dpToPx(context, 15.0f);
				navWidthLarge = VideoUtil.dpToPx(context, 436.0f);
				navHeightSmall = VideoUtil.dpToPx(context, 70.0f);
			}
			else
			{
				navWidthSmall = VideoUtil.dpToPx(context, 277.0f);
				navWidthMedium = VideoUtil.dpToPx(context, 209.0f);
				navGap = VideoUtil.dpToPx(context, 15.0f);
				navWidthLarge = VideoUtil.dpToPx(context, 426.0f);
				navHeightSmall = VideoUtil.dpToPx(context, 50.0f);
			}
			
			toastFrame = R.drawable.toast_frame_kk;
			
			if(carrier.equalsIgnoreCase("LGT-KOR"))
			{
				lgtPlusFlag = true;
			}
			
			skipEnabled = false;
			defaultDictEnabled = false;
			accessibilityOn = false;
			gyroEnabled = false;
			bookmarkEnabled = false;
		}
		
		// Seven-model list. Its three models handled first below also appear in the last list,
		// which runs later and overrides cloudEnabled, accountSettings, airPlayEnabled, sideBar,
		// hdmiOut and the screen-capture flags for them.
		if (model.equalsIgnoreCase("IM-A920S") || model.equalsIgnoreCase("IM-A930S") || model.equalsIgnoreCase("IM-A930K") || model.equalsIgnoreCase("IM-A930L") || model.equalsIgnoreCase("IM-A910S") || model.equalsIgnoreCase("IM-A910K") || model.equalsIgnoreCase("IM-A910L"))
		{ 
			cloudEnabled = true;
			accountSettings = true;
			airPlayEnabled = true;
			wifiDisplayActive = true;
			tvEnabled = false;
			qualityTabEnabled = false;
			qualityFlag = false;
			lowBatteryMode = true;
			bluetoothOn = true;
			sideBar = true;
			sideBarExtra = true;
			hdmiOut = false;
			// A model of this subgroup leaves this block with cloudEnabled, tabletLayout and
			// screenCaptureRotate all true. The last list then sets cloudEnabled,
			// screenCaptureRotate and navBarEnabled false but does not assign tabletLayout, so
			// isTabletLayout still returns true.
			if (model.equalsIgnoreCase("IM-A910S") || model.equalsIgnoreCase("IM-A910K") || model.equalsIgnoreCase("IM-A910L"))
			{
				dictPackage = "com.diotek.diodict3.phone.almero.skydict";
				screenCaptureRotate = true;
				screenCaptureMirror = false;
				navWidthSmall = VideoUtil.dpToPx(context, 277.0f);
				navWidthMedium = VideoUtil.dpToPx(context, 209.0f);
				navGap = VideoUtil.dpToPx(context, 15.0f);
				navWidthLarge = VideoUtil.dpToPx(context, 426.0f);
				navHeightSmall = VideoUtil.dpToPx(context, 50.0f);
				tabletLayout = true;
				tabletLayoutAlt = true;
			}
			else if (model.equalsIgnoreCase("IM-A920S"))
			{
				dictPackage = "com.diotek.diodict3.phone.almero.skydict";
				screenCaptureRotate = false;
				screenCaptureMirror = true;
				navWidthSmall = VideoUtil.dpToPx(context, 277.0f);
				navWidthMedium = VideoUtil.dpToPx(context, 209.0f);
				navGap = VideoUtil.dpToPx(context, 15.0f);
				navWidthLarge = VideoUtil.dpToPx(context, 426.0f);
				navHeightSmall = VideoUtil.dpToPx(context, 50.0f);
			}
			else
			{
				screenCaptureRotate = false;
				screenCaptureMirror = true;
				navWidthSmall = VideoUtil.dpToPx(context, 277.0f);
				navWidthMedium = VideoUtil.dpToPx(context, 209.0f);
				navGap = VideoUtil.dpToPx(context, 15.0f);
				navWidthLarge = VideoUtil.dpToPx(context, 426.0f);
				navHeightSmall = VideoUtil.dpToPx(context, 50.0f);
			}

			toastFrame = R.drawable.toast_frame_pt_holo_dark_kk;

			if (carrier.equalsIgnoreCase("LGT-KOR"))
			{
				lgtPlusFlag = true;
			}
		}

		// Matched on Build.DEVICE rather than the model name, so it applies on top of any model
		// list the same build already matched. The displayType it sets is read by the
		// AppLog.setLevel call after the lists.
		if (device.equalsIgnoreCase("ef64s") || device.equalsIgnoreCase("ef64k") || device.equalsIgnoreCase("ef64l"))
		{ 
			cloudEnabled = true;
			accountSettings = true;
			airPlayEnabled = true;
			wifiDisplayActive = true;
			tvEnabled = false;
			qualityTabEnabled = false;
			qualityFlag = false;
			lowBatteryMode = true;
			bluetoothOn = true;
			sideBar = true;
			sideBarExtra = true;
			hdmiOut = false;

			screenCaptureRotate = false;
			screenCaptureMirror = true;
			
			navWidthSmall = VideoUtil.dpToPx(context, 277.0f);
			navWidthMedium = VideoUtil.dpToPx(context, 209.0f);
			navGap = VideoUtil.dpToPx(context, 15.0f);
			navWidthLarge = VideoUtil.dpToPx(context, 426.0f);
			navHeightSmall = VideoUtil.dpToPx(context, 50.0f);
			toastFrame = R.drawable.toast_frame_pt_holo_dark_kk;
			
			if (carrier.equalsIgnoreCase("LGT-KOR"))
			{
				lgtPlusFlag = true;
			}
			displayType = 1;
		}
	
		// Last list: three device names and three model names. It turns off the cloud, network,
		// capture and side-bar features and the always-on-top service flag, and turns on rotation
		// lock, the cast flag, gyro and wake lock. navBarEnabled is cleared here for all six
		// builds.
		if (device.equalsIgnoreCase("ef78s") || device.equalsIgnoreCase("ef78k") || device.equalsIgnoreCase("ef78l") || model.equalsIgnoreCase("IM-A910S") || model.equalsIgnoreCase("IM-A910K") || model.equalsIgnoreCase("IM-A910L"))
		{ 
			cloudEnabled = false;
			accountSettings = false;
			airPlayEnabled = false;
			wifiDisplayMode = true;
			tvEnabled = false;
			qualityTabEnabled = false;
			qualityFlag = false;
			lowBatteryMode = false;
			bluetoothOn = false;
			sideBar = false;
			sideBarExtra = false;
			hdmiOut = false;
			hdmiAudio = false;
			screenCaptureEnabled = false;
			screenCaptureRotate = false;
			screenCaptureMirror = false;
			screenSaver = false;

			if (carrier.equalsIgnoreCase("LGT-KOR"))
			{
				lgtPlusFlag = true;
			}
			pipEnabled = false;
			customTitleBar = true;
			navBarEnabled = false;
			aotServiceAvailable = false;
			lockscreenMenu = false;
			ambientMode = false;
			pipSupported = true;
			longPressSeek = false;
			rotationLock = true;
			dimBacklight = false;
			aotDictEnabled = false;
			seekBarEnabled = false;
			chromecastEnabled = true;
			aotScreenshot = false;
			tutorialEnabled = true;
			keepScreenOn = false;
			volumeKeyOn = false;
			fastForwardEnabled = true;
			skipEnabled = true;
			ambientSeek = false;
			infoPanel = false;
			safeBoxEnabled = false;
			lowPowerMode = false;
			slowMotionEnabled = false;
			gyroEnabled = true;
			directLinkWake = false;
			wakeLockEnabled = true;

			// Of the six builds matched above, only the three device names get SD card support and
			// the nav bar back; the three model names keep navBarEnabled false.
			if(device.equalsIgnoreCase("ef78s") || device.equalsIgnoreCase("ef78k") || device.equalsIgnoreCase("ef78l"))
			{
				sdCardSupported = true;
				navBarEnabled = true;
			}
		}		
		
		// Runs after every list so that a list's displayType takes effect. The forceEnable branch
		// below calls setLevel again with its own arguments, replacing this setting.
		AppLog.setLevel(displayType, verbose);
		// Tablet adjustments. The nav bar stops overlaying and taking touches, its tablet length
		// comes from a dimension resource, and dmrEnabled and the touch pad are turned off.
		if(tabletFlag)
		{
			overlayNavBar = false;
			navBarTouch = false;
			tabletNavLength = context.getResources().getDimensionPixelSize(R.dimen.navibar_length_in_tablet);
			dmrEnabled = false;
			touchPadEnabled = false;
		}
		
		// Must follow the lists, which set navBarEnabled. Without a nav bar there is nothing to
		// overlay or touch, and with both fields cleared isNavBarUnused returns true.
		if(navBarEnabled==false)
		{
			overlayNavBar = false;
			navBarTouch = false;
		}
		// Keeps the rule that displayLinkMode implies displayLinkEnabled; isDisplayLinkMode checks
		// the same pair again on read.
		if(displayLinkEnabled==false) displayLinkMode = false;

		// Reads the overlay lengths only after both rules above could clear overlayNavBar. On a
		// first-list model, navBarEnabled is false, so overlayNavBar is cleared and both lengths
		// stay 0.
		if(overlayNavBar)
		{
			landscapeNavLength = context.getResources().getDimensionPixelSize(R.dimen.navibar_length_for_landscape_in_overlay);
			portraitNavLength = context.getResources().getDimensionPixelSize(R.dimen.navibar_length_for_portrait_in_overlay);
		}
		
		// The package checks run after the lists because they read and clear list-set flags such
		// as aotDictEnabled, cloudEnabled, safeBoxEnabled and directMediaLink. They run before the
		// next block because they may clear aotServiceAvailable, which that block reads.
		initPackageChecks(context);
		// Without the always-on-top service, split screen and the share, extra and rotate menus
		// are turned off, whether a model list or the class check cleared the flag.
		if(aotServiceAvailable==false)
		{
			splitScreen = false;
			shareMenuEnabled = false;
			extraMenuEnabled = false;
			screenRotateEnabled = false;
		}
		// An unlisted model keeps screenCaptureEnabled and screenCaptureRotate at their true
		// defaults, so screenSaver is cleared. A model of the seven-model cloud list sets
		// screenCaptureRotate false and keeps screenSaver true.
		if(screenCaptureEnabled&&screenCaptureRotate) screenSaver = false;
		// The SDK rules come after the lists, so they override them. On SDK 15, for example,
		// mirroring, the private keypad and fixed layout are turned off. resumeOn is cleared
		// because 15 is below 19, and rotateSupported is cleared because 15 is below 17.
		if(sdkAtLeast16==false)
		{	
			mirrorEnabled = false;
			privateKeypadEnabled = false;
			fixedLayout = false;
		}
		if(sdkAtLeast19==false) resumeOn = false;
		if(Build.VERSION.SDK_INT<17) {
			rotateSupported = false;
		}
		// forceEnable turns a fixed set of features back on after the package checks, so it also
		// overrides their results. directMediaLink, for example, ends true even when the DLNA
		// probe found nothing.
		if(forceEnable) 
		{
			ccEnabled = true;
			wifiDisplay = true;
			aotServiceAvailable = true;
			splitScreen = true;
			playlistEnabled = true;
			aotDictEnabled = true;
			aiModeOff = false;
			navBarTouch = true;
			landscapeLock = true;
			dmrEnabled = true;
			secondaryCarrier = true;
			directMediaLink = true;
			directMediaLinkLauncher = true;
			mediaButtons = true;
			hdmiAudio = true;
			displayLinkEnabled = true;
			displayLinkMode = true;
			keepScreenOn = true;
			AppLog.setLevel(1, false);
		}

		// Runs last, so it overrides forceEnable too. It clears the network and display extras,
		// and three listed models additionally lose the nav bar and its overlay while navBarTouch
		// and landscapeLock end up on.
		if (legacyModel) 
		{
			wifiDisplayMode = false;
			wifiDisplayActive = false;
			airPlayEnabled = false;
			navBarTouch = false;
			privateKeypadEnabled = false;
			lowBatteryMode = false;
			bluetoothOn = false;
			tvEnabled = false;
			slowMotionEnabled = false;
			
			if (model.equalsIgnoreCase("IM-A760S") || model.equalsIgnoreCase("IM-A770K") || model.equalsIgnoreCase("IM-A780L")) {
				ratingPanelEnabled = false;
				navBarEnabled = false;
				overlayNavBar = false;
				navBarTouch = true;
				landscapeLock = true;
			}
		}
    }
    
	/**
	 * Confirms or clears features by probing the installed system: the always-on-top class, a DLNA
	 * activity, several companion packages, two intents and a MediaPlayer method. It reads carrier
	 * and flags set by initDeviceFeatures, so it must run after the lists; before then carrier is
	 * null and the carrier comparisons throw NullPointerException. Most probes only clear a flag,
	 * but the DLNA, smart-beam, dictionary-state, carrier-package and cloud-agent probes can also
	 * set one.
	 */
	public static void initPackageChecks(Context context)
	{
		PackageManager pkgManager = context.getPackageManager();
		try {
			// Resolving the class fails on devices without the always-on-top framework
			AlwaysOnTopManager alwaysOnTopManager = (AlwaysOnTopManager) context.getSystemService("alwaysontop");
		} catch (NoClassDefFoundError e) {
			AppLog.debug("VideoFeature", "NoClassDefFoundError for VideoConstant.ALWAYSONTOP_SERVICE");
			aotServiceAvailable = false;
		}
		
		// usesIntentLinkage chooses between an intent with an action, category and typed data, and
		// an explicit component intent; either one is only resolved, not started.
		Intent findDlnaIntent = new Intent();
		
		if(usesIntentLinkage())
		{
			AppLog.verbose("VideoFeature", " Check By Intent Name");
			findDlnaIntent.setAction("com.almero.app.dlna.DLNA_LINKAGE");
			findDlnaIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// The activity has to match this action with a video MIME type on a content URI.
			// resolveActivity only matches against intent filters and does not open the URI.
			findDlnaIntent.setDataAndType(Uri.parse("content://media/external/video/media/88"), "video/*");
		}
		else 
		{
			AppLog.verbose("VideoFeature", " Check By Activity Name");
			ComponentName componentName = new ComponentName( "com.almero.app.dlna", "com.almero.app.dlna.DlnaLauncher" );
			findDlnaIntent.setComponent( componentName );
		}
		
		// MATCH_DEFAULT_ONLY limits matches to activities that accept the default category. The
		// result overrides the lists in both directions: a first-list build with the activity
		// installed ends with directMediaLink true. Without a match the launcher flag is cleared
		// too, so isDirectMediaLinkReady returns false.
		if(pkgManager.resolveActivity( findDlnaIntent, PackageManager.MATCH_DEFAULT_ONLY ) != null )
		{
			directMediaLink = true;
			AppLog.debug("VideoFeature", "mbDirectMediaLinkLauncher <-- true");
		}
		else
		{
			directMediaLink = false;
			directMediaLinkLauncher = false;
			AppLog.debug("VideoFeature", "mbDirectMediaLinkLauncher <-- false");
		}	 

	    try
	    {
	    	// getApplicationInfo throws NameNotFoundException for a package that isn't installed,
	    	// and each lookup below treats that exception as the not-found case.
	    	pkgManager.getApplicationInfo("com.almero.app.smartbeam", 0);
	    	smartBeamFound = true;
	    	AppLog.debug("VideoFeature", "com.almero.app.smartbeam is found!");
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	    	AppLog.error("VideoFeature", "com.almero.app.smartbeam is not found!");
	    }
	    
	    // Runs only when the always-on-top dictionary is on and the default dictionary is off, as
	    // most lists set it. Both the dictionary service package and dictPackage must be
	    // installed. If either is missing, aotDictEnabled is cleared before the enabled state is
	    // read.
	    if (aotDictEnabled && (defaultDictEnabled == false))
	    {
			try {
				pkgManager.getApplicationInfo("com.almero.app.aotdictionary", 0);
				AppLog.info("VideoFeature", "com.almero.app.aotdictionary is found!");
				pkgManager.getApplicationInfo(dictPackage, 0);
				AppLog.info("VideoFeature", dictPackage + " is found!"); 

				try {
					// DISABLED and DISABLED_USER count as off; any other state leaves aotDictState
					// true. An unknown package surfaces here as IllegalArgumentException and is
					// handled like a missing package.
					int nEnabledState = pkgManager.getApplicationEnabledSetting("com.almero.app.aotdictionary");
					AppLog.info("VideoFeature", "nEnabledState: " + nEnabledState);
					if ((nEnabledState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) 
							|| (nEnabledState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)) {						
						aotDictState = false;
						AppLog.error("VideoFeature", "com.almero.app.aotdictionary is disabled!");
					} else {
						aotDictState = true;
						AppLog.info("VideoFeature", "com.almero.app.aotdictionary is enabled!");
					}
					
				} catch (IllegalArgumentException e) {
					aotDictEnabled = false;
					AppLog.info("VideoFeature", "com.almero.app.aotdictionary is not found!");
				}				
			} catch (PackageManager.NameNotFoundException e)
			{
				aotDictEnabled = false;
				AppLog.info("VideoFeature", "com.almero.app.aotdictionary is not found!");
			}			
	    }

	    // Looked up only for that carrier string, and only when no list set lgtPlusFlag;
	    // lgtRmsFound stays false otherwise.
	    if(carrier.equalsIgnoreCase("LGT-KOR") && !lgtPlusFlag)
	    {
	    	try
		    {
				pkgManager.getApplicationInfo("com.lguplus.rms", 0);
				lgtRmsFound = true;
				AppLog.info("VideoFeature", "com.lguplus.rms is found!");
		    }
		    catch (PackageManager.NameNotFoundException e)
		    {
		    	AppLog.info("VideoFeature", "com.lguplus.rms is not found!");
		    }
	    }

	    // A missing screenshot package turns off slow motion as well as the screenshot flag.
	    if (aotScreenshot) {
	    	try
	    	{
	    		pkgManager.getApplicationInfo("com.almero.app.videoscreenshot", 0);
	    		AppLog.info("VideoFeature", "com.almero.app.videoscreenshot is found!");
	    	}
	    	catch (PackageManager.NameNotFoundException e)
	    	{
	    		aotScreenshot = false;
	    		slowMotionEnabled = false;
	    		AppLog.info("VideoFeature", "com.almero.app.videoscreenshot is not found!");
	    	}
	    }

	    if(vegaEyeEnabled)
	    {
	    	try
	    	{
	    		pkgManager.getApplicationInfo("com.almero.vegaeyeservice", 0);
	    		AppLog.info("VideoFeature", "com.almero.vegaeyeservice is found!");
	    	}
	    	catch (PackageManager.NameNotFoundException e)
	    	{
	    		vegaEyeEnabled = false;
	    		AppLog.info("VideoFeature", "com.almero.vegaeyeservice is not found!");
	    	}
	    }

	    // Cloud stays on only for one carrier string with the agent package installed; any other
	    // carrier clears it without a lookup. For the last list's builds the flag is already
	    // false, so nothing here runs.
	    if(cloudEnabled)
	    {
	    	if(carrier.equalsIgnoreCase("SKT-KOR") == true)
	    	{
	    		try
		    	{
		    		pkgManager.getApplicationInfo("com.cysanix.tcloud.agent", 0);
		    		AppLog.info("VideoFeature", "com.cysanix.tcloud.agent is found!");
		    		tcloudAgentFound = true;
		    	}
		    	catch (PackageManager.NameNotFoundException e)
		    	{
		    		cloudEnabled = false;
		    		AppLog.info("VideoFeature", "com.cysanix.tcloud.agent is not found!");
		    	} 		
	    	}
	    	else
	    	{
	    		cloudEnabled = false;
	    	}	
	    } 
	    
	    // VideoUtil.isIntentResolvable decides both intent checks, and a false result clears the
	    // flag. safeBoxEnabled also drives frame stepping, the player service and secret mode
	    // through their getters.
	    if(accountSettings)
	    {
	    	if (VideoUtil.isIntentResolvable(pkgManager, ACTION_MANAGE_ACCOUNTS_SETTINGS))
	    	{
	    		AppLog.info("VideoFeature", ACTION_MANAGE_ACCOUNTS_SETTINGS + " is available!");
	    	}
	    	else
	    	{
	    		AppLog.info("VideoFeature", ACTION_MANAGE_ACCOUNTS_SETTINGS + " is not available!");
	    		accountSettings = false;
	    	}
	    }
	    
	    if (safeBoxEnabled) 
	    {
	    	if (VideoUtil.isIntentResolvable(pkgManager, "com.almero.app.safebox.lockscreen"))
	    	{
	    		AppLog.info("VideoFeature", "com.almero.app.safebox.lockscreen is available!");
	    	}
	    	else
	    	{
	    		AppLog.info("VideoFeature", "com.almero.app.safebox.lockscreen is not available!");
	    		safeBoxEnabled = false;
	    	}
	    }
	    
	    // Looks up a public anyFrameSeekTo(int) on MediaPlayer by reflection. getMethod throws
	    // NoSuchMethodException when it is absent, and any exception here clears the flag.
	    if (anyFrameSeekAvailable) {
			try {
					MediaPlayer.class.getMethod("anyFrameSeekTo", int.class);
			} catch (Exception e){
				AppLog.error("VideoFeature", "e: " +e);
				e.printStackTrace();
				anyFrameSeekAvailable = false;
			}
		}   
	 }
	
    /**
     * These three return the values read by initDeviceFeatures, or null before it has run.
     */
    public static String getModel() {
        return model;
    }

    public static String getCarrier() {
        return carrier;
    }
    
	public static String getLanguage() {
		return language;
	}
    
    /**
     * Reads carrier and model through the getters, so initDeviceFeatures must come first. It is
     * true for either the carrier string or the model string, ignoring case.
     */
    public static boolean isKddiJapanOrPtl21() {
		return getCarrier().equalsIgnoreCase("KDDI-JAPAN")
		|| getModel().equalsIgnoreCase("PTL21");
	}
    
    /**
     * Adds a language test to the check above: VideoUtil.getLanguageCode must give "en" or "ja",
     * compared ignoring case.
     */
    public static boolean isEnglishOrJapaneseKddi(Context context) {
    	String langCode = VideoUtil.getLanguageCode(context);
		return VideoFeature.isKddiJapanOrPtl21()
			&& (langCode.equalsIgnoreCase("en") || langCode.equalsIgnoreCase("ja"));
	}
    
	public static boolean isMiracastTestBuild() {
		return false;
	}
	
	/**
	 * Returns null, because isMiracastTestBuild returns false.
	 */
	public static String getMiracastTestVersion() {
		return isMiracastTestBuild() ? "Miracast Test Ver.(2013.12.10)" : null;
	}
	
	/**
	 * Constant getters like these give the same answer on every device, whatever
	 * initDeviceFeatures found. Only the getters that return a field reflect the lists, the
	 * derived rules and the package checks.
	 */
	public static boolean supportsPlayback() { return true; }  
	public static boolean supportsSubtitles() { return true; }  
	public static boolean hasSkyDictionary() { return false; }
	public static boolean supportsRotation() { return true; }
	public static boolean isPrivateKeypadEnabled() { return privateKeypadEnabled; } 
	public static boolean isHdcpEnabled() { return false; }
	public static boolean supportsSeekBar() { return true; }
	
	public static boolean isLandscapeLock() { return landscapeLock; }
	public static boolean isMediaButtonEnabled() { return mediaButtons; }
	public static boolean isPreviewEnabled() { return previewEnabled; }
	public static boolean isDmrEnabled() { return dmrEnabled; }

	/**
	 * Delegates to hasNavBar, which is constant; the per-model nav bar state comes from
	 * isNavBarVisible instead.
	 */
	public static boolean isNavBarSupported() { return hasNavBar(); }
	
	public static boolean hasNavBar() { return true; }
	
	public static boolean isSeekBarEnabled() { return seekBarEnabled; }
	public static boolean supportsTvOut() { return true; }
	
	public static boolean isLegacyDisplay() { return false; }
	
	public static boolean isNavBarHidden() { return false; }
	
	public static boolean supportsSplitView() { return true; }
	/**
	 * Both return false, since isProductBuild returns true.
	 */
	public static boolean isReleaseBuild() { return !isProductBuild(); }
	public static boolean isNotDebugBuild() { return !isProductBuild(); }
	public static boolean supportsHdmi() {
		return true;
	}
	public static boolean isCastOnly() {
		return false; 
	}
	 
	public static boolean isTabletDevice() { return tabletFlag; }
	public static boolean isNavBarVisible() { return navBarEnabled; }
	public static boolean supportsMultiWindow() { return true; }
	public static boolean isOverlayNavBar() { return overlayNavBar; }
    public static boolean isFixedLayout() { return fixedLayout; }
    public static boolean supportsAudioRoute() { return true; }
	/**
	 * These return 0 unless initDeviceFeatures read the matching dimension resource under the
	 * overlay or tablet rule.
	 */
	public static int getLandscapeNavLength() { return landscapeNavLength; }
	public static int getPortraitNavLength() { return portraitNavLength; }
	public static int getTabletNavLength() { return tabletNavLength; }
	public static boolean isCcEnabled() { return ccEnabled; }
	public static boolean isPlayerBlocked() { return false; }
	public static boolean supportsCast() { return true; }
	/**
	 * Returns isHdmiOutSupported's constant, not the per-model hdmiOut that isHdmiOutOn returns.
	 */
	public static boolean isHdmiOutEnabled() { return isHdmiOutSupported(); }
	public static boolean isDockMode() { return dockMode; }
	public static boolean supportsZoom() { return true; }
	public static boolean supportsSpeedControl() { return true; }
	public static boolean isLegacyOnly() { return false; }
	public static boolean isRemoteOff() { return false; }
	public static boolean supportsBookmark() { return true; }
	public static boolean isHdmiOutSupported() { return true; }
	public static boolean isWifiDisplayOff() { return false; }
	public static boolean isRotationLocked() { return false; }
	 
	public static boolean supportsSleepTimer() { return true; }
	public static boolean supportsBrightness() { return true; }
	public static boolean supportsVolumeKey() { return true; }
	
	public static boolean supportsPlaylist() { return true; }
	
	/**
	 * False only for a nav bar that overlays and takes no touches. A build with navBarEnabled
	 * false gets true, because init cleared both fields.
	 */
	public static boolean isNavBarUnused() { return !overlayNavBar || navBarTouch; }
	
	public static boolean isKeyguardLocked() { return false; }
	
	public static boolean isScreenSaver() { return screenSaver; }
	
	public static boolean supportsLocalVoice() { return true; }
	public static boolean isSubtitleShow() { return subtitleShow; }
	public static boolean supportsGyro() { return true; }
	public static boolean supportsHotkey() { return true; }
	public static boolean supportsTouchPad() { return true; }
	public static boolean supportsStatusBar() { return true; }
	public static boolean isHdmiOutOn() { return hdmiOut; }
	public static boolean isHdmiAudio() { return hdmiAudio; }
	public static boolean isCameraAssist() { return cameraAssist; }
	
	public static boolean isDebugOnly() { return false; }
	public static boolean supportsRotateScreen() { return true; }
	
	public static boolean isWifiDisplay() { return wifiDisplay; }
	public static boolean isDimBacklight() { return dimBacklight; }
	public static boolean isStatusBarHidden() { return statusBarHidden; }
	/**
	 * Reads the same field as isWifiDisplay; the first list clears it and forceEnable restores it.
	 */
	public static boolean isWifiDisplayEnabled() { return wifiDisplay; }
	
	/**
	 * isAotFallbackEnabled is constant false, so this amounts to aotDictEnabled &&
	 * aotServiceAvailable. A first-list model gets false because that list clears both.
	 */
	public static boolean isAotDictionaryActive() { return aotDictEnabled && (isAotServicePresent() || isAotFallbackEnabled()); } 
	/**
	 * aotDictState is the installed dictionary's enabled state from initPackageChecks, kept apart
	 * from the feature flag above. It stays at its true default when that check didn't run.
	 */
	public static boolean isAotDictionaryEnabled() { return aotDictState; } 
	public static boolean isDefaultDictEnabled() { return defaultDictEnabled; } 
	public static String getDictPackage() { return dictPackage; } 
	public static boolean isAotServicePresent() { return aotServiceAvailable; }
	public static boolean isAotFallbackEnabled() { return false; }

	public static boolean isAirPlayOff() { return false; }
	public static boolean supportsAutoPlay() { return true; } 

	public static boolean isAiModeOff() { return aiModeOff; }

	public static boolean supportsRemoteControl() { return true; }  

	/**
	 * Writes before it returns: once safeBoxEnabled holds, frameStepEnabled becomes true and stays
	 * true for later calls. Any list value is overridden on a build where the secure-box intent
	 * resolves.
	 */
	public static boolean isFrameStepEnabled() 
	{ 
		if(safeBoxEnabled) frameStepEnabled = true;
		return frameStepEnabled; 
	} 

	public static boolean isAllShareSupported() { return allShareSupported; } 
	
	public static boolean isMiracastActive() { return miracastActive; } 

	/**
	 * Runtime setter. It writes the same shared field the first list sets, and every later caller
	 * in the process sees the change.
	 */
	public static void setMiracastActive(boolean active) { miracastActive = active; }

	public static boolean isPipEnabled() { return pipEnabled; } 
	
	public static boolean isLegacyWebcam() { return false; } 
	public static boolean isMultiChannelOff() { return false; } 
	public static boolean supportsDrm() { return true; } 
	
	/**
	 * The SDK getters return the flags cached by initDeviceFeatures, or their true defaults before
	 * it runs.
	 */
	public static boolean isSdk14To15() {
		return sdk14To15;
	}
	
	public static boolean isSdkAtMost15() {
		return sdkAtMost15;
	}
	
	public static boolean isSdkAtLeast14() {
		return sdkAtLeast14;
	}
	
	public static boolean isSdkAtLeast16() {
		return sdkAtLeast16;
	}
	
	public static boolean isSdkAtLeast19() {
		return sdkAtLeast19;
	}
	
	public static boolean isLegacyNavBar() {
		return legacyNavBar;
	}
	
	public static boolean isCustomTitleBar() {
		return customTitleBar;
	}
	
	public static boolean supportsNavBarPersist() { return true; } 

	/**
	 * Reads the same field as isAotServicePresent and isAotServiceRunning.
	 */
	public static boolean isAotServiceBound() {return aotServiceAvailable; } 

	public static boolean supportsFullScreenCtrl() { return true; } 

	public static boolean isShareMenuEnabled() { return shareMenuEnabled; } 
	
	/**
	 * Only models with the legacy nav bar report the extra menu; everywhere else it is false
	 * regardless of extraMenuEnabled.
	 */
	public static boolean isExtraMenuEnabled() 
	{
		return isLegacyNavBar() ? extraMenuEnabled : false;
	}

	public static boolean isScreenRotateEnabled() { return screenRotateEnabled; } 

	public static boolean supportsZoomGesture() { return true; } 

	public static boolean isSideLoadDisabled() 
	{ 
		if (!supportsZoomGesture()) {}
		return false; 
	}

	public static boolean isFastForwardOff() { return false; }

	/**
	 * The opposite gate of isExtraMenuEnabled: lockscreenMenu counts only without the legacy nav
	 * bar. An unlisted model returns its true default, and a first-list model returns false.
	 */
	public static boolean isLockscreenMenu() 
	{ 
		return !isLegacyNavBar() ? lockscreenMenu : false;
	}

	/**
	 * Gated like isExtraMenuEnabled. The second list sets both legacyNavBar and ambientMode, so
	 * its models get true; an unlisted model gets false because legacyNavBar defaults to false.
	 */
	public static boolean isAmbientMode() { 
		return isLegacyNavBar() ? ambientMode : false; } 

	public static boolean isPipSupported() { return pipSupported; } 
	
	public static boolean supportsThemes() { return true; } 

	/**
	 * Writes before it returns: while resumeOn holds, subtitleDefault is forced true. Below SDK 19
	 * resumeOn is cleared, so subtitleDefault keeps whatever value it already had.
	 */
	public static boolean isSubtitleDefault() 
	{ 
		if(resumeOn) subtitleDefault = true;
		return subtitleDefault; }

	public static boolean isRatingOff() { return false; }
	public static boolean isLockModeOff() { return false; }

	public static boolean isVegaEyeOff() { return false; }
	/**
	 * Returns true, because isVegaEyeOff returns false.
	 */
	public static boolean isSplitScreenOff() { return !isVegaEyeOff(); }

	public static boolean isCloudOff() { return false; }
	public static boolean supportsTransitionEffect() { return true; }	

	public static boolean isTcloudOff() { return false; }
	public static boolean isAccountSettingsOff() { return false; }
	public static boolean isTcloudSyncOff() { return false; }
	public static boolean isSafeBoxOff() { return false; }
	
	public static boolean supportsSmartBox() { return true; }
	public static boolean supportsTabletLayout() { return true; }
	public static boolean supportsScreenCapture() { return true; }
	public static boolean supportsBluetoothPairing() { return true; }
	public static boolean isPlaylistEnabled() { return playlistEnabled; }
	public static boolean supportsPointer() { return true; }
	public static boolean isResumeEnabled() { return resumeEnabled; }

	public static boolean isAutoPlayEnabled() { return autoPlayEnabled; }

	/**
	 * Runtime setter for the field that the single-model list clears during init.
	 */
	public static void setAutoPlayEnabled(boolean enabled) { autoPlayEnabled = enabled; }

	public static boolean supportsSlideshow() {return true;}

	public static boolean supportsLockscreen() {return true;}
	public static boolean supportsSubBlock() {return true;}
	public static boolean supportsFrameAccurate(){return true;}

	public static boolean isSmartBeamFound() { return smartBeamFound; }
	public static boolean isDualScreenMode() { return dualScreenMode; }

	/**
	 * Runtime setter that replaces the SDK-based choice made for the nine-model list's first
	 * family and the third list.
	 */
	public static void setDualScreenMode(boolean enabled) { dualScreenMode = enabled; }

	public static boolean isDropFrameOff() { return false; }
	public static boolean isLowPowerOff() { return false;}
	public static boolean supportsNetworkWake() { return true;}
	public static boolean supportsDeviceLink(){ return true;}
	public static boolean supportsMediaRouter() { return true; }
	public static boolean isMediaAliasEnabled() { return mediaAlias; }
	public static boolean isGestureEnabled() { return gestureEnabled; }
	public static boolean isTouchPadEnabled() { return touchPadEnabled; }
	public static boolean isDirectMediaLink() { return directMediaLink; }
	/**
	 * Needs both the probe result and the launcher flag. A model whose list turns the launcher on
	 * still gets false when the DLNA probe fails, because the probe clears both flags.
	 */
	public static boolean isDirectMediaLinkReady() { return directMediaLink && directMediaLinkLauncher; }
	public static boolean usesIntentLinkage() { return true; }
	public static boolean isNavBarTouchEnabled() { return navBarTouch; }
	public static boolean isSideBar() { return sideBar; }
	/**
	 * sideBarExtra counts only while sideBar is on; the cloud lists set both.
	 */
	public static boolean isSideBarExtra() { return sideBar ? sideBarExtra : false; }

	/**
	 * Needs sideBar and either the single-model list's model or the seven-model cloud list's first
	 * model below SDK 19. sideBar is tested first, so model isn't read while sideBar is false.
	 */
	public static boolean isPtlDevice() { return sideBar && (model.equalsIgnoreCase("PTL21") || (model.equalsIgnoreCase("IM-A880S") && !sdkAtLeast19)); }

	public static boolean isQualityTabEnabled() { return qualityTabEnabled; }
	public static boolean isQualityFlag() { return qualityFlag; }

	/**
	 * Reads the same field as isQualityTabEnabled.
	 */
	public static boolean isQualityTabShown() { return qualityTabEnabled; }

	public static boolean isWifiDisplayMode() { return wifiDisplayMode; }
	public static boolean isWifiDisplayActive() { return wifiDisplayActive; }
	
	public static boolean isShareTargetEnabled() { return shareTarget; }
	public static boolean isVolumeKeyOn() { return volumeKeyOn; }
	public static boolean isAirPlayEnabled() { return airPlayEnabled; }
	public static boolean isChromecastEnabled() { return chromecastEnabled; }

	public static boolean supportsRecording() { return true; }
	
	public static boolean supportsHeadset() { return true; }

	public static boolean supportsTvPlayback() { return true; }

	public static boolean isSecondaryCarrier() { return secondaryCarrier; }
	public static boolean isSmsEnabled() { return smsEnabled; }

	public static boolean isAotScreenshotEnabled() { return aotScreenshot; }
	public static boolean isNfcOff() { return false; }
	public static boolean supportsCaptionWidget() { return true; }
	/**
	 * Either switch is enough; both default to true and nothing in init assigns them.
	 */
	public static boolean isLteSwitchEnabled() {return lteAutoSwitch || lteManualSwitch; }
	public static boolean isLteAutoSwitch() {return lteAutoSwitch;}
	public static boolean isLteManualSwitch() {return lteManualSwitch;}
	public static boolean isLgtPlusEnabled() { return lgtPlusFlag; }
	public static boolean isEmailOff() { return false; }
	public static boolean isAotServiceRunning() { return aotServiceAvailable; }
	public static boolean isLgtRmsFound() { return lgtRmsFound; }
	public static boolean isDolbyOff() { return false; }
	public static boolean isTvEnabled() { return tvEnabled; }
	public static int getLocalVoiceLayout() { return localVoiceLayout; }
	public static boolean supportsCaption() {return true;}
	public static boolean isCaptionOff() {return false;}
	public static boolean supportsRecordingIndicator() {return true;}
	public static boolean supportsDlnaBrowse() { return true; }
	public static boolean isDmsEnabled() { return dmsEnabled; }
	public static boolean supportsDlnaRender() { return true; }
	public static boolean supportsEqualizer() { return true; }
	public static boolean isTutorialEnabled() { return tutorialEnabled; }
	
	public static boolean isTabletPointEnabled() { return tabletPointEnabled; }
	public static boolean isEqualizerOff() { return false; }
	
	public static boolean isMirrorEnabled() { return mirrorEnabled; }
	public static boolean isRecordEnabled() { return recordEnabled; }
	public static boolean isAutoRepeat() { return autoRepeat; }
	public static boolean isDimOnPause() { return dimOnPause; }
	public static boolean isDisplayLinkEnabled() { return displayLinkEnabled; }
	
	/**
	 * Repeats the init rule, so displayLinkMode counts only while displayLinkEnabled holds.
	 */
	public static boolean isDisplayLinkMode() { return displayLinkEnabled ? displayLinkMode : false; }
	
	public static boolean isKeepScreenOn() { return keepScreenOn; }
	
	public static boolean isLowBatteryMode() { return lowBatteryMode; }
	public static boolean isBluetoothOn() { return bluetoothOn; }
	
	public static boolean isMhlEnabled() { return mhlEnabled; }
	public static boolean supportsMhl() { return true; }
	public static boolean isDetailInfoEnabled() { return true; }

	public static boolean isAmbientLight() { return ambientLight; }

	public static boolean isCtcEnabled() { return ctcEnabled; }
	public static boolean supportsCtc() {return true;}

	public static boolean supportsNfcFeature() {return true;}

	public static boolean isNoSubtitle() {return false;}
	
	public static boolean isScanEnabled() { return scanEnabled; }
	
	public static boolean isScanActive() { return scanActive; }
	
	public static boolean supportsScan() {return true;}
	
	public static boolean isLockMode() {return lockMode;}	
	
	public static boolean isFastForwardEnabled() {return fastForwardEnabled;}	
	public static boolean isSkipEnabled() {return skipEnabled;}	
	
	public static boolean isAmbientSeek() {return ambientSeek;}	

	public static boolean supportsSeekMode() {return true;}
	
	public static boolean isLowPowerMode() {return lowPowerMode;}
	public static boolean supportsPowerSaver() {return true;}

	public static boolean isSlowMotionEnabled() {return slowMotionEnabled;}
	
	public static boolean isHoldKeyOff() {return false;}	
	
	public static boolean isInfoPanel() {return infoPanel;}
	
	public static boolean isRemoteCtrlOff() {return false;}
	public static boolean isTimeShiftOff() {return false;}
	public static boolean supportsTimeShift() {return true;}
	
	public static boolean supportsBrightnessBar() {return true;}	

	public static boolean isLongPressSeek() {return longPressSeek;}	

	// The sync panel is the subtitle sync of every model without the info panel's sync list.
	public static boolean isRotationLock() {return rotationLock || !infoPanel;}

	public static boolean isThemeEnabled() {return themeEnabled;}	
	public static boolean isDictEnabled() {return dictEnabled;}	
	public static boolean isRatingPanelEnabled() {return ratingPanelEnabled;}	
	public static boolean supportsPanel() {return true;}
	public static boolean isKeyboardOff() {return false;}
	public static boolean isVegaEyeEnabled() {return vegaEyeEnabled;}	
	public static boolean isVegaEyeActive() {return vegaEyeEnabled;}
	public static boolean isSplitScreen() {return splitScreen;}	
	/**
	 * Writes before it returns: a true splitScreen clears splitScreenDisabled for good. Only while
	 * splitScreen is false, for example after the always-on-top service is lost, does the list's
	 * value come through.
	 */
	public static boolean isSplitScreenDisabled() {
		if (splitScreen) splitScreenDisabled = false;
		return splitScreenDisabled;
	}
	public static boolean isCloudEnabled() {return cloudEnabled;}	
	public static boolean isCloudAgentFound() {return tcloudAgentFound;}	
	public static boolean isAccountSettings() {return accountSettings;}	
	public static boolean isTcloudSync() {return tcloudSync;}	
	public static boolean isSafeBoxEnabled() {return safeBoxEnabled;}	
	public static boolean isSmartBoxEnabled() {return smartBoxEnabled;}
	public static boolean isTabletLayout() {return tabletLayout;}
	public static boolean isTabletLayoutAlt() {return tabletLayoutAlt;}
	public static boolean isSecureBootOff() {return false;}
	public static boolean supportsRemote() {return true;}

	public static boolean isMultiTaskOff() {return false;}	

	public static boolean isScreenCapture() {return screenCaptureEnabled;}	
	/**
	 * The rotate and mirror settings count only while screen capture is on. The last list clears
	 * all three, and the seven-model cloud list gives mirror true and rotate false.
	 */
	public static boolean isScreenCaptureRotate() {return screenCaptureEnabled ? screenCaptureRotate : false;}	
	public static boolean isScreenCaptureMirror() {return screenCaptureEnabled ? screenCaptureMirror : false;}
	
	public static boolean isGpsOff() {return false;}
	
	public static boolean isSubsFlag() {return subsFlag;}
	
	public static boolean supportsEvents() {return true;}
	public static boolean supportsNotifications() {return true;}
	public static boolean isSplitOff() { return false; }
	public static boolean supportsSplitSub() { return true; }

	/**
	 * Delegates to isScreenCaptureMirror, so it needs capture on and mirroring set.
	 */
	public static boolean isCaptureEnabled() { return isScreenCaptureMirror(); }
	
	public static boolean isGuideOff() { return false; }
	public static boolean supportsGuide() { return true; }
	
	public static boolean isFlipOff() { return false; }
	
	public static boolean isCameraOff() { return false;}
	
	public static boolean isScreenCaptureSupported() { return screenCaptureEnabled;}
	
	/**
	 * Pixel values from the lists' dpToPx conversions, or 0 on builds no list sized.
	 */
	public static int getNavWidthSmall() {return navWidthSmall;}
	public static int getNavWidthMedium() {return navWidthMedium;}
	public static int getNavGap() {return navGap;}
	public static int getNavWidthLarge() {return navWidthLarge;}
	public static int getNavHeightSmall() {return navHeightSmall;}
	/**
	 * Returns the drawable id: the declared default, or the dark variant chosen by two lists and
	 * the device-name list.
	 */
	public static int getToastFrame() {return toastFrame;}
	
	public static boolean isTouchOff() {return false;}
	
	public static boolean isLoopEnabled() {return loopEnabled;}
	/**
	 * Reads the same field as isLoopEnabled.
	 */
	public static boolean isLoopActive() {return loopEnabled;}
	public static boolean isAnyFrameSeekAvailable() {return anyFrameSeekAvailable;}
	public static boolean isSeekSupported() {return seekSupported;}
	public static boolean isGyroEnabled() { return gyroEnabled; }
	public static boolean isRotateSupported() { return rotateSupported;}
	/**
	 * The popup player's background sound (notification, its service commands, thumbnail) runs
	 * where rotation is supported and the always-on-top service is present.
	 */
	public static boolean isRotateWithSound() {
		// Both parts can drop at init: an SDK below 17 clears rotateSupported, and a failed
		// always-on-top class load clears aotServiceAvailable.
		return rotateSupported && aotServiceAvailable;
	}
	public static boolean isRotateWithSoundEnabled() { return isRotateWithSound();}
	public static boolean isAccessibilityOn() { return accessibilityOn; }
	public static boolean supportsAccessibility() { return true; }
	public static boolean isCameraAssistOff() {return false;}
	public static boolean supportsCameraAssist() {return true;}
	public static boolean supportsPreviewAssist() {return true;}
	public static boolean isDirectLinkWake() {return directLinkWake;}
	/**
	 * fastBookmark counts only while ctcEnabled holds, and the first four lists clear both.
	 */
	public static boolean isFastBookmark() {
		return ctcEnabled ? fastBookmark : false; 
	}
	public static boolean isResumeOn() {return resumeOn; }
	/**
	 * The inverse of isResumeOn, which is false below SDK 19.
	 */
	public static boolean isResumeOff() { return !resumeOn; }
	public static boolean isHallOff() { return false; }
	/**
	 * Returns the SDK 19 flag itself.
	 */
	public static boolean isLegacyScreenSize() { return sdkAtLeast19; }
	public static boolean supportsMotion() {return true;}
	public static boolean isBookmarkEnabled() {return bookmarkEnabled;}
	public static boolean supportsDictFeature() {return true;}
	public static boolean isProductBuild() {return true;}
	public static boolean isHotkeyEnabled() {return hotkeyEnabled;}
	public static boolean isWakeLockEnabled() { return wakeLockEnabled; }
	public static boolean isSdCardSupported() { return sdCardSupported; }
	public static boolean isScreenCaptureAllowed() { return screenCaptureEnabled; }
	public static boolean isSliderEnabled() { return sliderEnabled; }
	public static boolean isLoopEnabledAlt() { return false; }
	public static boolean isFullScreenLoop() { return false; }
	public static boolean isFrameAccurate() { return false; }
	public static boolean isHdmiSupported() { return hdmiSupported; }
	public static boolean isLandscapeLocked() { return false; }
	public static boolean isMediaLinkEnabled() { return directMediaLink; }
	public static boolean isMediaLinkAlwaysAllowed() { return false; }
	public static boolean isNxpEnabled() { return false; }
	/**
	 * Reads the same field as isSliderEnabled.
	 */
	public static boolean isQvssSupported() { return sliderEnabled; }
	public static boolean isMotionGesture() { return false; }
	public static boolean isSupportsEvents() { return false; }
	public static boolean isSupportsSplitSub() { return false; }
	public static boolean isCoverOpenResumeSupported() { return false; }
	public static boolean isFlipSmartCover() { return false; }
	public static boolean isWindowSmartCover() { return false; }
	public static boolean isAutoMultiWindowSupported() { return false; }
	public static boolean isCalledByExtraSupported() { return false; }
	public static boolean isActualSizeEnabled() { return false; }
	public static boolean supportsPSurfaceView() { return true; }
	public static boolean supportsDlnaPlus() { return false; }
	public static boolean supportsNotificationPanelHold() { return false; }
	public static boolean supportsSmartEye() { return vegaEyeEnabled; }
	public static boolean supportsTimerHelper() { return false; }
	public static boolean supportsRearTouch() { return false; }
	public static boolean supportsRearTouchFocusMode() { return false; }
	/**
	 * Follows aotScreenshot, which most lists clear and a missing screenshot package clears as
	 * well.
	 */
	public static boolean supportsScreenshot() { return aotScreenshot; }
	/**
	 * Follows supportsTvPlayback, which is constant true.
	 */
	public static boolean bindsScreenshotServiceOnResume() { return supportsTvPlayback(); }
	public static boolean supportsLocalVoiceTutorial() { return false; }
	public static boolean supportsLocalVoiceControls() { return false; }
	public static boolean supportsLocalVoiceActivation() { return false; }
	public static boolean supportsForegroundState() { return false; }
	public static boolean releasesForegroundStateOnPause() { return false; }
	public static boolean supportsSmartCover() { return false; }
	public static boolean supportsPlusCall() { return false; }
	public static boolean supportsStudyMode() { return false; }
	/**
	 * Follows infoPanel, which the first four lists and the last list clear.
	 */
	public static boolean supportsExtraSubtitles() { return infoPanel; }
	public static boolean supportsBottomLayoutAnimation() { return true; }
	public static boolean supportsHdmiOutput() { return hdmiSupported; }
	public static boolean supportsSubtitleSpan() { return true; }
	public static boolean supportsControlsRefresh() { return true; }
	public static boolean supportsSensors() { return false; }
	/**
	 * Follows isCastOnly, which is constant false.
	 */
	public static boolean supportsVolumeMute() { return isCastOnly(); }
	public static boolean supportsAutoPause() { return true; }
	public static boolean supportsQvss() { return false; }
	public static boolean supportsNxp() { return false; }
	public static boolean supportsQfx() { return false; }
	public static boolean supportsKeyguardControl() { return true; }
	public static boolean supportsRemoteControlClient() { return true; }
	public static boolean supportsMediaButtonReceiver() { return mediaButtons; }
	public static boolean supportsWidgetUpdate() { return true; }
	/**
	 * Follows wifiDisplay, which the first list clears and forceEnable restores.
	 */
	public static boolean supportsPresentation() { return wifiDisplay; }
	public static boolean supportsControlsStateReset() { return true; }
	public static boolean supportsBrightnessControl() { return true; }
	/**
	 * Both follow safeBoxEnabled, so they change with the secure-box intent check in
	 * initPackageChecks.
	 */
	public static boolean supportsPlayerService() { return safeBoxEnabled; }
	public static boolean startsPlayerServiceOnResume() { return safeBoxEnabled; }
	public static boolean blocksPlaybackDuringCall() { return true; }
	public static boolean restoresStateOnResume() { return true; }
	public static boolean supportsAudioFocus() { return true; }
	public static boolean requestsAudioFocusWithRemoteControl() { return true; }
	public static boolean keepsVolumeStepOnPresentation() { return false; }
	public static boolean restoresStateWithWindowCover() { return false; }
	public static boolean resumesLocalPlaybackOnResume() { return false; }
	public static boolean ignoresAudioRouteForSmartEye() { return false; }
	public static boolean skipsSeekOnResume() { return false; }
	public static boolean supportsUnseekableContent() { return true; }
	public static boolean supportsSystemUi() { return true; }
	public static boolean showsSystemUiOnResume() { return true; }
	public static boolean startsPlaybackAfterSeek() { return false; }
	public static boolean supportsBufferingDisplay() { return true; }
	public static boolean showsBufferPercent() { return true; }
	public static boolean skipsResumePopup() { return false; }
	public static boolean supportsSubtitleFileList() { return true; }
	/**
	 * Follows cloudEnabled as it stands after the carrier and agent-package check.
	 */
	public static boolean supportsTCloud() { return cloudEnabled; }
	public static boolean supportsAudioTrackSelection() { return true; }
	public static boolean restrictsStreamingSeek() { return true; }
	public static boolean supportsMultiMode() { return false; }
	public static boolean checksAudioFocusForSharing() { return false; }
	// Player skin (PlayerSkinControl) switches: vendor sound effects and variant skins off, AOSP
	// layouts on.
	public static boolean isOrangeTheme() { return false; }
	public static boolean isTopLayoutHidden() { return false; }
	public static boolean isHoldUnlockSet() { return false; }
	public static boolean isNavBarRotatable() { return true; }
	public static boolean isPresentationLandscape() { return true; }
	public static boolean isProgressAlwaysUpdated() { return false; }
	public static boolean isQvssButtonHidden() { return false; }
	public static boolean isQvssInOptionMenu() { return false; }
	public static boolean supportsOneHandController() { return true; }
	public static boolean supportsPortraitSubtitles() { return true; }
	public static boolean supportsSubtitlesOverController() { return false; }
	public static boolean usesFixedButtonLayout() { return false; }
	public static boolean supportsOptionMenu() { return true; }
	public static boolean isHideAnimationDisabled() { return false; }
	public static boolean isCustomFontAllowed(Context context) { return true; }
	public static boolean isLandscapeCheckEnabled() { return true; }
	// Popup (always-on-top) player: its window controls, on with the always-on-top service.
	public static boolean supportsAOTHideButton() { return aotServiceAvailable; }
	public static boolean supportsAOTSettings() { return aotServiceAvailable; }
	public static boolean supportsAOTSubtitles() { return aotServiceAvailable; }
	public static boolean supportsActionButtonState() { return true; }
	public static boolean supportsControlFocus() { return true; }
	public static boolean useSinglePlayPauseButton() { return false; }
	/**
	 * Previous and next follow playlistEnabled, which starts true and which forceEnable also sets.
	 */
	public static boolean supportsPrevNext() { return playlistEnabled; }
	/**
	 * Follows keepScreenOn, which the first four lists and the last list clear and forceEnable
	 * restores.
	 */
	public static boolean keepsScreenOnByPlayback() { return keepScreenOn; }
	public static boolean isSurfaceAlwaysVisible() { return true; }
	public static boolean hidesTopLayout() { return false; }
	public static boolean keepsBottomLayoutOnPresentation() { return true; }
	/**
	 * True only on the last list's builds, the only ones that set wakeLockEnabled.
	 */
	public static boolean usesWakeLockOnPresentation() { return wakeLockEnabled; }
	public static boolean useWhiteOrangeProgress() { return false; }
	public static boolean useWhiteProgress() { return false; }
	public static boolean useBlackProgress() { return true; }
	public static boolean updatesServiceBackground() { return true; }
	public static boolean abandonAudioFocusOnAotClose() { return true; }
	// Playback rules of the popup player (AOSP media framework).
	public static boolean allowsEmptyTitle() { return false; }
	public static boolean allowsRemoteSeekAlways() { return false; }
	public static boolean alwaysResumePlayAfterPause() { return false; }
	public static boolean blocksNavigationKeys() { return false; }
	/**
	 * Follows isRotateWithSound, so it needs both rotation support and the always-on-top service.
	 */
	public static boolean broadcastsMetaChange() { return isRotateWithSound(); }
	public static boolean continuesAfterCompletion() { return true; }
	public static boolean disablesPlayPauseWhileSeeking() { return false; }
	public static boolean finishesAtListEnd() { return true; }
	public static boolean hidesControlsOnDialog() { return true; }
	public static boolean isDirectionalKeyOff() { return false; }
	public static boolean isFinishAllOnUnmount() { return true; }
	public static boolean isStartAfterSeekEnabled() { return true; }
	public static boolean keepPlayingWithNextItem() { return true; }
	public static boolean keepsPlaylistState() { return false; }
	public static boolean playFirstItemOnResume() { return false; }
	public static boolean recreatesUnseekableContents() { return false; }
	public static boolean resetCaptionedOnPause() { return true; }
	public static boolean resetsFullscreen() { return false; }
	public static boolean resetsRemoteSeeking() { return true; }
	public static boolean restartsOnPrevAfterMargin() { return true; }
	public static boolean resumesBeforeSeek() { return false; }
	public static boolean seeksWithFlagOnRestart() { return false; }
	public static boolean showsRepeatIndicator() { return false; }
	public static boolean showsTitleInErrorDialog() { return true; }
	public static boolean stopBeforeNextVideo() { return true; }
	public static boolean stopsFullyOnRepeat() { return false; }
	public static boolean supportsFinishOnCompletion() { return true; }
	public static boolean supportsRepeatMode() { return true; }
	public static boolean supportsSeekStep() { return true; }
	public static boolean supportsSkipAtEnd() { return true; }
	public static boolean updatesProgressWhenUnseekable() { return false; }
	public static boolean useDefaultRepeatMode() { return true; }
	public static boolean useStartPositionRestart() { return false; }
	public static boolean usesCompletionOverlay() { return true; }
	/**
	 * Follows supportsPSurfaceView, which is constant true.
	 */
	public static boolean usesPSurfaceView() { return supportsPSurfaceView(); }
	public static boolean usesSkinPlayState() { return true; }
	public static boolean supportsDialogState() { return true; }
	public static boolean supportsMenuDismiss() { return false; }
	public static boolean supportsPlaySpeed() { return true; }
	public static boolean supportsAudioMute() { return true; }
	public static boolean supportsMultiAudio() { return true; }
	/**
	 * Follows supportsRotation, which is constant true.
	 */
	public static boolean supportsStreamingExtras() { return supportsRotation(); }
	public static boolean supportsBitrate() { return false; }
	public static boolean supportsResync() { return false; }
	public static boolean supportsDualPlayback() { return false; }
	public static boolean isDualPlaybackResumeEnabled() { return false; }
	public static boolean supportsFullscreen() { return false; }
	/**
	 * Follows lockMode, which the first four lists and two families of the nine-model list clear.
	 */
	public static boolean isTouchLockSupported() { return lockMode; }
	public static boolean useMediaButtonReflection() { return false; }
	// Popup subtitles.
	public static boolean supportsCaptions() { return ccEnabled; }
	/**
	 * Reads the field directly, without the resumeOn rule in isSubtitleDefault. After that getter
	 * has run with resumeOn set, the two agree.
	 */
	public static boolean supportsSubtitleDefault() { return subtitleDefault; }
	public static boolean supportsSubtitleEffects() { return false; }
	public static boolean supportsSubtitleFont() { return true; }
	public static boolean restrictsSubtitleFont() { return false; }
	public static boolean hasSubtitleFont(Context context) { return true; }
	public static boolean supportsSubtitleSearch() { return true; }
	public static boolean supportsSubtitleSync() { return true; }
	public static boolean supportsSubtitlesFontType() { return true; }
	public static boolean supportsSubtitlesLangSelection() { return true; }
	public static boolean supportsSubtitlesShowOnOff() { return true; }
	public static boolean supportsBackupSubtitlesLang() { return true; }
	public static boolean showsSubtitlesOnResumePrompt() { return true; }
	// Vendor hardware and services of the popup player: HDMI, Miracast, presentation, smart
	// cover, sound effects.
	public static boolean supportsHdmiSubtitles() { return false; }
	public static boolean isMiracastNotificationSupported() { return false; }
	public static boolean isMiracastWakeLockSupported() { return false; }
	public static boolean supportsPresentationDisplay() { return false; }
	public static boolean useMinHeightForPresentationControl() { return false; }
	public static boolean hidesPresentationForDrm() { return true; }
	public static boolean isSmartCoverPauseSupported() { return false; }
	public static boolean isSmartCoverResumeSupported() { return false; }
	public static boolean supportsSoundEffectToggle() { return false; }
	public static boolean supportsWfdDrm() { return false; }
	/**
	 * Follows safeBoxEnabled after the secure-box intent check.
	 */
	public static boolean isSafeBoxAOTSupported() { return safeBoxEnabled; }
	// DivX DRM: the popup takes the full player's DivX path (supportsRotation); its rental rules stay in force.
	public static boolean supportsDivx() { return supportsRotation(); }
	public static boolean isDivxRentalControlEnabled() { return true; }
	public static boolean supportsDivxRentalRestriction() { return true; }
	public static boolean isDrmVideoOutSupported() { return false; }
	public static boolean supportsDrmFileCheck() { return true; }
	public static boolean isScanIconOn() { return false; }
	// Broadcast receivers of the player: AOSP pauses on audio becoming noisy and has Bluetooth
	// A2DP; carrier, smart-cover, headset-sound, MTP and shake extras are vendor parts.
	public static boolean isPauseOnNoisyEnabled() { return true; }
	public static boolean isVolumeKeyControlEnabled() { return false; }
	public static boolean isHeadsetSoundSupported() { return false; }
	public static boolean isHeadsetSoundEnabled() { return false; }
	public static boolean isHeadsetSoundAvailable() { return false; }
	public static boolean isBluetoothSupported() { return true; }
	public static boolean isA2dpSupported() { return true; }
	public static boolean isA2dpNotifySupported() { return false; }
	public static boolean isLguFeature() { return false; }
	public static boolean isSmartCoverSupported() { return false; }
	public static boolean isSmartCoverEnabled() { return false; }
	public static boolean isSmartCoverNotificationSupported() { return false; }
	public static boolean isSmartCoverWindowType() { return false; }
	public static boolean isMtpEventSupported() { return false; }
	public static boolean supportsShakeGesture() { return false; }
	// List and menu screens (properties, list settings, player settings): AOSP dialogs and switches.
	public static boolean usePropertiesDialog() { return true; }
	/**
	 * Secret mode follows the same secure-box flag as the player service getters.
	 */
	public static boolean isSecretModeSupported() { return safeBoxEnabled; }
	public static boolean isNetworkSettingsSupported() { return true; }
	public static boolean useDeviceDefaultTheme() { return true; }
	// Player settings: the player's menu has separate repeat and subtitle settings; the app's own
	// subtitle renderer and parser; vendor sound effects, fonts and presets off.
	public static boolean isSideBar2() { return true; }
	public static boolean supportsRepeat() { return true; }
	public static boolean isSubtitlesOptionSupported() { return true; }
	public static boolean isSubtitlesParserSupported() { return true; }
	public static boolean isSubtitlesSyncSupported() { return true; }
	public static boolean isSubtitlesTranslationSupported() { return false; }
	// The white theme's models: the player, its presentation and the lists take their white themes there.
	public static boolean isWhiteTheme() { return wifiDisplayMode; }
	public static boolean isSoundEffectSupported() { return false; }
	public static boolean isSpeakerEffectSupported() { return false; }
	public static boolean isJapaneseFontSupported() { return false; }
	public static boolean isNewSubtitlesFontType() { return false; }
	public static boolean isNewPresetMode() { return false; }
	public static boolean isProgressLoadingDialog() { return true; }
	public static boolean isRotationSwitchMode() { return false; }
	public static boolean isPresentationCheckSupported() { return false; }
	/**
	 * The inverse of isTabletDevice; both read tabletFlag.
	 */
	public static boolean isPhone() { return !tabletFlag; }
}
