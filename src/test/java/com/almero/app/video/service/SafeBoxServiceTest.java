/*
 * Checks the SafeBox service from end to end. Each test sends a request broadcast and catches the
 * service intent that the receiver's worker starts. It runs that intent in a newly built
 * SafeBoxService and waits for the service to stop itself. It then checks files on disk, rows in
 * the media and SafeBox providers, broadcasts, toasts and notifications. setUp points
 * MediaStoreProvider at this test's temporary folder and registers both providers before any test
 * code runs. The helpers are used in a fixed order: startedService, then start, then finish;
 * finish idles the main looper so the service's last posted work runs before destroy.
 */
package com.almero.app.video.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoUris;
import com.almero.host.MediaScannerStandIn;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaScannerStandIn.class)
public class SafeBoxServiceTest {

    /**
     * RECOVER and STOP carry an "app" extra; stopInputsSetTheTransferState shows that a stop for
     * "music" leaves the video service's state untouched.
     */
    private static final String TRANSFER = "com.almero.app.safebox.transfer.request";
    private static final String RECOVER = "com.almero.app.safebox.backup.start";
    private static final String STOP = "com.almero.app.safebox.backup.stop";
    /**
     * Moved-in videos leave this table and recovered ones come back to it, which the row counts
     * check.
     */
    private static final Uri MEDIA = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Folder that holds each test's videos and subtitles; paths under it are what the SafeBox
     * records as restore_path.
     */
    private File trip;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reports external storage as mounted to code that checks Environment's storage state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Set before the providers are registered on the next lines, so the media provider is
        // rooted in this test's temporary folder.
        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(SecretContentsProvider.class, SecretContentsProvider.AUTHORITY);
        // The mode is set through a static method, so it is reset here rather than left at
        // whatever an earlier test set.
        SafeBoxService.setTransferMode(0);
        trip = folder.newFolder("Trip");
    }

    @Test
    public void transferRequestMovesTheVideosIntoTheSafeBoxWithTheirSubtitles() throws Exception {
        // Distinct sizes (40000 and 20000 bytes) let the checks tell the moved files apart by
        // length alone.
        File beach = video("beach.mp4", 40000);
        File subtitle = subtitle("beach.srt");
        File alps = video("alps.mkv", 20000);
        // Only the two videos count as media rows; the .srt file does not, so the count is 2.
        assertEquals(2, rows(MEDIA));

        moveIn(beach, alps);

        File box = new File(VideoUris.safeBoxFolder);
        assertEquals(40000, new File(box, "beach.mp4").length());
        assertTrue(new File(box, "beach.srt").exists());
        assertEquals(20000, new File(box, "alps.mkv").length());
        // The subtitle left its source folder along with its video, although only the video paths
        // were in the request.
        assertFalse(beach.exists() || subtitle.exists() || alps.exists());
        assertEquals(0, rows(MEDIA));
        // Ordered by title, so alps comes before beach and is the first row; restore_path keeps
        // the path the file had before the move.
        Cursor c = app.getContentResolver().query(VideoUris.videoUri,
                new String[] {"_data", "restore_path"}, "media_type = 4", null, "title");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(new File(box, "alps.mkv").getPath(), c.getString(0));
        assertEquals(alps.getPath(), c.getString(1));
        c.close();
        // -1 is the default, so a broadcast without the extra fails the check rather than passing
        // as 0.
        assertEquals(0, lastBroadcast("com.almero.app.safebox.transfer.end").getIntExtra("direction", -1));
        assertEquals(app.getString(R.string.safebox_toast_copy_start_to_safebox), ShadowToast.getTextOfLatestToast());
        assertNotNull(notifications().getNotification(3208));
    }

    @Test
    public void recoverRequestBringsTheVideosBackToTheirFolder() throws Exception {
        File beach = video("beach.mp4", 40000);
        File subtitle = subtitle("beach.srt");
        // Moving the video in first gives the recover request something to bring back.
        moveIn(beach);

        Intent recover = startedService(new Intent(RECOVER).putExtra("app", "video"));
        // The worker's service intent carries direction 1 for a recover, against the 0 that the
        // move-in's end broadcast reports.
        assertEquals(1, recover.getIntExtra("direction", -1));
        finish(start(recover));

        assertEquals(40000, beach.length());
        assertTrue(subtitle.exists());
        // list() returns an empty array here, not null, so the SafeBox folder itself is left in
        // place while its contents are gone.
        assertArrayEquals(new String[0], new File(VideoUris.safeBoxFolder).list());
        assertEquals(0, rows(VideoUris.videoUri));
        assertEquals(1, rows(MEDIA));
        assertEquals("video", lastBroadcast("com.almero.app.safebox.backup.ok").getStringExtra("app"));
        assertEquals(app.getString(R.string.safebox_toast_copy_start_from_safebox), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopRequestDuringAMoveLeavesNoPartialFile() throws Exception {
        // 32 << 20 is 33,554,432 bytes, large enough that the copy runs over many chunks and the
        // loop can catch the temp file partway.
        int size = 32 << 20;
        File clip = video("clip.mp4", size);
        ServiceController<SafeBoxService> service = start(startedService(
                new Intent(TRANSFER).putExtra("_data", new String[] {clip.getPath()})));
        File temp = new File(VideoUris.safeBoxFolder, "SF_Copy_Temp_File.tmp");
        boolean stopped = false;
        // Gives up after 20 seconds; stopped then stays false and the assertion below fails.
        long deadline = System.currentTimeMillis() + 20000;
        while (!stopped && System.currentTimeMillis() < deadline) {
            // The copy reads the transfer state under this lock after each chunk, so it waits
            // here while the stop request is delivered.
            synchronized (SafeBoxService.class) {
                // A length strictly between 0 and size means the copy has begun but not finished,
                // the only moment a stop can leave a partial file.
                long copied = temp.length();
                if (copied > 0 && copied < size) {
                    app.sendBroadcast(new Intent(STOP).putExtra("app", "video"));
                    // Idling the main looper delivers STOP to its receiver while this thread still
                    // holds the lock that the copy thread is waiting on.
                    shadowOf(Looper.getMainLooper()).idle();
                    stopped = true;
                }
            }
            // Releases the CPU outside the lock so the copy thread can take it and write its next
            // chunk.
            Thread.yield();
        }
        assertTrue(stopped);
        finish(service);

        assertArrayEquals(new String[0], new File(VideoUris.safeBoxFolder).list());
        // The source keeps its full 32 MiB length, so the cancelled copy did not cut the original.
        assertEquals(size, clip.length());
        assertEquals(1, rows(MEDIA));
        assertEquals(0, rows(VideoUris.videoUri));
        assertEquals(app.getString(R.string.safebox_toast_transfer_canceled), ShadowToast.getTextOfLatestToast());
        assertNotNull(notifications().getNotification(3209));
    }

    @Test
    public void bootRemovesTheTempFileOfAnInterruptedMove() throws Exception {
        // Recreates what an interrupted move leaves behind: a partial temp file in the SafeBox and
        // its path recorded through writeTempInfo.
        File box = new File(VideoUris.safeBoxFolder);
        box.mkdirs();
        File temp = new File(box, "SF_Copy_Temp_File.tmp");
        new FileWriter(temp).append("half").close();
        SafeBoxCopyManager.writeTempInfo(temp.getPath());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast is handled on the main looper, so it must be idled before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(temp.exists());
        // The record file at tempInfoPath is removed together with the temp file it names.
        assertFalse(new File(VideoUris.tempInfoPath).exists());
    }

    @Test
    public void stopInputsSetTheTransferState() throws Exception {
        // The service is only created, not started, and is destroyed at the end, so it exists
        // while the broadcasts below are sent.
        ServiceController<SafeBoxService> service = Robolectric.buildService(SafeBoxService.class).create();
        SafeBoxService.setTransferState(1);
        // From state 1, a stop for "music" keeps 1 and a stop for "video" sets 3; from state 2 a
        // "video" stop keeps 2; the test-off broadcast then sets 5.
        broadcast(new Intent(STOP).putExtra("app", "music"));
        assertEquals(1, SafeBoxService.getTransferState());
        broadcast(new Intent(STOP).putExtra("app", "video"));
        assertEquals(3, SafeBoxService.getTransferState());
        SafeBoxService.setTransferState(2);
        broadcast(new Intent(STOP).putExtra("app", "video"));
        assertEquals(2, SafeBoxService.getTransferState());
        broadcast(new Intent("com.almero.app.fingerscan.bumper.test.off"));
        assertEquals(5, SafeBoxService.getTransferState());

        // The cancel button of the progress notification.
        ServiceController<SafeBoxControlService> control = Robolectric.buildService(SafeBoxControlService.class,
                new Intent("com.almero.app.video.service.safebox.controlservice").putExtra("cancel", 3))
                .create().startCommand(0, 1);
        // Waits up to 250 × 20 ms = 5 s for the control service to stop itself, after which its
        // cancel extra of 3 shows as the transfer state.
        for (int i = 0; i < 250 && !shadowOf(control.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertEquals(3, SafeBoxService.getTransferState());
        service.destroy();
    }

    @Test
    public void requestsDuringATransferOnlyToast() throws Exception {
        File beach = video("beach.mp4", 100);
        // With a SafeBoxService alive, both requests below are answered with a toast and start no
        // service.
        ServiceController<SafeBoxService> running = Robolectric.buildService(SafeBoxService.class).create();

        app.sendBroadcast(new Intent(TRANSFER).putExtra("_data", new String[] {beach.getPath()}));
        assertEquals(app.getString(R.string.safebox_toast_already_service_started_to_safebox), nextToast());
        app.sendBroadcast(new Intent(RECOVER).putExtra("app", "video"));
        assertEquals(app.getString(R.string.safebox_toast_already_service_started_from_safebox), nextToast());

        // Null means neither request queued a service start.
        assertNull(shadowOf(app).getNextStartedService());
        running.destroy();
    }

    @Test
    public void namesInTheSafeBoxAndThePathSelection() throws Exception {
        // A name is made unique by adding '#' before the extension: clip.mp4 gives clip#.mp4, and
        // if that exists, clip##.mp4; a name with no extension gives null.
        SafeBoxCopyManager manager = new SafeBoxCopyManager(app);
        File clip = video("clip.mp4", 1);
        assertEquals(trip + "/clip#.mp4", manager.uniqueFileName(clip.getPath()));
        video("clip#.mp4", 1);
        assertEquals(trip + "/clip##.mp4", manager.uniqueFileName(clip.getPath()));
        assertNull(manager.uniqueFileName(video("clip", 1).getPath()));

        // Empty entries are skipped and single quotes are doubled, so it's.mp4 becomes
        // 'it''s.mp4'; an array of only empty strings leaves the parentheses empty.
        assertEquals("_data IN ('/a.mp4','it''s.mp4')",
                SafeBoxManager.buildInClause("_data", new String[] {"/a.mp4", "", "it's.mp4"}));
        assertEquals("_data IN ()", SafeBoxManager.buildInClause("_data", new String[] {""}));
    }

    private File video(String name, int size) throws IOException {
        File file = new File(trip, name);
        RandomAccessFile data = new RandomAccessFile(file, "rw");
        // setLength alone gives the file its size with no content written, which is enough for the
        // length checks.
        data.setLength(size);
        data.close();
        return file;
    }

    private File subtitle(String name) throws IOException {
        File file = new File(trip, name);
        // A single SRT cue, enough for the file to be a non-empty subtitle.
        new FileWriter(file).append("1\n00:00:01,000 --> 00:00:02,000\nHello\n").close();
        return file;
    }

    private void moveIn(File... files) throws InterruptedException {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getPath();
        }
        // Moves all the given files with one transfer request and returns only once the service
        // has stopped and been destroyed.
        finish(start(startedService(new Intent(TRANSFER).putExtra("_data", paths))));
    }

    /** Sends the SafeBox app's request and waits for the service intent that its worker starts. */
    private Intent startedService(Intent request) throws InterruptedException {
        app.sendBroadcast(request);
        // Polls up to 250 × 20 ms = 5 s, idling the main looper each time so the receiver runs and
        // the worker thread's startService is recorded.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no service started");
    }

    private ServiceController<SafeBoxService> start(Intent intent) {
        // Runs onCreate, then onStartCommand with flags 0 and start id 1, as the platform would
        // for the captured intent.
        return Robolectric.buildService(SafeBoxService.class, intent).create().startCommand(0, 1);
    }

    private void finish(ServiceController<SafeBoxService> service) throws InterruptedException {
        // Waits up to 1000 × 20 ms = 20 s for stopSelf; if that never happens the loop just ends
        // and the checks that follow decide the test.
        for (int i = 0; i < 1000 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        // Lets work the service posted to the main thread, such as toasts and end broadcasts, run
        // before destroy.
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    private void broadcast(Intent intent) {
        // Receivers run on the main looper, so idling right after makes the broadcast take effect
        // before the next assertion.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextToast() throws InterruptedException {
        // Remembers the current count and waits up to about 5 s for a new toast; if none comes,
        // the older latest text is returned and the equality check fails.
        int shown = ShadowToast.shownToastCount();
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private int rows(Uri uri) {
        // A query with no projection or selection counts every row the provider returns for the
        // URI.
        Cursor c = app.getContentResolver().query(uri, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        // Keeps overwriting, so the latest matching broadcast wins; null when none matched.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
