package com.almero.app.video.ui.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.almero.app.movie.R;
import com.almero.app.video.service.copyandmove.FileCopyAndMoveService;
import com.almero.host.MediaScannerStandIn;
import com.almero.host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The list's actions: multi-select and delete, share, move, new folder, sort, context menu. */
@RunWith(RobolectricTestRunner.class)
public class ListActionsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File trip;
    private VideoListActivity list;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.almero.app.video.util.AppLog.setLevel(2, true); //DEBUG
        trip = folder.newFolder("Trip");
        write(new File(trip, "beach.mp4"), 3000);
        write(new File(trip, "alps.mkv"), 1000);
        write(new File(trip, "cave.mp4"), 2000);
        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void write(File file, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** The shown list of the screen (the first list view that is visible). */
    private static AbsListView shownList(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static AbsListView find(View view) {
        if (view.getId() == android.R.id.list && view.isShown()) {
            return (AbsListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the selection screen that the menu item of the list opens. */
    private Activity selectionFor(int menuItem) throws Exception {
        list = Robolectric.setupActivity(VideoListActivity.class);
        settle();
        shadowOf(list).clickMenuItem(menuItem);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectionListActivity.class.getName(), started.getComponent().getClassName());
        Activity selection = Robolectric.buildActivity(SelectionListActivity.class, started).setup().get();
        settle();
        return selection;
    }

    private static void check(AbsListView rows, int position) {
        rows.performItemClick(rows.getChildAt(position), position, rows.getItemIdAtPosition(position));
    }

    private static String titleAt(AbsListView list, int position) {
        android.database.Cursor c = (android.database.Cursor) list.getItemAtPosition(position);
        return c.getString(1);
    }

    @Test
    public void selectTwoAndDeleteRemovesTheirFiles() throws Exception {
        Activity selection = selectionFor(R.id.options_menu_delete);
        AbsListView rows = shownList(selection);
        assertEquals(3, rows.getAdapter().getCount());
        String kept = titleAt(rows, 2);
        check(rows, 0);
        check(rows, 1);
        selection.findViewById(R.id.port_tab_2).performClick();
        settle();
        assertEquals(1, trip.list().length);
        assertTrue(trip.list()[0].startsWith(kept));
        assertTrue(selection.isFinishing());
        assertEquals(1, shownList(list).getAdapter().getCount());
    }

    @Test
    @Config(shadows = MediaScannerStandIn.class)
    public void moveToAnotherFolderTakesTheSubtitlesAlongAndKeepsTheBookmark() throws Exception {
        File other = folder.newFolder("Other");
        write(new File(other, "x.mp4"), 10);
        File alps = new File(trip, "alps.mkv");
        write(new File(trip, "alps.srt"), 5);
        ContentValues bookmark = new ContentValues();
        bookmark.put("bookmark", 41000);
        assertEquals(1, RuntimeEnvironment.getApplication().getContentResolver().update(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bookmark, "_data=?",
                new String[] {alps.getPath()}));

        Activity selection = selectionFor(R.id.options_menu_move_folder);
        AbsListView rows = shownList(selection);
        int position = titleAt(rows, 0).equals("alps") ? 0 : titleAt(rows, 1).equals("alps") ? 1 : 2;
        check(rows, position);
        selection.findViewById(R.id.port_tab_2).performClick();
        Intent choose = shadowOf(selection).getNextStartedActivity();
        assertEquals(LocalFolderChooserActivity.class.getName(), choose.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(LocalFolderChooserActivity.class, choose).setup().get();
        settle();
        AbsListView folders = shownList(chooser);
        int pick = ((Cursor) folders.getItemAtPosition(0)).getString(1).equals("Other") ? 0 : 1;
        check(folders, pick);
        assertTrue(chooser.isFinishing());
        shadowOf(selection).receiveResult(choose, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        settle();

        Intent move = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.almero.app.video.service.copyandmove.move", move.getAction());
        Robolectric.buildService(FileCopyAndMoveService.class, move).create().startCommand(0, 1);
        settle();
        File moved = new File(other, "alps.mkv");
        assertTrue(moved.exists() && !alps.exists());
        assertTrue(new File(other, "alps.srt").exists());
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {"bookmark"}, "_data=?",
                new String[] {moved.getPath()}, null);
        assertTrue(row.moveToFirst());
        assertEquals(41000, row.getInt(0));
        row.close();
    }
}
