package com.cysanix.tcloud.agent;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.cysanix.tcloud.service.ITcloudAgentService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the T cloud agent's service, a part of another app (its server is not rebuilt),
 * bound by the action ITcloudAgentService's name. The user's cloud is the folder named by the
 * system property "tcloud.root": each video file in it is a cloud video, its folder the bucket,
 * with subtitle files of the same base name beside it. A video sync records the cloud's videos in
 * the T cloud provider (CloudProvider) and drops the rows of removed files. In place of the cloud's
 * server, a small HTTP server on this machine serves the folder: it binds to the host that the
 * system property "tcloud.server" names ("localhost" when unset) on a free port, starting on first
 * use. A streaming URL is the file's cloud path on that server; a download fetches the video and
 * its subtitles from it into tcloud_agent/video on external storage. Signed
 * in means an account of type com.cysanix.tcloud exists; result codes are those its clients read
 * (200 ok, 401 not signed in, 10001 no URL, 10002 download failed).
 */
public class CloudAgentService extends Service {

    public static final String ROOT_PROPERTY = "tcloud.root";
    public static final String SERVER_PROPERTY = "tcloud.server";

    private static final Uri FILES = Uri.parse("content://com.cysanix.tcloud/files");
    private static final String[] VIDEO_TYPES = {
            "mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska",
            "webm", "video/webm", "avi", "video/avi", "mov", "video/quicktime", "ts", "video/mp2ts",
            "wmv", "video/x-ms-wmv"
    };
    private static final String[] SUBTITLE_TYPES = { "smi", "srt" };

    private static HttpServer server;
    private static String serverBase;

    @Override
    public IBinder onBind(Intent intent) {
        return new AgentBinder();
    }

    private boolean signedIn() {
        return AccountManager.get(this).getAccountsByType("com.cysanix.tcloud").length > 0;
    }

    private static File root() {
        String root = System.getProperty(ROOT_PROPERTY);
        return root == null ? null : new File(root);
    }

