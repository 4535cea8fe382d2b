/*
 * Binder interface for the callbacks of a directory-info query: progress, a per-path skip check,
 * per-directory info, and completion. Stub receives transactions and sends codes 1 to 4 to the
 * abstract methods. Proxy packs the same calls with matching codes and argument order for a binder
 * in another process. asInterface picks between a local object and a Proxy, and Default implements
 * every call as a no-op.
 */
package com.miui.optimizecenter.dirinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDirInfoQueryCallBack extends IInterface {
    abstract class Stub extends Binder implements IDirInfoQueryCallBack {
        public Stub() {
            attachInterface(this, "com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
        }

        /**
         * A null binder gives null. A binder from the same process that registered this descriptor
         * is returned directly, so calls skip parceling. Any other binder is wrapped in a Proxy.
         */
        public static IDirInfoQueryCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
            if (queryLocalInterface != null && (queryLocalInterface instanceof IDirInfoQueryCallBack)) {
                return (IDirInfoQueryCallBack) queryLocalInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every call in this code range must start with the matching descriptor token;
            // enforceInterface throws SecurityException if it does not.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
            }
            // This code is answered by writing the descriptor string and nothing else.
            if (code == 1598968902) {
                reply.writeString("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
                return true;
            } else if (code == 1) {
                onProgress(data.readInt());
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                // Arguments are read in the order Proxy.isPathSkipped writes them, path then type.
                // The boolean result goes back as int 1 or 0.
                boolean isPathSkipped = isPathSkipped(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(isPathSkipped ? 1 : 0);
                return true;
            } else if (code == 3) {
                onDirInfo(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != 4) {
                // Codes this interface does not define are passed to Binder.onTransact.
                return super.onTransact(code, data, reply, flags);
            } else {
                onQueryComplete();
                reply.writeNoException();
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * asInterface hands this wrapper out for every remote binder. Each call transacts its code
         * with the interface token, writing the arguments in the order onTransact reads them.
         */
        private static class Proxy implements IDirInfoQueryCallBack {
            /**
             * The remote binder that every proxied call is sent through.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onDirInfo(String path, String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
                    data.writeString(path);
                    data.writeString(info);
                    // Flag 0 makes this a blocking two-way call that waits for the reply.
                    this.mRemote.transact(3, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, before any
                    // result is read.
                    reply.readException();
                } finally {
                    // The finally block returns both parcels to the pool whether the transact
                    // succeeds or throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPathSkipped(String path, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
                    data.writeString(path);
                    data.writeInt(type);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 that onTransact writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgress(int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
                    data.writeInt(progress);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onQueryComplete() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: isPathSkipped returns false, so no path is skipped, and asBinder
     * returns null.
     */
    class Default implements IDirInfoQueryCallBack {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onDirInfo(String path, String info) {
        }

        @Override
        public boolean isPathSkipped(String path, int type) {
            return false;
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onQueryComplete() {
        }
    }

    void onDirInfo(String path, String info) throws RemoteException;

    /**
     * The reply is the answer to whether the given path and type should be skipped.
     */
    boolean isPathSkipped(String path, int type) throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    void onQueryComplete() throws RemoteException;
}
