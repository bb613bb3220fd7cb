package com.almero.app.video.cloud;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.cysanix.tcloud.service.lib.TcloudAgentApi;
import com.cysanix.tcloud.service.lib.TcloudAppException;
import com.cysanix.tcloud.service.lib.TcloudAppStore;
import com.cysanix.tcloud.service.lib.TcloudException;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.util.List;

/**
 * Whether the T cloud can be used (the T cloud app is there and on, an account is set) and the
 * provider's video rows that the cloud tab and the player read. The group "tcloud" is every cloud
 * video; another group is the cloud folder of that name.
 */
public final class CloudAvailability {
	private static final String TAG = "CloudAvailability";
	private static final String ALL_GROUP = "tcloud";
	private static final String VIDEO_TYPE = "3";

	private static boolean available = false;
	private static String group = ALL_GROUP;
	private static boolean syncInProgress = false;

	private CloudAvailability() {
	}

	/** The T cloud app was found at start-up (VideoFeature.initPackageChecks). */
	public static boolean isSupported(Context context) {
		return VideoFeature.isCloudEnabled();
	}

	public static boolean isCloudSupported(Context context) {
		return isSupported(context);
	}

	public static boolean isSignedIn(Context context) {
		return TcloudAgentApi.hasTcloudAccount(context);
	}

	public static boolean isAccountAvailable(Context context) {
		return isSignedIn(context);
	}

	/** Supported and signed in; the answer is kept for isAvailable(). */
	public static boolean isAvailable(Context context) {
		boolean result = false;
		if (isSupported(context)) {
			try {
				result = TcloudStore.API.isCloudAvailable(context);
			} catch (TcloudException e) {
				AppLog.warn(TAG, "isAvailable() " + e);
			}
		}
		setAvailable(result);
		return result;
	}

	public static boolean isCloudAvailable(Context context) {
		return isAvailable(context);
	}

	public static boolean isAvailable() {
		return available;
	}

	public static void setAvailable(boolean value) {
		available = value;
	}

	/** Video sync is switched on in the T cloud app. */
	public static boolean isEnabled(Context context) {
		try {
			return isSupported(context) && TcloudAppStore.API.isSyncVideoOn(context);
		} catch (TcloudAppException e) {
			AppLog.warn(TAG, "isEnabled() " + e);
			return false;
		}
	}

	/** A sync may start: the T cloud app syncs videos. */
	public static boolean isPossibleSync(Activity activity) {
		return isEnabled(activity);
	}

	public static void setSyncInProgress(boolean value) {
		syncInProgress = value;
	}

	/** The app of the package has a process in the foreground. */
	public static boolean isForeground(Activity activity, String packageName) {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& process.processName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The T cloud provider's videos. */
	public static Uri getVideosUri() {
		return TcloudStore.Videos.getUri();
	}

	public static String buildSelection(String name) {
		group = name == null ? ALL_GROUP : name;
		return ALL_GROUP.equals(group) ? "media_type=?" : "media_type=? AND bucket_display_name=?";
	}

	/** The arguments of the last buildSelection. */
	public static String[] buildSelectionArgs() {
		return ALL_GROUP.equals(group) ? new String[] { VIDEO_TYPE } : new String[] { VIDEO_TYPE, group };
	}

	/** Every cloud video. */
	public static String getSelection() {
		return "media_type=?";
	}

	public static String[] getSelectionArgs() {
		return new String[] { VIDEO_TYPE };
	}
}
