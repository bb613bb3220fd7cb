package com.almero.app.video.common;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * The content URIs, folders and values that the list, the player and the services share. The
 * Uri and value fields are fixed; init fills the folders from the device's storage. Several
 * names stand for one value where callers of different versions use different names.
 */
public final class VideoUris {
	/** The media store's video table: lists, player lists and ids of local videos. */
	public static final Uri CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	public static final Uri VIDEO_CONTENT_URI = CONTENT_URI;
	public static final Uri DEFAULT_BASE_URI = CONTENT_URI;
	public static final Uri DEFAULT_URI = CONTENT_URI;
	public static final Uri PLAYLIST_URI = CONTENT_URI;
	public static Uri contentUri = CONTENT_URI;
	public static Uri altContentUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
	/** Every change of the external media store (scans, deletes, moves). */
	public static final Uri MEDIA_CONTENT_URI = Uri.parse("content://media/external");
	/** The SafeBox's private videos, kept by the secret contents provider. */
	public static final Uri SAFE_BOX_URI = Uri.parse("content://com.android.gallery3d.secret.contentprovider/secret_contents");
	public static Uri videoUri = Uri.withAppendedPath(SAFE_BOX_URI, "video");
	/** The player's list base for videos played from the SafeBox (secret mode). */
	public static final Uri RESET_BASE_URI = Uri.withAppendedPath(SAFE_BOX_URI, "video");
	/** The play list handed to the DLNA app. */
	public static final Uri DLNA_PLAYLIST_URI = Uri.parse("content://com.almero.app.dlna/playlist");

	/** Screen brightness of the player, in the system's 0..255 scale. */
	public static final int BRIGHTNESS_MIN = 20;
	public static final int BRIGHTNESS_MAX = 255;
	public static final int BRIGHTNESS_RANGE = BRIGHTNESS_MAX - BRIGHTNESS_MIN;
	public static final int DEFAULT_BRIGHTNESS = 128;
	public static final int MIN_BRIGHTNESS = BRIGHTNESS_MIN;
	public static final int MAX_BRIGHTNESS = BRIGHTNESS_MAX;
	public static final int brightnessMin = BRIGHTNESS_MIN;
	public static final int brightnessMax = BRIGHTNESS_MAX;
	public static final int brightnessScale = BRIGHTNESS_RANGE;
	public static final int brightnessDefault = DEFAULT_BRIGHTNESS;
	/** One of the 15 steps that the brightness gauge shows. */
	public static final int brightnessStep = BRIGHTNESS_RANGE / 15;
	/** Play speed parameter per speed unit (1.0x = 100). */
	public static final int speedUnit = 100;

	/** Shown where a property has no value. */
	public static final String emptyValue = "-";

	public static String safeBoxFolder;
	public static String defaultFolder;
	/** Holds the path of a SafeBox copy that has not finished, for clean-up at the next start. */
	public static String tempInfoPath;

	private VideoUris() {
	}

	public static void init(Context context) {
		File storage = Environment.getExternalStorageDirectory();
		safeBoxFolder = new File(storage, ".SafeBox/Video").getPath();
		defaultFolder = new File(storage, Environment.DIRECTORY_MOVIES).getPath();
		tempInfoPath = new File(context.getFilesDir(), "safebox_temp_info").getPath();
	}

	/** The player's layout with the system bars shown over it. */
	public static int getFullSystemUiFlag() {
		return View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
	}

	public static int getSystemUiFlags() {
		return getFullSystemUiFlag();
	}

	public static int getPermanentNavFlag() {
		return getFullSystemUiFlag();
	}

	/** The status bar hidden, the navigation bar shown. */
	public static int getFullscreenUiFlag() {
		return getFullSystemUiFlag() | View.SYSTEM_UI_FLAG_FULLSCREEN;
	}

	/** Both system bars hidden. */
	public static int getHiddenSystemUiFlags() {
		return getFullscreenUiFlag() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	}

	public static String getDlnaPackage() {
		return "com.almero.app.dlna";
	}
}
