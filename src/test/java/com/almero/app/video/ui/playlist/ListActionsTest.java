/*
 * Drives the video list screens through Robolectric against a media content provider that serves
 * rows for files under a temporary root. setUp writes three videos of different sizes into "Trip"
 * and points the provider at that root. Each test then starts the list activity, waits in settle
 * for background loading, and acts through menu items, the selection screen, dialogs and context
 * menus. Results are checked on the files on disk, on the intents the screens record, and on the
 * provider's bookmark column. Helpers find the shown list by walking the view tree and read titles
 * from column 1 of each row's cursor.
 */
package com.almero.app.video.ui.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;

import com.almero.app.movie.R;
import com.almero.app.video.service.copyandmove.FileCopyAndMoveService;
import com.almero.app.video.ui.dialog.sortpicker.SkyWheelSortingPicker;
import com.almero.app.video.ui.menu.ListSettingsActivity;
import com.almero.app.video.ui.menu.PropertiesActivity;
import com.almero.app.video.ui.menu.PropertiesItem;
import com.almero.app.video.ui.playlist.local.SortManager;
import com.almero.app.video.util.VideoUtil;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The list's actions: multi-select and delete, share, move, new folder, sort, context menu. */
@RunWith(RobolectricTestRunner.class)
public class ListActionsTest {

    /**
     * Each test gets a fresh root that is deleted afterwards, so files made, moved or deleted by
     * one test never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Folder holding the three videos from setUp; tests count and name its files after deletes and
     * moves.
     */
    private File trip;
    /**
     * Set by the tests that start the list activity, so they can read its list again after another
     * screen has acted.
     */
    private VideoListActivity list;

