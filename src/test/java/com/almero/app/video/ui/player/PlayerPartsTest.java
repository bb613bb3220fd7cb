/*
 * Plays a one-minute video whose SAMI subtitle file sits next to it, and drives the player's parts
 * while it runs. setUp builds a Trip folder holding beach.mp4, cave.mp4 and beach.smi and roots
 * MediaStoreProvider there. It also tells ShadowMediaPlayer that beach.mp4 lasts 60 s. Tests open
 * the player through VideoPlayerTest's play and start helpers. Playback time and caption parsing
 * move only when the tests let them: idle, await and at run the main looper's clock forward and
 * give the parser's thread time. Several tests depend on static state (device features, the HDMI
 * cable flag, the screenshot flag), which they set before starting the player.
 */
package com.almero.app.video.ui.player;

import static com.almero.app.video.ui.player.VideoPlayerTest.fromTheList;
import static com.almero.app.video.ui.player.VideoPlayerTest.idle;
import static com.almero.app.video.ui.player.VideoPlayerTest.play;
import static com.almero.app.video.ui.player.VideoPlayerTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.caption.CaptionEntry;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.player.motion.IntroMotionLayout;
import com.almero.hdmi.HDMIOverlayIF;
import com.almero.host.AlwaysOnTopHost;
import com.almero.host.MediaStoreProvider;
import com.almero.host.ScreenshotServiceStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.IntStream;

