/*
 * Connects the video player to an external smart cover service and to its settings. Settings are
 * read from a content provider with getValue and combined into playSettings by applyPlaySettings,
 * while a ContentObserver reports provider changes to the registered listener. Bind, unbind and
 * enable requests are posted as prebuilt Runnables to a handler that exists only when
 * VideoFeature.isSubsFlag() was true at construction. setCoverEnabled binds first when no binder
 * is held; the connection then stores the binder and may post requestEnable again, which registers
 * the callback. bindLock guards serviceConnection and binder across these steps.
 */
package com.almero.app.video.ui.player.smartcover;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.util.AppLog;
import com.almero.smartcover.aidl.ISmartFlipHostService;

import java.lang.reflect.InvocationTargetException;

public class SmartCoverManager {
	/**
	 * Used for the content resolver, bindService and the package name. The register and unregister
	 * methods do nothing when it is null.
	 */
	Context context = null;
	/**
	 * Must be set through setPlayerController before applyPlaySettings runs with the master switch
	 * on and isDirectLinkWake true, because that path calls it without a null check.
	 */
	PlayerControl playerController = null;

	/**
	 * Cached by getWindowManager. It stays null when every lookup fails, so the next call tries
	 * again.
	 */
	private IWindowManager windowManager = null;
	/**
	 * 0 when the master switch is off, 1 when movie use is off or picture-in-picture overrides,
	 * and 2 when movie use is on. Only applyPlaySettings recomputes it.
	 */
	public int playSettings = 1;
	public boolean totalOnOff = true;
	public boolean movieOnOff = false;
	/**
	 * Null unless VideoFeature.isSubsFlag() was true in the constructor, in which case every
	 * request method posts nothing.
	 */
	private ManagerHandler handler;
		
	public interface SmartCoverListener {
		public void onStateChanged(boolean selfChange);
	}
	/**
	 * Set by registerContentObserver and called from SettingsObserver on each provider change.
	 * unregisterContentObserver leaves it in place.
	 */
	SmartCoverListener listener = null;

	/*********************************************************************************
	* SmartCoverService declare
	*********************************************************************************/
	final Object bindLock = new Object();
	/**
	 * Non-null from a successful bindService until UnbindRunnable runs. It is read and written
	 * under bindLock, and while it is set a second bind is refused.
	 */
	ServiceConnection serviceConnection = null;
	ISmartFlipHostService smartFlipService = null;
	/**
	 * binder and smartFlipService are set together in onServiceConnected and cleared in
	 * onServiceDisconnected. setCoverEnabled needs binder non-null before it calls the service.
	 */
	IBinder binder = null;

	/* Cover smart setting provider */
	private static final Uri SETTINGS_URI = Uri.parse("content://com.almero.apps.SkySetting.SkySettingsOracle");

	/**
	 * The no-argument Handler uses the looper of the thread that creates this manager, so onChange
	 * is delivered on that thread.
	 */
	private ContentObserver settingsObserver = new SettingsObserver(this, new Handler());

	/*********************************************************************************
	* Runnable constants.
	*********************************************************************************/
	private final Runnable bindEnabledRunnable = new BindEnabledRunnable(this);

	/**
	 * Each request posts one of these shared instances. Posting the same instance twice queues it
	 * twice.
	 */
	private final Runnable bindDisabledRunnable = new BindDisabledRunnable(this);

	private final Runnable unbindRunnable = new UnbindRunnable(this);

	private final Runnable setEnabledRunnable = new SetEnabledRunnable(this);

	private final Runnable setDisabledRunnable = new SetDisabledRunnable(this);

	/*********************************************************************************
	* Constructor
	*********************************************************************************/
	public SmartCoverManager(Context context) {
		AppLog.v("SmartCoverManager", "SmartCoverManager");

		this.context = context;
		// ManagerHandler() binds to the constructing thread's looper, so posted bind, unbind and
		// enable work runs there in posting order.
		if (VideoFeature.isSubsFlag()) {
			handler = new ManagerHandler();
		}
	}
	
	public void setPlayerController(PlayerControl controller){
		playerController = controller;
	}

	/**
	 * Adds no behaviour to Handler.
	 */
	static class ManagerHandler extends Handler {
	}

	/*********************************************************************************
	* Provide methods.
	*********************************************************************************/

