/*
 * Binder service interface for a garbage check. Code 1 registers a scan callback, code 2 starts
 * cleanup of a list of paths with a cleanup callback, and code 3 cancels. Stub unpacks each
 * transaction, turns the callback binders into typed interfaces, and calls the abstract method.
 * Default implements all three as no-ops.
 */
package com.miui.optimizecenter.garbagecheck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IGarbageCheck extends IInterface {
    abstract class Stub extends Binder implements IGarbageCheck {
        public Stub() {
            attachInterface(this, "com.miui.optimizecenter.garbagecheck.IGarbageCheck");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.miui.optimizecenter.garbagecheck.IGarbageCheck");
            }
            if (code == 1598968902) {
                reply.writeString("com.miui.optimizecenter.garbagecheck.IGarbageCheck");
                return true;
            } else if (code == 1) {
                // The callback binder is passed through asInterface, so a binder from this process
                // is used directly, one from another process becomes a Proxy, and null stays null.
                registerScanCallback(IGarbageScanCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                // The path list is read before the callback binder; a caller must write them in
                // that order.
                startCleanup(data.createStringArrayList(), IGarbageCleanupCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code != 3) {
                // Codes above 3 that are not the descriptor query are passed to Binder.onTransact.
                return super.onTransact(code, data, reply, flags);
            } else {
                cancel();
                reply.writeNoException();
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }
    }

    class Default implements IGarbageCheck {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void cancel() {
        }

        @Override
        public void registerScanCallback(IGarbageScanCallback callback) {
        }

        @Override
        public void startCleanup(List paths, IGarbageCleanupCallback callback) {
        }
    }

    void cancel();

    void registerScanCallback(IGarbageScanCallback callback);

    void startCleanup(List paths, IGarbageCleanupCallback callback);
}
