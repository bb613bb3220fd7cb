package com.telvinex.divxdrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.almero.app.movie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DivxDrmScreenTest {

    @Test
    public void withoutTheDrmLibraryTheScreenShowsTheCorruptedMessageAndItsButtonCloses() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), divxdrm.class);
        divxdrm screen = Robolectric.buildActivity(divxdrm.class, open).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(R.id.popup_msg_text);
        assertEquals(screen.getString(R.string.divx_CorruptedDrmMessage), message.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
