/*
 * Checks that the divxdrm screen shows the corrupted-DRM message in a dialog, and that the
 * dialog's positive button finishes the screen. The screen is opened both directly and through the
 * DivX item of the list settings, and one shared helper runs the same checks on the intent from
 * each path.
 */
package com.telvinex.divxdrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.ui.menu.ListSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DivxDrmScreenTest {

    @Test
    public void withoutTheDrmLibraryTheScreenShowsTheCorruptedMessageAndItsButtonCloses() {
        showsTheCorruptedMessageAndItsButtonCloses(new Intent(RuntimeEnvironment.getApplication(), divxdrm.class));
    }

    @Test
    public void theDivxItemOfTheListSettingsOpensTheScreen() {
        Activity settings = Robolectric.setupActivity(ListSettingsActivity.class);
        ListView rows = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        String divx = settings.getString(R.string.divx_certi);
        // The loop does not stop at the first match, so it keeps the last match; row stays -1 when
        // no row carries the title.
        int row = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            // the section's header row carries the same title; its item row comes after it
            if (divx.equals(rows.getItemAtPosition(i))) {
                row = i;
            }
        }
        // The clicked view is built by the adapter for that row, and the row number also serves as
        // the item id.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);

        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(divxdrm.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3, started.requestCode);
        // The screen is built from the very intent the settings started, so that path is checked
        // end to end.
        showsTheCorruptedMessageAndItsButtonCloses(started.intent);
    }

    private static void showsTheCorruptedMessageAndItsButtonCloses(Intent open) {
        divxdrm screen = Robolectric.buildActivity(divxdrm.class, open).setup().get();

        // getLatestDialog returns the newest dialog shown anywhere, so the screen's dialog must be
        // the last one shown during setup.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(R.id.popup_msg_text);
        assertEquals(screen.getString(R.string.divx_CorruptedDrmMessage), message.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
