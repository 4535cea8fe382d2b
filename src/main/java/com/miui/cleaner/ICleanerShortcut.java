/*
 * Binder interface with two calls. A service implements Stub; a client wraps the service's binder
 * with Stub.asInterface, which returns the local object when the binder lives in the same process
 * and otherwise a Proxy that turns each call into a Parcel transaction. Both sides must agree on
 * the descriptor and the transaction codes, because the proxy writes the interface token and the
 * stub checks it before dispatching.
 */
package com.miui.cleaner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the security center's cleaner-shortcut service (action
 * "miui.intent.action.CREATE_CLEANER_SHORTCUT"): asks whether the shortcut exists and creates it.
 */
public interface ICleanerShortcut extends IInterface {
    /**
     * Interface token written first in every request and checked by the stub; changing it breaks
     * calls between this side and an unchanged peer.
     */
    String DESCRIPTOR = "com.miui.cleaner.ICleanerShortcut";

    boolean hasShortcut() throws RemoteException;

    void createShortcut() throws RemoteException;

    abstract class Stub extends Binder implements ICleanerShortcut {
        /**
         * The codes are positional: hasShortcut is the first call code and createShortcut the
         * next, so reordering them would route calls to the wrong method on an unchanged peer.
         */
        static final int TRANSACTION_hasShortcut = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_createShortcut = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it without a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICleanerShortcut asInterface(IBinder binder) {
            // A null binder gives null rather than a proxy, so callers must check the result.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICleanerShortcut) {
                return (ICleanerShortcut) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION asks for the descriptor, which is what
                // IBinder.getInterfaceDescriptor reads.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_hasShortcut:
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = hasShortcut();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, which the proxy reads back with
                    // readInt() != 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_createShortcut:
                    data.enforceInterface(DESCRIPTOR);
                    createShortcut();
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICleanerShortcut {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean hasShortcut() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_hasShortcut, data, reply, 0);
                    // Rethrows an exception that the stub reported through the reply parcel before
                    // any result is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // The parcels come from a pool and go back to it in finally, even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void createShortcut() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_createShortcut, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
