/*
 * Shows subtitle views as scaled bitmaps on an HDMI output through HDMIOverlayIF. The constructor
 * creates the overlay and derives width and height ratios from the HDMI resolution and the surface
 * size; showSubtitles scales the view's drawing cache by those ratios and hands it to the overlay.
 * Every call checks VideoFeature.isMiracastActive. A failure to load the overlay class clears that
 * flag, so later calls then do nothing or return false. isAvailableHdmi also depends on the cable
 * state set through setCableIntentState.
 */
package com.almero.app.video.hdmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.hdmi.HDMIOverlayIF;

public class HdmiInterface {
    
    private static final String TAG = "HDMIInterface";
    private Context m_Context = null;
    private HDMIOverlayIF m_HDMIOverlayIF = null;
    /**
     * Bitmap dimensions are multiplied by these ratios; they stay 0 until updateResizeRatios runs
     * with Miracast active.
     */
    private float m_WidthResizeRatio  = 0.0f;
    private float m_HeightResizeRatio = 0.0f;  
    private int m_HDMIResolution = 1080; // default option
    private int width  = 0;
    private int height = 0;
    /**
     * States 0 and 1 let isAvailableHdmi ask the overlay; any other value makes it return false.
     */
    private int m_HDMICableIntentReceive = 0;
    
    /**
     * Note that height comes before width in the parameter list.
     */
    public HdmiInterface(Context context, int surfaceHeight, int surfaceWidth) {
        m_Context = context;
        
        // The specific Error subclasses are caught before Error itself. In each case the overlay
        // stays null and the Miracast flag is cleared.
        try {
            m_HDMIOverlayIF = new HDMIOverlayIF();
        } catch (NoClassDefFoundError e) {
            AppLog.error(TAG, "com.almero.hdmi.HDMIOverlayIF is not found!  NoClassDefFoundError");
            VideoFeature.setMiracastActive(false);
        } catch (ExceptionInInitializerError e) {
            AppLog.error(TAG, "ExceptionInInitializerError");
            VideoFeature.setMiracastActive(false);
        } catch (Error e) {
            AppLog.error(TAG, "Error");
            VideoFeature.setMiracastActive(false);
        }
        
        width  = surfaceWidth;
        height = surfaceHeight;
        AppLog.warn(TAG, "HDMIInterface is created");
        
        updateResizeRatios();
    }
    
    /**
     * Each ratio is the HDMI output size over the surface size. For example, a 960 by 540 surface
     * on a 720 output gives 1280 / 960 = 1.333 and 720 / 540 = 1.333. A zero surface size gives
     * Infinity by float division.
     */
    public void updateResizeRatios() {
        if (VideoFeature.isMiracastActive()) {
            final int defaultResolution = 1080;
            if (m_HDMIOverlayIF != null) {
                /**************************************************
                 * Read the resolution of the HDMI device; it sets the
                 * ratios used to resize the bitmap image.
                 **************************************************/
                try {
                    m_HDMIResolution = m_HDMIOverlayIF.getHDMIResolution();
                    AppLog.warn(TAG, "HDMIResolution --> " + m_HDMIResolution);
                } catch (NoSuchMethodError e) {
                    AppLog.warn(TAG, e.toString());
                    m_HDMIResolution = defaultResolution;
                }
            } else {
                m_HDMIResolution = defaultResolution;
            }
            
            // Any value other than 480 or 720 is treated as 1080, with a 1920 by 1080 output.
            switch (m_HDMIResolution) {
                case 480:
                    m_WidthResizeRatio  =  720 / (float)width;
                    m_HeightResizeRatio =  480 / (float)height;
                    break;
                case 720:
                    m_WidthResizeRatio  = 1280 / (float)width;
                    m_HeightResizeRatio =  720 / (float)height;
                    break;
                case 1080:
                default:
                    m_WidthResizeRatio  = 1920 / (float)width;
                    m_HeightResizeRatio = 1080 / (float)height;
                    break;
            }
            AppLog.warn(TAG, "m_widthResizeRatio  --> " + m_WidthResizeRatio);
            AppLog.warn(TAG, "m_heightResizeRatio --> " + m_HeightResizeRatio);  
        }      
    }
    
    private boolean isHDMIConnected() {
        boolean ret = false;
        // Returns false when the feature is off or the overlay is missing.
        if (VideoFeature.isMiracastActive()) {
            if (m_HDMIOverlayIF != null) {
                ret = m_HDMIOverlayIF.isHDMIConnected();
            }
        }
        AppLog.debug(TAG, "isHDMIConnected :: "+ret);
        return ret;
    }
    
    public boolean isAvailableHdmi() {
        boolean ret = false;
        switch (m_HDMICableIntentReceive) {
            case 0:
            case 1:
                if (VideoFeature.isMiracastActive()) {
                    ret = isHDMIConnected();
                }
                break;
            default:
                break;
        }
        
        AppLog.debug(TAG, " m_HDMICableIntentReceive --> " + m_HDMICableIntentReceive + ",  isAvailableHDMI :: " + ret);
        return ret;
    }
    
    public void setCableIntentState(int state) {
        m_HDMICableIntentReceive = state;
    }
    
    public void clearHdmiImage() {
        if (VideoFeature.isMiracastActive()) {
            if (m_HDMIOverlayIF != null)
                m_HDMIOverlayIF.clearImageOnHDMI();
        }
    }
    
    public void showSubtitles(View view, boolean isClearSubtitles, final int i) {
        if (VideoFeature.isMiracastActive()) {
            AppLog.info(TAG, "setSubtitlesText() using getDrawingCache :: bClearSubtitles " + isClearSubtitles);
            
            if (m_HDMIOverlayIF == null)
                return;
            
            // A true flag clears the HDMI image instead of drawing a new one.
            if (isClearSubtitles) {
                m_HDMIOverlayIF.clearImageOnHDMI();
            } else {
                // The view's cached bitmap is scaled, not the view itself, so a null cache only
                // logs a warning.
                Bitmap bitmap = view.getDrawingCache(true);
                if (bitmap != null) { 
                    final Bitmap bm = resizeBitmap(bitmap);
                    m_HDMIOverlayIF.setDisplayImage(bm);
                    m_HDMIOverlayIF.displayImageOnHDMI();
                    // Only the scaled copy is recycled; the drawing cache bitmap stays with the
                    // view.
                    bm.recycle();
                } else {
                    AppLog.warn(TAG, "null bitmap form getDrawingCache func.");
                }
            }
        }
    }
    
    private Bitmap resizeBitmap(Bitmap bmp) {
        Bitmap bmHdmi = null;
        if (VideoFeature.isMiracastActive()) {
            if (bmp != null) {
                // The cast truncates, so a 100-pixel width at ratio 1.333 becomes 133. The false
                // filter argument turns off bilinear filtering when scaling.
                int intWidth   = (int)(bmp.getWidth() * m_WidthResizeRatio);
                int intHeight  = (int)(bmp.getHeight() * m_HeightResizeRatio);
                bmHdmi = Bitmap.createScaledBitmap(bmp, intWidth, intHeight, false);
                AppLog.verbose(TAG, "bmOriginal Bitmap width  --> " + bmp.getWidth());
                AppLog.verbose(TAG, "bmOriginal Bitmap height --> " + bmp.getHeight());
                AppLog.verbose(TAG, "resize Bitmap width  --> " + bmHdmi.getWidth());
                AppLog.verbose(TAG, "resize Bitmap height --> " + bmHdmi.getHeight());
            }
        }
        // Returns null when Miracast is off or bmp is null.
        return bmHdmi;
    }    
}
