/*
 * Connects a player activity to Android Beam and picks one of two paths by SDK level. On API 15
 * and lower it registers NdefCreateCallback, NdefPushCompleteCallback and a SmartBeamReceiver.
 * Those classes share this object's package-private fields as working state for one push, and they
 * read and write flags and addresses in the provider at infoUri. On API 16 and later it may
 * register BeamUrisCallback, and pushFiles sets the file URIs to beam. The Context passed in must
 * be an Activity that implements PlayerControl, because it is cast to both.
 */
package com.almero.app.video.ui.player.nfc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Handler;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

public class NfcBeamInterface {
	private static final String TAG = "NFCBeamInterface";

    /**
     * Lets unregisterReceiver act once only; unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

	Context context = null;
	
	private PlayerControl player = null;
	
	/**
	 * When false, the API 15 create callback declines every push and the receiver is not
	 * registered.
	 */
	boolean isShared = false;
	
	/**
	 * Receives message code 6 whenever a beam is declined; the callbacks skip the message when it
	 * is null.
	 */
	Handler handler = null;
	
	private NfcAdapter nfcAdapter;
	
	private NfcAdapter.CreateNdefMessageCallback ndefCallback = new NdefCreateCallback(this);
	
	private NfcAdapter.OnNdefPushCompleteCallback pushCompleteCallback = new NdefPushCompleteCallback(this);
	
	private BroadcastReceiver receiver = new SmartBeamReceiver(this);
	
	String filePath = null;
	
	NdefRecord ndefRecord;
	
	NdefMessage ndefMessage;
	
	/**
	 * One-byte record id: 0 for the BT path, 1 for WFD.
	 */
	byte recordFlag;
	
	/**
	 * Filled from the provider by hasBluetoothAddress2 or from a broadcast by SmartBeamReceiver;
	 * its bytes become the record payload.
	 */
	String macAddress;
	
	/**
	 * Set on each push by the create callback, true for files of at least 1.5 MiB.
	 */
	boolean useWfd;
	
	/**
	 * Result of the last hasBluetoothAddress2 call, forwarded to the WFD transfer service.
	 */
	private boolean hasAddress;
	
    /**
     * Queried with selection strings such as info='is_progress'; column 2 holds the integer flag
     * and column 3 the address string.
     */
    private static final Uri infoUri = Uri.parse("content://com.almero.provider.smartbeam/info");
	
	@TargetApi(16)
	@SuppressWarnings("deprecation")
	public NfcBeamInterface(Context c, boolean shared, boolean isSafeBox, Handler h) {
		context = c;
		isShared = shared;
		handler = h;
		player = ((PlayerControl)c);
		// getDefaultAdapter returns null on devices without NFC, and then no callback is
		// registered.
		nfcAdapter = NfcAdapter.getDefaultAdapter((Activity)context);
		if(nfcAdapter == null){
			return;
		}
		if (VideoFeature.isSdkAtMost15()) {
			nfcAdapter.setNdefPushMessageCallback(ndefCallback,
					(Activity)context);
			nfcAdapter.setOnNdefPushCompleteCallback(pushCompleteCallback,
					(Activity)context);
			registerReceiver();
		} else if (VideoFeature.isSdkAtLeast16()
				&& (shared == true ? (VideoFeature.isSafeBoxEnabled() && isSafeBox) : true)) {
			// On API 16 and later this is registered for unshared content, or for shared content
			// only when safe box is enabled and the item is a safe box item.
			nfcAdapter.setBeamPushUrisCallback(new BeamUrisCallback(this),
					(Activity)context);
		}
	}

	
	
	/*
	 * registerRecevier : register event of Broadcasting 
	 */
	private void registerReceiver(){
		// Registration needs a context, API 15 or lower and shared content. That is the only setup
		// in which the create callback waits for an address broadcast.
		if(context != null && VideoFeature.isSdkAtMost15() && isShared){
			IntentFilter filter = new IntentFilter("Service_Broadcast");
			context.registerReceiver(receiver,filter);
			receiverRegistered = true;
		}		
	}

	public void unregisterReceiver(){
		if(context != null && receiver != null && VideoFeature.isSdkAtMost15() && isShared && receiverRegistered){
			context.unregisterReceiver(receiver);
			receiver = null;
			// Clearing both receiver and the flag makes later calls no-ops.
			receiverRegistered = false;
		}
	}


