package com.cysanix.tcloud.agent.network.protocol.data;

import java.util.Locale;

/** Stand-in for the T cloud agent's media types: the provider's media_type and the file types of each. */
public enum MediaMetaType {
    VIDEO(3, "mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska",
            "webm", "video/webm", "avi", "video/avi", "mov", "video/quicktime", "ts", "video/mp2ts",
            "wmv", "video/x-ms-wmv"),
    PHOTO(1, "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png"),
    MUSIC(2, "mp3", "audio/mpeg", "m4a", "audio/mp4");

    public final int mediaType;
    private final String[] types;

    MediaMetaType(int mediaType, String... types) {
        this.mediaType = mediaType;
        this.types = types;
    }

    /** The MIME type of a file name of this type, or null. */
    public String mimeType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (int i = 0; i < types.length; i += 2) {
            if (types[i].equals(ext)) {
                return types[i + 1];
            }
        }
        return null;
    }
}
