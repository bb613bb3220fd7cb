package com.almero.app.video.ui.playlist;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.almero.host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        File trip = folder.newFolder("Trip");
        new File(trip, "beach.mp4").createNewFile();
        new File(trip, "alps.mkv").createNewFile();
        folder.newFile("notes.txt");
        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void launcherShowsTheVideosInTheAllVideosTab() throws Exception {
        VideoListActivity activity = Robolectric.setupActivity(VideoListActivity.class);
        ListView list = null;
        for (int i = 0; i < 50 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) activity.findViewById(android.R.id.list);
        }
        assertEquals(2, list.getAdapter().getCount());
    }
}
