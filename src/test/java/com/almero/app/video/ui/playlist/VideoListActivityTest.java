/*
 * Checks the launcher's video list screen over a temporary folder. Trip holds beach.mp4 (3000
 * bytes) and alps.mkv (1000 bytes, with an 83000 ms duration given to the metadata shadow), beside
 * a notes.txt. Each test launches VideoListActivity and settles it, then finds the shown list or
 * grid that contains some text by walking the view tree. It reads the rows through rowsText, which
 * the other playlist tests here also call. The tests cover the tabs, row texts, folder and video
 * taps, the list/grid switch, search entry points, reloads on change notifications and the empty
 * states.
 */
package com.almero.app.video.ui.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.ui.player.VideoPlayerTest;
import com.almero.app.video.util.VideoUtil;
import com.almero.host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/** The launcher's video list over a folder made by the test, through the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File trip;

    @Before
    public void setUp() throws Exception {
        trip = folder.newFolder("Trip");
        write(new File(trip, "beach.mp4"), 3000);
        write(new File(trip, "alps.mkv"), 1000);
        // 83000 ms is 83 s, so the row is expected to show 00:01:23.
        ShadowMediaMetadataRetriever.addMetadata(new File(trip, "alps.mkv").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "83000");
        // notes.txt is not a video, and the lists are expected to hold only the two videos.
        folder.newFile("notes.txt");
        // The root property is set before the provider is registered on the next line.
        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void write(File file, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** Lets the loaders run and the main looper deliver their cursors. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The shown list (or grid) of the screen whose rows hold the given text. */
    private static AbsListView listShowing(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static AbsListView find(View view, String text) {
        // Matches only a shown view with the list or grid id whose rows contain the text. Children
        // are searched depth first, so the first match wins, and null means no shown list holds
        // the text.
        if ((view.getId() == android.R.id.list || view.getId() == R.id.grid_list) && view.isShown()
                && rowsText(view).contains(text)) {
            return (AbsListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown text views under the view, '|' after each. */
    public static String rowsText(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Only shown text views count, in tree order. For example, two texts a and b give "a|b|",
        // which lets callers match whole texts such as "beach|".
        if (view instanceof TextView && view.isShown()) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private VideoListActivity launch() throws InterruptedException {
        VideoListActivity activity = Robolectric.setupActivity(VideoListActivity.class);
        settle();
        return activity;
    }

    @Test
    public void launcherShowsTabsAndTheVideosWithTitleDurationAndSize() throws Exception {
        VideoListActivity activity = launch();
        // The view pager is expected to hold two pages.
        assertEquals(2, ((CustomViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        AbsListView list = listShowing(activity, "alps");
        assertNotNull(list);
        assertEquals(2, list.getAdapter().getCount());
        String rows = rowsText(list);
        assertTrue(rows, rows.contains("beach|"));
        assertTrue(rows, rows.contains("00:01:23"));
        // 3000 bytes is 3000 / 1024 ≈ 2.93 KB, shown as 2.9 KB.
        assertTrue(rows, rows.contains("2.9 KB"));
    }

    @Test
    public void aSizeJustUnderTheNextKilobyteShowsOneDecimalDigit() {
        // 2047 / 1024 ≈ 1.999, and the expected 1.9 KB rather than 2.0 KB shows that the extra
        // digit is not rounded up.
        assertEquals("1.9 KB", VideoUtil.formatFileSize(RuntimeEnvironment.getApplication(), 2047));
    }

    @Test
    public void folderTapOpensTheFolderWithItsVideos() throws Exception {
        // A second folder makes two folder rows. Their order is not asserted, so the Trip row
        // index comes from where each name appears in the text.
        write(new File(folder.newFolder("Other"), "x.mp4"), 10);
        VideoListActivity activity = launch();
        AbsListView folders = listShowing(activity, "Trip");
        assertNotNull(folders);
        assertEquals(2, folders.getAdapter().getCount());
        // If Other appears first, Trip is row 1. Otherwise it is row 0.
        int trip = rowsText(folders).indexOf("Other") < rowsText(folders).indexOf("Trip") ? 1 : 0;
        folders.performItemClick(folders.getChildAt(trip), trip, folders.getItemIdAtPosition(trip));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubFileListActivity.class.getName(), started.getComponent().getClassName());
        // The sub-list gets the folder through the bucket_name extra and must then show both Trip
        // videos.
        assertEquals("Trip", started.getStringExtra("bucket_name"));
        Activity sub = Robolectric.buildActivity(SubFileListActivity.class, started).setup().get();
        settle();
        AbsListView videos = listShowing(sub, "beach");
        assertEquals(2, videos.getAdapter().getCount());
    }

    @Test
    public void videoTapStartsThePlayerWithTheTappedVideoAndTheList() throws Exception {
        VideoListActivity activity = launch();
        AbsListView videos = listShowing(activity, "alps");
        // The row order is again taken from the text positions, so either order works.
        int beach = rowsText(videos).indexOf("beach") < rowsText(videos).indexOf("alps") ? 0 : 1;
        videos.performItemClick(videos.getChildAt(beach), beach, videos.getItemIdAtPosition(beach));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), started.getComponent().getClassName());
        // The player's data is VideoUris.contentUri with the tapped row's id, and the intent
        // carries the multiple-list flag.
        assertEquals(ContentUris.withAppendedId(VideoUris.contentUri, videos.getItemIdAtPosition(beach)),
                started.getData());
        assertTrue(started.getBooleanExtra("from_local_list_multiple_activity", false));
        // The list goes to the player through SendPlayList, from the tapped video on.
        assertEquals(2, SendPlayList.getItemCount());
        assertEquals(new File(trip, "beach.mp4").getPath(), ((SendPlayList.Item) SendPlayList.getItems().get(0)).path);
    }

    @Test
    public void switchViewShowsTheGridAndTellsTheOtherLists() throws Exception {
        VideoListActivity activity = launch();
        // Switching the view must show the videos in the grid, broadcast the view-type change, and
        // switch the folder list to the grid as well.
        shadowOf(activity).clickMenuItem(R.id.options_menu_switch_view);
        settle();
        AbsListView grid = listShowing(activity, "alps");
        assertEquals(R.id.grid_list, grid.getId());
        boolean told = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= "com.almero.app.action.list_view_type_changed".equals(i.getAction());
        }
        assertTrue(told);
        assertEquals(R.id.grid_list, listShowing(activity, "Trip").getId());
    }

    @Test
    public void theSwitchedViewKeepsItsCursorOpen() throws Exception {
        VideoListActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.options_menu_switch_view);
        settle();
        AbsListView grid = listShowing(activity, "alps");
        // After the switch, the grid's adapter must still hold an open cursor.
        assertFalse(((android.widget.CursorAdapter) grid.getAdapter()).getCursor().isClosed());
    }

    @Test
    public void searchMenuOpensTheSearchScreen() throws Exception {
        VideoListActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.options_menu_local_search);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchViewActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theBarShowsAboveTheListAndItsSearchButtonOpensTheSearch() throws Exception {
        VideoListActivity activity = launch();
        View bar = ActionBarController.getActionBarView(activity);
        int[] barAt = new int[2];
        int[] rowAt = new int[2];
        bar.getLocationInWindow(barAt);
        listShowing(activity, "alps").getChildAt(0).getLocationInWindow(rowAt);
        assertTrue(bar.getHeight() > 0);
        // The first row's top must be at or below the bar's bottom edge, so the bar does not cover
        // the list.
        assertTrue(rowAt[1] >= barAt[1] + bar.getHeight());

        // The first child of the bar's action menu is taken as the search button, and it must
        // start the search screen.
        VideoPlayerTest.find(bar, ActionMenuView.class).getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchViewActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void listReloadsWhenTheMediaStoreChanges() throws Exception {
        VideoListActivity activity = launch();
        write(new File(trip, "cave.mp4"), 10);
        // A new file plus a change notification on the media uri makes the list reload to three
        // rows.
        activity.getContentResolver().notifyChange(VideoUris.MEDIA_CONTENT_URI, null);
        settle();
        assertEquals(3, listShowing(activity, "cave").getAdapter().getCount());
    }

    @Test
    public void emptyFolderAndUnmountedStorageShowTheEmptyView() throws Exception {
        // An empty root shows the empty container.
        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.newFolder("empty").getPath());
        VideoListActivity activity = launch();
        assertTrue(activity.findViewById(R.id.emptyContainer).isShown());

        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.getRoot().getPath());
        // With storage removed, no list shows alps even though its file still exists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity = launch();
        assertEquals(null, listShowing(activity, "alps"));
    }
}
