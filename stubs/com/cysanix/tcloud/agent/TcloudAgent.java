package com.cysanix.tcloud.agent;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.cysanix.tcloud.agent.network.protocol.data.MediaMetaType;
import com.cysanix.tcloud.agent.util.MethodCaller;
import com.cysanix.tcloud.agent.util.TcloudPreferences;
import com.cysanix.tcloud.agent.util.Util;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;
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
import java.util.Set;

/**
 * Stand-in for the T cloud agent's core, a part of another app (its server is not rebuilt). The
 * user's cloud is the folder named by the system property "tcloud.root": each media file in it is a
 * cloud file, its folder the bucket, with subtitle files of the same base name beside a video. A
 * sync records the cloud's files of a type in the T cloud provider (CloudProvider) and drops the
 * rows of removed ones; it runs on the agent's worker (MethodCaller), after the call that asks for
 * it has answered. In place of the cloud's server, a small HTTP server on this machine serves the
 * folder: it binds to the host that the system property "tcloud.server" names ("localhost" when
 * unset) on a free port, starting on first use. A streaming URL is the file's cloud path on that
 * server; a download fetches the video and its subtitles from it into tcloud_agent/video on
 * external storage. Calls other than the thumbnail's need the T cloud account.
 */
public class TcloudAgent {

    public static final String ROOT_PROPERTY = "tcloud.root";
    public static final String SERVER_PROPERTY = "tcloud.server";

    private static final Uri FILES = Uri.parse("content://com.cysanix.tcloud/files");
    private static final String[] SUBTITLE_TYPES = { "smi", "srt" };

    private static TcloudAgent instance;
    private static HttpServer server;
    private static String serverBase;

    public static void newInstance() {
        instance = new TcloudAgent();
    }

    public static TcloudAgent getInstance() {
        return instance;
    }

    private static Context context() {
        return MainApplication.getContext();
    }

    private static boolean signedIn() {
        return AccountManagerSync.existsAccount(context());
    }

    private static File root() {
        String root = System.getProperty(ROOT_PROPERTY);
        return root == null ? null : new File(root);
    }

    /** The cloud's files of that type, by their cloud path ("/folder/name.mp4"). */
    public static List<String> cloudFiles(MediaMetaType type) {
        return cloudFiles(root(), "", type, new ArrayList<String>());
    }

    private static List<String> cloudFiles(File dir, String path, MediaMetaType type, List<String> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String child = path + "/" + file.getName();
                if (file.isDirectory()) {
                    cloudFiles(file, child, type, found);
                } else if (file.getName().indexOf('.') > 0 && type.mimeType(file.getName()) != null) {
                    found.add(child);
                }
            }
        }
        return found;
    }

    private static Set<String> recorded(MediaMetaType type) {
        Set<String> paths = new HashSet<String>();
        Cursor cursor = context().getContentResolver().query(FILES, new String[] { "tcloud_server_path" },
                "media_type=?", new String[] { String.valueOf(type.mediaType) }, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    /** The file type as the services number it: 1 music, 3 photos, else videos. */
    private static MediaMetaType type(int fileType) {
        return fileType == 1 ? MediaMetaType.MUSIC : fileType == 3 ? MediaMetaType.PHOTO : MediaMetaType.VIDEO;
    }

    /** The cloud's files of that type differ from those the provider records. */
    public boolean requestServerChanged(Context context, int fileType, String timestamp) {
        MediaMetaType type = type(fileType);
        return signedIn() && !new HashSet<String>(cloudFiles(type)).equals(recorded(type));
    }

    public void sync() {
        videoSync();
        imageSync();
    }

    public void videoSync() {
        MethodCaller.post(() -> sync(MediaMetaType.VIDEO));
    }

    public void imageSync() {
        MethodCaller.post(() -> sync(MediaMetaType.PHOTO));
    }

    /** Records new cloud files of that type in the provider and drops the rows of removed ones. */
    private static void sync(MediaMetaType type) {
        if (!signedIn()) {
            return;
        }
        List<String> cloud = cloudFiles(type);
        Set<String> recorded = recorded(type);
        ContentResolver resolver = context().getContentResolver();
        for (String path : recorded) {
            if (!cloud.contains(path)) {
                resolver.delete(FILES, "tcloud_server_path=?", new String[] { path });
            }
        }
        for (String path : cloud) {
            if (!recorded.contains(path)) {
                resolver.insert(FILES, describe(path, type));
            }
        }
        if (type == MediaMetaType.VIDEO) {
            TcloudPreferences.getInstance().saveVideoSyncTime(context(), System.currentTimeMillis());
        }
    }

    private static ContentValues describe(String path, MediaMetaType type) {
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
        values.put("mime_type", type.mimeType(name));
        values.put("date_added", file.lastModified()); // in ms, as the properties screen reads it
        values.put("date_modified", file.lastModified());
        values.put("bucket_id", String.valueOf(folder.getPath().hashCode()));
        values.put("bucket_display_name", folder.getName());
        values.put("media_type", type.mediaType);
        values.put("bookmark", 0);
        values.put("tcloud_is_cached", 0);
        File thumb = new File(new File(context().getCacheDir(), "tcloud_thumbs"), path.hashCode() + ".png");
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
    private static String column(String uri, String name) {
        String id = Uri.parse(uri).getQueryParameter("id");
        if (id == null) {
            return null;
        }
        Cursor cursor = context().getContentResolver().query(FILES, new String[] { name }, "_id=?",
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

    /** The cloud path of the uri's row, when signed in and the file is in the cloud; else null. */
    private static String cloudPath(String uri) {
        String path = signedIn() ? column(uri, "tcloud_server_path") : null;
        return path == null || !new File(root(), path).isFile() ? null : path;
    }

    public Bitmap getThumbnail(String uri) {
        String thumb = column(uri, "tcloud_thumb_path");
        return thumb == null ? null : BitmapFactory.decodeFile(thumb);
    }

    /** The URL of a cloud path on the local server, which starts on the first call. */
    private static synchronized String url(String path) throws IOException {
        if (server == null) {
            String host = System.getProperty(SERVER_PROPERTY, "localhost");
            server = HttpServer.create(new InetSocketAddress(host, 0), 0);
            server.createContext("/", TcloudAgent::serve);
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
                in.transferTo(exchange.getResponseBody());
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    public String getStreamingUrl(String uri) {
        String path = cloudPath(uri);
        try {
            return path == null ? null : url(path);
        } catch (IOException e) {
            return null; // the server can't start
        }
    }

    /** Fetches the image into the image cache (ImageSyncScheduler); its path, or null. */
    public String getImage(String uri) {
        String path = cloudPath(uri);
        File cache = ImageSyncScheduler.getInstance().imageCache();
        if (path == null || !(cache.isDirectory() || cache.mkdirs())) {
            return null;
        }
        File target = new File(cache, path.substring(path.lastIndexOf('/') + 1));
        try {
            fetch(path, target);
            return target.getPath();
        } catch (IOException e) {
            target.delete();
            return null;
        }
    }

    /** Fetches the video and its subtitles into the agent's video folder; false on failure. */
    public boolean download(String uri) {
        String path = cloudPath(uri);
        File folder = Util.videoDirectory();
        if (path == null || !(folder.isDirectory() || folder.mkdirs())) {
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
        context().getContentResolver().update(FILES, values, "tcloud_server_path=?", new String[] { path });
        return true;
    }

    private static void fetch(String path, File to) throws IOException {
        try (InputStream in = new URL(url(path)).openStream(); OutputStream out = new FileOutputStream(to)) {
            in.transferTo(out);
        }
    }
}