	public int getSmartCoverState() {
		// Returns 2 when no window manager is found or the reflective call fails. A missing method
		// throws NoSuchMethodException and a null result fails the unboxing cast; the final catch
		// handles both and keeps 2.
		AppLog.d("SmartCoverManager", "getSmartCoverState()");

		// Smart cover state define
		int smartCoverState = 2;

		IWindowManager wm = getWindowManager();
		if (wm != null) {
			try {
				// getHallICState is a vendor addition to the window manager: looked up at run time
				smartCoverState = (Integer) wm.getClass().getMethod("getHallICState").invoke(wm);

			} catch (InvocationTargetException e) {
				AppLog.e("SmartCoverManager", "e: " + e);
				e.printStackTrace();

			} catch (NoSuchMethodError e) {
				AppLog.e("SmartCoverManager", "e: " + e);
				e.printStackTrace();

			} catch (Exception e) {
				AppLog.e("SmartCoverManager", "e: " + e);
				e.printStackTrace();
			}
		}

		AppLog.i("SmartCoverManager", "smartCoverState: " + smartCoverState);
		return smartCoverState;
	}

	/**
	 * These three getters pass VideoFeature values through on each call, with nothing cached here.
	 */
	public int getCoverDisplayMode() {
		return VideoFeature.getNavWidthSmall();
	}

	public int getCoverPlayMode() {
		return VideoFeature.getNavWidthMedium();
	}
	
	public int getCoverSizeMode() {
		return VideoFeature.getNavGap();
	}

