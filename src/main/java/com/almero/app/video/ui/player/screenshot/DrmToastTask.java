/*
 * Runnable posted by ScreenshotManager.checkScreenshotAvailable that shows a short toast saying
 * this video's screen can't be captured.
 */
package com.almero.app.video.ui.player.screenshot;

import android.widget.Toast;

import com.almero.app.movie.R;

class DrmToastTask implements Runnable {

    final ScreenshotManager manager;

    DrmToastTask(ScreenshotManager m) {
        manager = m;
    }

    @Override
    public void run() {
        manager.toast.showToast2(R.string.unable_to_capture_the_screen_of_this_video, Toast.LENGTH_SHORT, true);
    }
}
