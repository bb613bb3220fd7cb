package com.cysanix.tcloud.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the T cloud app service; its class name is also the bind action. Stub
 * dispatches incoming calls and Proxy marshals outgoing ones. Transaction codes follow the order
 * of the methods below, starting at 1, and both sides must agree on them.
 */
public interface ITcloudAppService extends IInterface {
	boolean isLoggedIn() throws RemoteException;
	boolean isRunning() throws RemoteException;
	boolean isEnabled() throws RemoteException;

	abstract class Stub extends Binder implements ITcloudAppService {
		private static final String DESCRIPTOR = "com.cysanix.tcloud.service.ITcloudAppService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A caller in the same process gets the service object itself; others get a Proxy. A
		 * null binder yields null.
		 */
		public static ITcloudAppService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ITcloudAppService) {
				return (ITcloudAppService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			if (code < 1 || code > 3) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			boolean result = code == 1 ? isLoggedIn() : code == 2 ? isRunning() : isEnabled();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}

		private static class Proxy implements ITcloudAppService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			private boolean call(int code) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(code, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override public boolean isLoggedIn() throws RemoteException { return call(1); }
			@Override public boolean isRunning() throws RemoteException { return call(2); }
			@Override public boolean isEnabled() throws RemoteException { return call(3); }
		}
	}
}
