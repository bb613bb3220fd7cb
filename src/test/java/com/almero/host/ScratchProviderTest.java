package com.almero.host;

import android.database.Cursor;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class) @org.robolectric.annotation.Config(application = android.app.Application.class)
public class ScratchProviderTest {
    @Test public void q() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "mtest" + System.nanoTime());
        new File(dir, "Trip").mkdirs();
        new File(dir, "Trip/beach.mp4").createNewFile();
        new File(dir, "Trip/Alpha.mkv").createNewFile();
        new File(dir, "note.txt").createNewFile();
        System.setProperty("media.root", dir.getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://media/external/video/media"),
            new String[]{"_id","title","bucket_display_name"}, "title != '' AND title LIKE ? ESCAPE '#'", new String[]{"%a%"}, "title COLLATE LOCALIZED ASC");
        assertEquals(2, c.getCount());
        c.moveToFirst(); assertEquals("Alpha", c.getString(1)); assertEquals("Trip", c.getString(2));
    }
}