    @Before
    public void setUp() throws Exception {
        // Sizes of 3000, 1000 and 2000 bytes give a strict size order (beach, cave, alps from
        // largest), which the sort test relies on.
        trip = folder.newFolder("Trip");
        write(new File(trip, "beach.mp4"), 3000);
        write(new File(trip, "alps.mkv"), 1000);
        write(new File(trip, "cave.mp4"), 2000);
        // The root path is handed over through the provider's system property before the provider
        // is registered under the "media" authority.
        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // External storage is reported as mounted, so code that checks the storage state sees it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Only the length matters: the size sort and the Size property read it, and the bytes are
     * zeros.
     */
    private static void write(File file, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /**
     * Loading runs off the main thread. Each round sleeps 25 ms of real time so background threads
     * can finish, then idles the paused main looper 50 ms so posted results run. Twenty rounds
     * give about half a second.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** The shown list of the screen (the first one, or the one with a row of the given title). */
    private static AbsListView shownList(Activity activity, String... title) {
        // Starting at the decor view covers every view of the activity's window.
        return find(activity.getWindow().getDecorView(), title);
    }

    /** The first view of that type in the tree. */
    private static <T extends View> T first(View view, Class<T> type) {
        // Depth-first in child order, testing a view before its children; returns null when
        // nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AbsListView find(View view, String[] title) {
        // A match must have the id android.R.id.list and be shown, so lists on hidden tabs are
        // passed over. When a title is given, the list must also hold a row with that title; only
        // the first title is used.
        if (view.getId() == android.R.id.list && view.isShown()
                && (title.length == 0 || position((AbsListView) view, title[0]) >= 0)) {
            return (AbsListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView found = find(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The position of the row of that title (column 1), or -1. */
    private static int position(AbsListView rows, String title) {
        // Scans every adapter row, not only the children currently laid out.
        for (int i = 0; i < rows.getCount(); i++) {
            if (title.equals(titleAt(rows, i))) {
                return i;
            }
        }
        return -1;
    }

    /** Starts the selection screen that the menu item of the list opens. */
    private Activity selectionFor(int menuItem) throws Exception {
        list = Robolectric.setupActivity(VideoListActivity.class);
        settle();
        // The menu item starts the selection screen by intent. The shadow only records that
        // intent, so the screen is built from it by hand.
        shadowOf(list).clickMenuItem(menuItem);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectionListActivity.class.getName(), started.getComponent().getClassName());
        Activity selection = Robolectric.buildActivity(SelectionListActivity.class, started).setup().get();
        settle();
        return selection;
    }

    private static void check(AbsListView rows, int position) {
        // getChildAt treats the adapter position as a child index, so this relies on the list
        // showing its rows from position 0.
        rows.performItemClick(rows.getChildAt(position), position, rows.getItemIdAtPosition(position));
    }

    private static String titleAt(AbsListView list, int position) {
        // Each adapter item is a cursor already moved to that row. Column 1 holds the title
        // without extension, such as "alps" for alps.mkv.
        android.database.Cursor c = (android.database.Cursor) list.getItemAtPosition(position);
        return c.getString(1);
    }

    @Test
    public void selectTwoAndDeleteRemovesTheirFiles() throws Exception {
        Activity selection = selectionFor(R.id.options_menu_delete);
        AbsListView rows = shownList(selection);
        assertEquals(3, rows.getAdapter().getCount());
        // The third row's title is read before rows 0 and 1 are deleted, so it names the file that
        // must remain, whatever the order.
        String kept = titleAt(rows, 2);
        check(rows, 0);
        check(rows, 1);
        // Tapping port_tab_2 runs the menu's action on the checked rows; share and move below use
        // the same tab.
        selection.findViewById(R.id.port_tab_2).performClick();
        settle();
        assertEquals(1, trip.list().length);
        // startsWith, because the title lacks the extension of the remaining file.
        assertTrue(trip.list()[0].startsWith(kept));
        assertTrue(selection.isFinishing());
        // The list screen has reloaded down to the one remaining video.
        assertEquals(1, shownList(list).getAdapter().getCount());
    }

    @Test
    @Config(shadows = MediaScannerStandIn.class)
    public void moveToAnotherFolderTakesTheSubtitlesAlongAndKeepsTheBookmark() throws Exception {
        // Other gets a video of its own; the chooser is then expected to list it by name.
        File other = folder.newFolder("Other");
        write(new File(other, "x.mp4"), 10);
        File alps = new File(trip, "alps.mkv");
        // A subtitle with the same base name as alps.mkv, which must arrive in Other with it.
        write(new File(trip, "alps.srt"), 5);
        ContentValues bookmark = new ContentValues();
        bookmark.put("bookmark", 41000);
        // Stores bookmark 41000 on the provider row whose _data is the file's path; exactly one
        // row must match.
        assertEquals(1, RuntimeEnvironment.getApplication().getContentResolver().update(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bookmark, "_data=?",
                new String[] {alps.getPath()}));

        Activity selection = selectionFor(R.id.options_menu_move_folder);
        AbsListView rows = shownList(selection);
        // Found by title so the check does not depend on the list's order.
        check(rows, position(rows, "alps"));
        selection.findViewById(R.id.port_tab_2).performClick();
        Intent choose = shadowOf(selection).getNextStartedActivity();
        assertEquals(LocalFolderChooserActivity.class.getName(), choose.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(LocalFolderChooserActivity.class, choose).setup().get();
        settle();
        AbsListView folders = shownList(chooser);
        check(folders, position(folders, "Other"));
        // Choosing a folder finishes the chooser at once, with its result set.
        assertTrue(chooser.isFinishing());
        // Hands the chooser's result back to the selection screen, as the framework would when the
        // chooser finishes.
        shadowOf(selection).receiveResult(choose, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        settle();

        // The selection screen starts the move service instead of moving the files itself, so the
        // service is run here with that same intent.
        Intent move = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.almero.app.video.service.copyandmove.move", move.getAction());
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1.
        Robolectric.buildService(FileCopyAndMoveService.class, move).create().startCommand(0, 1);
        settle();
        File moved = new File(other, "alps.mkv");
        assertTrue(moved.exists() && !alps.exists());
        assertTrue(new File(other, "alps.srt").exists());
        // Queried by the new path: the row found there must still carry the 41000 bookmark.
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {"bookmark"}, "_data=?",
                new String[] {moved.getPath()}, null);
        assertTrue(row.moveToFirst());
        assertEquals(41000, row.getInt(0));
        row.close();
    }

    /** Starts the move service on the file and waits until it has handled it. */
    private static void move(File file, File destination) throws InterruptedException {
        // The intent carries only the service's extras for destination and sources, skipping the
        // selection and chooser screens; no action is set.
        Intent move = new Intent().putExtra("dest_folder_path", destination.getPath()).putStringArrayListExtra(
                "src_paths", new java.util.ArrayList<>(java.util.Arrays.asList(file.getPath())));
        FileCopyAndMoveService service = Robolectric.buildService(FileCopyAndMoveService.class, move).create()
                .startCommand(0, 1).get();
        // Polls up to 400 times at 25 ms, about 10 s, for the service to stop itself, taken as the
        // sign that it handled the file. After that the caller goes on either way.
        for (int i = 0; i < 400 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(25);
        }
    }

    @Test
    public void moveOntoATakenNameWithEmptyBracketsNumbersTheMovedFile() throws Exception {
        File other = folder.newFolder("Other");
        // The empty brackets belong to the name. The clash must give "clip()(1).mp4", with the
        // counter added after them rather than placed inside.
        File clip = new File(trip, "clip().mp4");
        write(clip, 10);
        // Takes the target name in Other so the move has to pick another.
        write(new File(other, "clip().mp4"), 20);
        move(clip, other);
        assertTrue(new File(other, "clip()(1).mp4").exists() && !clip.exists());
    }

    @Test
    @Config(shadows = MediaScannerStandIn.class)
    public void moveOfANameWithAnApostropheKeepsTheBookmark() throws Exception {
        File other = folder.newFolder("Other");
        // The path holds a quote character, and the bookmark must still be found under the new
        // path after the move.
        File video = new File(trip, "it's.mp4");
        write(video, 10);
        ContentValues bookmark = new ContentValues();
        bookmark.put("bookmark", 41000);
        assertEquals(1, RuntimeEnvironment.getApplication().getContentResolver().update(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bookmark, "_data=?", new String[] {video.getPath()}));
        move(video, other);
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {"bookmark"}, "_data=?",
                new String[] {new File(other, "it's.mp4").getPath()}, null);
        assertTrue(row.moveToFirst());
        assertEquals(41000, row.getInt(0));
        row.close();
    }

    @Test
    public void newFolderRefusesEmptyAndBadNamesAndMakesAGoodOne() throws Exception {
        list = Robolectric.setupActivity(VideoListActivity.class);
        settle();
        // Opens the new-folder dialog straight from the list screen's menu.
        shadowOf(list).clickMenuItem(R.id.options_menu_add_folder);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = first(dialog.getWindow().getDecorView(), EditText.class);
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The name field starts filled with "Folder".
        assertEquals("Folder", name.getText().toString());
        name.setText("");
        // With the name emptied, OK is disabled.
        assertFalse(ok.isEnabled());
        // Appending "a/b" leaves the field empty, so the field's filter rejects the whole insert
        // containing a slash, not just the slash.
        name.append("a/b");
        assertEquals("", name.getText().toString());
        name.append("Trips");
        assertTrue(ok.isEnabled());
        ok.performClick();
        settle();

        // The folder is made under Movies on external storage, and then the selection screen opens
        // carrying the add-folder menu item.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Movies/Trips").isDirectory());
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectionListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.id.options_menu_add_folder, started.getIntExtra("menu_item", 0));
    }

    @Test
    public void shareOfTwoVideosOffersTheirUrisToTheChooser() throws Exception {
        Activity selection = selectionFor(R.id.options_menu_share);
        AbsListView rows = shownList(selection);
        check(rows, 0);
        // Rows 0 and 2 are checked, so the list of URIs must follow row order and skip row 1. Each
        // URI is the video content URI with that row's id appended.
        check(rows, 2);
        selection.findViewById(R.id.port_tab_2).performClick();

        Intent chooser = shadowOf(selection).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        java.util.ArrayList<android.net.Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(java.util.Arrays.asList(
                android.content.ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, rows.getItemIdAtPosition(0)),
                android.content.ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, rows.getItemIdAtPosition(2))),
                uris);
    }

    @Test
    public void shareOfTwoVideosGivesTheirTypeNotTheFirstRowsType() throws Exception {
        Activity selection = selectionFor(R.id.options_menu_share);
        AbsListView rows = shownList(selection);
        // beach and cave are both .mp4 while alps is .mkv. The shared type of the two checked
        // videos must therefore be video/mp4.
        check(rows, position(rows, "beach"));
        check(rows, position(rows, "cave"));
        selection.findViewById(R.id.port_tab_2).performClick();

        Intent send = shadowOf(selection).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
    }

    @Test
    public void sortBySizeReordersTheListAndIsKept() throws Exception {
        list = Robolectric.setupActivity(VideoListActivity.class);
        settle();
        // The default order puts alps first, as in order by title.
        assertEquals("alps", titleAt(shownList(list), 0));
        SortManager.showSortDialog(list, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SkyWheelSortingPicker picker = (SkyWheelSortingPicker) dialog.findViewById(R.id.sortingPicker);
        // Wheel types 0 and 1 give size order from largest: beach (3000), cave (2000), alps
        // (1000).
        picker.setCurrentTypes(0, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        AbsListView rows = shownList(list);
        assertEquals("beach", titleAt(rows, 0));
        assertEquals("cave", titleAt(rows, 1));
        assertEquals("alps", titleAt(rows, 2));
        // The choice is stored as sort mode 5, and a reopened dialog sets its wheels back to 0 and
        // 1.
        assertEquals(5, SortManager.getSortMode(list));
        SortManager.showSortDialog(list, 0);
        picker = (SkyWheelSortingPicker) ShadowDialog.getLatestDialog().findViewById(R.id.sortingPicker);
        assertEquals(0, picker.getCurrentMainType());
        assertEquals(1, picker.getCurrentSubType());
    }

    /** Long-presses the row and picks the context menu's one entry with the given title. */
    static void contextMenu(AbsListView rows, int position, int title) {
        // Returns true only when a menu was shown; the shadow shows it as an AlertDialog whose
        // list items are the MenuItems.
        assertTrue(rows.showContextMenuForChild(rows.getChildAt(position)));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView items = menu.getListView();
        String wanted = rows.getContext().getString(title);
        int found = -1;
        for (int i = 0; i < items.getCount(); i++) {
            if (wanted.equals(String.valueOf(((android.view.MenuItem) items.getItemAtPosition(i)).getTitle()))) {
                // Fails when two entries share the title, so a duplicate menu entry is caught.
                assertEquals("one " + wanted, -1, found);
                found = i;
            }
        }
        assertTrue("no " + wanted, found >= 0);
        // Clicks by position with a null view, passing the position as the id too.
        items.performItemClick(null, found, found);
    }

    @Test
    public void deleteFromAFolderContextMenuAsksFirst() throws Exception {
        // Other holds a video, so it stays listed after Trip is emptied.
        write(new File(folder.newFolder("Other"), "x.mp4"), 10);
        list = Robolectric.setupActivity(VideoListActivity.class);
        settle();
        // port_tab_3 switches the list screen to its folder list; shownList then picks the list
        // that holds a "Trip" row.
        list.findViewById(R.id.port_tab_3).performClick();
        settle();
        AbsListView folders = shownList(list, "Trip");
        contextMenu(folders, position(folders, "Trip"), R.string.list_menu_delete);
        settle();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // Nothing is deleted before the question is answered.
        assertEquals(3, trip.list().length);
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, trip.list().length);
        // After the delete, the folder list holds only Other.
        assertEquals(1, shownList(list, "Other").getAdapter().getCount());
    }

    @Test
    public void propertiesOfAVideoGoneFromTheMediaStoreStillGiveRows() {
        Uri gone = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 999);
        // Id 999 matches no provider row; the item must still give display rows from the values
        // passed to it.
        PropertiesItem item = new PropertiesItem(gone, "lost", 0, 0, 83000, false);
        assertFalse(item.getDisplayItems(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void propertiesOfAVideoShowItsNameSizeAndDuration() throws Exception {
        // Robolectric's retriever returns 83000 ms for this path, which the properties show as
        // 00:01:23 (83 s is 1 min 23 s).
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(new File(trip, "alps.mkv").getPath(),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "83000");
        list = Robolectric.setupActivity(VideoListActivity.class);
        settle();
        AbsListView rows = shownList(list, "alps");
        contextMenu(rows, position(rows, "alps"), R.string.list_menu_properties);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(PropertiesActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(PropertiesActivity.class, started).setup();
        settle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        android.widget.ListView items = first(dialog.getWindow().getDecorView(), android.widget.ListView.class);
        // Rows come from the adapter directly, so entries beyond the visible ones count as well.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            texts.append(((android.widget.TextView) row.findViewById(R.id.propertiesTopText)).getText()).append('=')
                    .append(((android.widget.TextView) row.findViewById(R.id.propertiesBottomText)).getText()).append('|');
        }
        String shown = texts.toString();
        assertTrue(shown, shown.contains("File name=alps.mkv|"));
        // The expected size text comes from the app's own formatter for 1000 bytes, so the check
        // follows whatever format it uses.
        assertTrue(shown, shown.contains("Size=" + VideoUtil.formatFileSize(list, 1000) + "|"));
        assertTrue(shown, shown.contains("Duration=00:01:23|"));
    }

    @Test
    public void listSettingsSwitchShowsFileNamesInTheList() throws Exception {
        list = Robolectric.setupActivity(VideoListActivity.class);
        settle();
        Activity settings = Robolectric.setupActivity(ListSettingsActivity.class);
        android.widget.ListView rows = first(settings.getWindow().getDecorView(), android.widget.ListView.class);
        String name = settings.getString(R.string.list_settings_file_name_disp_main);
        int row = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows of this list are Maps with a "title" key, and other row kinds are skipped. If
            // several match, the last one wins.
            if (rows.getItemAtPosition(i) instanceof java.util.Map
                    && name.equals(((java.util.Map) rows.getItemAtPosition(i)).get("title"))) {
                row = i;
            }
        }
        View view = rows.getAdapter().getView(row, null, rows);
        android.widget.Switch toggle = (android.widget.Switch) view.findViewById(R.id.list_section_btn);
        // File names are off at the start.
        assertFalse(toggle.isChecked());
        rows.performItemClick(view, row, row);
        settle();

        assertTrue(toggle.isChecked());
        // Display mode 2 puts the full file name in the row's main text, while the cursor title
        // used to find the row stays "alps".
        assertEquals(2, com.almero.app.video.ui.playlist.local.DisplayNameSettings.loadDisplayMode(settings));
        AbsListView videos = shownList(list, "alps");
        assertEquals("alps.mkv", ((android.widget.TextView) videos.getChildAt(position(videos, "alps"))
                .findViewById(R.id.main_text)).getText().toString());
        // The mode is also held in a static of the app: put the titles back for the other tests.
        com.almero.app.video.ui.playlist.local.DisplayNameSettings.setDisplayMode(settings, 1);
    }
}
