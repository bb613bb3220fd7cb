/*
 * Coordinates screen captures of the playing video through a separate screenshot service reached
 * by Messenger. The public execute methods post tasks to a handler on the thread that built the
 * manager, and those tasks bind, send a request or unbind, all under connectionLock, which guards
 * screenshotConnection and binder. With TV playback support the binding is kept open and requests
 * go through the stored binder; otherwise each capture binds anew, sends from the connection
 * callback and unbinds on the reply or after a timeout. setPlayer must be called before
 * executeScreenshot, since the availability checks read the player.
 */
package com.almero.app.video.ui.player.screenshot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StatFs;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.util.AppLog;

public class ScreenshotManager {

    static final String TAG = "ScreenshotManager";

    /**
     * Eight seconds: how long the screenshot button stays disabled if no reply re-enables it.
     */
    private static final int RESTORE_DELAY = 1000 * 8;
    /**
     * Ten seconds before the binding made by takeScreenshot is released if the service never
     * replies.
     */
    private static final int UNBIND_DELAY = 1000 * 10;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; available space must exceed this for a capture to go
     * ahead.
     */
    private static final int MIN_FREE_BYTES = 1024 * 1024 * 10; // 10MB

    Context context = null;
    PlayerControl player = null;
    /**
     * Guards screenshotConnection and binder, which handler tasks, service callbacks and reply
     * handlers all read and replace.
     */
    final Object connectionLock = new Object();
    /**
     * Non-null while a binding exists; it also marks that a binding or capture is in progress,
     * blocking a second one.
     */
    ServiceConnection screenshotConnection = null;
    /**
     * Given a value only by BinderServiceConnection and read by takeScreenshotOnly to build the
     * request Messenger.
     */
    IBinder binder = null;
    ToastManager toast = null;

    private final Runnable bindTask = new BindTask(this);
    private final Runnable audioOnlyToastTask = new AudioOnlyToastTask(this);
    private final Runnable drmToastTask = new DrmToastTask(this);
    private final Runnable noStorageToastTask = new NoStorageToastTask(this);
    private final Runnable takeScreenshotTask = new TakeScreenshotTask(this);
    /**
     * Package-visible so ScreenshotReplyHandler can cancel the pending fallback unbind.
     */
    final Runnable unbindTask = new UnbindTask(this);
    private final Runnable restoreTask = new PlaybackRestoreTask(this);

    /**
     * Built in the constructor with no looper argument, so it uses the constructing thread's
     * looper and every posted task runs on that thread.
     */
    WorkerHandler handler = null;

    public ScreenshotManager(Context context) {
        AppLog.verbose(TAG, "ScreenShotManager");

        this.context = context;
        handler = new WorkerHandler();
        // The context must be a VideoPlayer; its dialog helper shows every refusal toast.
        toast = ((VideoPlayer) this.context).getDialogHelper();

    }

    public void setPlayer(PlayerControl player) {
        this.player = player;
    }

    public void executeBindScreenshotService() {
        AppLog.debug(TAG, "executeBindScreenshotService");

        if (handler != null) {
            handler.post(bindTask);
        }
    }

    public void executeScreenshot() {
        AppLog.debug(TAG, "executeScreenshot");

        // The checks run on the caller's thread and may post a refusal toast; the capture task is
        // posted only when all of them pass.
        if (checkScreenshotAvailable() && handler != null) {
            handler.post(takeScreenshotTask);
        }
    }

    public void executeUnbindScreenshotService() {
        AppLog.debug(TAG, "executeUnbindScreenshotService()");

        if (handler != null) {
            handler.post(unbindTask);
        }
    }

    // Without a reply from the service, the player state is restored after RESTORE_DELAY.
    void setPlaybackSuspended(boolean suspended) {
        // false disables the button and schedules restoreTask in eight seconds; true re-enables it
        // and cancels that pending restore.
        player.setEnabledStateOfScreenshotBtn(suspended);

        if (!suspended) {
            handler.postDelayed(restoreTask, RESTORE_DELAY);
        } else {
            handler.removeCallbacks(restoreTask);
        }
    }

