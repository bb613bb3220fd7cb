package com.almero.host;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Plain stand-in for the screenshot app's service (com.almero.app.videoscreenshot/.TakeScreenshotService),
 * another app that isn't on this host. It takes the player's message 1 (obj: a Bundle with
 * "screenshot_title", the content uri of the video, and "screenshot_current_position" in ms),
 * writes a blank image of the screen's size as Pictures/Screenshots/&lt;title&gt;_&lt;position&gt;.png,
 * shows a toast with the file's name and replies to replyTo (arg1 1 when saved, 0 when not).
 * The frame itself is the device's screen, which this host can't read.
 */
public class ScreenshotServiceStandIn extends Service {

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }
            File file = save(msg.obj instanceof Bundle ? (Bundle) msg.obj : new Bundle());
            if (file != null) {
                Toast.makeText(ScreenshotServiceStandIn.this, "Screenshot saved: " + file.getName(), Toast.LENGTH_SHORT).show();
            }
            if (msg.replyTo != null) {
                try {
                    msg.replyTo.send(Message.obtain(null, 1, file != null ? 1 : 0, 0));
                } catch (RemoteException e) {
                    // the player has gone; nothing to tell
                }
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /** Writes the image named after the video's title and the position; null when it can't. */
    File save(Bundle args) {
        String name = "screenshot";
        String uri = args.getString("screenshot_title");
        if (uri != null) {
            name = Uri.parse(uri).getLastPathSegment();
            try (Cursor row = getContentResolver().query(Uri.parse(uri), new String[] {"title"}, null, null, null)) {
                if (row != null && row.moveToFirst() && row.getString(0) != null) {
                    name = row.getString(0);
                }
            } catch (RuntimeException e) {
                // not a media store uri: the last segment names it
            }
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        File file = new File(folder, name + "_" + args.getInt("screenshot_current_position") + ".png");
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        Bitmap frame = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return frame.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
        } catch (IOException e) {
            return null;
        } finally {
            frame.recycle();
        }
    }
}
