/*
 * Owns the lifetime of the presentation player shown on the display of the media router's selected
 * live-video route. The constructor resolves that display once. Route callbacks, once registered,
 * and showPresentation re-read it into presentationDisplay. showPresentation builds a player for
 * that display, adjusts its window type before show(), then re-applies the cached title, subtitle
 * font and DRM mode. Most other methods forward to the player only while one exists and are
 * dropped otherwise. DismissListener clears the reference when the dialog goes away.
 */
package com.almero.app.video.ui.player.presentation;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRouter;
import android.os.Build;
import android.view.Display;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.almero.app.movie.R;
import com.almero.app.video.aot.AOTVideoService;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.player.presentation.PresentationPlayer.PresentationCallback;
import com.almero.app.video.util.AppLog;

@TargetApi(17)
public class PresentationMediaRouterManager {

    private MediaRouter mediaRouter = null;
    /**
     * Package-private so DismissListener and MediaRouteCallback can read and clear it; it is null
     * whenever no presentation exists.
     */
    PresentationPlayer presentationPlayer;
    PresentationCallback presentationCallback = null;
    /**
     * Display of the selected live-video route as of the last loadPresentationDisplay2 call; it is
     * null when there is no route or the route has no presentation display.
     */
    Display presentationDisplay = null;

    private boolean showTitleBar = false;

    /**
     * These three settings are cached so that showPresentation can re-apply them to each newly
     * created player.
     */
    private boolean drmMode;
    private int subtitleFontType;
    private int subtitleFontSize;
    private int unusedIndex = 0;

    /**
     * Read from the service only when useDialogWindowType is set and the service is non-null.
     */
    private int dialogWindowType;

    private String title = null;

    private boolean useDialogWindowType;

    private AOTVideoService videoService;
    private Context context;

    /**
     * Held in a final field so that unregisterRouterCallback removes the same callback instance
     * that registerRouterCallback added.
     */
    private final MediaRouter.SimpleCallback routerCallback = new MediaRouteCallback(this);

    private final DialogInterface.OnDismissListener dismissListener = new DismissListener(this);

    public PresentationMediaRouterManager(Context context, AOTVideoService service, boolean isTitleBar,
            boolean useDialogWindowType, PresentationCallback callback) {
        this.context = context;

        this.mediaRouter = (MediaRouter) this.context.getSystemService(Context.MEDIA_ROUTER_SERVICE);

        this.videoService = service;

        this.useDialogWindowType = useDialogWindowType;

        if (null != videoService && this.useDialogWindowType) {
            dialogWindowType = videoService.getDialogWindowType();
        }

        presentationCallback = callback;

        showTitleBar = isTitleBar;

        // This captures the display current at construction. It goes stale until route callbacks
        // are registered or showPresentation reloads it.
        loadPresentationDisplay2();
    }

    public void loadPresentationDisplay2() {
        AppLog.verbose("PresentationMediaRouterManager_Video", "loadPresentationDisplay()");
        // getPresentationDisplay returns null when the route offers no presentation display, which
        // leaves presentationDisplay null.
        MediaRouter.RouteInfo route = mediaRouter
                .getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);

        presentationDisplay = route != null ? route.getPresentationDisplay() : null;

