/*
 * Runs as a bound Android service whose binder lets other processes drive media backup through
 * TcloudAgent. onCreate sets the application context, creates the agent, initialises MethodCaller,
 * makes the agent directory and clears the image cache, and binder calls rely on that setup. Most
 * binder methods record a detail-log entry, call the agent or account layer, and wrap the outcome
 * in a JSON string with a result code. Metadata counts come from a one-item page of
 * ProtocolMetaGetTagMapList, whose totalCount gives the server total. doTypeSync2 chains login, a
 * server-change check, a count query and, when the server changed, an image or video sync.
 */
package com.cysanix.tcloud.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.cysanix.tcloud.agent.ImageSyncScheduler;
import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.TbackupDetailLog;
import com.cysanix.tcloud.agent.TcloudAgent;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.protocol.ProtocolMetaGetTagMapList;
import com.cysanix.tcloud.agent.network.protocol.ProtocolMetaGetTagMapList.ResponseMetaGetTagMapList;
import com.cysanix.tcloud.agent.network.protocol.ProtocolMetaGetTagMapList.ResponseMetaGetTagMapList.InfoGetTagMapList;
import com.cysanix.tcloud.agent.network.protocol.ResponseBase;
import com.cysanix.tcloud.agent.network.protocol.data.MediaMetaType;
import com.cysanix.tcloud.agent.util.MethodCaller;
import com.cysanix.tcloud.agent.util.TcloudPreferences;
import com.cysanix.tcloud.agent.util.Util;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;

import org.json.JSONObject;

public class TcloudAgentService extends Service {
    
    /**
     * Only the ordinals are used, as sync type numbers for getMetaCount2 and doTypeSync2: MUSIC is
     * 1, VIDEO is 2 and IMAGES is 3, which match the numbers getMetaCount2 maps to media types.
     * MED_TY_CD takes ordinal 0, so removing or reordering constants would shift these numbers and
     * change which media type is queried.
     */
    public static enum medTyCd {
        MED_TY_CD,
        MUSIC,
        VIDEO,
        IMAGES,
        DOC
    };
    
    @Override
    public void onCreate() {
		super.onCreate();
		
        Trace.log("TcloudAgentService onCreate call");
        // Binder methods such as getMetaCount2 and getVersion read this context back through
        // MainApplication.getContext(), so it is set before anything else runs.
        MainApplication.getInstance().SetContext(getApplicationContext());
		TcloudAgent.newInstance();
		MethodCaller.init();
		Util.makeAgentDirectory(getApplicationContext());

		ImageSyncScheduler.getInstance().deleteImageCache();
		
    }

    @Override
    public IBinder onBind(Intent intent) {
        Trace.log("TcloudAgentService onBind call");
        
        // Each bind stores 0 as the last request time in the preferences before handing out a new
        // binder.
        TcloudPreferences.getInstance().saveLastRequsetTime(MainApplication.getContext(), 0L);
        
        return new TcloudAgentBinder();
    }
    
    // 서버에 등록된 미디어 메타 개수를 조회합니다. (1: 음악, 2: 동영상, 3: 사진, 그 외: 동영상)
    public int getMetaCount2(int syncType) {
        // Returned as 0 when the response is not a success.
        int metaCount = 0;
        Trace.log("getMetaCount() call");
        ProtocolMetaGetTagMapList sch = new ProtocolMetaGetTagMapList();
        
        sch.setParamMemberNumber(AccountManagerSync.getMemberNumber(MainApplication.getContext()));
        
        if (syncType == 1) {
            sch.setParamMediaType(MediaMetaType.MUSIC);
        }
        else if (syncType == 2) {
            sch.setParamMediaType(MediaMetaType.VIDEO);
        }
        else if (syncType == 3) {
            sch.setParamMediaType(MediaMetaType.PHOTO);
        }
        else {              // default set
            sch.setParamMediaType(MediaMetaType.VIDEO);
        }
        sch.setParamChannelType(ProtocolMetaGetTagMapList.ChannelType.TCLOUD);
        sch.setParamDeviceType("0");
        // Asking for page 1 with a single item keeps the response small; only its totalCount is
        // used.
        sch.setParamRequestPage(1);
        sch.setParamReqeustCount(1);

        sch.request();
        ResponseBase baseRes = sch.getResponse();
        if(baseRes.isSuccess())
        {
            InfoGetTagMapList infoObject = (InfoGetTagMapList)baseRes.getInfoObject();
            metaCount = infoObject.totalCount;
            Trace.log("infoObject.getTotalCount() : " + infoObject.getTotalCount());
        }
        return metaCount;
    }
    