	/**
	 * Tries three lookups in order and moves to the next only when the previous one throws
	 * NoClassDefFoundError. The order is WindowManagerGlobal, then ServiceManager.getService
	 * called directly, then the same method found by reflection. Once windowManager is non-null,
	 * later calls return it without a lookup.
	 */
	private IWindowManager getWindowManager() {
		AppLog.d("SmartCoverManager", "getWindowManager()  m_WindowManager: " + windowManager);

		if (windowManager == null) {
			try {
				// first step create WindowManager object
				windowManager = WindowManagerGlobal.getWindowManagerService();

			} catch (NoClassDefFoundError e1) {
				AppLog.e("SmartCoverManager", "e1: " + e1);
				try {
					// Fall back to the window service binder
					windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));

				} catch (NoClassDefFoundError e2) {
					AppLog.e("SmartCoverManager", "e2: " + e2);
					try {
						// Fall back to looking up getService by reflection
						windowManager = IWindowManager.Stub.asInterface((IBinder) ServiceManager.class.getMethod("getService", String.class)
								.invoke(null, Context.WINDOW_SERVICE));
					} catch (NoSuchMethodException err) {
						AppLog.e("SmartCoverManager", "e: " + err);
						err.printStackTrace();

					} catch (IllegalArgumentException err) {
						AppLog.e("SmartCoverManager", "e: " + err);
						err.printStackTrace();

					} catch (IllegalAccessException err) {
						AppLog.e("SmartCoverManager", "e: " + err);
						err.printStackTrace();

					} catch (InvocationTargetException err) {
						AppLog.e("SmartCoverManager", "e: " + err);
						err.printStackTrace();

					} catch (Exception err) {
						AppLog.e("SmartCoverManager", "e: " + err);
						err.printStackTrace();
					}
				}
			}
		}

		AppLog.i("SmartCoverManager", "m_WindowManager: " + windowManager);
		return windowManager;
	}

	/**
	 * Content Observer related methods and classes
	 * 
	 * @param listener
	 */
	public void registerContentObserver(SmartCoverListener listener) {
		AppLog.d("SmartCoverManager", "registerContentObserver()");

		// Without a context, the listener is not stored and the observer is not registered.
		if (context == null) {
			AppLog.e("SmartCoverManager", "return!  m_Context == null");

		} else {
			this.listener = listener;
			if (settingsObserver != null) {
				// notifyForDescendants is true, so changes to any URI below SETTINGS_URI also
				// trigger onChange.
				context.getContentResolver().registerContentObserver(SETTINGS_URI, true, settingsObserver);
			}
		}
	}

	/**
	 *  unregister content observer
	 */
	public void unregisterContentObserver() {
		AppLog.d("SmartCoverManager", "unregisterContentObserver()");

		if (context == null) {
			AppLog.e("SmartCoverManager", "return!  m_Context == null");

		} else {
			if (settingsObserver != null) {
				context.getContentResolver().unregisterContentObserver(settingsObserver);
			}
		}
	}

	/**
	 * get value from contentresolver, wrapper method
	 * 
	 * @param name
	 * @param def
	 * @return
	 */
	public String getValue(String name, String def) {
		return getValue(name, def, false);
	}

	/**
	 * Cover Smart Setting value
	 * 
	 * @param name
	 * @param def
	 * @param bFlag
	 * @return
	 */
	public String getValue(String name, String def, boolean bFlag) {
		// Returns the provider's _value for the row whose _name matches. It returns def when the
		// query returns null, finds no row, lacks the column or throws. A stored null value makes
		// the result null.
		AppLog.d("SmartCoverManager", "getValue()  keyName: " + name + ", defValue: " + def);

		String array[] = { "_name", // name
		"_value" // value
		};
		String where = "_name= '" + name + "'";
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		try {
			c = cr.query(SETTINGS_URI, array, where, null, null);
			// On an empty cursor, moveToFirst returns false and the getString below throws. That
			// lands in the catch, and def is kept.
			c.moveToFirst();
			String stringValue = c.getString(c.getColumnIndexOrThrow("_value"));

			AppLog.i("SmartCoverManager", "value: " + stringValue);
			def = stringValue;

		} catch (Exception ex) {
			AppLog.d("SmartCoverManager", "error: " + ex.getMessage(), ex);

			AppLog.i("SmartCoverManager", "value: " + def);
		}

		// Because this runs after the try/catch, the cursor is closed on both the success path and
		// the error path.
		if (c != null) {
			c.close();
		}

		return def;
	}

	/**
	 * A missing or non-numeric SMC_Use counts as 1. Any other number, such as 0 or 2, turns the
	 * master switch off.
	 */
	private void updateTotalOnOff() {
		AppLog.d("SmartCoverManager", "setSmartCoverTotalOnOff()");

		int nSmartCoverTotalOnOff = 1;

		try {
			String str = getValue("SMC_Use", "1");
			nSmartCoverTotalOnOff = Integer.parseInt(str);

		} catch (Exception e) {
			AppLog.e("SmartCoverManager", "e: " + e);
			nSmartCoverTotalOnOff = 1;
		}
		totalOnOff = (nSmartCoverTotalOnOff == 1) ? true : false;
		AppLog.i("SmartCoverManager", "m_bSmartCoverTotalOnOff: " + totalOnOff
				+ ", nSmartCoverTotalOnOff: " + nSmartCoverTotalOnOff);
	}

	/**
	 * A missing or non-numeric SMC_UseMovie counts as 0. Only exactly 1 turns movie use on.
	 */
	private void updateMovieOnOff() {
		AppLog.d("SmartCoverManager", "setSmartCoverMovieOnOff()");

		int nSmartCoverMovieOnOff = 0;

		try {
			String str = getValue("SMC_UseMovie", "0");
			nSmartCoverMovieOnOff = Integer.parseInt(str);

		} catch (Exception e) {
			AppLog.e("SmartCoverManager", "e: " + e);
			nSmartCoverMovieOnOff = 0;
		}
		movieOnOff = (nSmartCoverMovieOnOff == 1) ? true : false;
		AppLog.i("SmartCoverManager", "m_bSmartCoverMovieOnOff: " + movieOnOff
				+ ", nSmartCoverMovieOnOff: " + nSmartCoverMovieOnOff);
	}

	/**
	 * Smart Cover play settings
	 */
	public void applyPlaySettings() {
		AppLog.d("SmartCoverManager", "setSmartCoverPlaySettings()");

		// Both flags are reread from the provider first. For example, SMC_Use "1" with
		// SMC_UseMovie "1" gives 2, while SMC_Use "0" gives 0 whatever the movie value is.
		updateTotalOnOff();
		updateMovieOnOff();

		if (totalOnOff == false) {
			playSettings = 0;

		} else {
			playSettings = (movieOnOff == false) ? 1 : 2;
			// With the master switch on, picture-in-picture under isDirectLinkWake forces 1 even
			// when movie use is on.
			if(VideoFeature.isDirectLinkWake() && playerController.isInPictureInPicture()){
				playSettings = 1;
			}
		}

		AppLog.i("SmartCoverManager", "m_nSmartCoverPlaySettings: " + playSettings);
	}

	/**
	 * Returns the last value computed by applyPlaySettings, or 1 before it has run.
	 */
	public int getPlaySettings() {
		return playSettings;
	}

	/*********************************************************************************
	* Smart Cover service bind
	*********************************************************************************/

	/**
	 * Posts a bind request to the handler.
	 * 
	 * @param bEnable
	 */
	public void requestBind(boolean bEnable) {
		AppLog.d("SmartCoverManager", "executeBindSmartCoverService()  bEnable: " + bEnable);

		// Without a handler, the request is dropped silently. With one, the bind runs later on the
		// handler's thread, not inside this call.
		if (handler != null) {
			if (bEnable) {
				handler.post(bindEnabledRunnable);

			} else {
				handler.post(bindDisabledRunnable);
			}
		}
	}

	/**
	 * Holds bindLock for the whole check-and-bind, so only one connection exists at a time. A bind
	 * while one exists is ignored even if the enable flag differs. The flag is stored in the new
	 * connection and used once it connects.
	 */
	final void bindSmartCoverService(boolean bEnable) {
		AppLog.v("SmartCoverManager", "bindSmartCoverService()  bEnable: " + bEnable);

		AppLog.i("SmartCoverManager", "                         mSmartCoverServiceConnection: " + serviceConnection);
		synchronized (bindLock) {
			if (serviceConnection != null) {
				AppLog.w("SmartCoverManager", "mSmartCoverServiceConnection != null  return!");

			} else {
				final String ACTION_BIND = "com.almero.smartcover.BIND_SERVICE.AIDL";

				Intent serviceIntent = new Intent(ACTION_BIND);
				serviceIntent.putExtra("AIDL", "AIDL");

				SmartCoverServiceConnection newSmartCoverServiceConnection = new SmartCoverServiceConnection(this, bEnable);

				// serviceConnection is recorded only when bindService accepts the request. On
				// false it stays null, so a later request can try again.
				if (context.bindService(serviceIntent, newSmartCoverServiceConnection, Context.BIND_AUTO_CREATE) == true) {
					serviceConnection = newSmartCoverServiceConnection;

					AppLog.d("SmartCoverManager", "bindService() == true  mSmartCoverServiceConnection: " + serviceConnection);

				} else {
					AppLog.d("SmartCoverManager", "bindService() == false");
				}
			}
		}
	}

	/**
	 * Smart Cover service unbind
	 */
	public void requestUnbind() {
		AppLog.d("SmartCoverManager", "executeUnbindSmartCoverService()");

		// Dropped when no handler exists. Otherwise the unbind runs after any bind or enable work
		// that is already queued.
		if (handler != null) {
			handler.post(unbindRunnable);
		}
	}

	/*********************************************************************************
	* Smart Cover enable
	*********************************************************************************/

	/**
	 * Smart Cover enable
	 * 
	 * @param bEnable
	 */
	public void requestEnable(boolean bEnable) {
		AppLog.d("SmartCoverManager", "executeSmartCoverEnable()  bEnable: " + bEnable);

		if (handler != null) {
			if (bEnable) {
				handler.post(setEnabledRunnable);

			} else {
				handler.post(setDisabledRunnable);
			}
		}
	}

	/**
	 * Reached through SetEnabledRunnable or SetDisabledRunnable, though it is public. When bound,
	 * it registers the binder with the service under this app's package name and the enable flag.
	 * If smartFlipService is null, nothing is sent.
	 */
	public void setCoverEnabled(boolean enable) {
		AppLog.v("SmartCoverManager", "requestSetState()  bEnable: " + enable);

		AppLog.i("SmartCoverManager", "                   mSmartCoverServiceConnection: " + serviceConnection + ", mBinder: "
				+ binder);
		AppLog.i("SmartCoverManager", "                   mISmartFlipHostService: " + smartFlipService);

		synchronized (bindLock) {
			// Both the connection and the binder are required. If the connection is set but its
			// service has not connected yet, the bind call finds serviceConnection set and does
			// nothing. The state is then applied only when onServiceConnected posts requestEnable.
			if (serviceConnection == null || binder == null) {
				AppLog.w("SmartCoverManager", "return!  mSmartCoverServiceConnection == null || mBinder == null");
				// Not bound yet: bind first, the connection applies the state
				requestBind(enable);

			} else {
				if (smartFlipService != null) {
					try {
						// RemoteException and any other failure are logged and swallowed, so the
						// caller gets no signal that the state was not applied.
						smartFlipService.registerCallback(binder, context.getPackageName(), enable);
						AppLog.w("SmartCoverManager", "set Real SmartCover EnableState  bEnable: " + enable);

					} catch (RemoteException e) {
						AppLog.e("SmartCoverManager", "e: " + e);
						e.printStackTrace();

					} catch (Exception e) {
						AppLog.e("SmartCoverManager", "e: " + e);
						e.printStackTrace();
					}
				}
			}
		}
	}
}
