/*
 * Reacts to live-video route events by having the manager re-read the selected route's
 * presentation display. It only refreshes that cached display and never shows or dismisses the
 * player itself. Display changes are also reported to the manager's PresentationCallback.
 */
package com.almero.app.video.ui.player.presentation;

import android.media.MediaRouter;

import com.almero.app.video.util.AppLog;

class MediaRouteCallback extends MediaRouter.SimpleCallback {
    final PresentationMediaRouterManager manager;

    MediaRouteCallback(PresentationMediaRouterManager mgr) {
        manager = mgr;
    }

    @Override
    public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
        AppLog.debug("PresentationMediaRouterManager_Video", "onRouteSelected: type=" + type
                + ", info=" + info);
        // Selection changes only update the cached display, so showPresentation must still be
        // called to move the player.
        manager.loadPresentationDisplay2();
    }

    @Override
    public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
        AppLog.debug("PresentationMediaRouterManager_Video", "onRouteUnselected: type=" + type
                + ", info=" + info);
        manager.loadPresentationDisplay2();
    }

    @Override
    public void onRoutePresentationDisplayChanged(MediaRouter router,
            MediaRouter.RouteInfo info) {
        AppLog.debug("PresentationMediaRouterManager_Video",
                "onRoutePresentationDisplayChanged: info=" + info);

        manager.loadPresentationDisplay2();

        // The flag passed is true when the reload just done left no presentation display.
        if (manager.presentationCallback != null) {
            manager.presentationCallback.onDisplayAvailabilityChanged(manager.presentationDisplay == null);
        }
    }
}