    //service와 Activity 가 bind될 때 사용됩니다.
    public class TcloudAgentBinder extends ITcloudAgentService.Stub {

		// 계정이 존재하는지 확인합니다.
		@Override
		public boolean isConnected() throws RemoteException {
	    	
	    	Trace.log("isCloudAvailable() call");
        	
        	return AccountManagerSync.existsAccount(getApplicationContext());
	    }
		
        @Override
        public void refresh() throws RemoteException {
            // 에이전트 디렉토리 생성
            Util.makeAgentDirectory(getApplicationContext());
        }
        
        @Override
        public Bitmap getThumbnail2(String sourceFilePath) throws RemoteException {
            Trace.log("TcloudAgentService getThumbnail call");   
            return TcloudAgent.getInstance().getThumbnail(sourceFilePath);
        }
        
        //이미지 데이터를 불러옵니다.
        @Override
        public String getFileInfo(String contentId) throws RemoteException {

        	  TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(), "020", "", ""); 
        	
        	// Returns the agent's string for the content id as is, including null, with no JSON
        	// wrapping.
        	return TcloudAgent.getInstance().getImage(contentId);
        }
        
    	@Override
    	public boolean setOption(int fileType, String timestamp) throws RemoteException {
    		Trace.log("requestServerChanged() call");
    		
    		//서버에 변경사항이 있는 여부를 확인합니다.
    		boolean isServerChanged = TcloudAgent.getInstance().requestServerChanged(getApplicationContext(), fileType, timestamp);
        	
    		return isServerChanged;
        }
        
        
        
        @Override
    	public String getStatus() throws RemoteException {
    		Trace.log("imageSyncRetJSON() call");
            // Runs the image branch of doTypeSync2 with IMAGES' ordinal 3.
            TbackupDetailLog.tbackupDetailLogCall(MainApplication.getContext(), "017", "", "");
            
            //이미지
            return doTypeSync2(medTyCd.IMAGES.ordinal());
        }
        
        @Override
        public String getAccountName() throws RemoteException {
    		Trace.log("videoSyncRetJSON() call");
            // Passes VIDEO's ordinal 2, so doTypeSync2 queries video counts and may start a video
            // sync.
            TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(), "021", "", "");
            
