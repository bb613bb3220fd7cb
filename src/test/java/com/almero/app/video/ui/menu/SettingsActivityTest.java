/*
 * Opens the settings screen with a SettingsItem for subtitles, as the player would, and changes
 * the font size spinner. It then checks that Back finishes the screen with RESULT_OK and returns
 * the item carrying the chosen size. Saving that item afterwards writes the size to the
 * VideoSharedPreferences file, so the path from the spinner to the stored preference is covered in
 * one test.
 */
package com.almero.app.video.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.almero.app.movie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's subtitle settings screen, started with the intent the player builds. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The spinner of the settings row whose title is the given text. */
    private static Spinner spinnerOf(View view, String title) {
        // Only a ViewGroup can hold a settings row, so leaf views end the search at once.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            TextView label = (TextView) view.findViewById(R.id.itemTitle);
            View spinner = view.findViewById(R.id.itemSpinView);
            // findViewById also searches descendants, so an outer container would hold these ids
            // too; requiring a divider and a parent with id settingsview_layout keeps the match at
            // the row itself.
            if (label != null && spinner != null && title.equals(label.getText().toString())
                    && group.findViewById(R.id.itemDivider) != null && view.getParent() != null
                    && ((View) view.getParent()).getId() == R.id.settingsview_layout) {
                return (Spinner) spinner;
            }
            // Depth first, in child order; the first matching row wins, and null comes back when
            // no row has the title.
            for (int i = 0; i < group.getChildCount(); i++) {
                Spinner found = spinnerOf(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void subtitleSettingsShowTheFontSizeAndReturnTheChosenOne() {
        SettingsItem item = new SettingsItem(2, null, null);
        item.setTitleResId(R.string.subtitles_settings);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        intent.putExtra("settings_item", item);
        // setup() runs the activity through create, start and resume, so its views are laid out
        // before they are searched.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals(settings.getString(R.string.subtitles_settings),
                ((TextView) settings.findViewById(R.id.title_view)).getText().toString());

        Spinner size = spinnerOf(settings.getWindow().getDecorView(),
                settings.getString(R.string.subtitles_font_size));
        // With no stored preference, the size spinner starts at position 1.
        assertEquals(1, size.getSelectedItemPosition());
        size.setSelection(2);
        // Idling lets the spinner's selection listener run, so the item picks up position 2 before
        // Back.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the key-down is sent; on it the screen already finishes with its result.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        SettingsItem chosen = shadowOf(settings).getResultIntent().getParcelableExtra("settings_item");
        assertEquals(2, chosen.getSubtitlesFontSize());
        chosen.saveSpinSettings(settings);
        // Default 0 is passed, so a missing key fails against the expected 2.
        assertEquals(2, settings.getSharedPreferences("VideoSharedPreferences", 0).getInt("subtitles_font_size", 0));
    }
}
