/*
 * Defines a remote interface of nineteen calls and the Binder glue for both sides of it. The Stub
 * runs in the service: onTransact checks the interface token, reads the arguments, calls the
 * matching abstract method and writes an exception header followed by the result. The Proxy runs
 * in the client. It writes the token and arguments, sends a blocking transaction and reads the
 * header and result back in the same layout. Codes 1 to 19 are tied to the method order. Any
 * change to a method's arguments or result must be made in onTransact and in the Proxy together.
 */
package com.cysanix.tcloud.service;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder contract of the T cloud agent service; its class name is also the bind action. Stub
 * dispatches incoming calls and Proxy marshals outgoing ones. Transaction codes follow the order
 * of the methods below, starting at 1, and both sides must agree on them.
 */
public interface ITcloudAgentService extends IInterface {
	boolean isConnected() throws RemoteException;
	void refresh() throws RemoteException;
	/**
	 * The bitmap crosses as a presence int, 1 or 0, followed by its parcel form only when present.
	 */
	Bitmap getThumbnail2(String path) throws RemoteException;
	String getFileInfo(String contentId) throws RemoteException;
	/**
	 * On the wire the int comes first, then the string.
	 */
	boolean setOption(int type, String timestamp) throws RemoteException;
	String getStatus() throws RemoteException;
	String getAccountName() throws RemoteException;
	String getMetadata(String json) throws RemoteException;
	String getDownloadUrl(String json) throws RemoteException;
	void setUserId(String userId) throws RemoteException;
	String getToken(String json) throws RemoteException;
	String getVersion() throws RemoteException;
	String getDeviceInfo(String contentId) throws RemoteException;
	String getConfig(String type) throws RemoteException;
	void uploadFile(String localPath) throws RemoteException;
	void deleteFile(String localPath) throws RemoteException;
	void startSync() throws RemoteException;
	void stopSync() throws RemoteException;
	void clearCache() throws RemoteException;

	abstract class Stub extends Binder implements ITcloudAgentService {
		/**
		 * Written as the interface token by every Proxy call and checked by enforceInterface, so
		 * both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.cysanix.tcloud.service.ITcloudAgentService";

		public Stub() {
			// Registers this object so that queryLocalInterface in the same process returns it
			// directly.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A caller in the same process gets the service object itself; others get a Proxy. A
		 * null binder yields null.
		 */
		public static ITcloudAgentService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ITcloudAgentService) {
				return (ITcloudAgentService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Answered before enforceInterface because this system query carries no interface
			// token.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside 1 to 19 are left to Binder's own handling.
			if (code < 1 || code > 19) {
				return super.onTransact(code, data, reply, flags);
			}
			// A parcel with a different interface token makes this throw a SecurityException, so
			// no method runs.
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case 1: writeBoolean(reply, isConnected()); break;
			// Void methods write only the exception header, which lets readException in the Proxy
			// see success.
			case 2: refresh(); reply.writeNoException(); break;
			case 3: {
				Bitmap bitmap = getThumbnail2(data.readString());
				reply.writeNoException();
				// The flag tells the Proxy whether a bitmap follows, so a null result survives the
				// trip.
				reply.writeInt(bitmap != null ? 1 : 0);
				if (bitmap != null) {
					// This flag marks the bitmap as a return value being written.
					bitmap.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				}
				break;
			}
			case 4: writeString(reply, getFileInfo(data.readString())); break;
			case 5: {
				// The int is read before the string, in the order the Proxy writes them for
				// setOption.
				int type = data.readInt();
				writeBoolean(reply, setOption(type, data.readString()));
				break;
			}
			case 6: writeString(reply, getStatus()); break;
			case 7: writeString(reply, getAccountName()); break;
			case 8: writeString(reply, getMetadata(data.readString())); break;
			case 9: writeString(reply, getDownloadUrl(data.readString())); break;
			case 10: setUserId(data.readString()); reply.writeNoException(); break;
			case 11: writeString(reply, getToken(data.readString())); break;
			case 12: writeString(reply, getVersion()); break;
			case 13: writeString(reply, getDeviceInfo(data.readString())); break;
			case 14: writeString(reply, getConfig(data.readString())); break;
			case 15: uploadFile(data.readString()); reply.writeNoException(); break;
			case 16: deleteFile(data.readString()); reply.writeNoException(); break;
			case 17: startSync(); reply.writeNoException(); break;
			case 18: stopSync(); reply.writeNoException(); break;
			// Only code 19 reaches here, since the range check above already sent every other code
			// away.
			default: clearCache(); reply.writeNoException(); break;
			}
			// True tells Binder that the call was handled and the reply is complete.
			return true;
		}

