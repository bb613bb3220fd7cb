/*
 * Checks two audio effects under Robolectric: the virtual-surround manager, which enables only
 * while AudioManager reports a wired headset and re-reads its output type from the route on
 * request, and a helper that holds an enable request until it is bound to an audio session.
 */
package com.almero.app.video.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The player's sound effects: virtual surround (QVSS) and the NXP effect on an audio session. */
@RunWith(RobolectricTestRunner.class)
public class SoundEffectTest {

    /**
     * Reads the manager's private qvssControl by reflection, because the output type is not
     * exposed, and returns that control's current value.
     */
    private static int outputType(QVSSManager manager) throws Exception {
        Field f = QVSSManager.class.getDeclaredField("qvssControl");
        f.setAccessible(true);
        return ((com.qsound.android.qvss.QVSSControl) f.get(manager)).get_outputType();
    }

    @Test
    public void surroundNeedsAHeadsetAndFollowsTheAudioRoute() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // VideoUtil keeps the first AudioManager it was given; give it this test's
        Field cached = VideoUtil.class.getDeclaredField("audioManager");
        cached.setAccessible(true);
        cached.set(null, audio);
        QVSSManager qvss = new QVSSManager(context);

        // No wired headset is reported yet, so the enable request is refused and the state stays
        // off.
        assertFalse(qvss.setEnabled(true));
        assertFalse(qvss.isEnabled());

        audio.setWiredHeadsetOn(true);
        assertTrue(qvss.setEnabled(true));
        assertTrue(qvss.isEnabled());
        assertEquals(0, outputType(qvss));

        audio.setWiredHeadsetOn(false);
        qvss.updateOutputType();
        // The output type changes only when updateOutputType is called; here it goes from 0 with
        // the headset to 2 without it.
        assertEquals(2, outputType(qvss));
        assertTrue(qvss.setEnabled(false));
        assertFalse(qvss.isEnabled());
    }

    @Test
    public void nxpEffectKeepsItsSettingsUntilBoundToTheSession() {
        HdmiHelper nxp = new HdmiHelper(RuntimeEnvironment.getApplication());
        nxp.setEnabled(true);
        // Before a session id and initialize, the enable request is kept but isEnabled still
        // reports false.
        assertFalse(nxp.isEnabled());

        nxp.setAudioSessionId(7);
        nxp.initialize();
        assertTrue(nxp.isInitialized());
        assertTrue(nxp.isEnabled());

        nxp.setEnabled(false);
        assertFalse(nxp.isEnabled());
        nxp.release();
        assertFalse(nxp.isInitialized());
    }
}
