/*
 * Wraps the agent's bound AIDL service and reads thumbnails from the agent's content provider.
 * Each public method first checks bound. If connected, it calls the service stub directly and
 * returns the answer. If not, it records a pending action code, and a URI where needed, in fields
 * shared with TcloudAgentConnection, requests a bind and returns null or a default. The connection
 * replays that action once the stub arrives. The package-level wrappers catch RemoteException and
 * fall back to null or false. Thumbnails skip the service: the row id from the URI is looked up in
 * the files table and the file at tcloud_thumb_path is decoded.
 */
package com.cysanix.tcloud.service.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.service.ITcloudAgentService;

import java.io.File;

import org.json.JSONObject;

public class TcloudAgentApi {
	// api
	ITcloudAgentService service;

	// for pending task
	int pendingAction;
	/**
	 * Together with pendingAction these fields form a single pending slot that the connection
	 * reads when the bind completes. A second request made before that replaces the first, and the
	 * connection resets the action to 0 afterwards.
	 */
	Uri pendingUri;

	/**
	 * pendingParam and pendingCode are the arguments replayed to requestServerChanged2 for pending
	 * action 12.
	 */
	String pendingParam;
	int pendingCode;

	// service connection
	private ServiceConnection connection = new TcloudAgentConnection(this);
	/**
	 * Set true on connect and false on disconnect by TcloudAgentConnection; public methods read it
	 * to choose between a direct call and a bind request.
	 */
	boolean bound = false;

	/**
	 * TCloud가 설치되어 있는지 확인한다. 설치된 경우에만 TCloud API를 사용할 수 있다.
	 * 
	 * @return TCloud가 서비스 가능한 상태로 설치되어 있으면 true를 리턴한다.
	 */
	public static boolean hasTcloudAccount(Context context) {
		// account 있는지 체크
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.cysanix.tcloud");
		// Installed means at least one account of type "com.cysanix.tcloud" exists. This needs no
		// service binding.
		if( accounts.length > 0 ) {
			return true;
		}

		return false;
	}

	// connect service
	private boolean bindAgentService(Context context) {
		// The action is the AIDL interface name. Binding goes through the
		// application context, so it outlives the caller's activity. A false result means the
		// service could not be found or bound.
		Intent intent = new Intent(ITcloudAgentService.class.getName());
		// Service intents must name their app from Android 5 on: the agent's package.
		intent.setPackage("com.cysanix.tcloud.agent");
		// A true result only means the bind request was accepted; the stub arrives later through
		// the connection callback, and BIND_AUTO_CREATE starts the service if it is not running.
		boolean res = context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
		return res;
	}

