/*
 * Exercises the YouTube list activity and its fragment against a local feed server: user uploads
 * with thumbnails, paging on scroll, keyword search, playlists, playback, the mobile-data prompt,
 * properties, share, sign-in and sign-out, a failing server, and the feed parser on indented XML.
 * Before each test, setUp points FeedLoader at the server through a system property and resets the
 * static session and network state. Loads finish asynchronously, so tests poll the main looper
 * with waitFor until the grid reaches the expected count. Context-menu actions are driven by
 * handing the fragment a menu item that carries the row's position.
 */
package com.almero.app.video.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.util.NetworkUtil;
import com.almero.app.video.youtube.cursor.VideoDetails;
import com.almero.app.video.youtube.dialog.NetworkInfoDialog;
import com.almero.app.video.youtube.dialog.PropertiesDialog;
import com.almero.app.video.youtube.parser.FeedParser;
import com.almero.app.video.youtube.request.FeedLoader;
import com.almero.host.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The YouTube sub list and search screens over the local feed server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeListTest {

    /**
     * The Robolectric application, used by every helper below.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private FeedServer server;

    @Before
    public void setUp() throws Exception {
        // The feed data is read from a path relative to the test's working directory; tearDown
        // stops the server.
        server = new FeedServer(new FileInputStream("stubs/com/almero/host/feed_data.json"));
        server.start();
        // FeedLoader reads its base URL from this property, so every request in the test goes to
        // the local server.
        System.setProperty(FeedLoader.BASE_URL_PROPERTY, server.getBaseUrl());
        // A first online action warns on mobile data.
        NetworkChecker.available = true;
        // Session state is static, so it is cleared here to keep one test's sign-in out of the
        // next.
        YoutubeSession.setLoggedIn(false);
        YoutubeSession.setAuthToken(null);
        // Robolectric's Toast.makeText refuses the null text the app's shared toast starts with.
        YoutubeUtils.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        // Wi-Fi connected and mobile disconnected is the default; a test that needs mobile data
        // calls setNetwork again.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that a later test never reaches this test's stopped server.
        System.clearProperty(FeedLoader.BASE_URL_PROPERTY);
    }

    /**
     * Of the two types, Wi-Fi and mobile, marks the given one connected and the other disconnected
     * in the shadow ConnectivityManager; any other type leaves both disconnected.
     */
    private void setNetwork(int connectedType) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkInfo.DetailedState state = type == connectedType ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED;
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true,
                    type == connectedType ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    /** A Google account on the device; signedIn also leaves the app's saved sign-in with a token. */
    private Account addAccount(boolean signedIn) {
        Account account = new Account("viewer@example.com", "com.google");
        shadowOf(AccountManager.get(context)).addAccount(account);
        // The account manager hands out this token for the "youtube" type, so a sign-in through
        // the app can pick it up even when signedIn is false.
        AccountManager.get(context).setAuthToken(account, "youtube", "token-42");
        if (signedIn) {
            // Writes the app's saved sign-in (flag, token and account name) to the preference file
            // the app reads.
            context.getSharedPreferences("YoutubeSharedPreferences", 0).edit().putBoolean("LogInState", true)
                    .putString("OnlineToken", "token-42").putString("AccountName", account.name).commit();
        }
        return account;
    }

    /**
     * Builds the list activity through its full lifecycle from the three extras the activity
     * reads; serviceName may be null.
     */
    private YtSubFileListActivity open(int subActivity, int serviceType, String serviceName) {
        Intent intent = new Intent(context, YtSubFileListActivity.class).putExtra("sub_activity", subActivity)
                .putExtra("service_type", serviceType).putExtra("service_name", serviceName);
        return Robolectric.buildActivity(YtSubFileListActivity.class, intent).setup().get();
    }

    private static YoutubeListFragment fragment(Activity activity) {
        // The fragment is attached in the activity's content container.
        return (YoutubeListFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Runs the main looper (with its delayed messages) until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs up to 800 rounds. Each round advances the looper's clock by 350 ms so delayed
        // messages run, then sleeps 25 ms of real time so background loads against the server can
        // progress, giving about 20 s of real waiting before the timeout error.
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private static String title(GridView grid, int position) {
        // Binds a fresh cell for the position through the adapter, so it works whether or not the
        // grid has laid out that row.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.online_service_title)).getText().toString();
    }

    /** The list view a dialog shows as its content. */
    private static ListView listIn(View view) {
        // Searches the view tree depth-first and returns the first ListView it meets, or null when
        // there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static MenuItemWithInfo contextItem(int id, GridView grid, int position) {
        // The position doubles as the row id; the fragment reads the pressed row from this menu
        // info.
        return new MenuItemWithInfo(id, new AdapterView.AdapterContextMenuInfo(grid, position, position));
    }

    /**
     * Supplies the AdapterContextMenuInfo that a real long-press would attach, which
     * onContextItemSelected needs in order to know the row.
     */
    private static class MenuItemWithInfo extends RoboMenuItem {
        private final ContextMenu.ContextMenuInfo info;

        MenuItemWithInfo(int id, ContextMenu.ContextMenuInfo info) {
            super(id);
            this.info = info;
        }

        @Override
        public ContextMenu.ContextMenuInfo getMenuInfo() {
            return info;
        }
    }

    @Test
    public void userUploadsShowTheServersVideosWithThumbnails() throws Exception {
        addAccount(true);
        YtSubFileListActivity activity = open(0, 10, "natureclips");
        final GridView grid = fragment(activity).getGridView();
        // The first page of this user's feed holds 20 entries.
        waitFor(() -> grid.getCount() == 20);
        // newest upload first
        assertEquals("Waterfall morning", title(grid, 0));
        View cell = grid.getAdapter().getView(1, null, grid);
        final ImageView thumbnail = (ImageView) cell.findViewById(R.id.online_sub_grid_image);
        // Thumbnails load after the cell is bound, so the test waits until the image view holds a
        // decoded bitmap.
        waitFor(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() != null);
        assertEquals("natureclips", activity.getActionBar().getTitle());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        addAccount(true);
        final GridView grid = fragment(open(0, 10, "natureclips")).getGridView();
        waitFor(() -> grid.getCount() == 20);
        // Robolectric does not scroll a grid, so the listener the fragment set is read from the
        // AbsListView field and called directly.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
        listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible 14 plus 6 visible rows reaches the total of 20, so the last row is in
        // view, and the idle state that follows requests the next page.
        listener.onScroll(grid, 14, 6, 20);
        listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The next page brings 5 more entries, for 25 in all.
        waitFor(() -> grid.getCount() == 25);
        Set<String> titles = new HashSet<String>();
        for (int i = 0; i < 25; i++) {
            titles.add(title(grid, i));
        }
        // 25 distinct titles show that the second page was appended rather than repeating the
        // first.
        assertEquals(25, titles.size());
        assertTrue(titles.contains("Forest morning"));
    }

    @Test
    public void searchShowsOnlyMatchingTitlesWithTheKeywordHighlighted() throws Exception {
        YtSubFileListActivity activity = open(1, 0, null);
        // The search view sits in the action bar's custom view; setQuery with submit set to true
        // runs the search.
        SearchView search = (SearchView) activity.getActionBar().getCustomView().findViewById(R.id.search_view);
        search.setQuery("river", true);
        final GridView grid = fragment(activity).getGridView();
        waitFor(() -> grid.getCount() == 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(title(grid, i), title(grid, i).toLowerCase().contains("river"));
        }
        View cell = grid.getAdapter().getView(0, null, grid);
        CharSequence shown = ((TextView) cell.findViewById(R.id.online_service_title)).getText();
        // Exactly one colour span marks the keyword within the title.
        assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ForegroundColorSpan.class).length);

        search.setQuery("volcano", true);
        final View noResults = activity.findViewById(R.id.search_result_no_contents_youtube_layout);
        // A query with no matches leaves the grid empty and shows the no-results layout instead.
        waitFor(() -> noResults.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPlaylistOfTheAccountOpensWithItsVideos() throws Exception {
        addAccount(true);
        YtSubFileListActivity activity = open(0, 14, null);
        final GridView grid = fragment(activity).getGridView();
        waitFor(() -> grid.getCount() == 2);
        // Clicking a playlist row starts this same activity for that playlist; Robolectric only
        // records the intent, so the test builds the next activity from it.
        fragment(activity).onGridItemClick(grid, grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(15, next.getIntExtra("service_type", 0));
        assertEquals("PLdinner", next.getStringExtra("service_name"));
        final GridView playlist = fragment(Robolectric.buildActivity(YtSubFileListActivity.class, next).setup().get())
                .getGridView();
        waitFor(() -> playlist.getCount() == 3);
        assertEquals("Quick tomato soup", title(playlist, 0));
    }

    @Test
    public void playingAnItemOpensTheYoutubeAppOrWarnsWhenItIsDisabled() throws Exception {
        // Registering the YouTube app's package lets the fragment hand playback to it.
        shadowOf(context.getPackageManager()).installPackage(packageInfo("com.google.android.youtube"));
        addAccount(true);
        YtSubFileListActivity activity = open(0, 10, "citywalks");
        final GridView grid = fragment(activity).getGridView();
        waitFor(() -> grid.getCount() == 5);
        fragment(activity).onGridItemClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("com.google.android.youtube", play.getPackage());
        // The watch link is built from the server's base URL, with the feed path replaced by the
        // watch path and the video's id.
        assertEquals(server.getBaseUrl().replace("/feeds/api/", "/watch?v=cw05"), play.getDataString());

        // With the YouTube app disabled by the user, a click only shows the toast and starts
        // nothing.
        context.getPackageManager().setApplicationEnabledSetting("com.google.android.youtube",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        fragment(activity).onGridItemClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(context.getString(R.string.youtube_turn_off_disabled_setting), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mobileDataAsksFirstAndRemembersDontAsk() throws Exception {
        shadowOf(context.getPackageManager()).installPackage(packageInfo("com.google.android.youtube"));
        addAccount(true);
        // With mobile data connected and Wi-Fi off, the first online action asks before going
        // ahead.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        YtSubFileListActivity activity = open(0, 10, "kitchenlab");
        final GridView grid = fragment(activity).getGridView();
        waitFor(() -> grid.getCount() == 4);
        fragment(activity).onGridItemClick(grid, grid.getAdapter().getView(1, null, grid), 1, 1);
        NetworkInfoDialog dialog = (NetworkInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is started while the dialog is open.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ((CheckBox) dialog.findViewById(R.id.network_checkbox)).setChecked(true);
        // Ticking the checkbox before confirming stores the choice; running the looper then lets
        // the confirmed playback start.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // The stored choice makes isDataNetworkEnabled report false from then on.
        assertFalse(NetworkUtil.isDataNetworkEnabled(context));
    }

    private static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    @Test
    public void propertiesShowTheFeedsViewsAndLikes() throws Exception {
        addAccount(true);
        YtSubFileListActivity activity = open(0, 10, "natureclips");
        final GridView grid = fragment(activity).getGridView();
        waitFor(() -> grid.getCount() == 20);
        // Chooses Properties for row 0 as if from its long-press menu.
        fragment(activity).onContextItemSelected(contextItem(R.id.youtube_context_menu_properties, grid, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PropertiesDialog);
        ListView list = listIn(dialog.getWindow().getDecorView());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            text.append(((TextView) row.findViewById(R.id.youtube_propertiesBottomText)).getText()).append('\n');
        }
        // The bottom texts of the dialog's rows are joined with newlines, so this checks that the
        // title row is directly followed by the author row.
        assertTrue(text.toString(), text.toString().contains("Waterfall morning\nnatureclips\n"));
        // The counts are shown with digit grouping, as in 4,151.
        assertTrue(text.toString(), text.toString().contains("4,151") && text.toString().contains("233"));
    }

    @Test
    public void shareListsTheTextTargetsAndSendsTheVideoLink() throws Exception {
        addAccount(true);
        YtSubFileListActivity activity = open(0, 10, "citywalks");
        final GridView grid = fragment(activity).getGridView();
        waitFor(() -> grid.getCount() == 5);
        // Registered after the list has loaded; the chooser below lists apps that resolve a
        // plain-text ACTION_SEND.
        addShareTarget();
        Intent sent = share(activity, grid, 0);
        assertEquals("com.example.notes.Share", sent.getComponent().getClassName());
        assertEquals(server.getBaseUrl().replace("/feeds/api/", "/watch?v=cw05"), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A notes app that takes shared text. */
    private void addShareTarget() {
        ResolveInfo notes = new ResolveInfo();
        notes.nonLocalizedLabel = "Notes";
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.name = "com.example.notes.Share";
        notes.activityInfo.packageName = "com.example.notes";
        notes.activityInfo.applicationInfo = new ApplicationInfo();
        notes.activityInfo.applicationInfo.packageName = "com.example.notes";
        // The shadow package manager answers an intent matching this one's action and type with
        // the notes entry.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), notes);
    }

    /** Picks share from the row's long-press menu and the first target of the chooser. */
    private static Intent share(YtSubFileListActivity activity, GridView grid, int position) {
        fragment(activity).onContextItemSelected(contextItem(R.id.youtube_context_menu_share, grid, position));
        ListView targets = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The chooser must offer exactly the one registered target before its first row is
        // clicked.
        assertEquals(1, targets.getAdapter().getCount());
        targets.performItemClick(targets.getAdapter().getView(0, null, targets), 0, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareFromALongPressSendsThePressedRowsVideo() throws Exception {
        addAccount(true);
        YtSubFileListActivity activity = open(0, 10, "citywalks");
        final GridView grid = fragment(activity).getGridView();
        waitFor(() -> grid.getCount() == 5);
        title(grid, 4); // the last row bound leaves the cursor on it
        addShareTarget();
        // Row 1 is shared after row 4 was bound, so the sent link must come from the pressed row's
        // position rather than from wherever the cursor was left.
        Intent sent = share(activity, grid, 1);
        assertEquals(server.getBaseUrl().replace("/feeds/api/", "/watch?v=cw04"), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theFirstListOfAProcessOpensOnWifi() throws Exception {
        NetworkChecker.networkState = 0; // as a new process holds it
        addAccount(true);
        YtSubFileListActivity activity = open(0, 10, "kitchenlab");
        // The list stays open rather than finishing on the first screen of a new process.
        assertFalse(activity.isFinishing());
        final GridView grid = fragment(activity).getGridView();
        waitFor(() -> grid.getCount() == 4);
    }

    @Test
    public void aUsersUploadsOpenSignedOut() throws Exception {
        final GridView grid = fragment(open(0, 10, "kitchenlab")).getGridView();
        waitFor(() -> grid.getCount() == 4);
        // No account was added, so the server never received a token.
        assertTrue(server.getTokens().isEmpty());
    }

    @Test
    public void signingInSendsTheAccountsTokenAndSigningOutClosesTheList() throws Exception {
        addAccount(false);
        YtSubFileListActivity activity = open(0, 8, null);
        final GridView grid = fragment(activity).getGridView();
        shadowOf(activity).clickMenuItem(R.id.options_menu_sign_in);
        // The account chooser dialog; its positive button takes the account added above.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> grid.getCount() == 3);
        // The server recorded the account manager's token on the requests that followed.
        assertTrue(server.getTokens().contains("token-42"));
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("natureclips", ((TextView) cell.findViewById(R.id.online_subscription_name)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.options_menu_sign_out);
        assertTrue(activity.isFinishing());
        // The default here is true, so reading false means sign-out wrote the flag as false.
        assertFalse(context.getSharedPreferences("YoutubeSharedPreferences", 0).getBoolean("LogInState", true));
    }

    @Test
    public void withTheServerDownTheListReportsNoNetworkAndCloses() throws Exception {
        // The server is stopped before the activity opens, so its first load fails.
        server.stop();
        addAccount(true);
        final YtSubFileListActivity activity = open(0, 10, "natureclips");
        waitFor(() -> activity.isFinishing());
        assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIndentedSubscriptionFeedKeepsEveryEntryAndItsAuthor() throws Exception {
        // The feed is built with newlines and indentation between elements, and each entry nests
        // an author element.
        StringBuilder feed = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n<feed xmlns='http://www.w3.org/2005/Atom'"
                + " xmlns:openSearch='http://a9.com/-/spec/opensearch/1.1/'>\n  <openSearch:totalResults>2</openSearch:totalResults>\n");
        for (String name : new String[] {"natureclips", "citywalks"}) {
            feed.append("  <entry>\n    <title>").append(name).append("</title>\n    <author>\n      <name>default</name>\n")
                    .append("      <uri>http://localhost/users/default</uri>\n    </author>\n  </entry>\n");
        }
        FeedParser parser = new FeedParser(5);
        parser.parse(new ByteArrayInputStream(feed.append("</feed>\n").toString().getBytes(StandardCharsets.UTF_8)), "UTF-8");
        assertEquals(2, parser.getItemCount());
        // The second entry is checked to show that the whitespace after the first entry's nested
        // author neither cuts the list short nor shifts the author.
        VideoDetails.Page.PageItem last = ((VideoDetails) parser.getData()).getPage().getItems().get(1);
        assertEquals("citywalks", last.getTitle());
        assertEquals("default", last.getAuthor().getName());
    }
}
