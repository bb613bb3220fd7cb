/*
 * Tracks whether the system media scanner is running and tells a ScanListener when a scan starts
 * or finishes. register first polls the MediaStore scanner URI, which sets scanning and fires
 * onVolumeAvailable if a scan is already in progress. It then registers a ScanReceiver once, and
 * that receiver updates scanning and calls the listener on later broadcasts. Call unregister
 * before release, because release clears the context that unregister uses.
 */
package com.almero.app.video.ui.playlist.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.MediaStore;

import com.almero.app.video.util.AppLog;

public class MediaScanReceiverManager {
	
	private BroadcastReceiver scanReceiver;
	private Context mContext;
	/**
	 * Written both by hasScannerVolume and by ScanReceiver; package-private so the receiver can
	 * set it.
	 */
	boolean scanning;
	ScanListener listener;

	public interface ScanListener {
		public void onScanStarted();

		public void onScanFinished();

		public void onVolumeAvailable();
	}
	
	public MediaScanReceiverManager(Context context) {
		mContext = context;
	}

	public void register(ScanListener listener) {
		this.listener = listener;
		
		if(hasScannerVolume() && this.listener != null)
			this.listener.onVolumeAvailable();
		
		if (scanReceiver == null) {
			AppLog.verbose("MOVIE_MediaScanReceiverManager",
					"Register MediaScannerReceiver");
			// 리시버 인텐트 등록
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
			filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			// Scanner broadcasts carry a file: data URI, and an intent with data matches no filter
			// that lacks a data scheme, so without this line the receiver would never be called.
			filter.addDataScheme("file");

			// 리시버 등록
			scanReceiver = new ScanReceiver(this);
			mContext.registerReceiver(scanReceiver, filter);
		}
	}
	
	/**
	 * A non-null volume name in the first row means a scan is running. A null cursor, an empty
	 * cursor or a null name gives false. The result also overwrites scanning, so a stale true is
	 * cleared here.
	 */
	private boolean hasScannerVolume() {
		boolean result = false;

		String sVolumeName = null;
		Cursor cursor = mContext.getContentResolver().query(
				MediaStore.getMediaScannerUri(), null, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				sVolumeName = cursor.getString(cursor
						.getColumnIndex(MediaStore.MEDIA_SCANNER_VOLUME));
				if (sVolumeName != null) {
					AppLog.verbose("MOVIE_MediaScanReceiverManager", "Volume Name : " + sVolumeName);
					result = true;
				}
			}
			cursor.close();
		}
		else
			AppLog.verbose("MOVIE_MediaScanReceiverManager", "MediaScanner Check : Query -> null");
		
		scanning = result;
		
		return result;
	}
	
	public boolean isScanning() {
		return scanning;
	}
	
	public void unregister() {
		if(scanReceiver != null){
			AppLog.verbose("MOVIE_MediaScanReceiverManager", "Unregister MediaScannerReceiver");
			
			mContext.unregisterReceiver(scanReceiver);
			scanReceiver = null;
		}
	}
	
	public void release() {
		mContext = null;
		listener = null;
	}
}
