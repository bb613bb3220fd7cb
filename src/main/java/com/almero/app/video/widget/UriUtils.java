/*
 * Classifies a video uri as local playback. A file uri always qualifies. A content uri qualifies
 * only when VideoUtil.isUriFromContentProvider2 returns true for it and it is not a SafeBox entry.
 * Any other or null scheme does not qualify. The class also checks whether a file path exists.
 */
package com.almero.app.video.widget;

import android.content.ContentResolver;
import android.net.Uri;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.io.File;

public final class UriUtils {
    private static final String TAG = "UriManager";

    public static boolean isLocalPlayback(Uri uri, String scheme) {
        boolean bIsLocalPlayBack;
        bIsLocalPlayBack = false;
        if(scheme == null || uri == null) {
            bIsLocalPlayBack = false;
        } else {
            if(scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                if(isSafeBoxContent(uri, scheme)) {
                    bIsLocalPlayBack = true;
                }
            }
            if(scheme.equals(ContentResolver.SCHEME_FILE)) {
                bIsLocalPlayBack = true;
            }
            AppLog.debug(TAG, "scheme: " + scheme + ", m_bIsLocalPlayBack : " + bIsLocalPlayBack);
        }
        return bIsLocalPlayBack;
    }

    private static boolean isSafeBoxContent(Uri uri, String scheme) {
        String strUri = uri.toString();
        if(scheme != null && strUri != null && scheme != null && scheme.equals(ContentResolver.SCHEME_CONTENT) && VideoUtil.isUriFromContentProvider2(strUri, false) && !isSafeBoxFile(strUri)) { return true; }
        return false;
    }

    private static boolean isSafeBoxFile(String path1) {
        // A SafeBox entry is recognized only while the feature is enabled, by its fixed provider
        // prefix; with the feature off such uris count as ordinary content.
        if(VideoFeature.isSafeBoxEnabled() && path1.contains("content://com.android.gallery3d.secret.contentprovider/secret_contents/")) { 
            AppLog.debug(TAG, "isSafeBoxFile : true");
            return true;
        }
        return false;
    }

    /**
     * Callers pass only non-null paths; new File with a null string throws NullPointerException.
     */
    public static boolean fileExists(String path) {
        boolean bIsFile = new File(path).exists();
        AppLog.info(TAG, "bIsFile : " + bIsFile);
        return bIsFile;
    }
}
