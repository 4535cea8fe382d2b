/*
 * Binder interface to a remote service that reports an advertising ID and tracking flag.
 */
package com.xiaomi.miglobaladsdk.internal.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdInterface extends IInterface {

    String getAdvertisingId() throws RemoteException;

    boolean getLimitAdTrackingEnabled(boolean z) throws RemoteException;
}
