package com.almero.hdmi;

import android.graphics.Bitmap;

/**
 * Stand-in for the vendor framework's HDMI overlay, which draws a bitmap over the video on the
 * display at the device's HDMI port. This host has no such port: the cable is the device's state,
 * which a test plugs with {@link #setCableConnected} as the platform would report it, and the
 * port's screen is what {@link #getScreenImage} returns. The resolution is 1080 lines.
 */
public class HDMIOverlayIF {
    private static boolean cableConnected;
    private static Bitmap screenImage;
    private Bitmap image;

    /** The device's side: a cable plugged into (or pulled from) the HDMI port. */
    public static void setCableConnected(boolean connected) {
        cableConnected = connected;
    }

    /** What the display at the port shows over the video; null when the overlay is clear. */
    public static Bitmap getScreenImage() {
        return screenImage;
    }

    public int getHDMIResolution() {
        return 1080;
    }

    public boolean isHDMIConnected() {
        return cableConnected;
    }

    public void setDisplayImage(Bitmap bitmap) {
        image = bitmap;
    }

    /** Puts a copy of the given image on the port's screen: callers recycle theirs right after. */
    public void displayImageOnHDMI() {
        if (cableConnected && image != null && !image.isRecycled()) {
            screenImage = image.copy(image.getConfig(), false);
        }
    }

    public void clearImageOnHDMI() {
        image = null;
        screenImage = null;
    }
}
