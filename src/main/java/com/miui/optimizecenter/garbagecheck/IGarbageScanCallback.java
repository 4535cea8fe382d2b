/*
 * Binder callback for a garbage scan: onStartScan, a per-path shouldSkip check, onFileFound with
 * path, name, type, size and checked flag, and onScanFinished. Stub sends transaction codes 1 to 4
 * to these methods, writing boolean results as int 1 or 0. Proxy packs onStartScan, onFileFound
 * and onScanFinished with the same codes and argument order. Default returns false from both
 * boolean methods and does nothing otherwise.
 */
package com.miui.optimizecenter.garbagecheck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGarbageScanCallback extends IInterface {
    abstract class Stub extends Binder implements IGarbageScanCallback {
        public Stub() {
            attachInterface(this, "com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
        }

        /**
         * Returns null for a null binder. Otherwise it returns a local object registered under
         * this descriptor, or a new Proxy around the binder.
         */
        public static IGarbageScanCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
            if (queryLocalInterface != null && (queryLocalInterface instanceof IGarbageScanCallback)) {
                return (IGarbageScanCallback) queryLocalInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Calls in this code range must carry the matching descriptor token.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
            }
            if (code == 1598968902) {
                reply.writeString("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
                return true;
            } else if (code == 1) {
                onStartScan();
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                // The path string is the only argument, and the boolean answer is written back as
                // 1 or 0.
                boolean shouldSkip = shouldSkip(data.readString());
                reply.writeNoException();
                reply.writeInt(shouldSkip ? 1 : 0);
                return true;
            } else if (code == 3) {
                // Reads three strings, a long, and an int that becomes the checked flag. This
                // order must match what Proxy.onFileFound writes.
                boolean onFileFound = onFileFound(data.readString(), data.readString(), data.readString(), data.readLong(), data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(onFileFound ? 1 : 0);
                return true;
            } else if (code != 4) {
                // Codes this interface does not define go to Binder.onTransact.
                return super.onTransact(code, data, reply, flags);
            } else {
                onScanFinished();
                reply.writeNoException();
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Packs scan callbacks for a remote implementation. Each call writes the interface token,
         * then its arguments, and waits for the reply.
         */
        private static class Proxy implements IGarbageScanCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            // Calls through this proxy are not supported.
            @Override
            public boolean shouldSkip(String path) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean onFileFound(String path, String name, String type, long size, boolean checked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
                    data.writeString(path);
                    data.writeString(name);
                    data.writeString(type);
                    data.writeLong(size);
                    // The checked flag is written as int 1 or 0, because the Stub reads it back
                    // with a nonzero test.
                    data.writeInt(checked ? 1 : 0);
                    // Code 3 is the onFileFound branch in onTransact. Flag 0 blocks until the
                    // remote side answers.
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    // The remote onFileFound result comes back as an int, and any nonzero value
                    // means true.
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels are returned to the pool whether or not the transact succeeds.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onScanFinished() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
                    // Code 4 matches the onScanFinished branch. No arguments follow the token.
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStartScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
                    // Code 1 matches the onStartScan branch, so this reaches the remote
                    // onStartScan.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: onFileFound and shouldSkip both return false, and asBinder returns
     * null.
     */
    class Default implements IGarbageScanCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean onFileFound(String path, String name, String type, long size, boolean checked) {
            return false;
        }

        @Override
        public void onScanFinished() {
        }

        @Override
        public void onStartScan() {
        }

        @Override
        public boolean shouldSkip(String path) {
            return false;
        }
    }

    boolean onFileFound(String path, String name, String type, long size, boolean checked) throws RemoteException;

    void onScanFinished() throws RemoteException;

    void onStartScan() throws RemoteException;

    /**
     * Unlike the other three methods, shouldSkip is declared without RemoteException.
     */
    boolean shouldSkip(String path);
}
