/*
 * Tests the browser link as the player uses it. setUp builds an Interface2Browser around a handler
 * on the main looper that records each message code it posts. The tests then read the reports it
 * broadcasts through the shadow application, send it command broadcasts, and move the paused main
 * looper clock forward to watch for the 15 s time-out message, 300. Building the link is enough to
 * send the open-complete report and start that timer, so every test begins with both already done.
 */
package com.almero.app.video.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The carrier browser link as the player opens it: commands in, reports out, the 15 s time-out. */
@RunWith(RobolectricTestRunner.class)
public class Interface2BrowserTest {

    /**
     * Codes the link has posted to the player handler, in delivery order. Tests compare the whole
     * list, so an extra or missing post fails them.
     */
    private final List<Integer> messages = new ArrayList<>();
    private Application app;
    private Interface2Browser link;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Bound to the main looper, which Robolectric keeps paused. Messages only arrive when a
        // test idles it, which lets idleFor time the time-out exactly.
        Handler playerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        link = new Interface2Browser(app, "AndroidBrowser", 1, playerHandler);
    }

    /**
     * The newest broadcast the application has sent. It throws if nothing has been sent yet.
     */
    private Intent lastReport() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void openReportsCompleteAndTimesOutAfter15Seconds() {
        assertEquals("android.lgt.intent.event.EVENT_OPEN_COMPLETE", lastReport().getAction());
        assertEquals("OK", lastReport().getStringExtra("ErrorCode"));

        // After 14 900 ms nothing has fired. The next 100 ms reaches exactly 15 000 ms, and the
        // single time-out 300 arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14900));
        assertTrue(messages.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of(300), messages);
    }

    @Test
    public void startFillsTheRequestAndCloseEndsIt() {
        // The extra keys must match the ones the link reads, spelled exactly as here.
        Intent start = new Intent("android.lgt.intent.action.ACTION_START_MOVPLAYER")
                .putExtra("URL", "rtsp://127.0.0.1/clip.mp4").putExtra("Sub", "Clip")
                .putExtra("Cookie", "ab=1").putExtra("CurentPos", 42000);
        app.sendBroadcast(start);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(102), messages);
        // The test keeps this same object across the second request and then sees its position at
        // -1. So the link resets its info in place rather than handing out a new one.
        BrowserInfo info = link.getInfo();
        assertEquals("rtsp://127.0.0.1/clip.mp4", info.getUrl());
        assertEquals("Clip", info.getSubject());
        assertEquals(42000, info.getPosition());
        assertEquals("AndroidBrowser", info.getBrowserApp());

        // a new request forgets the last one's start position
        app.sendBroadcast(new Intent("android.lgt.intent.action.ACTION_START_MOVPLAYER")
                .putExtra("URL", "rtsp://127.0.0.1/next.mp4"));
        app.sendBroadcast(new Intent("android.lgt.intent.action.ACTION_CLOSE_MOVPLAYER"));
        shadowOf(Looper.getMainLooper()).idle();
        // Two start requests, then the close, in broadcast order: 102, 102, 103.
        assertEquals(List.of(102, 102, 103), messages);
        assertEquals(-1, info.getPosition());
    }

    @Test
    public void playEventsReportAndOnlyTheEndRearmsTheTimeOut() {
        // At 10 s, play-started (112) does not restart the timer, so the time-out still fires 5 s
        // later, at 15 s in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        link.sendEvent(112);
        assertEquals("android.lgt.intent.event.EVENT_PLAY_STARTED", lastReport().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of(300), messages);

        // Play-ended (113) carries describeStatusCode's text for 404 and restarts the timer. A
        // second 300 then arrives a full 15 s later.
        link.sendEventWithErrorCode(113, 404);
        assertEquals("android.lgt.intent.event.EVENT_PLAY_ENDED", lastReport().getAction());
        assertEquals(BrowserInfo.describeStatusCode(404), lastReport().getStringExtra("ErrorCode"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(List.of(300, 300), messages);

        // Once unregistered, a close broadcast no longer reaches the link, so no 103 is added.
        link.unregisterReceiver();
        app.sendBroadcast(new Intent("android.lgt.intent.action.ACTION_CLOSE_MOVPLAYER"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(300, 300), messages);
    }
}
