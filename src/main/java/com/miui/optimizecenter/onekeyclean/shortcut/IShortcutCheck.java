/*
 * Defines a Binder interface with three shortcut operations: create, delete and a presence check.
 * Stub receives incoming transactions, checks the interface token and sends each code to the
 * matching abstract method. It writes an empty exception header, and also the boolean result for
 * the presence check. Default is an implementation that does nothing.
 */
package com.miui.optimizecenter.onekeyclean.shortcut;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IShortcutCheck extends IInterface {

    public static abstract class Stub extends Binder implements IShortcutCheck {
        /**
         * The three codes sit at offsets 0, 1 and 2 from FIRST_CALL_TRANSACTION. Any client must
         * send exactly these values, or its calls fall through to Binder's default handling.
         */
        static final int TRANSACTION_createShortcut = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isShortcutExists = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_deleteShortcut = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Attaching the descriptor lets a caller in the same process get this object back
            // through queryLocalInterface instead of going through a transaction.
            this.attachInterface(this, "com.miui.optimizecenter.onekeyclean.shortcut.IShortcutCheck");
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface token is only enforced for user call codes. System codes such as
            // INTERFACE_TRANSACTION carry no token.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.miui.optimizecenter.onekeyclean.shortcut.IShortcutCheck");
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.miui.optimizecenter.onekeyclean.shortcut.IShortcutCheck");
                    return true;
                case TRANSACTION_createShortcut: {
                    createShortcut();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isShortcutExists: {
                    boolean result = isShortcutExists();
                    reply.writeNoException();
                    // The boolean goes over the wire as the int 1 or 0, written after the
                    // no-exception marker. The reader must read both in that order.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_deleteShortcut: {
                    deleteShortcut();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unrecognised codes are passed to Binder, which handles the standard system
            // transactions and otherwise returns false.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Does nothing: the void methods have empty bodies, isShortcutExists reports false, and
     * asBinder returns null.
     */
    public static class Default implements IShortcutCheck {
        @Override
        public void deleteShortcut() {}

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void createShortcut() {}

        @Override
        public boolean isShortcutExists() {
            return false;
        }
    }

    void createShortcut();

    void deleteShortcut();

    boolean isShortcutExists();

}
