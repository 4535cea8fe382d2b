/*
 * Receives the result of a remote call over Binder and hands it to a subclass. onTransact unpacks
 * codes 1, 2 and 3 into notifyStringResult, notifyByteResult and notifyFinished. Each of these
 * calls its abstract hook and then counts down a one-shot latch.
 */
package main.src.com.xiaomi.security.devicecredential;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;

public abstract class OnRemoteCallFinishedListener extends Binder implements IOnRemoteCallFinishedListener {

    /**
     * With a count of 1, the first notification opens the latch, and later countDown calls leave
     * it at zero.
     */
    private CountDownLatch latch = new CountDownLatch(1);

    private void releaseLatch() {
        latch.countDown();
    }

    protected abstract void onFinished();

    protected abstract void onStringResult(String result);

    protected abstract void onByteResult(byte[] result);

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * The hook runs before the latch is released, so the latch opens only after the subclass has
     * handled the call.
     */
    public final void notifyFinished(int devCredManRetCode) {
        // 不判断返回码
        onFinished();
        releaseLatch();
    }

    public final void notifyStringResult(int devCredManRetCode, String str) {
        // 不判断返回码
        onStringResult(str);
        releaseLatch();
    }

    public final void notifyByteResult(int devCredManRetCode, byte[] encrypted) {
        // 不判断返回码
        onByteResult(encrypted);
        releaseLatch();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // A descriptor query gets the interface token written to the reply.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.xiaomi.security.devicecredential.ionremotecallfinishedlistener.v0");
                return true;
            }
            case 3: {
                // enforceInterface throws SecurityException when the caller's token differs, so
                // mismatched parcels never reach the hooks; none of the three cases writes a
                // reply.
                data.enforceInterface("com.xiaomi.security.devicecredential.ionremotecallfinishedlistener.v0");
                int _arg0 = data.readInt();
                this.notifyFinished(_arg0);
                return true;
            }
            case 1: {
                data.enforceInterface("com.xiaomi.security.devicecredential.ionremotecallfinishedlistener.v0");
                int _arg0 = data.readInt();
                String _arg1 = data.readString();
                this.notifyStringResult(_arg0, _arg1);
                return true;
            }
            case 2: {
                data.enforceInterface("com.xiaomi.security.devicecredential.ionremotecallfinishedlistener.v0");
                int _arg0 = data.readInt();
                byte[] _arg1 = data.createByteArray();
                this.notifyByteResult(_arg0, _arg1);
                return true;
            }
            // Unknown codes go to Binder's default handling.
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