		/**
		 * The header comes before the value because the Proxy calls readException before reading
		 * the result.
		 */
		private static void writeBoolean(Parcel reply, boolean value) {
			reply.writeNoException();
			reply.writeInt(value ? 1 : 0);
		}

		private static void writeString(Parcel reply, String value) {
			reply.writeNoException();
			reply.writeString(value);
		}

		private static class Proxy implements ITcloudAgentService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			/**
			 * Writes the token and the int or String arguments in order, and returns the reply
			 * positioned after its exception header; the caller recycles it.
			 */
			private Parcel call(int code, Object... args) throws RemoteException {
				// Both parcels come from the pool. The data parcel is always recycled; on success
				// the reply passes to the caller, who must recycle it.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					for (Object arg : args) {
						// Only Integer and String arguments are handled: an Integer is written
						// with writeInt, and anything else is cast to String.
						if (arg instanceof Integer) {
							data.writeInt((Integer) arg);
						} else {
							data.writeString((String) arg);
						}
					}
					// Flags 0 makes this a two-way call that blocks until the service has written
					// the reply.
					remote.transact(code, data, reply, 0);
					// Rethrows on this side any exception that the service wrote into the reply
					// header.
					reply.readException();
					return reply;
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}

			private boolean callBoolean(int code, Object... args) throws RemoteException {
				Parcel reply = call(code, args);
				try {
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
				}
			}

			private String callString(int code, Object... args) throws RemoteException {
				Parcel reply = call(code, args);
				try {
					return reply.readString();
				} finally {
					reply.recycle();
				}
			}

			private void callVoid(int code, Object... args) throws RemoteException {
				// Nothing follows the header for void calls, so the reply is recycled right after
				// the exception check.
				call(code, args).recycle();
			}

			@Override public boolean isConnected() throws RemoteException { return callBoolean(1); }
			@Override public void refresh() throws RemoteException { callVoid(2); }

			@Override
			public Bitmap getThumbnail2(String path) throws RemoteException {
				Parcel reply = call(3, path);
				try {
					// Reads the presence flag first and unparcels a bitmap only when it is 1,
					// mirroring case 3 of onTransact.
					return reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
				}
			}

			@Override public String getFileInfo(String contentId) throws RemoteException { return callString(4, contentId); }
			/**
			 * The int is autoboxed to Integer, so call() writes it with writeInt before the
			 * timestamp string.
			 */
			@Override public boolean setOption(int type, String timestamp) throws RemoteException { return callBoolean(5, type, timestamp); }
			@Override public String getStatus() throws RemoteException { return callString(6); }
			@Override public String getAccountName() throws RemoteException { return callString(7); }
			@Override public String getMetadata(String json) throws RemoteException { return callString(8, json); }
			@Override public String getDownloadUrl(String json) throws RemoteException { return callString(9, json); }
			@Override public void setUserId(String userId) throws RemoteException { callVoid(10, userId); }
			@Override public String getToken(String json) throws RemoteException { return callString(11, json); }
			@Override public String getVersion() throws RemoteException { return callString(12); }
			@Override public String getDeviceInfo(String contentId) throws RemoteException { return callString(13, contentId); }
			@Override public String getConfig(String type) throws RemoteException { return callString(14, type); }
			@Override public void uploadFile(String localPath) throws RemoteException { callVoid(15, localPath); }
			@Override public void deleteFile(String localPath) throws RemoteException { callVoid(16, localPath); }
			@Override public void startSync() throws RemoteException { callVoid(17); }
			@Override public void stopSync() throws RemoteException { callVoid(18); }
			@Override public void clearCache() throws RemoteException { callVoid(19); }
		}
	}
}