	// calls
	final void sync2() {
		// Replayed for pending action 1; asks the service to startSync.
		try {
			Trace.log("[TcloudApi] sync() call");
			service.startSync();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	void requestDownload(Uri uri) {
		try {
			// Replayed for pending action 2: refresh runs first, then the URI string is passed to
			// setUserId, and nothing is reported back to the caller.
			service.refresh();
			service.setUserId(uri.toString());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	String requestStreamingUrl(Uri uri) {
		String res = null;
		try {
			// Replayed for pending action 3, which ignores the returned getDeviceInfo answer; null
			// on RemoteException.
			res = service.getDeviceInfo(uri.toString());
		} catch (RemoteException e) {
		}

		return res;
	}

	String getShareUrl(Uri uri) {
		Trace.log("getStreamingURL call");
		String res = null;
		try {
			res = service.getConfig(uri.toString());
		} catch (RemoteException e) {
		}

		return res;
	}

	private String getStreamingUrl(Uri uri) {
		Trace.log("getStreamingURL call");
		String res = null;
		try {
			// Direct path of getStreamingUrlAsync when already bound: returns the service's
			// getToken answer for the URI string.
			res = service.getToken(uri.toString());
		} catch (RemoteException e) {
		}

		return res;
	}

	final Bitmap getThumbnail(Uri uri) {
		Bitmap res = null;
		try {
			// Asks the service for a bitmap, unlike the public getThumbnail(Context, Uri), which
			// decodes a local file.
			res = service.getThumbnail2(uri.toString());
		} catch (RemoteException e) {
		}

		return res;
	}

	final boolean isCloudAvailable2() {
		boolean res = false;
		Trace.log("[TcloudApi] isCloudAvailable() call");
		try {
			// Replayed for pending action 6 from init4; reports false when the remote call fails.
			res = service.isConnected();
		} catch (RemoteException e) {
			Trace.log("[TcloudApi] isCloudAvailable() exception");
		}

		return res;
	}

	final void makeAvailableOffline(Uri uri) {
		try {
			// Replayed for pending action 7; the URI string goes to uploadFile, as it goes to
			// deleteFile and getFileInfo in the next two wrappers.
			service.uploadFile(uri.toString());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	final void revertAvailableOffline(Uri uri) {
		try {
			service.deleteFile(uri.toString());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	final String prefetch(Uri uri) {
		String res = null;
		try {
			res = service.getFileInfo(uri.toString());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return res;
	}

	final void syncImages() {
		try {
			Trace.log("[TcloudApi] imageSync() call");
			// Replayed for pending action 10; calls stopSync.
			service.stopSync();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	final void syncVideos() {
		try {
			Trace.log("[TcloudApi] videoSync() call");
			// Replayed for pending action 11, which videoSync2 stores when unbound; calls
			// clearCache.
			service.clearCache();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	private String getVideoSyncState() {
		String res = null;
		try {
			Trace.log("[TcloudApi] videoSync() call");
			// Direct path of videoSync2 when bound: returns the service's getAccountName answer.
			res = service.getAccountName();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return res;
	}

	boolean requestServerChanged2(int type, String userId) {
		boolean res = false;
		try {
			Trace.log("[TcloudApi] call requestServerChanged");
			// Replayed for pending action 12 with pendingCode and pendingParam.
			res = service.setOption(type, userId);
		} catch (RemoteException e) {
			Trace.log("[TcloudApi] requestServerChanged() exception");
		}

		return res;
	}

	// public APIs
	public Bitmap getThumbnail(Context context, Uri uri)
			throws TcloudException {
		// Needs no service binding; the lookup goes through the content provider only.
		return getThumbnailBitmap(context, uri.toString());
	}

	public boolean isAccountAvailable(Context context) throws TcloudException {
		return hasTcloudAccount(context);
	}
	
	/**
	 * Stores pending action 6 and binds only when not yet bound; a failed bind is logged and
	 * nothing is thrown, unlike videoSync2 and getStreamingUrlAsync.
	 */
	public void init4(Context context) {
		Trace.log("[TcloudApi] init(Context context) call");
		// connect service
		if (bound == true) {
			// do nothing.. just pass
			Trace.log("[getThumbnail] already binded");
		} else {
			// request bind
			pendingAction = 6;
			if (!bindAgentService(context)) {
				Trace.log("[getThumbnail] init throw TcloudException.TCLOUD_AGENT_NOT_AVAILABLE");
			}
		}
	}

	public String videoSync2(Context context) throws TcloudException {
		Trace.log("[TcloudApi] videoSync(Context context) call");
		// connect service
		String res = null;
		// When unbound, returns null and the replayed action 11 runs syncVideos instead of
		// getVideoSyncState; throws TcloudException(1) if the bind is refused.
		if(bound == true) {
			Trace.log("binded... direct videoSync call");
			res = getVideoSyncState();
		} else {
			// request bind
			pendingAction = 11;
			if (!bindAgentService(context)) {
				// agent service is not available
				throw new TcloudException(1);
			}
		}
		return res;
	}

	public String getStreamingUrlAsync(Context context, Uri uri)
			throws TcloudException {
		// connect service
		String res = null;
		// The first call while unbound returns null, and the URI is kept for the replay of action
		// 3.
		if (bound == true) {
			Trace.log("binded... direct getStreamingURL call");
			res = getStreamingUrl(uri);
		} else {
			// request bind
			pendingAction = 3;
			pendingUri = uri;
			if (!bindAgentService(context)) {
				// agent service is not available
				throw new TcloudException(1);
			}
		}
		return res;
	}

	public String download(Context context, Uri uri) throws TcloudException {
		JSONObject tempJson = new JSONObject();
		try {
			// put can throw JSONException, which the outer catch absorbs. The default answer
			// {"result_code":10002} is returned when unbound, when the bind fails or on any
			// exception.
			tempJson.put("result_code", 10002);
			try {
				// connect service
				if (bound == true) {
					Trace.log("binded... direct download call");
					return downloadWithResult(uri);
				} else {
					// request bind
					pendingAction = 2;
					pendingUri = uri;
					if (!bindAgentService(context)) {
						return tempJson.toString();
					}
				}
			} catch (Exception e2) {
				return tempJson.toString();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return tempJson.toString();
	}

	/**
	 * Returns a cursor already moved to its first row, which the caller must close, or null when
	 * the query yields nothing.
	 */
	private Cursor queryFileById(Context context, long rowId) {
		ContentResolver res = context.getContentResolver();

		Cursor c = res.query( TcloudStore.Files.getUri(),
				TcloudStore.fileColumns,
				BaseColumns._ID + " = ?",
				new String[] { String.valueOf(rowId) },
				null );
		if( c == null || c.getCount() <= 0 ) {
			if( c != null && c.isClosed() == false ) c.close();
			Trace.log("not found cloudfile db. id = " + rowId);
			return null;
		}
		if( c.moveToFirst() == false ) {
			Trace.log("fail moveToFirst id = " + rowId);
			return null;
		}

		return c;
	}

	public Bitmap getThumbnailBitmap(Context context, String uri) {
		Trace.log("[getThumbnail] TcloudThumbnailManager getThumbnail call (uri): " + uri);

		Bitmap result = null;
		Uri u = null;
		long rowId;

		// query
		u = Uri.parse(uri);
		rowId = Long.valueOf(u.getQueryParameter("id"));
		Trace.log("[getThumbnail] TcloudThumbnailManager getThumbnail (_id): " + rowId);
		Cursor c = queryFileById(context, rowId);
		if( c == null ) {
			Trace.log("[getThumbnail] TcloudThumbnailManager getThumbnail cursor is null");
			return result;
		}

		// get thumbnail file
		String thumbFilePath = c.getString(c.getColumnIndex("tcloud_thumb_path"));
		// The column index resolves because TcloudStore.fileColumns includes tcloud_thumb_path.
		Trace.log("[getThumbnail] TcloudThumbnailManager getThumbnail path : " + thumbFilePath);
		// A null tcloud_thumb_path means no thumbnail file exists yet.
		if (thumbFilePath == null) {
			Trace.log("[getThumbnail] TcloudThumbnailManager getThumbnail path is null");
			c.close();

			return result;
		}
		File thumbnail = new File(thumbFilePath);

		if (thumbnail.exists() == false) {
			Trace.log("[getThumbnail] TcloudThumbnailManager getThumbnail file not exist");
			c.close();

			return result;
		}
		// close cursor
		c.close();

		Trace.log("[getThumbnail] TcloudThumbnailManager getThumbnail return success");
		// make bitmap
		result = BitmapFactory.decodeFile(thumbFilePath);

		return result;
	}

	private String downloadWithResult(Uri uri) {
		String url = null;
		JSONObject tempJson = new JSONObject();
		try {
			tempJson.put("result_code", 10002);
			try {
				// refresh runs before getDownloadUrl; any exception in either call returns the
				// default result_code JSON instead of a URL.
				service.refresh();
				
				url = service.getDownloadUrl(uri.toString());
			} catch (Exception e1) {
				url = tempJson.toString();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			url = tempJson.toString();
		}
		

		return url;
	}

}
