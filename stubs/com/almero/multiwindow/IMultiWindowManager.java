package com.almero.multiwindow;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the device's multi-window service interface: the zone a window token sits in. No
 * such service runs on this host, so asInterface hands back only an object that its binder holds
 * locally, and null for none.
 */
public interface IMultiWindowManager extends IInterface {

    int getZone(IBinder token) throws RemoteException;

    abstract class Stub {
        private static final String DESCRIPTOR = "com.almero.multiwindow.IMultiWindowManager";

        public static IMultiWindowManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMultiWindowManager ? (IMultiWindowManager) local : null;
        }
    }
}
