package com.almero.app.video.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.ui.dialog.VolumeDialog;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.playlist.SendPlayList;
import com.almero.app.video.ui.playlist.local.LocalListFunctions;
import com.almero.app.video.common.VideoFeature;
import com.almero.host.MediaStoreProvider;
import com.almero.host.SkySettingsProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The full-screen player, started as the list starts it, over files made by the test. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * Each test gets a fresh root, which is deleted afterwards. Files and the provider root
     * therefore never carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The only clip whose file path gets media info in setUp. The cave clip becomes playable only
     * through the content URI entries that fromTheList adds.
     */
    private File beach;

    @Before
    public void setUp() throws Exception {
        // Both clips sit in one folder, and a title sort puts beach ahead of cave. Tests that
        // expect "beach" first and "cave" next depend on this.
        File trip = folder.newFolder("Trip");
        beach = new File(trip, "beach.mp4");
        beach.createNewFile();
        new File(trip, "cave.mp4").createNewFile();
        // The provider learns its root through this system property, so the property is set ahead
        // of the provider's setup.
        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.getRoot().getPath());
        // Registers the store provider under the "media" authority, so media queries through the
        // content resolver reach this test's folder.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Code that checks the external storage state sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The MediaInfo holds a 60,000 ms duration and a 0 ms preparation delay. It is keyed by
        // this exact path string. gone.mp4 in the missing-file test has no such entry, and that
        // test relies on it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(beach.getPath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Runs only the tasks already due on the main looper and leaves the clock where it is. Delayed
     * work, such as hiding the controls, needs idleFor instead.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the player and gives it its surface, as the window would. */
    static VideoPlayer start(Intent intent) {
        // visible() attaches the window so views get laid out and have sizes. The swipe test
        // depends on this, because it reads the screen width.
        return surface(Robolectric.buildActivity(VideoPlayer.class, intent)
                .create().start().resume().visible().get());
    }

    public static VideoPlayer surface(VideoPlayer player) {
        // Robolectric never makes a real surface, so the player's callbacks on the fake holder are
        // called by hand: surfaceCreated, then surfaceChanged at 1280x720 RGBA_8888.
        SurfaceView surface = player.findViewById(R.id.surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes callbacks while running cannot
        // break the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1280, 720);
        }
        // Lets the work posted by the callbacks run before the player is handed back.
        idle();
        return player;
    }

    /** Another app's VIEW of a video file. */
    static ActivityController<VideoPlayer> viewing(File video) {
        return Robolectric.buildActivity(VideoPlayer.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/*"));
    }

    static VideoPlayer play(File video) {
        return surface(viewing(video).create().start().resume().visible().get());
    }

    public static ShadowMediaPlayer media(VideoPlayer player) {
        // Looks up the shadow of the player core's current MediaPlayer on every call rather than
        // keeping one.
        return shadowOf(player.playerCore.getMediaPlayer());
    }

    /** A control of the bottom bar that is showing (each of its layouts holds the same ids). */
    static <T extends View> T control(VideoPlayer player, int id) {
        // Searches only the flipper's showing child. The same ids also exist in its hidden
        // children, and those must not be returned.
        ViewFlipper bar = player.findViewById(R.id.flipper_bottomLayout);
        return bar.getCurrentView().findViewById(id);
    }

    /**
     * A depth-first, pre-order search for the first ListView; it returns null when there is none.
     * The loop condition checks instanceof on every pass, so a view that is not a group skips the
     * loop.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void tap(View view) {
        // The down and up events share one downTime and lie 50 ms apart at (10, 10), which the
        // views read as a single tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    @Test
    public void playsAVideoFromItsIntentWithItsTitle() {
        VideoPlayer player = play(beach);
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());
        // A VIEW of a file shows the file name with its extension. List-started tests expect the
        // title column instead, e.g. "beach".
        assertEquals("beach.mp4", ((TextView) player.findViewById(R.id.titleView)).getText().toString());
    }

    @Test
    public void playPauseControlPausesAndResumes() {
        VideoPlayer player = play(beach);
        // The first tap shows the controls. control() reads the bottom bar's showing layout, so
        // the tap must come first.
        tap(player.findViewById(R.id.videoLayout));
        View toggle = control(player, R.id.pauseBtn);
        // The same view both pauses and resumes: the first click leaves the shadow PAUSED, the
        // second STARTED.
        toggle.performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, media(player).getState());
        toggle.performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());
    }

    @Test
    public void mediaPlayPauseKeyPausesAndResumes() {
        ActivityController<VideoPlayer> controller = viewing(beach);
        VideoPlayer player = surface(controller.create().start().resume().visible().get());
        controller.windowFocusChanged(true); // keys reach the player while its window has focus
        for (ShadowMediaPlayer.State expected : new ShadowMediaPlayer.State[] {
                ShadowMediaPlayer.State.PAUSED, ShadowMediaPlayer.State.STARTED}) {
            // Each pass sends a full down/up pair. The first pair is expected to pause and the
            // second to resume.
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            idle();
            assertEquals(expected, media(player).getState());
        }
    }

    @Test
    public void aShortAudioFocusLossPausesUntilTheFocusReturns() {
        VideoPlayer player = play(beach);
        // The shadow AudioManager records the player's last focus request, and its listener is
        // called directly.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) player.getSystemService(
                Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // Only a transient loss is tested here. A following GAIN must restart playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, media(player).getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());
    }

    @Test
    public void seekBarSeeks() {
        VideoPlayer player = play(beach);
        tap(player.findViewById(R.id.videoLayout));
        SeekBar bar = control(player, R.id.seekBar);
        // Calls the registered listener itself with fromUser true, in the same start, change, stop
        // order as a drag. Calling setProgress alone would report the change as not from the user.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(500);
        listener.onProgressChanged(bar, 500, true);
        listener.onStopTrackingTouch(bar);
        idle();
        int position = player.playerCore.getMediaPlayer().getCurrentPosition();
        // The window assumes progress runs over a maximum of 1,000. Then 500 of 1,000 over the
        // 60,000 ms clip is 30,000 ms, and the extra second leaves room for any playback after the
        // seek.
        assertTrue(String.valueOf(position), position >= 30000 && position < 31000);
    }

    /** The list's play list, as a tap on its first row leaves it, and the list's intent. */
    static Intent fromTheList() {
        // Prepares SendPlayList's static lists before rows are added, because every caller
        // rebuilds the list from the store.
        SendPlayList.initLists();
        // Rows are sorted by title, so beach becomes item 0 and cave item 1, as a tap on the
        // list's first row would leave them.
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                VideoUris.contentUri, null, null, null, "title")) {
            while (rows.moveToNext()) {
                SendPlayList.addItem(SendPlayList.createItem(RuntimeEnvironment.getApplication(), rows));
                // List items play through their content URI (contentUri plus _id), which the
                // shadow treats as a separate data source. Each row therefore gets its own 60,000
                // ms entry.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ContentUris.withAppendedId(
                        VideoUris.contentUri, rows.getLong(rows.getColumnIndex("_id"))).toString()),
                        new ShadowMediaPlayer.MediaInfo(60000, 0));
            }
        }
        // buildPlayerIntent is given a plain set-up Activity as its context. The intent's data is
        // the first item's content URI, which later tests update and query.
        return LocalListFunctions.buildPlayerIntent(Robolectric.setupActivity(Activity.class));
    }

    @Test
    public void holdingFastForwardSeeksForwardRepeatedly() {
        VideoPlayer player = play(beach);
        tap(player.findViewById(R.id.videoLayout));
        View ff = control(player, R.id.ffBtn);
        long down = SystemClock.uptimeMillis();
        // The down event is held while idleFor advances the clock by 2,100 ms, so any repeat the
        // button posts runs several times before the up event.
        ff.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ff.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        int position = player.playerCore.getMediaPlayer().getCurrentPosition();
        // A single click moves the position to between 10,000 and 11,000 ms, as the click test
        // shows. Passing 10,000 means the hold seeked more than once.
        assertTrue(String.valueOf(position), position > 10000);
    }

    @Test
    public void volumeButtonOpensTheVolumeDialogWithTheMusicVolume() {
        VideoPlayer player = play(beach);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // The music volume is set before the dialog opens, so the dialog must read the current
        // stream volume rather than a stored one.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        tap(player.findViewById(R.id.videoLayout));
        player.findViewById(R.id.volumeBtn).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VolumeDialog);
        assertTrue(dialog.isShowing());
        // The volume text must show the step 7 that was set on the stream just above.
        assertEquals("7", ((TextView) dialog.findViewById(R.id.volumeStepText)).getText().toString());
    }

    @Test
    public void rotationKeepsPlayingFromThePosition() {
        ActivityController<VideoPlayer> controller = viewing(beach);
        VideoPlayer player = surface(controller.create().start().resume().visible().get());
        // The shadow player's position advances with the looper clock, so 10 s of idling leaves it
        // near 10,000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        RuntimeEnvironment.setQualifiers("+land");
        // The test keeps using the same player object afterwards. It therefore expects the
        // activity to handle the landscape change itself, without being recreated.
        controller.configurationChange(player.getResources().getConfiguration());
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());
        int position = player.playerCore.getMediaPlayer().getCurrentPosition();
        // The position must stay within a second of the 10 s reached before the rotation, and
        // playback must go on.
        assertTrue(String.valueOf(position), position >= 10000 && position < 11000);
    }

    @Test
    public void touchLockKeepsTheControlsAway() throws InterruptedException {
        VideoPlayer player = play(beach);
        View screen = player.findViewById(R.id.videoLayout);
        tap(screen);
        // The lock is pressed while the controls are showing. It must hide them immediately.
        player.findViewById(R.id.holdBtn).performClick();
        idle();
        View controls = player.findViewById(R.id.flipper_bottomLayout);
        assertFalse(controls.isShown());
        Thread.sleep(500); // the skin tells a double tap by the wall clock (450 ms)
        // A tap on the locked screen, followed by 1 s of delayed work, must still leave the
        // controls hidden and the video playing.
        tap(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(controls.isShown());
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());
    }

    @Test
    public void recreationResumesFromThePosition() {
        ActivityController<VideoPlayer> controller = viewing(beach);
        surface(controller.create().start().resume().visible().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // recreate() destroys the activity and builds a new instance, whose view tree has a new
        // fake holder. That holder needs the surface callbacks again.
        VideoPlayer player = surface(controller.recreate().get());
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());
        int position = player.playerCore.getMediaPlayer().getCurrentPosition();
        // The new instance must continue from the 10 s reached before recreation, within one
        // second.
        assertTrue(String.valueOf(position), position >= 10000 && position < 11000);
    }

    @Test
    public void swipingUpOnTheRightRaisesTheVolume() {
        ActivityController<VideoPlayer> controller = viewing(beach);
        VideoPlayer player = surface(controller.create().start().resume().visible().get());
        // The swipe is read only while the window has focus; the side-drag test covers the
        // opposite case.
        controller.windowFocusChanged(true);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        View screen = player.findViewById(R.id.videoLayout);
        // 10 px from the right edge, which puts the drag on the volume side of the screen.
        int x = screen.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 400, 0));
        // 30 moves of 10 px each take y from 400 to 100, i.e. 300 px upwards, 10 ms apart. The
        // volume must rise from 3 to above 8.
        for (int y = 390; y >= 100; y -= 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 100, 0));
        idle();
        assertTrue(String.valueOf(audio.getStreamVolume(AudioManager.STREAM_MUSIC)),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 8);
    }

    @Test
    public void aSideDragWhileTheWindowLacksFocusLeavesThePosition() {
        ActivityController<VideoPlayer> controller = viewing(beach);
        VideoPlayer player = surface(controller.create().start().resume().visible().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // With focus taken away, a horizontal drag of 300 px, from x 100 to 400 in 30 moves, must
        // not pull the position back from the 10 s already played.
        controller.windowFocusChanged(false);
        View screen = player.findViewById(R.id.videoLayout);
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int x = 110; x <= 400; x += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 400, 300, 0));
        idle();
        int position = player.playerCore.getMediaPlayer().getCurrentPosition();
        assertTrue(String.valueOf(position), position >= 10000);
    }

    @Test
    public void topBarShowsTheBatteryLevelAndTheClock() {
        Context app = RuntimeEnvironment.getApplication();
        // Turns on the numeric battery display that the top bar reads from system settings.
        Settings.System.putInt(app.getContentResolver(), "display_battery_level_in_number", 1);
        // Sent as a sticky broadcast before the player starts, so a battery receiver the player
        // registers gets it at once: level 57 of scale 100, shown as "57%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        VideoPlayer player = play(beach);
        tap(player.findViewById(R.id.videoLayout));
        View bar = player.findViewById(R.id.customActionBar_Layout);
        assertEquals("57%", ((TextView) bar.findViewById(R.id.battery_text)).getText().toString());
        // The pattern only asks for an H:MM time somewhere in the text, so it passes with both
        // 12-hour and 24-hour formats.
        assertTrue(((TextView) bar.findViewById(R.id.clock_text)).getText().toString().matches(".*\\d:\\d\\d.*"));
        // without the screenshot app neither its button nor the speed button shows
        assertFalse(bar.findViewById(R.id.screenshotLayout).isShown() || bar.findViewById(R.id.playSpeedLayout).isShown());
    }

    @Test
    public void thePopupPlayersHandOverGoesOnFromItsPosition() {
        Bundle state = new Bundle();
        // The popup player's hand-over bundle carries a position of 20,000 ms and a play state of
        // 1 under these keys.
        state.putInt("current_position", 20000);
        state.putInt("current_playstate", 1);
        // The list's intent is reused with the popup player's action and its extras. Its data
        // stays the beach row's content URI.
        Intent intent = fromTheList().setAction("com.almero.app.video.VIEW")
                .putExtra("from_aot_list_multiple", true).putExtra("aot_video_palyinfo_bundle", state);
        // The popup player keeps its position as the video's bookmark when it hands over.
        ContentValues bookmark = new ContentValues();
        // The same 20,000 ms is written to the row's bookmark column through the store provider.
        bookmark.put("bookmark", 20000);
        RuntimeEnvironment.getApplication().getContentResolver().update(intent.getData(), bookmark, null, null);
        VideoPlayer player = start(intent);
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());
        int position = player.playerCore.getMediaPlayer().getCurrentPosition();
        // Playback must start within a second of 20,000 ms.
        assertTrue(String.valueOf(position), position >= 20000 && position < 21000);
    }

    @Test
    public void completionMovesToTheNextVideoOfTheList() {
        VideoPlayer player = start(fromTheList());
        assertEquals("beach", ((TextView) player.findViewById(R.id.titleView)).getText().toString());

        // 61 s covers the 60,000 ms clip and its completion, then the start of the next item. A
        // list-started title is the title column, "cave", without an extension.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("cave", ((TextView) player.findViewById(R.id.titleView)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());
    }

    @Test
    public void aSingleItemListHoldsItsItemWhileAnEarlierListIsStillShared() {
        // Leaves a two-item list in SendPlayList's statics while a one-item manager is built.
        fromTheList(); // the list of an earlier session stays shared
        SendPlayList.Item item = new SendPlayList.Item(42L, 60000L, 0L, 0L, 0, "alps", null, 0L, "Trip", null);
        PlayerListManager single = new PlayerListManager(item, RuntimeEnvironment.getApplication());
        // The count and the URI must come from the single item, not from the shared list: 1 item,
        // and DEFAULT_BASE_URI with id 42 appended.
        assertEquals(1, single.getTotalNum3());
        assertEquals(ContentUris.withAppendedId(VideoUris.DEFAULT_BASE_URI, 42), single.getCurrentUri());
    }

    @Test
    public void aVideoPickedFromThePlaylistPlays() {
        VideoPlayer player = start(fromTheList());
        // clickMenuItem takes a menu item id. This player's menu uses id 1 for the playlist, 2 for
        // share, 3 for properties, 4 for settings and 5 for subtitle settings, as these tests use
        // them.
        assertTrue(shadowOf(player).clickMenuItem(1));
        idle();
        Dialog playlist = ShadowDialog.getLatestDialog();
        // Window focus is given to the dialog by hand before its list is read.
        playlist.onWindowFocusChanged(true);
        idle();
        ListView rows = listIn(playlist.getWindow().getDecorView());
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is cave in the title order from fromTheList. Picking it must switch the title and
        // keep the shadow player STARTED.
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        idle();
        assertEquals("cave", ((TextView) player.findViewById(R.id.titleView)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());
    }

    @Test
    public void shareFromTheMenuSendsTheVideo() {
        Intent intent = fromTheList();
        VideoPlayer player = start(intent);
        assertTrue(shadowOf(player).clickMenuItem(2));
        idle();
        // The started activity is a wrapper whose EXTRA_INTENT holds the SEND intent. The stream
        // must be the list item's content URI, with type video/mp4.
        Intent started = shadowOf(player).getNextStartedActivity();
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(intent.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/mp4", send.getType());
    }

    @Test
    public void shareAndPropertiesWorkWhenTheCaptionFileCameWithTheIntent() throws Exception {
        // The caption file path arrives as an intent extra. Share (id 2) and properties (id 3)
        // must still work with it set.
        VideoPlayer player = start(fromTheList().putExtra("com.almero.app.video.caption_file_path", captionsBesideBeach().getPath()));
        assertTrue(shadowOf(player).clickMenuItem(2));
        idle();
        assertNotNull(shadowOf(player).getNextStartedActivity());
        assertTrue(shadowOf(player).clickMenuItem(3));
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fastForwardAndRewindClicksSeekAStep() {
        VideoPlayer player = play(beach);
        tap(player.findViewById(R.id.videoLayout));
        // One click seeks forward by 10 s, to 10,000–11,000 ms. One rewind click then brings the
        // position back under 1,000 ms, so both steps are the same size.
        control(player, R.id.ffBtn).performClick();
        idle();
        int forward = player.playerCore.getMediaPlayer().getCurrentPosition();
        assertTrue(String.valueOf(forward), forward >= 10000 && forward < 11000);
        control(player, R.id.rewBtn).performClick();
        idle();
        int back = player.playerCore.getMediaPlayer().getCurrentPosition();
        assertTrue(String.valueOf(back), back < 1000);
    }

    @Test
    public void thePositionIsKeptOnExitAndPlaybackResumesThere() {
        Intent intent = fromTheList();
        ActivityController<VideoPlayer> first = Robolectric.buildActivity(VideoPlayer.class, intent);
        VideoPlayer player = surface(first.create().start().resume().visible().get());
        // Seeks through the player core directly, so no controls are involved.
        player.playerCore.seekTo(30000);
        idle();
        // A full pause, stop and destroy is what leaves the bookmark in the store.
        first.pause().stop().destroy();
        try (Cursor row = player.getContentResolver().query(intent.getData(), new String[] {"bookmark"}, null, null, null)) {
            row.moveToFirst();
            // The stored bookmark may differ from 30,000 by up to 1,000 ms.
            assertEquals(30000, row.getInt(0), 1000);
        }
        // A second start with the same intent must resume from the stored bookmark.
        int resumed = start(intent).playerCore.getMediaPlayer().getCurrentPosition();
        assertTrue(String.valueOf(resumed), resumed >= 30000 && resumed < 31000);
    }

    @Test
    public void aMissingFileShowsTheErrorDialog() {
        // gone.mp4 is never created, and it has no media info entry.
        VideoPlayer player = play(new File(beach.getParentFile(), "gone.mp4"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.popup_msg_text)).getText().toString();
        // The message starts with the unknown-error text and names the file. The activity stays
        // open behind the dialog.
        assertTrue(message, message.startsWith(player.getString(R.string.video_error_text_unknown)));
        assertTrue(message, message.contains("gone.mp4"));
        assertFalse(player.isFinishing());
    }

    @Test
    public void controlsShowOnTapAndHideAfterTheirDelay() throws InterruptedException {
        VideoPlayer player = play(beach);
        View screen = player.findViewById(R.id.videoLayout);
        View controls = player.findViewById(R.id.flipper_bottomLayout);
        tap(screen);
        assertTrue(controls.isShown());
        // After 5 s of delayed work the controls must be hidden, so their hide delay is at most 5
        // s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(controls.isShown());
        Thread.sleep(500); // the skin tells a double tap by the wall clock (450 ms)
        tap(screen);
        assertTrue(controls.isShown());
    }

    // Speed, repeat, screen mode, settings and properties.

    @Test
    @Config(shadows = PlaybackParamsShadow.class)
    public void speedRateReachesThePlayerAndNoRateIsNormalSpeed() {
        // The skin's speed buttons call this; they show only with the screenshot app (not on this host).
        VideoPlayer player = play(beach);
        // The rate is in tenths: 8 becomes a speed of 0.8. A negative rate of -1 means normal
        // speed, 1.0.
        player.setPlaySpeedRate(8);
        assertEquals(0.8f, player.playerCore.getMediaPlayer().getPlaybackParams().getSpeed(), 0.001f);
        player.setPlaySpeedRate(-1);
        assertEquals(1f, player.playerCore.getMediaPlayer().getPlaybackParams().getSpeed(), 0.001f);
    }

    /** A device's player: a non-zero speed in the playback params starts it, as MediaPlayer's does. */
    @org.robolectric.annotation.Implements(android.media.MediaPlayer.class)
    public static class SpeedStartsShadow extends PlaybackParamsShadow {
        @org.robolectric.annotation.Implementation
        protected void setPlaybackParams(android.media.PlaybackParams params) {
            super.setPlaybackParams(params);
            // A zero speed leaves the player state as it was. Any other speed calls start(), so
            // setting a speed while paused would otherwise resume playback.
            if (params.getSpeed() != 0f) {
                start();
            }
        }
    }

    @Test
    @Config(shadows = SpeedStartsShadow.class)
    public void aSpeedPickedWhilePausedKeepsTheVideoPaused() {
        VideoPlayer player = play(beach);
        tap(player.findViewById(R.id.videoLayout));
        // Pauses through the control first. With the shadow above, setting 0.8 alone would start
        // playback, so the assertion passes only if the player ends up paused.
        control(player, R.id.pauseBtn).performClick();
        idle();
        player.setPlaySpeedRate(8);
        idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, media(player).getState());
    }

    private static SharedPreferences preferences() {
        // The player's shared preferences file, opened in mode 0 (MODE_PRIVATE).
        return RuntimeEnvironment.getApplication().getSharedPreferences("VideoSharedPreferences", 0);
    }

    @Test
    public void repeatAllGoesBackToTheFirstVideoAndRepeatOffEnds() {
        // Repeat mode 2 repeats the whole list: 122 s covers both 60 s clips plus margin, so the
        // list wraps back to beach.
        preferences().edit().putInt("repeat_mode", 2).commit();
        VideoPlayer player = start(fromTheList());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));
        assertEquals("beach", ((TextView) player.findViewById(R.id.titleView)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());

        // Mode 0 turns repeat off. The same 122 s then runs past both clips, and the player must
        // be finishing.
        preferences().edit().putInt("repeat_mode", 0).commit();
        player = start(fromTheList());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));
        assertTrue(player.isFinishing());
    }

    @Test
    public void repeatOneChosenInTheSettingsIsAppliedOnReturn() {
        VideoPlayer player = start(fromTheList());
        assertTrue(shadowOf(player).clickMenuItem(4));
        idle();
        android.app.AlertDialog settings = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The first Spinner in the settings dialog is the repeat choice. Position 1 is stored as
        // repeat_mode 1.
        android.widget.Spinner repeat = find(settings.getWindow().getDecorView(), android.widget.Spinner.class);
        repeat.setSelection(1);
        idle();
        settings.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, preferences().getInt("repeat_mode", 0));
        // With repeat one, 61 s brings the same clip back instead of cave.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("beach", ((TextView) player.findViewById(R.id.titleView)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());
    }

    /** A .smi of two languages (Korean and English) beside the video. */
    private File captionsBesideBeach() throws Exception {
        // The captions use the video's base name with a .smi extension, in the same folder.
        File captions = new File(beach.getParentFile(), "beach.smi");
        // The shared SMI text is written as EUC-KR bytes, the encoding the parser is expected to
        // read.
        java.nio.file.Files.write(captions.toPath(),
                com.almero.app.video.ui.player.subtitle.SubtitlesTest.SMI.getBytes("EUC-KR"));
        return captions;
    }

    /** The video with its captions beside it, read. */
    private VideoPlayer playingWithCaptions() throws Exception {
        captionsBesideBeach();
        VideoPlayer player = play(beach);
        // Waits for the parsed captions before returning, so the tests never read an empty
        // subtitle state.
        PlayerPartsTest.await(player::hasSubtitles); // the parser reads the file on its own thread
        return player;
    }

    /** The subtitle settings dialog, opened from the menu. */
    private static android.app.AlertDialog subtitleSettings(VideoPlayer player) {
        // Id 5 opens the subtitle settings dialog.
        assertTrue(shadowOf(player).clickMenuItem(5));
        idle();
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theSubtitleLanguagePickedInTheSettingsIsTheOneShown() throws Exception {
        VideoPlayer player = playingWithCaptions();
        android.app.AlertDialog settings = subtitleSettings(player);
        // The language choice is the dialog's SkySpinner. Entry 0 must read "Korean".
        android.widget.Spinner language = find(settings.getWindow().getDecorView(), com.almero.app.video.ui.menu.SkySpinner.class);
        assertEquals("Korean", language.getAdapter().getItem(0));
        language.setSelection(0);
        idle();
        settings.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // PlayerPartsTest.at is given 1,500 ms and a predicate that the shown text equals the
        // Korean line exactly.
        PlayerPartsTest.at(player, 1500, "안녕"::equals);
    }

    @Test
    public void withoutTheInfoPanelTheSettingsSyncShowsThePanelWhoseTapShiftsTheCaptionsOneStep() throws Exception {
        // initDeviceFeatures overwrites VideoFeature's statics from the set model, so it runs
        // inside keepingFeatures, which restores them afterwards.
        keepingFeatures(() -> {
            ShadowBuild.setModel("IM-A840S"); // no info panel, so no sync list: the sync panel
            VideoFeature.initDeviceFeatures(RuntimeEnvironment.getApplication());
            try {
                VideoPlayer player = playingWithCaptions();
                android.app.AlertDialog settings = subtitleSettings(player);
                ArrayList<View> sync = new ArrayList<>();
                // Finds the dialog views that show the sync text for a 0 offset. The first of them
                // is the sync entry.
                settings.getWindow().getDecorView().findViewsWithText(sync,
                        com.almero.app.video.util.VideoUtil.getSubtitlesSyncOffsetText(player, 0), View.FIND_VIEWS_WITH_TEXT);
                sync.get(0).performClick();
                idle();
                // Clicking the entry must close the dialog and show the player's own sync panel.
                assertFalse(settings.isShowing());
                assertTrue(player.findViewById(R.id.subtitlesSyncLayout).isShown());
                tap(player.findViewById(R.id.sync_next_image));
                // One tap on next moves the offset by 1,000 ms, which the panel shows as "+1.0".
                assertEquals(1000, player.getSubtitlesSyncOffset());
                assertEquals("+1.0", ((TextView) player.findViewById(R.id.sync_text)).getText().toString());
                // the caption of 1 s to 3 s now shows from 2 s to 4 s
                PlayerPartsTest.at(player, 3500, shown -> shown.contains("Hello"));
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so they are rethrown as an
                // AssertionError and still fail the test.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void screenModeButtonCyclesThroughTheModesAndKeepsThem() {
        VideoPlayer player = play(beach);
        tap(player.findViewById(R.id.videoLayout));
        // Starting from mode 0, three clicks go 1, 2 and then back to 0. The default of -1 in the
        // read makes a missing key fail.
        for (int mode : new int[] {1, 2, 0}) {
            control(player, R.id.screenZoomModeLeftBtn).performClick();
            idle();
            assertEquals(mode, preferences().getInt("display_screen_mode", -1));
        }
    }

    @Test
    public void propertiesShowTheVideo() {
        VideoPlayer player = start(fromTheList());
        // Id 3 opens the properties dialog. Its list must hold at least one row for the clip.
        assertTrue(shadowOf(player).clickMenuItem(3));
        idle();
        Dialog properties = ShadowDialog.getLatestDialog();
        assertTrue(properties.isShowing());
        assertTrue(listIn(properties.getWindow().getDecorView()).getAdapter().getCount() > 0);
    }

    @Test
    public void aUsedUpDivxRentalStopsWithTheExpiredMessage() {
        VideoPlayer player = play(beach);
        // Both counts are 5, so the asserted message is the same whichever byte holds which count.
        media(player).invokeInfoListener(34322, 5 << 8 | 5); // the engine's rental info: used 5 of 5
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog text must be the expired-rental string with the two counts filled in.
        assertEquals(String.format(player.getString(R.string.divx_rental_expired_with_count), 5, 5),
                ((TextView) dialog.findViewById(R.id.popup_msg_text)).getText().toString());
    }

    /** The first view of the type in the view's tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The same depth-first, pre-order search as listIn, for any view type. The view itself is
        // checked before its children.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ShadowMediaPlayer.State after(VideoPlayer player, Intent broadcast) {
        // The broadcast is delivered on the main looper, so idle() must run before the state is
        // read.
        player.sendBroadcast(broadcast);
        idle();
        return media(player).getState();
    }

    @Test
    public void headphonesUnpluggedPause() {
        VideoPlayer player = play(beach);
        // A becoming-noisy broadcast must pause playback.
        assertEquals(ShadowMediaPlayer.State.PAUSED,
                after(player, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)));
    }

    /** A video on the card, where the player counts it as removable. */
    private static File onTheCard() throws Exception {
        // Placed at the root of the external storage directory and given its own 60,000 ms entry.
        File video = new File(Environment.getExternalStorageDirectory(), "card.mp4");
        video.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        return video;
    }

    @Test
    public void removingTheCardFinishesThePlayerWithItsMessage() throws Exception {
        File video = onTheCard();
        VideoPlayer player = play(video);
        // The eject broadcast's data is the card folder's file: URI.
        after(player, new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(video.getParentFile())));
        assertTrue(player.isFinishing());
        assertEquals(player.getString(R.string.sdcard_unmounted), ShadowToast.getTextOfLatestToast());
        // The toast count is reset, so the later check counts only the toasts from the unmount.
        ShadowToast.reset();
        after(player, new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(video.getParentFile())));
        // The unmount that follows an eject must not show the message a second time.
        assertEquals("the message is shown once", 0, ShadowToast.shownToastCount());
    }

    @Test
    public void anAlmostEmptyBatteryStopsThePlayerWithItsMessage() {
        VideoPlayer player = play(beach);
        // Level 4 on no power must pause, toast and finish. This intent carries no scale extra,
        // unlike the top-bar test's.
        assertEquals(ShadowMediaPlayer.State.PAUSED, after(player, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 4).putExtra(BatteryManager.EXTRA_PLUGGED, 0)));
        assertEquals(player.getString(R.string.msg_low_battery), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        ShadowToast.reset();
        // A further drop to 3 must not repeat the message.
        after(player, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 3));
        assertEquals("the message is shown once", 0, ShadowToast.shownToastCount());
    }

    @Test
    public void theOpenStatusBarPanelHoldsTheControlsAndItsClosingHidesThemWithTheStatusBar() {
        VideoPlayer player = play(beach);
        View controls = player.findViewById(R.id.flipper_bottomLayout);
        tap(player.findViewById(R.id.videoLayout));
        // With the status bar panel open, the shown controls must outlast 5 s of delayed work.
        after(player, new Intent("com.almero.statusbar.fully.opened"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(controls.isShown());
        // The flag is set first, so the closing must clear it, not merely leave it unset.
        player.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        after(player, new Intent("com.almero.statusbar.fully.closed"));
        int flags = player.getWindow().getAttributes().flags;
        // Masking both flags must leave FULLSCREEN alone: set, with FORCE_NOT_FULLSCREEN cleared.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags
                & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After the closing, the usual hide delay applies again.
        assertFalse(controls.isShown());
    }

    @Test
    public void theHomeKeyShowsTheStatusBar() {
        VideoPlayer player = play(beach);
        after(player, new Intent("com.almero.intent.action.HOME_KEY_PRESS"));
        // The home key broadcast must leave FORCE_NOT_FULLSCREEN set on the window.
        assertTrue((player.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
    }

    @Test
    public void theBrowsersStartPlaysItsUrl() {
        // The open intent carries the calling app's name and an NW value of 1. The clip itself
        // comes later by broadcast.
        VideoPlayer player = start(new Intent("android.lgt.intent.action.ACTION_OPEN_MOVPLAYER")
                .putExtra("App", "AndroidWebViewer").putExtra("NW", 1));
        // The URL extra is the beach path, so the shadow's media info applies. Sub carries a
        // title.
        after(player, new Intent("android.lgt.intent.action.ACTION_START_MOVPLAYER")
                .putExtra("URL", beach.getPath()).putExtra("Sub", "Beach"));
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // After the 60 s clip ends, the last app broadcast must be the play-ended event.
        assertEquals("android.lgt.intent.event.EVENT_PLAY_ENDED", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void theBrowsersStreamOutlastsTheOpeningsTimeOutAndAnErrorIsReportedToTheBrowser() {
        VideoPlayer player = start(new Intent("android.lgt.intent.action.ACTION_OPEN_MOVPLAYER")
                .putExtra("App", "AndroidBrowser").putExtra("NW", 1));
        after(player, new Intent("android.lgt.intent.action.ACTION_START_MOVPLAYER").putExtra("URL", beach.getPath()));
        // After 16 s the player must still be open and playing; a running stream is not cut off by
        // the opening's time-out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(player.isFinishing());
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());

        // A what of 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN, which is reported as "ERROR_UNKNOWN".
        media(player).invokeErrorListener(1, 0);
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent report = sent.get(sent.size() - 1);
        assertEquals("android.lgt.intent.event.EVENT_PLAY_ENDED", report.getAction());
        assertEquals("ERROR_UNKNOWN", report.getStringExtra("ErrorCode"));
    }

    @Test
    public void closingTheCoverPauses() {
        VideoPlayer player = play(beach);
        // A lid state of false must pause playback, unless the window-cover settings below are on.
        assertEquals(ShadowMediaPlayer.State.PAUSED,
                after(player, new Intent("android.intent.action.LID_STATE").putExtra("value", false)));
    }

    @Test
    public void windowCoverClosingShowsTheMiniControlsWhosePlayButtonToggles() throws Exception {
        // The model set inside windowCover feeds VideoFeature's statics, so the run is wrapped to
        // restore them.
        keepingFeatures(this::windowCover);
    }

    /** Runs a test part whose device (model, packages) sets VideoFeature's statics, then restores them. */
    public static void keepingFeatures(Runnable part) throws Exception {
        // Saves the current value of every static, non-final field. Object values are kept by
        // reference, not copied. Final fields are skipped, because setting them would fail.
        java.util.Map<java.lang.reflect.Field, Object> features = new java.util.HashMap<>();
        for (java.lang.reflect.Field f : VideoFeature.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                features.put(f, f.get(null));
            }
        }
        // The finally block restores the fields even when the part throws or an assertion fails.
        try {
            part.run();
        } finally {
            for (java.util.Map.Entry<java.lang.reflect.Field, Object> e : features.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
        }
    }

    private void windowCover() {
        ShadowBuild.setModel("IM-A920S");
        // Registers the settings provider so the two settings rows can be inserted and read.
        Robolectric.setupContentProvider(SkySettingsProvider.class, SkySettingsProvider.AUTHORITY);
        Uri settings = Uri.parse("content://" + SkySettingsProvider.AUTHORITY);
        // Both settings are set to "1"; with them on, closing the lid keeps playing.
        for (String name : new String[] {"SMC_Use", "SMC_UseMovie"}) {
            ContentValues row = new ContentValues();
            row.put("_name", name);
            row.put("_value", "1");
            RuntimeEnvironment.getApplication().getContentResolver().insert(settings, row);
        }
        VideoPlayer player = play(beach);
        assertEquals(ShadowMediaPlayer.State.STARTED,
                after(player, new Intent("android.intent.action.LID_STATE").putExtra("value", false)));
        // The mini controls must be visible after the lid closes.
        View mini = player.findViewById(R.id.smartCoverModeLayout);
        assertEquals(View.VISIBLE, mini.getVisibility());
        // Searching inside the mini layout finds its own pauseBtn, not the bottom bar's view with
        // the same id.
        mini.findViewById(R.id.pauseBtn).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, media(player).getState());
        mini.findViewById(R.id.pauseBtn).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());
    }
    // Sound effects, calls, beam and the widget, as this host's features leave them.

    @Test
    public void withoutTheSliderHardwareAHeadsetOpensNoSurroundToggle() {
        // QVSS comes only with the slider models' hardware (VideoFeature.isSliderEnabled).
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setWiredHeadsetOn(true);
        // The headset was plugged in before the player started, which matters when the player
        // reads the headset state at start.
        VideoPlayer player = play(beach);
        tap(player.findViewById(R.id.videoLayout));
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(player);
        // A RoboMenu is filled by the player's own onCreateOptionsMenu, so item visibility can be
        // checked without an action bar.
        player.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_toggleQVss).isVisible());
        assertFalse(player.findViewById(R.id.qvssOnOffBtn).isShown());
        // No QVSS manager is made without the slider feature, and playback goes on.
        assertEquals(null, player.getQvssManager());
        assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());
    }

    /** A wired headset plugged in; VideoUtil keeps the first AudioManager it was given: this test's. */
    private static AudioManager wiredHeadset() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setWiredHeadsetOn(true);
        ReflectionHelpers.setStaticField(com.almero.app.video.util.VideoUtil.class, "audioManager", audio);
        return audio;
    }

    @Test
    public void onASliderModelWithAHeadsetTheSettingsSoundEffectSwitchTogglesTheSurround() throws Exception {
        keepingFeatures(() -> {
            wiredHeadset();
            try {
                // Turns the slider feature on by reflection. keepingFeatures restores it
                // afterwards.
                java.lang.reflect.Field slider = VideoFeature.class.getDeclaredField("sliderEnabled");
                slider.setAccessible(true);
                slider.set(null, true);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            VideoPlayer player = play(beach);
            // This host's skin keeps the QVSS button's top bar hidden and the action bar item off:
            // the toggle is the settings' sound effect switch, which shows the state it left.
            for (boolean on : new boolean[] {true, false}) {
                // Id 4 opens the settings dialog; its first Switch must be the one labelled with
                // the sound effect string.
                assertTrue(shadowOf(player).clickMenuItem(4));
                idle();
                android.app.AlertDialog settings = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
                android.widget.Switch soundEffect = find(settings.getWindow().getDecorView(), android.widget.Switch.class);
                assertEquals(player.getString(R.string.sound_effect),
                        find((View) soundEffect.getParent(), TextView.class).getText().toString());
                // The first pass expects the switch off and turns it on; the second expects it on
                // and turns it off. The manager must follow each choice.
                assertEquals(!on, soundEffect.isChecked());
                soundEffect.setChecked(on);
                settings.getButton(Dialog.BUTTON_POSITIVE).performClick();
                idle();
                assertEquals(on, player.getQvssManager().isEnabled());
            }
            assertEquals(ShadowMediaPlayer.State.STARTED, media(player).getState());
        });
    }

    @Test
    public void onTheSideBarModelTheNxpEffectFollowsTheHeadset() throws Exception {
        keepingFeatures(() -> {
            // The side-bar model with nxp_mode on must enable the effect at start with the headset
            // in.
            ShadowBuild.setModel("PTL21");
            VideoFeature.initDeviceFeatures(RuntimeEnvironment.getApplication()); // as the app's start reads the model
            AudioManager audio = wiredHeadset();
            RuntimeEnvironment.getApplication().getSharedPreferences("VideoSharedPreferences", 0)
                    .edit().putBoolean("nxp_mode", true).commit();
            VideoPlayer player = play(beach);
            assertTrue(player.getAudioEffectManager().isEnabled());
            // Each pass sets the headset state and then sends the plug broadcast with the same
            // state. Enabled must follow: 0 gives off, 1 gives on.
            for (int plugged : new int[] {0, 1}) {
                audio.setWiredHeadsetOn(plugged == 1);
                after(player, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", plugged));
                assertEquals(plugged == 1, player.getAudioEffectManager().isEnabled());
            }
        });
    }

    @Test
    public void onADualScreenModelTheExtremeVolumeBroadcastSwitchesTheEffectOfThePlayingVideo() throws Exception {
        keepingFeatures(() -> {
            ShadowBuild.setModel("IM-A840S");
            VideoFeature.initDeviceFeatures(RuntimeEnvironment.getApplication());
            // With the high-volume setting at 1 before start, the extreme-volume effect must be
            // enabled.
            Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "speaker_high_volume_mode", 1);
            VideoPlayer player = play(beach);
            // The effect objects are private, so they are read by field name.
            Object effects = ReflectionHelpers.getField(player, "audioEffect");
            assertTrue(ReflectionHelpers.<android.media.audiofx.QXtremeVolume>getField(effects, "qxtremeVolume").getEnabled());
            for (boolean on : new boolean[] {false, true}) {
                // The status extra switches the playing video's effect off and then on again.
                after(player, new Intent("almero.intent.action.qsound_extreme_volume_mode").putExtra("status", on));
                assertEquals(on, ReflectionHelpers.<android.media.audiofx.QXtremeVolume>getField(effects, "qxtremeVolume").getEnabled());
            }
        });
    }

    @Test
    public void aCallInProgressKeepsThePlayerFromStartingWithItsMessage() {
        // The call is off-hook before the player starts, so the player must finish at once with
        // the calling message.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        VideoPlayer player = play(beach);
        assertTrue(player.isFinishing());
        assertEquals(player.getString(R.string.video_not_allowed_playing_while_calling),
                ShadowToast.getTextOfLatestToast());
    }

    /** An NFC adapter of a device that still beams (Android 14 dropped it): keeps the pushed uris. */
    @org.robolectric.annotation.Implements(android.nfc.NfcAdapter.class)
    public static class BeamShadow extends org.robolectric.shadows.ShadowNfcAdapter {
        /**
         * Static, so it is read after the activity is gone. It is cleared before each use because
         * statics outlive a test.
         */
        static Uri[] pushed;

        @org.robolectric.annotation.Implementation
        protected void setBeamPushUris(Uri[] uris, Activity activity) {
            // Keeps the array instead of handing it to a platform adapter.
            pushed = uris;
        }
    }

    @Test
    @Config(shadows = BeamShadow.class)
    public void withTheSmartBeamAppThePlayingFileIsOfferedToBeam() throws Exception {
        // Installs a package under the beam app's name. The feature check finds the beam app by
        // package name.
        android.content.pm.PackageInfo beamApp = new android.content.pm.PackageInfo();
        beamApp.packageName = "com.almero.app.smartbeam";
        beamApp.applicationInfo = new android.content.pm.ApplicationInfo();
        beamApp.applicationInfo.packageName = beamApp.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(beamApp);
        // Reports NFC as present, so the beam path can run.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        BeamShadow.pushed = null;
        keepingFeatures(() -> {
            // Feature statics are read again with the package installed, inside keepingFeatures so
            // they are restored afterwards.
            VideoFeature.initDeviceFeatures(RuntimeEnvironment.getApplication()); // as the app's start finds its packages
            play(beach);
        });
        // Exactly one URI is pushed: the file: URI of the playing clip.
        assertEquals(1, BeamShadow.pushed.length);
        assertEquals(Uri.fromFile(beach), BeamShadow.pushed[0]);
    }

    /** The home screen's widget as it shows after the player left: updated as the launcher asks. */
    private static String widgetTitle() {
        Context app = RuntimeEnvironment.getApplication();
        android.appwidget.AppWidgetManager manager = android.appwidget.AppWidgetManager.getInstance(app);
        // Creates a widget instance for the provider with its layout, which gives it an id.
        int id = shadowOf(manager).createWidget(
                com.almero.app.video.widget.VideoWidgetProvider.class, R.layout.video_widget_layout);
        // The update goes only to this app's package and names just the new widget id.
        app.sendBroadcast(new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName()).putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        idle();
        // Reads the title from the view the shadow manager holds for the id.
        return ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.widget_title)).getText().toString();
    }

    @Test
    public void leavingThePlayerShowsTheVideoOnTheWidget() {
        ActivityController<VideoPlayer> played = Robolectric.buildActivity(VideoPlayer.class, fromTheList());
        surface(played.create().start().resume().visible().get());
        // A pause alone is enough for the widget to show the list's first title, "beach".
        played.pause();
        assertEquals("beach", widgetTitle());
    }
}
