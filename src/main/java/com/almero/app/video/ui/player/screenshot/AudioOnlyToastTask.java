/*
 * Runnable posted by ScreenshotManager that shows a short audio-only refusal toast through the
 * manager's ToastManager.
 */
package com.almero.app.video.ui.player.screenshot;

import android.widget.Toast;

import com.almero.app.movie.R;

class AudioOnlyToastTask implements Runnable {

    final ScreenshotManager manager;

    AudioOnlyToastTask(ScreenshotManager m) {
        manager = m;
    }

    @Override
    public void run() {
        manager.toast.showToast2(R.string.unable_to_capture_the_audio_only_contents, Toast.LENGTH_SHORT, true);
    }
}