        AppLog.error("PresentationMediaRouterManager_Video", "route: " + route);
        AppLog.error("PresentationMediaRouterManager_Video", "m_PresentationDisplay: " + presentationDisplay);
    }

    private void createPresentation() {
        // Does nothing without a display and leaves presentationPlayer unchanged; showPresentation
        // calls it only after checking the display.
        if (presentationDisplay != null) {
            int theme = VideoFeature.isWifiDisplayMode() ?
                    R.style.Theme_PresentationPlayer_WhitePT : R.style.Theme_PresentationPlayer;
            presentationPlayer = new PresentationPlayer(context, presentationDisplay,
                   theme, showTitleBar, presentationCallback);
            // The dismiss listener lets the manager drop its reference whichever way the dialog
            // closes. setCancelable(false) stops the back key from cancelling it.
            presentationPlayer.setOnDismissListener(dismissListener);
            presentationPlayer.setCancelable(false);
        }
    }

    /**
     * Until this is called, route changes do not refresh presentationDisplay. It must be paired
     * with unregisterRouterCallback.
     */
    public void registerRouterCallback() {
        if (mediaRouter != null) {
            AppLog.debug("PresentationMediaRouterManager_Video", "addCallbackMediaRouter");
            mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, routerCallback);
        }
    }

    public void unregisterRouterCallback() {
        if (mediaRouter != null) {
            AppLog.debug("PresentationMediaRouterManager_Video", "removeCallbackMediaRouter");
            mediaRouter.removeCallback(routerCallback);
        }
    }

    public Display getPresentationDisplay() {
        return presentationDisplay;
    }

    public SurfaceView getPresentationSurface() {
        // Returns null until a presentation exists. The surface's lifecycle is reported through
        // PresentationCallback.
        return presentationPlayer != null ? presentationPlayer.getSurfaceView() : null;
    }

    /**
     * The value is stored even without a player, so the next showPresentation applies it.
     */
    public void setDrmMode(boolean drm) {
        drmMode = drm;
        if (presentationPlayer != null) {
            presentationPlayer.setDrmMode(drm);
        }
    }

    /**
     * Stored for later players, as DRM mode is. The values are indexes read by the player's
     * font-size switch and typeface lookup.
     */
    public void setSubtitleFont(int nFontType, int nFontSize) {
        subtitleFontType = nFontType;
        subtitleFontSize = nFontSize;
        if (presentationPlayer != null) {
            presentationPlayer.setSubtitleTypeface(subtitleFontType);
            presentationPlayer.setSubtitleFontSize(subtitleFontSize);
        }
    }

    /**
     * Dismisses the player only if it is showing but clears the reference either way.
     * presentationDisplay is also cleared, so getPresentationDisplay returns null until the next
     * reload.
     */
    public void dismissPresentation() {
        if (presentationPlayer != null) {
            if (presentationPlayer.isShowing()) {
                presentationPlayer.dismiss();
            }
            presentationPlayer = null;
        }
        presentationDisplay = null;
    }

    // Shows the presentation player on the selected route's presentation display,
    // replacing a player that is showing on another display.
    public void showPresentation() {
        AppLog.verbose("PresentationMediaRouterManager_Video", "showPresentationPlayer()  m_PresentationDisplay: "
                + presentationDisplay);

        // Reload first so that the comparison below uses the route's current display rather than a
        // stale cached one.
        loadPresentationDisplay2();

        // A player still attached to another display is discarded. If the route now has no
        // display, presentationDisplay is null and the player is dismissed with no replacement.
        if (presentationPlayer != null
                && presentationPlayer.getDisplay() != presentationDisplay) {
            AppLog.debug("PresentationMediaRouterManager_Video",
                    "Dismissing presentation because the current route no longer "
                            + "has a presentation display.");
            presentationPlayer.dismiss();
            presentationPlayer = null;
        }

        // A player already on the current display is left as it is, so repeated calls do not
        // recreate it.
        if (presentationPlayer == null && presentationDisplay != null) {
            AppLog.info("PresentationMediaRouterManager_Video", "showing presentation on display: "
                    + presentationDisplay);
            AppLog.info("PresentationMediaRouterManager_Video",
                    "showing presentation on m_PresentationPlayerCallback: " + presentationCallback);

            createPresentation();

            // Must be set before show(), because show() adds the window with these attributes.
            // From API 30 a Presentation made from a service has its own window context, whose
            // type (TYPE_PRESENTATION) the window must keep, so there the type stays.
            if (useDialogWindowType && Build.VERSION.SDK_INT < 30) {
                WindowManager.LayoutParams lp = presentationPlayer.getWindow().getAttributes();
                lp.type = dialogWindowType;
                presentationPlayer.getWindow().setAttributes(lp);

                AppLog.info("PresentationMediaRouterManager_Video", "m_PresentationPlayer  lp.type "
                        + lp.type);
            }
            try {
                presentationPlayer.show();
                AppLog.debug("PresentationMediaRouterManager_Video", "m_strTitle " + title);
                // A new player starts with default view state. The cached settings are therefore
                // re-applied after show(), once onCreate has bound its views.
                presentationPlayer.setPlayerTitle(title);
                presentationPlayer.setSubtitleTypeface(subtitleFontType);
                presentationPlayer.setSubtitleFontSize(subtitleFontSize);
                presentationPlayer.setDrmMode(drmMode);
            } catch (WindowManager.InvalidDisplayException ex) {
                // Couldn't show presentation - the display was removed.
                AppLog.error("PresentationMediaRouterManager_Video",
                        "Couldn't show presentation!  Display was removed in "
                                + "the meantime.", ex);
                // Clearing the reference lets a later showPresentation try again with a fresh
                // player.
                presentationPlayer = null;
            } catch (WindowManager.BadTokenException ex) {
                // Couldn't show presentation - the display was removed.
                AppLog.error("PresentationMediaRouterManager_Video",
                        "Couldn't show presentation!  Display was removed in "
                                + "the meantime.", ex);
                presentationPlayer = null;
            }
        }
    }

    public boolean isPresentationShowing() {
        return presentationPlayer != null ? presentationPlayer.isShowing() : false;
    }

    public void setTime(int nTime) {
        if (presentationPlayer != null) {
            presentationPlayer.setCurrentTime(nTime);
        }
    }

    public void hidePlaybackControls() {
        if(presentationPlayer != null) {
            presentationPlayer.hideControls();
        }
    }

    /**
     * Duration is set before the time because setCurrentTime reads it to pick the hour flag; the
     * controls are then shown. Example: with duration 5400000 and time 60000, both values are
     * formatted with the hour flag on.
     */
    public void updatePlaybackTime(int nTime, int live_elapsed) {
        if (presentationPlayer != null) {
            presentationPlayer.setDuration(live_elapsed);
            presentationPlayer.setCurrentTime(nTime);
            presentationPlayer.showControls();
        }
    }

    /**
     * The title is cached, unlike subtitle visibility and text, so a player created later still
     * gets it in showPresentation.
     */
    public void setTitle(String strTitle) {
        title = strTitle;
        AppLog.info("PresentationMediaRouterManager_Video", "m_strTitle " + title);
        if (presentationPlayer != null) {
            presentationPlayer.setPlayerTitle(strTitle);
        }
    }

    /**
     * Not cached: a call made while there is no player is lost, and a new player starts with
     * subtitles off.
     */
    public void setSubtitlesVisible(boolean isVisible) {
        if (presentationPlayer != null) {
            presentationPlayer.setSubtitlesEnabled(isVisible);
        } else {
            AppLog.info("PresentationMediaRouterManager_Video", "m_PresentationPlayer is null");
        }
    }

    public void setSubtitleText(StringBuffer strSubTitle) {
        if (presentationPlayer != null) {
            presentationPlayer.setSubtitleText(strSubTitle);
        }
    }

    public void hideControlPanel() {
        if (presentationPlayer != null) {
            presentationPlayer.hideControls();
        }
    }

    public void setSurfaceVisibility(int visibility) {
        if (presentationPlayer != null) {
            presentationPlayer.setSurfaceVisibility(visibility);
        }
    }

    /**
     * Passed as the root layout's params width, so layout constants such as MATCH_PARENT work as
     * well as pixel sizes.
     */
    public void setPresentationWidth(int width) {
        if (presentationPlayer != null) {
            presentationPlayer.setRootLayoutWidth(width);
        }
    }

    public void resetPresentationState() {
        if (presentationPlayer != null) {
            presentationPlayer.resetState();
        }
    }

    /**
     * The player treats 16 as live streaming and any other value as ordinary content.
     */
    public void setContentType(int nContentType) {
        if (presentationPlayer != null) {
            presentationPlayer.setContentType(nContentType);
        }
    }

    public void setAudioLayoutVisibility(int visibility) {
        if (presentationPlayer != null) {
            presentationPlayer.setAudioLayoutVisibility3(visibility);
        }
    }

    /**
     * bnormalPlay selects the plain buffering message; otherwise nPercent is shown in the percent
     * message.
     */
    public void setBufferingProgress(boolean bnormalPlay, int nPercent) {
        if (presentationPlayer != null) {
            presentationPlayer.setBufferingProgress(bnormalPlay, nPercent);
        }
    }

    public void showBufferingLayout() {
        if ( presentationPlayer != null) {
            presentationPlayer.showBufferingLayout();
        }
    }

    public void hideBufferingLayout() {
        if ( presentationPlayer != null) {
            presentationPlayer.hideBufferingLayout();
        }
    }
}