    private static String mimeType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (int i = 0; i < VIDEO_TYPES.length; i += 2) {
            if (VIDEO_TYPES[i].equals(ext)) {
                return VIDEO_TYPES[i + 1];
            }
        }
        return null;
    }

    /** The cloud's video files, by their cloud path ("/folder/name.mp4"). */
    private static List<String> cloudVideos(File dir, String path, List<String> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String child = path + "/" + file.getName();
                if (file.isDirectory()) {
                    cloudVideos(file, child, found);
                } else if (file.getName().indexOf('.') > 0 && mimeType(file.getName()) != null) {
                    found.add(child);
                }
            }
        }
        return found;
    }

    private Set<String> recordedVideos() {
        Set<String> paths = new HashSet<String>();
        Cursor cursor = getContentResolver().query(FILES, new String[] { "tcloud_server_path" },
                "media_type=3", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    /** The cloud's videos differ from those the provider records. */
    private boolean serverChanged() {
        return !new HashSet<String>(cloudVideos(root(), "", new ArrayList<String>()))
                .equals(recordedVideos());
    }

    /** Records new cloud videos in the provider and drops the rows of removed ones. */
    private synchronized void videoSync() {
        List<String> cloud = cloudVideos(root(), "", new ArrayList<String>());
        Set<String> recorded = recordedVideos();
        ContentResolver resolver = getContentResolver();
        for (String path : recorded) {
            if (!cloud.contains(path)) {
                resolver.delete(FILES, "tcloud_server_path=?", new String[] { path });
            }
        }
        for (String path : cloud) {
            if (!recorded.contains(path)) {
                resolver.insert(FILES, describe(path));
            }
        }
    }

    private ContentValues describe(String path) {
        File file = new File(root(), path);
        String name = file.getName();
        File folder = file.getParentFile();
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("content_id", path);
        values.put("tcloud_server_path", path);
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("_display_name", name);
        values.put("name", name);
        values.put("_size", file.length());
        values.put("mime_type", mimeType(name));
        values.put("date_added", file.lastModified()); // in ms, as the properties screen reads it
        values.put("date_modified", file.lastModified());
        values.put("bucket_id", String.valueOf(folder.getPath().hashCode()));
        values.put("bucket_display_name", folder.getName());
        values.put("media_type", 3);
        values.put("bookmark", 0);
        values.put("tcloud_is_cached", 0);
        File thumb = new File(new File(getCacheDir(), "tcloud_thumbs"), path.hashCode() + ".png");
        values.put("tcloud_thumb_path", thumb.getPath());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            values.put("duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            values.put("width", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            values.put("height", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null && (thumb.getParentFile().isDirectory() || thumb.getParentFile().mkdirs())) {
                try (OutputStream out = new FileOutputStream(thumb)) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } catch (RuntimeException | IOException e) {
            // a file the retriever can't read is listed without its metadata or thumbnail
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // nothing held
            }
        }
        return values;
    }

    /** The column of the row that the uri's "id" parameter names, or null. */
    private String column(String uri, String name) {
        String id = Uri.parse(uri).getQueryParameter("id");
        if (id == null) {
            return null;
        }
        Cursor cursor = getContentResolver().query(FILES, new String[] { name }, "_id=?",
                new String[] { id }, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private String cloudPath(String uri) {
        return column(uri, "tcloud_server_path");
    }

    /** The URL of a cloud path on the local server, which starts on the first call. */
    private static synchronized String url(String path) throws IOException {
        if (server == null) {
            String host = System.getProperty(SERVER_PROPERTY, "localhost");
            server = HttpServer.create(new InetSocketAddress(host, 0), 0);
            server.createContext("/", CloudAgentService::serve);
            server.start();
            serverBase = "http://" + host + ":" + server.getAddress().getPort();
        }
        return serverBase + Uri.encode(path, "/");
    }

    /** Answers a GET with the cloud folder's file at the request's path, or 404. */
    private static void serve(HttpExchange exchange) throws IOException {
        File root = root();
        File file = new File(root, exchange.getRequestURI().getPath());
        if (root != null && file.isFile()
                && file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
            exchange.sendResponseHeaders(200, file.length());
            try (InputStream in = new FileInputStream(file)) {
                copy(in, exchange.getResponseBody());
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    private String streamingUrl(String uri) {
        String path = cloudPath(uri);
        try {
            return path == null || !new File(root(), path).isFile() ? null : url(path);
        } catch (IOException e) {
            return null; // the server can't start
        }
    }

    /** Fetches the video and its subtitles into the agent's video folder; false on failure. */
    private boolean download(String uri) {
        String path = cloudPath(uri);
        File folder = new File(Environment.getExternalStorageDirectory(), "tcloud_agent/video");
        if (path == null || !new File(root(), path).isFile() || !(folder.isDirectory() || folder.mkdirs())) {
            return false;
        }
        File target = new File(folder, path.substring(path.lastIndexOf('/') + 1));
        try {
            fetch(path, target);
            String base = path.substring(0, path.lastIndexOf('.'));
            for (String type : SUBTITLE_TYPES) {
                String subtitle = base + "." + type;
                if (new File(root(), subtitle).isFile()) {
                    fetch(subtitle, new File(folder, subtitle.substring(subtitle.lastIndexOf('/') + 1)));
                }
            }
        } catch (IOException e) {
            target.delete();
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("tcloud_is_cached", 1);
        values.put("tcloud_cached_path", target.getPath());
        getContentResolver().update(FILES, values, "tcloud_server_path=?", new String[] { path });
        return true;
    }

    private static void fetch(String path, File to) throws IOException {
        try (InputStream in = new URL(url(path)).openStream(); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
    }

    private static String json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    private class AgentBinder extends ITcloudAgentService.Stub {
        @Override
        public boolean isConnected() {
            return signedIn();
        }

        @Override
        public void refresh() {
            new File(Environment.getExternalStorageDirectory(), "tcloud_agent/video").mkdirs();
        }

        @Override
        public Bitmap getThumbnail2(String uri) {
            String thumb = column(uri, "tcloud_thumb_path");
            return thumb == null ? null : BitmapFactory.decodeFile(thumb);
        }

        @Override
        public String getFileInfo(String contentId) {
            return null; // image prefetch: no image sync here
        }

        @Override
        public boolean setOption(int type, String timestamp) {
            return signedIn() && serverChanged();
        }

        @Override
        public String getStatus() {
            return null; // image sync: not called by the app
        }

        /**
         * The video sync: {login_result_code, server_changed, meta_cnt}; when changed, the sync
         * runs after the answer, as its client (TCloudSyncRunnable) expects the provider's changes
         * to come once it has marked the list as syncing.
         */
        @Override
        public String getAccountName() {
            if (!signedIn()) {
                return json("login_result_code", 401, "server_changed", false, "meta_cnt", 0);
            }
            boolean changed = serverChanged();
            int count = cloudVideos(root(), "", new ArrayList<String>()).size();
            if (changed) {
                new Thread(CloudAgentService.this::videoSync).start();
            }
            return json("login_result_code", 200, "server_changed", changed, "meta_cnt", count);
        }

        @Override
        public String getMetadata(String json) {
            return null; // not called by the app
        }

        @Override
        public String getDownloadUrl(String uri) {
            return json("result_code", signedIn() && download(uri) ? 200 : 10002);
        }

        @Override
        public void setUserId(String uri) {
            if (signedIn()) {
                download(uri);
            }
        }

        @Override
        public String getToken(String uri) {
            String url = signedIn() ? streamingUrl(uri) : null;
            int code = !signedIn() ? 401 : url == null ? 10001 : 200;
            return json("result_code", code, "streamingUrl", url == null ? "" : url);
        }

        @Override
        public String getVersion() {
            return null; // not called by the app
        }

        @Override
        public String getDeviceInfo(String uri) {
            return null;
        }

        @Override
        public String getConfig(String uri) {
            return signedIn() ? streamingUrl(uri) : null;
        }

        @Override
        public void uploadFile(String uri) {
            // making a file available offline: nothing kept apart here
        }

        @Override
        public void deleteFile(String uri) {
            // reverting it: likewise
        }

        @Override
        public void startSync() {
            if (signedIn()) {
                videoSync();
            }
        }

        @Override
        public void stopSync() {
            // image sync: the stand-in's cloud holds videos only
        }

        @Override
        public void clearCache() {
            startSync();
        }
    }
}
