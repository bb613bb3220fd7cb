/*
 * The API facade forwards to one shared TcloudAgentApi, so every caller through it shares one
 * binding and one pending-action slot. Files, Images and Videos hand out provider URIs. The
 * per-item URIs carry the row id as an id query parameter, which TcloudAgentApi.getThumbnailBitmap
 * parses back to query the files table.
 */
package com.cysanix.tcloud.service.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Column lists and content URIs of the provider under authority com.cysanix.tcloud. Also a static
 * facade over one shared TcloudAgentApi.
 */
public class TcloudStore {

	public static final String[] emptyColumns = new String[] {};

	/**
	 * Projection used by TcloudAgentApi.queryFileById; getThumbnailBitmap reads tcloud_thumb_path
	 * from it by name.
	 */
	public static final String[] fileColumns = new String[] {
			"_id",
			"_data",
			"content_id",
			"bucket_display_name",
			"bucket_id",
			"category",
			"tcloud_albumart_path",
			"tcloud_cached_path",
			"tcloud_is_cached",
			"tcloud_is_dir",
			"tcloud_revision",
			"tcloud_revision",
			"tcloud_server_id",
			"tcloud_thumb_path",
			"tcloud_is_available_thumb",
			"composer", 
			"date_added",
			"date_modified",
			"datetaken",
			"description",
			"_display_name",
			"duration",
			"format",
			"height",
			"width",
			"is_alarm",
			"is_drm",
			"is_favorite", 
			"is_music",
			"is_notification",
			"tcloud_last_viewed",
			"isprivate",
			"language",
			"latitude",
			"longitude",
			"mime_type",
			"mini_thumb_data",
			"mini_thumb_magic",
			"name",
			"orientation",
			"resolution",
			"resumePos",
			"_size",
			"tags",
			"title",
			"title_key",
			"name",
			"tcloud_server_path",
			"media_type" };


	public static final String[] bucketColumns = new String[] { "bucket_id",
			"bucket_display_name", "media_type" };
	
	/**
	 * Queried by TcloudAgentApi.queryFileById through Files.getUri.
	 */
	public static final Uri filesUri = Uri.parse("content://com.cysanix.tcloud/files");
	public static final Uri imagesUri = Uri.parse("content://com.cysanix.tcloud/images");
	public static final Uri videosUri = Uri.parse("content://com.cysanix.tcloud/videos");
	public static final Uri bucketsUri = Uri.parse("content://com.cysanix.tcloud/buckets");

	public static class API {
		public static String getStreamingUrl = "get_streaming_URL";
		public static String download = "download";
		public static String getShareUrl = "get_share_URL";
		public static String makeAvailableOffline = "make_available_offline";
		public static String revertAvailableOffline = "revert_available_offline";
		public static String prefetch = "prefetch";
		public static String getThumbnail = "get_thumbnail";
		public static String exception = "exception";
		public static String sync = "sync";
		public static String cloudAvailable = "cloud_available";
		
		/**
		 * Shared instance; its bound flag and pending fields are common to all static calls below.
		 */
		public static TcloudAgentApi agentApi = new TcloudAgentApi();
		
		public static void init(Context context) {
			// Binds with pending action 6 when not yet bound and throws nothing on failure.
			agentApi.init4(context);
		}
		
		public static Bitmap getThumbnail(Context context, Uri uri) throws TcloudException {
			return agentApi.getThumbnail(context, uri);
		}
		
		/**
		 * Checks only for an account of the agent's type; no service binding is made.
		 */
		public static boolean isCloudAvailable(Context context) throws TcloudException {
			return agentApi.isAccountAvailable(context);
		}
		
		public static String getStreamingUrl(Context context, Uri uri) throws TcloudException {
			// Returns null on the first call while the bind is still pending.
			return agentApi.getStreamingUrlAsync(context, uri);
		}
		
		public static String videoSync(Context context) throws TcloudException {
			return agentApi.videoSync2(context);
		}
		
		public static String download(Context context, Uri uri) throws TcloudException {
			// When not yet bound, init stores action 6 and binds; agentApi.download then stores
			// action 2 and binds again, replacing the 6 if the connection has not yet arrived.
			init(context);
			return agentApi.download(context, uri);
		}
	
	}

	public static class Files {
		public static Uri getUri() {
			return filesUri;
		}
	}
	
	
	
	public static class Images {
		public static Uri getUriForId(long id) {
			Uri.Builder builder = imagesUri.buildUpon();
			builder.appendQueryParameter("id", String.valueOf(id));
			return builder.build();
		}
	}

	public static class Videos {
		public static Uri getUri() {
			return videosUri;
		}
		
		public static Uri getUriForId(long id) {
			Uri.Builder builder = videosUri.buildUpon();
			builder.appendQueryParameter("id", String.valueOf(id));
			return builder.build();
		}
	}

	public static class Buckets {
	}
	
}