/** The player's parts while a video plays: subtitles, study mode, screenshot and zoom. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPartsTest {
    /**
     * "Hello" shows from 1000 to 3000 ms, when the &nbsp; sync clears it, and "World" from 4000 to
     * 6000 ms, so 1500 and 4500 fall inside each caption.
     */
    static final String SMI = "<SAMI>\n<BODY>\n<SYNC Start=1000><P Class=ENCC>Hello\n"
            + "<SYNC Start=3000><P Class=ENCC>&nbsp;\n<SYNC Start=4000><P Class=ENCC>World\n"
            + "<SYNC Start=6000><P Class=ENCC>&nbsp;\n</BODY></SAMI>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public AlwaysOnTopHost host = new AlwaysOnTopHost();

    private File beach;

    @Before
    public void setUp() throws Exception {
        beach = new File(folder.newFolder("Trip"), "beach.mp4");
        beach.createNewFile();
        new File(beach.getParentFile(), "cave.mp4").createNewFile();
        Files.write(new File(beach.getParentFile(), "beach.smi").toPath(), SMI.getBytes("UTF-8"));
        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A duration of 60000 ms and a preparation delay of 0, so the player prepares at once and
        // the moving-thumbnail strip has one minute to split.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(beach.getPath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Lets the parser's thread and the main looper run until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep plus an idle, about 3 s; the final assertion fails if
        // the condition still does not hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Plays on to the position and waits for the caption the player shows there. */
    private static void at(VideoPlayer player, int ms, String caption) throws InterruptedException {
        at(player, ms, caption::equals);
    }

    /** Plays on to the position and waits for a caption that passes the check. */
    static void at(VideoPlayer player, int ms, Predicate<String> caption) throws InterruptedException {
        // In steps, as the parser drops a search asked while one runs.
        for (int now; (now = player.playerCore.getMediaPlayer().getCurrentPosition()) < ms; Thread.sleep(5)) {
            // Each step runs the clock on by at most 250 ms and never past the target: from 0 to
            // 1500 that is six steps of 250, with a 5 ms sleep between them for the parser's
            // thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(250, ms - now)));
        }
        TextView view = player.findViewById(R.id.subtitlesTextView);
        // The position is reached first; the caption may arrive later from the parser's thread, so
        // it is awaited rather than read at once.
        await(() -> caption.test(view.getText().toString()));
    }

    @Test
    public void theCaptionFollowsPlayback() throws InterruptedException {
        VideoPlayer player = play(beach);
        // Subtitles must be parsed before any position is checked, or the first caption could be
        // missed.
        await(player::hasSubtitles);
        at(player, 1500, "Hello");
        View caption = player.findViewById(R.id.subtitlesLayout);
        // The caption box must lie within the window and end above the top of the bottom control
        // bar.
        assertTrue(caption.getTop() >= 0 && caption.getBottom() <= player.findViewById(R.id.flipper_bottomLayout).getTop());
        at(player, 4500, "World");
    }

    @Test
    public void aSyncShiftMovesTheCaptionTime() throws InterruptedException {
        VideoPlayer player = play(beach);
        await(player::hasSubtitles);
        at(player, 1500, "Hello");
        View next = player.findViewById(R.id.sync_next_image);
        long now = SystemClock.uptimeMillis();
        next.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // One touch on the next-sync button shifts the captions by one second, which shows as
        // +1.0.
        assertEquals("+1.0", ((TextView) player.findViewById(R.id.sync_text)).getText().toString());
        at(player, 3500, "Hello"); // without the shift the caption ends at 3000
    }

    /**
     * Native graphics mode makes drawing into a Bitmap produce real pixels, which the overlay
     * check below reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAnHdmiModelThePluggedCableShowsTheCaptionOnTheOverlayAndUnpluggingClearsIt() throws Exception {
        VideoPlayerTest.keepingFeatures(() -> {
            // The model is set before initDeviceFeatures reads it, and both come before play, so
            // the player starts with the features of that model.
            ShadowBuild.setModel("IM-A800S");
            VideoFeature.initDeviceFeatures(RuntimeEnvironment.getApplication());
            try {
                VideoPlayer player = play(beach);
                await(player::hasSubtitles);
                // The static cable flag is set before the plug broadcast so that whatever handles
                // the broadcast already sees the cable as connected.
                HDMIOverlayIF.setCableConnected(true);
                player.sendBroadcast(new Intent("android.intent.action.HDMI_PLUGGED").putExtra("state", true));
                at(player, 1500, "Hello");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25)); // the overlay's draw
                // the caption's drawing, scaled up for the 1080-line screen, letters on it
                TextView caption = player.findViewById(R.id.subtitlesTextView);
                Bitmap shown = HDMIOverlayIF.getScreenImage();
                assertTrue(shown.getWidth() > caption.getWidth() && shown.getHeight() > caption.getHeight());
                // At least one pixel on the image's middle row is not 0, so the caption's letters
                // were drawn onto it.
                assertTrue(IntStream.range(0, shown.getWidth()).anyMatch(x -> shown.getPixel(x, shown.getHeight() / 2) != 0));
                HDMIOverlayIF.setCableConnected(false);
                player.sendBroadcast(new Intent("HDMI_CABLE_DISCONNECTED"));
                idle();
                // After the unplug broadcast is handled, the overlay holds no image.
                assertNull(HDMIOverlayIF.getScreenImage());
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            } finally {
                // Clears the static cable flag even when an assertion fails, so it cannot leak
                // into later tests.
                HDMIOverlayIF.setCableConnected(false);
            }
        });
    }

    @Test
    public void theSubtitleSettingsSizeAndHideTheCaption() throws InterruptedException {
        // commit() writes synchronously, so the player reads size 3 and captions off as soon as it
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("VideoSharedPreferences", 0).edit()
                .putInt("subtitles_font_size", 3).putBoolean("subtitles_show_on_off", false).commit();
        VideoPlayer player = play(beach);
        await(player::hasSubtitles);
        // 1500 ms in is inside "Hello", so a shown caption would be visible now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TextView view = player.findViewById(R.id.subtitlesTextView);
        // Stored size 3 maps to the subtitles_font_size_huge dimension; 0.1 allows for float
        // rounding.
        assertEquals(player.getResources().getDimension(R.dimen.subtitles_font_size_huge), view.getTextSize(), 0.1);
        assertFalse(view.isShown());
    }

    @Test
    public void aTouchedWordOfTheCaptionGoesToTheDictionary() throws InterruptedException {
        VideoPlayer player = play(beach);
        await(player::hasSubtitles);
        at(player, 4500, "World");
        TextView caption = player.findViewById(R.id.subtitlesTextView);
        Layout lines = caption.getLayout();
        long now = SystemClock.uptimeMillis();
        // The touch lands 3 px right of where the first line's text begins and 3 px below the top
        // padding, inside the first letter of "World".
        caption.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                caption.getTotalPaddingLeft() + lines.getLineLeft(0) + 3, caption.getTotalPaddingTop() + 3, 0));
        assertTrue(player.isDictionaryPopupShown()); // the dictionary window opens, the word waits
        // the dictionary, once open, asks for the word
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.almero.app.video.dic.GET_CAPTION_WORD"));
        idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is the player's answer to the dictionary's request, and it
        // carries the touched word.
        Intent asked = sent.get(sent.size() - 1);
        assertEquals("com.almero.app.video.dic.VIEW", asked.getAction());
        assertEquals("World", asked.getStringExtra("words_to_search"));
    }

    @Test
    public void aTapOnALineOfTheStudyModeListSeeksThere() throws InterruptedException {
        VideoPlayer player = play(beach);
        await(player::hasSubtitles);
        // Menu item id 8 is the one that opens the study mode list checked below.
        assertTrue(shadowOf(player).clickMenuItem(8));
        idle();
        ListView lines = player.findViewById(R.id.listAllSubtitles);
        assertTrue(lines.isShown());
        View screen = player.getWindow().getDecorView();
        // Drawing the whole window once lays out the list's rows before one of them is clicked.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // Finds the entry that starts at 4000 ms ("World") by its start time rather than assuming
        // its index in the list.
        int world = 0;
        while (((CaptionEntry) lines.getAdapter().getItem(world)).getStartTime() != 4000) {
            world++;
        }
        lines.performItemClick(null, world, world);
        idle();
        int position = player.playerCore.getMediaPlayer().getCurrentPosition();
        // The seek lands at the entry's start; the 500 ms slack allows for playback going on while
        // the looper idles.
        assertTrue(String.valueOf(position), position >= 4000 && position < 4500);
    }

    /**
     * In the landscape configuration, the union of the two study button areas must not cover any
     * of the three bar items.
     */
    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheStudyModeButtonsLeaveTheHoldBatteryAndClockUncovered() throws InterruptedException {
        VideoPlayer player = play(beach);
        await(player::hasSubtitles);
        assertTrue(shadowOf(player).clickMenuItem(8));
        idle();
        Rect study = new Rect(), other = new Rect();
        player.findViewById(R.id.studyLanguageLayout).getGlobalVisibleRect(study);
        player.findViewById(R.id.studyRepeatLayout).getGlobalVisibleRect(other);
        study.union(other);
        View bar = player.findViewById(R.id.customActionBar_Layout);
        for (int id : new int[] {R.id.holdLayout, R.id.batteryLayout, R.id.clockLayout}) {
            // getGlobalVisibleRect returns true only for a view with a visible area, so each item
            // must also be on screen.
            assertTrue(bar.findViewById(id).getGlobalVisibleRect(other));
            assertFalse(other + " under " + study, Rect.intersects(other, study));
        }
    }

    @Test
    public void aTapOnAFrameOfTheMovingThumbnailSeeksThere() {
        VideoPlayer player = play(beach);
        assertTrue(shadowOf(player).clickMenuItem(R.id.menu_moving_thumbnail));
        idle();
        Dialog strip = ShadowDialog.getLatestDialog();
        assertTrue(strip.isShowing());
        // Playback is paused while the frame strip is showing.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player.playerCore.getMediaPlayer()).getState());
        Gallery frames = strip.findViewById(R.id.gallery);
        assertEquals(4, frames.getAdapter().getCount()); // a minute: a frame each 15 s
        // Frame 2 of the 15-second frames is at 2 × 15000 = 30000 ms, where the player must land.
        frames.performItemClick(frames.getAdapter().getView(2, null, frames), 2, 2);
        idle();
        // Picking a frame closes the strip.
        assertFalse(strip.isShowing());
        assertEquals(30000, player.playerCore.getMediaPlayer().getCurrentPosition());
    }

    @Test
    public void aScreenshotWritesTheFileAndShowsItsToast() throws ReflectiveOperationException {
        // Installing a package under the screenshot app's name makes that app look present to
        // package manager lookups.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.almero.app.videoscreenshot";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        Field found = VideoFeature.class.getDeclaredField("aotScreenshot"); // as in a new process
        found.setAccessible(true);
        // The flag is a private static field, so reflection sets it to true.
        found.setBoolean(null, true);
        // 100000 total, free and available blocks leave room for a shot, unlike the 100/1/1 used
        // in the test below.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Intent intent = new Intent().setComponent(new ComponentName("com.almero.app.videoscreenshot",
                "com.almero.app.videoscreenshot.TakeScreenshotService"));
        // The binder from the service's onBind is what Robolectric hands back when the player
        // binds with this intent.
        IBinder app = Robolectric.buildService(ScreenshotServiceStandIn.class, intent).create().get().onBind(intent);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), app);
        VideoPlayer player = start(fromTheList());
        player.getAspectController().executeScreenshot(); // as the skin's screenshot button does
        idle(); // the connection kept since onResume takes the first shot
        File[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Screenshots").listFiles();
        assertEquals(1, shots.length);
        // Exactly one non-empty file is written, named after the video with a number: beach_
        // followed by digits, then .png.
        assertTrue(shots[0].getName(), shots[0].getName().matches("beach_\\d+\\.png") && shots[0].length() > 0);
        assertEquals("Screenshot saved: " + shots[0].getName(), ShadowToast.getTextOfLatestToast());
        // Exactly one service connection stays bound after the shot.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void noScreenshotOfAudioOnlyContentOrWithoutStorage() {
        // Only 1 free and 1 available block out of 100, so the first attempt ends with the
        // no-storage toast.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
        VideoPlayer player = play(beach);
        player.getAspectController().executeScreenshot();
        idle();
        assertEquals(player.getString(R.string.unable_to_capture_no_storage_space), ShadowToast.getTextOfLatestToast());
        player.onVideoSizeChanged2(player.playerCore, 0, 0); // what the core reports for audio only
        player.getAspectController().executeScreenshot();
        idle();
        assertEquals(player.getString(R.string.unable_to_capture_the_audio_only_contents), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt binds the screenshot service.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    /** A touch of two fingers on the same row, the given span apart around x 640. */
    private static MotionEvent fingers(long down, int action, float span) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            // The fingers sit symmetrically around x 640 on row 300: a span of 20 puts them at 630
            // and 650.
            at[i].x = 640 + (i == 0 ? -span : span) / 2;
            at[i].y = 300;
        }
        // Two pointers, with no meta or button state, a precision of 1 on each axis, and device
        // id, edge flags, source and flags all 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** One pinch on the video from one span to the other in steps of 10; the fingers stay down. */
    private static void pinch(View screen, int from, int to) {
        pinch(screen, from, to, 10);
    }

    private static void pinch(View screen, int from, int to, int step) {
        long down = SystemClock.uptimeMillis();
        // The first finger goes down where pointer 0 of fingers() will be for the starting span.
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 640 - from / 2f, 300, 0));
        // The pointer index 1 is shifted into the action, so this is the second finger's down.
        screen.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
        // The span moves by step until it equals to, so to - from must be a multiple of step or
        // the loop never ends: 160 to 20 by 10 is 14 moves.
        for (int span = from; span != to; ) {
            span += from < to ? step : -step;
            screen.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, span));
        }
    }

    private static void release(View screen, int span) {
        long now = SystemClock.uptimeMillis();
        // Lifts the second finger first, then the first at its left position, and idles so the
        // zoom's release handling runs.
        screen.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), span));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 640 - span / 2f, 300, 0));
        idle();
    }

    @Test
    public void aPinchZoomsTheVideoFromHalfUpToFiveTimes() {
        VideoPlayer player = play(beach);
        player.onVideoSizeChanged2(player.playerCore, 1280, 720);
        idle();
        View screen = player.findViewById(R.id.videoLayout);
        View surface = player.findViewById(R.id.surface);
        // Read only after onVideoSizeChanged2 and an idle, so it is the width fitted for a 1280 ×
        // 720 video.
        int fit = surface.getLayoutParams().width; // the video fitted to the screen, 320 px wide
        // Spans stay under the platform's minimum scaling span (27 mm, 170 px here), so the
        // two-finger surface resize (SurfaceResizer, which adds the span to the fitted size) stays
        // out and the zoom's own limits show against the fitted size.
        pinch(screen, 160, 20);
        int narrow = surface.getLayoutParams().width; // about 0.3 asked
        // Shrinking is held at half the fitted width at least and stays under 0.6 of it.
        assertTrue(String.valueOf(narrow), narrow >= fit / 2 && narrow < fit * 0.6);
        release(screen, 20);
        assertEquals(fit, surface.getLayoutParams().width); // under 1 snaps back on release
        pinch(screen, 20, 160); // about four times
        release(screen, 160);
        // Starting from about four times, a further 160/100 = 1.6 would go past five, so the step
        // is refused.
        pinch(screen, 100, 160); // asks over five times: the step is refused
        int wide = surface.getLayoutParams().width;
        // The width stays above four times the fitted width and never goes over five times it.
        assertTrue(String.valueOf(wide), wide > 4 * fit && wide <= 5 * fit);
    }

    @Test
    public void aSlowTwoFingerSpreadAddsUpAndResizesTheSurface() {
        VideoPlayer player = play(beach);
        player.onVideoSizeChanged2(player.playerCore, 1280, 720);
        idle();
        View screen = player.findViewById(R.id.videoLayout);
        View surface = player.findViewById(R.id.surface);
        int fit = surface.getLayoutParams().width;
        pinch(screen, 200, 300, 4); // 4 px a move, over the minimum scaling span
        release(screen, 300);
        // A spread of 100 px in 4 px moves adds more than 50 px to the fitted width.
        assertTrue(String.valueOf(surface.getLayoutParams().width), surface.getLayoutParams().width > fit + 50);
    }

    @Test
    public void aTouchOnAnEmptyCaptionFindsNoWord() {
        VideoPlayer player = play(beach);
        TextView caption = player.findViewById(R.id.subtitlesTextView);
        // An empty spannable caption gives the word finder nothing to hit.
        caption.setText("", TextView.BufferType.SPANNABLE);
        // Position 0 in empty text yields an empty string.
        assertEquals("", player.getDisplayHelper().getWordAt(0, caption));
    }

    @Test
    public void aPinchCancelledByTheParentEndsLikeARelease() {
        VideoPlayer player = play(beach);
        player.onVideoSizeChanged2(player.playerCore, 1280, 720);
        idle();
        View screen = player.findViewById(R.id.videoLayout);
        View surface = player.findViewById(R.id.surface);
        int fit = surface.getLayoutParams().width;
        pinch(screen, 160, 20);
        // The parent's cancel arrives mid-pinch instead of the two up events of release().
        screen.dispatchTouchEvent(fingers(SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 20));
        idle();
        assertEquals(fit, surface.getLayoutParams().width); // under 1 snaps back, as on release
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void theMotionIntroOverlayShowsOnALowDensityScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        IntroMotionLayout intro = new IntroMotionLayout(activity, root);
        intro.startIntroAnimation();
        // Starting the animation attaches the intro overlay directly to the root it was given.
        assertSame(root, intro.getParent());
    }
}
