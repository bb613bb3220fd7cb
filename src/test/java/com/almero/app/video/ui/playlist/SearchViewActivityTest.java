/*
 * Exercises the search screen against a temporary Trip folder that holds beach.mp4 and 50%_off.mkv
 * and serves as the media provider's root. type sets the query in the action bar's SearchView,
 * optionally submits it, and then settles the screen. settle idles the main looper 20 times at 25
 * ms, about half a second. results reports "count:first title", or "hidden" when the list is not
 * shown, so each assertion checks both how many videos matched and which one.
 */
package com.almero.app.video.ui.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The search screen over a folder of two videos, through the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        File trip = folder.newFolder("Trip");
        new File(trip, "beach.mp4").createNewFile();
        // The name holds % and _, the SQL LIKE wildcards, so the test can tell literal matching
        // from wildcard matching.
        new File(trip, "50%_off.mkv").createNewFile();
        // The root property is set before the provider is registered on the next line.
        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void type(Activity activity, String word, boolean submit) throws Exception {
        // The SearchView lives in the action bar's custom view, not in the content layout.
        View bar = activity.getActionBar().getCustomView();
        ((SearchView) bar.findViewById(R.id.search_view)).setQuery(word, submit);
        settle();
    }

    /** The count of the shown results and the first row's title. */
    private static String results(Activity activity) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Keeps only the text before the first '|', which is the first shown text in the list.
        return list.isShown() ? list.getAdapter().getCount() + ":" + VideoListActivityTest.rowsText(list).split("\\|")[0] : "hidden";
    }

    private static ListView suggestions(Activity activity) {
        return (ListView) activity.findViewById(R.id.suggestions_list);
    }

    @Test
    public void submittedWordShowsOnlyTheMatchingVideoAndWildcardsMatchLiterally() throws Exception {
        Activity activity = Robolectric.setupActivity(SearchViewActivity.class);
        settle();
        type(activity, "BEACH", true);
        assertEquals("1:beach", results(activity));
        assertEquals("1 result for \"BEACH\"",
                ((TextView) activity.findViewById(R.id.search_separator)).getText().toString());
        // As wildcards, % and _ would match both names. Only 50%_off is expected, so each is
        // matched as a plain character.
        type(activity, "%", true);
        assertEquals("1:50%_off", results(activity));
        type(activity, "_", true);
        assertEquals("1:50%_off", results(activity));
        // A query with no match hides the list, sets the separator to a zero count, and shows the
        // empty container.
        type(activity, "zz", true);
        assertEquals("hidden", results(activity));
        assertEquals("0 results for \"zz\"",
                ((TextView) activity.findViewById(R.id.search_separator)).getText().toString());
        assertTrue(activity.findViewById(R.id.emptyContainer).isShown());
    }

    @Test
    public void submittedWordComesBackAsSuggestionThatSearchesAndCanBeDeleted() throws Exception {
        ActivityController<SearchViewActivity> first = Robolectric.buildActivity(SearchViewActivity.class).setup();
        settle();
        type(first.get(), "beach", true);
        first.pause(); // its keyboard message runs before the stop, as on a device
        settle();
        // The second instance starts with the submitted word listed under the separator as a
        // recent search.
        first.stop().destroy();

        Activity activity = Robolectric.setupActivity(SearchViewActivity.class);
        settle();
        ListView list = suggestions(activity);
        assertEquals("Recent searches|beach|", VideoListActivityTest.rowsText(activity.findViewById(R.id.search_separator)) + VideoListActivityTest.rowsText(list));
        // bx filters the suggestion out, while be keeps beach. Tapping that suggestion runs the
        // search and hides the suggestion list.
        type(activity, "bx", false);
        assertEquals(0, list.getAdapter().getCount());
        type(activity, "be", false);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        settle();
        assertEquals("1:beach", results(activity));
        assertEquals("hidden:", list.isShown() ? "shown" : "hidden:");

        // An empty query lists the saved word again. Its delete button removes it from the
        // suggestions.
        type(activity, "", false);
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.delete_btn_layout).performClick();
        settle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void leavingRightAfterThePauseDoesNotCrash() throws Exception {
        ActivityController<SearchViewActivity> screen = Robolectric.buildActivity(SearchViewActivity.class).setup();
        settle();
        // Destroys the screen right after the pause, with no settle in between. The settle that
        // follows runs any pending messages after the destroy.
        screen.pause().stop().destroy();
        settle();
        assertTrue(screen.get().isDestroyed());
    }
}
