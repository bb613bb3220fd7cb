/*
 * Robolectric tests of the cloud tab in the video list and of cloud playback in the player, on a
 * host that setUp builds before each test. setUp creates a temporary cloud folder, points the
 * agent and media-store system properties at folders, and registers both content providers. It
 * also fakes the model, carrier property and packages that VideoFeature checks, and routes service
 * binds to in-process services. Agent work runs on background threads and reaches the UI through
 * the main looper. So the helpers sleep and idle in rounds (settle, until, listed) instead of
 * idling once. Each test signs in by adding an account, or leaves it out, then drives clicks and
 * dialogs and checks rows, toasts, copied files or started intents.
 */
package com.almero.app.video.cloud;

import static com.almero.app.video.ui.player.VideoPlayerTest.find;
import static com.almero.app.video.ui.playlist.VideoListActivityTest.rowsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.menu.ListSettingsActivity;
import com.almero.app.video.ui.menu.PropertiesActivity;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.ui.dialog.sortpicker.SkyWheelSortingPicker;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.ui.player.VideoPlayerTest;
import com.almero.app.video.ui.playlist.VideoListActivity;
import com.almero.app.video.ui.playlist.CustomViewPager;
import com.almero.app.video.util.NetworkUtil;
import com.almero.app.video.ui.playlist.fragment.CustomImageView;
import com.almero.app.video.ui.playlist.fragment.MediaListFragment;
import com.almero.app.video.ui.playlist.loader.TCloudVideoQuery;
import com.almero.host.MediaStoreProvider;
import com.cysanix.tcloud.agent.TcloudAgent;
import com.cysanix.tcloud.agent.CloudProvider;
import com.cysanix.tcloud.service.ITcloudAgentService;
import com.cysanix.tcloud.service.ITcloudAppService;
import com.cysanix.tcloud.service.TcloudAgentService;
import com.cysanix.tcloud.service.TcloudAppService;
import com.cysanix.tcloud.service.lib.TcloudAgentApi;
import com.cysanix.tcloud.service.lib.TcloudAppApi;
import com.cysanix.tcloud.service.lib.TcloudAppStore;
import com.cysanix.tcloud.service.lib.TcloudStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * The T cloud tab on a host with the T cloud apps (the agent and app service stand-ins, the T cloud
 * provider) and a T cloud account, over a cloud folder made by the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudTabTest {

    /**
     * A fresh folder for each test holds both the cloud root and the phone's media folder, so no
     * files carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Root of the cloud. Group folders such as Trip sit directly below it.
     */
    private File cloud;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Trip gets beach.mp4 (3000 bytes) and alps.mkv (1000 bytes). Later tests check the 3000
        // after downloading and streaming.
        File trip = new File(folder.newFolder("cloud"), "Trip");
        trip.mkdirs();
        cloud = trip.getParentFile();
        write(new File(trip, "beach.mp4"), 3000);
        write(new File(trip, "alps.mkv"), 1000);
        // The agent and the media store read their roots and server from these properties.
        // tearDown clears only the server property; each setUp overwrites the roots.
        System.setProperty(TcloudAgent.ROOT_PROPERTY, cloud.getPath());
        System.setProperty(TcloudAgent.SERVER_PROPERTY, "localhost");
        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.newFolder("phone").getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(CloudProvider.class, "com.cysanix.tcloud");
        // Downloads and fetched subtitles land under the external storage directory, which
        // therefore has to read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // a T cloud phone of its carrier with the T cloud apps installed
        ShadowBuild.setModel("IM-A920S");
        // The model, carrier property and both packages must be in place before
        // initDeviceFeatures, which reads them when it runs.
        ShadowSystemProperties.override("ro.carrier", "SKT-KOR");
        for (String name : new String[] { "com.cysanix.tcloud", "com.cysanix.tcloud.agent" }) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        VideoFeature.initDeviceFeatures(app);
        // The T cloud models theme the app and the player with a vendor framework style
        // (0x010306c2, for their wifi display) that this host's framework lacks: here they take
        // the other models' theme (the flag also outlives the test, into the next application).
        Field wifiDisplay = VideoFeature.class.getDeclaredField("wifiDisplayActive");
        wifiDisplay.setAccessible(true);
        wifiDisplay.setBoolean(null, false);
        app.setTheme(android.R.style.Theme_DeviceDefault_Light);
        // From here on, binding to either action and package connects to these in-process
        // services.
        bind(ITcloudAgentService.class.getName(), "com.cysanix.tcloud.agent", TcloudAgentService.class);
        bind(ITcloudAppService.class.getName(), "com.cysanix.tcloud", TcloudAppService.class);
        // Replaces the static API objects so nothing kept from an earlier test's binding is
        // reused.
        TcloudStore.API.agentApi = new TcloudAgentApi();
        TcloudAppStore.API.appApi = new TcloudAppApi();
    }

    @After
    public void tearDown() {
        System.clearProperty(TcloudAgent.SERVER_PROPERTY);
    }

    /**
     * Creates the service through Robolectric, takes the binder from onBind, and registers it for
     * this exact intent. A bindService call must then match both the action and the package to get
     * it.
     */
    private void bind(String action, String pkg, Class<? extends android.app.Service> service) {
        Intent intent = new Intent(action).setPackage(pkg);
        IBinder binder = Robolectric.buildService(service, intent).create().get().onBind(intent);
        ShadowApplication shadow = Shadow.extract(app);
        shadow.setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(pkg, service.getName()), binder);
    }

    /**
     * The account type is the cloud app's package name. In these tests, the tab and cloud playback
     * appear only while such an account exists.
     */
    private void signIn() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@tcloud", "com.cysanix.tcloud"));
    }

    /**
     * Writes zero bytes; only the file length matters to the tests.
     */
    private static void write(File file, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** Lets the worker threads run and the main looper deliver them. */
    private static void settle() throws InterruptedException {
        // The condition never holds, so all 20 rounds run: at least 500 ms of sleep, with the main
        // looper drained after each round.
        until(20, () -> false);
    }

    /** As settle, until the condition holds (at most 5 s). */
    private static void until(int rounds, BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 25 ms and then drains the main looper, stopping early once the
        // condition holds. With 800 rounds that is up to 20 s of sleep. The loop never fails on
        // its own; callers assert afterwards.
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns 0 while the drawable has no bitmap. 0 never equals Color.RED, so a poll on the
     * colour keeps going.
     */
    private static int centerPixel(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown == null ? 0 : shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** The list of the T cloud tab. */
    private static int syncStatus(Activity activity) {
        // Reads the private syncStatus field of the first MediaListFragment by reflection, or -1
        // when there is none. The refresh test waits for the value 2.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof MediaListFragment) {
                return ReflectionHelpers.getField(fragment, "syncStatus");
            }
        }
        return -1;
    }

    /**
     * The list view of the first MediaListFragment, or null when none is attached. listed calls
     * this again on every round.
     */
    private static AbsListView cloudList(Activity activity) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof MediaListFragment) {
                return ((MediaListFragment) fragment).getListView();
            }
        }
        return null;
    }

    /** Opens the list, picks the T cloud tab and answers the data network question with OK. */
    private VideoListActivity openCloudTab() throws InterruptedException {
        // Settles after each step because the tab switch and the data-network question arrive
        // asynchronously. The question must be the latest dialog, or the test fails here.
        VideoListActivity activity = Robolectric.setupActivity(VideoListActivity.class);
        settle();
        activity.findViewById(R.id.port_tab_3).performClick();
        settle();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(question);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return activity;
    }

    /** Waits until the cloud list shows that many rows. */
    private static AbsListView listed(Activity activity, int rows) throws InterruptedException {
        // Waits for the list to be shown and to hold exactly that many child rows. The list is
        // returned whether or not that happened, so callers check the count themselves.
        until(800, () -> cloudList(activity).isShown() && cloudList(activity).getChildCount() == rows);
        return cloudList(activity);
    }

    @Test
    public void cloudTabListsTheCloudVideosWithTheirThumbnails() throws Exception {
        // A 64×48 red frame is registered for beach's path at time 0. Its thumbnail can turn red,
        // while alps has no frame.
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addFrame(new File(cloud, "Trip/beach.mp4").getPath(), 0, frame);
        signIn();
        VideoListActivity activity = openCloudTab();
        assertEquals(app.getString(R.string.tcloud),
                ((TextView) activity.findViewById(R.id.port_tab_3_text)).getText().toString());
        AbsListView list = listed(activity, 2);
        assertEquals(2, list.getAdapter().getCount());
        String rows = rowsText(list);
        assertTrue(rows, rows.contains("alps.mkv") && rows.contains("beach.mp4"));
        // Row order isn't fixed here, so beach's child index comes from the text. If alps appears
        // first, beach is child 1; otherwise it is 0.
        int beach = rows.indexOf("alps.mkv") < rows.indexOf("beach.mp4") ? 1 : 0;
        ImageView thumbnail = find(list.getChildAt(beach), CustomImageView.class);
        // Thumbnails load after the rows appear, so the test polls until the centre pixel is red.
        until(800, () -> centerPixel(thumbnail) == Color.RED);
        assertEquals(Color.RED, centerPixel(thumbnail));
    }

    @Test
    public void withoutAnAccountTheTabStaysAwayAndComesOnRestartAfterSignIn() throws Exception {
        ActivityController<VideoListActivity> controller =
                Robolectric.buildActivity(VideoListActivity.class).setup();
        settle();
        // With no account the pager holds two pages, so the cloud tab is absent.
        assertEquals(2, ((CustomViewPager) controller.get().findViewById(R.id.viewpager)).getAdapter().getCount());

        signIn();
        // After sign-in, the restart makes the list finish and start a fresh VideoListActivity.
        // Rebuilding is how the new tab appears.
        controller.pause().stop().restart();
        assertTrue(controller.get().isFinishing());
        assertEquals(VideoListActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshSyncsTheCloudsNewVideoWithoutAskingAgainOnceTold() throws Exception {
        signIn();
        VideoListActivity activity = Robolectric.setupActivity(VideoListActivity.class);
        settle();
        activity.findViewById(R.id.port_tab_3).performClick();
        settle();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) question.findViewById(R.id.network_checkbox)).setChecked(true);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        listed(activity, 2);
        assertFalse(NetworkUtil.isDataNetworkEnabled(app));
        // A refresh while the first sync still runs (status 1) is dropped by the fragment.
        until(800, () -> syncStatus(activity) == 2);

        // With nothing new in the cloud, a refresh ends in the no-update toast.
        shadowOf(activity).clickMenuItem(R.id.options_menu_tcloud_refresh);
        until(800, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.cloud_list_dialog_no_update), ShadowToast.getTextOfLatestToast());

        // A new 10-byte file makes the next refresh list 3 rows.
        write(new File(cloud, "Trip/cave.mp4"), 10);
        shadowOf(activity).clickMenuItem(R.id.options_menu_tcloud_refresh);
        AbsListView list = listed(activity, 3);
        assertSame(question, ShadowDialog.getLatestDialog());
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(rowsText(list).contains("cave.mp4"));
    }

    @Test
    public void onAPhoneWithoutMobileDataLosingWifiClosesTheDataNetworkQuestion() throws Exception {
        signIn();
        VideoListActivity activity = Robolectric.setupActivity(VideoListActivity.class);
        settle();
        activity.findViewById(R.id.port_tab_3).performClick();
        settle();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // Removing the mobile network info gives a phone with only wifi. The connectivity
        // broadcast then makes the tab dismiss the open question.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertFalse(question.isShowing());
    }

    @Test
    public void groupPickShowsOneFolderAndSortReordersTheList() throws Exception {
        // dog.mp4 in a second group, Home, brings the whole list to 3 rows.
        write(new File(folder.newFolder("cloud", "Home"), "dog.mp4"), 10);
        signIn();
        VideoListActivity activity = openCloudTab();
        listed(activity, 3);
        shadowOf(activity).clickMenuItem(R.id.options_menu_tcloud_select_group);
        AlertDialog groups = (AlertDialog) ShadowDialog.getLatestDialog();
        // The group dialog's order isn't fixed, so Trip's index is taken from the first item.
        int trip = "Trip".equals(groups.getListView().getAdapter().getItem(0)) ? 0 : 1;
        assertEquals("Trip", groups.getListView().getAdapter().getItem(trip));
        shadowOf(groups).clickOnItem(trip);
        AbsListView list = listed(activity, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(rowsText(list).contains("dog.mp4"));

        shadowOf(activity).clickMenuItem(R.id.options_menu_tcloud_sorting);
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SkyWheelSortingPicker) sort.findViewById(R.id.sortingPicker)).setCurrentTypes(1, 1); // name, descending
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new order arrives asynchronously; the poll ends once beach is listed before alps.
        until(800, () -> rowsText(list).indexOf("beach.mp4") < rowsText(list).indexOf("alps.mkv"));
        String rows = rowsText(list);
        assertTrue(rows, rows.indexOf("beach.mp4") < rows.indexOf("alps.mkv"));
    }

    @Test
    public void downloadCopiesTheVideoAndItsSubtitleToThePhoneWhenItHasRoom() throws Exception {
        // The subtitle shares beach's base name, which is how it goes along with the video.
        write(new File(cloud, "Trip/beach.smi"), 20);
        signIn();
        VideoListActivity activity = openCloudTab();
        listed(activity, 2);
        File phone = new File(Environment.getExternalStorageDirectory(), "tcloud_agent/video");

        // With no storage stats registered, the download is refused with the not-enough-space
        // toast and nothing is copied.
        downloadBeach(activity);
        assertEquals(app.getString(R.string.cloud_list_dialog_not_enough_storage_space),
                ShadowToast.getTextOfLatestToast());
        assertFalse(new File(phone, "beach.mp4").exists());

        // Registers block counts for external storage so the download now finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        downloadBeach(activity);
        // The test treats the subtitle's appearance as the sign that the video copy is done as
        // well, then checks both lengths.
        until(800, () -> new File(phone, "beach.smi").exists());
        assertEquals(app.getString(R.string.cloud_list_dialog_downloading), ShadowToast.getTextOfLatestToast());
        assertEquals(3000, new File(phone, "beach.mp4").length());
        assertEquals(20, new File(phone, "beach.smi").length());
        // Only the picked video is copied, not the rest of its group.
        assertFalse(new File(phone, "alps.mkv").exists());
    }

    @Test
    public void withVideoSyncOffOrNoNetworkTheTabSaysItCannotLoad() throws Exception {
        signIn();
        // With the sync_video preference off, the signed-in tab shows the unable-to-load text
        // instead of rows.
        app.getSharedPreferences(com.btb.tcloud.common.preferences.TcloudPreferences.PREFERENCES, 0).edit().putBoolean("sync_video", false).commit();
        VideoListActivity activity = openCloudTab();
        assertTrue(saysUnableToLoad(activity));
        assertFalse(rowsText(activity.getWindow().getDecorView()).contains("beach.mp4"));

        // With no active network, a freshly opened list's tab again cannot load and also shows the
        // no-network toast. There is no settle after the tap because saysUnableToLoad polls.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity = Robolectric.setupActivity(VideoListActivity.class);
        settle();
        activity.findViewById(R.id.port_tab_3).performClick();
        assertTrue(saysUnableToLoad(activity));
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls the window's text for the unable-to-load string and reports whether it appeared.
     */
    private boolean saysUnableToLoad(Activity activity) throws InterruptedException {
        String unable = app.getString(R.string.cloud_unable_to_load_main);
        until(800, () -> rowsText(activity.getWindow().getDecorView()).contains(unable));
        return rowsText(activity.getWindow().getDecorView()).contains(unable);
    }

    /** The bytes that the URL serves. */
    private static int fetched(String url) throws Exception {
        // Counts the bytes the agent's local server returns for the URL, to compare with the
        // file's size.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes().length;
        }
    }

    /** What the player's StreamingUrlFetcher asks for a cloud video (the player binds on resume). */
    @Test
    public void streamingUrlOfACloudVideoComesFromTheAgentOnceBound() throws Exception {
        signIn();
        assertNull(TcloudStore.API.videoSync(app)); // unbound: binds, the sync runs on connecting
        // The sync fills the provider in the background, so the test polls until both Trip videos
        // are counted.
        Uri videos = CloudAvailability.getVideosUri();
        until(800, () -> TCloudVideoQuery.countVideos(app, videos) == 2);
        Cursor beach = app.getContentResolver().query(videos, null, "title=?", new String[] { "beach" }, null);
        assertTrue(beach.moveToFirst());
        // The agent's URI for beach is built from the _id of its provider row, found by title.
        Uri uri = TcloudStore.Videos.getUriForId(beach.getLong(beach.getColumnIndex("_id")));
        beach.close();

        // The answer is JSON. Result code 200 and a localhost URL with some port serve beach's
        // full 3000 bytes.
        JSONObject answer = new JSONObject(TcloudStore.API.getStreamingUrl(app, uri));
        assertEquals(200, answer.getInt("result_code"));
        String url = answer.getString("streamingUrl");
        assertTrue(url, url.matches("http://localhost:\\d+/Trip/beach\\.mp4"));
        assertEquals(3000, fetched(url));
    }

    /** Taps beach's row in the T cloud tab and starts the player on the intent that the list builds. */
    private ActivityController<VideoPlayer> playBeach() throws Exception {
        // Every data source reports 60 000 ms of duration and no preparation delay, so playback
        // can reach STARTED without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        signIn();
        VideoListActivity activity = openCloudTab();
        AbsListView list = listed(activity, 2);
        int beach = rowsText(list).indexOf("alps.mkv") < rowsText(list).indexOf("beach.mp4") ? 1 : 0;
        // Tapping the row brings up the data-network question; answering OK lets the list start
        // the player.
        list.performItemClick(list.getChildAt(beach), beach, list.getItemIdAtPosition(beach));
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(800, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The player is built on the exact intent the list started, so it sees the same extras.
        assertTrue(intent.hasExtra("from_tcloud_list")); // the play list rides in CursorItemMapper here
        ActivityController<VideoPlayer> controller = Robolectric.buildActivity(VideoPlayer.class, intent).setup();
        VideoPlayer player = VideoPlayerTest.surface(controller.get());
        until(800, () -> playing(player));
        return controller;
    }

    /**
     * A NullPointerException here means no media player exists yet, which counts as not playing.
     */
    private static boolean playing(VideoPlayer player) {
        try {
            return VideoPlayerTest.media(player).getState() == ShadowMediaPlayer.State.STARTED;
        } catch (NullPointerException noMediaPlayerYet) {
            return false;
        }
    }

    @Test
    public void tappingACloudRowPlaysItsStreamingUrlWithItsSubtitleFetchedBeside() throws Exception {
        write(new File(cloud, "Trip/beach.smi"), 20);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        VideoPlayer player = playBeach().get();
        assertEquals(ShadowMediaPlayer.State.STARTED, VideoPlayerTest.media(player).getState());
        // beach's streaming URL, marked for the device's own codecs
        String url = ReflectionHelpers.getField(VideoPlayerTest.media(player).getDataSource(), "dataSource");
        assertTrue(url, url.matches("dlna\\+http://localhost:\\d+/Trip/beach\\.mp4"));
        // Without the "dlna+" prefix, the URL serves beach's 3000 bytes.
        assertEquals(3000, fetched(url.substring("dlna+".length())));
        File subtitle = new File(Environment.getExternalStorageDirectory(), "tcloud_agent/video/beach.smi");
        // The subtitle is fetched asynchronously into the same folder that downloads use. It needs
        // the storage room registered above.
        until(800, subtitle::exists);
        assertEquals(20, subtitle.length());
    }

    @Test
    public void thePlayerEndsOnResumeOnceTheAccountIsGone() throws Exception {
        ActivityController<VideoPlayer> controller = playBeach();
        // Pausing alone does not end the player. Removing the account and then resuming does, with
        // the not-allowed toast.
        controller.pause();
        assertFalse(controller.get().isFinishing());
        shadowOf(AccountManager.get(app)).removeAllAccounts();
        controller.resume();
        assertTrue(controller.get().isFinishing());
        assertEquals(app.getString(R.string.cloud_video_not_allowed_playing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void propertiesOfACloudRowShowItsTitleGroupSizeDurationFormatAndDate() throws Exception {
        // A duration of 83 000 ms is 83 s, shown as 00:01:23.
        ShadowMediaMetadataRetriever.addMetadata(new File(cloud, "Trip/beach.mp4").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "83000");
        signIn();
        VideoListActivity activity = openCloudTab();
        AbsListView list = listed(activity, 2);
        list.getChildAt(rowsText(list).indexOf("alps.mkv") < rowsText(list).indexOf("beach.mp4") ? 1 : 0).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // properties
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PropertiesActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(PropertiesActivity.class, started).setup();
        settle();

        // Joins each property row as "title=value|", so one string can be searched for every
        // expected pair.
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            rows.append(((TextView) row.findViewById(R.id.propertiesTopText)).getText()).append('=')
                    .append(((TextView) row.findViewById(R.id.propertiesBottomText)).getText()).append('|');
        }
        String shown = rows.toString();
        assertTrue(shown, shown.contains(app.getString(R.string.properties_title) + "=beach|"));
        assertTrue(shown, shown.contains(app.getString(R.string.cloud_properties_group) + "=Trip|"));
        assertTrue(shown, shown.contains(app.getString(R.string.properties_filesize) + "="
                + VideoUtil.formatFileSize(app, 3000) + "|"));
        assertTrue(shown, shown.contains(app.getString(R.string.properties_duration) + "=00:01:23|"));
        assertTrue(shown, shown.contains(app.getString(R.string.properties_format) + "=video/mp4|"));
        // The date comes from the device date format applied to the file's modification time. The
        // trailing space is there because more follows the date in that row.
        String day = DateFormat.getDateFormat(app).format(new Date(new File(cloud, "Trip/beach.mp4").lastModified()));
        assertTrue(shown, shown.contains(app.getString(R.string.properties_dateadded) + "=" + day + " "));
    }

    /**
     * Opens the list settings from the list's menu and taps their T cloud account row, after
     * checking its caption; answers the intent that the tap starts.
     */
    private Intent tapAccountRow(VideoListActivity list, String caption) {
        // Finds the row whose map item has the cloud title, checks its caption, taps it and
        // returns what the settings screen started. It throws if there is no such row.
        shadowOf(list).clickMenuItem(R.id.options_menu_settings);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ListSettingsActivity.class.getName(), intent.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(ListSettingsActivity.class, intent).setup().get();
        ListView rows = find(settings.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof java.util.Map
                    && app.getString(R.string.tcloud).equals(((java.util.Map) rows.getItemAtPosition(i)).get("title"))) {
                View row = rows.getAdapter().getView(i, null, rows);
                assertEquals(caption, ((TextView) row.findViewById(R.id.list_section_complext_caption)).getText().toString());
                rows.performItemClick(row, i, i);
                return shadowOf(settings).getNextStartedActivity();
            }
        }
        throw new AssertionError("no T cloud account row");
    }

    @Test
    public void listSettingsAccountRowOpensTheStorePageOrOnceSignedOutTheTcloudApp() throws Exception {
        // Signed in, the row names the account; without the platform's account settings (this
        // host has none) the tap opens the T cloud app's store page.
        signIn();
        VideoListActivity list = openCloudTab();
        Intent opened = tapAccountRow(list, "user@tcloud");
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // This host has no account settings screen, so the tap opens the app's store page.
        assertEquals("market://details?id=com.cysanix.tcloud", opened.getDataString());

        // signed out: the tap opens the T cloud app's start screen
        ComponentName start = new ComponentName("com.cysanix.tcloud", "com.cysanix.tcloud.Main");
        // The launcher entry lets the signed-out tap resolve to the app's start screen.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(start);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(start, launcher);
        shadowOf(AccountManager.get(app)).removeAllAccounts();
        opened = tapAccountRow(list, app.getString(R.string.cloud_account_settings_description));
        assertEquals(start, opened.getComponent());
    }

    @Test
    public void signedOutTheListSettingsShowTheTcloudRowOnTheFirstOpen() throws Exception {
        VideoListActivity list = Robolectric.setupActivity(VideoListActivity.class);
        settle();
        // The caption check inside tapAccountRow is the whole assertion: even on the first open
        // after a fresh start, the row is there.
        tapAccountRow(list, app.getString(R.string.cloud_account_settings_description));
    }

    /** Long-presses beach's row, picks download and answers the data network question. */
    private void downloadBeach(VideoListActivity activity) throws InterruptedException {
        // Same index choice as elsewhere. Item 0 of the long-press menu is download, then OK
        // answers the data-network question.
        AbsListView list = cloudList(activity);
        list.getChildAt(rowsText(list).indexOf("alps.mkv") < rowsText(list).indexOf("beach.mp4") ? 1 : 0).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // download
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