    final void bindScreenshotService() {
        AppLog.verbose(TAG, "bindScreenshotService()  mScreenshotConnection: " + screenshotConnection);

        synchronized (connectionLock) {
            // Only one binding at a time; a call while one exists returns without binding again.
            if (screenshotConnection != null) {
                AppLog.warn(TAG, "mScreenshotConnection != null  return!");
                return;
            }

            ComponentName cn = new ComponentName("com.almero.app.videoscreenshot", "com.almero.app.videoscreenshot.TakeScreenshotService");
            Intent intent = new Intent();
            intent.setComponent(cn);

            BinderServiceConnection conn = new BinderServiceConnection(this);

            // On success the connection is recorded at once, before onServiceConnected runs, so
            // that callback passes its identity check; on failure screenshotConnection stays null
            // and a later call may try again.
            if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                screenshotConnection = conn;
                AppLog.debug(TAG, "bindService() == true"
                                               + "  mScreenshotConnection: " + screenshotConnection);
            } else {
                AppLog.debug(TAG, "bindService() == false");
            }
        }
    }

    final void takeScreenshotOnly() {
        AppLog.verbose(TAG, "takeScreenshotOnly()  mScreenshotConnection: " + screenshotConnection
                                          + ", mBinder: " + binder);

        synchronized (connectionLock) {
            // Without a live binder this request is dropped and a bind is posted instead; the
            // capture must be asked for again after the service connects.
            if (screenshotConnection == null || binder == null) {
                AppLog.warn(TAG, "mScreenshotConnection == null || mBinder == null");

                executeBindScreenshotService();
                return;
            }

            Messenger service = new Messenger(binder);

            Message msg = Message.obtain(null, 1);

            ServiceConnection conn = screenshotConnection;

            // Replies go to a ScreenshotMessageHandler on this handler's looper, which re-enables
            // the button but keeps the binding open.
            ScreenshotMessageHandler h = new ScreenshotMessageHandler(this, handler.getLooper(), conn);
            msg.replyTo = new Messenger(h);

            setMessageArgument(msg);

            try {
                service.send(msg);

                // With the LTE switch feature the button stays disabled until the reply arrives or
                // the eight-second restore runs.
                if (VideoFeature.isLteSwitchEnabled()) {
                    setPlaybackSuspended(false);
                }
            } catch (RemoteException e) {
                AppLog.error(TAG, "e: " + e);

                // The posted unbind also clears binder on this path, so the next request binds
                // again first.
                executeUnbindScreenshotService();
            }
        }
    }

    final void takeScreenshot() {
        AppLog.verbose(TAG, "takeScreenshot()  mScreenshotConnection: " + screenshotConnection);

        synchronized (connectionLock) {
            // A capture already in flight blocks a new one until the reply or the ten-second
            // timeout unbinds it.
            if (screenshotConnection != null) {
                AppLog.warn(TAG, "mScreenshotConnection != null  return!");
                return;
            }

            ComponentName cn = new ComponentName("com.almero.app.videoscreenshot", "com.almero.app.videoscreenshot.TakeScreenshotService");
            Intent intent = new Intent();
            intent.setComponent(cn);

            // This connection sends the capture request itself from onServiceConnected.
            ScreenshotServiceConnection conn = new ScreenshotServiceConnection(this);

            if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                screenshotConnection = conn;
                AppLog.debug(TAG, "bindService() == true"
                                               + "  mScreenshotConnection: " + screenshotConnection);

                // Unbind anyway if the service does not reply in time
                handler.postDelayed(unbindTask, UNBIND_DELAY);
            } else {
                AppLog.debug(TAG, "bindService() == false");
            }
        }
    }

    private boolean isAllLayerScreenshot() {
        AppLog.debug(TAG, "screenshotAllLayer()");

        boolean screenshotAllLayer = false;

        // The first matching feature-and-player check returns true and sets the all-layer flag in
        // the request; with none matching the result is false.
        if (VideoFeature.isInfoPanel() && player.isPrimaryMode()) {
            screenshotAllLayer = true;
            AppLog.info(TAG, "return true!  getIsExtraSubtitlesMode() == true");
        } else if (VideoFeature.isDirectLinkWake() && player.getIsDualWindowMode()) {
            screenshotAllLayer = true;
            AppLog.info(TAG, "return true!  getIsDualWindowMode() == true");
        } else if (VideoFeature.isRotateSupported() && player.getPresentationDisplay() != null) {
            screenshotAllLayer = true;
            AppLog.info(TAG, "return true!  getPresentationDisplay() != null");
        }

        return screenshotAllLayer;
    }

    void setMessageArgument(Message msg) {
        AppLog.debug(TAG, "setMessageArgument()");

        // Seekable playback counts as local; only then, with a non-empty content URI, are title
        // and position sent.
        boolean isLocalPlayback = player.canSeek();
        String title = player.getContentUriString();
        boolean titleExist = title != null && title.length() > 0;

        AppLog.info(TAG, "isLocalPlayBack: " + isLocalPlayback
                                  + ", title: " + title + ", isTitleExist: " + titleExist);

        boolean screenshotAllLayer = isAllLayerScreenshot();
        AppLog.info(TAG, "screenshotAllLayer: " + screenshotAllLayer);

        if((isLocalPlayback && titleExist) || screenshotAllLayer) {
            Bundle bundle = new Bundle();

            if (bundle != null) {
                if (isLocalPlayback && titleExist) {
                    bundle.putString("screenshot_title", title);
                    bundle.putInt("screenshot_current_position", player.getCurrentPosition2());
                }

                if (screenshotAllLayer) {
                    bundle.putBoolean("screenshot_all_layer", true);
                }
            }

            msg.obj = bundle;
        } else {
            msg.obj = null;
        }
    }

    private boolean isInternalStorageSpaceAvailable() {
        AppLog.debug(TAG, "isInternalStorageSpaceAvailable()");

        boolean spaceAvailable = false;

        // The check uses the external storage volume; any state other than mounted returns false
        // at once.
        String state = Environment.getExternalStorageState();

        AppLog.info(TAG, "statestorage state: " + state);

        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            AppLog.error(TAG, "return false;  storage state: " + state);
            return false;
        }

        String path = Environment.getExternalStorageDirectory().getPath();

        try {
            StatFs stat = new StatFs(path);

            int blockSize = stat.getBlockSize();
            AppLog.info(TAG, "1 block == " + blockSize + " bytes");

            int availableBlocks = stat.getAvailableBlocks();
            AppLog.info(TAG, "availableBlocks: " + availableBlocks
                                      + " blocks, availableBytes: (" + availableBlocks + " * " + blockSize + ") bytes");
            AppLog.info(TAG, "availableBytes: " + (availableBlocks * blockSize));

            int freeBlocks = stat.getFreeBlocks();
            AppLog.info(TAG, "freeBlocks: " + freeBlocks
                                      + " blocks, freeBytes: (" + freeBlocks + " * " + blockSize + ") bytes");
            AppLog.info(TAG, "freeBytes: " + (freeBlocks * blockSize));

            // Widened to long before multiplying; e.g. 4096-byte blocks with 3000 available give
            // 12,288,000 bytes, above 10,485,760, so true. The free-block figures above are only
            // logged.
            if ((long) availableBlocks * blockSize > MIN_FREE_BYTES) {
                spaceAvailable = true;
            }
        } catch (Exception e) {
            AppLog.error(TAG, "e: " + e);
        }

        return spaceAvailable;
    }

    private boolean checkScreenshotAvailable() {
        boolean available = false;

        // Checks run in this order and the first match posts its toast and refuses the capture;
        // e.g. with a subtitle shown, storage is never checked.
        if (player.isSubtitleShown()) {
            AppLog.info(TAG, "audio only contents!!");
            handler.post(audioOnlyToastTask);
        } else if (VideoFeature.supportsCameraAssist() && player.isMultiWindow()) {
            AppLog.info(TAG, "DRM File!!");
            handler.post(drmToastTask);
        } else if (!isInternalStorageSpaceAvailable()) {
            AppLog.info(TAG, "no enough internal storage space!!");
            handler.post(noStorageToastTask);
        } else {
            available = true;
        }

        return available;
    }

    /**
     * Plain Handler subclass that adds no behaviour of its own.
     */
    static class WorkerHandler extends Handler {
    }
}
