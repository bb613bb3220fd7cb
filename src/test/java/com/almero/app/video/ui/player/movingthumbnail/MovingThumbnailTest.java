/*
 * Robolectric tests of the seek-preview strip, driven either through MovingThumbNailActivity built
 * from intent extras or through a ThumbnailController over an inflated moving_thumbnail layout.
 * They check how many Gallery items the clip duration yields, the time label on each item, which
 * item starts selected, and which start time a tap delivers. That time comes back as the
 * activity's result code or as arg1 of a message to the given Handler. Frames and video size come
 * from ShadowMediaMetadataRetriever entries registered under a DataSource for the same Uri. The
 * main looper is idled after each click so posted work has run before the asserts.
 */
package com.almero.app.video.ui.player.movingthumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.almero.app.movie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The seek-preview strip: frames at intervals of the clip, a tap picks a start time. */
@RunWith(RobolectricTestRunner.class)
public class MovingThumbnailTest {

    @Test
    public void activityStripStepsThroughTheClipAndATapPicksThatTime() {
        // The duration is 600000 ms (ten minutes) and the current position is 130000 ms (2:10).
        Intent intent = new Intent()
                .putExtra("moving_thumbnail_item_content_uri", "file:///sdcard/Movies/clip.mp4")
                .putExtra("moving_thumbnail_item_duration", 600000)
                .putExtra("moving_thumbnail_item_curr_position", 130000);
        // setup() drives the activity through create, start and resume, so the gallery is filled
        // before it is looked up.
        MovingThumbNailActivity activity = Robolectric.buildActivity(MovingThumbNailActivity.class, intent)
                .setup().get();

        Gallery gallery = activity.findViewById(R.id.gallery);
        // ten minutes: one frame a minute, the one holding 2:10 selected
        assertEquals(10, gallery.getAdapter().getCount());
        // With one item per 60000 ms, 130000 / 60000 truncates to 2, the item covering 2:00 to
        // 3:00.
        assertEquals(2, gallery.getSelectedItemPosition());
        // A null convertView makes the adapter build a fresh row; item 4 is 4 × 60000 = 240000 ms,
        // shown as "04:00".
        View item = gallery.getAdapter().getView(4, null, gallery);
        assertEquals("04:00", ((TextView) item.findViewById(R.id.txtTime)).getText().toString());

        gallery.performItemClick(item, 4, 4);
        // The tap's result is delivered through the main looper, so it is idled before the result
        // code is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The picked start time in milliseconds is carried as the result code, 4 × 60000 = 240000.
        assertEquals(240000, activity.resultCode);
    }

    @Test
    public void leavingThePanelClosesIt() {
        // No current-position extra is given, and the activity is paused right after setup.
        MovingThumbNailActivity activity = Robolectric.buildActivity(MovingThumbNailActivity.class,
                new Intent().putExtra("moving_thumbnail_item_content_uri", "file:///sdcard/Movies/clip.mp4")
                        .putExtra("moving_thumbnail_item_duration", 600000)).setup().pause().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void framesOfTheDataAreScaledIntoTheBox() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri uri = Uri.parse("file:///sdcard/Movies/square.mp4");
        // Metadata and frames are registered under the DataSource for this Uri, so a retriever
        // opened on the same Uri sees them.
        DataSource source = DataSource.toDataSource(activity, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        // Frames at 0, 15000, 30000 and 45000 ms; addFrame takes microseconds, hence t * 1000.
        for (long t = 0; t < 60000; t += 15000) {
            ShadowMediaMetadataRetriever.addFrame(source, t * 1000, Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
        }
        List<Integer> picked = new ArrayList<>();
        // Each tap arrives as a message whose arg1 is the chosen time, collected in order.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                picked.add(msg.arg1);
            }
        };
        View root = LayoutInflater.from(activity).inflate(R.layout.moving_thumbnail, null);
        // A 60000 ms clip falls in the 15-second band, so 60000 / 15000 = 4 items, starting at
        // position 0.
        ThumbnailController controller = new ThumbnailController(activity, root, uri.toString(),
                60000, 0, handler, new ThumbnailData());
        controller.enableThumbnail();

        Gallery gallery = root.findViewById(R.id.gallery);
        assertEquals(4, gallery.getAdapter().getCount());
        ImageView image = null;
        // Frames load off the main thread, so this polls for up to 250 × 20 ms = 5 s, idling the
        // looper and rebuilding row 3 until its image has a drawable.
        for (int i = 0; i < 250 && (image == null || image.getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            image = gallery.getAdapter().getView(3, null, gallery).findViewById(R.id.imgThumbnail);
        }
        // The 480×480 source frame is square, so scaling it into the box leaves both sides equal
        // to the box height.
        Bitmap frame = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int box = activity.getResources().getDimensionPixelSize(R.dimen.moving_thumbnail_height);
        assertEquals(box, frame.getHeight());
        assertEquals(box, frame.getWidth());
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, image.getScaleType());

        // Item 3 is 3 × 15000 = 45000 ms.
        gallery.performItemClick(image, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one message, carrying 45000, must have arrived.
        assertEquals(List.of(45000), picked);
    }

    @Test
    public void aFrameAlreadyOfTheBoxSizeIsCachedUnrecycled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int box = activity.getResources().getDimensionPixelSize(R.dimen.moving_thumbnail_height);
        Uri uri = Uri.parse("file:///sdcard/Movies/small.mp4");
        DataSource source = DataSource.toDataSource(activity, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(box));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(box));
        // The frame sits at 15000000 µs = 15000 ms and is already box × box, so no scaling is
        // needed.
        ShadowMediaMetadataRetriever.addFrame(source, 15000000, Bitmap.createBitmap(new int[box * box], box, box, Bitmap.Config.ARGB_8888));
        ThumbnailData data = new ThumbnailData();
        data.setDataSource(uri, false, activity);
        // The cache is keyed by the time in milliseconds, matching the 15000 ms frame above.
        data.cacheThumbnail(15000);
        // The bitmap handed back from the cache must still be usable.
        assertFalse(data.getCachedThumbnail(15000).isRecycled());
    }

    @Test
    public void intervalGrowsWithTheClipAndHourLongClipsShowHours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // up to 4 minutes every 15 s, up to 15 minutes every minute, longer every 2 minutes
        Object[][] cases = {{240000, 16, "03:45"}, {900000, 15, "14:00"}, {3600000, 30, "0:58:00"}};
        // For 240000 ms: 240000 / 15000 = 16 items, the last at 15 × 15000 = 225000 ms = "03:45".
        // For 900000 ms: 15 items, the last at 14:00. For 3600000 ms: 3600000 / 120000 = 30 items,
        // the last at 29 × 120000 = 3480000 ms, shown with an hour field as "0:58:00".
        for (Object[] c : cases) {
            View root = LayoutInflater.from(activity).inflate(R.layout.moving_thumbnail, null);
            ThumbnailController controller = new ThumbnailController(activity, root,
                    "file:///sdcard/Movies/clip.mp4", (Integer) c[0], 0, new Handler(Looper.getMainLooper()), null);
            controller.enableThumbnail();
            Gallery gallery = root.findViewById(R.id.gallery);
            int count = (Integer) c[1];
            assertEquals(count, gallery.getAdapter().getCount());
            View last = gallery.getAdapter().getView(count - 1, null, gallery);
            assertEquals(c[2], ((TextView) last.findViewById(R.id.txtTime)).getText().toString());
            // Each controller is disabled before the next case inflates a new layout.
            controller.disableThumbnail();
        }
    }
}
