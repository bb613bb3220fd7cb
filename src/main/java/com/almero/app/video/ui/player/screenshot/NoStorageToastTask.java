/*
 * Runnable posted when the storage space check fails, showing a short toast that capture is
 * impossible for lack of storage space.
 */
package com.almero.app.video.ui.player.screenshot;

import android.widget.Toast;

import com.almero.app.movie.R;

class NoStorageToastTask implements Runnable {

    final ScreenshotManager manager;

    NoStorageToastTask(ScreenshotManager m) {
        manager = m;
    }

    @Override
    public void run() {
        manager.toast.showToast2(R.string.unable_to_capture_no_storage_space, Toast.LENGTH_SHORT, true);
    }
}
