// Stand-in for Security Center's memory-check binder interface (a service of another app, which
// this machine doesn't have). Only the members the app calls. Binding to that service fails here,
// so MemoryCheck's fallbacks run; a binder that is no local IMemoryCheck gives null.
package com.miui.securitycenter.memory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public interface IMemoryCheck extends IInterface {
    void cleanupMemory(List<String> packages, IInterface observer) throws RemoteException;

    int getMemoryScore(String packageName, int userId) throws RemoteException;

    Map<String, List<String>> getMemoryMap() throws RemoteException;

    abstract class Stub extends Binder implements IMemoryCheck {
        private static final String DESCRIPTOR = "com.miui.securitycenter.memory.IMemoryCheck";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMemoryCheck asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMemoryCheck) {
                return (IMemoryCheck) local;
            }
            // A remote binder gives null here, unlike AIDL-generated code, which wraps it in a
            // Proxy that forwards each call across processes.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
