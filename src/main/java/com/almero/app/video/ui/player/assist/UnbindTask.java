/*
 * Runnable posted by executeUnbind that, under the manager's connectionLock, tears down an
 * existing service connection; it does nothing when no connection is held.
 */
package com.almero.app.video.ui.player.assist;

import android.os.Message;
import android.os.RemoteException;

import com.almero.app.video.util.AppLog;

class UnbindTask implements Runnable {
    final SmartEyeServiceManager manager;

    UnbindTask(SmartEyeServiceManager manager) {
        this.manager = manager;
    }

    public void run() {

        synchronized (manager.connectionLock) {
            AppLog.v("SmartEyeServiceManager_VideoPlayer", "mSmartEyeServiceConnection: " + manager.serviceConnection);
            if (manager.serviceConnection != null) {

                AppLog.i("SmartEyeServiceManager_VideoPlayer", "unbindService()  mSmartEyeServiceConnection != null");

                if (manager.serviceMessenger != null) {
                    // When a messenger exists, the service is first told to stop detection and
                    // then to unregister this client, with replyMessenger identifying it; send
                    // failures are printed and teardown continues.
                    manager.setEnableSmartEyeControl2(false);

                    AppLog.d("SmartEyeServiceManager_VideoPlayer", "unbindService() :: Send MSG_UNREGISTER_CLIENT ");
                    Message msg = Message.obtain();
                    msg.what = 2; // unregister client
                    msg.replyTo = manager.replyMessenger;
                    try {
                        manager.serviceMessenger.send(msg);
                    }
                    catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }

                manager.context.unbindService(manager.serviceConnection);

                // Clearing the connection lets a later bindSmartEyeService2 bind again.
                manager.serviceConnection = null;
                manager.serviceBinder = null;
            }
        }
    }
    
}