            //동영상
            return doTypeSync2(medTyCd.VIDEO.ordinal());
        }

    	@Override
        public String getMetadata(String metadataFieldJSON) throws RemoteException {
    		
    		int errorCode = 0;
            JSONObject jObj = new JSONObject();
    		try {
    			
    			TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(), "020", "", "");  
    			String jsonMetada = TcloudAgent.getInstance().getImage(metadataFieldJSON);
    			
    			// A null or whitespace-only result gives 10003 and an empty image_url; any other
    			// string gives 200 and is returned as image_url. If a put throws, the catch leaves
    			// jObj with whatever was added before it.
    			if (jsonMetada ==null || jsonMetada.trim().equals("") )
    				errorCode = 10003;
    			else
    				errorCode = 200;
    			
	            jObj.put("result_code", errorCode);
	            jObj.put("image_url", (jsonMetada ==null ? "" : jsonMetada) );	            

    		}catch (Exception e) {
                e.printStackTrace();
            }
            return jObj.toString();
    	}

        @Override
        public String getDownloadUrl(String metadataFieldJSON)
                throws RemoteException {

            int errorCode = 0;
            
           	boolean isSuccess = false; 
            
            JSONObject jObj = new JSONObject();
            try {
                TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(), "024", "", "");     
                                
                Trace.log("TcloudagentService download call");
                //지정된 파일을 다운로드합니다.
                isSuccess = TcloudAgent.getInstance().download(metadataFieldJSON);
                
                // The download outcome maps to 200 on success and 10002 otherwise; result_code is
                // the only field added.
                if(isSuccess)
                	errorCode = 200;
                else
                	errorCode = 10002;
                
                jObj.put("result_code", errorCode);
    		}catch (Exception e) {
                e.printStackTrace();
            }
    		return jObj.toString();
			
        }
    	
		@Override
		public void setUserId(String userId) throws RemoteException {
            // Same logging and download call as getDownloadUrl, but the argument is passed as the
            // download target and the boolean result is discarded.
            TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(), "024", "", "");     
       		Trace.log("TcloudagentService download call");
       		//지정된 파일을 다운로드합니다.
            TcloudAgent.getInstance().download(userId);
		}
		
		@Override
		public String getToken(String metadataFieldJSON) throws RemoteException {

			Trace.log("TcloudagentService getStreamingURLRetJSON call");
			TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(), "024", "", "");  

			//로그인 요청
			ResponseBase resLogin = AccountManagerSync.requestLogin();
			// Login runs before the streaming URL is fetched, and the URL is fetched even when
			// login fails.
			int resCode = resLogin.getResponseCode();
			//스트리밍 URL 획득
			String streamingURL = TcloudAgent.getInstance().getStreamingUrl(metadataFieldJSON);
			JSONObject jObj = new JSONObject();
			try {
				// Checks run in order: a failed login returns its own response code with an empty
				// URL even if a URL was obtained; then a blank URL returns 10001; otherwise the
				// login code goes with the URL. Example: a successful login with URL " " gives
				// result_code 10001 and streamingUrl "".
				if(!resLogin.isSuccess()) {
					jObj.put("result_code", resCode);
					jObj.put("streamingUrl", "");
					return jObj.toString();
				}
				if(streamingURL == null || "".equals(streamingURL.trim())) {
					jObj.put("result_code", 10001);
					jObj.put("streamingUrl", "");
					return jObj.toString();
				}
				
				jObj.put("result_code", resCode);
				jObj.put("streamingUrl", streamingURL);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return jObj.toString();
			
		}
		
    	@Override
        public String getVersion() throws RemoteException {

            // Each count stays 0 unless its own query succeeds.
            int metaImageCount = 0;
            int metaVideoCount = 0;
            JSONObject jMetaObj = new JSONObject();
            JSONObject jObj = new JSONObject();
            
    		Trace.log("syncRetJSON() call");
    		
    		// The login result is only reported in the JSON; the count queries and the final sync
    		// run whether or not it succeeded.
    		ResponseBase resLogin = AccountManagerSync.requestLogin();
    		
    		// Same single-item page query as getMetaCount2, done once for photos and once for
    		// videos, each totalCount filling one field.
    		ProtocolMetaGetTagMapList img = new ProtocolMetaGetTagMapList();
    		img.setParamMemberNumber(AccountManagerSync.getMemberNumber(MainApplication.getContext()));
    		img.setParamMediaType(MediaMetaType.PHOTO);
    		img.setParamChannelType(ProtocolMetaGetTagMapList.ChannelType.TCLOUD);
    		img.setParamDeviceType("0");
    		img.setParamRequestPage(1);
    		img.setParamReqeustCount(1);
    		img.request();
    		ResponseBase responseBase = img.getResponse();
    		if(responseBase.isSuccess())
    		{
    			ResponseMetaGetTagMapList.InfoGetTagMapList infoObject = (InfoGetTagMapList)responseBase.getInfoObject();
    			metaImageCount = infoObject.totalCount;
    			Trace.log("infoObject.getTotalCount() : " + infoObject.getTotalCount());
    		}
    		
    		
    		ProtocolMetaGetTagMapList video = new ProtocolMetaGetTagMapList();
    		video.setParamMemberNumber(AccountManagerSync.getMemberNumber(MainApplication.getContext()));
    		video.setParamMediaType(MediaMetaType.VIDEO);
    		video.setParamChannelType(ProtocolMetaGetTagMapList.ChannelType.TCLOUD);
    		video.setParamDeviceType("0");
    		video.setParamRequestPage(1);
    		video.setParamReqeustCount(1);
    		video.request();
    		responseBase = video.getResponse();
    		if(responseBase.isSuccess())
    		{
    			ResponseMetaGetTagMapList.InfoGetTagMapList infoObject = (InfoGetTagMapList)responseBase.getInfoObject();
    			metaVideoCount = infoObject.totalCount;
    			Trace.log("infoObject.getTotalCount() : " + infoObject.getTotalCount());
    		}
            

            // Produces {login_result_code: n, meta_cnt: {meta_image_cnt: a, meta_video_cnt: b}}.
            try {
                jMetaObj.put("meta_image_cnt", metaImageCount);
                jMetaObj.put("meta_video_cnt", metaVideoCount);
                
                jObj.put("login_result_code", resLogin.getResponseCode());
                jObj.put("meta_cnt", jMetaObj);
            }
            catch (Exception e) 
            {
                e.printStackTrace();
            }
            
          //동기화 요청
            TcloudAgent.getInstance().sync();
            
            // The counts are read before sync() is called.
            return jObj.toString();
        }
       
    	
        @Override
        public String getDeviceInfo(String contentId) throws RemoteException { 
            return null;
        }
        
        @Override
            public String getConfig(String type) throws RemoteException { 
                Trace.log("TcloudagentService getStreamingURL call");
                TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(), "024", "", ""); 
                // Returns the agent's streaming URL for the argument directly, without the login
                // step or JSON wrapping that getToken adds.
                return TcloudAgent.getInstance().getStreamingUrl(type);
            }
        
        @Override
            public void uploadFile(String localPath) throws RemoteException {

                Trace.log("TcloudagentService makeAvailableOffline call");
            }
        
        @Override
        public void deleteFile(String localPath) throws RemoteException {
            Trace.log("TcloudagentService revertAvailableOffline call");
        }
        
        @Override
        public void startSync() throws RemoteException {
            // Starts the agent's general sync with no logging, login or count query.
            TcloudAgent.getInstance().sync();
        }
        
        
        @Override
        public void stopSync() throws RemoteException {
            Trace.log("imageSync() call");
            TbackupDetailLog.tbackupDetailLogCall(MainApplication.getContext(), "017", "", "");
            // Starts an image sync directly, without the server-change check that doTypeSync2
            // applies.
            TcloudAgent.getInstance().imageSync();
        }

        @Override
        public void clearCache() throws RemoteException {
            Trace.log("videoSync() call");
            TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(), "021", "", "");
            // Starts a video sync directly, after logging code 021.
            TcloudAgent.getInstance().videoSync();
        }
        
        
        /**
         * Builds the JSON for getStatus and getAccountName: login, then setOption to ask whether
         * the server changed since the stored time, then a count query, then a sync only if the
         * server changed. Any syncType other than IMAGES' ordinal 3 is treated as video. Example:
         * syncType 3 with a changed server gives login_result_code, server_changed true and
         * meta_cnt from the PHOTO query, then starts imageSync.
         */
        public String doTypeSync2(int syncType) {
            Trace.log("doTypeSync() call");
            JSONObject jObj = new JSONObject();
            int metaCount = 0;
            boolean isServerChanged = false;

            ResponseBase resLogin = AccountManagerSync.requestLogin();
             
            try {
                // The stored video sync time is passed as the timestamp for both images and video;
                // on RemoteException isServerChanged stays false, so no sync starts.
                isServerChanged = setOption(syncType, TcloudPreferences.getInstance().getVideoSyncTime(getApplicationContext()));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            
            try {
                jObj.put("login_result_code", resLogin.getResponseCode());
                jObj.put("server_changed", isServerChanged);
                if (syncType == medTyCd.IMAGES.ordinal())
                {
                    // IMAGES' ordinal 3 maps to the PHOTO query in getMetaCount2; the else branch
                    // passes ordinal 2 for VIDEO.
                    metaCount = getMetaCount2(medTyCd.IMAGES.ordinal());
                    jObj.put("meta_cnt", metaCount);
                }
                else
                {
                    metaCount = getMetaCount2(medTyCd.VIDEO.ordinal());
                    jObj.put("meta_cnt", metaCount);
                }
                
                // When the server reports no change, the sync is skipped but the login code and
                // count are still returned.
                if(isServerChanged)
                {
                    if (syncType == medTyCd.IMAGES.ordinal())
                    {
                        TcloudAgent.getInstance().imageSync();
                    }
                    else
                    {
                        TcloudAgent.getInstance().videoSync();
                    }
                    
                }
            }
            catch (Exception e) 
            {
                e.printStackTrace();
            }
            Trace.log("doTypeSync() jObj.toString: " + jObj.toString());
            return jObj.toString();
        }
    }
    
}
