/*
 * Drives AOTVideoService end to end under Robolectric: setUp writes two small video files into a
 * temporary folder, serves them through MediaStoreProvider and registers a 60-second length for
 * each with ShadowMediaPlayer. Each test opens the popup in one of two ways: through the
 * full-screen player's mini-mode button (miniMode), or through the AlwaysOnTopManager with a view
 * mode (start). It then makes the window's surfaces by hand (surfacesCreated), because Robolectric
 * creates none, and acts on the window with synthetic taps, drags, pinches, broadcasts or
 * notification PendingIntents. Most helpers end with settle, so queued work has run before
 * anything is asserted. playing() folds the player's state into a single string, so one assertion
 * checks both whether it plays and which video.
 */
package com.almero.app.video.aot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.display.DisplayManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.alwaysontop.AlwaysOnTopManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.aot.player.AOTPlayerManager;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.ui.playlist.VideoListActivity;
import com.almero.app.video.ui.playlist.local.SortManager;
import com.almero.host.AlwaysOnTopHost;
import com.almero.host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import android.media.audiofx.QXtremeVolume;
import org.robolectric.util.ReflectionHelpers;
import com.almero.app.video.common.VideoFeature;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The always-on-top popup player: started through the platform's manager as the full-screen
 * player's mini-mode button does (the video, its state and view mode 2 left in the application),
 * or in list mode; played by its controls and by its notification's commands; handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class AOTVideoServiceTest {
    /**
     * Flattened component name of the popup service, passed to every AlwaysOnTopManager call
     * below.
     */
    private static final String NAME = "com.almero.app.movie/com.almero.app.video.aot.AOTVideoService";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public AlwaysOnTopHost host = new AlwaysOnTopHost();

    private VideoApplication app;
    private AlwaysOnTopManager manager;

    @Before
    public void setUp() throws Exception {
        // Both files go in one folder, so list mode sees exactly two rows; tapRow asserts that
        // count.
        File trip = folder.newFolder("Trip");
        write(new File(trip, "alps.mp4"));
        write(new File(trip, "beach.mp4"));
        // The root is set before the provider is set up on the next line, so it is already in
        // place when the provider is created.
        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Marks external storage as mounted for any code that checks storage state before reading
        // media.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = (VideoApplication) RuntimeEnvironment.getApplication();
        // Ids 1 and 2 are the ones the tests pass to video(); MediaInfo(60000, 0) gives each a
        // 60000 ms duration and no preparation delay, which is why positions such as 30000 and
        // 59000 are reachable.
        for (int id = 1; id <= 2; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video(id)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        manager = (AlwaysOnTopManager) app.getSystemService("alwaysontop");
    }

    /**
     * The 1000 zero bytes only give the file a nonzero size; playback length comes from the
     * MediaInfo registered in setUp.
     */
    private static void write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1000]);
        }
    }

    /**
     * Builds the media-store content URI for a row id by appending it as the last path segment,
     * for example id 2 gives the external video URI ending in "/2".
     */
    private static Uri video(long id) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * Twenty rounds of a 25 ms real sleep followed by draining the main looper, about half a
     * second in all. The sleeps give work on other threads time to post back, and each idle runs
     * whatever those posts queued. A single idle could assert before such results arrive.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The display's side: the shown windows' surfaces are made, as the compositor does. */
    private static void surfacesCreated() throws InterruptedException {
        for (Dialog window : ShadowDialog.getShownDialogs()) {
            surfacesCreated(window.getWindow().getDecorView());
        }
        settle();
    }

    /**
     * Walks the view tree depth first and, for each SurfaceView, calls every registered callback
     * with surfaceCreated and then surfaceChanged at the view's own size (format 0). Players that
     * wait for a surface before starting only begin once this has run.
     */
    private static void surfacesCreated(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfacesCreated(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The full-screen player playing the video at the position, its surface made. */
    private static VideoPlayer player(Intent intent, int position) throws InterruptedException {
        // Drives the activity through create, start, resume and visible so that its views have
        // been laid out before their surfaces are made.
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent)
                .create().start().resume().visible().get();
        surfacesCreated(player.getWindow().getDecorView());
        settle();
        // A position of 0 skips the seek, so the video stays at its start.
        if (position > 0) {
            player.seekTo2(position);
            settle();
        }
        return player;
    }

    /** The player's mini-mode button (its action bar's), with its controls shown by a tap. */
    private AOTVideoService miniMode(long id, int position) throws Exception {
        return miniMode(player(new Intent(Intent.ACTION_VIEW).setDataAndType(video(id), "video/*"), position));
    }

    /**
     * The tap first shows the controls so that the mini-mode button can be clicked. The player
     * must then be finishing, and the service instance is fetched only after settle, once the
     * start has been processed.
     */
    private AOTVideoService miniMode(VideoPlayer player) throws Exception {
        tap(player.findViewById(R.id.videoLayout));
        player.findViewById(R.id.aotBtn).performClick();
        settle();
        assertTrue(player.isFinishing());
        AOTVideoService service = host.running(AOTVideoService.class);
        // Surfaces are made after the service is running, because its window only becomes a shown
        // dialog at that point.
        surfacesCreated();
        return service;
    }

    /**
     * The view mode travels in the "aot_view_mode" option; the tests here pass 1 for list mode.
     */
    private AOTVideoService start(int viewMode) throws Exception {
        Bundle options = new Bundle();
        options.putInt("aot_view_mode", viewMode);
        manager.startAlwaysOnTopEx(NAME, options);
        settle();
        AOTVideoService service = host.running(AOTVideoService.class);
        surfacesCreated();
        return service;
    }

    /**
     * One DOWN/UP pair 50 ms apart at (50, 50) in the view's coordinates, short enough to count as
     * a tap.
     */
    private static void tap(View view) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        settle();
    }

    /** Taps the video to show the controls where they are hidden, then clicks the button. */
    private static void click(AOTVideoService service, int id) throws InterruptedException {
        View button = service.getWindow().findViewById(id);
        if (!button.isShown()) {
            tap(service.getWindow().findViewById(R.id.videoLayout));
        }
        // Fails right away if even a tap on the video did not bring the button into view.
        assertTrue(button.isShown());
        button.performClick();
        settle();
    }

    /** A presentation display (a second screen) comes, as the platform reports one. */
    private void secondScreen() {
        // Adds an external display and flags it FLAG_PRESENTATION; idling the main looper delivers
        // the display-added callbacks before the next step.
        int display = ShadowDisplayManager.addDisplay("w640dp-h360dp", Display.TYPE_EXTERNAL);
        DisplayManager displays = (DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE);
        shadowOf(displays.getDisplay(display)).setFlags(Display.FLAG_PRESENTATION);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the window's list (list mode) that plays there. */
    private static void tapRow(AOTVideoService service, int row) throws InterruptedException {
        ListView list = service.getWindow().findViewById(R.id.aot_list_view);
        // The two files written in setUp, so rows 0 and 1 are the only valid arguments.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(row);
        settle();
        // A picked row starts a new player, which needs the window's surfaces made again.
        surfacesCreated();
    }

    private static String playing(AOTVideoService service) {
        AOTPlayerManager player = service.playerManager;
        // For example, a playing video 1 yields its URI string, while any stopped or paused state
        // yields "paused".
        return player.isPlaying() ? player.getContentUriString() : "paused";
    }

    @Test
    public void miniModePlaysTheSameVideoAtItsPositionAndItsControlsPauseAndPlay() throws Exception {
        // Mini mode entered 12000 ms into video 1.
        AOTVideoService service = miniMode(1, 12000);

        assertTrue(manager.isAlwaysOnTopRunning(NAME));
        assertTrue(service.getWindow().isShowing());
        assertEquals(video(1).toString(), playing(service));
        int position = service.playerManager.getCurrentPosition2();
        // The upper bound of 13000 allows for playback moving on during the settles since the
        // seek.
        assertTrue(position >= 12000 && position < 13000);

        click(service, R.id.pauseBtn);
        assertEquals("paused", playing(service));
        click(service, R.id.playBtn);
        assertEquals(video(1).toString(), playing(service));

        click(service, R.id.closeBtn);
        // The close button must both stop the always-on-top registration and end the service.
        assertFalse(manager.isAlwaysOnTopRunning(NAME));
        assertNull(host.running(AOTVideoService.class));
        assertFalse(service.getWindow().isShowing());
    }

    @Test
    public void listModeRowPlaysThereAndNextAndPreviousMoveThroughTheList() throws Exception {
        // Starts in list mode, where nothing plays until a row is tapped.
        AOTVideoService service = start(1);

        tapRow(service, 1);
        String first = playing(service);
        assertTrue(first.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()));

        click(service, R.id.ffBtn);
        String second = playing(service);
        assertTrue(second.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()));
        // ffBtn moves to the other video, and rewBtn must then return to the first one.
        assertFalse(second.equals(first));

        click(service, R.id.rewBtn);
        assertEquals(first, playing(service));
    }

    @Test
    public void onASecondScreenTheNotificationsCommandsDriveThePlayer() throws Exception {
        // The display is added before start, so the service is created with a presentation display
        // present.
        secondScreen();
        AOTVideoService service = start(1);
        tapRow(service, 0);
        String first = playing(service);

        // On a second screen the service must hold a foreground notification; its PendingIntents
        // are sent below by command().
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        command("next");
        String second = playing(service);
        assertFalse(second.equals(first));
        command("previous");
        assertEquals(first, playing(service));
        // Two togglepause commands in a row must pause and then resume the same video.
        command("togglepause");
        assertEquals("paused", playing(service));
        command("togglepause");
        assertEquals(first, playing(service));

        command("stopself");
        assertNull(host.running(AOTVideoService.class));
        // The stopself command must also remove the foreground notification.
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    /** Sends the notification's PendingIntent for the command, as a tap on its button does. */
    private void command(String name) throws Exception {
        // The action is the command prefix plus the name, for example
        // "com.almero.app.movie.servicecommand.next", aimed at the service class.
        Intent intent = new Intent("com.almero.app.movie.servicecommand." + name)
                .setClass(app, AOTVideoService.class);
        // FLAG_NO_CREATE returns null unless an equal PendingIntent (same action, component and
        // request code 0) already exists, so the assertion checks that the service really created
        // this command.
        PendingIntent sent = PendingIntent.getService(app, 0, intent, PendingIntent.FLAG_NO_CREATE);
        assertNotNull(name, sent);
        sent.send();
        host.deliverStarts();
        settle();
    }

    @Test
    public void actionButtonHandsTheVideoBackToTheFullScreenPlayerAtItsPosition() throws Exception {
        // Mini mode entered 30000 ms into video 2.
        AOTVideoService service = miniMode(2, 30000);

        click(service, R.id.actionBtn);

        Intent intent = shadowOf(app).getNextStartedActivity();
        // The hand-back uses the app's own VIEW action on the video's URI rather than ACTION_VIEW.
        assertEquals("com.almero.app.video.VIEW", intent.getAction());
        assertEquals(video(2), intent.getData());
        // the platform types the intent from its data, as the media store answers
        Intent typed = new Intent(intent).setDataAndType(intent.getData(),
                intent.resolveTypeIfNeeded(app.getContentResolver()));
        assertEquals(VideoPlayer.class.getName(),
                app.getPackageManager().resolveActivity(typed, 0).activityInfo.name);
        // Handing the video back also ends the popup.
        assertFalse(manager.isAlwaysOnTopRunning(NAME));

        VideoPlayer player = player(intent, 0);
        int position = player.getCurrentPosition2();
        // The new full-screen player must resume within one second after the popup's 30000 ms.
        assertTrue(position >= 30000 && position < 31000);
    }

    @Test
    public void onADualScreenModelTheExtremeVolumeBroadcastSwitchesTheEffectOfThePlayingSession() throws Exception {
        // The dual-screen flag is static, so the finally block resets it and later tests do not
        // run in dual-screen mode.
        VideoFeature.setDualScreenMode(true);
        try {
            AOTVideoService service = miniMode(1, 0);
            // Reads the player manager's effect holder through reflection, since the test needs
            // the effect object it uses.
            Object effects = ReflectionHelpers.getField(service.playerManager, "audioEffectManager");
            // Sends on and then off, so both switch directions are checked; the effect is read
            // again on each pass.
            for (boolean on : new boolean[] {true, false}) {
                app.sendBroadcast(new Intent("almero.intent.action.qsound_extreme_volume_mode").putExtra("status", on));
                settle();
                QXtremeVolume volume = ReflectionHelpers.getField(effects, "qxtremeVolume");
                assertEquals(on, volume.getEnabled());
            }
        } finally {
            VideoFeature.setDualScreenMode(false);
        }
    }

    @Test
    public void screenOffPausesThePlayerAndFinishAotVideoClosesTheWindow() throws Exception {
        AOTVideoService service = miniMode(1, 0);

        // Screen-off must pause the player without closing the window.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        assertEquals("paused", playing(service));

        // This broadcast, unlike screen-off, must end the service.
        app.sendBroadcast(new Intent("com.almero.app.video.action.FINISH_AOT_VIDEO"));
        settle();
        assertNull(host.running(AOTVideoService.class));
    }

    @Test
    public void onASecondScreenPlayAfterPauseGoesOnFromThePosition() throws Exception {
        secondScreen();
        AOTVideoService service = start(1);
        tapRow(service, 0);
        // Seeks directly on the player manager, bypassing the controls.
        service.playerManager.seekToMsec(12000);
        settle();

        command("togglepause");
        // A pause followed by a play must not restart the video from 0; the position is expected
        // to stay within one second after 12000.
        command("togglepause");
        int position = service.playerManager.getCurrentPosition2();
        assertTrue("" + position, position >= 12000 && position < 13000);
    }

    @Test
    public void aStopFromTheManagerSavesTheWindowAndTheNextStartResumesAtItsPosition() throws Exception {
        AOTVideoService service = miniMode(1, 12000);

        // A stop from the manager must hide the window and end the service.
        manager.stopAlwaysOnTop(NAME);
        settle();
        assertFalse(service.getWindow().isShowing());
        assertNull(host.running(AOTVideoService.class));

        // A plain start with no options must bring back the same video near 12000 ms, the position
        // saved at the stop.
        manager.startAlwaysOnTop(NAME);
        settle();
        service = host.running(AOTVideoService.class);
        surfacesCreated();
        assertEquals(video(1).toString(), playing(service));
        int position = service.playerManager.getCurrentPosition2();
        assertTrue("" + position, position >= 12000 && position < 13000);
    }

    /**
     * DOWN at the start point, one MOVE and an UP at the end point, 50 ms apart, so the view sees
     * a single continuous drag.
     */
    private static void drag(View view, int fromX, int fromY, int toX, int toY) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        settle();
    }

    @Test
    public void theSeekBarsDragSeeksAndTheSettingsButtonOpensTheSettingsDialog() throws Exception {
        AOTVideoService service = miniMode(1, 0);
        // Pausing first keeps the position where the seek puts it.
        click(service, R.id.pauseBtn);
        SeekBar bar = service.getWindow().findViewById(R.id.seekBar);
        // The seek bar's listener is called directly with fromUser true, as a drag on the bar
        // would call it.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // The test expects progress 500 to land at 30000–31000 ms of the 60000 ms video.
        listener.onProgressChanged(bar, 500, true);
        listener.onStopTrackingTouch(bar);
        settle();
        int position = service.playerManager.getCurrentPosition2();
        assertTrue("" + position, position >= 30000 && position < 31000);

        click(service, R.id.AOTSettingsBtn);
        Dialog settings = ShadowDialog.getLatestDialog();
        // The settings dialog must be a separate dialog, not the popup window itself.
        assertFalse(settings == service.getWindow());
        assertTrue(settings.isShowing());
    }

    @Test
    public void aDragMovesTheWindowAndTheCornerResizesIt() throws Exception {
        // Collects every MediaPlayer created, so the one made last, the popup's, can be reached
        // afterwards.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AOTVideoService service = miniMode(1, 0);
        // the device's player reports the video's size once it is prepared
        MediaPlayer player = players.get(players.size() - 1);
        // The video size is delivered by calling the listener the code registered on the
        // MediaPlayer, read through reflection.
        Field sizes = MediaPlayer.class.getDeclaredField("mOnVideoSizeChangedListener");
        sizes.setAccessible(true);
        ((MediaPlayer.OnVideoSizeChangedListener) sizes.get(player)).onVideoSizeChanged(player, 640, 360);
        settle();
        WindowManager.LayoutParams before = new WindowManager.LayoutParams();
        // The attributes are copied because getAttributes returns the live object, which the drag
        // changes.
        before.copyFrom(service.getWindow().getWindow().getAttributes());
        // The drag from (50, 50) to (150, 120) moves by 100 and 70, so the window's x and y must
        // grow by exactly those amounts.
        drag(service.getWindow().findViewById(R.id.videoLayout), 50, 50, 150, 120);
        WindowManager.LayoutParams after = service.getWindow().getWindow().getAttributes();
        assertEquals(before.x + 100, after.x);
        assertEquals(before.y + 70, after.y);

        View video = (View) service.getWindow().findViewById(R.id.videoLayout).getParent();
        int width = video.getLayoutParams().width;
        // The corner handle dragged 40 px to the right must widen the video's container by exactly
        // 40 px.
        drag(service.getWindow().findViewById(R.id.resizeAOTFrameBtn), 50, 50, 90, 90);
        assertEquals(width + 40, video.getLayoutParams().width);
    }

    @Test
    public void theSubtitleButtonTurnsTheSmiBesideTheVideoOffAndOn() throws Exception {
        // The .smi file is named after alps.mp4 and sits in the same folder, beside video 1.
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "Trip/alps.smi"))) {
            // A caption starts at 0 ms and is blanked by &nbsp; at 59000 ms, so at position 0 the
            // caption text is shown.
            out.write(("<SAMI><BODY><SYNC Start=0><P Class=KRCC>Hello alps\n"
                    + "<SYNC Start=59000><P Class=KRCC>&nbsp;\n</BODY></SAMI>\n").getBytes("UTF-8"));
        }
        AOTVideoService service = miniMode(1, 0);
        View button = service.getWindow().findViewById(R.id.AOTSubtitlesBtn);
        assertTrue(button.isEnabled());
        TextView text = service.getWindow().findViewById(R.id.subtitlesTextView);
        assertEquals("Hello alps", text.getText().toString());
        click(service, R.id.AOTSubtitlesBtn);
        // The first click must empty the caption text, and the second must bring it back at the
        // same position.
        assertEquals("", text.getText().toString());
        click(service, R.id.AOTSubtitlesBtn);
        assertEquals("Hello alps", text.getText().toString());
    }

    /** Holds the button down for the time, as a finger does, and lets it go. */
    private static void hold(View button, long millis) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the main looper's clock by millis with the finger still down, so delayed repeat
        // callbacks run as they would while a button is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The UP event carries the advanced uptime, so the press lasts the full time.
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
    }

    @Test
    public void holdingFastForwardAndRewindInTheWindowSeekRepeatedly() throws Exception {
        AOTVideoService service = miniMode(1, 30000);
        // Pausing keeps playback from adding to the seek distance being measured.
        click(service, R.id.pauseBtn);
        hold(service.getWindow().findViewById(R.id.ffBtn), 2100);
        int position = service.playerManager.getCurrentPosition2();
        // About two seconds of holding from 30000 ms must move the position more than 4000 ms
        // forward, more than a single step.
        assertTrue("" + position, position > 34000);

        hold(service.getWindow().findViewById(R.id.rewBtn), 2100);
        int back = service.playerManager.getCurrentPosition2();
        // Rewind is measured from the position reached by the fast-forward, not from 30000.
        assertTrue("" + back, back < position - 4000);
    }

    @Test
    public void onASecondScreenTheHideButtonHidesTheWindowAndTheNotificationShowsItAgain() throws Exception {
        AOTVideoService alone = miniMode(1, 0);
        // With no second screen the hide button is GONE; that popup is closed so that the next
        // start gets a fresh service.
        assertEquals(View.GONE, alone.getWindow().findViewById(R.id.hideBtn).getVisibility());
        alone.getWindow().findViewById(R.id.closeBtn).performClick();
        settle();
        secondScreen();
        AOTVideoService service = start(1);
        tapRow(service, 0);
        String first = playing(service);

        // Hiding must keep the same video playing while the window is not shown.
        click(service, R.id.hideBtn);
        assertFalse(service.getWindow().isShowing());
        assertEquals(first, playing(service));
        // The visible command from the notification must show the window again.
        command("visible");
        assertTrue(service.getWindow().isShowing());
        assertEquals(first, playing(service));
    }

    /** The device's player reports the video's size, as it does once prepared. */
    private static void sizeReported(MediaPlayer player, int width, int height) throws Exception {
        Field sizes = MediaPlayer.class.getDeclaredField("mOnVideoSizeChangedListener");
        sizes.setAccessible(true);
        ((MediaPlayer.OnVideoSizeChangedListener) sizes.get(player)).onVideoSizeChanged(player, width, height);
        settle();
    }

    /** Two fingers on a row of the view, moved apart from one span to the other. */
    private static void pinch(View view, int from, int to) throws InterruptedException {
        // Uses 10 px steps; for example from 200 to 300 this gives MOVE events at spans 210, 220
        // and so on up to 300, ten in all.
        pinch(view, from, to, 10);
    }

    /**
     * The sequence is: first finger down at (10, 50), second finger down as pointer index 1 at the
     * starting span, MOVEs widening the span, pointer 1 up at the final span, then the last finger
     * up.
     */
    private static void pinch(View view, int from, int to, int step) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 50, 0));
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
        // With step 4 and 200 to 300 the loop sends 25 moves; a span beyond `to` is never sent.
        for (int span = from + step; span <= to; span += step) {
            view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, span));
        }
        view.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 50, 0));
        settle();
    }

    /**
     * Two pointers with ids 0 and 1 on the row y = 50, with x at 10 and 10 + span, so the distance
     * between the fingers equals span.
     */
    private static MotionEvent fingers(long down, int action, float span) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            at[i].x = 10 + (i == 0 ? 0 : span);
            at[i].y = 50;
        }
        // Precision 1 in both directions and zero for metaState, buttonState, device, edge flags,
        // source and flags.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theWindowOpensInTheShapeTheFullScreenPlayerKnewAPinchResizesItAndAReopenKeepsIt() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        VideoPlayer full = player(new Intent(Intent.ACTION_VIEW).setDataAndType(video(1), "video/*"), 0);
        // The size reaches the full-screen player before mini mode, so the popup can open in that
        // 640:360 shape.
        sizeReported(players.get(players.size() - 1), 640, 360);
        AOTVideoService service = miniMode(full);
        View video = (View) service.getWindow().findViewById(R.id.videoLayout).getParent();
        ViewGroup.LayoutParams size = video.getLayoutParams();
        // Width/height must be within 0.02 of 640/360, about 1.78.
        assertEquals(640.0 / 360, (double) size.width / size.height, 0.02);

        int width = size.width;
        pinch(service.getWindow().findViewById(R.id.videoLayout), 200, 300);
        // Widening the pinch by 100 px must grow the window by more than 50 px.
        assertTrue("" + video.getLayoutParams().width, video.getLayoutParams().width > width + 50);
        width = video.getLayoutParams().width;

        // A stop and a plain start from the manager must bring back the pinched width with the
        // same aspect ratio.
        manager.stopAlwaysOnTop(NAME);
        settle();
        manager.startAlwaysOnTop(NAME);
        settle();
        service = host.running(AOTVideoService.class);
        video = (View) service.getWindow().findViewById(R.id.videoLayout).getParent();
        size = video.getLayoutParams();
        assertEquals(width, size.width);
        assertEquals(640.0 / 360, (double) size.width / size.height, 0.02);
    }

    @Test
    public void aSlowPinchAddsUpAndResizesTheWindow() throws Exception {
        AOTVideoService service = miniMode(1, 0);
        View video = (View) service.getWindow().findViewById(R.id.videoLayout).getParent();
        int width = video.getLayoutParams().width;
        // Each 4 px move on its own may be small; the test expects the moves to add up to more
        // than 50 px of width.
        pinch(service.getWindow().findViewById(R.id.videoLayout), 200, 300, 4); // 4 px a move
        assertTrue("" + video.getLayoutParams().width, video.getLayoutParams().width > width + 50);
    }

    @Test
    public void inListModeTheExButtonPlaysTheListAndTheActionButtonOpensTheVideoList() throws Exception {
        AOTVideoService service = start(1);
        // In list mode this button is visible before anything plays, and clicking it must start a
        // video from the list.
        View ex = service.getWindow().findViewById(R.id.aot_ex_btn);
        assertTrue(ex.isShown());
        ex.performClick();
        settle();
        surfacesCreated();
        assertTrue(playing(service).startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()));

        // The player's ex button goes back to the list view.
        click(service, R.id.exBtn);
        assertTrue(service.getWindow().findViewById(R.id.aot_list_view).isShown());
        // The action button is fetched from the service, not by id, and in list mode it must open
        // VideoListActivity and end the popup.
        service.getActionBtn().performClick();
        settle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.almero.app.video.ui.playlist.VideoListActivity", intent.getComponent().getClassName());
        assertEquals(VideoListActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertFalse(manager.isAlwaysOnTopRunning(NAME));
    }

    @Test
    public void inListModeEachRowPickedAfterThePlayersExButtonPlays() throws Exception {
        AOTVideoService service = start(1);
        // Rows 1, 0, 1 check that returning to the list and picking again works each time,
        // including a row already played.
        for (int row : new int[] {1, 0, 1}) {
            ListView list = service.getWindow().findViewById(R.id.aot_list_view);
            assertTrue(list.isShown());
            // The expected URI comes from the adapter's row id, so the check does not depend on
            // the list's order.
            long id = list.getAdapter().getItemId(row);
            tapRow(service, row);
            assertEquals(video(id).toString(), playing(service));
            click(service, R.id.exBtn);
            // the list reloads 30 ms later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void aPlaybackErrorEndsThePopupFromTheFullPlayerAndMovesTheListModeOn() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        miniMode(1, 0);
        // the device's player reports that the video can't be played
        shadowOf(players.get(players.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        settle();
        assertNull(host.running(AOTVideoService.class));

        // in list mode the error moves on to the next video, and the player's finish keeps the window
        AOTVideoService service = start(1);
        tapRow(service, 0);
        String first = playing(service);
        // In list mode the same kind of error must move on to another video instead.
        shadowOf(players.get(players.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        settle();
        surfacesCreated();
        assertFalse(playing(service).equals(first));
        // The player-only finish broadcast must leave the always-on-top registration running.
        app.sendBroadcast(new Intent("com.almero.app.video.action.FINISH_AOT_PLAYER_ONLY"));
        settle();
        assertTrue(manager.isAlwaysOnTopRunning(NAME));
    }

    @Test
    public void aSortChangeReordersTheListMode() throws Exception {
        // Gives alps.mp4 a fixed modification time that differs from that of beach.mp4, which was
        // just written, so a sort by time has a defined order.
        assertTrue(new File(folder.getRoot(), "Trip/alps.mp4").setLastModified(1500000000000L));
        AOTVideoService service = start(1);
        ListView list = service.getWindow().findViewById(R.id.aot_list_view);
        long first = list.getAdapter().getItemId(0);
        long second = list.getAdapter().getItemId(1);

        // The sort mode is stored and then broadcast; the list must end up with its two rows
        // swapped.
        SortManager.setSortMode(app, 1);
        SortManager.broadcastSortChange(app, 1, 1, 1);
        // the list reloads 30 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(second, list.getAdapter().getItemId(0));
        assertEquals(first, list.getAdapter().getItemId(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNotificationShowsTheVideosThumbnail() throws Exception {
        secondScreen();
        // the device's decoder gives a red frame in the middle of alps.mp4
        String path = new File(folder.getRoot(), "Trip/alps.mp4").getPath();
        // Metadata is keyed by the file path, which is what the retriever is expected to be given.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The frame time is in microseconds: 30000000 µs is 30 s, the middle of the 60000 ms
        // video.
        ShadowMediaMetadataRetriever.addFrame(path, 30000000, frame);
        AOTVideoService service = start(1);
        tapRow(service, 0);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification's RemoteViews are inflated in order to read the image it set.
        ImageView art = notification.contentView.apply(app, null).findViewById(R.id.player_albumart);
        Bitmap shown = ((BitmapDrawable) art.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The centre pixel must be near pure red; the bounds leave room for scaling or encoding,
        // and the hex colour is reported if the check fails.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 240 && Color.green(pixel) < 16);
    }

    @Test
    public void closingTheWindowKeepsTheVideosBookmarkWhereTheNextPlayResumes() throws Exception {
        AOTVideoService service = miniMode(1, 0);
        // The seek happens just before close, so the saved position should be near 20000.
        service.playerManager.seekToMsec(20000);
        settle();
        click(service, R.id.closeBtn);
        // Reads the "bookmark" column of video 1's media-store row, which must hold the position
        // at close.
        Cursor row = app.getContentResolver().query(video(1), new String[] {"bookmark"}, null, null, null);
        assertTrue(row.moveToFirst());
        int bookmark = row.getInt(0);
        row.close();
        assertTrue("" + bookmark, bookmark >= 20000 && bookmark < 21000);

        service = start(1);
        tapRow(service, 0);
        // A new list-mode play of row 0 must begin from the saved bookmark rather than from 0.
        int position = service.playerManager.getCurrentPosition2();
        assertTrue("" + position, position >= 20000 && position < 21000);
    }
}
