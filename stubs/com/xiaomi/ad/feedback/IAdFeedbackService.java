// Stand-in for the binder interface of the system ad-feedback service (another app's service,
// bound by action "miui.intent.action.ad.FEEDBACK_SERVICE"). Only the members the app calls.
// That app is not on this machine: binds find nothing and the caller's fallback runs.
package com.xiaomi.ad.feedback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdFeedbackService extends IInterface {
    void showFeedbackWindowAndTrackResult(IAdFeedbackListener listener, String cid, String configKey,
            String testKey) throws RemoteException;

    abstract class Stub extends Binder implements IAdFeedbackService {
        static final String DESCRIPTOR = "com.xiaomi.ad.feedback.IAdFeedbackService";
        static final int TRANSACTION_SHOW = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAdFeedbackService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAdFeedbackService) {
                return (IAdFeedbackService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_SHOW) {
                data.enforceInterface(DESCRIPTOR);
                showFeedbackWindowAndTrackResult(IAdFeedbackListener.Stub.asInterface(data.readStrongBinder()),
                        data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAdFeedbackService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void showFeedbackWindowAndTrackResult(IAdFeedbackListener listener, String cid,
                    String configKey, String testKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    data.writeString(cid);
                    data.writeString(configKey);
                    data.writeString(testKey);
                    remote.transact(TRANSACTION_SHOW, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
