/*
 * Defines a Binder interface with one call that sends a message and a callback binder to the other
 * side and gets a message back. The Stub is the receiving side. asInterface returns the local
 * object when the binder lives in this process; otherwise it wraps the binder in a Proxy that
 * marshals the call into parcels. Proxy.exchangeMsg and Stub.onTransact must agree on the layout:
 * the interface token, the callback binder, a 0/1 presence flag, then the message. The reply
 * carries an exception slot, a flag and the result.
 */
package com.miui.voiceassist.mvs.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMvsTransition extends IInterface {
    MvsMsg exchangeMsg(IMvsTransition callback, MvsMsg msg) throws RemoteException;

    public abstract static class Stub extends Binder implements IMvsTransition {
        private static final java.lang.String DESCRIPTOR = "com.miui.voiceassist.mvs.common.IMvsTransition";

        private static class Proxy implements IMvsTransition {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public MvsMsg exchangeMsg(IMvsTransition callback, MvsMsg msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder iBinder = null;
                try {
                    // The token lets enforceInterface in onTransact reject parcels written for a
                    // different interface.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // A null msg travels as flag 0 with no body, so the receiver rebuilds it as
                    // null.
                    if (msg != null) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        return (MvsMsg) MvsMsg.CREATOR.createFromParcel(_reply);
                    }
                    return null;
                } finally {
                    // Both parcels come from the pool, so they are recycled in finally even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMvsTransition asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IMvsTransition)) {
                return new Proxy(obj);
            }
            return (IMvsTransition) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order Proxy wrote them. The callback goes through
                // asInterface, so a null binder becomes a null callback.
                MvsMsg _result = exchangeMsg(asInterface(data.readStrongBinder()), data.readInt() != 0 ? (MvsMsg) MvsMsg.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }
}
