/*
 * Drives the video home-screen widget under Robolectric by sending it update broadcasts and
 * clicking its image area. With nothing played it shows the empty text and opens the video list;
 * once the player reports a video, it shows that file's title and duration and plays it. Setup
 * serves one video file through MediaStoreProvider, rooted in a temporary folder.
 */
package com.almero.app.video.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.almero.app.movie.R;
import com.almero.host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoWidgetProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the adapter's static instance so that no widget state carries over from an
        // earlier test.
        RemoteViewAdapter.instance = null;
        File video = new File(folder.newFolder("Trip"), "beach.mp4");
        video.createNewFile();
        // The created file is empty, so its 754000 ms duration is registered with Robolectric's
        // metadata retriever under the file's path.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "754000");
        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgetId = widgets.createWidget(VideoWidgetProvider.class, R.layout.video_widget_layout);
    }

    /**
     * Sends an update broadcast for this widget only, runs the main looper so the provider handles
     * it, and returns the view Robolectric built from the resulting remote views.
     */
    private View update() {
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.setPackage(app.getPackageName());
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId});
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        return widgets.getViewFor(widgetId);
    }

    /**
     * The click fires the widget's pending intent; the activity it started is read back from the
     * application's shadow.
     */
    private Intent tap(View widget) {
        widget.findViewById(R.id.widget_image_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void nothingPlayedShowsTheEmptyStateAndATapOpensTheList() {
        View widget = update();
        assertEquals(app.getString(R.string.media_cover_no_contents),
                ((TextView) widget.findViewById(R.id.widget_title)).getText().toString());
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.widget_duration).getVisibility());
        Intent open = tap(widget);
        assertEquals("com.almero.app.video.ui.playlist.VideoListActivity",
                open.getComponent().getClassName());
    }

    @Test
    public void theLastPlayedVideoShowsItsTitleAndDurationAndATapPlaysIt() {
        Uri played = Uri.parse("content://media/external/video/media/1");
        Intent fromPlayer = new Intent().setData(played).putExtra("scheme", "content");
        VideoWidgetProvider.getInstance().notifyWidgetChangedFromIntent(app, fromPlayer);
        // Resets the static instance again, as setUp does, before the update below.
        RemoteViewAdapter.instance = null;

        View widget = update();
        assertEquals("beach", ((TextView) widget.findViewById(R.id.widget_title)).getText().toString());
        // 754000 ms is 754 s, which is 12 minutes 34 seconds, shown as 00:12:34.
        assertEquals("00:12:34", ((TextView) widget.findViewById(R.id.widget_duration)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_duration).getVisibility());
        Intent play = tap(widget);
        assertEquals("com.almero.app.video.ui.player.VideoPlayer", play.getComponent().getClassName());
        assertEquals(played, play.getData());
        assertEquals(played.toString(), play.getStringExtra("Media_Cover"));
    }
}
