package com.almero.hdmi;

import android.graphics.Bitmap;

/**
 * Stand-in for the vendor framework's HDMI overlay, which draws a bitmap over the video on an HDMI
 * display. This host has no such output: it reports no cable, a 1080-line resolution, and keeps
 * only the last image it was given.
 */
public class HDMIOverlayIF {
    private Bitmap image;

    public int getHDMIResolution() {
        return 1080;
    }

    public boolean isHDMIConnected() {
        return false;
    }

    public void setDisplayImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void displayImageOnHDMI() {
    }

    public void clearImageOnHDMI() {
        image = null;
    }
}
