package com.almero.app.video.ui.player.zoom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.almero.app.movie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules under live zoom (the resizer itself needs the running player): panning a zoomed
 * picture stops at half its overflow, and the mini map of the player's layout shows the visible
 * part only while the picture overflows.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomMapTest {

    @Test
    public void panningStopsAtHalfTheOverflow() {
        ZoomPositionController position = new ZoomPositionController();
        position.setVideoSize(1280, 720);
        position.setDisplaySize(1280, 720);
        position.reset();
        position.setScaleAndCenter(2f, 640, 360);
        position.startScroll();
        assertEquals(0f, position.getRightMargin(), 0f);

        position.onTouchMove(1000, 300);
        position.onTouchMove(2000, 1300);
        assertEquals(-640f, position.getRightMargin(), 0f);
        assertEquals(-360f, position.getBottomMargin(), 0f);
        position.onTouchMove(100, 1200);
        assertEquals(640f, position.getRightMargin(), 0f);
        assertEquals(-260f, position.getBottomMargin(), 0f);
    }

    @Test
    public void miniMapShowsTheVisiblePartWhileZoomed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.player, null);
        ZoomSkinControl map = new ZoomSkinControl(activity, root);
        map.setDisplaySize(1280, 720);
        map.initMiniMapSize(1280, 720);
        View full = root.findViewById(R.id.zoom_full_map);
        View mini = root.findViewById(R.id.zoom_mini_map);
        int longSide = activity.getResources().getDimensionPixelSize(R.dimen.live_zoom_mini_map_default_long);
        assertEquals(longSide, full.getLayoutParams().width);
        assertEquals(View.GONE, full.getVisibility());

        // twice the display: the visible part is half the map, moved by a clamped margin
        map.updateMiniMap(2560, 1440, 5000, 0);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals(longSide / 2, mini.getLayoutParams().width);
        assertEquals(-(longSide / 4), ((android.widget.FrameLayout.LayoutParams) mini.getLayoutParams()).rightMargin);

        map.updateMiniMap(1280, 720, 0, 0);
        assertEquals(View.GONE, mini.getVisibility());
    }
}
