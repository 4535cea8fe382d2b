/*
 * Marker binder interface for the completion listener; it declares no methods.
 */
package main.src.com.xiaomi.security.devicecredential;

import android.os.IInterface;

public interface IOnRemoteCallFinishedListener extends IInterface {
}
