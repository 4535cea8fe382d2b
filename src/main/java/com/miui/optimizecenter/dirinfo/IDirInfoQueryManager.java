/*
 * Binder interface for starting a directory-info query. queryDirInfo takes a list of paths and a
 * callback for reporting results. Stub takes code 1 from a transaction and calls queryDirInfo, and
 * Default does nothing.
 */
package com.miui.optimizecenter.dirinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDirInfoQueryManager extends IInterface {
    abstract class Stub extends Binder implements IDirInfoQueryManager {
        public Stub() {
            attachInterface(this, "com.miui.optimizecenter.dirinfo.IDirInfoQueryManager");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.miui.optimizecenter.dirinfo.IDirInfoQueryManager");
            }
            if (code == 1598968902) {
                reply.writeString("com.miui.optimizecenter.dirinfo.IDirInfoQueryManager");
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // The path list is read before the callback binder. The binder goes through
                // IDirInfoQueryCallBack.Stub.asInterface, so a null binder gives a null callback,
                // and one from another process becomes a Proxy.
                queryDirInfo(data.createStringArrayList(), IDirInfoQueryCallBack.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }
    }

    class Default implements IDirInfoQueryManager {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void queryDirInfo(List paths, IDirInfoQueryCallBack callback) {
        }
    }

    /**
     * Declared without RemoteException, unlike the callback methods.
     */
    void queryDirInfo(List paths, IDirInfoQueryCallBack callback);
}
