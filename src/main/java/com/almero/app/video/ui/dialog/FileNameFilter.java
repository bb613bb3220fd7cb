/*
 * Input filter that rejects typed or pasted text when it contains any character listed in
 * mForbiddenChars.
 */
package com.almero.app.video.ui.dialog;

import android.text.InputFilter;
import android.text.Spanned;

class FileNameFilter implements InputFilter {
    final VideoDialogManager mOwner;
    char[] mForbiddenChars;

    FileNameFilter(VideoDialogManager videiDialogManager) {
        mOwner          = videiDialogManager;
        mForbiddenChars = new char[] { '\\', '/', ':', '*', '?', '\"', '<',
                '>', '|' };
    }

    /**
     * Returning an empty string rejects the whole inserted range, and null keeps it as typed.
     * Pasting a/b therefore inserts nothing rather than ab, and an empty range is always accepted.
     */
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; ++i) {
            final char sourceChar = source.charAt(i);

            for (char forbiddenChar : mForbiddenChars) {
                if (sourceChar == forbiddenChar) {
                    return "";
                }
            }
        }

        return null;
    }
}
