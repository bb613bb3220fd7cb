/*
 * Tests PresentationMediaRouterManager, built with a null second argument and its own
 * PresentationCallback, as shadow external displays flagged FLAG_PRESENTATION appear and
 * disappear. Each test checks which display the manager picks and whether its presentation shows
 * there. It also checks the last toMobile value the callback received, and the text and visibility
 * of views inside the presentation player. setUp registers the router callback before any display
 * is added, so each display change in a test reaches the manager through the main looper.
 */
package com.almero.app.video.ui.player.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.almero.app.movie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The second screen: an HDMI-like presentation display comes and goes under the media router, as
 * VideoPlayer builds the manager (no service, its own callback).
 */
@RunWith(RobolectricTestRunner.class)
public class PresentationMediaRouterManagerTest {

    /** What VideoPlayer's PresentationPlayerCallback is told: true = back to the phone. */
    private final List<Boolean> switches = new ArrayList<>();
    /**
     * A plain resumed Activity serves as the context for the manager and for the display service.
     */
    private Activity activity;
    private PresentationMediaRouterManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every callback method except onDisplayAvailabilityChanged is left empty, so only the
        // switch direction is recorded.
        manager = new PresentationMediaRouterManager(activity, null, true, false,
                new PresentationPlayer.PresentationCallback() {
                    public void onSurfaceCreated(SurfaceHolder holder) {}
                    public void onSurfaceChanged(SurfaceHolder holder, int format, int w, int h) {}
                    // Each availability change appends its toMobile flag, so the last element is
                    // the latest switch.
                    public void onDisplayAvailabilityChanged(boolean toMobile) { switches.add(toMobile); }
                    public void onSurfaceDestroyed(SurfaceHolder holder) {}
                });
        manager.registerRouterCallback();
    }

    /**
     * Adds an external 640×360 dp display, marks it FLAG_PRESENTATION through its shadow, and
     * idles the looper so display listeners run before returning the new id.
     */
    private int addPresentationDisplay() {
        int id = ShadowDisplayManager.addDisplay("w640dp-h360dp", Display.TYPE_EXTERNAL);
        DisplayManager dm = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        shadowOf(dm.getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /**
     * Only for views that are TextViews; the cast fails on any other view.
     */
    private TextView view(int id) {
        return (TextView) manager.presentationPlayer.findViewById(id);
    }

    @Test
    public void videoMovesToAnAddedDisplayAndBackWhenItGoes() {
        // No display has been added yet, so there is nothing to present on.
        assertNull(manager.getPresentationDisplay());

        int id = addPresentationDisplay();
        assertEquals(id, manager.getPresentationDisplay().getDisplayId());
        // false means the video moved off the phone onto the new display.
        assertEquals(Boolean.FALSE, switches.get(switches.size() - 1));

        manager.setTitle("clip.mp4");
        manager.showPresentation();
        assertTrue(manager.isPresentationShowing());
        assertEquals(id, manager.presentationPlayer.getDisplay().getDisplayId());
        assertNotNull(manager.getPresentationSurface());
        // 10000 of 60000 ms stays under an hour, so both times use minutes and seconds: "00:10 /
        // 01:00".
        manager.updatePlaybackTime(10000, 60000);
        assertEquals("clip.mp4", view(R.id.titleView).getText().toString());
        assertEquals("00:10 / 01:00", view(R.id.playTimeInfo).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();

        // Removing the display must switch back to the phone (true), clear the chosen display and
        // stop showing.
        ShadowDisplayManager.removeDisplay(id);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, switches.get(switches.size() - 1));
        assertNull(manager.getPresentationDisplay());
        assertFalse(manager.isPresentationShowing());
    }

    @Test
    public void noDisplayShowsNothing() {
        // With no presentation display, showPresentation shows nothing and offers no surface.
        manager.showPresentation();
        assertFalse(manager.isPresentationShowing());
        assertNull(manager.getPresentationSurface());
    }

    @Test
    public void drmHidesTheControlsAndSubtitlesAndLiveShowsItsLabel() {
        addPresentationDisplay();
        manager.showPresentation();
        manager.setSubtitlesVisible(true);

        // DRM mode shows the DRM info layout and hides both the play buttons and the subtitles,
        // even though subtitles were just made visible.
        manager.setDrmMode(true);
        // A 3600000 ms duration puts the position in the hour format as well: 5000 ms becomes
        // "0:00:05".
        manager.updatePlaybackTime(5000, 3600000);
        assertEquals(View.VISIBLE, manager.presentationPlayer.findViewById(R.id.drmFileInfoLayout).getVisibility());
        assertEquals(View.GONE, manager.presentationPlayer.findViewById(R.id.playBtnLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.subtitlesTextView).getVisibility());
        // an hour-long duration puts both times in the hour format
        assertEquals("0:00:05 / 1:00:00", view(R.id.playTimeInfo).getText().toString());

        manager.setDrmMode(false);
        // After content type 16 the duration part becomes the live_streaming string, and the
        // position goes back to "00:05".
        manager.setContentType(16);
        assertEquals("00:05 / " + activity.getString(R.string.live_streaming),
                view(R.id.playTimeInfo).getText().toString());
    }

    @Test
    public void drmSetBeforeTheDisplayComesCoversThePlayerShownThere() {
        // DRM is set while no player exists, so the player built when the display arrives must
        // pick it up.
        manager.setDrmMode(true);
        addPresentationDisplay();
        manager.showPresentation();
        assertEquals(View.VISIBLE, manager.presentationPlayer.findViewById(R.id.drmFileInfoLayout).getVisibility());
    }
}
