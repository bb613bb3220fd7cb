package com.cysanix.tcloud.agent;

import java.io.File;

/** Stand-in for the T cloud agent's image sync scheduler: owns the cache of fetched cloud images. */
public class ImageSyncScheduler {

    private static final ImageSyncScheduler INSTANCE = new ImageSyncScheduler();

    public static ImageSyncScheduler getInstance() {
        return INSTANCE;
    }

    File imageCache() {
        return new File(MainApplication.getContext().getCacheDir(), "tcloud_images");
    }

    public void deleteImageCache() {
        File[] files = imageCache().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
