/*
 * Reads single values from a settings content provider and relays its change notifications to one
 * listener. registerListener stores the listener and, only while no observer is held, registers a
 * LocalVoiceContentObserver on the URI and its descendants. unregisterContentObserver removes that
 * observer, after which a later registerListener registers a new one. getValue queries one row by
 * name and returns the caller's default on any failure.
 */
package com.almero.app.video.ui.player.assist;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.almero.app.video.util.AppLog;

/******************************************************************************
 * FeatureName : LocalVoiceViewManager
 * 
 * Description : Player에 적용 되어야 할 Local VoiceAction관련하여 view에 관련 된 Function들 모음
 * 
 ******************************************************************************/

public class LocalVoiceViewManager {
	// Context
	private Context context = null;
	private static final Uri SKY_SETTINGS_URI = Uri
			.parse("content://com.almero.apps.SkySetting.SkySettingsOracle");

	private ContentObserver observer = null;
	// Interface
	ViewManagerListener listener = null;

	/**
	 * =================================================== Constructor
	 */
	public LocalVoiceViewManager(Context context) {
		AppLog.info("LocalVoiceViewManager", "LocalVoiceViewManager()");
		this.context = context;
	}

	/*===================================================
	 * registerListener
	 */
	public void registerListener(ViewManagerListener listener) {
		AppLog.debug("LocalVoiceViewManager", "registerContentObserver()");

		if (context == null) {
			AppLog.error("LocalVoiceViewManager", "return!  m_Context == null");
			return;
		}

		this.listener = listener;

		// A repeated call only replaces the listener; the existing observer reads the new one
		// through the shared field.
		if (null == observer) {
			// new Handler() binds to the calling thread's Looper, so onChange runs on that thread;
			// calling from a thread without a Looper throws.
			Handler handler = new Handler();
			observer = new LocalVoiceContentObserver(this, handler);

			ContentResolver content_Resolver = context.getContentResolver();
			content_Resolver.registerContentObserver(SKY_SETTINGS_URI, true,
					observer);
		}
	}

	/*===================================================
	 * unregisterContentObserver
	 */
	public void unregisterContentObserver() {
		AppLog.debug("LocalVoiceViewManager", "unregisterContentObserver()");

		if (context == null) {
			AppLog.error("LocalVoiceViewManager", "return!  m_Context == null");
			return;
		}

		if (observer != null) {
			ContentResolver content_Resolver = context.getContentResolver();
			content_Resolver.unregisterContentObserver(observer);
			// Clearing the field lets a later registerListener register again; the listener field
			// is left as it was.
			observer = null;
		}
	}

	/*===================================================
	 * getValue
	 */
	public String getValue(String name, String value) {
		return getValue(name, value, false);
	}

	/*===================================================
	 * getValue
	 */
	public String getValue(String name, String value, boolean bUseDefaultValue) {
		AppLog.debug("LocalVoiceViewManager", "getValue()  keyName: " + name
				+ ", defValue: " + value);

		String[] projection = new String[] { "_name", "_value" };
		String where = "_name= '" + name + "'";

		Cursor cur = null;
		ContentResolver cr = context.getContentResolver();
		try {
			cur = cr.query(SKY_SETTINGS_URI, projection, where, null, null);
			// If the query returns null or no row matches, the calls here throw, and the catch
			// keeps value as the default passed in.
			cur.moveToFirst();

			value = cur.getString(cur.getColumnIndexOrThrow("_value"));
			AppLog.verbose("LocalVoiceViewManager", "value: " + value);
		} catch (Exception e) {
			AppLog.debug("LocalVoiceViewManager", "error: " + e.getMessage(), e);
			AppLog.verbose("LocalVoiceViewManager", "value: " + value);
		}

		// The cursor is closed after the try block, so it is released whether reading succeeded or
		// failed.
		if (cur != null)
			cur.close();

		return value;
	}

	// ===========================================================
	// Interface
	// ===========================================================
	public interface ViewManagerListener {
		public void onValueChanged(boolean selfChange);
	}
}
