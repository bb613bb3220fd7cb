/*
 * Drives the SafeBox screens under Robolectric. setUp puts the media and secret-contents providers
 * over a temporary folder, registers a lock-screen activity that answers the LOCK action, and
 * mounts the SafeBox settings provider under two authorities. privateVideo creates a file in
 * VideoUris.safeBoxFolder and inserts a matching row through VideoUris.videoUri. answerLock and
 * answer carry a gate activity's lock request to the lock screen, press one of its buttons, and
 * feed the result back, so a test can open or refuse the SafeBox. List loading completes on later
 * looper turns, so rows polls until the list reaches the expected count.
 */
package com.almero.app.video.ui.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.almero.app.movie.R;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.service.SafeBoxFingerScanActivity;
import com.almero.app.video.service.SafeBoxManager;
import com.almero.app.video.service.SafeBoxService;
import com.almero.app.video.ui.menu.PropertiesActivity;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.ui.player.VideoPlayerTest;
import com.almero.host.MediaScannerStandIn;
import com.almero.host.MediaStoreProvider;
import com.almero.host.SafeBoxLockScreen;
import com.almero.host.SafeBoxSettingsProvider;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SafeBoxActivityTest {

    /**
     * Action of the request that the gate starts. setUp adds an intent filter for it on
     * LOCK_SCREEN, so answer can resolve that request to the lock screen.
     */
    private static final String LOCK = "com.almero.app.safebox.lockscreen";
    /**
     * Action of the intent that SafeBoxActivity starts for result when it comes back to the
     * foreground. The tests compare the started intent's action against it.
     */
    private static final String GATE = "com.almero.app.video.service.safebox.fingerscanactivity";
    /**
     * Settings table where the tests write the setting_secret_mode_unlock flag, both as an insert
     * and as a later update.
     */
    private static final Uri SAFEBOX_SETTINGS = Uri.parse("content://com.almero.app.safebox/settings");
    /**
     * Table that receives this app's package_name row. Once the row is there,
     * SafeBoxManager.isSecretAppRegistered reports true.
     */
    private static final Uri SECRET_APPS =
            Uri.parse("content://com.almero.app.secret.settings/table_secret_apps_settings");
    /**
     * Lock screen under the SafeBox package. setUp adds it, and the feature test removes it so the
     * package checks fail.
     */
    private static final ComponentName LOCK_SCREEN =
            new ComponentName("com.almero.app.safebox", SafeBoxLockScreen.class.getName());

    /**
     * Media root for phone videos, and the folder that privateVideo writes into each row's
     * restore_path.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The media provider takes its root from this property, so each test's phone videos live
        // in its own temporary folder. The property is set before the provider is registered on
        // the next line.
        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(SecretContentsProvider.class, SecretContentsProvider.AUTHORITY);
        // the SafeBox app: its lock screen and its settings providers
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(LOCK_SCREEN);
        // CATEGORY_DEFAULT is required because answer resolves with MATCH_DEFAULT_ONLY, and that
        // flag only matches filters that declare this category.
        IntentFilter filter = new IntentFilter(LOCK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(LOCK_SCREEN, filter);
        // One provider class serves both the SafeBox settings authority and the secret apps
        // authority, so SAFEBOX_SETTINGS and SECRET_APPS both resolve.
        Robolectric.setupContentProvider(SafeBoxSettingsProvider.class, SafeBoxSettingsProvider.SAFEBOX_AUTHORITY);
        Robolectric.setupContentProvider(SafeBoxSettingsProvider.class, SafeBoxSettingsProvider.SECRET_AUTHORITY);
    }

    @Test
    public void theLockOpensTheSafeBoxListWithThePrivateVideos() throws Exception {
        // Two private videos have files. The third row's file is deleted right away, so two rows
        // are expected.
        privateVideo("beach", 40000);
        privateVideo("alps", 20000);
        // A row whose file is gone is dropped when the SafeBox opens.
        privateVideo("gone", 10).delete();

        // With unlock true, answerLock returns whatever the gate started after the lock screen
        // agreed. Here that must be the SafeBox list.
        Intent opened = answerLock(new Intent().putExtra("from_remoteview", true), true);
        assertEquals(SafeBoxActivity.class.getName(), opened.getComponent().getClassName());

        // Waiting for a count of 2 also waits for the row with the missing file to be dropped.
        SafeBoxActivity box = Robolectric.buildActivity(SafeBoxActivity.class, opened).setup().get();
        ListView list = rows(box, 2);
        assertEquals(2, list.getAdapter().getCount());

        // A tap plays the video in secret mode.
        long id = ((Cursor) list.getItemAtPosition(1)).getLong(0);
        // The click goes through the adapter's view for row 1. The player must be started for
        // result with request code 1, secret_mode 1, and the row's id from cursor column 0 as its
        // data.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, id);
        ShadowActivity.IntentForResult play = shadowOf(box).getNextStartedActivityForResult();
        assertEquals(VideoPlayer.class.getName(), play.intent.getComponent().getClassName());
        assertEquals(1, play.requestCode);
        assertEquals(1, play.intent.getIntExtra("secret_mode", 0));
        assertEquals(id, ContentUris.parseId(play.intent.getData()));

        // The import button picks phone videos, once there are some.
        View importButton = box.findViewById(R.id.btn_safebox_import);
        // No phone video exists yet, so the first click only shows the no-videos toast.
        importButton.performClick();
        assertEquals(box.getString(R.string.safebox_toast_no_videos_to_import), ShadowToast.getTextOfLatestToast());
        // An empty trip.mp4 in the media root is enough for the second click to start
        // SelectionListActivity for result in secret mode.
        new File(folder.getRoot(), "trip.mp4").createNewFile();
        importButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(box).getNextStartedActivityForResult();
        assertEquals(SelectionListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("secret_mode", 0));
    }

    /** The screen's shown list once it holds that many rows (or after its wait). */
    private static ListView rows(android.app.Activity screen, int count) throws InterruptedException {
        // Runs at least once because list starts null. It polls up to 50 times at 50 ms each,
        // about 2.5 s. It returns the last list found even if the count never matched, so the
        // caller's own assert reports the mismatch.
        ListView list = null;
        for (int i = 0; i < 50 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() != count); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) screen.findViewById(android.R.id.list);
        }
        return list;
    }

    @Test
    public void aTappedPrivateVideoIsTheOneThatPlays() throws Exception {
        // A 10-byte phone video outside the SafeBox folder, so a second video exists that the tap
        // must not pick.
        new java.io.RandomAccessFile(new File(folder.getRoot(), "city.mp4"), "rw").setLength(10);
        privateVideo("beach", 40000);
        SafeBoxActivity box = Robolectric.buildActivity(SafeBoxActivity.class).setup().get();
        ListView list = rows(box, 1);
        long id = list.getItemIdAtPosition(0);
        list.performItemClick(list.getChildAt(0), 0, id);

        Intent play = shadowOf(box).getNextStartedActivityForResult().intent;
        // The player's expected data source is the tapped row's id appended to VideoUris.videoUri.
        // ShadowMediaPlayer is given a 60000 ms duration and zero preparation delay for that
        // source.
        String beach = ContentUris.withAppendedId(VideoUris.videoUri, id).toString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(beach), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The player as on a device whose SafeBox app was there when this app started.
        VideoPlayerTest.keepingFeatures(() -> {
            // The switch is forced on, and the package checks are rerun while the lock screen from
            // setUp still resolves, so the player sees the SafeBox as present.
            ReflectionHelpers.setStaticField(VideoFeature.class, "safeBoxEnabled", true);
            VideoFeature.initPackageChecks(app);
            VideoPlayer player = VideoPlayerTest.surface(Robolectric.buildActivity(VideoPlayer.class, play)
                    .create().start().resume().visible().get());
            // The player must have loaded exactly the private video's uri, not the phone video.
            assertEquals(DataSource.toDataSource(beach), VideoPlayerTest.media(player).getDataSource());
        });
    }

    @Test
    public void thePrivateVideosPropertiesOpenInSecretMode() throws Exception {
        privateVideo("beach", 40000);
        SafeBoxActivity box = Robolectric.buildActivity(SafeBoxActivity.class).setup().get();
        // Opens the row's context menu and picks properties. The started PropertiesActivity must
        // carry secret_mode 1.
        ListActionsTest.contextMenu(rows(box, 1), 0, R.string.list_menu_properties);
        Intent started = shadowOf(box).getNextStartedActivity();
        assertEquals(PropertiesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("secret_mode", 0));
    }

    @Test
    @Config(shadows = MediaScannerStandIn.class)
    public void importMovesThePickedPhoneVideoIntoTheSafeBox() throws Exception {
        File trip = new File(folder.getRoot(), "trip.mp4");
        // A 3000-byte phone video. Its size is checked again after the move.
        new java.io.RandomAccessFile(trip, "rw").setLength(3000);
        SafeBoxService.setTransferMode(0);
        SafeBoxActivity box = Robolectric.buildActivity(SafeBoxActivity.class).setup().get();
        box.findViewById(R.id.btn_safebox_import).performClick();
        Intent pick = shadowOf(box).getNextStartedActivityForResult().intent;
        SelectionListActivity selection = Robolectric.buildActivity(SelectionListActivity.class, pick).setup().get();
        ListView phone = rows(selection, 1);
        // Tapping the only row checks its checkbox, and the bar then shows the Import text.
        phone.performItemClick(phone.getChildAt(0), 0, phone.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) phone.getChildAt(0).findViewById(R.id.checkbox_view)).isChecked());
        assertTrue(VideoListActivityTest.rowsText(selection.getWindow().getDecorView()).contains("Import|"));
        // The bar's select-all item unchecks all, then checks all again.
        View all = selection.getWindow().getDecorView().findViewById(R.id.options_menu_safebox_import);
        all.performClick();
        assertEquals(0, phone.getCheckedItemCount());
        all.performClick();
        assertEquals(1, phone.getCheckedItemCount());
        // This tab starts the move. The service intent is then polled for up to 250 × 20 ms, about
        // 5 s.
        selection.findViewById(R.id.port_tab_2).performClick();

        Intent move = null;
        for (int i = 0; i < 250 && move == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            move = shadowOf(app).getNextStartedService();
        }
        // Robolectric only records started services without running them, so the service is built
        // from the captured intent and started by hand. The loop then waits for it to stop itself.
        ServiceController<SafeBoxService> service = Robolectric.buildService(SafeBoxService.class, move).create().startCommand(0, 1);
        for (int i = 0; i < 250 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the move the SafeBox folder holds a 3000-byte trip.mp4, the phone copy is gone,
        // and the picker is finishing.
        assertEquals(3000, new File(VideoUris.safeBoxFolder, "trip.mp4").length());
        assertFalse(trip.exists());
        assertTrue(selection.isFinishing());
    }

    @Test
    public void aFailedLockKeepsTheSafeBoxClosed() throws Exception {
        // A refused lock leaves the gate with nothing started, so answerLock returns null.
        assertNull(answerLock(new Intent().putExtra("from_remoteview", true), false));

        // Coming back to an open list asks the gate again; its failure closes the list.
        ActivityController<SafeBoxActivity> controller = Robolectric.buildActivity(SafeBoxActivity.class).setup();
        // The pause, stop and restart cycle brings the list back to the foreground, which makes it
        // start the gate for result.
        controller.pause().stop().restart().start().resume();
        SafeBoxActivity box = controller.get();
        ShadowActivity.IntentForResult gate = shadowOf(box).getNextStartedActivityForResult();
        assertEquals(GATE, gate.intent.getAction());
        // The gate is built from a copy of the request intent. After a refusal it must finish with
        // result code 1003.
        SafeBoxFingerScanActivity scan = Robolectric.buildActivity(SafeBoxFingerScanActivity.class, new Intent(gate.intent)).setup().get();
        answer(scan, false);
        assertEquals(1003, shadowOf(scan).getResultCode());

        // Handing 1003 back to the list as the gate's result makes the list finish with result
        // code 100.
        shadowOf(box).receiveResult(gate.intent, 1003, null);
        assertTrue(box.isFinishing());
        assertEquals(100, shadowOf(box).getResultCode());
    }

    @Test
    public void anUnlockedSecretModeBringsTheListBackWithoutTheGate() {
        ContentValues unlock = new ContentValues();
        unlock.put("setting_secret_mode_unlock", 1);
        // With the unlock setting at 1 and the system property overridden, a restart cycle starts
        // no gate.
        app.getContentResolver().insert(SAFEBOX_SETTINGS, unlock);
        ShadowSystemProperties.override("persist.sky.kg.secretmode", "1");
        ActivityController<SafeBoxActivity> controller = Robolectric.buildActivity(SafeBoxActivity.class).setup();
        controller.pause().stop().restart().start().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());

        unlock.put("setting_secret_mode_unlock", 0);
        // Updating the same row to 0 brings the gate back on the next restart cycle.
        app.getContentResolver().update(SAFEBOX_SETTINGS, unlock, null, null);
        controller.pause().stop().restart().start().resume();
        assertEquals(GATE, shadowOf(controller.get()).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void theSafeBoxFeaturesFollowTheSafeBoxAppsPieces() throws Exception {
        // A process starts with the switch on (its initializer); the package checks keep it on only
        // while the lock screen resolves.
        java.lang.reflect.Field enabled = VideoFeature.class.getDeclaredField("safeBoxEnabled");
        // The field is private, so reflection sets it, mirroring the value a new process starts
        // with.
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        VideoFeature.initPackageChecks(app);
        assertTrue(VideoFeature.isSafeBoxEnabled());
        // Once the lock screen no longer resolves, rerunning the package checks turns the switch
        // off.
        shadowOf(app.getPackageManager()).removeActivity(LOCK_SCREEN);
        VideoFeature.initPackageChecks(app);
        assertFalse(VideoFeature.isSafeBoxEnabled());

        // This app counts as registered once the secret settings hold its row.
        assertFalse(SafeBoxManager.isSecretAppRegistered(app));
        ContentValues row = new ContentValues();
        // The row's package_name must be this app's package for the registration check to turn
        // true.
        row.put("package_name", "com.almero.app.movie");
        app.getContentResolver().insert(SECRET_APPS, row);
        assertTrue(SafeBoxManager.isSecretAppRegistered(app));
    }

    /** Opens the lock gate, lets the lock screen answer, and returns the screen the gate opened. */
    private Intent answerLock(Intent open, boolean unlock) {
        // Builds the gate from the given intent and lets answer respond. The gate must finish, and
        // the return value is its next started activity, or null if it started none.
        SafeBoxFingerScanActivity scan = Robolectric.buildActivity(SafeBoxFingerScanActivity.class, open).setup().get();
        answer(scan, unlock);
        assertTrue(scan.isFinishing());
        return shadowOf(scan).getNextStartedActivity();
    }

    /** Starts the lock screen that the gate's request resolves to, and hands its answer back. */
    private void answer(SafeBoxFingerScanActivity scan, boolean unlock) {
        // The request the gate sent to the lock screen. It must carry the LOCK action.
        Intent request = shadowOf(scan).getNextStartedActivity();
        assertEquals(LOCK, request.getAction());
        ActivityInfo found = app.getPackageManager()
                .resolveActivity(request, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        // The request is resolved as the platform would, then made explicit with the found package
        // and class so buildActivity can start the lock screen from it.
        Intent start = new Intent(request).setClassName(found.packageName, found.name);
        SafeBoxLockScreen lock = Robolectric.buildActivity(SafeBoxLockScreen.class, start).setup().get();
        // button1 unlocks and button2 refuses. Either way the lock screen must finish.
        lock.findViewById(unlock ? android.R.id.button1 : android.R.id.button2).performClick();
        assertTrue(lock.isFinishing());
        // Returns the lock screen's result code and data to the gate under the original request,
        // as onActivityResult would receive them.
        shadowOf(scan).receiveResult(request, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
    }

    private File privateVideo(String title, int size) throws Exception {
        // Creates the SafeBox folder if needed and writes a file of size bytes there. It inserts a
        // row whose _data points at that file and whose restore_path is the same name under the
        // temporary media root. The file is returned so a caller can delete it and leave a stale
        // row.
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
