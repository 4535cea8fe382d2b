/*
 * Binder interface for a one-way callback that reports the package names whose caches were
 * deleted. Stub is the receiving side: onTransact checks the interface token, rebuilds the string
 * list and calls onCachesDeleted. Proxy is the calling side: it writes the token and list into a
 * parcel and transacts with FLAG_ONEWAY, so the caller does not wait and no reply is read.
 * asInterface hands back the local object when the binder lives in the same process and otherwise
 * wraps it in a Proxy. A default implementation can be set once per process and receives calls
 * whose transact returns false.
 */
package com.evnevo.rt.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback notified when caches have been deleted.
 */
public interface IDelCacheObserver extends IInterface {

	/**
	 * Callback invoked when the cache has been deleted.  
	 *
	 * @param pkgNames names of the packages whose caches were deleted
	 */
	public void onCachesDeleted(List<String> pkgNames) throws RemoteException;

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IDelCacheObserver {
		/**
		 * Must be identical on both sides; Proxy writes it as the interface token and onTransact
		 * checks it before reading arguments.
		 */
		private static final String DESCRIPTOR = "com.evnevo.rt.common.IDelCacheObserver";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IDelCacheObserver interface,
		 * generating a proxy if needed.
		 */
		public static IDelCacheObserver asInterface(IBinder obj)
		{
			if ((obj == null)) {
				return null;
			}
			// A non-null result means the Stub is in this process, so calls go straight to it
			// without parceling.
			IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IDelCacheObserver))) {
				return ((IDelCacheObserver)iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
		throws RemoteException
		{
			switch (code)
			{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onCachesDeleted:
			{
				// Rejects a parcel whose token does not match DESCRIPTOR before any argument is
				// read.
				data.enforceInterface(DESCRIPTOR);
				List<String> _arg0;
				_arg0 = data.createStringArrayList();
				this.onCachesDeleted(_arg0);
				// Nothing is written to reply because the caller sends the call one-way.
				return true;
			}
			}
			// Codes other than the two above fall through to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDelCacheObserver {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onCachesDeleted(List<String> pkgNames)
			throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStringList(pkgNames);
					// The reply parcel is null because FLAG_ONEWAY means no answer comes back.
					boolean _status = mRemote.transact(Stub.TRANSACTION_onCachesDeleted, _data, null, Binder.FLAG_ONEWAY);
					if (!_status && Stub.getDefaultImpl() != null) {
						Stub.getDefaultImpl().onCachesDeleted(pkgNames);
						return;
					}
				}
				finally {
					// Runs even when transact throws, so the obtained parcel always goes back to
					// the pool.
					_data.recycle();
				}
			}

			public static IDelCacheObserver sDefaultImpl;
		}

		/**
		 * The only call code; onTransact and Proxy must use the same value.
		 */
		static final int TRANSACTION_onCachesDeleted = (FIRST_CALL_TRANSACTION + 0);

		public static boolean setDefaultImpl(IDelCacheObserver impl) {
			// Any second call throws once a default is set; passing null returns false and leaves
			// the slot empty.
			if (Stub.Proxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (impl != null) {
				Stub.Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}

		/**
		 * Gets the default implementation.
		 */
		static public IDelCacheObserver getDefaultImpl() {
			return Stub.Proxy.sDefaultImpl;
		}        
	}

	/**
	 * No-op implementation: callbacks are dropped and asBinder returns null.
	 */
	class Default implements IDelCacheObserver {

		@Override
		public void onCachesDeleted(List<String> pkgNames) {
		}

		@Override
		public IBinder asBinder() {
			return null;
		}

	}
}