	/**
	 * Only acts on API 16 and later with an adapter and a context, and builds file URIs from the
	 * given paths.
	 */
	@TargetApi(16)
	public void pushFiles(String strContentsPath, String strSubtitlesFilePath) {
		if(VideoFeature.isSdkAtLeast16()	&& nfcAdapter != null && context != null ){
			AppLog.verbose(TAG, "strContentsPath    : " + strContentsPath);
			AppLog.verbose(TAG, "strSubtitlesFilePath : " + strSubtitlesFilePath);
			Uri uriContentPath = null;
			Uri uriSubtitlesFilePath = null;
			
			if(strContentsPath != null){
			uriContentPath = Uri.fromFile(new File(strContentsPath));
			AppLog.verbose(TAG, "uriContentPath : " + uriContentPath);
			}
			if(strSubtitlesFilePath != null){
			uriSubtitlesFilePath = Uri.fromFile(new File(strSubtitlesFilePath));
			AppLog.verbose(TAG, "uriSubtitlesFilePath : " + uriSubtitlesFilePath);
			}
			// With both paths the array holds the content URI and then the subtitle URI; with only
			// a content path it holds one URI. With no content path it stays null even if a
			// subtitle path is given, and null is passed to the adapter.
			Uri[] uris = null;
			if( strContentsPath != null &&strSubtitlesFilePath != null){
			uris = new Uri[]{uriContentPath,uriSubtitlesFilePath};
			}else{
				if( strContentsPath != null ){
				uris = new Uri[]{uriContentPath};
				}
			}
			nfcAdapter.setBeamPushUris(uris,(Activity)context);
		}
	}
	
