package com.almero.app.video.ui.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.almero.app.movie.R;

import com.almero.app.video.common.VideoUris;
import com.almero.app.video.service.SafeBoxFingerScanActivity;
import com.almero.host.MediaStoreProvider;
import com.almero.host.SecretContentsProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SafeBoxActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(SecretContentsProvider.class, SecretContentsProvider.AUTHORITY);
    }

    @Test
    public void theLockOpensTheSafeBoxListWithThePrivateVideos() throws Exception {
        privateVideo("beach", 40000);
        privateVideo("alps", 20000);
        // A row whose file is gone is dropped when the SafeBox opens.
        privateVideo("gone", 10).delete();

        Intent opened = answerLock(new Intent().putExtra("from_remoteview", true), Activity.RESULT_OK);
        assertEquals(SafeBoxActivity.class.getName(), opened.getComponent().getClassName());

        SafeBoxActivity box = Robolectric.buildActivity(SafeBoxActivity.class, opened).setup().get();
        ListView list = null;
        for (int i = 0; i < 50 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() != 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) box.findViewById(android.R.id.list);
        }
        assertEquals(2, list.getAdapter().getCount());

        // The import button picks phone videos, once there are some.
        View importButton = box.findViewById(R.id.btn_safebox_import);
        importButton.performClick();
        assertEquals(box.getString(R.string.safebox_toast_no_videos_to_import), ShadowToast.getTextOfLatestToast());
        new File(folder.getRoot(), "trip.mp4").createNewFile();
        importButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(box).getNextStartedActivityForResult();
        assertEquals(SelectionListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("secret_mode", 0));
    }

    @Test
    public void aFailedLockKeepsTheSafeBoxClosed() throws Exception {
        assertNull(answerLock(new Intent().putExtra("from_remoteview", true), Activity.RESULT_CANCELED));

        // Coming back to an open list asks the gate again; its failure closes the list.
        ActivityController<SafeBoxActivity> controller = Robolectric.buildActivity(SafeBoxActivity.class).setup();
        controller.pause().stop().restart().start().resume();
        SafeBoxActivity box = controller.get();
        ShadowActivity.IntentForResult gate = shadowOf(box).getNextStartedActivityForResult();
        assertEquals("com.almero.app.video.service.safebox.fingerscanactivity", gate.intent.getAction());
        SafeBoxFingerScanActivity scan = Robolectric.buildActivity(SafeBoxFingerScanActivity.class, new Intent(gate.intent)).setup().get();
        answer(scan, Activity.RESULT_CANCELED);
        assertEquals(1003, shadowOf(scan).getResultCode());

        shadowOf(box).receiveResult(gate.intent, 1003, null);
        assertTrue(box.isFinishing());
        assertEquals(100, shadowOf(box).getResultCode());
    }

    /** Opens the lock gate, lets the lock screen answer, and returns the screen the gate opened. */
    private Intent answerLock(Intent open, int lockResult) {
        SafeBoxFingerScanActivity scan = Robolectric.buildActivity(SafeBoxFingerScanActivity.class, open).setup().get();
        answer(scan, lockResult);
        assertTrue(scan.isFinishing());
        return shadowOf(scan).getNextStartedActivity();
    }

    private void answer(SafeBoxFingerScanActivity scan, int lockResult) {
        Intent lock = shadowOf(scan).getNextStartedActivity();
        assertEquals("com.almero.app.safebox.lockscreen", lock.getAction());
        shadowOf(scan).receiveResult(lock, lockResult, null);
    }

    private File privateVideo(String title, int size) throws Exception {
        File box = new File(VideoUris.safeBoxFolder);
        box.mkdirs();
        File file = new File(box, title + ".mp4");
        new java.io.RandomAccessFile(file, "rw").setLength(size);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("_display_name", file.getName());
        values.put("_data", file.getPath());
        values.put("_size", size);
        values.put("mime_type", "video/mp4");
        values.put("duration", 0);
        values.put("bookmark", 0);
        values.put("bucket_id", "0");
        values.put("date_modified", 0);
        values.put("media_type", 4);
        values.put("restore_path", new File(folder.getRoot(), file.getName()).getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(VideoUris.videoUri, values);
        return file;
    }
}
