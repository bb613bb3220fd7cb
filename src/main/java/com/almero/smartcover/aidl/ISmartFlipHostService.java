/*
 * Defines a Binder IPC interface with four calls for querying cover state and registering callback
 * binders. Stub is the service-side base class: onTransact checks the interface token, reads the
 * arguments for each transaction code, calls the abstract method and writes back the result. Proxy
 * is the client side: it writes the token and arguments in the same order, makes a blocking
 * transact call and reads the reply. The transaction codes, the descriptor string and the argument
 * order must match between Stub and Proxy. asInterface picks the local object or a Proxy.
 */
package com.almero.smartcover.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ISmartFlipHostService extends IInterface {
	public abstract boolean isCoverOpen() throws RemoteException;

	public abstract boolean registerCallback(IBinder callback, String callbackName, boolean power) throws RemoteException;

	public abstract int getCoverState() throws RemoteException;

	public abstract void unregisterCallback(IBinder callback, String callbackName, boolean power) throws RemoteException;

	public static abstract class Stub extends Binder implements ISmartFlipHostService {
		/**
		 * The interface token checked by enforceInterface; the Proxy writes the same text as a
		 * literal, so the two must stay identical.
		 */
		private static final String DESCRIPTOR = "com.almero.smartcover.aidl.ISmartFlipHostService";
		/**
		 * Codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION; Stub and Proxy must use the
		 * same number for each call.
		 */
		static final int TRANSACTION_isCoverOpen = 1;
		static final int TRANSACTION_registerCallback = 2;
		static final int TRANSACTION_getCoverState = 3;
		static final int TRANSACTION_unregisterCallback = 4;

		/**
		 * Returns null for a null binder, and the local implementation when the binder lives in
		 * this process, which skips parceling; otherwise it wraps the binder in a Proxy.
		 */
		public static ISmartFlipHostService asInterface(IBinder obj) {
			if (obj == null)
				return null; 

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof ISmartFlipHostService)) {
				return (ISmartFlipHostService) iin;
			}
			return new ISmartFlipHostService.Stub.Proxy(obj);
		}

		/**
		 * Returns true for the codes handled here; any other code is passed to Binder.onTransact.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_isCoverOpen:
				data.enforceInterface(DESCRIPTOR);
				boolean result1 = isCoverOpen();
				reply.writeNoException();
				// Booleans travel as ints, 1 for true and 0 for false, and the Proxy reads any
				// nonzero value as true.
				reply.writeInt(result1 ? 1 : 0);
				return true;

			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				// Arguments are read in the order the Proxy writes them: binder, then string, then
				// int.
				IBinder b1 = data.readStrongBinder();

				String str = data.readString();

				boolean power = 0 != data.readInt();

				boolean result = registerCallback(b1, str, power);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getCoverState: {
				data.enforceInterface(DESCRIPTOR);
				int _result = getCoverState();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				IBinder b2 = data.readStrongBinder();

				String str2 = data.readString();

				boolean power2 = 0 != data.readInt();
				// The method returns nothing, so only the no-exception header is written, and the
				// Proxy reads nothing after readException.
				unregisterCallback(b2, str2, power2);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ISmartFlipHostService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public boolean isCoverOpen() throws RemoteException {
				// Both Parcels come from the shared pool and are recycled in finally, even when
				// transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result = false;
				try {
					_data.writeInterfaceToken("com.almero.smartcover.aidl.ISmartFlipHostService");
					// Flags 0 makes this a blocking call that waits for the reply.
					this.mRemote.transact(ISmartFlipHostService.Stub.TRANSACTION_isCoverOpen, _data, _reply, 0);
					// Rethrows any exception the service wrote into the reply before the result is
					// read.
					_reply.readException();
					_result = 0 != _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean registerCallback(IBinder callback, String callbackName, boolean power) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result2 = false;
				try {
					_data.writeInterfaceToken("com.almero.smartcover.aidl.ISmartFlipHostService");
					_data.writeStrongBinder(callback);
					_data.writeString(callbackName);
					_data.writeInt(power ? 1 : 0);
					this.mRemote.transact(ISmartFlipHostService.Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
					_result2 = 0 != _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result2;
			}

			public int getCoverState() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result = 0;
				try {
					_data.writeInterfaceToken("com.almero.smartcover.aidl.ISmartFlipHostService");
					this.mRemote.transact(ISmartFlipHostService.Stub.TRANSACTION_getCoverState, _data, _reply, 0);
					_reply.readException();
					// The int is passed through as the service wrote it, with no mapping on this
					// side.
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void unregisterCallback(IBinder callback, String callbackName, boolean power) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.almero.smartcover.aidl.ISmartFlipHostService");
					_data.writeStrongBinder(callback);
					_data.writeString(callbackName);
					_data.writeInt(power ? 1 : 0);
					this.mRemote.transact(ISmartFlipHostService.Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
