/*
 * Binder callback for a cleanup run. onCleanupItem is called per path and returns a boolean reply,
 * and onCleanupFinished signals the end. Stub sends codes 1 and 2 to these methods, and Proxy
 * sends the same codes with the path written as a string. asInterface chooses between a local
 * object and a Proxy, and Default does nothing, returning false from onCleanupItem.
 */
package com.miui.optimizecenter.garbagecheck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGarbageCleanupCallback extends IInterface {
    abstract class Stub extends Binder implements IGarbageCleanupCallback {
        public Stub() {
            attachInterface(this, "com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
        }

        /**
         * Returns null for a null binder. Otherwise it returns the object from the same process if
         * that object registered this descriptor, or wraps the binder in a Proxy.
         */
        public static IGarbageCleanupCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
            if (queryLocalInterface != null && (queryLocalInterface instanceof IGarbageCleanupCallback)) {
                return (IGarbageCleanupCallback) queryLocalInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Enforces the descriptor token on every call in this code range.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
            }
            if (code == 1598968902) {
                reply.writeString("com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
                return true;
            } else if (code == 1) {
                // The boolean result crosses the binder as int 1 or 0.
                boolean onCleanupItem = onCleanupItem(data.readString());
                reply.writeNoException();
                reply.writeInt(onCleanupItem ? 1 : 0);
                return true;
            } else if (code != 2) {
                // Codes this interface does not define go to Binder.onTransact.
                return super.onTransact(code, data, reply, flags);
            } else {
                onCleanupFinished();
                reply.writeNoException();
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Packs calls for a remote implementation. Each call writes the interface token and then
         * its arguments, which must be in the order onTransact reads them.
         */
        private static class Proxy implements IGarbageCleanupCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public boolean onCleanupItem(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
                    data.writeString(path);
                    // Flag 0 makes this a blocking call, so the caller waits until the remote
                    // onCleanupItem returns.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    // Nonzero means true, matching the 1 or 0 written by the Stub.
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCleanupFinished() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
                    // Sends only the token, since this call has no arguments, and still waits for
                    // the reply so remote exceptions show up here.
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: onCleanupItem returns false and asBinder returns null.
     */
    class Default implements IGarbageCleanupCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onCleanupFinished() {
        }

        @Override
        public boolean onCleanupItem(String path) {
            return false;
        }
    }

    void onCleanupFinished() throws RemoteException;

    boolean onCleanupItem(String path) throws RemoteException;
}