	/*
	 * createRecord : makes binary data from mac address and media type
	 * 					to share own data
	 */
	final NdefRecord createRecord(String strType, byte[] bType, byte bFlag) {
		// The one-byte flag becomes the record id, bType the payload, and strType the MIME type in
		// US-ASCII. For example, flag 1 and an address string give id {1} with the address bytes
		// as payload.
		byte[] b = new byte[1];
		b[0] = bFlag;
		
		byte[] type = strType.getBytes(Charset.forName("US-ASCII"));
		NdefRecord r = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				type, b, bType);
		return r;
	}

	/*
	 * getSmartBeamData : read data of SmartBeam provider
	 * 						check whether information on setting is existed.
	 */
	boolean getSmartBeamData2(String vValue){
		// True only when the query finds a row whose column 2 holds 1; a null cursor, an empty
		// result or any other value gives false.
		boolean bProgress = false;
		if(context != null){
			Cursor cursor = context.getContentResolver().query(infoUri,null,vValue,null,null);
			if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
				if (cursor.getInt(2) == 1) {
					bProgress = true;
				}
			} else {
				AppLog.error(TAG,"Failed service info from SmartBeamProvider");
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		AppLog.debug(TAG, "=>getSmartBeamData() return " + bProgress);
		return bProgress;
	}
	
	/*
	 * setSmartBeamData : write a flag to the SmartBeam provider
	 */
	void setSmartBeamData(String vValue, boolean bWfd){
		// Writes true as 1 and false as 0 into the data column of the rows matching vValue, for
		// example info='is_progress'.
		int setWfd = bWfd ? 1 : 0;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();

		values.put("data", setWfd);
		resolver.update(infoUri, values, vValue, null);
	}
	
	/*
	 * checkServiceRunning : check whether service is running
	 */
	final boolean isServiceRunning(String service){
		// Compares the exact class name with each service ActivityManager reports;
		// Integer.MAX_VALUE asks for the whole list.
		boolean isRunning = false;
		if(context != null){
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(Integer.MAX_VALUE);				
			for(int i = 0; i < rs.size(); i++){
				String sName = rs.get(i).service.getClassName();
				if(sName.equals(service)){
					isRunning = true;
					break;
				}
			}
		}
		AppLog.debug(TAG, "checkServiceRunning() " + isRunning);
		return isRunning;
	}
	
	/*
	 * hasBluetoothAddress : read the stored address from the SmartBeam provider
	 */
	final boolean hasBluetoothAddress2(String vValue){
		
		// Every outcome updates hasAddress. A found address is cached in macAddress for the create
		// callback to use right away, and the stored string "blank" counts as no address.
		Cursor cursor = context.getContentResolver().query(infoUri, null, vValue, null, null);
		if (cursor != null && (cursor.getCount() != 0) && cursor.moveToFirst())
        {          
            String address = cursor.getString(3);
            if(address == null || address.equals("blank")){
            	hasAddress = false;
            }else{
            	macAddress = address;
            	hasAddress = true;
            }
        }else{
        	AppLog.error(TAG,"Failed service info from SmartBeamProvider");
        	hasAddress = false;
        }
		if (cursor != null) {
			cursor.close();
		}
		
		AppLog.verbose(TAG, "hasBluetoothAddress() return " + hasAddress);
		return hasAddress;
	}
	
	/*
	 * 
	 * the size of more than 1.5mb file --> wifi direct only
	 * 
	 */
	final boolean isFileTooLarge(String filePath) {
        // A missing file has length 0, so it counts as small. The threshold is 1.5 × 1024 × 1024
        // bytes, so a file of exactly 1,572,864 bytes already selects WFD.
        final File file = new File(filePath);
        if (file.length() >= 1572864L) {
            return true;
        }

        return false;
    }
	protected String getMimeType() {
		return "application/com.almero.app.skymovie";
	}
	
	/*
	 * getAbsolutePath : get absolute path to get current contents 
	 * 						additional get contents using media type such as file, contents
	 */
	@SuppressWarnings("deprecation")
	protected String getAbsolutePath() {

		if (context == null){
			return null;
		}
		
		// The player's URI string is decoded before parsing. A scheme-less string is accepted only
		// if it starts with /mnt/, and a content URI is looked up for its _data column. Any other
		// scheme, such as file, yields null.
		String strContentURI = player.getContentUriString();
		if(strContentURI == null){
			return null;
		}

		strContentURI = Uri.decode(strContentURI);
		AppLog.verbose(TAG, " strContentURI -->" + strContentURI);
		String strScheme =  null;
		Uri uri = Uri.parse(strContentURI);
		
		strScheme = uri.getScheme();
		AppLog.verbose(TAG, " strScheme -->" + strScheme);
		String strAbsolutePath = null;
		if(strScheme == null){	 
			if (strContentURI.startsWith("/mnt/")) 
			{
				strAbsolutePath = strContentURI;
			}
			
		}else{
			if (strScheme.equalsIgnoreCase("content")) 
			{
			    Cursor cursor = context.getContentResolver().query(Uri.parse(strContentURI), null, null, null, null);
			    if (cursor == null) 
			    {
			    	AppLog.verbose(TAG, String.format(" contentResolver.query(%s), null, null, null, null) function returns null",strContentURI));
			    	return strAbsolutePath;
			    }
			    // Only the first row is read, and a result without a _data column leaves the path
			    // null.
			    if (cursor.getCount() > 0) 
			    {
			    	cursor.moveToFirst();
			    	int dataIndex = cursor.getColumnIndex("_data");
			    	if (dataIndex >= 0) {
			    		strAbsolutePath = cursor.getString(dataIndex);
			    	}
			    }
			    cursor.close();
			}
		}
		AppLog.verbose(TAG, " strAbsolutePath -->" + strAbsolutePath);
		return strAbsolutePath;
	}
	
	/*
	 * createTransferIntent : make intent to use service
	 * 							intent input : method, file name, subtitles
	 */
	Intent createTransferIntent(boolean bWFD){
		// The action comes from the bWFD argument, while the method and hasAddress extras come
		// from the useWfd and hasAddress fields. The push-complete callback passes useWfd, so the
		// two agree there.
		Intent TransferStartIntent = new Intent();
        if (bWFD) {
            TransferStartIntent.setAction("com.almero.app.smartbeam.wfd.SmartBeamTransferServiceWFD");
        } else {
            TransferStartIntent.setAction("com.almero.app.smartbeam.bt.SmartBeamTransferServiceBT");
        }
        TransferStartIntent.putExtra("method", useWfd);
        if(useWfd){
            TransferStartIntent.putExtra("hasAddress", hasAddress);
        }

        TransferStartIntent.putExtra("issender", true);
        TransferStartIntent.putExtra("filename", filePath);

        // A subtitle path found by VideoUtil for filePath is sent as caption_filename; when none
        // is found the extra is omitted.
        String strSubFilename = VideoUtil.findExternalSubtitlePath(filePath);
        if(strSubFilename != null){
        TransferStartIntent.putExtra("caption_filename", strSubFilename);
        AppLog.info(TAG,"Subtitles file : " + strSubFilename);
        }else{
        AppLog.info(TAG, "The subtitles file is not exist");
        }
        return TransferStartIntent;
        
	}
}
