/*
 * Connects SmartEyeServiceManager to a Messenger-based service. On connect it stores the binder
 * and wraps it in a Messenger. It then sends two messages: one registers the manager's reply
 * messenger and one asks whether the service is ready. This work runs under the manager's
 * connection lock and is skipped if the manager now holds a different connection object, so an
 * outdated callback cannot replace the current messenger. If the manager's bound flag was set
 * beforehand, control is enabled once and the flag is cleared. On disconnect the binder and
 * messenger are dropped.
 */
package com.almero.app.video.ui.player.assist;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.almero.app.video.util.AppLog;

class SmartEyeServiceConnection implements ServiceConnection {

    final SmartEyeServiceManager manager;

    SmartEyeServiceConnection(SmartEyeServiceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName arg0, IBinder arg1) {
        AppLog.i("SmartEyeServiceManager_VideoPlayer", "onServiceConnected()  mSmartEyeServiceConnection: " + this.manager.serviceConnection);
        AppLog.w("SmartEyeServiceManager_VideoPlayer", "                      this                 : " + this);

        synchronized (manager.connectionLock) {
            if (this.manager.serviceConnection != this) {
                AppLog.w("SmartEyeServiceManager_VideoPlayer", "mSmartEyeServiceConnection != this  return!");
                return;
            }
            // Both fields are set before any message is sent, because both sends go through the
            // stored messenger.
            this.manager.serviceBinder = arg1;
            this.manager.serviceMessenger = new Messenger(arg1);

            // register this client with the service
            Message msg = Message.obtain();
            msg.what = 1;
            // replyTo lets the service answer through the manager's reply messenger.
            msg.replyTo = this.manager.replyMessenger;
            AppLog.i("SmartEyeServiceManager_VideoPlayer", "Send MSG_REGISTER_CLIENT ");

            // A failed send is only printed, and the readiness query is still tried.
            try {
                this.manager.serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // ask whether the service is ready
            msg = Message.obtain();
            msg.what = 4;
            AppLog.i("SmartEyeServiceManager_VideoPlayer", "Send MSG_QUERY_READY ");
            try {
                this.manager.serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // The flag is cleared after use, so a later reconnect enables control again only if
            // the manager sets the flag anew.
            if (this.manager.serviceBound) {
                AppLog.i("SmartEyeServiceManager_VideoPlayer", "setEnableSmartEyeControl(true) ");
                this.manager.setEnableSmartEyeControl2(true);
                this.manager.serviceBound = false;
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AppLog.w("SmartEyeServiceManager_VideoPlayer", "onServiceDisconnected()");
        // With both fields null, nothing can reach the service until onServiceConnected runs
        // again.
        this.manager.serviceBinder = null;
        this.manager.serviceMessenger = null;
    }
}
