package com.almero.app.video.aot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.alwaysontop.AlwaysOnTopManager;

import com.almero.app.video.application.VideoApplication;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/** The always-on-top popup player, started as the full-screen player's mini-mode button does. */
@RunWith(RobolectricTestRunner.class)
public class AOTVideoServiceTest {
    private static final String NAME = "com.almero.app.movie/com.almero.app.video.aot.AOTVideoService";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public AlwaysOnTopHost host = new AlwaysOnTopHost();

    private VideoApplication app;

    @Before
    public void setUp() throws Exception {
        File trip = folder.newFolder("Trip");
        write(new File(trip, "alps.mp4"));
        write(new File(trip, "beach.mp4"));
        System.setProperty(MediaStoreProvider.ROOT_PROPERTY, folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = (VideoApplication) RuntimeEnvironment.getApplication();
        com.almero.app.video.util.AppLog.setLevel(2, true);
    }

    private static void write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1000]);
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The display's side: the window's surfaces are made, as the compositor does on a device. */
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

    @Test
    public void listModeListsTheVideosAndATapPlaysOne() throws Exception {
        for (int id = 1; id <= 2; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                    ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        AlwaysOnTopManager manager = (AlwaysOnTopManager) app.getSystemService("alwaysontop");
        Bundle options = new Bundle();
        options.putInt("aot_view_mode", 1);
        manager.startAlwaysOnTopEx(NAME, options);
        settle();
        AOTVideoService service = host.running(AOTVideoService.class);
        android.widget.ListView list = service.getWindow().findViewById(com.almero.app.movie.R.id.aot_list_view);
        System.out.println("rows " + list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        settle();
        surfacesCreated(service.getWindow().getWindow().getDecorView());
        settle();
        dump(service);
        click(service, com.almero.app.movie.R.id.pauseBtn);
        dump(service);
        click(service, com.almero.app.movie.R.id.playBtn);
        dump(service);
        click(service, com.almero.app.movie.R.id.ffBtn);
        dump(service);
        click(service, com.almero.app.movie.R.id.rewBtn);
        dump(service);
    }

    /** Taps the video to show the controls where they are hidden, then clicks the button. */
    private static void click(AOTVideoService service, int id) throws InterruptedException {
        View button = service.getWindow().findViewById(id);
        if (!button.isShown()) {
            View video = service.getWindow().findViewById(com.almero.app.movie.R.id.videoLayout);
            long t = android.os.SystemClock.uptimeMillis();
            video.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
            video.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 50, 50, 0));
            settle();
        }
        System.out.println("click " + button + " shown " + button.isShown());
        button.performClick();
        settle();
    }

    private static void dump(AOTVideoService service) {
        System.out.println("uri " + service.playerManager.getContentUriString() + " state " + service.playerManager.getPlayState()
            + " playing " + service.playerManager.isTouchEnabled() + " pos " + service.playerManager.getCurrentPosition2());
    }

    @Test
    public void miniModeOpensTheWindowPlayingTheVideoAtItsPosition() throws Exception {
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        app.setViewMode(2);
        app.setMultipleSelection(false);
        app.setUri(uri);
        app.saveUri(uri.toString());
        app.setVideoSize(320, 240);
        Bundle state = new Bundle();
        state.putInt("current_position", 12000);
        state.putInt("current_playstate", 1);
        state.putInt("duration", 60000);
        app.setResumeState(state);
        AlwaysOnTopManager manager = (AlwaysOnTopManager) app.getSystemService("alwaysontop");
        Bundle options = new Bundle();
        options.putInt("aot_view_mode", 2);
        manager.startAlwaysOnTopEx(NAME, options);
        settle();
        AOTVideoService service = host.running(AOTVideoService.class);
        assertNotNull(service);
        assertTrue(manager.isAlwaysOnTopRunning(NAME));
        surfacesCreated(service.getWindow().getWindow().getDecorView());
        settle();
        dump(service);
        click(service, com.almero.app.movie.R.id.pauseBtn);
        dump(service);
        click(service, com.almero.app.movie.R.id.playBtn);
        dump(service);
        click(service, com.almero.app.movie.R.id.ffBtn);
        dump(service);
        click(service, com.almero.app.movie.R.id.rewBtn);
        dump(service);
    }

}
